/*
 * Checks that AppDynamicsModule passes calls to the Instrumentation agent object only when
 * AgentController.initialize has enabled it, and how it decides. The test expects a true first
 * argument to enable the agent whatever id is stored; with false, enabling depends on a device id
 * kept in default shared preferences. Instrumentation is a process-wide object, so its collections
 * are cleared before each test, and each test calls initialize itself before reading isEnabled.
 */
package com.callerix.dm.rn.android.modules.appdynamics

import android.preference.PreferenceManager
import com.appdynamics.eumagent.runtime.Instrumentation
import com.callerix.dm.rn.android.modules.ModulesPackage
import com.callerix.dm.rn.android.modules.TestReactHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDynamicsModuleTest {
    private val host = TestReactHost()
    private val module = ModulesPackage().createNativeModules(host.context).filterIsInstance<AppDynamicsModule>().single()

    @Before
    fun clearAgent() {
        // Instrumentation's collections outlive test instances; without clearing, one test's
        // records would show up in the next.
        Instrumentation.breadcrumbs.clear()
        Instrumentation.metrics.clear()
        Instrumentation.userData.clear()
    }

    /**
     * commit writes synchronously, so the next initialize reads this id; the key must be the one
     * the controller reads.
     */
    private fun storeDeviceId(id: String) =
            PreferenceManager.getDefaultSharedPreferences(host.context).edit().putString("appDynamicsDeviceId", id).commit()

    @Test
    fun `once initialized the module hands breadcrumbs, metrics and user data to the agent`() {
        AppDynamicsModule.AgentController.initialize(true, "app-key", host.context)
        assertEquals("app-key", Instrumentation.configuration?.appKey)
        module.leaveBreadcrumb("opened video")
        module.leaveBreadcrumbWithMode("paused", 1)
        // Mode 7 is recorded as 0: the module passes mode 1 through and turns any other value into
        // 0.
        module.leaveBreadcrumbWithMode("seeked", 7)
        module.reportMetricWithName("bitrate", 3000)
        module.setUserData("plan", "free")
        assertEquals(listOf("opened video" to 0, "paused" to 1, "seeked" to 0), Instrumentation.breadcrumbs)
        assertEquals(mapOf("bitrate" to 3000), Instrumentation.metrics)
        assertEquals(mapOf("plan" to "free"), Instrumentation.userData)
    }

    @Test
    fun `release builds sample by the stored device id, and a disabled agent gets nothing`() {
        // "device-0".hashCode() % 10 is 5: not sampled.
        storeDeviceId("device-0")
        // The false argument takes the sampled path used for release builds.
        AppDynamicsModule.AgentController.initialize(false, "app-key", host.context)
        assertFalse(AppDynamicsModule.AgentController.isEnabled)
        module.leaveBreadcrumb("dropped")
        module.leaveBreadcrumbWithMode("dropped", 1)
        module.reportMetricWithName("dropped", 1)
        module.setUserData("dropped", "x")
        // A sum of zero shows that none of the four calls reached the agent.
        assertEquals(0, Instrumentation.breadcrumbs.size + Instrumentation.metrics.size + Instrumentation.userData.size)

        // "device-5".hashCode() % 10 is 0: sampled.
        storeDeviceId("device-5")
        // Calling initialize again with a new id turns the agent on and starts it with the new
        // key.
        AppDynamicsModule.AgentController.initialize(false, "release-key", host.context)
        assertTrue(AppDynamicsModule.AgentController.isEnabled)
        assertEquals("release-key", Instrumentation.configuration?.appKey)
    }

    @Test
    fun `a device with no id gets one stored and keeps it`() {
        AppDynamicsModule.AgentController.initialize(false, "app-key", host.context)
        val preferences = PreferenceManager.getDefaultSharedPreferences(host.context)
        val id = preferences.getString("appDynamicsDeviceId", null)
        assertNotNull(id)
        // A second initialize must reuse the stored id rather than write a new one.
        AppDynamicsModule.AgentController.initialize(false, "app-key", host.context)
        assertEquals(id, preferences.getString("appDynamicsDeviceId", null))
        // The expected sampling rule: the id's absolute hash modulo 10 equals 0.
        assertEquals(Math.abs(id.hashCode()) % 10 == 0, AppDynamicsModule.AgentController.isEnabled)
    }
}
