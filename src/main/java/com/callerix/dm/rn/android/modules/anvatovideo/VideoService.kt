/*
 * Exposes video-player and picture-in-picture controls to JavaScript as the "VideoService" bridge
 * module. Each call that takes a reactTag queues a ViewBlock on the UI manager; when the queue
 * runs, ViewBlock resolves the tag to a native view, casts it to the expected type and runs the
 * action on it, or runs an onUnresolved callback if the tag is unknown. Presentation, docking and
 * fullscreen calls go straight to one shared PipReactModule instance without touching any view.
 * detach acts on the active AnvatoVideoView holder rather than on a tagged view.
 */
package com.callerix.dm.rn.android.modules.anvatovideo

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.UIManagerModule
import com.callerix.dm.rn.android.modules.overlay.PipCommandsDispatcher
import com.callerix.dm.rn.android.modules.overlay.PipCommandsResolver
import com.callerix.dm.rn.android.modules.overlay.PipReactModule

/**
 * The pipReactModule default is built from the dispatcher and resolver given here, so every hero,
 * present, dock and update call on this module goes through that same instance.
 */
@ReactModule(name = "VideoService")
class VideoService(
        private val reactContext: ReactApplicationContext,
        pipCommandsDispatcher: PipCommandsDispatcher,
        pipCommandsResolver: PipCommandsResolver,
        private val pipReactModule: PipReactModule = PipReactModule(reactContext, pipCommandsDispatcher, pipCommandsResolver)): ReactContextBaseJavaModule(reactContext) {

    /**
     * The block does not run during this call; it is queued through addUIBlock and runs when the
     * UI manager executes its pending blocks. T is fixed by the typed wrappers below, and
     * ViewBlock casts the resolved view to it. The default onUnresolved does nothing, so calls
     * that pass no callback silently skip an unknown tag; ViewBlock only logs it.
     */
    private fun <T> performViewBlockBase(reactTag: Int, block: (T) -> Unit, onUnresolved: () -> Unit = {}) {
        reactContext.getNativeModule(UIManagerModule::class.java).addUIBlock(ViewBlock(reactTag, block, onUnresolved))
    }

    /**
     * Callers that must report back, such as getVolume and getCaptionsLanguageList, pass
     * onUnresolved so their promise is still settled when the tag is unknown.
     */
    private fun performAnvatoViewBlock(reactTag: Int, block: (AnvatoVideoView) -> Unit, onUnresolved: () -> Unit = {}) {
        performViewBlockBase(reactTag, block, onUnresolved)
    }

    /**
     * No onUnresolved is passed, so an unknown tag leaves the button unchanged and is only logged.
     */
    private fun performChromecastViewBlock(reactTag: Int, block: (ChromecastButtonView) -> Unit) {
        performViewBlockBase(reactTag, block)
    }

    @ReactMethod
    fun load(reactTag: Int,
             videoInfo: String,
             videoType: String?,
             additionalVideoInfo: ReadableMap?,
             playbackVideoOptionsJson: String?,
             playbackCustomOptions: ReadableMap?,
             anvack: String,
             seckey: String,
             configurationParams: String,
             token: String?) {
        // All arguments are passed unchanged to the view's load, which runs only after the view
        // has been resolved.
        this.performAnvatoViewBlock(reactTag, { view ->
            view.load(videoInfo, videoType, additionalVideoInfo, playbackVideoOptionsJson, playbackCustomOptions, anvack, seckey, configurationParams, token)
        })
    }

    @ReactMethod
    fun mute(reactTag: Int) {
        this.performAnvatoViewBlock(reactTag, { view ->
            view.mute()
        })
    }

    @ReactMethod
    fun unmute(reactTag: Int) {
        this.performAnvatoViewBlock(reactTag, { view ->
            view.unmute()
        })
    }

    @ReactMethod
    fun getVolume(reactTag: Int, promise: Promise) {
        // If reactTag doesn't resolve, the block is skipped and this promise is rejected.
        this.performAnvatoViewBlock(reactTag, { view ->
            promise.resolve(view.volume)
        }, { promise.reject(null, "Can't resolve RN view by tag $reactTag") })
    }

    @ReactMethod
    fun detach() {
        // Needs no tag: if there is no active holder, or it has no video view, the safe calls make
        // this a no-op.
        AnvatoVideoView.getActiveHolder()?.getVideoView()?.detach()
    }

    @ReactMethod
    fun hijack(reactTag: Int) {
        this.performAnvatoViewBlock(reactTag, { view ->
            view.hijack()
        })
    }

    @ReactMethod
    fun setVolume(reactTag: Int, volume: Float) {
        this.performAnvatoViewBlock(reactTag, { view ->
            view.volume = volume
        })
    }

    @ReactMethod
    fun setCaptionsEnabled(reactTag: Int, isVisible: Boolean) {
        this.performAnvatoViewBlock(reactTag, { view ->
            view.setClosedCaptionVisibility(isVisible)
        })
    }

    @ReactMethod
    fun pause(reactTag: Int) {
        this.performAnvatoViewBlock(reactTag, { it.pause() })
    }

    @ReactMethod
    fun resume(reactTag: Int) {
        this.performAnvatoViewBlock(reactTag, { it.resume() })
    }

    @ReactMethod
    fun seek(reactTag: Int, value: Float) {
        this.performAnvatoViewBlock(reactTag, { it.seek(value) })
    }

    @ReactMethod
    fun getCaptionsLanguageList(reactTag: Int, promise: Promise) {
        // The promise settles exactly once, resolved with the list inside the block or rejected
        // when the tag can't be resolved, so the JavaScript caller never waits forever.
        this.performAnvatoViewBlock(reactTag, { promise.resolve(it.captionsLanguageList) },
                { promise.reject(null, "Can't resolve RN view by tag $reactTag") })
    }

    @ReactMethod
    fun setNielsenUserOptOutUrl(reactTag: Int, optOutUrl: String) {
        this.performAnvatoViewBlock(reactTag, { it.setNielsenUserOptOutUrl(optOutUrl) })
    }

    @ReactMethod
    fun stopSDK(reactTag: Int) {
        this.performAnvatoViewBlock(reactTag, { it.stopSDK() })
    }

    @ReactMethod
    fun launchHero(isPhone: Boolean, lockedOnFullscreen: Boolean) {
        // Presents the hero screen with the content screen as its supplementary screen, passes no
        // props to either, and forwards both flags.
        pipReactModule.presentWithProperties("Video.HeroScreen", "Video.ContentScreen", null, null, isPhone, lockedOnFullscreen)
    }

    @ReactMethod
    fun launchVerticalHero() {
        // Unlike launchHero, this passes no supplementary screen and adds a seventh positional
        // argument set to true.
        pipReactModule.presentWithProperties("Video.HeroScreen", null, null, null, false, false, true)
    }

    @ReactMethod
    fun launchDockedHero() {
        pipReactModule.presentWithProperties("Video.HeroScreen", "Video.ContentScreen", null, null, true, false, isDocked = true)
    }

    @ReactMethod
    fun launchAudioHero() {
        // The "audio" flag reaches the hero screen as its draggable props; no supplementary screen
        // is shown.
        val heroProps = WritableNativeMap()
        heroProps.putBoolean("audio", true)

        pipReactModule.presentWithProperties("Video.HeroScreen", null, heroProps, null, false)
    }

    @ReactMethod
    fun presentModule(draggableName: String, supplementaryName: String?, isPhone: Boolean) {
        pipReactModule.present(draggableName, supplementaryName, isPhone)
    }

    @ReactMethod
    fun presentModuleWithProperties(draggableName: String, supplementaryName: String?, draggableProps: ReadableMap? = null, supplementaryProps: ReadableMap? = null, isPhone: Boolean, lockedOnFullscreen: Boolean = false) {
        pipReactModule.presentWithProperties(draggableName, supplementaryName, draggableProps, supplementaryProps, isPhone, lockedOnFullscreen)
    }

    @ReactMethod
    fun closeModule(promise: Promise) {
        // The promise is handed to pipReactModule, which settles it.
        pipReactModule.close(promise)
    }

    @ReactMethod
    fun dock() {
        pipReactModule.dock()
    }

    @ReactMethod
    fun undock() {
        pipReactModule.undock()
    }

    @ReactMethod
    fun update(draggableProps: ReadableMap?, suppProps: ReadableMap?) {
        pipReactModule.update(draggableProps, suppProps)
    }

    @ReactMethod
    fun isPresented(promise: Promise) {
        // The presented state is reported through the promise by pipReactModule, not by this
        // module.
        pipReactModule.isPresented(promise)
    }

    @ReactMethod
    fun setFullscreen(isFullscreen: Boolean) {
        pipReactModule.setFullscreen(isFullscreen)
    }

    @ReactMethod
    fun setChromecastButtonTint(reactTag: Int, colorString: String) {
        // colorString is passed as-is to the button.
        performChromecastViewBlock(reactTag) { it.setChromecastButtonTint(colorString) }
    }

    // The name of the Module
    override fun getName(): String = "VideoService";
}
