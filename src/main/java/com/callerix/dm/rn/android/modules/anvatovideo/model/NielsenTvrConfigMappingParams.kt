/*
 * Holds one Nielsen TVR mapping entry of five strings, all required and non-null, compared by
 * value.
 */
package com.callerix.dm.rn.android.modules.anvatovideo.model

data class NielsenTvrConfigMappingParams(val adModel: String, val channelName: String, val clientid: String, val subbrand: String, val type: String)
