/*
 * Runs the in-app content fetch end to end. prepare() sets the Minutely refresh type, and the test
 * backdates SMInAppContentLastFetch by more than a minute. It then places three contents on the
 * server and brings an activity to the front, so a fetch is due. A loopback HTTP server supplies
 * the image. The result is checked through the per-category counts broadcast and observer, the
 * downloaded image in memory and in the stored cache, and the order from getInAppContents. Showing
 * and marking contents then produce PushOpened events flagged IsIAC. The second test checks
 * getInAppContents' filtering on a hand-built cache.
 */
package com.melvarel.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Base64
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import testsupport.OnlineConnectivity
import testsupport.WebServiceStandIn
import testsupport.WebServiceStandIn.await
import testsupport.WebServiceStandIn.server
import java.net.InetAddress
import java.net.InetSocketAddress

/** In-app contents fetched when the app comes to the front (their images downloaded), queried and marked. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OnlineConnectivity::class])
class InAppContentsTest {
    companion object {
        private val png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0)
        /** the host of the contents' images */
        private val images by lazy {
            // Port 0 lets the system pick a free port, read back later through address.port. Every
            // path answers 200 with the png bytes.
            HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
                createContext("/") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { out -> out.write(png) } }
                start()
            }
        }

        // the refresh type the settings give
        @JvmStatic @BeforeClass fun prepare() { WebServiceStandIn.prepare(); SMManager.inAppContentRefreshType = SMInAppRefreshType.Minutely }
        /**
         * Restores the refresh type to None and stops the image server, so other test classes
         * don't inherit either.
         */
        @JvmStatic @AfterClass fun done() { SMManager.inAppContentRefreshType = SMInAppRefreshType.None; images.stop(0) }
    }

    @After fun tearDown() = WebServiceStandIn.reset()

    private val app = RuntimeEnvironment.getApplication()
    private val sm = SMManager.getInstance()
    /**
     * A single timestamp per test instance; creation and expiration values are set relative to it.
     */
    private val now = System.currentTimeMillis()

    /**
     * Matches a PushOpened event for this id only if it carries IsIAC true; events without IsIAC
     * are ignored.
     */
    private fun opened(id: String) = server.events(sm.deviceId).firstOrNull { it["Action"].asString == "PushOpened" && it["PushID"].asString == id && it["IsIAC"]?.asBoolean == true }

    @Test
    fun contentsAreFetchedWhenTheAppComesToTheFrontWithTheirImagesThenQueriedShownAndMarked() {
        // Waits until registration and a first fetch have both happened, so the backdated
        // timestamp written below is not replaced before the activity comes to the front.
        assertTrue(await { sm.deviceId.isNotEmpty() && StorageManager.readString(app, "SMInAppContentLastFetch").isNotEmpty() })
        val imageUrl = "http://127.0.0.1:${images.address.port}/banner.png"
        server.putInAppContent(sm.deviceId, """{"id":"c1","body":"$imageUrl","type":3,"category":"banner","download":1,"display-mode":"always"}""")
        server.putInAppContent(sm.deviceId, """{"id":"c2","title":"Vieja","body":"<p>A</p>","type":1,"category":"inicio","creation":${now - 2000}}""")
        // c3 arrives wrapped in an sm object and gives its type as html; it must still parse and
        // be listed.
        server.putInAppContent(sm.deviceId, """{"sm":{"id":"c3","title":"Nueva","body":"<p>B</p>","type":"html","category":"inicio","creation":${now - 1000}}}""")
        // 61 000 ms ago is more than a minute old, so bringing the activity to the front triggers
        // a fetch.
        StorageManager.writeString(app, "SMInAppContentLastFetch", (now - 61_000).toString())
        val counts = mutableListOf<Any?>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { counts.add(intent.getSerializableExtra("SMDataInAppContents")) }
        }, IntentFilter("SMReceivedInAppContent"))
        // The activity is only created here, so the observer can be bound to it before start and
        // resume trigger the fetch.
        val front = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        val observed = mutableListOf<HashMap<String, Int>>()
        sm.observerManager.observeInAppContents(front.get()) { observed.add(it) }
        front.start().resume().visible()

        // Counts per category: one banner content and two inicio contents.
        val expected = hashMapOf("banner" to 1, "inicio" to 2)
        assertTrue(await { expected in counts && expected in observed })
        val banner = sm.cacheManager.inAppContents["banner"]!![0]
        assertTrue(await { banner.image != null })
        // Reads the persisted cache back from storage, to check that the image was saved and not
        // just held in memory.
        val stored = { ((sm.cacheManager.readCacheObject(app, HashMap::class.java, "SMInAppContentCache") as Map<*, *>)["banner"] as List<*>)[0] as SMInAppContent }
        assertTrue(await { stored().image?.width == banner.image.width })
        // Newest creation first: c3 (now − 1000) comes before c2 (now − 2000); a limit of −1
        // returns all of them.
        assertEquals(listOf("c3", "c2"), sm.getInAppContents("inicio", SMContentType.Html, -1).map { it.messageId })
        var first = listOf<String>()
        // The callback form with limit 1 delivers only the newest.
        sm.getInAppContents("inicio", SMContentType.Html, 1) { list -> first = list.map { it.messageId } }
        assertEquals(listOf("c3"), first)

        val fragment = SMInAppContentImageFragment.newInstance("banner")
        front.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val shown = fragment.requireView().findViewById<ImageView>(R.id.sm_inappcontent_image_view)!!
        assertEquals(View.VISIBLE, shown.visibility)
        assertSame(banner.image, (shown.drawable as android.graphics.drawable.BitmapDrawable).bitmap)
        // display-mode always is reported to the server as DisplayMode 1.
        assertTrue(await { opened("c1")?.get("DisplayMode")?.asInt == 1 })

        // Index 1 of the cached inicio list is c2, so marking it seen produces c2's PushOpened
        // event.
        sm.setInAppContentAsSeen(sm.cacheManager.inAppContents["inicio"]!![1])
        assertTrue(await { opened("c2") != null })
    }

    @Test
    fun usableContentsFollowTypeExpiryDisplayModeAndLimit() {
        // Builds a category c content of the given type, with the extra JSON fields appended.
        fun content(id: String, type: Int, extra: String = "") = SMInAppContent("""{"id":"$id","body":"x","type":$type,"category":"c"$extra}""")
        val contents = listOf(
            content("siempre", 1, ""","display_mode":"always""""),
            content("vista", 1, ""","display-mode":0"""),
            content("vistaAhora", 1, ""","display-mode":"once""""),
            content("nueva", 1),
            content("url", 2),
            content("caducada", 1, ""","expiration":${now - 1}"""),
            content("vigente", 1, ""","expiration":${now + 60_000}"""))
        // siempre and both vista items start out seen; vistaAhora is also flagged as first seen in
        // the current session.
        contents.forEach { it.seen = it.messageId.startsWith("vista") || it.messageId == "siempre" }
        contents[2].firstSeenInCurrentSession = true
        sm.cacheManager.addToInAppContentCache(ArrayList(contents))
        // Trace: siempre stays despite being seen (its display_mode key uses an underscore);
        // vista, seen with display-mode 0, is dropped; vistaAhora was seen only in this session,
        // so it stays; nueva is unseen; url is not html; caducada expired 1 ms ago; vigente
        // expires in a minute.
        assertEquals(listOf("siempre", "vistaAhora", "nueva", "vigente"), sm.getInAppContents("c", SMContentType.Html, -1).map { it.messageId })
        assertEquals(listOf("siempre", "vistaAhora"), sm.getInAppContents("c", SMContentType.Html, 2).map { it.messageId })
        // Limit 2 keeps the first two, and limit 0 yields none.
        assertEquals(listOf<String>(), sm.getInAppContents("c", SMContentType.Html, 0).map { it.messageId })
        // The Url type returns only the type-2 content.
        assertEquals(listOf("url"), sm.getInAppContents("c", SMContentType.Url, -1).map { it.messageId })
    }
}
