/*
 * Collects a phone number and an amount and posts an airtime top-up request, either for the
 * signed-in subscriber or for another number. Radio-button clicks set isSelfRecharge together with
 * serviceCode, serviceName and serviceId, and those four fields decide both the JSON body and
 * which endpoint and request code sendRechargeRequest uses. The pay button validates the two
 * inputs, builds the request and shows a progress dialog; onTaskCompleted then receives the reply
 * by request code, closes the dialog and shows a success, failure or error dialog. In the
 * other-number mode the contact icon runs a READ_CONTACTS permission flow that ends in a phone
 * picker, whose result fills the number field. Connectivity, location and approval callbacks only
 * pass control to inherited dialog and navigation helpers.
 */
package com.elrotia.user.ebirr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.faras.R;
import com.elrotia.user.BaseActivity;
import com.elrotia.user.components.EnableDisableDialog;
import com.elrotia.user.ebirr.views.ButtonCustomFonts;
import com.elrotia.user.ebirr.views.EditTextCustomFonts;
import com.elrotia.user.ebirr.views.TextViewCustomFonts;

import network.ApiRequest;
import app.util.AppLogger;
import app.util.AppUtils;
import dialogs.ProgressDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, API reply listener and permission and activity result handler,
 * so every user action and every reply comes back through methods of this one class.
 */
public class EbirrMobileTopupActivity extends BaseActivity {


    /**
     * Seconds since the epoch, taken again at the start of every request. Each request uses this
     * value as its requestId suffix ("R" + value) and as its timestamp.
     */
    Long startTimeSeconds = System.currentTimeMillis() / 1000;
    String requestTimestamp = startTimeSeconds.toString();
    private TextViewCustomFonts accountIdTextView;
    private ButtonCustomFonts payNowButton;
    private EditTextCustomFonts amountEditText, numberEditText;
    private RadioButton selfTopUpRadioButton, friendTopUpRadioButton;
    /**
     * Chooses the endpoint and the request code (942 or 943). Its default of true matches the
     * self-recharge values of the three service fields below and the locked number field set in
     * onCreate.
     */
    private boolean isSelfRecharge = true;
    private ImageView addUserImageView;
    /**
     * Sent both in serviceInfo and in serviceHeader. onClick resets all three service fields
     * together with isSelfRecharge whenever the mode changes.
     */
    private String serviceCode = "0007";
    private String serviceName = "AirtimeSelfRecharge";
    private int serviceId = 7;
    /**
     * Kept as a field so showContactsPermissionDialog can tell whether a copy is already on
     * screen.
     */
    private EnableDisableDialog contactsPermissionDialog;

    /**
     * Shown after a denial when the system still lets the app ask again. The early return stops a
     * second dialog from stacking over a visible one. The positive button asks again under request
     * code 5, so the answer comes back through onRequestPermissionsResult; the negative button
     * closes the dialog and opens the main drawer.
     */
    private void showContactsPermissionDialog() {
        if (contactsPermissionDialog != null && contactsPermissionDialog.isShowing()) {
            return;
        }

        contactsPermissionDialog = new EnableDisableDialog(this,
                getResources().getString(R.string.msg_reason_for_permission_contacts),
                getString(R.string.text_i_am_sure),
                getString(R.string.text_re_try)) {
            @Override
            public void onEnableClicked() {
                ActivityCompat.requestPermissions(
                        EbirrMobileTopupActivity.this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        5
                );
                dismissPermissionDialog();
            }

            @Override
            public void onDisableClicked() {
                dismissPermissionDialog();
                openMainDrawer();
            }
        };

        contactsPermissionDialog.show();
    }

