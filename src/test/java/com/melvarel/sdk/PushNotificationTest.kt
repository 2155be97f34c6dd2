/*
 * Runs remote pushes end to end, arriving either through SMFirebaseMessagingService (`receive`) or
 * through the platform push broadcast (`broadcast`). The SDK reports each push to the web service,
 * then posts a notification, shows it in a dialog on the activity in front, or shows nothing.
 * Picture downloads and decryption run as unique WorkManager work named by the message id. `ready`
 * builds WorkManager with inline executors so that work finishes within the call. Taps and buttons
 * send the notification's PendingIntents, and the activities they start are then built. Tests
 * share the SMManager singleton, its static settings and the server's recorded devices and events.
 */
package com.melvarel.sdk

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.trackers.Trackers
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.fennodor.app.ui.main.MainActivity
import com.fennodor.app.viajeros.R
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import testsupport.OnlineConnectivity
import testsupport.WebServiceStandIn
import testsupport.WebServiceStandIn.await
import testsupport.WebServiceStandIn.server

/** A push from the messaging service or the push broadcast to the notification, its tap and buttons */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OnlineConnectivity::class])
class PushNotificationTest {
    companion object {
        @JvmStatic @BeforeClass fun setUp() {
            WebServiceStandIn.prepare()
            // The token the messaging library hands to the SDK when it registers.
            FirebaseMessaging.token = "push-token"
        }

        /**
         * The device key the web service returns; the AES key is its SHA-256 digest.
         */
        const val KEY = "clave-del-dispositivo"

        /** The host of the pushes' pictures: a 3 x 2 PNG at /foto.png */
        val pictureUrl: String by lazy {
            // A 3 x 2 RGB image encoded as PNG in memory.
            val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
            // Port 0 lets the system choose a free port on the loopback interface; `lazy` starts
            // the server once, on first use.
            val host = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            // Only /foto.png is served; any other path gets the server's default 404 response.
            host.createContext("/foto.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { out -> out.write(png) } }
            host.start()
            "http://127.0.0.1:${host.address.port}/foto.png"
        }

        /** A field as the platform encrypts it: AES-CBC with the SHA-256 of the device's key */
        fun encrypt(text: String, iv: ByteArray): String {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(KEY.toByteArray()), "AES"), IvParameterSpec(iv))
            // Only the ciphertext is Base64-encoded; the IV is not prepended to it.
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.toByteArray()))
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val sm = SMManager.getInstance()
    /**
     * A getter, so every use reads the current NotificationManager shadow.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before fun ready() {
        // Without POST_NOTIFICATIONS the SDK could not post notifications.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // a validated network, and WorkManager set up as WorkManagerTestInitHelper does (no content providers here)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // A connected Wi-Fi network with the validated capability, so code that checks for a
        // usable network finds one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        // Executors that run tasks on the calling thread, so enqueued work finishes before
        // `enqueue` returns.
        val config = Configuration.Builder().setDefaultProcessName(app.packageName).setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build()
        val tasks = WorkManagerTaskExecutor(config.taskExecutor)
        // Clears the static Trackers instance so the new WorkManager builds trackers of its own
        // instead of reusing those from an earlier test.
        Trackers::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // From here on, `WorkManager.getInstance` returns this instance.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, tasks, true))
        // Registration and the stored "NotificationEnabled" flag must be in place before pushes
        // are handled.
        assertTrue(await { sm.deviceId != "" && StorageManager.readString(app, "NotificationEnabled") == "true" })
    }

    @After fun tearDown() {
        WebServiceStandIn.reset()
        // Closes this test's work database and drops the delegate so the next `ready` starts with
        // empty work.
        WorkManagerImpl.getInstance(app).workDatabase.close()
        WorkManagerImpl.setDelegate(null)
        FirebaseMessaging.token = "push-token"
    }

    /**
     * Builds the intent as the messaging service delivers it: every top-level key becomes a string
     * extra. For `push("m1")` that gives "aps" = {"alert":{"title":"Hola","body":"Cuerpo"}} and
     * "sm" = {"id":"m1","type":0}. `extra` may add keys such as "btn" or "pushMedia" before the
     * payload is flattened.
     */
    private fun push(id: String, title: String = "Hola", body: String = "Cuerpo", type: Int = 0, extra: JSONObject.() -> Unit = {}): Intent {
        val sm = JSONObject().put("id", id).put("type", type)
        val payload = JSONObject().put("aps", JSONObject().put("alert", JSONObject().put("title", title).put("body", body)).toString()).put("sm", sm)
        payload.extra()
        val intent = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
        payload.keys().forEach { intent.putExtra(it, payload.get(it).toString()) }
        return intent
    }

    /** A push whose title and body the platform encrypted with the device's key ("Secreto", "Mensaje") */
    private fun encryptedPush(id: String, iv: ByteArray, extra: JSONObject.() -> Unit = {}) = push(id, encrypt("Secreto", iv), encrypt("Mensaje", iv)) {
        // The IV travels Base64-encoded under sm.encrypt.token, and its presence marks the push as
        // encrypted; the caller's `extra` runs after it.
        getJSONObject("sm").put("encrypt", JSONObject().put("token", Base64.getEncoder().encodeToString(iv)))
        extra()
    }

    /**
     * Labels are "B-" plus the id, so tests can match action titles.
     */
    private fun button(id: String, action: String, value: String = "") = JSONObject().put("id", id).put("label", "B-$id").put("action", action).put("value", value)

    private fun events(action: String, id: String) = server.events(sm.deviceId).filter { it["Action"].asString == action && it["PushID"]?.asString == id }

    /**
     * Creates the service and delivers the intent through `startCommand`, as the platform would.
     */
    private fun receive(intent: Intent) = Robolectric.buildService(SMFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)

    @Test
    fun tokenAndPushFromTheMessagingServiceReachTheWebServiceAndThePushIsPosted() {
        assertTrue(await { StorageManager.readString(app, "SMTokenSent") == "true" })
        receive(Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-nuevo"))
        // A new token reaches the device record on the web service.
        assertTrue(await { server.devices()[sm.deviceId]!!["DeviceToken"].asString == "token-nuevo" })
        receive(push("m1"))
        assertTrue(await { events("PushReceived", "m1").size == 1 })
        // Notifications are tagged with the message id and use id 0.
        val posted = notifications.getNotification("m1", 0)
        assertEquals("Hola", posted.extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun aTokenThatCameWhileAnotherWasSentIsSentWhenItComesAgain() {
        val sentToken = { server.devices()[sm.deviceId]!!["DeviceToken"].asString }
        assertTrue(await { StorageManager.readString(app, "SMTokenSent") == "true" })
        // token-b arrives while token-a is still being sent and is not sent then.
        receive(Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-a"))
        receive(Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-b"))
        // Once the send has finished, the server still holds token-a, so token-b was dropped
        // rather than queued.
        assertTrue(await { sentToken() == "token-a" && !SMManager.managingToken })
        // The same token arriving again, with no send under way, is sent.
        receive(Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-b"))
        assertTrue(await { sentToken() == "token-b" })
    }

    @Test
    fun postedNotificationHasTextActionsIconColourAndChannel() {
        val buttons = JSONArray((1..4).map { button("b$it", "simple") })
        receive(push("m2", body = "Texto largo") { put("btn", buttons) })
        assertTrue(await { notifications.getNotification("m2", 0) != null })
        val posted = notifications.getNotification("m2", 0)
        assertEquals("Texto largo", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("Texto largo", posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        // Of the four buttons, only the first three become notification actions.
        assertEquals(listOf("B-b1", "B-b2", "B-b3"), posted.actions.map { it.title.toString() })
        assertEquals(R.drawable.ic_notification, posted.smallIcon.resId)
        assertEquals(ContextCompat.getColor(app, R.color.green_900), posted.color)
        assertEquals(app.getString(R.string.default_notification_channel_id), posted.channelId)
    }

    /**
     * `single()` also asserts that exactly one unique work item exists for the id.
     */
    private fun work(id: String) = WorkManager.getInstance(app).getWorkInfosForUniqueWork(id).get().single()

    @Test
    fun pictureOfPushMediaIsDownloadedThroughWorkManagerAndShown() {
        // Media type 3 with a URL makes the SDK download a picture for the notification.
        receive(push("m3") { put("pushMedia", JSONObject().put("url", pictureUrl).put("type", 3)) })
        assertTrue(await { notifications.getNotification("m3", 0) != null })
        val picture = notifications.getNotification("m3", 0).extras.getParcelable<Bitmap>(Notification.EXTRA_PICTURE)!!
        // The 3 x 2 size proves the served PNG was used.
        assertEquals(3 to 2, picture.width to picture.height)
        assertEquals(WorkInfo.State.SUCCEEDED, work("m3").state)
        // a picture that cannot be had: the notification comes without it
        receive(push("m3b") { put("pushMedia", JSONObject().put("url", pictureUrl.replace("foto", "falta")).put("type", 3)) })
        assertTrue(await { notifications.getNotification("m3b", 0) != null })
        assertEquals(null, notifications.getNotification("m3b", 0).extras.getParcelable<Bitmap>(Notification.EXTRA_PICTURE))
        // The failed download still ends the work as SUCCEEDED, not as failed or retried.
        assertEquals(WorkInfo.State.SUCCEEDED, work("m3b").state)
        // work left for a message with no id ends
        WorkManager.getInstance(app).enqueueUniqueWork("sin-id", ExistingWorkPolicy.KEEP, OneTimeWorkRequest.from(SMNotificationListenableWorker::class.java))
        assertTrue(await { work("sin-id").state == WorkInfo.State.SUCCEEDED })
    }

    @Test
    fun encryptedPushIsDecryptedThroughWorkManagerWithTheFetchedKey() {
        // The SDK fetches this key for the device before it decrypts.
        server.setEncryptionKey(sm.deviceId, KEY)
        // IV bytes 0 to 15.
        val iv = ByteArray(16) { it.toByte() }
        receive(encryptedPush("m4", iv))
        assertTrue(await { notifications.getNotification("m4", 0) != null })
        val posted = notifications.getNotification("m4", 0)
        assertEquals("Secreto" to "Mensaje", posted.extras.getString(Notification.EXTRA_TITLE) to posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The fetched key is kept in SMManager.encryptionKey.
        assertEquals(KEY, SMManager.encryptionKey)
        assertEquals(WorkInfo.State.SUCCEEDED, work("m4").state)
    }

    /** The activity a tap on the notification (or on one of its buttons) starts, created from that intent */
    private fun tap(pendingIntent: PendingIntent): Intent {
        pendingIntent.send()
        // Drains every start queued by the PendingIntent and keeps the last, the activity at the
        // end of the chain; the sequence ends at the first null.
        return generateSequence { shadowOf(app).nextStartedActivity }.last()
    }

    @Test
    fun tapOpensMainActivityWhichShowsTheMessageAndRunsTheMainAction() {
        // an in-app web message was shown and closed before: the SDK's screen does not take the taps
        Robolectric.buildActivity(SMViewActivity::class.java).setup().pause().stop()
        receive(push("m5") { put("mainAction", button("main", "url", "https://example.org/oferta")) })
        assertTrue(await { notifications.getNotification("m5", 0) != null })
        val opened = tap(notifications.getNotification("m5", 0).contentIntent)
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        // MainActivity handles the message from the tap intent.
        val activity = Robolectric.buildActivity(MainActivity::class.java, opened).setup().get()
        // Opening the message removes its notification.
        assertEquals(null, notifications.getNotification("m5", 0))
        // The message is shown in an SMDialogFragment tagged "dialog".
        assertTrue(activity.supportFragmentManager.findFragmentByTag("dialog") is SMDialogFragment)
        // The main action's URL is opened.
        assertEquals(Uri.parse("https://example.org/oferta"), shadowOf(app).nextStartedActivity.data)
        // Opening and the main action are reported as PushOpened and as a ClickButton with BtnID
        // "main".
        assertTrue(await { events("PushOpened", "m5").size == 1 && events("ClickButton", "m5").single()["BtnID"].asString == "main" })
    }

    @Test
    fun buttonsGoToTheReceiverTheDeeplinkOrTheActivity() {
        val buttons = JSONArray(listOf(button("s", "simple"), button("d", "deeplink", "viajeros://reserva/7"), button("u", "url", "https://example.org/u")))
        receive(push("m6") { put("btn", buttons) })
        assertTrue(await { notifications.getNotification("m6", 0) != null })
        val actions = notifications.getNotification("m6", 0).actions
        // The simple button goes to a receiver and starts no activity.
        actions[0].actionIntent.send()
        // the click and the opening are two calls under way at once
        assertTrue(await { events("ClickButton", "m6").any { it["BtnID"].asString == "s" } && events("PushOpened", "m6").isNotEmpty() })
        // The simple button also removes the notification.
        assertEquals(null, notifications.getNotification("m6", 0))
        // Although the click and the open ran at the same time, the open is reported once.
        assertEquals(1, events("PushOpened", "m6").size)
        // The deeplink button opens its value with ACTION_VIEW.
        val deeplink = tap(actions[1].actionIntent)
        assertEquals(Intent.ACTION_VIEW to Uri.parse("viajeros://reserva/7"), deeplink.action to deeplink.data)
        // The URL button goes through MainActivity, which opens the URL and reports a second
        // PushOpened.
        Robolectric.buildActivity(MainActivity::class.java, tap(actions[2].actionIntent)).setup()
        assertEquals(Uri.parse("https://example.org/u"), shadowOf(app).nextStartedActivity.data)
        assertTrue(await { events("ClickButton", "m6").any { it["BtnID"].asString == "u" } && events("PushOpened", "m6").size == 2 })
    }

    /**
     * The platform push broadcast, addressed to this package through its category.
     */
    private fun broadcast(intent: Intent) = intent.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app.packageName)

    @Test
    fun pushWhileAnSdkScreenIsInFrontIsShownInIt() {
        // One of the SDK's own activities is in front.
        val activity = Robolectric.buildActivity(SMNotificationActivity::class.java).setup().get()
        app.sendOrderedBroadcast(broadcast(push("m7")), null)
        // Delivers the broadcast and the UI work it posts.
        shadowOf(Looper.getMainLooper()).idle()
        // A push arriving while an SDK screen is in front is shown there as a dialog, reported as
        // received and opened, and no notification is posted.
        assertTrue(activity.supportFragmentManager.fragments.single() is SMDialogFragment)
        assertTrue(await { events("PushReceived", "m7").size == 1 && events("PushOpened", "m7").size == 1 })
        assertEquals(0, notifications.allNotifications.size)
    }

    @Test
    fun pushesThatAreNotShown() {
        app.sendBroadcast(broadcast(push("")))
        // pushType "-1" is reported as received but not shown.
        app.sendBroadcast(broadcast(push("hidden") { put("pushType", "-1") }))
        assertTrue(await { events("PushReceived", "hidden").size == 1 })
        // Disabled notifications still report the push as received.
        sm.disableNotifications()
        app.sendBroadcast(broadcast(push("off")))
        assertTrue(await { events("PushReceived", "off").size == 1 })
        sm.enableNotifications()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Static on SMManager; None shows nothing even with MainActivity in front.
        SMManager.remoteMessageDisplayType = SMRemoteMessageDisplayType.None
        receive(push("none"))
        assertTrue(await { events("PushReceived", "none").size == 1 })
        assertEquals(3, server.events(sm.deviceId).count { it["Action"].asString == "PushReceived" })
        assertEquals(0, notifications.allNotifications.size)
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("dialog"))
    }

    @Test
    fun pushInFrontIsShownInAppOnceDecryptedUnlessItHasButtonsOrNotificationsAreAsked() {
        server.setEncryptionKey(sm.deviceId, KEY)
        val fragments = Robolectric.buildActivity(MainActivity::class.java).setup().get().supportFragmentManager
        // An encrypted push to an app in front is decrypted by the work before the dialog shows
        // it.
        receive(encryptedPush("a", ByteArray(16) { 5 }))
        assertTrue(await { fragments.findFragmentByTag("dialog") != null })
        val shown = fragments.findFragmentByTag("dialog")!!.requireArguments().getSerializable("Notification")
        assertEquals("Secreto", (shown as NotificationMessage).alertTitle)
        // A push with buttons is posted as a notification instead of a dialog.
        receive(push("b") { put("btn", JSONArray(listOf(button("s", "simple")))) })
        // With the Notification display type, even a plain push goes to the notification shade.
        SMManager.remoteMessageDisplayType = SMRemoteMessageDisplayType.Notification
        receive(push("n"))
        assertTrue(await { notifications.getNotification("b", 0) != null && notifications.getNotification("n", 0) != null })
        // Only the first push became a dialog; the other two produced the 2 notifications.
        assertEquals(1, fragments.fragments.count { it is SMDialogFragment })
        assertEquals(2, notifications.allNotifications.size)
    }

    @Test
    fun lastPushHelpers() {
        server.setEncryptionKey(sm.deviceId, KEY)
        // A type 1 push, posted and then cleared so the helpers must rebuild it.
        receive(push("m8", type = 1) { put("pushType", "1") })
        assertTrue(await { notifications.getNotification("m8", 0) != null })
        app.getSystemService(NotificationManager::class.java).cancelAll()
        // The last push is kept as a map of its id and title.
        assertEquals(hashMapOf("id" to "m8", "title" to "Hola"), sm.lastRemotePushNotification)
        assertEquals("Cuerpo", sm.retrieveLastReceivedNotificationContent().notificationBody)
        // The stored push is posted again.
        sm.displayLastReceivedNotification()
        assertEquals("Hola", notifications.getNotification("m8", 0).extras.getString(Notification.EXTRA_TITLE))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        sm.displayLastReceivedNotificationContent(activity)
        // The type 1 content opens in SMViewActivity.
        assertEquals(SMViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val iv = ByteArray(16) { 7 }
        val encrypted = encryptedPush("m9", iv)
        var retrieved: SMNotificationMessage? = null
        // The callback fires after the key is fetched and the fields decrypted; `onError` rethrows
        // so a failure ends the test.
        sm.retrieveNotificationMessage(encrypted, object : OnSMNotificationMessageRetrieved {
            override fun onSuccess(message: SMNotificationMessage) { retrieved = message }
            override fun onError(e: Exception) = throw e
        })
        assertTrue(await { retrieved != null })
        assertEquals("Secreto", retrieved!!.notificationTitle)
    }

    @Test
    fun fieldsAreDecryptedWithTheKeyOfTheWebServiceElseMarkedEncrypted() {
        server.setEncryptionKey(sm.deviceId, KEY)
        val iv = ByteArray(16) { 3 }
        // The button label is encrypted with the same IV.
        val bundle = encryptedPush("m10", iv) { put("btn", JSONArray(listOf(button("s", "simple").put("label", encrypt("Ver", iv))))) }.extras!!
        val withoutKey = NotificationMessage(bundle)
        // Without a stored key, `keyMissing` is set and every encrypted field reads "(Encrypted)".
        assertTrue(withoutKey.keyMissing)
        assertEquals(listOf("(Encrypted)", "(Encrypted)", "(Encrypted)"), listOf(withoutKey.alertTitle, withoutKey.alertBody, withoutKey.buttons2[0].label))
        var key: String? = null
        // Fetching the key stores it in SMManager.encryptionKey, which later NotificationMessage
        // instances use.
        sm.fetchSecurityKey(object : SMCallback {
            override fun onSuccess(content: String) { key = content }
            override fun onError(code: Int, e: Exception) = throw e
        })
        assertTrue(await { key != null })
        assertEquals(KEY, SMManager.encryptionKey)
        val decrypted = NotificationMessage(bundle)
        // `name` takes the decrypted title.
        assertEquals(listOf("Secreto", "Mensaje", "Ver", "Secreto"), listOf(decrypted.alertTitle, decrypted.alertBody, decrypted.buttons2[0].label, decrypted.name))
        SMManager.encryptionKey = "otra-clave"
        val wrongKey = NotificationMessage(bundle)
        // A wrong key leaves `keyMissing` false, yet the fields stay "(Encrypted)" because
        // decryption fails.
        assertEquals(false to "(Encrypted)", wrongKey.keyMissing to wrongKey.alertTitle)
    }
}
