/*
 * Reports the current music or system stream volume to React Native as a fraction of that stream's
 * maximum, resolved through a Promise. The AudioManager is looked up from the current activity on
 * first use and then cached. If there is no activity, the promise is rejected and the lookup is
 * tried again on the next call.
 */
package com.callerix.dm.rn.android.modules.audio

import android.content.Context
import android.media.AudioManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class AudioModule(private val reactContext: ReactApplicationContext) :
	ReactContextBaseJavaModule(reactContext) {

	private var audioManager: AudioManager? = null

	override fun getName(): String = "Audio"

	@ReactMethod
	fun currentMusicVolume(promise: Promise) {
		currentVolume(promise, AudioManager.STREAM_MUSIC)
	}

	@ReactMethod
	fun currentSystemVolume(promise: Promise) {
		currentVolume(promise, AudioManager.STREAM_SYSTEM)
	}

	private fun currentVolume(promise: Promise, streamType: Int) {
		if (audioManager == null) {
			audioManager = reactContext.currentActivity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
		}
		audioManager?.let {
			// Converting to Float avoids integer division, so 7 of 15 gives about 0.467 rather
			// than 0.
			val currentVolume = it.getStreamVolume(streamType).toFloat()
			val maxVolume = it.getStreamMaxVolume(streamType)
			// A maximum of zero would make the division meaningless, so it is rejected instead.
			if (maxVolume != 0) {
				promise.resolve(currentVolume / maxVolume)
			} else {
				promise.reject(IllegalStateException("Get max volume error."))
			}
		} ?: promise.reject(IllegalStateException("AudioManager is null."))
	}
}
