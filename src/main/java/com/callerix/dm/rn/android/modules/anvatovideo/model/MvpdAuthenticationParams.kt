package com.callerix.dm.rn.android.modules.anvatovideo.model

/**
 * mvpdAuthentication params
 */
data class MvpdAuthenticationParams(
    val authentication: MvpdAuthenticationConfigParams? = null
)
