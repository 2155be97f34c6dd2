/*
 * Shows a full-screen Google map for the current message, with one marker per entry in
 * message.markers and the camera framed to fit them. onCreate inflates a layout chosen by API
 * level and requests the map asynchronously. onMapReady then stores the map in googleMap, asks for
 * location permissions and adds the markers. onRequestPermissionsResult later turns the
 * my-location layer on or off in that stored map. Menu items either close the screen, or run the
 * matching message button and then close it.
 */
package com.melvarel.sdk;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

public class SMMapActivity extends MainActivity implements OnMapReadyCallback {
    /**
     * Set in onMapReady and read by onRequestPermissionsResult, which works because the permission
     * request is only made after this is assigned.
     */
    public GoogleMap googleMap;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        DeviceManager deviceManager = new DeviceManager();

        // Devices below API 23 use the older map layout
        if (deviceManager.getSdkInt() >= Build.VERSION_CODES.M) {
            setupLayout(R.layout.activity_map, savedInstanceState);
        }
        else {
            setupLayout(R.layout.activity_map_old, savedInstanceState);
        }

        // Both layouts must hold a MapFragment with the id map, since the lookup goes by that id
        // and getMapAsync is called on its result; onMapReady runs once the map is loaded.
        MapFragment mapFragment = getMapFragment();
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        PermissionManager permissionManager = new PermissionManager();
        String[] arrPermissions = new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
        googleMap = map;

        // When the permissions are already held this returns true and the location layer is
        // enabled now; otherwise the answer comes back through onRequestPermissionsResult with the
        // same request code resource.
        if (permissionManager.requestPermissionsWithExplanation(this, findViewById(R.id.map), R.string.sm_permission_explanation_location, arrPermissions, getResources().getInteger(R.integer.sm_permission_request_location)))
            googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        if (message != null && message.markers != null) {
            SMMapMarker[] markers = message.markers;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for(SMMapMarker item : markers) {
                LatLng latLng = new LatLng(item.getLatitude(), item.getLongitude());
                builder.include(latLng);
                googleMap.addMarker(new MarkerOptions()
                        .title(item.getTitle())
                        .snippet(item.getDescription())
                        .position(latLng));
            }

            // The camera is moved to show them all; the map fills the screen.
            if (markers.length > 0) {
                // The length check above matters because a bounds builder with no points cannot be
                // built; the padding around the markers is 100 pixels.
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), metrics.widthPixels, metrics.heightPixels, 100));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            finish();
            return true;
        }

        if (message != null) {
            // Menu item ids are used as indexes into message.buttons, so the ids in menu_map must
            // match button positions: an item with id 1 runs buttons[1].
            SMNotificationButton button = message.buttons[id];
            ButtonFactory buttonFactory = new ButtonFactory();
            buttonFactory.onButtonClick(this,button,message);
        }

        finish();

        return super.handleOptionsItemSelected(item);
    }

    public final MapFragment getMapFragment() {
        return (MapFragment) getFragmentManager().findFragmentById(R.id.map);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu, R.menu.menu_map);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean locationGranted = requestCode == (getResources().getInteger(R.integer.sm_permission_request_location))
                && grantResults.length > 0
                && ((grantResults[0] == PackageManager.PERMISSION_GRANTED)
                || (grantResults[1] == PackageManager.PERMISSION_GRANTED));

        googleMap.setMyLocationEnabled(locationGranted);
    }
}
