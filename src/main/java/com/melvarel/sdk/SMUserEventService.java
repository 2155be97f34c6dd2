/*
 * Uploads queued user events one at a time on its own background handler thread. Each start
 * command posts a message with a null obj. The handler then moves one event from the cache
 * manager's eventQueue into pendingEvents and, unless an upload is already running, uploads the
 * head of pendingEvents. The upload callback posts sendNext after a success or a 4xx error, which
 * drops the head and uploads the next event. A 5xx error posts retryAfter2Seconds instead. The
 * service stops itself when nothing is left or when retries run out, and the processing flag keeps
 * a single upload chain running at a time.
 */
package com.melvarel.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ConcurrentLinkedQueue;

/** SMUserEventService is an Android Service that sends the queued user events one at a time */
public class SMUserEventService extends Service {

    /** ServiceOperation is enum value which can be used to control the execution of the next event */
    public enum ServiceOperation {
        /**
         * sendNext means the head event is finished and the next one should go out;
         * retryAfter2Seconds sends the same head event again after a delay.
         */
        sendNext, retryAfter2Seconds
    }

    /** ServiceHandler is Handler that reacts to ServiceOperation */
    public class ServiceHandler extends Handler {

        /**
         * Messages run on the looper passed in, which onCreate takes from its own HandlerThread.
         */
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null obj comes from onStartCommand. Each such message moves at most one event from
            // the cache queue into pendingEvents.
            if (msg.obj == null) {
                if (!SMManager.getInstance().getCacheManager().eventQueue.isEmpty()) {
                    SMEvent event = SMManager.getInstance().getCacheManager().eventQueue.remove();
                    // This check keeps the same event from being queued twice.
                    if (!pendingEvents.contains(event)) {
                        pendingEvents.add(event);
                    }
                }
                else {
                    //No messages remaining to send, we can shutdown
                    processing = false;
                    stopSelf();
                    return;
                }
                // While an upload chain is running, the new event only waits in pendingEvents; the
                // sendNext chain reaches it later.
                if (processing) {
                    return;
                }
                processing = true;
                SMEvent pendingEvent = pendingEvents.peek();
                if (pendingEvent == null) {
                    return;
                }
                //An event that already failed more than 3 times is only sent again 2 minutes after the last failure
                if (pendingEvent.tryCount <= 3 || System.currentTimeMillis() - SMManager.lastUserEventFailureTime > 120000) {
                    // retryCount counts the send attempts for the current head event and starts at
                    // 1.
                    retryCount = 1;
                    uploadEvent(pendingEvent);
                    return;
                }
                // Reached when the head event has tryCount above 3 and the last failure was at
                // most 120000 ms ago. For example, with tryCount 4 and a failure 60000 ms ago, the
                // service stops without sending.
                processing = false;
                stopSelf();
            } else if (msg.obj == ServiceOperation.sendNext) {
                // Removing the head marks the event just uploaded as done.
                if (!pendingEvents.isEmpty()) {
                    pendingEvents.remove();
                    retryCount = 1;
                } else {
                    processing = false;
                    stopSelf();
                    return;
                }
                // Checked again because the event just removed may have been the last one.
                if (pendingEvents.isEmpty()) {
                    processing = false;
                    stopSelf();
                    return;
                }
                SMEvent pendingEvent = pendingEvents.peek();
                uploadEvent(pendingEvent);
            } else if (msg.obj == ServiceOperation.retryAfter2Seconds) {
                // Handler() takes the looper of the current thread, which here is the service
                // thread, so the delayed upload runs there too. The head event is looked up only
                // when the 2000 ms delay ends.
                new Handler().postDelayed(() -> uploadEvent(pendingEvents.peek()), 2000);
            }
        }
    }

    /**
     * Events waiting to be uploaded. The head is the one being sent, and it leaves the queue only
     * on sendNext.
     */
    public ConcurrentLinkedQueue<SMEvent> pendingEvents;
    private WebServiceManager webServiceManager;
    public ServiceHandler handler;
    public boolean processing = false;
    public int retryCount;

    @Override
    public void onCreate() {
        SMLog.i("SM_SDK", "SMUserEventService is starting");
        pendingEvents = new ConcurrentLinkedQueue<>();
        // This flag is set when uploads give up after repeated 5xx errors. The next creation of
        // the service reloads the cached events whose action name starts with "User".
        if (SMManager.reloadUserEvents) {
            SMManager.reloadUserEvents = false;
            for (SMEvent pendingEvent : SMManager.getInstance().getCacheManager().events) {
                if (pendingEvent.action.toString().startsWith("User")) {
                    pendingEvents.add(pendingEvent);
                }
            }
        }
        HandlerThread handlerThread = new HandlerThread("SMUserEventService-thread", 5);
        handlerThread.start();
        // This looper belongs to the new background thread, so all ServiceHandler work runs off
        // the UI thread.
        Looper looper = handlerThread.getLooper();
        handler = new ServiceHandler(looper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendMessage(null);
        // With START_NOT_STICKY the system does not recreate the service after killing it, so
        // pending events wait for the next explicit start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        pendingEvents = null;
        // quitSafely lets messages that are already due finish before the background thread ends.
        handler.getLooper().quitSafely();
        SMLog.i("SM_SDK", "SMUserEventService is being destroyed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A null operation posts the same message that onStartCommand posts.
     */
    private void sendMessage(ServiceOperation operation) {
        Message message = handler.obtainMessage();
        message.obj = operation;
        handler.sendMessage(message);
    }

    /**
     * The WebServiceManager is created on first use and then reused. The outcome of the callback
     * decides which handler message is posted next.
     */
    public final void uploadEvent(SMEvent event) {
        if (webServiceManager == null) {
            webServiceManager = new WebServiceManager();
        }
        webServiceManager.buildAndSendEvent(this, event, true, new SMCallback() {
            @Override
            public void onSuccess(String response) {
                sendMessage(ServiceOperation.sendNext);
            }

            @Override
            public void onError(int errorCode, Exception exception) {
                if (errorCode >= 500) {  //Retried up to 3 times before the event is kept for later
                    // A head event that keeps failing with 5xx errors is sent three times in
                    // total: the first send, then retries at retryCount 2 and 3, and after that
                    // the else branch runs. Its tryCount goes up once per failure.
                    if (retryCount < 3) {
                        retryCount++;
                        event.tryCount++;
                        sendMessage(ServiceOperation.retryAfter2Seconds);
                    } else {
                        event.tryCount++;
                        // Giving up saves the cache, flags the reload for the next start, and
                        // records the failure time that the 120000 ms check compares against.
                        SMManager.getInstance().getCacheManager().saveEventsCache(getApplicationContext());
                        SMManager.reloadUserEvents = true;
                        SMManager.lastUserEventFailureTime = System.currentTimeMillis();
                        stopSelf();
                    }
                } else if (errorCode >= 400) {  //Errors 400 to 499 are not retried, the next event is sent
                    sendMessage(ServiceOperation.sendNext);
                } else {
                    // Error codes below 400 save the cache and stop the service. They do not set
                    // the reload flag or the failure time.
                    SMManager.getInstance().getCacheManager().saveEventsCache(getApplicationContext());
                    stopSelf();
                }
            }
        });

    }
}
