/*
 * Activity that collects a referral code, posts it with the session's user id and token, and acts
 * on the answer. onCreate wires both clickable views to onClick, which validates the code or skips
 * and then calls applyReferralCode. That method shows a progress dialog and fires the request. The
 * answer returns through onTaskCompleted, matched by request code, and answers to other codes fall
 * through to BaseActivity's handler.
 */
package com.elrotia.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.faras.R;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLogger;
import app.util.AppUtils;
import network.ApiRequest;

/**
 * Shown after login to a user who has not used a referral code yet (when referral is enabled).
 * The user applies a friend's code or skips; both send apply_referral_code (request code 16) and
 * a successful answer opens the home screen. A rejected code keeps the user here with an error.
 */
public class ReferralEnterActivity extends BaseActivity {

    private static final String APPLY_REFERRAL_URL = "https://api.rideapp.example/apply_referral_code";
    /**
     * Tags this screen's request so that onTaskCompleted can tell its answer apart from answers
     * BaseActivity handles.
     */
    private static final int REQUEST_APPLY_REFERRAL = 16;

    private MyFontEdittextView referralCodeField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_enter);
        referralCodeField = findViewById(R.id.etReferralCode);
        MyFontButton applyButton = findViewById(R.id.btnApplyReferral);
        MyFontTextView skipText = findViewById(R.id.tvSkipReferral);
        applyButton.setOnClickListener(this);
        skipText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnApplyReferral) {
            // The code is trimmed first, so a code of only spaces counts as empty and is refused.
            String code = referralCodeField.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                referralCodeField.setError(getString(R.string.msg_enter_referral_code));
                referralCodeField.requestFocus();
            } else {
                // A leading "0" is dropped, as for phone numbers on the register screen.
                applyReferralCode(code.startsWith("0") ? code.substring(1) : code, 0);
            }
        } else if (id == R.id.tvSkipReferral) {
            // Skipping sends the user's own code from the session with is_skip 1. A null code
            // becomes an empty string in applyReferralCode.
            applyReferralCode(UserSession.getReferralCode(), 1);
        }
    }

    /**
     * isSkip 1 tells the server the user skipped; the session's own referral code is sent then.
     */
    private void applyReferralCode(String referralCode, int isSkip) {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", UserSession.getUserId());
            params.put("token", UserSession.getSessionToken());
            // Null is turned into an empty string because putting null into a JSONObject removes
            // the key instead of sending it.
            params.put("referral_code", referralCode == null ? "" : referralCode);
            params.put("is_skip", isSkip);
            // The progress dialog is removed in onTaskCompleted once this request's answer
            // arrives.
            AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_apply_referral), false, null);
            // The activity is passed as the listener, so the answer comes back to its
            // onTaskCompleted tagged with REQUEST_APPLY_REFERRAL.
            new ApiRequest(this, APPLY_REFERRAL_URL, params, REQUEST_APPLY_REFERRAL, this, "POST");
        } catch (JSONException e) {
            // The puts come before the dialog and the request, so a JSON error here means neither
            // was started.
            AppLogger.logException(ReferralEnterActivity.class.getSimpleName(), e);
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            dismissSettingsDialog();
        } else {
            showSettingsDialog();
        }
    }

    @Override
    public void onLocationProvidersChanged(boolean isEnabled) {
        if (isEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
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
    public void onTaskCompleted(String response, int requestCode) {
        // Answers to any other request are left to BaseActivity.
        if (requestCode != REQUEST_APPLY_REFERRAL) {
            super.onTaskCompleted(response, requestCode);
            return;
        }
        // The dialog is removed before the empty check so that a blank answer does not leave it on
        // screen.
        AppUtils.removeProgressDialog();
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject answer = new JSONObject(response);
            // A missing success field throws and is only logged, which leaves the user on this
            // screen.
            if (answer.getBoolean("success")) {
                // When the answer has no is_referral, the session gets 1.
                UserSession.setIsReferral(answer.optInt("is_referral", 1));
                AppUtils.showMessageToast(answer.optString("message"), this);
                openMainDrawer();
                // Finishing takes this screen off the back stack, so Back from the home screen
                // does not return here.
                finish();
            } else {
                // The error code is passed as text. The user stays here to correct the code or to
                // skip.
                AppUtils.showErrorToast(answer.optString("error_code"), this);
            }
        } catch (JSONException e) {
            AppLogger.logException(ReferralEnterActivity.class.getSimpleName(), e);
        }
    }
}
