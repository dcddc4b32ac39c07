/*
 * Reads and writes AnvatoConfigParams as a JSON object through Moshi. When reading, each key is
 * matched against a fixed name list, and its value is decoded by a nullable adapter for that
 * section, built once from the Moshi instance passed in. Unknown keys are skipped. Flags record
 * which keys were present, and the result is made by copying a default instance, so absent keys
 * keep the constructor defaults. When writing, all nine sections are emitted in the same fixed
 * order.
 */
package com.callerix.dm.rn.android.modules.anvatovideo.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * @see [com.squareup.moshi.JsonAdapter] generated from [AnvatoConfigParams]
 */
class AnvatoConfigParamsJsonAdapter(moshi: Moshi) : JsonAdapter<AnvatoConfigParams>() {
  /**
   * selectName returns a name's position in this list, from 0 for "access" to 8 for "conviva", so
   * the when branches in fromJson must follow the same order. Matching is case-sensitive:
   * "comscore" matches nothing here and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("access", "chromecast",
      "comScore", "comScoreVCE", "dfp", "heartbeat", "heartbeatNielsen", "nielsenDTVR",
      "conviva")

  /**
   * nullSafe turns JSON null into Kotlin null on read and writes null directly on write, so the
   * nested adapter never sees null; the eight adapters below work the same way.
   */
  private val nullableAccessConfigParamsAdapter:
      JsonAdapter<AccessConfigParams?> =
      moshi.adapter<AccessConfigParams?>(AccessConfigParams::class.java).nullSafe()

  private val nullableChromecastConfigParamsAdapter:
      JsonAdapter<ChromecastConfigParams?> =
      moshi.adapter<ChromecastConfigParams?>(ChromecastConfigParams::class.java).nullSafe()

  private val nullableComScoreConfigParamsAdapter:
      JsonAdapter<ComScoreConfigParams?> =
      moshi.adapter<ComScoreConfigParams?>(ComScoreConfigParams::class.java).nullSafe()

  private val nullableComScoreVceConfigParamsAdapter:
      JsonAdapter<ComScoreVceConfigParams?> =
      moshi.adapter<ComScoreVceConfigParams?>(ComScoreVceConfigParams::class.java).nullSafe()

  private val nullableDfpConfigParamsAdapter:
      JsonAdapter<DfpConfigParams?> =
      moshi.adapter<DfpConfigParams?>(DfpConfigParams::class.java).nullSafe()

  private val nullableHeartbeatConfigParamsAdapter:
      JsonAdapter<HeartbeatConfigParams?> =
      moshi.adapter<HeartbeatConfigParams?>(HeartbeatConfigParams::class.java).nullSafe()

  private val nullableHeartbeatNielsenConfigParamsAdapter:
      JsonAdapter<HeartbeatNielsenConfigParams?> =
      moshi.adapter<HeartbeatNielsenConfigParams?>(HeartbeatNielsenConfigParams::class.java).nullSafe()

  private val nullableNielsenTvrConfigParamsAdapter:
      JsonAdapter<NielsenTvrConfigParams?> =
      moshi.adapter<NielsenTvrConfigParams?>(NielsenTvrConfigParams::class.java).nullSafe()

  private val nullableConvivaConfigParamsAdapter:
      JsonAdapter<ConvivaConfigParams?> =
      moshi.adapter<ConvivaConfigParams?>(ConvivaConfigParams::class.java).nullSafe()

  override fun toString(): String = "GeneratedJsonAdapter(AnvatoConfigParams)"

