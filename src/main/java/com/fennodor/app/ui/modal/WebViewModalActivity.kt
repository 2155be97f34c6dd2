/*
 * Sets the modal layout and wires the back button to a ModalClickListener. On first creation only,
 * it puts a ModalFragment, tagged ModalFragment.TAG, into fragment_container, with the url extra
 * as its ARG_URL argument. open and start both launch the activity with the url in EXTRA_URL;
 * start just calls open.
 */
package com.fennodor.app.ui.modal

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.modal.ModalClickListener
import app.modal.ModalFragment
import com.fennodor.app.viajeros.R

/**
 * Shows a web page over the current screen, with a back button.
 */
class WebViewModalActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modal)
        // This runs on every creation, unlike the fragment transaction, because the views are
        // rebuilt each time.
        findViewById<View>(R.id.btn_back).setOnClickListener(ModalClickListener(0, this))
        if (savedInstanceState == null) {
            val fragment = ModalFragment()
            // Without the extra, getStringExtra returns null, so ARG_URL is null.
            fragment.arguments = bundleOf(ModalFragment.ARG_URL to intent.getStringExtra(EXTRA_URL))
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment, ModalFragment.TAG)
                .commit()
        }
    }

    companion object {
        const val CLASS_INIT = 0

        /** The extra holding the page to show. */
        const val EXTRA_URL = "url"

        @JvmStatic
        fun open(activity: AppCompatActivity, url: String) {
            activity.startActivity(Intent(activity, WebViewModalActivity::class.java).putExtra(EXTRA_URL, url))
        }

        @JvmStatic
        fun start(activity: AppCompatActivity, url: String) {
            open(activity, url)
        }
    }
}
