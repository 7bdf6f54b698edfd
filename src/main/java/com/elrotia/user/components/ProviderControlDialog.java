/*
 * Shows a driver's name, service type, photo and trip or online status read from a JSON object,
 * with a comment field. Submit passes the comment view and the driver id to the subclass. Cancel
 * goes to an abstract cancel() that replaces Dialog.cancel. The class is abstract and leaves
 * onEditorAction to subclasses. The dialog cannot be cancelled with the back key.
 */
package com.elrotia.user.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.faras.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProviderControlDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {

    private MyFontButton submitButton, cancelButton;
    private MyFontTextView providerName, onlineStatus, providerTripStatus,serviceType;
    private MyFontEdittextView userComment;
    private CircleImageView driverImage;
    /**
     * This stays "" when type_detail is absent or a JSON read throws before it is assigned, and
     * submit still passes it on.
     */
    private String providerId = "";

    public ProviderControlDialog(Context context, JSONObject driverDetails, String onlineSince, String offlineSince) {

        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.provider_control_dialog_layout);

        providerName = (MyFontTextView) findViewById(R.id.edProviderName);
        providerTripStatus = (MyFontTextView) findViewById(R.id.edProviderTripStatus);
        serviceType = (MyFontTextView) findViewById(R.id.edServiceType);;
        onlineStatus = (MyFontTextView) findViewById(R.id.edOnlineStatus);
        userComment = (MyFontEdittextView) findViewById(R.id.edUserComment);
        driverImage = findViewById(R.id.ivDriverImage);
        submitButton = (MyFontButton) findViewById(R.id.btnSubmit);
        cancelButton = (MyFontButton) findViewById(R.id.btnCancel);

        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The first missing key throws and skips every later step in the block. For example, a
        // missing "_id" leaves providerId as "" and the status texts unset. Name parts fall back to "".
        try {

            // The parts are joined with single spaces, so a missing middle name leaves two spaces
            // between the first and last names.
            providerName.setText(driverDetails.optString("first_name") + " " + driverDetails.optString("middle_name") + " " + driverDetails.optString("last_name"));
            // Without type_detail, only the name is filled in. The service type, photo and status
            // are left as the layout defines them.
            if (driverDetails.has("type_detail")){
                JSONObject serviceJson = driverDetails.getJSONObject("type_detail");
                providerId = driverDetails.getString("_id");
                serviceType.setText(serviceJson.getString("typename"));

                int isActive = driverDetails.getInt("is_active");
                // A missing is_available counts as 1, so such a driver is shown as online or
                // offline, never in a trip.
                int isAvailable = driverDetails.has("is_available") ? driverDetails.getInt("is_available"):1;

                // The photo URL is the fixed upload prefix followed by the picture value.
                Glide.with(context).load("https://uploads.example/" + driverDetails.getString("picture")).into(driverImage);

                // Active but unavailable means in a trip: the trip label replaces the online
                // label. Otherwise onlineSince or offlineSince is appended to the online or offline text.
                if (isActive == 1 && isAvailable == 0){
                    providerTripStatus.setVisibility(View.VISIBLE);
                    onlineStatus.setVisibility(View.GONE);
                    providerTripStatus.setText(context.getResources().getString(R.string.text_in_trip));
                } else if (isActive == 1){
                    onlineStatus.setText(context.getResources().getString(R.string.tab_online) + " " + onlineSince);
                } else {
                    onlineStatus.setText(context.getResources().getString(R.string.tab_offline) + " " + offlineSince);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setAttributes(params);

        setCancelable(false);
    }

    /**
     * The hook receives the edit view itself rather than its text, so the subclass reads and
     * checks the comment.
     */
    public abstract void onSubmitComment(MyFontEdittextView userComment, String providerId);

    @Override
    public abstract void cancel();

    @Override
    public void onClick(View this_view) {

        switch (this_view.getId()) {
            case R.id.btnSubmit:
                onSubmitComment(userComment, providerId);
                break;

            case R.id.btnCancel:
                cancel();
                break;

        }
    }
}
