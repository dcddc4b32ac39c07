/*
 * Names events by string, kept in item exactly as written.
 */
package com.callerix.dm.rn.android.modules.anvatovideo.model

enum class AnvatoNFLEvent(val item: String) {
    SDK_CLOSED("SDK_CLOSED")
}
