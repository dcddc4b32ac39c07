/*
 * Drives BackgroundAudioService under Robolectric through a real load: the helper binds the
 * service, creates a video view through the package's view manager and asks VideoService to load
 * with audio metadata. The assertions then read one playback from several sides: the session state
 * through a controller on the binder's token, the foreground notification's action titles, the
 * active holder's player and the shadow audio manager's focus requests. Any read of player or
 * session must follow loadAudio, since both dereference with !!. Each action is followed by idle()
 * so posted work runs before it is checked.
 */
package com.callerix.dm.rn.android.modules.anvatovideo.audio

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.callerix.dm.rn.android.modules.ModulesPackage
import com.callerix.dm.rn.android.modules.TestReactHost
import com.callerix.dm.rn.android.modules.anvatovideo.AnvatoVideoView
import com.callerix.dm.rn.android.modules.anvatovideo.AnvatoVideoViewManager
import com.callerix.dm.rn.android.modules.anvatovideo.VideoService
import com.callerix.dm.rn.android.resources.R
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackgroundAudioServiceTest {
    private val host = TestReactHost()
    private val app = host.context.applicationContext
    /**
     * JUnit builds a new test instance per test, so each test gets its own created service.
     */
    private val controller = Robolectric.buildService(BackgroundAudioService::class.java).create()
    private val service = controller.get()
    /**
     * The shadows keep the last focus request and abandoned request, which the tests read back.
     */
    private val audioManager = shadowOf(app.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * Runs every main-looper task that is due, without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Android's part: binding hands the view this service's binder. Then a load with audio information. */
    private fun loadAudio() {
        // Maps the component name to this service's binder, so the view's bind reaches the same
        // instance the test inspects rather than finding no service.
        shadowOf(host.context.applicationContext as android.app.Application).setComponentNameAndServiceForBindService(
                ComponentName(app, BackgroundAudioService::class.java), service.onBind(Intent()))
        val modules = ModulesPackage()
        // The view tag 5 must match the id registered below and passed to load.
        val view = modules.createViewManagers(host.context).filterIsInstance<AnvatoVideoViewManager>().single()
                .createView(5, host.themedContext, null, null, null)
        host.register(5, view)
        modules.createNativeModules(host.context).filterIsInstance<VideoService>().single().load(5, "episode-1", null,
                JavaOnlyMap.of("title", "Morning show", "subtitle", "Episode 1", "duration", 1_800_000.0),
                null, null, "anvack", "seckey", "{}", null)
        idle()
    }

    /**
     * Getters, so each read sees the current holder and token; both throw if nothing was loaded.
     */
    private val player get() = AnvatoVideoView.getActiveHolder()!!.sdk.video
    private val session get() = MediaControllerCompat(app, service.BackgroundBinder().token!!)
    /**
     * Reads only the last startForeground notification, so after the service leaves foreground
     * these titles are stale.
     */
    private fun actions() = shadowOf(service).lastForegroundNotification!!.actions.map { it.title.toString() }

    // Robolectric's framework session does not pass transport controls on: the test calls the
    // session callback that they reach.
    @Test
    fun `a load with audio information plays through the session, its controls and the binder`() {
        loadAudio()
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.playbackState.state)
        assertEquals(listOf("Pause", "Stop"), actions())
        assertFalse(player.isPaused)
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, audioManager.lastAudioFocusRequest.durationHint)

        // The session seeks in milliseconds and the player in seconds: 90_500 / 1000 gives 90.5.
        service.mediaSessionCallback.onSeekTo(90_500)
        idle()
        assertEquals(90.5f, player.position)
        // No idle is needed here, so the binder's seek updates the session position at once.
        service.BackgroundBinder().seekTo(5_000)
        assertEquals(5_000, session.playbackState.position)

        service.mediaSessionCallback.onPause()
        idle()
        assertTrue(player.isPaused)
        assertEquals(PlaybackStateCompat.STATE_PAUSED, session.playbackState.state)
        assertTrue(shadowOf(service).isForegroundStopped)
        // Paused, the service is out of foreground but its notification is still posted, now
        // offering Play; it is read from the notification manager because actions() would be
        // stale.
        assertEquals(listOf("Play", "Stop"), notifications.getNotification(R.id.background_audio_notification_id).actions.map { it.title.toString() })

        service.BackgroundBinder().play()
        assertFalse(player.isPaused)
        // A becoming-noisy broadcast must pause playback; idle lets the receiver run.
        app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        idle()
        assertTrue(player.isPaused)

        service.mediaSessionCallback.onStop()
        idle()
        assertEquals(PlaybackStateCompat.STATE_STOPPED, session.playbackState.state)
        assertNull(notifications.getNotification(R.id.background_audio_notification_id))
        // Stopping both abandons audio focus and calls stopSelf.
        assertTrue(audioManager.lastAbandonedAudioFocusRequest != null && shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun `with no audio focus nothing plays, and only the app itself browses the root`() {
        audioManager.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED)
        loadAudio()
        // Passes when there is no state at all or any state other than playing.
        assertEquals(null, session.playbackState?.state?.takeIf { it == PlaybackStateCompat.STATE_PLAYING })
        assertTrue(player.isPaused)
        assertEquals("/", service.onGetRoot(app.packageName, 0, null)!!.rootId)
        // Other packages get a root with the "@empty@" id rather than null.
        assertEquals("@empty@", service.onGetRoot("com.example.other", 0, null)!!.rootId)
    }
}
