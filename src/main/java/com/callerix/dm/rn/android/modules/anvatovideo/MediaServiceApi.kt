package com.callerix.dm.rn.android.modules.anvatovideo

/**
 * What a client bound to AnvatoService gets. The service itself is driven by intents with these
 * actions and extras.
 */
interface MediaServiceApi

const val ACTION_CHECK_STATE = "com.callerix.dm.rn.android.modules.anvatovideo.ACTION_CHECK_STATE"
const val ACTION_PLAY = "com.callerix.dm.rn.android.modules.anvatovideo.ACTION_PLAY"
const val ACTION_PAUSE = "com.callerix.dm.rn.android.modules.anvatovideo.ACTION_PAUSE"
const val ACTION_CLOSE = "com.callerix.dm.rn.android.modules.anvatovideo.ACTION_CLOSE"
const val ACTION_SEEK = "com.callerix.dm.rn.android.modules.anvatovideo.ACTION_SEEK"
const val ACTION_SET_MEDIA_INFO = "com.callerix.dm.rn.android.modules.anvatovideo.ACTION_SET_MEDIA_INFO"

const val EXTRA_NEED_PAUSE_VIDEO = "needPauseVideo"
const val EXTRA_SEEK_POSITION = "seekPosition"
const val EXTRA_STATE = "state"
const val EXTRA_MEDIA_INFO = "mediaInfo"
const val EXTRA_MEDIA_TITLE = "mediaTitle"
const val EXTRA_IS_LIVE = "isLive"
