/*
 * Drives VideoService's overlay inside a real activity. PipTestApplication gives a
 * ReactApplication whose instance manager is a mock with no packages, and @Config shadows
 * ReactBridge and the native maps so ReactRootViews and their props can be built without a JS
 * engine. Each test finds the single OverlayContainerConstraintLayout in the activity's content
 * view, attaches a listener that appends to reports, and checks the draggable view's top, scale
 * and the first child's visibility. Every service call is followed by settle(), so animations
 * finish before assertions.
 */
package com.callerix.dm.rn.android.modules.overlay

import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import com.callerix.dm.rn.android.modules.ModulesPackage
import com.callerix.dm.rn.android.modules.ShadowReactBridge
import com.callerix.dm.rn.android.modules.ShadowReadableNativeMap
import com.callerix.dm.rn.android.modules.ShadowWritableNativeMap
import com.callerix.dm.rn.android.modules.TestPromise
import com.callerix.dm.rn.android.modules.TestReactHost
import com.callerix.dm.rn.android.modules.anvatovideo.VideoService
import com.facebook.react.ReactApplication
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The app's part: its React instance, whose JS engine needs native libraries here. */
class PipTestApplication : Application(), ReactApplication {
    private val host = object : ReactNativeHost(this) {
        // The mock answers every call with defaults, so nothing is started when root views are
        // created.
        private val instanceManager = Mockito.mock(ReactInstanceManager::class.java)
        override fun getUseDeveloperSupport() = false
        override fun getPackages() = emptyList<ReactPackage>()
        override fun getReactInstanceManager() = instanceManager
    }

    override fun getReactNativeHost() = host
}

@RunWith(RobolectricTestRunner::class)
@Config(application = PipTestApplication::class,
        shadows = [ShadowReactBridge::class, ShadowReadableNativeMap::class, ShadowWritableNativeMap::class],
        instrumentedPackages = ["com.facebook.react.bridge.ReactBridge", "com.facebook.react.bridge.ReadableNativeMap",
            "com.facebook.react.bridge.WritableNativeMap"])
class OverlayTest {
    private val host = TestReactHost()
    private val service = ModulesPackage().createNativeModules(host.context).filterIsInstance<VideoService>().single()
    /**
     * Shared by every listener a test attaches, so the order of entries across overlays is checked
     * too.
     */
    private val reports = mutableListOf<String>()

    init {
        // Gives the host a current activity; the last test uses a fresh host that is never
        // resumed.
        host.context.onHostResume(host.activity)
    }

    /** Runs the UI thread for a second, drawing a frame every 16 ms as a display would. */
    private fun settle() = repeat(60) {
        // 60 frames of 16 ms advance 960 ms; computeScroll is called by hand each frame so work
        // driven from it moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        overlay?.computeScroll()
    }

    /**
     * Null once the overlay is removed; singleOrNull throws if two overlays are present at once.
     */
    private val overlay
        get() = host.activity.findViewById<ViewGroup>(android.R.id.content).allViews
                .filterIsInstance<OverlayContainerConstraintLayout>().singleOrNull()

    /**
     * The listener is added after the overlay appears, so its opening expansion is not reported.
     */
    private fun shown() = overlay!!.also { layout ->
        layout.addListener(object : OverlayListener {
            override fun onExpanded() { reports += "expanded" }
            override fun onCollapsed() { reports += "collapsed" }
            override fun onDismissed() { reports += "dismissed" }
        })
    }

    private val OverlayContainerConstraintLayout.draggable get() = findViewById<View>(draggableViewId)

    private fun isPresented() = TestPromise().also { service.isPresented(it) }.value

    @Test
    fun `VideoService presents, docks, undocks, updates and closes the overlay`() {
        // The content screen comes first in view order and the hero second, each with its own
        // props.
        service.presentModuleWithProperties("Video.HeroScreen", "Video.ContentScreen",
                JavaOnlyMap.of("videoId", "v1"), JavaOnlyMap.of("tab", "stats"), true, false)
        settle()
        val layout = shown()
        val roots = layout.allViews.filterIsInstance<ReactRootView>().toList()
        assertEquals(listOf("Video.ContentScreen" to "stats", "Video.HeroScreen" to "v1"),
                roots.map { it.jsModuleName to (it.appProperties!!.getString("tab") ?: it.appProperties!!.getString("videoId")) })
        // Only the hero root sits inside the draggable view.
        assertTrue(roots[1] in layout.draggable.allViews)
        assertEquals(true, isPresented())

        service.dock()
        settle()
        // Docked, the draggable view's bottom meets the layout's bottom: top = layout height −
        // view height; it is drawn at half scale and the content root is hidden.
        assertEquals(layout.height - layout.draggable.height, layout.draggable.top)
        assertEquals(View.INVISIBLE, layout.getChildAt(0).visibility)
        assertEquals(0.5f, layout.draggable.scaleX)
        service.undock()
        settle()
        assertEquals(0, layout.draggable.top)
        assertEquals(1f, layout.draggable.scaleX)
        assertEquals(listOf("collapsed", "expanded"), reports)

        // Only the hero's props change; the content root keeps "stats", as the null second
        // argument leaves it alone.
        service.update(JavaOnlyMap.of("videoId", "v2"), null)
        settle()
        assertEquals(listOf("stats", "v2"), roots.map { it.appProperties!!.getString("tab") ?: it.appProperties!!.getString("videoId") })

        val closed = TestPromise()
        service.closeModule(closed)
        settle()
        // The close promise settles exactly once.
        assertEquals(1, closed.settled)
        assertNull(overlay)
        assertEquals(false, isPresented())
    }

