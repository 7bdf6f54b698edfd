/*
 * Collects a complaint about a trip. The intent extras supply the trip id, driver name, phone and
 * picture, plus a type that selects rude-driver or trip-issue wording. Sending first checks that
 * the issue text is not empty, then posts a JSON body while a progress dialog is shown. The reply
 * comes back through onTaskCompleted under code 70 to handleComplaintResponse, which on success
 * shows the server message and closes the screen.
 */
package com.elrotia.user;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;

import network.ApiRequest;

import app.util.AppLogger;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDriverWasRudelActivity extends BaseActivity {
    private ImageView driverPhotoImage;
    private TextView driverNameText;
    private MyFontTextView messageText;
    private MyFontEdittextView issueEditText;
    private  MyFontButton sendButton;
    /**
     * A type of "0" selects the rude-driver message and issue title. Any other value selects the
     * trip-issue message, the trip-issue title and the trip-issue toolbar title.
     */
    private String type;
    private String tripId,provider,phone,picture;


    /*
    Calling complaince API
     */
    private void sendComplaint() {

        JSONObject object = new JSONObject();
        try {
            object.accumulate("user_id",sessionManager.getUserId());
            object.accumulate("token",sessionManager.getToken());
            object.accumulate("issue_title",type.equals("0")?getResources().getString(R.string.text_driver_rude):getResources().getString(R.string.text_trip_isse));
            // The driver and trip details are appended to the user's text; for example "late",
            // provider "P", phone "123" and trip "9" become "late Provider = P 123 ,  TRIPID = 9".
            object.accumulate("issue_text",issueEditText.getText().toString()+" "+"Provider" +" = "+ provider+" "+phone+" ,  "+ "TRIPID = "+tripId);
            // The dialog is shown before the request starts; the handler and the empty-response
            // path in onTaskCompleted each dismiss it.
            AppUtils.showProgressDialog(MyDriverWasRudelActivity.this, "", false, null);
            // Request code 70 is the value onTaskCompleted dispatches on.
            new ApiRequest(MyDriverWasRudelActivity.this,"https://api.service.example/add_complaince", object, 70, MyDriverWasRudelActivity.this, "POST");
        } catch (final JSONException e) {
            AppLogger.handleException("Contact us Activity", e);
        }
    }

    /**
     * Success dismisses the dialog, shows the server's message and leaves through onBackPressed. A
     * false flag or unparsable JSON only dismisses the dialog, so the form stays open with its
     * text for another try.
     */
    private void handleComplaintResponse(String response){
        try {

            final JSONObject object = new JSONObject(response);
            boolean status = object.getBoolean("success");
            if (status) {
                AppUtils.dismissProgressDialog();
                AppUtils.showServerMessage(object.getString("message"), MyDriverWasRudelActivity.this);
                onBackPressed();
            } else {
                AppUtils.dismissProgressDialog();
            }
        } catch (final JSONException e) {
            AppUtils.dismissProgressDialog();
            AppLogger.handleException("tripFragment", e);
        }
    }

    //validating the issue field
    protected boolean validateIssue() {

        String message = null;

        // Only an empty field is rejected; text made only of spaces passes and is sent.
        if (TextUtils.isEmpty(issueEditText.getText().toString())) {
            message = getString(R.string.text_driver_rude_describe);
            issueEditText.requestFocus();
        }

        if (message != null) {
            Toast.makeText(MyDriverWasRudelActivity.this, message, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /*
    To check all the fields validated or not
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btSendMessage:
                if (validateIssue()) {
                    sendComplaint();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectivityChanged(boolean status) {

    }

    @Override
    public void onTaskCompleted(String response, int responseCode) {
        // An empty reply only closes the progress dialog. A non-empty reply with any code other
        // than 70 matches no case and leaves the dialog open.
        if(TextUtils.isEmpty(response)) {
            AppUtils.dismissProgressDialog();
            return;
        }
        switch (responseCode) {
            case 70:
                AppLogger.log("add_complaince",response);
                handleComplaintResponse(response);
                break;
        }
    }

    @Override
    public void onDeclined() {

    }

    @Override
    public void onLocationProvidersChanged(boolean status) {

    }

    @Override
    public void onApproved() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Android 14 and later take the close animation through overrideActivityTransition; older
        // versions use overridePendingTransition with the same slide pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_left,R.anim.slide_out_right);
        }else {
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_driver_was_rude);

        initToolbar();

        driverPhotoImage = (ImageView) findViewById(R.id.ivHistoryDetailPhotoDialog);
        driverNameText = (TextView) findViewById(R.id.tvHistoryDetailDriverName);
        messageText = (MyFontTextView) findViewById(R.id.tvmessage);

        issueEditText = (MyFontEdittextView) findViewById(R.id.etIssue);
        sendButton = (MyFontButton) findViewById(R.id.btSendMessage);
        sendButton.setOnClickListener(this);

        // type is read from these extras and used just below, where it decides the message text.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            tripId = bundle.getString("trip_id");

            provider = bundle.getString("provider");
            phone = bundle.getString("phone");
            picture = bundle.getString("picture");
        }
        if (type.equals("0")) {
            messageText.setText(getResources().getString(R.string.text_driver_rude_sorry));

        }else{
            messageText.setText(getResources().getString(R.string.text_trip_isse_sorry));
            setToolbarTitle(getResources().getString(R.string.text_trip_isse));
        }
        driverNameText.setText(provider);
        // The ellipse drawable is shown while the picture loads and in place of a null picture.
        Glide.with(this)
                .load(picture)
                .override(200, 200)
                .placeholder(R.drawable.ellipse)
                .fallback(R.drawable.ellipse)
                .into(driverPhotoImage);

    }
}
