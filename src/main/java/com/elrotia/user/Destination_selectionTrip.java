/*
 * Lets the user choose a trip's pickup and destination points in several ways: dragging the map
 * under a fixed pin, typing into two autocomplete fields, tapping a recent trip, or using the
 * saved home and work places. Each lookup has two routes. When Geocoder.isPresent() it runs the
 * platform Geocoder in an AsyncTask. Otherwise it calls the web Geocoding API through ApiRequest,
 * whose responses return to onTaskCompleted and are dispatched by request code. The flags
 * pickingDestination, pickupLookupPending and pickupGeocodePending are shared by these callbacks.
 * They decide whether a result lands on the pickup or the destination, and whether it is committed
 * at once or staged. onMapReady and onConnected may arrive in either order, so both call
 * moveToCurrentLocation, and the search fields get their adapter only in onConnected.
 */
package com.elrotia.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.elrotia.user.components.AddressPickerDialog;
import com.elrotia.user.components.CustomEventMapView;
import com.elrotia.user.components.MyFontAutocompleteView;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontTextView;

import app.model.LocationManager2;
import app.model.PassengerInfo;

import com.google.android.gms.common.ConnectionResult;

import network.ApiRequest;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import com.google.android.gms.maps.model.Marker;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.LocationHelper;
import app.util.UserLocationDatabase;

import adapters.PlacesAutocompleteAdapter;
import adapters.RecentDestinationsAdapter;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Screen for choosing the trip's pickup and destination. Choices are written into locationManager,
 * and the screen closes through finishWithResult(1). Dragged map positions are only staged until
 * confirmAddress commits them.
 */
