/*
 * Rejects the loadTarget promise with a null code and a fixed message, discarding the Throwable's
 * details.
 */
package com.callerix.dm.rn.android.modules.adobetarget

import com.facebook.react.bridge.Promise
import io.reactivex.functions.Consumer

class LoadTargetErrorHandler(private val promise: Promise) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        promise.reject(null, "ADBMobile: failed to load target")
    }
}
