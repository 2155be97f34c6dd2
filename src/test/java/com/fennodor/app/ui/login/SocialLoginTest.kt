/*
 * Runs Google and Facebook sign-in from LoginActivity, and the repository's provider log out,
 * against the sign-in activities set through their static fields. Each check sets what
 * SignInHubActivity or FacebookActivity will return and clicks the provider button through signIn.
 * It then awaits the main screen, an error text or the registration modal. Sessions are read
 * through a dao on the same database the screen writes to. logOut runs the repository on MainScope
 * and waits until that job completes before the provider state is checked.
 */
package com.fennodor.app.ui.login

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.repository.LoginRepository
import com.facebook.AccessTokenManager
import com.facebook.FacebookActivity
import signin.LoginController
import com.fennodor.app.database.ERDatabase
import com.fennodor.app.ui.main.MainActivity
import com.fennodor.app.ui.modal.WebViewModalActivity
import com.fennodor.app.viajeros.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import app.api.ApiClient
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.AppStandIns
import testsupport.OnlineConnectivity
import testsupport.WebServiceStandIn
import testsupport.WebServiceStandIn.await
import testsupport.AppStandIns.finishStartedForResult
import testsupport.AppStandIns.loginApi
import testsupport.AppStandIns.opened
import testsupport.AppStandIns.started

/** Google and Facebook sign-in from the login screen, and the provider sign-out, through their stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OnlineConnectivity::class])
class SocialLoginTest {
    companion object {
        @JvmStatic @BeforeClass fun prepare() = AppStandIns.prepare()
    }

    @Before fun reset() = AppStandIns.reset()

    @After fun tearDown() = WebServiceStandIn.reset()

    /**
     * Lazy, so that the accounts and provider results set at the start of a check exist before the
     * screen is built, and after the reset.
     */
    private val activity by lazy {
        Robolectric.buildActivity(LoginActivity::class.java, Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)).setup().get()
    }
    /**
     * Its first use builds the activity, since the activity is the database context.
     */
    private val dao by lazy { ERDatabase.get(activity).dao() }

    private fun signIn(button: Int) {
        activity.findViewById<View>(button).performClick()
        // The provider activity that the click started is finished with its result here, before
        // anything is checked.
        finishStartedForResult(activity)
    }

    /**
     * Null when the error text is hidden, so that an absent error can be checked with assertNull.
     */
    private fun errorShown(): String? =
        activity.findViewById<TextView>(R.id.tv_error_text).takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    /** The repository's log out, on the main thread as the main screen runs it. */
    private fun logOut(provider: String) {
        val job = MainScope().launch { LoginRepository(dao, ApiClient()).logout(provider) }
        // The job runs on the main dispatcher, so it only makes progress during the wait; if it
        // never completes, the assertion fails.
        assertTrue(await { job.isCompleted })
    }

    @Test
    fun googleSignInLogsInAndLogOutSignsOut() {
        loginApi.addAccount("ana@example.com", "clave1")
        loginApi.addSocialId("google", "g-1", "ana@example.com")
        // The account id g-1 is the social id linked to the registered address just above.
        SignInHubActivity.account = GoogleSignInAccount(3, "g-1", null, "ana@example.com", "Ana Pérez", null, null, 0, null, null, "Ana", "Pérez")
        signIn(R.id.btn_login_google)
        assertTrue(await { opened(activity, MainActivity::class.java) })
        assertEquals(listOf("google", "10001"), runBlocking { dao.getSession()!!.let { listOf(it.provider, it.idEr) } })
        // The first name sent to the login API is the account's given name.
        assertEquals("Ana", loginApi.requests().last().get("first_name").asString)
        // The Google sign-in is still present here, so the null check after logOut shows that log
        // out cleared it.
        assertNotNull(GoogleSignIn.getLastSignedInAccount(activity))
        logOut("google")
        assertNull(GoogleSignIn.getLastSignedInAccount(activity))
        assertNull(runBlocking { dao.getSession() })
    }

    @Test
    fun googleFailureShowsItsErrorAndAnUnknownAccountOpensRegistration() {
        // Any non-zero status fails the sign-in, and the error shown is the code, a colon, a space
        // and an empty message.
        SignInHubActivity.statusCode = 7
        signIn(R.id.btn_login_google)
        assertEquals("7: ", errorShown())
        SignInHubActivity.statusCode = 0
        // The id g-2 is linked to no account, so the answer is registration; the modal's url
        // carries the provider and the address with the @ percent-encoded.
        SignInHubActivity.account = GoogleSignInAccount(3, "g-2", null, "leo@example.com", "Leo", null, null, 0, null, null, "Leo", "Gil")
        signIn(R.id.btn_login_google)
        var modal: Intent? = null
        // also keeps the matching intent, so its url can be read after the wait.
        assertTrue(await { started(activity, WebViewModalActivity::class.java)?.also { modal = it } != null })
        assertEquals("https://app.travelhost.example/signup-app?provider=google&email=leo%40example.com", modal!!.getStringExtra("url"))
    }

    @Test
    fun facebookLoginLogsInAndLogOutSignsOut() {
        loginApi.addAccount("ana@example.com", "clave1")
        loginApi.addSocialId("facebook", "fb-1", "ana@example.com")
        // The profile FacebookActivity will return; the id fb-1 is linked to the registered
        // address.
        FacebookActivity.profile = JSONObject(mapOf("id" to "fb-1", "name" to "Ana Pérez", "first_name" to "Ana", "last_name" to "Pérez", "email" to "ana@example.com"))
        signIn(R.id.btn_login_facebook)
        assertTrue(await { opened(activity, MainActivity::class.java) })
        assertEquals("facebook", runBlocking { dao.getSession()!!.provider })
        assertNotNull(AccessTokenManager.getInstance().currentAccessToken)
        logOut("facebook")
        assertNull(AccessTokenManager.getInstance().currentAccessToken)
        // Log out also turns off express login in the controller's preferences; the default true
        // makes a missing key fail this check.
        assertTrue(!LoginController.getInstance().sharedPreferences.getBoolean("express_login_allowed", true))
        assertNull(runBlocking { dao.getSession() })
    }

    @Test
    fun facebookErrorIsShownAndACancelDoesNothing() {
        // A set error makes the Facebook sign-in fail with that message, which the screen shows as
        // is.
        FacebookActivity.error = "Sin conexión con Facebook"
        signIn(R.id.btn_login_facebook)
        assertEquals("Sin conexión con Facebook", errorShown())
        // Typing first clears the earlier error, so the later null check reflects only the second
        // attempt.
        activity.findViewById<TextView>(R.id.et_login).setText("a")
        // With no error set, the second attempt ends without a result.
        FacebookActivity.error = null
        signIn(R.id.btn_login_facebook)
        // Pending main-thread work runs first, so any error the attempt posts would already be
        // visible.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(errorShown())
        // Drains every started activity; all of them must be the Facebook activity, so neither the
        // main screen nor the modal opened.
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.all { it.component?.className == FacebookActivity::class.java.name })
    }
}
