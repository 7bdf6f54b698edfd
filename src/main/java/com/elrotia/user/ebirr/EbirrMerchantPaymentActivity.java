/*
 * Lets the signed-in user pay a merchant by ID, typed in or read from a scanned QR code, after a
 * lookup that fetches the merchant's name. onClick drives the flow: the verify button, or a submit
 * whose ID differs from the last one looked up, calls fetchPartnerInfo; otherwise submit opens
 * showPaymentConfirmDialog, whose OK button calls sendBillPayment. Both request builders refresh
 * the shared timestamp fields, show a progress dialog and pass this activity as the callback, so
 * onTaskCompleted picks its branch by request code 938 or 941 and hides the progress there.
 * merchantName and lookedUpMerchantId carry state from the lookup to the payment.
 */
package com.elrotia.user.ebirr;

import android.app.Dialog;
import com.elrotia.user.UserSession;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.BaseActivity;
import com.elrotia.user.ebirr.barcode.CaptureBarCodeActivity;
import com.elrotia.user.ebirr.views.CustomFontsButtonView;
import com.elrotia.user.ebirr.views.CustomFontsEditText;
import com.elrotia.user.ebirr.views.TextViewCustomFonts;

import app.model.AddressBook;

import network.ApiRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import dialogs.ProgressDialogHelper;

import app.util.AppLogger;

import payment.QrPaymentResponse;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Screen for paying a merchant. The merchant ID is verified first (getPartnerInfoByUID), then
 * payBill is sent after the user confirms. Both replies arrive in onTaskCompleted.
 */
public class EbirrMerchantPaymentActivity extends BaseActivity {
    /**
     * Tapping this image opens the barcode scanner; its result fills merchantIdEditText in
     * onActivityResult.
     */
    private ImageView qrCodeImageView;
    private CustomFontsEditText merchantIdEditText;
    private CustomFontsEditText merchantNameEditText;
    /**
     * Enabled after a successful lookup in onTaskCompleted; its text is sent as typed as the
     * payment amount.
     */
    private CustomFontsEditText amountEditText;
    private CustomFontsEditText invoiceIdEditText;
    private CustomFontsButtonView submitButton;
    private CustomFontsButtonView verifyButton;
    private TextViewCustomFonts accountIdTextView;
    private ArrayList<AddressBook> items;
    private String merchantName;
    /** The merchant ID of the last lookup, as sent; null before any lookup. */
    private String lookedUpMerchantId;
    /**
     * Captured again at the start of every request, in whole seconds (1234567890123 ms / 1000 =
     * 1234567890), so that request carries requestId "R1234567890" and the same timestamp.
     */
    Long startTimeSeconds = System.currentTimeMillis() / 1000L;
    /**
     * Field initializers run once per instance, so both request builders reassign this pair;
     * without that every request from one screen would reuse the creation time and repeat the same
     * requestId.
     */
    String requestTimestamp = startTimeSeconds.toString();

