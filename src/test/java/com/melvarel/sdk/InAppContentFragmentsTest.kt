/*
 * Puts SMInAppContent items straight into the cache with put() and checks how the html, image and
 * url fragments render them. Added through a fragment transaction, a fragment hides its close
 * button; shown as a dialog with show(), the close button is visible. Showing a category marks its
 * contents seen and records SMEventPushOpened events with their display mode. setUp clears the
 * in-app content cache and builds a fresh host, so each test sees only its own contents.
 */
package com.melvarel.sdk

import android.graphics.Bitmap
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.WebServiceStandIn

/** The in-app content fragments show the cached contents of their category, embedded or full screen. */
@RunWith(RobolectricTestRunner::class)
class InAppContentFragmentsTest {
    private val sm = SMManager.getInstance()
    private lateinit var host: AppCompatActivity

    @Before
    fun setUp() {
        sm.cacheManager.inAppContents.clear()
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    /**
     * Parses each JSON string, adds the list to the cache, and returns it in argument order, so
     * destructuring names the items by position.
     */
    private fun put(vararg json: String) = ArrayList(json.map { SMInAppContent(it) }).also { sm.cacheManager.addToInAppContentCache(it) }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @After fun tearDown() = WebServiceStandIn.reset()

    @Test
    fun htmlCardsEmbeddedShowTheirLinksAndMarkTheContentsOpened() {
        // c1 is newer and has two links; c2 is older, has no links, and gives its type as the
        // string html instead of a number.
        val (newest, older) = put(
            """{"id":"c1","title":"Oferta","body":"<p>Hola <b>viajero</b></p>","type":1,"category":"inicio","creation":1700000002000,"display-mode":"always","links":[{"id":"l1","label":"Ver","action":"url","value":"https://e.org/1"},{"id":"l2","label":"Llamar","action":"phone","value":"600"}]}""",
            """{"id":"c2","title":"Antigua","body":"Texto","type":"html","category":"inicio","creation":1700000001000}""")
        val fragment = SMInAppContentHtmlFragment.newInstance("inicio")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.sm_inappcontent_recycler_view)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.sm_close_button).visibility)
        // The first child is c1, because its creation time is later than c2's.
        val first = list.getChildAt(0)
        assertEquals("Oferta", first.findViewById<TextView>(R.id.sm_iac_html_title).text.toString())
        // The HTML body is rendered as styled text, so only the words remain; trim drops
        // surrounding whitespace.
        assertEquals("Hola viajero", first.findViewById<TextView>(R.id.sm_iac_html_body).text.toString().trim())
        // With two links, the second link, l2, sits on the second button; the click below checks
        // its phone action.
        val second = first.findViewById<Button>(R.id.sm_iac_html_second_button)
        assertEquals("Llamar", second.text.toString())
        // c2 has no links, so its card hides the first button.
        assertEquals(View.GONE, list.getChildAt(1).findViewById<View>(R.id.sm_iac_html_first_button).visibility)
        second.performClick()
        assertEquals("tel:600", shadowOf(host).nextStartedActivity.dataString)

        assertTrue(newest.seen && older.seen && newest.firstSeenInCurrentSession)
        val opened = sm.cacheManager.events.filterIsInstance<SMEventPushOpened>().filter { it.kind == BaseMessage.LogicalType.inAppContent }
        // display-mode always maps to UntilReplaced, and c2, which gives no mode, reports null.
        assertEquals(listOf("c1" to SMInAppContent.DisplayMode.UntilReplaced, "c2" to null), opened.takeLast(2).map { it.PushID to it.displayMode })
        // the first card's holder recycled for the second content, which has no links
        (list.adapter as IACHtmlLayoutAdapter).onBindViewHolder(list.findViewHolderForAdapterPosition(0) as IACHtmlLayoutAdapter.IACHtmlViewHolder, 1)
        // The same Button instance that showed Llamar must be hidden after rebinding to a content
        // that has no links.
        assertEquals(View.GONE, second.visibility)
    }

    @Test
    fun imageFullScreenShowsTheBitmapOpensItsFirstLinkAndCloses() {
        // A 4x4 bitmap is assigned to the cached content directly, so the fragment has an image
        // without any download.
        put("""{"id":"i1","body":"https://e.org/i.png","type":3,"category":"banner","download":1,"links":[{"id":"l1","label":"Ir","action":"deeplink","value":"viajeros://ir"}]}""")[0].image =
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        val fragment = SMInAppContentImageFragment.newInstance("banner")
        fragment.show(host.supportFragmentManager, "iac")
        idle()
        val image = fragment.requireView().findViewById<ImageView>(R.id.sm_inappcontent_image_view)
        assertEquals(View.VISIBLE, image.visibility)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.sm_inappcontent_web_view).visibility)
        // An ACTION_UP on the image counts as a tap and opens the content's first link.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertEquals("viajeros://ir", shadowOf(host).nextStartedActivity.dataString)
        fragment.requireView().findViewById<View>(R.id.sm_close_button).performClick()
        idle()
        // The close button removes the dialog fragment from the manager.
        assertNull(host.supportFragmentManager.findFragmentByTag("iac"))
        // nothing usable in the category: show() shows nothing
        SMInAppContentImageFragment.newInstance("vacia").show(host.supportFragmentManager, "none")
        idle()
        assertNull(host.supportFragmentManager.findFragmentByTag("none"))
    }

    @Test
    fun urlFragmentEmbeddedLoadsTheBodyAndHtmlFullScreenMarksItsCards() {
        val (url, html) = put("""{"id":"w1","body":"https://e.org/w","type":2,"category":"web"}""", """{"id":"h1","title":"T","body":"B","type":1,"category":"web"}""")
        val embedded = SMInAppContentUrlFragment.newInstance("web")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, embedded).commitNow()
        val web = embedded.requireView().findViewById<SMWebView>(R.id.sm_inappcontent_web_view)
        // For type 2, the body is the address loaded into the SMWebView.
        assertEquals("https://e.org/w", shadowOf(web).lastLoadedUrl)
        // Only the url content is marked seen here; the html content of the same category stays
        // unseen until an html fragment shows it.
        assertTrue(web.settings.javaScriptEnabled && url.seen && !html.seen)
        val full = SMInAppContentHtmlFragment.newInstance("web", 1)
        full.show(host.supportFragmentManager, "full")
        idle()
        assertEquals(View.VISIBLE, full.requireView().findViewById<View>(R.id.sm_close_button).visibility)
        // h1 is the only html content in category web, so the list holds a single card; w1 is not
        // listed.
        assertEquals(1, full.requireView().findViewById<RecyclerView>(R.id.sm_inappcontent_recycler_view).childCount)
        assertTrue(html.seen)
    }
}
