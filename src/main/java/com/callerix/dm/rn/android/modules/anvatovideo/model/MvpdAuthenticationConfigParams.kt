package com.callerix.dm.rn.android.modules.anvatovideo.model

/**
 * authenticationConfig params
 */
data class MvpdAuthenticationConfigParams(
    val authorizationProviderUserId: String?,
    val id: String?,
    val logoUrl: String?,
    val msoId: String?,
    val name: String?,
    val websiteUrl: String?
)