    /**
     * Binds the views and shows the subscription ID from UserSession. The activity itself is the
     * click listener for the verify button, the submit button and the QR image, so onClick tells
     * them apart by view id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebirr_merchant_payment);

        accountIdTextView = findViewById(R.id.textview_accountid);
        merchantIdEditText = (CustomFontsEditText) findViewById(R.id.edittext_merchentid);
        merchantNameEditText = (CustomFontsEditText) findViewById(R.id.editText_merchantName);
        amountEditText = (CustomFontsEditText) findViewById(R.id.edittext_amount);
        invoiceIdEditText = (CustomFontsEditText) findViewById(R.id.edittext_invoiceid);
        verifyButton = (CustomFontsButtonView) findViewById(R.id.button_verifyMerchant);
        submitButton = (CustomFontsButtonView) findViewById(R.id.button_submit);

        verifyButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        qrCodeImageView = (ImageView) findViewById(R.id.readQRCode_ImgView);
        qrCodeImageView.setOnClickListener(this);
        items = new ArrayList<>();
        accountIdTextView.setText(UserSession.getSubscriptionId());
        initToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume so the admin-approval callbacks (onApproved,
        // onDeclined) and onConnectivityChanged reach this screen while it is in front.
        setAdminApprovedListener(this);
        setConnectivityListener(this);
    }

    @Override
    public void onApproved() {
        // Reached through the admin-approval listener registered in onResume.
        approveAndOpenMain();
    }

    @Override
    public void onDeclined() {
        resetAndShowAdminAlert();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9001 is the request code passed in openBarcodeScanner, so only the scanner's result is
        // handled here and every other code goes to the base class.
        if (requestCode == 9001) {
            if (resultCode == RESULT_CANCELED && data != null) {
                // The scanner returns a Barcode parcelable under the "Barcode" key; its raw value
                // is parsed as JSON into QrPaymentResponse and only the merchant ID is copied. A
                // null barcode or a raw value that is not that JSON lands in the catch and leaves
                // the field unchanged. No lookup is started here.
                Barcode result = (Barcode) data.getParcelableExtra("Barcode");
                try {
                    merchantIdEditText.setText(new Gson().fromJson(result.rawValue, QrPaymentResponse.class).getMerchantId());
                } catch (Exception e) {

                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // API 34 and above take the close animation through overrideActivityTransition; older
        // versions use overridePendingTransition, which takes effect because it runs right after
        // super.onBackPressed finishes the activity.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            EbirrMerchantPaymentActivity.this.overrideActivityTransition(EbirrMerchantPaymentActivity.this.OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {       // older Android versions
            EbirrMerchantPaymentActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.readQRCode_ImgView) {
            openBarcodeScanner();
        } else if (id == R.id.button_verifyMerchant) {
            try {
                String merchantId = merchantIdEditText.getText().toString();
                // Verify only checks that the ID is non-empty; the untrimmed text is what goes to
                // the lookup, so a blank-padded ID is sent with its spaces.
                if (merchantId.isEmpty()) {
                    merchantIdEditText.setError(getString(R.string.this_field_required));
                } else {
                    fetchPartnerInfo(merchantId);
                }
            } catch (Exception ex) {

            }
        } else if (id == R.id.button_submit) {
            // validateInputs checks only the merchant ID and the amount, so an empty invoice ID
            // still reaches the confirmation. When no lookup has run yet, lookedUpMerchantId is
            // null and submit goes straight to the confirmation.
            if (validateInputs()) {
                // A merchant ID changed since its lookup is looked up again first, so the
                // confirmation never shows another merchant's name.
                if (lookedUpMerchantId != null && !merchantIdEditText.getText().toString().equals(lookedUpMerchantId)) {
                    fetchPartnerInfo(merchantIdEditText.getText().toString());
                    return;
                }
                // If the last lookup of this same ID did not succeed, merchantName is still null
                // when the message is formatted.
                showPaymentConfirmDialog(getString(R.string.message_merchant_pay_confirm, amountEditText.getText().toString(), merchantName));
            }
        }
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        // While offline the base class's settings dialog is shown; it is dismissed when
        // connectivity returns.
        if (connected) {
            dismissSettingsDialog();
        } else {
            showSettingsDialog();
        }
    }

    /* =============================Bar code methods==============================*/

    private void openBarcodeScanner() {
        Intent intent = new Intent(this, CaptureBarCodeActivity.class);
        intent.putExtra("AutoFocus", true);
        // The same 9001 must be checked in onActivityResult, or the scanned value is passed to the
        // base class instead.
        startActivityForResult(intent, 9001);
    }

