/*
 * Shows the signed-in user's profile and lets them edit and save it. The fields are filled from
 * the session manager and start read-only. The save button first unlocks them, and a second press
 * validates and submits. If the email or phone changed and the session has that verification
 * switched on, an OTP request runs first, then a code dialog, then a password dialog, and only
 * then the multipart profile update; social-login accounts skip the password prompt. A new photo
 * goes from the permission check to the camera or gallery, through the crop screen and an image
 * processing task into imagePath, which the update sends as its image part. The screen also loads
 * countries, hosts a menu list that opens other screens or requests a shake number, and shows or
 * hides a connection dialog as connectivity changes.
 */
package com.elrotia.user.mart;

import com.elrotia.user.BaseActivity;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.UserMenuAdapter;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.mart.models.datamodels.Countries;
import com.elrotia.user.mart.models.responsemodels.CountriesResponse;
import com.elrotia.user.mart.models.responsemodels.OtpResponse;
import com.elrotia.user.mart.models.responsemodels.UserObject;
import com.elrotia.user.mart.models.responsemodels.myshakeResponse;
import com.elrotia.user.mart.parser.ApiInterface;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import dialog.CustomDialogAlert;
import dialog.CustomDialogVerification;
import dialog.CustomPhotoDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

import network.ApiClient;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tasks.ImageProcessingTask;

import app.util.AppUtils;
import app.util.AppLogger;
import app.util.ImageFileHelper;

/**
 * The activity is the click listener for the save, change-password, country and photo views, and
 * routes their clicks through onClick. Request codes are shared between the calls that start work
 * and the callbacks that receive it: 1 is the gallery, 2 the camera and 3 the permission request.
 */
public class ProfileActivity extends BaseActivity {

    /**
     * loadProfile fills these from the session, and setFieldsEnabled switches them between
     * read-only and editable together.
     */
    private MyFontEdittextView firstName, lastName, email, address, mobileNumber, countryCode, selectCountry;
    private ImageView profileImage;
    private Button changePasswordButton, saveButton;
    private MyFontEdittextView newPassword, confirmPassword, addressAlt;
    private FrameLayout profileImageSelect;
    private LinearLayout changePasswordLayout;
    private CustomDialogAlert attentionDialog;
    /**
     * Stays null until the countries response arrives, then holds whatever parseCountries
     * returned.
     */
    private ArrayList<Countries> countries;
    private ScrollView scrollView;
    /**
     * Kept in a field so showPasswordDialog can refuse to open a second password dialog while one
     * is showing.
     */
    private CustomDialogVerification passwordDialog;
    private ImageFileHelper imageFileHelper;
    /**
     * The camera's output target set in openCamera, or the picked or cropped image. It must
     * survive until onActivityResult, because the camera result is cropped from this field and not
     * from the returned intent.
     */
    private Uri imageUri;
    /**
     * Path of the processed image. When it is null or empty, updateProfile sends no image part.
     */
    private String imagePath;

    private RecyclerView menuRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run before loadProfile, setupMenu and setFieldsEnabled, because all three
        // touch the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profilex);
        initToolBar();
        toolbarButton.setVisibility(View.GONE);
        toolbarIcon.setVisibility(View.GONE);
        bindViews();
        bindClickListeners();
        loadProfile();
        setupMenu();

        // Created before the photo flow can start; the photo frame only gets its click listener
        // once the fields are enabled.
        imageFileHelper = new ImageFileHelper(this);

