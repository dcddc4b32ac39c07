/*
 * Runs the package end to end under Robolectric, with TestReactHost standing in for React Native.
 * The test builds the modules and view managers through ModulesPackage and calls the toast and
 * nonce modules once each. It prints what it gets instead of asserting, so it fails only if a call
 * throws or a single() finds no matching module or more than one.
 */
package com.callerix.dm.rn.android.modules

import com.callerix.dm.rn.android.modules.anvatovideo.PALNonceLoaderModule
import com.callerix.dm.rn.android.modules.toast.ToastModule
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The README's start example: the package as an app's ReactNativeHost would use it, with the test
 * host doing React Native's part.
 */
@RunWith(RobolectricTestRunner::class)
class StartExampleTest {
    @Test
    fun start() {
        val host = TestReactHost()
        val modules = ModulesPackage().createNativeModules(host.context)
        println("modules: " + modules.map { it.name })
        println("view managers: " + ModulesPackage().createViewManagers(host.context).map { it.name })

        modules.filterIsInstance<ToastModule>().single().show("Hello from the example", 0)
        println("toast shown: " + ShadowToast.getTextOfLatestToast())

        val nonce = TestPromise()
        val palConfig = JavaOnlyMap.of("isActive", true, "ppid", "viewer-42", "descriptionUrl", "https://example.com/video",
                "expectedVideoPlayerWidth", 1280.0, "expectedVideoPlayerHeight", 720.0)
        // The nonce is read right after this call, so requestNonce has to settle the promise
        // before it returns.
        modules.filterIsInstance<PALNonceLoaderModule>().single().requestNonce(palConfig, nonce)
        println("PAL nonce for $palConfig: ${nonce.value}")
    }
}
