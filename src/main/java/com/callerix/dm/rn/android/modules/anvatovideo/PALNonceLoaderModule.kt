/*
 * Exposes a React Native bridge method that builds a NonceLoader with the module's context and the
 * promise's resolve as its callback, then loads it with the JavaScript config converted to a
 * HashMap.
 */
package com.callerix.dm.rn.android.modules.anvatovideo

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = "PALNonceLoaderModule")
class PALNonceLoaderModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun requestNonce(palConfig: ReadableMap?, promise: Promise) {
        // A null config passes null to load. The promise is only ever resolved here and never
        // rejected.
        NonceLoader(reactContext, promise::resolve).load(palConfig?.toHashMap())
    }

    override fun getName(): String {
        return "PALNonceLoaderModule"
    }
}
