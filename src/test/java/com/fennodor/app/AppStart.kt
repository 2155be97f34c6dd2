/*
 * Boots whatever activity the manifest declares as launcher and prints a text snapshot of its
 * screen. The class-wide setup prepares AppStandIns once and the run resets them. The run then
 * waits for the marketing SDK's device id, prints the application class, the login API's base URL
 * and the SDK's web service URL, and walks the window's view tree. WebServiceStandIn is reset
 * after the run.
 */
package com.fennodor.app

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.melvarel.sdk.SMManager
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import testsupport.AppStandIns
import testsupport.OnlineConnectivity
import testsupport.WebServiceStandIn

/**
 * The start command, not a test (surefire runs only *Test classes by itself):
 *
 *     mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Starts the stand-ins (the login API, the marketing web service, the sign-in screens), runs the
 * app under Robolectric from the manifest's launcher activity with ERApplication, and prints what
 * the screen shows: the activity, its texts and its buttons.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OnlineConnectivity::class])
class AppStart {
    companion object {
        @JvmStatic @BeforeClass fun standIns() = AppStandIns.prepare()
    }

    @After fun tearDown() = WebServiceStandIn.reset()

    @Test
    fun start() {
        AppStandIns.reset()
        val app = RuntimeEnvironment.getApplication()
        // The non-null assertion fails the run at once if the package declares no launcher
        // activity.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<Activity>, launcher).setup().get()
        val sm = SMManager.getInstance()
        // Waits for a non-empty device id, so the printed line shows a registered id instead of an
        // empty string.
        WebServiceStandIn.await { sm.deviceId != "" }
        println("\n=== ${app.javaClass.name}: login API ${AppStandIns.loginApi.baseUrl()}, marketing SDK device '${sm.deviceId}' at ${SMManager.webServiceUrl}")
        println("=== Pantalla: ${activity.javaClass.name}")
        describe(activity.window.decorView).forEach { println("    $it") }
        println()
    }

    /** The visible texts, fields and buttons under the view, in layout order. */
    private fun describe(view: View): List<String> = when {
        // An invisible view hides its whole subtree, so nothing under a GONE or INVISIBLE group is
        // listed.
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { describe(view.getChildAt(it)) }
        // Button is matched before EditText and TextView because both extend TextView; in any
        // other order buttons would print as plain text.
        view is Button -> listOf("[botón] ${view.text}" + if (view.isEnabled) "" else " (desactivado)")
        // An empty field prints its hint instead, or nothing when it has none.
        view is EditText -> listOf("[campo] ${view.text.ifEmpty { view.hint ?: "" }}")
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
