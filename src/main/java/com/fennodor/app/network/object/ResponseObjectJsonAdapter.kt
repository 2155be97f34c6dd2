/*
 * Reads and writes ResponseObject for any T by taking T's concrete type from the types array and
 * asking Moshi for that type's adapter. fromJson accepts the names in any order and skips unknown
 * ones. It fails only when status is null or absent; data and errors stay null when absent. toJson
 * writes status, data and errors in that fixed order.
 */
package com.fennodor.app.network.`object`

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class ResponseObjectJsonAdapter<T>(moshi: Moshi, types: Array<Type>) :
    JsonAdapter<ResponseObject<T>>() {
  /**
   * Moshi passes one entry per type parameter, and ResponseObject has only T. This block sits
   * before the property initializers, so it runs first. With an empty array, types[0] below would
   * otherwise throw a less helpful error.
   */
  init {
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  /**
   * Indices 0 to 2 map to the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "data", "errors")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "status")

  /**
   * The adapter of the type argument T, for example LoginDataObject.
   */
  private val nullableTNullableAnyAdapter: JsonAdapter<T?> = moshi.adapter(types[0], emptySet(),
      "data")

  /**
   * Types.newParameterizedType builds the List<Error> type at run time, because a class literal
   * alone cannot carry the element type; each list element then goes through Error's adapter.
   */
  private val nullableListOfErrorAdapter: JsonAdapter<List<Error>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Error::class.java), emptySet(),
      "errors")

  override fun fromJson(reader: JsonReader): ResponseObject<T> {
    var status: String? = null
    var data: T? = null
    var errors: List<Error>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "status", reader)
        // data and errors accept a JSON null.
        1 -> data = nullableTNullableAnyAdapter.fromJson(reader)
        2 -> errors = nullableListOfErrorAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ResponseObject(
        status = status ?: throw Util.missingProperty("status", "status", reader),
        data = data,
        errors = errors
    )
  }

  override fun toJson(writer: JsonWriter, value_: ResponseObject<T>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("data")
    nullableTNullableAnyAdapter.toJson(writer, value_.data)
    writer.name("errors")
    nullableListOfErrorAdapter.toJson(writer, value_.errors)
    writer.endObject()
  }

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(ResponseObject)")
    }
}
