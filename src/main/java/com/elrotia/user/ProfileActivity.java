/*
 * Runs the user's profile screen: it fills name, contact and email fields from the session
 * manager, loads points, wallet and referral data from the server, and handles logout, language
 * change, referral-code submission and a new profile photo. Each server call is an ApiRequest
 * tagged with a numeric request code, and every reply comes back through onTaskCompleted, which
 * picks a handler by that code. Photo picking goes from onClick through the picker, camera or
 * gallery to onActivityResult, then through the square crop, and ends with a preview and a Base64
 * copy in encodedImage. imageUri carries the current photo location between those steps and is
 * kept across recreation through the saved instance state.
 */
package com.elrotia.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.components.ConfirmDialog;
import com.elrotia.user.components.CustomCircularProgressView;
import com.elrotia.user.components.EnableDisableDialog;
import com.elrotia.user.components.ImageSourceDialog;
import com.elrotia.user.components.LanguageDialog;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.components.MyFontTextViewMedium;
import com.elrotia.user.components.ReferralCodeDialog;
import com.soundcloud.android.crop.Crop;

import network.ApiRequest;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.ImagePickerHelper;
import app.util.ImageFileHelper;
import app.util.ImageResizeTask;
import app.util.ImageStorage;

import uk.co.deanwild.materialshowcaseview.animation.FadeAnimationFactory;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class ProfileActivity extends BaseActivity {

    /**
     * Base64 of the image last shown by showProfileImage; it stays empty until a preview decodes
     * successfully.
     */
    private String encodedImage = "";
    com.elrotia.user.components.ConfirmDialog logoutDialog;
    private int minPhoneLength = 9;
    private int maxPhoneLength = 9;
    private TextView usernameText;
    private MyFontEdittextView firstNameEdit, middleNameEdit, lastNameEdit, contactNumberEdit, emailEdit, referralCodeEdit;
    private MyFontTextView versionText, totalPointsText, referralCreditText, walletAmountText, firstNameText;
    private LinearLayout pointsLayout, referralLayout, walletLayout, firstNameLayout, lastNameLayout;
    private ImageView profileImageView, changeReferralIcon;
    private MyFontButton logOutButton;
    /**
     * Shared between launchCamera, the camera result and the crop start, and saved under "picUri"
     * so a recreated activity still knows where the camera wrote its photo.
     */
    private Uri imageUri;
    /**
     * Cleared in onCreate and set again in onRestoreInstanceState when a saved image Uri comes
     * back.
     */
    private boolean imagePicked;
    private MyFontTextViewMedium countryCodeText;
    private ImageSourceDialog imageSourceDialog;
    private EnableDisableDialog cameraPermissionDialog;
    private CustomCircularProgressView progressView;
    private ImageFileHelper imageFileHelper;
    private ReferralCodeDialog referralDialog;
    /**
     * Filesystem path of the last successful crop, set in handleCropResult.
     */
    private String croppedPath = "";

    /**
     * Writes the square crop into a fresh file from imageFileHelper; the result returns to
     * onActivityResult under Crop.REQUEST_CROP.
     */
    private void startCrop(Uri uri) {
        Crop.of(uri, Uri.fromFile(imageFileHelper.createImageFile())).asSquare().start(this);
    }

    private void openGallery() {
        Intent i = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 4 routes the picked item to handleGalleryResult.
        startActivityForResult(i, 4);
    }

    /**
     * Sends user id and session token with request code 8, so the reply goes to
     * handleLogoutResponse; the blocking progress dialog opened here is closed by that handler or
     * by the empty-response branch of onTaskCompleted.
     */
    private void requestLogout() {
        JSONObject object = new JSONObject();
        try {
            object.accumulate("user_id", sessionManager.getUserId());
            object.accumulate("token", sessionManager.getSessionToken());
        } catch (JSONException e) {
            AppLogger.handleException("MainDrawerActivity", e);
        }
        new ApiRequest(this, "https://api.taxiapp.example/logout", object, 8, this, "POST");
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_log_out), false, null);
    }

    /**
     * Builds a three-step guide over the points, referral and wallet rows; showcase items are
     * indexed from 0 in that order.
     */
    private void showTutorial() {
        ShowcaseConfig addConfig = new ShowcaseConfig();

        // Each step waits 500 ms before appearing.
        addConfig.setDelay(500L);
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, "sequence Profile");

        sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
            @Override
            public void onShow(MaterialShowcaseView showcaseView, int position) {

            }
        });

        sequence.setConfig(addConfig);

        // adding showcase
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(pointsLayout)
                .setDismissText(getResources().getString(R.string.text_got_it))
                .setTitleText(getResources().getString(R.string.text_feres_miles))
                .setContentText(getResources().getString(R.string.text_points_desc))
                .setMaskColour(getResources().getColor(R.color.color_app_green))
                .setContentTextColor(getResources().getColor(R.color.color_white))
                .setDelay(500)
                .withRectangleShape()
                .setDismissOnTouch(true)
                .build());

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(referralLayout)
                .setDismissText(getResources().getString(R.string.text_got_it))
                .setTitleText(getResources().getString(R.string.text_referral))
                .setContentText(getResources().getString(R.string.text_referral_decs))
                .setMaskColour(getResources().getColor(R.color.color_app_green))
                .setContentTextColor(getResources().getColor(R.color.color_white))
                .setAnimationFactory(new FadeAnimationFactory())
                .setDelay(500)
                .setDismissOnTouch(true)
                .build());

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(walletLayout)
                .setDismissText(getResources().getString(R.string.text_got_it))
                .setTitleText(getResources().getString(R.string.text_wallet))
                .setContentText(getResources().getString(R.string.text_wallet_decs))
                .setMaskColour(getResources().getColor(R.color.color_app_green))
                .setContentTextColor(getResources().getColor(R.color.color_white))
                .withRectangleShape()
                .setDelay(500)
                .setDismissOnTouch(true)
                .build());

        sequence.setOnItemDismissedListener(new MaterialShowcaseSequence.OnSequenceItemDismissedListener() {
            @Override
            public void onDismiss(MaterialShowcaseView showcaseView, int position) {
                // Position 2 is the wallet step, the last of the three, so dismissing it finishes
                // the guide and opens the main drawer.
                if (position == 2)
                    openMainDrawer();
            }
        });

        sequence.start();

    }

    /**
     * Toggles the editable name, email and country-code views; the profile image's click listener
     * is attached whatever the flag is.
     */
    private void setFieldsEnabled(boolean enabled) {
        firstNameEdit.setEnabled(enabled);
        lastNameEdit.setEnabled(enabled);
        emailEdit.setEnabled(enabled);
        profileImageView.setOnClickListener(this);
        countryCodeText.setEnabled(enabled);
    }

    private LanguageDialog languageDialog;
    private LinearLayout changeLanguageLayout;
    private MyFontTextView languageText;
    private String imagePath = null;

    private void showLanguageDialog() {
        // Stops a second language dialog from stacking on one already showing.
        if (languageDialog != null && languageDialog.isShowing())
            return;

        languageDialog = new LanguageDialog(this) {
            @Override
            public void onLanguageSelected(String languageName, String languageCode) {
                languageText.setText(languageName);
                // Picking the current language only updates the label; a different code is stored,
                // this activity and those below it in the task are finished, and the splash screen
                // is opened to start the app again.
                if (!TextUtils.equals(sessionManager.getLanguageCode(), languageCode)) {
                    AppLogger.log(screenName, languageCode);
                    sessionManager.putLanguageCode(languageCode);
                    finishAffinity();
                    openSplashScreen();
                }
                // Runs on both branches, so the dialog always closes after a pick.
                dismiss();
            }
        };
        languageDialog.show();
    }

    private void showLogoutDialog() {
        // The positive button closes the dialog before requestLogout starts the request; the
        // negative button only closes it.
        logoutDialog = new ConfirmDialog(this, getString(R.string.text_logout), getString(R.string.msg_are_you_sure), getString(R.string.text_yes), getString(R.string.text_no), false) {
            @Override
            public void onNegativeClick() {
                logoutDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                logoutDialog.dismiss();
                requestLogout();
            }
        };
        logoutDialog.show();
    }

    private void showReferralDialog() {
        // Submitting sends the code typed in the dialog under request code 947;
        // handleReferralUpdateResponse later dismisses this dialog on success.
        referralDialog = new ReferralCodeDialog(this) {
            @Override
            public void onSubmitReferralCode(MyFontEdittextView editTextReferralCode, String referralCode) {
                JSONObject object = new JSONObject();
                try {
                    object.accumulate("user_id", sessionManager.getUserId());
                    object.accumulate("token", sessionManager.getSessionToken());
                    // The field's Editable text is added as is, and the JSON body turns it into a
                    // string when serialized.
                    object.accumulate("referral_code", editTextReferralCode.getText());
                    Log.d("564564",object+"");
                    new ApiRequest(ProfileActivity.this, "https://api.taxiapp.example/update_referal_code",
                            object, 947, ProfileActivity.this, "POST");
                } catch (JSONException e) {
                    AppLogger.handleException("PointsDisplayActivity", e);
                }
                // The loading dialog opens even when building the JSON failed and no request was
                // sent.
                AppUtils.showProgressDialog(ProfileActivity.this, getResources().getString(R.string.msg_loading), false, null);
            }

            @Override
            public void cancel() {
                referralDialog.dismiss();
            }

            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning false leaves keyboard editor actions to the default handling.
                return false;
            }
        };
        referralDialog.show();
    }

    /**
     * Copies profile fields from the session manager into the views; the header, the first-name
     * field and the first-name label all show first and last name joined by a space, so "Ana" and
     * "Lee" become "Ana Lee".
     */
    private void bindProfileData() {
        usernameText.setText(sessionManager.getFirstName() + " " + sessionManager.getLastName());
        firstNameEdit.setText(sessionManager.getFirstName() + " " + sessionManager.getLastName());
        middleNameEdit.setText(sessionManager.getMiddleName());
        lastNameEdit.setText(sessionManager.getLastName());
        // Email is set only when non-empty, so an empty session email leaves the field as laid
        // out.
        if (!sessionManager.getEmail().isEmpty()) {
            emailEdit.setText(sessionManager.getEmail());
        }
        firstNameText.setText(sessionManager.getFirstName() + " " + sessionManager.getLastName());
        countryCodeText.setText(sessionManager.getCountryPhoneCode());
        try {
            // Loads the stored picture at 200×200; any exception is printed so the rest of the
            // binding still runs.
            Glide.with(this).load(sessionManager.getProfilePicUrl()).override(200, 200).into(profileImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        contactNumberEdit.setText(sessionManager.getContact());
        // Places both cursors at the end of the existing text.
        emailEdit.setSelection(emailEdit.getText().length());
        firstNameEdit.setSelection(firstNameEdit.getText().length());
    }

    /**
     * Previews the Uri with a fallback drawable for a null Uri, then decodes the full bitmap and
     * stores its Base64 form.
     */
    private void showProfileImage(Uri imageUri) {
        Glide.with(this).load(imageUri).fallback(R.drawable.ellipse).into(profileImageView);
        Bitmap bitmap;
        try {
            // If decoding throws IOException, the two assignments below are skipped and
            // encodedImage keeps its previous value.
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
            encodedImage = null;
            encodedImage = AppUtils.bitmapToBase64(bitmap);
            AppLogger.log("RegisterActivity", encodedImage);
        } catch (IOException e) {
            AppLogger.handleException("RegisterActivity", e);
        }
    }

    private void launchCamera() {
        // On newer platforms the camera gets a content Uri from FileProvider with the package name
        // as authority; older ones get a plain file Uri for the same kind of new file.
        imageUri = AppUtils.isAboveMarshmallow()
                ? FileProvider.getUriForFile(this, getApplicationContext().getPackageName(), imageFileHelper.createImageFile())
                : Uri.fromFile(imageFileHelper.createImageFile().getAbsoluteFile());

        AppLogger.log("URI", imageUri.toString());
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The camera writes its photo to imageUri; request code 5 routes back to
        // handleCameraResult, which reuses that field.
        startActivityForResult(takePictureIntent, 5);
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            // Connectivity coming back hides the settings prompt, and losing it shows the prompt
            // again.
            dismissSettingsDialog();
        } else {
            showSettingsDialog();
        }
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // An empty reply ends the progress dialog only for codes whose request opened one (8, 67,
        // 947, 948); code 12 returns without dismissing.
        if (TextUtils.isEmpty(response)) {
            if (requestCode == 8 || requestCode == 67 || requestCode == 947 || requestCode == 948) AppUtils.dismissProgressDialog();
            return;
        }

        // Each case logs the raw reply and hands it to its handler; unknown codes are ignored.
        switch (requestCode) {
            case 8:
                AppLogger.log("LOGOUT", response);
                handleLogoutResponse(response);
                break;
            case 12:
                AppLogger.log("UP_DATE_PROFILE", response);
                handleProfileUpdateResponse(response, requestCode);
                break;
            case 67:
                AppLogger.log("GET_USER_POINTS", response);
                updatePointsUi(response);
                break;
            case 948:
                AppLogger.log("get_user_referral", response);
                handleReferralResponse(response);
                break;
            case 947:
                AppLogger.log("update_referal_code", response);
                handleReferralUpdateResponse(response, requestCode);
                break;
        }
    }

    private void handleLogoutResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // On success, trip-status polling is stopped, the user id, token and user data are
            // cleared, and the app restarts at MainActivity.
            if (jsonObject.getBoolean("success")) {
                new MainDrawerActivity().stopTripStatusSchedule();
                AppUtils.dismissProgressDialog();

                sessionManager.putUserId(null);
                sessionManager.putSessionToken("");
                sessionManager.putUserData(null);
                // The toast shows the server's own "message" text.
                AppUtils.showMessageToast(jsonObject.getString("message"), this);

                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP with NEW_TASK, followed by finishAffinity, leaves no profile or drawer
                // screen to go back to after logout.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finishAffinity();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else {
                AppUtils.dismissProgressDialog();
                // On failure, the server's error_code is turned into a toast message by AppUtils.
                String errorCode = jsonObject.getString("error_code");
                AppUtils.showErrorToast(errorCode, this);
            }
        } catch (JSONException e) {
            AppUtils.dismissProgressDialog();
            AppLogger.handleException("MainDrawerActivity", e);
        }
    }

    private void handleProfileUpdateResponse(String response, int requestCode) {
        // The response parser decides success; the dialog closes either way, and only a successful
        // update leaves the screen.
        boolean isSuccess = responseParser.parseLoginResponse(response, requestCode);
        AppUtils.dismissProgressDialog();
        if (isSuccess)
            onBackPressed();

    }

    private void handleReferralUpdateResponse(String response, int requestCode) {
        // Both branches leave the screen with onBackPressed; only success also dismisses the
        // referral dialog, and the order of dismissal and going back differs between them.
        boolean isSucess = responseParser.parseLoginResponse(response, requestCode);
        if (isSucess) {
            AppUtils.dismissProgressDialog();
            referralDialog.dismiss();
            onBackPressed();
        } else {
            onBackPressed();
            AppUtils.dismissProgressDialog();
        }

    }

    private void fetchUserPoints() {
        JSONObject object = new JSONObject();
        try {
            object.accumulate("user_id", sessionManager.getUserId());
            object.accumulate("token", sessionManager.getSessionToken());
            // Request code 67 routes the reply to updatePointsUi.
            new ApiRequest(this, "https://api.taxiapp.example/points", object, 67, this, "POST");
        } catch (JSONException e) {
            AppLogger.handleException("ProfileActivity", e);
        }
        // The dialog opened here is closed in updatePointsUi or by the empty-response branch.
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
    }

    /**
     * Fills email, points, pending referral credit and wallet from the reply; every amount is
     * multiplied by the session currency rate before two-decimal formatting, so a point value of
     * "12.5" with rate 2 becomes 25 before formatting.
     */
    private void updatePointsUi(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")) {
                JSONObject userObject = jsonObject.getJSONObject("user");
                // Logs the user object under a fixed tag.
                Log.d("564564564", userObject + "");

                if (userObject.has("email")) {
                    emailEdit.setText(userObject.getString("email"));
                }
                // Points show "0" when missing, null, zero or negative; only a positive value is
                // converted.
                if (jsonObject.has("point") && !jsonObject.isNull("point") && Double.parseDouble(jsonObject.getString("point")) > 0) {
                    totalPointsText.setText(String.valueOf(AppUtils.formatTwoDecimals(Float.parseFloat(jsonObject.getString("point")) * sessionManager.getCurrencyRate())));
                } else {
                    totalPointsText.setText("0");
                }
                if (jsonObject.has("pending_referral_point") && !jsonObject.isNull("pending_referral_point"))
                    referralCreditText.setText(String.valueOf(AppUtils.formatTwoDecimals(Float.parseFloat(jsonObject.getString("pending_referral_point")) * sessionManager.getCurrencyRate())));
                else
                    referralCreditText.setText("0");


                // The wallet always carries the currency symbol prefix, with "0" when the field is
                // absent or null.
                if (userObject.has("wallet") && !userObject.isNull("wallet"))
                    walletAmountText.setText(sessionManager.getCurrencySymbol() + AppUtils.formatTwoDecimals(Float.parseFloat(userObject.getString("wallet")) * sessionManager.getCurrencyRate()));
                else
                    walletAmountText.setText(sessionManager.getCurrencySymbol() + "0");
            }
            // Reached whether success is true or false; a JSONException jumps past it to the
            // catch.
            AppUtils.dismissProgressDialog();
        } catch (JSONException e) {
            AppLogger.handleException("ProfileActivity", e);
        }
    }

    /**
     * Parses the referral reply; if the text isn't valid JSON, it returns without changing
     * anything.
     */
    private void handleReferralResponse(String response) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        try {
            if (jsonObject.getBoolean("success")) {
                // Both branches show the referral code; is_referred equal to 1 hides the change
                // icon, and any other value shows it so the user can submit a code.
                if (jsonObject.getInt("is_referred") == 1) {
                    referralCodeEdit.setText(jsonObject.getString("referral_code"));
                    changeReferralIcon.setVisibility(View.GONE);
                } else {
                    referralCodeEdit.setText(jsonObject.getString("referral_code"));

                    changeReferralIcon.setVisibility(View.VISIBLE);
                }


            } else {
                // Only the unsuccessful branch closes the progress dialog here.
                AppUtils.dismissProgressDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void fetchReferralInfo() {
        JSONObject object = new JSONObject();
        try {
            object.accumulate("user_id", sessionManager.getUserId());
            object.accumulate("token", sessionManager.getSessionToken());
            // Request code 948 routes the reply to handleReferralResponse.
            new ApiRequest(this, "https://api.taxiapp.example/get_user_referral", object, 948, this, "POST");
        } catch (JSONException e) {
            AppLogger.handleException("ProfileActivity", e);
        }
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
    }

    private void openWallet() {
        Intent intent = new Intent(this, PaymentActivity.class);
        // Tells PaymentActivity it was opened from a menu screen rather than from a payment flow.
        intent.putExtra("is_click_inside_drawer", true);
        startActivity(intent);
        // API 34 and above use overrideActivityTransition; older versions fall back to
        // overridePendingTransition with the same slide animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            this.overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    private void openPoints() {
        // Opens the points history with the same slide-in transition as the wallet.
        startActivity(new Intent(this, PointsDisplayActivtiy.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            this.overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    protected void checkCameraPermission() {
        // Both permissions are requested only when neither camera nor storage is granted; if
        // either one is already granted, the source dialog opens directly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
            return;
        }
        // The dialog closes before the camera or gallery starts, so it doesn't stay behind the
        // launched activity.
        imageSourceDialog = new ImageSourceDialog(this) {
            @Override
            public void onCameraClick() {
                imageSourceDialog.dismiss();
                launchCamera();
            }

            @Override
            public void onGalleryClick() {
                imageSourceDialog.dismiss();
                openGallery();
            }
        };
        imageSourceDialog.show();

    }

    // grantResults[0] is the camera result, grantResults[1] the storage result
    private void handlePermissionResult(int[] grantResults) {
        // When both are granted, running the check again now opens the image source dialog.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
            checkCameraPermission();
        else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // A rationale is still allowed, so the explanation dialog offers a retry; otherwise
            // the user chose not to be asked again, and the settings prompt with code 3 is shown.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                showCameraPermissionDialog();
            } else {
                dismissPermissionDialog();
                showNotificationPermissionDialog(3);
            }
        } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
            // Same choice for the storage permission when only it was denied.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showCameraPermissionDialog();
            } else {
                dismissPermissionDialog();
                showNotificationPermissionDialog(3);
            }
        }
    }

    private void showCameraPermissionDialog() {
        // Stops a second explanation dialog from opening over a visible one.
        if (null != cameraPermissionDialog && cameraPermissionDialog.isShowing())
            return;

        cameraPermissionDialog = new EnableDisableDialog(this, getResources().getString(R.string.msg_reason_for_camera_permission), getString(R.string.text_i_am_sure), getString(R.string.text_re_try)) {
            @Override
            public void onDisableClicked() {
                dismissPermissionDialog();
            }

            @Override
            public void onEnableClicked() {
                // Retry asks for both permissions again under code 3, which leads back into
                // handlePermissionResult.
                ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                dismissPermissionDialog();
            }
        };
        cameraPermissionDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, such as when the request was interrupted, is ignored; code 100
        // from the profile-image tap has no case here.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 3:
                    handlePermissionResult(grantResults);
                    break;
            }
        }
    }


    @Override
    public void onDeclined() {
        // Admin decline and approval are both handed to shared helpers from the base activity.
        resetAndShowAdminAlert();
    }

    @Override
    public void onLocationProvidersChanged(boolean locationProvidersEnabled) {
        // Location providers being on hides the confirm dialog, and their being off shows it.
        if (locationProvidersEnabled) {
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes results by request code: crop output, system picker, gallery (4), camera (5), and
        // the return from permission settings (3).
        switch (requestCode) {
            case Crop.REQUEST_CROP:
                handleCropResult(resultCode, data);
                break;
            case ImagePickerHelper.REQUEST_PICK_IMAGE:
                if (resultCode == RESULT_OK) {
                    // Saves the picked bitmap under the "profile" folder with a timestamp name,
                    // resizes it in the background, then previews it and sends it to crop.
                    Bitmap bitmap = ImagePickerHelper.getImageFromResult(this, requestCode, resultCode, data);

                    final ImageStorage imageStorage = new ImageStorage(this, this);
                    // Only epoch seconds, so two picks within the same second produce the same
                    // file name, such as 1234567890.jpg.
                    String timestampSeconds = String.valueOf(System.currentTimeMillis() / 1000);
                    String profileImageFilename = timestampSeconds + ".jpg";
                    // saveImage reports "success" as a string; any other status falls to the error
                    // toast.
                    String status = imageStorage.saveImage(bitmap, "profile", profileImageFilename, timestampSeconds);

                    if (status.equals("success")) {
                        final File compressImageFile = imageStorage.getImageFile("profile", profileImageFilename);
                        final String compressImagePath = compressImageFile.getAbsolutePath();
                        Log.i(screenName, "selectedImageFile: " + compressImagePath);

                        new ImageResizeTask(this) {
                            @Override
                            protected void onPostExecute(final String compressedImagePath) {
                                // The path stored is the saved file's path captured above, not the
                                // task's argument.
                                imagePath = compressImagePath;
                                imageUri = imageFileHelper.getUriFromPath(imagePath);
                                // The resized file is previewed at once and then sent to crop,
                                // whose result returns as Crop.REQUEST_CROP.
                                showProfileImage(imageUri);
                                startCrop(imageUri);
                            }
                        }.execute(compressImagePath);

                    } else {
                        AppUtils.showToast("Some thing went wromg", this);
                    }

                }
                break;
            case 4:
                handleGalleryResult(data);
                break;
            case 5:
                // A cancelled camera returns no photo, so the crop runs only on RESULT_OK.
                if (resultCode == RESULT_OK)
                    handleCameraResult();
                break;
            case 3:
                // Coming back from permission settings runs the permission check again.
                checkCameraPermission();
                break;
        }
    }

    /**
     * The crop returns under request code Crop.REQUEST_CROP. On success the cropped image replaces the preview
     * and its file path is kept in croppedPath. Result code Crop.RESULT_ERROR carries an error whose message is
     * toasted.
     */
    private void handleCropResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            AppLogger.log("RegisterActivity", "Handle crop");
            // showProfileImage also recomputes encodedImage from the cropped file.
            showProfileImage(Crop.getOutput(data));
            croppedPath = imageFileHelper.getRealPathFromUri(Crop.getOutput(data));
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Error is read from the crop's intent extras.
            Toast.makeText(this, Crop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void handleGalleryResult(Intent data) {
        // resultCode isn't checked; a cancelled pick returns null data and does nothing.
        if (data != null) {
            imageUri = data.getData();
            // The picked content Uri is turned into a file path and back into a Uri before
            // cropping.
            imagePath = imageFileHelper.getRealPathFromUri(imageUri);
            imageUri = imageFileHelper.getUriFromPath(imagePath);
            startCrop(imageUri);
        }
    }

    private void handleCameraResult() {
        AppLogger.log("URI_PATH", imageUri + "");
        // On newer platforms imageUri is already the FileProvider Uri the camera wrote to; on
        // older ones the file path is rebuilt into a Uri through the helper.
        if (AppUtils.isAboveMarshmallow()) {
            startCrop(imageUri);
        } else {
            imagePath = imageUri.getPath();
            imageUri = imageFileHelper.getUriFromPath(imagePath);
            startCrop(imageUri);
        }
    }

    @Override
    public void onBackPressed() {
        // The closing slide runs opposite to the opening one, left in and right out.
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            this.overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogOut:
                showLogoutDialog();
                break;
            case R.id.tvLanguage:
            case R.id.ChangeLanguageRaw:
                showLanguageDialog();
                break;
            case R.id.llPoints:
                openPoints();

                break;

            case R.id.llWallet:
                openWallet();
                break;
            case R.id.ivProfileImage:
                // Without write storage permission the request goes out under code 100, which no
                // result case handles, so the picker opens on the next tap after granting.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                } else {
                    ImagePickerHelper.openImagePicker(this, getString(R.string.pick_image_intent_text));
                }

                break;
            // The change icon's visibility is set by handleReferralResponse.
            case R.id.change_referral_code:
                showReferralDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both server fetches start before the views are looked up; their handlers write into
        // fields assigned further down.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initToolbar();
        fetchUserPoints();
        fetchReferralInfo();
        setToolbarTitle(getResources().getString(R.string.text_profile));
        imageFileHelper = new ImageFileHelper(this);
        // Starts with no picked image; onRestoreInstanceState sets it again when a saved Uri
        // returns.
        imagePicked = false;

        referralCodeEdit = (MyFontEdittextView) findViewById(R.id.referrel_code);
        totalPointsText = (MyFontTextView) findViewById(R.id.tvtotalPoints);
        referralCreditText = (MyFontTextView) findViewById(R.id.tvReferralCredit);
        walletAmountText = (MyFontTextView) findViewById(R.id.tvWalletAmount);
        firstNameEdit = (MyFontEdittextView) findViewById(R.id.etProfileFirstName);
        usernameText = (TextView) findViewById(R.id.username);
        middleNameEdit = (MyFontEdittextView) findViewById(R.id.etProfileMiddleName);
        lastNameEdit = (MyFontEdittextView) findViewById(R.id.etProfileLastName);
        emailEdit = (MyFontEdittextView) findViewById(R.id.etEmail);
        contactNumberEdit = (MyFontEdittextView) findViewById(R.id.etProfileContactNumber);
        countryCodeText = (MyFontTextViewMedium) findViewById(R.id.tvProfileCountryCode);
        // The country code gets the activity as click listener, but onClick has no case for its
        // id.
        countryCodeText.setOnClickListener(this);
        firstNameText = (MyFontTextView) findViewById(R.id.tvProfileFirstName);
        profileImageView = (ImageView) findViewById(R.id.ivProfileImage);
        changeReferralIcon = findViewById(R.id.change_referral_code);
        logOutButton = (MyFontButton) findViewById(R.id.btnLogOut);
        progressView = (CustomCircularProgressView) findViewById(R.id.ivProgressBarProfile);
        pointsLayout = (LinearLayout) findViewById(R.id.llPoints);
        referralLayout = (LinearLayout) findViewById(R.id.llReferral);
        walletLayout = (LinearLayout) findViewById(R.id.llWallet);
        firstNameLayout = (LinearLayout) findViewById(R.id.llFirstName);
        lastNameLayout = (LinearLayout) findViewById(R.id.lllastName);

        pointsLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        logOutButton.setOnClickListener(this);
        profileImageView.setOnClickListener(this);
        changeReferralIcon.setOnClickListener(this);


        // Runs after every view field it writes is assigned, so this order must be kept.
        bindProfileData();

        if (sessionManager.isShowcaseEnabled()) {
            // The guide targets the three layouts found above, so it must follow their lookup.
            showTutorial();
        }

        versionText = (MyFontTextView) findViewById(R.id.tvVersion);
        changeLanguageLayout = (LinearLayout) findViewById(R.id.ChangeLanguageRaw);
        languageText = (MyFontTextView) findViewById(R.id.tvLanguage);
        languageText.setOnClickListener(this);

        changeLanguageLayout.setOnClickListener(this);
        // Needs languageText assigned first.
        loadLanguageName();
        versionText.setText(getAppVersionName());
    }

    private void loadLanguageName() {
        // Code and name arrays are parallel: index i in one matches index i in the other.
        TypedArray languageCode = getResources().obtainTypedArray(R.array.language_code);
        TypedArray languageName = getResources().obtainTypedArray(R.array.language_name);

        final int length = languageCode.length();
        for (int i = 0; i < length; i++) {
            // Stops at the first code equal to the stored one; if none matches, the label keeps
            // its layout text.
            if (TextUtils.equals(sessionManager.getLanguageCode(), languageCode.getString(i))) {
                languageText.setText(languageName.getString(i));
                break;
            }
        }
        // Both typed arrays are recycled once the lookup ends.
        languageCode.recycle();
        languageName.recycle();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A restored Uri means a photo was being chosen, so the fields are enabled and the toolbar
        // shows a check icon wired to this activity.
        imageUri = savedInstanceState.getParcelable("picUri");
        if (imageUri != null) {
            setFieldsEnabled(true);
            imagePicked = true;
            setToolbarIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.check, null), this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        setAdminApprovedListener(this);
        setConnectivityListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored before calling super so the Uri goes into the same bundle that
        // onRestoreInstanceState reads.
        outState.putParcelable("picUri", imageUri);
        super.onSaveInstanceState(outState);
    }
}
