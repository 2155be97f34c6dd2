/*
 * Checks what the manifest's launcher activity does on a first launch and on later ones. launch()
 * resolves the launcher class from the package manager, builds it, and advances the main looper
 * past the start page's timed step. A first launch must stay on the start page and store the
 * prefs.start_page flag. After that, clicking next or launching again routes to LoginActivity, or
 * to MainActivity once storeSession() has saved a LoginUserEntity. Clearing the preferences
 * between launches brings back first-launch behaviour, so the next button can be exercised both
 * without a session and with one.
 */
package com.fennodor.app.ui.start

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import app.entity.LoginUserEntity
import com.fennodor.app.ERApplication
import com.fennodor.app.database.ERDatabase
import com.fennodor.app.ui.login.LoginActivity
import com.fennodor.app.ui.main.MainActivity
import com.fennodor.app.viajeros.R
import com.melvarel.sdk.SMManager
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.AppStandIns
import testsupport.OnlineConnectivity
import testsupport.WebServiceStandIn
import testsupport.WebServiceStandIn.await
import testsupport.AppStandIns.opened

/** the launcher activity of the manifest, the start page and where it routes. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OnlineConnectivity::class])
class StartRoutingTest {
    companion object {
        @JvmStatic @BeforeClass fun prepare() = AppStandIns.prepare()
    }

    @Before fun reset() = AppStandIns.reset()

    @After fun tearDown() = WebServiceStandIn.reset()

    /** Launches the manifest's launcher activity, as the home screen does, and waits out the start page's second. */
    private fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        // 1100 ms is just past one second; idling for less would leave the start page's delayed
        // step unrun.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        return activity
    }

    private fun storeSession() = runBlocking {
        ERDatabase.get(RuntimeEnvironment.getApplication()).dao()
            .saveSession(LoginUserEntity(1, "ana@example.com", "e", "s", "https://app.travelhost.example/home", null, "7"))
    }

    @Test
    fun firstLaunchShowsTheStartPageStoresTheFlagAndWaitsForNext() {
        val activity = launch()
        assertTrue(RuntimeEnvironment.getApplication() is ERApplication)
        val sm = SMManager.getInstance()
        // Device registration runs in the background. The wait ends only when the device id is
        // non-empty and the server's device table already holds it.
        assertTrue(await { sm.deviceId != "" && WebServiceStandIn.server.devices().containsKey(sm.deviceId) })
        assertEquals(listOf(R.drawable.ic_notification, activity.getColor(R.color.green_900)), listOf(sm.notificationSmallIcon, sm.notificationIconColor))
        // This stored flag is what separates a first launch from later ones;
        // laterLaunchesRouteByThemselves relies on it.
        assertTrue(ERApplication.preferencesStore.preferences.getBoolean("prefs.start_page", false))
        assertEquals("Siguiente", activity.findViewById<Button>(R.id.btn_next).text.toString())
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun nextOpensLoginWithoutASessionAndMainWithOne() {
        val first = launch()
        first.findViewById<View>(R.id.btn_next).performClick()
        assertTrue(await { opened(first, LoginActivity::class.java) && first.isFinishing })
        // Dropping the start-page flag makes the second launch show the start page again instead
        // of routing by itself.
        ERApplication.preferencesStore.preferences.edit().clear().commit()
        storeSession()
        val second = launch()
        second.findViewById<View>(R.id.btn_next).performClick()
        assertTrue(await { opened(second, MainActivity::class.java) && second.isFinishing })
    }

    @Test
    fun laterLaunchesRouteByThemselves() {
        launch()
        // The first launch only sets the flag. The second, with no session stored, must open
        // LoginActivity without any click.
        assertTrue(await { opened(launch(), LoginActivity::class.java) })
        storeSession()
        assertTrue(await { opened(launch(), MainActivity::class.java) })
    }
}
