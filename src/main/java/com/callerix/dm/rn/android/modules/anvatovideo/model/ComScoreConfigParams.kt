package com.callerix.dm.rn.android.modules.anvatovideo.model

/**
 * Every field is optional; only isActive is non-null, defaulting to false.
 */
data class ComScoreConfigParams(
  val appname: String? = null,
  val brandname: String? = null,
  val c2: String? = null,
  val c3: String? = null,
  val c4: String? = null,
  val isActive: Boolean = false,
  val publisherSecret: String? = null
)