public class Destination_selectionTrip extends BaseActivity
        implements LocationHelper.LocationCallback, OnMapReadyCallback {
    /*******************|| Constants ||********************/

    private static final int REQ_CODE_GET_DESTINATION = 54;
    /**
     * Each REQ_CODE value tags an ApiRequest so that onTaskCompleted can route its response to the
     * matching handler. The values only need to differ from one another, because they are compared
     * as switch case labels.
     */
    private static final int REQ_CODE_GET_APT_FOR_ADDRESS = 64;
    /**
     * Zoom level used by both moveCamera and moveToCurrentLocation, so every programmatic camera
     * move lands at the same scale.
     */
    private static final float DEFAULT_MAP_ZOOM = 17;

    /**
     * Routed in onTaskCompleted to loadSearchResults, which rebuilds the recent list from the
     * response.
     */
    private static final int REQ_CODE_GET_RECENT_LOCATION = 79;
    /**
     * Web reverse-geocode of a pickup point; handled by handlePickupGeocode.
     */
    private static final int REQ_CODE_GET_APT_FOR_PICKUP_ADDRESS = 91;
    /**
     * Web reverse-geocode of a dragged destination point; handled by handleDestinationGeocode.
     */
    private static final int REQ_CODE_GET_APT_FOR_DESTINATION_ADDRESS = 92;




    /*******************|| Locations ||********************/

    private Location currentLocation;

    /**
     * Camera target from the last camera idle in pickup mode. It is copied into locationManager
     * only when confirmAddress commits a staged pickup address.
     */
    private LatLng pickupLatLng;
    /**
     * Camera target from the last camera idle in destination mode, also written by
     * handleAutocompleteResult. That method reads it as a gate when a pickup lookup finishes, so a
     * stale value here can let the screen close.
     */
    private LatLng destinationLatLng;

    /**
     * Created in onCreate before loadRecentLocations reads getLastTrips from it.
     */
    public UserLocationDatabase recentLocationStore;
    /**
     * The one list that both RecentDestinationsAdapter instances wrap. loadRecentLocations and
     * loadSearchResults clear and refill it, and the click handlers index into it by adapter
     * position.
     */
    private ArrayList<PassengerInfo> recentLocations;


    /*******************|| UI Components ||********************/

    // Map & Search
    private CustomEventMapView mapView;
    /**
     * Null until onConnected builds it, which is why setPlacesFilter checks it and why the two
     * autocomplete fields have no suggestions before then.
     */
    private PlacesAutocompleteAdapter placesAdapter;

    private LinearLayout mainLayout;
    private LinearLayout setLocationLayout;

    private LinearLayout destinationLaterLayout;
    private LinearLayout destinationLayout;

    private LinearLayout pickupLayout;
    private FrameLayout dragLocationFrame;

    private MyFontAutocompleteView pickupAutocomplete;
    private MyFontAutocompleteView destinationAutocomplete;

    private ImageView currentLocationButton;
    private MyFontButton confirmButton;

    private ImageView clearPickupButton;
    private ImageView clearDestinationButton;
    private ImageView dragPinImage;

    private CameraPosition cameraPosition;

    // Saved locations (home/work)
    private MyFontTextView homeAddressView;
    private MyFontTextView workAddressView;

    private RecyclerView recyclerView;
    private RecentDestinationsAdapter recentLocationAdapter;

    private MyFontTextView destinationAddressView;
    private MyFontTextView pickupAddressView;

    private LinearLayout homeLayout;
    private LinearLayout workLayout;

    /**
     * Non-null while a dialog from showSavedLocationDialog is open; dismissAddressDialog resets it
     * to null so the next tap builds a fresh dialog.
     */
    private AddressPickerDialog addressDialog;

    /*******************|| State Flags ||********************/


    private LocationHelper locationHelper;
    /**
     * Null until onMapReady. moveToCurrentLocation checks it, but moveCamera and setupMap expect
     * it to be set already.
     */
    private GoogleMap googleMap;


    /**
     * False at start, so the screen begins in pickup mode. onCameraIdle reads it to decide whether
     * the camera target feeds the pickup or the destination lookup.
     */
    private boolean pickingDestination;
    /**
     * Set just before a pickup forward-geocode. handleAutocompleteResult tests it to treat a web
     * geocode response as pickup rather than destination, and clears it when it does.
     */
    private boolean pickupLookupPending = false;
    /**
     * True only between fillAddressFields finding the pickup field empty and the first
     * reverse-geocode result. While true, that result is committed straight to the pickup instead
     * of being staged for confirmAddress.
     */
    private boolean pickupGeocodePending;
    /**
     * Static, so the flag is shared by every instance of this activity. The touch listener sets it
     * and onCameraIdle reads it, both on the main thread.
     */
    private static boolean mapDragging;

    /**
     * An empty string means nothing is staged. confirmAddress tests these with TextUtils.isEmpty
     * and resets them to empty after committing.
     */
    private String pendingDestinationAddress = "";
    private String pendingFeatureName = "";
    private String pendingPickupAddress = "";

    /**
     * Filled by reverse geocoding on the pickup path. confirmAddress passes whatever values are
     * current into storeLocationInfo when it commits a pickup.
     */
    private String adminArea;
    private String country;
    private String locality;
    private Typeface typeface;
    /**
     * A single worker, so the reverse lookups queued by fillAddressFields and onCameraIdle run one
     * at a time in submission order. ForwardGeocodeTask and GeocodeDestinationTask use execute()
     * and do not go through it. It is shut down in onDestroy.
     */
    private final ExecutorService geocodeExecutor = Executors.newSingleThreadExecutor();

    // Method to set the drag pin and move the camera to the selected location
    private void setDragPinMode(boolean toDestination) {
        // Switches which point the drag pin edits. It highlights the active label in light gray,
        // swaps the pin image and moves the camera to that point. The move ends in onCameraIdle,
        // which starts a reverse lookup for the new mode. Asking for the mode already active does
        // not move the camera; it returns to the main view and focuses the matching field.
        LatLng targetLatLng;

        if (toDestination) {
            // Already picking the destination: leave the drag view and focus the destination field
            if (pickingDestination) {
                toggleSearchView(false);
                destinationAutocomplete.requestFocus();
                return;
            }

            // Switch to destination mode (pickingDestination = true)
            pickingDestination = true;
            // Context.getColor(int) exists from API 23 (M); older devices go through
            // Resources.getColor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                destinationAddressView.setBackgroundColor(getColor(R.color.color_gray_lite));
                pickupAddressView.setBackgroundColor(getColor(R.color.color_white));
            } else {
                destinationAddressView.setBackgroundColor(getResources().getColor(R.color.color_gray_lite));
                pickupAddressView.setBackgroundColor(getResources().getColor(R.color.color_white));
            }

            dragPinImage.setImageResource(R.drawable.destination_pin); // Destination pin

            // With no destination yet, for example on the first switch to destination mode, the
            // camera opens on the pickup point, so the user drags outward from where the trip
            // starts.
            if (locationManager.getDestinationLatLng() != null) {
                Log.d("setDragPin", "222 "+locationManager.getDestinationLatLng());
                targetLatLng = locationManager.getDestinationLatLng();
            } else {
                Log.d("setDragPin", "333 "+ locationManager.getPickupLatLng());
                targetLatLng = locationManager.getPickupLatLng();
            }

        } else {
            // Already picking the pickup: leave the drag view and focus the pickup field
            if (!pickingDestination) {
                toggleSearchView(false);
                pickupAutocomplete.requestFocus();
                return;
            }

            // Switch to pickup mode (pickingDestination = false)
            pickingDestination = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                destinationAddressView.setBackgroundColor(getColor(R.color.color_white));
                pickupAddressView.setBackgroundColor(getColor(R.color.color_gray_lite));
            } else {
                destinationAddressView.setBackgroundColor(getResources().getColor(R.color.color_white));
                pickupAddressView.setBackgroundColor(getResources().getColor(R.color.color_gray_lite));
            }

            dragPinImage.setImageResource(R.drawable.user_pin); // Pickup pin

            // With no pickup stored, the camera falls back to the current position held by
            // locationManager.
            if (locationManager.getPickupLatLng() != null) {
                Log.d("setDragPin", "555 "+ locationManager.getPickupLatLng());
                targetLatLng = locationManager.getPickupLatLng();
            } else {
                Log.d("setDragPin", "666 "+ locationManager.getCurrentLatLng());
                targetLatLng = locationManager.getCurrentLatLng();
            }
        }

        // Move camera to the target location
        moveCamera(targetLatLng);
    }

    // Method to set the dragging flag (whether the map is being dragged)
    private static void setDragging(boolean isDragging) {
        // Dragging is true only between an ACTION_MOVE and the next ACTION_UP on
        // dragLocationFrame, or until the next camera idle clears it.
        mapDragging = isDragging;
    }

    // Method to set the pickup address
    private void setPickupAddress(String address) {
        // The full address goes to locationManager, and the label and field show the
        // AppUtils.shortenAddress form. It does not touch pickup coordinates, so callers set those
        // separately.
        locationManager.setPickupAddress(address);
        locationManager.setPickupShortAddress(AppUtils.shortenAddress(address));
        pickupAddressView.setText(locationManager.getPickupShortAddress());
        pickupAutocomplete.setFocusable(false);
        pickupAutocomplete.setFocusableInTouchMode(false);
        // The false argument to AutoCompleteTextView.setText skips filtering, so writing the
        // address does not open the suggestion dropdown.
        pickupAutocomplete.setText(AppUtils.shortenAddress(address), false);
        pickupAutocomplete.setFocusable(true);
        pickupAutocomplete.setFocusableInTouchMode(true);
    }

    // Method to set a location filter for places search based on the user's location
    private void setPlacesFilter(String locale) {
        // Any exception while building the bounds is caught and discarded, leaving the adapter's
        // bias and locale as they were.
        try {
            if (placesAdapter != null) {
                // Both corners are the same point, so the bounds passed to setLocationBias2 are a
                // zero-size rectangle at the device's last known position.
                LatLng currentLatLng = new LatLng(locationHelper.getLastLocation().getLatitude(), locationHelper.getLastLocation().getLongitude());
                RectangularBounds filterBounds = RectangularBounds.newInstance(currentLatLng, currentLatLng);
                placesAdapter.setLocationBias2(filterBounds);
                placesAdapter.setLocale(locale);
            }
        } catch (Exception ex) {
        }
    }

    // Method to fill the address fields with relevant information

    private void fillAddressFields() {
        // Called once from onCreate to show what locationManager already holds when the screen
        // opens.
        pickupAutocomplete.setText(locationManager.getPickupShortAddress());
        pickupAddressView.setText(locationManager.getPickupShortAddress());
        destinationAddressView.setText(locationManager.getDestinationShortAddress());
        destinationAutocomplete.setText(locationManager.getDestinationShortAddress());
        // The destination field is emptied right after being set, so it starts blank for typing
        // while the destination label keeps the stored short address.
        destinationAutocomplete.getText().clear();

        if (!TextUtils.isEmpty(locationManager.getDestinationShortAddress())) {
            clearDestinationButton.setVisibility(View.VISIBLE);
        }



        if (TextUtils.isEmpty(pickupAutocomplete.getText().toString())) {
            // Marks the next pickup reverse-geocode result for direct commit. Without this, the
            // current position would only be staged and the pickup would stay empty until confirm.
            pickupGeocodePending = true;

            if (Geocoder.isPresent()) {
                // Lookups run in order on this screen's own single-thread executor, so they do not
                // queue behind other AsyncTasks on the default serial executor.
                new ReverseGeocodeTask().executeOnExecutor(geocodeExecutor, locationManager.getCurrentLatLng());
            } else {
                // Without a platform Geocoder, the web API is used and its answer comes back
                // through onTaskCompleted to handlePickupGeocode, which reads the same flag.
                this.reverseGeocodePickup(locationManager.getCurrentLatLng());
            }


        }

        // Set saved addresses for home and work
        if (!TextUtils.isEmpty(locationManager.getHomeAddress())) {
            // Only a non-empty saved address replaces the label text. An empty one leaves the
            // layout's placeholder, which onClick compares against to choose between the picker
            // dialog and useSavedLocation.
            homeAddressView.setText(locationManager.getHomeShortAddress());
        }
        if (!TextUtils.isEmpty(locationManager.getWorkAddress())) {
            workAddressView.setText(locationManager.getWorkShortAddress());
        }
    }

    // Method to set up the map settings
    private void setupMap() {
        // Registers the camera-idle listener that drives all drag-to-pick lookups.
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);


        // Returning true marks the marker click as consumed, so the map's default response,
        // showing an info window and centering on the marker, does not run.
        this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            boolean clickable = true;

            @Override
            public boolean onMarkerClick(Marker marker) {
                return clickable;
            }
        });

        this.googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Skipped while the finger is still moving, so no lookup runs for intermediate
                // positions. The flag is then cleared below, so the next idle triggers a lookup.
                // Programmatic moves from moveCamera also end here and start a lookup.
                if (!mapDragging) {
                    if (pickingDestination) {
                        Log.d("setUpMapsetUpMap", "111");

                        // This field, not locationManager, holds the dragged destination until
                        // confirmAddress copies it over.
                        destinationLatLng = googleMap.getCameraPosition().target;
                        if (Geocoder.isPresent()) {
                            new ReverseGeocodeDestinationTask().executeOnExecutor(geocodeExecutor, destinationLatLng);
                        } else {
                            Log.d("setUpMapsetUpMap", "111" + destinationLatLng);
                            reverseGeocodeDestination(destinationLatLng);
                        }
                    } else {
                        Log.d("setUpMapsetUpMap", "222");

                        // Staged only; locationManager's pickup point changes when confirmAddress
                        // runs.
                        pickupLatLng = googleMap.getCameraPosition().target;
                        AppLogger.logMessage("pickUpLatLng:" + pickupLatLng);
                        if (Geocoder.isPresent()) {
                            new ReverseGeocodeTask().executeOnExecutor(geocodeExecutor, pickupLatLng);
                        } else {
                            Log.d("setUpMapsetUpMap", "222" + pickupLatLng);
                            reverseGeocodePickup(pickupLatLng);
                        }
                    }
                }

                // Cleared on every idle, so a drag flag left set by a missed ACTION_UP blocks at
                // most one lookup.
                setDragging(false);
            }
        });
    }


    // Method to store location info in locationManager
    private void storeLocationInfo(String locality, String country, String adminArea) {
        // Copies the three region values into locationManager. It is called with whatever values
        // are current, including null ones.
        AppLogger.logDebug("COUNTRY", country);
        locationManager.setLocality(locality);
        locationManager.setCountry(country);
        locationManager.setAdminArea(adminArea);
    }

    // Method to toggle between search view and other views
    private void toggleSearchView(boolean showSearch) {
        // Opens the drag view for whichever field has focus, or returns to the main list. The
        // keyboard is hidden first because the drag view replaces the text fields.
        if (showSearch) {
            hideKeyboard();
            if (pickupAutocomplete.hasFocus()) {
                pickupLayout.setVisibility(View.VISIBLE);
                destinationLayout.setVisibility(View.GONE);
                // Setting pickingDestination to true first pushes setDragPinMode(false) past its
                // already-in-pickup return, so the pin, colors and camera are switched even if
                // pickup mode was already active.
                pickingDestination = true;
                setDragPinMode(false);
            } else {
                pickupLayout.setVisibility(View.GONE);
                destinationLayout.setVisibility(View.VISIBLE);
                // If destination mode is already active, setDragPinMode calls
                // toggleSearchView(false) and returns. The two visibility lines after it then run
                // and leave the drag view showing.
                setDragPinMode(true);
            }
            mainLayout.setVisibility(View.GONE);
            dragLocationFrame.setVisibility(View.VISIBLE);
        } else {
            mainLayout.setVisibility(View.VISIBLE);
            destinationAutocomplete.requestFocus();
            // Focus goes to the destination field even when leaving pickup mode, and the focus
            // listener in onCreate then sets the confirm button label.
            dragLocationFrame.setVisibility(View.GONE);

        }
    }

    // Method to store address details from Geocoder result
    private void storeAddressDetails(Address address) {
        // A null address changes nothing. Locality falls back through sub-admin area, admin area
        // and then country. For example, an address with no locality but a sub-admin area ends
        // with both locality and adminArea set to that sub-admin area.
        if (address != null) {
            AppLogger.logMessage("VALID_ADDRESS" + address.toString());
            adminArea = address.getSubAdminArea();
            country = address.getCountryName();
            locality = address.getLocality() != null ? address.getLocality() :
                    (address.getSubAdminArea() != null ? address.getSubAdminArea() :
                            (address.getAdminArea() != null ? address.getAdminArea() : country));

            if (adminArea == null) {
                adminArea = address.getAdminArea();
            }
        }
    }

    // Method to dismiss the address dialog if it's showing
    private void dismissAddressDialog() {
        // Nulling the field lets showSavedLocationDialog's guard pass on the next tap.
        if (addressDialog != null && addressDialog.isShowing()) {
            addressDialog.dismiss();
            addressDialog = null;
        }
    }

    /**
     * Handles REQ_CODE_GET_APT_FOR_ADDRESS. The coordinates come from the parsed reverse-geocode
     * map and are written as the destination before the screen closes. The local destinationLatLng
     * hides the field of the same name, so the staged field keeps its value. A missing key or an
     * unparsable number throws a RuntimeException, which is logged without closing.
     */
    private void handleDestinationResult(String response) {
        try {
            HashMap<String, String> addressMap = responseParser.parseReverseGeocode(response);
            if (addressMap != null) {
                String address = addressMap.get("formatted_address").toString();
                LatLng destinationLatLng =
                        new LatLng(
                                Double.parseDouble(addressMap.get("lat").toString()),
                                Double.parseDouble(addressMap.get("lng").toString()));
                AppUtils.hideProgressDialog();
                AppLogger.logMessage("dest=" + destinationLatLng.latitude + "," + destinationLatLng.longitude);
                locationManager.setDestinationLatLng(destinationLatLng);
                finishWithResult(1);
            }
        } catch (RuntimeException e) {
            AppLogger.logError(e.getMessage());
        }
    }

    private void handleAutocompleteResult(String response) {
        // Handles the web geocode by address (REQ_CODE_GET_DESTINATION). The same response feeds
        // the pickup when pickupLookupPending is set, and the destination otherwise.
        AppUtils.hideProgressDialog();

        // A null parse result leaves everything unchanged. The progress dialog is already hidden
        // above, so the user is not left blocked.
        HashMap<String, String> resultMap = responseParser.parseGeocode(response);

        if (resultMap != null) {
            LatLng latLng = new LatLng(
                    Double.parseDouble(resultMap.get("lat").toString()),
                    Double.parseDouble(resultMap.get("lng").toString())
            );

            // The country code from every successful response replaces the stored one, which
            // setPlacesFilter later passes as the autocomplete locale.
            LocationManager2.getInstance().setCountryCode(resultMap.get("country_code").toString());
            AppLogger.logDebug("AUTO_DESTINATION", latLng + "");

            if (pickupLookupPending) {
                pickupLookupPending = false;

                locationManager.setPickupLatLng(latLng);

                String locality = String.valueOf(resultMap.get("locality"));
                String country = String.valueOf(resultMap.get("country"));
                // String.valueOf turns a missing value into the text "null", which is not empty,
                // so the level-2 fallback runs only when the response holds an empty level-1
                // string.
                String adminArea = String.valueOf(resultMap.get("administrative_area_level_1"));

                if (TextUtils.isEmpty(adminArea)) {
                    adminArea = String.valueOf(resultMap.get("administrative_area_level_2"));
                }

                storeLocationInfo(locality, country, adminArea);

                // The screen stays open after a pickup lookup unless a destination has both text
                // and coordinates, so the user can go on to pick one.
                if (TextUtils.isEmpty(destinationAutocomplete.getText().toString().trim())
                        || destinationLatLng == null) {
                    return;
                }
            } else {
                AppLogger.logDebug("MapFragment", "dest=" + latLng.latitude + "," + latLng.longitude);

                // Both the field and locationManager get the point, so a later pickup lookup in
                // this same flow sees destinationLatLng as set.
                destinationLatLng = latLng;
                locationManager.setDestinationLatLng(latLng);

                if (TextUtils.isEmpty(pickupAutocomplete.getText().toString().trim())
                        || locationManager.getPickupLatLng() == null) {
                    // The pickup is still missing, so its stored address is forward-geocoded. That
                    // task closes the screen on success if the destination field has text, or
                    // falls back to the web API with pickupLookupPending set.
                    new ForwardGeocodeTask().execute(locationManager.getPickupAddress());
                    return;
                }
            }
            // Reached when the pickup lookup finds a destination ready, or when the destination
            // lookup finds a pickup ready.
            finishWithResult(1);
        }
    }

    private void requestGeocodeByAddress(String address) {
        // The address is placed directly into the query, so callers pass it through
        // AppUtils.encodeAddress first. The response returns as REQ_CODE_GET_DESTINATION and is
        // handled by handleAutocompleteResult. The progress dialog shown here is hidden there, or
        // in onTaskCompleted on an empty response.
        String url = "https://maps.googleapis.com/maps/api/geocode/json?address=" + address
                + "&key=" + UserSession.getGoogleMapKey();

        new ApiRequest(this, url, null, REQ_CODE_GET_DESTINATION, this, "GET");
        AppUtils.showProgressDialog(this, "",
                false, null);
    }

    /**
     * Load recent trips from SQLite database and populate RecyclerView
     */
    private void loadRecentLocations() {

        // Clear the previous list of recent locations if any
        this.recentLocations.clear();

        // Log the last trips from SQLite for debugging
        AppLogger.logMessage("RecentLocsFromSQLite :-" + recentLocationStore.getLastTrips());

        // Check if there are any recent trips
        if (this.recentLocationStore.getLastTrips().length() > 0) {
            // getLastTrips is read again for the count and for each entry rather than held once;
            // entries are read by index from 0 to count minus 1.
            int tripCount = this.recentLocationStore.getLastTrips().length();
            for (int i = 0; i < tripCount; i++) {
                // A malformed entry throws JSONException, which is logged; that trip is skipped
                // and the loop goes on, so the list can be shorter than tripCount.
                try {
                    // Extract trip details from the JSON array
                    JSONArray tripArray = this.recentLocationStore.getLastTrips().getJSONArray(i);

                    // PassengerInfo holds a stored trip. Index 0 is the latitude, index 1 the
                    // longitude, index 2 the address and index 3 the featured address.
                    // onItemClicked relies on this order.
                    PassengerInfo location = new PassengerInfo();
                    location.setLatitude(tripArray.get(0).toString());
                    location.setLongitude(tripArray.get(1).toString());
                    location.setAddress(tripArray.get(2).toString());
                    location.setFeaturedAddress(tripArray.get(3).toString());

                    // Add trip to the list
                    this.recentLocations.add(location);
                } catch (JSONException e) {
                    // Log error if there's an issue while processing trip data
                    AppLogger.logError("RecentLocationsFromSQLite--" + e.getMessage());
                }
            }

            // Set up the adapter to display the recent locations in a RecyclerView
            this.recentLocationAdapter = new RecentDestinationsAdapter(this, this.recentLocations) {
                @Override
                public void onItemClicked(int position) {
                    // Which field has focus decides the role of the tapped trip. Destination picks
                    // use the stored coordinates and close at once, while pickup picks are
                    // geocoded again from the address text.
                    if (destinationAutocomplete.hasFocus()) {
                        // If the user selects a destination
                        setDestinationText(recentLocations.get(position).getAddress().trim(), "");
                        locationManager.setDestinationLatLng(new LatLng(Double.parseDouble(recentLocations.get(position).getLatitude()),
                                Double.parseDouble(recentLocations.get(position).getLongitude())));
                        finishWithResult(1);
                    } else {
                        // If the user selects a pickup location
                        hideKeyboard();
                        setPickupAddress(recentLocations.get(position).getAddress().trim());
                        AppUtils.showProgressDialog(Destination_selectionTrip.this, "", false, null);
                        // pickupLookupPending is not set here. ForwardGeocodeTask sets it itself
                        // only if the device lookup fails and it falls back to the web API.
                        new ForwardGeocodeTask().execute(recentLocations.get(position).getAddress().trim());
                    }
                }
            };

            // Set the adapter to the RecyclerView
            recyclerView.setAdapter(this.recentLocationAdapter);
        }
    }

    // Load search results into RecyclerView from API response
    private void loadSearchResults(String response) {
        // Shares the list used by loadRecentLocations, so recent trips are replaced by the search
        // results.
        this.recentLocations.clear();

        // A false parse result leaves the screen through onBackPressed without setting a result
        // code. An empty but valid result keeps the current adapter, which now wraps the cleared
        // list.
        if (responseParser.parseRecentLocations(response, this.recentLocations)) {
            if (this.recentLocations.size() > 0) {
                this.recentLocationAdapter = new RecentDestinationsAdapter(this, this.recentLocations) {
                    @Override
                    public void onItemClicked(int position) {
                        setDestinationText(recentLocations.get(position).getAddress().trim(), "");
                        // Search results carry no coordinates here, so every tap goes through the
                        // web geocode, and the answer is treated as a destination while
                        // pickupLookupPending is false.
                        requestGeocodeByAddress(AppUtils.encodeAddress(recentLocations.get(position).getAddress()));
                    }
                };
                recyclerView.setAdapter(recentLocationAdapter);
            }
        } else {
            onBackPressed();
        }

        AppUtils.hideProgressDialog();
    }

    // Finish activity with result and close keyboard
    private void finishWithResult(int resultCode) {
        // Every successful path on this screen leaves through here. The keyboard is hidden first
        // so it does not stay up over the screen shown next.
        hideKeyboard();
        setResult(resultCode);
        // The result code is set before onBackPressed, which also applies this screen's slide
        // transition.
        onBackPressed();
    }

    // Use saved home or work location as destination
    private void useSavedLocation(boolean isHome) {
        // The full saved address is written into both the short and the full destination fields,
        // and the coordinates come from the saved latitude and longitude, so no lookup is needed
        // before closing.
        if (isHome) {
            locationManager.setDestinationShortAddress(locationManager.getHomeAddress());
            locationManager.setDestinationAddress(locationManager.getHomeAddress());
            locationManager.setDestinationLatLng(new LatLng(locationManager.getHomeLatitude(), locationManager.getHomeLongitude()));
        } else {
            locationManager.setDestinationShortAddress(locationManager.getWorkAddress());
            locationManager.setDestinationAddress(locationManager.getWorkAddress());
            locationManager.setDestinationLatLng(new LatLng(locationManager.getWorkLatitude(), locationManager.getWorkLongitude()));
        }
        finishWithResult(1);
    }

    // Confirm address and set pickup/destination
    private void confirmAddress() {
        // Commits only what was staged since the last confirm. Each staged string is cleared after
        // use, so a second tap without a new drag commits nothing new.
        if (!TextUtils.isEmpty(pendingPickupAddress)) {
            setPickupAddress(pendingPickupAddress);
            // pickupLatLng is the camera target from the same idle that produced the staged
            // address, so address and point stay paired.
            locationManager.setPickupLatLng(pickupLatLng);
            storeLocationInfo(locality, country, adminArea);
            pendingPickupAddress = "";
        }

        if (!TextUtils.isEmpty(pendingDestinationAddress)) {
            setDestinationText(pendingDestinationAddress, pendingFeatureName);
            locationManager.setDestinationLatLng(destinationLatLng);
            pendingDestinationAddress = "";
            pendingFeatureName = "";
        }

        // The screen closes only when all four values are present. Committing just one side leaves
        // the screen open on the main view so the other can be chosen.
        if (!TextUtils.isEmpty(locationManager.getPickupAddress())
                && !TextUtils.isEmpty(locationManager.getDestinationAddress())
                && locationManager.getPickupLatLng() != null
                && locationManager.getDestinationLatLng() != null) {
            finishWithResult(1);
        } else if (TextUtils.isEmpty(locationManager.getPickupAddress())
                && locationManager.getPickupLatLng() == null) {
            // The warning appears only when the pickup has neither an address nor a point. A
            // missing destination alone gives no message.
            AppUtils.showToast(getResources().getString(R.string.msg_plz_select_pic_up_add),
                    Destination_selectionTrip.this);
        }

        // Runs even after finishWithResult, returning the layout to the main view while the
        // activity finishes.
        toggleSearchView(false);
    }


    /**
     * Hide keyboard from destination autocomplete
     */
    private void hideKeyboard() {
        // Any view's window token identifies this activity's window, so using the destination
        // field hides the keyboard whichever field opened it.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(destinationAutocomplete.getWindowToken(), 0);
    }

    // Set up destination search autocomplete
    private void setupDestinationSearch() {
        // Called from onConnected once placesAdapter exists, so the field can show suggestions.
        destinationAutocomplete.setAdapter(placesAdapter);
        destinationAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
                AppUtils.showProgressDialog(Destination_selectionTrip.this, "",
                        false, null);
                setDestinationText(destinationAutocomplete.getText().toString(), "");
                // The device Geocoder is tried first. GeocodeDestinationTask falls back to the web
                // API itself when that yields nothing, reading the field text again.
                new GeocodeDestinationTask().execute(destinationAutocomplete.getText().toString());
            }
        });
        destinationAutocomplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows for any non-empty text and turns invisible, keeping its
                // space, when the text is empty.
                if (s.length() != 0) {
                    clearDestinationButton.setVisibility(View.VISIBLE);
                } else {
                    clearDestinationButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    // Set up pickup search autocomplete
    private void setupPickupSearch() {
        // Shares the same placesAdapter instance as the destination field.
        pickupAutocomplete.setAdapter(placesAdapter);

        pickupAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
                setPickupAddress(pickupAutocomplete.getText().toString());
                // Set before the task starts. A device result clears it, and a device failure
                // keeps it set so the web response is routed to the pickup.
                pickupLookupPending = true;
                AppUtils.showProgressDialog(Destination_selectionTrip.this, "",
                        false, null);
                new ForwardGeocodeTask().execute(pickupAutocomplete.getText().toString());
            }
        });

        pickupAutocomplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() != 0) {
                    clearPickupButton.setVisibility(View.VISIBLE);
                } else {
                    clearPickupButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    // Bind views from XML
    private void bindViews() {
        // Main layout (pre-search)
        mainLayout = (LinearLayout) findViewById(R.id.llMain);

        // Map view
        mapView = (CustomEventMapView) findViewById(R.id.destinationMapView);

        // Search fields
        destinationAutocomplete = (MyFontAutocompleteView) findViewById(R.id.acDestinationLocation);
        pickupAutocomplete = (MyFontAutocompleteView) findViewById(R.id.acPickupLocation);

        // Clear buttons
        clearPickupButton = (ImageView) findViewById(R.id.ivClearPickUpTextMap);
        clearDestinationButton = (ImageView) findViewById(R.id.ivClearTextDestMap);

        // Current location + drag interface
        currentLocationButton = (ImageView) findViewById(R.id.ivCurrentLocation);
        dragLocationFrame = (FrameLayout) findViewById(R.id.frameDragLocation);
        setLocationLayout = (LinearLayout) findViewById(R.id.llSetLocation);

        // Destination and pickup layouts
        destinationLayout = (LinearLayout) findViewById(R.id.llDest);

        pickupLayout = (LinearLayout) findViewById(R.id.llPickup);
        destinationLaterLayout = (LinearLayout) findViewById(R.id.llDestinationLater);

        // Address display
        pickupAddressView = (MyFontTextView) findViewById(R.id.tvPickupAddress);
        destinationAddressView = (MyFontTextView) findViewById(R.id.tvDestinationAddress);
        dragPinImage = (ImageView) findViewById(R.id.ivDragPin);

        confirmButton = (MyFontButton) findViewById(R.id.btnConfirmAddress);

        // Saved locations (home/work)
        homeLayout = (LinearLayout) findViewById(R.id.llHome);
        workLayout = (LinearLayout) findViewById(R.id.llWork);
        homeAddressView = (MyFontTextView) findViewById(R.id.tvHomeAddress);
        workAddressView = (MyFontTextView) findViewById(R.id.tvWorkAddress);

        // Font settings
        destinationAutocomplete.setTypeface(typeface);
        pickupAutocomplete.setTypeface(typeface);

        // Click listeners
        clearPickupButton.setOnClickListener(this);
        // All these views report to onClick, which dispatches on the view id, so a new clickable
        // view needs both a listener here and a case there.
        clearDestinationButton.setOnClickListener(this);
        currentLocationButton.setOnClickListener(this);
        setLocationLayout.setOnClickListener(this);
        destinationLaterLayout.setOnClickListener(this);
        pickupAddressView.setOnClickListener(this);
        destinationAddressView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        workLayout.setOnClickListener(this);

        // Recycler view for recent locations
        recyclerView = (RecyclerView) findViewById(R.id.rvRecentLocations);
        // The recent-trip adapter is attached later, by loadRecentLocations or loadSearchResults.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }


    // Method to move the camera to a specified location on the map
    private void moveCamera(LatLng latLng) {
        // A null target is ignored, so callers can pass a missing point without checking. The move
        // is instant, and the camera-idle listener then reverse-geocodes the new center.
        if (latLng != null) {

            cameraPosition = new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(DEFAULT_MAP_ZOOM)
                    .build();

            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }


    // ## REVERSE GEOCODING METHODS ##

    private void reverseGeocodeDestination(LatLng latLng) {
        try {
            // The key parameter is appended after the coordinates. For example, 1.5 and 2.25 give
            // the query value 1.5,2.25 followed by the key.
            String param = latLng.latitude + "," + latLng.longitude + "&key=";
            String apiUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + param + UserSession.getGoogleMapKey();

            // Only starts the request; the result arrives in onTaskCompleted and is staged by
            // handleDestinationGeocode. Exceptions while building it are discarded.
            new ApiRequest(this, apiUrl, null, REQ_CODE_GET_APT_FOR_DESTINATION_ADDRESS, this, "GET");
        } catch (Exception ex) {
        }
    }


    // ## MOVE CAMERA TO CURRENT LOCATION ##
    private void moveToCurrentLocation() {
        // currentLocation is set only in onConnected and googleMap only in onMapReady, so this does
        // nothing before both. It is called from both because either may come last.
        if (currentLocation != null && googleMap != null) {

            LatLng userLocation = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());

            // The camera move here also ends in onCameraIdle, which starts a lookup for the
            // current mode's point. Tapping the current-location button in pickup mode therefore
            // stages the device position as the pickup.
            cameraPosition = new CameraPosition.Builder()
                    .target(userLocation)
                    .zoom(DEFAULT_MAP_ZOOM)
                    .build();

            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }


    // ## REVERSE GEOCODING FOR PICKUP ##
    private void reverseGeocodePickup(LatLng latLng) {
        try {
            // Same query shape as reverseGeocodeDestination; the response is routed by request
            // code to handlePickupGeocode.
            String param = latLng.latitude + "," + latLng.longitude + "&key=";
            String apiUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + param + UserSession.getGoogleMapKey();

            new ApiRequest(this, apiUrl, null, REQ_CODE_GET_APT_FOR_PICKUP_ADDRESS, this, "GET");
        } catch (Exception ex) {
        }
    }


    // ## SHOW SAVED LOCATION DIALOG ##
    // This method shows a dialog for selecting a saved location (home or work).
    // If the dialog is already showing, it does nothing.
    private void showSavedLocationDialog(final boolean isHome) {
        hideKeyboard();

        if (addressDialog != null && addressDialog.isShowing()) {
            return;
        }

        // The chosen address is shown only in the home or work view. Nothing here writes it to
        // locationManager.
        addressDialog = new AddressPickerDialog(this, isHome) {
            @Override
            public void onAddressSelected(String address) {
                // Set the address in the respective view based on whether it's home or work
                if (isHome) {
                    homeAddressView.setText(address);
                } else {
                    workAddressView.setText(address);
                }

                dismissAddressDialog();
            }
        };
        addressDialog.show();
    }

    private void handleDestinationGeocode(String response) {
        // Reverse-geocode result for a dragged destination when no device Geocoder exists. The
        // address is staged for confirmAddress.
        try {
            HashMap<String, String> locationMap = responseParser.parseReverseGeocode(response);

            if (locationMap != null) {
                // A missing key makes toString throw a NullPointerException and a bad coordinate a
                // NumberFormatException. Both are RuntimeExceptions, caught below, and leave the
                // staged values unchanged.
                String formattedAddress = locationMap.get("formatted_address").toString();
                LatLng latLng = new LatLng(
                        Double.parseDouble(locationMap.get("lat").toString()),
                        Double.parseDouble(locationMap.get("lng").toString())
                );

                if (!formattedAddress.isEmpty()) {
                    AppUtils.hideProgressDialog();

                    if (!TextUtils.isEmpty(formattedAddress)) {
                        // The formatted address serves as both the staged address and the feature
                        // name, because this response path has no separate feature field.
                        pendingDestinationAddress = formattedAddress;
                        pendingFeatureName = formattedAddress;
                        destinationAddressView.setText(formattedAddress);
                    } else {
                        pendingDestinationAddress = "";
                        pendingFeatureName = "";
                    }

                    LocationManager2 locationManager = LocationManager2.getInstance();
                    // A fixed country code is stored here, whatever country the response names.
                    locationManager.setCountryCode("+252");
                } else {
                    AppUtils.showToast("Can't get location please give valid location.", this);
                }
            }

        } catch (RuntimeException e) {
            AppLogger.logError(e.getMessage());
        }
    }


    /**
     * Web reverse-geocode result for the pickup. It commits directly while pickupGeocodePending is
     * set, and otherwise stages the address for confirmAddress.
     */
    private void handlePickupGeocode(String response) {
        try {
            HashMap<String, String> locationMap = responseParser.parseReverseGeocode(response);

            if (locationMap != null) {
                String formattedAddress = locationMap.get("formatted_address").toString();
                LatLng latLng = new LatLng(
                        Double.parseDouble(locationMap.get("lat").toString()),
                        Double.parseDouble(locationMap.get("lng").toString())
                );

                if (!formattedAddress.isEmpty()) {
                    locality = String.valueOf(locationMap.get("locality"));
                    country = String.valueOf(locationMap.get("country"));
                    adminArea = String.valueOf(locationMap.get("administrative_area_level_1"));

                    // storeLocationInfo runs before the pending check, so locationManager's
                    // locality, country and admin area follow every pickup lookup, staged or
                    // committed.
                    storeLocationInfo(locality, country, adminArea);
                    AppUtils.hideProgressDialog();

                    if (!TextUtils.isEmpty(formattedAddress)) {
                        if (pickupGeocodePending) {
                            pickupAutocomplete.setText(AppUtils.shortenAddress(formattedAddress));
                            // The first lookup for an empty pickup field commits the address; the
                            // flag is then cleared so later drags only stage.
                            setPickupAddress(formattedAddress);
                            pickupGeocodePending = false;
                        } else {
                            // The region fields are reassigned from the same map so that
                            // confirmAddress passes them along with this staged address.
                            pendingPickupAddress = formattedAddress;
                            pickupAddressView.setText(formattedAddress);
                            adminArea = String.valueOf(locationMap.get("administrative_area_level_1"));
                            country = String.valueOf(locationMap.get("country"));
                            locality = String.valueOf(locationMap.get("locality"));
                        }
                    }
                    LocationManager2 locationManager = LocationManager2.getInstance();
                    locationManager.setCountryCode("+252");
                } else {
                    AppUtils.showToast("Can't get location please give valid location.", this);
                }
            }

        } catch (RuntimeException e) {
            AppLogger.logError(e.getMessage());
        }
    }


    // ## SET DESTINATION ADDRESS ##
    private void setDestinationText(String address, String featureName) {
        // Writes the full address, its short form and the shortened feature name to
        // locationManager. Most callers pass an empty feature name.
        locationManager.setDestinationAddress(address);
        locationManager.setDestinationShortAddress(AppUtils.shortenAddress(address));
        locationManager.setDestinationFeatureName(AppUtils.shortenAddress(featureName));

        destinationAddressView.setText(locationManager.getDestinationShortAddress());
        destinationAutocomplete.setFocusable(false);
        destinationAutocomplete.setFocusableInTouchMode(false);
        // Full address in the field; the false argument keeps the suggestion dropdown closed.
        destinationAutocomplete.setText(address, false);
        destinationAutocomplete.setFocusable(true);
        destinationAutocomplete.setFocusableInTouchMode(true);
    }

    // ## MAP READY CALLBACK ##
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // setupMap must run before the camera moves so that the first move reaches the idle
        // listener.
        this.googleMap = googleMap;
        AppLogger.logMessage("GoogleMapReady");

        setupMap();


        // Removes any markers or shapes on the map before the camera is placed.
        this.googleMap.clear();
        // Moves only if onConnected has already supplied currentLocation; otherwise onConnected
        // does it later.
        moveToCurrentLocation();
    }


    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // The settings dialog is shown when connectivity is lost and dismissed when it returns.
        if (isConnected) {
            dismissSettingsDialog();
        } else {
            showSettingsDialog();
        }
    }


    // ## API RESPONSE HANDLER ##
    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // An empty response is dropped for every request code. Only REQ_CODE_GET_DESTINATION had
        // shown a progress dialog before its request, so only that code hides one.
        if (TextUtils.isEmpty(response)) {
            if (requestCode == REQ_CODE_GET_DESTINATION) AppUtils.hideProgressDialog();
            return;
        }

        // Codes not listed here are ignored.
        switch (requestCode) {
            case REQ_CODE_GET_RECENT_LOCATION:
                AppLogger.logDebug("recent_locations", response);
                loadSearchResults(response);
                break;

            case REQ_CODE_GET_DESTINATION:
                AppLogger.logDebug("GEOCODE_API_FOR_DESTINATION", response);
                handleAutocompleteResult(response);
                break;

            case REQ_CODE_GET_APT_FOR_ADDRESS:
                AppLogger.logDebug("GEOCODE_APT_FOR_ADDRESS", response);
                handleDestinationResult(response);
                break;

            case REQ_CODE_GET_APT_FOR_PICKUP_ADDRESS:
                AppLogger.logDebug("GEOCODE_APT_FOR_PICKUP_ADDRESS", response);
                handlePickupGeocode(response);
                break;

            case REQ_CODE_GET_APT_FOR_DESTINATION_ADDRESS:
                AppLogger.logDebug("GEOCODE_APT_FOR_DEST_ADDRESS", response);
                handleDestinationGeocode(response);
                break;
        }
    }


    // ## CALLBACKS ##
    @Override
    public void onDeclined() {
        resetAndShowAdminAlert();
    }

    @Override
    public void onLocationProvidersChanged(boolean isConnected) {
        // Lost location providers bring up the confirm dialog, and it is dismissed when they come
        // back.
        if (isConnected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Location updates are not used here; currentLocation is assigned only in onConnected.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onApproved() {
        approveAndOpenMain();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Updates also start in onStart; this call covers a connection that completes after
        // onStart.
        locationHelper.startLocationUpdates();
        currentLocation = locationHelper.getLastLocation();

        // The adapter must exist before the two setup calls, which attach it to the fields.
        this.placesAdapter = new PlacesAutocompleteAdapter(this);

        setupPickupSearch();
        setupDestinationSearch();

        // The stored country code is passed to setPlacesFilter as the locale. The geocode handlers
        // overwrite that code, so later connections may use a different value.
        String locale = LocationManager2.getInstance().getCountryCode();
        setPlacesFilter(locale);

        moveToCurrentLocation();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    // ## LIFECYCLE METHODS ##

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: bindViews must run before mapView, setupDragListener and
        // fillAddressFields use the views, and the map view must be created before getMapAsync.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_selection_trip);

        initToolbar();
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_app_green));

        setToolbarTitle("Points");
        // Replaces the title set on the line above.
        setToolbarTitle(getResources().getString(R.string.text_hint_destination));

        this.locationHelper = new LocationHelper(this);
        this.locationHelper.setLocationCallback(this);

        bindViews();
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        setupDragListener();
        fillAddressFields();

        // Created after fillAddressFields but before loadRecentLocations, which is the first
        // method that reads it.
        recentLocationStore = new UserLocationDatabase(this);
        recentLocations = new ArrayList<>();

        loadRecentLocations();

        // Set up pickup text focus listener
        pickupAutocomplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Pickup focus labels the confirm button for booking, and destination focus
                    // labels it for confirming.
                    confirmButton.setText(getResources().getString(R.string.text_book_ride));
                }
            }
        });

        // Set up destination text focus listener
        destinationAutocomplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    confirmButton.setText(getResources().getString(R.string.text_confirm));
                }
            }
        });
    }


    // ## SET UP DRAG LISTENER TO TRACK MAP DRAGGING STATE ##
    // This method sets up a touch listener to detect when the user is dragging the map
    @SuppressLint("ClickableViewAccessibility")
    public void setupDragListener() {
        // Tracks touches on the drag frame only to feed the mapDragging flag that onCameraIdle
        // reads.
        dragLocationFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        // The map is being dragged
                        setDragging(true);
                        AppLogger.logDebug("DesonTouch", "down and move");
                        break;
                    case MotionEvent.ACTION_UP:
                        // The user has stopped dragging the map
                        AppLogger.logDebug("DesonTouch", "up");
                        setDragging(false);
                        break;
                }
                // Returning true consumes every touch event that reaches the frame itself.
                return true;
            }
        });
    }

    // ## BACK PRESS HANDLING ##
    @Override
    public void onBackPressed() {
        // The slide transition is applied after super. API 34 and above use
        // overrideActivityTransition, and older versions use overridePendingTransition.
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_left,
                    R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    // ## CLICK LISTENERS ##
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirmAddress:
                confirmAddress();
                break;
            case R.id.ivClearPickUpTextMap:
                pickupAutocomplete.getText().clear();
                pickupAutocomplete.requestFocus();
                break;
            case R.id.ivClearTextDestMap:
                destinationAutocomplete.getText().clear();
                destinationAutocomplete.requestFocus();
                break;
            case R.id.tvDestinationAddress:
                setDragPinMode(true);
                break;
            case R.id.tvPickupAddress:
                setDragPinMode(false);
                break;
            case R.id.ivCurrentLocation:
                moveToCurrentLocation();
                break;

            case R.id.llHome:
                // A label still showing the placeholder means no saved address exists, so the
                // picker dialog opens; otherwise the saved place becomes the destination and the
                // screen closes.
                if (homeAddressView.getText().toString().equals(getString(R.string.text_add_home))) {
                    showSavedLocationDialog(true);
                } else {
                    useSavedLocation(true);
                }
                break;
            case R.id.llWork:
                if (workAddressView.getText().toString().equals(this.getString(R.string.text_add_work))) {
                    showSavedLocationDialog(false);
                } else {
                    useSavedLocation(false);
                }
                break;
            case R.id.llSetLocation:
                toggleSearchView(true);
                break;
            case R.id.llDestinationLater:
                // Skipping the destination is allowed when the pickup has an address or a point;
                // the destination is cleared so the caller sees none.
                if (TextUtils.isEmpty(locationManager.getPickupAddress()) && locationManager.getPickupLatLng() == null) {
                    AppUtils.showToast(getResources().getString(R.string.msg_plz_select_pic_up_add), this);
                } else {
                    locationManager.clearDestination();
                    finishWithResult(1);
                }
                break;

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopLocationUpdates in onStop, so updates run only while the screen is
        // visible.
        locationHelper.startLocationUpdates();
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationHelper.stopLocationUpdates();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The map view saves its state into the bundle before super writes the activity's own
        // state.
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The main layout starts 1000 pixels below its place and slides up to 0 over 600
        // milliseconds. It is not held at the end, and it replays on each resume.
        Animation animate = new TranslateAnimation(
                0, 0,
                1000, 0);

        animate.setDuration(600);
        animate.setFillAfter(false);
        mainLayout.setAnimation(animate);

        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        // shutdown lets queued lookups finish but accepts no new ones.
        geocodeExecutor.shutdown();
        super.onDestroy();
    }

    // ## ASYNC TASKS ##

    private class ForwardGeocodeTask extends AsyncTask<String, Integer, Address> {

        /**
         * Runs on the default AsyncTask executor. The Geocoder uses an English US locale and
         * returns at most one match, and an IOException or no match gives null.
         */
        @Override
        protected Address doInBackground(String... strings) {
            Geocoder geocoder = new Geocoder(getApplicationContext(), new Locale("en", "US"));
            try {
                List<Address> addressList = geocoder.getFromLocationName(strings[0], 1);
                if (addressList != null && addressList.size() > 0) {
                    AppLogger.logDebug("ADDRESSLIST", addressList.toString());
                    return addressList.get(0);
                }
            } catch (IOException e) {
                AppLogger.logException("MapFragment", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address address) {
            super.onPostExecute(address);

            // Null means the device lookup found nothing.
            if (address == null) {
                AppLogger.logDebug("AUTO_PICKUP", "Else");
                // Device geocoding failed, so the web API is tried with pickupLookupPending set,
                // which routes its result to the pickup. The current field text is re-read instead
                // of the task's input.
                pickupLookupPending = true;
                AppUtils.showProgressDialog(
                        Destination_selectionTrip.this, "",
                        false, null);
                requestGeocodeByAddress(
                        AppUtils.encodeAddress(
                                pickupAutocomplete.getText().toString()));
            } else {
                LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());

                AppLogger.logDebug("AUTO_PICKUP", latLng + "");
                pickupLookupPending = false;
                locationManager.setPickupLatLng(latLng);

                AppUtils.hideProgressDialog();

                // A device pickup result closes the screen only if the destination field has text.
                // Unlike handleAutocompleteResult, it does not check destinationLatLng.
                if (!TextUtils.isEmpty(destinationAutocomplete.getText().toString().trim())) {
                    finishWithResult(1);
                }
            }
            // Runs after both outcomes, moving the user on to the destination field.
            destinationAutocomplete.requestFocus();
        }
    }

    /**
     * Device reverse-geocode of a dragged destination point. The address is only staged for
     * confirmAddress, and it also updates the stored country code.
     */
    private class ReverseGeocodeDestinationTask extends AsyncTask<LatLng, Integer, Address> {

        @Override
        protected Address doInBackground(LatLng... params) {
            Geocoder geocoder = new Geocoder(getBaseContext(), new Locale("en", "US"));
            LatLng latLng = params[0];
            try {
                List<Address> addressList = geocoder.getFromLocation(
                        latLng.latitude, latLng.longitude, 1);
                if (addressList != null && addressList.size() > 0) {
                    return addressList.get(0);

                }
            } catch (IOException e) {
                AppLogger.logError(e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address address) {
            super.onPostExecute(address);

            StringBuilder sb = new StringBuilder();

            if (address != null) {
                AppLogger.logDebug("ADDRESS", address.toString());
                String addressText;

                if (address.getMaxAddressLineIndex() > 0) {
                    for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                        sb.append(address.getAddressLine(i)).append(",").append("\n");
                    }
                    sb.append(address.getCountryName());
                } else {
                    sb.append(address.getAddressLine(0));
                }

                // Strips the text null, which appears when a line or the country name is missing,
                // and the word Unnamed. An address made only of such parts ends up empty and
                // clears the staged values.
                addressText = sb.toString().replace(",null", "").replace("null", "").
                        replace("Unnamed", "");

                if (!TextUtils.isEmpty(addressText)) {
                    pendingDestinationAddress = addressText;
                    // Unlike the web path, the feature name here comes from the Address, so
                    // setDestinationText later stores a distinct feature name.
                    pendingFeatureName = address.getFeatureName();
                    destinationAddressView.setText(addressText);
                } else {
                    pendingDestinationAddress = "";
                    pendingFeatureName = "";
                }
                LocationManager2 locationManager = LocationManager2.getInstance();
                // The country code of the looked-up address replaces the stored one on each
                // result.
                locationManager.setCountryCode(address.getCountryCode());
            }
        }
    }

    /**
     * Device reverse-geocode for the pickup point. It catches any Exception, not only IOException,
     * so any failure ends as a null result and onPostExecute does nothing.
     */
    private class ReverseGeocodeTask extends AsyncTask<LatLng, Integer, Address> {

        @Override
        protected Address doInBackground(LatLng... params) {
            Geocoder geocoder = new Geocoder(getBaseContext(), new Locale("en", "US"));
            LatLng latLng = params[0];
            try {
                List<Address> addressList = geocoder.getFromLocation(
                        latLng.latitude, latLng.longitude, 1);
                if (addressList != null && !addressList.isEmpty()) {
                    return addressList.get(0);

                }
            } catch (Exception e) {
                AppLogger.logError(e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address address) {
            super.onPostExecute(address);

            StringBuilder sb = new StringBuilder();

            if (address != null) {
                AppLogger.logDebug("ADDRESS", address.toString());
                String addressText;

                if (address.getMaxAddressLineIndex() > 0) {
                    for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                        sb.append(address.getAddressLine(i)).append(",").append("\n");
                    }
                    sb.append(address.getCountryName());
                } else {
                    sb.append(address.getAddressLine(0));
                }

                addressText = sb.toString().replace(",null", "").replace("null", "").
                        replace("Unnamed", "");

                if (!TextUtils.isEmpty(addressText)) {
                    // Same split as handlePickupGeocode: commit while the start-up flag is set,
                    // otherwise stage the address for confirmAddress.
                    if (pickupGeocodePending) {
                        pickupAutocomplete.setText(AppUtils.shortenAddress(addressText));
                        setPickupAddress(addressText);
                        pickupGeocodePending = false;
                    } else {
                        pendingPickupAddress = addressText;
                        pickupAddressView.setText(pendingPickupAddress);
                        // Region fields are filled only on the staged path, and confirmAddress
                        // passes them to locationManager with the staged pickup.
                        storeAddressDetails(address);
                    }
                }
                LocationManager2 locationManager = LocationManager2.getInstance();
                locationManager.setCountryCode(address.getCountryCode());
            }
        }
    }


// Asynchronous task to geocode the destination address into latitude and longitude

    private class GeocodeDestinationTask extends AsyncTask<String, Integer, LatLng> {

        /**
         * Forward-geocodes the chosen destination text with the device Geocoder, returning null
         * when nothing matches or an IOException occurs.
         */
        @Override
        protected LatLng doInBackground(String... addressStrings) {
            Geocoder geocoder = new Geocoder(getApplicationContext(), new Locale("en", "US"));
            LatLng latLng = null;

            try {
                List<Address> addressList = geocoder.getFromLocationName(addressStrings[0], 1);
                if (addressList != null && !addressList.isEmpty()) {
                    Address address = addressList.get(0);
                    double lat = address.getLatitude();
                    double lng = address.getLongitude();
                    latLng = new LatLng(lat, lng);
                }
            } catch (IOException e) {
                AppLogger.logError(e.getMessage());
            }
            return latLng;
        }

        @Override
        protected void onPostExecute(LatLng latLng) {
            super.onPostExecute(latLng);
            AppLogger.logDebug("AUTO_DESTINATION", latLng + "");

            // A device match sets the destination point and closes at once, without checking
            // whether a pickup point exists.
            if (latLng != null) {
                AppLogger.logDebug("MapFragment", "dest=" + latLng.latitude + "," + latLng.longitude);
                locationManager.setDestinationLatLng(latLng);
                AppUtils.hideProgressDialog();
                finishWithResult(1);
            } else {
                // The fallback result goes to handleAutocompleteResult, which treats it as a
                // destination while pickupLookupPending is false.
                requestGeocodeByAddress(AppUtils.encodeAddress(
                        destinationAutocomplete.getText().toString()));
            }
        }
    }

}
