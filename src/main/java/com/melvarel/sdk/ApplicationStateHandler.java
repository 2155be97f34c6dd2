/*
 * Tracks the app's activities through lifecycle callbacks to drive SDK work when the app comes to
 * the foreground. Creating or resuming an activity runs the Google Play Services availability
 * check. Starting an activity records it as current, and when no other activity was started it
 * also loads the in-app content cache and fetches new in-app messages. Starting an activity also
 * sets up the Plot geolocation library, if configured, until that succeeds, and reports location
 * enablement through an event guarded by a stored flag. The start and stop callbacks keep a
 * running count of started activities.
 */
package com.melvarel.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.plotprojects.retail.android.Plot;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

class ApplicationStateHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * The managers below are created lazily on first need and then reused for the life of this
     * handler.
     */
    private InAppContentManager inAppContentManager = null;
    private InAppMessageManager inAppMessageManager = null;
    private StorageManager storageManager = null;
    private WebServiceManager webServiceManager = null;
    /**
     * Number of activities started and not yet stopped; zero at a start means the app is coming to
     * the foreground.
     */
    public int activityCount;
    /**
     * Most recently started activity, or null once that activity stops.
     */
    public Activity currentActivity;

    public ApplicationStateHandler() {
    }

    public static void checkGoogleServices(Activity activity) {
        // Skipped entirely when the host disables the check; otherwise it runs for every activity
        // unless a main activity class is set, in which case only instances of that class are
        // checked.
        if (!SMManager.skipGoogleServicesCheck && (SMManager.MAIN_ACTIVITY == null || SMManager.MAIN_ACTIVITY.isInstance(activity))) {
            // Play Services shows its own resolution dialog when a fix is possible; the listeners
            // below only log a cancelled or failed resolution, on the main thread.
            Task<Void> task = GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity);
            OnCanceledListener cancelListener = () -> SMLog.d("SM_SDK", "Google Play Services problem resolution dialog was cancelled");
            Executor executor = TaskExecutors.MAIN_THREAD;
            task.addOnCanceledListener(executor, cancelListener);
            task.addOnFailureListener(executor, ApplicationStateHandler::onResolutionFailed);
        }
    }

    public static void onResolutionFailed(Exception e) {
        SMLog.d("SM_SDK", "Google Play Services problem resolution failed");
    }

    public static void initPlot(Activity activity) {
        Plot.init(activity);
    }

    public static boolean isPlotEnabled() {
        return Plot.isEnabled();
    }

    public static void setMelvarelId(String id) {
        Plot.setStringSegmentationProperty("MelvarelId", id);
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
        checkGoogleServices(activity);
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
        checkGoogleServices(activity);
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
        Context applicationContext = activity.getApplicationContext();
        this.currentActivity = activity;
        String readString;
        // Only the first start after all activities stopped loads the in-app content cache and
        // fetches messages, so moving between activities does not repeat the work.
        if (this.activityCount == 0) {
            if (this.inAppContentManager == null) {
                this.inAppContentManager = new InAppContentManager();
            }
            InAppContentManager contentManager = this.inAppContentManager;
            SMManager.getInstance().getCacheManager().asyncLoadInAppContentCache(activity, new CacheInAppContentCallback(contentManager, 1, activity));
            if (this.inAppMessageManager == null) {
                this.inAppMessageManager = new InAppMessageManager();
            }
            this.inAppMessageManager.fetchNewMessages(activity);
        }
        // geolocationApiAvailable is set only after Plot is set up and the ID is pushed, so a
        // start that threw earlier in this block retries on the next start.
        if (SMManager.configureGeolocation && !SMManager.geolocationApiAvailable) {
            try {
                new DeviceManager();
                // Looking the class up by name first turns a missing Plot dependency into a
                // ClassNotFoundException caught below, before any direct use of Plot.
                Class.forName("com.plotprojects.retail.android.Plot");
                initPlot(activity);
                if (this.storageManager == null) {
                    this.storageManager = new StorageManager();
                }
                readString = StorageManager.readString(applicationContext, "SMUniqueID");
                // A missing or empty stored unique ID leaves the Plot segmentation property unset.
                if (readString != null && !readString.equals("")) {
                    setMelvarelId(readString);
                }
                SMManager.geolocationApiAvailable = true;
                // An empty stored flag means no location-enabled event has been sent yet; writing
                // "1" before sending keeps later starts from sending it again.
                if (StorageManager.readString(applicationContext, "SMLocationEnabled").equals("") && isPlotEnabled()) {
                    StorageManager.writeString(applicationContext, "SMLocationEnabled", "1");
                    SMEventSetInfo setInfo = new SMEventSetInfo();
                    if (this.webServiceManager == null) {
                        this.webServiceManager = new WebServiceManager();
                    }
                    this.webServiceManager.sendEvent(applicationContext, setInfo);
                }
            } catch (ClassNotFoundException e) {
                SMLog.d("SM_SDK", "WARNING: The SDK tried to initialise the geolocation but it cannot find the necessary API. Are you missing a dependency to plot-android from PlotProjects? (cf. document 'Using the SDK')");
            } catch (Exception e) {
                SMLog.e("SM_SDK", "An error occurred when trying to initialize PlotProjects.", e);
            }
        }
        this.activityCount++;
    }

    public void onActivityStopped(Activity activity) {
        this.activityCount--;
        Activity current = this.currentActivity;
        // When moving between activities the next one starts before the previous one stops, so the
        // field is cleared only if it still holds the stopped activity.
        if (current != null && current == activity) {
            this.currentActivity = null;
        }
    }
}
