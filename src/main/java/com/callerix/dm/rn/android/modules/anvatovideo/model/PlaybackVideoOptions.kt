/*
 * Playback settings whose fields all have defaults: unmuted, starting at 0 seconds, with autoplay
 * on.
 */
package com.callerix.dm.rn.android.modules.anvatovideo.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaybackVideoOptions(
    val isMute: Boolean = false,
    val startFromInSec: Long = 0L,
    val autoplay: Boolean = true
)
