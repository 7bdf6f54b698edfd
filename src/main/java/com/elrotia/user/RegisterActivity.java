/*
 * Runs phone-number registration and sign-in, plus Google and Facebook sign-in. A confirmed number
 * triggers an OTP request. The code comes from the SMS Retriever broadcast or from the OTP view,
 * and verifyOtp sends it. handleOtpCheckResponse then signs in, opens the name form, or registers
 * a social account. Every server answer returns through onTaskCompleted, where the integer method
 * code picks the handler. Shared flags such as isOtpSent, isFromDialog, useManualLogin and
 * isOtpReceived decide which branch each answer takes. When location is permitted, reverse
 * geocoding fills the country and city sent with registration.
 */
package com.elrotia.user;

import com.bumptech.glide.load.engine.GlideException;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.elrotia.user.components.ConfirmDialog;
import com.elrotia.user.components.ConfirmNumberDialog;
import com.elrotia.user.components.DetailsDialog;
import com.elrotia.user.components.EnableDisableDialog;
import com.elrotia.user.components.ImageSourceDialog;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.components.MyFontTextViewMedium;
import com.elrotia.user.components.OtpView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import listener.OtpCompletionListener;
import listener.SmsListener;
import app.model.Country;
import network.ApiRequest;
import network.MultipartUploader;
import sms.SmsReceiver;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.CountriesLauncher;
import app.util.ImageFileHelper;
import app.util.ImagePickerHelper;
import app.util.ImageResizeTask;
import app.util.ImageStorage;
import app.util.LocationHelper;

import org.json.JSONArray;
import fragments.MapFragment;
import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.request.target.Target;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.auth.api.Auth;
import com.bumptech.glide.load.DataSource;
import com.google.android.gms.tasks.Task;

