/*
 * Lets the user pick a delivery point on a map for the cart. onCreate asks the fused location
 * client for a fresh fix, first requesting fine-location permission if it is missing and retrying
 * from onRequestPermissionsResult once it is granted. A non-null fix is kept in currentLocation,
 * and only then is the map requested. onMapReady centres on that fix, shows its address and
 * attaches camera listeners: they grey out the set button while the map moves and re-read the
 * centre coordinates when it stops. The set button sends the latest latitude and longitude to
 * CartActivity as extras.
 */
package com.elrotia.user.Food;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.faras.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import com.elrotia.user.BaseActivity;

public class CartLocationPicker extends BaseActivity implements OnMapReadyCallback {

    /**
     * Tapping this view recentres the camera on the device fix through moveCamera.
     */
    View currentLocationView;

    /**
     * Set only when fetchLastLocation receives a non-null fix. moveCamera, onMapReady and the idle
     * listener's address fallback all read it.
     */
    Location currentLocation;
    FusedLocationProviderClient locationClient;
    /**
     * Null until onMapReady assigns it.
     */
    GoogleMap map;
    Button setLocationButton;
    TextView addressText;

    /**
     * Seeded with the device fix in onMapReady and overwritten with the camera target each time
     * the camera comes to rest. The set button sends them as they stand at the moment of the tap.
     */
    double latitude, longitude;  // to store location
    /**
     * Written by moveCamera with the last position it built; no other method in this class reads
     * it.
     */
    CameraPosition cameraPosition;

    /**
     * When fine location is not granted, this requests it and returns without asking for a fix.
     * Request code 101 must match the check in onRequestPermissionsResult, which calls back here
     * on a grant. A denial leaves the screen without a map.
     */
    private void fetchLastLocation() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    101);
            return;
        }

        // Asks for a fresh high-accuracy fix with no cancellation token, so the request cannot be
        // cancelled from here.
        locationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // The current location, fixed now when no recent one is cached. A null
                        // location (none can be had) leaves the map unrequested, so onMapReady never
                        // runs and none of its listeners are attached.
                        if (location != null) {
                            currentLocation = location;
                            // The cast assumes R.id.map_loc_picker holds a SupportMapFragment in
                            // this layout. The map callback comes back to this activity's
                            // onMapReady.
                            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                                    .findFragmentById(R.id.map_loc_picker);
                            mapFragment.getMapAsync(CartLocationPicker.this);
                        }
                    }
                });
    }
    /**
     * Builds a camera position on the stored fix at zoom 18, then either animates to it or jumps
     * there at once. With no fix yet, it does nothing.
     */
    private void moveCamera(boolean animate) {
        if (currentLocation != null) {
            LatLng loc = new LatLng(
                    currentLocation.getLatitude(),
                    currentLocation.getLongitude()
            );
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(loc);
            // Zoom 18 is one step closer than the 17 that onMapReady opens at.
            builder.zoom(18.0f);

            CameraPosition position = builder.build();
            cameraPosition = position;

            if (animate) {
                map.animateCamera(CameraUpdateFactory.newCameraPosition(position));
            } else {
                map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onApproved() {

    }

    @Override
    public void onBackNavigation() {

    }

    @Override
    public void onDeclined() {
    }

    @Override
    public void onLocationProvidersChanged(boolean isEnabled) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_cart_location_picker);
        currentLocationView = findViewById(R.id.cur_loc_in_picker);
        setLocationButton = (Button) findViewById(R.id.set_lat_long);
        addressText = (TextView) findViewById(R.id.head_cur_pos);

        currentLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recentres on the device fix, not on the last camera target, and animates the
                // move.
                moveCamera(true);
            }
        });
        Go_last_page(findViewById(R.id.cart_go_back));


        // The client must exist before fetchLastLocation runs, because that method uses it
        // directly.
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        fetchLastLocation();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // A retry happens only when the first result for code 101 is a grant. A denial, or an
        // empty results array from a cancelled dialog, does nothing.
        if (requestCode == 101 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fetchLastLocation();
        }
    }




    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Runs only after fetchLastLocation has stored a non-null fix, so currentLocation is set
        // by the time it is read here.
        map = googleMap;
        final LatLng loc = new LatLng(
                currentLocation.getLatitude(),
                currentLocation.getLongitude()
        );
        // Seeds the coordinates with the device fix, so the button sends that point if the camera
        // never moves.
        latitude = loc.latitude;
        longitude = loc.longitude;
        MarkerOptions markerOptions = new MarkerOptions()
                .position(loc)
                .draggable(true)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                .title(getAddressFromLocation(currentLocation.getLatitude(),
                        currentLocation.getLongitude(),
                        "street name"));

        map.animateCamera(CameraUpdateFactory.newLatLng(loc));
        // Issued right after the first animation; the second replaces it and centres the same
        // point at zoom 17.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 17.0f));

        map.addMarker(markerOptions);
        map.clear();

        // Update address text
        addressText.setText(
                getAddressFromLocation(currentLocation.getLatitude(),
                        currentLocation.getLongitude(),
                        "street name"));

        // Camera move listeners
        map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // A move starting for any reason (gesture, animation or API call) greys the button
                // and shows a loading text. The idle listener restores both.
                setLocationButton.setBackground(
                        ContextCompat.getDrawable(CartLocationPicker.this, R.drawable.rectangle_gray_bg));
                setLocationButton.setTextColor(
                        ContextCompat.getColor(CartLocationPicker.this, R.color.gray_color));
                addressText.setText("Loading ...");
            }
        });

        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // The coordinates are read when a move ends, where the camera came to rest.
                latitude = map.getCameraPosition().target.latitude;
                longitude = map.getCameraPosition().target.longitude;
                // When no address is found for the camera centre, the text falls back to the
                // device fix's address. Latitude and longitude still keep the camera centre.
                if (!TextUtils.isEmpty(
                        getAddressFromLocation(latitude, longitude, "street name"))) {

                    addressText.setText(
                            getAddressFromLocation(latitude, longitude, "street name"));
                } else {
                    addressText.setText(
                            getAddressFromLocation(currentLocation.getLatitude(),
                                    currentLocation.getLongitude(),
                                    "street name"));
                }
                // Restores the active look of the button once the camera is idle.
                setLocationButton.setBackground(
                        ContextCompat.getDrawable(CartLocationPicker.this, R.drawable.round_green));
                setLocationButton.setTextColor(
                        ContextCompat.getColor(CartLocationPicker.this, R.color.btn_default_color));
            }
        });

        // Registered only in onMapReady, so the button does nothing until the map has loaded with
        // a fix.
        setLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(CartLocationPicker.this, CartActivity.class);
                ActivityOptions activityOptions =
                        ActivityOptions.makeCustomAnimation(
                                CartLocationPicker.this,
                                R.anim.slide_in_left,
                                R.anim.slide_out_right);
                // Sends the recorded coordinates. If the camera never moved, they are the device
                // location the map opened on.
                in.putExtra("Latitude", latitude);
                in.putExtra("Longitude", longitude);
                // Starts CartActivity with a slide animation; this activity is not finished, so it
                // stays in the back stack.
                startActivity(in, activityOptions.toBundle());
            }
        });
    }

}
