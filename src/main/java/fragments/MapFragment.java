/*
 * Runs the no-trip home screen from three sources: the map-ready callback, which marks the user
 * and sets the first pickup; ApiRequest answers, which onTaskCompleted routes by request code; and
 * view clicks, which onClick routes by id. Trip-status answers refill the service, emergency and
 * vehicle lists in place and refresh their adapters. updateServiceLayout and updateEmergencyLayout
 * switch between the grid, ride and emergency panels and also set the host's bottom navigation,
 * toolbar and drawer. Pickup, destination and addresses live in the shared LocationManager2, which
 * the fare estimate and ride request read. The MapView gets each fragment lifecycle call passed
 * on.
 */
package fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.user.Destination_selectionTrip;
import com.elrotia.user.FavouriteDriver;
import com.elrotia.user.MainDrawerActivity;
import com.elrotia.user.components.CustomEventMapView;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.StoresActivity;
import com.elrotia.user.mart.models.datamodels.Deliveries;
import com.elrotia.user.mart.models.responsemodels.DeliveryStoreResponse;
import com.elrotia.user.mart.parser.ApiInterface;
import com.faras.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import adapters.EmergencyAdapter;
import adapters.ServicesAdapter;
import adapters.VehicleAdapter;
import api.response.ApiResponseParser;
import app.history.BaseDrawerFragment;
import app.history.RadioConfirmListener;
import app.model.CityType;
import app.model.CouponInfo;
import app.model.DriverProfile;
import app.model.LocationManager2;
import app.state.AppState;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.UserLocationDatabase;
import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;
import network.ApiClient;
import network.ApiRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home of MainDrawerActivity while no trip runs: a map centred on the user, the grid of the
 * services the server offers, the ride panel (pickup, destination and the city's vehicle
 * types), the emergency panel and a web page view.
 * <p>
 * The services, emergency types and vehicle types come with the trip-status answer
 * (usergettripstatus, code 17), which the fragment asks for when it starts and which
 * MainDrawerActivity's poll also sends here. When that answer reports a trip, the activity is
 * handed the answer and moves on to the trip screen.
 */
public class MapFragment extends BaseDrawerFragment implements OnMapReadyCallback {

    private static final String TAG = "MapFragment";
    /**
     * Codes for startActivityForResult; the REQ_ values are the answer codes that onTaskCompleted
     * switches on.
     */
    private static final int REQUEST_DESTINATION = 1002;
    private static final int REQUEST_FAVOURITE_DRIVER = 1003;
    private static final int REQ_CREATE_TRIP = 16;
    private static final int REQ_TRIP_STATUS = 17;
    private static final int REQ_FARE_ESTIMATE = 26;
    private static final int REQ_GEOCODE_PICKUP = 91;
    /**
     * Zoom used whenever the camera centres on the user.
     */
    private static final float DEFAULT_ZOOM = 16.0f;

    /**
     * The fragment currently created, or null while none is.
     */
    private static MapFragment instance;

    /**
     * Panels shared with MainDrawerActivity's back handling; they belong to the last MapFragment
     * whose view was made.
     */
    public static View serviceLayout;
    public static View allServicesLayout;
    public static View emergencyTypeLayout;

    /**
     * Instance panels: the details panel appears once a vehicle type is chosen, and the no-service
     * panel appears when the ride panel is open with no vehicle types.
     */
    public View serviceDetailsLayout;
    public View noServiceLayout;
    /**
     * True once the map has been centred on a known user position.
     */
    public boolean locationUpdated;

    /**
     * The host activity, kept for dialogs built from this fragment.
     */
    public Context context;

    /**
     * Set from the city details of the services answer: food ordering and the online shop are
     * offered in the user's city.
     */
    public boolean foodEnabled;
    public boolean eCommerceEnabled;
    /**
     * The user's points, formatted, from the services answer.
     */
    public String userPoints;

    // Ride panel values read by the vehicle list
    public double baseFare;
    public double etaSeconds;
    public String waitMinutes = "";
    /**
     * 1 when the pickup was confirmed as home, 2 as school (school bus).
     */
    private int selectedLocation;

    /**
     * The MapView is given onCreate, onResume, onPause, onSaveInstanceState and onDestroy from the
     * matching fragment callbacks below.
     */
    private CustomEventMapView mapView;
    private GoogleMap googleMap;
    /**
     * Created at the first known position and moved after that, so there is only one user marker.
     */
    private Marker userMarker;
    /**
     * Removed and re-added each time a destination is picked, so there is at most one.
     */
    private Marker destinationMarker;
    private WebView webView;
    private MyFontTextView pickupAddressText;
    private MyFontTextView destinationAddressText;
    private MyFontTextView baseFareText;
    private MyFontTextView estimatedFareText;
    private MyFontTextView favouriteDriverText;
    /**
     * The favourite driver picked in FavouriteDriver for the next request, or null.
     */
    private String favouriteDriverId;
    private RecyclerView servicesView;
    private RecyclerView vehiclesView;
    private RecyclerView emergencyView;

