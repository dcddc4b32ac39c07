package com.callerix.dm.rn.android.modules.anvatovideo.model

import com.squareup.moshi.JsonClass

/**
 * A [com.squareup.moshi.JsonAdapter] will be generated for this class.
 */
@JsonClass(generateAdapter = true)
data class AnvatoConfigParams(
    val access: AccessConfigParams? = null,
    val chromecast: ChromecastConfigParams? = null,
    val comScore: ComScoreConfigParams? = null,
    val comScoreVCE: ComScoreVceConfigParams? = null,
    val dfp: DfpConfigParams? = null,
    val heartbeat: HeartbeatConfigParams? = null,
    val heartbeatNielsen: HeartbeatNielsenConfigParams? = null,
    val nielsenDTVR: NielsenTvrConfigParams? = null,
    val conviva: ConvivaConfigParams? = null
)
