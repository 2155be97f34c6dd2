/*
 * Sets up the services and screens the app's tests talk to and restores them between tests.
 * prepare must run before the application is created, reset returns everything to a fresh install,
 * and the last helpers run or inspect the screens an activity started.
 */
package testsupport

import android.app.Activity
import android.content.Intent
import app.api.ApiClient
import app.integration.GoogleSignInClientHolder
import com.facebook.FacebookActivity
import com.facebook.internal.FacebookInitProvider
import com.fennodor.app.database.ERDatabase
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import viajeros.standin.LoginApiServer

/**
 * The app's stand-ins: the login API (its base URL given to ApiClient through viajeros.api.url), the
 * marketing web service (WebServiceStandIn) and the Google and Facebook sign-in screens. In a test
 * class: `@Config(shadows = [OnlineConnectivity::class])`, `prepare()` in a companion @BeforeClass
 * (before Robolectric creates ERApplication), `reset()` @Before and `WebServiceStandIn.reset()` @After.
 */
object AppStandIns {
    /**
     * Started on first access and kept for as long as this object lives; reset only clears its
     * data.
     */
    val loginApi: LoginApiServer by lazy { LoginApiServer.startShared() }

    @JvmStatic
    fun prepare() {
        // The property is set before WebServiceStandIn.prepare, so ApiClient finds the login API's
        // URL when the app starts.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, loginApi.baseUrl())
        WebServiceStandIn.prepare()
    }

    /**
     * A fresh install: no accounts, no open session database, nobody picked in the sign-in screens;
     * and the manifest's Facebook init provider created, as Android does at process start.
     */
    fun reset() {
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        // The open instance is closed before the reference is cleared and the file deleted, so no
        // handle keeps using the removed database.
        ERDatabase.INSTANCE?.close()
        ERDatabase.INSTANCE = null
        RuntimeEnvironment.getApplication().deleteDatabase("fennodor_viajeros.db")
        loginApi.clear()
        GoogleSignInClientHolder.googleSignInClient = null
        SignInHubActivity.account = null
        SignInHubActivity.statusCode = 0
        FacebookActivity.profile = null
        FacebookActivity.error = null
    }

    /** Runs the screen the activity started for a result (a sign-in stand-in), and hands its result back. */
    fun finishStartedForResult(activity: Activity) {
        val started = shadowOf(activity).nextStartedActivityForResult
        @Suppress("UNCHECKED_CAST")
        val screenClass = Class.forName(started.intent.component!!.className) as Class<Activity>
        // The screen is created with the very intent that was started, and its result code and
        // data are fed back to the caller as if it had finished.
        val screen = Robolectric.buildActivity(screenClass, started.intent).create().get()
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** The intent of the first activity of this class started since the last call (those before it are dropped). */
    fun started(activity: Activity, screen: Class<out Activity>): Intent? =
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == screen.name }

    /**
     * True only if started finds a match, and like started it consumes the intents it reads past.
     */
    fun opened(activity: Activity, screen: Class<out Activity>): Boolean = started(activity, screen) != null
}
