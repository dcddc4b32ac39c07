/*
 * Immutable heartbeat tracking settings in which every field has a default, so an instance can be
 * built with no arguments.
 */
package com.callerix.dm.rn.android.modules.anvatovideo.model

/**
 * Defaults leave it inactive with chapters disabled and every string field null, and the generated
 * copy() can override single values.
 */
data class HeartbeatConfigParams(
    val channel: String? = null,
    val isActive: Boolean = false,
    val isChapterEnabled: Boolean = false,
    val jobId: String? = null,
    val ovp: String? = null,
    val publisher: String? = null,
    val sdk: String? = null,
    val trackingServer: String? = null,
    val videoPlayerName: String? = null,
    val videoName: String? = null,
    val videoId: String? = null,
    val showName: String? = null,
    val showId: String? = null,
)
