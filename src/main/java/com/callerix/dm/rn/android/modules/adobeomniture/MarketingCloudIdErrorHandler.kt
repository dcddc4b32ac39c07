/*
 * Error path for marketingCloudId: ignores the Throwable and resolves the promise with an empty
 * string instead of rejecting.
 */
package com.callerix.dm.rn.android.modules.adobeomniture

import com.facebook.react.bridge.Promise
import io.reactivex.functions.Consumer

class MarketingCloudIdErrorHandler(private val promise: Promise) : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        promise.resolve("")
    }
}
