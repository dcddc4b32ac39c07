/*
 * Each constant names one player operation and carries its string in item. Only item is stored,
 * and it is kept exactly as written, so anything that compares against item must match it
 * character for character. That includes the two visibility names that contain a space and the
 * closed caption names with their own spelling and casing.
 */
package com.callerix.dm.rn.android.modules.anvatovideo.model

/**
 * Names of the player api items.
 */
enum class AnvatoApiItemName(val item: String) {
    INIT_PLAYER("initPlayer"),
    BOTTOM_VIEW_VISIBILITY("bottomView visibility"),
    TOP_VIEW_VISIBILITY("topView visibility"),
    SET_PROGRESS_BAR_ICON("setProgressBarIcon"),
    LOAD("load"),
    MUTE("mute"),
    UNMUTE("unmute"),
    SEEK("seek"),
    RESUME("resume"),
    PAUSE("pause"),
    SET_VOLUME("setVolume"),
    SET_CC_BG_COLOR("setClosedCaptionBackgroundColor"),
    SET_CC_BG_OPACITY("setClosedCaptionBackgroundOpacity"),
    SET_CC_EDGE_STYLE("setClosedCaptionEdgeStyle"),
    SET_CC_HIGHLIGHT_COLOR("setClosedCaptionHighlightColor"),
    SET_CC_HIGHLIGHT_OPACITY("setClosedCaptionHighlightOpacity"),
    SET_CC_TEXT_COLOR("setClosedCaptionTextColor"),
    SET_CC_TEXT_OPACITY("setClosedCaptionTextOpacity"),
    SET_CC_TEXT_SIZE("setClosedCaptionTextSize"),
    SET_CC_TYPEFACE("setClosedCaptionTypeFace"),
    SET_CC_VISIBILITY("setClosedCaptionVisibitility"),
    SET_NIELSEN_USER_OPT_OUT_URL("setNielsenUserOptOutUrl"),
    ENTER_PICTURE_IN_PICTURE_MODE("enterPictureInPictureMode"),
    ENABLE_IMA_SDK("enableImaSdk"),
    ENABLE_OMID("enableOMID")
}
