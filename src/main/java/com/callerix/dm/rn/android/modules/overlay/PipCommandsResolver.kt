package com.callerix.dm.rn.android.modules.overlay

/**
 * Answers what the overlay is doing now.
 */
interface PipCommandsResolver {
    fun isPresented(): Boolean
}
