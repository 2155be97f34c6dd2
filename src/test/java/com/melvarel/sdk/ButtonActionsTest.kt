/*
 * Tests ButtonFactory's click handling for in-app message buttons. The first test caches an
 * SMInAppMessage with one url button, displays it as a dialog, and clicks the button. It then
 * checks the ClickButton event on the server, the local SMEventButtonClicked broadcast, the
 * observer callback, the ACTION_VIEW intent, and that the dialog is gone. The second test calls
 * onButtonClick directly for each SMLinkAction and reads the intent the host activity started, if
 * any. listen() collects matching local broadcasts into the broadcasts list.
 */
package com.melvarel.sdk

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.BeforeClass
import org.robolectric.annotation.Config
import testsupport.OnlineConnectivity
import testsupport.WebServiceStandIn.await
import testsupport.WebServiceStandIn.server
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.WebServiceStandIn

/** ButtonFactory reports a click (event, broadcast, observer), then runs the button's action. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OnlineConnectivity::class])
class ButtonActionsTest {
    companion object {
        @JvmStatic @BeforeClass fun prepare() = WebServiceStandIn.prepare()
    }

    /**
     * JUnit creates a new instance for every test, so each test gets its own host activity and its
     * own broadcasts list.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val sm = SMManager.getInstance()
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val broadcasts = mutableListOf<Intent>()

    /**
     * Registers one receiver per action name with the LocalBroadcastManager; each receiver appends
     * every matching intent to broadcasts.
     */
    private fun listen(vararg actions: String) = actions.forEach {
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { broadcasts.add(intent) }
        }, IntentFilter(it))
    }

    @After fun tearDown() = WebServiceStandIn.reset()

    @Test
    fun dialogButtonClickSendsTheEventBroadcastAndObserverThenOpensTheUrl() {
        // Waits for device registration, because server events are looked up by deviceId.
        assertTrue(await { sm.deviceId.isNotEmpty() })
        listen("SMEventButtonClicked")
        val clicked = mutableListOf<SMNotificationButton>()
        sm.observerManager.observeClickedButton(host) { clicked.add(it) }
        val message = SMInAppMessage("""{"id":"a1","body":"Hola","type":0,"btn":[{"id":"b1","label":"Ver","action":"url","value":"https://e.org/v","data":{"k":"v"}}]}""")
        sm.cacheManager.updateInAppMessages(app, arrayListOf(message))
        sm.displayInAppMessage("a1", host)
        // Idling the main looper lets the dialog posted by displayInAppMessage appear before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Buttons sit in row LinearLayouts inside the container; the first child of the first row
        // is b1.
        val row = dialog.findViewById<LinearLayout>(R.id.sm_dialog_button_container).getChildAt(0) as LinearLayout
        (row.getChildAt(0) as Button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(await { server.events(sm.deviceId).any { it["Action"].asString == "ClickButton" } })
        val event = server.events(sm.deviceId).single { it["Action"].asString == "ClickButton" }
        // Expected, in order: BtnID b1, BtnLabel Ver, PushID a1 (the message's id), BtnData k = v,
        // and IsIAM as the string true.
        assertEquals(listOf("b1", "Ver", "a1", "v", "true"), listOf("BtnID", "BtnLabel", "PushID").map { event[it].asString } + event["BtnData"].asJsonObject["k"].asString + event["IsIAM"].asString)
        assertEquals("b1", (broadcasts.single().getSerializableExtra("SMDataButton") as SMNotificationButton).id)
        assertEquals("b1", clicked.single().id)
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://e.org/v", opened.dataString)
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun eachActionStartsItsIntent() {
        listen("mi.evento")
        val custom = mutableListOf<String>()
        sm.observerManager.observeEvent(host) { custom.add(it) }
        val message = SMInAppMessage("""{"id":"a1","body":"Hola","type":0}""")
        // Builds a bare SMNotificationButton whose id is the action's name, runs it, idles the
        // looper, and returns the next started intent, or null when the action started none.
        // nextStartedActivity removes the intent it returns, so each call sees only its own.
        fun click(action: SMLinkAction, value: String): Intent? {
            val button = SMNotificationButton()
            button.id = action.name; button.action = action; button.value = value
            ButtonFactory().onButtonClick(host, button, message)
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(host).nextStartedActivity
        }
        assertEquals("viajeros://oferta", click(SMLinkAction.deeplink, "viajeros://oferta")!!.dataString)
        // rateApp ignores its value and targets this app's own market page.
        assertEquals("market://details?id=" + app.packageName, click(SMLinkAction.rateApp, "")!!.dataString)
        assertEquals("market://details?id=org.otra.app", click(SMLinkAction.externalApp, "org.otra.app")!!.dataString)
        // externalApp naming this app's own package starts its launch activity instead of a market
        // page.
        assertEquals("com.fennodor.app.ui.start.StartActivity", click(SMLinkAction.externalApp, app.packageName)!!.component!!.className)
        val pass = click(SMLinkAction.passbook, "https://e.org/p.pkpass")!!
        assertEquals(listOf(Intent.ACTION_VIEW, "application/vnd-com.apple.pkpass"), listOf(pass.action, pass.type))
        val sms = click(SMLinkAction.sms, "600111222")!!
        assertEquals(listOf(Intent.ACTION_VIEW, "sms:600111222"), listOf(sms.action, sms.dataString))
        val phone = click(SMLinkAction.phone, "600111222")!!
        assertEquals(listOf(Intent.ACTION_DIAL, "tel:600111222"), listOf(phone.action, phone.dataString))
        val mail = click(SMLinkAction.mail, "a@e.org")!!
        assertEquals(listOf(Intent.ACTION_SEND, "plain/text", "a@e.org"), listOf(mail.action, mail.type, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0]))
        // broadcastEvent starts no activity. Its value goes out as a local broadcast action and to
        // the event observers instead.
        assertNull(click(SMLinkAction.broadcastEvent, "mi.evento"))
        assertEquals("mi.evento", broadcasts.single().action)
        assertEquals(listOf("mi.evento"), custom)
        // simple starts nothing either.
        assertNull(click(SMLinkAction.simple, ""))
    }
}
