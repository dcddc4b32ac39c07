package com.callerix.dm.rn.android.modules.anvatovideo

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.view.ViewGroup
import android.widget.FrameLayout
import com.anvato.androidsdk.integration.AnvatoConfig
import com.anvato.androidsdk.integration.AnvatoSDK
import com.callerix.dm.rn.android.modules.anvatovideo.audio.BackgroundAudioService
import com.callerix.dm.rn.android.modules.anvatovideo.model.AnvatoConfigItemName
import com.callerix.dm.rn.android.modules.anvatovideo.model.AnvatoConfigParams
import com.callerix.dm.rn.android.modules.anvatovideo.model.AnvatoNFLEvent
import com.callerix.dm.rn.android.modules.anvatovideo.model.AnvatoVideoViewError
import com.callerix.dm.rn.android.modules.anvatovideo.model.AudioInfo
import com.callerix.dm.rn.android.modules.anvatovideo.model.NewAnvatoConfigParams
import com.callerix.dm.rn.android.modules.anvatovideo.model.PlaybackOptionsComScoreEnum
import com.callerix.dm.rn.android.modules.anvatovideo.model.PlaybackOptionsHeartbeatEnum
import com.callerix.dm.rn.android.modules.anvatovideo.model.PlaybackVideoOptions
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.bridge.WritableArray
import com.facebook.react.uimanager.ThemedReactContext
import com.squareup.moshi.Moshi
import timber.log.Timber

/**
 * Shows the player of the SDK. Every failure is reported to JS by its AnvatoVideoViewError name and
 * none is thrown. The player last loaded is the active one; it can move between views.
 */
class AnvatoVideoView(private val reactContext: ThemedReactContext, moshi: Moshi) : FrameLayout(reactContext) {

    companion object {
        private var activeHolder: PlayerHolder? = null

        fun getActiveHolder(): PlayerHolder? = activeHolder
    }

    /**
     * The player now in use and the view that shows it, if any.
     */
    class PlayerHolder internal constructor(val sdk: AnvatoSDK, internal var view: AnvatoVideoView?) {
        fun getVideoView(): AnvatoVideoView? = view
    }

    private val configAdapter = moshi.adapter(AnvatoConfigParams::class.java)
    private val playbackOptionsAdapter = moshi.adapter(PlaybackVideoOptions::class.java)
    private val audioInfoAdapter = moshi.adapter(AudioInfo::class.java)

    private var sdk: AnvatoSDK? = null
    private var audioConnection: AudioConnection? = null

    fun load(videoInfo: String,
             videoType: String?,
             additionalVideoInfo: ReadableMap?,
             playbackVideoOptionsJson: String?,
             playbackCustomOptions: ReadableMap?,
             anvack: String,
             seckey: String,
             configurationParams: String,
             token: String?) {
        val configParams = attempt(AnvatoVideoViewError.CONFIGURE_NATIVE_ERROR) {
            configAdapter.fromJson(configurationParams)!!
        } ?: return
        val options = attempt(AnvatoVideoViewError.PLAYBACK_VIDEO_OPTIONS_NATIVE_ERROR) {
            playbackVideoOptionsJson?.let { playbackOptionsAdapter.fromJson(it)!! } ?: PlaybackVideoOptions()
        } ?: return
        val customOptions = attempt(AnvatoVideoViewError.PLAYBACK_CUSTOM_OPTIONS_NATIVE_ERROR) {
            readCustomOptions(playbackCustomOptions)
        } ?: return
        // Bad audio information is reported; the video still loads, with no background audio.
        val audioInfo = attempt(AnvatoVideoViewError.LOAD_VIDEO_NATIVE_ERROR) {
            additionalVideoInfo?.let { audioInfoAdapter.fromJsonValue(it.toHashMap()) }?.takeIf { it != AudioInfo() }
        }
        val config = attempt(AnvatoVideoViewError.CREATE_NEW_ANVATO_CONFIG_NATIVE_ERROR) {
            createConfig(NewAnvatoConfigParams(anvack, seckey, null), configParams)
        } ?: return

        closePlayer()
        val player = attempt(AnvatoVideoViewError.INIT_SDK_NATIVE_ERROR) {
            AnvatoSDK(reactContext.applicationContext, config)
        } ?: return
        customOptions.forEach { (plugin, pluginOptions) ->
            pluginOptions.forEach { (name, value) -> player.analytics.setCustomOption(plugin, name, value) }
        }
        attempt(AnvatoVideoViewError.LOAD_VIDEO_NATIVE_ERROR) {
            // With audio information the media session starts playback, once it has audio focus.
            player.video.load(videoInfo, videoType, token, options.startFromInSec, options.autoplay && audioInfo == null)
            if (options.isMute) player.video.mute()
        } ?: return

        show(player)
        activeHolder = PlayerHolder(player, this)
        audioInfo?.let { bindAudioService(player, it, options.autoplay) }
    }