  /**
   * The reader must be positioned at an object; beginObject throws for any other token.
   */
  override fun fromJson(reader: JsonReader): AnvatoConfigParams {
    var access: AccessConfigParams? = null
    var chromecast: ChromecastConfigParams? = null
    var comScore: ComScoreConfigParams? = null
    var comScoreVCE: ComScoreVceConfigParams? = null
    var dfp: DfpConfigParams? = null
    var heartbeat: HeartbeatConfigParams? = null
    var heartbeatNielsen: HeartbeatNielsenConfigParams? = null
    var nielsenDTVR: NielsenTvrConfigParams? = null
    var conviva: ConvivaConfigParams? = null
    // The flags separate an absent key from one given as an explicit null. For example, "dfp":
    // null sets dfp to null and dfpSet to true.
    var accessSet = false
    var chromecastSet = false
    var comScoreSet = false
    var comScoreVCESet = false
    var dfpSet = false
    var heartbeatSet = false
    var heartbeatNielsenSet = false
    var nielsenDTVRSet = false
    var convivaSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      // A duplicated key goes through its branch again, so its last value wins.
      when (reader.selectName(options)) {
        0 -> {
          access = nullableAccessConfigParamsAdapter.fromJson(reader)
          accessSet = true
        }
        1 -> {
          chromecast = nullableChromecastConfigParamsAdapter.fromJson(reader)
          chromecastSet = true
        }
        2 -> {
          comScore = nullableComScoreConfigParamsAdapter.fromJson(reader)
          comScoreSet = true
        }
        3 -> {
          comScoreVCE = nullableComScoreVceConfigParamsAdapter.fromJson(reader)
          comScoreVCESet = true
        }
        4 -> {
          dfp = nullableDfpConfigParamsAdapter.fromJson(reader)
          dfpSet = true
        }
        5 -> {
          heartbeat = nullableHeartbeatConfigParamsAdapter.fromJson(reader)
          heartbeatSet = true
        }
        6 -> {
          heartbeatNielsen = nullableHeartbeatNielsenConfigParamsAdapter.fromJson(reader)
          heartbeatNielsenSet = true
        }
        7 -> {
          nielsenDTVR = nullableNielsenTvrConfigParamsAdapter.fromJson(reader)
          nielsenDTVRSet = true
        }
        8 -> {
          conviva = nullableConvivaConfigParamsAdapter.fromJson(reader)
          convivaSet = true
        }
        // Unknown name, skip it.
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consuming the closing brace leaves the reader just after this object, so an enclosing parse
    // can continue.
    reader.endObject()
    // Missing keys take their values from this default instance. For example, {"conviva": {...}}
    // yields the decoded conviva, and the other eight fields come from result as null.
    val result = AnvatoConfigParams()
    return result.copy(
        access = if (accessSet) access else result.access,
        chromecast = if (chromecastSet) chromecast else result.chromecast,
        comScore = if (comScoreSet) comScore else result.comScore,
        comScoreVCE = if (comScoreVCESet) comScoreVCE else result.comScoreVCE,
        dfp = if (dfpSet) dfp else result.dfp,
        heartbeat = if (heartbeatSet) heartbeat else result.heartbeat,
        heartbeatNielsen = if (heartbeatNielsenSet) heartbeatNielsen else result.heartbeatNielsen,
        nielsenDTVR = if (nielsenDTVRSet) nielsenDTVR else result.nielsenDTVR,
        conviva = if (convivaSet) conviva else result.conviva
    )
  }

  /**
   * This adapter rejects a null value itself; to write a nullable AnvatoConfigParams, use it
   * wrapped in nullSafe.
   */
  override fun toJson(writer: JsonWriter, value: AnvatoConfigParams?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each section is written through its nullable adapter, so a null field is written as a null
    // value.
    writer.beginObject()
    writer.name("access")
    nullableAccessConfigParamsAdapter.toJson(writer, value.access)
    writer.name("chromecast")
    nullableChromecastConfigParamsAdapter.toJson(writer, value.chromecast)
    writer.name("comScore")
    nullableComScoreConfigParamsAdapter.toJson(writer, value.comScore)
    writer.name("comScoreVCE")
    nullableComScoreVceConfigParamsAdapter.toJson(writer, value.comScoreVCE)
    writer.name("dfp")
    nullableDfpConfigParamsAdapter.toJson(writer, value.dfp)
    writer.name("heartbeat")
    nullableHeartbeatConfigParamsAdapter.toJson(writer, value.heartbeat)
    writer.name("heartbeatNielsen")
    nullableHeartbeatNielsenConfigParamsAdapter.toJson(writer, value.heartbeatNielsen)
    writer.name("nielsenDTVR")
    nullableNielsenTvrConfigParamsAdapter.toJson(writer, value.nielsenDTVR)
    writer.name("conviva")
    nullableConvivaConfigParamsAdapter.toJson(writer, value.conviva)
    writer.endObject()
  }
}
