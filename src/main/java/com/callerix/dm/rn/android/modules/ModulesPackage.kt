package com.callerix.dm.rn.android.modules

import com.callerix.dm.rn.android.modules.adobeomniture.AdobeOmnitureModule
import com.callerix.dm.rn.android.modules.adobetarget.AdobeTargetModule
import com.callerix.dm.rn.android.modules.anvatovideo.AnvatoVideoViewManager
import com.callerix.dm.rn.android.modules.anvatovideo.ChromecastButtonViewManager
import com.callerix.dm.rn.android.modules.anvatovideo.PALNonceLoaderModule
import com.callerix.dm.rn.android.modules.anvatovideo.VideoService
import com.callerix.dm.rn.android.modules.appdynamics.AppDynamicsModule
import com.callerix.dm.rn.android.modules.audio.AudioModule
import com.callerix.dm.rn.android.modules.overlay.OverlayPresenter
import com.callerix.dm.rn.android.modules.toast.ToastModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Every native module and view manager of the app, for its ReactNativeHost's package list.
 */
class ModulesPackage : ReactPackage {

    private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        val overlayPresenter = OverlayPresenter()
        return listOf(
                AdobeOmnitureModule(reactContext),
                AdobeTargetModule(reactContext),
                PALNonceLoaderModule(reactContext),
                VideoService(reactContext, overlayPresenter, overlayPresenter),
                AppDynamicsModule(reactContext),
                AudioModule(reactContext),
                ToastModule(reactContext),
        )
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
            listOf(AnvatoVideoViewManager(moshi), ChromecastButtonViewManager())
}
