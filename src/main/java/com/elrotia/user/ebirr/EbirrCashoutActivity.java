/*
 * Runs the cash-out screen, where a customer names an agent, checks that agent and then asks to
 * withdraw an amount through that agent. A tap on the verify button checks the agent ID and posts
 * a lookup. A successful reply writes the agent's name and enables the amount field. A tap on
 * submit checks that both fields are filled and posts the withdrawal, with no check of whether a
 * lookup succeeded. Both requests build the same nested JSON envelope from the inherited
 * sessionManager values and from the shared timestamp fields, and both replies are routed by
 * service number. In a reply, result code 2001 means success; 4005, 4001 and 7777 give a warning
 * dialog, and any other code gives an error dialog. The QR image starts the barcode scanner, whose
 * result comes back through onActivityResult.
 */
package com.elrotia.user.ebirr;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.BaseActivity;
import com.elrotia.user.ebirr.barcode.CaptureBarCodeActivity;
import com.elrotia.user.ebirr.views.CustomFontsButtonView;
import com.elrotia.user.ebirr.views.CustomFontsEditText;
import com.elrotia.user.ebirr.views.TextViewCustomFonts;

import app.model.AddressBook;

import app.util.AppLogger;

import network.ApiRequest;

import payment.QrPaymentResponse;

import com.google.android.gms.vision.barcode.Barcode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import dialogs.ProgressDialogHelper;

/**
 * Cash-out screen: the agent is first looked up by ID (service 938), then a withdrawal is posted
 * (service 939). Both replies arrive in onTaskCompleted.
 */
public class EbirrCashoutActivity extends BaseActivity {


    /**
     * The buttons and the QR image all send their taps to this activity's onClick, which tells
     * them apart by view ID.
     */
    private CustomFontsButtonView verifyAgentButton, submitButton;
    /**
     * agentNameEditText is filled from the lookup reply's PartnerInfo.NAME, and amountEditText is
     * enabled when that lookup succeeds.
     */
    private CustomFontsEditText agentIdEditText, amountEditText, agentNameEditText;
    private TextViewCustomFonts accountIdTextView;
    private ArrayList<AddressBook> agentList;
    /**
     * Taken again at the start of every request, in whole seconds. That request uses it, e.g.
     * 1234567890123 ms gives requestId "R1234567890" and timestamp "1234567890".
     */
    Long startTimeSeconds = System.currentTimeMillis() / 1000;
    /**
     * This is recomputed together with startTimeSeconds before each request. The requestId and the
     * timestamp in one envelope both come from it, so they always carry the same seconds value.
     */
    String requestTimestamp = startTimeSeconds.toString();
    private ImageView readQrImageView;

