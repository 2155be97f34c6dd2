/*
 * Runs as a WorkManager job that builds a notification from its input data and shows it,
 * completing its future only once display is done. startWork creates the future and passes its
 * completer to processNotification, which takes one of two paths. When NeedsDecryption is set, it
 * first fetches the security key and does the work in the callback; otherwise it works at once.
 * Each path sets the completer itself unless display hands that job to the image download callback
 * in SMNotificationManager.
 */
package com.melvarel.sdk;

import android.content.Context;
import android.os.Bundle;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

/** @noinspection NullableProblems*/
public class SMNotificationListenableWorker extends ListenableWorker {
    // region start::implementation
    public SMNotificationListenableWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private Object processNotification(final CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) {
        SMLog.d("SM_SDK", "The worker scheduled to display the notification started");
        final Data inputData = getInputData();
        Object needsDecryptionValue = inputData.getKeyValueMap().get("NeedsDecryption");
        // Only a stored Boolean true counts; a missing key or a value of another type, such as the
        // string "true", leaves decryption off.
        boolean needsDecryption = needsDecryptionValue instanceof Boolean && (Boolean) needsDecryptionValue;

        if (needsDecryption) {
            final SMCallback smCallback = new SMCallback() {
                @Override
                public void onSuccess(String content) {
                    Bundle bundle = NotificationMessage.toBundle(inputData);

                    final SMNotificationMessage message = new SMNotificationMessage(bundle);

                    PushManager pushManager = new PushManager();
                    // Only this branch caches the in-app message, and it does so before the
                    // messageId check, so a message without an id is still cached.
                    pushManager.cacheInAppMessage(getApplicationContext(), bundle, message);

                    boolean notificationDisplayed = false;

                    //A message where the messageId is null won't be displayed
                    if (message.messageId != null && !message.messageId.isEmpty()) {
                        final SMNotificationManager notificationManager = new SMNotificationManager();
                        AfterDownload afterDownload = notificationManager.displayNotificationWithCallback(getApplicationContext(), message, bundle, completer);

                        // A non-null result means an image download is pending and its callback
                        // will set the completer; with null the notification was already shown or
                        // dropped, so success is set below.
                        notificationDisplayed = afterDownload != null;
                    }

                    if (!notificationDisplayed) {
                        completer.set(ListenableWorker.Result.success());
                    }
                }

                @Override
                public void onError(int errorCode, Exception exception) {
                    SMLog.e("SM_SDK", "An error occured while fetching the encryption key", exception);

                    // Fails the future and releases the completer's references
                    completer.setException(exception);
                }
            };

            SMManager smManager = SMManager.getInstance();
            // The worker's future stays pending until the key fetch calls onSuccess or onError on
            // this callback.
            smManager.fetchSecurityKey(smCallback);

            return smCallback;
        } else {
            NotificationMessage message = new NotificationMessage(inputData);

            //A message where the messageId is null won't be displayed
            if (message.messageId == null || message.messageId.isEmpty()) {
                completer.set(ListenableWorker.Result.success());
                return "";
            }

            final SMNotificationManager notificationManager = new SMNotificationManager();
            Bundle bundle = NotificationMessage.toBundle(inputData);
            final AfterDownload download = notificationManager.displayNotificationWithCallback(getApplicationContext(), message, bundle, completer);

            // Same rule as the decryption branch: null means no download will complete the future,
            // so it is completed here.
            if (download == null) {
                completer.set(ListenableWorker.Result.success());
            }

            return download;
        }
    }
    // endregion

    // region end::implementation

    @Override
    public ListenableFuture<ListenableWorker.Result> startWork() {
        SMLog.d("SM_SDK", "Worker starting...");

        try {
            // Any exception here is only logged as a warning, and the worker still goes on to
            // build its future.
            new DeviceManager();
        } catch (Exception ex) {
            SMLog.e("SM_SDK", "WARNING: The Melvarel SDK cannot instantiate the androidx.concurrent.futures.CallbackToFutureAdapter class, are you missing the 'androidx.concurrent:concurrent-futures' dependency?", ex);
        }

        // Builds the future and hands its completer to the notification processing
        // Its tag is whatever processNotification returns when that is not null, and an exception
        // thrown while processing is handed to the returned future rather than thrown from startWork.
        return CallbackToFutureAdapter.getFuture(completer -> processNotification(completer));
    }
    // endregion
}
