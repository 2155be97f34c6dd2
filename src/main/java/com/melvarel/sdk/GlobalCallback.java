/*
 * The result is an untyped Object, so each receiver casts it itself.
 */
package com.melvarel.sdk;

/** Called when a background step (a cache load, a fetch) is done, with its result or null. */
public interface GlobalCallback {
    void onAfterProcess(Object result);
}
