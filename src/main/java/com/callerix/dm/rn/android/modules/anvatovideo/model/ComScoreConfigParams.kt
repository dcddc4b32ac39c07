package com.callerix.dm.rn.android.modules.anvatovideo.model

import com.squareup.moshi.JsonClass

/**
 * Every field is optional; only isActive is non-null, defaulting to false. Moshi reads it with
 * ComScoreConfigParamsJsonAdapter, whose constructor call follows this order.
 */
@JsonClass(generateAdapter = true)
data class ComScoreConfigParams(
  val appname: String? = null,
  val brandname: String? = null,
  val c2: String? = null,
  val c3: String? = null,
  val c4: String? = null,
  val c6: String? = null,
  val isActive: Boolean = false,
  val ns_st_ce: String? = null,
  val ns_st_ci: String? = null,
  val ns_st_cl: String? = null,
  val ns_st_ddt: String? = null,
  val ns_st_en: String? = null,
  val ns_st_ep: String? = null,
  val ns_st_ge: String? = null,
  val ns_st_ia: String? = null,
  val ns_st_pr: String? = null,
  val ns_st_pu: String? = null,
  val ns_st_sn: String? = null,
  val ns_st_st: String? = null,
  val ns_st_tdt: String? = null
)
