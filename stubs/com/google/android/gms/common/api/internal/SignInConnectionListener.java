// Stand-in for Google Play services' SignInConnectionListener (play-services-base): told when a
// client has finished signing in.
package com.google.android.gms.common.api.internal;

public interface SignInConnectionListener {
    void onComplete();
}
