/*
 * Exposes ChromecastButtonView to React Native as the "ChromecastButton" component; each JS
 * instance gets a new view built from the themed React context.
 */
package com.callerix.dm.rn.android.modules.anvatovideo

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class ChromecastButtonViewManager : SimpleViewManager<ChromecastButtonView>() {

    override fun getName(): String {
        return "ChromecastButton"
    }

    override fun createViewInstance(reactContext: ThemedReactContext): ChromecastButtonView {
        return ChromecastButtonView(reactContext)
    }

}
