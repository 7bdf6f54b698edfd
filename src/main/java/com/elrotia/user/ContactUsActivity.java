/*
 * Lets the user pick an issue type, write a comment and send both to the server as a complaint.
 * Tapping the issue row opens IssueTypeDialog, and the choice sets the title text and
 * selectedType. The Done button runs validateInput and then submitComplaint, which posts with
 * request code 70. onTaskCompleted routes that reply to handleSubmitResponse, which opens the main
 * drawer on success. Base-class callbacks for approval, decline, connectivity and location either
 * navigate or show and dismiss dialogs.
 */
package com.elrotia.user;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.faras.R;
import com.elrotia.user.components.IssueTypeDialog;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;

import app.util.AppLogger;
import app.util.AppUtils;
import network.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to allow users to submit complaints or issues.
 * <p>
 * Features:
 * - Capture issue title and comments
 * - Display thank-you message and app logo
 * - Submit complaint to server API
 * - Handle navigation and UI feedback via IssueTypeDialog
 */
public class ContactUsActivity extends BaseActivity {

    // UI elements
    private MyFontTextView thankYouText, firstNameText;
    private MyAppTitleFontTextView complaintTitle;
    private LinearLayout complaintLayout;
    private MyFontEdittextView complaintComment;
    private MyFontButton doneButton;
    /**
     * Holds the type picked in IssueTypeDialog. It stays 0 until the user picks one and is reduced
     * to 0 or 1 before it is sent.
     */
    private int selectedType = 0;
    /**
     * Kept as a field so that a second tap while the dialog is showing does not open another one.
     */
    IssueTypeDialog issueDialog;
    ImageView tickIcon, mailIcon, logoImage;

    /**
     * Called when the user presses back.
     * Overrides default transitions for smooth closing animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        // From API 34 the same pair is set for the close transition with overrideActivityTransition.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE,
                    R.anim.slide_in_left,
                    R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Displays the IssueTypeDialog to select complaint type.
     */
    private void showIssueDialog() {
        if (issueDialog != null && issueDialog.isShowing()) {
            return;
        }
        issueDialog = new IssueTypeDialog(this) {
            @Override
            public void onIssueSelected(String issueTitle, int type) {
                // The chosen title replaces the placeholder text, and that is what lets
                // validateInput pass. The tick image replaces the icon and the mail icon is
                // hidden.
                selectedType = type;
                complaintTitle.setText(issueTitle);
                tickIcon.setImageDrawable(getResources().getDrawable(R.drawable.tick));
                mailIcon.setVisibility(View.GONE);
                dismiss();
            }
        };

        issueDialog.show();
    }

    /**
     * Sends complaint data to server API.
     */
    private void submitComplaint(int type) {
        // Posts the user id, the session token, the title currently on screen, the comment text
        // and the reduced type.
        JSONObject params = new JSONObject();
        try {
            params.accumulate("user_id", UserSession.getUserId());
            params.accumulate("token", UserSession.getSessionToken());
            params.accumulate("issue_title", complaintTitle.getText().toString());
            params.accumulate("issue_text", complaintComment.getText().toString());
            params.accumulate("type", type);

            AppUtils.showProgressDialog(ContactUsActivity.this, "", false, null);
            // Request code 70 must match the case handled in onTaskCompleted.
            new ApiRequest(ContactUsActivity.this, "https://api.service.example/add_complaince", params, 70, ContactUsActivity.this, "POST");
        } catch (JSONException exception) {
            AppLogger.logException("Contact us Activity", exception);
        }
    }

    /**
     * Handles API response after submitting complaint.
     */
    private void handleSubmitResponse(String response) {
        // The progress dialog is hidden on success, when the success flag is false and on a parse
        // error. Only success shows the server message and moves to the main drawer.
        try {
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.getBoolean("success")) {
                AppUtils.hideProgressDialog();
                AppUtils.showToast(jsonResponse.getString("message"), ContactUsActivity.this);
                openMainDrawer(); // Navigate to main drawer after success
            } else {
                AppUtils.hideProgressDialog();
            }
        } catch (JSONException exception) {
            AppUtils.hideProgressDialog();
            AppLogger.logException("tripFragment", exception);
        }
    }
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected)
            dismissSettingsDialog();
        else
            showSettingsDialog();
    }

    @Override
    public void onTaskCompleted(String result, int requestType) {
        // Only request code 70 is handled here; replies with other codes are ignored.
        switch (requestType) {
            case 70:
                AppLogger.log("add_complaince", result);
                handleSubmitResponse(result);
                break;
        }
    }

    /**
     * A declined approval resets state and shows the admin alert through the base class.
     */
    @Override
    public void onDeclined() {
        resetAndShowAdminAlert();
    }

    @Override
    public void onLocationProvidersChanged(boolean isEnabled) {
        if (isEnabled)

            dismissConfirmDialog();
        else showConfirmDialog();
    }

    /**
     * An approval hands off to the base class, which opens the main screen.
     */
    @Override
    public void onApproved() {
        approveAndOpenMain();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.llComplaince:
                showIssueDialog();
                break;

            case R.id.btnComplainceDone:
                if (validateInput()) {
                    // Any non-zero type is sent as 1. A picked type of 3 goes to the server as 1,
                    // while 0 stays 0.
                    int selection = ((selectedType == 0) ? 0 : 1);
                    submitComplaint(selection);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        initToolbar();
        setBackButtonVisible(true);

        thankYouText = findViewById(R.id.tvThankYouFor);
        firstNameText = findViewById(R.id.tvProfileFirstName);
        complaintTitle = findViewById(R.id.tvComplainceTitle);
        // Builds the greeting from the thank-you string followed by a space and the app name.
        thankYouText.setText(getResources().getString(R.string.text_thank_you_for_choosing) + " " + getResources().getString(R.string.app_name));
        complaintLayout = findViewById(R.id.llComplaince);
        tickIcon = findViewById(R.id.ivtrangle);
        mailIcon = findViewById(R.id.mail);
        logoImage = findViewById(R.id.ivlogo);
        // When AppUtils asks for the alternate logo, the launcher icon replaces the default logo
        // image.
        if (AppUtils.useAlternateLogo())
            logoImage.setImageResource(R.mipmap.ic_launcher_dhaweeye);


        doneButton = findViewById(R.id.btnComplainceDone);
        complaintComment = findViewById(R.id.etComplainceComment);
        complaintLayout.setOnClickListener(this);
        firstNameText.setText(UserSession.getFirstName().toString());
        doneButton.setOnClickListener(this);
    }

    /**
     * Checks the fields in order and reports only the first problem. The title must differ from
     * the placeholder string, which means a type was picked, and the comment must not be empty.
     * The failing view gets focus and a short toast shows the message. A true result means
     * submitComplaint may run.
     */
    protected boolean validateInput() {
        View focusView = null;
        String error = null;
        if (complaintTitle.getText().toString().equals(getString(R.string.text_complain_title))) {
            error = getString(R.string.text_complain_title_error);
            focusView = complaintTitle;
            focusView.requestFocus();
        } else if (TextUtils.isEmpty(complaintComment.getText().toString())) {
            error = getString(R.string.msg_give_ratting);
            focusView = complaintComment;
            focusView.requestFocus();
        }
        if (error != null) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();

            return false;
        }

        return true;
    }
}
