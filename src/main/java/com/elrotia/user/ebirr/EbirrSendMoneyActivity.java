/*
 * Lets the user send money to another subscriber in two server round trips: a receiver lookup by
 * mobile number, then a funds transfer after a confirmation dialog. The number can be typed or
 * filled from a picked contact after a READ_CONTACTS permission flow. A QR scan can also be
 * started, but its result is only checked for a failure code. Both requests are JSON envelopes
 * built from UserSession ids and posted through ApiRequest, and their replies arrive in
 * onTaskCompleted under request codes 937 and 936. The lookup stores receiverNumber and
 * receiverName, and the submit button reads them to choose between a fresh lookup and the
 * confirmation dialog.
 */
package com.elrotia.user.ebirr;

import android.Manifest;
import com.elrotia.user.UserSession;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.BaseActivity;
import com.elrotia.user.components.EnableDisableDialog;
import com.elrotia.user.ebirr.barcode.CaptureBarCodeActivity;
import com.elrotia.user.ebirr.views.ButtonCustomFonts;
import com.elrotia.user.ebirr.views.EditTextCustomFonts;
import com.elrotia.user.ebirr.views.TextViewCustomFonts;

import app.model.AddressBook;

import app.util.AppLogger;
import app.util.AppUtils;

import network.ApiRequest;

import payment.QrPaymentResponse;

import com.google.android.gms.vision.barcode.Barcode;

import dialogs.ProgressDialogHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a peer-to-peer transfer. The receiver is looked up by number (request 937), then the
 * transfer is confirmed in a dialog and sent (request 936). Replies to both come back through
 * onTaskCompleted, keyed by those codes.
 */
public class EbirrSendMoneyActivity extends BaseActivity  {

    /**
     * Seconds since the epoch, taken again at the start of every request. That request uses it
     * as its requestId ("R" plus these digits) and timestamp, e.g. 1700000000 gives "R1700000000".
     */
    Long startTimeSeconds = System.currentTimeMillis() / 1000;
     /**
      * Reassigned together with startTimeSeconds at the start of each request, so requestId and
      * timestamp in one body always carry the same digits.
      */
     String requestTimestamp = startTimeSeconds.toString();
      ImageView qrScanButton,addUserButton;
      /**
       * Kept in a field so showContactsPermissionDialog can see whether one is already on screen
       * and avoid stacking a second one.
       */
      EnableDisableDialog contactsPermissionDialog;
      private ArrayList<AddressBook> contacts;
      TextViewCustomFonts accountIdTextView;
      EditTextCustomFonts descriptionEditText,receiverNameEditText,numberEditText,amountEditText;
      ButtonCustomFonts getReceiverInfoButton,submitButton;
   /**
    * Name from the last successful lookup reply. It is set back to null when a lookup starts, so
    * after a failed, unreadable or empty reply it stays null until a later lookup succeeds.
    */
   String receiverName;
   /**
    * Number sent in the most recent lookup, recorded when the request starts rather than when the
    * reply arrives. Submit compares the number field against it.
    */
   String receiverNumber;