    fun mute() {
        withPlayer { it.video.mute() }
    }

    fun unmute() {
        withPlayer { it.video.unmute() }
    }

    /**
     * 0 while there is no player.
     */
    var volume: Float
        get() = withPlayer { it.video.volume } ?: 0f
        set(value) {
            withPlayer { it.video.volume = value }
        }

    fun pause() {
        withPlayer { it.video.pause() }
    }

    fun resume() {
        withPlayer { it.video.resume() }
    }

    /**
     * Position in seconds. A bound background audio session gets it in milliseconds.
     */
    fun seek(position: Float) {
        withPlayer {
            it.video.seek(position)
            audioConnection?.binder?.seekTo((position * 1000).toLong())
        }
    }

    fun setClosedCaptionVisibility(isVisible: Boolean) {
        withPlayer { it.closedCaption.isVisible = isVisible }
    }

    /**
     * Empty while there is no player.
     */
    val captionsLanguageList: WritableArray
        get() = Arguments.fromList(withPlayer { it.closedCaption.languages } ?: emptyList<String>())

    fun setNielsenUserOptOutUrl(optOutUrl: String) {
        withPlayer { it.analytics.nielsenUserOptOutUrl = optOutUrl }
    }

    /**
     * Closes this view's player, if it has one, and tells JS by SDK_CLOSED.
     */
    fun stopSDK() {
        if (closePlayer()) reactContext.sendEvent(AnvatoNFLEvent.SDK_CLOSED.item, null)
    }

    /**
     * Takes the player out of this view; it goes on playing with no view until one hijacks it.
     * Called from any thread: the view itself changes on the UI thread.
     */
    fun detach() {
        val player = sdk ?: return
        UiThreadUtil.runOnUiThread { removeView(player.view) }
        sdk = null
        activeHolder?.takeIf { it.sdk === player }?.view = null
    }

    /**
     * Moves the active player into this view, from whichever view shows it now.
     */
    fun hijack() {
        val holder = activeHolder ?: return reactContext.reportError(AnvatoVideoViewError.SDK_NOT_INITIALIZED_NATIVE_ERROR, "hijack")
        holder.view?.takeIf { it !== this }?.detach()
        show(holder.sdk)
        holder.view = this
    }

    private fun closePlayer(): Boolean {
        val player = sdk ?: return false
        unbindAudioService()
        player.close()
        removeView(player.view)
        sdk = null
        if (activeHolder?.sdk === player) activeHolder = null
        return true
    }

