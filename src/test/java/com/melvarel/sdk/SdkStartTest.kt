/*
 * Covers what SMManager does at app start and on reload: device registration and what it stores,
 * events sent before registration, registering again under another client, the Play Services check
 * and the daily clearing of expired in-app messages. Each test runs against a fresh application,
 * so registration is still under way when it begins; tests that need a device id await it first.
 */
package com.melvarel.sdk

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import com.fennodor.app.ERApplication
import com.fennodor.app.ui.main.MainActivity
import com.fennodor.app.viajeros.R
import com.google.android.gms.common.GoogleApiAvailability
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import testsupport.OnlineConnectivity
import testsupport.WebServiceStandIn
import testsupport.WebServiceStandIn.await
import testsupport.WebServiceStandIn.server

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OnlineConnectivity::class])
class SdkStartTest {
    companion object {
        @JvmStatic @BeforeClass fun setUp() = WebServiceStandIn.prepare()
    }

    private val app = RuntimeEnvironment.getApplication()
    private val sm = SMManager.getInstance()

    @After fun tearDown() = WebServiceStandIn.reset()

    @Test
    fun startRegistersTheDevice() {
        // The SDK is started by ERApplication itself, so registration happens without any call
        // from the test.
        assertTrue(app is ERApplication)
        assertTrue(sm.started)
        assertTrue(await { sm.deviceId != "" })
        // After registration, the server's device record, the first set-info status, the
        // observer's device id and the default notification channel must all be in place.
        val device = server.devices()[sm.deviceId]!!
        assertEquals("Android", device["PlatformName"].asString)
        assertEquals("4.1.0", device["SDKVersion"].asString)
        assertEquals("sent", StorageManager.readString(app, "SMFirstSetInfoStatus"))
        assertEquals(sm.deviceId, sm.observerManager.deviceIdEvent.value)
        val channels = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(channels.getNotificationChannel(app.getString(R.string.default_notification_channel_id)))
    }

    @Test
    fun callsWaitForTheFirstSetInfo() {
        // Runs before registration finishes: the event fails at once with status code 0 and
        // Failed, yet still reaches the server once the device is registered.
        assertEquals("", sm.deviceId)
        var code = -1
        val event = SMEventPushReceived("m1", BaseMessage.LogicalType.push, java.util.Hashtable())
        event.Callback = object : SMCallback {
            override fun onSuccess(data: String) {}
            override fun onError(statusCode: Int, e: Exception) { code = statusCode }
        }
        sm.sendSMEvent(event)
        assertEquals(0, code)
        assertEquals(SMEvent.Status.Failed, event.status)
        assertTrue(await { server.events(sm.deviceId).any { it["PushID"].asString == "m1" } })
    }

    @Test
    fun reloadWithANewClientRegistersAgain() {
        assertTrue(await { sm.deviceId != "" })
        val firstId = sm.deviceId
        // A stored event parameter that reload must wipe along with the device id.
        app.getSharedPreferences("SMEventParams", Context.MODE_PRIVATE).edit().putString("plan", "gold").commit()
        server.addClient("OTHER_CLIENT", "OTHER_KEY")
        val settings = SMSettings().apply { WebServiceUrl = server.baseUrl() + "/"; ClientId = "OTHER_CLIENT"; PrivateKey = "OTHER_KEY" }
        var result: String? = null
        sm.reload(settings, object : SMCallback {
            override fun onSuccess(data: String) { result = data }
            override fun onError(statusCode: Int, e: Exception) { result = "error $statusCode" }
        })
        // reload clears the id and SMEventParams before returning; the callback answers with ""
        // once the new client's device is registered under a different id.
        assertEquals("", sm.deviceId)
        assertTrue(app.getSharedPreferences("SMEventParams", Context.MODE_PRIVATE).all.isEmpty())
        assertTrue(await { result != null })
        assertEquals("", result)
        assertNotEquals(firstId, sm.deviceId)
        assertTrue(server.devices().containsKey(sm.deviceId))
    }

    @Test
    fun playServicesAreCheckedOnTheMainActivity() {
        SMManager.DEBUG = true
        // With DEBUG on and this status, a plain Activity logs no resolution failure and
        // MainActivity logs exactly one, so the check runs only for the main activity.
        GoogleApiAvailability.status = 2
        val failures = { ShadowLog.getLogsForTag("SM_SDK").count { it.msg == "Google Play Services problem resolution failed" } }
        Robolectric.buildActivity(Activity::class.java).create()
        await { true }
        assertEquals(0, failures())
        Robolectric.buildActivity(MainActivity::class.java).create()
        await { true }
        assertEquals(1, failures())
    }

    @Test
    fun expiredInAppMessagesAreClearedOnceADay() {
        assertTrue(await { sm.deviceId != "" })
        val now = System.currentTimeMillis()
        // old expired a minute ago and new expires in a day; both are fetched and stored.
        server.putInAppMessage(sm.deviceId, """{"id":"old","title":"Antes","body":"b","type":0,"creation":${now - 7_200_000},"expiration":${now - 60_000}}""")
        server.putInAppMessage(sm.deviceId, """{"id":"new","title":"Ahora","body":"b","type":0,"creation":$now,"expiration":${now + 86_400_000}}""")
        sm.enableInAppMessages(SMInAppRefreshType.Minutely)
        val stored = { (sm.cacheManager.readCacheObject(app, HashMap::class.java, "SMInAppMessagesCache") as HashMap<*, *>).keys }
        assertTrue(await { stored() == setOf("old", "new") })
        // The first restart keeps both because less than a day has passed since the last clear;
        // moving SMLastClearTime 25 hours back makes the next restart drop the expired one and
        // store a new clear time.
        WebServiceStandIn.restart()
        assertEquals(setOf("old", "new"), sm.cacheManager.inAppMessages.keys)
        StorageManager.writeString(app, "SMLastClearTime", (now - 25 * 3_600_000L).toString())
        WebServiceStandIn.restart()
        assertEquals(setOf("new"), sm.cacheManager.inAppMessages.keys)
        assertTrue(StorageManager.readString(app, "SMLastClearTime").toLong() >= now)
    }
}