    /**
     * The body has requestId, schemaVersion, serviceInfo, systemInfo and timestamp at the top
     * level. serviceInfo holds requestAttributes, and requestAttributes holds the two location
     * objects and serviceHeader. The number and the amount are sent exactly as the text typed,
     * with no numeric conversion. On a JSONException only a log entry is written, and because the
     * progress dialog is opened later inside the same try, no dialog is left open.
     */
    private void sendRechargeRequest(String account_number, String amount) {
        JSONObject serviceInfo = new JSONObject();
        JSONObject locationINfo = new JSONObject();
        JSONObject jsonOnbject = new JSONObject();
        JSONObject reciver_locationINfo = new JSONObject();
        JSONObject requestAttributes = new JSONObject();
        JSONObject systemInfo = new JSONObject();
        JSONObject serviceHeader = new JSONObject();
        // Refreshed for each request so that requestId and timestamp share one value; a clock
        // value of 1000 seconds gives requestId "R1000" and timestamp "1000".
        startTimeSeconds = System.currentTimeMillis() / 1000;
        requestTimestamp = startTimeSeconds.toString();
        try {


            //json object
            jsonOnbject.accumulate("requestId", "R" + requestTimestamp);
            jsonOnbject.accumulate("schemaVersion", "1.0");


            //request_Attributes object
            requestAttributes.accumulate("channelName", "MobileApp");
            requestAttributes.accumulate("serviceType", "MMT");
            // The session values name the paying subscriber. airtimeAccountId is the number to
            // credit, and in self mode it equals the subscription id that onClick and onCreate
            // place in the field.
            requestAttributes.accumulate("sessionId", sessionManager.getSessionId());
            requestAttributes.accumulate("subscriptionId", sessionManager.getSubscriptionId());
            requestAttributes.accumulate("accountId", sessionManager.getAccountId());
            requestAttributes.accumulate("airtimeAccountId", account_number);
            requestAttributes.accumulate("airtimeRechargeAmount", amount);
            requestAttributes.accumulate("rechargeTypeId", "1");
            requestAttributes.accumulate("customerId", sessionManager.getCustomerId());
            requestAttributes.accumulate("deviceId", "");

            //location_information object
            locationINfo.accumulate("cellid", "");
            locationINfo.accumulate("ipAddress", "");
            locationINfo.accumulate("countryName", null);
            locationINfo.accumulate("ip", "");
            locationINfo.accumulate("LACId", "");
            locationINfo.accumulate("latitude", "");
            locationINfo.accumulate("locationInfoType", 4);
            locationINfo.accumulate("locationType", 4);
            locationINfo.accumulate("longitude", "");
            locationINfo.accumulate("MAC", "");
            locationINfo.accumulate("MCC", "");
            locationINfo.accumulate("MNC", "");

            //reciver_location_information object
            reciver_locationINfo.accumulate("cellid", "");
            reciver_locationINfo.accumulate("ipAddress", "");
            reciver_locationINfo.accumulate("countryName", "");
            reciver_locationINfo.accumulate("ip", "");
            reciver_locationINfo.accumulate("LACId", "");
            reciver_locationINfo.accumulate("latitude", "");
            reciver_locationINfo.accumulate("locationInfoType", 0);
            reciver_locationINfo.accumulate("locationType", 0);
            reciver_locationINfo.accumulate("longitude", "");
            reciver_locationINfo.accumulate("MAC", "");
            reciver_locationINfo.accumulate("MCC", "");
            reciver_locationINfo.accumulate("MNC", "");

            //service_header object
            serviceHeader.accumulate("Account-Id", sessionManager.getAccountId());
            serviceHeader.accumulate("Authorization-Required", 1);
            serviceHeader.accumulate("Charging-Required", 0);
            serviceHeader.accumulate("Is-Multi-Currency-Enabled", "0");
            serviceHeader.accumulate("Product-Id", 96);
            serviceHeader.accumulate("Service-Code", serviceCode);
            serviceHeader.accumulate("Service-Id", serviceId);
            serviceHeader.accumulate("Service-Name", serviceName);
            serviceHeader.accumulate("Valid-For-Unverified-Subs", "1");


            // The nested objects are attached by reference, so they only need to be complete
            // before the request is sent, not before this call.
            requestAttributes.accumulate("locationInformation", locationINfo);
            requestAttributes.accumulate("recieverlocationInformation", reciver_locationINfo);
            requestAttributes.accumulate("serviceHeader", serviceHeader);
            requestAttributes.accumulate("userType", "CUSTOMER");


            //service_info object

            serviceInfo.accumulate("serviceCode", serviceCode);
            serviceInfo.accumulate("serviceName", serviceName);
            serviceInfo.accumulate("requestAttributes", requestAttributes);
            jsonOnbject.accumulate("serviceInfo", serviceInfo);

            //system_info object
            systemInfo.accumulate("systemId", null);
            systemInfo.accumulate("systemSecret", null);

            jsonOnbject.accumulate("systemInfo", systemInfo);
            jsonOnbject.accumulate("timestamp", String.valueOf(requestTimestamp));

            if (isSelfRecharge) {
                // The request codes 942 and 943 route the reply back to the matching case in
                // onTaskCompleted. The endpoint follows isSelfRecharge, while serviceCode,
                // serviceName and serviceId come from separate fields, so onClick must keep all
                // four in step.
                new ApiRequest(this, "https://proxy.ebirr.com/api/airtimeSelfRecharge", jsonOnbject, 942, this, "POST");
            } else {
                new ApiRequest(this, "https://proxy.ebirr.com/api/airtimeFriendRecharge", jsonOnbject, 943, this, "POST");
            }
            // The progress dialog is closed in onTaskCompleted once a reply has arrived.
            ProgressDialogHelper.showProgressDialog(this);

        } catch (JSONException e) {

            AppLogger.logException("Safari_exception", e);
        }

    }

