/*
 * Holds seven optional text settings, each null unless supplied, with data-class equality, copy
 * and toString.
 */
package com.callerix.dm.rn.android.modules.anvatovideo.model

data class ConvivaConfigContextParams(
    val identityProvider: String? = null,
    val nfl_grant: String? = null,
    val optimizedFor: String? = null,
    val reportSuite: String? = null,
    val show_name: String? = null,
    val videoPageName: String? = null,
    val videoSiteSection: String? = null,
)
