/*
 * Drives the forgot-password flow under Robolectric. A LoginActivity is built, its forgot link is
 * clicked, and the WebViewModalActivity is then built from the intent that click started. The lazy
 * modal and webView properties build this chain once per test, on first use, after reset() has
 * run. One test checks the loaded address and that the back button finishes the activity. The
 * other calls the JavaScript bridge's login directly, as page script would, then reads the session
 * back from the database and checks the close animation.
 */
package com.fennodor.app.ui.modal

import android.content.Intent
import android.view.View
import android.webkit.WebView
import app.webview.WebViewFragment
import com.fennodor.app.database.ERDatabase
import com.fennodor.app.ui.login.LoginActivity
import com.fennodor.app.viajeros.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
import testsupport.AppStandIns.started

/** the modal web page, opened by the login screen's forgot-password link. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OnlineConnectivity::class])
class ModalPageTest {
    companion object {
        @JvmStatic @BeforeClass fun prepare() = AppStandIns.prepare()
    }

    @Before fun reset() = AppStandIns.reset()

    @After fun tearDown() = WebServiceStandIn.reset()

    /**
     * Lazy, so the activities are built inside the test after the per-test reset rather than at
     * construction. The modal is built from the intent that started(login, ...) returns after the
     * click, not from a hand-made one.
     */
    private val modal by lazy {
        val app = RuntimeEnvironment.getApplication()
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent(app, LoginActivity::class.java)).setup().get()
        login.findViewById<View>(R.id.tv_forgot).performClick()
        Robolectric.buildActivity(WebViewModalActivity::class.java, started(login, WebViewModalActivity::class.java)).setup().get()
    }
    private val webView by lazy { modal.findViewById<WebView>(R.id.web_view) }

    @Test
    fun showsTheLinkedPageAndItsBackButtonLeaves() {
        assertEquals("https://app.travelhost.example/user/traveler-remember-password", shadowOf(webView).lastLoadedUrl)
        modal.findViewById<View>(R.id.btn_back).performClick()
        assertTrue(modal.isFinishing)
    }

    @Test
    fun loginFromThePageScriptStoresTheSessionAndCloses() {
        // The bridge is looked up by the name WebViewFragment.BRIDGE_NAME on the shadowed WebView,
        // so this fails unless the page registered it under exactly that name.
        val bridge = shadowOf(webView).getJavascriptInterface(WebViewFragment.BRIDGE_NAME) as WebViewFragment.WebAppBridge
        bridge.login("https://app.travelhost.example/user/traveler-home", "e1", "s1", "42")
        // Login completes asynchronously, so await polls until the activity is finishing before
        // the database is read.
        assertTrue(await { modal.isFinishing })
        val session = runBlocking { ERDatabase.get(modal).dao().getSession() }!!
        // The three arguments after the URL land in erck, sfRemember and idEr, in that order.
        assertEquals(listOf("e1", "s1", "42"), listOf(session.erck, session.sfRemember, session.idEr))
        assertEquals(R.anim.activity_close_exit, shadowOf(modal).pendingTransitionExitAnimationResourceId)
    }
}
