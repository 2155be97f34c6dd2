/*
 * Sets up process-wide state when the app starts. It creates the shared PreferencesStore in the
 * companion, fills an SMSettings object with endpoint, credentials and notification channel
 * strings from resources, and names MainActivity as both activity classes before starting the
 * SMManager singleton with those settings. After start, the notification small icon and color are
 * set on the same instance.
 */
package com.fennodor.app

import android.app.Application
import androidx.core.content.ContextCompat
import app.integration.PreferencesStore
import com.fennodor.app.ui.main.MainActivity
import com.fennodor.app.viajeros.R
import com.melvarel.sdk.SMManager
import com.melvarel.sdk.SMSettings

class ERApplication : Application() {

    companion object {
        /**
         * Being lateinit, reading it before onCreate has run throws
         * UninitializedPropertyAccessException, so any caller must run after the Application is
         * created.
         */
        lateinit var preferencesStore: PreferencesStore
    }

    override fun onCreate() {
        preferencesStore = PreferencesStore(applicationContext)
        val settings = SMSettings()
        settings.apply {
            WebServiceUrl = "https://mobile.slgnt.eu/MobilePush/api/"
            ClientId = "YOUR_CLIENT_ID"
            PrivateKey = "YOUR_PRIVATE_KEY"

            // Notifications
            NotificationChannelId = applicationContext.getString(R.string.default_notification_channel_id)
            NotificationChannelName = applicationContext.getString(R.string.default_notification_channel_name)
            NotificationChannelDescription =
                applicationContext.getString(R.string.default_notification_channel_description)

        }

        SMManager.NOTIFICATION_ACTIVITY = MainActivity::class.java
        SMManager.MAIN_ACTIVITY = MainActivity::class.java

        SMManager.DEBUG = false
        SMManager.getInstance().start(settings, this)
        SMManager.getInstance()
            .setNotificationSmallIcon(R.drawable.ic_notification)

        SMManager.getInstance()
            .setNotificationIconColor(ContextCompat.getColor(applicationContext, R.color.green_900))

        super.onCreate()
    }


}
