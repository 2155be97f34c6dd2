// Stand-in for Google Play services' Result (play-services-basement): the outcome of a Play
// services call, with its Status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