    /**
     * Starts the receiver lookup for the given number and clears the previous result first. On a
     * 2001 reply, onTaskCompleted case 937 fills receiverName and the name field.
     */
    private void requestReceiverInfo(String number) {
        receiverName = null;
        receiverNumber = number;
        startTimeSeconds = System.currentTimeMillis() / 1000;
        requestTimestamp = startTimeSeconds.toString();

        JSONObject location = new JSONObject();
        JSONObject locationinformation = new JSONObject();
        JSONObject requestAttributes = new JSONObject();
        JSONObject serviceInfo = new JSONObject();
        JSONObject systemInfo = new JSONObject();
        JSONObject requestObject = new JSONObject();

        try {

            // Each key is added once to a fresh object, so accumulate behaves like put here.
            // Adding the same key twice would turn its value into a JSON array.
            requestObject.accumulate("requestId","R"+requestTimestamp);
            requestObject.accumulate("schemaVersion","1.0");
            requestAttributes.accumulate("channelName","MobileApp");
            // Passing null to accumulate leaves the key out of the JSON, as JSONObject.put does
            // with null. So deviceIdType and the other null attributes are absent from the body
            // rather than sent as JSON null.
            requestAttributes.accumulate("deviceIdType",null);
            requestAttributes.accumulate("serviceType","MMT");
            requestAttributes.accumulate("sessionId", UserSession.getSessionId());
            requestAttributes.accumulate("subscriptionId", UserSession.getSubscriptionId());
            requestAttributes.accumulate("accLocPartnerId", null);
            requestAttributes.accumulate("accountId", UserSession.getAccountId());
            requestAttributes.accumulate("beneficiaryBankAccountNumber", null);
            requestAttributes.accumulate("branchCode",null);
            requestAttributes.accumulate("isInterconnected",null);
            requestAttributes.accumulate("partnerUID",null);
            // The lookup target goes in receiverMobile. The caller's own identity is the session,
            // subscription, account and customer ids from UserSession.
            requestAttributes.accumulate("receiverMobile", number);
            requestAttributes.accumulate("IMSI",null);
            requestAttributes.accumulate("customerId",UserSession.getCustomerId());
            requestAttributes.accumulate("deviceId","");

            // Sender location: every value is an empty string except countryName, which is null
            // and so omitted, and the two type codes, which are set to 4.
            location.accumulate("cellid","");
            location.accumulate("ipAddress","");
            location.accumulate("countryName",null);
            location.accumulate("ip","");
            location.accumulate("LACId","");
            location.accumulate("latitude","");
            location.accumulate("locationInfoType",4);
            location.accumulate("locationType", 4);
            location.accumulate("longitude", "");
            location.accumulate("MAC","");
            location.accumulate("MCC","");
            location.accumulate("MNC","");

            // Receiver location: all empty strings, countryName included, with both type codes set
            // to 0.
            locationinformation.accumulate("cellid","");
            locationinformation.accumulate("ipAddress","");
            locationinformation.accumulate("countryName","");
            locationinformation.accumulate("ip","");
            locationinformation.accumulate("LACId","");
            locationinformation.accumulate("latitude","");
            locationinformation.accumulate("locationInfoType",0);
            locationinformation.accumulate("locationType",0);
            locationinformation.accumulate("longitude","");
            locationinformation.accumulate("MAC","");
            locationinformation.accumulate("MCC","");
            locationinformation.accumulate("MNC","");

            requestAttributes.accumulate("locationInformation",location);
            requestAttributes.accumulate("recieverlocationInformation",locationinformation);
            // A null serviceHeader leaves the key out of the lookup body. The transfer request
            // sends a filled header instead.
            requestAttributes.accumulate("serviceHeader",null);
            requestAttributes.accumulate("userType","CUSTOMER");

            serviceInfo.accumulate("requestAttributes", requestAttributes);
            serviceInfo.accumulate("serviceCode","0000");
            serviceInfo.accumulate("serviceName","GetReceiverInfo");
            requestObject.accumulate("serviceInfo", serviceInfo);

            systemInfo.accumulate("systemId", null);
            systemInfo.accumulate("systemSecret", null);

            requestObject.accumulate("systemInfo", systemInfo);
            requestObject.accumulate("timestamp", String.valueOf(requestTimestamp));

            // 937 is echoed back to onTaskCompleted and must match the case there. The switch has
            // no default, so an unmatched code does nothing.
            new ApiRequest(this, "https://proxy.ebirr.com/api/getInterNetWorkReceiverInformation", requestObject, 937, this, "POST");
            // The progress dialog opens only after ApiRequest is built, and onTaskCompleted closes
            // it on every path, including an empty reply. A JSONException while building skips
            // both the request and the dialog and is only logged.
            ProgressDialogHelper.showProgressDialog(this);
        } catch (JSONException e) { AppLogger.error("Safari_exception", e); }
    }

