package com.callerix.dm.rn.android.modules.adobeomniture

import com.adobe.mobile.AudienceManager

/**
 * The Adobe Mobile SDK calls that AdobeOmnitureModule makes, so they can be replaced.
 */
interface AdobeFacade {
    fun getMarketingCloudId(): String?

    fun getTrackingIdentifier(): String?

    fun trackAction(action: String, contextData: Map<String, Any>)

    fun trackState(state: String, contextData: Map<String, Any>)

    fun signalWithData(
            data: Map<String, Any>,
            callback: AudienceManager.AudienceManagerCallback<Map<String, Any>>?
    )
}