    @Test
    fun `a docked hero starts collapsed and a locked one keeps its state until released`() {
        // Starts collapsed with no dock call.
        service.launchDockedHero()
        settle()
        val docked = shown()
        assertEquals(0.5f, docked.draggable.scaleX)
        assertEquals(docked.height - docked.draggable.height, docked.draggable.top)

        // shown() still finds a single overlay, so this launch has replaced the docked one.
        service.launchHero(true, true)
        settle()
        val locked = shown()
        service.dock()
        settle()
        // While locked, dock leaves the view at the top.
        assertEquals(0, locked.draggable.top)
        // Releases the lock, so the next dock collapses the view.
        service.setFullscreen(false)
        service.dock()
        settle()
        assertEquals(locked.height - locked.draggable.height, locked.draggable.top)
    }

    @Test
    fun `the audio hero gets its flag in the props and the vertical hero the whole height`() {
        service.launchAudioHero()
        settle()
        val roots = shown().allViews.filterIsInstance<ReactRootView>().toList()
        assertEquals(listOf("Video.HeroScreen" to true), roots.map { it.jsModuleName to it.appProperties!!.getBoolean("audio") })

        service.launchVerticalHero()
        settle()
        val vertical = shown()
        // The vertical hero's draggable view fills the whole layout height.
        assertEquals(vertical.height, vertical.draggable.height)
    }

    @Test
    fun `a tap expands a collapsed overlay and a slide away dismisses it`() {
        service.presentModule("Video.HeroScreen", null, true)
        settle()
        val layout = shown()
        service.dock()
        settle()
        // A point 10 px inside the bottom-right corner, where the docked view lies.
        val x = layout.width - 10f
        val y = layout.height - 10f
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down and an up at the same time and place, with no move between them, form a tap.
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
        settle()
        assertEquals(0, layout.draggable.top)

        service.dock()
        settle()
        assertTrue(layout.isDismissible())
        // The slide runs as an animation; settle lets it finish, and then the overlay is removed.
        layout.slideHorizontally()
        settle()
        // The tap's release first settles the view back where it was, then the tap expands it.
        assertEquals(listOf("collapsed", "collapsed", "expanded", "collapsed", "dismissed"), reports)
        assertNull(overlay)
        assertEquals(false, isPresented())
    }

    @Test
    fun `a locked collapsed overlay hands touches to its view in the view's own coordinates`() {
        // Launched unlocked, docked, then locked by setFullscreen(true) while collapsed.
        service.launchHero(false, false)
        settle()
        val layout = shown()
        service.dock()
        settle()
        service.setFullscreen(true)
        settle()
        val view = layout.draggable
        val received = mutableListOf<Pair<Float, Float>>()
        // Returning true consumes the event, and each received position is recorded.
        view.allViews.filterIsInstance<ReactRootView>().single().setOnTouchListener { _, event -> received += event.x to event.y; true }
        val time = SystemClock.uptimeMillis()
        // 20 px left of and above the pivot of a view scaled by half is 40 px in its own coordinates.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN,
                view.left + view.pivotX - 20, view.top + view.pivotY - 20, 0))
        // Undoing the half scale about the pivot: pivot + (−20) / 0.5 = pivot − 40 on each axis.
        assertEquals(listOf(view.pivotX - 40 to view.pivotY - 40), received)
    }

    @Test
    fun `with no current activity nothing is shown and the error is reported`() {
        // This host is never resumed, so the module sees no current activity.
        val bare = TestReactHost()
        val service = ModulesPackage().createNativeModules(bare.context).filterIsInstance<VideoService>().single()
        service.presentModule("Video.HeroScreen", null, true)
        settle()
        // Exactly one event reaches JS, and its name is the error code.
        assertEquals(listOf("ACTIVITY_IS_NULL_NATIVE_ERROR"), bare.events.map { it.first })
        assertEquals(false, TestPromise().also { service.isPresented(it) }.value)
    }
}
