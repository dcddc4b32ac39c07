/*
 * Loads Adobe Target content for one location or a batch and returns it to JavaScript through a
 * promise. Each location becomes a TargetLocationRequest, which loadTargetRequestObservable wraps
 * in a Single that emits the loader's callback value, with null turned into an empty string.
 * loadTarget subscribes to one such Single; loadTargets zips one Single per target into a
 * WritableArray, so the batch resolves only after every callback has fired. Handler classes settle
 * the promise.
 */
package com.callerix.dm.rn.android.modules.adobetarget

import com.adobe.mobile.Target
import com.adobe.mobile.TargetLocationRequest
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers

/**
 * The default RequestLoader forwards to Target.loadRequest, wrapping the Kotlin callback in
 * TargetCallbackAdapter; the loader, scheduler and reactArguments can all be replaced through the
 * constructor.
 */
class AdobeTargetModule(
        reactContext: ReactApplicationContext,
        private val requestLoader: RequestLoader = object : RequestLoader {
            override fun load(request: TargetLocationRequest, callback: (String?) -> Unit) {
                Target.loadRequest(request, TargetCallbackAdapter(callback))
            }
        },
        private val scheduler: Scheduler = Schedulers.io(),
        private var reactArguments: ReactArguments = ReactArguments(),
) : ReactContextBaseJavaModule(reactContext) {
    override fun getName() = "AdobeTargetModule"

    @ReactMethod
    /**
     * loadTargets
     *
     * Return the target content for the given targets.
     *
     * @param targets names to send to Target
     * @param params optional parameters, one entry per target
     * @promise an array of target content
     */
    fun loadTargets(
            targets: ReadableArray,
            params: ReadableArray?,
            promise: Promise,
    ) {
        // The length check comes first, so targets [] with params of size 2 rejects, while targets
        // [] with params null or [] resolves an empty array without building any request.
        if (params != null && targets.size() != params.size()) {
            promise.reject(null, "if params is passed in, it must be of same length as targets")
        } else if (targets.size() == 0) {
            promise.resolve(reactArguments.emptyArray())
        } else {
            val observables = mutableListOf<Single<String>>()

            for (index in 0 until targets.size()) {
                val target = targets.getString(index)

                // params pairs with targets by index, so params[i] holds the parameters for
                // targets[i]; when params is null, every request gets null parameters.
                val param = params?.getMap(index)?.toHashMap()
                val request = Target.createRequest(target, null, param)
                observables.add(loadTargetRequestObservable(request))
            }

            // Single.zip keeps source order, so for targets [a, b] the promise gets [contentA,
            // contentB] even if b's callback fires first; an error from any source rejects the
            // whole batch.
            Single.zip(observables) {
                reactArguments.toWritableArray(it)
            }.subscribeOn(scheduler)
                    .observeOn(scheduler)
                    .subscribe(
                            LoadTargetsSuccessHandler(promise),
                            LoadTargetsErrorHandler(promise)
                    )
        }
    }

    @ReactMethod
    /**
     * loadTarget
     *
     * Return the target content for the given target.
     *
     * @param target the name to send to target
     * @promise resolve returns target content
     */
    fun loadTarget(target: String, params: ReadableMap?, promise: Promise) {
        // The request is built on the calling thread, and only the call to the loader runs on the
        // scheduler.
        val targetRequest = Target.createRequest(target, null, params?.toHashMap())
        loadTargetRequestObservable(targetRequest)
                .subscribeOn(scheduler)
                .observeOn(scheduler)
                .subscribe(
                        LoadTargetSuccessHandler(promise),
                        LoadTargetErrorHandler(promise),
                )
    }

    // Single.create turns an exception thrown by requestLoader.load into an error for the handler;
    // otherwise the Single emits once, when the loader's callback fires.
    private fun loadTargetRequestObservable(request: TargetLocationRequest): Single<String> =
            Single.create { emitter: SingleEmitter<String> ->
                requestLoader.load(request) {
                    emitter.onSuccess(it ?: "")
                }
            }
}