    /**
     * Filled in place from parsed answers and given to the adapters; the positions passed to the
     * click listeners index these lists.
     */
    private final ArrayList<DriverProfile> services = new ArrayList<>();
    private final ArrayList<CityType> vehicles = new ArrayList<>();
    private final ArrayList<CouponInfo> emergencyTypes = new ArrayList<>();
    private ServicesAdapter servicesAdapter;
    private VehicleAdapter vehicleAdapter;
    private EmergencyAdapter emergencyAdapter;
    /**
     * -1 means nothing is chosen. Both are reset to -1 when their list is reparsed, because old
     * positions may no longer point at the same entry.
     */
    private int selectedVehicle = -1;
    private int selectedEmergency = -1;
    /**
     * Records whether the web view is meant to be shown, so back handling walks web history only
     * while it is.
     */
    private boolean webViewVisible;

    /**
     * Null before the first onCreate and after the registered fragment's onDestroy.
     */
    public static MapFragment getInstance() {
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The latest created fragment becomes the registered one; onDestroy only clears it if it
        // still is.
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        mapView = view.findViewById(R.id.mapView);
        allServicesLayout = view.findViewById(R.id.llAllServices);
        serviceLayout = view.findViewById(R.id.llService);
        emergencyTypeLayout = view.findViewById(R.id.llEmergencyType);
        serviceDetailsLayout = view.findViewById(R.id.llServiceDetails);
        noServiceLayout = view.findViewById(R.id.llNoService);
        webView = view.findViewById(R.id.webView);
        pickupAddressText = view.findViewById(R.id.tvPickupAddress);
        destinationAddressText = view.findViewById(R.id.tvDestinationAddress);
        baseFareText = view.findViewById(R.id.tvBaseFare);
        estimatedFareText = view.findViewById(R.id.tvEstimatedFare);
        favouriteDriverText = view.findViewById(R.id.tvFavouriteDriver);
        // The fragment listens to clicks on all of these views, and onClick tells them apart by
        // id.
        favouriteDriverText.setOnClickListener(this);
        MyFontButton requestRideButton = view.findViewById(R.id.btnRequestRide);
        requestRideButton.setOnClickListener(this);
        servicesView = view.findViewById(R.id.rvServices);
        vehiclesView = view.findViewById(R.id.rvVehicles);
        emergencyView = view.findViewById(R.id.rvEmergencyTypes);

        view.findViewById(R.id.llDestination).setOnClickListener(this);
        view.findViewById(R.id.ivTargetLocation).setOnClickListener(this);
        MyFontButton sendEmergencyButton = view.findViewById(R.id.btnSendEmergency);
        sendEmergencyButton.setOnClickListener(this);

        // Start state: only the service grid is visible. The other panels open on taps, or through
        // the stored "Emergency" service type in onActivityCreated.
        serviceLayout.setVisibility(View.GONE);
        serviceDetailsLayout.setVisibility(View.GONE);
        noServiceLayout.setVisibility(View.GONE);
        emergencyTypeLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        allServicesLayout.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // MapView.onCreate must come before getMapAsync; onMapReady runs later, and only after it
        // can updateUserLocation do anything.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        webView.setWebViewClient(new WebViewClient());
        // JavaScript is enabled for the link page that setWebViewVisible loads.
        webView.getSettings().setJavaScriptEnabled(true);

        servicesAdapter = new ServicesAdapter(drawerActivity, services);
        // Service tiles are laid out four per row.
        servicesView.setLayoutManager(new GridLayoutManager(drawerActivity, 4));
        servicesView.setAdapter(servicesAdapter);
        servicesView.addOnItemTouchListener(new RecyclerItemClickListener(drawerActivity, servicesView,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Guard against taps on positions removed when a newer trip-status answer
                        // cleared the list.
                        if (position >= 0 && position < services.size()) {
                            openService(services.get(position));
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));

        vehicleAdapter = new VehicleAdapter(drawerActivity, vehicles);
        vehiclesView.setLayoutManager(new LinearLayoutManager(drawerActivity, LinearLayoutManager.HORIZONTAL, false));
        vehiclesView.setAdapter(vehicleAdapter);
        vehiclesView.addOnItemTouchListener(new RecyclerItemClickListener(drawerActivity, vehiclesView,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // selectVehicle checks the bounds itself.
                        selectVehicle(position);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));

        emergencyAdapter = new EmergencyAdapter(drawerActivity, emergencyTypes);
        emergencyView.setLayoutManager(new LinearLayoutManager(drawerActivity));
        emergencyView.setAdapter(emergencyAdapter);
        emergencyView.addOnItemTouchListener(new RecyclerItemClickListener(drawerActivity, emergencyView,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        selectEmergencyType(position);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));

        // The drawer's "Emergency" row stores the service type before making this fragment.
        if ("Emergency".equals(drawerActivity.sessionManager.getServiceType())) {
            updateEmergencyLayout(true);
        }
        // A signed-in user with no email on record is asked to add one.
        if (!TextUtils.isEmpty(drawerActivity.sessionManager.getUserId())
                && TextUtils.isEmpty(drawerActivity.sessionManager.getEmail())) {
            drawerActivity.openAddEmail();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This screen shows only while no trip runs, so the host's trip flag is cleared on every
        // start.
        drawerActivity.tripActive = false;
        // Bottom navigation stays hidden on return when the ride or emergency panel was left open.
        drawerActivity.bottomNavigation.setVisibility(serviceLayout.getVisibility() == View.VISIBLE
                || emergencyTypeLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        // Trip status is requested on every start; the answer comes back through onTaskCompleted
        // under code 17.
        drawerActivity.requestTripStatus(this);
        drawerActivity.startUserLocationSchedule();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // Pause is passed on before super. The map is destroyed in onDestroyView because it
        // belongs to the view, not to the fragment.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clears only when this fragment is still the registered one, so destroying an older
        // fragment after a newer one's onCreate leaves the newer one reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Centres without animation when the map first appears; nothing happens if no position is
        // known yet.
        updateUserLocation(false);
    }

    /**
     * Centres the map on the latest known user position and marks it. The first time a position
     * is shown it also becomes the ride's pickup, and its address is looked up. Does nothing
     * until the map is ready and a position is known.
     */
    public void updateUserLocation(boolean animate) {
        LatLng position = currentLatLng();
        if (googleMap == null || position == null) {
            return;
        }
        // One marker is reused, so re-centring never stacks pins.
        if (userMarker == null) {
            userMarker = googleMap.addMarker(new MarkerOptions().position(position)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.feres_user_pin)));
        } else {
            userMarker.setPosition(position);
        }
        CameraPosition cameraPosition = new CameraPosition.Builder().target(position).zoom(DEFAULT_ZOOM).build();
        if (animate) {
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        // locationUpdated makes this a one-time step. Later re-centres, such as the target button,
        // only move the marker and camera and leave the stored pickup and its address alone.
        if (!locationUpdated) {
            locationUpdated = true;
            LocationManager2 locations = LocationManager2.getInstance();
            locations.setLatLng(position);
            locations.setPickupLatLng(position);
            reverseGeocodePickup(position);
        }
    }

    private LatLng currentLatLng() {
        // Prefers the host's latest fix and falls back to LocationManager2's last position, which
        // can also be null.
        Location last = MainDrawerActivity.lastLocation;
        if (last != null) {
            return new LatLng(last.getLatitude(), last.getLongitude());
        }
        return LocationManager2.getInstance().getLastLatLng();
    }

    /**
     * Looks up the pickup's address with the geocoding service (answer code 91).
     */
    private void reverseGeocodePickup(LatLng latLng) {
        // Coordinates go in as latitude,longitude with the API key from the session; the answer
        // returns through onTaskCompleted under code 91.
        String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng="
                + latLng.latitude + "," + latLng.longitude + "&key="
                + drawerActivity.sessionManager.getGoogleApiKey();
        new ApiRequest(drawerActivity, url, null, REQ_GEOCODE_PICKUP, this, "GET");
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // An empty answer, or one that arrives after detaching, is dropped. For the ride request
        // the waiting dialog is still closed here, because handleCreateTrip would otherwise be
        // what closes it.
        if (TextUtils.isEmpty(response) || !isAdded()) {
            if (requestCode == REQ_CREATE_TRIP) AppUtils.dismissProgressDialog();
            return;
        }
        switch (requestCode) {
            case REQ_TRIP_STATUS:
                AppLogger.log(TAG, "USER_GET_TRIP_STATUS " + response);
                handleTripStatus(response);
                break;
            case REQ_GEOCODE_PICKUP:
                handlePickupAddress(response);
                break;
            case REQ_FARE_ESTIMATE:
                handleFareEstimate(response);
                break;
            case REQ_CREATE_TRIP:
                AppLogger.log(TAG, "CREATE_TRIP " + response);
                handleCreateTrip(response);
                break;
            default:
                break;
        }
    }

    private void handleTripStatus(String response) {
        // Services and emergency types are replaced by every answer. Vehicle types are replaced
        // only when the answer has a "citytypes" key, so answers without it keep the current list
        // and selection.
        services.clear();
        drawerActivity.responseParser.parseServices(response, services, true);
        servicesAdapter.notifyDataSetChanged();

        emergencyTypes.clear();
        drawerActivity.responseParser.parseEmergencyTypes(response, emergencyTypes);
        // Reset because the rebuilt list's positions may differ.
        selectedEmergency = -1;
        emergencyAdapter.notifyDataSetChanged();

        if (response.contains("\"citytypes\"")) {
            vehicles.clear();
            drawerActivity.responseParser.parseCityTypes(response, vehicles);
            selectedVehicle = -1;
            vehicleAdapter.notifyDataSetChanged();
        }
        // The no-service panel shows only while the ride panel is open and no vehicle types are
        // known.
        noServiceLayout.setVisibility(serviceLayout.getVisibility() == View.VISIBLE && vehicles.isEmpty()
                ? View.VISIBLE : View.GONE);

        // A trip the server already holds for this user takes over the screen.
        if (drawerActivity.responseParser.parseCurrentTrip(response)) {
            // The request is no longer pending once the server holds a trip; the host then gets
            // the same answer under code 17 and takes over.
            drawerActivity.sessionManager.setRequestInitiated(false);
            drawerActivity.onTaskCompleted(response, REQ_TRIP_STATUS);
        }
    }

    private void handlePickupAddress(String response) {
        HashMap<String, String> address = drawerActivity.responseParser.parseReverseGeocode(response);
        // Without a formatted address nothing changes and the pickup label keeps its text.
        if (address == null || TextUtils.isEmpty(address.get("formatted_address"))) {
            return;
        }
        String formatted = address.get("formatted_address");
        LocationManager2 locations = LocationManager2.getInstance();
        locations.setAddress(formatted);
        locations.setPickupAddress(formatted);
        // The short form from formatCommaList is the one the pickup label uses, both here and in
        // updateServiceLayout.
        locations.setPickupShortAddress(AppUtils.formatCommaList(formatted));
        if (address.get("locality") != null) locations.setCityName(address.get("locality"));
        if (address.get("country") != null) locations.setCountryName(address.get("country"));
        pickupAddressText.setText(AppUtils.formatCommaList(formatted));
    }

    /**
     * Opens what a service tile stands for: the app's own screen for the services it has one
     * for, the emergency panel, or the ride panel.
     */
    private void openService(DriverProfile service) {
        // Matching is by lowercase substring in a fixed order, and the first match wins. For
        // example, "Ambulance Emergency" opens the ambulance, "Food Delivery" the food stores
        // because "food" is tested before "deliver", and "Taxi" the ride panel.
        String name = service.getName() == null ? "" : service.getName().toLowerCase(Locale.US);
        // The tile's name is stored as the service type before branching; the emergency branch
        // then overwrites it with "Emergency".
        drawerActivity.sessionManager.putServiceType(service.getName());
        if (name.contains("ambulance")) {
            drawerActivity.openAmbulance();
        } else if (name.contains("emergency")) {
            updateEmergencyLayout(true);
        } else if (name.contains("food")) {
            // Only the food tile checks the city flag from the services answer; the gas stores
            // open without any check here.
            if (foodEnabled) {
                drawerActivity.openStores("Food");
            } else {
                AppUtils.showToast(getString(R.string.text_service_not_available), drawerActivity);
            }
        } else if (name.contains("supermarket")) {
            openServiceStores("Supermarkets", "market");
        } else if (name.contains("gas")) {
            drawerActivity.openStores("Gas");
        } else if (name.contains("degdeg") || name.contains("parcel") || name.contains("courier")) {
            drawerActivity.openDestinationSelection();
        } else if (name.contains("deliver")) {
            openServiceStores("Deliveries", "sweet", "maca");
        } else if (name.contains("bus")) {
            showBusLocationDialog();
        } else {
            updateServiceLayout(true);
        }
    }

    /**
     * Opens the stores of a mart service the way the mart home does: the services near the user
     * come from the delivery list, and StoresActivity gets the one whose name holds a key (the
     * mart home's rule: "market" is Supermarkets, "sweet"/"maca" is Deliveries).
     */
    private void openServiceStores(String page, String... keys) {
        // Without a current location there is nothing to search near, so the user is told the
        // service is unavailable.
        LatLng at = LocationManager2.getInstance().getCurrentLocation();
        if (at == null) {
            AppUtils.showToast(getString(R.string.text_service_not_available), drawerActivity);
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("country", LocationManager2.getInstance().getCountry());
            request.put("latitude", at.latitude);
            request.put("longitude", at.longitude);
            request.put("city", LocationManager2.getInstance().getCity());
        } catch (JSONException e) {
            AppLogger.logException(TAG, e);
        }
        // The parser is initialised with the host before it handles the reply.
        ApiResponseParser.getInstance().init(drawerActivity);
        ApiClient.getClient().create(ApiInterface.class).getDeliveryStoreList(drawerActivity.sessionManager.getAccessToken(),
                ApiClient.makeRequestBody(request)).enqueue(new Callback<DeliveryStoreResponse>() {
            @Override
            public void onResponse(Call<DeliveryStoreResponse> call, Response<DeliveryStoreResponse> response) {
                // The deliveries read below come from AppState once the parser accepts the reply;
                // a detached fragment does nothing.
                if (!isAdded() || !ApiResponseParser.getInstance().handleDeliveryStoresResponse(response)) {
                    return;
                }
                // The first delivery whose lowercase name contains any key wins, and only one
                // StoresActivity is started. For example, with keys "sweet" and "maca", a delivery
                // named "Sweets" matches on the first key. With no match a toast is shown.
                for (Deliveries deliveries : AppState.getInstance().getDeliveries()) {
                    for (String key : keys) {
                        if (deliveries.getDeliveryName().toLowerCase(Locale.US).contains(key)) {
                            startActivity(new Intent(drawerActivity, StoresActivity.class)
                                    .putExtra("delivery_store", deliveries).putExtra("from", page));
                            return;
                        }
                    }
                }
                AppUtils.showToast(getString(R.string.text_service_not_available), drawerActivity);
            }

            @Override
            public void onFailure(Call<DeliveryStoreResponse> call, Throwable t) {
                AppLogger.logException(TAG, t);
                if (isAdded()) {
                    AppUtils.showToast(getString(R.string.text_service_not_available), drawerActivity);
                }
            }
        });
    }

    /**
     * School bus: asks whether the ride starts from home or from school, then shows the ride
     * panel.
     */
    private void showBusLocationDialog() {
        // Reset so that closing the dialog without a choice leaves the grid; RadioConfirmListener
        // records a choice through setSelectedLocation.
        selectedLocation = 0;
        Dialog dialog = new Dialog(drawerActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bus_location);
        RadioGroup group = dialog.findViewById(R.id.rgBusLocation);
        LinearLayout confirmLayout = dialog.findViewById(R.id.llBusConfirm);
        LinearLayout schoolLayout = dialog.findViewById(R.id.llFromSchool);
        LinearLayout homeLayout = dialog.findViewById(R.id.llFromHome);
        TextView schoolLabel = dialog.findViewById(R.id.tvFromSchool);
        TextView homeLabel = dialog.findViewById(R.id.tvFromHome);
        RadioButton homeButton = dialog.findViewById(R.id.radio_From_home);
        RadioButton schoolButton = dialog.findViewById(R.id.radio_From_School);
        group.setOnCheckedChangeListener(new RadioConfirmListener(this, dialog, confirmLayout,
                schoolLayout, homeLayout, schoolLabel, homeLabel, homeButton, schoolButton));
        // Runs on every dismissal: a value of 1 or 2 opens the ride panel, while 0 (back or
        // outside tap with no choice) changes nothing.
        dialog.setOnDismissListener(d -> {
            if (selectedLocation != 0) {
                updateServiceLayout(true);
            }
        });
        dialog.show();
    }

    /**
     * Stores where the school bus ride starts: 1 home, 2 school.
     */
    public void setSelectedLocation(int selectedLocation) {
        this.selectedLocation = selectedLocation;
    }

    /**
     * Shows the ride panel (hiding the service grid and the bottom navigation, with a back arrow
     * in the toolbar) or returns to the service grid.
     */
    public void updateServiceLayout(boolean show) {
        if (show) {
            serviceLayout.setVisibility(View.VISIBLE);
            allServicesLayout.setVisibility(View.GONE);
            emergencyTypeLayout.setVisibility(View.GONE);
            // The no-service panel shows when no vehicle types are known; the details panel only
            // once a vehicle is chosen.
            noServiceLayout.setVisibility(vehicles.isEmpty() ? View.VISIBLE : View.GONE);
            serviceDetailsLayout.setVisibility(selectedVehicle >= 0 ? View.VISIBLE : View.GONE);
            drawerActivity.bottomNavigation.setVisibility(View.GONE);
            drawerActivity.setupToolbar(true);
            // The pickup label is refreshed from the shared store; an empty stored address keeps
            // the label as it is.
            String pickup = LocationManager2.getInstance().getPickupShortAddress();
            if (!TextUtils.isEmpty(pickup)) {
                pickupAddressText.setText(pickup);
            }
        } else {
            serviceLayout.setVisibility(View.GONE);
            serviceDetailsLayout.setVisibility(View.GONE);
            noServiceLayout.setVisibility(View.GONE);
            allServicesLayout.setVisibility(View.VISIBLE);
            drawerActivity.bottomNavigation.setVisibility(View.VISIBLE);
            drawerActivity.setupToolbar(false);
        }
    }

    public void setAllServicesVisible(boolean visible) {
        allServicesLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the web page view; showing it loads the link the server gave with the
     * services when nothing is loaded yet.
     */
    public void setWebViewVisible(boolean visible) {
        webViewVisible = visible;
        // A null URL means nothing is loaded yet. A loaded page is kept across hide and show, so
        // its history is kept too.
        if (visible && webView.getUrl() == null) {
            String link = drawerActivity.sessionManager.getAppLink();
            if (!TextUtils.isEmpty(link)) {
                webView.loadUrl(link);
            }
        }
        webView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean canWebViewGoBack() {
        return webViewVisible && webView != null && webView.canGoBack();
    }

    public void goBackInWebView() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    /**
     * Shows the emergency types (locking the drawer) or returns to the service grid.
     */
    public void updateEmergencyLayout(boolean show) {
        if (show) {
            // Storing "Emergency" lets a rebuilt fragment reopen this panel in onActivityCreated;
            // hiding stores "Taxi" instead.
            drawerActivity.sessionManager.putServiceType("Emergency");
            emergencyTypeLayout.setVisibility(View.VISIBLE);
            allServicesLayout.setVisibility(View.GONE);
            serviceLayout.setVisibility(View.GONE);
            drawerActivity.bottomNavigation.setVisibility(View.GONE);
            // The drawer is locked closed while the emergency panel shows and unlocked on return
            // to the grid.
            drawerActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerActivity.sessionManager.putServiceType("Taxi");
            emergencyTypeLayout.setVisibility(View.GONE);
            allServicesLayout.setVisibility(View.VISIBLE);
            drawerActivity.bottomNavigation.setVisibility(View.VISIBLE);
            drawerActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    private void selectEmergencyType(int position) {
        if (position < 0 || position >= emergencyTypes.size()) {
            return;
        }
        for (int i = 0; i < emergencyTypes.size(); i++) {
            // Single selection: only the tapped type is flagged enabled and all others are
            // cleared.
            emergencyTypes.get(i).enabled = i == position;
        }
        selectedEmergency = position;
        emergencyAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the chosen emergency with the user's position to support (add_complaince, code 70);
     * MainDrawerActivity shows the answer.
     */
    private void sendEmergency() {
        // A selected type and a known position are both required; with no position the host's
        // confirm dialog is shown, the same one used when location is off.
        if (selectedEmergency < 0) {
            AppUtils.showToast(getString(R.string.text_select_emergency_type), drawerActivity);
            return;
        }
        LatLng position = currentLatLng();
        if (position == null) {
            drawerActivity.showConfirmDialog();
            return;
        }
        CouponInfo type = emergencyTypes.get(selectedEmergency);
        // The position goes into the issue text as a maps place address built from latitude and
        // longitude.
        String map = "https://www.google.co.in/maps/place/" + position.latitude + "," + position.longitude;
        JSONObject json = new JSONObject();
        try {
            json.accumulate("user_id", drawerActivity.sessionManager.getUserId());
            json.accumulate("token", drawerActivity.sessionManager.getSessionToken());
            json.accumulate("issue_title", "EMERGENCY");
            json.accumulate("issue_text", "CUSTOMER EMERGENCY: " + type.getTypeName()
                    + ",\n requested from this approximate location " + map);
            // The loading dialog is shown before the request; the answer goes to the host under
            // code 70, not to this fragment.
            AppUtils.showProgressDialog(drawerActivity, getString(R.string.msg_loading), false, null);
            new ApiRequest(drawerActivity, "https://api.backend.example/add_complaince", json, 70, drawerActivity, "POST");
        } catch (JSONException e) {
            AppLogger.logException(TAG, e);
        }
    }

    /**
     * 1 when the vehicle type at position can be booked now, else 0.
     */
    public int getVehicleStatus(int position) {
        // Out-of-range positions count as not available.
        if (position < 0 || position >= vehicles.size()) {
            return 0;
        }
        return vehicles.get(position).isAvailableNow() ? 1 : 0;
    }

    private void selectVehicle(int position) {
        if (position < 0 || position >= vehicles.size()) {
            return;
        }
        for (int i = 0; i < vehicles.size(); i++) {
            // Single selection: only the tapped vehicle type is flagged selected.
            vehicles.get(i).selected = i == position;
        }
        selectedVehicle = position;
        CityType vehicle = vehicles.get(position);
        baseFare = vehicle.getBasePrice();
        // Locale.US keeps "." as the separator. For example, currency "ETB" and base price 45 give
        // "ETB 45.00".
        baseFareText.setText(String.format(Locale.US, "%s %.2f", vehicle.getCurrency(), baseFare));
        serviceDetailsLayout.setVisibility(View.VISIBLE);
        vehicleAdapter.notifyDataSetChanged();
        // Every vehicle change asks for a new estimate.
        requestFareEstimate();
    }

    /**
     * Asks what the ride from the pickup to the destination costs with the chosen vehicle type
     * (getfareestimate, answer code 26, read by parseEstimatedFare). Needs all three; without
     * them the estimate is cleared.
     */
    private void requestFareEstimate() {
        LocationManager2 locations = LocationManager2.getInstance();
        LatLng pickup = locations.getPickupLatLng();
        LatLng destination = locations.getDestinationLatLng();
        // Cleared first, so an old estimate never stays shown when a new one cannot be asked for.
        estimatedFareText.setText("");
        if (selectedVehicle < 0 || pickup == null || destination == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.accumulate("user_id", drawerActivity.sessionManager.getUserId());
            json.accumulate("token", drawerActivity.sessionManager.getSessionToken());
            json.accumulate("service_type_id", vehicles.get(selectedVehicle).getId());
            json.accumulate("latitude", pickup.latitude);
            json.accumulate("longitude", pickup.longitude);
            json.accumulate("d_latitude", destination.latitude);
            json.accumulate("d_longitude", destination.longitude);
            // The answer returns through onTaskCompleted under code 26.
            new ApiRequest(drawerActivity, "https://tma.elrotia.com/getfareestimate", json, REQ_FARE_ESTIMATE, this, "POST");
        } catch (JSONException e) {
            AppLogger.logException(TAG, e);
        }
    }

    private void handleFareEstimate(String response) {
        // Shown only when the parser accepts the answer and a vehicle is still chosen, since a
        // trip-status answer may have reset the choice in the meantime. The fare and minutes are
        // read from the host's rideState, so currency ETB, fare 120 and time 15 show as the label,
        // then "ETB 120 (15", the minutes text and ")".
        if (drawerActivity.responseParser.parseEstimatedFare(response) && selectedVehicle >= 0) {
            CityType vehicle = vehicles.get(selectedVehicle);
            estimatedFareText.setText(String.format(Locale.US, "%s: %s %d (%d %s)",
                    getString(R.string.text_estimated_fare), vehicle.getCurrency(),
                    drawerActivity.rideState.getEstimatedFare(), drawerActivity.rideState.getEstimatedTime(),
                    getString(R.string.text_min)));
        }
    }

    /**
     * Sends the ride request (createtrip, answer code 16): the chosen vehicle type, the pickup,
     * the destination when one is chosen, cash, and the favourite driver when one was picked.
     * The server gives the ride to a free driver; the trip-status poll then finds the trip and
     * the trip screen takes over.
     */
    private void requestRide() {
        LocationManager2 locations = LocationManager2.getInstance();
        LatLng pickup = locations.getPickupLatLng();
        // The vehicle is checked before the pickup, so when both are missing the vehicle message
        // is shown.
        if (selectedVehicle < 0) {
            AppUtils.showToast(getString(R.string.msg_select_vehicle_type), drawerActivity);
            return;
        }
        if (pickup == null) {
            AppUtils.showToast(getString(R.string.msg_plz_select_pic_up_add), drawerActivity);
            return;
        }
        LatLng destination = locations.getDestinationLatLng();
        JSONObject json = new JSONObject();
        try {
            json.accumulate("user_id", drawerActivity.sessionManager.getUserId());
            json.accumulate("token", drawerActivity.sessionManager.getSessionToken());
            json.accumulate("service_type_id", vehicles.get(selectedVehicle).getId());
            json.accumulate("latitude", pickup.latitude);
            json.accumulate("longitude", pickup.longitude);
            json.accumulate("source_address", locations.getPickupAddress());
            // The destination is optional; without one only the pickup fields are sent.
            if (destination != null) {
                json.accumulate("d_latitude", destination.latitude);
                json.accumulate("d_longitude", destination.longitude);
                json.accumulate("destination_address", locations.getDestinationAddress());
            }
            json.accumulate("payment_mode", 1);
            if (!TextUtils.isEmpty(favouriteDriverId)) {
                json.accumulate("provider_id", favouriteDriverId);
            }
            // This waiting dialog is closed by handleCreateTrip, or by the empty-answer path in
            // onTaskCompleted.
            AppUtils.showProgressDialog(drawerActivity, getString(R.string.msg_waiting_for_driver), false, null);
            new ApiRequest(drawerActivity, "https://tma.elrotia.com/createtrip", json, REQ_CREATE_TRIP, this, "POST");
        } catch (JSONException e) {
            AppLogger.logException(TAG, e);
        }
    }

    /**
     * A booked ride keeps the ride panel (back does not leave it) until the trip-status poll
     * finds the trip; its destination joins the recent ones the destination screen offers.
     */
    private void handleCreateTrip(String response) {
        AppUtils.dismissProgressDialog();
        try {
            JSONObject object = new JSONObject(response);
            // A missing success or error_code key throws JSONException, which is only logged
            // below.
            if (!object.getBoolean("success")) {
                AppUtils.showErrorToast(object.getString("error_code"), drawerActivity);
                return;
            }
            AppUtils.showToast(object.optString("message"), drawerActivity);
            // Marks the request as pending; handleTripStatus clears the mark when the trip
            // appears.
            drawerActivity.sessionManager.setRequestInitiated(true);
            // A favourite driver applies to a single request, so it is cleared and the label reset
            // after each success.
            favouriteDriverId = null;
            favouriteDriverText.setText(getString(R.string.text_favourite_driver));
            LocationManager2 locations = LocationManager2.getInstance();
            LatLng destination = locations.getDestinationLatLng();
            // Saved only when both a destination and its address exist; the short address falls
            // back to the full one.
            if (destination != null && !TextUtils.isEmpty(locations.getDestinationAddress())) {
                new UserLocationDatabase(drawerActivity).saveTripDestination(String.valueOf(destination.latitude),
                        String.valueOf(destination.longitude), locations.getDestinationAddress(),
                        TextUtils.isEmpty(locations.getDestinationShortAddress())
                                ? locations.getDestinationAddress() : locations.getDestinationShortAddress());
            }
            // Starts the host's trip-status polling, whose answers lead to the trip screen.
            drawerActivity.startTripStatusSchedule();
        } catch (JSONException e) {
            AppLogger.logException(TAG, e);
        }
    }

    /**
     * Lists the user's favourite drivers free near the pickup; the one picked is asked first.
     */
    private void openFavouriteDrivers() {
        LatLng pickup = LocationManager2.getInstance().getPickupLatLng();
        // A missing pickup shows the same vehicle-type toast.
        if (selectedVehicle < 0 || pickup == null) {
            AppUtils.showToast(getString(R.string.msg_select_vehicle_type), drawerActivity);
            return;
        }
        Intent intent = new Intent(drawerActivity, FavouriteDriver.class);
        intent.putExtra("latitude", pickup.latitude);
        intent.putExtra("longitude", pickup.longitude);
        intent.putExtra("service_type_id", vehicles.get(selectedVehicle).getId());
        // The pick comes back through onActivityResult with result 1.
        startActivityForResult(intent, REQUEST_FAVOURITE_DRIVER);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llDestination) {
            openDestinationSelection();
        } else if (id == R.id.ivTargetLocation) {
            if (AppUtils.isLocationEnabled(drawerActivity)) {
                updateUserLocation(true);
            } else {
                drawerActivity.showConfirmDialog();
            }
        } else if (id == R.id.btnSendEmergency) {
            sendEmergency();
        } else if (id == R.id.btnRequestRide) {
            requestRide();
        } else if (id == R.id.tvFavouriteDriver) {
            openFavouriteDrivers();
        }
    }

    private void openDestinationSelection() {
        startActivityForResult(new Intent(drawerActivity, Destination_selectionTrip.class), REQUEST_DESTINATION);
        // From Android 14 the activity's overrideActivityTransition is used; older versions use
        // overridePendingTransition with a different pair of animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            drawerActivity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            drawerActivity.overridePendingTransition(R.anim.fade_in_activity, R.anim.slide_up);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The destination picker answers 1 and leaves its choice in LocationManager2.
        if (requestCode == REQUEST_DESTINATION && resultCode == 1) {
            LocationManager2 locations = LocationManager2.getInstance();
            // The short address is preferred for the label, with the full address as fallback.
            String address = !TextUtils.isEmpty(locations.getDestinationShortAddress())
                    ? locations.getDestinationShortAddress() : locations.getDestinationAddress();
            destinationAddressText.setText(address);
            LatLng destination = locations.getDestinationLatLng();
            if (googleMap != null && destination != null) {
                // The old marker is removed first, so only one destination pin shows.
                if (destinationMarker != null) {
                    destinationMarker.remove();
                }
                destinationMarker = googleMap.addMarker(new MarkerOptions().position(destination)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.destination_pin)));
            }
            // The estimate is redone for the new destination; it only goes out if a vehicle is
            // already chosen.
            requestFareEstimate();
        } else if (requestCode == REQUEST_FAVOURITE_DRIVER && resultCode == 1) {
            // FavouriteDriver leaves the picked driver's id in the session.
            favouriteDriverId = drawerActivity.sessionManager.getFavouriteDriverId();
            // Cleared in the session right after reading, so a later result cannot reuse an old
            // pick; the label changes only for a non-empty id.
            drawerActivity.sessionManager.setFavouriteDriverId("");
            if (!TextUtils.isEmpty(favouriteDriverId)) {
                favouriteDriverText.setText(getString(R.string.text_favourite_driver_chosen));
            }
        }
    }
}
