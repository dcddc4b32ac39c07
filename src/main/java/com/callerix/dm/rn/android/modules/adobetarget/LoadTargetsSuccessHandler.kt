/*
 * Resolves the loadTargets promise with the WritableArray of all contents, in the same order as
 * the targets passed in.
 */
package com.callerix.dm.rn.android.modules.adobetarget

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableArray
import io.reactivex.functions.Consumer

class LoadTargetsSuccessHandler(private val promise: Promise) : Consumer<WritableArray> {
    override fun accept(result: WritableArray) {
        promise.resolve(result)
    }
}