    /**
     * Builds the PayBill body: a top level with requestId, schemaVersion, serviceInfo, systemInfo
     * and timestamp, where serviceInfo wraps requestAttributes holding the UserSession
     * identifiers, the payment fields, a sender and a receiver location block and a serviceHeader
     * of constants. Amount and invoice ID go as the strings typed, with no numeric or format
     * check.
     */
    private void sendBillPayment(String merchantId, String invoiceId, String amount) {
        startTimeSeconds = System.currentTimeMillis() / 1000L;
        requestTimestamp = startTimeSeconds.toString();
        JSONObject json = new JSONObject();
        JSONObject locationInfoJSON = new JSONObject();
        JSONObject receieverlocInfoJSON = new JSONObject();
        JSONObject serviceHeaderJSON = new JSONObject();
        JSONObject serviceInfoJSON = new JSONObject();
        JSONObject requestAttributesJSON = new JSONObject();
        JSONObject systemInfoJSON = new JSONObject();

        try {
            // Each key is accumulated once into a fresh object, so accumulate never turns a value
            // into an array as it does for a repeated key.
            json.accumulate("requestId", "R" + requestTimestamp);
            json.accumulate("schemaVersion", "1.0");
            requestAttributesJSON.accumulate("channelName", "MobileApp");
            // On Android's org.json, accumulating null for a key not yet present stores nothing,
            // so keys given null here, such as deviceIdType and description, are left out of the
            // body rather than sent as JSON null.
            requestAttributesJSON.accumulate("deviceIdType", null);
            requestAttributesJSON.accumulate("serviceType", "MMT");
            requestAttributesJSON.accumulate("sessionId", UserSession.getSessionId());
            requestAttributesJSON.accumulate("subscriptionId", UserSession.getSubscriptionId());
            requestAttributesJSON.accumulate("accountId", UserSession.getAccountId());
            requestAttributesJSON.accumulate("amount", amount);
            requestAttributesJSON.accumulate("description", null);
            requestAttributesJSON.accumulate("invoiceId", invoiceId);
            requestAttributesJSON.accumulate("merchantId", merchantId);
            requestAttributesJSON.accumulate("paymentId", null);
            requestAttributesJSON.accumulate("remarks", null);
            requestAttributesJSON.accumulate("IMSI", null);
            requestAttributesJSON.accumulate("customerId", UserSession.getCustomerId());
            requestAttributesJSON.accumulate("deviceId", "");
            locationInfoJSON.accumulate("cellid", "");
            locationInfoJSON.accumulate("ipAddress", "");
            locationInfoJSON.accumulate("countryName", null);
            locationInfoJSON.accumulate("ip", "");
            locationInfoJSON.accumulate("LACId", "");
            locationInfoJSON.accumulate("latitude", "");
            locationInfoJSON.accumulate("locationInfoType", 4);
            locationInfoJSON.accumulate("locationType", 4);
            locationInfoJSON.accumulate("longitude", "");
            locationInfoJSON.accumulate("MAC", "");
            locationInfoJSON.accumulate("MCC", "");
            locationInfoJSON.accumulate("MNC", "");
            receieverlocInfoJSON.accumulate("cellid", "");
            receieverlocInfoJSON.accumulate("ipAddress", "");
            receieverlocInfoJSON.accumulate("countryName", "");
            receieverlocInfoJSON.accumulate("ip", "");
            receieverlocInfoJSON.accumulate("LACId", "");
            receieverlocInfoJSON.accumulate("latitude", "");
            receieverlocInfoJSON.accumulate("locationInfoType", 0);
            receieverlocInfoJSON.accumulate("locationType", 0);
            receieverlocInfoJSON.accumulate("longitude", "");
            receieverlocInfoJSON.accumulate("MAC", "");
            receieverlocInfoJSON.accumulate("MCC", "");
            receieverlocInfoJSON.accumulate("MNC", "");
            // Only Account-Id comes from the session; every other header value is a constant sent
            // unchanged on each payment.
            serviceHeaderJSON.accumulate("Account-Id", UserSession.getAccountId());
            serviceHeaderJSON.accumulate("Authorization-Required", 1);
            serviceHeaderJSON.accumulate("Charging-Required", 0);
            serviceHeaderJSON.accumulate("Is-Multi-Currency-Enabled", "0");
            serviceHeaderJSON.accumulate("Product-Id", 96);
            serviceHeaderJSON.accumulate("Service-Code", "0009");
            serviceHeaderJSON.accumulate("Service-Id", 9);
            serviceHeaderJSON.accumulate("Service-Name", "PayBill");
            serviceHeaderJSON.accumulate("Valid-For-Unverified-Subs", "1");
            // The nested objects are attached only after they are filled, and serviceInfo is
            // attached to the top level only after requestAttributes is placed inside it.
            requestAttributesJSON.accumulate("locationInformation", locationInfoJSON);
            requestAttributesJSON.accumulate("recieverlocationInformation", receieverlocInfoJSON);
            requestAttributesJSON.accumulate("serviceHeader", serviceHeaderJSON);
            requestAttributesJSON.accumulate("userType", "CUSTOMER");
            serviceInfoJSON.accumulate("serviceCode", "0009");
            serviceInfoJSON.accumulate("serviceName", "PayBill");
            serviceInfoJSON.accumulate("requestAttributes", requestAttributesJSON);
            json.accumulate("serviceInfo", serviceInfoJSON);
            systemInfoJSON.accumulate("systemId", null);
            systemInfoJSON.accumulate("systemSecret", null);
            json.accumulate("systemInfo", systemInfoJSON);
            json.accumulate("timestamp", requestTimestamp + "");
            // 941 comes back as urlRequest in onTaskCompleted and selects the payBill branch there.
            ApiRequest apiRequest = new ApiRequest(this, "https://proxy.ebirr.com/api/payBill", json, 941, this, "POST");
            // The progress dialog stays up until onTaskCompleted receives the response.
            ProgressDialogHelper.showProgressDialog(this);
        } catch (JSONException e) {
            // On a JSONException the exception is only logged: no progress dialog is shown and
            // onTaskCompleted is not expected for this attempt.
            AppLogger.handleException("Safari_exception", e);
        }
    }

