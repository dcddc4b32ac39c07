/*
 * Converts PlaybackVideoOptions to and from JSON objects through Moshi. fromJson reads the three
 * known keys in any order, skips any other key, and fills keys that never appear from the class
 * defaults. toJson always writes all three keys.
 */
package com.callerix.dm.rn.android.modules.anvatovideo.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PlaybackVideoOptionsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlaybackVideoOptions>() {
    /**
     * The key order here fixes the indexes that selectName returns: 0 for isMute, 1 for
     * startFromInSec and 2 for autoplay.
     */
    private val options =
        JsonReader.Options.of(
            "isMute",
            "startFromInSec",
            "autoplay"
        )
    /**
     * nonNull makes a JSON null fail inside the adapter with a JsonDataException instead of
     * yielding null.
     */
    private val booleanAdapter = moshi.adapter(Boolean::class.java).nonNull()
    private val longAdapter = moshi.adapter(Long::class.java).nonNull()

    override fun fromJson(reader: JsonReader): PlaybackVideoOptions {
        // Null here means the key never appeared, which later selects the default value.
        var isMute: Boolean? = null
        var startFromInSec: Long? = null
        var autoplay: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> isMute = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isMute' was null at " + reader.path)
                1 -> startFromInSec = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'startFromInSec' was null at " + reader.path)
                2 -> autoplay = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'autoplay' was null at " + reader.path)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be skipped so the reader stays aligned on
                    // the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: the input {"isMute":true} yields isMute true, startFromInSec 0 and autoplay
        // true.
        return PlaybackVideoOptions(
            isMute = isMute ?: PlaybackVideoOptions().isMute,
            startFromInSec = startFromInSec ?: PlaybackVideoOptions().startFromInSec,
            autoplay = autoplay ?: PlaybackVideoOptions().autoplay
        )
    }

    /**
     * Writes the keys in the fixed order isMute, startFromInSec, autoplay, even when the values
     * equal the defaults.
     */
    override fun toJson(writer: JsonWriter, value: PlaybackVideoOptions?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isMute")
        booleanAdapter.toJson(writer, value.isMute)
        writer.name("startFromInSec")
        longAdapter.toJson(writer, value.startFromInSec)
        writer.name("autoplay")
        booleanAdapter.toJson(writer, value.autoplay)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "PlaybackVideoOptions" + ")"
}