    /**
     * Without READ_CONTACTS it asks under request code 5, and onContactsPermissionResult takes
     * over from there. With the permission it goes straight to the picker under request code 10,
     * which onActivityResult handles.
     */
    private void requestContactsPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    5
            );
        } else {
            openContactPicker(10);
        }
    }

    /**
     * setType narrows the pick to phone entries, so the returned Uri points at a phone row whose
     * number column onActivityResult can read.
     */
    private void openContactPicker(int requestCode) {
        Intent i = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(i, requestCode);
    }

    /**
     * Precondition: grantResults holds at least one entry, which onRequestPermissionsResult checks
     * first. A grant opens the picker. A denial shows this class's rationale dialog while the
     * system still permits asking; otherwise, when the system prompt will no longer appear, it
     * calls the inherited dialog with code 5.
     */
    private void onContactsPermissionResult(int[] grantResults) {
        int grantResult = grantResults[0];
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            openContactPicker(10);
        } else if (grantResult == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
                showContactsPermissionDialog();
            } else {

                showNotificationPermissionDialog(5);
            }
        }
    }

    /**
     * Checks the number before the amount and stops at the first gap, so only one toast appears
     * and focus moves to that field. The number is trimmed first, so a field holding only spaces
     * counts as empty, while the amount is checked as typed. focusView is set whenever msg is set,
     * so the requestFocus call below always has a view.
     */
    private boolean validateInput() {
        String msg = null;
        EditTextCustomFonts focusView = null;

        if (android.text.TextUtils.isEmpty(numberEditText.getText().toString().trim())) {
            msg = getString(R.string.msg_enter_valid_number);
            focusView = numberEditText;
        } else if (TextUtils.isEmpty(amountEditText.getText().toString())) {
            msg = getString(R.string.text_plz_enter_amount);
            focusView = amountEditText;
        }

        if (msg != null) {
            focusView.requestFocus();
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Self mode refills the number with the subscription id and locks the field. It
            // disables the contact icon and switches the service fields to the self values used in
            // the body and the header.
            case R.id.self_topUp_radioButton:
                isSelfRecharge = true;
                numberEditText.setText(sessionManager.getSubscriptionId());
                numberEditText.setEnabled(false);
                serviceCode = "0007";
                serviceName = "AirtimeSelfRecharge";
                serviceId = 7;
                addUserImageView.setClickable(false);
                break;
            // Other-number mode clears and unlocks the field for typing or a contact pick, and
            // switches the service fields to the friend values that match the second endpoint.
            case R.id.friendOther_topUp_radioButton:
                isSelfRecharge = false;
                numberEditText.setText("");
                numberEditText.setEnabled(true);
                serviceCode = "0008";
                serviceName = "AirtimeFriendRecharge";
                serviceId = 8;
                addUserImageView.setClickable(true);
                break;
            // The request is sent only after validation. The number is taken from the field as
            // shown, which in self mode is the subscription id.
            case R.id.payNow_button:
                if (validateInput()) {
                    sendRechargeRequest(numberEditText.getText().toString(), amountEditText.getText().toString());
                }
                break;
            case R.id.add_user_imageView:
                requestContactsPermission();
                break;


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Cancelled picks and any other non-OK results are ignored, and the number field keeps its
        // current text.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    Uri uri;
                    Cursor cursor;
                    uri = data.getData();
                    cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        // Every row writes the field, so if the cursor held several rows the last
                        // one with a number would win. A row without a phone number shows an error
                        // toast instead.
                        while (cursor.moveToNext()) {
                            String Name, Number;
                            Name = cursor.getString(cursor.
                                    getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                            if (Integer.
                                    parseInt(cursor.getString(cursor.
                                            getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {

                                Number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                                // Removes hyphens and spaces, and replaceAll then keeps only
                                // digits and dots. For example "+12 345-678 90" becomes
                                // "+1234567890" and then "1234567890".
                                for (int i = 0; i < Number.length(); i++) {
                                    Number = Number.replace("-", "");
                                    Number = Number.replace(" ", "");

                                }

                                numberEditText.setText(Number.replaceAll("[^\\d.]", ""));


                            } else {
                                AppUtils.showErrorToast(getResources().getString(R.string.msg_selected_contact_is_empty), this);
                            }
                        }
                    }
                    if (cursor != null) cursor.close();
                    break;
                // An OK result under request code 5 runs the permission check again, which either
                // asks once more or, if access is now granted, opens the picker.
                case 5:


                    requestContactsPermission();
                    break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebirr_mobile_topup);

        // The start state matches the self-recharge defaults of the fields: the number holds the
        // subscription id and is locked, and the contact icon is not clickable until the
        // other-number option is chosen.
        accountIdTextView = (TextViewCustomFonts) findViewById(R.id.textview_accountid);
        amountEditText = (EditTextCustomFonts) findViewById(R.id.amount_editTxt);
        numberEditText = (EditTextCustomFonts) findViewById(R.id.number_editText);
        selfTopUpRadioButton = (RadioButton) findViewById(R.id.self_topUp_radioButton);
        friendTopUpRadioButton = (RadioButton) findViewById(R.id.friendOther_topUp_radioButton);

        selfTopUpRadioButton.setOnClickListener(this);
        friendTopUpRadioButton.setOnClickListener(this);

        payNowButton = (ButtonCustomFonts) findViewById(R.id.payNow_button);
        payNowButton.setOnClickListener(this);
        accountIdTextView.setText(sessionManager.getSubscriptionId());
        numberEditText.setText(sessionManager.getSubscriptionId());
        numberEditText.setEnabled(false);
        addUserImageView = (ImageView) findViewById(R.id.add_user_imageView);
        addUserImageView.setOnClickListener(this);
        addUserImageView.setClickable(false);

        // init toolbar after findeviewbyid of views
        initToolbar();
    }

    @Override
    protected void onResume() {
        // Listeners are registered again on every resume so that approval and connectivity
        // callbacks reach this screen while it is in front.
        super.onResume();
        setAdminApprovedListener(this);
        setConnectivityListener(this);
    }

    @Override
    public void onApproved() {
        approveAndOpenMain();
    }

    @Override
    public void onDeclined() {
        resetAndShowAdminAlert();
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // The settings dialog stays up for as long as the device is offline and is closed once the
        // connection returns.
        if (isConnected) {
            dismissSettingsDialog();
        } else {
            showSettingsDialog();
        }
    }

    @Override
    public void onLocationProvidersChanged(boolean isEnabled) {
        // The confirm dialog is shown while location providers are off and closed once they are on
        // again.
        if (isEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onTaskCompleted(String result, int code) {
        // An empty reply only closes the progress dialog.
        if (TextUtils.isEmpty(result)) {
            ProgressDialogHelper.dismissProgressDialog();
            return;
        }

        // The code is the request code passed to ApiRequest, 942 for self recharge and 943 for
        // another number.
        switch (code) {


            case 942:
                AppLogger.logDebug("airtimeSelfRecharge", result);
                try {
                    JSONObject responseJsonObject = new JSONObject(result);
                    JSONObject serviceJsonObject = responseJsonObject.getJSONObject("serviceInfo"); //serviceJsonObject object
                    JSONObject responseAtributesJsonObject = serviceJsonObject.getJSONObject("responseAttributes"); //responseAttributes object

                    // A reply without serviceInfo, responseAttributes, resultCode or replyMessage
                    // throws a JSONException and ends in the catch below. Code "2001" shows the
                    // success dialog, "4005", "4001" and "7777" show the failure dialog, and any
                    // other code shows the error dialog. Each branch closes the progress dialog
                    // before it shows the result.
                    String resultCode = responseAtributesJsonObject.getString("resultCode");
                    String replyMessage = responseAtributesJsonObject.getString("replyMessage");

                    if (resultCode.equals("2001")) {
                        ProgressDialogHelper.dismissProgressDialog();
                        ProgressDialogHelper.dismissDialog();
                        ProgressDialogHelper.showSuccessDialog(EbirrMobileTopupActivity.this, replyMessage);
                    } else {
                        ProgressDialogHelper.dismissProgressDialog();
                        ProgressDialogHelper.dismissDialog();
                        if (resultCode.equals("4005") || resultCode.equals("4001") || resultCode.equals("7777")) {
                            ProgressDialogHelper.dismissProgressDialog();
                            ProgressDialogHelper.showFailureDialog(EbirrMobileTopupActivity.this, replyMessage);
                        } else {
                            ProgressDialogHelper.dismissProgressDialog();
                            ProgressDialogHelper.showErrorDialog(EbirrMobileTopupActivity.this, replyMessage);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressDialogHelper.dismissProgressDialog();
                    // A fixed message is used here because replyMessage could not be read from the
                    // reply.
                    ProgressDialogHelper.showErrorDialog(EbirrMobileTopupActivity.this, "The top-up result could not be read. Please check your balance before trying again.");
                }
                break;
            // Handled the same way as 942, with only the log tag different.
            case 943:
                //Response
                AppLogger.logDebug("airtimeFriendRecharge", result);
                try {
                    //Getting result object
                    JSONObject responseJsonObject = new JSONObject(result);
                    JSONObject serviceJsonObject = responseJsonObject.getJSONObject("serviceInfo"); //serviceJsonObject object
                    JSONObject responseAtributesJsonObject = serviceJsonObject.getJSONObject("responseAttributes"); //responseAttributes object

                    String resultCode = responseAtributesJsonObject.getString("resultCode");
                    String replyMessage = responseAtributesJsonObject.getString("replyMessage");

                    if (resultCode.equals("2001")) {
                        ProgressDialogHelper.dismissProgressDialog();
                        ProgressDialogHelper.dismissDialog();
                        ProgressDialogHelper.showSuccessDialog(EbirrMobileTopupActivity.this, replyMessage);
                    } else {
                        ProgressDialogHelper.dismissProgressDialog();
                        ProgressDialogHelper.dismissDialog();
                        if (resultCode.equals("4005") || resultCode.equals("4001") || resultCode.equals("7777")) {
                            ProgressDialogHelper.dismissProgressDialog();
                            ProgressDialogHelper.showFailureDialog(EbirrMobileTopupActivity.this, replyMessage);
                        } else {
                            ProgressDialogHelper.dismissProgressDialog();
                            ProgressDialogHelper.showErrorDialog(EbirrMobileTopupActivity.this, replyMessage);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressDialogHelper.dismissProgressDialog();
                    ProgressDialogHelper.showErrorDialog(EbirrMobileTopupActivity.this, "The top-up result could not be read. Please check your balance before trying again.");
                }
                break;


        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled permission request can arrive with empty arrays, and this check keeps the
        // read of the first entry in onContactsPermissionResult within bounds.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 5:
                    onContactsPermissionResult(grantResults);
                    break;
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // From API 34 on, overrideActivityTransition sets the closing animation; older versions
        // use overridePendingTransition with the same two animations.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

}
