/*
 * Runs a parcel-delivery booking screen. On create it centres a map on the stored source location
 * and immediately opens destination picking. A return with request 1002 and result code 1 hides
 * the map, reveals the detail card, and fetches delivery categories and a price from the server.
 * The user fills in the recipient fields and picks a delivery type in a full-screen dialog, where
 * a type without an id asks for free text. Pay validates the form, asks for confirmation, then
 * posts the order. Route data is shared through the LocationManager2 singleton, and the chosen
 * type is tracked by selectedDeliveryIndex, deliveryTypeSelected and otherDeliverySelected.
 */
package com.elrotia.user.mart;

import com.elrotia.user.BaseActivity;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.Marker;

import com.faras.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.elrotia.user.DestinationSelectionActivity;
import com.elrotia.user.MainDrawerActivity;
import com.elrotia.user.components.CustomEventMapView;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.Delivery_types;
import com.elrotia.user.mart.parser.ApiInterface;

import network.ApiClient;
import app.model.LocationManager2;
import app.util.AppUtils;
import app.util.AppLogger;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;
import app.adapters.DeliveryTypesAdapter;
import com.elrotia.user.components.ConfirmDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so the map view can hand back its GoogleMap. Clicks from this
 * layout and from the type dialog are all routed to the single onClick override, which dispatches
 * on view id.
 */
public class DegdegActivity extends BaseActivity implements OnMapReadyCallback {

    private CustomEventMapView mapView;
    /**
     * Null until onMapReady assigns it, and the map helpers below assume it has been set.
     */
    private GoogleMap googleMap;
    private CameraPosition cameraPosition;
    private Marker locationMarker;

    private FrameLayout mapContainer;
    private LinearLayout pointsLayout;
    private LinearLayout recentsLayout;

    private LinearLayout detailCard;
    private CoordinatorLayout pickupLayout;
    private MyFontEdittextView senderNameField;
    private MyFontEdittextView senderPhoneField;
    private MyFontEdittextView recipientNameField;
    private MyFontEdittextView recipientPhoneField;

    private MyFontEdittextView descriptionField;

    private MyAppTitleFontTextView titleText;
    private MyAppTitleFontTextView amountText;
    private MyFontTextView whereToText;
    private MyFontTextView deliveryTypeText;
    /**
     * Rebuilt on each open and set back to null on dismiss, so a non-null value that is showing
     * means the picker is on screen.
     */
    private Dialog deliveryDialog = null;
    private ImageView closeDialogImage;
    private RecyclerView deliveryTypeList;
    private RecyclerView deliveriesList;
    private DeliveryTypesAdapter deliveryTypeAdapter;

    /**
     * Created empty in onCreate and shared with the dialog adapter. Each category response clears
     * and refills this list in place, so an adapter built over it sees the new entries.
     */
    private ArrayList<Delivery_types> deliveryTypes;

    /**
     * True when the chosen type has a null id. In that case validateInput requires a description
     * before the order can go out.
     */
    private boolean otherDeliverySelected;

    private TextInputLayout descriptionLayout;


    /**
     * Set on the first tap in the picker and never reset, so validateInput only checks that some
     * type was picked at least once.
     */
    private boolean deliveryTypeSelected = false;
    private MyFontButton sendButton;
    private MyFontButton payButton;

    /**
     * Index into deliveryTypes of the last tapped type. It stays 0 before any tap, so onClick and
     * submitOrder then read the first entry.
     */
    private int selectedDeliveryIndex = 0;

    private ConfirmDialog confirmDialog;


