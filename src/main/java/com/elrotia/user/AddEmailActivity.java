/*
 * Lets the user add an email address by resubmitting their stored profile with the new email. A
 * click on the add button validates the field first. submitEmailUpdate then sends first and last
 * name, phone, country code, user id, token and the email as multipart request 12 and opens a
 * progress dialog. onTaskCompleted routes that reply to handleUpdateResponse, which always closes
 * the dialog and leaves the screen only when responseParser accepts the reply.
 */
package com.elrotia.user;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.faras.R;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.AppLogger;
import app.util.AppUtils;

import network.MultipartUploader;

public class AddEmailActivity extends BaseActivity {
    private MyFontButton addEmailBtn;
    private MyFontEdittextView emailEt;

    @Override
    public void onConnectivityChanged(boolean connected) {

    }

    @Override
    public void onTaskCompleted(String response, int reqId) {
        // For request 12 an empty reply still closes the progress dialog opened in
        // submitEmailUpdate, so the user is not left behind it.
        if (TextUtils.isEmpty(response)) {
            if (reqId == 12)
                AppUtils.removeCustomProgressDialog();
            return;
        }
        switch (reqId) {
            case 12:
                AppLogger.log("GET_EMAIL", response);
                handleUpdateResponse(response, reqId);
                break;


        }
    }

    @Override
    public void onDeclined() {

    }

    @Override
    public void onLocationProvidersChanged(boolean providersOpen) {

    }

    @Override
    public void onApproved() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Android 14 and later set the close animation with overrideActivityTransition. Older
        // versions use overridePendingTransition, in both cases after super.onBackPressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addEmail) {
            if (validateEmailInput()) {
                submitEmailUpdate();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_email);

        initToolBar();
        emailEt = (MyFontEdittextView) findViewById(R.id.etAddEmail);
        addEmailBtn = (MyFontButton) findViewById(R.id.addEmail);
        addEmailBtn.setOnClickListener(this);
    }


    private void submitEmailUpdate() {
        HashMap<String, String> map = new HashMap<>();
        try {

            hideKeyboard();

            map.put("first_name", UserSession.getFirstName());
            map.put("last_name", UserSession.getLastName());
            map.put("phone", UserSession.getPhone());
            map.put("user_id", UserSession.getUserId());
            map.put("pictureData", "");
            map.put("country_phone_code", UserSession.getCountryPhoneCode());
            map.put("token", UserSession.getSessionToken());
            map.put("email", emailEt.getText().toString());
            new MultipartUploader(this, "https://api.example/userupdate", map, 12, this, null);

            AppUtils.showCustomProgressDialog(this, getResources().getString(R.string.msg_waiting_for_update_profile), false, null);
        } catch (Exception e) {

            AppLogger.logError("ProfileActivity", e);
        }

    }


    private void handleUpdateResponse(String response, int reqId) {

        // parseLoginResponse decides success. When it returns true, onBackPressed closes this
        // screen with the slide animation defined above.
        if (responseParser.parseLoginResponse(response, reqId)) {

            AppUtils.removeCustomProgressDialog();
            onBackPressed();
        } else {

            AppUtils.removeCustomProgressDialog();
        }
    }

    public void hideKeyboard() {
        // getCurrentFocus is null when no view holds focus, and then there is no window token to
        // pass to the input manager.
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Toasts one message for the first rule that fails, checking for empty text before format, and
     * moves focus to the field in both cases. Returns false then, true otherwise.
     */
    protected boolean validateEmailInput() {
        String valerror = null;

        if (TextUtils.isEmpty(emailEt.getText().toString())) {

            valerror = getString(R.string.msg_enter_email);
            emailEt.requestFocus();
        } else if (!isValidEmail(emailEt.getText().toString())) {

            valerror = getString(R.string.msg_enter_valid_email);
            emailEt.requestFocus();
        }

        if (valerror != null) {
            Toast.makeText(AddEmailActivity.this, valerror, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static boolean isValidEmail(String email) {
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
    }
}
