package com.callerix.dm.rn.android.modules.anvatovideo

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.core.content.ContextCompat
import androidx.mediarouter.app.MediaRouteButton
import com.callerix.dm.rn.android.modules.anvatovideo.model.AnvatoVideoViewError
import com.facebook.react.uimanager.ThemedReactContext
import com.google.android.gms.cast.framework.CastButtonFactory

/**
 * The media route button for Cast devices. Casting needs Google Play services on the device.
 */
class ChromecastButtonView(private val reactContext: ThemedReactContext) : MediaRouteButton(reactContext) {

    init {
        CastButtonFactory.setUpMediaRouteButton(reactContext.applicationContext, this)
    }

    /**
     * Tints the button's icon with a colour such as "#RRGGBB" or "red". A colour that does not
     * parse is reported as MEDIA_ROUTE_BUTTON_SET_TINT_NATIVE_ERROR and the icon stays as it was.
     */
    fun setChromecastButtonTint(colorString: String) {
        try {
            val color = Color.parseColor(colorString)
            val icon = ContextCompat.getDrawable(context, androidx.mediarouter.R.drawable.mr_button_dark)!!.mutate()
            icon.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            setRemoteIndicatorDrawable(icon)
        } catch (e: IllegalArgumentException) {
            reactContext.reportError(AnvatoVideoViewError.MEDIA_ROUTE_BUTTON_SET_TINT_NATIVE_ERROR, e.message)
        }
    }
}
