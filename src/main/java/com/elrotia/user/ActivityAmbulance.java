/*
 * Lets the user order an ambulance. On create it posts the session's user id and token (request
 * 951), and the reply fills the district and ambulance-option arrays. Tapping the district label
 * or the ambulance row opens a picker dialog built from the current array; picking a row copies
 * its label onto the screen and stores its "_id". Submit checks the fields, both ids and a known
 * location from LocationManager2, then posts the order (request 952). onTaskCompleted routes each
 * reply by request code, and a ready map jumps to zoom 18 on the current location.
 */
package com.elrotia.user;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontTextView;

import adapters.AmbulanceOptionAdapter;
import adapters.DistrictAdapter;

import app.model.LocationManager2;
import app.util.AppLogger;
import app.util.AppUtils;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

import network.ApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAmbulance extends BaseActivity implements OnMapReadyCallback {
    /**
     * Both arrays start empty and are replaced as a whole by parseDistricts on a successful reply,
     * so a picker opened before then lists nothing.
     */
    JSONArray districts = new JSONArray();
    JSONArray ambulanceOptions = new JSONArray();
    /**
     * Each id is set only by a picker row tap, and submitOrder refuses to send while either is
     * still empty.
     */
    String selectedDistrictId = "";
    String selectedAmbulanceId = "";
    /**
     * Kept so showDistricts and showAmbulanceTypes can refuse a second dialog while one is
     * showing; the dismiss methods reset them to null.
     */
    private DistrictDialog districtDialog;
    private AmbulanceTypeDialog ambulanceDialog;
    private EditText nameField;
    private EditText phoneField;
    private EditText commentField;
    private MyFontTextView districtView;
    private MyFontTextView ambulanceView;

    private LinearLayout submitLayout;
    private LinearLayout ambulanceLayout;
    private GoogleMap mapController;
    /**
     * Only read in updateUserMarker; while it is null, enableLocation(true) turns on the map's own
     * location layer instead.
     */
    private Marker userMarker;
    private CameraPosition cameraPosition;



    /**
     * Non-static inner class, so each instance needs an enclosing ActivityAmbulance, and it writes
     * the chosen district straight into that activity's districtView and selectedDistrictId.
     * Subclasses supply cancel(), which is reached from a row tap, from the close icon and,
     * because the dialog is cancelable, from the back key.
     */
    public abstract class DistrictDialog extends Dialog implements View.OnClickListener {

        private RecyclerView recyclerView;
        private ImageView cancelButton;

        public DistrictDialog(Context context, JSONArray districts) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_district_list);
            // Dims what is behind the dialog by 0.6 and stretches it to full width; the
            // transparent window background lets the layout's own shape show.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.dimAmount = 0.6f;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            recyclerView = findViewById(R.id.destricts);
            cancelButton = findViewById(R.id.img_cancel);
            cancelButton.setOnClickListener(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(ActivityAmbulance.this));
            // Here districts is the constructor argument, which hides the activity field, so the
            // dialog keeps the array it was built with even if parseDistricts later replaces the
            // field. The adapter and the tap handler share that array, so a row position indexes
            // straight into it.
            recyclerView.setAdapter(new DistrictAdapter(ActivityAmbulance.this, districts));
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(ActivityAmbulance.this, recyclerView, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        JSONObject district = districts.getJSONObject(position);


                        // The label is set before "_id" is read, and any JSONException is rethrown
                        // as an unchecked exception.
                        districtView.setText(district.getString("district_name"));
                        selectedDistrictId = district.getString("_id");

                        // Goes to the subclass's cancel, which dismisses this dialog through the
                        // activity and clears its reference, so the next tap builds a fresh
                        // dialog.
                        cancel();
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));
            setCancelable(true);
        }

        public abstract void onConfirm();

        @Override
        public abstract void cancel();

        /**
         * The btnYes branch runs only for a view given this listener; the constructor gives it
         * only to the close icon.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnYes:
                    onConfirm();
                    break;
                case R.id.img_cancel:
                    cancel();
                    break;
            }
        }
    }

    /**
     * Same pattern as DistrictDialog, but a tap stores the option's "name" and "_id". No view gets
     * this class's click listener, so only a row tap or the back key closes it.
     */
    public abstract class AmbulanceTypeDialog extends Dialog implements View.OnClickListener {

        private RecyclerView recyclerView;

        public AmbulanceTypeDialog(Context context, JSONArray ambulanceOptions) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_ambulance_types);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.dimAmount = 0.6f;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            recyclerView = findViewById(R.id.rcvAmbulance);

            recyclerView.setLayoutManager(new LinearLayoutManager(ActivityAmbulance.this));
            recyclerView.setAdapter(new AmbulanceOptionAdapter(ActivityAmbulance.this, ambulanceOptions));
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(ActivityAmbulance.this, recyclerView, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        // The position indexes the constructor's array, which is the same one the
                        // adapter renders.
                        JSONObject ambulanceType = ambulanceOptions.getJSONObject(position);

                        ambulanceView.setText(ambulanceType.getString("name"));
                        selectedAmbulanceId = ambulanceType.getString("_id");

                        cancel();
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));

            setCancelable(true);
        }

        public abstract void onConfirm();

        @Override
        public abstract void cancel();

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnYes:
                    onConfirm();
                    break;
                case R.id.img_cancel:
                    cancel();
                    break;
            }
        }
    }

    /**
     * Dismisses the progress dialog from fetchDistricts first, whatever the outcome. On success
     * both arrays are replaced from "distrcits" and "ambulance_options". With success=false it
     * only shows a toast and keeps the current, at first empty, arrays. A missing key or a
     * malformed body throws a RuntimeException.
     */
    private void parseDistricts(String jsonResp) {
        AppUtils.dismissProgressDialog();
        try {
            JSONObject responseJson = new JSONObject(jsonResp);
            boolean isSuccess = responseJson.getBoolean("success");
            if (isSuccess) {
                districts = responseJson.getJSONArray("distrcits");
                ambulanceOptions = responseJson.getJSONArray("ambulance_options");

            } else {
                String message = "No district found";
                AppUtils.showToast(message, this);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Request code 951 routes the reply through onTaskCompleted to parseDistricts.
     */
    private void fetchDistricts() {
        JSONObject jsonObject = new JSONObject();
        AppUtils.showProgressDialog(this, "", false, null);
        try {
            // The request body carries only the session's user id and token.
            jsonObject.accumulate("user_id", sessionManager.getUserId());
            jsonObject.accumulate("token", sessionManager.getSessionToken());
            new ApiRequest(this, "https://api.service.example/get_districts", jsonObject, 951, this, "POST");
        } catch (JSONException e) {
            AppLogger.handleException("RegisterActivity", e);
        }
    }

    /**
     * Dismisses the progress dialog shown by submitOrder. On success it opens the success dialog;
     * otherwise the server's "error_code" string goes to showErrorToast. Malformed JSON ends in a
     * RuntimeException.
     */
    private void handleOrderResponse(String jsonResp) {
        AppUtils.dismissProgressDialog();
        try {
            JSONObject responseJson = new JSONObject(jsonResp);
            boolean isSuccess = responseJson.getBoolean("success");
            if (isSuccess) {
                showSuccessDialog();
            } else {
                String error_code = responseJson.getString("error_code");
                AppUtils.showErrorToast(error_code, this);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private void submitOrder() {
        Log.d("text_amb", "" + districtView.getText());
        Log.d("text_amb", "" + nameField.getText());
        Log.d("text_amb", "" + phoneField.getText());
        Log.d("text_amb", "" + commentField.getText());

        // All seven checks must pass. The district test reads the label, while the id tests read
        // the stored ids. phoneField.length() counts characters, so "12345678" (8) is refused and
        // "123456789" (9) passes. Without a current location from LocationManager2 the order is
        // refused, because lat and long are sent below.
        if (!districtView.getText().toString().equals("")
                && !nameField.getText().toString().equals("")
                && !phoneField.getText().toString().equals("")
                && phoneField.length() >= 9
                && !selectedDistrictId.isEmpty()
                && !selectedAmbulanceId.isEmpty()
                && LocationManager2.getInstance().getCurrentLatLng() != null) {

            JSONObject jsonObject = new JSONObject();

            // This progress dialog cannot be cancelled by the user. It is closed by
            // handleOrderResponse, or by onTaskCompleted when the reply is empty.
            AppUtils.showProgressDialog(this, "", false, null);
            try {
                jsonObject.accumulate("user_id", sessionManager.getUserId());
                jsonObject.accumulate("token", sessionManager.getSessionToken());
                jsonObject.accumulate("phone", phoneField.getText());
                jsonObject.accumulate("name", nameField.getText());
                jsonObject.accumulate("district", districtView.getText());
                jsonObject.accumulate("comment", commentField.getText());
                // city_id comes from the session, not from the chosen district.
                jsonObject.accumulate("city_id", sessionManager.getCityId());
                jsonObject.accumulate("district_id", selectedDistrictId);
                jsonObject.accumulate("ambulance_id", selectedAmbulanceId);

                // The singleton is read again for each coordinate; the null check in the condition
                // above is what keeps these dereferences from failing.
                jsonObject.accumulate("lat", LocationManager2.getInstance().getCurrentLatLng().latitude);
                jsonObject.accumulate("long", LocationManager2.getInstance().getCurrentLatLng().longitude);

                // Request code 952 must match the branch in onTaskCompleted.
                new ApiRequest(this, "https://api.service.example/order_amb", jsonObject, 952, this, "POST");
            } catch (JSONException e) {
                AppLogger.handleException("RegisterActivity", e);
            }


        } else {

            // Every failed check gives this same toast, and nothing is sent.
            AppUtils.showToast("invalid data", this);

        }

    }

    @Override
    public void onConnectivityChanged(boolean connected) {

    }

    @Override
    public void onTaskCompleted(String jsonResp, int requestCode) {
        // Empty or null replies are ignored, so neither handler runs; only the progress dialog
        // shown for 951 or 952 is dismissed.
        if (TextUtils.isEmpty(jsonResp)) {
            if (requestCode == 951 || requestCode == 952) AppUtils.dismissProgressDialog();
            return;
        }
        // Replies with codes other than 951 and 952 are ignored.
        if (requestCode == 951) {
            AppLogger.log("GET_DISTRICTS", jsonResp);
            parseDistricts(jsonResp);
        } else if (requestCode == 952) {

            AppLogger.log("ORDER_AMP", jsonResp);
            handleOrderResponse(jsonResp);
        }

    }

    @Override
    public void onDeclined() {

    }

    @Override
    public void onLocationProvidersChanged(boolean enable) {

    }

    @Override
    public void onApproved() {

    }

    /**
     * Handles the submit row, the ambulance row and the district label, which are all registered
     * in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.llsubmitamb:
                submitOrder();
                break;
            case R.id.llambulance:
                // Passes the current field value, so a tap before the districts reply arrives
                // opens an empty list.
                showAmbulanceTypes(this, ambulanceOptions);
                break;
            case R.id.tvdistrict:
                showDistricts(this, districts);
                break;

        }
    }

    /**
     * Any exception from setupMap or clear is swallowed. moveCameraToUser still runs afterwards
     * because it sits outside the try.
     */
    @Override
    public void onMapReady(GoogleMap mapController) {

        try {
            this.mapController = mapController;

            AppLogger.log("MapFragment", "GoogleMapReady");

            setupMap();
            this.mapController.clear();

        } catch (Exception e) {
        }
        moveCameraToUser(false);
    }


    /**
     * Returns silently unless fine or coarse location is granted. It turns on the location dot but
     * hides the my-location button, overriding the true set in setupMap when it runs later through
     * moveCameraToUser.
     */
    private void enableLocation(boolean enabled) {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mapController.setMyLocationEnabled(enabled);
            mapController.getUiSettings().setMyLocationButtonEnabled(false);
        } catch (Exception e) {
        }
    }

    /**
     * Must run after onMapReady has assigned mapController.
     */
    private void setupMap() {


        mapController.getUiSettings().setMyLocationButtonEnabled(true);
        mapController.getUiSettings().setMapToolbarEnabled(false);
        mapController.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mapController.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            // Returning true marks the click as consumed, so the Maps SDK skips its default of
            // opening the info window and centring on the marker.
            boolean acceptAll = true;

            @Override
            public boolean onMarkerClick(Marker marker) {
                return acceptAll;
            }
        });
    }

    /**
     * Views are looked up and listeners set before fetchDistricts, whose reply later fills the
     * arrays the pickers read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ambulance);
        initToolbar();
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_app_green));
        setToolbarTitle("Ambulance");
        setBackButtonVisible(true);
        districtView = findViewById(R.id.tvdistrict);
        ambulanceView = findViewById(R.id.tvambulance);
        nameField = findViewById(R.id.tv_name);
        phoneField = findViewById(R.id.tv_phone);
        commentField = findViewById(R.id.tv_comment);
        submitLayout = findViewById(R.id.llsubmitamb);
        ambulanceLayout = findViewById(R.id.llambulance);
        submitLayout.setOnClickListener(this);
        ambulanceLayout.setOnClickListener(this);
        districtView.setOnClickListener(this);
        fetchDistricts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the approval and connectivity listener on every resume.
        setAdminApprovedListener(this);
        setConnectivityListener(this);
    }

    /**
     * Does nothing when LocationManager2 has no position yet. Otherwise it updates the marker or
     * the location layer and jumps with moveCamera, without animation, to zoom 18 at that point.
     * It needs mapController set, which onMapReady does before calling it.
     */
    public void moveCameraToUser(boolean animated) {


        // The marker and camera are only updated when a location is known.
        if (LocationManager2.getInstance().getCurrentLatLng() != null) {

            LatLng currentClicked = new LatLng(LocationManager2.getInstance().getCurrentLatLng().latitude, LocationManager2.getInstance().getCurrentLatLng().longitude);
            updateUserMarker();

            cameraPosition =
                    new CameraPosition.Builder().target(LocationManager2.getInstance().getCurrentLatLng()).zoom(18).build();
            mapController.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }


    }

    private void updateUserMarker() {
        if (userMarker != null) {
            userMarker.setPosition(LocationManager2.getInstance().getCurrentLatLng());
        } else {
            enableLocation(true);
        }
    }

    /**
     * Both buttons call openMainDrawer and then dismiss. The dialog is cancelable, so the back key
     * closes it without calling openMainDrawer.
     */
    public void showSuccessDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_success_murabha);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        MyAppTitleFontTextView title = dialog.findViewById(R.id.total_title);
        title.setText("Succesfuly ordered Ambulance");

        MyFontButton btnNo = (MyFontButton) dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openMainDrawer();

                dialog.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openMainDrawer();
                Log.d("test", "");
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Ignores the tap while a picker is already showing; otherwise it builds a new picker from the
     * given array. The isFinishing check keeps it from showing a dialog for an activity that is
     * closing.
     */
    public void showAmbulanceTypes(Context context, JSONArray options) {
        if (ambulanceDialog != null && ambulanceDialog.isShowing()) {
            return;
        }

        ambulanceDialog = new AmbulanceTypePicker(this, context, options);
        if (!isFinishing())
            ambulanceDialog.show();
    }


    /**
     * Same guard and rebuild as showAmbulanceTypes, for the district list.
     */
    public void showDistricts(Context context, JSONArray districtList) {
        if (districtDialog != null && districtDialog.isShowing()) {
            return;
        }

        districtDialog = new DistrictPicker(this, context, districtList);
        if (!isFinishing())
            districtDialog.show();
    }

    /**
     * Acts only while the dialog is showing. The null reset lets showAmbulanceTypes build a new
     * picker next time.
     */
    public void dismissAmbulanceTypes() {
        if (ambulanceDialog != null && ambulanceDialog.isShowing()) {
            ambulanceDialog.dismiss();
            ambulanceDialog = null;
        }
    }

    /**
     * Counterpart of dismissAmbulanceTypes, reached from DistrictPicker.cancel.
     */
    public void dismissDistricts() {
        if (districtDialog != null && districtDialog.isShowing()) {
            districtDialog.dismiss();
            districtDialog = null;
        }
    }
}
