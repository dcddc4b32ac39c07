package com.callerix.dm.rn.android.modules.overlay

/**
 * What OverlayContainerConstraintLayout reports of its draggable view. Each call does nothing
 * unless overridden.
 */
interface OverlayListener {
    fun onDragStarted() {}

    fun onSettling() {}

    fun onExpanded() {}

    fun onCollapsed() {}

    fun onDismissed() {}
}