    /**
     * With no network only the error is shown. Otherwise destination picking opens only when the
     * singleton holds a non-empty source name and a source location whose latitude and longitude
     * are both non-zero. A source at exactly 0 on either axis is treated as unset, and nothing
     * opens.
     */
    public void openDestinationSelection() {
        if (!AppUtils.isNetworkAvailable(DegdegActivity.this)) {
            showNetworkError();
        } else {
            LocationManager2.getInstance().clear();
            if (LocationManager2.getInstance().getSourceName() != null && !LocationManager2.getInstance().getSourceName().isEmpty()
                    && LocationManager2.getInstance().getSourceLocation() != null && LocationManager2.getInstance().getSourceLocation().latitude != 0 &&
                    LocationManager2.getInstance().getSourceLocation().longitude != 0) {
                Intent destinationIntent = new Intent(DegdegActivity.this, DestinationSelectionActivity.class);
                destinationIntent.putExtra("from", true);
                // onActivityResult matches this 1002 code, and any other outcome there closes this
                // screen.
                startActivityForResult(destinationIntent, 1002);
                overridePendingTransition(R.anim.fade_in_activity, R.anim.slide_up);
            }
        }
    }

    /**
     * Builds a fresh full-screen dialog on each call unless one is already showing. It wires the
     * close icon and send button to onClick and attaches a new adapter over the shared
     * deliveryTypes list.
     */
    private void showDeliveryTypeDialog() {
        if (deliveryDialog != null && deliveryDialog.isShowing())
            return;
        deliveryDialog = new Dialog(DegdegActivity.this);
        deliveryDialog.setContentView(R.layout.dialog_deg_deg_delivery_layout);
        closeDialogImage = deliveryDialog.findViewById(R.id.ivCloseTripDialog);
        descriptionLayout = deliveryDialog.findViewById(R.id.tildesciption);
        deliveryTypeList = deliveryDialog.findViewById(R.id.rcvDeliveryType);
        sendButton = deliveryDialog.findViewById(R.id.btnsend);
        descriptionField = deliveryDialog.findViewById(R.id.etdescription);


        closeDialogImage.setOnClickListener(DegdegActivity.this);
        sendButton.setOnClickListener(DegdegActivity.this);

        deliveryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deliveryDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Because the dialog is not cancelable, back presses and outside taps leave it open. It
        // closes through the close icon, the send button, or tapping a type that has an id.
        deliveryDialog.setCancelable(false);
        deliveryTypeAdapter = new DeliveryTypesAdapter(DegdegActivity.this, deliveryTypes);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        deliveryTypeList.setLayoutManager(mLayoutManager);

        // A tap marks only the tapped entry as selected, records its index, and then branches on
        // whether that type has an id.
        deliveryTypeList.addOnItemTouchListener(
                new RecyclerItemClickListener(this, deliveryTypeList, new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        for (int i = 0; i < deliveryTypes.size(); i++) {
                            deliveryTypes.get(i).setIs_selected(false);
                        }
                        deliveryTypes.get(position).setIs_selected(true);
                        deliveryTypeAdapter.notifyDataSetChanged();
                        deliveryTypeSelected = true;
                        selectedDeliveryIndex = position;
                        // TextUtils.equals is true for two nulls, so this branch runs only for a
                        // null id. The list is hidden and the description box and send button
                        // appear, and the dialog stays open until send or close.
                        if (TextUtils.equals(deliveryTypes.get(position).get_id(), null)) {
                            otherDeliverySelected = true;
                            deliveryTypeList.setVisibility(View.GONE);
                            descriptionLayout.setVisibility(View.VISIBLE);
                            sendButton.setVisibility(View.VISIBLE);
                        } else {
                            otherDeliverySelected = false;
                            descriptionLayout.setVisibility(View.GONE);
                            sendButton.setVisibility(View.GONE);
                            deliveryTypeList.setVisibility(View.VISIBLE);
                            // Clears any earlier free text so submitOrder sends an empty
                            // description for this type, then closes the dialog and shows the type
                            // name on the form.
                            descriptionField.getText().clear();
                            dismissDeliveryDialog();
                            deliveryTypeText.setText(deliveryTypes.get(selectedDeliveryIndex).getDeliveries_name());

                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                })

        );


        deliveryTypeList.setAdapter(deliveryTypeAdapter);


        // Skips showing while the activity is finishing, because adding a window to a finishing
        // activity can throw a bad-token error.
        if (!isFinishing()) {
            deliveryDialog.show();
        }
    }