    private fun show(player: AnvatoSDK) {
        (player.view.parent as? ViewGroup)?.removeView(player.view)
        addView(player.view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        sdk = player
    }

    private fun <R> withPlayer(block: (AnvatoSDK) -> R): R? {
        val player = sdk ?: return null.also {
            reactContext.reportError(AnvatoVideoViewError.SDK_NOT_INITIALIZED_NATIVE_ERROR, "no player")
        }
        return attempt(AnvatoVideoViewError.VIDEO_API_NOT_INITIALIZED_NATIVE_ERROR) { block(player) }
    }

    private fun <R> attempt(error: AnvatoVideoViewError, block: () -> R): R? =
            try {
                block()
            } catch (e: Exception) {
                reactContext.reportError(error, e.message)
                null
            }

    /**
     * Each section that is active goes to the SDK under its item name; auth has no flag and goes
     * whenever it is given.
     */
    private fun createConfig(keys: NewAnvatoConfigParams, params: AnvatoConfigParams) =
            AnvatoConfig(keys.anvack, keys.seckey, keys.userConfig).apply {
                params.access?.auth?.let { setPlugin(AnvatoConfigItemName.AUTH.item, it) }
                params.chromecast?.takeIf { it.isActive }?.let { setPlugin(AnvatoConfigItemName.CHROMECAST.item, it) }
                params.comScore?.takeIf { it.isActive }?.let { setPlugin(AnvatoConfigItemName.COMSCORE.item, it) }
                params.comScoreVCE?.takeIf { it.isActive }?.let { setPlugin(AnvatoConfigItemName.COMSCORE_VCE.item, it) }
                params.conviva?.takeIf { it.isActive }?.let { setPlugin(AnvatoConfigItemName.CONVIVA.item, it) }
                params.dfp?.takeIf { it.isActive }?.let { setPlugin(AnvatoConfigItemName.DFP.item, it) }
                params.heartbeat?.takeIf { it.isActive }?.let { setPlugin(AnvatoConfigItemName.HEARTBEAT.item, it) }
                params.heartbeatNielsen?.takeIf { it.isActive }?.let { setPlugin(AnvatoConfigItemName.HEARTBEAT_NIELSEN.item, it) }
                params.nielsenDTVR?.takeIf { it.isActive }?.let { setPlugin(AnvatoConfigItemName.NIELSEN_TVR.item, it) }
            }

    /**
     * The comScore and heartbeat options that the map holds, by plugin item name. A value that is
     * not a string fails.
     */
    private fun readCustomOptions(options: ReadableMap?): Map<String, Map<String, String>> {
        if (options == null) return emptyMap()
        fun read(names: List<String>) =
                names.filter { options.hasKey(it) && !options.isNull(it) }.associateWith { options.getString(it)!! }
        return mapOf(
                AnvatoConfigItemName.COMSCORE.item to read(PlaybackOptionsComScoreEnum.values().map { it.optionName }),
                AnvatoConfigItemName.HEARTBEAT.item to read(PlaybackOptionsHeartbeatEnum.values().map { it.optionName })
        )
    }

    /**
     * Hands the player to the background audio service, which plays it through its media session.
     */
    private fun bindAudioService(player: AnvatoSDK, audioInfo: AudioInfo, autoplay: Boolean) {
        val connection = AudioConnection(player, audioInfo, autoplay)
        audioConnection = connection
        context.applicationContext.bindService(
                Intent(context, BackgroundAudioService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    private fun unbindAudioService() {
        audioConnection?.let { context.applicationContext.unbindService(it) }
        audioConnection = null
    }

    private inner class AudioConnection(
            private val player: AnvatoSDK,
            private val audioInfo: AudioInfo,
            private val autoplay: Boolean
    ) : ServiceConnection, BackgroundAudioService.PlaybackListener {

        var binder: BackgroundAudioService.BackgroundBinder? = null

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            binder = (service as BackgroundAudioService.BackgroundBinder).apply {
                attachPlayer(player)
                loadAudio(audioInfo)
                setListener(this@AudioConnection)
                if (autoplay) play()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            binder = null
        }

        override fun onPlay() {
            Timber.d("background audio playing")
        }

        override fun onPause() {
            Timber.d("background audio paused")
        }

        override fun onSeek(position: Long) {
            Timber.d("background audio seek to $position")
        }

        /**
         * The service stops itself; this view lets it go.
         */
        override fun onStop() {
            if (audioConnection === this) unbindAudioService()
        }
    }
}
