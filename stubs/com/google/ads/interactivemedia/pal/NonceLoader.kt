// Stand-in for Google's PAL SDK, an ad service that no registry serves: only what the project's
// NonceLoader calls. It asks no server; its nonce is a digest of the request it is given.
// Compiled against, not shipped.
package com.google.ads.interactivemedia.pal

import android.content.Context
import java.security.MessageDigest

class NonceRequest(
    val ppid: String?,
    val descriptionUrl: String?,
    val videoPlayerWidth: Int,
    val videoPlayerHeight: Int
)

class NonceLoader(context: Context) {

    fun loadNonce(request: NonceRequest, onSuccess: (String) -> Unit, onFailure: (Exception) -> Unit) {
        try {
            val fields = "${request.ppid}|${request.descriptionUrl}|${request.videoPlayerWidth}|${request.videoPlayerHeight}"
            val digest = MessageDigest.getInstance("SHA-256").digest(fields.toByteArray())
            onSuccess(digest.joinToString("") { "%02x".format(it) })
        } catch (e: Exception) {
            onFailure(e)
        }
    }
}
