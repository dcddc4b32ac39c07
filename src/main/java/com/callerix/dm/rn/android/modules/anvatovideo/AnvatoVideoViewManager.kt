/*
 * Registers AnvatoVideoView with React Native under the JS name "AnvatoVideoPlayer", passing the
 * shared Moshi instance into every view it creates.
 */
package com.callerix.dm.rn.android.modules.anvatovideo

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.squareup.moshi.Moshi

open class AnvatoVideoViewManager(private val moshi: Moshi) :
    SimpleViewManager<AnvatoVideoView>() {

    override fun getName() = "AnvatoVideoPlayer"

    public override fun createViewInstance(context: ThemedReactContext) =
        AnvatoVideoView(context, moshi)
}
