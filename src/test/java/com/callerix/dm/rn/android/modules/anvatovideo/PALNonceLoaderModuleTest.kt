/*
 * Checks PALNonceLoaderModule.requestNonce through the package's module. nonce asserts that the
 * promise settles exactly once before the call returns and that it resolves a String. config adds
 * isActive true and a description URL to the entries it is given. The first test shows the nonce
 * is 64 characters long and changes with the ppid or when the player size is left out. The second
 * shows that inactive, null and malformed configs resolve an empty string instead of rejecting.
 */
package com.callerix.dm.rn.android.modules.anvatovideo

import com.callerix.dm.rn.android.modules.ModulesPackage
import com.callerix.dm.rn.android.modules.TestPromise
import com.callerix.dm.rn.android.modules.TestReactHost
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PALNonceLoaderModuleTest {
    private val module = ModulesPackage().createNativeModules(TestReactHost().context).filterIsInstance<PALNonceLoaderModule>().single()

    private fun nonce(config: JavaOnlyMap?) = TestPromise().also { module.requestNonce(config, it) }.let {
        assertEquals(1, it.settled)
        it.value as String
    }

    private fun config(vararg entries: Any?) = JavaOnlyMap.of("isActive", true, "descriptionUrl", "https://example.com/v", *entries)

    @Test
    fun `an active config resolves a nonce made from it`() {
        val first = nonce(config("ppid", "viewer-1", "expectedVideoPlayerWidth", 640.0, "expectedVideoPlayerHeight", 360.0))
        val second = nonce(config("ppid", "viewer-2", "expectedVideoPlayerWidth", 640.0, "expectedVideoPlayerHeight", 360.0))
        assertEquals(64, first.length)
        assertNotEquals(first, second)
        assertNotEquals(first, nonce(config("ppid", "viewer-1")))
    }

    @Test
    fun `an inactive, missing or malformed config resolves ""`() {
        assertEquals("", nonce(JavaOnlyMap.of("isActive", false, "ppid", "viewer-1")))
        assertEquals("", nonce(null))
        assertEquals("", nonce(config("ppid", 12.0)))
    }
}
