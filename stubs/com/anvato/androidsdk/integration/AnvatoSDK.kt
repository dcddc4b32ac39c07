// Stand-in for the Anvato player SDK, which no registry serves and which is a video player (a
// renderer): only what the project calls. It plays, draws and reports nothing; it keeps the state
// it is given so that a run can read it back. Compiled against, not shipped.
package com.anvato.androidsdk.integration

import android.content.Context
import android.view.View

class AnvatoConfig(val anvack: String, val seckey: String, val userConfig: String?) {

    /** The configuration of each plugin, by its item name. */
    val plugins = mutableMapOf<String, Any>()

    fun setPlugin(name: String, params: Any) {
        plugins[name] = params
    }
}

class AnvatoSDK(context: Context, val config: AnvatoConfig) {

    /** Where the player would draw its video. */
    val view = View(context)

    val video = Video()

    val closedCaption = ClosedCaption()

    val analytics = Analytics()

    var isClosed = false
        private set

    fun close() {
        video.pause()
        isClosed = true
    }

    class Video {
        var videoInfo: String? = null
            private set
        var videoType: String? = null
            private set
        var token: String? = null
            private set
        var isPaused = true
            private set
        var isMuted = false
            private set
        var volume = 1f
        var position = 0f
            private set

        fun load(videoInfo: String, videoType: String?, token: String?, startFromInSec: Long, autoplay: Boolean) {
            this.videoInfo = videoInfo
            this.videoType = videoType
            this.token = token
            position = startFromInSec.toFloat()
            isPaused = !autoplay
        }

        fun pause() {
            isPaused = true
        }

        fun resume() {
            isPaused = false
        }

        fun seek(position: Float) {
            this.position = position
        }

        fun mute() {
            isMuted = true
        }

        fun unmute() {
            isMuted = false
        }
    }

    class ClosedCaption {
        var isVisible = false

        /** The caption languages of the loaded stream; the stand-in reads no stream. */
        val languages: List<String> = emptyList()
    }

    class Analytics {
        var nielsenUserOptOutUrl: String? = null

        /** Custom options by plugin item name, then option name. */
        val customOptions = mutableMapOf<String, MutableMap<String, String>>()

        fun setCustomOption(plugin: String, name: String, value: String) {
            customOptions.getOrPut(plugin) { mutableMapOf() }[name] = value
        }
    }
}
