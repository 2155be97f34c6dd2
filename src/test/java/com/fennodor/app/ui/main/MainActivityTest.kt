/*
 * Exercises MainActivity as the login screen opens it. The checks cover the session site loaded
 * into a WebView with its cookies, app links, the JavaScript bridge's login and log out calls,
 * ProgressWebViewClient's URL rules, and notification taps passed to the marketing SDK. The
 * session database is deleted before and after each check, and the SDK state is reset afterwards.
 * signInAndOpenMain stores a session, takes the intent the login screen starts and builds
 * MainActivity from it. Results that arrive on the main looper or from background work are awaited
 * with poll.
 */
package com.fennodor.app.ui.main

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.ProgressBar
import app.entity.LoginUserEntity
import app.login.LoginFragment
import app.webview.ProgressWebViewClient
import app.webview.WebViewFragment
import com.fennodor.app.database.ERDatabase
import com.fennodor.app.ui.login.LoginActivity
import com.fennodor.app.viajeros.R
import com.google.firebase.messaging.RemoteMessage
import com.melvarel.sdk.SMDialogFragment
import com.melvarel.sdk.SMFirebaseMessagingService
import com.melvarel.sdk.SMManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import testsupport.OnlineConnectivity
import testsupport.WebServiceStandIn

/** The main screen as the login screen opens it once a session is stored. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OnlineConnectivity::class])
class MainActivityTest {
    companion object {
        @JvmStatic @BeforeClass
        fun startWebService() = WebServiceStandIn.prepare()
    }

    private val app = RuntimeEnvironment.getApplication()
    private val dao get() = ERDatabase.get(app).dao()
    /**
     * The target stored with each session; the site loads it first and receives the session's
     * cookies for it.
     */
    private val home = "https://app.viajeros.example.com/inicio"

    /** Before too: a test class run earlier may leave its session database open. */
    @Before @After
    fun dropDatabase() {
        // Closing and clearing the shared instance first makes the next ERDatabase.get open a new
        // file, instead of keeping a handle to the deleted one.
        ERDatabase.INSTANCE?.close()
        ERDatabase.INSTANCE = null
        // The name must match the file ERDatabase opens, or earlier sessions survive.
        app.deleteDatabase("fennodor_viajeros.db")
    }

    @After
    fun resetSdk() = WebServiceStandIn.reset()

    /**
     * Each round runs pending main-looper tasks and returns the first non-null value; only null
     * keeps it waiting, so a condition must turn false into null, as the takeIf calls do.
     */
    private fun <T> poll(value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            // A short pause lets background work post its results before the next round.
            Thread.sleep(5)
        }
        // Ten seconds without a value fails the caller.
        throw AssertionError("timed out")
    }

    /** Stores a session as a login does; the login screen sees it and opens the main screen. */
    private fun signInAndOpenMain(appLink: String? = null): ActivityController<MainActivity> {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // once the screen has read that there is none (stored while it reads, it may be seen twice)
        val screen = login.supportFragmentManager.fragments.single() as LoginFragment
        // A state that is not yet initialized gives null, so polling continues until the view
        // model has read the database.
        poll { screen.viewModel.sessionState.isInitialized.takeIf { it } }
        // ERCK-1 and SF-1 come back as the erck and sfRemember cookies, and home is the first page
        // the site loads.
        runBlocking { dao.saveSession(LoginUserEntity(1, "ana@correo.es", "ERCK-1", "SF-1", home, null, "ER-1")) }
        // The intent the login screen started is reused, so the main activity is built with the
        // extras the login screen put on it.
        val intent = poll { shadowOf(login).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        // The app link is added to that intent, as if the login screen had passed one along.
        appLink?.let { intent.putExtra(MainActivity.EXTRA_APP_LINK_URL, it) }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    private fun webView(activity: MainActivity) = activity.findViewById<WebView>(R.id.web_view)!!

    private fun bridge(activity: MainActivity) =
        shadowOf(webView(activity)).getJavascriptInterface(WebViewFragment.BRIDGE_NAME) as WebViewFragment.WebAppBridge

    private fun nextStarted() = shadowOf(app).nextStartedActivity

    @Test
    fun sessionSiteLoadsWithItsCookies() {
        val main = signInAndOpenMain().get()
        assertEquals(home, poll { shadowOf(webView(main)).lastLoadedUrl })
        // Both session values are set as cookies for the home URL, in the order CookieManager
        // returns them.
        assertEquals("erck=ERCK-1; sfRemember=SF-1", CookieManager.getInstance().getCookie(home))
        assertTrue(shadowOf(webView(main)).webViewClient is ProgressWebViewClient)
    }

    @Test
    fun appLinkLoadsOnceAndANewLinkReplacesIt() {
        val controller = signInAndOpenMain("https://app.viajeros.example.com/reserva/7")
        val main = controller.get()
        assertEquals("https://app.viajeros.example.com/reserva/7", poll { shadowOf(webView(main)).lastLoadedUrl })
        // the user moves on inside the site, leaves the app and comes back: the page stays
        webView(main).loadUrl("https://app.viajeros.example.com/perfil")
        // After a full stop and restart the link is not loaded again, so the page loaded later in
        // the site stays.
        controller.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://app.viajeros.example.com/perfil", shadowOf(webView(main)).lastLoadedUrl)
        // A new intent with another link loads that link once the activity resumes.
        controller.newIntent(Intent().putExtra(MainActivity.EXTRA_APP_LINK_URL, "https://app.viajeros.example.com/oferta"))
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://app.viajeros.example.com/oferta", shadowOf(webView(main)).lastLoadedUrl)
        // The site asks for the login screen: it opens once, however often the screen resumed,
        // and stays until the traveller logs in there.
        bridge(main).goToLogin()
        val intent = poll { nextStarted() }
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        // Only one login intent was started; nothing else is queued.
        assertNull(nextStarted())
        controller.pause().stop()
        // The main screen finished itself on opening login, which is visible once it is stopped.
        assertTrue(main.isFinishing)
        // The login screen is built from the very intent the main screen started.
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        val screen = login.supportFragmentManager.fragments.single() as LoginFragment
        poll { screen.viewModel.sessionState.isInitialized.takeIf { it } }
        shadowOf(Looper.getMainLooper()).idle()
        // A login screen opened this way starts nothing on its own; only the next saved session
        // opens the main screen.
        assertNull(shadowOf(login).nextStartedActivity)
        runBlocking { dao.saveSession(LoginUserEntity(1, "eva@correo.es", "ERCK-2", "SF-2", home, null, "ER-2")) }
        assertEquals(MainActivity::class.java.name, poll { shadowOf(login).nextStartedActivity }.component?.className)
    }

    @Test
    fun logOutFromTheSiteClearsTheSessionAndOpensLogin() {
        val controller = signInAndOpenMain()
        val main = controller.get()
        poll { shadowOf(webView(main)).lastLoadedUrl }
        // The bridge's log out both clears the stored session and starts the login screen.
        bridge(main).logOut()
        val intent = poll { nextStarted() }
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        assertNull(runBlocking { dao.getSession() })
        // The main screen is not finishing right after the call, but it is once paused and
        // stopped.
        assertFalse(main.isFinishing)
        controller.pause().stop()
        assertTrue(main.isFinishing)
    }

    @Test
    fun urlRulesOfTheSiteWebView() {
        val main = signInAndOpenMain().get()
        val web = webView(main)
        poll { shadowOf(web).lastLoadedUrl }
        val client = shadowOf(web).webViewClient as ProgressWebViewClient
        val progress = main.findViewById<ProgressBar>(R.id.progress_bar)!!
        // A page start followed by its finish leaves the progress bar hidden.
        client.onPageStarted(web, home, null)
        client.onPageFinished(web, home)
        assertEquals(View.GONE, progress.visibility)
        // A progress report of 30 from the chrome client shows the bar again, and the next page
        // finish hides it.
        shadowOf(web).webChromeClient!!.onProgressChanged(web, 30)
        assertEquals(View.VISIBLE, progress.visibility)
        client.onPageFinished(web, home)
        assertEquals(View.GONE, progress.visibility)
        // the first page's host and its .pt twin stay inside
        assertFalse(client.shouldOverrideUrlLoading(web, "https://app.viajeros.example.pt/ayuda"))
        assertFalse(client.shouldOverrideUrlLoading(web, "https://app.viajeros.example.com/perfil"))
        assertNull(nextStarted())
        // www. on a known host is loaded on app.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.viajeros.example.pt/viajes"))
        // Returning true means the client handled the URL itself, here by loading the same path on
        // the app. host, and no activity is started.
        assertEquals("https://app.viajeros.example.pt/viajes", shadowOf(web).lastLoadedUrl)
        assertNull(nextStarted())
        // prefixed links and unknown hosts are opened outside
        for (url in listOf("tel:+34900000000", "mailto:ayuda@viajeros.example.com", "https://otro.example.org/")) {
            // Each outside URL goes to the system as an ACTION_VIEW intent with the URL as its
            // data, while the WebView keeps its page, as the check after the loop shows.
            assertTrue(client.shouldOverrideUrlLoading(web, url))
            val intent = nextStarted()
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(url, intent.dataString)
        }
        assertEquals("https://app.viajeros.example.pt/viajes", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun withoutListenerOutsideUrlsAreBlockedAndTheFirstPageFixesTheHosts() {
        // A plain WebView and a client with no listeners, built outside any activity.
        val web = WebView(app)
        val client = ProgressWebViewClient(null, null)
        // Before any page has started, even the site's home URL is blocked.
        assertTrue(client.shouldOverrideUrlLoading(web, home))
        client.onPageStarted(web, "https://app.viajeros.example.pt/", null)
        // Only the first started page fixes the hosts: the .pt page also admits its .com twin, and
        // the later unrelated host adds nothing.
        client.onPageStarted(web, "https://otro.example.org/", null)
        assertFalse(client.shouldOverrideUrlLoading(web, home))
        assertTrue(client.shouldOverrideUrlLoading(web, "https://otro.example.org/"))
        // Non-http schemes are blocked as well.
        assertTrue(client.shouldOverrideUrlLoading(web, "geo:38.7,-9.1"))
        client.onPageFinished(web, home)
        assertNull(nextStarted())
        // Without a listener, blocked URLs start nothing and are never loaded.
        assertNull(shadowOf(web).lastLoadedUrl)
    }

    /** A push as Firebase delivers it; the SDK posts its notification, whose tap intent is returned. */
    private fun pushAndTap(id: String, pushType: String?): Intent {
        val data = Bundle()
        // aps holds the title and body; the sm id becomes the notification's tag, with id 0, as
        // the lookup below shows.
        data.putString("aps", """{"alert":{"title":"Oferta","body":"Vuelos a Lisboa"}}""")
        data.putString("sm", """{"id":"$id","type":0}""")
        // Left out for a push that also opens the SDK's message, and set to 0 for a
        // notification-only push, as the calls below use it.
        pushType?.let { data.putString("pushType", it) }
        Robolectric.setupService(SMFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(data))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Sending the notification's content intent is the tap.
        poll { notifications.getNotification(id, 0) }.contentIntent.send()
        // The tap starts MainActivity, and the intent is returned so the caller can build the
        // activity with it or pass it on.
        return poll { nextStarted() }.also { assertEquals(MainActivity::class.java.name, it.component?.className) }
    }

    /**
     * Events are matched on their whole JSON text containing PushOpened, and their PushID values
     * are returned.
     */
    private fun opened(device: String) = WebServiceStandIn.server.events(device)
        .filter { it.toString().contains("PushOpened") }.map { it.get("PushID").asString }

    @Test
    fun notificationTapsOpenMainWhichHandsThemToTheSdk() {
        // The opened events are filed under the device id, which the SDK gets in the background.
        val device = poll { SMManager.getInstance().deviceId.takeIf { it.isNotEmpty() } }
        // the user allows notifications and Firebase hands the device its token
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The token is handed over only after the permission is granted.
        Robolectric.setupService(SMFirebaseMessagingService::class.java).onNewToken("fcm-1")
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // in the background: the tap opens the main activity, the SDK shows the message
        val controller = Robolectric.buildActivity(MainActivity::class.java, pushAndTap("m-1", null)).setup()
        // The SDK's message is shown as a dialog fragment tagged dialog on the main activity.
        assertTrue(controller.get().supportFragmentManager.findFragmentByTag("dialog") is SMDialogFragment)
        // Handling the tap removes the notification.
        assertNull(notifications.getNotification("m-1", 0))
        // while it is shown: a notification-only push; its tap comes as a new intent
        controller.newIntent(pushAndTap("m-2", "0"))
        // The second tap, delivered as a new intent, also removes its notification.
        assertNull(notifications.getNotification("m-2", 0))
        // The poll waits for exactly two opened events, so a second report that arrives late is
        // still counted.
        assertTrue(poll { opened(device).takeIf { it.size == 2 } }.containsAll(listOf("m-1", "m-2")))
    }
}
