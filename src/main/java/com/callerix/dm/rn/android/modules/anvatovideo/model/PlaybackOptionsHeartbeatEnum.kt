/*
 * Three options, each pairing a constant with its camel-case string form in optionName.
 */
package com.callerix.dm.rn.android.modules.anvatovideo.model

enum class PlaybackOptionsHeartbeatEnum(val optionName: String) {
    VIDEO_MVPD("videoMVPD"),
    VIDEO_SCREEN("videoScreen"),
    VIDEO_INITIATE("videoInitiate")
}
