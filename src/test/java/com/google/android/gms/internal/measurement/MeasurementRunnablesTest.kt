/*
 * Exercises two pieces of the measurement core against LocalMeasurementService.
 * MeasurementServiceRunnable, run through the core's execute, asks the service for its maximum
 * user properties and hands a Bundle keyed r to a BundleReceiver. With no service, the receiver
 * must get null promptly instead of waiting out its timeout. MeasurementLifecycleCallbacks,
 * registered on the application, must forward every activity creation. Of the saved state it keeps
 * only the screen service Bundle, an empty Bundle when that key holds something else, and null
 * when there was no state.
 */
package com.google.android.gms.internal.measurement

import android.app.Activity
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The measurement core's part: it runs MeasurementServiceRunnable on its thread against the measurement service. */
@RunWith(RobolectricTestRunner::class)
class MeasurementRunnablesTest {
    @Test
    fun maxUserPropertiesComeFromTheServiceOrNullWithoutOne() {
        val core = AppMeasurementSdkCore(LocalMeasurementService().apply { maxUserProperties = 30 })
        val receiver = BundleReceiver()
        core.execute(MeasurementServiceRunnable(core, "app", receiver))
        // waitForBundle blocks for up to 5000 ms; the service's 30 must come back under key r.
        assertEquals(30, receiver.waitForBundle(5_000)!!.getInt("r"))

        val noService = AppMeasurementSdkCore(null)
        val unanswered = BundleReceiver()
        // Timing starts before execute, so the check below covers the whole path from dispatch to
        // the null answer.
        val start = System.currentTimeMillis()
        noService.execute(MeasurementServiceRunnable(noService, "app", unanswered))
        assertNull(unanswered.waitForBundle(5_000))
        assertTrue(System.currentTimeMillis() - start < 4_000) // answered null at once, not timed out
    }

    @Test
    fun activityCreationIsForwardedWithOnlyTheScreenServiceState() {
        val service = LocalMeasurementService()
        val app = RuntimeEnvironment.getApplication()
        val callbacks = MeasurementLifecycleCallbacks(AppMeasurementSdkCore(service))
        app.registerActivityLifecycleCallbacks(callbacks)
        val key = "com.google.app_measurement.screen_service"
        // The saved state carries the screen service Bundle plus an unrelated other entry, which
        // must be dropped when forwarded.
        val saved = Bundle().apply { putBundle(key, Bundle().apply { putString("name", "inicio") }); putString("other", "x") }
        val activity = Robolectric.buildActivity(Activity::class.java).create(saved).get()
        // Here the key holds a String, not a Bundle, so the forwarded state must be empty. The
        // next activity has no saved state at all and must forward null.
        Robolectric.buildActivity(Activity::class.java).create(Bundle().apply { putString(key, "not a bundle") })
        Robolectric.buildActivity(Activity::class.java).create()
        app.unregisterActivityLifecycleCallbacks(callbacks)
        val deadline = System.currentTimeMillis() + 5_000
        // Forwarding happens off the test thread, so this polls every 10 ms for up to five
        // seconds. If fewer than three creations arrive, the destructuring below throws.
        while (service.activityCreations.size < 3 && System.currentTimeMillis() < deadline) Thread.sleep(10)

        val (first, second, third) = service.activityCreations
        assertSame(activity, first.activity)
        assertEquals(setOf(key), first.savedInstanceState.keySet())
        assertEquals("inicio", first.savedInstanceState.getBundle(key)!!.getString("name"))
        assertTrue(second.savedInstanceState.isEmpty)
        assertNull(third.savedInstanceState)
    }
}
