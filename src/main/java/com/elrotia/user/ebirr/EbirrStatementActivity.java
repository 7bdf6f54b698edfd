/*
 * Shows the user's mini statement. onCreate posts one ShowMiniStatement request, and
 * onTaskCompleted receives the reply under code 935, parses it into statementItems and displays it
 * in a RecyclerView. The request envelope is built from UserSession ids, fixed service header
 * values and empty location fields. statementItems is the same list the adapter is given, so it
 * must be filled before setupRecyclerView runs.
 */
package com.elrotia.user.ebirr;

import android.os.Build;
import com.elrotia.user.UserSession;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.BaseActivity;
import com.elrotia.user.ebirr.views.TextViewCustomFonts;

import app.model.AddressBook;

import app.util.AppLogger;

import network.ApiRequest;

import adapters.EbirrStatementAdapter;

import dialogs.ProgressDialogHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EbirrStatementActivity extends BaseActivity{

    RecyclerView recyclerView;
    private EbirrStatementAdapter adapter;
    private ArrayList<AddressBook> statementItems;
    TextViewCustomFonts accountIdTextView;
    /**
     * Set once when the activity object is created, and requestMiniStatement does not refresh
     * them. The requestId and timestamp therefore reflect creation time: 1700000000 gives
     * "R1700000000".
     */
    Long startTimeSeconds = System.currentTimeMillis() / 1000;
    String requestTimestamp = startTimeSeconds.toString();
    /**
     * Builds a new adapter over statementItems and attaches it with a vertical linear layout. It
     * is called only after a successful parse that left at least one item.
     */
    private void setupRecyclerView() {
        adapter = new EbirrStatementAdapter(this, statementItems);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Posts the statement request. The progress dialog opens after ApiRequest is built and is
     * closed in onTaskCompleted. A JSONException while building skips both and is only logged.
     */
    private void requestMiniStatement() {

        JSONObject location = new JSONObject();
        JSONObject locationinformation = new JSONObject();
        JSONObject requestAttributes = new JSONObject();
        JSONObject serviceHeader = new JSONObject();
        JSONObject serviceInfo = new JSONObject();
        JSONObject systemInfo = new JSONObject();
        JSONObject requestObject = new JSONObject();

        try {

            requestObject.accumulate("requestId","R"+requestTimestamp);
            requestObject.accumulate("schemaVersion","1.0");
            requestAttributes.accumulate("channelName","MobileApp");
            requestAttributes.accumulate("serviceType","MMT");
            requestAttributes.accumulate("sessionId",UserSession.getSessionId());
            requestAttributes.accumulate("subscriptionId",UserSession.getSubscriptionId());
            requestAttributes.accumulate("accountId",UserSession.getAccountId());
            requestAttributes.accumulate("customerId",UserSession.getCustomerId());
            requestAttributes.accumulate("deviceId","");

            location.accumulate("cellid","");
            location.accumulate("ipAddress","");
            // accumulate leaves the null countryName out of the JSON. The type codes here are
            // empty strings, not numbers.
            location.accumulate("countryName",null);
            location.accumulate("ip","");
            location.accumulate("LACId","");
            location.accumulate("latitude","");
            location.accumulate("locationInfoType","");
            location.accumulate("locationType","");
            location.accumulate("longitude","");
            location.accumulate("mac","");
            location.accumulate("mcc","");
            location.accumulate("mnc","");

            locationinformation.accumulate("cellid","");
            locationinformation.accumulate("ipAddress","");
            locationinformation.accumulate("countryName","");
            locationinformation.accumulate("ip","");
            locationinformation.accumulate("LACId","");
            locationinformation.accumulate("latitude","");
            locationinformation.accumulate("locationInfoType","");
            locationinformation.accumulate("locationType","");
            locationinformation.accumulate("longitude","");
            locationinformation.accumulate("mac","");
            locationinformation.accumulate("mcc","");
            locationinformation.accumulate("mnc","");

            // The header repeats the service code 0005 and the name ShowMiniStatement that
            // serviceInfo also sets below.
            serviceHeader.accumulate("Account-Id",UserSession.getAccountId());
            serviceHeader.accumulate("Authorization-Required",1);
            serviceHeader.accumulate("Charging-Required", 0);
            serviceHeader.accumulate("Is-Multi-Currency-Enabled","0");
            serviceHeader.accumulate("Product-Id", 96);
            serviceHeader.accumulate("Service-Code","0005");
            serviceHeader.accumulate("Service-Id", 5);
            serviceHeader.accumulate("Service-Name","ShowMiniStatement");
            serviceHeader.accumulate("Valid-For-Unverified-Subs","1");

            requestAttributes.accumulate("locationInformation",location);
            requestAttributes.accumulate("recieverlocationInformation",locationinformation);
            requestAttributes.accumulate("serviceHeader",serviceHeader);
            requestAttributes.accumulate("userType","CUSTOMER");

            serviceInfo.accumulate("requestAttributes", requestAttributes);
            serviceInfo.accumulate("serviceCode","0005");
            serviceInfo.accumulate("serviceName","ShowMiniStatement");
            requestObject.accumulate("serviceInfo", serviceInfo);

            systemInfo.accumulate("systemId", null);
            systemInfo.accumulate("systemSecret", null);

            requestObject.accumulate("systemInfo", systemInfo);
            requestObject.accumulate("timestamp", String.valueOf(requestTimestamp));

            // 935 must match the case in onTaskCompleted, or the reply is ignored.
            new ApiRequest(this, "https://proxy.ebirr.com/api/showMiniStatement", requestObject, 935, this, "POST");
            ProgressDialogHelper.showProgressDialog(this);
        } catch (JSONException e) { AppLogger.error("Safari_exception", e); }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebirr_statement);

        recyclerView = findViewById(R.id.mmt_account_recyclerView);


        // Created before requestMiniStatement so the reply handler always has a list to clear and
        // fill.
        statementItems = new ArrayList<>();

        accountIdTextView = findViewById(R.id.textview_accountid);
        accountIdTextView.setText(UserSession.getSubscriptionId());

        // Sent on every onCreate, including a recreation after a configuration change, so the list
        // is rebuilt from each new reply.
        requestMiniStatement();

        initToolbar();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {

        }
    }


    /**
     * Sets the close animation after super has handled back, choosing the API depending on whether
     * the version is 34 and above.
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

    @Override
    public void onDeclined() {
        resetAndShowAdminAlert();
    }

    @Override
    public void onApproved() {
        approveAndOpenMain();
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // An empty reply only closes the loading dialog, and no list or message appears.
        if (TextUtils.isEmpty(response)) {
            ProgressDialogHelper.dismissLoadingDialog();
            return;
        }

        switch (requestCode) {
            case 935:
            AppLogger.debug("showMiniStatement", response);

            try {
                JSONObject jObj = new JSONObject(response);
                JSONObject serviceInfo = jObj.getJSONObject("serviceInfo");
                JSONObject responseAttributes = serviceInfo.getJSONObject("responseAttributes");
                String resultCode= responseAttributes.getString("resultCode");
                String replyMessage= responseAttributes.getString("replyMessage");


                // Both resultCode and replyMessage are read with getString before this check, so a
                // reply missing either one goes to the catch even on success.
                if (resultCode.equals("2001")) {
                    ProgressDialogHelper.dismissAlertDialog();
                     ProgressDialogHelper.dismissLoadingDialog();

                        // Cleared before parsing, so a second reply replaces the rows instead of
                        // appending to them.
                        statementItems.clear();

                        // parseMiniStatement fills statementItems from the whole response. When it returns
                        // false, neither the list nor a message is shown.
                        boolean success = responseParser.parseMiniStatement(response, statementItems);

                        if (success) {
                            // A non-empty list gets an adapter. An empty one shows the empty-list
                            // info dialog instead.
                            if (statementItems.size() > 0) {
                                setupRecyclerView();
                            } else {
                                ProgressDialogHelper.dismissAlertDialog();
                                ProgressDialogHelper.showInfoDialog(this, getResources().getString(R.string.message_empty_list));
                            }
                        }

                }
                else {
                    ProgressDialogHelper.dismissAlertDialog();
                    ProgressDialogHelper.dismissLoadingDialog();

                    // Codes 4005, 4001 and 7777 go to the session error dialog. Other codes go to
                    // a plain error dialog showing replyMessage.
                    if(resultCode.equals("4005")||resultCode.equals("4001")||resultCode.equals("7777")){
                        ProgressDialogHelper.dismissAlertDialog();
                        ProgressDialogHelper.showSessionErrorDialog(this,replyMessage);

                    }
                    else{
                        ProgressDialogHelper.dismissAlertDialog();
                        ProgressDialogHelper.showErrorDialog(this,replyMessage);
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
                ProgressDialogHelper.dismissAlertDialog();
                ProgressDialogHelper.dismissLoadingDialog();
                // Shows the exception's own message, for example when the reply has no
                // responseAttributes key.
                ProgressDialogHelper.showErrorDialog(this, e.getMessage());
            }


            break;
        }
    }

    /**
     * Going offline shows the settings dialog, and coming back online dismisses it.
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
