/*
 * Checks that a cached in-app message is shown in the form its type selects: an alert dialog, a
 * web view screen for a URL, HTML or an image, or a map screen. `display` stores the message in
 * the SDK's cache, asks SMManager to show it by id on a resumed host activity, and drains the main
 * looper so the dialog or activity start has already happened. `screen` then takes the intent the
 * host started, checks which class it targets and builds that activity from it, so the test reads
 * the views the SDK filled. `screen` must follow a `display`, because it consumes the next started
 * activity.
 */
package com.melvarel.sdk

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.WebServiceStandIn

/** NotificationMessageDisplayer shows a cached in-app message by its type. */
@RunWith(RobolectricTestRunner::class)
class InAppMessageScreensTest {
    /**
     * The application context that cache writes need.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A process-wide singleton, so its message cache outlives each test and each test class.
     */
    private val sm = SMManager.getInstance()
    private lateinit var host: AppCompatActivity

    @Before
    fun setUp() {
        // Empties the shared cache so messages left by other tests cannot be found by id.
        sm.cacheManager.inAppMessages.clear()
        // `setup()` takes the activity through create, start and resume, so the SDK can start
        // activities and show dialogs from it.
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    /** Puts the message in the SDK's cache as a fetch does, then shows it by id */
    private fun display(json: String) {
        val message = SMInAppMessage(json)
        // `displayInAppMessage` looks the message up by id, so it must be in the cache before the
        // next call.
        sm.cacheManager.updateInAppMessages(app, arrayListOf(message))
        sm.displayInAppMessage(message.id, host)
        // Runs the work the SDK posted to the main thread, such as showing the dialog or starting
        // the screen, before the test asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : AppCompatActivity> screen(type: Class<T>): T {
        // `nextStartedActivity` removes the intent it returns, so a second call yields the
        // following start or null.
        val intent = shadowOf(host).nextStartedActivity
        // The `!!` fails the test if the SDK started an intent with no explicit component.
        assertEquals(type.name, intent.component!!.className)
        // Built from the SDK's own intent, the screen gets exactly the extras the SDK attached.
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        // Finishes work the screen posted during setup, such as building its menu or placing map
        // markers.
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    /**
     * Clears the shared web service state so the next test starts without it.
     */
    @After fun tearDown() = WebServiceStandIn.reset()

    @Test
    fun alertShowsTitleTextAndButtonRowsOrTheDefaultOk() {
        // Type 0 is an alert; its two buttons are expected in one row, in the order given in
        // `btn`.
        display("""{"id":"a1","title":"Oferta","body":"Hoy 2x1","type":0,"btn":[{"id":"b1","label":"Ver","action":"url","value":"https://e.org"},{"id":"b2","label":"No","action":"simple"}]}""")
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Oferta", dialog.findViewById<TextView>(R.id.sm_dialog_title).text.toString())
        assertEquals("Hoy 2x1", dialog.findViewById<TextView>(R.id.sm_dialog_message).text.toString())
        val rows = dialog.findViewById<LinearLayout>(R.id.sm_dialog_button_container)
        val row = rows.getChildAt(0) as LinearLayout
        assertEquals(listOf("Ver", "No"), (0 until row.childCount).map { (row.getChildAt(it) as Button).text.toString() })
        // Showing the message marks the cached entry as seen.
        assertTrue(sm.cacheManager.inAppMessages["a1"]!!.seen)

        // The type may also be given by name ("alert"), and this message has neither a title nor
        // buttons.
        display("""{"id":"a2","body":"Sin botones","type":"alert"}""")
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // A missing title hides the title view rather than leaving it empty.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.sm_dialog_title).visibility)
        // With no `btn` array the first row holds a single default "OK" button.
        val ok = (dialog.findViewById<LinearLayout>(R.id.sm_dialog_button_container).getChildAt(0) as LinearLayout).getChildAt(0) as Button
        assertEquals("OK", ok.text.toString())
        // Clicking the default button dismisses the dialog once the main looper has run.
        ok.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun urlScreenHasNavigationItemsButtonItemsAndTheOverride() {
        // Type 2 treats the body as the URL to load and the title as the screen title.
        display("""{"id":"u1","title":"Web","body":"https://e.org/a","type":2,"btn":[{"id":"b1","label":"Cerrar","action":"simple"}]}""")
        val screen = screen(SMViewActivity::class.java)
        assertEquals("Web", screen.title)
        assertEquals("https://e.org/a", shadowOf(screen.webView).lastLoadedUrl)
        val menu = screen.optionsMenu
        assertTrue(menu.findItem(R.id.sm_action_navigation_back).isVisible)
        val client = shadowOf(screen.webView).webViewClient
        // Once the web view reports it can go back, any resource load refreshes the menu: back
        // becomes enabled, while forward stays disabled because `canGoForward` is still false.
        shadowOf(screen.webView).setCanGoBack(true)
        client.onLoadResource(screen.webView, "https://e.org/a.css")
        assertTrue(menu.findItem(R.id.sm_action_navigation_back).isEnabled)
        assertTrue(!menu.findItem(R.id.sm_action_navigation_forward).isEnabled)
        // Choosing the back item calls `goBack` on the web view exactly once.
        screen.onOptionsItemSelected(menu.findItem(R.id.sm_action_navigation_back))
        assertEquals(1, shadowOf(screen.webView).goBackInvocations)

        // The override is static on SMManager and is consulted on every link the web view is about
        // to follow; this one stops only URLs ending in "/salir".
        SMManager.webViewNavigationOverride = SMWebViewNavigationOverride { _, url ->
            if (url.endsWith("/salir")) SMWebViewNavigationOption.StopNavigationAndExecuteDeeplink else SMWebViewNavigationOption.ResumeNavigation
        }
        // ResumeNavigation makes `shouldOverrideUrlLoading` return false, so the web view loads
        // the page itself and the screen stays open.
        assertTrue(!client.shouldOverrideUrlLoading(screen.webView, request("https://e.org/b")))
        assertTrue(!screen.isFinishing)
        // StopNavigationAndExecuteDeeplink returns true, starts an activity whose data is the URL
        // and finishes the screen.
        assertTrue(client.shouldOverrideUrlLoading(screen.webView, request("https://e.org/salir")))
        assertEquals("https://e.org/salir", shadowOf(screen).nextStartedActivity.dataString)
        assertTrue(screen.isFinishing)

        // Cleared because the static override would otherwise apply to every later screen.
        SMManager.webViewNavigationOverride = null
        display("""{"id":"u2","body":"https://e.org/b","type":2,"btn":[{"id":"b1","label":"Ir","action":"deeplink","value":"viajeros://x"}]}""")
        val second = screen(SMViewActivity::class.java)
        // Menu item id 0 is how the test selects the message's button item on this screen.
        second.onOptionsItemSelected(second.optionsMenu.findItem(0))
        // A deeplink button opens its value with ACTION_VIEW and then closes the screen.
        assertEquals(Intent.ACTION_VIEW, shadowOf(second).nextStartedActivity.action)
        assertTrue(second.isFinishing)
    }

    @Test
    fun htmlAndImageScreensLoadTheBodyWithoutNavigation() {
        // Type 1 is HTML; the body is passed to `loadData` Base64-encoded without padding.
        display("""{"id":"h1","body":"<b>Hola</b>","type":1}""")
        val html = screen(SMViewActivity::class.java)
        assertEquals(Base64.encodeToString("<b>Hola</b>".toByteArray(), Base64.NO_PADDING), shadowOf(html.webView).lastLoadData.data)
        // HTML screens keep the navigation items hidden.
        assertTrue(!html.optionsMenu.findItem(R.id.sm_action_navigation_back).isVisible)
        // Type 3 treats the body as an image URL, wraps it in an `img` tag and loads that markup
        // with a base URL.
        display("""{"id":"i1","body":"https://e.org/i.png","type":3}""")
        val image = screen(SMViewActivity::class.java)
        assertTrue(shadowOf(image.webView).lastLoadDataWithBaseURL.data.contains("<img src='https://e.org/i.png'"))
        // Image screens disable file access and overlay their scrollbars.
        assertTrue(!image.webView.settings.allowFileAccess && image.webView.scrollBarStyle == View.SCROLLBARS_OUTSIDE_OVERLAY)
    }

    @Test
    fun mapScreenShowsTheMarkersWithZoomAndAsksForLocation() {
        // Type 4 reads the body as a JSON array of markers, each with `lat`, `lng` and `title` and
        // an optional `desc`.
        display("""{"id":"m1","title":"Mapa","type":4,"body":"[{\"lat\":40.4,\"lng\":-3.7,\"title\":\"Madrid\",\"desc\":\"Centro\"},{\"lat\":41.4,\"lng\":2.2,\"title\":\"Barcelona\"}]"}""")
        val screen = screen(SMMapActivity::class.java)
        val map = screen.googleMap
        assertEquals(listOf("Madrid", "Barcelona"), map.markers.map { it.title })
        // `desc` becomes the marker snippet.
        assertEquals("Centro", map.markers[0].snippet)
        assertEquals(-3.7, map.markers[0].position.longitude, 0.0)
        // The camera bounds take the smallest and largest coordinates: southwest (40.4, -3.7) and
        // northeast (41.4, 2.2) from the Madrid and Barcelona markers.
        assertEquals(listOf(40.4, -3.7, 41.4, 2.2), map.cameraBounds.run { listOf(southwest.latitude, southwest.longitude, northeast.latitude, northeast.longitude) })
        assertTrue(map.uiSettings.isZoomControlsEnabled)
        // The my-location layer stays off until a permission answer arrives.
        assertTrue(!map.isMyLocationEnabled)
        val asked = shadowOf(screen).lastRequestedPermission
        // Coarse and fine location are requested together.
        assertEquals(listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        // A single granted permission out of the two (here fine, with coarse denied) is enough to
        // turn on my-location.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED))
        assertTrue(map.isMyLocationEnabled)
    }

    /**
     * A minimal main-frame GET request with a gesture, just enough to drive
     * `shouldOverrideUrlLoading` for a given URL.
     */
    private fun request(url: String) = object : android.webkit.WebResourceRequest {
        override fun getUrl() = android.net.Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
