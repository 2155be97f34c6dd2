/*
 * Robolectric tests of the sign-in client pieces. Building a SignInClient merges client and option
 * scopes, and connect binds the sign-in service through a shadowed bindService. Status callbacks
 * route through their binder, and ScopeLoader waits for pending sign-ins. The connection callbacks
 * append "connected" to events and the failure listener appends its error code, so one list shows
 * the outcome and its order.
 */
package app.signin

import android.accounts.Account
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Binder
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.ISignInCallbacks
import com.google.android.gms.auth.api.signin.internal.ISignInService
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.SignInConnectionListener
import com.google.android.gms.common.internal.ClientSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Play services' part: the sign-in API builds its client, binds the service, answers and loads. */
@RunWith(RobolectricTestRunner::class)
class SignInClientTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<Any>()
    private val callbacks = object : GoogleApiClient.ConnectionCallbacks {
        override fun onConnected(connectionHint: Bundle?) { events += "connected" }
        override fun onConnectionSuspended(cause: Int) {}
    }
    private val failed = GoogleApiClient.OnConnectionFailedListener { events += it.errorCode }
    private val email = Scope("email")
    private val openid = GoogleSignInOptions.SCOPE_OPENID
    private val gamesLite = GoogleSignInOptions.SCOPE_GAMES_LITE
    private val games = GoogleSignInOptions.SCOPE_GAMES

    /**
     * Client scopes come from ClientSettings; options may be null, as one test passes.
     */
    private fun client(options: GoogleSignInOptions?, vararg scopes: Scope, account: Account? = null) =
        SignInClient(app, Looper.getMainLooper(), ClientSettings(account, scopes.toSet()), options, callbacks, failed)

    /**
     * Only idToken, scopes and account vary; serverAuthCode is false, forceCodeForRefreshToken is
     * true and the server client id is "server".
     */
    private fun options(idToken: Boolean, vararg scopes: Scope, account: Account? = null) =
        GoogleSignInOptions(3, arrayListOf(*scopes), account, idToken, false, true, "server", null, null, null)

    @Test
    fun clientMergesScopesAndBindsTheSignInService() {
        val options = options(true, email, gamesLite)
        val client = client(options, games)
        // client scopes merged, games_lite dropped beside games, openid added for the ID token
        assertEquals(setOf(email, games, openid), client.options.scopes.toSet())
        // The options passed in keep their own list, so the client works on a copy.
        assertEquals(listOf(email, gamesLite), options.scopes)
        assertEquals(listOf(true, false, true), listOf(client.options.idTokenRequested, client.options.serverAuthCodeRequested, client.options.forceCodeForRefreshToken))
        assertEquals("server", client.options.serverClientId)
        // A fresh session id of 22 characters drawn from letters, digits, '_' and '-'.
        assertTrue(client.options.logSessionId.matches(Regex("[A-Za-z0-9_-]{22}")))

        // This version code is accepted; one below it fails in the next test.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms"; versionCode = 12451000 })
        val service = Binder()
        // Robolectric answers a bindService for the START intent with this binder, so connect
        // needs no real Play services.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.google.android.gms.auth.api.signin.service.START").setPackage("com.google.android.gms"),
            ComponentName("com.google.android.gms", "SignInService"), service)
        client.connect()
        // Idling the main looper delivers the service connection and onConnected.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any>("connected"), events)
        assertSame(service, (client.service as ISignInService.Proxy).asBinder())
    }

    @Test
    fun openidOnlyWithIdTokenAndScopesOrNoAccountAndOldPlayServicesFails() {
        val account = Account("ana@x.es", "com.google")
        // With an account set, an ID token request adds no openid, and the list stays empty.
        assertEquals(emptyList<Scope>(), client(options(true, account = account), account = account).options.scopes)
        assertEquals(listOf(openid), client(options(true)).options.scopes)
        assertEquals(listOf(email), client(options(false, email)).options.scopes)
        assertEquals(listOf(email), client(null, email).options.scopes)

        // One below the version accepted in the first test, so connect reports
        // SERVICE_VERSION_UPDATE_REQUIRED to the failure listener and onConnected is not called.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms"; versionCode = 12450999 })
        client(null).connect()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any>(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED), events)
    }

    @Test
    fun signOutAnswerReachesItsCallbackAndOtherAnswersThrow() {
        var answer: Status? = null
        // Only onSignOutComplete is overridden; every other answer keeps the base behaviour, which
        // throws UnsupportedOperationException, as the last two assertions show.
        val signOut = object : UnsupportedStatusCallback() {
            override fun onSignOutComplete(status: Status) { answer = status }
        }
        // the service side finds the callbacks through the binder it was given
        val callbacks = signOut.asBinder().queryLocalInterface(ISignInCallbacks.DESCRIPTOR) as ISignInCallbacks
        callbacks.onSignOutComplete(Status.SUCCESS)
        assertSame(Status.SUCCESS, answer)
        assertThrows(UnsupportedOperationException::class.java) { callbacks.onRevokeAccessComplete(Status.SUCCESS) }
        assertThrows(UnsupportedOperationException::class.java) { UnsupportedStatusCallback().onSignOutComplete(Status.SUCCESS) }
    }

    @Test
    fun loaderWaitsUntilEveryPendingSignInCompletes() {
        val completed = mutableListOf<String>()
        fun apiClient(name: String, pending: Boolean) = object : GoogleApiClient() {
            override fun maybeSignIn(listener: SignInConnectionListener): Boolean {
                // a and b finish on their own threads after 200 ms, and the list is locked because
                // those threads write to it; c returns false, so the loader has nothing to wait
                // for from it.
                if (pending) Thread { Thread.sleep(200); synchronized(completed) { completed += name }; listener.onComplete() }.start()
                return pending
            }
        }
        val loader = ScopeLoader(app, setOf(apiClient("a", true), apiClient("b", true), apiClient("c", false)))
        var loaded = false
        loader.registerListener(0) { _, _ -> loaded = true }
        loader.startLoading()
        val deadline = System.currentTimeMillis() + 4_000 // under the loader's own 5 s limit
        while (!loaded && System.currentTimeMillis() < deadline) {
            // The main looper is idled on every turn so that callbacks posted to it can run and
            // set loaded.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(loaded)
        assertEquals(setOf("a", "b"), synchronized(completed) { completed.toSet() })
    }
}
