package com.callerix.dm.rn.android.modules.anvatovideo

import com.callerix.dm.rn.android.modules.anvatovideo.model.AnvatoVideoViewError
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import timber.log.Timber

/**
 * Sends an event to JS. With no React instance nothing is sent and nothing is thrown.
 */
internal fun ReactContext.sendEvent(name: String, value: String?) {
    if (hasActiveReactInstance()) {
        getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(name, value)
    }
}

/**
 * Logs the error and sends it to JS as an event named after it, with the message as its value.
 */
internal fun ReactContext.reportError(error: AnvatoVideoViewError, message: String? = null) {
    Timber.e("%s: %s", error.name, message)
    sendEvent(error.name, message)
}
