/*
 * Follows the Firebase token from startup to the server, to local storage and to the app's
 * listeners. setUp gives FirebaseMessaging a token before the SDK starts; each test then waits
 * with await for the set-info call to carry it, or for the observers and the local broadcast to
 * receive it.
 */
package com.melvarel.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import testsupport.OnlineConnectivity
import testsupport.WebServiceStandIn
import testsupport.WebServiceStandIn.await
import testsupport.WebServiceStandIn.server

/** The device's Firebase messaging service has a token for the app when it starts */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OnlineConnectivity::class])
class SdkPushTokenTest {
    companion object {
        const val TOKEN = "fcm-token-1"

        @JvmStatic @BeforeClass fun setUp() {
            WebServiceStandIn.prepare()
            FirebaseMessaging.token = TOKEN
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val sm = SMManager.getInstance()

    @After fun tearDown() {
        WebServiceStandIn.reset()
        // Restores the token after the server reset, so a test that changes it can't affect the
        // next one.
        FirebaseMessaging.token = TOKEN
    }

    @Test
    fun firebaseTokenIsSentWithSetInfo() {
        assertTrue(await { sm.deviceId != "" && server.devices()[sm.deviceId]!!["DeviceToken"].asString == TOKEN })
        assertEquals("Google", server.devices()[sm.deviceId]!!["ProviderName"].asString)
        assertEquals(TOKEN, sm.gcmToken)
        // SMTokenSent is awaited because it is written once the token has gone out;
        // NotificationEnabled is expected at once.
        assertTrue(await { StorageManager.readString(app, "SMTokenSent") == "true" })
        assertEquals("true", StorageManager.readString(app, "NotificationEnabled"))
    }

    @Test
    fun observersAndBroadcastsGetTokenAndDeviceId() {
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override val lifecycle: Lifecycle get() = registry
        }
        // LiveData delivers only to owners that are at least STARTED, so the owner is resumed
        // before anything observes.
        owner.registry.currentState = Lifecycle.State.RESUMED
        val seen = mutableListOf<String>()
        sm.observerManager.observeToken(owner) { seen += "token $it" }
        sm.observerManager.observeDeviceId(owner) { seen += "id $it" }
        // an observer taken off again by the app
        val removed = Observer<String> { seen += "removed $it" }
        sm.observerManager.observeToken(owner, removed)
        // The removed observer must never add to seen, so the three expected entries are one
        // token, one device id and one broadcast.
        sm.observerManager.tokenEvent.removeObserver(removed)
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { seen += "broadcast " + intent.getStringExtra("SMDataGCMToken") }
        }, IntentFilter("SMReceivedGCMToken"))
        assertTrue(await { sm.deviceId != "" && seen.size == 3 })
        // Compared as a set because the three arrive by different paths in no fixed order.
        assertEquals(setOf("token $TOKEN", "broadcast $TOKEN", "id ${sm.deviceId}"), seen.toSet())
    }
}
