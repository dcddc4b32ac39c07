/*
 * Drives AnvatoService through onStartCommand intents and checks what follows: the notification's
 * visible controls and texts, the foreground state and the PlaybackState broadcasts. The receiver
 * registered in init collects each broadcast's state and media title. Property initializers run in
 * order, so it is registered before the service is created. send idles the main looper after every
 * intent, because LocalBroadcastManager delivers on the main thread and the lists would otherwise
 * lag.
 */
package com.callerix.dm.rn.android.modules.anvatovideo

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.callerix.dm.rn.android.resources.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AnvatoServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    private val states = mutableListOf<String>()
    private val titles = mutableListOf<String?>()

    init {
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The !! fails the test on a broadcast with no state; the title is nullable
                // because close clears the media info.
                states += intent.getStringExtra(EXTRA_STATE)!!
                titles += intent.getBundleExtra(EXTRA_MEDIA_INFO)?.getString(EXTRA_MEDIA_TITLE)
            }
        }, IntentFilter(PlaybackState::class.java.canonicalName))
    }

    private val controller = Robolectric.buildService(AnvatoService::class.java).create()
    private val service = controller.get()

    private fun send(action: String, extras: Intent.() -> Unit = {}) {
        // Flags 0 and start id 1 are the same for every intent; only the action and its extras
        // vary.
        service.onStartCommand(Intent(context, AnvatoService::class.java).setAction(action).apply(extras), 0, 1)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The controls the notification shows, and its two texts. */
    private fun shown(notification: Notification): List<String> {
        // Applies the notification's RemoteViews into a throwaway parent, so visibility and text
        // can be read as in an ordinary layout.
        val view = notification.contentView.apply(context, FrameLayout(context))
        // For live media that is playing the result is live, pause, close, then the title and
        // text1 texts "Video" and "Game recap"; each id's name is used without its common prefix.
        return listOf(R.id.anvato_service_notification_live, R.id.anvato_service_notification_play,
                R.id.anvato_service_notification_pause, R.id.anvato_service_notification_close)
                .filter { view.findViewById<View>(it).visibility == View.VISIBLE }
                .map { context.resources.getResourceEntryName(it).removePrefix("anvato_service_notification_") } +
                listOf(android.R.id.title, android.R.id.text1).map { view.findViewById<TextView>(it).text.toString() }
    }

    @Test
    fun `intents play, pause, seek and close with the notification and state broadcasts following`() {
        send(ACTION_SET_MEDIA_INFO) { putExtra(EXTRA_MEDIA_TITLE, "Game recap"); putExtra(EXTRA_IS_LIVE, true) }
        send(ACTION_PLAY)
        val playing = shadowOf(service).lastForegroundNotification
        assertEquals(listOf("live", "pause", "close", "Video", "Game recap"), shown(playing))

        send(ACTION_PAUSE)
        // After pause the service has left the foreground, so the notification is read from
        // NotificationManager by its id.
        val paused = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager)
                .getNotification(R.id.anvato_service_notification_id)
        assertEquals(listOf("live", "play", "close", "Video", "Game recap"), shown(paused))
        assertTrue(shadowOf(service).isForegroundStopped)

        send(ACTION_SEEK) { putExtra(EXTRA_SEEK_POSITION, 42f) }
        send(ACTION_CHECK_STATE)
        send(ACTION_CLOSE) { putExtra(EXTRA_NEED_PAUSE_VIDEO, true) }
        // The second PAUSED comes from ACTION_CHECK_STATE, which rebroadcasts the current state.
        // The seek adds none because it does not change the state.
        assertEquals(listOf("PLAYING", "PAUSED", "PAUSED", "CLOSED"), states)
        assertEquals(listOf("Game recap", "Game recap", "Game recap", "Game recap"), titles)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun `state is broadcast only on change, and close clears the media info`() {
        send(ACTION_PLAY)
        send(ACTION_PLAY)
        send("unknown")
        send(ACTION_CLOSE)
        send(ACTION_CHECK_STATE)
        // The repeated play and the unknown action broadcast nothing, while CHECK_STATE repeats
        // CLOSED.
        assertEquals(listOf("PLAYING", "CLOSED", "CLOSED"), states)
        assertNull(titles.last())
        // Destroying the service must also remove its notification.
        controller.destroy()
        assertNull(shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager)
                .getNotification(R.id.anvato_service_notification_id))
    }
}