    /**
     * Builds the GetReceiverInfo lookup body with the same envelope as sendBillPayment, but with
     * subPartnerUID holding the merchant ID, no payment fields and a null serviceHeader. The reply
     * fills the merchant name and unlocks the amount field in onTaskCompleted.
     */
    private void fetchPartnerInfo(String partnerUid) {
        // Both fields change before the request is built, so even a lookup that fails, never
        // answers or throws a JSONException leaves merchantName null and makes onClick compare
        // later submits against this ID.
        merchantName = null;
        lookedUpMerchantId = partnerUid;
        startTimeSeconds = System.currentTimeMillis() / 1000L;
        requestTimestamp = startTimeSeconds.toString();
        JSONObject json = new JSONObject();
        JSONObject locationInfoJSON = new JSONObject();
        JSONObject receieverlocInfoJSON = new JSONObject();
        JSONObject serviceInfoJSON = new JSONObject();
        JSONObject requestAttributesJSON = new JSONObject();
        JSONObject systemInfoJSON = new JSONObject();

        try {
            json.accumulate("requestId", "R" + requestTimestamp);
            json.accumulate("schemaVersion", "1.0");
            requestAttributesJSON.accumulate("channelName", "MobileApp");
            requestAttributesJSON.accumulate("serviceType", "MMT");
            requestAttributesJSON.accumulate("sessionId", UserSession.getSessionId());
            requestAttributesJSON.accumulate("subscriptionId", UserSession.getSubscriptionId());
            // Sent untrimmed, exactly as read from the edit text by the caller.
            requestAttributesJSON.accumulate("subPartnerUID", partnerUid);
            requestAttributesJSON.accumulate("IMSI", null);
            requestAttributesJSON.accumulate("customerId", UserSession.getCustomerId());
            requestAttributesJSON.accumulate("deviceId", "");
            requestAttributesJSON.accumulate("deviceIdType", null);
            locationInfoJSON.accumulate("cellid", "");
            locationInfoJSON.accumulate("ipAddress", "");
            locationInfoJSON.accumulate("countryName", null);
            locationInfoJSON.accumulate("ip", "");
            locationInfoJSON.accumulate("LACId", "");
            locationInfoJSON.accumulate("latitude", "");
            locationInfoJSON.accumulate("locationInfoType", 4);
            locationInfoJSON.accumulate("locationType", 4);
            locationInfoJSON.accumulate("longitude", "");
            locationInfoJSON.accumulate("MAC", "");
            locationInfoJSON.accumulate("MCC", "");
            locationInfoJSON.accumulate("MNC", "");
            receieverlocInfoJSON.accumulate("cellid", "");
            receieverlocInfoJSON.accumulate("ipAddress", "");
            receieverlocInfoJSON.accumulate("countryName", "");
            receieverlocInfoJSON.accumulate("ip", "");
            receieverlocInfoJSON.accumulate("LACId", "");
            receieverlocInfoJSON.accumulate("latitude", "");
            receieverlocInfoJSON.accumulate("locationInfoType", 0);
            receieverlocInfoJSON.accumulate("locationType", 0);
            receieverlocInfoJSON.accumulate("longitude", "");
            receieverlocInfoJSON.accumulate("MAC", "");
            receieverlocInfoJSON.accumulate("MCC", "");
            receieverlocInfoJSON.accumulate("MNC", "");
            requestAttributesJSON.accumulate("locationInformation", locationInfoJSON);
            requestAttributesJSON.accumulate("recieverlocationInformation", receieverlocInfoJSON);
            requestAttributesJSON.accumulate("serviceHeader", null);
            requestAttributesJSON.accumulate("userType", "CUSTOMER");
            serviceInfoJSON.accumulate("requestAttributes", requestAttributesJSON);
            serviceInfoJSON.accumulate("serviceCode", "XXXX");
            serviceInfoJSON.accumulate("serviceName", "GetReceiverInfo");
            json.accumulate("serviceInfo", serviceInfoJSON);
            systemInfoJSON.accumulate("systemId", null);
            systemInfoJSON.accumulate("systemSecret", null);
            json.accumulate("systemInfo", systemInfoJSON);
            json.accumulate("timestamp", requestTimestamp + "");
            // 938 comes back as urlRequest in onTaskCompleted and selects the partner-lookup branch
            // there.
            ApiRequest apiRequest = new ApiRequest(this, "https://proxy.ebirr.com/api/getPartnerInfoByUID", json, 938, this, "POST");
            ProgressDialogHelper.showProgressDialog(this);
        } catch (JSONException e) {
            AppLogger.handleException("Safari_exception", e);
        }
    }

