/*
 * Bridges analytics calls from JavaScript to the Adobe Mobile SDK, with every SDK call going
 * through an AdobeFacade. trackView and trackEvent convert the ReadableMap to a HashMap and
 * forward it right away on the calling thread. marketingCloudId and visitorTrackingId read an
 * identifier on the injected scheduler and pass it to separate handler classes that settle the
 * promise. Neither getter ever rejects: a null identifier and an error both reach JavaScript as an
 * empty string.
 */
package com.callerix.dm.rn.android.modules.adobeomniture

import android.annotation.SuppressLint
import app.logging.Logger
import com.adobe.mobile.Analytics
import com.adobe.mobile.AudienceManager
import com.adobe.mobile.Visitor
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

/**
 * Both the scheduler and the facade have defaults, so the module can be built from the context
 * alone or given its own scheduler and facade; the default facade only passes each call to the
 * static Visitor, Analytics and AudienceManager methods.
 */
class AdobeOmnitureModule(
        reactContext: ReactApplicationContext,
        private val scheduler: Scheduler = Schedulers.io(),
        private val adobeFacade: AdobeFacade = object : AdobeFacade {
            override fun getMarketingCloudId(): String? = Visitor.getMarketingCloudId()

            override fun getTrackingIdentifier(): String? = Analytics.getTrackingIdentifier()

            override fun trackAction(action: String, contextData: Map<String, Any>) {
                Analytics.trackAction(action, contextData)
            }

            override fun trackState(state: String, contextData: Map<String, Any>) {
                Analytics.trackState(state, contextData)
            }

            override fun signalWithData(
                    data: Map<String, Any>,
                    callback: AudienceManager.AudienceManagerCallback<Map<String, Any>>?
            ) {
                AudienceManager.signalWithData(data, callback)
            }
        }
) : ReactContextBaseJavaModule(reactContext) {

    override fun getName() = "AdobeOmnitureModule"

    // JavaScript reads ON_BASE_PROPERTIES from the module constants, and its value is the same
    // string as its key.
    override fun getConstants(): MutableMap<String, Any> {
        val constants = HashMap<String, Any>()
        constants["ON_BASE_PROPERTIES"] = "ON_BASE_PROPERTIES"
        return constants
    }

    private fun sendEvent(reactContext: ReactContext,
                          eventName: String,
                          params: String) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(eventName, params)
    }

    @ReactMethod
    /**
     * trackView
     *
     * Track custom view/screen with custom view and data.
     *
     * @param view the name of view
     * @param data custom data
     * @promise nothing
     */
    fun trackView(view: String,
                  data: ReadableMap) {
        // The one converted map feeds both calls below: a view is sent as Analytics state context
        // data and also as an AudienceManager signal, whose result is ignored because the callback
        // is null.
        val dataMap = data.toHashMap()

        Logger.log("trackView, view:$view, data $dataMap")
        adobeFacade.trackState(view, dataMap)
        adobeFacade.signalWithData(dataMap, null)
    }

    @ReactMethod
    /**
     * trackEvent
     *
     * Track custom event with custom data.
     *
     * @param event the event name
     * @param data custom data
     * @promise nothing
     */
    fun trackEvent(event: String,
                   data: ReadableMap) {
        val dataMap = data.toHashMap()

        Logger.log("trackEvent, view:$event, data $dataMap")
        // Unlike trackView, an event goes only to Analytics as an action, with no AudienceManager
        // signal.
        adobeFacade.trackAction(event, dataMap)
    }

    @SuppressLint("CheckResult")
    @ReactMethod
    /**
     * marketingCloudId
     *
     * Get the current marketing cloud identifier.
     *
     * @promise the current marketing cloud identifier
     */
    fun marketingCloudId(promise: Promise) {
        // RxJava 2 fromCallable may not emit null, so a null identifier becomes an empty string
        // first; subscribeOn runs the read on the scheduler (IO by default) rather than the bridge
        // thread, and the Disposable is dropped, which is what the CheckResult suppression covers.
        Single.fromCallable { adobeFacade.getMarketingCloudId() ?: "" }
                .subscribeOn(scheduler)
                .subscribe(
                        MarketingCloudIdSuccessHandler(promise),
                        MarketingCloudIdErrorHandler(promise),
                )
    }

    @SuppressLint("CheckResult")
    @ReactMethod
    /**
     * visitorTrackingId
     *
     * Get the current visitor tracking identifier.
     *
     * @promise the current visitor tracking identifier
     */
    fun visitorTrackingId(promise: Promise) {
        // Same flow as marketingCloudId: a null tracking identifier becomes an empty string, and
        // the error handler also resolves an empty string.
        Single.fromCallable { adobeFacade.getTrackingIdentifier() ?: ""}
                .subscribeOn(scheduler)
                .subscribe(
                        VisitorTrackingIdSuccessHandler(promise),
                        VisitorTrackingIdErrorHandler(promise)
                )
    }
}
