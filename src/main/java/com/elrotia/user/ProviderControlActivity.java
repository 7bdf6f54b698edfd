/*
 * Looks up a provider by the plate number the user types and shows the result in a dialog, where
 * the user can send a comment about that provider. The submit button checks the plate and posts
 * the lookup. Its answer opens the provider dialog, whose submit posts the comment together with
 * the provider id the dialog supplies. A successful comment closes the screen through
 * onBackPressed. A progress dialog covers each request until its answer or an empty reply arrives,
 * and the connectivity, approval and location callbacks are left empty.
 */
package com.elrotia.user;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppLogger;
import app.util.AppUtils;

import com.faras.R;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.ProviderControlDialog;

import network.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up a provider by plate number and lets the user send a comment about them. Code 945 is the
 * lookup and 946 the comment; both answers arrive in onTaskCompleted.
 */
public class ProviderControlActivity extends BaseActivity {
    MyFontButton submitButton;
    MyFontEdittextView plateNoInput;
    ProviderControlDialog providerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_control_main);


        plateNoInput = findViewById(R.id.edPlateNo);

        submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);
    }

    /**
     * Empty, so connectivity changes have no effect on this screen.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // An empty reply for either code only closes the progress dialog, and no toast is shown.
        if (TextUtils.isEmpty(response)) {
            if (requestCode == 945 || requestCode == 946)
                AppUtils.dismissProgressDialog();
            return;
        }


        switch (requestCode) {

            case 945:
                AppLogger.log("get_provider_by_plate_no", response);
                try {
                    JSONObject object = new JSONObject(response);

                    // Both success and a provider object are required. The two start times use
                    // getString, so a missing key throws and the catch below reports the error.
                    if (object.getBoolean("success") && object.has("provider")) {
                        // The provider dialog is built before the progress dialog closes. If one
                        // is already showing, the new data is dropped.
                        showProviderDialog(this,object.getJSONObject("provider"),object.getString("start_online_time"),object.getString("start_offline_time"));
                    }else{
                        Toast.makeText(this,"error occured",Toast.LENGTH_SHORT).show();
                    }
                    // Reached on either branch; when parsing throws, the catch dismisses it.
                    AppUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    AppLogger.logError("PointsDisplayActivity", e);
                    AppUtils.dismissProgressDialog();
                    Toast.makeText(this,"error occured",Toast.LENGTH_SHORT).show();
                }
                break;

            case 946:
                AppLogger.log("add_user_comment", response);
                try {
                    JSONObject object = new JSONObject(response);

                    // Success closes the screen after the toast. Failure keeps the screen open,
                    // but the provider dialog is already gone, so the user must look the plate up
                    // again.
                    if (object.getBoolean("success") ) {
                            Toast.makeText(this,getResources().getString(R.string.text_comment_success),Toast.LENGTH_SHORT).show();
                            closeAfterComment();
                    }else{
                        // The http_error_408 text is shown both for a false success and for a
                        // reply that fails to parse.
                        Toast.makeText(this,getResources().getString(R.string.http_error_408),Toast.LENGTH_SHORT).show();
                    }
                    AppUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    AppLogger.logError("PointsDisplayActivity", e);
                    AppUtils.dismissProgressDialog();
                    Toast.makeText(this,getResources().getString(R.string.http_error_408),Toast.LENGTH_SHORT).show();
                }
                break;




        }
    }

    /**
     * Left empty, so approval changes and location provider changes do nothing on this screen.
     */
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
        // The close animation goes through overrideActivityTransition on API 34 and up, and
        // through overridePendingTransition before that, after super has handled the back press.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE,
                    R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Only a non-empty plate sends the lookup; an empty one gets a toast and focus.
                if (isPlateNoValid()) {
                       fetchProviderByPlateNo();
                }

                break;
        }

    }

    protected boolean isPlateNoValid() {

        // Checks the raw, untrimmed text, while the lookup sends the trimmed value.
        if (TextUtils.isEmpty(plateNoInput.getText().toString())) {
            Toast.makeText(this,getResources().getString(R.string.text_empty_plate_no),Toast.LENGTH_SHORT).show();
            plateNoInput.requestFocus();

            return false;
        }

        return true;
    }

    private void fetchProviderByPlateNo(){
        JSONObject postParams = new JSONObject();
        try {
            postParams.accumulate("user_id", sessionManager.getUserId());
            postParams.accumulate("token", sessionManager.getToken());
            // Trimmed before sending, so " AB123 " is sent as "AB123".
            postParams.accumulate("plate_no", plateNoInput.getText().toString().trim());

            new ApiRequest(this, "https://api.ride-service.example/get_provider_by_plate_no", postParams,
                    945, this,
                    "POST");
        } catch (JSONException e) {
            AppLogger.logError("PointsDisplayActivity", e);
        }
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading),
                false, null);
    }

    /**
     * providerId comes from the dialog's onSubmitComment, and the reply arrives under code 946.
     */
    private void submitComment(String commentText,String providerId){
        JSONObject postParams = new JSONObject();
        try {
            postParams.accumulate("user_id", sessionManager.getUserId());
            postParams.accumulate("token", sessionManager.getToken());
            postParams.accumulate("provider_id", providerId);
            postParams.accumulate("msg", commentText);

            new ApiRequest(this, "https://api.ride-service.example/add_user_comment", postParams,
                    946, this,
                    "POST");
        } catch (JSONException e) {
            AppLogger.logError("PointsDisplayActivity", e);
        }
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading),
                false, null);
    }




    public void showProviderDialog(Context context, JSONObject object, String driver_start_online_time,
                                   String driver_start_offline_time) {

        // A lookup answer that arrives while the dialog is open is ignored, so dialogs never
        // stack.
        if (providerDialog != null && providerDialog.isShowing())
            return;
            providerDialog= new ProviderControlDialog(context, object, driver_start_online_time, driver_start_offline_time) {
                @Override
                public void cancel() {
                    // Cancel goes through dismissProviderDialog so the field is cleared too.
                    dismissProviderDialog();
                }

                @Override
                public void onSubmitComment(MyFontEdittextView edMessage, String provider_id) {

                    // The comment is checked untrimmed. A non-empty one closes the dialog before
                    // the request is posted.
                    if (TextUtils.isEmpty(edMessage.getText().toString())){
                        Toast.makeText(ProviderControlActivity.this, "Please, enter comment", Toast.LENGTH_SHORT).show();
                    }else{
                        dismissProviderDialog();
                        submitComment(edMessage.getText().toString(),provider_id);
                    }

                }

                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    // Returning false leaves editor actions to the default handling.
                    return false;
                }
            };

            // The dialog is assigned in every case but shown only while the activity is not
            // finishing.
            if (!isFinishing())
                providerDialog.show();

    }

    public void dismissProviderDialog() {

        // The field is cleared only when the dialog was showing. showProviderDialog replaces a
        // dialog that isn't showing anyway.
        if (providerDialog != null && providerDialog.isShowing()) {
            providerDialog.dismiss();
            providerDialog = null;
        }
    }

    public void closeAfterComment(){
        // Reuses the back handling so the close animation matches a back press.
        onBackPressed();
    }
}
