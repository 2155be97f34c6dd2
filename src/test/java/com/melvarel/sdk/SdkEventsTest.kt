/*
 * Drives the SDK's event path end to end: a test calls SMManager, then waits with await until the
 * server behind WebServiceStandIn, or the SDK's own event cache, shows the expected outcome.
 * registered() waits for the first device id and keeps it, so device() and sent() read only what
 * the server holds for this device. Cases that need an error answer call server.failNext first,
 * and reset() after each test puts the server back.
 */
package com.melvarel.sdk

import app.integration.MelvarelCallbackAdapter
import app.integration.SuspendResumeLambda
import app.integration.SuspendResumeStringLambda
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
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
import java.util.Hashtable
import java.util.concurrent.CopyOnWriteArrayList

/** A custom event, as an app would declare one */
class CustomEvent(data: Map<String, String>) : SMEvent(SMEventActionEnum.UserCustomEvent) {
    /**
     * Hashtable(data) copies the map, so changes the caller makes to its own map afterwards don't
     * reach the event.
     */
    init { Data = Hashtable(data) }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OnlineConnectivity::class])
class SdkEventsTest {
    companion object {
        @JvmStatic @BeforeClass fun setUp() = WebServiceStandIn.prepare()
    }

    private val app = RuntimeEnvironment.getApplication()
    private val sm = SMManager.getInstance()
    private lateinit var id: String

    @Before fun registered() {
        // deviceId stays "" until the first set-info is answered, so waiting here makes every test
        // start from a registered device.
        assertTrue(await { sm.deviceId != "" })
        id = sm.deviceId
    }

    @After fun tearDown() = WebServiceStandIn.reset()

    private fun device() = server.devices()[id]!!
    /**
     * Keeps only this device's recorded events whose Action field equals the given name, in the
     * order the server returns them.
     */
    private fun sent(action: String) = server.events(id).filter { it["Action"].asString == action }
    /**
     * Returns the event it sent, so a test can follow its status and whether it is still in the
     * SDK's cache.
     */
    private fun push(pushId: String) = SMEventPushReceived(pushId, BaseMessage.LogicalType.push, Hashtable()).also { sm.sendSMEvent(it) }

    @Test
    fun switchesSendSetInfo() {
        sm.enableNotifications()
        // Each switch is checked through the flag the server stored for the device: "0" after
        // enabling, "1" after disabling.
        assertTrue(await { device()["OptOut"].asString == "0" })
        sm.disableNotifications()
        assertTrue(await { device()["OptOut"].asString == "1" })
        sm.enableInAppMessages(SMInAppRefreshType.Daily)
        // The in-app switch must do two things: update IAMOptOut on the device and send an
        // InAppOptOut event carrying the same value.
        assertTrue(await { device()["IAMOptOut"].asString == "0" && sent("InAppOptOut").any { it["InAppOptOut"].asString == "0" } })
        sm.disableInAppMessages()
        assertTrue(await { device()["IAMOptOut"].asString == "1" && sent("InAppOptOut").any { it["InAppOptOut"].asString == "1" } })
        SMManager.configureGeolocation = true
        SMManager.geolocationApiAvailable = true
        sm.enableGeolocation()
        assertTrue(await { device()["GeofencingOptOut"].asString == "0" })
        sm.disableGeolocation()
        assertTrue(await { device()["GeofencingOptOut"].asString == "1" })
        sm.sendDeviceInfos(SMDeviceInfos().apply { ExternalId = "ext-7" })
        assertTrue(await { device()["ExternalId"].asString == "ext-7" })
    }