    /**
     * Only the positive button calls submitOrder, so an order is sent only after an explicit yes.
     * A second tap while the dialog is up returns early, so confirmations do not stack.
     */
    private void showBookingConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing())
            return;

        String message = getResources().getString(R.string.text_brafo_pay);

        if (confirmDialog != null && confirmDialog.isShowing())
            return;

        confirmDialog = new ConfirmDialog(
                DegdegActivity.this,
                getResources().getString(R.string.text_verify),
                getResources().getString(R.string.text_booking_msg),
                getResources().getString(R.string.text_yes),
                getResources().getString(R.string.text_no)) {

            @Override
            public void onPositiveClick() {
                confirmDialog.dismiss();
                submitOrder();
            }

            @Override
            public void onNegativeClick() {
                confirmDialog.dismiss();
            }
        };


        if (!confirmDialog.isShowing())
            confirmDialog.show();
    }


    /**
     * Toggles the my-location layer only when fine or coarse location permission is granted, and
     * both branches hide the built-in button. Any exception, such as googleMap still being null,
     * is swallowed, so callers never see it.
     */
    private void updateMyLocation(boolean enabled) {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (enabled) {
                    googleMap.setMyLocationEnabled(enabled);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                } else {
                    googleMap.setMyLocationEnabled(enabled);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The my-location button enabled here is turned off again by updateMyLocation. That happens
     * when a source location exists and permission is granted, since onMapReady reaches
     * updateMyLocation through moveCameraToUserLocation.
     */
    private void configureMap() {
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            boolean consumeClicks = true;

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes every marker tap, so the map neither recentres on the
                // marker nor opens its info window.
                return consumeClicks;
            }
        });
    }

    /**
     * Does nothing when no dialog is showing. Nulling the field makes showDeliveryTypeDialog build
     * a new dialog next time.
     */
    private void dismissDeliveryDialog() {
        if (deliveryDialog != null && deliveryDialog.isShowing()) {
            deliveryDialog.dismiss();
            deliveryDialog = null;
        }
    }

    /**
     * Moves an existing marker to the source location. With no marker it enables the my-location
     * layer instead of creating one.
     */
    private void updateLocationMarker() {
        if (locationMarker != null) {
            locationMarker.setPosition(LocationManager2.getInstance().getSourceLocation());
        } else {
            updateMyLocation(true);
        }
    }

    protected void navigateToHome() {

        Intent i = new Intent(this, MainDrawerActivity.class);
        // If the home activity is already in the task, CLEAR_TOP finishes the activities above it,
        // including this one, and brings home to the front.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * Must run after setContentView, since every lookup targets activity_degdeg. The sender fields
     * are filled from the session and disabled, and submitOrder also reads the sender from the
     * session rather than from these fields.
     */
    protected void initViews() {
        recipientNameField = findViewById(R.id.edRecipient);
        recipientPhoneField = findViewById(R.id.edRecipientNumber);
        senderNameField = findViewById(R.id.edSenderName);
        senderPhoneField = findViewById(R.id.edSenderNumber);
        amountText = findViewById(R.id.tvDeliveryAmount);

        senderNameField.setText(sessionManager.getFirstName() + " " + sessionManager.getLastName());
        senderNameField.setEnabled(false);
        senderPhoneField.setText(sessionManager.getPhone());
        senderPhoneField.setEnabled(false);

        deliveriesList = findViewById(R.id.rcvDegDegDeliveries);
        deliveriesList.setLayoutManager(new LinearLayoutManager(this));

        titleText = findViewById(R.id.tvDegDegTitle);
        titleText.setText(getResources().getString(R.string.text_service_delivery));

        mapView = findViewById(R.id.mapView);

        whereToText = findViewById(R.id.tvWhereToGo);
        deliveryTypeText = findViewById(R.id.tvTypeToDeliver);
        payButton = findViewById(R.id.btnPay);

        pickupLayout = findViewById(R.id.corpickup);
        mapContainer = findViewById(R.id.flMap);
        detailCard = findViewById(R.id.cvDetail);
        pickupLayout.setVisibility(View.VISIBLE);


        pointsLayout = findViewById(R.id.llPoints);
        recentsLayout = findViewById(R.id.llresents);

        // All four views share onClick, which tells them apart by id.
        pointsLayout.setOnClickListener(this);
        recentsLayout.setOnClickListener(this);
        deliveryTypeText.setOnClickListener(this);
        payButton.setOnClickListener(this);


        whereToText.setText(getResources().getString(R.string.text_where_to_deliver));


    }

    /**
     * Checks the fields in a fixed order and stops at the first failure. It stores that failure's
     * message in errorMessage and focuses the field where there is one; a fully valid form returns
     * true directly.
     */
    protected boolean validateInput() {
        // 1. Validate recipient name
        if (TextUtils.isEmpty(recipientNameField.getText().toString())) {
            errorMessage = getResources().getString(R.string.receiverName_error);

            recipientNameField.requestFocus();
        }

        // 2. Validate phone number
        else if (TextUtils.isEmpty(recipientPhoneField.getText().toString())) {
            errorMessage = getResources().getString(R.string.receiverPhone_error);
            recipientPhoneField.requestFocus();
        } else if (recipientPhoneField.getText().toString().length() > 10 || recipientPhoneField.getText().toString().length() < 9
                || (recipientPhoneField.getText().toString().startsWith("0") && recipientPhoneField.getText().toString().length() < 10)) {
            errorMessage = getResources().getString(R.string.msg_please_enter_valid_phone);
            recipientPhoneField.requestFocus();
        }

        // 3. Validate delivery type
        else if (!deliveryTypeSelected) {
            errorMessage = getResources().getString(R.string.text_what_to_deliver);
        }

        // 4. A delivery type without an id needs a description
        else if (otherDeliverySelected && TextUtils.isEmpty(descriptionField.getText().toString())) {
            errorMessage = getResources().getString(R.string.text_comment);
            descriptionField.requestFocus();
        }

        // All good
        else {
            return true;
        }

        return TextUtils.isEmpty(errorMessage);
    }


    /**
     * Does nothing when no source location is stored. Otherwise it updates the marker or
     * my-location layer, then jumps the camera without animation to the source at close zoom 18.
     */
    public void moveCameraToUserLocation(boolean showMarker) {
        if (LocationManager2.getInstance().getSourceLocation() != null) {
            LatLng userLatLng = new LatLng(LocationManager2.getInstance().getSourceLocation().latitude, LocationManager2.getInstance().getSourceLocation().longitude);
            updateLocationMarker();
            cameraPosition = new CameraPosition.Builder()
                    .target(LocationManager2.getInstance().getSourceLocation())
                    .zoom(18)
                    .build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    @Override
    protected void onBackNavigation() {
        onBackPressed();
    }

    /**
     * Provider and connectivity changes both toggle the same network error view.
     */
    @Override
    public void onLocationProvidersChanged(boolean isConnected) {
        if (isConnected)
            hideNetworkError();
        else
            showNetworkError();
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected)
            hideNetworkError();
        else
            showNetworkError();
    }


    /**
     * Setup errors are swallowed, but the camera move still runs afterwards. clear removes any
     * existing overlays before the camera is placed.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        try {
            googleMap = map;
            AppLogger.log("MapFragment", "GoogleMapReady");
            configureMap();
            googleMap.clear();
        } catch (Exception e) {
        }
        moveCameraToUserLocation(false);

    }

    /**
     * Only request 1002 with result code 1 continues the flow: the map gives way to the detail
     * card and categories are fetched for the chosen route. Any other result, including the user
     * backing out with a cancelled result, closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && resultCode == 1) {
                detailCard.setVisibility(View.VISIBLE);
                mapContainer.setVisibility(View.GONE);
                recipientNameField.requestFocus();
                loadDegDegCategories();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide animation while the screen closes.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Written by validateInput and read by onClick to show the first failing check's message.
     */
    String errorMessage = null;

    @Override
    public void onClick(View v) {


        int id = v.getId();

        if (id == R.id.btnPay) {
            if (validateInput())
                showBookingConfirmDialog();

            else {
                AppUtils.showMessage(errorMessage, this);
            }
        } else if (id == R.id.btnsend || id == R.id.ivCloseTripDialog) {

            // A type named exactly Other gets its description appended, for example Other (books),
            // while any other name is shown alone. The close icon takes this path too, so it also
            // applies the current selection.
            if (deliveryTypes.get(selectedDeliveryIndex).getDeliveries_name().equals("Other"))
                deliveryTypeText.setText(deliveryTypes.get(selectedDeliveryIndex).getDeliveries_name() + " (" + descriptionField.getText().toString() + ")");
            else
                deliveryTypeText.setText(deliveryTypes.get(selectedDeliveryIndex).getDeliveries_name());
            dismissDeliveryDialog();


        } else if (id == R.id.llPoints || id == R.id.llresents) {
            openDestinationSelection();

        } else if (id == R.id.tvTypeToDeliver) {
            // Opens the picker only after categories have arrived. Before loadDegDegCategories
            // succeeds the list is empty, and a message is shown instead.
            if (deliveryTypes.size() > 0) {

                if (deliveryTypeAdapter != null) {
                    deliveryTypeAdapter.notifyDataSetChanged();
                }
                showDeliveryTypeDialog();
            } else

                AppUtils.showMessage(getString(R.string.text_no_items_to_deliver), this);
        }
    }

    /**
     * initViews must come before mapView.onCreate because mapView is looked up there. The MapView
     * calls here and in the lifecycle overrides below forward each activity lifecycle step to the
     * map.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_degdeg);
        setupToolbar();
        setHomeButtonEnabled(true);
        initViews();
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        openDestinationSelection();
        deliveryTypes = new ArrayList<>();
        // Caps the phone field at 9 characters, or 10 when it starts with 0, matching
        // validateInput. The filter is replaced on every change, so typing 0 first allows one
        // extra digit.
        recipientPhoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // a number with a leading 0 may be one digit longer
                if (!s.toString().startsWith("0")) {
                    recipientPhoneField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                } else {
                    recipientPhoneField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mapView.onResume();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The map writes its state into the same bundle that onCreate later passes to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the order from the session, the form fields and the route in LocationManager2, and
     * shows a progress dialog until the call returns. A successful response and a network failure
     * both go home, while an unsuccessful response stays here with a toast.
     */
    public void submitOrder() {
        AppUtils.showProgressDialog(DegdegActivity.this, false);


        JSONObject objectJson = new JSONObject();
        try {
            objectJson.put("user_id", sessionManager.getUserId());
            objectJson.put("server_token", sessionManager.getServerToken());
            objectJson.put("description", descriptionField.getText().toString());
            objectJson.put("sender_name", sessionManager.getFirstName() + " " + sessionManager.getLastName());
            objectJson.put("sender_phone", sessionManager.getPhone());
            // Drops one leading 0, so 0612345678 is sent as 612345678 and a 9-character number is
            // sent unchanged. charAt(0) needs a non-empty field, which validateInput has already
            // ensured.
            objectJson.put("receiver_phone", TextUtils.equals(String.valueOf(recipientPhoneField.getText().toString().charAt(0)), "0") ? recipientPhoneField.getText().toString().substring(1) : recipientPhoneField.getText().toString());
            objectJson.put("receiver_name", recipientNameField.getText().toString());
            objectJson.put("source_address", LocationManager2.getInstance().getSourceAddress());
            objectJson.put("sourceLocation", LocationManager2.getInstance().getSourceLocation());
            objectJson.put("destination_addresses", LocationManager2.getInstance().getDestinationAddresses());
            objectJson.put("destinationLocation", LocationManager2.getInstance().getDestinationLocation());

            // Compares the id with the four-letter text null, not with the null reference. When
            // they match, JSONObject.put with a null value removes the delivery_id key instead of
            // storing it.
            if (TextUtils.equals(deliveryTypes.get(selectedDeliveryIndex).get_id(), "null")) {
                objectJson.put("delivery_id", null);
            } else {
                objectJson.put("delivery_id", deliveryTypes.get(selectedDeliveryIndex).get_id());
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The session token goes as a separate argument alongside the JSON body.
        Call<JsonObject> orderCall = apiService.create_deg_deg_order_new(sessionManager.getSessionToken(), objectJson);

        orderCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppLogger.logError("HOME_FRAGMENT", t);
                AppUtils.hideProgressDialog();
                navigateToHome();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                AppUtils.hideProgressDialog();
                // Success needs a non-null body whose success flag is true. Otherwise a toast is
                // shown and the user stays on the form.
                if (response.body() != null && response.body().get("success").getAsBoolean()) {


                    dismissDeliveryDialog();
                    navigateToHome();

                } else {

                    Toast.makeText(DegdegActivity.this, DegdegActivity.this.getResources().getString(R.string.text_wallet_recharge_failed), Toast.LENGTH_SHORT).show();
                    dismissDeliveryDialog();
                }


            }

        });

    }

    /**
     * Stays 0 until a category response carries an amount, and keeps the previous value when a
     * later response has none.
     */
    double amount = 0;

    /**
     * Sends the route from LocationManager2 to fetch the delivery categories and a price, and runs
     * after a destination is chosen. On failure only the progress dialog is hidden, so the list
     * and amount keep their previous contents.
     */
    public void loadDegDegCategories() {
        AppUtils.showProgressDialog(DegdegActivity.this, false);


        JSONObject objectJson = new JSONObject();
        try {
            objectJson.put("user_id", sessionManager.getUserId());
            objectJson.put("server_token", sessionManager.getServerToken());
            objectJson.put("source_address", sessionManager.getServerToken());
            objectJson.put("source_address", LocationManager2.getInstance().getSourceAddress());
            objectJson.put("sourceLocation", LocationManager2.getInstance().getSourceLocation());
            objectJson.put("destination_addresses", LocationManager2.getInstance().getDestinationAddresses());
            objectJson.put("destinationLocation", LocationManager2.getInstance().getDestinationLocation());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> categoryCall = apiService.getDegDegCategory(sessionManager.getSessionToken(), objectJson);

        categoryCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppLogger.logError("HOME_FRAGMENT", t);
                AppUtils.hideProgressDialog();

            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                AppUtils.hideProgressDialog();
                if (response.body() != null && response.body().get("success").getAsBoolean()) {
                    deliveryTypes.clear();
                    JsonObject body = response.body();
                    // Clears the list and refills it in place from the
                    // degdeg_category_and_deliveries array through the shared parser.
                    responseParser.parseDeliveryTypesJson(response.body().getAsJsonArray("degdeg_category_and_deliveries"), deliveryTypes);
                    if (body.has("amount")) {
                        amount = body.get("amount").getAsDouble();
                    }

                    // Shows the currency symbol followed by the formatted amount, which is still 0
                    // or the earlier value when this response has no amount.
                    amountText.setText(sessionManager.getCurrencySymbol() + AppUtils.formatAmount(amount));


                }


            }

        });

    }
}