      /**
       * Checks the trimmed number and then the amount as typed. Only the first empty one is
       * reported and focused: with both empty, the number message shows and focus goes to the
       * number field. No numeric or range check is made, so the amount text is later sent exactly
       * as entered.
       */
      private boolean validateInputs() {
        String error = null;
        View focusView = null;

        if (TextUtils.isEmpty(numberEditText.getText().toString().trim())) {
            error = getString(R.string.msg_enter_number);
            focusView = numberEditText;
            focusView.requestFocus();
        } else if (TextUtils.isEmpty(amountEditText.getText().toString())) {
                error = getString(R.string.text_plz_enter_amount);
                focusView = amountEditText;
                focusView.requestFocus();
        }
        if (error != null) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Binds the views and routes clicks on the four clickable views to onClick through this
     * activity. The account label shows the subscription id from UserSession.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebirr_send_money);

        accountIdTextView = findViewById(R.id.textview_accountid);

        descriptionEditText = (EditTextCustomFonts)findViewById(R.id.edittext_description);
        numberEditText = (EditTextCustomFonts)findViewById(R.id.number_editText);
        receiverNameEditText = (EditTextCustomFonts)findViewById(R.id.edittext_receivername);
        amountEditText = (EditTextCustomFonts)findViewById(R.id.edittext_amount);
        getReceiverInfoButton = (ButtonCustomFonts)findViewById(R.id.btn_getrecieverinfo);
        addUserButton = (ImageView) findViewById(R.id.add_user_imageView);
        addUserButton.setOnClickListener(this);

        submitButton = (ButtonCustomFonts)findViewById(R.id.button_submit);
        getReceiverInfoButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        qrScanButton = (ImageView) findViewById(R.id.readQRCode_ImgView);
        qrScanButton.setOnClickListener(this);


        contacts = new ArrayList<>();

        accountIdTextView.setText(UserSession.getSubscriptionId());

