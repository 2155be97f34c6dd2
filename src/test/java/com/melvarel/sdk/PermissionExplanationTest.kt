/*
 * Checks how the map screen asks for location through PermissionManager. When Android says a
 * rationale should be shown, a snackbar explains first, and its action then requests coarse and
 * fine location with the code from the sm_permission_request_location resource. When both are
 * already granted, the my-location layer turns on and nothing is requested. `mapScreen` builds
 * SMMapActivity directly from an intent that carries a one-marker message under the "Notification"
 * extra, then drains the main looper so the map and the permission step have run.
 */
package com.melvarel.sdk

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.WebServiceStandIn

/** The map screen asks for location through PermissionManager, explaining first when Android says so. */
@RunWith(RobolectricTestRunner::class)
class PermissionExplanationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val location = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    @After fun tearDown() = WebServiceStandIn.reset()

    private fun mapScreen(): SMMapActivity {
        val message = SMInAppMessage("""{"id":"m1","type":4,"body":"[{\"lat\":40.4,\"lng\":-3.7,\"title\":\"Madrid\"}]"}""")
        // The screen reads its message from the "Notification" extra, the same key the SDK's own
        // start intent uses.
        val screen = Robolectric.buildActivity(SMMapActivity::class.java, Intent(app, SMMapActivity::class.java).putExtra("Notification", message)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    @Test
    fun rationaleShowsASnackbarWhoseOkAsksAgain() {
        // A rationale flag on coarse location alone is enough to show the explanation instead of
        // requesting at once.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true)
        val screen = mapScreen()
        // While the snackbar is up, no request has been made yet.
        assertNull(shadowOf(screen).lastRequestedPermission)
        val text = screen.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals("La ubicación permite mostrar tu posición en el mapa.", text.text.toString())
        // The snackbar's action makes the request the explanation postponed.
        screen.findViewById<TextView>(com.google.android.material.R.id.snackbar_action).performClick()
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(*location), asked.requestedPermissions.toList())
        // The request code comes from an integer resource, and the screen matches on that code
        // when it handles the result.
        assertEquals(app.resources.getInteger(R.integer.sm_permission_request_location), asked.requestCode)
    }

    @Test
    fun grantedPermissionsTurnMyLocationOnWithoutAsking() {
        // With both permissions granted beforehand, the screen turns on my-location directly and
        // never requests.
        shadowOf(app).grantPermissions(*location)
        val screen = mapScreen()
        assertTrue(screen.googleMap.isMyLocationEnabled)
        assertNull(shadowOf(screen).lastRequestedPermission)
    }
}
