package com.melvarel.sdk;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.HashMap;

/** The SMObserverManager class allows creating observers to monitor and respond to changes of the Melvarel SDK values*/
public class SMObserverManager {
    /**
     * Every event starts null and is created only by the first observe call of its kind. Code that
     * posts to these public fields has to handle null for any kind nobody has observed yet.
     */
    public LiveEvent<String> tokenEvent = null;
    public LiveEvent<String> deviceIdEvent = null;
    public LiveEvent<SMInAppMessage[]> inAppMessagesEvent = null;
    public LiveEvent<HashMap<String, Integer>> inAppContentsEvent = null;
    public LiveEvent<SMNotificationButton> clickedButtonEvent = null;
    /**
     * Displayed and dismissed events are typed Void, so their observers get only the signal and no
     * payload.
     */
    public LiveEvent<Void> displayedMessageEvent = null;
    public LiveEvent<Void> dismissedMessageEvent = null;
    public LiveEvent<String> customEvent = null;
    public LiveEvent<SMNotificationMessage> pushReceivedEvent = null;

    /** The Observe Clicked Button method is used to monitor and respond to changes to the Clicked Button value.
     * @param lifecycleOwner the lifecycle's owner to observe
     * @param observer the observer which will returns the clicked button value
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky)*/
    public void observeClickedButton(LifecycleOwner lifecycleOwner, Observer<SMNotificationButton> observer) {
        // Defaults to non-sticky. Call the three-argument form to pass sticky = true.
        observeClickedButton(lifecycleOwner, observer, false);
    }

    /** The Observe Clicked Button method is used to monitor and respond to changes to the Clicked Button value.
     * @param lifecycleOwner the lifecycle's owner to observe
     * @param observer the observer which will returns the clicked button value
     * @param sticky whether the observation is sticky, passed to the underlying {@link LiveEvent}
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky)*/
    public void observeClickedButton(LifecycleOwner lifecycleOwner, Observer<SMNotificationButton> observer, boolean sticky) {
        // Created on first use only. Later observers of clicked buttons join this same instance,
        // so assigning a new LiveEvent to the field would drop them.
        if (clickedButtonEvent == null) {
            clickedButtonEvent = new LiveEvent<>();
        }
        // Sticky or not is decided per observer by LiveEvent, not per event.
        clickedButtonEvent.observe(lifecycleOwner, observer, sticky);
    }

    /** The Observe Device ID method is used to monitor and respond to changes to the Device ID value.
     * @param lifecycleOwner the lifecycle's owner to observe
     * @param observer the observer which will returns the Device ID value
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky)*/
    public void observeDeviceId(LifecycleOwner lifecycleOwner, Observer<String> observer) {
        // Defaults to non-sticky. Call the three-argument form to pass sticky = true.
        observeDeviceId(lifecycleOwner, observer, false);
    }

    /** The Observe Device ID method is used to monitor and respond to changes to the Device ID value.
     * @param lifecycleOwner the lifecycle's owner to observe
     * @param observer the observer which will returns the Device ID value
     * @param sticky whether the observation is sticky, passed to the underlying {@link LiveEvent}
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky)*/
    public void observeDeviceId(LifecycleOwner lifecycleOwner, Observer<String> observer, boolean sticky) {
        // Created on first use only. Later device id observers share this instance.
        if (deviceIdEvent == null) {
            deviceIdEvent = new LiveEvent<>();
        }
        deviceIdEvent.observe(lifecycleOwner, observer, sticky);
    }

