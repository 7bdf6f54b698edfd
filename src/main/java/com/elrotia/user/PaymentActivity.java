/*
 * Shows the user's wallet balance and lets them turn wallet use on or off, top the wallet up
 * through eBirr with a PIN, or register as an eBirr user. onCreate posts the points request, and
 * its answer fills the balance, sets the switch and reveals the top-up or registration rows. Each
 * user action runs through an input dialog, then a confirm dialog, then a POST. Top-up and
 * registration results appear in a message dialog whose closing restarts the activity, so the
 * balance and rows are loaded again from the server. The name, amount and PIN fields carry the
 * user's input from the dialog callbacks to the requests and, for registration, into the session
 * on success.
 */
package com.elrotia.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import app.util.AppLogger;
import app.util.AppUtils;

import com.faras.R;
import com.elrotia.user.components.AddWalletDialog;
import com.elrotia.user.components.ConfirmDialog;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.components.NotificationDialog;
import com.elrotia.user.components.RegisterEbirrDialog;

import network.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the wallet balance, lets the user switch wallet use on or off, top up through eBirr, or
 * register for eBirr. Every request's result comes back through onTaskCompleted, keyed by the
 * request code given to ApiRequest.
 */
public class PaymentActivity extends BaseActivity {

    private MyFontTextView walletAmountView, walletStatusView;
    private MyFontButton addWalletButton, registerEbirrButton;
    private SwitchCompat walletSwitch;
    /**
     * These rows are only ever made visible, by handleUserPointsResponse; nothing in this class
     * hides them again.
     */
    LinearLayout addWalletLayout, registerEbirrLayout;
    private NotificationDialog messageDialog;
    private AddWalletDialog addWalletDialog;
    private RegisterEbirrDialog registerEbirrDialog;
    private ConfirmDialog confirmDialog;
    /**
     * Filled by the dialog callbacks. The names come from the registration form and are read again
     * when its success reply arrives. The amount and PIN come from the top-up form and are passed
     * on by its confirm dialog.
     */
    String firstName, middleName, lastName, walletAmount, walletPin;
    /**
     * Taken once when the activity object is built, as whole seconds since the epoch;
     * requestTimestamp holds the same value as a decimal string.
     */
    Long timestampSeconds = System.currentTimeMillis() / 1000L;
    String requestTimestamp = timestampSeconds.toString();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        walletAmountView = findViewById(R.id.tvWalletAmount);
        walletStatusView = findViewById(R.id.tvOnOff);
        addWalletButton = findViewById(R.id.btnAddWalletAmount);
        registerEbirrButton = findViewById(R.id.btnRegisterEbirr);
        walletSwitch = findViewById(R.id.switchWalletUsed);
        addWalletLayout = findViewById(R.id.llAddWallet);
        registerEbirrLayout = findViewById(R.id.llRegisterEBirr);

        walletSwitch.setOnClickListener(this);
        addWalletButton.setOnClickListener(this);
        registerEbirrButton.setOnClickListener(this);
        registerEbirrLayout.setOnClickListener(this);

