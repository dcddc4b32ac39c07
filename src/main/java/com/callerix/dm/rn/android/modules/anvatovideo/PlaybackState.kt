package com.callerix.dm.rn.android.modules.anvatovideo

/**
 * The states AnvatoService broadcasts, by name, in EXTRA_STATE.
 */
enum class PlaybackState {
    IDLE,
    PLAYING,
    PAUSED,
    CLOSED
}
