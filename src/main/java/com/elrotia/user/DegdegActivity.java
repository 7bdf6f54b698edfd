/*
 * Runs the screen where a user builds and submits a delivery order on Android. onCreate reads
 * price, route and district values from the launching Intent, then asks the server for the
 * delivery types. A dialog lets the user pick one type, and the sender phone can be changed in a
 * second dialog. btnPay runs validateInputs, then a yes/no dialog, then createOrder posts the
 * order. Both network replies come back through onTaskCompleted, keyed by request code 1011 for
 * the type list and 115 for the order. deliveryTypes, selectedTypeIndex and the
 * deliverySelected/otherTypeSelected flags are shared state: the type dialog writes them, and
 * validateInputs, onClick and createOrder read them.
 */
package com.elrotia.user;

import ui.dialog.BigLabelDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elrotia.user.components.CustomEventMapView;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.Delivery_types;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.ArrayList;

import app.model.LocationManager2;
import app.util.AppInitializer;
import app.util.AppLogger;
import app.util.AppUtils;

import network.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

import app.adapters.DeliveryTypesAdapter;

/**
 * Views registered with setOnClickListener(this) reach onClick below. getMapAsync in onCreate
 * delivers the map to onMapReady through the OnMapReadyCallback interface.
 */
public class DegdegActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * otherTypeSelected is true while the chosen type has no id and needs a free description.
     * deliverySelected becomes true after any type is tapped, and validateInputs checks it.
     */
    private boolean otherTypeSelected, deliverySelected;
    private RadioButton currentLocationRadio,otherLocationRadio;
    private MyAppTitleFontTextView degdegTitle;
    private LinearLayout pointsLayout, presentsLayout, pickupLocationLayout, expressLayout;
    private CoordinatorLayout pickupLayout;
    private FrameLayout mapFrame;
    private CustomEventMapView mapView;
    private GoogleMap googleMap;
    private ArrayList<Delivery_types> deliveryTypes;
    private DeliveryTypesAdapter deliveryTypesAdapter;
    private RecyclerView deliveryTypeRecycler, deliveriesRecycler;
    private ImageView closeDialogImage, editSenderImage;
    private LinearLayout detailLayout;
    /**
     * This is kept so showDeliveryTypeDialog can refuse to open a second copy and
     * dismissDeliveryDialog can close the current one.
     */
    private Dialog deliveryDialog = null;
    private TextInputLayout descriptionLayout;
    private MyFontEdittextView recipientPhoneEdit, recipientNameEdit, senderNumberEdit, senderNameEdit, descriptionEdit;
    private MyFontTextView typeToDeliverText, whereToGoText, fromDistrictText, toDistrictText;
    private CheckBox expressCheckBox;
    private MyFontButton payButton, sendButton;
    private MyAppTitleFontTextView deliveryAmountText;
    private boolean pendingFlag = false;
    /**
     * This is the position in deliveryTypes of the last tapped row. createOrder and the
     * btnsend/ivCloseTripDialog click both read it, and it starts at 0.
     */
    private int selectedTypeIndex = 0;
    /**
     * The sender dialog stores the typed number here. When senderPhoneEdited is true, createOrder
     * sends this value instead of the session phone.
     */
    private String senderPhone = "";
    private boolean senderPhoneEdited = false;
    TextView toolbarTitle2, editedNumberText;
    /**
     * Both values come from Intent extras in onCreate. A value of 0 hides the related layout and
     * any other value shows it.
     */
    int canChangePickupLocation = 0, isExpress = 0;
    /**
     * validateInputs writes the message and onClick shows it for btnPay.
     */
    String validationError = null;
    private BigLabelDialog verifyDialog;
    /**
     * This holds the "amount" extra after a round trip through double, so "5" becomes "5.0". It is
     * shown with "$" and sent as "amount".
     */
    private String amountText = "";
    /**
     * The express checkbox adds this to the shown total, and createOrder sends it as charge_price.
     */
    int chargePrice = 0;
    private String destinationAddress = "",
            sourceAddress = "",
            cityId = "",
            fromDistrictId = "",
            toDistrictId = "";

    /**
     * The reference is cleared only when the dialog was showing, so a later showDeliveryTypeDialog
     * call builds a fresh one.
     */
    private void dismissDeliveryDialog() {
        if (deliveryDialog != null && deliveryDialog.isShowing()) {
            deliveryDialog.dismiss();
            deliveryDialog = null;
        }
    }

    /**
     * The progress dialog from createOrder is dismissed first, so it is gone before either
     * outcome's dialog appears. The "success" boolean chooses the path: true leads to the success
     * dialog and then trip history, false leads to a toast plus the deny dialog. In both cases the
     * type dialog is closed.
     */
    private void handleOrderResponse(String result) {
        AppUtils.dismissProgressDialog();

        JsonObject json = JsonParser.parseString(result).getAsJsonObject();
        boolean success = json.get("success").getAsBoolean();

        if (success) {
            dismissDeliveryDialog();
            showSuccessDialog("Your order has been created successfully.");
        } else {
            Toast.makeText(this, getResources().getString(R.string.text_wallet_recharge_failed), Toast.LENGTH_SHORT).show();
            dismissDeliveryDialog();
            showDenyDialog("Order creation failed!");
        }
    }
    /**
     * A new dialog is built on every call and prefilled with any number saved earlier. OK saves
     * the number and shows it in editedNumberText, while close discards the edit.
     */
    private void showSenderPhoneDialog() {
        Log.d("adaaaa", "-------------------");
        Dialog dialog = new Dialog(DegdegActivity.this);
        Window window = dialog.getWindow();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_sender);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final MyFontEdittextView phoneEdit = (MyFontEdittextView) dialog.findViewById(R.id.senderphone);
        if(!senderPhone.isEmpty()){
            phoneEdit.setText(this.senderPhone);
        }

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

              // a leading 0 allows one more digit
              if (text.length() > 0) {
                  // A first character '0' allows ten characters and any other first character
                  // allows nine. setMaxLength replaces the field's whole filter array each time
                  // the text changes.
                  if(text.charAt(0)=='0'){
                      setMaxLength(phoneEdit, 10);
                  }else{
                      setMaxLength(phoneEdit, 9);
                  }
              }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        MyFontButton btnClose = dialog.findViewById(R.id.btnClose);
        MyFontButton btnOk = dialog.findViewById(R.id.btnok);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anything shorter than nine characters keeps the dialog open with a toast. The
                // upper limit comes only from the length filter above.
                if((""+phoneEdit.getText()).length()<9){
                    Toast.makeText(DegdegActivity.this, getResources().getString(R.string.msg_please_enter_valid_phone), Toast.LENGTH_SHORT).show();
                }else{
                    senderPhoneEdited = true;
                    // The number is stored as typed, leading 0 included, and createOrder strips
                    // the 0 when it sends it.
                    senderPhone = "" + phoneEdit.getText();
                    editedNumberText.setText(senderPhone);
                    dialog.dismiss();
                }
            }
        });

        dialog.setCancelable(true);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * This posts the user id, token and sourceAddress, and the reply arrives in onTaskCompleted
     * under request code 1011. onCreate calls it, and onActivityResult calls it again after a
     * destination is chosen.
     */
    private void requestDeliveryList() {

        JSONObject options = new JSONObject();

        try {
            options.put("user_id", sessionManager.getUserId());
            options.put("server_token", sessionManager.getServerToken());
            options.put("source_address", sourceAddress);
            AppLogger.log("get_category_and_deliveries_list",new Gson().toJson(options));
            new ApiRequest(this, "https://api.service.example/get_category_and_deliveries_list", options, 1011, this, "POST");
        } catch (JSONException e) {
            // If building the payload fails, the error is only logged and no request is sent.
            AppLogger.logError("tripFragment", e);
        }
    }
    /**
     * On success the existing list object is cleared and refilled in place rather than replaced.
     * "amount" is stored only when the reply has that key. On failure a warning is logged and the
     * list keeps its previous contents.
     */
    private void parseDeliveryList(String result) {
        JsonObject res = JsonParser.parseString(result).getAsJsonObject();
        if (res.get("success").getAsBoolean()) {
            deliveryTypes.clear();
            responseParser.parseDeliveryTypesJson(res.getAsJsonArray("degdeg_category_and_deliveries"), deliveryTypes);
            if (res.has("amount")) {amount = res.get("amount").getAsDouble();}
        } else {AppLogger.warn("DegDeg_Categories:- not success ");}
    }
    double amount=0;
    /**
     * With location services off, this shows the confirm dialog instead. Otherwise it refreshes
     * the LocationManager2 singleton and opens DestinationSelectionActivity under request 1002,
     * whose result is handled in onActivityResult.
     */
    private void openDestinationSelection2() {

        if (!AppUtils.isLocationEnabled(DegdegActivity.this)) {
            showConfirmDialog();
        }else {
            LocationManager2.getInstance().refresh();

            // The screen opens only with a non-empty address and a LatLng whose latitude and
            // longitude are both non-zero. A zero in either counts as no fix, and then nothing
            // happens.
            if (LocationManager2.getInstance().getAddress() != null && !TextUtils.isEmpty(LocationManager2.getInstance().getAddress()) && LocationManager2.getInstance().getLatLng() != null && LocationManager2.getInstance().getLatLng().latitude != 0 && LocationManager2.getInstance().getLatLng().longitude != 0) {
                Intent intent = new Intent(this, DestinationSelectionActivity.class);
                intent.putExtra("from", true);
                startActivityForResult(intent, 1002);
                overridePendingTransition(R.anim.fade_in_activity, R.anim.slide_up);
            }
        }

    }
    /**
     * The transition API is chosen by SDK level: overrideActivityTransition on API 34 and above,
     * overridePendingTransition below that.
     */
    private void openTripHistory() {

        Intent intent = new Intent(DegdegActivity.this, TripHistoryActivity.class);
        startActivity(intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        // finishAffinity closes this activity and those below it in the task, so Back from trip
        // history does not return to the finished order form.
        finishAffinity();
    }
    /**
     * The dialog is full screen and not cancelable. It closes only through the close image, the
     * send button or a tap on a type that has an id.
     */
    private void showDeliveryTypeDialog() {

        if (deliveryDialog != null && deliveryDialog.isShowing()) {
            return;
        }

        deliveryDialog = new Dialog(this);
        deliveryDialog.setContentView(R.layout.dialog_deg_deg_delivery_layout);
        closeDialogImage = deliveryDialog.findViewById(R.id.ivCloseTripDialog);
        descriptionLayout = deliveryDialog.findViewById(R.id.tildesciption);
        deliveryTypeRecycler = deliveryDialog.findViewById(R.id.rcvDeliveryType);
        sendButton = deliveryDialog.findViewById(R.id.btnsend);
        descriptionEdit = deliveryDialog.findViewById(R.id.etdescription);
        // Both views route to the shared ivCloseTripDialog/btnsend case in onClick, which sets the
        // type label and then dismisses.
        closeDialogImage.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        deliveryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deliveryDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        deliveryDialog.setCancelable(false);
        deliveryTypesAdapter = new DeliveryTypesAdapter(this, deliveryTypes);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);

        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        deliveryTypeRecycler.setLayoutManager(layoutManager);
        deliveryTypeRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, this.deliveryTypeRecycler, new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Every entry is unselected before the tapped one is marked, so at most one type
                // is selected at a time.
                for (int i = 0; i < DegdegActivity.this.deliveryTypes.size(); i++) {
                    DegdegActivity.this.deliveryTypes.get(i).setIs_selected(false);
                }
                DegdegActivity.this.deliveryTypes.get(position).setIs_selected(true);

                deliveryTypesAdapter.notifyDataSetChanged();
                deliverySelected = true;
                selectedTypeIndex = position;
                // a type without id asks for a free description
                if (TextUtils.equals(deliveryTypes.get(selectedTypeIndex).get_id(), null)) {
                    // The dialog stays open with the list hidden and the description field and
                    // send button shown. btnsend then writes the label.
                    otherTypeSelected = true;
                    deliveryTypeRecycler.setVisibility(View.GONE);
                    descriptionLayout.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    // For a type with an id, the old description is cleared and the dialog closes
                    // at once with the type name as the label.
                    otherTypeSelected = false;
                    descriptionLayout.setVisibility(View.GONE);
                    sendButton.setVisibility(View.GONE);
                    deliveryTypeRecycler.setVisibility(View.VISIBLE);
                    descriptionEdit.getText().clear();
                    dismissDeliveryDialog();
                    typeToDeliverText.setText(deliveryTypes.get(selectedTypeIndex).getDeliveries_name());
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        deliveryTypeRecycler.setAdapter(deliveryTypesAdapter);

        // This avoids showing a dialog window on an activity that is already finishing.
        if (!isFinishing()) {
            deliveryDialog.show();
        }

    }
    /**
     * Yes dismisses and calls createOrder, and No only dismisses. A dialog that is already showing
     * is left alone.
     */
    private void showVerifyDialog() {
        if (verifyDialog != null && verifyDialog.isShowing()) { return;}

        getResources().getString(R.string.text_brafo_pay);
        if (verifyDialog != null && verifyDialog.isShowing()) {
            return;
        }

        verifyDialog = new BigLabelDialog(this, getResources().getString(R.string.text_verify), getResources().getString(R.string.text_booking_msg), getResources().getString(R.string.text_yes), getResources().getString(R.string.text_no), false) {
            @Override
            public void onYesClick() {
                verifyDialog.dismiss();
                createOrder();
            }
            @Override
            public void onNoClick() {
                verifyDialog.dismiss();
            }
        };

        if (!verifyDialog.isShowing()) {verifyDialog.show();}
    }


    private void setMaxLength(EditText editText, int length) {
        // InputFilter.LengthFilter only limits new input and does not trim text that is already in
        // the field.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });

    }

    /**
     * Close opens trip history first, which finishes this task's activities, and then dismisses
     * the dialog.
     */
    private void showSuccessDialog(String message) {
        Dialog successDialog = new Dialog(DegdegActivity.this);
        Window window = successDialog.getWindow();

        successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        successDialog.setContentView(R.layout.dialog_succes_reponse);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final MyFontTextView tvNotifyMessage = successDialog.findViewById(R.id.tvNotifyMessage);
        MyFontButton btnClose = successDialog.findViewById(R.id.btnClose);

        tvNotifyMessage.setText(message);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTripHistory();
                successDialog.dismiss();
            }
        });

        successDialog.setCancelable(true);
        if (successDialog.isShowing()) {
            return;
        }
        successDialog.show();
    }
    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainDrawerActivity in the task.
     * This activity is not finished here.
     */
    @Override
    protected void openMainDrawer() {
        Intent intent = new Intent(this, MainDrawerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
    /**
     * The progress dialog shown first is dismissed in onTaskCompleted or handleOrderResponse under
     * code 115. A recipient phone must already be present, because charAt(0) on empty text throws.
     */
    public void createOrder() {
        AppUtils.showProgressDialogDefault(this, false);
        Log.d("Test100--","test5");
        JSONObject options = new JSONObject();
        try {

            // Coordinates are included only when locationManager has a location. Otherwise the
            // request has no latitude or longitude keys.
            if (locationManager.getLatLng() != null) {
                options.put("latitude", locationManager.getLatLng().latitude);
                options.put("longitude", locationManager.getLatLng().longitude);
            }
            // The two radio buttons are kept exclusive by the click listeners set up in onCreate.
            options.put("is_current_location",currentLocationRadio.isChecked());
            options.put("user_id", sessionManager.getUserId());
            options.put("server_token", sessionManager.getServerToken());
            options.put("description", descriptionEdit.getText().toString());
            // These session values are the default sender. They are replaced below when the sender
            // dialog saved a number.
            options.put("sender_name", sessionManager.getFirstName() + " " + sessionManager.getLastName());
            options.put("sender_phone", sessionManager.getPhone());
            if(senderPhoneEdited){
                // The field itself is reassigned, so a retry sends the already stripped number.
                // For example, "0" followed by nine digits is sent as the nine digits.
                if (senderPhone.startsWith("0")) {
                    senderPhone = senderPhone.substring(1);
                }
                options.put("sender_phone", senderPhone);
            }

            options.put("from_district_id", fromDistrictId);
            options.put("to_district_id", toDistrictId);
            // The same leading-0 strip is applied to the recipient phone, but the text field is
            // left unchanged.
            options.put("receiver_phone", TextUtils.equals(String.valueOf(recipientPhoneEdit.getText().toString().charAt(0)), "0") ? recipientPhoneEdit.getText().toString().substring(1) : recipientPhoneEdit.getText().toString());
            options.put("receiver_name", recipientNameEdit.getText().toString());
            // "amount" stays the base amountText even when express is checked, and the charge is
            // sent separately as charge_price.
            options.put("has_delivery_charge", expressCheckBox.isChecked());
            options.put("source_address", sourceAddress);

            // Each address is sent under two keys.
            options.put("sourceLocation", sourceAddress);
            options.put("destination_addresses", destinationAddress);
            options.put("destinationLocation", destinationAddress);

            options.put("city_id", cityId);
            options.put("amount",amountText);
            options.put("charge_price",chargePrice);
            // org.json's put with a null value removes the key, so for an id equal to "null" the
            // request carries no delivery_id at all.
            if (TextUtils.equals(deliveryTypes.get(selectedTypeIndex).get_id(), "null")) {
                options.put("delivery_id", null);
            } else {
                options.put("delivery_id", deliveryTypes.get(selectedTypeIndex).get_id());
            }
            Log.d("56564564adsad", "" + options);
            new ApiRequest(DegdegActivity.this, "https://api.service.example/create_deg_deg_order", options, 115, DegdegActivity.this, "POST");
        } catch (JSONException e) {
            Log.d("uyi78--",e.getMessage()+"55");
        }
        // This runs whether or not building the payload threw, and logs whatever keys were added.
        Log.d("uyi78--",new Gson().toJson(options)+"55");
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // The map is stored and any markers are cleared. Exceptions here are swallowed.
            DegdegActivity.this.googleMap = googleMap;
            AppLogger.log("MapFragment", "GoogleMapReady");

            DegdegActivity.this.googleMap.clear();
        } catch (Exception e) {
        }
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        // The same confirm dialog is shown for lost connectivity and for disabled location
        // providers.
        if (connected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onTaskCompleted(String result, int requestCode) {

        // An empty response is ignored for both request codes; only the progress dialog from
        // createOrder (115) is dismissed.
        if (TextUtils.isEmpty(result)) {
            if (requestCode == 115) AppUtils.dismissProgressDialog();
            return;
        }
        // Request codes other than 115 and 1011 are ignored.
        switch (requestCode) {
            case 115:
                AppLogger.log("create_deg_deg_order_new",result);
                handleOrderResponse(result);
                break;
            case 1011:{
                AppLogger.log("get_category_and_deliveries_list",result);
                parseDeliveryList(result);
            }
                break;

        }
    }

    /**
     * This must run after setContentView and before onCreate uses mapView and deliveryAmountText.
     * The sender name and number come from the session and are disabled, so only the sender dialog
     * can change the phone that is sent.
     */
    protected void initViews() {
        recipientNameEdit = findViewById(R.id.edRecipient);
        recipientPhoneEdit = findViewById(R.id.edRecipientNumber);
        senderNameEdit = findViewById(R.id.edSenderName);
        senderNumberEdit = findViewById(R.id.edSenderNumber);
        fromDistrictText = findViewById(R.id.from_ditricttv);
        toDistrictText = findViewById(R.id.to_ditricttv);
        editSenderImage = findViewById(R.id.edit_sender);
        editedNumberText = findViewById(R.id.edited_number);
        deliveryAmountText = findViewById(R.id.tvDeliveryAmount);

        senderNameEdit.setText(sessionManager.getFirstName() + " " + sessionManager.getLastName());
        senderNameEdit.setEnabled(false);
        senderNumberEdit.setText(sessionManager.getPhone());
        senderNumberEdit.setEnabled(false);

        deliveriesRecycler = findViewById(R.id.rcvDegDegDeliveries);
        deliveriesRecycler.setLayoutManager(new LinearLayoutManager(this));

        degdegTitle = findViewById(R.id.tvDegDegTitle);
        degdegTitle.setText(getResources().getString(R.string.text_service_delivery));

        mapView = findViewById(R.id.mapView);
        whereToGoText = findViewById(R.id.tvWhereToGo);
        typeToDeliverText = findViewById(R.id.tvTypeToDeliver);
        payButton = findViewById(R.id.btnPay);
        pickupLayout = findViewById(R.id.corpickup);

        mapFrame = findViewById(R.id.flMap);
        detailLayout = findViewById(R.id.cvDetail);
        pickupLayout.setVisibility(View.VISIBLE);

        pointsLayout = findViewById(R.id.llPoints);
        presentsLayout = findViewById(R.id.llresents);
        pointsLayout.setOnClickListener(this);
        presentsLayout.setOnClickListener(this);

        typeToDeliverText.setOnClickListener(this);
        payButton.setOnClickListener(this);
        editSenderImage.setOnClickListener(this);
        whereToGoText.setText(getResources().getString(R.string.text_where_to_deliver));
        recipientNameEdit.requestFocus();
        // The focus request on the recipient name comes first, so the keyboard opens for that
        // field.
        showKeyboard();
    }

    /**
     * Checks run in order and the first failure sets validationError and focus. The recipient
     * phone must be 9 or 10 characters, so 8 fails and 10 passes. The "other" type also needs a
     * description.
     */
    protected boolean validateInputs() {
        if (TextUtils.isEmpty(recipientNameEdit.getText().toString())) {
            validationError = getResources().getString(R.string.receiverName_error);
            recipientNameEdit.requestFocus();
        } else if (TextUtils.isEmpty(recipientPhoneEdit.getText().toString())) {
            validationError = getResources().getString(R.string.receiverPhone_error);
            recipientPhoneEdit.requestFocus();
        } else if (recipientPhoneEdit.getText().toString().length() > 10 || recipientPhoneEdit.getText().toString().length() < 9) {
            validationError = getResources().getString(R.string.msg_please_enter_valid_phone);
            recipientPhoneEdit.requestFocus();
        } else if (!deliverySelected) {
            validationError = getResources().getString(R.string.text_what_to_deliver);
        } else if (otherTypeSelected) {
            if (TextUtils.isEmpty(descriptionEdit.getText().toString())) {
                validationError = getResources().getString(R.string.text_comment);
                descriptionEdit.requestFocus();
            } else {
                // A passing input returns true directly, whatever validationError holds from an
                // earlier failed attempt.
                return true;
            }
        } else {
            return true;
        }

        // This is reached only after a failing branch set validationError, so a non-empty message
        // gives false.
        return TextUtils.isEmpty(validationError);
    }

    @Override
    public void onDeclined() {

    }

    /**
     * The dialog closes only through its button or a cancel, and it leads nowhere else.
     */
    public void showDenyDialog(String msg) {
        final Dialog dialog = new Dialog(DegdegActivity.this);
        dialog.setContentView(R.layout.dialogdeny);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btnOk = dialog.findViewById(R.id.btnClose);
        final MyFontTextView tvNotifyMessagedeny = dialog.findViewById(R.id.tvNotifyMessagedeny);
        tvNotifyMessagedeny.setText(msg);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvNotifyMessagedeny.setText(msg);
        dialog.show();

    }

    @Override
    public void onLocationProvidersChanged(boolean enabled) {
        if (enabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onApproved() {

    }
    /**
     * toggleSoftInput toggles the keyboard rather than only showing it, so a keyboard that is
     * already open would be hidden.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request 1002 with result code 1 reveals the detail form, hides the map and reloads
        // the type list. Any other result, including a cancelled selection, leaves the screen
        // through onBackPressed.
        if (requestCode == 1002 && resultCode == 1) {

            detailLayout.setVisibility(View.VISIBLE);
            mapFrame.setVisibility(View.GONE);
            recipientNameEdit.requestFocus();

            requestDeliveryList();

        } else {
            this.onBackPressed();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A slide transition is applied when leaving, so Back and a cancelled destination choice
        // both animate.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnPay:
                // If validation fails, the message from validateInputs is shown. If it passes, the
                // confirmation dialog comes before any order request.
                if (validateInputs()) {
                    showVerifyDialog();
                } else {
                    AppUtils.showMessage(validationError, this);
                }
                break;
            case R.id.edit_sender:
                showSenderPhoneDialog();

                break;
            case R.id.ivCloseTripDialog:
            case R.id.btnsend:
                // For a type whose name is exactly "Other", the description is appended in
                // parentheses, so "books" gives "Other (books)". The close image shares this path,
                // so it also writes the label for the current index, which is 0 if no row was
                // tapped.
                String delivery_type_text = deliveryTypes.get(selectedTypeIndex).getDeliveries_name().equals("Other") ? deliveryTypes.get(selectedTypeIndex).getDeliveries_name() + " (" + descriptionEdit.getText().toString() + ")" : deliveryTypes.get(selectedTypeIndex).getDeliveries_name();
                typeToDeliverText.setText(delivery_type_text);
                dismissDeliveryDialog();

                break;
            case R.id.llPoints:
            case R.id.llresents:
                openDestinationSelection2();
                break;
            case R.id.tvTypeToDeliver:
                // An empty list shows a message instead of the dialog. The adapter is refreshed
                // because parseDeliveryList may have refilled the list since it was created.
                if (deliveryTypes.size() > 0) {
                    if (deliveryTypesAdapter != null) {
                        deliveryTypesAdapter.notifyDataSetChanged();
                    }
                    showDeliveryTypeDialog();
                } else {
                    AppUtils.showMessage(getString(R.string.text_no_items_to_deliver), this);
                }
                break;
        }
    }


    /**
     * The order matters: the layout, toolbar and views come first, then the map lifecycle, then
     * Intent extras, then listeners, and finally the list creation and the request that fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_degdeg);
        initToolbar();
        initViews();
        AppInitializer.init(DegdegActivity.this);

        // MapView needs the activity's lifecycle calls forwarded to it, and that is done here and
        // in the overrides at the end of the class.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(DegdegActivity.this);

        currentLocationRadio = findViewById(R.id.radioCurrentLocation);
        expressCheckBox = (CheckBox) findViewById(R.id.checkboxExpress);
        currentLocationRadio = findViewById(R.id.radioCurrentLocation);
        otherLocationRadio = findViewById(R.id.radioOtherLocation);
        toolbarTitle2 = findViewById(R.id.tvToolbarTitle);
        pickupLocationLayout = findViewById(R.id.lllocationsPickup);
        expressLayout = findViewById(R.id.AllExpress);

        // The other location is the default choice, and its label shows sourceAddress once the
        // extras are read.
        otherLocationRadio.setChecked(true);

        toolbar.setBackgroundColor(getResources().getColor(R.color.color_app_green));
        setBackButtonVisible(true);
        setToolbarTitle(getResources().getString(R.string.text_Degdeg));

        if (getIntent().getExtras() != null) {
            // When extras exist, "amount" must be a numeric string, because parseDouble throws on
            // null or on text that is not a number.
            amountText = String.valueOf(Double.parseDouble(getIntent().getStringExtra("amount")));
            // getInt returns 0 for a missing key, which hides the pickup and express layouts
            // below.
            chargePrice = getIntent().getExtras().getInt("charge_price");
            canChangePickupLocation = getIntent().getExtras().getInt("can_change_pickup_location");
            isExpress = getIntent().getExtras().getInt("is_express");
            Log.d("DegdegDeliveryz", "Charge Price: " + chargePrice);
            destinationAddress = getIntent().getStringExtra("destination_address");
            sourceAddress = getIntent().getStringExtra("source_address");
            cityId = getIntent().getStringExtra("city_id");
            fromDistrictId = getIntent().getStringExtra("from_district_id");
            toDistrictId = getIntent().getStringExtra("to_district_id");
        }
        otherLocationRadio.setText("Selected District (" +sourceAddress+ ")");
        currentLocationRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentLocationRadio.isChecked()) {
                    otherLocationRadio.setChecked(false);
                }
            }
        });

        otherLocationRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otherLocationRadio.isChecked()) {
                    currentLocationRadio.setChecked(false);
                }
            }
        });

        deliveryAmountText.setText("$"+amountText);

        expressCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // With express checked the total is the base plus the charge, so "10.0" and 2
                    // show "$12.0". Unchecking restores the base text.
                    double amount = Double.parseDouble(amountText);
                    double charge = (double) chargePrice;
                    Double amountTotal = amount + charge;
                    deliveryAmountText.setText("$"+amountTotal);
                    Log.d("ttttttt", amountTotal+"");
                } else {
                    deliveryAmountText.setText("$"+amountText);
                    Log.d("rrrruu", amountText+"");
                }
            }
        });

        if(canChangePickupLocation==0){pickupLocationLayout.setVisibility(View.GONE);}else{pickupLocationLayout.setVisibility(View.VISIBLE);}
        if(isExpress==0){expressLayout.setVisibility(View.GONE);}else{expressLayout.setVisibility(View.VISIBLE);}
        fromDistrictText.setText(sourceAddress);
        toDistrictText.setText(destinationAddress);
        // The list must exist before requestDeliveryList, because parseDeliveryList clears and
        // fills this same object.
        deliveryTypes = new ArrayList<>();

        recipientPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No action needed before text change
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = s.toString();

                // This applies the same nine-or-ten rule as the sender dialog, and matches the
                // 9–10 range that validateInputs enforces.
                if (!input.startsWith("0")) {
                    recipientPhoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                } else {
                    recipientPhoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No action needed after text change
            }
        });

        // The reply arrives in onTaskCompleted under code 1011.
        requestDeliveryList();
    }

    @Override
    protected void onDestroy() {
        // The MapView is destroyed before the activity's own teardown.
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
    protected void onSaveInstanceState(Bundle bundle) {
        // The map saves its state into the bundle before the activity saves its own.
        mapView.onSaveInstanceState(bundle);
        super.onSaveInstanceState(bundle);
    }
}
