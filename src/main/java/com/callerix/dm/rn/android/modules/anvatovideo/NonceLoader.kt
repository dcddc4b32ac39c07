package com.callerix.dm.rn.android.modules.anvatovideo

import android.content.Context
import com.callerix.dm.rn.android.modules.anvatovideo.model.PalConfigParams
import com.google.ads.interactivemedia.pal.NonceRequest
import timber.log.Timber
import com.google.ads.interactivemedia.pal.NonceLoader as PalNonceLoader

/**
 * Asks Google's PAL SDK for an ad nonce built from a palConfig map and hands it to the callback
 * once. A missing or inactive config, or a failed request, hands on "" instead.
 */
class NonceLoader(private val context: Context, private val callback: (String) -> Unit) {

    fun load(palConfig: Map<String, Any?>?) {
        val params = palConfig?.let { readParams(it) }
        if (params == null || !params.isActive) {
            callback("")
            return
        }
        val request = NonceRequest(
                params.ppid,
                params.descriptionUrl,
                params.expectedVideoPlayerWidth?.toInt() ?: 0,
                params.expectedVideoPlayerHeight?.toInt() ?: 0)
        PalNonceLoader(context).loadNonce(request, callback) { error ->
            Timber.e(error, "PAL nonce request failed")
            callback("")
        }
    }

    /**
     * Numbers come from JS as doubles. A value of the wrong type fails the whole config.
     */
    private fun readParams(map: Map<String, Any?>): PalConfigParams? =
            try {
                PalConfigParams(
                        isActive = map["isActive"] as Boolean? ?: false,
                        ppid = map["ppid"] as String?,
                        descriptionUrl = map["descriptionUrl"] as String?,
                        expectedVideoPlayerWidth = (map["expectedVideoPlayerWidth"] as Number?)?.toLong(),
                        expectedVideoPlayerHeight = (map["expectedVideoPlayerHeight"] as Number?)?.toLong())
            } catch (e: ClassCastException) {
                Timber.e(e, "bad palConfig")
                null
            }
}
