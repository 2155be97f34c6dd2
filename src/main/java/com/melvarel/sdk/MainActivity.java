package com.melvarel.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

/**
 * Base for SDK screens that show a message. setupLayout calls super.onCreate itself, so a subclass
 * calls it from its own onCreate instead of calling super.onCreate.
 */
class MainActivity extends SMBaseActivity {

    public Menu optionsMenu;
    public int primaryTextColor;
    public int disabledColor;

    public InternalInAppMessage message = null;

    /**
     * The activity notification taps opened when this screen was created. SMBaseActivity records
     * each subclass it creates or starts as that activity; an SDK screen holds no message for a
     * tap, so the earlier one is put back once this screen has started.
     */
    private final Class<? extends android.app.Activity> notificationActivity = SMManager.NOTIFICATION_ACTIVITY;

    /**
     * Constructor
     */
    public MainActivity() {
        super();
    }

    /**
     * Sets the theme and the layout, retrieves the notification from the Extra of the intent and resolves the text colors
     *
     * @param layoutId layout to display
     * @param savedInstanceState saved state passed to onCreate
     */
    public final void setupLayout(int layoutId, Bundle savedInstanceState) {
        // Init the theme and the layout inside the activity
        setTheme(R.style.Theme_SMTheme);

        // The theme has to be set before super.onCreate and setContentView, or the views inflate
        // with the default theme.
        super.onCreate(savedInstanceState);
        setContentView(layoutId);

        // Retrieve the message from the intent
        readNotificationMessage();

        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        // A resourceId of 0 means the attribute resolved to a literal color held in data rather
        // than a reference to a color resource.
        if (typedValue.resourceId == 0)
            primaryTextColor = typedValue.data;
        else if (Build.VERSION.SDK_INT > 22)
            primaryTextColor = getResources().getColor(typedValue.resourceId, getTheme());
        else
            primaryTextColor = getResources().getColor(typedValue.resourceId);

        // The two-argument getColor exists only from API 23; older versions use the one-argument
        // form.
        if (Build.VERSION.SDK_INT > 22)
            disabledColor = getResources().getColor(R.color.sm_disabled, getTheme());
        else
            disabledColor = getResources().getColor(R.color.sm_disabled);
    }

    /**
     * message stays null when the intent has no "Notification" extra; the title is then left
     * unchanged.
     */
    public void readNotificationMessage() {
        ActionBar actionBar = getSupportActionBar();

        Intent intent = getIntent();
        message = (InternalInAppMessage) intent.getSerializableExtra("Notification");

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        BaseMessage baseMessage = message;
        if (baseMessage != null) {
            setTitle(baseMessage.name);
        }
    }

    /**
     * Method used to call onConfigurationChanged in super app (parent call)
     *
     * @param newConfig new configuration
     */
    public final void handleConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Method used to call onOptionsItemSelected in super app (parent call)
     *
     * @param item selected menu item
     * @return result of the parent call
     */
    public final boolean handleOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each message button becomes a menu item whose id and order equal its index, so a selection
     * handler maps an item id back to message.buttons[i]. A null menu inflates nothing and stores
     * null in optionsMenu; the method always returns true.
     */
    public boolean onCreateOptionsMenu(Menu menu, int menuResId) {
        if (menu != null)
            getMenuInflater().inflate(menuResId, menu);

        if (message != null && menu != null && message.buttons != null) {
            for (int i = 0; i < message.buttons.length; i++) {
                menu.add(Menu.NONE, i, i, message.buttons[i].label);
            }
        }

        this.optionsMenu = menu;
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        SMManager.NOTIFICATION_ACTIVITY = notificationActivity;
    }

    /**
     * This runs on every stop, not only on final dismissal, so listeners can be notified more than
     * once for one message.
     */
    @Override
    public void onStop() {
        // Send event broadcast when dismissing the inAppMessage
        Intent i = new Intent("SMEventWillDismissNotification");
        SMLog.i("SM_SDK", "Sending broadcast SMEventWillDismissNotification");
        SMLocalBroadcastManager.sendLocalBroadcast(MainActivity.this, i);

        SMManager smManager = SMManager.getInstance();
        SMObserverManager observerManager = smManager.getObserverManager();
        // The event is created lazily so posting never hits a null field.
        if (observerManager.dismissedMessageEvent == null) observerManager.dismissedMessageEvent = new LiveEvent<>();
        observerManager.dismissedMessageEvent.postValue(null);

        super.onStop();
    }

}
