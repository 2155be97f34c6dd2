/*
 * Covers the in-app message life cycle against the web service run by WebServiceStandIn, with the
 * OnlineConnectivity shadow so network calls go out. After refresh is enabled, the SDK fetches
 * messages when an activity comes to the front and the refresh interval has passed. It then caches
 * them, sends them in a local broadcast, hands them to lifecycle observers and reports a
 * PushReceived event for each. The other tests work on the shared SMManager cache directly. They
 * cover what counts as usable (not deleted, not expired, oldest creation first), the seen and
 * unseen flags, and reading a cache file written with InternalInAppMessage entries.
 */
package com.melvarel.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.appcompat.app.AppCompatActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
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

/** In-app messages fetched when the app comes to the front, listed, marked and deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OnlineConnectivity::class])
class InAppMessagesTest {
    companion object {
        /**
         * The web service is prepared once for the class and reset after each test.
         */
        @JvmStatic @BeforeClass fun prepare() = WebServiceStandIn.prepare()
        /**
         * The refresh type is static on SMManager, so it is set back to None to stop test classes
         * that run later from fetching.
         */
        @JvmStatic @AfterClass fun done() { SMManager.inAppMessageRefreshType = SMInAppRefreshType.None }
    }

    @After fun tearDown() = WebServiceStandIn.reset()

    private val app = RuntimeEnvironment.getApplication()
    private val sm = SMManager.getInstance()
    /**
     * Taken once per test instance; every creation and expiration time below is an offset from it
     * in milliseconds.
     */
    private val now = System.currentTimeMillis()

    private fun usable(): List<String> {
        var ids = listOf<String>()
        // The ids are returned straight after this call, so the assertions that use `usable` rely
        // on the callback running before `getInAppMessages` returns.
        sm.getInAppMessages { list -> ids = list.map { it.id } }
        return ids
    }

    @Test
    fun messagesAreFetchedWhenTheAppComesToTheFrontCachedBroadcastAndObserved() {
        // Fetching needs the device id the SDK gets when it registers, so the test waits for it
        // first.
        assertTrue(await { sm.deviceId.isNotEmpty() })
        val received = mutableListOf<Intent>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received.add(intent) }
        }, IntentFilter("SMReceivedInAppMessage"))
        sm.enableInAppMessages(SMInAppRefreshType.Minutely)
        assertTrue(await { StorageManager.readString(app, "SMInAppMessageLastFetch").isNotEmpty() })
        // Messages may be sent bare or wrapped in "sm", with the type as a number or a name, and
        // `data` as an embedded JSON string.
        server.putInAppMessage(sm.deviceId, """{"id":"m2","title":"Dos","body":"B","type":0,"creation":${now - 1000},"data":"{\"k\":\"v\"}"}""")
        server.putInAppMessage(sm.deviceId, """{"sm":{"id":"m1","title":"Uno","body":"A","type":"url","creation":${now - 2000}}}""")
        // a minute later the app comes to the front
        StorageManager.writeString(app, "SMInAppMessageLastFetch", (now - 61_000).toString())
        val front = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        val observed = mutableListOf<Array<SMInAppMessage>>()
        // The observer is tied to this activity, which has only been created; it is registered
        // before start and resume so it is in place when the fetch runs.
        sm.observerManager.observeInAppMessages(front.get()) { observed.add(it) }
        front.start().resume().visible()

        // what the broadcasts and the observer got, by message ids
        val fetched = listOf("m2", "m1")
        // Passes if any broadcast carried exactly the ids m2 then m1, the order in which the
        // server holds them.
        assertTrue(await { fetched in received.map { i -> (i.getSerializableExtra("SMDataInAppMessages") as Array<*>).map { (it as SMInAppMessage).id } } })
        assertTrue(await { fetched in observed.map { a -> a.map { it.id } } })
        // The type name "url" maps to SMMessageType.Url.
        assertEquals(SMMessageType.Url, sm.cacheManager.inAppMessages["m1"]!!.messageType)
        // Each fetched message is reported once as PushReceived with IsIAM set, giving exactly 2
        // events.
        assertTrue(await { server.events(sm.deviceId).count { it["Action"].asString == "PushReceived" && it["IsIAM"]?.asBoolean == true } == 2 })
        // The usable list sorts by creation, oldest first: m1 (now - 2000) comes before m2 (now -
        // 1000).
        assertEquals(listOf("m1", "m2"), usable())
    }

    @Test
    fun seenUnseenAndDeleteChangeTheCacheAndUsableMessagesAreUndeletedUnexpiredOldestFirst() {
        assertTrue(await { sm.deviceId.isNotEmpty() })
        val messages = listOf(
            """{"id":"nueva","body":"x","type":0,"creation":${now - 1000}}""",
            """{"id":"vieja","body":"x","type":0,"creation":${now - 9000},"expiration":${now + 60_000}}""",
            """{"id":"caducada","body":"x","type":0,"creation":${now - 5000},"expiration":${now - 1}}""",
            """{"id":"borrada","body":"x","type":0,"creation":${now - 4000}}""",
            """{"id":"otra","body":"x","type":0,"creation":${now - 3000}}""").map { SMInAppMessage(it) }
        // "caducada" expired 1 ms before `now` and "borrada" is deleted next, so neither of them
        // is usable.
        sm.cacheManager.updateInAppMessages(app, ArrayList(messages))
        sm.deleteInAppMessage("borrada")
        // Sorted by creation: vieja (-9000), otra (-3000), nueva (-1000).
        assertEquals(listOf("vieja", "otra", "nueva"), usable())
        // The unknown id "desconocida" is ignored, and the known id "otra" is still removed.
        sm.deleteInAppMessages(arrayOf("otra", "desconocida"))
        assertEquals(listOf("vieja", "nueva"), usable())

        val vieja = messages[1]
        // Marking a message seen sets the flag on the object passed in and on the cached entry,
        // and reports PushOpened with IsIAM.
        sm.setInAppMessageAsSeen(vieja)
        assertTrue(vieja.seen && sm.cacheManager.inAppMessages["vieja"]!!.seen)
        assertTrue(await { server.events(sm.deviceId).any { it["Action"].asString == "PushOpened" && it["PushID"].asString == "vieja" && it["IsIAM"]?.asBoolean == true } })
        sm.setInAppMessageAsUnseen(vieja)
        // Unseen clears the flag on the same object again.
        assertTrue(!vieja.seen)
    }

    @Test
    fun messagesCachedByAnEarlierVersionKeepTheirDates() {
        val legacy = InternalInAppMessage("""{"id":"antigua","body":"x","type":0,"creation":${now - 5000},"expiration":${now + 5000}}""")
        // Writes a map of InternalInAppMessage under the cache key, skipping the SDK's own update
        // path.
        FileWriter().executeWrite(app, "SMInAppMessagesCache", hashMapOf("antigua" to legacy))
        val read = (sm.cacheManager.readCacheObject(app, HashMap::class.java, "SMInAppMessagesCache") as Map<*, *>)["antigua"] as SMInAppMessage
        // Reading it back yields SMInAppMessage values with the same creation and expiration
        // times.
        assertEquals(now - 5000 to now + 5000, read.creationDate to read.expirationDate)
    }
}
