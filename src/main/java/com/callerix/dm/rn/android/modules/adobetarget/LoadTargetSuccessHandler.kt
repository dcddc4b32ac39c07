/*
 * Resolves the loadTarget promise with the content string, which is empty when the loader returned
 * null.
 */
package com.callerix.dm.rn.android.modules.adobetarget

import com.facebook.react.bridge.Promise
import io.reactivex.functions.Consumer

class LoadTargetSuccessHandler(private val promise: Promise) : Consumer<String> {
    override fun accept(result: String) {
        promise.resolve(result)
    }
}
