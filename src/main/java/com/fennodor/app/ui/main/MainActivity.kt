/*
 * Builds MainFragment once, with the link from the launching intent, and keeps it across
 * recreations. Later intents only change that fragment's arguments.
 * SMManager.checkAndDisplayMessage runs on first launch, on each new intent, and again on
 * recreation with the same intent.
 */
package com.fennodor.app.ui.main

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.main.MainFragment
import com.melvarel.sdk.SMManager

/**
 * Hosts the main screen. A link to open (extra "appLinkUrl", or the intent's data) goes to the
 * fragment as its argument "appLinkUrl"; a link that arrives while the screen is shown replaces
 * it, and the fragment opens it when it resumes. Every intent is also handed to the marketing SDK,
 * which shows the message of a tapped notification.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = MainFragment()
            fragment.arguments = bundleOf(EXTRA_APP_LINK_URL to appLinkUrl(intent))
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit()
        }
        SMManager.getInstance().checkAndDisplayMessage(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // From here on, getIntent() in this instance returns the newest intent rather than the
        // launching one.
        setIntent(intent)
        // An intent without a link leaves the stored argument unchanged. If the fragment has no
        // arguments bundle, nothing is stored.
        appLinkUrl(intent)?.let { url ->
            supportFragmentManager.findFragmentById(android.R.id.content)?.arguments?.putString(EXTRA_APP_LINK_URL, url)
        }
        SMManager.getInstance().checkAndDisplayMessage(intent, this)
    }

    /**
     * The extra takes precedence over the data URI: an intent with both gives the extra. With
     * neither, the result is null, and onCreate still stores that null as the argument.
     */
    private fun appLinkUrl(intent: Intent): String? =
        intent.getStringExtra(EXTRA_APP_LINK_URL) ?: intent.dataString

    companion object {
        const val EXTRA_APP_LINK_URL = "appLinkUrl"

        @JvmStatic
        fun open(activity: AppCompatActivity) {
            activity.startActivity(Intent(activity, MainActivity::class.java))
        }
    }
}