    /**
     * The service number is the one each request passes to ApiRequest, so a new request type needs
     * its own number and its own case here. Any other number matches no case and does nothing.
     */
    @Override
    public void onTaskCompleted(String responsePlus, int whichService) {

        // Empty replies only close the progress spinner; no other dialog is touched.
        if(TextUtils.isEmpty(responsePlus)){
            ProgressDialogHelper.dismissProgressDialog();
            return;
        }
        switch (whichService) {
            case 938:

                AppLogger.log("getPartnerInfoByUID", responsePlus);

                try {
                    // The spinner is closed and reset before parsing, so it is gone even when the
                    // JSON turns out to be malformed.
                    ProgressDialogHelper.dismissProgressDialog();
                    ProgressDialogHelper.resetProgressDialog();
                    // The reply must hold serviceInfo.responseAttributes with both resultCode and
                    // replyMessage. If either key is missing, getString throws, control jumps to
                    // the catch, and no result dialog is shown.
                    JSONObject jsonObject = new JSONObject(responsePlus);
                    JSONObject serviceInfo = jsonObject.getJSONObject("serviceInfo");
                    JSONObject responseAttributes = serviceInfo.getJSONObject("responseAttributes");
                    String resultCodeResponse = responseAttributes.getString("resultCode");
                    String replyMsg = responseAttributes.getString("replyMessage");
                    // For example, resultCode "2001" with PartnerInfo {"NAME":"Abebe"} puts Abebe
                    // in the name field and unlocks the amount. A 2001 reply without PartnerInfo
                    // throws and ends in the error dialog.
                    if (resultCodeResponse.equals("2001")) {
                        JSONObject partnerInfo = responseAttributes.getJSONObject("PartnerInfo");
                        agentNameEditText.setText(partnerInfo.getString("NAME"));
                        amountEditText.setEnabled(true);

                    } else if (resultCodeResponse.equals("4005") || resultCodeResponse.equals("4001") || resultCodeResponse.equals("7777")) {
                        ProgressDialogHelper.dismissProgressDialog();
                        ProgressDialogHelper.showWarningDialog(this, replyMsg);
                    } else {
                        ProgressDialogHelper.dismissProgressDialog();
                        ProgressDialogHelper.showErrorDialog(this, replyMsg);
                        return;
                    }

                } catch (JSONException e) {
                    // A missing key prints a stack trace and shows an error dialog.
                    e.printStackTrace();
                    ProgressDialogHelper.showErrorDialog(this, e.getMessage());
                }
                break;

            case 939:
                AppLogger.log("customerWithdrawMoney", responsePlus);

                try {
                    ProgressDialogHelper.dismissProgressDialog();
                    ProgressDialogHelper.resetProgressDialog();
                    JSONObject jsonObject = new JSONObject(responsePlus);
                    JSONObject serviceInfo = jsonObject.getJSONObject("serviceInfo");
                    JSONObject responseAttributes = serviceInfo.getJSONObject("responseAttributes");
                    String resultCodeResponse = responseAttributes.getString("resultCode");
                    String replyMsg = responseAttributes.getString("replyMessage");
                    // On success only a dialog appears; the agent ID and amount fields keep their
                    // values.
                    if (resultCodeResponse.equals("2001")) {
                        ProgressDialogHelper.showSuccessDialog(this, replyMsg);
                    } else if (resultCodeResponse.equals("4005") || resultCodeResponse.equals("4001") || resultCodeResponse.equals("7777")) {
                        ProgressDialogHelper.dismissProgressDialog();
                        ProgressDialogHelper.showWarningDialog(this, replyMsg);
                    } else {
                        ProgressDialogHelper.dismissProgressDialog();
                        ProgressDialogHelper.showErrorDialog(this, replyMsg);
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressDialogHelper.showErrorDialog(this, e.getMessage());
                }
                break;
        }
    }

    /**
     * Views are bound before listeners are set and before the account line is filled, because
     * every later step dereferences these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebirr_cashout);
        accountIdTextView = findViewById(R.id.textview_accountid);
        agentIdEditText = findViewById(R.id.edttext_agentid);
        agentNameEditText = findViewById(R.id.editText_agentName);
        amountEditText = findViewById(R.id.edittext_amount);
        verifyAgentButton = findViewById(R.id.button_verifyAgent);
        submitButton = findViewById(R.id.button_submit);
        readQrImageView = findViewById(R.id.readQRCode_ImgView);

        readQrImageView.setOnClickListener(this);
        verifyAgentButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        agentList = new ArrayList<>();

        // The account line shows the session's subscription ID, not its account ID.
        accountIdTextView.setText(sessionManager.getSubscriptionId());

        initToolbar();

    }

    /**
     * The listeners are registered again on every resume, so the admin-approval and connectivity
     * callbacks reach this screen while it is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setAdminApprovedListener(this);
        setConnectivityListener(this);
    }

    /**
     * An approval or a decline from the admin check is passed on to the base-class helpers; this
     * screen adds no logic of its own.
     */
    @Override
    public void onApproved() {
        approveAndOpenMain();
    }

    @Override
    public void onDeclined() {
        resetAndShowAdminAlert();
    }

    /**
     * When no location provider is available the confirm dialog is shown, and it is dismissed as
     * soon as one becomes available again.
     */
    @Override
    public void onLocationProvidersChanged(final boolean isLocationProvidersAvailable) {
        if (isLocationProvidersAvailable) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * The settings dialog follows network availability: it is shown when the network is lost and
     * dismissed when it returns.
     */
    @Override
    public void onConnectivityChanged(boolean isNetworkAvailable) {
        if (isNetworkAvailable) {
            dismissSettingsDialog();
        } else {
            showSettingsDialog();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.button_verifyAgent:
                try {

                    // The ID is not trimmed here, so an ID made only of spaces passes this check
                    // and is sent to verifyAgent as it is.
                    String agentId = agentIdEditText.getText().toString();

                    if (agentId.isEmpty()) {
                        agentIdEditText.setError(getString(R.string.this_field_required));
                    } else {
                        verifyAgent(agentId);
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.button_submit:

                // Submission needs only the checks in validateInput; it sends the agent ID field
                // as typed, even if that ID was changed after the lookup.
                if (validateInput()) {
                    submitCustomerWithdraw(agentIdEditText.getText().toString(), amountEditText.getText().toString());
                }
                break;
            case R.id.readQRCode_ImgView:
                openBarcodeScanner();
                break;

        }
    }

    /**
     * The parameter holds the agent ID typed by the user and goes out as subPartnerUID.
     */
    private void verifyAgent(String accountId) {
        // Refreshing the time here gives each lookup a new requestId. A second tap in the same
        // second reuses the same ID.
        startTimeSeconds = System.currentTimeMillis() / 1000;
        requestTimestamp = startTimeSeconds.toString();

        // mainObj wraps serviceInfo (whose requestAttributes is reqObject, carrying both location
        // blocks) and systemInfo. Each key is added once, and accumulate on a new key behaves like
        // put.
        JSONObject mainObj = new JSONObject();
        JSONObject serviceInfoObj = new JSONObject();
        JSONObject systemInfoObj = new JSONObject();
        JSONObject reqObject = new JSONObject();
        JSONObject locationObj = new JSONObject();
        JSONObject receverLocationObj = new JSONObject();

        try {
            mainObj.accumulate("requestId", "R" + requestTimestamp);
            mainObj.accumulate("schemaVersion", "1.0");
            reqObject.accumulate("channelName", "MobileApp");
            reqObject.accumulate("serviceType", "MMT");
            reqObject.accumulate("sessionId", sessionManager.getSessionId());
            reqObject.accumulate("subscriptionId", sessionManager.getSubscriptionId());
            reqObject.accumulate("subPartnerUID", accountId);
            // Android's JSONObject drops a key whose value is null, so IMSI, deviceIdType,
            // countryName, serviceHeader and the systemInfo fields given null here are absent from
            // the sent body.
            reqObject.accumulate("IMSI", null);
            reqObject.accumulate("customerId", sessionManager.getCustomerId());
            reqObject.accumulate("deviceId", "");
            reqObject.accumulate("deviceIdType", null);

            locationObj.accumulate("cellid", "");
            locationObj.accumulate("ipAddress", "");
            locationObj.accumulate("countryName", null);
            locationObj.accumulate("ip", "");

            locationObj.accumulate("LACId", "");
            locationObj.accumulate("latitude", "");
            locationObj.accumulate("locationInfoType", 4);
            locationObj.accumulate("locationType", 4);

            locationObj.accumulate("longitude", "");
            locationObj.accumulate("MAC", "");
            locationObj.accumulate("MCC", "");
            locationObj.accumulate("MNC", "");

            receverLocationObj.accumulate("cellid", "");
            receverLocationObj.accumulate("ipAddress", "");
            receverLocationObj.accumulate("countryName", "");
            receverLocationObj.accumulate("ip", "");

            receverLocationObj.accumulate("LACId", "");
            receverLocationObj.accumulate("latitude", "");
            receverLocationObj.accumulate("locationInfoType", 0);
            receverLocationObj.accumulate("locationType", 0);

            receverLocationObj.accumulate("longitude", "");
            receverLocationObj.accumulate("MAC", "");
            receverLocationObj.accumulate("MCC", "");
            receverLocationObj.accumulate("MNC", "");


            // Both location blocks must be complete before they are nested. They are filled only
            // with empty strings and fixed type numbers, and no real device or location data is
            // read.
            reqObject.accumulate("locationInformation", locationObj);
            reqObject.accumulate("recieverlocationInformation", receverLocationObj);

            reqObject.accumulate("serviceHeader", null);
            reqObject.accumulate("userType", "CUSTOMER");

            serviceInfoObj.accumulate("requestAttributes", reqObject);
            serviceInfoObj.accumulate("serviceCode", "XXXX");
            serviceInfoObj.accumulate("serviceName", "GetReceiverInfo");
            mainObj.accumulate("serviceInfo", serviceInfoObj);


            systemInfoObj.accumulate("systemId", null);
            systemInfoObj.accumulate("systemSecret", null);
            mainObj.accumulate("systemInfo", systemInfoObj);

            // The timestamp carries the same seconds as the requestId; for example, requestId
            // "R1700000000" goes with timestamp "1700000000".
            mainObj.accumulate("timestamp", String.valueOf(requestTimestamp));


            // Number 938 is what onTaskCompleted switches on for this reply.
            new ApiRequest(this, "https://proxy.ebirr.com/api/getPartnerInfoByUID", mainObj, 938, this, "POST");
            // The spinner opens only after the request is created. It is closed in
            // onTaskCompleted, including the empty-reply path.
            ProgressDialogHelper.showProgressDialog(this);

        } catch (JSONException ex) {
            AppLogger.logException("Safari_exception", ex);
        }


    }

    /**
     * The agent ID is checked first, after trimming; the amount is checked only if the ID passes,
     * and without trimming. The first empty field takes focus and its message appears as a toast.
     * For example, ID "  " fails with the required-field message, while an amount of " " passes.
     */
    private boolean validateInput() {

        String errorMessage = null;
        View v = null;
        if (TextUtils.isEmpty(agentIdEditText.getText().toString().trim())) {
            errorMessage = getString(R.string.this_field_required);
            v = agentIdEditText;
            v.requestFocus();
        } else if (TextUtils.isEmpty(amountEditText.getText().toString())) {
            errorMessage = getString(R.string.text_plz_enter_amount);
            v = amountEditText;
            v.requestFocus();
        }


        if (errorMessage != null) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


    /**
     * The envelope has the same shape as the lookup, but it adds accountId, agentId and amount and
     * a filled serviceHeader. Its location keys mac, mcc and mnc are lowercase, unlike the
     * lookup's.
     */
    private void submitCustomerWithdraw(String agentId, String amount) {
        startTimeSeconds = System.currentTimeMillis() / 1000;
        requestTimestamp = startTimeSeconds.toString();

        JSONObject mainObj = new JSONObject();
        JSONObject serviceInfoObj = new JSONObject();
        JSONObject systemInfoObj = new JSONObject();
        JSONObject reqObject = new JSONObject();
        JSONObject locationObj = new JSONObject();
        JSONObject receverLocationObj = new JSONObject();
        JSONObject serviceHdrObj = new JSONObject();

        try {
            mainObj.accumulate("requestId", "R" + requestTimestamp);
            mainObj.accumulate("schemaVersion", "1.0");
            reqObject.accumulate("channelName", "MobileApp");
            reqObject.accumulate("serviceType", "MMT");
            reqObject.accumulate("sessionId", sessionManager.getSessionId());
            reqObject.accumulate("subscriptionId", sessionManager.getSubscriptionId());
            reqObject.accumulate("accountId", sessionManager.getAccountId());
            reqObject.accumulate("agentId", agentId);
            // The amount is sent as the raw text of the field; nothing here parses it or checks
            // its range.
            reqObject.accumulate("amount", amount);
            reqObject.accumulate("customerId", sessionManager.getCustomerId());
            reqObject.accumulate("deviceId", "");

            locationObj.accumulate("cellid", "");
            locationObj.accumulate("ipAddress", "");
            locationObj.accumulate("countryName", null);
            locationObj.accumulate("ip", "");

            locationObj.accumulate("LACId", "");
            locationObj.accumulate("latitude", "");
            locationObj.accumulate("locationInfoType", 4);
            locationObj.accumulate("locationType", 4);

            locationObj.accumulate("longitude", "");
            locationObj.accumulate("mac", "");
            locationObj.accumulate("mcc", "");
            locationObj.accumulate("mnc", "");

            receverLocationObj.accumulate("cellid", "");
            receverLocationObj.accumulate("ipAddress", "");
            receverLocationObj.accumulate("countryName", "");
            receverLocationObj.accumulate("ip", "");

            receverLocationObj.accumulate("LACId", "");
            receverLocationObj.accumulate("latitude", "");
            receverLocationObj.accumulate("locationInfoType", 0);
            receverLocationObj.accumulate("locationType", 0);

            receverLocationObj.accumulate("longitude", "");
            receverLocationObj.accumulate("mac", "");
            receverLocationObj.accumulate("mcc", "");
            receverLocationObj.accumulate("mnc", "");

            // The header's Service-Code and Service-Name are the same as the serviceCode and
            // serviceName set on serviceInfo below, so change them together.
            serviceHdrObj.accumulate("Account-Id", sessionManager.getAccountId());
            serviceHdrObj.accumulate("Authorization-Required", 1);
            serviceHdrObj.accumulate("Charging-Required", 0);
            serviceHdrObj.accumulate("Is-Multi-Currency-Enabled", "0");

            serviceHdrObj.accumulate("Product-Id", 96);
            serviceHdrObj.accumulate("Service-Code", "0011");
            serviceHdrObj.accumulate("Service-Id", 11);
            serviceHdrObj.accumulate("Service-Name", "CustomerWithdrawMoney");

            serviceHdrObj.accumulate("Valid-For-Unverified-Subs", "1");


            reqObject.accumulate("locationInformation", locationObj);
            reqObject.accumulate("recieverlocationInformation", receverLocationObj);

            reqObject.accumulate("serviceHeader", serviceHdrObj);
            reqObject.accumulate("userType", "CUSTOMER");

            serviceInfoObj.accumulate("requestAttributes", reqObject);
            serviceInfoObj.accumulate("serviceCode", "0011");
            serviceInfoObj.accumulate("serviceName", "CustomerWithdrawMoney");
            mainObj.accumulate("serviceInfo", serviceInfoObj);


            systemInfoObj.accumulate("systemId", null);
            systemInfoObj.accumulate("systemSecret", null);
            mainObj.accumulate("systemInfo", systemInfoObj);

            mainObj.accumulate("timestamp", String.valueOf(requestTimestamp));


            // Number 939 routes this reply to the withdrawal case in onTaskCompleted.
            new ApiRequest(this, "https://proxy.ebirr.com/api/customerWithdrawMoney", mainObj, 939, this, "POST");
            ProgressDialogHelper.showProgressDialog(this);

        } catch (JSONException ex) {
            AppLogger.logException("Safari_exception", ex);
        }


    }


    /**
     * The request code 9001 has to match the one checked in onActivityResult, or the scan result
     * falls through to the superclass.
     */
    private void openBarcodeScanner() {

        Intent intent = new Intent(this, CaptureBarCodeActivity.class);
        intent.putExtra("AutoFocus", true);
        startActivityForResult(intent, 9001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9001) {

            Barcode barcodeResult = null;
            // Only this result code is read here.
            if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {
                    barcodeResult = data.getParcelableExtra("Barcode");

                    // Gson expects the barcode's raw value to be JSON that maps onto
                    // QrPaymentResponse. A missing barcode, a value that is not JSON or a null
                    // status all throw and end in the catch.
                    Gson iQrExtractor = new Gson();
                    try {

                        QrPaymentResponse qrPaymentRespon = iQrExtractor.fromJson(barcodeResult.rawValue, QrPaymentResponse.class);
                        if (!qrPaymentRespon.getStatus().equals("1")) {
                            qrPaymentRespon.getErrorCode();
                        }
                    } catch (Exception ex) {
                        // unreadable QR content is ignored
                    }
                }
            }
        } else {
            // Any other request code is left to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The back transition is set after super.onBackPressed finishes the activity. From API level
     * 34 it uses overrideActivityTransition, and on older levels overridePendingTransition, with
     * the same two animations.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
