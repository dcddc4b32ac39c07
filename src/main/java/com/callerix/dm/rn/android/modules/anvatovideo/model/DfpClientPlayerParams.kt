/*
 * Immutable value holding a client ad tag URL, with an optional user agent that defaults to null.
 */
package com.callerix.dm.rn.android.modules.anvatovideo.model

data class DfpClientPlayerParams(
    val adTagUrl: String,
    val userAgent: String? = null,
)
