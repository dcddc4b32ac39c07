/*
 * Holds optional authentication settings, grouped under access configuration.
 */
package com.callerix.dm.rn.android.modules.anvatovideo.model

data class AccessConfigParams(
    val auth: AuthConfigParams? = null
)
