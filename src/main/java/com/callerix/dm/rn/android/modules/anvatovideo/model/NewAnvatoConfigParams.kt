/*
 * Bundles the required anvack and seckey strings with an optional userConfig that may be null.
 */
package com.callerix.dm.rn.android.modules.anvatovideo.model

data class NewAnvatoConfigParams(val anvack: String, val seckey: String, val userConfig: String?)
