/*
 * Immutable server DFP settings: an active flag, a server URL and string-to-string parameters, all
 * required.
 */
package com.callerix.dm.rn.android.modules.anvatovideo.model

data class DfpServerPlayerParams(
    val isActive: Boolean,
    val serverUrl: String,
    val parameters: Map<String, String>,
)
