/*
 * Round-trips the login API's JSON objects through Moshi adapters and pins the exact error
 * messages and output strings. Each check asks a plain Moshi for one class's adapter. It then
 * reads JSON with extra, null or missing keys and writes an instance back, so a change to a
 * field's name, nullability, JSON name or order shows up as a different message or string.
 */
package com.fennodor.app.network.`object`

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** The generated adapters of the login API's objects, found by a Moshi built as ApiClient builds it. */
class JsonAdaptersTest {
    /**
     * No Kotlin reflection factory is added, so Moshi has to find generated adapters; it refuses
     * reflective adapters for Kotlin classes.
     */
    private val moshi = Moshi.Builder().build()

    @Test
    fun requiredFieldsFailOnNullOrAbsentAndUnknownKeysAreSkipped() {
        val adapter = moshi.adapter(Error::class.java)
        // Unknown keys are skipped rather than rejected, nested objects and arrays included.
        assertEquals(Error(3, "bad"), adapter.fromJson("""{"extra":{"a":[1]},"code":3,"message":"bad"}"""))
        val nullMessage = assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"code":1,"message":null}""") }
        // For a null value the path points at the key itself; for an absent key it is the object
        // root, as the next check shows.
        assertEquals("Non-null value 'message' was null at \$.message", nullMessage.message)
        val noMessage = assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"code":1}""") }
        assertEquals("Required value 'message' missing at \$", noMessage.message)
        // Output follows the declaration order, code before message.
        assertEquals("""{"code":3,"message":"bad"}""", adapter.toJson(Error(3, "bad")))
    }

    @Test
    fun loginDataFieldsAreAllNullableAndIdErComesFromItsJsonName() {
        val adapter = moshi.adapter(LoginDataObject::class.java)
        assertEquals(LoginDataObject(null, null, null, null, null), adapter.fromJson("{}"))
        // An explicit null and an absent key both give null, and the unknown key other is skipped.
        assertEquals(LoginDataObject(null, "r", null, null, null), adapter.fromJson("""{"erck":null,"sfRemember":"r","other":1}"""))
        // ID_ER is read as the fourth field and written back under the same name below.
        val data = adapter.fromJson("""{"erck":"e","sfRemember":"s","targetUrl":"https://t","ID_ER":"42","registerUrl":"https://r"}""")
        assertEquals(LoginDataObject("e", "s", "https://t", "42", "https://r"), data)
        assertEquals(
            """{"erck":"e","sfRemember":"s","targetUrl":"https://t","ID_ER":"42","registerUrl":"https://r"}""",
            adapter.toJson(data)
        )
    }

    @Test
    fun socialParamsUseTheirJsonNamesAndRequireEveryField() {
        val facebook = moshi.adapter(LoginFacebookParams::class.java)
        val fbJson = """{"id":"7","email":"a@b.es","first_name":"Ana","last_name":"Gil","name":"Ana Gil","locale":"es"}"""
        assertEquals(fbJson, facebook.toJson(LoginFacebookParams("7", "a@b.es", "Ana", "Gil", "Ana Gil", "es")))
        assertEquals(LoginFacebookParams("7", "a@b.es", "Ana", "Gil", "Ana Gil", "es"), facebook.fromJson(fbJson))
        val missing = assertThrows(JsonDataException::class.java) { facebook.fromJson("""{"id":"7","email":"a@b.es"}""") }
        // The message names the property and its JSON name when they differ; only the first
        // missing required field in declaration order is reported, although three more are absent.
        assertEquals("Required value 'firstName' (JSON name 'first_name') missing at \$", missing.message)

        val google = moshi.adapter(LoginGoogleParams::class.java)
        // The Google payload carries sub where the Facebook one carries id; the other five names
        // are the same.
        val gJson = """{"sub":"9","email":"a@b.es","first_name":"Ana","last_name":"Gil","name":"Ana Gil","locale":"es"}"""
        assertEquals(gJson, google.toJson(LoginGoogleParams("9", "a@b.es", "Ana", "Gil", "Ana Gil", "es")))
        // Only the quoted full name is replaced, so first_name and last_name stay intact and name
        // is the only null field.
        val nullName = assertThrows(JsonDataException::class.java) { google.fromJson(gJson.replace("\"Ana Gil\"", "null")) }
        assertEquals("Non-null value 'name' was null at \$.name", nullName.message)
    }
}
