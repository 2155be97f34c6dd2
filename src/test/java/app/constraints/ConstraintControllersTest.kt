/*
 * Robolectric tests for constraint controllers. Each test builds real trackers over the
 * application context, then passes a controller a Reports listener and the shared spec list
 * through start. It then changes device state with system broadcasts or shadowed connectivity and
 * reads the latest report. Reports keeps only the last call, so each assertion sees the state
 * after the most recent change.
 */
package app.constraints

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.BatteryManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import model.Constraints
import model.WorkSpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import trackers.BatteryChargingTracker
import trackers.BatteryNotLowTracker
import trackers.NetworkStateTracker
import trackers.StorageNotLowTracker

/** WorkManager's part: each controller gets its tracker, a listener, then the work specs. */
@RunWith(RobolectricTestRunner::class)
class ConstraintControllersTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /** The last report of a controller: true met, false not met, with the spec ids. */
    private class Reports : ConstraintController.ConstraintListener {
        // Null until a report arrives; the last test resets it to null to catch any later report.
        var met: Boolean? = null
        var ids = listOf<String>()
        override fun onConstraintsMet(workSpecs: ArrayList<*>) = set(true, workSpecs)
        override fun onConstraintsNotMet(workSpecs: ArrayList<*>) = set(false, workSpecs)
        private fun set(value: Boolean, specs: ArrayList<*>) { met = value; ids = specs.map { (it as WorkSpec).id } }
    }

    /**
     * The defaults ask for network 1 and no other constraint, so spec("any") constrains nothing.
     */
    private fun spec(id: String, network: Int = 1, charging: Boolean = false, battery: Boolean = false, storage: Boolean = false) =
        WorkSpec(id, Constraints(network, charging, battery, storage))

    /**
     * The listener is set before replace, since the assertions right after start read the report
     * that replace produces.
     */
    private fun start(controller: ConstraintController<*>, specs: List<WorkSpec>) = Reports().also {
        controller.listener = it
        controller.replace(specs)
    }

    /**
     * Robolectric queues the broadcast on the main looper; idling it runs the trackers' receivers
     * before the next assertion.
     */
    private fun broadcast(action: String) {
        context.sendBroadcast(Intent(action))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * One spec per constraint plus one with none; each controller should keep only the specs it
     * matches.
     */
    private val all = listOf(
        spec("battery", battery = true), spec("storage", storage = true), spec("charging", charging = true),
        spec("connected", network = 2), spec("unmetered", network = 3), spec("tempUnmetered", network = 6), spec("any")
    )

    @Test
    fun batteryStorageAndChargingFollowTheirBroadcasts() {
        // Sent sticky before any tracker exists, so a tracker that reads the current state sees
        // level 80 of scale 100, which is 80 % and not low, and a discharging status, which is not
        // charging.
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
            .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100))
        val battery = start(BatteryNotLowController(BatteryNotLowTracker(context)), all)
        // Same controller class as the battery one, with only the tracker different; the
        // assertions expect just the storage spec.
        val storage = start(BatteryNotLowController(StorageNotLowTracker(context)), all)
        val charging = start(NetworkTypeController(BatteryChargingTracker(context), 0), all)
        assertEquals(listOf("battery"), battery.ids)
        assertEquals(listOf("storage"), storage.ids)
        assertEquals(listOf("charging"), charging.ids)
        // Storage reads as not low although no broadcast was sent, and charging is false from the
        // discharging status.
        assertEquals(listOf(true, true, false), listOf(battery.met, storage.met, charging.met))

        broadcast(Intent.ACTION_BATTERY_LOW)
        broadcast(Intent.ACTION_DEVICE_STORAGE_LOW)
        broadcast(BatteryManager.ACTION_CHARGING)
        assertEquals(listOf(false, false, true), listOf(battery.met, storage.met, charging.met))
        broadcast(Intent.ACTION_BATTERY_OKAY)
        assertEquals(true, battery.met)
    }

    @Test
    fun networkTypesAsIntsAndTheirStates() {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        // Sets both the active NetworkInfo and the capabilities of the active network; VALIDATED
        // is added only when validated is true.
        fun network(type: Int, connected: Boolean, validated: Boolean) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected))
            val caps = ShadowNetworkCapabilities.newInstance()
            if (validated) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        }
        // Set before the tracker is built, so its starting state is this connected, unvalidated
        // mobile network.
        network(ConnectivityManager.TYPE_MOBILE, connected = true, validated = false)
        val tracker = NetworkStateTracker(context)
        // The controller named unmetered takes the connected spec, and NetworkTypeController with
        // 1 takes the unmetered ones, as the next two assertions show.
        val connected = start(NetworkUnmeteredController(tracker), all)
        val unmetered = start(NetworkTypeController(tracker, 1), all)
        // 2 = CONNECTED; 3 = UNMETERED and, from API 30, 6 = TEMPORARILY_UNMETERED; 1 = not required
        assertEquals(listOf("connected"), connected.ids)
        assertEquals(listOf("unmetered", "tempUnmetered"), unmetered.ids)
        // connected but not validated (API 26+) and metered
        assertEquals(listOf(false, false), listOf(connected.met, unmetered.met))

        network(ConnectivityManager.TYPE_MOBILE, connected = true, validated = true)
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION)
        // Validation alone meets the connected spec; mobile stays metered.
        assertEquals(listOf(true, false), listOf(connected.met, unmetered.met))
        network(ConnectivityManager.TYPE_WIFI, connected = true, validated = true)
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION)
        assertEquals(listOf(true, true), listOf(connected.met, unmetered.met))
        network(ConnectivityManager.TYPE_WIFI, connected = false, validated = false)
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION)
        assertEquals(listOf(false, false), listOf(connected.met, unmetered.met))
    }

    @Test
    fun noMatchingSpecLeavesTheTrackerAndReportsNothing() {
        val tracker = BatteryChargingTracker(context)
        val controller = NetworkTypeController(tracker, 0)
        val reports = start(controller, all)
        // A controller with matching specs registers one listener on its tracker.
        assertEquals(1, tracker.listeners.size)
        controller.replace(listOf(spec("other")))
        // spec("other") needs no charging; after replace the tracker has no listeners left.
        assertEquals(0, tracker.listeners.size)
        reports.met = null
        broadcast(BatteryManager.ACTION_CHARGING)
        assertEquals(null, reports.met)
    }
}