    /**
     * Checks the trimmed merchant ID first, then the amount without trimming, so an amount of only
     * spaces passes. Only the first empty field gets focus and a toast; the method returns false
     * without checking the rest.
     */
    private boolean validateInputs() {
        String errorMsg = null;
        View focusView = null;
        // Check if fields are empty
        if (TextUtils.isEmpty(merchantIdEditText.getText().toString().trim())) {
            focusView = merchantIdEditText;
            errorMsg = getString(R.string.this_field_required);
            focusView.requestFocus();
        } else if (TextUtils.isEmpty(amountEditText.getText().toString())) {
            focusView = amountEditText;
            errorMsg = getString(R.string.text_plz_enter_amount);
            focusView.requestFocus();
        }
        if (errorMsg != null) {
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void showPaymentConfirmDialog(String msg) {
        // Reuses the dialog_cash_out_remittance_timer layout with its title replaced.
        // setCancelable(false) means back presses and outside taps do nothing, so only OK or
        // Cancel closes it.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_cash_out_remittance_timer);
        dialog.setCancelable(false);
        // The transparent window background leaves only the layout's own background visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView) dialog.findViewById(R.id.timer_txtView);
        TextView msg_txtView = (TextView) dialog.findViewById(R.id.displayMsg_txtView);
        Button ok = (Button) dialog.findViewById(R.id.ok_btn);
        Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
        title.setText("Confirm");
        msg_txtView.setText(msg);
        ok.setOnClickListener(v -> confirmPayment(dialog, v));
        cancel.setOnClickListener(v -> dismissDialog(dialog, v));
        dialog.show();
    }

    /**
     * Reads the three fields at the moment OK is pressed. The dialog is dismissed before
     * sendBillPayment shows the progress dialog, so the two are never shown together.
     */
    private void confirmPayment(Dialog dialog, View v) {
        dialog.dismiss();
        sendBillPayment(merchantIdEditText.getText().toString(), invoiceIdEditText.getText().toString(), amountEditText.getText().toString());
    }

    /**
     * Static because it needs nothing from the activity; the clicked view is ignored.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Receives the replies to both requests. An empty or null response only hides the progress
     * dialog, with no message to the user. Otherwise the reply must hold
     * serviceInfo.responseAttributes with resultCode and replyMessage. A lookup reply such as
     * {"serviceInfo":{"responseAttributes":{"resultCode":"2001","replyMessage":"OK","PartnerInfo":{"NAME":"Shop
     * A"}}}} fills the name field with Shop A.
     */
    @Override
    public void onTaskCompleted(String response, int urlRequest) {
        if (TextUtils.isEmpty(response)) {
            ProgressDialogHelper.hideProgressDialog();
            return;
        }
        // Only 938 and 941 have branches; a reply with any other code leaves the progress dialog
        // showing.
        switch (urlRequest) {
            case 938:
                AppLogger.logDebug("getPartnerInfoByUID", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject serviceInfoJSON = jsonObject.getJSONObject("serviceInfo");
                    JSONObject responseAttributesJSON = serviceInfoJSON.getJSONObject("responseAttributes");
                    String respCode = responseAttributesJSON.getString("resultCode");
                    String respMsg = responseAttributesJSON.getString("replyMessage");
                    // Only "2001" counts as success. "4005", "4001" and "7777" get a warning
                    // dialog, and any other code gets an error dialog. A missing field throws
                    // JSONException, which hides the progress and shows an error dialog.
                    if (respCode.equals("2001")) {
                        ProgressDialogHelper.hideProgressDialog();
                        ProgressDialogHelper.hideCustomProgressDialog();
                        // PartnerInfo is read only on success; if it or its NAME is missing, the
                        // JSONException reaches the catch before any field changes, so
                        // merchantName stays null.
                        JSONObject partnerInfo = responseAttributesJSON.getJSONObject("PartnerInfo");
                        merchantNameEditText.setText(partnerInfo.getString("NAME"));
                        // From here the amount field accepts input, which the payment needs before
                        // validateInputs lets submit through.
                        amountEditText.setEnabled(true);
                        // merchantName is set only here and cleared by each lookup, so the
                        // confirmation text in onClick shows the name from the last lookup.
                        merchantName = partnerInfo.getString("NAME");
                    } else {
                        ProgressDialogHelper.hideProgressDialog();
                        ProgressDialogHelper.hideCustomProgressDialog();
                        if (respCode.equals("4005") || respCode.equals("4001") || respCode.equals("7777")) {
                            ProgressDialogHelper.hideProgressDialog();
                            ProgressDialogHelper.showWarningDialog(this, respMsg);
                        } else {
                            ProgressDialogHelper.hideProgressDialog();
                            ProgressDialogHelper.showErrorDialog(this, respMsg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressDialogHelper.hideProgressDialog();
                    ProgressDialogHelper.hideCustomProgressDialog();
                    ProgressDialogHelper.showErrorDialog(this, "Unable to read the merchant details.");
                }

                break;
            case 941:
                AppLogger.logDebug("payBill", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject serviceInfoJSON = jsonObject.getJSONObject("serviceInfo");
                    JSONObject responseAttributesJSON = serviceInfoJSON.getJSONObject("responseAttributes");
                    String respCode = responseAttributesJSON.getString("resultCode");
                    String respMsg = responseAttributesJSON.getString("replyMessage");
                    // Uses the same result-code split as the lookup branch: "2001" shows the
                    // server's replyMessage in a success dialog, "4005", "4001" and "7777" get a
                    // warning, and any other code gets an error. The form fields keep their values
                    // after every outcome.
                    if (respCode.equals("2001")) {
                        ProgressDialogHelper.hideProgressDialog();
                        ProgressDialogHelper.hideCustomProgressDialog();
                        ProgressDialogHelper.showSuccessDialog(this, respMsg);
                    } else {
                        ProgressDialogHelper.hideProgressDialog();
                        ProgressDialogHelper.hideCustomProgressDialog();
                        if (respCode.equals("4005") || respCode.equals("4001") || respCode.equals("7777")) {
                            ProgressDialogHelper.hideProgressDialog();
                            ProgressDialogHelper.showWarningDialog(this, respMsg);
                        } else {
                            ProgressDialogHelper.hideProgressDialog();
                            ProgressDialogHelper.showErrorDialog(this, respMsg);
                        }
                    }
                } catch (JSONException e) {
                    // A reply missing serviceInfo, responseAttributes, resultCode or replyMessage
                    // ends here with a fixed error message, whatever the payment's real outcome on
                    // the server.
                    e.printStackTrace();
                    ProgressDialogHelper.hideProgressDialog();
                    ProgressDialogHelper.hideCustomProgressDialog();
                    ProgressDialogHelper.showErrorDialog(this, "Unable to read the payment result.");
                }
                break;
        }
    }

    @Override
    public void onLocationProvidersChanged(boolean enabled) {
        if (enabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }
}