        initToolbar();
    }

    /**
     * Builds a one-off dialog with the caller's message. Because it is not cancelable, back and
     * outside touches are ignored, and only OK or Cancel closes it.
     */
    private void showTransferConfirmDialog(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_cash_out_remittance_timer);
        dialog.setCancelable(false);
        // A transparent window background leaves only the layout's own drawn area visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = dialog.findViewById(R.id.timer_txtView);
        // The layout's timer text view is reused to show the title.
        title.setText("Confirm");

        TextView msg = dialog.findViewById(R.id.displayMsg_txtView);
        Button dialogOk = dialog.findViewById(R.id.ok_btn);
        Button dialogCancel = dialog.findViewById(R.id.cancel_btn);

        msg.setText(message);

        // OK starts the transfer. Cancel only closes the dialog and leaves the form, receiverName
        // and receiverNumber as they were.
        dialogOk.setOnClickListener(v -> onConfirmDialogOk(dialog, v));
        dialogCancel.setOnClickListener(v -> dismissDialog(dialog, v));

        dialog.show();
    }

    /**
     * Dismisses the dialog first, then sends the field texts read at this moment. The number sent
     * is therefore whatever the field holds now; when an earlier lookup exists, onClick has
     * already checked it against receiverNumber.
     */
    private void onConfirmDialogOk(Dialog dialog, View v) {
        dialog.dismiss();
        sendP2pTransfer(
                descriptionEditText.getText().toString(),
                numberEditText.getText().toString(),
                amountEditText.getText().toString()
        );
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Posts the transfer. subscriptionID is the number field's text, sent as
     * receiverSubscriptionId, and txAmount and description go as strings with no conversion.
     * onTaskCompleted case 936 handles the reply.
     */
    private void sendP2pTransfer(String description, String subscriptionID, String txAmount) {
        startTimeSeconds = System.currentTimeMillis() / 1000;
        requestTimestamp = startTimeSeconds.toString();

        JSONObject location = new JSONObject();
        JSONObject locationinformation = new JSONObject();
        JSONObject requestAttributes = new JSONObject();
        JSONObject serviceHeader = new JSONObject();
        JSONObject serviceInfo = new JSONObject();
        JSONObject systemInfo = new JSONObject();
        JSONObject requestObject = new JSONObject();

        try {

            // Same requestId pattern as the lookup, built from the timestamp just refreshed above.
            requestObject.accumulate("requestId","R"+requestTimestamp);
            requestObject.accumulate("schemaVersion","1.0");

            requestAttributes.accumulate("channelName","MobileApp");
            requestAttributes.accumulate("serviceType","MMT");
            requestAttributes.accumulate("sessionId", UserSession.getSessionId());
            requestAttributes.accumulate("subscriptionId", UserSession.getSubscriptionId());
            requestAttributes.accumulate("accountId", UserSession.getAccountId());

            requestAttributes.accumulate("description", description);
            requestAttributes.accumulate("receiverSubscriptionId", subscriptionID);
            requestAttributes.accumulate("txAmount", txAmount);
            requestAttributes.accumulate("customerId",UserSession.getCustomerId());
            requestAttributes.accumulate("deviceId","");

            location.accumulate("cellid","");
            location.accumulate("ipAddress","");
            location.accumulate("countryName",null);
            location.accumulate("ip","");
            location.accumulate("LACId","");
            location.accumulate("latitude","");
            location.accumulate("locationInfoType",4);
            location.accumulate("locationType", 4);
            location.accumulate("longitude", "");
            location.accumulate("mac","");
            location.accumulate("mcc","");
            location.accumulate("mnc","");

            locationinformation.accumulate("cellid","");
            locationinformation.accumulate("ipAddress","");
            locationinformation.accumulate("countryName","");
            locationinformation.accumulate("ip","");
            locationinformation.accumulate("LACId","");
            locationinformation.accumulate("latitude","");
            locationinformation.accumulate("locationInfoType",0);
            locationinformation.accumulate("locationType",0);
            locationinformation.accumulate("longitude","");
            locationinformation.accumulate("mac","");
            locationinformation.accumulate("mcc","");
            locationinformation.accumulate("mnc","");

            // The header repeats the service code 0006 and the name P2PFundsTransfer that
            // serviceInfo also sets below, plus fixed flags and a product id. A change to the
            // service should update both places.
            serviceHeader.accumulate("Account-Id",UserSession.getAccountId());
            serviceHeader.accumulate("Authorization-Required",1);
            serviceHeader.accumulate("Charging-Required",0);
            serviceHeader.accumulate("Is-Multi-Currency-Enabled","0");
            serviceHeader.accumulate("Product-Id",96);
            serviceHeader.accumulate("Service-Code","0006");
            serviceHeader.accumulate("Service-Id",6);
            serviceHeader.accumulate("Service-Name","P2PFundsTransfer");
            serviceHeader.accumulate("Valid-For-Unverified-Subs","1");

            requestAttributes.accumulate("locationInformation",location);
            requestAttributes.accumulate("recieverlocationInformation",locationinformation);
            requestAttributes.accumulate("serviceHeader",serviceHeader);
            requestAttributes.accumulate("userType","CUSTOMER");

            serviceInfo.accumulate("requestAttributes", requestAttributes);
            serviceInfo.accumulate("serviceCode","0006");
            serviceInfo.accumulate("serviceName","P2PFundsTransfer");
            requestObject.accumulate("serviceInfo", serviceInfo);

            systemInfo.accumulate("systemId", null);
            systemInfo.accumulate("systemSecret", null);

            requestObject.accumulate("systemInfo", systemInfo);
            requestObject.accumulate("timestamp", String.valueOf(requestTimestamp));

            // The reply is handled in onTaskCompleted case 936.
            new ApiRequest(this, "https://proxy.ebirr.com/api/p2pFundsTransfer", requestObject, 936, this, "POST");
            ProgressDialogHelper.showProgressDialog(this);
        } catch (JSONException e) { AppLogger.error("Safari_exception", e); }
    }

    /**
     * Dispatches on the view id for the four views wired in onCreate. Any other id matches no case
     * and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.add_user_imageView:
                requestContactsPermission();
                break;
            case R.id.button_submit:
                if (validateInputs()) {
                    // A new lookup runs instead of the dialog only when an earlier lookup exists
                    // and the field no longer matches its number. For example, after a lookup for
                    // 0911000000 the field is edited to 0922000000: submit sends a lookup for
                    // 0922000000 and stops, and a second submit after the reply opens the dialog.
                    // With no earlier lookup, receiverNumber is null and the dialog opens
                    // directly.
                    if (receiverNumber != null && !numberEditText.getText().toString().equals(receiverNumber)) {
                        requestReceiverInfo(numberEditText.getText().toString());
                        break;
                    }
                    // The confirm text is formatted from the amount text and receiverName.
                    // receiverName is null if no lookup has succeeded since the last one started.
                    showTransferConfirmDialog(getString(R.string.message_merchant_pay_confirm, amountEditText.getText().toString(), receiverName));
                }
                break;
            case R.id.readQRCode_ImgView:
                openBarcodeScanner();
                break;
            case R.id.btn_getrecieverinfo:
                try {
                    // Unlike validateInputs, this check does not trim, so only a truly empty field
                    // gets the inline error. Any exception raised while starting the lookup is
                    // caught and dropped.
                    String mobileNummber=numberEditText.getText().toString();
                    if (mobileNummber.isEmpty())
                    {
                        numberEditText.setError(getString(R.string.this_field_required));
                    }
                    else {
                        requestReceiverInfo(mobileNummber);

                    }


                } catch (Exception e) { }
                break;
        }
    }

    /**
     * Request code 9001 ties the scanner's result to the 9001 case in onActivityResult.
     */
    private void openBarcodeScanner() {
        Intent intent = new Intent(this, CaptureBarCodeActivity.class);
        intent.putExtra("AutoFocus", true);
        startActivityForResult(intent, 9001);
    }

    /**
     * If READ_CONTACTS is not granted, asks for it under code 5, and the picker opens later from
     * handleContactsPermissionResult. Otherwise the picker opens at once under code 10.
     */
    private void requestContactsPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 5);
        } else {
            openContactPicker(10);
        }
    }

    /**
     * Restricting the type to phone entries makes the picker return a phone-number row URI.
     * onActivityResult case 10 then queries that URI for the name, the has-number flag and the
     * number.
     */
    private void openContactPicker(int request) {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(contactPickerIntent, request);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result, such as backing out of the picker or the scanner, is ignored for every
        // request code.
        if (resultCode == RESULT_OK) {
            Cursor cursor;
            switch (requestCode) {
                // Re-runs the permission check, which opens the picker under code 10 when access
                // is now granted.
                case 5:
                    requestContactsPermission();
                    break;
                case 10:
                    Uri uriContact = data.getData();
                    cursor = getContentResolver().query(uriContact, null, null, null, null);
                    // Every returned row is processed and each one overwrites the number field, so
                    // when there are several rows the last one wins.
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            // The HAS_PHONE_NUMBER column is read as text and parsed. A value of 0
                            // shows the empty-contact toast instead of filling the field.
                            int hasNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                            if (hasNumber > 0) {
                                String contactNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                // Removes dashes and spaces, then the next step removes every
                                // character that is not a digit or a dot. For example, "+251
                                // 91-123 4567" becomes "+251911234567" and then "251911234567".
                                for (int i = 0; i < contactNumber.length(); i++) {
                                    contactNumber = contactNumber.replace("-", "").replace(" ", "");
                                }
                                contactNumber = contactNumber.replaceAll("[^\\d.]", "");
                                numberEditText.setText(contactNumber);
                            } else {
                                AppUtils.showContactEmptyToast(getResources().getString(R.string.msg_selected_contact_is_empty), EbirrSendMoneyActivity.this);
                            }
                        }
                    }
                    // Closed after the rows are read, including when the cursor has no rows.
                    if (cursor != null) cursor.close();

                    break;
                case 9001:
                    // Returns from the whole method when the scanner sends back no data.
                    if (data == null)
                        return;
                    Barcode barcodeResult = data.getParcelableExtra("Barcode");
                    if (barcodeResult != null) {
                        try {
                            // The QR text is read as JSON into QrPaymentResponse, and only a
                            // result code other than "1" is acted on, through handleFailure.
                            // Malformed JSON or a null result code ends in the empty catch, so
                            // nothing is shown.
                            QrPaymentResponse qrPaymentResponse = new Gson().fromJson(barcodeResult.rawValue, QrPaymentResponse.class);
                            if(!qrPaymentResponse.getResultCode().equals("1")){
                                qrPaymentResponse.handleFailure();
                                break;
                            }
                        } catch (Exception ex) { }
                    }
                    break;
            }
        }


    }

    /**
     * Explains why contacts access is needed when the user has denied it but Android still allows
     * asking again. The early return keeps only one such dialog on screen.
     */
    private void showContactsPermissionDialog() {
        if (contactsPermissionDialog != null && contactsPermissionDialog.isShowing())
            return;

        contactsPermissionDialog = new EnableDisableDialog(this,
                getResources().getString(R.string.msg_reason_for_permission_contacts),
                getString(R.string.text_i_am_sure),
                getString(R.string.text_re_try)) {
            @Override
            public void onEnableClicked() {
                // Retry asks again under code 5, so the answer returns through
                // onRequestPermissionsResult to the same handler.
                ActivityCompat.requestPermissions(EbirrSendMoneyActivity.this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        5);
                dismissPermissionDialog();
            }

            @Override
            public void onDisableClicked() {
                dismissPermissionDialog();
                // Declining closes the dialog and opens the main drawer instead of the contact
                // picker.
                openMainDrawer();
            }
        };
        contactsPermissionDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, is ignored.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 5:
                    handleContactsPermissionResult(grantResults);
                    break;
            }
        }
    }

    /**
     * Granted opens the picker. Denied while Android reports no rationale to show, as after a
     * permanent denial, goes to showNotificationPermissionDialog(5). Denied with a rationale
     * allowed shows the explanation dialog.
     */
    private void handleContactsPermissionResult(int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openContactPicker(10);
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                showNotificationPermissionDialog(5);
            } else {
                showContactsPermissionDialog();
            }
        }
    }

    /**
     * Admin-approval callbacks. This activity receives them through the listener that onResume
     * registers.
     */
    @Override
    public void onDeclined() {
        resetAndShowAdminAlert();
    }

    @Override
    public void onApproved() {
        approveAndOpenMain();
    }

    /**
     * Sets the close animation after super has handled back. API 34 and above use
     * overrideActivityTransition; older versions use overridePendingTransition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }

    /**
     * Routes replies by the code given to ApiRequest. Both cases read resultCode and replyMessage
     * with getString before branching, so a reply missing either one throws and lands in the
     * catch, even on success.
     */
    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // Empty replies only close the progress dialog and return early.
        if (TextUtils.isEmpty(response)) {
            ProgressDialogHelper.dismissLoadingDialog();
            return;
        }

        switch (requestCode) {

                // Transfer reply: 2001 shows replyMessage in the success dialog, 4005, 4001 and
                // 7777 show it in the session error dialog, and any other code shows it as a plain
                // error.
                case 936:
                AppLogger.debug("p2pFundsTransfer", response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONObject serviceInfo = jObj.getJSONObject("serviceInfo");
                    JSONObject responseAttributes = serviceInfo.getJSONObject("responseAttributes");
                    String resultCode= responseAttributes.getString("resultCode");
                    String replyMessage= responseAttributes.getString("replyMessage");


                    if (resultCode.equals("2001")) {
                        ProgressDialogHelper.dismissAlertDialog();
                        ProgressDialogHelper.dismissLoadingDialog();
                        ProgressDialogHelper.showSuccessDialog(this,replyMessage);


                    }
                    else if (resultCode.equals("4005") || resultCode.equals("4001") || resultCode.equals("7777")) {
                        ProgressDialogHelper.dismissAlertDialog();
                        ProgressDialogHelper.dismissLoadingDialog();
                        ProgressDialogHelper.dismissAlertDialog();
                        ProgressDialogHelper.showSessionErrorDialog(this, replyMessage);
                    }
                    else {
                        ProgressDialogHelper.dismissAlertDialog();
                        ProgressDialogHelper.dismissLoadingDialog();
                        ProgressDialogHelper.dismissAlertDialog();
                        ProgressDialogHelper.showErrorDialog(this, replyMessage);
                    }

                }
                 catch (JSONException e) {
                    e.printStackTrace();
                    ProgressDialogHelper.dismissAlertDialog();
                    ProgressDialogHelper.dismissLoadingDialog();
                    // Reached for invalid JSON or for a missing serviceInfo, responseAttributes,
                    // resultCode or replyMessage.
                    ProgressDialogHelper.showErrorDialog(this, "The transfer result could not be read. Please check your balance before trying again.");
                }
                break;
                case 937:
                    AppLogger.debug("getInterNetWorkReceiverInformation", response);

                    try {
                        JSONObject jObj = new JSONObject(response);
                        JSONObject serviceInfo = jObj.getJSONObject("serviceInfo");
                        JSONObject responseAttributes = serviceInfo.getJSONObject("responseAttributes");
                        String resultCode= responseAttributes.getString("resultCode");
                        String replyMessage= responseAttributes.getString("replyMessage");


                        // Lookup success fills the name field from ReceiverInfo.NAME, enables
                        // amount and description, and stores receiverName for the confirm message.
                        // A missing ReceiverInfo or NAME throws after the dialogs have closed and
                        // ends in the catch.
                        if (resultCode.equals("2001")) {
                            ProgressDialogHelper.dismissAlertDialog();
                            ProgressDialogHelper.dismissLoadingDialog();
                            JSONObject receiverInfo = responseAttributes.getJSONObject("ReceiverInfo");
                            receiverNameEditText.setText(receiverInfo.getString("NAME"));

                            amountEditText.setEnabled(true);
                            descriptionEditText.setEnabled(true);
                            receiverName=receiverInfo.getString("NAME");
                        }
                        else{

                            ProgressDialogHelper.dismissAlertDialog();
                            ProgressDialogHelper.dismissLoadingDialog();
                            // Code 6000 shows a local string saying the user does not exist
                            // instead of replyMessage. The session codes and all other codes are
                            // handled as in the transfer case.
                            if(resultCode.equals("6000")){
                                ProgressDialogHelper.dismissAlertDialog();
                                ProgressDialogHelper.showErrorDialog(this,getResources().getString(R.string.text_user_not_exist));


                            }
                            else if(resultCode.equals("4005")||resultCode.equals("4001")||resultCode.equals("7777")){
                                ProgressDialogHelper.dismissAlertDialog();
                                ProgressDialogHelper.showSessionErrorDialog(this,replyMessage);

                            }
                            else{
                                ProgressDialogHelper.dismissAlertDialog();
                                ProgressDialogHelper.showErrorDialog(this,replyMessage);
                            }
                        }


                    }
                     catch (JSONException e) {
                        e.printStackTrace();
                        ProgressDialogHelper.dismissAlertDialog();
                        ProgressDialogHelper.dismissLoadingDialog();
                        ProgressDialogHelper.showErrorDialog(this, "The receiver information could not be read.");
                    }

                    break;
        }
    }

    /**
     * Going offline shows the settings dialog, and coming back online dismisses it. Delivered
     * through the listener set in onResume.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            dismissSettingsDialog();
        } else {
            showSettingsDialog();
        }
    }

    /**
     * Turning location providers off shows the confirm dialog, and turning them on dismisses it.
     */
    @Override
    public void onLocationProvidersChanged(boolean isEnabled) {
        if (isEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Registers this activity for admin-approval and connectivity callbacks each time it returns
     * to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setAdminApprovedListener(this);
        setConnectivityListener(this);
    }
}