    @Test
    fun userLoginReachesTheServiceAndCallsBackOnce() {
        var calls = 0
        var result: String? = null
        // The SMCallback is bridged into a suspended coroutine through the adapter; result is the
        // string that coroutine resumes with, and calls counts how many times either callback ran.
        MainScope().launch {
            result = suspendCancellableCoroutine<String> { c ->
                val adapter = MelvarelCallbackAdapter(SuspendResumeLambda(c), SuspendResumeStringLambda(c))
                sm.sendSMEvent(SMEventUserLogin(Hashtable(mapOf("ID_ER" to "er-42")), object : SMCallback {
                    override fun onSuccess(data: String) { calls++; adapter.onSuccess(data) }
                    override fun onError(statusCode: Int, e: Exception) { calls++; adapter.onError(statusCode, e) }
                }))
            }
        }
        // Waiting for an empty cache as well shows the login event was dropped once the server
        // accepted it; the expected outcome is an empty string from exactly one callback.
        assertTrue(await { result != null && sm.cacheManager.events.isEmpty() })
        assertEquals("", result)
        assertEquals(1, calls)
        val login = sent("UserLogin").single()
        assertEquals("er-42", login["Data"].asJsonObject["ID_ER"].asString)
        // No email was given, so the field arrives as a JSON null rather than being absent.
        assertTrue(login["Email"].isJsonNull)
    }

    @Test
    fun eventStatusRules() {
        val ok = push("ok")
        // An accepted event leaves the cache once the server has it.
        assertTrue(await { sent("PushReceived").any { it["PushID"].asString == "ok" } && ok !in sm.cacheManager.events })
        // After one 503 answer the next event is marked Failed and kept in the cache.
        server.failNext(1, 503)
        val failed = push("failed")
        assertTrue(await { failed.status == SMEvent.Status.Failed })
        assertTrue(failed in sm.cacheManager.events)
        val refusedBefore = server.refusedCount()
        // With a private key the server refuses, the event is counted once as refused and dropped
        // from the cache instead of being kept; the last check shows neither the failed nor the
        // refused push was recorded.
        SMManager.privateKey = "NOT_THE_KEY"
        val refused = push("refused")
        assertTrue(await { refused !in sm.cacheManager.events })
        assertEquals(refusedBefore + 1, server.refusedCount())
        assertFalse(sent("PushReceived").any { it["PushID"].asString != "ok" })
    }

    @Test
    fun failedEventIsSentAgainAtTheNextStart() {
        server.failNext(1, 500)
        push("later")
        // Reads the copy written to storage under SMEventsCache, not the in-memory list, so the
        // check shows the failed event will outlive a restart.
        val stored = { sm.cacheManager.readCacheObject(app, CopyOnWriteArrayList::class.java, "SMEventsCache") as List<*> }
        assertTrue(await { stored().any { (it as SMEvent).status == SMEvent.Status.Failed } })
        WebServiceStandIn.restart()
        // One failed attempt before the restart means the resend carries TryCount 1.
        assertTrue(await { sent("PushReceived").any { it["PushID"].asString == "later" && it["TryCount"].asInt == 1 } })
        assertTrue(await { sm.cacheManager.events.isEmpty() })
    }

    @Test
    fun userEventServiceRetriesAfterAServerError() {
        server.failNext(2, 503)
        sm.sendSMEvent(CustomEvent(mapOf("plan" to "silver")))
        // Two 503 answers in a row, then success: the accepted request carries TryCount 2, and the
        // cache empties afterwards.
        assertTrue(await { sent("UserCustomEvent").any { it["TryCount"].asInt == 2 } })
        assertTrue(await { sm.cacheManager.events.isEmpty() })
    }

    @Test
    fun userEventServiceThreadEndsWithTheService() {
        val service = Robolectric.buildService(SMUserEventService::class.java).create()
        val thread = service.get().handler.looper.thread
        service.destroy()
        // Destroying the service must end its handler's looper thread; join waits at most 2
        // seconds before the check.
        thread.join(2_000)
        assertFalse(thread.isAlive)
    }

    @Test
    fun customEventSentOnlyWhenItsDataChanged() {
        sm.sendSMEvent(CustomEvent(mapOf("plan" to "gold")))
        sm.sendSMEvent(CustomEvent(mapOf("plan" to "gold")))
        sm.sendSMEvent(CustomEvent(mapOf("plan" to "gold", "tier" to "2")))
        // Worked case: three sends, the second with the same data as the first, so only two are
        // queued; the third differs by its extra tier key.
        assertEquals(2, sm.cacheManager.events.count { it.action == SMEventActionEnum.UserCustomEvent })
        assertTrue(await { sent("UserCustomEvent").size == 2 })
        assertEquals("2", sent("UserCustomEvent")[1]["Data"].asJsonObject["tier"].asString)
    }
}
