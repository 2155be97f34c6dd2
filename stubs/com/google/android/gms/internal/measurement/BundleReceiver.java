// Stand-in for the measurement SDK's IBundleReceiver implementation
// (play-services-measurement-sdk-api): the service answers into it, and the caller waits for that
// answer; null when there is none in time.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class BundleReceiver {
    private final CountDownLatch answered = new CountDownLatch(1);
    private volatile Bundle bundle;

    public void receive(Bundle bundle) {
        this.bundle = bundle;
        answered.countDown();
    }

    public Bundle waitForBundle(long timeoutMillis) {
        try {
            answered.await(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return bundle;
    }
}
