/*
 * Lets the user pick a source district and then a destination route from lists the server sends,
 * and hands those choices to openDegdegDelivery. A second flow picks pickup and destination
 * addresses, either from autocomplete suggestions or by moving the map under a drag pin. onCreate
 * requests the districts, and choosing a district requests its routes. Each reply, like each HTTP
 * geocode reply, comes back through onTaskCompleted keyed by a numeric flag. Map moves
 * reverse-geocode the camera target into staged pickup or destination strings, chosen by
 * destinationSelected, and confirmAddresses copies them into locationManager before finishing with
 * result 1.
 */
package com.elrotia.user;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elrotia.user.components.AddressPickerDialog;
import com.elrotia.user.components.CustomEventMapView;
import com.elrotia.user.components.MyFontAutocompleteView;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.Delivery_types;

import app.model.LocationManager2;
import app.model.PassengerInfo;

import network.ApiRequest;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.Marker;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.LocationHelper;
import app.util.UserLocationDatabase;

import adapters.PlacesAutocompleteAdapter;

import app.adapters.DestinationListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.gms.common.ConnectionResult;

/**
 * Screen for picking the delivery source district and route, with a map
 * for choosing pickup and destination addresses.
 */
public class DestinationSelectionActivity extends BaseActivity implements LocationHelper.LocationCallback, OnMapReadyCallback {

    // UI Elements
    private LinearLayout mainLayout, destinationLayout, sourceLayout;
    private LinearLayout setLocationLayout;
    private LinearLayout pickupInputLayout, destInputLayout, laterDestinationLayout, homeLayout, workLayout;
    private FrameLayout dragPinFrame;
    private MyFontAutocompleteView pickupInput, destinationInput;
    private MyFontTextView pickupAddressTextView, destAddressTextView, homeAddress, workAddress;
    private MyFontTextView vehicleTypeTitle;
    private TextView typeToDeliverText, deliveryRouteText;
    /**
     * Its lifecycle is forwarded by hand from onCreate, onResume, onPause, onDestroy and
     * onSaveInstanceState, and getMapAsync delivers the map to onMapReady.
     */
    private CustomEventMapView mapView;
    private ImageView imageClearPickupSearch, imageClearDestSearch, imageClose, imageIconCurrentLocation,imageClearSearchText;
    private ImageView dragPinImage;
    private MyFontButton btnConfirmSetLocation;
    LinearLayout searchFilterLayout;
    private TextInputLayout tilsciption;
    private RecyclerView deliveryTypeList;
    private MyFontButton btnsend;
    private MyFontEdittextView etdescription;
    EditText search_properties;
    private RecyclerView recentLocRecyclerView;

    // Maps & Location
    private GoogleMap mapController;
    /**
     * Holds the last position built by moveCameraToCurrentLocation or moveCameraTo. It is updated
     * even when the map is not ready yet and the camera cannot move.
     */
    private CameraPosition cameraPosition;
    /**
     * Set only in onConnected, from the helper's last location. While it is null,
     * moveCameraToCurrentLocation does nothing.
     */
    @Nullable
    private Location currentLocation;
    private LocationHelper locationHelper;
    /**
     * Camera targets captured when the camera goes idle: pickupLatLng when the pin targets the
     * pickup, destinationLatLng otherwise. They stay staged until confirmAddresses writes them to
     * locationManager. The flag 54 reply handler also writes destinationLatLng and reads it back
     * in its pickup branch.
     */
    private LatLng pickupLatLng, destinationLatLng;
    /**
     * Filled by extractAddressParts or handlePickupGeocode, and saved to locationManager by
     * confirmAddresses through saveLocationDetails.
     */
    private String cityName, countryName, adminAreaName;

    // State Flags
    int canChangePickupLocation=0;
    /**
     * isExpress and canChangePickupLocation stay 0 until a routes reply carries non-null values
     * for them. Both are passed unchanged to openDegdegDelivery.
     */
    int isExpress=0;

    /**
     * Decides how a flag 54 geocode reply is read. True means the reply belongs to the pickup,
     * false means the destination. ForwardPickupGeocodeTask sets it when the on-device lookup
     * finds nothing, and picking a pickup suggestion or handling the reply clears it.
     */
    private boolean pickupFallbackPending = false;
    /**
     * True while the drag pin targets the destination. The camera idle listener reads it to choose
     * which staged address to fill, and switchDragTarget flips it.
     */
    private boolean destinationSelected;
    private boolean hasSelection = false;
    /**
     * hasSelection is set to true and pendingSelection to 0 each time a district or a route is
     * picked.
     */
    private int pendingSelection = 0;
    /**
     * The selected district and route names and ids, and the district's city id, are set by
     * selectSourceDistrict and selectDestinationRoute and passed to openDegdegDelivery.
     */
    private String selectedDistrictName;
    private String selectedRouteName;
    private String selectedDistrictId;
    private String selectedRouteId;
    private String selectedCityId;


    // Clients and Adapters
    private static boolean isDragging;
    private Typeface typeface;
    /**
     * Created in onCreate together with an empty recentLocations list.
     */
    public UserLocationDatabase recentLocationStore;
    private ArrayList<PassengerInfo> recentLocations;
    private PlacesAutocompleteAdapter mPlacesAutocompleteAdapter;
    /**
     * One adapter field serves both dialogs, and opening either dialog replaces it.
     * filterDeliveryTypes and the two select methods therefore act on whichever list was opened
     * last.
     */
    private DestinationListAdapter adapter;
    /**
     * deliveryTypes holds the districts parsed from the flag 1010 reply. deliveryRoutes holds the
     * routes of the selected district, parsed from the flag 1011 reply.
     */
    private ArrayList<Delivery_types> deliveryTypes;
    private ArrayList<Delivery_types> deliveryRoutes;

    /**
     * At most one district or route dialog is open at a time. dismissDeliveryDialog resets the
     * field to null, so the next open builds a new dialog.
     */
    private Dialog dialog = null;
    private AddressPickerDialog addressDialog;
    /**
     * The selected route's amount as text. It is cleared each time the route dialog opens and set
     * again only when a route with a non-null route id is chosen.
     */
    private String routeAmount;


    /**
     * Binds the layout's views and sends their clicks to this activity's onClick, which dispatches
     * by view id. It must run after setContentView and before restoreAddressFields, which writes
     * into these views.
     */
    private void initializeViews() {
        mainLayout = findViewById(R.id.llMain);
        destinationLayout = findViewById(R.id.lldestination);
        sourceLayout = findViewById(R.id.llsource);
        typeToDeliverText = findViewById(R.id.tvTypeToDeliver);
        deliveryRouteText = findViewById(R.id.tvdeliveryRoute);
        mapView = findViewById(R.id.destinationMapView);
        destinationInput = findViewById(R.id.acDestinationLocation);
        pickupInput = findViewById(R.id.acPickupLocation);
        imageClearPickupSearch = findViewById(R.id.ivClearPickUpTextMap);
        imageClearDestSearch = findViewById(R.id.ivClearTextDestMap);
        imageIconCurrentLocation = findViewById(R.id.ivCurrentLocation);
        dragPinFrame = findViewById(R.id.frameDragLocation);
        setLocationLayout = findViewById(R.id.llSetLocation);
        laterDestinationLayout = findViewById(R.id.llDest);
        pickupInputLayout = findViewById(R.id.llPickup);
        destInputLayout = findViewById(R.id.llDestinationLater);
        pickupAddressTextView = findViewById(R.id.tvPickupAddress);
        destAddressTextView = findViewById(R.id.tvDestinationAddress);
        dragPinImage = findViewById(R.id.ivDragPin);
        btnConfirmSetLocation = findViewById(R.id.btnConfirmAddress);
        homeLayout = findViewById(R.id.llHome);
        workLayout = findViewById(R.id.llWork);
        homeAddress = findViewById(R.id.tvHomeAddress);
        workAddress = findViewById(R.id.tvWorkAddress);


        destinationInput.setTypeface(typeface);
        pickupInput.setTypeface(typeface);

        // Every listener here is the activity itself, so a clickable view without a case in
        // onClick's switch does nothing on tap.
        imageClearPickupSearch.setOnClickListener(this);
        imageClearDestSearch.setOnClickListener(this);
        imageIconCurrentLocation.setOnClickListener(this);
        setLocationLayout.setOnClickListener(this);
        destInputLayout.setOnClickListener(this);
        pickupAddressTextView.setOnClickListener(this);
        destAddressTextView.setOnClickListener(this);
        btnConfirmSetLocation.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        workLayout.setOnClickListener(this);
        typeToDeliverText.setOnClickListener(this);
        deliveryRouteText.setOnClickListener(this);
        destinationLayout.setOnClickListener(this);
        sourceLayout.setOnClickListener(this);

        recentLocRecyclerView = findViewById(R.id.rvRecentLocations);
        recentLocRecyclerView.setLayoutManager(new LinearLayoutManager(this));    }


