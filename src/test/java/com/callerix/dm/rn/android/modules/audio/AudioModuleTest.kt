/*
 * Checks AudioModule's volume promises, which resolve to a stream's current volume divided by its
 * maximum. The module reads the AudioManager of the host's current activity, so the host must be
 * resumed with an activity before a call; results are read from TestPromise's value or rejection.
 */
package com.callerix.dm.rn.android.modules.audio

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import com.callerix.dm.rn.android.modules.ModulesPackage
import com.callerix.dm.rn.android.modules.TestPromise
import com.callerix.dm.rn.android.modules.TestReactHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AudioModuleTest {
    private val host = TestReactHost()
    private val module = ModulesPackage().createNativeModules(host.context).filterIsInstance<AudioModule>().single()

    @Test
    fun `volumes are fractions of each stream's maximum`() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // 6 / 15 gives 0.4 for music and 3 / 15 gives 0.2 for system.
        shadowOf(audioManager).setStreamMaxVolume(15)
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0)
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 3, 0)
        // Without a resumed activity the module has no AudioManager and rejects, as the second
        // test shows.
        host.context.onHostResume(activity)

        assertEquals(0.4f, TestPromise().also { module.currentMusicVolume(it) }.value)
        assertEquals(0.2f, TestPromise().also { module.currentSystemVolume(it) }.value)
    }

    @Test
    fun `with no activity, or a stream with no maximum, the promise rejects`() {
        assertEquals("AudioManager is null.", TestPromise().also { module.currentMusicVolume(it) }.rejection)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A maximum of 0 would divide by zero; the module rejects instead.
        shadowOf(activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager).setStreamMaxVolume(0)
        host.context.onHostResume(activity)
        assertEquals("Get max volume error.", TestPromise().also { module.currentMusicVolume(it) }.rejection)
    }
}
