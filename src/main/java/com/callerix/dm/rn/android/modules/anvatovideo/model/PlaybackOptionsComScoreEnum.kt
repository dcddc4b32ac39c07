/*
 * Two fixed options, each carrying its lowercase string form in optionName.
 */
package com.callerix.dm.rn.android.modules.anvatovideo.model

enum class PlaybackOptionsComScoreEnum(val optionName: String) {
    C6("c6"),
    C7("c7")
}
