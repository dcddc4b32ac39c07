package com.callerix.dm.rn.android.modules.anvatovideo

import com.callerix.dm.rn.android.modules.anvatovideo.model.AnvatoVideoViewError
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import timber.log.Timber

/**
 * Logs the error and sends it to JS as an event named after it, with the message as its value.
 * Nothing is thrown, and with no React instance the error is only logged.
 */
internal fun ReactContext.reportError(error: AnvatoVideoViewError, message: String? = null) {
    Timber.e("%s: %s", error.name, message)
    if (hasActiveReactInstance()) {
        getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(error.name, message)
    }
}
