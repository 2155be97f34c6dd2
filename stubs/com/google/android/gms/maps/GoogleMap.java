// Stand-in for Google Maps' GoogleMap (play-services-maps), which cannot run here: no map is
// drawn; it records the markers added, the flags set and the bounds the camera was moved to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private boolean myLocationEnabled;
    private LatLngBounds cameraBounds;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle(), options.getSnippet());
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraBounds = update.bounds;
    }

    /** The bounds the camera was last moved to show (the stand-in's record). */
    public LatLngBounds getCameraBounds() {
        return cameraBounds;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // No location-permission check here, unlike Google Maps, which throws SecurityException
        // when none is granted.
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The markers added so far, in order (the stand-in's record). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }
}
