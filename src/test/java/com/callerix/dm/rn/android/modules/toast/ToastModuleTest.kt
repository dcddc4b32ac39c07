/*
 * Checks that ToastModule exports Toast's two duration constants and shows a message with
 * whichever value JS passes back.
 */
package com.callerix.dm.rn.android.modules.toast

import android.widget.Toast
import com.callerix.dm.rn.android.modules.ModulesPackage
import com.callerix.dm.rn.android.modules.TestReactHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ToastModuleTest {
    @Test
    fun `shows the message for the duration JS passes back from the constants`() {
        val module = ModulesPackage().createNativeModules(TestReactHost().context).filterIsInstance<ToastModule>().single()
        assertEquals(mapOf("SHORT" to Toast.LENGTH_SHORT, "LONG" to Toast.LENGTH_LONG), module.constants)
        // The duration comes from the exported constants, just as JS would send it.
        module.show("Saved", module.constants.getValue("LONG"))
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
    }
}
