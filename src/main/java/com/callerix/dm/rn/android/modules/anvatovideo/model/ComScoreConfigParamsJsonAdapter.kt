/*
 * Converts ComScoreConfigParams to and from a JSON object with twenty fixed keys, using Moshi.
 * fromJson reads the object once and matches each name to its index in the options table. It
 * stores the value in a local and clears that field's bit in an int mask. It then calls the
 * class's synthetic defaults constructor through reflection, so keys that never appeared get the
 * class's own defaults rather than the null or false locals. toJson writes every key in the same
 * fixed order, and the reflective constructor is looked up once and cached in constructorRef.
 */
package com.callerix.dm.rn.android.modules.anvatovideo.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

public class ComScoreConfigParamsJsonAdapter(moshi: Moshi) :
    JsonAdapter<ComScoreConfigParams>() {
  /**
   * The index of each name is its case number in fromJson and its mask bit, so reordering or
   * inserting a name here shifts every branch and bit below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("appname", "brandname", "c2", "c3", "c4", "c6", "isActive", "ns_st_ce", "ns_st_ci", "ns_st_cl", "ns_st_ddt", "ns_st_en", "ns_st_ep", "ns_st_ge", "ns_st_ia", "ns_st_pr", "ns_st_pu", "ns_st_sn", "ns_st_st", "ns_st_tdt")

  /**
   * One string adapter serves all nineteen string fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "appname")

  /**
   * isActive is the only non-nullable field; fromJson turns a null result from this adapter into
   * an error.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "isActive")

  /**
   * Volatile so that a constructor stored by one thread is seen by others; concurrent first calls
   * may each do the lookup before one value is kept.
   */
  @Volatile
  private var constructorRef: Constructor<ComScoreConfigParams>? = null

  /**
   * 42 is the exact length of the text produced, GeneratedJsonAdapter(ComScoreConfigParams).
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ComScoreConfigParams").append(')') }

  public override fun fromJson(reader: JsonReader): ComScoreConfigParams {
    // Locals for absent keys stay null, or false for isActive. These placeholders are still passed
    // to the constructor, but their mask bits remain set, so the constructor uses its defaults
    // instead.
    var appname: String? = null
    var brandname: String? = null
    var c2: String? = null
    var c3: String? = null
    var c4: String? = null
    var c6: String? = null
    var isActive: Boolean = false
    var ns_st_ce: String? = null
    var ns_st_ci: String? = null
    var ns_st_cl: String? = null
    var ns_st_ddt: String? = null
    var ns_st_en: String? = null
    var ns_st_ep: String? = null
    var ns_st_ge: String? = null
    var ns_st_ia: String? = null
    var ns_st_pr: String? = null
    var ns_st_pu: String? = null
    var ns_st_sn: String? = null
    var ns_st_st: String? = null
    var ns_st_tdt: String? = null
    // All 32 bits start set, which means use the default. Bit n is cleared when the key at options
    // index n is read, and bits 20 to 31 are never touched.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and clearing a bit that is already cleared
      // changes nothing.
      when (reader.selectName(options)) {
        0 -> {
          appname = nullableStringAdapter.fromJson(reader)
          // Clearing bit 0 turns -1 into 0xfffffffe, so appname is passed exactly as read, even
          // when its JSON value was null, rather than defaulted.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          brandname = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          c2 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          c3 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          c4 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          c6 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // A missing isActive key falls back to the constructor default, but an explicit JSON
          // null throws a JsonDataException that names the field.
          isActive = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isActive", "isActive", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          ns_st_ce = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          ns_st_ci = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          ns_st_cl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          ns_st_ddt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          ns_st_en = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          ns_st_ep = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          ns_st_ge = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          ns_st_ia = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          ns_st_pr = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          ns_st_pu = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          ns_st_sn = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          ns_st_st = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          ns_st_tdt = nullableStringAdapter.fromJson(reader)
          // Bit 19 is the last field bit; when all twenty keys are present, mask0 ends as
          // 0xfff00000.
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: skipName consumes the unmatched key and skipValue consumes its
          // whole value, including nested objects or arrays, so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<ComScoreConfigParams> =
        this.constructorRef ?: ComScoreConfigParams::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
            String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            // Stored after the first lookup so that later calls skip getDeclaredConstructor.
            this.constructorRef = it
        }
    // The argument order must match the parameter types above: the twenty field values, then the
    // mask, then null for the DefaultConstructorMarker slot.
    return localConstructor.newInstance(
        appname,
        brandname,
        c2,
        c3,
        c4,
        c6,
        isActive,
        ns_st_ce,
        ns_st_ci,
        ns_st_cl,
        ns_st_ddt,
        ns_st_en,
        ns_st_ep,
        ns_st_ge,
        ns_st_ia,
        ns_st_pr,
        ns_st_pu,
        ns_st_sn,
        ns_st_st,
        ns_st_tdt,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value: ComScoreConfigParams?) {
    // Callers who need to write null must wrap this adapter with nullSafe(); this method rejects
    // null itself.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appname")
    // A null string field is written as a JSON null, which the writer drops together with its name
    // unless serializeNulls is enabled.
    nullableStringAdapter.toJson(writer, value.appname)
    writer.name("brandname")
    nullableStringAdapter.toJson(writer, value.brandname)
    writer.name("c2")
    nullableStringAdapter.toJson(writer, value.c2)
    writer.name("c3")
    nullableStringAdapter.toJson(writer, value.c3)
    writer.name("c4")
    nullableStringAdapter.toJson(writer, value.c4)
    writer.name("c6")
    nullableStringAdapter.toJson(writer, value.c6)
    writer.name("isActive")
    booleanAdapter.toJson(writer, value.isActive)
    writer.name("ns_st_ce")
    nullableStringAdapter.toJson(writer, value.ns_st_ce)
    writer.name("ns_st_ci")
    nullableStringAdapter.toJson(writer, value.ns_st_ci)
    writer.name("ns_st_cl")
    nullableStringAdapter.toJson(writer, value.ns_st_cl)
    writer.name("ns_st_ddt")
    nullableStringAdapter.toJson(writer, value.ns_st_ddt)
    writer.name("ns_st_en")
    nullableStringAdapter.toJson(writer, value.ns_st_en)
    writer.name("ns_st_ep")
    nullableStringAdapter.toJson(writer, value.ns_st_ep)
    writer.name("ns_st_ge")
    nullableStringAdapter.toJson(writer, value.ns_st_ge)
    writer.name("ns_st_ia")
    nullableStringAdapter.toJson(writer, value.ns_st_ia)
    writer.name("ns_st_pr")
    nullableStringAdapter.toJson(writer, value.ns_st_pr)
    writer.name("ns_st_pu")
    nullableStringAdapter.toJson(writer, value.ns_st_pu)
    writer.name("ns_st_sn")
    nullableStringAdapter.toJson(writer, value.ns_st_sn)
    writer.name("ns_st_st")
    nullableStringAdapter.toJson(writer, value.ns_st_st)
    writer.name("ns_st_tdt")
    nullableStringAdapter.toJson(writer, value.ns_st_tdt)
    writer.endObject()
  }
}
