package com.callerix.dm.rn.android.modules.anvatovideo.model

// Note: DFP is the all-inclusive entity, with possible Client / Server Player setups,
//   as well as IMA SDK settings
data class DfpConfigParams(
    val client: DfpClientPlayerParams,
    val isImaSdkEnabled: Boolean? = null,
    val isImaOmidEnabled: Boolean? = null,
    val isActive: Boolean = false,
    val server: DfpServerPlayerParams?,
    val adsRequestTimeout: Float? = null,
    val bitrate: Int? = null,
)
