/*
 * Checks AdobeOmnitureModule two ways: the package's module against the real SDK, and modules
 * built with a RecordingFacade and Schedulers.trampoline(). The facade turns every SDK call into a
 * string in calls, so a single list assertion checks both what is sent and in what order. With the
 * trampoline scheduler the id lookups settle before the call returns, so those tests read promise
 * values at once. The package's module does not get that scheduler, so its test polls.
 */
package com.callerix.dm.rn.android.modules.adobeomniture

import com.adobe.mobile.AudienceManager
import com.callerix.dm.rn.android.modules.ModulesPackage
import com.callerix.dm.rn.android.modules.TestPromise
import com.callerix.dm.rn.android.modules.TestReactHost
import com.facebook.react.bridge.JavaOnlyMap
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdobeOmnitureModuleTest {
    private val host = TestReactHost()

    /**
     * id backs both id getters, so a test picks what the SDK returns for each call: a value, null
     * or a thrown exception.
     */
    private class RecordingFacade(private val id: () -> String?) : AdobeFacade {
        val calls = mutableListOf<String>()
        override fun getMarketingCloudId() = id()
        override fun getTrackingIdentifier() = id()
        override fun trackAction(action: String, contextData: Map<String, Any>) { calls += "action $action $contextData" }
        override fun trackState(state: String, contextData: Map<String, Any>) { calls += "state $state $contextData" }
        override fun signalWithData(data: Map<String, Any>, callback: AudienceManager.AudienceManagerCallback<Map<String, Any>>?) {
            // Records whether a callback came with the signal; the expected list shows trackView
            // passes none.
            calls += "signal $data ${callback == null}"
        }
    }

    @Test
    fun `the package's module tracks through the SDK and resolves its ids`() {
        val module = ModulesPackage().createNativeModules(host.context).filterIsInstance<AdobeOmnitureModule>().single()
        assertEquals("ON_BASE_PROPERTIES", module.constants["ON_BASE_PROPERTIES"])
        module.trackView("home", JavaOnlyMap.of("section", "news"))
        module.trackEvent("play", JavaOnlyMap.of("id", "v1"))

        // The SDK has no configuration here, so it has no ids: each promise resolves "".
        val cloudId = TestPromise()
        val trackingId = TestPromise()
        module.marketingCloudId(cloudId)
        module.visitorTrackingId(trackingId)
        // Polls every 10 ms for up to ten seconds until both promises are settled; past the
        // deadline value is null and the assertions fail instead of hanging.
        val deadline = System.currentTimeMillis() + 10_000
        while ((cloudId.settled == 0 || trackingId.settled == 0) && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals("", cloudId.value)
        assertEquals("", trackingId.value)
    }

    @Test
    fun `trackView sends the state and an audience signal, trackEvent an action`() {
        val facade = RecordingFacade { null }
        val module = AdobeOmnitureModule(host.context, Schedulers.trampoline(), facade)
        module.trackView("home", JavaOnlyMap.of("section", "news"))
        module.trackEvent("play", JavaOnlyMap.of("id", "v1"))
        assertEquals(listOf("state home {section=news}", "signal {section=news} true", "action play {id=v1}"), facade.calls)
    }

    @Test
    fun `ids resolve the SDK's value, and "" for none or a failure`() {
        // Each marketingCloudId call pops the next supplier. The first returns an id, the second
        // null and the third throws, so the three results are "mcid-1", "" and "".
        val values = ArrayDeque(listOf<() -> String?>({ "mcid-1" }, { null }, { throw IllegalStateException("offline") }))
        val module = AdobeOmnitureModule(host.context, Schedulers.trampoline(), RecordingFacade { values.removeFirst()() })
        val results = List(3) { TestPromise().also { module.marketingCloudId(it) } }
        assertEquals(listOf("mcid-1", "", ""), results.map { it.value })
        val tracking = TestPromise().also { AdobeOmnitureModule(host.context, Schedulers.trampoline(), RecordingFacade { "vid-2" }).visitorTrackingId(it) }
        assertEquals("vid-2", tracking.value)
    }
}