    /**
     * Centers on the last known device location at zoom 17. If there is no location, nothing
     * changes. If the map is not ready, only cameraPosition is stored, and onMapReady calls this
     * again once the map exists.
     */
    private void moveCameraToCurrentLocation() {
        if (currentLocation == null) return;

        LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        cameraPosition = new CameraPosition.Builder()
                .target(latLng)
                .zoom(17f)
                .build();

        // Reached before onMapReady has delivered the map, for example when onConnected comes
        // first.
        if (mapController == null) return;
        mapController.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }
    /**
     * Uses the same zoom 17 as moveCameraToCurrentLocation and skips a null point.
     * switchDragTarget calls it with a stored pickup, destination or current location.
     */
    private void moveCameraTo(LatLng latLng) {
             if(latLng != null) {
                 cameraPosition = new CameraPosition.Builder()
                         .target(latLng)
                         .zoom(17f)
                         .build();

                 mapController.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
             }
    }
    /**
     * Builds a full-screen dialog listing deliveryRoutes for the district chosen earlier. Search
     * text filters the list, and picking an entry goes through selectDestinationRoute.
     */
    private void showDestinationRouteDialog() {


        // This and the route text are cleared every time the route dialog opens, and only selecting
        // a route with an id sets them again.
        routeAmount = "";
        deliveryRouteText.setText("");

        // The route amount and route label above are reset before this check, so tapping the route
        // row while a dialog is already showing still clears the earlier route.
        if (dialog != null && dialog.isShowing()) return;

        // A fresh dialog is built on each open, and the view fields are rebound to its views, so
        // the select methods toggle views in the dialog currently shown.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_deg_deg_delivery_layout);
        imageClearSearchText = dialog.findViewById(R.id.ivClearText);
            search_properties = dialog.findViewById(R.id.search_properties);
            searchFilterLayout = dialog.findViewById(R.id.layout_search_filter);
         imageClose = dialog.findViewById(R.id.ivCloseTripDialog);
        vehicleTypeTitle = dialog.findViewById(R.id.tvVehicleTypeFancy);
        tilsciption = dialog.findViewById(R.id.tildesciption);
        deliveryTypeList = dialog.findViewById(R.id.rcvDeliveryType);
        btnsend = dialog.findViewById(R.id.btnsend);
            searchFilterLayout.setVisibility(View.VISIBLE);
        etdescription = dialog.findViewById(R.id.etdescription);
        // Each keystroke filters the current adapter through filterDeliveryTypes. The clear icon
        // shows only while the search text is non-empty.
        search_properties.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    filterDeliveryTypes(s);
                    imageClearSearchText.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });

            // Clearing the text fires the watcher above with an empty string, which resets the
            // filter to the full list.
            imageClearSearchText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search_properties.setText("");
                    search_properties.requestFocus();
                    imageClearSearchText.setVisibility(View.GONE);
                }
            });
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDeliveryDialog();
            }
        });

        btnsend.setOnClickListener(this);
        vehicleTypeTitle.setText("Select District");


        // A transparent window background and MATCH_PARENT size let the dialog layout draw its own
        // full-screen frame.
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(back);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Back does not dismiss the dialog. Only the close icon or a completed selection calls
        // dismissDeliveryDialog.
        dialog.setCancelable(false);


        // The adapter is built over deliveryRoutes, the same list parseDeliveryRoutes clears and
        // refills, and gets the mode "to". The district dialog uses "from".
        adapter = new DestinationListAdapter(this, deliveryRoutes,"to");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        deliveryTypeList.setLayoutManager(linearLayoutManager);
            deliveryTypeList.setAdapter(adapter);

            // A dialog shown for an activity that is finishing can fail with a window token error,
            // so it is skipped then.
            if (!isFinishing()) {
                dialog.show();
            }
        }
    /**
     * Same dialog layout as the route dialog, but listing deliveryTypes, the districts. Unlike the
     * route dialog, opening it resets no earlier choice.
     */
    private void showSourceDialog() {
        if (dialog != null && dialog.isShowing()) return;

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_deg_deg_delivery_layout);
        imageClose = dialog.findViewById(R.id.ivCloseTripDialog);
         imageClearSearchText = dialog.findViewById(R.id.ivClearText);
        search_properties = dialog.findViewById(R.id.search_properties);
        searchFilterLayout = dialog.findViewById(R.id.layout_search_filter);
        vehicleTypeTitle= dialog.findViewById(R.id.tvVehicleTypeFancy);
        tilsciption = dialog.findViewById(R.id.tildesciption);
        deliveryTypeList = dialog.findViewById(R.id.rcvDeliveryType);
        btnsend = dialog.findViewById(R.id.btnsend);
        etdescription = dialog.findViewById(R.id.etdescription);
        searchFilterLayout.setVisibility(View.VISIBLE);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDeliveryDialog();
            }
        });
        btnsend.setOnClickListener(this);
        vehicleTypeTitle.setText("Select District");


        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(back);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog.setCancelable(false);


        // Replaces the shared adapter field, so after this a route pick or filter would act on the
        // district adapter until the route dialog is opened again.
        adapter = new DestinationListAdapter(this, deliveryTypes,"from");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        deliveryTypeList.setLayoutManager(linearLayoutManager);
        search_properties.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterDeliveryTypes(s);
                imageClearSearchText.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        imageClearSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_properties.setText("");
                search_properties.requestFocus();
                imageClearSearchText.setVisibility(View.GONE);
            }
        });
        deliveryTypeList.setAdapter(adapter);
        if (!isFinishing()) {
            dialog.show();
        }
    }


    /**
     * When the dialog exists but is not showing, the field keeps its value. The isShowing guard in
     * the show methods then still lets a new dialog be built.
     */
    private void dismissDeliveryDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Opens an address picker for home or work. The chosen text only updates the label here;
     * nothing is written to locationManager in this class.
     */
    private void showSaveAddressDialog(boolean isHome) {

        hideKeyboard();
        // Prevents a second picker from stacking on one already showing.
        if (addressDialog != null && addressDialog.isShowing()) return;

        // The anonymous subclass captures isHome, so one overridden callback serves both labels.
        addressDialog = new AddressPickerDialog(this, isHome) {
            @Override
            public void onAddressSelected(String address) {
                TextView target = isHome ? homeAddress : workAddress;
                target.setText(address);
                dismissAddressDialog();

            }
        };
        addressDialog.show();
    }

    private void dismissAddressDialog() {
        if (addressDialog != null && addressDialog.isShowing()) {
            addressDialog.dismiss();
            addressDialog = null;
        }
    }

    /**
     * Copies the saved home or work address and coordinates into the destination fields of
     * locationManager, then finishes with result 1. For work, getWorkAddress feeds both the
     * display address and the stored address.
     */
    private void useSavedLocation(boolean isHome) {
        if (isHome) {
            locationManager.setDestinationDisplayAddress(locationManager.getHomeAddress());
            locationManager.setDestinationAddress(locationManager.getHomeAddress());
            locationManager.setDestinationLatLng(new LatLng(locationManager.getHomeLatitude(), locationManager.getHomeLongitude()));
        } else {
            locationManager.setDestinationDisplayAddress(locationManager.getWorkAddress());
            locationManager.setDestinationAddress(locationManager.getWorkAddress());
            locationManager.setDestinationLatLng(new LatLng(locationManager.getWorkLatitude(), locationManager.getWorkLongitude()));
        }
        finishWithResult(1);
    }



    /**
     * Tracks whether a finger is moving on the drag pin frame. ACTION_MOVE sets the shared flag
     * and ACTION_UP clears it. ACTION_DOWN and other actions leave it as it was.
     */
    public void setupDragPinTouch() {
        dragPinFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        setDragging(true);
                        AppLogger.debug("DesonTouch", "down and move");
                        break;

                    case MotionEvent.ACTION_UP:
                        AppLogger.debug("DesonTouch", "up");
                        setDragging(false);
                        break;
                }
                // Returning true consumes every touch event delivered to this frame.
                return true;
            }
        });
    }


    /**
     * When true, the next pickup reverse-geocode result is applied to the pickup directly instead
     * of being staged. It is set in restoreAddressFields when the pickup box starts empty, and
     * cleared after one use.
     */
    private boolean pickupAutoFill;
    /**
     * Set to true when a picked district or route has a null id. In that case the dialog shows the
     * description field and send button instead of the list.
     */
    private boolean descriptionRequired;

    // Data and Map State
    private String pickupDragAddress = "";
    /**
     * Staged results of camera-idle reverse geocoding. An empty string means nothing is staged.
     * confirmAddresses commits non-empty values and resets them.
     */
    private String destinationDragAddress = "";
    private String destinationFeatureName = "";

    /**
     * Fills the address views from locationManager. If the pickup box ends up empty, it
     * reverse-geocodes the current location to prefill it: on the device when a Geocoder is
     * present, or over HTTP with flag 91 otherwise.
     */
    private void restoreAddressFields() {
        pickupInput.setText(locationManager.getPickupDisplayAddress());
        pickupAddressTextView.setText(locationManager.getPickupDisplayAddress());
        destAddressTextView.setText(locationManager.getDestinationDisplayAddress());
        destinationInput.setText(locationManager.getDestinationDisplayAddress());
        // The destination box is cleared right after being set, so it starts empty while
        // destAddressTextView keeps the saved destination.
        destinationInput.getText().clear();

        if (!TextUtils.isEmpty(locationManager.getDestinationDisplayAddress())) {
            imageClearDestSearch.setVisibility(View.VISIBLE);
        }

        // Either path ends in a pickupAutoFill check, in ReverseGeocodeTask.onPostExecute or in
        // handlePickupGeocode, so the result fills the pickup box instead of being staged.
        if (TextUtils.isEmpty(pickupInput.getText().toString())) {
            pickupAutoFill = true;
            if (Geocoder.isPresent()) {
                new ReverseGeocodeTask().executeOnExecutor(
                        AsyncTask.SERIAL_EXECUTOR, locationManager.getCurrentLatLng());
            } else {
                reverseGeocodePickup(locationManager.getCurrentLatLng());
            }
        }

        // The labels keep their layout text unless a saved address exists. onClick compares that
        // text with the "add home" and "add work" strings to decide between saving and using an
        // address.
        if (!TextUtils.isEmpty(locationManager.getHomeAddress())) {
            homeAddress.setText(locationManager.getHomeAddressText());
        }
        if (!TextUtils.isEmpty(locationManager.getWorkAddress())) {
            workAddress.setText(locationManager.getWorkAddressText());
        }
    }
    // ==========================================
    // LIFECYCLE
    // ==========================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. The toolbar is set up first, then the district request goes out with flag
        // 1010, whose reply fills deliveryTypes. Views are bound before the map and the address
        // fields use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_selection);
        initToolbar();
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_app_green));
        setBackButtonVisible(true);
        setToolbarTitle("Delivery");
        // Sends the district request, whose reply is parsed by parseDistricts into deliveryTypes.
        fetchDistricts();
        deliveryTypes = new ArrayList<>();
        deliveryRoutes = new ArrayList<>();
        locationHelper = new LocationHelper(this);
        locationHelper.setLocationCallback(this);
        initializeViews();
        // The map view must receive onCreate before getMapAsync. The map then arrives in
        // onMapReady.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        setupDragPinTouch();
        restoreAddressFields();
        recentLocationStore = new UserLocationDatabase(this);
        recentLocations = new ArrayList<>();
        // The confirm button's label follows focus: the book-ride text while the pickup box has
        // focus, the confirm text while the destination box has focus.
        pickupInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focus) {
                if (focus) {
                    btnConfirmSetLocation.setText(getResources().getString(R.string.text_book_ride));
                }
            }
        });

        destinationInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focus) {
                if (focus) {
                    btnConfirmSetLocation.setText(getResources().getString(R.string.text_confirm));
                }
            }
        });
    }



    /**
     * Slides the main layout up from a 1000-pixel offset over 600 ms. fillAfter is false, so no
     * transform remains after the animation, then the map view is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        TranslateAnimation animate = new TranslateAnimation(0, 0, 1000, 0);
        animate.setDuration(600);
        animate.setFillAfter(false);
        mainLayout.setAnimation(animate);
        mapView.onResume();
    }

    /**
     * Location updates run only between onStart and onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        locationHelper.startLocationUpdate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationHelper.stopLocationUpdate();
    }

    /**
     * finishWithResult also ends here, so every exit through it gets the fade transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
    }


    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * The map view is destroyed before the activity's own teardown, and its state is saved before
     * the activity's state is.
     */
    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    // ==========================================
    // ONCLICK
    // ==========================================
    @Override
    public void onClick(View v) {

        // Dispatches clicks from every view bound in initializeViews. The source row opens the
        // district list, and the route row works only after a source is chosen. The set-location
        // row hands the full selection to openDegdegDelivery.
        switch (v.getId()) {
            case R.id.llsource:
            case R.id.tvTypeToDeliver:
                // With no districts loaded yet, this shows a toast instead. notifyDataSetChanged
                // refreshes whichever adapter the previous dialog used before the new dialog
                // replaces it.
                if (deliveryTypes.size() > 0) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    showSourceDialog();
                } else {
                    AppUtils.showToast(getString(R.string.text_no_items_to_deliver), this);
                }
                break;

            case R.id.lldestination:
            case R.id.tvdeliveryRoute:
                // An empty source label blocks the route dialog. When routes exist it opens. When
                // the route list is empty, nothing happens and no message is shown.
                if (TextUtils.isEmpty(typeToDeliverText.getText())){
                    Toast.makeText(this,"please select Source",Toast.LENGTH_SHORT).show();
                } else if (deliveryRoutes.size() > 0) {
                     if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    showDestinationRouteDialog();
                }
                break;
            case R.id.ivClearPickUpTextMap:
                pickupInput.getText().clear();
                pickupInput.requestFocus();
                break;
            case R.id.ivClearTextDestMap:
                destinationInput.getText().clear();
                destinationInput.requestFocus();
                break;
            case R.id.ivCurrentLocation:
                moveCameraToCurrentLocation();
                break;
            case R.id.llHome:
                // A label still showing the placeholder text means no home address is saved, so
                // the save dialog opens. Any other text uses the saved address as the destination.
                if (homeAddress.getText().toString().equals(getString(R.string.text_add_home))) {
                    showSaveAddressDialog(true);
                } else {
                    useSavedLocation(true);
                }
                break;
            case R.id.llWork:
                if (workAddress.getText().toString().equals(getString(R.string.text_add_work))) {
                    showSaveAddressDialog(false);
                } else {
                    useSavedLocation(false);
                }
                break;

                case R.id.llSetLocation:
                // Needs both the district and the route labels to be non-empty. deliveryCharge,
                // canChangePickupLocation and isExpress are whatever the last routes reply set, 0
                // if it had none.
                if (!TextUtils.isEmpty(typeToDeliverText.getText())&&!TextUtils.isEmpty(deliveryRouteText.getText())){
                    Log.d("DegdegDeliveryx","Charge Price: " + deliveryCharge);
                     openDegdegDelivery(routeAmount, selectedDistrictName,selectedRouteName,selectedCityId, selectedDistrictId, selectedRouteId,deliveryCharge, canChangePickupLocation, isExpress);
                }else {
                    Toast.makeText(this,"Please fill the form",Toast.LENGTH_SHORT).show();
                }



            break;

            case R.id.tvPickupAddress:
                switchDragTarget(false);
                break;
            case R.id.tvDestinationAddress:
                switchDragTarget(true);
                break;
            case R.id.llDestinationLater:
                // Blocks only when the pickup address and pickup coordinates are both missing.
                // Otherwise it clears the destination and finishes, leaving the destination to be
                // set later.
                if (TextUtils.isEmpty(locationManager.getPickupAddress()) && locationManager.getPickupLatLng() == null) {
                    String errorMsg = getResources().getString(R.string.msg_plz_select_pic_up_add);
                    AppUtils.showToast(errorMsg, this);
                } else {
                    locationManager.clearDestination();
                    finishWithResult(1);
                }
                break;

            case R.id.btnConfirmAddress:
                confirmAddresses();
                break;
        }
    }

    // ==========================================
    // UI LOGIC
    // ==========================================
    private void switchDragTarget(boolean isDestination) {
        // Makes the drag pin target the pickup or the destination. Tapping the target that is
        // already active closes the panel and focuses the matching input. Tapping the other one
        // flips destinationSelected, swaps the highlight and pin icon, and moves the camera.
        // Example: with destinationSelected false, tapping the destination sets it true,
        // highlights the destination and centers on it. A second tap closes the panel.
        LatLng latLng;
        if (isDestination) {
            if (destinationSelected) {
                showLocationPanel(false);
                destinationInput.requestFocus();

                return;
            }

            destinationSelected = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                destAddressTextView.setBackgroundColor(getColor(R.color.color_gray_lite));
                pickupAddressTextView.setBackgroundColor(getColor(R.color.color_white));
            } else {
                destAddressTextView.setBackgroundColor(getResources().getColor(R.color.color_gray_lite));
                pickupAddressTextView.setBackgroundColor(getResources().getColor(R.color.color_white));
            }

            dragPinImage.setImageResource(R.drawable.destination_pin);

            // Without a stored destination the pin starts at the pickup, so the destination is
            // chosen near the pickup.
            if (locationManager.getDestinationLatLng() != null) {
                Log.d("setDragPin", "222 " + locationManager.getDestinationLatLng());
                latLng = locationManager.getDestinationLatLng();
            } else {
                Log.d("setDragPin", "333 " + locationManager.getPickupLatLng());
                latLng = locationManager.getPickupLatLng();
            }
        } else {
            if (!destinationSelected) {
                showLocationPanel(false);
                pickupInput.requestFocus();

                return;
            }

            destinationSelected = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                destAddressTextView.setBackgroundColor(getColor(R.color.color_white));
                pickupAddressTextView.setBackgroundColor(getColor(R.color.color_gray_lite));
            } else {
                pickupAddressTextView.setBackgroundColor(getResources().getColor(R.color.color_gray_lite));
                destAddressTextView.setBackgroundColor(getResources().getColor(R.color.color_white));
            }

            dragPinImage.setImageResource(R.drawable.user_pin);

            // Without stored pickup coordinates, the pin starts at the device's current location
            // from locationManager.
            if (locationManager.getPickupLatLng() != null) {
                Log.d("setDragPin", "555 " + locationManager.getPickupLatLng());
                latLng = locationManager.getPickupLatLng();
            } else {
                Log.d("setDragPin", "666 " + locationManager.getCurrentLatLng());
                latLng = locationManager.getCurrentLatLng();
            }
        }

        // The camera idle event that follows reverse-geocodes this point into the staged field of
        // the new target.
        moveCameraTo(latLng);
    }

    /**
     * The flag is static, so every instance of this activity shares it.
     */
    private static void setDragging(boolean dragging) {
        isDragging = dragging;
    }

    /**
     * Commits staged map picks. A staged pickup is written with its coordinates and city, country
     * and admin area. A staged destination is written with its feature name and coordinates, and
     * each staged string is reset so a second confirm does not apply it again. It finishes only
     * when both ends have an address and coordinates.
     */
    private void confirmAddresses() {
        if (!TextUtils.isEmpty(pickupDragAddress)) {
            applyPickupAddress(pickupDragAddress);
            locationManager.setPickupLatLng(pickupLatLng);
            saveLocationDetails(cityName, countryName, adminAreaName);
            pickupDragAddress = "";
        }

        // The destination feature name comes from CameraReverseGeocodeTask or
        // handleDestinationGeocode, whichever reply last staged the destination.
        if (!TextUtils.isEmpty(destinationDragAddress)) {
            applyDestinationAddress(destinationDragAddress, destinationFeatureName);
            locationManager.setDestinationLatLng(destinationLatLng);
            destinationDragAddress = "";
            destinationFeatureName = "";
        }

        // If the destination is incomplete but the pickup is not entirely missing, neither branch
        // runs and no message is shown.
        if (!TextUtils.isEmpty(locationManager.getPickupAddress()) && !TextUtils.isEmpty(locationManager.getDestinationAddress()) &&
                locationManager.getPickupLatLng() != null && locationManager.getDestinationLatLng() != null) {
            finishWithResult(1);
        } else if (TextUtils.isEmpty(locationManager.getPickupAddress()) && locationManager.getPickupLatLng() == null) {
            String errorMsg = getResources().getString(R.string.msg_plz_select_pic_up_add);
            AppUtils.showToast(errorMsg, this);
        }

        // Runs even after finishWithResult above, returning the screen to the main layout.
        showLocationPanel(false);
    }

    /**
     * Switches between the main layout and the drag-pin panel. Opening it picks the target from
     * input focus. Closing it shows the main layout, hides the pin frame and focuses the
     * destination box.
     */
    private void showLocationPanel(boolean show) {
        if (show) {
            hideKeyboard();

            // destinationSelected is forced to true first, so switchDragTarget(false) takes its
            // flip path and does not return early, which would close the panel again.
            if (pickupInput.hasFocus()) {
                pickupInputLayout.setVisibility(View.VISIBLE);
                laterDestinationLayout.setVisibility(View.GONE);
                destinationSelected = true;
                switchDragTarget(false);
            } else {
                pickupInputLayout.setVisibility(View.GONE);
                laterDestinationLayout.setVisibility(View.VISIBLE);
                switchDragTarget(true);
            }

            mainLayout.setVisibility(View.GONE);
            dragPinFrame.setVisibility(View.VISIBLE);
        } else {
            // Closing always moves focus to the destination box, which through its focus listener
            // sets the button to the confirm text.
            mainLayout.setVisibility(View.VISIBLE);
            destinationInput.requestFocus();

            dragPinFrame.setVisibility(View.GONE);
        }
    }


    /**
     * Runs once location services connect. It records the last known location and builds one
     * autocomplete adapter shared by both inputs. It then biases the search to that location and
     * centers the map.
     */
    @Override
    public void onConnected(Bundle bundle) {
        locationHelper.startLocationUpdate();
        currentLocation = locationHelper.getLastLocation();


        mPlacesAutocompleteAdapter = new PlacesAutocompleteAdapter(this);
        setupPickupSearch();
        setupDestinationSearch();
        String country_code = LocationManager2.getInstance().getCountryCode();
        updateSearchBounds(country_code);
        moveCameraToCurrentLocation();
    }
    /**
     * Narrows autocomplete to the device's last location and sets its locale from the country
     * code. Any exception, such as a missing last location, stops the update silently, leaving the
     * rest of the update undone.
     */
    private void updateSearchBounds(String country_code) {

        try {
            if (mPlacesAutocompleteAdapter != null) {

                LatLng mCurrentLatLng = new LatLng(locationHelper.getLastLocation().getLatitude(), locationHelper.getLastLocation().getLongitude());
                // Both corners are the same point, so the bounds cover a single spot used as a
                // bias.
                RectangularBounds newBounds = RectangularBounds.newInstance(mCurrentLatLng, mCurrentLatLng);

                mPlacesAutocompleteAdapter.setLocationBias2(newBounds);
                mPlacesAutocompleteAdapter.setLocale(country_code);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Stores the map, installs its listeners and removes any existing overlays. It then centers on
     * the current location, which does nothing while currentLocation is still null.
     */
    @Override
    public void onMapReady(GoogleMap mapController) {
        this.mapController = mapController;
        AppLogger.debug("MapFragment", "GoogleMapReady");

        setupMapListeners();

            // Clears any markers or shapes already on the map before the first camera move.
            this.mapController.clear();

        // Move camera to current location
        moveCameraToCurrentLocation();
    }

    /**
     * Configures the map UI and installs the listeners that turn camera movement into staged
     * addresses.
     */
    private void setupMapListeners() {
        mapController.getUiSettings().setMyLocationButtonEnabled(true);
        mapController.getUiSettings().setMapToolbarEnabled(false);


        mapController.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Returning true consumes every marker click, so the map's default marker behaviour such
        // as opening the info window does not run.
        mapController.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            boolean isDoubleclick = true;
            @Override public boolean onMarkerClick(Marker marker) { return isDoubleclick; }
        });

        // Each time the camera settles without a drag in progress, its target is reverse-geocoded
        // into the staged destination or pickup. The dragging flag is cleared afterwards in both
        // cases.
        mapController.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Skips geocoding while the touch listener reports a finger moving on the pin
                // frame. The reset below still runs, so the next idle after that will geocode.
                if (!isDragging) {
                    // switchDragTarget(true) makes the destination the drag target and sets
                    // destinationSelected. So the target read here is stored as the destination,
                    // and when the flag is false it is stored as the pickup.
                    if (destinationSelected) {
                        Log.d("setUpMapsetUpMap","111");
                        destinationLatLng = mapController.getCameraPosition().target;

                        if (Geocoder.isPresent()) {
                            // Calls run one at a time on the serial executor, so they finish in
                            // the order they were started and the latest position writes the
                            // staged destination.
                            new CameraReverseGeocodeTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, destinationLatLng);
                        } else {
                            Log.d("setUpMapsetUpMap","111"+destinationLatLng);

                            reverseGeocodeDestination(destinationLatLng);
                        }
                    } else {
                        Log.d("setUpMapsetUpMap","222");

                        pickupLatLng = mapController.getCameraPosition().target;
                        AppLogger.debug("pickUpLatLng", "" + pickupLatLng);
                        if (Geocoder.isPresent()) {
                            // As with the destination, calls run in order on the serial executor,
                            // so the latest position decides the staged pickup address.
                            new ReverseGeocodeTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, pickupLatLng);
                        } else {

                            Log.d("setUpMapsetUpMap","222"+pickupLatLng);
                            reverseGeocodePickup(pickupLatLng);
                        }
                    }
                }
                // Reset after every idle event, so a lost ACTION_UP cannot keep geocoding
                // disabled.
                setDragging(false);
            }
        });
    }

    /**
     * Attaches the shared autocomplete adapter to the pickup box. Choosing a suggestion commits
     * its text as the pickup address and then resolves coordinates in ForwardPickupGeocodeTask.
     */
    private void setupPickupSearch() {
        pickupInput.setAdapter(mPlacesAutocompleteAdapter);

        // Committing the text first locks the box through applyPickupAddress. The fallback flag is
        // reset so a later flag 54 reply is not mistaken for a pickup one, unless the forward
        // lookup fails again.
        pickupInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
                applyPickupAddress(pickupInput.getText().toString());
                pickupFallbackPending = false;
                AppUtils.showCustomProgressDialog(DestinationSelectionActivity.this, "", false, null);
                new ForwardPickupGeocodeTask().execute(pickupInput.getText().toString());
            }
        });

        pickupInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE keeps the icon's space in the layout, so the text box does not shift
                // as the icon toggles.
                imageClearPickupSearch.setVisibility(s.length() != 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Same as the pickup search, but the destination text is committed with an empty feature name.
     * A successful forward lookup finishes the activity at once.
     */
    private void setupDestinationSearch() {
        destinationInput.setAdapter(mPlacesAutocompleteAdapter);

        destinationInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
                AppUtils.showCustomProgressDialog(DestinationSelectionActivity.this, "", false, null);
                applyDestinationAddress(destinationInput.getText().toString(), "");
                new ForwardDestinationGeocodeTask().execute(destinationInput.getText().toString());
            }
        });

        destinationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                imageClearDestSearch.setVisibility(s.length() != 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Trims the query before filtering, so "  Ab " filters the same as "Ab".
     */
    private void filterDeliveryTypes(CharSequence newText) {
        if (adapter != null) {
            adapter.getFilter().filter(newText.toString().trim());
        }
    }

    /**
     * Reverse-geocodes a point on the device with a US-English Geocoder and uses only the first
     * result. Any exception or empty result leaves onPostExecute with null, so nothing changes.
     */
    private class ReverseGeocodeTask extends AsyncTask<LatLng, Integer, Address> {

        @Override
        protected Address doInBackground(LatLng... params) {
            // The fixed locale makes address text come back in English whatever the device
            // language.
            Geocoder geocoder = new Geocoder(getBaseContext(), new Locale("en", "US"));
            LatLng tempLatLng = params[0];

            List<Address> addresses;
            try {
                addresses = geocoder.getFromLocation(tempLatLng.latitude, tempLatLng.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    return addresses.get(0);
                }
            } catch (Exception e) {
                AppLogger.handleException("MapFragment", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address addressFromLatLng) {
            super.onPostExecute(addressFromLatLng);
            StringBuilder completeAddress = new StringBuilder();

            if (addressFromLatLng != null) {
                AppLogger.debug("ADDRESS", addressFromLatLng.toString());
                if (addressFromLatLng.getMaxAddressLineIndex() > 0) {
                    int addressIndex = addressFromLatLng.getMaxAddressLineIndex();
                    for (int i = 0; i < addressIndex; i++) {
                        completeAddress.append(addressFromLatLng.getAddressLine(i));
                        completeAddress.append(",");
                        completeAddress.append("\n");
                    }
                    completeAddress.append(addressFromLatLng.getCountryName());
                } else {
                    completeAddress.append(addressFromLatLng.getAddressLine(0));
                }

                // Removes the "null" text appended for missing parts and the word "Unnamed". Text
                // left empty is ignored below.
                String addressText = completeAddress.toString().replace(",null", "").replace("null", "").replace("Unnamed", "");

                if (!TextUtils.isEmpty(addressText)) {
                    // An autofill result goes straight into the pickup. Otherwise it is staged for
                    // confirmAddresses along with the address parts. The country code is updated
                    // in both cases.
                    if (pickupAutoFill) {
                        pickupInput.setText(AppUtils.formatAddress(addressText));
                        applyPickupAddress(addressText);
                        pickupAutoFill = false;
                    } else {
                        pickupDragAddress = addressText;
                        pickupAddressTextView.setText(pickupDragAddress);
                        extractAddressParts(addressFromLatLng);
                    }
                }
                LocationManager2.getInstance().setCountryCode(addressFromLatLng.getCountryCode());
            }
        }
    }

    /**
     * HTTP alternative to ReverseGeocodeTask when no Geocoder is present. The reply comes back
     * with flag 91 to handlePickupGeocode, and any exception while building the request is
     * dropped.
     */
    private void reverseGeocodePickup(LatLng latLng) {

        try {

            String key = latLng.latitude + "," + latLng.longitude + "&key=";
            String data = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + key + UserSession.getGoogleServerKey();
            new ApiRequest(DestinationSelectionActivity.this, data, null, 91, this, "GET");
        } catch (Exception e) {
        }
    }

    /**
     * Destination counterpart of ReverseGeocodeTask, built the same way. An empty text result
     * clears the staged destination instead of leaving an older value. Only IOException is caught
     * in the lookup.
     */
    private class CameraReverseGeocodeTask extends AsyncTask<LatLng, Integer, Address> {

        @Override
        protected Address doInBackground(LatLng... params) {
            Geocoder geocoder = new Geocoder(getBaseContext(), new Locale("en", "US"));
            LatLng tempLatLng = params[0];

            List<Address> addresses;
            try {
                addresses = geocoder.getFromLocation(tempLatLng.latitude, tempLatLng.longitude, 1);
                if (addresses != null && addresses.size() > 0) {
                    return addresses.get(0);
                }
            } catch (IOException e) {
                AppLogger.handleException("MapFragment", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address addressFromLatLng) {
            super.onPostExecute(addressFromLatLng);
            StringBuilder completeAddress = new StringBuilder();

            if (addressFromLatLng != null) {
                AppLogger.debug("ADDRESS", addressFromLatLng.toString());
                if (addressFromLatLng.getMaxAddressLineIndex() > 0) {
                    for (int i = 0; i < addressFromLatLng.getMaxAddressLineIndex(); i++) {
                        completeAddress.append(addressFromLatLng.getAddressLine(i));
                        completeAddress.append(",");
                        completeAddress.append("\n");
                    }
                    completeAddress.append(addressFromLatLng.getCountryName());
                } else {
                    completeAddress.append(addressFromLatLng.getAddressLine(0));
                }

                String addressText = completeAddress.toString().replace(",null", "").replace("null", "").replace("Unnamed", "");

                // The feature name is staged with the address and later passed to
                // applyDestinationAddress by confirmAddresses.
                if (!TextUtils.isEmpty(addressText)) {
                    destinationDragAddress = addressText;
                    destinationFeatureName = addressFromLatLng.getFeatureName();
                    destAddressTextView.setText(destinationDragAddress);
                } else {
                    destinationDragAddress = "";
                    destinationFeatureName = "";
                }
                LocationManager2.getInstance().setCountryCode(addressFromLatLng.getCountryCode());
            }
        }
    }

     /**
      * Resolves the committed pickup text to coordinates on the device. When nothing is found, it
      * switches to the HTTP geocode, whose flag 54 reply is read as a pickup. Both outcomes move
      * focus to the destination box.
      */
     private class ForwardPickupGeocodeTask extends AsyncTask<String, Integer, Address> {
        @Override
        protected Address doInBackground(String... strings) {
            Geocoder geocoder = new Geocoder(getApplicationContext(), new Locale("en", "US"));
            List<Address> addressList;
            try {
                addressList = geocoder.getFromLocationName(strings[0], 1);
                if (addressList != null && addressList.size() > 0) {
                    AppLogger.debug("ADDRESSLIST", addressList.toString());
                    return addressList.get(0);
                }
            } catch (IOException e) {
                AppLogger.handleException("MapFragment", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address address) {
            super.onPostExecute(address);
            // On success the pickup coordinates are stored. The activity finishes only if the
            // destination box already has text; otherwise the user goes on to the destination.
            if (address != null) {
                LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
                AppLogger.debug("AUTO_PICKUP", "" + latLng);

                locationManager.setPickupLatLng(latLng);
                AppUtils.dismissProgressDialog();

                if (!TextUtils.isEmpty(destinationInput.getText().toString().trim())) {
                    finishWithResult(1);
                }
            } else {
                // Setting the flag before the request makes handleDestinationSearchResult treat
                // the flag 54 reply as the pickup.
                AppLogger.debug("AUTO_PICKUP", "Else");
                pickupFallbackPending = true;
                AppUtils.showCustomProgressDialog(DestinationSelectionActivity.this, "", false, null);
                fallbackGeocode(AppUtils.encodeUrlParameter(pickupInput.getText().toString()));
            }
            destinationInput.requestFocus();
        }
    }

    /**
     * Resolves the committed destination text to coordinates. On success it stores them, closes
     * the progress dialog shown on item click, and finishes with result 1.
     */
    private class ForwardDestinationGeocodeTask extends AsyncTask<String, Integer, LatLng> {
        @Override
        protected LatLng doInBackground(String... strings) {
            Geocoder geocoder = new Geocoder(getApplicationContext(), new Locale("en", "US"));
            List<Address> addressList;
            try {
                addressList = geocoder.getFromLocationName(strings[0], 1);
                if (addressList != null && !addressList.isEmpty()) {
                    Address address = addressList.get(0);
                    double latitude = address.getLatitude();
                    double longitude = address.getLongitude();
                    return new LatLng(latitude, longitude);
                }
            } catch (IOException e) {
                AppLogger.handleException("MapFragment", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(LatLng address) {
            super.onPostExecute(address);
            AppLogger.debug("AUTO_DESTINATION", "" + address);
            // Unlike the pickup path, success does not check the pickup, so the activity can
            // finish with the pickup coordinates unset.
            if (address != null) {
                AppLogger.debug("MapFragment", "dest=" + address.latitude + "," + address.longitude);

                locationManager.setDestinationLatLng(address);
                AppUtils.dismissProgressDialog();
                finishWithResult(1);
            } else {
                // The fallback reply comes back under flag 54. It is read as a destination only
                // while pickupFallbackPending is false.
                fallbackGeocode(AppUtils.encodeUrlParameter(destinationInput.getText().toString()));
            }
        }
    }

    /**
     * Stores the raw text as the pickup address and a formatted copy for display.
     */
    private void applyPickupAddress(String address) {
        locationManager.setPickupAddress(address);
        locationManager.setPickupDisplayAddress(AppUtils.formatAddress(address));
        pickupAddressTextView.setText(locationManager.getPickupDisplayAddress());
        // The pickup box stops taking focus after a commit, so the user cannot type over a
        // committed pickup.
        pickupInput.setFocusable(false);
        pickupInput.setFocusableInTouchMode(false);
        // The false argument suppresses filtering, so committing the text does not reopen the
        // suggestion list.
        pickupInput.setText(AppUtils.formatAddress(address), false);
    }

    /**
     * Writes the destination address, display text and formatted feature name to locationManager.
     * Unlike the pickup, the input box gets the raw address, not the formatted one.
     */
    private void applyDestinationAddress(String address, String featureName) {



        locationManager.setDestinationAddress(address);
        locationManager.setDestinationDisplayAddress(AppUtils.formatAddress(address));
        locationManager.setDestinationFeatureName(AppUtils.formatAddress(featureName));
        destAddressTextView.setText(locationManager.getDestinationDisplayAddress());

        destinationInput.setFocusable(false);
        destinationInput.setFocusableInTouchMode(false);
        destinationInput.setText(address, false);

    }

    /**
     * The third argument is stored as the state name. Callers pass the admin area or
     * administrative_area_level_1.
     */
    private void saveLocationDetails(String cityName, String countryName, String stateName) {
        AppLogger.debug("COUNTRY", countryName);
        locationManager.setCityName(cityName);
        locationManager.setCountryName(countryName);
        locationManager.setStateName(stateName);
    }

    /**
     * Uses the destination box's window token. Any view in the same window would hide the keyboard
     * the same way.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(destinationInput.getWindowToken(), 0);
    }

    /**
     * Sets result code 1 and leaves through onBackPressed, which adds the fade transition.
     */
    private void finishWithResult(int result) {
        hideKeyboard();
        setResult(result);
        onBackPressed();
    }
    /**
     * Fills cityName, countryName and adminAreaName from a Geocoder address for a later
     * confirmAddresses. Example: an address without a locality but with a sub-admin area "X" gets
     * "X" as both city and admin area.
     */
    private void extractAddressParts(Address address) {
        if (address == null) return;

        AppLogger.debug("VALID_ADDRESS", address.toString());

        adminAreaName = address.getSubAdminArea();
        countryName = address.getCountryName();

        // City falls back from locality to sub-admin area, then admin area, then the country name.
        if (address.getLocality() != null) {
            cityName = address.getLocality();
        } else if (address.getSubAdminArea() != null) {
            cityName = address.getSubAdminArea();
        } else if (address.getAdminArea() != null) {
            cityName = address.getAdminArea();
        } else {
            cityName = countryName;
        }

        // The admin area prefers the sub-admin area and uses the top-level admin area only when
        // the sub-admin area is missing.
        if (adminAreaName == null) {
            adminAreaName = address.getAdminArea();
        }

        AppLogger.debug("MapFragment", "countryName= " + countryName);
        AppLogger.debug("MapFragment", "cityName= " + cityName);
    }


    /**
     * HTTP alternative to CameraReverseGeocodeTask. The reply comes back with flag 92 to
     * handleDestinationGeocode, and build errors are dropped.
     */
    private void reverseGeocodeDestination(LatLng latLng) {
        try {
            String key = latLng.latitude + "," + latLng.longitude + "&key=";
            String data = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + key + UserSession.getGoogleServerKey();
            new ApiRequest(this, data, null, 92, this, "GET");


        } catch (Exception e) {
        }
    }

    /**
     * Posts the user id and session token. The reply comes back with flag 1010 and fills
     * deliveryTypes. A JSON error only gets logged, and no request is sent.
     */
    private void fetchDistricts() {

        JSONObject params = new JSONObject();
        try {
            params.put("user_id", UserSession.getUserId());
            params.put("server_token", UserSession.getSessionToken());
                    new ApiRequest(this, "https://api.courier.example/get_district", params, 1010, this, "POST");


        } catch (JSONException e) {
            AppLogger.handleException("tripFragment", e);
        }
    }

    /**
     * Records the chosen district. A null id keeps the dialog open and swaps the list for the
     * description field and send button. A real id closes the dialog and requests that district's
     * routes. It also clears the old routes and route label, so a route must be picked again.
     */
    public void selectSourceDistrict(Delivery_types delivery) {
        delivery.setIs_selected(false);
        delivery.setIs_selected(true);
        adapter.notifyDataSetChanged();
        AppLogger.debug("564322aaAkk",delivery.get_id());
          AppLogger.debug("564322aaNkk",delivery.getDeliveries_name());
        hasSelection = true;
        pendingSelection = 0;
        selectedDistrictId = delivery.get_id();
        // TextUtils.equals with null is true only when the id itself is null.
        if (TextUtils.equals(delivery.get_id(),null)) {
            descriptionRequired = true;
            deliveryTypeList.setVisibility(View.GONE);
            tilsciption.setVisibility(View.VISIBLE);
            btnsend.setVisibility(View.VISIBLE);
        } else {
            descriptionRequired = false;
            tilsciption.setVisibility(View.GONE);
            btnsend.setVisibility(View.GONE);
            deliveryTypeList.setVisibility(View.VISIBLE);
            etdescription.getText().clear();

            // Dismissing resets the dialog field before the route request goes out. The loading
            // dialog from fetchDistrictRoutes is separate.
            dismissDeliveryDialog();
            selectedDistrictName = delivery.getDeliveries_name();
            selectedCityId = delivery.getcity_id();
            fetchDistrictRoutes(delivery.get_id());
            typeToDeliverText.setText(delivery.getDeliveries_name());
            // The list is cleared right after the request is sent. parseDeliveryRoutes clears and
            // refills it when the reply arrives.
            deliveryRoutes.clear();
            deliveryRouteText.setText("");
        }
    }
    /**
     * Records the chosen route by its route id, not _id. A null route id shows the description
     * input as for districts. Otherwise it stores the amount and name, closes the dialog and sets
     * the route label.
     */
    public void selectDestinationRoute(Delivery_types delivery) {
        delivery.setIs_selected(false);
        delivery.setIs_selected(true);
        adapter.notifyDataSetChanged();
        hasSelection = true;
        pendingSelection = 0;
        selectedRouteId = delivery.get_rout_id();

        AppLogger.debug("564322aaR",delivery.get_id());
         AppLogger.debug("564322aaM",delivery.getDeliveries_name());

        if (TextUtils.equals(delivery.get_rout_id(),null) ) {
            descriptionRequired = true;
            deliveryTypeList.setVisibility(View.GONE);
            tilsciption.setVisibility(View.VISIBLE);
            btnsend.setVisibility(View.VISIBLE);
        } else {
            descriptionRequired = false;
            tilsciption.setVisibility(View.GONE);
            btnsend.setVisibility(View.GONE);
            deliveryTypeList.setVisibility(View.VISIBLE);
            etdescription.getText().clear();
            routeAmount = "";
            // The amount is a double, so an amount of 5 becomes the text "5.0".
            routeAmount = String.valueOf(delivery.getamount());
            selectedRouteName = delivery.getDeliveries_name();

             dismissDeliveryDialog();
            deliveryRouteText.setText(delivery.getDeliveries_name());
        }
    }

    /**
     * Set from the optional "amount" field of a successful district reply; stays 0 when that field
     * is absent.
     */
    double deliveryAmount=0;

    /**
     * Dispatches server and geocode replies by request flag: 1010 districts, 1011 routes, 91 and
     * 92 HTTP reverse geocodes for pickup and destination, 54 forward geocode, 64 address lookup.
     * Unknown flags are ignored.
     */
    @Override
    public void onTaskCompleted(String jsonObj, int flag) {
        // For an empty reply, only flags 54 and 1011 close a progress dialog, since only those
        // requests open one. Other empty replies return silently.
        if(TextUtils.isEmpty(jsonObj)) {
            if (flag == 54 || flag == 1011) AppUtils.dismissProgressDialog();
            return;
        }
        switch(flag) {
            case 1010:
                AppLogger.debug("get_district", jsonObj);
                parseDistricts(jsonObj);
                break;
            case 92:
                AppLogger.debug("GEOCODE_APT_FOR_DEST_ADDRESS", jsonObj);
                handleDestinationGeocode(jsonObj);
                break;
            case 91:
                AppLogger.debug("GEOCODE_APT_FOR_PICKUP_ADDRESS", jsonObj);
                handlePickupGeocode(jsonObj);
                break;
            case 1011:
                AppLogger.debug("get_district_routes", jsonObj);
                parseDeliveryRoutes(jsonObj);
                break;

            case 54:
                AppLogger.debug("GEOCODE_API_FOR_DESTINATION", jsonObj);
                handleDestinationSearchResult(jsonObj);
                break;
            case 64:
                AppLogger.debug("GEOCODE_APT_FOR_ADDRESS", jsonObj);
                handleAddressLookup(jsonObj);
                break;
        }
    }
    /**
     * On success it replaces deliveryTypes with the parsed list and reads the optional amount. On
     * failure the list stays as it was and only a log line is written.
     */
    private void parseDistricts(String jsonObj) {

        JsonObject res = JsonParser.parseString(jsonObj).getAsJsonObject();
        if (res.get("success").getAsBoolean()) {

            deliveryTypes.clear();
            JsonArray results = res.getAsJsonArray("district_list");
            parseDistrictList(results,deliveryTypes);
            if (res.has("amount")){
                deliveryAmount = res.get("amount").getAsDouble();
            }

        }  else {
            AppLogger.log("DegDeg_Districts:-not success ");


        }
    }
    /**
     * Each element must carry _id, district_name, city_id and unique_id. New entries are appended,
     * so the caller clears the list first.
     */
    public void parseDistrictList(JsonArray json, ArrayList<Delivery_types> delivery_data) {
        for (int i = 0; i < json.size(); i++) {
            Log.d("5645642aa","parseServices_add" + i);

            JsonObject jobj = json.get(i).getAsJsonObject();
            Log.d("5645642aa", "" +jobj);

            Delivery_types deliveries = new Delivery_types();
            deliveries.set_id(jobj.get("_id").getAsString());
            deliveries.setDeliveries_name(jobj.get("district_name").getAsString());
            deliveries.setcity_id(jobj.get("city_id").getAsString());
            deliveries.setType(null);
            deliveries.setUnique_id(jobj.get("unique_id").getAsInt());

            delivery_data.add(deliveries);



        }

        Log.d("5645642aa", new Gson().toJson(delivery_data));
        Log.d("5645642aaR", new Gson().toJson(json));

    }

    /**
     * Route entries store the server's _id as the route id, which selectDestinationRoute reads.
     * District entries store it as _id, which selectSourceDistrict reads. The route name is also
     * read from district_name.
     */
    public void parseDistrictRoutes(JsonArray json, ArrayList<Delivery_types> delivery_data) {
        for (int i = 0; i < json.size(); i++) {
            JsonObject jobj = json.get(i).getAsJsonObject();
            Delivery_types deliveries = new Delivery_types();
            deliveries.set_rout_id(jobj.get("_id").getAsString());
            deliveries.setDeliveries_name(jobj.get("district_name").getAsString());
            deliveries.setType(null);
            deliveries.setamount(jobj.get("amount").getAsDouble());
            delivery_data.add(deliveries);



        }

        Log.d("5645642aa1", new Gson().toJson(delivery_data));
        Log.d("5645642aaR1", new Gson().toJson(json));

    }
    /**
     * Handles the flag 92 reply by staging its formatted address as both the destination address
     * and the feature name. confirmAddresses commits them. An empty address shows a toast and
     * leaves the stage unchanged.
     */
    private void handleDestinationGeocode(String response) {
        try {
            HashMap<String, String> hashMap = responseParser.parseReverseGeocode(response);
            if (hashMap == null) return;

            String formattedAddress = hashMap.get("formatted_address").toString();
            // Fails on malformed coordinates in the response
            new LatLng(
                    Double.parseDouble(hashMap.get("lat").toString()),
                    Double.parseDouble(hashMap.get("lng").toString())
            );

            if (!formattedAddress.isEmpty()) {
                AppUtils.dismissProgressDialog();

                if (!TextUtils.isEmpty(formattedAddress)) {
                    destinationDragAddress = formattedAddress;
                    destinationFeatureName = formattedAddress;
                    destAddressTextView.setText(formattedAddress);
                } else {
                    destinationDragAddress = "";
                    destinationFeatureName = "";
                }

                // Unlike the Geocoder tasks, this sets a fixed country code rather than one read
                // from the reply.
                LocationManager2.getInstance().setCountryCode("+252");
            } else {
                AppUtils.showToast("Can't get location please give valid location.", this);
            }
        } catch (RuntimeException e) {
            AppLogger.handleException("MapFragment", e);
        }
    }

    /**
     * Handles the flag 91 reply. City, country and state are saved to locationManager at once, and
     * then the address is either applied as an autofill or staged. A key missing from the reply
     * becomes the text "null" through String.valueOf.
     */
    private void handlePickupGeocode(String response) {
        try {
            HashMap<String, String> hashMap = responseParser.parseReverseGeocode(response);
            if (hashMap == null) return;

            String formattedAddress = hashMap.get("formatted_address").toString();
            // Fails on malformed coordinates in the response
            new LatLng(
                    Double.parseDouble(hashMap.get("lat").toString()),
                    Double.parseDouble(hashMap.get("lng").toString())
            );

            if (!formattedAddress.isEmpty()) {
                // Example: a reply without a locality stores the four-letter text "null" as the
                // city name.
                cityName = String.valueOf(hashMap.get("locality"));
                countryName = String.valueOf(hashMap.get("country"));

                adminAreaName = String.valueOf(hashMap.get("administrative_area_level_1"));

                saveLocationDetails(cityName, countryName, adminAreaName);
                AppUtils.dismissProgressDialog();

                if (!TextUtils.isEmpty(formattedAddress)) {
                    // Same choice as in ReverseGeocodeTask: an autofill applies the address to the
                    // pickup, otherwise it is staged for confirmAddresses.
                    if (pickupAutoFill) {
                        pickupInput.setText(AppUtils.formatAddress(formattedAddress));
                        applyPickupAddress(formattedAddress);
                        pickupAutoFill = false;
                    } else {
                        pickupDragAddress = formattedAddress;
                        pickupAddressTextView.setText(formattedAddress);

                        adminAreaName = String.valueOf(hashMap.get("administrative_area_level_1"));
                        countryName = String.valueOf(hashMap.get("country"));
                        cityName = String.valueOf(hashMap.get("locality"));
                    }
                }

                LocationManager2.getInstance().setCountryCode("+252");
            } else {
                AppUtils.showToast("Can't get location please give valid location.", this);
            }
        } catch (RuntimeException e) {
            AppLogger.handleException("MapFragment", e);
        }
    }

    /**
     * Handles the flag 54 forward geocode reply. pickupFallbackPending decides whether the
     * coordinates belong to the pickup or the destination. The progress dialog is closed first,
     * whatever the outcome.
     */
    private void handleDestinationSearchResult(String response) {
        AppUtils.dismissProgressDialog();
        HashMap<String, String> addressMap = responseParser.parseGeocode(response);
        if (addressMap == null) return;

        // This local shadows the field of the same name. Below, this.destinationLatLng refers to
        // the field.
        com.google.android.gms.maps.model.LatLng destinationLatLng = new LatLng(
                Double.parseDouble(addressMap.get("lat").toString()),
                Double.parseDouble(addressMap.get("lng").toString())
        );
        LocationManager2.getInstance().setCountryCode(addressMap.get("country_code").toString());

        AppLogger.debug("AUTO_DESTINATION", "" + destinationLatLng);

        // The pickup branch stores the coordinates and place details, and finishes only if the
        // destination box has text and the destination field is set.
        if (pickupFallbackPending) {
            pickupFallbackPending = false;
            locationManager.setPickupLatLng(destinationLatLng);

            String cityName = String.valueOf(addressMap.get("locality"));
            String countryName = String.valueOf(addressMap.get("country"));
            String stateName = String.valueOf(addressMap.get("administrative_area_level_1"));
            // String.valueOf turns a missing level-1 value into "null", which is not empty. Only
            // an empty level-1 value makes this use level 2.
            if (TextUtils.isEmpty(stateName)) {
                stateName = String.valueOf(addressMap.get("administrative_area_level_2"));
            }

            saveLocationDetails(cityName, countryName, stateName);

            if (!TextUtils.isEmpty(destinationInput.getText().toString().trim()) && this.destinationLatLng != null) {
                finishWithResult(1);
            }
        } else {
            AppLogger.debug("MapFragment", "dest=" + destinationLatLng.latitude + "," + destinationLatLng.longitude);

            // Storing the destination field here also satisfies the check in the pickup branch on
            // a later flag 54 reply.
            this.destinationLatLng = destinationLatLng;
            locationManager.setDestinationLatLng(destinationLatLng);

            // If the pickup text or coordinates are missing, the stored pickup address is geocoded
            // again before finishing. Otherwise the activity finishes now.
            if (TextUtils.isEmpty(pickupInput.getText().toString().trim()) || locationManager.getPickupLatLng() == null) {
                new ForwardPickupGeocodeTask().execute(locationManager.getPickupAddress());
            } else {
                finishWithResult(1);
            }
        }
    }

    /**
     * Handles the flag 64 reply by storing its coordinates as the destination and finishing. A
     * parse failure is logged under the base class's screen name.
     */
    private void handleAddressLookup(String response) {
        try {
            HashMap<String, String> addressMap = responseParser.parseReverseGeocode(response);
            if (addressMap == null) return;

            String featureName = addressMap.get("formatted_address").toString();
            double lat = Double.parseDouble(addressMap.get("lat").toString());
            double lng = Double.parseDouble(addressMap.get("lng").toString());
            LatLng destinationLatLng = new LatLng(lat, lng);

            AppUtils.dismissProgressDialog();

            AppLogger.debug("MapFragment", "dest=" + destinationLatLng.latitude + "," + destinationLatLng.longitude);

            locationManager.setDestinationLatLng(destinationLatLng);

            finishWithResult(1);

        } catch (RuntimeException e) {
            AppLogger.handleException(screenName, e);

        }
    }

    // ==========================================
    // NETWORK & FALLBACKS
    // ==========================================
    private void fallbackGeocode(String address) {
        // The caller URL-encodes the address before it is put into the query.
        String url = "https://maps.googleapis.com/maps/api/geocode/json?address="
                + address + "&key=" + UserSession.getGoogleServerKey();

        // Both pickup and destination lookups share flag 54. pickupFallbackPending tells them
        // apart when the reply arrives.
        new ApiRequest(this, url, null, 54, this, "GET");
        AppUtils.showCustomProgressDialog(this, "", false, null);
    }
    /**
     * Delivery charge from the last routes reply, 0 until a reply supplies a non-null value.
     */
    private int deliveryCharge=0;


            /**
             * Shows a loading dialog and posts the user id and district id. The reply comes back
             * with flag 1011 and is parsed by parseDeliveryRoutes, which closes the dialog; an
             * empty reply closes it in onTaskCompleted.
             */
            private void fetchDistrictRoutes(String districtId) {
                AppUtils.showLoadingDialog(this, false);
                JSONObject params = new JSONObject();
            try {
                params.put("user_id", UserSession.getUserId());
                params.put("district_id", districtId);
                Log.d("RouteRequest", new Gson().toJson(params));
                        new ApiRequest(this, "https://api.courier.example/get_district_routes", params, 1011, this, "POST");


            } catch (JSONException e) {
                AppLogger.handleException("tripFragment", e);
            }
        }
            /**
             * On success it refills deliveryRoutes and reads three optional integers. A missing or
             * null value keeps the previous one. Example: a reply without is_express leaves
             * isExpress as the previous district set it. The progress dialog is closed on success
             * and on failure.
             */
            private void parseDeliveryRoutes(String jsonObj) {

        JsonObject json = JsonParser.parseString(jsonObj).getAsJsonObject();
        if (json.get("success").getAsBoolean()) {

            // The list is cleared here as well as in selectSourceDistrict, so a late reply does
            // not append to older routes.
            deliveryRoutes.clear();
            JsonArray results = json.getAsJsonArray("district_routes");
            parseDistrictRoutes(results,deliveryRoutes);
            Log.d("DegdegDelivery", new Gson().toJson(json));
                  if (json.has("degdeg_delivery_charges") && !json.get("degdeg_delivery_charges").isJsonNull()) {
                      deliveryCharge = json.get("degdeg_delivery_charges").getAsInt();
                Log.d("DegdegDelivery", "Charge Price: " + deliveryCharge);
             }
            json = JsonParser.parseString(jsonObj).getAsJsonObject();
            // The reply is parsed again into the same variable. The result matches the object
            // parsed above.
            if (json.has("can_change_pickup_location") && !json.get("can_change_pickup_location").isJsonNull()) {
                canChangePickupLocation = json.get("can_change_pickup_location").getAsInt();
                Log.d("DegdegDelivery", "Charge Price: " + deliveryCharge);
            }
            if (json.has("is_express") && !json.get("is_express").isJsonNull()) {
                isExpress = json.get("is_express").getAsInt();
                Log.d("DegdegDelivery", "is express: " + isExpress);
            }
        }

        // Runs on both branches, so an unsuccessful reply still closes the loading dialog.
        AppUtils.dismissProgressDialog();
    }
    /**
     * Updates are not used; currentLocation is set only in onConnected.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Shows or hides a no-connection dialog as connectivity changes.
     */
    @Override
    public void onConnectivityChanged(boolean connected) {
        if (connected) {
            dismissInternetDialog();
        } else {
            showInternetDialog();
        }
    }

    /**
     * Shows a dialog while location providers are off and removes it once they are back on.
     */
    @Override
    public void onLocationProvidersChanged(boolean enable) {
        if (enable) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }

    }

    /**
     * Approval and decline are passed on to approveAndOpenMain and resetAndShowAdminAlert.
     */
    @Override
    public void onApproved() {
        approveAndOpenMain();
    }

    @Override
    public void onDeclined() {
        resetAndShowAdminAlert();
    }
}
