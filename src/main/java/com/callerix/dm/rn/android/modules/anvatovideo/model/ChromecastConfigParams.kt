/*
 * Holds one Chromecast switch, off unless isActive is passed true.
 */
package com.callerix.dm.rn.android.modules.anvatovideo.model

data class ChromecastConfigParams(val isActive: Boolean = false)