public class RegisterActivity extends BaseActivity implements SmsListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationHelper.LocationCallback, TextView.OnEditorActionListener, OtpCompletionListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Bound in onCreate from the registration form. firstNameField is checked by
     * validateNameAndEmail and, with emailField, read directly by the manual branch of
     * registerUser.
     */
    public MyFontEdittextView firstNameField;
    public MyFontEdittextView middleNameField;

    /**
     * Optional input: an empty email passes validateNameAndEmail, submitAdditionalInfo and the
     * details dialog, while a non-empty one must pass AppUtils.isValidEmail.
     */
    public MyFontEdittextView emailField;
    public MyFontEdittextView lastNameField;
    /**
     * Main-screen number. Before it is sent, a single leading 0 is removed, so 0612345678 goes out
     * as 612345678. Those call sites read charAt(0), so they depend on the field having passed
     * validatePhoneNumber or on an explicit empty check.
     */
    public MyFontEdittextView phoneField;
    /**
     * Assigned only inside showAdditionalFieldsDialog. The social branch of registerUser,
     * showOtpDialog, requestOtpForDialog and the dialog path of onOtpCompleted read it, so they
     * can run only after that dialog has been built.
     */
    public MyFontEdittextView dialogPhoneField;

    /**
     * Sent as the token of the referral request, and copied into the session token when
     * handleReferralResponse sees success.
     */
    private String authToken;
    /**
     * Filesystem path of the chosen picture. The gallery, image-picker and non-FileProvider camera
     * paths set it, and imageFileHelper converts it back to a Uri before cropping.
     */
    private String picturePath = null;
    private String socialId;
    /**
     * Base64 text of the last image passed to showProfileImage, reset to null just before each new
     * encode.
     */
    private String imageBase64 = "";
    /**
     * Uri of the picture being worked on. onSaveInstanceState and onRestoreInstanceState carry it
     * under "picUri", so a camera result that arrives after the activity was recreated still
     * reaches cropPickedImage with the output Uri set by launchCamera.
     */
    private Uri pictureUri;
    /**
     * Path of the cropped image, set by handleCropResult. The manual branch of registerUser and
     * updateProfile send it as pictureData. It stays empty when no crop has finished.
     */
    private String imageData = "";
    private ImageView profileImageView, chooseFlagView;
    private GoogleApiClient googleApiClient;
    /**
     * Last known location, read in onConnected. ReverseGeocodeTask reads this field from its
     * background thread, so it must be set before the task is executed.
     */
    private Location currentLocation;
    private MyFontEdittextView referralCodeField;
    /**
     * Written by loadDefaultCountry, the country picker result, showAdditionalFieldsDialog and
     * both geocoding paths. Whichever ran last gives the value registerUser sends as "country".
     */
    private String countryName;

    private Dialog additionalFieldsDialog;  // Dialog asking for the phone number after a social login
    private Typeface boldTypeface, lightTypeface;
    /**
     * Filled only by geocoding, in ReverseGeocodeTask or handleGeocodeResponse. While it is still
     * null, the social branch of registerUser sends an empty city.
     */
    private String cityName;
    private TextView bottomNumberText;
    private MyFontTextViewMedium countryCodeText;
    private ImageView countryFlagView;
    /**
     * The ebirr submit and skip buttons both end in submitAdditionalInfo and then registerUser.
     * Skip clears the last name and email values; submit validates them first.
     */
    private MyFontButton dialogRegisterButton, ebirrSubmitButton, ebirrSkipButton;
    private MyFontTextViewMedium dialogCountryCodeText;
    private ImageView dialogCountryFlagView, dialogChooseFlagView;
    private ImageView nextImageView;
    private MyFontTextView loginTypeText, phoneNumberText, autoDetectText, phoneVerifyText;


    private LinearLayout loginLayout, socialLoginLayout, facebookLayout,
            googleLayout, otpDetectingLayout, firstNameLayout, phoneNoLayout, lastNameLayout;
    private LinearLayout submitUsernameLayout, otpLayout;
    private MyFontTextView sendOtpText;
    private ScrollView finishScrollView, registerScrollView;
    MyFontTextView resendCodeText;
    private LinearLayout ebirrButtonsLayout, resendOtpLayout;
    /**
     * loginType stays "manual" and drives the main form's registration. loginBy starts empty and
     * becomes "google" or "facebook" once that provider's profile has been read; the social branch
     * of registerUser sends it as login_by.
     */
    private String lastNameValue, emailValue, loginType = "manual", socialFirstName, socialMiddleName,
            socialLastName, socialEmail, socialPhotoUrl, loginBy = "";
    private OtpView otpView, dialogOtpView;
    /**
     * isOtpSent turns true when handleVerificationResponse shows the OTP step, and from then on it
     * blocks a second request from the confirm dialog and from the dialog register button.
     * isLoginByPhone and isEmailVerificationRequired are read from UserSession in onCreate.
     * isLoginByPhone chooses between the OTP step and the name form.
     */
    private boolean isOtpSent, isOtpReceived, isNameStepDone, isEmailVerificationRequired, isLoginByPhone;
    private CallbackManager facebookCallbackManager;
    private Dialog verifyDialog;
    private DetailsDialog detailsDialog;
    private ImageSourceDialog imageSourceDialog;
    private EnableDisableDialog cameraPermissionDialog;
    private LocationHelper locationHelper;
    private ImageFileHelper imageFileHelper;
    /**
     * True once the name form is shown after a correct OTP. While it is set, a back press asks for
     * confirmation through showDiscardDialog instead of leaving.
     */
    private boolean hasUnsavedChanges;
    private boolean isCountryDialogShown = false;
    /**
     * Inclusive bounds that validatePhoneNumber and validateDialogPhoneNumber check against the
     * raw text: 9 or 10 characters pass, 8 or 11 fail. The TextWatcher in onCreate caps the main
     * field at 9 characters without a leading 0 and at 10 with one.
     */
    private int maxPhoneLength = 10;
    private int minPhoneLength = 9;
    private ProgressBar otpProgressBar;
    /**
     * Set by verifyOtp to the code last sent for checking. registerUser sends it as "otp" and
     * signInUser as "otpForSMS", so it is null until a code has been checked.
     */
    private String otpCode;
    private boolean isFirstRun = true;
    private SmsReceiver smsReceiver;
    /**
     * Dial code sent by requestOtp and signInUser. loadDefaultCountry, the country picker result
     * and showAdditionalFieldsDialog each set it together with a visible dial code.
     */
    private String countryIsdCode = "";
    /**
     * Null until loadSocialProfileImage has written the social photo. The social branch of
     * registerUser uploads this file, or no file while it is null.
     */
    private File socialImageFile = null;
    private Bitmap socialBitmap;
    ConfirmNumberDialog confirmNumberDialog = null;
    private CheckBox termsCheckBox;
    private MyFontTextView termsText;
    /**
     * Set when the verification request fails in phone mode. After a correct OTP,
     * handleOtpCheckResponse then calls signInUser instead of opening the name form.
     */
    private boolean useManualLogin = false;
    /**
     * Turned on by showOtpDialog and not turned off in this class. While it is on, onSmsReceived
     * fills the dialog's OTP view, onOtpCompleted verifies the dialog number, and a correct OTP
     * registers the social account. It is checked before useManualLogin.
     */
    private boolean isFromDialog = false;
    private boolean isOtpReceivedInDialog = false;
    private String lastOtp = "";
    /**
     * Clears the reference only when a visible dialog was dismissed. A built but hidden dialog
     * keeps its reference, and showAdditionalFieldsDialog then builds a new one because the old
     * one is not showing.
     */
    private void dismissAdditionalFieldsDialog() {
        if (additionalFieldsDialog != null && additionalFieldsDialog.isShowing()) {
            additionalFieldsDialog.dismiss();
            additionalFieldsDialog = null;
        }
    }


    /**
     * Same rule as dismissAdditionalFieldsDialog: the reference is dropped only after a visible dialog is
     * dismissed.
     */
    private void dismissDetailsDialog() {

        if (detailsDialog != null) {
            if (detailsDialog.isShowing()) {
                detailsDialog.dismiss();
                detailsDialog = null;
            }
        }
    }
    /**
     * Writes socialBitmap as a JPEG at quality 100 to image.jpg in the app's files directory,
     * replacing any earlier file of that name. socialBitmap must be set first, which
     * loadSocialProfileImage does just before calling. On an exception the error is logged and the
     * same File is still returned.
     */
    private File saveProfileImageToFile() {
        File imagePath = new File(getFilesDir(), "image.jpg");
        FileOutputStream fos;

        try {
            fos = new FileOutputStream(imagePath);
            socialBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            AppLogger.logException("Social_profile_exception", e);
            e.printStackTrace();
        }
        return imagePath;
    }


    /**
     * Only onCheckedChanged calls this and enableNextButton, so the next button follows the terms
     * checkbox.
     */
    private void disableNextButton() {
        nextImageView.setEnabled(false); // Disable the button
    }

    private void enableNextButton() {
        nextImageView.setEnabled(true); // Enable the button
    }

    /**
     * Routes every activity result by its request code. Some cases test resultCode and some do
     * not, so a cancelled screen can still run its branch, as codes 2, 3 and 4 do.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Each request code here must match the one used when the activity or permission
            // request was started: 4 gallery, 5 camera, 1203 country picker, 2001 Google sign-in,
            // Crop.REQUEST_CROP crop screen, ImagePickerHelper.REQUEST_PICK_IMAGE image picker helper.
            case 2: // Location provider settings
                // Coming back with code 2 repeats the location permission check, which connects
                // the location helper when either location permission is now granted.
                checkLocationPermission();
                break;
            case 3:
                // Result code 3 reopens the image source flow, which rechecks camera and storage
                // permission before offering the choice.
                showImageSourceDialog();
                break;
            case 4:
                // Ignores resultCode. handleGalleryResult does nothing when the gallery returned
                // no Intent.
                handleGalleryResult(data);
                break;
            case 5:

                // The camera wrote straight to the pictureUri chosen in launchCamera, so only the
                // success code is needed before cropping.
                if (resultCode == RESULT_OK) {

                    cropPickedImage();

                }


                break;
            case 1203:
                if (requestCode == 1203) {

                    // If the picker returns no Intent, the NullPointerException from the first
                    // read is a RuntimeException and is caught below, leaving every field and view
                    // unchanged.
                    try {
                        countryIsdCode = data.getStringExtra("KEY_COUNTRY_ISD_CODE");
                        countryName = data.getStringExtra("KEY_COUNTRY_NAME");
                        // isCountryDialogShown is set when the social-login phone dialog is built
                        // and is never cleared in this class. While that dialog is showing, picker
                        // results update the dialog's flag and code instead of the main screen's.
                        if (isCountryDialogShown && additionalFieldsDialog != null && additionalFieldsDialog.isShowing()) {
                            // A missing flag extra falls back to resource 0, and
                            // setImageResource(0) leaves the view without an image.
                            dialogCountryFlagView.setImageResource(data.getIntExtra("KEY_COUNTRY_FLAG", 0));
                            dialogCountryCodeText.setText(data.getStringExtra("KEY_COUNTRY_ISD_CODE"));
                        } else {
                            countryCodeText.setText(data.getStringExtra("KEY_COUNTRY_ISD_CODE"));
                            countryFlagView.setImageResource(data.getIntExtra("KEY_COUNTRY_FLAG", 0));
                        }

                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }

                break;

            case 2000:
                // Result code 2000 repeats the phone-state permission check, which either asks
                // again or reads the device id.
                checkPhoneStatePermission();
                break;
            case 1994:
                // Result of a phone-number hint request; on success the credential id holds the
                // chosen number.
                if (resultCode == RESULT_OK) {
                    // Obtain the phone number from the result
                    Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                    if (credential != null) {
                        String phoneNumber = credential.getId();

                        // Keeps the id from its fifth character on. A 13-character id leaves its
                        // last 9 characters, and an id shorter than 4 characters throws.
                        phoneField.setText(phoneNumber.substring(4));

                    }
                } else {
                    //hinting failed
                    phoneField.requestFocus();

                }
                break;
            // Result of the crop screen
            case Crop.REQUEST_CROP:
                handleCropResult(resultCode, data);

                break;
            case 2001:
                // Result of startGoogleSignIn. handleGoogleSignInResult reports a failed or
                // cancelled sign-in through isSuccess.
                GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleGoogleSignInResult(signInResult);
                break;
            // Switch matching ignores the position of default, so REQUEST_PICK_IMAGE still reaches
            // its own case below. Every code not listed, such as the Facebook login result, goes
            // to the callback manager.
            default:
                facebookCallbackManager.onActivityResult(requestCode,
                        resultCode, data);
                break;
            case ImagePickerHelper.REQUEST_PICK_IMAGE: {
                if (resultCode == RESULT_OK) {
                    // ImagePickerHelper turns the returned data into a Bitmap. It is saved under
                    // the profile folder with the current time in seconds as its name, so two
                    // picks in the same second reuse one file name.
                    Bitmap bitmap = ImagePickerHelper.getBitmapFromResult(this, requestCode, resultCode, data);
                    ImageStorage imageStorage = new ImageStorage(this, this);
                    String timestampName = String.valueOf(System.currentTimeMillis() / 1000);

                    String result = imageStorage.saveImage(bitmap, "profile", timestampName + ".jpg", timestampName);
                    // saveImage reports its outcome as a string. Anything other than "success"
                    // only shows an error toast.
                    if (result.equals("success")) {
                        final File selectedImageFile = imageStorage.getImageFile("profile", timestampName + ".jpg");
                        final String path = selectedImageFile.getAbsolutePath();
                        Log.i(screenName, "selectedImageFile: "
                                + path);

                        // Compression
                        ImageResizeTask imageResizeTask = new ImageResizeTask(this) {
                            @Override
                            protected void onPostExecute(String imagePath) {
                                picturePath = path;

                                pictureUri = imageFileHelper.getUriFromPath(picturePath);

                                showProfileImage(pictureUri);
                                startCrop(pictureUri);
                            }
                        };
                        imageResizeTask.execute(path);
                    } else {
                        AppUtils.showErrorToast("Some thing went wromg", this);
                    }
                }
                break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back leaves at once unless the name form has been reached. In that case
        // showDiscardDialog clears the flag and calls back here again, which then takes the plain
        // exit with the slide transition.
        if (hasUnsavedChanges) {
            showDiscardDialog();
        } else {
            super.onBackPressed();
            // Android 14 and later use overrideActivityTransition; older releases use
            // overridePendingTransition with the same animations.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, com.faras.R.anim.slide_in_left, com.faras.R.anim.slide_out_right);
            } else {
                overridePendingTransition(com.faras.R.anim.slide_in_left, com.faras.R.anim.slide_out_right);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the terms checkbox registers this listener, so ticking it is what lets the next
        // button be pressed.
        if (isChecked) {
            enableNextButton();
        } else {
            disableNextButton();
        }
    }


    @Override
    public void onClick(View view) {

        // Country picker clicks only set countriesLauncher, and the picker opens after the switch;
        // every other branch acts inside the switch.
        CountriesLauncher countriesLauncher = null;
        switch (view.getId()) {
            case com.faras.R.id.ivSendOtp:
                // Clears the stored user id before a new number is confirmed. The OTP request
                // itself is sent only when the user answers yes in showConfirmSaveDialog.
                UserSession.setUserId("");
                if (validatePhoneNumber()) {
                    showConfirmSaveDialog();
                }

                break;
            case com.faras.R.id.ivGoTollfinshRegister:
            case com.faras.R.id.llsubmitusername:
                // An empty referral field sends a skip (1) with the stored referral code; a filled
                // one sends the field (0). submitRegistrationForm runs straight after without
                // waiting, so the referral and registration requests are both in flight and their
                // results arrive separately through onTaskCompleted.
                if (TextUtils.isEmpty(referralCodeField.getText().toString())) {
                    applyReferralCode(1);
                } else {
                    applyReferralCode(0);
                }
                submitRegistrationForm();
                break;

            // Both groups open the same picker. onActivityResult decides from isCountryDialogShown
            // and whether that dialog is showing which views receive the result.
            case com.faras.R.id.ivCountryFlagDialog:
            case com.faras.R.id.tvCountryCodeRegDialog:
            case com.faras.R.id.ivChooseflagdialog:
                countriesLauncher = new CountriesLauncher(RegisterActivity.this);
                break;
            case com.faras.R.id.ivChooseflag:
            case com.faras.R.id.ivCountryFlag:
            case com.faras.R.id.tvCountryCode:
                countriesLauncher = new CountriesLauncher(RegisterActivity.this);
                break;
            case com.faras.R.id.ivFacebook:
                // Logs out of any current Facebook session, so loginWithFacebook starts a new
                // login with a freshly registered callback.
                LoginManager.getInstance().logOut();
                loginWithFacebook();
                break;
            case com.faras.R.id.ivProfilePicture:
                // From Android 13 the picker opens without a storage check. Earlier releases need
                // WRITE_EXTERNAL_STORAGE, and a grant under request code 100 opens the picker from
                // onRequestPermissionsResult. The returns skip the launcher check after the
                // switch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat
                        .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    ImagePickerHelper.pickImage(this, getString(com.faras.R.string.pick_image_intent_text));
                    return;
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            100);
                    return;
                }
            case com.faras.R.id.tvTerms:
                openTerms();

                break;
            case com.faras.R.id.btnEbirrRSkip:
                // Skip passes 1 and submit passes 0; submitAdditionalInfo validates the last name
                // and email only for 0.
                submitAdditionalInfo(1);
                break;
            case com.faras.R.id.btnWithEbirrRSubmit:
                submitAdditionalInfo(0);
                break;

            case com.faras.R.id.ivGoogle:
                // The sign-out result is only logged, and the sign-in intent starts without
                // waiting for it. Both use the GoogleApiClient held by locationHelper, not the one
                // built in onCreate.
                signOutGoogle();
                startGoogleSignIn();

                break;
            case com.faras.R.id.tvResendCode:
                // Sends a new verification request for the main-screen number, hides the resend
                // row and clears the OTP entry. The countdown restarts when the verification
                // response arrives.
                requestOtp();
                resendOtpLayout.setVisibility(View.GONE);
                otpView.setText("");
                break;

            case com.faras.R.id.btnRegisterDialog:
                // isOtpSent is shared with the main-screen flow, so once the main-screen OTP step
                // has been shown this button sends nothing.
                if (validateDialogPhoneNumber()) {
                    if (!isOtpSent) {
                        requestOtpForDialog();
                    }
                }
                break;
        }
        if (countriesLauncher != null) {
            // The picker is opened with an empty title, and its result returns to onActivityResult
            // as code 1203.
            countriesLauncher.setTitle("").openCountries();
        }
    }


    // Connection to Google on getting Current Location from googleApiClient

    @Override
    public void onConnected(Bundle bundle) {
        // Uses the last known location only. With none, no geocoding runs, and country and city
        // keep their earlier values. The device Geocoder is preferred and runs off the main thread
        // in ReverseGeocodeTask. Without it, the geocoding web request is sent and answered as
        // method 91.
        AppLogger.log("RegisterActivity", "GoogleApiClient is Connected Successfully");
        currentLocation = locationHelper.getLastLocation();
        if (currentLocation != null) {
            if (Geocoder.isPresent()) {
                (new ReverseGeocodeTask()).execute();
            } else {
                reverseGeocode(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AppLogger.log("RegisterActivity", "GoogleApiClient is Failed to Connect ");
    }

    @Override
    public void onConnectionSuspended(int i) {
        AppLogger.log("RegisterActivity", "GoogleApiClient is Connection Suspended ");
    }

    //Life Cycle Method

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Session settings are read first, because isLoginByPhone later decides whether a verified
        // number leads to the OTP step or straight to the name form.
        super.onCreate(savedInstanceState);
        setContentView(com.faras.R.layout.activity_register);
        isEmailVerificationRequired = UserSession.getUserEmailVerification();
        isLoginByPhone = UserSession.getUserSms();
        initToolbar();

        toolbarTitle.setText("Verification");
        locationHelper = new LocationHelper(this);
        locationHelper.setLocationCallback(this);
        imageFileHelper = new ImageFileHelper(this);
        countryFlagView = (ImageView) findViewById(com.faras.R.id.ivCountryFlag);
        referralCodeField = findViewById(com.faras.R.id.referral_code_optional);
        countryFlagView.setOnClickListener(this);
        chooseFlagView = (ImageView) findViewById(com.faras.R.id.ivChooseflag);
        chooseFlagView.setOnClickListener(this);
        profileImageView = (ImageView) findViewById(com.faras.R.id.ivProfilePicture);
        profileImageView.setOnClickListener(this);

        ebirrSubmitButton = findViewById(com.faras.R.id.btnWithEbirrRSubmit); // Initialize with ID
        ebirrSkipButton = findViewById(com.faras.R.id.btnEbirrRSkip); // Initialize with ID

        ebirrSubmitButton.setOnClickListener(this);
        ebirrSkipButton.setOnClickListener(this);

        firstNameField = (MyFontEdittextView) findViewById(com.faras.R.id.etFirstName);
        middleNameField = (MyFontEdittextView) findViewById(com.faras.R.id.etMiddleName);
        lastNameField = (MyFontEdittextView) findViewById(com.faras.R.id.etLastName);
        emailField = (MyFontEdittextView) findViewById(com.faras.R.id.etEmail);
        phoneField = (MyFontEdittextView) findViewById(com.faras.R.id.etContactNumber);
        otpProgressBar = (ProgressBar) findViewById(com.faras.R.id.ProgressBar);

        // Created before any click can start a Facebook login. Request codes that onActivityResult
        // does not match are forwarded to it.
        facebookCallbackManager = CallbackManager.Factory.create();
        termsCheckBox = findViewById(com.faras.R.id.cbTerms);
        termsText = findViewById(com.faras.R.id.tvTerms);
        resendCodeText = findViewById(com.faras.R.id.tvResendCode);
        resendCodeText.setOnClickListener(this);

        termsCheckBox.setOnCheckedChangeListener(this);
        termsText.setOnClickListener(this);
        countryCodeText = (MyFontTextViewMedium) findViewById(com.faras.R.id.tvCountryCode);
        countryCodeText.setOnClickListener(this);
        otpLayout = findViewById(com.faras.R.id.llOtp);
        otpView = findViewById(com.faras.R.id.otp_view);

        loginTypeText = findViewById(com.faras.R.id.tvLoginType);
        phoneNoLayout = findViewById(com.faras.R.id.llPhoneNo);
        socialLoginLayout = findViewById(com.faras.R.id.llSocial);
        registerScrollView = (ScrollView) findViewById(com.faras.R.id.llregister);
        loginLayout = (LinearLayout) findViewById(com.faras.R.id.llLogin);
        otpDetectingLayout = (LinearLayout) findViewById(com.faras.R.id.llOtodetecting);
        firstNameLayout = (LinearLayout) findViewById(com.faras.R.id.llRFirstName);
        lastNameLayout = (LinearLayout) findViewById(com.faras.R.id.llRLastName);
        facebookLayout = (LinearLayout) findViewById(com.faras.R.id.ivFacebook);
        googleLayout = (LinearLayout) findViewById(com.faras.R.id.ivGoogle);
        finishScrollView = (ScrollView) findViewById(com.faras.R.id.llfinishregister);
        ebirrButtonsLayout = (LinearLayout) findViewById(com.faras.R.id.llEbirrRButtons);
        sendOtpText = findViewById(com.faras.R.id.ivSendOtp);
        nextImageView = (ImageView) findViewById(com.faras.R.id.ivGoTollfinshRegister);
        submitUsernameLayout = findViewById(com.faras.R.id.llsubmitusername);
        sendOtpText.setOnClickListener(this);
        nextImageView.setOnClickListener(this);
        submitUsernameLayout.setOnClickListener(this);


        googleLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        otpView.setOtpCompletionListener(this);
        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/maven_pro_light_300.otf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Bold.ttf");
        phoneNumberText = (MyFontTextView) findViewById(com.faras.R.id.tvPhoneNumber);
        autoDetectText = (MyFontTextView) findViewById(com.faras.R.id.tvAutoDetectingOtp);
        phoneVerifyText = (MyFontTextView) findViewById(com.faras.R.id.tvPhoneNumberVerify);
        bottomNumberText = (TextView) findViewById(com.faras.R.id.tvpnonenumatbottom);
        resendOtpLayout = (LinearLayout) findViewById(com.faras.R.id.cvResendOtp);
        phoneNumberText.setTypeface(lightTypeface);
        autoDetectText.setTypeface(lightTypeface);
        phoneVerifyText.setTypeface(boldTypeface);
        bottomNumberText.setTypeface(boldTypeface);

        // The initial state shows only the number entry and its send button. The OTP and name
        // sections appear as responses arrive.
        loginTypeText.setText(getResources().getString(com.faras.R.string.text_enter_mobile_number));
        phoneNoLayout.setVisibility(View.VISIBLE);
        socialLoginLayout.setVisibility(View.GONE);
        sendOtpText.setVisibility(View.VISIBLE);
        registerScrollView.setVisibility(View.GONE);
        otpLayout.setVisibility(View.GONE);

        // Building GoogleApiClient with required scopes and options
        googleApiClient = new GoogleApiClient.Builder(this)

                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();

        // Built here with the app hash from UserSession. onResume registers the receiver and
        // onPause unregisters it.
        smsReceiver = new SmsReceiver(this, UserSession.getAppHash());

        // socialLoginLayout was hidden a few lines above, so the phone field takes focus here.
        if ((socialLoginLayout.getVisibility() == View.GONE)) {
            phoneField.requestFocus();
        }
        // Starts the SMS Retriever client. A matching message is delivered through the broadcast
        // that smsReceiver listens for.
        startSmsListener();

        // Must run after countryFlagView and countryCodeText are bound above, since it writes into
        // both.
        loadDefaultCountry();


// Attach TextWatcher to phone EditText
        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No implementation needed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the length filter on each edit: without a leading 0 at most 9
                // characters fit, and with one at most 10. For example, 612345678 fills the 9
                // limit and 0612345678 the 10 limit, and both strip to the same 9 digits when
                // sent.
                if (!s.toString().startsWith("0")) { // Check if number doesn't start with 0
                    phoneField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)}); // Set max length to 9
                } else { // Number starts with 0
                    phoneField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)}); // Set max length to 10
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No implementation needed
            }

        });


    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Done on the last name field is handled: the terms text is scrolled into view and
        // focus moves to the phone field. Any other action returns false so the default handling
        // applies.
        boolean handled = false;
        switch (v.getId()) {


            case com.faras.R.id.etLastName:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    termsText.getParent().requestChildFocus(termsText, termsText);
                    phoneField.requestFocus();
                    handled = true;
                }
                break;

            default:
                break;
        }
        return handled;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    protected void onPause() {
        // Undoes the receiver registration made in onResume and stops the auto-managed Google
        // client. Any exception here, such as one from an unregistered receiver, is swallowed.
        super.onPause();
        try {
            unregisterReceiver(smsReceiver);
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        } catch (Exception e) {

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grant array, which a cancelled request produces, is ignored. The codes match
        // the requests: 2 location, 3 camera and storage, 100 storage for the picker, 2000 phone
        // state.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 2:
                    handleLocationPermissionResult(grantResults);
                    break;
                case 3:
                    handleCameraPermissionResult(grantResults);
                    break;
                case 100:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        ImagePickerHelper.pickImage(this, getString(com.faras.R.string.pick_image_intent_text));
                    }
                    break;
                case 2000:
                    // A denial that still allows a rationale also reaches loadDeviceId, which
                    // rechecks the permission and asks again. Only a denial without a rationale
                    // opens the settings dialog.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                        loadDeviceId();
                    } else {
                        showNotificationPermissionDialog(2000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the Uri saved by onSaveInstanceState, so a camera result after recreation still
        // knows where the photo was written.
        pictureUri = savedInstanceState.getParcelable("picUri");

    }


    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.log("otpReader", "com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // From Android 13 a runtime receiver must be declared exported or not, and this one is not
        // exported. Registration repeats on every resume and is undone in onPause.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(smsReceiver, new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"), RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(smsReceiver, new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"));
        }
        // These listeners lead to onApproved, onDeclined and onConnectivityChanged below.
        setAdminApprovedListener(this);
        setConnectivityListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores pictureUri before the base class saves its own state.
        outState.putParcelable("picUri", pictureUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // Runs on every start. onStop disconnects the location helper, so this check reconnects it
        // when permission is held.
        super.onStart();
        //  Checks the location permission for finding the current location
        checkLocationPermission();


    }

    @Override
    protected void onStop() {
        super.onStop();
        locationHelper.disconnect();
        AppLogger.log("RegisterActivity", "GoogleApiClient is Disconnected");
    }


    // Handle Server Response
    @Override
    public void onTaskCompleted(String result, int method) {
        // An empty response removes the progress dialog for the calls that showed one, and then
        // returns; the settings (40) and geocode (91) codes just return. Otherwise the method code
        // selects the handler: 2 register, 3 login, 12 profile update, 16 referral, 61 social
        // login, 401 and 411 verification, 333 OTP check.
        if (TextUtils.isEmpty(result)) {
            if (method == 2 || method == 12 || method == 3 || method == 61 || method == 16 || method == 333 || method == 401 || method == 411) {
                AppUtils.removeProgressDialog();
            }
            return;
        }
        switch (method) {
            case 40:
                AppLogger.log("GET_SETTING_DETAIL", result);
                // The settings fetched after sign-in arrive once this screen has gone on to the
                // home or referral screen: they must not open the home a second time.
                if (isFinishing()) {
                    break;
                }
                handleSettingsResponse(result);
                break;
            case 2:
                AppLogger.log("REGISTER_API", result);
                handleRegisterResponse(result, method);
                break;
            case 3:
                AppLogger.log("LOGIN____", result);
                handleLoginResponse(result, method);
                break;
            case 12:
                AppLogger.log("UP_DATE_PROFILE", result);
                handleUpdateProfileResponse(result, method);
                break;
            case 16:
                AppLogger.log("APPLY_REFERRAL_COD", result);
                Log.d("56564", "" + result);

                handleReferralResponse(result);
                break;
            case 61:
                AppLogger.log("USER_SOCIAL_LOGIN", result);
                handleSocialLoginResponse(result, method);
                break;
            case 401:
                AppLogger.log("VERIFICATION", result);


                handleVerificationResponse(result);
                break;
            case 333:
                AppLogger.log("CHECK_USER_OTP", result);
                handleOtpCheckResponse(result);
                break;
            case 411:
                AppLogger.log("SOCIAL_VERIFICATION", result);
                handleSocialVerificationResponse(result);
                break;
            case 91:
                AppLogger.log("GEOCODE_APT_FOR_PICKUP_ADDRESS", result);
                handleGeocodeResponse(result);
                break;
            default:
                break;
        }
    }

    /**
     * The order of checks matters: the social dialog path wins over useManualLogin, and only when
     * neither applies does a correct code open the name form. A wrong code clears the main-screen
     * OTP view, even when the code came from the dialog.
     */
    private void handleOtpCheckResponse(String result) {
        try {

            AppUtils.removeProgressDialog();
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getBoolean("success")) {
                if (isFromDialog) {
                    registerUser(loginBy);
                } else if (useManualLogin) {
                    signInUser("manual");
                } else {
                    // Marks the OTP step done and swaps the OTP section for the name form. From
                    // here on, hasUnsavedChanges makes back ask before leaving.
                    isNameStepDone = true;


                    otpLayout.setVisibility(View.GONE);
                    registerScrollView.setVisibility(View.VISIBLE);
                    firstNameField.requestFocus();
                    hasUnsavedChanges = true;
                    sendOtpText.setVisibility(View.GONE);
                }


            } else {
                AppUtils.showErrorToast(getResources().getString(com.faras.R.string.msg_otp_wrong), RegisterActivity.this);
                otpView.setText("");


            }
        } catch (JSONException e) {

            AppLogger.logException("CHECK_USER_OTP", e);
        }
    }

    /**
     * Asks the Graph API for the logged-in user's id, first and last name and email, then starts
     * socialLogin. The progress dialog shown in onSuccess is removed first, whatever the outcome.
     */
    private void fetchFacebookProfile(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                        AppUtils.removeProgressDialog();
                        if (jsonObject == null) {
                            AppUtils.showErrorToast(getString(com.faras.R.string.message_can_not_signin_facebook), RegisterActivity.this);
                            return;
                        }
                        try {
                            // The photo Url is built from the account id at 250 by 250 pixels. It
                            // is downloaded only when handleSocialLoginResponse gets a false
                            // success.
                            URL profile_pic = new URL(
                                    "https://graph.facebook.com/" + jsonObject.getString("id") + "/picture?width=250&height=250");
                            socialPhotoUrl = profile_pic.toString();

                            AppLogger.log("socialPhotoUrl", socialPhotoUrl);

                            // Email is read only when present, so socialEmail keeps its earlier
                            // value, null at first, for accounts that share none. A missing id or
                            // name throws JSONException and ends in the error toast.
                            if (jsonObject.has("email"))
                                socialEmail = jsonObject.getString("email");
                            socialId = jsonObject.getString("id");
                            socialFirstName = jsonObject.getString("first_name");
                            socialLastName = jsonObject.getString("last_name");
                            socialMiddleName = "";
                            loginBy = "facebook";
                            socialLogin("facebook");
                        } catch (MalformedURLException | JSONException e) {
                            e.printStackTrace();
                            socialPhotoUrl = "";
                            AppUtils.showErrorToast(getString(com.faras.R.string.message_can_not_signin_facebook), RegisterActivity.this);
                        }

                        AppLogger.log("fb response", jsonObject.toString());
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, first_name, last_name, email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * responseParser decides success, and the progress dialog is removed in either case. When the
     * stored full name equals the feres_user string, the details dialog asks for a name, and that
     * dialog's validation rejects the same string.
     */
    private void handleLoginResponse(String result, int method) {
        boolean loginStatus = responseParser.parseLoginResponse(result, method);
        AppUtils.removeProgressDialog();

        if (loginStatus) {

            hideKeyboard();
            if (TextUtils.equals(UserSession.getFirstName() + " " + UserSession.getLastName(), getString(com.faras.R.string.feres_user))) {
                AppLogger.log("vvvvvvvvvvvvvv33", "22");
                otpLayout.setVisibility(View.GONE);
                showDetailsDialog();


            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    AppUtils.removeProgressDialog();
                    if (jsonObject.getBoolean("success")) {
                        Gson gson = new Gson();

                        String settingsDetails = gson.toJson(new Object());
                        AppLogger.log("thishere3", settingsDetails);
                        fetchSettingDetail();
                        JSONObject jsonObject1 = new JSONObject();


                        // Copies have_family and the wallet of the first family_detail entry into
                        // UserSession. A null or absent field is skipped, and a parse error is
                        // logged without stopping the navigation below.
                        if (jsonObject.has("user")) {
                            JSONObject object = jsonObject.getJSONObject("user");
                            if (object.has("have_family") && !object.isNull("have_family")) {
                                UserSession.setHaveFamily(object.getInt("have_family"));
                            }
                            if (object.has("family_detail")&&!object.isNull("family_detail")) {
                                JSONArray familyDetailArray = object.getJSONArray("family_detail");
                                if (familyDetailArray.length() > 0) {
                                    JSONObject familyDetailObject = familyDetailArray.getJSONObject(0);
                                    if (familyDetailObject.has("wallet")) {
                                        double walletAmount = familyDetailObject.getDouble("wallet");
                                        Log.d("dkjlkdjlkh5555",String.valueOf(walletAmount));
                                        UserSession.setFamilyWallet((float) walletAmount);
                                    }
                                }
                            }
                        }

                    }
                } catch (JSONException e) {
                    AppLogger.logException("have_family", e);
                }
                // With referrals enabled and the referral flag still 0, the referral screen opens
                // and this one finishes; otherwise the main screen opens.
                if (UserSession.isReferralEnabled() && UserSession.getIsReferral() == 0) {
                    AppLogger.log("vvvvvvvvvvvvvv", "31");
                    openReferralEnter();
                    finish();
                } else {
                    AppLogger.log("vvvvvvvvvvvvvv", "4");
                    openMainDrawer();
                }

            }
        } else {
            // A failed parse is only logged. The progress dialog is already gone and the OTP view
            // stays as it was.
            AppLogger.log("vvvvvvvvvvvvvv", "5");
            AppLogger.log(RegisterActivity.class.getSimpleName(), "LogIn Failed");

        }

    }

    /**
     * On success the token and the is_referral flag are saved and the server message is shown
     * before the main screen opens. On failure a fixed toast appears; error_code is passed along,
     * but showReferralError does not display it.
     */
    private void handleReferralResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getBoolean("success")) {
                UserSession.setSessionToken(authToken);
                UserSession.setIsReferral(jsonObject.getInt("is_referral"));
                AppUtils.removeProgressDialog();
                AppUtils.showMessageToast(jsonObject.getString("message"), RegisterActivity.this);
                openMainDrawer();
            } else {
                AppUtils.removeProgressDialog();
                showReferralError(true, jsonObject.getString("error_code"));
            }

        } catch (JSONException e) {
            AppLogger.logException(ReferralEnterActivity.class.getSimpleName(), e);
        }


    }

    /**
     * A parsed registration marks the user as new, closes the social phone dialog if it is
     * visible, and opens the main screen. A failure only removes the progress dialog and leaves
     * the form for another try.
     */
    private void handleRegisterResponse(String result, int method) {
        boolean registerStatus = responseParser.parseLoginResponse(result, method);

        if (registerStatus) {
            fetchSettingDetail();
            AppUtils.removeProgressDialog();
            dismissAdditionalFieldsDialog();
            UserSession.setNewUser(true);
            boolean referralFeatureAvailable = UserSession.isReferralEnabled();
            openMainDrawer();

        } else {
            AppUtils.removeProgressDialog();
        }
    }


    /**
     * Once the social phone number is accepted, phone mode asks for the OTP in showOtpDialog;
     * otherwise the social account is registered at once with loginBy.
     */
    private void handleSocialVerificationResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getBoolean("success")) {
                AppUtils.removeProgressDialog();

                if (isLoginByPhone) {
                    showOtpDialog();
                } else {
                    registerUser(loginBy);
                }
            } else {
                AppUtils.removeProgressDialog();
                // Closes the phone dialog but keeps its reference. showAdditionalFieldsDialog
                // rebuilds the dialog later, because this one is no longer showing.
                additionalFieldsDialog.dismiss();

                AppUtils.showErrorToast(getString(com.faras.R.string.error_code_808), RegisterActivity.this);
            }
        } catch (JSONException e) {
            AppLogger.logException(RegisterActivity.class.getSimpleName(), e);
        }
    }


    /**
     * A true success that the parser accepts goes straight to the main screen. A false success
     * starts downloading the profile photo and opens the phone dialog. The photo is attached to
     * registration only if the download has finished and set socialImageFile by then.
     */
    private void handleSocialLoginResponse(String result, int method) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getBoolean("success")) {
                boolean status = responseParser.parseLoginResponse(result, method);
                if (status) {
                    AppUtils.removeProgressDialog();
                    openMainDrawer();
                }
            } else {
                loadSocialProfileImage(socialPhotoUrl);
                AppUtils.removeProgressDialog();
                showAdditionalFieldsDialog();
            }
        } catch (JSONException e) {
            AppLogger.logException(RegisterActivity.class.getSimpleName(), e);
        }
    }

    /**
     * After the details dialog succeeds, the same referral rule as in handleLoginResponse chooses
     * between the referral screen and the main screen. A failure leaves the dialog open for
     * another try.
     */
    private void handleUpdateProfileResponse(String result, int method) {
        boolean updateStatus = responseParser.parseLoginResponse(result, method);
        AppUtils.removeProgressDialog();


        if (updateStatus) {
            dismissDetailsDialog();
            if (UserSession.isReferralEnabled() && UserSession.getIsReferral() == 0) {
                openReferralEnter();
                finish();

            } else {
                openMainDrawer();
            }


        }
    }


    /**
     * Sets the main-screen flag and dial code together with countryIsdCode and countryName from
     * the default ISO code. When the lookup returns null, all four keep their earlier values, so
     * countryIsdCode stays empty.
     */
    private void loadDefaultCountry() {
        Country country = Country.fromIsoCode("SO");
        if (country != null) {
            countryFlagView.setImageResource(country.getFlag());
            countryCodeText.setText(country.getDialCode());
            countryIsdCode = country.getDialCode();
            countryName = country.getName();
        }
    }


    /**
     * Opens the terms screen with the forward slide, choosing the transition call by SDK level as
     * onBackPressed does.
     */
    private void openTerms() {
        startActivity(new Intent(RegisterActivity.this, TermsActivity.class));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, com.faras.R.anim.slide_in_right, com.faras.R.anim.slide_out_left);
        } else {
            overridePendingTransition(com.faras.R.anim.slide_in_right, com.faras.R.anim.slide_out_left);
        }
    }


    /**
     * Results follow the request order, camera at index 0 and storage at index 1, and both
     * requests made under code 3 in this class ask for those two. A storage grant alone opens the
     * source dialog. Otherwise, a denial whose rationale can still be shown reopens the rationale
     * dialog, and the remaining cases fall through to the settings dialog.
     */
    private void handleCameraPermissionResult(int[] grantResults) {
        if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            showImageSourceDialog();
        } else {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    showCameraRationaleDialog();
                    return;
                }
            } else {
                if (grantResults[1] != PackageManager.PERMISSION_DENIED) {
                    return;
                }
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showCameraRationaleDialog();
                    return;
                }
            }

            dismissPermissionDialog();
            showNotificationPermissionDialog(3);
        }
    }

    /**
     * Index 0 is fine and index 1 coarse location; either one granted is enough to connect. A
     * rationale is offered only when it can be shown for both location permissions. Otherwise
     * the user is sent to settings.
     */
    private void handleLocationPermissionResult(int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            locationHelper.connect();
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // User has not permanently denied the permission
                showLocationPermissionDialog(this);
            } else {
                // User has permanently denied the permission, so the settings dialog is shown
                showNotificationPermissionDialog(2);
            }
        }
    }

    private void startGoogleSignIn() {

        // Uses the GoogleApiClient owned by locationHelper. The result returns to onActivityResult
        // as 2001.
        Intent i = Auth.GoogleSignInApi.getSignInIntent(locationHelper.googleApiClient);
        startActivityForResult(i, 2001);
    }


    //Used to process cropped image from crop intent

    private void handleCropResult(int resultCode, Intent data) {
        // On success the cropped Uri is shown and its file path is kept in imageData for upload. A
        // crop error shows the library's message, and a cancel changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            AppLogger.log("RegisterActivity", "Handle crop");
            showProfileImage(Crop.getOutput(data));
            imageData = imageFileHelper.getPathFromUri(Crop.getOutput(data));
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(RegisterActivity.this, Crop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the social fields and loginBy from the Google account, then calls socialLogin. Any
     * exception, including one from a null account, is only logged, with no toast. A failed result
     * logs its status code and shows the error toast.
     */
    private void handleGoogleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            try {
                GoogleSignInAccount acct = result.getSignInAccount();
                loginBy = "google";
                socialId = acct.getId();
                socialEmail = acct.getEmail();
                String display_name = acct.getDisplayName() == null ? "" : acct.getDisplayName();

                // Splits on whitespace: the first word becomes the first name and the second the
                // last name, and later words are dropped, so "A B C" gives A and B. Leading spaces
                // produce an empty first word, so " A B" gives an empty first name and last name
                // A. A single word leaves the last name empty.
                if (display_name.trim().contains(" ")) {
                    String[] name_array = display_name.split("\\s+");
                    socialFirstName = name_array[0].trim();
                    socialLastName = name_array[1].trim();

                    socialMiddleName = "";
                } else {
                    socialFirstName = display_name.trim();
                    socialMiddleName = "";
                    socialLastName = "";
                }

                socialPhotoUrl = acct.getPhotoUrl() == null ? "" : acct.getPhotoUrl().toString();
                AppLogger.log("socialPhotoUrl", socialPhotoUrl);
                socialLogin("google");
            } catch (Exception e) {
                AppLogger.logException(RegisterActivity.class.getSimpleName(), e);
            }
        } else {
            AppLogger.log("Error", "" + result.getStatus().getStatusCode());
            AppUtils.showErrorToast(getString(com.faras.R.string.message_can_not_signin_google), RegisterActivity.this);

        }
    }

    /**
     * Applies the rules of validatePhoneNumber to the dialog number: whitespace-only input counts
     * as empty, and the untrimmed length must be 9 to 10. This field has no length filter, so
     * longer entries are caught only here.
     */
    private boolean validateDialogPhoneNumber() {
        // store error message
        String errorMsg = null;

        // validating phone number
        if (TextUtils.isEmpty(dialogPhoneField.getText().toString().trim())
                || TextUtils.isEmpty(dialogPhoneField.getText().toString())) {

            errorMsg = getString(com.faras.R.string.msg_enter_number);
            dialogPhoneField.requestFocus();
        } else if (!TextUtils.isEmpty(dialogPhoneField.getText().toString())) {
            int length = dialogPhoneField.getText().toString().length();

            if (length > maxPhoneLength || length < minPhoneLength) {
                errorMsg = getString(com.faras.R.string.msg_enter_valid_number);
                dialogPhoneField.requestFocus();
            }
        }

        if (errorMsg != null) {
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * With a FileProvider the camera Uri is cropped as it is. Otherwise imageFileHelper turns it
     * into a path and back into a Uri before cropping.
     */
    private void cropPickedImage() {

        if (AppUtils.shouldUseFileProvider()) {
            pictureUri = pictureUri;
        } else {
            picturePath = pictureUri.getPath();
            pictureUri = imageFileHelper.getUriFromPath(picturePath);
        }

        startCrop(pictureUri);
    }

    /**
     * Resolves the gallery Uri to a file path and back to a Uri through imageFileHelper, then
     * crops it. When there is no Intent, nothing happens.
     */
    private void handleGalleryResult(Intent data) {
        if (data != null) {
            pictureUri = data.getData();
            picturePath = imageFileHelper.getPathFromUri(pictureUri);
            pictureUri = imageFileHelper.getUriFromPath(picturePath);
            startCrop(pictureUri);
        }
    }

    /**
     * Asks a signed-in user whose stored name is the feres_user string for a name and an optional
     * email. Validation runs in order: a non-empty name, not that same string, then a valid email
     * when one is given. Only then is updateProfile called.
     */
    private void showDetailsDialog() {

        UserSession.setNewUser(true);
        detailsDialog = new DetailsDialog(RegisterActivity.this, getResources().getString(com.faras.R.string.text_add_your_details),
                getResources().getString(com.faras.R.string.text_add), getResources().getString(com.faras.R.string.text_name)) {
            @Override
            public void onSubmit(EditText field, EditText emailEditText) {
                String errorMsg = null;
                if (TextUtils.isEmpty(field.getText().toString())) {

                    errorMsg = getString(com.faras.R.string.msg_enter_name);
                    field.requestFocus();
                } else if (TextUtils.equals(field.getText().toString(), getResources().getString(com.faras.R.string.feres_user))) {

                    errorMsg = getString(com.faras.R.string.msg_name_not_same_to_feres_user);
                    field.requestFocus();
                } else if (!emailEditText.getText().toString().isEmpty() && !AppUtils.isValidEmail(emailEditText.getText().toString())) {
                    errorMsg = getString(com.faras.R.string.msg_enter_valid_email);

                    emailEditText.requestFocus();
                }

                if (errorMsg != null) {
                    Toast.makeText(RegisterActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    updateProfile(field.getText().toString(), emailEditText.getText().toString());
                }
            }
        };
        // A finishing activity shows no dialog.
        if (!isFinishing()) {
            detailsDialog.show();
        }
    }


    /**
     * Shows at most one rationale at a time. Choosing to stay denied just closes it. Retry asks
     * again for camera and storage under code 3, which leads back to handleCameraPermissionResult.
     */
    private void showCameraRationaleDialog() {

        if (cameraPermissionDialog != null && cameraPermissionDialog.isShowing()) {
            return;
        }

        cameraPermissionDialog = new EnableDisableDialog(RegisterActivity.this, getResources().getString(com.faras.R.string.msg_reason_for_camera_permission),
                getString(com.faras.R.string.text_i_am_sure), getString(com.faras.R.string.text_re_try)) {
            @Override
            public void onDisableClicked() {
                dismissPermissionDialog();
            }

            @Override
            public void onEnableClicked() {
                ActivityCompat.requestPermissions(RegisterActivity.this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                        3);
                dismissPermissionDialog();
            }
        };
        cameraPermissionDialog.show();
    }

    /**
     * Shows the dial code joined to the number as typed, including any leading 0. On yes, and only
     * while isOtpSent is false, it requests the code, keeps the keyboard visible and writes the
     * number without its leading 0 into both labels. validatePhoneNumber ran before this dialog
     * opened, so charAt(0) has a character to read.
     */
    private void showConfirmSaveDialog() {
        confirmNumberDialog = new ConfirmNumberDialog(this, countryCodeText.getText().toString() + phoneField.getText().toString(), getResources().getString(com.faras.R.string.msg_confirm_save),
                getResources().getString(com.faras.R.string.text_yes), getResources().getString(com.faras.R.string.text_no), false) {
            @Override
            public void onEditClicked() {

                dismiss();

            }

            @Override
            public void onYesClicked() {
                dismiss();
                if (!isOtpSent) {
                    requestOtp();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    String phone = TextUtils.equals(String.valueOf(phoneField.getText().toString().charAt(0)), "0") ? phoneField.getText().toString().substring(1) : phoneField.getText().toString();
                    phoneVerifyText.setText("Enter the OTP recieved on:\n" + countryCodeText.getText().toString() + phone + ".");
                    bottomNumberText.setText(countryCodeText.getText().toString() + phone + ".");
                }
            }
        };
        confirmNumberDialog.show();

    }

    /**
     * Yes clears hasUnsavedChanges before calling onBackPressed again, so the second call leaves
     * instead of reopening this dialog.
     */
    private void showDiscardDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(RegisterActivity.this, getResources().getString(com.faras.R.string.msg_are_you_sure), getResources().getString(com.faras.R.string.msg_not_save),
                getResources().getString(com.faras.R.string.text_yes), getResources().getString(com.faras.R.string.text_no), false) {
            @Override
            public void onNegativeClick() {
                dismiss();
            }

            @Override
            public void onPositiveClick() {
                {
                    dismiss();
                    hasUnsavedChanges = false;
                    RegisterActivity.this.onBackPressed();

                }
            }
        };

        confirmDialog.show();


    }

    /**
     * Builds the OTP entry dialog for the social phone number and switches isFromDialog on, which
     * sends SMS codes and the OTP check result to the social registration. While a dialog is still
     * showing, the method returns early; a cancelled one is rebuilt on the next call.
     */
    private void showOtpDialog() {

        if (verifyDialog != null && verifyDialog.isShowing()) {
            return;
        }

        verifyDialog = new Dialog(this);
        isFromDialog = true;
        verifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        verifyDialog.setContentView(com.faras.R.layout.dialog_verify_detail);
        dialogOtpView = verifyDialog.findViewById(com.faras.R.id.etSMSVerify);
        ImageView btnCancel = verifyDialog.findViewById(com.faras.R.id.btnVerifyCancel);

        MyFontButton btnSubmit = verifyDialog.findViewById(com.faras.R.id.btnVerify);
        MyFontTextView dialogNumberText = verifyDialog.findViewById(com.faras.R.id.tvdailognumber);
        // The label shows the dialog dial code, a space, and the number without its leading 0.
        String phone = TextUtils.equals(String.valueOf(dialogPhoneField.getText().toString().charAt(0)), "0") ? " " + dialogPhoneField.getText().toString().substring(1) : " " + dialogPhoneField.getText().toString();
        dialogNumberText.setText(getResources().getString(com.faras.R.string.text_registarion) + "\n" + dialogCountryCodeText.getText().toString() + phone + ".");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyDialog.dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit checks the code typed in the dialog against the dialog number with its
                // leading 0 removed. The answer arrives as method 333.
                verifyOtp(dialogOtpView.getText().toString(), TextUtils.equals(String.valueOf(dialogPhoneField.getText().toString().charAt(0)), "0") ? dialogPhoneField.getText().toString().substring(1) : dialogPhoneField.getText().toString());
            }
        });

        WindowManager.LayoutParams lp = verifyDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        verifyDialog.getWindow().setAttributes(lp);
        verifyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        verifyDialog.show();


    }

    /**
     * Builds the dialog that asks a new social user for a phone number; its register button and
     * country views send their clicks to onClick. Returns early while one is already showing.
     */
    private void showAdditionalFieldsDialog() {
        if (additionalFieldsDialog != null && additionalFieldsDialog.isShowing()) {
            return;
        }
        additionalFieldsDialog = new Dialog(this);
        additionalFieldsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        additionalFieldsDialog.setContentView(com.faras.R.layout.layout_additional_fields);
        dialogPhoneField = additionalFieldsDialog.findViewById(com.faras.R.id.edtContactNumberRegDialog); // Initialize dialog phone EditText
        dialogRegisterButton = additionalFieldsDialog.findViewById(com.faras.R.id.btnRegisterDialog);
        dialogCountryFlagView = (ImageView) additionalFieldsDialog.findViewById(com.faras.R.id.ivCountryFlagDialog);
        dialogChooseFlagView = (ImageView) additionalFieldsDialog.findViewById(com.faras.R.id.ivChooseflagdialog);
        dialogCountryCodeText = (MyFontTextViewMedium) additionalFieldsDialog.findViewById(com.faras.R.id.tvCountryCodeRegDialog);
        dialogPhoneField.requestFocus();
        dialogRegisterButton.setOnClickListener(this);
        dialogCountryCodeText.setOnClickListener(this);
        dialogChooseFlagView.setOnClickListener(this);
        dialogCountryFlagView.setOnClickListener(this);

        // Set window attributes for full width and auto height
        WindowManager.LayoutParams lp = additionalFieldsDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        additionalFieldsDialog.getWindow().setAttributes(lp);
        additionalFieldsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        additionalFieldsDialog.show();

        // Set after show(), so country picker results go to this dialog's views from now on while
        // it is visible.
        isCountryDialogShown = true;

        // The default country fills the dialog views and also overwrites countryIsdCode and
        // countryName, which the main screen shares.
        Country country = Country.fromIsoCode("SO");
        if (country != null) {
            dialogCountryFlagView.setImageResource(country.getFlag());
            dialogCountryCodeText.setText(country.getDialCode());
            countryIsdCode = country.getDialCode();
            countryName = country.getName();
        }

    }


    /**
     * Builds the multipart registration for either the main form ("manual") or a social account;
     * both are answered as method 2 in handleRegisterResponse. The manual form sends imageData as
     * pictureData and attaches no file. The social form sends the literal "social" and attaches
     * socialImageFile, which may be null.
     */
    private void registerUser(String loginType) {
        AppLogger.log("Registration___", countryCodeText.getText().toString());
        HashMap<String, String> paramsMap = new HashMap<>();
        File filepath = null;

        try {

            if (loginType.equalsIgnoreCase("manual")) {

                paramsMap.put("first_name", firstNameField.getText().toString());
                // lastNameValue is set by submitRegistrationForm or submitAdditionalInfo before
                // this runs.
                paramsMap.put("last_name", lastNameValue);
                paramsMap.put("otp", otpCode);
                paramsMap.put("social_unique_id", "");
                paramsMap.put("email", emailField.getText().toString());
                // A leading 0 is dropped. The field passed validatePhoneNumber before the OTP was
                // requested.
                String phone = TextUtils.equals(String.valueOf(phoneField.getText().toString().charAt(0)), "0") ? phoneField.getText().toString().substring(1) : phoneField.getText().toString();
                paramsMap.put("phone", phone);
                paramsMap.put("device_type", "android");
                paramsMap.put("device_token", UserSession.getDeviceToken());
                // zipcode and country_phone_code both carry the visible dial code.
                paramsMap.put("zipcode", countryCodeText.getText().toString());
                paramsMap.put("address", "");
                paramsMap.put("country_phone_code", countryCodeText.getText().toString());
                paramsMap.put("reff_code", referralCodeField.getText().toString());
                paramsMap.put("device_timezone", AppUtils.getTimeZone());
                paramsMap.put("city", "");
                paramsMap.put("country", countryName);
                paramsMap.put("login_by", loginType);
                paramsMap.put("pictureData", imageData);
                paramsMap.put("app_version", getAppVersionName());
                AppUtils.showProgressDialog(this, getResources().getString(com.faras.R.string.msg_waiting_for_registering), false, null);
                new MultipartUploader(RegisterActivity.this, "https://api.rideapp.example/userregister", paramsMap, 2, this, filepath);
            } else {
                paramsMap.put("first_name", socialFirstName);
                paramsMap.put("middle_name", socialMiddleName);
                paramsMap.put("last_name", socialLastName);
                paramsMap.put("email", socialEmail == null ? "" : socialEmail); // a Facebook account may share no email
                paramsMap.put("otp", otpCode);
                paramsMap.put("social_unique_id", socialId);
                paramsMap.put("device_type", "android");
                paramsMap.put("device_token", UserSession.getDeviceToken());
                // Reads the dialog number, so this branch needs showAdditionalFieldsDialog to have
                // run. An empty field throws here, before any progress dialog is shown, and the
                // catch below only logs it.
                String phone = TextUtils.equals(String.valueOf(dialogPhoneField.getText().toString().charAt(0)), "0") ? dialogPhoneField.getText().toString().substring(1) : dialogPhoneField.getText().toString();
                paramsMap.put("phone", phone);
                paramsMap.put("bio", "");
                paramsMap.put("country_phone_code", dialogCountryCodeText.getText().toString());
                // cityName comes from reverse geocoding; until a location has been resolved the
                // city is sent empty.
                paramsMap.put("city", cityName == null ? "" : cityName);
                paramsMap.put("device_timezone", AppUtils.getTimeZone());
                paramsMap.put("address", "");
                paramsMap.put("country", countryName);
                paramsMap.put("zipcode", "");
                paramsMap.put("login_by", loginBy);
                paramsMap.put("app_version", getAppVersionName());
                filepath = socialImageFile;
                paramsMap.put("pictureData", "social");


                AppUtils.showProgressDialog(this, getResources().getString(com.faras.R.string.msg_waiting_for_registering), false, null);
                new MultipartUploader(RegisterActivity.this, "https://api.rideapp.example/userregister", paramsMap, 2, this, filepath);

            }
        } catch (Exception e) {
            AppLogger.logException(RegisterActivity.class.getSimpleName(), e);
        }
    }


    /**
     * Registers a new callback on the shared callback manager, then starts a login that asks for
     * the email permission. The result reaches the callback through the default case of
     * onActivityResult. Cancel is silent, an error shows a toast, and success shows a progress
     * dialog while fetchFacebookProfile runs.
     */
    private void loginWithFacebook() {
        LoginManager.getInstance().registerCallback(facebookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                        AppLogger.log("Facebook error :", "" + error);
                        AppUtils.showErrorToast(getString(com.faras.R.string.message_can_not_signin_facebook), RegisterActivity.this);
                    }

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AppUtils.showProgressDialog(RegisterActivity.this, "", false, null);
                        fetchFacebookProfile(loginResult.getAccessToken());
                    }
                });
        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("email"));
    }

    // Countdown before the verification code can be resent
    private void startResendCountdown() {


        // Runs for 60 s in 1 s ticks. Each tick hides the resend row and sets the bar to the share
        // of time left; for example, 45000 ms left gives 75. onFinish shows and enables the resend
        // text. A new timer does not cancel one already running, and each verification response
        // starts one.
        new CountDownTimer(60000, 1000) {


            @Override
            public void onTick(long millisUntilFinished) {
                otpProgressBar.setVisibility(View.VISIBLE);
                resendCodeText.setVisibility(View.GONE);
                resendOtpLayout.setVisibility(View.GONE);

                resendCodeText.setEnabled(false);
                resendCodeText.setClickable(false);
                resendCodeText.setText(getResources().getString(com.faras.R.string.text_resend_verification_code_in) + " " + millisUntilFinished / 1000);
                otpProgressBar.setProgress((int) ((millisUntilFinished / 60000F) * 100.0));
            }

            @Override
            public void onFinish() {
                otpProgressBar.setVisibility(View.GONE);
                resendCodeText.setVisibility(View.VISIBLE);
                resendOtpLayout.setVisibility(View.VISIBLE);
                resendCodeText.setEnabled(true);
                resendCodeText.setClickable(true);
                resendCodeText.setText(getResources().getString(com.faras.R.string.text_resend_verification_code));
                resendCodeText.setTextColor(getResources().getColor(com.faras.R.color.color_app_button));
            }

        }.start();
    }

    /**
     * Takes country and locality from the parsed geocoding answer, and String.valueOf turns an
     * absent entry into the text "null". An empty formatted_address shows an error toast instead.
     * A missing formatted_address throws a RuntimeException, which is logged.
     */
    private void handleGeocodeResponse(String result) {

        try {

            HashMap<String, String> address = responseParser.parseReverseGeocode(result);
            if (address != null) {
                if (address.get("formatted_address").toString().isEmpty()) {
                    AppUtils.showErrorToast("Can't get location please give valid location.", RegisterActivity.this);
                } else {
                    countryName = String.valueOf(address.get("country"));
                    cityName = String.valueOf(address.get("locality"));
                    AppUtils.removeProgressDialog();
                }
            }
        } catch (RuntimeException e) {
            AppLogger.logException(MapFragment.class.getSimpleName(), e);
        }

    }

    // Reverse geocode task for getting the current location address
    protected class ReverseGeocodeTask extends AsyncTask<String, Void, Address> {

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Asks the device Geocoder, in US English, for at most one address at currentLocation. An
         * IOException is logged and reported through publishProgress, whose handler does nothing
         * beyond the base class, and the task then returns null.
         */
        @Override
        protected Address doInBackground(String... params) {

            Geocoder geocoder = new Geocoder(RegisterActivity.this, new Locale("en", "US"));
            List<Address> addressList;
            try {
                addressList = geocoder.getFromLocation(currentLocation.getLatitude(),
                        currentLocation.getLongitude(), 1);
                if (addressList != null && !addressList.isEmpty())
                    return addressList.get(0);
            } catch (IOException e) {
                AppLogger.logException(RegisterActivity.class.getSimpleName(), e);
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address address) {
            // The city falls back from locality to sub-admin area to admin area. A null address
            // keeps the earlier country and city.
            if (address != null) {
                countryName = address.getCountryName();
                cityName = (address.getLocality() != null) ? address.getLocality() :
                        (address.getSubAdminArea() != null) ? address.getSubAdminArea() : address.getAdminArea();
                AppLogger.log(RegisterActivity.class.getSimpleName(), "countryName= " + countryName);
                AppLogger.log(RegisterActivity.class.getSimpleName(), "cityName= " + cityName);
            }
        }
    }


    /**
     * Glide shows the picture, using the ellipse drawable when the Uri is null. The same Uri is
     * then decoded through MediaStore and encoded into imageBase64; an IOException there is only
     * logged.
     */
    private void showProfileImage(Uri pictureUri) {
        RequestBuilder imageRequest = Glide.with(RegisterActivity.this)
                .load(pictureUri)
                .fallback(com.faras.R.drawable.ellipse);
        imageRequest.into(profileImageView);

        try {

            Bitmap bitmap = MediaStore.Images.Media
                    .getBitmap(this.getContentResolver(), pictureUri);
            imageBase64 = null;
            imageBase64 = AppUtils.encodeBitmap(bitmap);
            AppLogger.log("RegisterActivity", imageBase64);
        } catch (IOException e) {
            AppLogger.logException(RegisterActivity.class.getSimpleName(), e);
        }

    }


    /**
     * toggleSoftInput hides the keyboard when it is already open, so the outcome depends on the
     * current keyboard state.
     */
    private void toggleSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }


    /**
     * Only "manual" builds a request, and any other type does nothing. The request sends the
     * number without its leading 0, the last checked OTP, and the device and country identifiers,
     * and is answered as method 3 in handleLoginResponse.
     */
    private void signInUser(String registerType) {
        AppLogger.log("SignInActivity", "SingIn valid");


        JSONObject jsonObject = new JSONObject();

        if (registerType.equalsIgnoreCase("manual")) {
            try {
                String phone = TextUtils.equals(String.valueOf(phoneField.getText().toString().charAt(0)), "0") ? phoneField.getText().toString().substring(1) : phoneField.getText().toString();
                jsonObject.accumulate("phone", phone);
                jsonObject.accumulate("device_type", "android");
                jsonObject.accumulate("device_token", UserSession.getDeviceToken());
                jsonObject.accumulate("login_by", registerType);
                jsonObject.accumulate("otpForSMS", otpCode);
                jsonObject.accumulate("app_version", getAppVersionName());
                jsonObject.accumulate("deviceId", BaseActivity.getAndroidId(this));
                jsonObject.accumulate("country_phone_code", countryIsdCode);
                AppUtils.showProgressDialog(this, getResources().getString(com.faras.R.string.msg_waiting_for_sing_in), false, null);
                new ApiRequest(this, "https://api.rideapp.example/userslogin", jsonObject, 3, this, "POST");
            } catch (JSONException e) {
                AppLogger.logException(RegisterActivity.class.getSimpleName(), e);
            }
        }
    }

    private void signOutGoogle() {
        Auth.GoogleSignInApi.signOut(locationHelper.googleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                AppLogger.log("Google SignOut", "" + status);
            }
        });

    }

    /**
     * Sends the provider id, email and device token. handleSocialLoginResponse (method 61) opens
     * the main screen on success and otherwise asks for a phone number to register.
     */
    private void socialLogin(String loginBy) {
        AppLogger.log("SignInActivity", "SingIn valid");

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.accumulate("email", socialEmail);
            jsonObject.accumulate("social_unique_id", socialId);
            jsonObject.accumulate("device_type", "android");
            jsonObject.accumulate("device_token", UserSession.getDeviceToken());
            jsonObject.accumulate("login_by", loginBy);
            jsonObject.accumulate("app_version", getAppVersionName());

            AppUtils.showProgressDialog(this, getResources().getString(com.faras.R.string.msg_waiting_for_sing_in), false, null);
            new ApiRequest(this, "https://api.rideapp.example/user_social_login", jsonObject, 61, this, "POST");
        } catch (JSONException e) {
            AppLogger.logException(RegisterActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Only the outcome of starting the retriever is logged. The message itself arrives through
     * smsReceiver and onSmsReceived, while the receiver is registered between onResume and
     * onPause.
     */
    private void startSmsListener() {
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void v) {
                AppLogger.log("startSMSListener", "Success");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                AppLogger.log("startSMSListener", "Failure");
            }


        });


    }

    /**
     * With isSkip 1 the stored referral code is sent. With 0 the field is sent after dropping one
     * leading 0, so 0123 becomes 123. The request starts before the progress dialog is shown and
     * is answered as method 16.
     */
    private void applyReferralCode(int isSkip) {


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("user_id", UserSession.getUserId());
            jsonObject.accumulate("token", authToken);
            jsonObject.accumulate("referral_code", isSkip == 1 ? UserSession.getReferralCode() : TextUtils.equals(String.valueOf(referralCodeField.getText().toString().charAt(0)), "0") ? referralCodeField.getText().toString().substring(1) : referralCodeField.getText().toString());
            jsonObject.accumulate("is_skip", isSkip);

            new ApiRequest(this, "https://api.rideapp.example/apply_referral_code", jsonObject, 16, this, "POST");
            AppUtils.showProgressDialog(this, getResources().getString(com.faras.R.string.msg_waiting_for_apply_referral), false, null);
        } catch (JSONException e) {
            AppLogger.logException(ReferralEnterActivity.class.getSimpleName(), e);
        }

    }

    /**
     * Downloads the social photo as a Bitmap. Both listener methods return true, which tells Glide
     * the result was handled, so this load does not update the image view itself. On success the
     * bitmap is written to image.jpg and its File is kept for registration; on failure
     * socialImageFile becomes null.
     */
    private void loadSocialProfileImage(String imageUrl) {
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model,
                                                   Target<Bitmap> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        socialBitmap = resource;
                        socialImageFile = saveProfileImageToFile();
                        AppLogger.log("socialImageFile", String.valueOf(socialImageFile));
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                                Target<Bitmap> target,
                                                boolean isFirstResource) {
                        AppLogger.logException("Social profile exception", e);
                        socialImageFile = null;
                        return true;
                    }
                })
                .into(profileImageView);
    }

    /**
     * Each crop writes to a new file. The result comes back with the crop library's request code
     * Crop.REQUEST_CROP.
     */
    private void startCrop(Uri source) {
        Uri destination = Uri.fromFile(imageFileHelper.createImageFile());
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * Creates a new image file and passes its Uri as the camera output. With a FileProvider, the
     * authority is the package name. The photo is read back through pictureUri when code 5
     * returns.
     */
    private void launchCamera() {
        if (AppUtils.shouldUseFileProvider()) {
            pictureUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName(), imageFileHelper.createImageFile());
        } else {
            pictureUri = Uri.fromFile(imageFileHelper.createImageFile());
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        startActivityForResult(intent, 5);
    }


    /**
     * Either location permission is enough to connect. Otherwise both are requested under code 2,
     * fine first and coarse second, which is the order handleLocationPermissionResult expects.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationHelper.connect();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    2);
        }
    }


    /**
     * Sends the typed name as first_name with an empty last name, along with the phone, id, dial
     * code and token already in UserSession and any cropped image path. It is answered as method
     * 12. The upload starts before the progress dialog is shown.
     */
    private void updateProfile(String name, String email) {

        HashMap<String, String> paramsMap = new HashMap<>();

        try {
            paramsMap.put("first_name", name);
            paramsMap.put("last_name", "");
            paramsMap.put("email", email);
            paramsMap.put("phone", UserSession.getPhone());
            paramsMap.put("user_id", UserSession.getUserId());
            paramsMap.put("pictureData", imageData);
            paramsMap.put("country_phone_code", UserSession.getCountryPhoneCode());
            paramsMap.put("token", UserSession.getSessionToken());
            new MultipartUploader(this, "https://api.rideapp.example/userupdate", paramsMap, 12, this, null);
            AppUtils.showProgressDialog(this, getResources().getString(com.faras.R.string.msg_waiting_for_update_profile), false, null);
        } catch (Exception e) {
            AppLogger.logException(ProfileActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Stores the code in otpCode before sending, because registration and sign-in later send it
     * again. The SMS, typed-completion and dialog-button paths all come here, and each is answered
     * as method 333 in handleOtpCheckResponse.
     */
    private void verifyOtp(String otp, String phone) {
        this.otpCode = otp;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("phone", phone);
            jsonObject.accumulate("otp", otp);
            jsonObject.accumulate("type", 1);
            jsonObject.accumulate("DeviceId", BaseActivity.getAndroidId(this));

            new ApiRequest(this, "https://api.rideapp.example/check_user_otp", jsonObject, 333, this, "POST");
            AppUtils.showProgressDialog(this, getResources().getString(com.faras.R.string.msg_loading), false, null);
        } catch (JSONException e) {
            AppLogger.logException(RegisterActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Requests READ_PHONE_STATE under code 2000 when it is missing; otherwise reads the device id
     * at once.
     */
    private void checkPhoneStatePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 2000);
        } else {
            loadDeviceId();
        }
    }

    /**
     * This class passes only true, and errorCode is not shown; the toast text is fixed.
     */
    private void showReferralError(boolean isError, String errorCode) {
        if (isError) {
            Toast.makeText(RegisterActivity.this, "invalid referral code", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(RegisterActivity.this, "sucess", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Used when the device has no Geocoder. It sends a GET to the Google Geocoding web service
     * with the coordinates as "lat,lng" and the key from UserSession, and the answer returns as
     * method 91.
     */
    private void reverseGeocode(LatLng latLng) {
        try {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("https://maps.googleapis.com/maps/api/geocode/json").append("?latlng=").append(latLng.latitude).append(",").append(latLng.longitude).append("&key=").append(UserSession.getGoogleKey());
            String url = urlBuilder.toString();
            new ApiRequest(this, url, null, 91, this, "GET");
        } catch (Exception e) {
            Log.d("DESTINATIONNOTSET", "" + e.getMessage());
        }

    }

    /**
     * The main form registers with an empty last name, because lastNameValue is cleared just
     * before registerUser reads it.
     */
    private void submitRegistrationForm() {
        if (validateNameAndEmail()) {
            lastNameValue = "";
            registerUser(loginType);
        }
    }

    /**
     * Checks in order and reports only the first problem: a blank name (a whitespace-only entry is
     * also cleared), a name AppUtils.isValidName rejects, the feres_user string, then an invalid
     * non-empty email. Every error sets focusView, so it is not null when used.
     */
    private boolean validateNameAndEmail() {
        String errorMsg = null;
        View focusView = null;

        if (TextUtils.isEmpty(firstNameField.getText().toString().trim())) {
            if (firstNameField.getText().toString().length() > 0) {
                firstNameField.getText().clear();
            }
            errorMsg = getString(com.faras.R.string.msg_enter_name);
            focusView = firstNameField;
        } else if (!AppUtils.isValidName(firstNameField.getText().toString())) {
            errorMsg = getString(com.faras.R.string.msg_enter_proper_name);
            focusView = firstNameField;
        } else if (TextUtils.equals(firstNameField.getText().toString(), getResources().getString(com.faras.R.string.feres_user))) {

            errorMsg = getString(com.faras.R.string.msg_name_not_same_to_feres_user);
            focusView = firstNameField;
        } else if (!emailField.getText().toString().isEmpty() && !AppUtils.isValidEmail(emailField.getText().toString())) {
            errorMsg = getString(com.faras.R.string.msg_enter_valid_email);
            focusView = emailField;
        }

        if (errorMsg != null) {
            focusView.requestFocus();
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Sends the main number without its leading 0 together with countryIsdCode; the answer returns
     * as method 401 to handleVerificationResponse. Both callers reach it only after
     * validatePhoneNumber has passed, so the field is not empty.
     */
    private void requestOtp() {
        JSONObject jsonObject = new JSONObject();
        try {
            String phone = TextUtils.equals(String.valueOf(phoneField.getText().toString().charAt(0)), "0") ? phoneField.getText().toString().substring(1) : phoneField.getText().toString();
            jsonObject.accumulate("phone", phone);
            jsonObject.accumulate("country_phone_code", countryIsdCode);
            jsonObject.accumulate("type", 1);
            jsonObject.accumulate("deviceId", BaseActivity.getAndroidId(this));
            new ApiRequest(this, "https://api.rideapp.example/verification", jsonObject, 401, this, "POST");
            AppUtils.showProgressDialog(this, getResources().getString(com.faras.R.string.msg_loading), false, null);
            Gson gson = new Gson();
            AppLogger.log("startSMSListener11", gson.toJson(jsonObject));
        } catch (JSONException e) {
            AppLogger.logException(RegisterActivity.class.getSimpleName(), e);
        }

    }

    /**
     * Skip registers with empty last name and email values. Submit requires a last name and, when
     * an email is typed, a valid one. A failed check returns before any request is sent.
     */
    private void submitAdditionalInfo(int skip) {
        if (skip == 1) {
            emailValue = "";
            lastNameValue = "";

        } else {
            if (!validateLastName()) {
                return;
            }
            lastNameValue = lastNameField.getText().toString();
            if (!emailField.getText().toString().isEmpty()) {
                if (!AppUtils.isValidEmail(emailField.getText().toString())) {
                    Toast.makeText(this, getString(com.faras.R.string.msg_enter_valid_email), Toast.LENGTH_SHORT).show();
                    emailField.requestFocus();
                    return;
                }
                emailValue = emailField.getText().toString();
            } else {
                emailValue = "";
            }
        }
        registerUser(loginType);
    }

    /**
     * Only an empty field fails; a name made of spaces passes.
     */
    private boolean validateLastName() {
        String errorMsg = null;
        if (TextUtils.isEmpty(lastNameField.getText().toString())) {
            errorMsg = getString(com.faras.R.string.msg_enter_lname);
            lastNameField.requestFocus();
        }

        if (errorMsg != null) {
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Builds the same request as requestOtp, but for the dialog number and the dialog's visible
     * dial code. It is answered as method 411, so handleSocialVerificationResponse continues the
     * social flow.
     */
    private void requestOtpForDialog() {
        JSONObject jsonObject = new JSONObject();
        try {
            String phone = TextUtils.equals(String.valueOf(dialogPhoneField.getText().toString().charAt(0)), "0") ? dialogPhoneField.getText().toString().substring(1) : dialogPhoneField.getText().toString();
            jsonObject.accumulate("phone", phone);
            jsonObject.accumulate("country_phone_code", dialogCountryCodeText.getText().toString());
            jsonObject.accumulate("type", 1);
            jsonObject.accumulate("deviceId", BaseActivity.getAndroidId(this));
            new ApiRequest(this, "https://api.rideapp.example/verification", jsonObject, 411, this, "POST");
            AppUtils.showProgressDialog(this, getResources().getString(com.faras.R.string.msg_loading), false, null);
        } catch (JSONException e) {
            AppLogger.logException(RegisterActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Four outcomes. Success in phone mode opens the OTP step and starts the resend countdown.
     * Success outside phone mode skips the OTP and opens the name form. A failure outside phone
     * mode signs in at once with signInUser. A failure in phone mode still opens the OTP step but
     * sets useManualLogin, so a correct code signs in instead of registering.
     */
    private void handleVerificationResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getBoolean("success")) {
                AppUtils.removeProgressDialog();

                if (isLoginByPhone) {


                    startResendCountdown();
                    isOtpSent = true;
                    otpLayout.setVisibility(View.VISIBLE);
                    otpView.requestFocus();
                    // Only this success path toggles the keyboard; the failure path below leaves
                    // it as it is.
                    toggleSoftKeyboard();
                    loginTypeText.setVisibility(View.GONE);
                    phoneNoLayout.setVisibility(View.VISIBLE);
                    socialLoginLayout.setVisibility(View.GONE);
                    sendOtpText.setVisibility(View.GONE);
                    registerScrollView.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.GONE);
                } else {
                    otpLayout.setVisibility(View.GONE);
                    sendOtpText.setVisibility(View.GONE);
                    loginTypeText.setVisibility(View.GONE);
                    phoneNoLayout.setVisibility(View.GONE);
                    socialLoginLayout.setVisibility(View.GONE);

                    registerScrollView.setVisibility(View.VISIBLE);
                    firstNameField.requestFocus();
                    loginLayout.setVisibility(View.GONE);
                }

            } else {
                if (!isLoginByPhone) {
                    signInUser("manual");
                } else {

                    useManualLogin = true;
                    AppUtils.removeProgressDialog();
                    startResendCountdown();
                    isOtpSent = true;
                    otpLayout.setVisibility(View.VISIBLE);
                    otpView.requestFocus();
                    loginTypeText.setVisibility(View.GONE);
                    phoneNoLayout.setVisibility(View.VISIBLE);
                    socialLoginLayout.setVisibility(View.GONE);
                    sendOtpText.setVisibility(View.GONE);
                    registerScrollView.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            AppLogger.logException(RegisterActivity.class.getSimpleName(), e);
        }

    }


    /**
     * The gallery result returns to onActivityResult as code 4.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 4);
    }


    /**
     * Does nothing when no view has focus.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Rechecks READ_PHONE_STATE and asks for it under code 2000 when it is missing. From Android 8
     * it tries the IMEI and falls back to the hardware serial when none is given; earlier releases
     * use getDeviceId. A non-empty id is stored in UserSession and closes the permission dialog;
     * an empty one is only logged.
     */
    @SuppressLint("HardwareIds")
    public void loadDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    2000);
            return;
        }

        String deviceId = null;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            try {
                deviceId = telephonyManager.getImei();
            } catch (SecurityException e) {
                e.printStackTrace();
            }

            if (deviceId == null || deviceId.isEmpty()) {

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    deviceId = Build.getSerial();
                } else {
                    deviceId = Build.SERIAL;
                }


            }
        } else {

            deviceId = telephonyManager.getDeviceId();
        }
        // Store the device id
        if (!TextUtils.isEmpty(deviceId)) {

            dismissPermissionDialog();
            UserSession.setDeviceId(deviceId);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else {
            // Handle the case where the device ID couldn't be retrieved
            Log.d("DeviceId", "Unable to retrieve device ID");
        }

    }




    /**
     * Starts the main screen with clear-top and new-task flags. finishAffinity then closes this
     * activity and the activities below it with the same affinity, so back from the main screen
     * does not return here.
     */
    @Override
    protected void openMainDrawer() {
        Intent intent = new Intent(RegisterActivity.this, MainDrawerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, com.faras.R.anim.slide_in_right, com.faras.R.anim.slide_out_left);
        } else {
            overridePendingTransition(com.faras.R.anim.slide_in_right, com.faras.R.anim.slide_out_left);
        }


        finishAffinity();

    }


    /**
     * Whitespace-only input counts as empty. Otherwise the raw length must lie between
     * minPhoneLength and maxPhoneLength, 9 to 10. Combined with the TextWatcher cap, an entry
     * without a leading 0 passes only at exactly 9 characters.
     */
    protected boolean validatePhoneNumber() {
        // store error message
        String errorMsg = null;

        // validating phone number
        if (TextUtils.isEmpty(phoneField.getText().toString().trim())
                || TextUtils.isEmpty(phoneField.getText().toString())) {

            errorMsg = getString(com.faras.R.string.msg_enter_number);
            phoneField.requestFocus();
        } else if (!TextUtils.isEmpty(phoneField.getText().toString())) {
            int length = phoneField.getText().toString().length();

            if (length > maxPhoneLength || length < minPhoneLength) {
                errorMsg = getString(com.faras.R.string.msg_enter_valid_number);
                phoneField.requestFocus();
            }
        }


        if (errorMsg != null) {

            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Shows the settings dialog while offline and dismisses it on reconnect.
     */
    @Override
    public void onConnectivityChanged(boolean connected) {
        if (connected) {
            dismissSettingsDialog();
        } else {
            showSettingsDialog();
        }
    }

    /**
     * Asks for camera and storage only when both are missing; either one granted is enough to
     * offer the camera or gallery choice.
     */
    private void showImageSourceDialog() {
        // first most check permission is granted or not

        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                &&
                !(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                    3);

        } else {
            imageSourceDialog = new ImageSourceDialog(RegisterActivity.this) {
                @Override
                public void onCameraClick() {
                    imageSourceDialog.dismiss();
                    //for camera
                    launchCamera();
                }

                @Override
                public void onGalleryClick() {
                    imageSourceDialog.dismiss();
                    //for gallery
                    pickImageFromGallery();
                }
            };
            imageSourceDialog.show();
        }
    }


    /**
     * Reached through the admin approval listener set in onResume, like onApproved below.
     */
    @Override
    public void onDeclined() {
        resetAndShowAdminAlert();
    }

    /**
     * Shows the confirm dialog while location providers are off, and dismisses it when they turn
     * back on.
     */
    @Override
    public void onLocationProvidersChanged(boolean locationStatus) {

        if (locationStatus) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Copies each setting that is present into UserSession and leaves absent ones as they were.
     * isAppOutdated("71") clears the session token, user id and user data. A newer version code
     * shows the update dialog; otherwise checkLoginAndNavigate continues. An error answer shows
     * the toast for its error_code.
     */
    public void handleSettingsResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            Gson gson = new Gson();
            Log.d("ddd12", gson.toJson(jsonObject));
            if (jsonObject.getBoolean("success")) {
                if (jsonObject.has("userEmailVerification")) {
                    UserSession.setUserEmailVerification(jsonObject.getBoolean("userEmailVerification"));
                }
                if (jsonObject.has("userSms")) {
                    UserSession.setUserSms(jsonObject.getBoolean("userSms"));
                }

                if (jsonObject.has("contactUsEmail")) {
                    UserSession.setContactUsEmail(jsonObject.getString("contactUsEmail"));
                }

                if (jsonObject.has("scheduledRequestPreStartMinute")) {
                    UserSession.setScheduledRequestPreStartMinute(jsonObject.optInt("scheduledRequestPreStartMinute"));
                }
                if (jsonObject.has("admin_phone")) {
                    UserSession.setAdminPhone(jsonObject.getString("admin_phone"));
                }
                if (jsonObject.has("userPath")) {
                    UserSession.setUserPath(jsonObject.optBoolean("userPath"));
                }

                if (jsonObject.has("android_user_app_google_key")) {
                    UserSession.setGoogleKey(jsonObject.getString("android_user_app_google_key"));
                }

                if (jsonObject.has("user_miles_on_registration")) {
                    UserSession.setUserMilesOnRegistration(jsonObject.getInt("user_miles_on_registration"));
                }
                if (jsonObject.has("trips_to_unlock_miles")) {
                    UserSession.setTripsToUnlockMiles(jsonObject.getInt("trips_to_unlock_miles"));
                }
                if (jsonObject.has("is_user_miles_on_registration")) {
                    UserSession.setIsUserMilesOnRegistration(jsonObject.getBoolean("is_user_miles_on_registration"));
                }
                if (jsonObject.has("maps_use_from")) {
                    UserSession.setMapsUseFrom(jsonObject.getInt("maps_use_from"));
                }
                if (jsonObject.has("is_lottery")) {
                    UserSession.setLottery(jsonObject.optBoolean("is_lottery"));
                }
                // point_value is read only when is_points is present.
                if (jsonObject.has("is_points")) {
                    UserSession.setPoints(jsonObject.getBoolean("is_points"));
                    if (jsonObject.has("point_value")) {
                        UserSession.setPointValue(jsonObject.getInt("point_value"));
                    }
                }

                jsonObject.has("stop_other_services");

                if (jsonObject.has("is_emergency")) {
                    UserSession.setEmergency(jsonObject.getBoolean("is_emergency"));

                }
                if (isAppOutdated("71")) {
                    UserSession.setSessionToken(null);
                    UserSession.setUserId("");
                    UserSession.setUserData(null);
                }
                String apiVersion = jsonObject.optString("android_user_app_version_code");
                if (isNewerVersion(apiVersion)) {

                    // getBoolean and getString throw when the force-update flag or message is
                    // absent. The catch below then logs the error, and neither the dialog nor
                    // navigation happens.
                    showUpdateDialog(jsonObject.getBoolean("android_user_app_force_update"),
                            jsonObject.getString("android_user_app_version_code"),
                            jsonObject.getString("android_user_app_version_message"));
                } else {
                    checkLoginAndNavigate();
                }

            } else {
                AppUtils.showErrorCodeToast(jsonObject.getString("error_code"), this);
            }

        } catch (JSONException e) {
            AppLogger.logException(SplashScreenActivity.class.getName(), e);
        }
    }


    @Override
    public void onApproved() {
        approveAndOpenMain();
    }

    /**
     * In the dialog flow, the extracted code is only placed into the dialog's OTP view. In the
     * main flow it is verified immediately against the main number without its leading 0.
     */
    @Override
    public void onSmsReceived(String messageText) {
        if (isFromDialog) {
            if (verifyDialog != null) {
                dialogOtpView.setText(SmsReceiver.extractOtp(messageText));
                isOtpReceivedInDialog = true;
            }


        } else {
            String otp = SmsReceiver.extractOtp(messageText);
            verifyOtp(otp, TextUtils.equals(String.valueOf(phoneField.getText().toString().charAt(0)), "0") ? phoneField.getText().toString().substring(1) : phoneField.getText().toString());

        }

        // Set on both paths, which makes the delayed fallback in onOtpCompleted do nothing.
        isOtpReceived = true;
    }


    /**
     * Waits one second before checking, which gives an arriving SMS time to be verified first.
     * isOtpReceived is not reset in this class, so after any SMS has been handled, later
     * completions send nothing from here. Without an SMS, the dialog path verifies the dialog
     * code, and the main path verifies the main code unless the phone field is empty.
     */
    @Override

    public void onOtpCompleted(String otp) {
        new Handler().postDelayed(() -> {
            if (!isOtpReceived) {
                if (isFromDialog) {


                    if (verifyDialog == null) {
                        return;
                    }
                    verifyOtp(dialogOtpView.getText().toString(), TextUtils.equals(String.valueOf(dialogPhoneField.getText().toString().charAt(0)), "0") ? dialogPhoneField.getText().toString().substring(1) : dialogPhoneField.getText().toString());
                } else {


                    if (phoneField.getText().toString().isEmpty()) {
                        return;
                    }
                    verifyOtp(otpView.getText().toString(), TextUtils.equals(String.valueOf(phoneField.getText().toString().charAt(0)), "0") ? phoneField.getText().toString().substring(1) : phoneField.getText().toString());
                }

            }
        }, 1000);


    }

}
