/*
 * Places LoginFragment in the content view on first creation only. After a recreation the fragment
 * manager restores the fragment itself, so a second replace would swap in a fresh one and lose its
 * state. start only launches this activity.
 */
package com.fennodor.app.ui.login

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.login.LoginFragment

/**
 * Hosts the login screen.
 */
class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, LoginFragment())
                .commit()
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: AppCompatActivity) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }
    }
}
