/*
 * Adds StartFragment on first creation only. On every creation it then observes the view model's
 * destination. The first non-null destination launches LoginActivity or MainActivity and finishes
 * this activity, so pressing back on the next screen does not return here. A null destination is
 * ignored and this screen stays.
 */
package com.fennodor.app.ui.start

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.start.StartDestination
import app.start.StartFragment
import app.start.StartViewModel
import app.start.StartViewModelFactory
import com.fennodor.app.ui.login.LoginActivity
import com.fennodor.app.ui.main.MainActivity

/**
 * The launcher: shows the start page and, once StartViewModel has chosen where to go, opens the
 * login or the main screen and finishes.
 */
class StartActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, StartFragment())
                .commit()
        }
        // The same activity-scoped view model as StartFragment's.
        val viewModel = ViewModelProvider(this, StartViewModelFactory(application))
            .get(StartViewModel::class.java)
        // With this activity as owner, updates stop once it is destroyed. A value that is already
        // set is delivered as soon as the activity is started.
        viewModel.destination.observe(this) { destination ->
            when (destination) {
                StartDestination.LOGIN -> LoginActivity.start(this)
                StartDestination.MAIN -> MainActivity.open(this)
                null -> return@observe
            }
            finish()
        }
    }
}
