/*
 * Checks that VideoService.setChromecastButtonTint reaches the button made by the package's
 * ChromecastButtonViewManager and registered under tag 7. The tint applied is read by reflection
 * from MediaRouteButton's private mRemoteIndicator drawable, using the colour filter of its
 * current state. Each check compares that filter with a SRC_IN PorterDuffColorFilter of the
 * expected colour.
 */
package com.callerix.dm.rn.android.modules.anvatovideo

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.mediarouter.app.MediaRouteButton
import com.callerix.dm.rn.android.modules.ModulesPackage
import com.callerix.dm.rn.android.modules.TestReactHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChromecastButtonViewTest {
    private val host = TestReactHost()
    private val modules = ModulesPackage()
    private val service = modules.createNativeModules(host.context).filterIsInstance<VideoService>().single()
    private val button = host.register(7, modules.createViewManagers(host.context)
            .filterIsInstance<ChromecastButtonViewManager>().single().createView(7, host.themedContext, null, null, null))

    private val iconFilter
        get() = MediaRouteButton::class.java.getDeclaredField("mRemoteIndicator")
                .apply { isAccessible = true }.get(button).let { (it as Drawable).current.colorFilter }

    @Test
    fun `the package's button takes each tint on its icon`() {
        service.setChromecastButtonTint(7, "#FF0000")
        assertEquals(PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), iconFilter)
        // Named colours are accepted as well as hex strings.
        service.setChromecastButtonTint(7, "blue")
        assertEquals(PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN), iconFilter)
    }

    @Test
    fun `a colour that does not parse is reported and leaves the icon as it was`() {
        service.setChromecastButtonTint(7, "#00FF00")
        // The string that fails to parse reports one event, and the green filter set before it
        // stays on the icon.
        service.setChromecastButtonTint(7, "not a colour")
        assertEquals(listOf("MEDIA_ROUTE_BUTTON_SET_TINT_NATIVE_ERROR"), host.events.map { it.first })
        assertEquals(PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN), iconFilter)
    }
}
