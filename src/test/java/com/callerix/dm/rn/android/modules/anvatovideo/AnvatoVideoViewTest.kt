/*
 * Exercises VideoService against views that the package's AnvatoVideoViewManager creates and
 * TestReactHost registers by tag, so commands sent by tag reach them. load gives the service a
 * video id, type, options, custom map, keys, a JSON config and a token, and the test reads back
 * what the SDK holder received. Failures are not thrown; each becomes an event sent to JS, and
 * errors lists those event names in order. One holder is active at a time, and hijack and detach
 * move it between views.
 */
package com.callerix.dm.rn.android.modules.anvatovideo

import android.os.Looper
import com.callerix.dm.rn.android.modules.ModulesPackage
import com.callerix.dm.rn.android.modules.ShadowArguments
import com.callerix.dm.rn.android.modules.TestPromise
import com.callerix.dm.rn.android.modules.TestReactHost
import com.callerix.dm.rn.android.modules.anvatovideo.model.AuthConfigParams
import com.callerix.dm.rn.android.modules.anvatovideo.model.ComScoreConfigParams
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class], instrumentedPackages = ["com.facebook.react.bridge.Arguments"])
class AnvatoVideoViewTest {
    private val host = TestReactHost()
    private val modules = ModulesPackage()
    private val service = modules.createNativeModules(host.context).filterIsInstance<VideoService>().single()
    private val manager = modules.createViewManagers(host.context).filterIsInstance<AnvatoVideoViewManager>().single()

    /**
     * createView alone leaves the view unknown to the tag lookup, so register adds it to the
     * host's hierarchy under the same tag.
     */
    private fun view(tag: Int) = host.register(tag, manager.createView(tag, host.themedContext, null, null, null))

    /**
     * Ids, keys and token are the same for every load; only config, options and custom differ
     * between cases.
     */
    private fun load(tag: Int, config: String = CONFIG, options: String? = null, custom: JavaOnlyMap? = null) =
            service.load(tag, "video-123", "vod", null, options, custom, "anvack-1", "seckey-1", config, "token-1")

    private val errors get() = host.events.map { it.first }

    @Test
    fun `load sets the player up from its input and the commands reach it`() {
        val view = view(11)
        load(11, options = """{"isMute":true,"startFromInSec":30,"autoplay":false}""",
                custom = JavaOnlyMap.of("c6", "news", "videoMVPD", "provider-7", "other", "x"))
        val holder = AnvatoVideoView.getActiveHolder()!!
        val sdk = holder.sdk
        assertSame(view, holder.getVideoView())
        assertSame(view, sdk.view.parent)
        assertEquals(listOf("anvack-1", "seckey-1"), listOf(sdk.config.anvack, sdk.config.seckey))
        // Only the active sections go to the SDK; auth goes whenever given.
        assertEquals(setOf("auth", "comscore", "conviva"), sdk.config.plugins.keys)
        assertEquals(AuthConfigParams(mvpd = true), sdk.config.plugins["auth"])
        assertEquals(ComScoreConfigParams(c2 = "c2-value", isActive = true, ns_st_ci = "clip-9"), sdk.config.plugins["comscore"])
        // Custom options are split by key: c6 goes under comscore, videoMVPD goes under heartbeat,
        // and "other" is dropped.
        assertEquals(mapOf("comscore" to mapOf("c6" to "news"), "heartbeat" to mapOf("videoMVPD" to "provider-7")),
                sdk.analytics.customOptions)
        with(sdk.video) {
            assertEquals(listOf("video-123", "vod", "token-1"), listOf(videoInfo, videoType, token))
            // startFromInSec 30 becomes the start position, isMute true leaves the player muted,
            // and autoplay false leaves it paused.
            assertEquals(30f, position)
            assertTrue(isPaused && isMuted)
        }

        service.unmute(11)
        service.setVolume(11, 0.3f)
        service.resume(11)
        service.seek(11, 95.5f)
        service.setCaptionsEnabled(11, true)
        service.setNielsenUserOptOutUrl(11, "https://optout.example")
        val volume = TestPromise().also { service.getVolume(11, it) }
        val languages = TestPromise().also { service.getCaptionsLanguageList(11, it) }
        // getVolume gives back the 0.3 set above, so the volume is read from the player.
        assertEquals(0.3f, volume.value)
        assertEquals(JavaOnlyArray(), languages.value)
        assertFalse(sdk.video.isMuted || sdk.video.isPaused)
        assertEquals(95.5f, sdk.video.position)
        assertTrue(sdk.closedCaption.isVisible)
        assertEquals("https://optout.example", sdk.analytics.nielsenUserOptOutUrl)
        service.pause(11)
        assertTrue(sdk.video.isPaused)

        // Stopping closes the SDK, clears the active holder and sends SDK_CLOSED as an event.
        service.stopSDK(11)
        assertTrue(sdk.isClosed)
        assertNull(AnvatoVideoView.getActiveHolder())
        assertEquals(listOf("SDK_CLOSED"), errors)
    }

    @Test
    fun `bad input and commands with no player are reported by name, not thrown`() {
        view(12)
        // Each bad step reports once, in order. Mute before any load gives
        // SDK_NOT_INITIALIZED_NATIVE_ERROR, malformed config gives CONFIGURE_NATIVE_ERROR, a null
        // isMute gives the video options error, a number in custom gives the custom options error,
        // and a dfp section with only isActive gives CONFIGURE_NATIVE_ERROR again. Mute on the
        // unregistered tag 404 adds no event.
        service.mute(12)
        load(12, config = "{not json")
        load(12, options = """{"isMute":null}""")
        load(12, custom = JavaOnlyMap.of("c7", 5.0))
        load(12, config = """{"dfp":{"isActive":true}}""")
        service.mute(404)
        assertEquals(listOf("SDK_NOT_INITIALIZED_NATIVE_ERROR", "CONFIGURE_NATIVE_ERROR",
                "PLAYBACK_VIDEO_OPTIONS_NATIVE_ERROR", "PLAYBACK_CUSTOM_OPTIONS_NATIVE_ERROR", "CONFIGURE_NATIVE_ERROR"), errors)
    }

    @Test
    fun `hijack moves the active player between views and detach leaves it playing in none`() {
        val first = view(21)
        val second = view(22)
        load(21)
        val holder = AnvatoVideoView.getActiveHolder()!!
        val sdk = holder.sdk

        service.hijack(22)
        assertSame(second, sdk.view.parent)
        assertSame(second, holder.getVideoView())
        // After hijack, tag 21 has no player, so mute reports an error instead of muting.
        service.mute(21)
        assertEquals(listOf("SDK_NOT_INITIALIZED_NATIVE_ERROR"), errors)

        service.detach()
        // The looper is idled so that work detach posts to the main thread has run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(sdk.view.parent)
        assertNull(holder.getVideoView())
        // Detached, the player is neither closed nor paused; it keeps playing with no view.
        assertFalse(sdk.isClosed || sdk.video.isPaused)

        // Hijacking back to 21 reattaches the same SDK, and commands by that tag work again.
        service.hijack(21)
        assertSame(first, sdk.view.parent)
        service.mute(21)
        assertTrue(sdk.video.isMuted)
    }

    private companion object {
        const val CONFIG = """{"access":{"auth":{"mvpd":true}},
            "comScore":{"isActive":true,"c2":"c2-value","ns_st_ci":"clip-9"},
            "heartbeat":{"isActive":false,"channel":"sports"},
            "conviva":{"isActive":true,"customerKey":"key"},"unknown":{"a":1}}"""
    }
}
