/*
 * Holds optional audio metadata, a few text fields and a duration, each null unless supplied.
 */
package com.callerix.dm.rn.android.modules.anvatovideo.model

data class AudioInfo(
    val description: String? = null,
    val duration: Long? = null,
    val previewImageSrc: String? = null,
    val subtitle: String? = null,
    val title: String? = null,
)
