/*
 * Converts LoginParams to and from a JSON object with the keys email, password and lang, using one
 * String adapter for all three. fromJson reads the names in any order and keeps each value in a
 * local variable. It builds LoginParams only after endObject, so a key given as null fails at
 * once, while an absent key fails only after the whole object has been read. toJson always writes
 * the three keys in the same order.
 */
package com.fennodor.app.network.`object`

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LoginParamsJsonAdapter(moshi: Moshi) : JsonAdapter<LoginParams>() {
  /**
   * Indices 0 to 2 must match the when branches in fromJson. Index 2, "lang", fills language.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("email", "password", "lang")

  /**
   * The name "email" only labels the adapter in Moshi's error messages; this same adapter serves
   * password and lang too.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  override fun fromJson(reader: JsonReader): LoginParams {
    // Null here means the key has not been seen yet. A repeated key overwrites the earlier value,
    // so {"email":"a","email":"b"} gives "b".
    var email: String? = null
    var password: String? = null
    var language: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
            reader)
        1 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
            "password", reader)
        2 -> language = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("language",
            "lang", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LoginParams(
        email = email ?: throw Util.missingProperty("email", "email", reader),
        password = password ?: throw Util.missingProperty("password", "password", reader),
        language = language ?: throw Util.missingProperty("language", "lang", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: LoginParams?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.name("lang")
    stringAdapter.toJson(writer, value_.language)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(LoginParams)")
    }
}
