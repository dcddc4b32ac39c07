/*
 * Exposes Android toasts to JavaScript over the React Native bridge: the module registers under a
 * fixed name, exports the two duration constants, and show displays a toast.
 */
package com.callerix.dm.rn.android.modules.toast

import android.widget.Toast
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class ToastModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "AndroidToast"
    }

    companion object {
        private var DURATION_SHORT_KEY = "SHORT"
        private var DURATION_LONG_KEY = "LONG"
    }

    /**
     * JavaScript reads these as module constants and passes one back as duration to show, without
     * needing the platform integers.
     */
    override fun getConstants(): Map<String, Int> {
        return mapOf(DURATION_SHORT_KEY to Toast.LENGTH_SHORT,
                DURATION_LONG_KEY to Toast.LENGTH_LONG)
    }

    @ReactMethod
    fun show(message: String, duration: Int) {
        Toast.makeText(reactApplicationContext, message, duration).show()
    }
}