        initToolbar();
        setBackButtonVisible(true);
        // Shows a progress dialog that is closed by handleUserPointsResponse, or by the
        // empty-reply branch of onTaskCompleted.
        fetchUserPoints();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity for the approval and connectivity callbacks each time it comes
        // to the front.
        setAdminApprovedListener(this);
        setConnectivityListener(this);
    }


    @Override
    public void onDeclined() {
        resetAndShowAdminAlert();
    }

    @Override
    public void onApproved() {
        approveAndOpenMain();
    }

    /**
     * Switching location providers off brings up the confirm prompt, and switching them back on
     * removes it.
     */
    @Override
    public void onLocationProvidersChanged(boolean status) {
        if (status) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Losing the connection shows the settings dialog, and regaining it closes that dialog.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            dismissSettingsDialog();
        } else {
            showSettingsDialog();
        }
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // An empty response returns before any handler, after dismissing the progress dialog.
        if (TextUtils.isEmpty(response)) {
            if (requestCode == 49 || requestCode == 67 || requestCode == 73 || requestCode == 93)
                AppUtils.dismissProgressDialog();
            return;
        }


        // Each code belongs to one request method: 67 to fetchUserPoints, 49 to
        // changeWalletStatus, 73 to payWithEbirr and 93 to registerEbirrUser. Any other code is
        // ignored.
        switch (requestCode) {
            case 67:
                AppLogger.log("GET_USER_POINTS", response);
                handleUserPointsResponse(response);
                break;

            case 49:
                AppLogger.log("CHANGE_USER_WALLET_STATUS", response);
                handleWalletStatusResponse(response);
                break;

            case 73:
                AppLogger.log("EBIRR_PAYMENT_REQUEST", response);
                handleEbirrPaymentResponse(response);
                break;

            case 93:
                AppLogger.log("register_ebirr_user", response);
                handleRegisterEbirrResponse(response);
                break;

        }
    }


    private void fetchUserPoints() {
        JSONObject postParams = new JSONObject();
        try {
            // The request is authenticated by the session's user id and token. The progress dialog
            // below is shown even when building the body throws.
            postParams.accumulate("user_id", sessionManager.getUserId());
            postParams.accumulate("token", sessionManager.getToken());
            new ApiRequest(this, "https://api.ride-service.example/points", postParams,
                    67, this,
                    "POST");
        } catch (JSONException e) {
            AppLogger.logError("GET_USER_POINTS_Exception", e);
        }
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
    }

    private void handleUserPointsResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // When success is false, or the reply fails to parse, the progress dialog is only
            // dismissed and the screen keeps its current values.
            if (object.getBoolean("success")) {
                AppUtils.dismissProgressDialog();
                JSONObject user = object.getJSONObject("user");
                // Read from the top-level object with optBoolean, so a missing key counts as
                // false. The user fields below use getInt and throw into the catch when absent.
                boolean isAddWalletOn = object.optBoolean("wallet_on_off");

                // The top-up row appears only for eBirr users who are students or for whom
                // wallet_on_off is true. For example, is_student 0 with wallet_on_off false leaves
                // the row untouched even for an eBirr user.
                if ((isAddWalletOn || user.getInt("is_student") == 1)
                        && user.getInt("is_ebirr_user") == 1) {
                    addWalletLayout.setVisibility(View.VISIBLE);
                }

                // Non-eBirr users get the registration row. This condition and the one above can't
                // both hold, since the first needs is_ebirr_user 1.
                if (user.getInt("is_ebirr_user") == 0) {
                    registerEbirrLayout.setVisibility(View.VISIBLE);
                }

                if (!user.isNull("wallet")) {

                    // The stored amount is multiplied by the session's currency rate before
                    // formatting and follows the currency code after a space. For example, wallet
                    // "100" at rate 2 formats 200.0.
                    walletAmountView.setText(sessionManager.getWalletCurrencyCode() + " " +
                            AppUtils.formatTwoDecimals(Float.parseFloat(user.getString("wallet")) * sessionManager.getCurrencyRate()));
                    // An is_use_wallet of 1 turns the switch on; any other value turns it off.
                    int isUseWallet = user.getInt("is_use_wallet");
                    if (isUseWallet == 1) {
                        walletSwitch.setChecked(true);
                        walletStatusView.setText(getResources().getString(R.string.text_wallet_on));
                    } else {
                        walletSwitch.setChecked(false);
                        walletStatusView.setText(getResources().getString(R.string.text_wallet_off));
                    }

                } else {

                    // A null wallet shows zero and leaves the switch in its current position.
                    walletAmountView.setText(sessionManager.getWalletCurrencyCode() + " 0");
                }


            } else {
                AppUtils.dismissProgressDialog();

            }

        } catch (JSONException e) {
            AppUtils.dismissProgressDialog();
            AppLogger.logError("ProfileActivity", e);
        }
    }

    private void handleWalletStatusResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getBoolean("success")) {
                AppUtils.dismissProgressDialog();

                // The server's stored value sets the switch, so it overrides whatever the user
                // toggled.
                int isUseWallet = object.getInt("is_use_wallet");
                if (isUseWallet == 1) {
                    walletSwitch.setChecked(true);
                    walletStatusView.setText(getResources().getString(R.string.text_wallet_on));
                } else {
                    walletSwitch.setChecked(false);
                    walletStatusView.setText(getResources().getString(R.string.text_wallet_off));
                }

            } else {
                AppUtils.dismissProgressDialog();
                // The switch goes back to its previous position and the error code is shown.
                String error_code = object.getString("error_code");
                revertWalletSwitch();
                AppUtils.showErrorToast(error_code, this);
            }

        } catch (JSONException e) {
            AppUtils.dismissProgressDialog();
            // A reply that fails to parse also undoes the user's toggle.
            revertWalletSwitch();
            AppLogger.logError("ViewPaymentActivity", e);
        }
    }

    private void revertWalletSwitch() {
        // Flips relative to the current state. onClick has already moved the switch, so flipping
        // restores it: a switch toggled on and then rejected goes back to off, with the off text.
        walletSwitch.setChecked(!walletSwitch.isChecked());
        walletStatusView.setText(getResources().getString(walletSwitch.isChecked()
                ? R.string.text_wallet_on : R.string.text_wallet_off));
    }

    private void handleRegisterEbirrResponse(String response) {
        try {
            // Dismissed before parsing, so the progress dialog closes even when the reply fails to
            // parse. In that case only the stack trace is printed and no message appears.
            AppUtils.dismissProgressDialog();
            JSONObject object = new JSONObject(response);
            if (object.getBoolean("success")) {
                // The names come from the fields set when the form was submitted, not from the
                // response.
                sessionManager.setFirstName(firstName);
                sessionManager.setMiddleName(middleName);
                sessionManager.setLastName(lastName);
                showMessageDialog(getResources().getString(R.string.message_code_101));
            } else {
                // On failure the server's state text is shown as is, and closing it restarts the
                // activity as well.
                String state = object.getString("state");
                showMessageDialog(state);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleEbirrPaymentResponse(String response) {
        try {
            AppUtils.dismissProgressDialog();
            JSONObject object = new JSONObject(response);
            // Every reply must carry state, success or not. It is read first, and a missing key
            // throws into the catch, where no dialog is shown.
            String state = object.getString("state");
            if (object.getBoolean("success")) {
                showMessageDialog(getResources().getString(R.string.text_wallet_recharge_suucess));
            } else {
                showMessageDialog(state);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            // SwitchCompat has already toggled when the click arrives, so isChecked gives the new
            // state. The label changes at once, and the reply to code 49 either confirms it or
            // reverts it.
            case R.id.switchWalletUsed:
                if (walletSwitch.isChecked()) {
                    changeWalletStatus(1);
                    walletStatusView.setText(getResources().getString(R.string.text_wallet_on));
                } else {
                    changeWalletStatus(0);
                    walletStatusView.setText(getResources().getString(R.string.text_wallet_off));
                }
                break;
            case R.id.llAddWallet:
            // The row and its button open the same top-up dialog.
            case R.id.btnAddWalletAmount:
                showAddWalletDialog();
                break;

            case R.id.llRegisterEBirr:
            case R.id.btnRegisterEbirr:
                showRegisterEbirrDialog();
                break;

            default:
                break;
        }
    }

    private void restartActivity() {
        // The message dialog is closed and dropped before finishing, so it isn't left attached to
        // the finished activity.
        if ((messageDialog != null) && messageDialog.isShowing()) {
            messageDialog.dismiss();
            messageDialog = null;
        }

        // A fresh instance runs onCreate again, which refetches the points and re-applies the row
        // visibility and switch state.
        Intent intent = new Intent(this, PaymentActivity.class);
        startActivity(intent);
        finish();
    }

    private void showMessageDialog(String message) {

        // A second result that arrives while a message is showing only replaces its text, so one
        // close triggers one restart.
        if ((messageDialog != null) && messageDialog.isShowing()) {
            messageDialog.setMessage(message);
        } else {

            messageDialog = new NotificationDialog(this, message) {
                @Override
                public void onClose() {
                    restartActivity();
                }

            };
            messageDialog.show();
        }
    }


    private void showAddWalletDialog() {
        addWalletDialog = new AddWalletDialog(this,
                getResources().getString(R.string.text_add_wallet_title),
                getResources().getString(R.string.text_add_wallet),
                getResources().getString(R.string.text_not_now),
                false) {
            @Override
            public void onForgotPassword() {

                dismiss();
            }

            @Override
            public void onNoClicked() {
                // Closing without submitting also toggles the soft keyboard.
                dismiss();
                toggleKeyboard();
            }

            @Override
            public void onYesClicked(EditText walletAmountInput, EditText walletPinInput) {


                // The raw text is kept in fields so the confirm dialog's positive click can send
                // it later.
                walletPin = walletPinInput.getText().toString();
                walletAmount = walletAmountInput.getText().toString();

                // The PIN is checked before the amount. The first empty one gets a toast and
                // focus, and the dialog stays open.
                if (TextUtils.isEmpty(walletPin)) {
                    AppUtils.showToast(getString(R.string.msg_enter_valid_pin), PaymentActivity.this);
                    walletPinInput.requestFocus();
                    return;
                } else {
                    if (TextUtils.isEmpty(walletAmount)) {
                        AppUtils.showToast((getString(R.string.text_enter_wallet_error)), PaymentActivity.this);
                        walletAmountInput.requestFocus();
                        return;
                    }
                }

                if (TextUtils.isEmpty(walletPin)) {
                    return;
                } else {
                    // The PIN must be exactly four characters long
                    if (walletPinInput.getText().toString().trim().length() <= 4 &&
                            walletPinInput.getText().toString().trim().length() >= 4) {
                        // The input dialog closes before the confirmation opens. Choosing no
                        // leaves both closed, so the user must start over.
                        addWalletDialog.dismiss();

                        // confirmDialog is shared with the registration flow. Its callbacks
                        // dismiss through the field, so it must be assigned before show().
                        confirmDialog = new ConfirmDialog(PaymentActivity.this,
                                getResources().getString(R.string.msg_confirmation),
                                getResources().getString(R.string.msg_are_you_sure_ebirr),
                                getResources().getString(R.string.text_yes),
                                getResources().getString(R.string.text_no), false) {
                            @Override
                            public void onNegativeClick() {
                                confirmDialog.dismiss();

                            }

                            @Override
                            public void onPositiveClick() {
                                confirmDialog.dismiss();
                                // Sends the fields, which still hold this submission's amount and
                                // PIN.
                                payWithEbirr(walletAmount, walletPin);

                            }

                        };
                        confirmDialog.show();
                    } else {
                        // A PIN of any other trimmed length, such as "123" or "12345", gets the
                        // same toast as an empty one and keeps the dialog open.
                        AppUtils.showToast(getString(R.string.msg_enter_valid_pin), PaymentActivity.this);
                        walletPinInput.requestFocus();
                    }
                }
            }

        };

        addWalletDialog.show();
    }


    /**
     * isWalletStatus is 1 to turn wallet use on and 0 to turn it off; it is sent as is_use_wallet.
     */
    private void changeWalletStatus(int isWalletStatus) {
        JSONObject postParams = new JSONObject();
        try {
            postParams.accumulate("user_id", sessionManager.getUserId());
            postParams.accumulate("token", sessionManager.getToken());
            postParams.accumulate("is_use_wallet", isWalletStatus);
            new ApiRequest(this, "https://api.ride-service.example/change_user_wallet_status", postParams,
                    49, this,
                    "POST");
            // Unlike the other requests, this one shows its progress dialog only when the body was
            // built without an exception.
            AppUtils.showProgressDialog(this, "", false, null);
        } catch (JSONException e) {
            AppLogger.logError("ViewPaymentActivity", e);
        }
    }

    private void showRegisterEbirrDialog() {


        registerEbirrDialog = new RegisterEbirrDialog(this, getResources().getString(R.string.text_register_ebirr),
                getResources().getString(R.string.text_register),
                getResources().getString(R.string.text_not_now)) {

            @Override
            public void onForgotPasswordClicked() {
                dismiss();
            }


            @Override
            public void onNoClicked() {
                dismiss();
                toggleKeyboard();
            }

            @Override
            public void onSubmitNames(EditText firstNameInput, EditText middleNameInput, EditText lastNameInput) {


                firstName = firstNameInput.getText().toString();
                middleName = middleNameInput.getText().toString();
                lastName = lastNameInput.getText().toString();

                // The names are checked in the order first, middle, last. The first empty one gets
                // its own toast and focus, and the form stays open.
                if (TextUtils.isEmpty(firstName)) {
                    AppUtils.showToast(getString(R.string.msg_enter_name), PaymentActivity.this);
                    firstNameInput.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(middleName)) {
                    AppUtils.showToast(getString(R.string.msg_enter_mname), PaymentActivity.this);
                    middleNameInput.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(lastName)) {
                    AppUtils.showToast(getString(R.string.msg_enter_lname), PaymentActivity.this);
                    lastNameInput.requestFocus();
                    return;
                }

                // The form closes before the confirmation opens, so choosing no on the
                // confirmation discards the entry.
                registerEbirrDialog.dismiss();

                confirmDialog = new ConfirmDialog(PaymentActivity.this,
                        getResources().getString(R.string.msg_confirmation),
                        getResources().getString(R.string.msg_are_you_sure),
                        getResources().getString(R.string.text_yes),
                        getResources().getString(R.string.text_no), false) {
                    @Override
                    public void onNegativeClick() {
                        confirmDialog.dismiss();

                    }

                    @Override
                    public void onPositiveClick() {
                        confirmDialog.dismiss();
                        registerEbirrUser(firstName, middleName, lastName);
                    }

                };
                confirmDialog.show();

            }

        };

        registerEbirrDialog.show();
    }

    /**
     * The parameters shadow the name fields, and the only caller passes those same fields.
     */
    private void registerEbirrUser(String firstName, String middleName, String lastName) {

        JSONObject postParams = new JSONObject();
        try {
            postParams.accumulate("user_id", sessionManager.getUserId());
            postParams.accumulate("token", sessionManager.getToken());
            postParams.accumulate("first_name", firstName);
            postParams.accumulate("middle_name", middleName);
            postParams.accumulate("last_name", lastName);
            new ApiRequest(this, "https://api.ride-service.example/register_ebirr_user", postParams,
                    93, this,
                    "POST");
        } catch (JSONException e) {
            AppLogger.logError("ebirr_exception", e);
        }
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);

    }

    private void payWithEbirr(String amount, String pin) {

        JSONObject postParams = new JSONObject();
        try {
            postParams.accumulate("user_id", sessionManager.getUserId());
            // Sends the user id, PIN and amount as the entered strings, and the reply arrives
            // under code 73.
            postParams.accumulate("pin", pin);
            postParams.accumulate("amount", amount);
            new ApiRequest(this, "https://api.ride-service.example/handle_ebirr_payment_user", postParams,
                    73, this,
                    "POST");
        } catch (JSONException e) {
            AppLogger.logError("ebirr_exception", e);
        }
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // API 34 and up use overrideActivityTransition for the close animation, and older versions
        // use overridePendingTransition. Both run after super has handled the back press.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }


}
