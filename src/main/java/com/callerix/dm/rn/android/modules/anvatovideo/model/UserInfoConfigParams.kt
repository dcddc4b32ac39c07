package com.callerix.dm.rn.android.modules.anvatovideo.model

/**
 * userInfoConfig params
 */
data class UserInfoConfigParams(
    val mvpd: MvpdAuthenticationParams? = null
)
