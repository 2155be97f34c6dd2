// Stand-in for Google Maps' CameraUpdateFactory (play-services-maps), which cannot run here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** A move that shows the bounds in a map of the given size, padding pixels in from its edges. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        // The width, height and padding are ignored here, while the real factory fits the camera
        // to them.
        return new CameraUpdate(bounds);
    }
}
