/*
 * Holds six optional auth flags; each defaults to null, so unset stays distinct from false.
 */
package com.callerix.dm.rn.android.modules.anvatovideo.model

data class AuthConfigParams(
  val mvpd: Boolean? = null,
  val mvpdonstart: Boolean? = null,
  val tve: Boolean? = null,
  val tveonstart: Boolean? = null,
  val tvr: Boolean? = null,
  val tvronstart: Boolean? = null
)