        setAddressVisible(sessionManager.isProfileAddressVisible());
        // The screen opens read-only; the first save press calls setFieldsEnabled(true).
        setFieldsEnabled(false);
        setMobileMaxLength(sessionManager.getMaxPhoneNumberDigits());
        loadCountries();
        hideChangePasswordButton();
    }

    // Contact Field Checks
    private boolean isEmailChanged() {
        // Counts as a change only when email verification is on in the session and the text
        // differs from the stored email. With verification off, an edited email goes to the update
        // without an OTP.
        return sessionManager.isEmailVerification() && !TextUtils.equals(email.getText().toString(), sessionManager.getEmail());
    }

    private boolean isPhoneChanged() {
        return sessionManager.isSmsVerification() && !TextUtils.equals(mobileNumber.getText().toString(), sessionManager.getPhoneNumber());
    }

    // Change Type Logic: 1 phone, 2 email, 3 both, 0 none
    private int getChangeType() {
        // The result is recomputed from the live fields on every call, and requestOtp and the OTP
        // dialog call it again later. Example: SMS verification on, phone edited and email
        // untouched gives isEmailChanged false and isPhoneChanged true, so the method returns 1.
        if (isEmailChanged() && isPhoneChanged()) return 3;
        if (isPhoneChanged()) return 1;
        if (isEmailChanged()) return 2;
        return 0;
    }

    // Gallery Open
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // onActivityResult matches request code 1 and sends the result to handleGalleryResult.
        startActivityForResult(intent, 1);
    }

    // Attention Dialog Dismiss
    private void dismissAttentionDialog() {
        // Clearing the field after dismissing lets showPermissionDialog build a fresh dialog next
        // time.
        if (attentionDialog != null && attentionDialog.isShowing()) {
            attentionDialog.dismiss();
            attentionDialog = null;
        }
    }

    // Submit Profile Logic
    private void submitProfile() {
        // The button has two steps: the first press only unlocks the fields and relabels the
        // button, and the second press validates and sends.
        if (!firstName.isEnabled()) {
            setFieldsEnabled(true);
            saveButton.setText(R.string.text_save_profile);
        } else {
            if (validateInputs()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("_id", sessionManager.getUserId());
                    jsonObject.put("type", String.valueOf(7));

                    // Only the changed contact values go into the OTP request, and the country
                    // phone code travels with any phone change. Type 3 carries the email, the
                    // phone and the country code.
                    switch (getChangeType()) {
                        case 1:
                            jsonObject.put("phone", mobileNumber.getText().toString());
                            jsonObject.put("country_phone_code", countryCode.getText().toString());
                            break;
                        case 2:
                            jsonObject.put("email", email.getText().toString());
                            break;
                        case 3:
                            jsonObject.put("email", email.getText().toString());
                            jsonObject.put("phone", mobileNumber.getText().toString());
                            jsonObject.put("country_phone_code", countryCode.getText().toString());
                            break;
                        default:
                            // no phone or email to verify: straight to the password check
                            showPasswordDialog();
                            return;
                    }

                    // The request is asynchronous. The password dialog and the update come only
                    // after a code matches in showOtpVerifyDialog.
                    requestOtp(jsonObject);

                } catch (JSONException e) {
                    // A JSON failure is logged and the flow stops without telling the user.
                    AppLogger.handleThrowable("REGISTER_FRAGMENT", e);
                }

            }
        }
    }

    // Load Countries
    private void loadCountries() {
        // Both callbacks hide the progress dialog, so it never stays up after the request ends.
        AppUtils.showProgressDialog(this, false);

        ApiClient.getClient().create(ApiInterface.class)
                .getCountries(sessionManager.getSessionToken()).enqueue(new Callback<CountriesResponse>() {
            @Override
            public void onResponse(Call<CountriesResponse> call, Response<CountriesResponse> response) {
                AppUtils.hideProgressDialog();
                // The list is replaced with the parse result on every response.
                countries = parseContent.parseCountries(response);
                for (Countries country : countries) { }
            }

            @Override
            public void onFailure(Call<CountriesResponse> call, Throwable t) {
                AppUtils.hideProgressDialog();
                AppLogger.handleThrowable("REGISTER_FRAGMENT", t);
            }
        });
    }

    // Request OTP
    private void requestOtp(JSONObject jsonObject) {
        AppUtils.showProgressDialog(this, false);

        ApiClient.getClient().create(ApiInterface.class)
                .getOtpVerify(sessionManager.getSessionToken(), ApiClient.makeJSONRequestBody(jsonObject))
                .enqueue(new Callback<OtpResponse>() {
                    @Override
                    public void onResponse(Call<OtpResponse> call, Response<OtpResponse> response) {
                        AppUtils.hideProgressDialog();
                        // parseContent checks the HTTP response first; the body's success flag
                        // then decides between the code dialog and an error toast built from the
                        // server's error code.
                        if (parseContent.isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                // Both OTPs from the response are passed every time, and the
                                // change type decides which one is compared. For types 1 and 2 the
                                // first input is hidden and the single code goes in the second
                                // box. Type 3 shows both boxes, email code first and phone code
                                // second.
                                switch (getChangeType()) {
                                    case 1:
                                        showOtpVerifyDialog(response.body().getOtpForEmail(), response.body().getOtpForSms(), "", getResources().getString(R.string.text_phone_otp), false);
                                        break;

                                    case 2:
                                        showOtpVerifyDialog(response.body().getOtpForEmail(), response.body().getOtpForSms(), "", getResources().getString(R.string.text_email_otp), false);
                                        break;

                                    case 3:
                                        showOtpVerifyDialog(response.body().getOtpForEmail(), response.body().getOtpForSms(), getResources().getString(R.string.text_email_otp), getResources().getString(R.string.text_phone_otp), true);
                                        break;
                                }
                            } else {
                                AppUtils.showErrorToast(response.body().getErrorCode(), ProfileActivity.this);
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<OtpResponse> call, Throwable t) {
                        AppUtils.hideProgressDialog();
                        AppLogger.handleThrowable("REGISTER_FRAGMENT", t);
                    }
                });
    }

    /**
     * Each open method starts its screen with a slide from the right; onBackPressed plays the
     * mirrored animation.
     */
    private void openFavourites() {
        startActivity(new Intent(this, FavouriteStoreActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openHelp() {
        startActivity(new Intent(this, HelpActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openReferral() {
        startActivity(new Intent(this, ReferralShareActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openSettings() {
        startActivity(new Intent(this, SettingActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * grantResults follows the order of the request array: index 0 is the camera and index 1 is
     * storage, and the camera denial is checked first. When a rationale may be shown, the
     * explanation dialog offers a retry; otherwise any open attention dialog is closed. The photo
     * chooser opens only when both permissions were granted.
     */
    private void handlePermissionResult(int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                showPermissionDialog();
            } else {
                dismissAttentionDialog();
            }

        } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showPermissionDialog();
            } else {
                dismissAttentionDialog();
            }

        } else {
            showPhotoChooser();
        }
    }

    private void handleCropResult(int resultCode, Intent data) {
        // The result is read before checking resultCode because the error branch needs its error.
        CropImageView.CropResult result = CropImage.getActivityResult(data);
        if (resultCode == RESULT_OK) {
            // imagePath first takes the cropped file's path so the processing task has input, then
            // is replaced by the path the task reports.
            imageUri = result.getUri();
            imagePath = imageUri.getPath();
            new ImageProcessingTask(this).setListener(new ImageProcessingTask.OnCompleteListener() {
                @Override
                public void onComplete(String path) {
                    imagePath = path;
                    // The preview loads the cropped uri and only after processing finishes. A save
                    // before then uploads the cropped file's path.
                    Glide.with(ProfileActivity.this).load(imageUri).into(profileImage);
                }
            }).execute(imagePath);

        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            AppUtils.showToast(result.getError().getMessage(), this);
        }
    }
    private void setupMenu() {
        // Clicks are caught by a touch listener on the list rather than by the adapter. Rows map
        // by position: 0 referral, 1 settings, 2 shake number, 3 help and 5 favourites; position 4
        // and any others do nothing here.
        UserMenuAdapter userMenuAdapter = new UserMenuAdapter(this);
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        menuRecyclerView.setAdapter(userMenuAdapter);

        menuRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, menuRecyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppLogger.logDebug("POSITION", position + "");
                switch (position) {
                    case 0: openReferral(); break;
                    case 1: openSettings(); break;
                    case 2: fetchShakePattern(); break;
                    case 3: openHelp(); break;
                    case 5: openFavourites(); break;
                }
            }

            @Override
            public void onItemLongClick(View view, int position) { }
        }));
    }
    private void handleCameraResult() {
        // With EXTRA_OUTPUT set, the camera writes to the uri chosen in openCamera, so that stored
        // uri is what gets cropped.
        cropImage(imageUri);
    }

    private void handleGalleryResult(Intent data) {
        // A null intent leaves imageUri unchanged and starts no crop.
        if (data != null) {
            imageUri = data.getData();
            cropImage(imageUri);
        }
    }

    private void showPermissionDialog() {
        // Returns early so repeated permission results do not stack explanation dialogs.
        if (attentionDialog != null && attentionDialog.isShowing()) return;

        attentionDialog = new CustomDialogAlert(ProfileActivity.this, getResources().getString(R.string.text_attention),
                getResources().getString(R.string.msg_reason_for_camera_permission),
                getString(R.string.text_i_am_sure), getString(R.string.text_re_try)) {
            @Override
            public void onClickLeftButton() {
                dismissAttentionDialog();
            }

            @Override
            public void onClickRightButton() {
                // Retry asks for both permissions again with code 3, so the answer comes back
                // through onRequestPermissionsResult into handlePermissionResult.
                ActivityCompat.requestPermissions(ProfileActivity.this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                        3);
                dismissAttentionDialog();
            }
        };
        attentionDialog.show();
    }

    /**
     * The codes typed by the user are compared on the device against the codes the server
     * returned. Both inputs take numbers only.
     */
    private void showOtpVerifyDialog(String emailOtp, String smsOtp, String editText1Hint, String editText2Hint, boolean showEditText1) {
        CustomDialogVerification verifyOtpDialog = new CustomDialogVerification(this, getResources().getString(R.string.text_verify_detail),
                getResources().getString(R.string.msg_verify_detail),
                getResources().getString(R.string.text_cancel), getResources().getString(R.string.text_ok),
                editText1Hint, editText2Hint, showEditText1, InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_NUMBER) {

            @Override
            public void onClickLeftButton() {
                dismiss();
            }


            @Override
            public void onClickRightButton(MyFontEdittextView editText1, MyFontEdittextView editText2) {

                // On a match the session's verified flags are set, and updateProfile later sends
                // them as is_phone_number_verified and is_email_verified. The dialog then closes
                // and the password step opens. A wrong code puts an error on the field and keeps
                // the dialog open. For type 3 the email code is checked first, so a phone mismatch
                // is only reported once the email code matches.
                switch (getChangeType()) {
                    case 1:
                        if (TextUtils.equals(editText2.getText().toString(), smsOtp)) {
                            sessionManager.putIsPhoneNumberVerified(true);
                            dismiss();
                            showPasswordDialog();
                        } else {
                            editText2.setError(getResources().getString(R.string.msg_sms_otp_wrong));
                        }
                        break;
                    case 2:
                        if (TextUtils.equals(editText2.getText().toString(), emailOtp)) {
                            sessionManager.putIsEmailVerified(true);
                            dismiss();
                            showPasswordDialog();
                        } else {
                            editText2.setError(getResources().getString(R.string.msg_email_otp_wrong));
                        }
                        break;

                    case 3:
                        if (TextUtils.equals(editText1.getText().toString(), emailOtp)) {
                            if (TextUtils.equals(editText2.getText().toString(), smsOtp)) {
                                sessionManager.putIsEmailVerified( true);
                                sessionManager.putIsPhoneNumberVerified( true);
                                dismiss();
                                showPasswordDialog();
                            } else {
                                editText2.setError(getResources().getString(R.string.msg_sms_otp_wrong));
                            }
                        } else {
                            editText1.setError(getResources().getString(R.string.msg_email_otp_wrong));
                        }
                        break;
                }
            }
        };
        verifyOtpDialog.show();
    }

    private void showPasswordDialog() {
        // An empty social id marks a manual-login account, which must confirm its current
        // password. Social accounts go straight to updateProfile with an empty password.
        if (TextUtils.isEmpty(sessionManager.getSocialId())) {
            if (passwordDialog != null && passwordDialog.isShowing()) return;
            passwordDialog = new CustomDialogVerification(this, getResources().getString(R.string.text_verify_account),
                    getResources().getString(R.string.msg_enter_password_which_used_in_register),
                    getResources().getString(R.string.text_cancel), getResources().getString(R.string.text_ok),
                    "", getResources().getString(R.string.text_password), false,
                    InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) {

                @Override
                public void onClickLeftButton() {
                    dismiss();
                }


                @Override
                public void onClickRightButton(MyFontEdittextView editText1, MyFontEdittextView editText2) {
                    // Only emptiness is checked here; the typed text is sent to the server as
                    // old_password.
                    if (!editText2.getText().toString().isEmpty()) {
                        dismiss();
                        updateProfile(editText2.getText().toString());
                    } else {
                        editText2.setError(getString(R.string.msg_enter_password));
                    }
                }
            };
            passwordDialog.show();
        } else {
            updateProfile("");
        }
    }

    private void setMobileMaxLength(int digits) {
        // Replaces any existing filters with a single length cap from the session. validateInputs
        // enforces the minimum length.
        InputFilter[] inputFilters = new InputFilter[1];
        inputFilters[0] = new InputFilter.LengthFilter(digits);
        mobileNumber.setFilters(inputFilters);
    }

    /**
     * Email stays locked for social accounts whatever is passed in. selectCountry never becomes
     * touch-focusable, so it acts only as a click target. The photo frame has a click listener
     * only while editing.
     */
    private void setFieldsEnabled(boolean enabled) {
        firstName.setEnabled(enabled);
        mobileNumber.setEnabled(enabled);
        lastName.setEnabled(enabled);
        address.setEnabled(enabled);
        countryCode.setEnabled(enabled);
        newPassword.setEnabled(enabled);
        confirmPassword.setEnabled(enabled);
        changePasswordButton.setEnabled(enabled);
        selectCountry.setEnabled(enabled);

        firstName.setFocusableInTouchMode(enabled);
        mobileNumber.setFocusableInTouchMode(enabled);
        lastName.setFocusableInTouchMode(enabled);
        address.setFocusableInTouchMode(enabled);
        countryCode.setFocusableInTouchMode(enabled);
        newPassword.setFocusableInTouchMode(enabled);
        confirmPassword.setFocusableInTouchMode(enabled);
        changePasswordButton.setFocusableInTouchMode(enabled);
        selectCountry.setFocusableInTouchMode(false);

        if (TextUtils.isEmpty(sessionManager.getSocialId())) {
            email.setEnabled(enabled);
            email.setFocusableInTouchMode(enabled);
        } else {
            email.setEnabled(false);
            email.setFocusableInTouchMode(false);
        }

        if (enabled) {
            profileImageSelect.setOnClickListener(this);
        } else {
            profileImageSelect.setOnClickListener(null);
        }
    }

    private void loadProfile() {
        firstName.setText(sessionManager.getFirstName());
        mobileNumber.setText(sessionManager.getPhoneNumber());
        lastName.setText(sessionManager.getLastName());
        address.setText(sessionManager.getAddress());
        countryCode.setText(sessionManager.getCountryPhoneCode());
        email.setText(sessionManager.getEmail());

        // The placeholder shows while loading, and the fallback shows when the stored picture
        // value is null.
        Glide.with(this).load(sessionManager.getProfilePic()).dontAnimate().placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_man_user_fill, null))
                .fallback(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_man_user_fill, null)).into(profileImage);
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = imageFileHelper.createImageFile();
        // From Android N, passing a file uri to another app throws FileUriExposedException, so a
        // FileProvider content uri is built with the package name as its authority. The grant
        // flags let the camera app write the photo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(
                    this,
                    getPackageName(),
                    file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        // onActivityResult matches request code 2 and sends the result to handleCameraResult.
        startActivityForResult(intent, 2);
    }

    /**
     * Every form field goes as a text part, together with the token, the user id and the verified
     * flags held in the session.
     */
    private void updateProfile(String password) {
        HashMap<String, RequestBody> data = new HashMap<>();
        data.put("server_token", ApiClient.makeTextRequestBody(sessionManager.getSessionToken()));
        data.put("user_id", ApiClient.makeTextRequestBody(sessionManager.getUserId()));

        data.put("first_name", ApiClient.makeTextRequestBody(firstName.getText().toString()));
        data.put("last_name", ApiClient.makeTextRequestBody(lastName.getText().toString()));
        data.put("phone", ApiClient.makeTextRequestBody(mobileNumber.getText().toString()));
        data.put("address", ApiClient.makeTextRequestBody(address.getText().toString()));
        data.put("email", ApiClient.makeTextRequestBody(email.getText().toString()));
        data.put("is_phone_number_verified", ApiClient.makeTextRequestBody(sessionManager.isPhoneNumberVerified()));
        data.put("is_email_verified", ApiClient.makeTextRequestBody(sessionManager.isEmailVerified()));

        // Manual accounts send the confirmed password as old_password and the new password field
        // as it stands, which may be empty. Social accounts send both passwords empty along with
        // their social id.
        if (TextUtils.isEmpty(sessionManager.getSocialId())) {
            data.put("old_password", ApiClient.makeTextRequestBody(password));
            data.put("new_password", ApiClient.makeTextRequestBody(newPassword.getText().toString()));

            data.put("social_id", ApiClient.makeTextRequestBody(""));
            data.put("login_by", ApiClient.makeTextRequestBody("manual"));

        } else {
            data.put("old_password", ApiClient.makeTextRequestBody(""));
            data.put("new_password", ApiClient.makeTextRequestBody(""));

            data.put("social_id", ApiClient.makeTextRequestBody(sessionManager.getSocialId()));
            data.put("login_by", ApiClient.makeTextRequestBody("social"));
        }

        AppUtils.showProgressDialog(this, false);

        // The image part is added only when imagePath is non-empty, under the part name image_url.
        ApiClient.getClient().create(ApiInterface.class)
                .updateProfile(TextUtils.isEmpty(imagePath) ? null : ApiClient.makeMultipartRequestBody(this, imagePath, "image_url"), data).enqueue(new Callback<UserObject>() {
            @Override
            public void onResponse(Call<UserObject> call, Response<UserObject> response) {
                AppUtils.hideProgressDialog();
                // On success the server's message is shown and the screen closes. On failure a
                // body with an error code gives an error toast, and a null body shows nothing.
                if (parseContent.parseUserData(response)) {

                    AppUtils.showMessageToast(response.body().getMessage(), ProfileActivity.this);
                    onBackPressed();

                } else if (response.body() != null) {
                    AppUtils.showErrorToast(response.body().getErrorCode(), ProfileActivity.this);
                }
            }

            @Override
            public void onFailure(Call<UserObject> call, Throwable t) {
                AppUtils.hideProgressDialog();
                AppLogger.handleThrowable("ProfileActivity", t);
            }
        });
    }

    private void setAddressVisible(boolean show) {
        addressAlt.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void hideChangePasswordButton() {
        changePasswordButton.setVisibility(TextUtils.isEmpty(sessionManager.getSocialId()) ? View.GONE : View.GONE);
    }

    /**
     * Both camera and storage permission are required, even before the user picks the gallery. If
     * both are already granted the chooser opens at once; otherwise the system request goes out
     * with code 3.
     */
    public void requestImagePermissions() {
        if (ContextCompat.checkSelfPermission(ProfileActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(ProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showPhotoChooser();
        } else {
            ActivityCompat.requestPermissions(ProfileActivity.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                    3);
        }
    }

    protected void bindViews() {
        firstName = findViewById(R.id.etProfileFirstName);
        lastName = findViewById(R.id.etProfileLastName);
        email = findViewById(R.id.etProfileEmail);
        address = findViewById(R.id.etProfileAddress);
        mobileNumber = findViewById(R.id.etProfileMobileNumber);
        countryCode = findViewById(R.id.etProfileCountryCode);
        profileImage = findViewById(R.id.ivProfileImage);
        profileImageSelect = findViewById(R.id.ivProfileImageSelect);
        newPassword = findViewById(R.id.etNewPassword);
        confirmPassword = findViewById(R.id.etConfirmPassword);
        addressAlt = findViewById(R.id.etProfileAddress);
        changePasswordLayout = findViewById(R.id.llChangePassword);
        changePasswordButton = findViewById(R.id.tvChangePassword);
        saveButton = findViewById(R.id.tveditprofile);
        selectCountry = findViewById(R.id.etSelectCountry);
        scrollView = findViewById(R.id.scrollView);
        menuRecyclerView = findViewById(R.id.rcvUserMenu);
    }

    protected void bindClickListeners() {
        changePasswordButton.setOnClickListener(this);
        selectCountry.setOnClickListener(this);
        saveButton.setOnClickListener(this);

    }

    /**
     * The checks run in order and stop at the first failure, so only one field shows an error and
     * takes focus. Empty first name, last name or phone fail first, then the phone length range.
     * The password checks apply only while the change-password button is visible. The method
     * returns true when no error message was set.
     */
    protected boolean validateInputs() {

        String errorMessage = null;
        EditText focusView = null;

        if (TextUtils.isEmpty(firstName.getText().toString().trim())) {
            errorMessage = getResources().getString(R.string.msg_please_enter_valid_name);
            firstName.setError(errorMessage);
            focusView = firstName;
        } else if (TextUtils.isEmpty(lastName.getText().toString().trim())) {
            errorMessage = getResources().getString(R.string.msg_please_enter_valid_name);
            lastName.setError(errorMessage);
            focusView = lastName;
        } else if (TextUtils.isEmpty(mobileNumber.getText().toString().trim())) {
            errorMessage = getResources().getString(R.string.msg_please_enter_valid_mobile_number);
            mobileNumber.setError(errorMessage);
            focusView = mobileNumber;
        } else if (!(mobileNumber.getText().toString().trim().length() <= sessionManager.getMaxPhoneNumberDigits() && mobileNumber.getText().toString().trim().length() >= sessionManager.getMinPhoneNumberDigits())) {
            errorMessage = getResources().getString(R.string.msg_please_enter_valid_mobile_number) + " " + sessionManager.getMinPhoneNumberDigits() + getResources().getString(R.string.text_or) + sessionManager.getMaxPhoneNumberDigits() + " " + getResources().getString(R.string.text_digits);
            mobileNumber.setError(errorMessage);
            focusView = mobileNumber;
        } else if ((changePasswordButton.getVisibility() == View.VISIBLE)
                && !TextUtils.isEmpty(newPassword.getText().toString().trim())
                && !(newPassword.getText().toString().trim().length() >= 6)) {
            errorMessage = getString(R.string.msg_enter_valid_password);
            newPassword.setError(errorMessage);
            focusView = newPassword;
        } else if ((changePasswordButton.getVisibility() == View.VISIBLE)
                && !newPassword.getText().toString().trim().equalsIgnoreCase(confirmPassword.getText().toString().trim())) {
            errorMessage = getString(R.string.msg_incorrect_confirm_password);
            confirmPassword.setError(errorMessage);
            focusView = confirmPassword;
        }

        if (focusView != null) {
            focusView.requestFocus();

        }
        return TextUtils.isEmpty(errorMessage);
    }


    @Override
    protected void onBackNavigation() {
        // The keyboard is hidden before leaving so it does not stay open over the previous screen.
        AppUtils.hideKeyboard(this);
        onBackPressed();
    }

    public void showPhotoChooser() {
        // This local dialog shadows the attentionDialog field and is not tracked, so
        // dismissAttentionDialog never touches it. Each option starts its activity and then
        // dismisses the chooser.
        CustomPhotoDialog attentionDialog = new CustomPhotoDialog(this, getResources().getString(R.string.text_set_profile_photos)) {
            @Override
            public void clickedOnCamera() {
                openCamera();
                dismiss();
            }

            @Override
            public void clickedOnGallery() {
                openGallery();
                dismiss();
            }
        };
        attentionDialog.show();
    }

    @Override
    public void onLocationProvidersChanged(boolean status) {
        // The connection dialog shows while location providers are off and hides when they come
        // back.
        if (status) hideConnectionDialog();
        else showConnectionDialog();
    }

    public void fetchShakePattern() {
        AppUtils.showProgressDialog(this, false);
        // The user id and token go in the JSON body as well as in the token argument.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("user_id", sessionManager.getUserId());
            jsonObj.put("server_token", sessionManager.getSessionToken());

        }
        catch (JSONException e) {
            // A JSON failure is only logged, and the request is still sent with whatever was put.
            AppLogger.logException("SPLASH_SCREEN_ACTIVITY", e);
        }

        ApiClient.getClient().create(ApiInterface.class)
                .get_random_pattern(sessionManager.getSessionToken(), ApiClient.makeJSONRequestBody(jsonObj))
                .enqueue(new Callback<myshakeResponse>() {
                    @Override
                    public void onResponse(Call<myshakeResponse> call, Response<myshakeResponse> response) {
                        // A null body hides the progress dialog and stops without any message.
                        if (response.body() == null) {
                            AppUtils.hideProgressDialog();
                            return;
                        }
                        boolean success = response.body().getSuccess();
                        AppUtils.hideProgressDialog();
                        if (success) {
                            AppLogger.logDebug("Shake11", "11");
                            // showPatternDialog displays the returned pattern under a fixed
                            // English title; a false success flag is only logged with its error
                            // code.
                            showPatternDialog(ProfileActivity.this, "Your Shake Number", response.body().getPattern());
                        }else {
                            AppLogger.logDebug("Shake12", "" + response.body().getError_code());

                        }
                    }

                    @Override
                    public void onFailure(Call<myshakeResponse> call, Throwable t) {
                        AppUtils.hideProgressDialog();
                        AppLogger.logDebug("Shake11", t.getMessage());
                    }


                });
    }
    @Override
    public void onConnectivityChanged(boolean networkConnected) {
        // The connection dialog follows network state in the same way as location providers.
        if (networkConnected)
            hideConnectionDialog();
        else
            showConnectionDialog();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide direction mirrors the one used when opening screens, so leaving looks like
        // going back.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tveditprofile:
                firstName.requestFocus();
                submitProfile();
                break;

            case R.id.ivProfileImageSelect:
                requestImagePermissions();
                break;

            case R.id.tvChangePassword:
                if (changePasswordLayout.getVisibility() == View.VISIBLE) {
                    changePasswordLayout.setVisibility(View.GONE);
                } else {
                    changePasswordLayout.setVisibility(View.GONE);
                    // Posting defers fullScroll until the pending layout pass has run, so it
                    // scrolls to the bottom of the laid-out content.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.logDebug("ProfileActivity", requestCode+"");
        // Crop results pass even when resultCode is not RESULT_OK, so handleCropResult can report
        // a crop error. A cancelled camera or gallery result is ignored.
        if (resultCode == RESULT_OK || requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            switch (requestCode) {
                case 2:
                    handleCameraResult();
                    break;
                case 1:
                    handleGalleryResult(data);
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    handleCropResult(resultCode, data);
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 3 is the only permission request this screen makes. An empty grantResults array, as
        // from an interrupted request, is ignored.
        if (grantResults.length > 0 && requestCode == 3) {
            handlePermissionResult(grantResults);
        }
    }

    /**
     * The crop screen's result returns to onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE
     * and goes on to handleCropResult.
     */
    public void cropImage(Uri uri) {
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }
}
