/*
 * Settings record in which only appId is required; the other fields default to null, and isActive
 * defaults to false.
 */
package com.callerix.dm.rn.android.modules.anvatovideo.model

data class NielsenTvrConfigParams(
    val appId: String,
    val appName: String? = null,
    val appVersion: String? = null,
    val isActive: Boolean = false,
    val sfCode: String? = null,
    val mapping: NielsenTvrConfigMappingParams? = null
)
