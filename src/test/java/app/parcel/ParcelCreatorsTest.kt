/*
 * Round-trip tests for parcelable classes: each value is written to a Parcel, read back through
 * its CREATOR, and compared field by field or as raw bytes. Byte equality between a value and its
 * copy shows that the reader and the writer agree on every field, including fields no getter
 * asserts.
 */
package app.parcel

import android.accounts.Account
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.signin.SignInResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.SignInAccount
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Play services' part: parcelables go through a Parcel and come back through their CREATOR. */
@RunWith(RobolectricTestRunner::class)
class ParcelCreatorsTest {
    /**
     * Marshalled bytes of one written value, the basis for the byte-for-byte comparisons.
     */
    private fun bytes(value: Parcelable): ByteArray = Parcel.obtain().run {
        writeParcelable(value, 0); marshall().also { recycle() }
    }

    @Suppress("DEPRECATION")
    private fun <T : Parcelable> roundTrip(value: T): T = Parcel.obtain().run {
        writeParcelable(value, 0)
        // Rewinds before reading, or readParcelable would start past the data just written.
        setDataPosition(0)
        readParcelable<T>(javaClass.classLoader)!!.also { recycle() }
    }

    private val account = GoogleSignInAccount(3, "id7", "tok", "ana@x.es", "Ana Gil", Uri.parse("https://p/a.png"), "code",
        3600L, "obf", listOf(Scope("email"), Scope("profile")), "Ana", "Gil")

    @Test
    fun signInParcelsReadBackEveryField() {
        // read back and written again, every field lands where it was
        val signIn = SignInAccount("ana@x.es", account, "id7")
        assertArrayEquals(bytes(signIn), bytes(roundTrip(signIn)))
        assertEquals("Ana Gil", roundTrip(account).displayName)
        // absent strings of a SignInAccount come back as ""
        assertArrayEquals(bytes(SignInAccount("", account, "")), bytes(roundTrip(SignInAccount(null, account, null))))

        val extras = Bundle().apply { putString("k", "v") }
        // The three booleans are idTokenRequested, serverAuthCodeRequested and
        // forceCodeForRefreshToken, in that order, as the assertion below reads them.
        val options = GoogleSignInOptions(3, arrayListOf(Scope("email")), Account("ana@x.es", "com.google"), true, false, true,
            "server", "dom", GoogleSignInOptions.extensionsByType(listOf(SignInResult(1, 7, extras))), "log")
        val back = roundTrip(options)
        assertArrayEquals(bytes(options), bytes(back))
        assertEquals(listOf(true, false, true), listOf(back.idTokenRequested, back.serverAuthCodeRequested, back.forceCodeForRefreshToken))
        assertEquals(7, back.extensions.single().resultCode)
        assertEquals("v", back.extensions.single().extras.getString("k"))
    }

    @Test
    fun featureParcelEqualityAndText() {
        val legacy = Feature(3, -1L, "x")
        val back = roundTrip(legacy)
        assertEquals(3L, back.versionNumber)
        assertEquals(legacy, back)
        assertEquals(legacy.hashCode(), back.hashCode())
        // Versions compare by value: legacy has int 3 and long -1, this one has int -1 and long 3,
        // and both count as version 3, while a long of 4 below does not.
        assertEquals(Feature(-1, 3L, "x"), legacy)
        assertNotEquals(Feature(3, 4L, "x"), legacy)
        assertNotEquals(Feature(3, -1L, "y"), legacy)
        // Same rule with version 1 and a null name; the two nulls compare equal.
        assertEquals(Feature(1, -1L, null), Feature(-1, 1L, null))
        assertEquals("Feature{name=x, version=3}", legacy.toString())
        // A Feature built with no arguments reads back as CLIENT_TELEMETRY version 1.
        assertEquals("Feature{name=CLIENT_TELEMETRY, version=1}", roundTrip(Feature()).toString())

        // an unknown field is skipped; absent ones keep null, 0 and -1
        val parcel = Parcel.obtain()
        // Field 9 is the only field in the object, so createFromParcel must skip it and keep every
        // default.
        val header = SafeParcelWriter.beginObjectHeader(parcel, 20293)
        SafeParcelWriter.writeString(parcel, 9, "extra")
        SafeParcelWriter.finishObjectHeader(parcel, header)
        parcel.setDataPosition(0)
        val bare = Feature.CREATOR.createFromParcel(parcel)
        assertNull(bare.name)
        assertEquals(0L, bare.version)
        parcel.recycle()
    }

    @Test
    fun certificateQueryAnswerAndVerdict() {
        val binder = Binder()
        // Within one process, the binder that is read back is the very object that was written,
        // not a proxy.
        val query = roundTrip(BinderHolder("com.fennodor.app.viajeros", binder, false, true))
        assertEquals("com.fennodor.app.viajeros", query.callingPackage)
        assertSame(binder, query.certificateBinder)
        assertEquals(listOf(false, true), listOf(query.allowTestKeys, query.ignoreTestKeysOverride))

        val answer = roundTrip(Value(5, 6, "no", true))
        // The constructor order is status, first-party status, message, allowed; the assertion
        // lists them in a different order.
        assertEquals(listOf(true, "no", 5, 6), listOf(answer.allowed, answer.errorMessage, answer.status, answer.firstPartyStatus))

        assertTrue(TaskResult.SUCCESS.success)
        assertNull(TaskResult.SUCCESS.message)
        val failure = IllegalStateException("bad cert")
        // The exception is kept as the same instance, not copied.
        assertSame(failure, TaskResult(false, "bad cert", failure).exception)
    }
}
