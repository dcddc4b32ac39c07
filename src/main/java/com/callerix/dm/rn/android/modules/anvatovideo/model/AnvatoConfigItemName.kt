/*
 * Each constant names one configuration section and carries its key string in item, stored exactly
 * as written, case included.
 */
package com.callerix.dm.rn.android.modules.anvatovideo.model

/**
 * Names of the configuration items.
 */
enum class AnvatoConfigItemName(val item: String) {
    AUTH("auth"),
    CHROMECAST("chromecast"),
    COMSCORE("comscore"),
    COMSCORE_VCE("comscoreVCE"),
    CONVIVA("conviva"),
    DFP("dfp"),
    HEARTBEAT("heartbeat"),
    HEARTBEAT_NIELSEN("heartbeatNielsen"),
    NIELSEN_TVR("nielsenDTVR"),
    VR_PLAYER("VrPlayer")
}
