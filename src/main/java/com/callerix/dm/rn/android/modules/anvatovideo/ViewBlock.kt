package com.callerix.dm.rn.android.modules.anvatovideo

import android.view.View
import com.facebook.react.uimanager.IllegalViewOperationException
import com.facebook.react.uimanager.NativeViewHierarchyManager
import com.facebook.react.uimanager.UIBlock
import timber.log.Timber

internal class ViewBlock<T>(
        private val reactTag: Int,
        private val block: (T) -> Unit,
        private val onUnresolved: () -> Unit) : UIBlock {
    override fun execute(nativeViewHierarchyManager: NativeViewHierarchyManager) {
        // A tag that can't be resolved is logged and onUnresolved runs in place of the block
        // instead of throwing.
        val view: View? = try {
            nativeViewHierarchyManager.resolveView(reactTag)
        } catch (e: IllegalViewOperationException) {
            Timber.w("Can't resolve RN view by tag " + reactTag)
            null
        }
        // T is erased, so this cast checks nothing.
        @Suppress("UNCHECKED_CAST")
        view?.let { block(view as T) } ?: onUnresolved()
    }
}
