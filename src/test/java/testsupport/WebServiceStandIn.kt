/*
 * Puts the SDK's process state back to a fresh install between tests, around one shared
 * MarketingWebService. prepare clears that state without waiting and presets
 * SMManager.webServiceUrl, so it must run before the Application's onCreate starts the SDK. reset
 * first lets calls under way finish, then nulls SMManager's managers by reflection and clears its
 * static keys and flags. restart is reset followed by onCreate on the same Application. await
 * drives the SMUserEventService starts and the main looper, which Robolectric only records or
 * queues.
 */
package testsupport

import android.app.Application
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Looper
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import com.huawei.agconnect.AGConnectOptionsBuilder
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.api.ConnectionResult
import com.huawei.hms.api.HuaweiApiAvailability
import com.melvarel.sdk.SMManager
import com.melvarel.sdk.SMObserverManager
import com.melvarel.sdk.SMUserEventService
import com.plotprojects.retail.android.Plot
import melvarel.standin.MarketingWebService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowConnectivityManager
import java.time.Duration

/**
 * The marketing web-service stand-in shared by the tests, and the preconditions the SDK start needs.
 * In a test class: `@Config(shadows = [OnlineConnectivity::class])`, a companion
 * `@JvmStatic @BeforeClass fun setUp() = WebServiceStandIn.prepare()` (it runs before Robolectric creates
 * ERApplication, whose onCreate starts the SDK) and `@After fun tearDown() = WebServiceStandIn.reset()`.
 */
object WebServiceStandIn {
    /** What ERApplication gives SMManager.start; the stand-in accepts requests signed with these */
    const val CLIENT_ID = "YOUR_CLIENT_ID"
    const val PRIVATE_KEY = "YOUR_PRIVATE_KEY"

    /**
     * Created on first access, normally by prepare, then reused by every later test.
     */
    val server: MarketingWebService by lazy { MarketingWebService.startShared(CLIENT_ID, PRIVATE_KEY) }

    /**
     * Reused by later starts until the service stops itself; reset forgets it.
     */
    private var userEvents: ServiceController<SMUserEventService>? = null

    /** Points the SDK at the stand-in (a preset URL wins over the settings) on a device with Play services */
    @JvmStatic
    fun prepare() {
        // settle = false skips the wait loop; the state is still cleared.
        reset(settle = false)
        // reset leaves webServiceUrl alone, so the URL also holds for later tests.
        SMManager.webServiceUrl = server.baseUrl()
    }

    /** Back to a fresh install for the next Application: the SDK's process state and the push stand-ins */
    @JvmStatic
    @JvmOverloads
    fun reset(settle: Boolean = true) {
        // Calls still under way would call back into the next test's Application: let them end here. A call is
        // started from the main looper and its answer handled there, so idling it can start calls too: wait
        // until it has had nothing to run, and the stand-in no request, for 300 ms
        val deadline = System.currentTimeMillis() + 5_000
        // E.g. the looper is last busy at t = 1000 ms: the loop may stop from t = 1300 if the
        // server has also been quiet for 300 ms; at t = 5000 it stops and clears the state anyway.
        var lastRun = System.currentTimeMillis()
        while (settle && System.currentTimeMillis() < deadline) {
            val looper = shadowOf(Looper.getMainLooper())
            if (!looper.isIdle) {
                looper.idle()
                lastRun = System.currentTimeMillis()
            }
            if (server.quietFor(300) && System.currentTimeMillis() - lastRun >= 300) break
            Thread.sleep(20)
        }
        val sm = SMManager.getInstance()
        // Each name must match a declared field of SMManager, or getDeclaredField throws
        // NoSuchFieldException and the reset stops halfway.
        for (name in listOf("cacheManager", "storageManager", "webServiceManager", "applicationStateHandler", "notificationManager", "inAppContentManager")) {
            SMManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(sm, null)
        }
        sm.observerManager = SMObserverManager()
        sm.started = false
        userEvents = null
        SMManager.clientId = ""
        SMManager.privateKey = ""
        SMManager.legacyPrivateKey = ""
        SMManager.encryptionKey = ""
        SMManager.currentToken = null
        SMManager.managingToken = false
        SMManager.firstSetInfoSent = false
        SMManager.inAppMessagesEnabled = false
        SMManager.inAppContentEnabled = false
        SMManager.geolocationApiAvailable = false
        SMManager.DEBUG = false
        Plot.enabled = false
        SMManager.reloadUserEvents = false
        SMManager.lastUserEventFailureTime = 0
        // 0 is ConnectionResult.SUCCESS: Play services available, HMS missing.
        GoogleApiAvailability.status = 0
        HuaweiApiAvailability.status = ConnectionResult.SERVICE_MISSING
        FirebaseMessaging.token = null
        HmsInstanceId.token = null
        AGConnectOptionsBuilder.values.clear()
    }

    /** The app's process starts again on the data it left: the SDK's memory is gone and ERApplication.onCreate runs */
    fun restart() {
        // Nothing on disk is cleared, so the new onCreate reads what the last run stored.
        reset()
        (RuntimeEnvironment.getApplication() as Application).onCreate()
    }

    /** Starts (or hands the start to the running) SMUserEventService for each startService the SDK made */
    fun runStartedServices() {
        val app = RuntimeEnvironment.getApplication()
        // Stops at the first started service of another class, which stays recorded.
        while (shadowOf(app).peekNextStartedService()?.component?.className == SMUserEventService::class.java.name) {
            val intent = shadowOf(app).nextStartedService
            // A service that called stopSelf is destroyed and a new one is built from this intent;
            // a running one gets another start command.
            val running = userEvents?.takeUnless { shadowOf(it.get()).isStoppedBySelf }
            if (running == null) userEvents?.destroy()
            userEvents = (running ?: Robolectric.buildService(SMUserEventService::class.java, intent).create()).startCommand(0, 1)
        }
    }

    /**
     * Runs what Android would until the condition holds (HTTP calls and IO work run on other threads), false after
     * 10 s: the SMUserEventService that the SDK started (Robolectric only records startService) and the main looper,
     * with the clock that delayed messages wait for running 10 times faster than real time.
     */
    fun await(condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            runStartedServices()
            // Each pass moves the looper clock 100 ms and sleeps about 10 ms: a message delayed 5
            // s is due after 50 passes, at least half a second of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return true
            Thread.sleep(10)
        }
        return false
    }
}

/** Robolectric's connectivity, with the internet capability the SDK checks before every call */
@Implements(ConnectivityManager::class)
class OnlineConnectivity : ShadowConnectivityManager() {
    /**
     * Only a non-null result gains INTERNET; null, for a network Robolectric doesn't know, passes
     * through.
     */
    @Implementation
    override fun getNetworkCapabilities(network: Network?): NetworkCapabilities? =
        super.getNetworkCapabilities(network)?.also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
}
