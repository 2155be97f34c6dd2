/*
 * Converts LoginGoogleParams to and from a JSON object with the keys sub, email, first_name,
 * last_name, name and locale. fromJson reads values in any order into nullable locals and skips
 * unknown keys. It constructs the result only after the object closes, so an absent key fails
 * there, while an explicit null fails at the moment it is read. toJson writes all six keys in
 * declaration order.
 */
package com.fennodor.app.network.`object`

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LoginGoogleParamsJsonAdapter(moshi: Moshi) : JsonAdapter<LoginGoogleParams>() {
  /**
   * The index selectName returns is the position in this list, and the when branches in fromJson
   * rely on it: 0 is sub, 3 is last_name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sub", "email", "first_name",
      "last_name", "name", "locale")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sub")

  override fun fromJson(reader: JsonReader): LoginGoogleParams {
    var sub: String? = null
    var email: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var name: String? = null
    var locale: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, and a JSON null throws here, naming sub as
        // both property and key.
        0 -> sub = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sub", "sub", reader)
        1 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
            reader)
        2 -> firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName",
            "first_name", reader)
        3 -> lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName",
            "last_name", reader)
        4 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        5 -> locale = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("locale",
            "locale", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any local still null at this point means its key never appeared; for example an object
    // without email throws for email even if the other five are present.
    return LoginGoogleParams(
        sub = sub ?: throw Util.missingProperty("sub", "sub", reader),
        email = email ?: throw Util.missingProperty("email", "email", reader),
        firstName = firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
        lastName = lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        locale = locale ?: throw Util.missingProperty("locale", "locale", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: LoginGoogleParams?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sub")
    stringAdapter.toJson(writer, value_.sub)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("first_name")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("last_name")
    stringAdapter.toJson(writer, value_.lastName)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("locale")
    stringAdapter.toJson(writer, value_.locale)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(LoginGoogleParams)")
    }
}
