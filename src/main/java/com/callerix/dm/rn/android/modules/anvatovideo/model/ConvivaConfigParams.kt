/*
 * Holds Conviva settings: every string defaults to null, and only isActive is non-null, defaulting
 * to false.
 */
package com.callerix.dm.rn.android.modules.anvatovideo.model

data class ConvivaConfigParams(
  val applicationName: String? = null,
  val assetName: String? = null,
  val customerKey: String? = null,
  val isActive: Boolean = false,
  val gatewayUrl: String? = null,
  val streamUrl: String? = null
)
