/*
 * Runs a media session for background audio and passes its play, pause, stop and seek actions to a
 * weakly held AnvatoSDK player and a weakly held PlaybackListener. Bound clients use
 * BackgroundBinder to attach the player and listener, load AudioInfo metadata, store a seek
 * position or start playback. The binder and the session callback share playbackState and
 * position, and both publish them through updatePlaybackState. onCreate must run before either is
 * used, because the session and both managers are lateinit. The becoming-noisy receiver is
 * registered on play and removed on pause or stop, guarded by an atomic flag.
 */
package com.callerix.dm.rn.android.modules.anvatovideo.audio

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils

import androidx.media.MediaBrowserServiceCompat
import androidx.core.content.ContextCompat
import androidx.media.session.MediaButtonReceiver

import com.anvato.androidsdk.integration.AnvatoSDK
import com.callerix.dm.rn.android.modules.anvatovideo.model.AudioInfo
import timber.log.Timber

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class BackgroundAudioService : MediaBrowserServiceCompat() {

    /**
     * May still be null when onPlay runs, because onPlay builds metadata from it without a check.
     */
    private var audioInfo: AudioInfo? = null
    /**
     * Weak references keep the service from holding the player or listener alive. Every call site
     * skips the call quietly once a reference is cleared.
     */
    private var playerSdkRef: WeakReference<AnvatoSDK>? = null
    private var playbackListenerRef: WeakReference<PlaybackListener>? = null
    private var playbackState = PlaybackStateCompat.STATE_NONE

    private lateinit var audioFocusManager: AudioFocusManager
    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var mediaNotificationManager: MediaNotificationManager

    /**
     * Stays unknown until a seek stores a value. A stopped session always reports it unknown.
     */
    private var position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN

    /**
     * One instance is shared by the session, the noisy receiver and AudioFocusManager, so every
     * trigger runs the same handlers.
     */
    val mediaSessionCallback: MediaSessionCompat.Callback = MediaSessionCallback()

    /**
     * Created once, so every onBind returns the same binder.
     */
    private val binderFactory: Lazy<BackgroundBinder> = lazy {
        BackgroundBinder()
    }

    /**
     * Reused for every publish. The actions stay fixed, and setState overwrites the previous state
     * and position before each build.
     */
    private val stateBuilder: PlaybackStateCompat.Builder = PlaybackStateCompat.Builder().apply {
        setActions(
            PlaybackStateCompat.ACTION_PLAY or
                PlaybackStateCompat.ACTION_PAUSE or
                PlaybackStateCompat.ACTION_PLAY_PAUSE or
                PlaybackStateCompat.ACTION_SEEK_TO or
                PlaybackStateCompat.ACTION_STOP
        )
    }

    /**
     * getAndSet(false) returns true for only one caller, so pause and stop never unregister twice.
     * Unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private val receiverRegistered: AtomicBoolean = AtomicBoolean()
    private val becomingNoisyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Fires when audio output is about to switch to the speaker, for example when
            // headphones are unplugged, and pauses playback.
            if (intent?.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
                mediaSessionCallback.onPause()
            }
        }
    }

    private fun initMediaSession() {
        // Stays null when the package has no launch activity.
        val activityIntent = packageManager?.getLaunchIntentForPackage(packageName)?.let { intent ->
            PendingIntent.getActivity(this, 0, intent, 0)
        }

        val mediaButtonReceiver = PendingIntent.getBroadcast(
            this,
            0,
            Intent(
                Intent.ACTION_MEDIA_BUTTON,
                null,
                applicationContext,
                MediaButtonReceiver::class.java
            ),
            0
        )

        mediaSession = MediaSessionCompat(this, "MediaBrowserService").apply {
            setCallback(mediaSessionCallback)
            setSessionActivity(activityIntent)
            setMediaButtonReceiver(mediaButtonReceiver)
            // Publishes the session token to browser clients. The managers created in onCreate
            // depend on this session existing.
            setSessionToken(sessionToken)
        }
    }

    private fun applyAudioInfo(info: AudioInfo) {
        audioInfo = info
        // Metadata is published at once, and onPlay publishes it again.
        mediaSession.setMetadata(MediaMetadataBuilder(info).build())
    }

    private fun updatePosition(position: Long) {
        this.position = position
        // Changes only the position and keeps the current state. For example, a binder
        // seekTo(30000) while paused publishes PAUSED at 30000.
        updatePlaybackState(mediaSession, playbackState, position)
    }

    private fun updatePlaybackState(compat: MediaSessionCompat, playbackState: Int, position: Long) {
        // The playback speed is always reported as 1.
        stateBuilder.setState(playbackState, position, 1f)
        compat.setPlaybackState(stateBuilder.build())
    }

    private fun getBinder(): BackgroundBinder = binderFactory.value

    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): MediaBrowserServiceCompat.BrowserRoot? = MediaBrowserServiceCompat.BrowserRoot(
        if (TextUtils.equals(clientPackageName, packageName)) "/" else "@empty@",
        null
    )

    override fun onLoadChildren(
        parentId: String,
        result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>
    ) {
        // No branch returns any media items, so browsing yields nothing.
        when {
            parentId == "@empty@" -> result.sendResult(null)
            else -> result.sendResult(emptyList())
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Routes media button intents to the session callback. For other intents, or null,
        // handleIntent does nothing.
        MediaButtonReceiver.handleIntent(mediaSession, intent)

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent): IBinder? = getBinder()

    override fun onCreate() {
        super.onCreate()

        // The session must exist first, because MediaNotificationManager is constructed with it.
        initMediaSession()

        audioFocusManager = AudioFocusManager(this, mediaSessionCallback)
        mediaNotificationManager = MediaNotificationManager(this, mediaSession)

        Timber.d("BackgroundAudioService:: created")
    }

    override fun onDestroy() {
        super.onDestroy()

        mediaSession.release()

        playerSdkRef = null
        playbackListenerRef = null

        Timber.d("BackgroundAudioService:: destroyed")
    }

    inner class BackgroundBinder : Binder() {

        val token: MediaSessionCompat.Token?
            get() = mediaSession.sessionToken

        fun play() {
            mediaSessionCallback.onPlay()
        }

        fun setListener(callback: PlaybackListener) {
            playbackListenerRef = WeakReference(callback)
        }

        fun attachPlayer(playerSDK: AnvatoSDK) {
            playerSdkRef = WeakReference(playerSDK)
        }

        fun loadAudio(audioInfo: AudioInfo) {
            applyAudioInfo(audioInfo)
        }

        fun seekTo(position: Long) {
            updatePosition(position)
        }
    }

    private inner class MediaSessionCallback : MediaSessionCompat.Callback() {

        override fun onPlay() {
            super.onPlay()

            // If focus is denied, no state, notification or player change happens.
            if (!audioFocusManager.requestAudioFocus()) {
                return
            }

            Timber.i("BackgroundAudioService:: audio focus was gained successfully")

            // Starts the service itself so it can outlive its bound clients.
            ContextCompat.startForegroundService(applicationContext, Intent(applicationContext, BackgroundAudioService::class.java))

            // Playback resumes from the stored position, which is unknown until a binder seek sets
            // it.
            playbackState = PlaybackStateCompat.STATE_PLAYING

            mediaSession.apply {
                isActive = true
                setMetadata(MediaMetadataBuilder(audioInfo).build())
                updatePlaybackState(this, playbackState, position)
            }

            mediaNotificationManager.updateNotification(playbackState)

            registerReceiver(becomingNoisyReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
            receiverRegistered.set(true)

            playerSdkRef?.get()?.video?.resume()
            playbackListenerRef?.get()?.onPlay()

            Timber.d("BackgroundAudioService:: playing")
        }

        override fun onPause() {
            super.onPause()

            // Pausing keeps audio focus. Only onStop abandons it.
            playerSdkRef?.get()?.video?.pause()

            playbackState = PlaybackStateCompat.STATE_PAUSED

            updatePlaybackState(mediaSession, playbackState, position)
            mediaNotificationManager.updateNotification(playbackState)

            if (receiverRegistered.getAndSet(false)) {
                unregisterReceiver(becomingNoisyReceiver)
            }

            playbackListenerRef?.get()?.onPause()

            Timber.d("BackgroundAudioService:: paused")
        }

        override fun onStop() {
            super.onStop()

            playerSdkRef?.get()?.video?.pause()
            audioFocusManager.abandonAudioFocus()

            if (receiverRegistered.getAndSet(false)) {
                unregisterReceiver(becomingNoisyReceiver)
            }

            playbackState = PlaybackStateCompat.STATE_STOPPED

            mediaSession.apply {
                isActive = false
                // Reports the position as unknown without clearing the stored field, so a later
                // play reuses the last binder seek.
                updatePlaybackState(this, playbackState, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN)
            }

            mediaNotificationManager.updateNotification(playbackState)
            playbackListenerRef?.get()?.onStop()

            // Ends the started service. onDestroy then releases the session once no clients remain
            // bound.
            stopSelf()

            Timber.d("BackgroundAudioService:: stopped")
        }

        override fun onSeekTo(position: Long) {
            super.onSeekTo(position)

            playerSdkRef?.get()?.video?.run {
                // Converts milliseconds from the session into seconds for the player, for example
                // 90000 becomes 90.0.
                seek(position / 1000f)
            }

            // The listener receives the original millisecond value.
            playbackListenerRef?.get()?.onSeek(position)

            Timber.d("BackgroundAudioService:: seek to $position")
        }
    }

    /**
     * Implemented by the bound client to mirror the session's transport actions. Calls happen only
     * while its weak reference is still live.
     */
    interface PlaybackListener {

        fun onPause()

        fun onStop()

        fun onPlay()

        fun onSeek(position: Long)
    }
}
