package com.callerix.dm.rn.android.modules.overlay

import android.app.Activity
import android.os.Bundle

/**
 * Shows and changes the overlay of React components over an activity.
 */
interface PipCommandsDispatcher {
    fun present(activity: Activity,
                draggableName: String,
                supplementaryName: String?,
                draggableProps: Bundle?,
                supplementaryProps: Bundle?,
                isPhone: Boolean,
                lockedOnFullscreen: Boolean,
                isVertical: Boolean,
                isDocked: Boolean)

    /**
     * Calls onClosed once no overlay is shown.
     */
    fun close(onClosed: () -> Unit)

    fun dock()

    fun undock()

    fun update(draggableProps: Bundle?, supplementaryProps: Bundle?)

    fun setFullscreen(isFullscreen: Boolean)
}
