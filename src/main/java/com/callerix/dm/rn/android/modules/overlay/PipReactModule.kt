/*
 * Bridges the overlay calls to the overlay layer: React maps become Bundles through
 * Arguments.toBundle, commands go to the dispatcher, and the isPresented question goes to the
 * resolver. Presenting needs the context's current activity; without one an error is reported and
 * nothing is dispatched. Only close and isPresented answer JS through a Promise, and close
 * resolves only once the dispatcher calls back. The module keeps no state of its own, so all
 * overlay state lives behind the two injected interfaces.
 */
package com.callerix.dm.rn.android.modules.overlay

import com.callerix.dm.rn.android.modules.anvatovideo.model.AnvatoVideoViewError
import com.callerix.dm.rn.android.modules.anvatovideo.reportError
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

/**
 * The overlay calls of VideoService: props go on as Bundles, commands to the dispatcher and
 * questions to the resolver.
 */
class PipReactModule(
        private val reactContext: ReactApplicationContext,
        private val pipCommandsDispatcher: PipCommandsDispatcher,
        private val pipCommandsResolver: PipCommandsResolver) {

    /**
     * Passes no props, and the defaults leave lockedOnFullscreen, isVertical and isDocked false.
     */
    fun present(draggableName: String, supplementaryName: String?, isPhone: Boolean) {
        presentWithProperties(draggableName, supplementaryName, null, null, isPhone)
    }

    /**
     * Shows draggableName over the current activity, with supplementaryName beside it when given.
     * With no current activity, ACTIVITY_IS_NULL_NATIVE_ERROR is reported.
     */
    fun presentWithProperties(draggableName: String,
                              supplementaryName: String?,
                              draggableProps: ReadableMap?,
                              supplementaryProps: ReadableMap?,
                              isPhone: Boolean,
                              lockedOnFullscreen: Boolean = false,
                              isVertical: Boolean = false,
                              isDocked: Boolean = false) {
        // The elvis return stops here when no activity is current, so the dispatcher is never
        // asked to present without one; draggableName is reported with the error.
        val activity = reactContext.currentActivity
                ?: return reactContext.reportError(AnvatoVideoViewError.ACTIVITY_IS_NULL_NATIVE_ERROR, draggableName)
        pipCommandsDispatcher.present(activity, draggableName, supplementaryName,
                Arguments.toBundle(draggableProps), Arguments.toBundle(supplementaryProps),
                isPhone, lockedOnFullscreen, isVertical, isDocked)
    }

    fun close(promise: Promise) {
        // The promise resolves with null only when the dispatcher invokes the callback, so JS that
        // awaits close waits for the overlay to go.
        pipCommandsDispatcher.close { promise.resolve(null) }
    }

    fun dock() {
        pipCommandsDispatcher.dock()
    }

    fun undock() {
        pipCommandsDispatcher.undock()
    }

    fun update(draggableProps: ReadableMap?, supplementaryProps: ReadableMap?) {
        pipCommandsDispatcher.update(Arguments.toBundle(draggableProps), Arguments.toBundle(supplementaryProps))
    }

    fun isPresented(promise: Promise) {
        promise.resolve(pipCommandsResolver.isPresented())
    }

    fun setFullscreen(isFullscreen: Boolean) {
        pipCommandsDispatcher.setFullscreen(isFullscreen)
    }
}
