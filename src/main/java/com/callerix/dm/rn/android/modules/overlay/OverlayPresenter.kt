package com.callerix.dm.rn.android.modules.overlay

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.facebook.react.ReactApplication
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.UiThreadUtil

/**
 * Shows the React components of the PiP calls in an OverlayContainerConstraintLayout laid over the
 * activity's content, the draggable one as the layout's draggable view. The React instance is the
 * app's own. Views change on the UI thread only.
 */
class OverlayPresenter : PipCommandsDispatcher, PipCommandsResolver, OverlayListener {

    private var overlay: OverlayContainerConstraintLayout? = null
    private var draggableRoot: ReactRootView? = null
    private var supplementaryRoot: ReactRootView? = null

    /**
     * Replaces any overlay shown. The draggable view is 16:9 at the top, or the whole height when
     * vertical; the supplementary one fills the space below it. Only a phone's overlay can be
     * dismissed by sliding it away.
     */
    override fun present(activity: Activity,
                         draggableName: String,
                         supplementaryName: String?,
                         draggableProps: Bundle?,
                         supplementaryProps: Bundle?,
                         isPhone: Boolean,
                         lockedOnFullscreen: Boolean,
                         isVertical: Boolean,
                         isDocked: Boolean) = UiThreadUtil.runOnUiThread {
        remove()
        val instanceManager = (activity.application as ReactApplication).reactNativeHost.reactInstanceManager
        val layout = OverlayContainerConstraintLayout(activity)
        val supplementaryRoot = supplementaryName?.let { startRoot(activity, instanceManager, it, supplementaryProps) }
        val draggableRoot = startRoot(activity, instanceManager, draggableName, draggableProps)
        // React sets a root view's id to its tag, so each root sits in a container with its own id.
        val supplementary = supplementaryRoot?.let { container(activity, it) }
        val draggable = container(activity, draggableRoot)
        supplementary?.let { layout.addView(it) }
        layout.addView(draggable)

        ConstraintSet().apply {
            clone(layout)
            fill(draggable.id, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            if (!isVertical) setDimensionRatio(draggable.id, "H,16:9")
            setVerticalBias(draggable.id, 0f)
            supplementary?.let { fill(it.id, draggable.id, ConstraintSet.BOTTOM) }
            applyTo(layout)
        }

        layout.draggableViewId = draggable.id
        layout.dismissingEnabled = isPhone
        layout.draggableStateLocked = lockedOnFullscreen
        layout.addListener(this)
        activity.findViewById<ViewGroup>(android.R.id.content)
                .addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (isDocked) layout.initScaling()

        overlay = layout
        this.draggableRoot = draggableRoot
        this.supplementaryRoot = supplementaryRoot
    }

    override fun close(onClosed: () -> Unit) = UiThreadUtil.runOnUiThread {
        remove()
        onClosed()
    }

    override fun dock() = UiThreadUtil.runOnUiThread { overlay?.collapse() }

    override fun undock() = UiThreadUtil.runOnUiThread { overlay?.expand() }

    /**
     * Null props leave that component's props as they are.
     */
    override fun update(draggableProps: Bundle?, supplementaryProps: Bundle?) = UiThreadUtil.runOnUiThread {
        draggableProps?.let { draggableRoot?.appProperties = it }
        supplementaryProps?.let { supplementaryRoot?.appProperties = it }
    }

    override fun setFullscreen(isFullscreen: Boolean) = UiThreadUtil.runOnUiThread {
        overlay?.draggableStateLocked = isFullscreen
    }

    override fun isPresented(): Boolean = overlay != null

    /**
     * A slide off the screen takes the overlay away.
     */
    override fun onDismissed() {
        remove()
    }

    /**
     * The view spans the width and reaches from the given side of topId to the bottom.
     */
    private fun ConstraintSet.fill(id: Int, topId: Int, topSide: Int) {
        constrainWidth(id, ConstraintSet.MATCH_CONSTRAINT)
        constrainHeight(id, ConstraintSet.MATCH_CONSTRAINT)
        connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        connect(id, ConstraintSet.TOP, topId, topSide)
        connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
    }

    private fun startRoot(activity: Activity, instanceManager: ReactInstanceManager, name: String, props: Bundle?) =
            ReactRootView(activity).apply { startReactApplication(instanceManager, name, props) }

    private fun container(activity: Activity, root: ReactRootView) =
            FrameLayout(activity).apply {
                id = View.generateViewId()
                addView(root)
            }

    private fun remove() {
        draggableRoot?.unmountReactApplication()
        supplementaryRoot?.unmountReactApplication()
        overlay?.let { (it.parent as? ViewGroup)?.removeView(it) }
        overlay = null
        draggableRoot = null
        supplementaryRoot = null
    }
}
