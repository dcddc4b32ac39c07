package com.callerix.dm.rn.android.modules.anvatovideo.model

/**
 * palConfig params
 */
data class PalConfigParams(
    // defaults to false
    val isActive: Boolean = false,
    val ppid: String?,
    val descriptionUrl: String?,
    val expectedVideoPlayerWidth: Long?,
    val expectedVideoPlayerHeight: Long?
)
