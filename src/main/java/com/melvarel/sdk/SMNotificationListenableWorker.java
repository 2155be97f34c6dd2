package com.melvarel.sdk;

import android.content.Context;
import android.os.Bundle;

import androidx.work.WorkerParameters;
import androidx.work.c_2;

import v.d_2;

/** @noinspection NullableProblems*/
public class SMNotificationListenableWorker extends c_2 {
    // region start::implementation
    public SMNotificationListenableWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns the tag stored on the completer: the callback when decryption is needed, the
     * AfterDownload when an image is being fetched, and "" when there is no message id.
     */
    private Object processNotification(final v.b_2<c_2.a> completer) {
        SMLog.d("SM_SDK", "The worker scheduled to display the notification started");
        final androidx.work.b_2 inputData = getInputData();
        Object needsDecryptionValue = inputData.a.get("NeedsDecryption");
        // A missing or non-Boolean value counts as false.
        boolean needsDecryption = needsDecryptionValue instanceof Boolean && (Boolean) needsDecryptionValue;

        if (needsDecryption) {
            final SMCallback smCallback = new SMCallback() {
                @Override
                public void onSuccess(String content) {
                    Bundle bundle = NotificationMessage.toBundle(inputData);

                    final SMNotificationMessage message = new SMNotificationMessage(bundle);

                    PushManager pushManager = new PushManager();
                    pushManager.cacheInAppMessage(getApplicationContext(), bundle, message);

                    // displayNotificationWithCallback returns non-null only while an image
                    // download is pending, and that download completes the completer. Every other
                    // outcome completes the work here as a success.
                    boolean notificationDisplayed = false;

                    //A message where the messageId is null won't be displayed
                    if (message.messageId != null && !message.messageId.isEmpty()) {
                        final SMNotificationManager notificationManager = new SMNotificationManager();
                        AfterDownload afterDownload = notificationManager.displayNotificationWithCallback(getApplicationContext(), message, bundle, completer);

                        notificationDisplayed = afterDownload != null;
                    }

                    if (!notificationDisplayed) {
                        completer.a(new c_2.a.c_3());
                    }
                }

                @Override
                public void onError(int errorCode, Exception exception) {
                    SMLog.e("SM_SDK", "An error occured while fetching the encryption key", exception);

                    // Fails the future and releases the completer's references
                    completer.d = true;
                    d_2<c_2.a> future = completer.b;
                    if (future != null && future.q.s(exception)) {
                        completer.a = null;
                        completer.b = null;
                        completer.c = null;
                    }
                }
            };

            SMManager smManager = SMManager.getInstance();
            // The callback runs once the key request finishes. This method returns before that
            // happens.
            smManager.legacyPrivateKey(smCallback);

            return smCallback;
        } else {
            NotificationMessage message = new NotificationMessage(inputData);

            //A message where the messageId is null won't be displayed
            if (message.messageId == null || message.messageId.isEmpty())
                return "";

            final SMNotificationManager notificationManager = new SMNotificationManager();
            Bundle bundle = NotificationMessage.toBundle(inputData);
            final AfterDownload download = notificationManager.displayNotificationWithCallback(getApplicationContext(), message, bundle, completer);

            // Null means either nothing was posted or the notification was posted without an
            // image. Both outcomes finish the work as a success here.
            if (download == null) {
                completer.a(new c_2.a.c_3());
            }

            return download;
        }
    }
    // endregion

    // region end::implementation

    @Override
    public l7.a<c_2.a> startWork() {
        SMLog.d("SM_SDK", "Worker starting...");

        try {
            // A failure here is only logged, and the work still runs.
            new DeviceManager();
        } catch (Exception ex) {
            SMLog.e("SM_SDK", "WARNING: The Melvarel SDK cannot instantiate the androidx.concurrent.futures.CallbackToFutureAdapter class, are you missing the 'androidx.concurrent:concurrent-futures' dependency?", ex);
        }

        // Builds the future and hands its completer to the notification processing
        final v.b_2<c_2.a> completer = new v.b_2<>();
        d_2<c_2.a> future = new d_2<>(completer);
        completer.b = future;
        // Default tag, replaced below by whatever processNotification returns when that is not
        // null.
        completer.a = SMNotificationListenableWorker.class;

        try {
            Object tag = processNotification(completer);
            if (tag != null) {
                completer.a = tag;
            }
        } catch (Exception ex) {
            // An exception thrown while processing is handed to the returned future rather than
            // thrown from startWork.
            future.q.s(ex);
        }

        return future;
    }
    // endregion
}