    /** The Observe Dismissed Message method is used to monitor and respond to changes to the Dismissed Message value.
     * @param lifecycleOwner the lifecycle's owner to observe
     * @param observer the observer which will notify the dismissed message value
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky)*/
    public void observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer<Void> observer) {
        // Defaults to non-sticky. Call the three-argument form to pass sticky = true.
        observeDismissedMessage(lifecycleOwner, observer, false);
    }

    /** The Observe Dismissed Message method is used to monitor and respond to changes to the Dismissed Message value.
     * @param lifecycleOwner the lifecycle's owner to observe
     * @param observer the observer which will notify the dismissed message value
     * @param sticky whether the observation is sticky, passed to the underlying {@link LiveEvent}
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky)*/
    public void observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer<Void> observer, boolean sticky) {
        // Created on first use only. Later dismissed message observers share this instance.
        if (dismissedMessageEvent == null) {
            dismissedMessageEvent = new LiveEvent<>();
        }
        dismissedMessageEvent.observe(lifecycleOwner, observer, sticky);
    }

    /** The Observe Displayed Message method is used to monitor and respond to changes to the Displayed Message value.
     * @param lifecycleOwner the lifecycle's owner to observe
     * @param observer the observer which will notify the displayed message value
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky)*/
    public void observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer<Void> observer) {
        // Defaults to non-sticky. Call the three-argument form to pass sticky = true.
        observeDisplayedMessage(lifecycleOwner, observer, false);
    }

    /** The Observe Displayed Message method is used to monitor and respond to changes to the Displayed Message value.
     * @param lifecycleOwner the lifecycle's owner to observe
     * @param observer the observer which will notify the displayed message value
     * @param sticky whether the observation is sticky, passed to the underlying {@link LiveEvent}
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky)*/
    public void observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer<Void> observer, boolean sticky) {
        // Created on first use only. Later displayed message observers share this instance.
        if (displayedMessageEvent == null) {
            displayedMessageEvent = new LiveEvent<>();
        }
        displayedMessageEvent.observe(lifecycleOwner, observer, sticky);
    }

    /** The Observe Event method is used to monitor and respond to events resulting from SDK code execution.
     * @param lifecycleOwner the lifecycle's owner to observe
     * @param observer the observer which will receive the events
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky)*/
    public void observeEvent(LifecycleOwner lifecycleOwner, Observer<String> observer) {
        // Defaults to non-sticky. Call the three-argument form to pass sticky = true.
        observeEvent(lifecycleOwner, observer, false);
    }

    /** The Observe Event method is used to monitor and respond to events resulting from SDK code execution.
     * @param lifecycleOwner the lifecycle's owner to observe
     * @param observer the observer which will receive the events
     * @param sticky whether the observation is sticky, passed to the underlying {@link LiveEvent}
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky)*/
    public void observeEvent(LifecycleOwner lifecycleOwner, Observer<String> observer, boolean sticky) {
        // The backing field for observeEvent is customEvent, not a field named after the method.
        if (customEvent == null) {
            customEvent = new LiveEvent<>();
        }
        customEvent.observe(lifecycleOwner, observer, sticky);
    }

    /** The Observe In App Contents method is used to monitor and respond to changes to the In App Contents value.
     * @param lifecycleOwner the lifecycle's owner to observe
     * @param observer the observer which will return the InApp Contents value
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky)*/
    public void observeInAppContents(LifecycleOwner lifecycleOwner, Observer<HashMap<String, Integer>> observer) {
        // Defaults to non-sticky. Call the three-argument form to pass sticky = true.
        observeInAppContents(lifecycleOwner, observer, false);
    }

    /** The Observe In App Contents method is used to monitor and respond to changes to the In App Contents value.
     * @param lifecycleOwner the lifecycle's owner to observe
     * @param observer the observer which will return the InApp Contents value
     * @param sticky whether the observation is sticky, passed to the underlying {@link LiveEvent}
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky)*/
    public void observeInAppContents(LifecycleOwner lifecycleOwner, Observer<HashMap<String, Integer>> observer, boolean sticky) {
        // Created on first use only. Later in-app content observers share this instance.
        if (inAppContentsEvent == null) {
            inAppContentsEvent = new LiveEvent<>();
        }
        inAppContentsEvent.observe(lifecycleOwner, observer, sticky);
    }

    /** The Observe In App Messages method is used to monitor and respond to changes to the In App Messages value.
     * @param lifecycleOwner the lifecycle's owner to observe
     * @param observer the observer which will return the InApp Messages value
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky)*/
    public void observeInAppMessages(LifecycleOwner lifecycleOwner, Observer<SMInAppMessage[]> observer) {
        // Defaults to non-sticky. Call the three-argument form to pass sticky = true.
        observeInAppMessages(lifecycleOwner, observer, false);
    }

    /** The Observe In App Messages method is used to monitor and respond to changes to the In App Messages value.
     * @param lifecycleOwner the lifecycle's owner to observe
     * @param observer the observer which will return the InApp Messages value
     * @param sticky whether the observation is sticky, passed to the underlying {@link LiveEvent}
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky)*/
    public void observeInAppMessages(LifecycleOwner lifecycleOwner, Observer<SMInAppMessage[]> observer, boolean sticky) {
        // Created on first use only. Later in-app message observers share this instance.
        if (inAppMessagesEvent == null) {
            inAppMessagesEvent = new LiveEvent<>();
        }
        inAppMessagesEvent.observe(lifecycleOwner, observer, sticky);
    }

    /** The Observe Push Received method is used to monitor and respond to changes to the Push Received value.
     * @param lifecycleOwner the lifecycle's owner to observe
     * @param observer the observer which will Receive the Push message
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky)*/
    public void observePushReceived(LifecycleOwner lifecycleOwner, Observer<SMNotificationMessage> observer) {
        // Defaults to non-sticky. Call the three-argument form to pass sticky = true.
        observePushReceived(lifecycleOwner, observer, false);
    }

    /** The Observe Push Received method is used to monitor and respond to changes to the Push Received value.
     * @param lifecycleOwner the lifecycle's owner to observe
     * @param observer the observer which will Receive the Push message
     * @param sticky whether the observation is sticky, passed to the underlying {@link LiveEvent}
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky)*/
    public void observePushReceived(LifecycleOwner lifecycleOwner, Observer<SMNotificationMessage> observer, boolean sticky) {
        // Created on first use only. Later push observers share this instance.
        if (pushReceivedEvent == null) {
            pushReceivedEvent = new LiveEvent<>();
        }
        pushReceivedEvent.observe(lifecycleOwner, observer, sticky);
    }

    /** The Observe Token method is used to monitor and respond to changes to the Token value.
     * @param lifecycleOwner the lifecycle's owner to observe
     * @param observer the observer to observe the Token
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky)*/
    public void observeToken(LifecycleOwner lifecycleOwner, Observer<String> observer) {
        // Defaults to non-sticky. Call the three-argument form to pass sticky = true.
        observeToken(lifecycleOwner, observer, false);
    }

    /** The Observe Token method is used to monitor and respond to changes to the Token value.
     * @param lifecycleOwner the lifecycle's owner to observe
     * @param observer the observer to observe the Token
     * @param sticky whether the observation is sticky, passed to the underlying {@link LiveEvent}
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeClickedButton(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDeviceId(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDismissedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeDisplayedMessage(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeEvent(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppContents(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observeInAppMessages(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer) <br>
     * @see #observePushReceived(LifecycleOwner lifecycleOwner, Observer observer, boolean sticky) <br>
     * @see #observeToken(LifecycleOwner lifecycleOwner, Observer observer) */
    public void observeToken(LifecycleOwner lifecycleOwner, Observer<String> observer, boolean sticky) {
        // Created on first use only. Later token observers share this instance.
        if (tokenEvent == null) {
            tokenEvent = new LiveEvent<>();
        }
        tokenEvent.observe(lifecycleOwner, observer, sticky);
    }
}
