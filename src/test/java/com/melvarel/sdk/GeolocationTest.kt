/*
 * Covers the geolocation switches and geofence notification events, reading Plot's static fields
 * to see what the SDK did. The first test sets configureGeolocation and lets the first activity
 * initialise Plot, with the device id as a segmentation property. It then enables and disables
 * geolocation, checking Plot's state, the stored SMLocationEnabled value, and the server's
 * GeofencingOptOut, which is always the inverse. The second test sends Plot's sent and opened
 * notification broadcasts and expects matching push events. tearDown clears every static switch,
 * because these outlive a single test.
 */
package com.melvarel.sdk

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.plotprojects.retail.android.Plot
import com.plotprojects.retail.android.SentNotification
import org.junit.After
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

/** The geolocation switches through the geofencing stand-in, and its notification events. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OnlineConnectivity::class])
class GeolocationTest {
    companion object {
        @JvmStatic @BeforeClass fun prepare() = WebServiceStandIn.prepare()
    }

    @After
    fun tearDown() {
        WebServiceStandIn.reset()
        SMManager.configureGeolocation = false
        SMManager.geolocationApiAvailable = false
        Plot.enabled = false
        Plot.initialized = false
    }

    private val app = RuntimeEnvironment.getApplication()
    private val sm = SMManager.getInstance()

    /**
     * Reads the server's record for this device. The non-null assertion fails if the device is not
     * registered there.
     */
    private fun geofencingOptOut() = server.devices()[sm.deviceId]!!["GeofencingOptOut"].asString

    @Test
    fun switchesTurnTheGeofencingOnAndOffAndTellTheServer() {
        assertTrue(await { sm.deviceId.isNotEmpty() })
        // the settings' ConfigureGeolocation; the library starts with the first activity
        SMManager.configureGeolocation = true
        Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        assertTrue(Plot.initialized && SMManager.geolocationApiAvailable)
        assertEquals(sm.deviceId, Plot.segmentationProperties["MelvarelId"])
        assertTrue(!sm.isGeolocationEnabled)

        sm.enableGeolocation()
        assertTrue(Plot.isEnabled() && sm.isGeolocationEnabled)
        assertEquals("1", StorageManager.readString(app, "SMLocationEnabled"))
        // The server update is asynchronous, so it is awaited; opt-out 0 corresponds to enabled.
        assertTrue(await { geofencingOptOut() == "0" })
        sm.disableGeolocation()
        assertTrue(!Plot.isEnabled())
        assertEquals("0", StorageManager.readString(app, "SMLocationEnabled"))
        assertTrue(await { geofencingOptOut() == "1" })
    }

    @Test
    fun sentAndOpenedGeofenceNotificationsBecomePushEvents() {
        assertTrue(await { sm.deviceId.isNotEmpty() })
        for (action in listOf("SentNotification", "OpenedNotification")) {
            // The action name is the package prefix plus the Plot event name; setPackage limits
            // delivery to this app's own receivers.
            app.sendBroadcast(Intent("com.fennodor.app.viajeros.plot.$action").setPackage(app.packageName)
                .putExtra("notification", SentNotification("msg7;geo3", "match-$action")))
        }
        // Filters on the match- prefix so that only events from these two broadcasts count.
        fun events() = server.events(sm.deviceId).filter { it["PushID"]?.asString?.startsWith("match-") == true }
        assertTrue(await { events().size == 2 })
        // Keyed by Action, so two events with the same action would collapse into one and the map
        // comparison below would fail.
        val events = events().associateBy { it["Action"].asString }
        assertEquals(mapOf("PushReceived" to "match-SentNotification", "PushOpened" to "match-OpenedNotification"), events.mapValues { it.value["PushID"].asString })
        for (event in events.values) {
            assertEquals(listOf("PLOT", "msg7", "geo3"), listOf("Integrator", "MessageId", "GeofenceId").map { event["Data"].asJsonObject[it].asString })
        }
    }
}
