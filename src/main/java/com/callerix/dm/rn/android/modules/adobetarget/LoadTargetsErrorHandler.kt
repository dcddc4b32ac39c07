/*
 * Rejects the loadTargets promise when any zipped request fails, with a null code and a fixed
 * message.
 */
package com.callerix.dm.rn.android.modules.adobetarget

import com.facebook.react.bridge.Promise
import io.reactivex.functions.Consumer

class LoadTargetsErrorHandler(private val promise: Promise) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        promise.reject(null, "ADBMobile: failed to load target")
    }
}
