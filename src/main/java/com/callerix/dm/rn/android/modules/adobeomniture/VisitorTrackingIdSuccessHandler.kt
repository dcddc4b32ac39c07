/*
 * Success path for visitorTrackingId: logs the identifier, which is empty when the SDK returned
 * null, then resolves the promise with that same string.
 */
package com.callerix.dm.rn.android.modules.adobeomniture

import app.logging.Logger
import com.facebook.react.bridge.Promise
import io.reactivex.functions.Consumer

class VisitorTrackingIdSuccessHandler(private val promise: Promise) : Consumer<String> {
    override fun accept(visitorTrackingId: String) {
        Logger.log("visitorTrackingId, visitorTrackingId: $visitorTrackingId")
        promise.resolve(visitorTrackingId)
    }
}
