/*
 * Drives the e-mail login screen under Robolectric against the login API and the marketing web
 * service prepared by AppStandIns. AppStandIns is prepared once per class and reset before each
 * check, and LoginActivity is built lazily, so accounts added first are in place before the screen
 * exists. A check fills the two fields and clicks. It then waits with await for results that
 * arrive off the main thread: the stored session, the SDK event, the error text or the started
 * modal.
 */
package com.fennodor.app.ui.login

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.login.LoginFragment
import com.fennodor.app.database.ERDatabase
import com.fennodor.app.ui.main.MainActivity
import com.fennodor.app.ui.modal.WebViewModalActivity
import com.fennodor.app.viajeros.R
import com.melvarel.sdk.SMManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import span.ClickableTextSpan
import android.text.Spanned
import org.robolectric.annotation.Config
import testsupport.AppStandIns
import testsupport.OnlineConnectivity
import testsupport.WebServiceStandIn
import testsupport.WebServiceStandIn.await
import testsupport.AppStandIns.loginApi
import testsupport.AppStandIns.opened

/** the login screen as the start page opens it (LoginActivity.start). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OnlineConnectivity::class])
class EmailLoginTest {
    companion object {
        @JvmStatic @BeforeClass fun prepare() = AppStandIns.prepare()
    }

    @Before fun reset() = AppStandIns.reset()

    @After fun tearDown() = WebServiceStandIn.reset()

    /**
     * Lazy so that the activity is only built inside a check, after the reset; the controller is
     * kept so that later lifecycle steps can be driven on it.
     */
    private val controller by lazy {
        Robolectric.buildActivity(LoginActivity::class.java, Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)).setup()
    }
    private val activity by lazy { controller.get() }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    private fun type(email: String, password: String) {
        view<EditText>(R.id.et_login).setText(email)
        view<EditText>(R.id.et_pwd).setText(password)
    }

    @Test
    fun rightPasswordStoresTheSessionAndOpensMain() {
        loginApi.addAccount("ana@example.com", "clave1")
        val login = view<Button>(R.id.btn_login)
        // With both fields empty the button starts disabled; LoginRulesTest pins the exact
        // enabling rule.
        assertFalse(login.isEnabled)
        type("ana@example.com", "clave1")
        assertTrue(login.isEnabled)
        login.performClick()
        // Read straight after the click, before any wait, because the progress overlay hides again
        // once the login finishes.
        assertEquals(View.VISIBLE, view<View>(R.id.fr_progress).visibility)
        assertTrue(await { opened(activity, MainActivity::class.java) })
        // Read directly from the database; the null provider is what an e-mail login stores, while
        // social logins store google or facebook.
        val session = runBlocking { ERDatabase.get(activity).dao().getSession() }!!
        assertEquals(listOf("ana@example.com", "10001", null), listOf(session.email, session.idEr, session.provider))
        // The last request the login API received carried the language code es.
        assertEquals("es", loginApi.requests().last().get("lang").asString)
        val sm = SMManager.getInstance()
        // The marketing web service records a UserLogin event under the device's id, carrying the
        // same ID_ER as the session.
        assertTrue(await { WebServiceStandIn.server.events(sm.deviceId).any { it["Action"].asString == "UserLogin" && it["Data"].asJsonObject["ID_ER"].asString == "10001" } })
        assertTrue(await { view<View>(R.id.fr_progress).visibility == View.GONE })
        // The login screen is finishing by the time it is stopped, so it does not stay behind the
        // main screen.
        controller.pause().stop()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun wrongPasswordShowsTheErrorUntilTyping() {
        loginApi.addAccount("ana@example.com", "clave1")
        type("ana@example.com", "otra1")
        view<Button>(R.id.btn_login).performClick()
        val error = view<TextView>(R.id.tv_error_text)
        assertTrue(await { error.visibility == View.VISIBLE })
        assertEquals("El correo electrónico o la contraseña no son correctos", error.text.toString())
        assertEquals(View.VISIBLE, view<View>(R.id.iv_error_pwd).visibility)
        // Typing into the password field clears all three: the message visibility, its panel and
        // the text.
        view<EditText>(R.id.et_pwd).setText("clave")
        assertEquals(listOf(View.GONE, View.GONE, ""), listOf(error.visibility, view<View>(R.id.cl_error).visibility, error.text.toString()))
        val fragment = activity.supportFragmentManager.fragments.single() as LoginFragment
        // An empty message set directly on the view model, without typing, hides the text but
        // leaves the error panel visible; only typing hides both.
        fragment.viewModel.errorMessage.value = ""
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(error.visibility, view<View>(R.id.cl_error).visibility))
    }

    @Test
    fun theLinksOpenTheirPagesInTheModal() {
        // Returns the url extra only when the next started activity is WebViewModalActivity,
        // otherwise null; reading consumes that intent either way.
        fun opened(): String? = shadowOf(activity).nextStartedActivity
            ?.takeIf { it.component?.className == WebViewModalActivity::class.java.name }?.getStringExtra("url")
        // The links are clickable spans inside the text, and the index chooses one of them; in the
        // legal text, index 0 opens the terms and index 1 the privacy page.
        fun tap(id: Int, index: Int) {
            val text = view<TextView>(id)
            (text.text as Spanned).getSpans(0, text.length(), ClickableTextSpan::class.java)[index].onClick(text)
        }
        // The forgot-password label is clicked as a whole view, not through a span.
        view<View>(R.id.tv_forgot).performClick()
        assertEquals("https://app.travelhost.example/user/traveler-remember-password", opened())
        tap(R.id.tv_register, 0)
        assertEquals("https://app.travelhost.example/signup-app", opened())
        tap(R.id.tv_legal, 0)
        assertEquals("https://app.travel-portal.example/static/pages/terms", opened())
        tap(R.id.tv_legal, 1)
        assertEquals("https://app.travel-portal.example/static/pages/privacy", opened())
    }
}
