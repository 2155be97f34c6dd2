/*
 * Converts LoginDataObject to and from a JSON object whose keys are erck, sfRemember, targetUrl,
 * ID_ER and registerUrl. One String adapter serves all five fields. Because none is required,
 * fromJson never checks for null or missing keys and unknown keys are skipped.
 */
package com.fennodor.app.network.`object`

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LoginDataObjectJsonAdapter(moshi: Moshi) : JsonAdapter<LoginDataObject>() {
  /**
   * The index selectName returns is the position in this list, and the when branches in fromJson
   * depend on this exact order, so any reordering here must be matched there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("erck", "sfRemember", "targetUrl",
      "ID_ER", "registerUrl")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "erck")

  override fun fromJson(reader: JsonReader): LoginDataObject {
    var erck: String? = null
    var sfRemember: String? = null
    var targetUrl: String? = null
    var idER: String? = null
    var registerUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null is stored as null, and a repeated key keeps its last value.
        0 -> erck = stringAdapter.fromJson(reader)
        1 -> sfRemember = stringAdapter.fromJson(reader)
        2 -> targetUrl = stringAdapter.fromJson(reader)
        3 -> idER = stringAdapter.fromJson(reader)
        4 -> registerUrl = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LoginDataObject(
        erck = erck,
        sfRemember = sfRemember,
        targetUrl = targetUrl,
        idER = idER,
        registerUrl = registerUrl
    )
  }

  /**
   * Only the object itself must be non-null; each field is passed to stringAdapter as it is, nulls
   * included.
   */
  override fun toJson(writer: JsonWriter, value_: LoginDataObject?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("erck")
    stringAdapter.toJson(writer, value_.erck)
    writer.name("sfRemember")
    stringAdapter.toJson(writer, value_.sfRemember)
    writer.name("targetUrl")
    stringAdapter.toJson(writer, value_.targetUrl)
    writer.name("ID_ER")
    stringAdapter.toJson(writer, value_.idER)
    writer.name("registerUrl")
    stringAdapter.toJson(writer, value_.registerUrl)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(LoginDataObject)")
    }
}
