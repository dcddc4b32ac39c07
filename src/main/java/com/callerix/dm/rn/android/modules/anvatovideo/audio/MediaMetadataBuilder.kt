package com.callerix.dm.rn.android.modules.anvatovideo.audio

import android.support.v4.media.MediaMetadataCompat
import com.callerix.dm.rn.android.modules.anvatovideo.model.AudioInfo

/**
 * The session metadata of an AudioInfo; each field that is null is left out, and a null AudioInfo
 * gives empty metadata.
 */
class MediaMetadataBuilder(private val audioInfo: AudioInfo?) {

    fun build(): MediaMetadataCompat = MediaMetadataCompat.Builder().apply {
        audioInfo?.title?.let {
            putString(MediaMetadataCompat.METADATA_KEY_TITLE, it)
            putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, it)
        }
        audioInfo?.subtitle?.let { putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, it) }
        audioInfo?.description?.let { putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, it) }
        audioInfo?.duration?.let { putLong(MediaMetadataCompat.METADATA_KEY_DURATION, it) }
        audioInfo?.previewImageSrc?.let {
            putString(MediaMetadataCompat.METADATA_KEY_ART_URI, it)
            putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, it)
        }
    }.build()
}
