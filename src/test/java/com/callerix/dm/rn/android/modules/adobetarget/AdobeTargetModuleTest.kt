/*
 * Tests AdobeTargetModule's single and batch target loads. module() injects a RequestLoader that
 * records every requested name, plus Schedulers.trampoline() and a ReactArguments that makes
 * JavaOnlyArrays, so results are ready when the call returns. The package's module uses the real
 * SDK and its own scheduler instead, which is why that test goes through settle. The
 * ShadowArguments config swaps React Native's native-backed arrays and maps for Java-only ones.
 */
package com.callerix.dm.rn.android.modules.adobetarget

import com.adobe.mobile.TargetLocationRequest
import com.callerix.dm.rn.android.modules.ModulesPackage
import com.callerix.dm.rn.android.modules.ShadowArguments
import com.callerix.dm.rn.android.modules.TestPromise
import com.callerix.dm.rn.android.modules.TestReactHost
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class], instrumentedPackages = ["com.facebook.react.bridge.Arguments"])
class AdobeTargetModuleTest {
    private val host = TestReactHost()
    private val requested = mutableListOf<String>()

    /** Answers each request with "content of <name>", or fails the one named "broken". */
    private fun module() = AdobeTargetModule(host.context, object : RequestLoader {
        override fun load(request: TargetLocationRequest, callback: (String?) -> Unit) {
            requested += request.name
            // Throwing here instead of calling back is the failure the module must turn into a
            // rejection of the whole batch.
            if (request.name == "broken") throw IllegalStateException("network down")
            // A request named "none" calls back with null, which the module resolves as an empty
            // string.
            callback(if (request.name == "none") null else "content of ${request.name}")
        }
    }, Schedulers.trampoline(), ReactArguments { JavaOnlyArray() })

    private fun settle(promise: TestPromise): TestPromise {
        val deadline = System.currentTimeMillis() + 10_000
        // Waits at most ten seconds in 10 ms steps; a promise left unsettled has a null value, so
        // the caller's assertion fails.
        while (promise.settled == 0 && System.currentTimeMillis() < deadline) Thread.sleep(10)
        return promise
    }

    @Test
    fun `the package's module loads targets through the SDK`() {
        val module = ModulesPackage().createNativeModules(host.context).filterIsInstance<AdobeTargetModule>().single()
        // With no configuration the SDK calls back with no content, which resolves "".
        assertEquals("", settle(TestPromise().also { module.loadTarget("hero", JavaOnlyMap.of("k", "v"), it) }).value)
        val batch = settle(TestPromise().also { module.loadTargets(JavaOnlyArray.of("a", "b"), null, it) })
        assertEquals(JavaOnlyArray.of("", ""), batch.value)
    }

    @Test
    fun `a batch keeps target order, turns no content into "" and an empty list into an empty array`() {
        val batch = TestPromise().also { module().loadTargets(JavaOnlyArray.of("b", "none", "a"), null, it) }
        assertEquals(JavaOnlyArray.of("content of b", "", "content of a"), batch.value)
        val empty = TestPromise().also { module().loadTargets(JavaOnlyArray(), null, it) }
        assertEquals(JavaOnlyArray(), empty.value)
        assertEquals(listOf("b", "none", "a"), requested)
    }

    @Test
    fun `params of another length, or one failing request, reject the batch`() {
        val mismatch = TestPromise().also {
            module().loadTargets(JavaOnlyArray.of("a", "b"), JavaOnlyArray.of(JavaOnlyMap.of("k", "v")), it)
        }
        assertEquals("if params is passed in, it must be of same length as targets", mismatch.rejection)
        // The length check runs before any load, so a mismatch sends no request at all.
        assertEquals(emptyList<String>(), requested)

        val failed = TestPromise().also { module().loadTargets(JavaOnlyArray.of("a", "broken"), null, it) }
        // A failing request rejects without resolving, so no partial array reaches JS.
        assertNull(failed.value)
        assertEquals("ADBMobile: failed to load target", failed.rejection)
        val single = TestPromise().also { module().loadTarget("broken", null, it) }
        assertEquals("ADBMobile: failed to load target", single.rejection)
    }
}
