/*
 * Shows a help screen with contact and legal links. The terms and policy URLs from preferences
 * become tappable HTML links. Tapping the call row opens the dialer with the stored phone number,
 * and tapping the mail row calls sendMailToAdmin.
 */
package com.elrotia.user.mart;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import app.util.AppUtils;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;

public class HelpActivity extends BaseMartActivity {
    /*
     * Views defined in xml
     */
    private LinearLayout callLayout;
    private LinearLayout mailLayout;
    private MyFontTextView termsText;
    private MyFontTextView policyText;
    /*
     * Activity life cycle methods
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initToolbar();
        bindViews();
        setClickListeners();

    }

    /*
    Initilize views defined in xml
     */
    protected void bindViews() {
        callLayout = (LinearLayout) findViewById(R.id.llCall);
        mailLayout = (LinearLayout) findViewById(R.id.llMail);
        termsText = (MyFontTextView) findViewById(R.id.tvTandC);
        policyText = (MyFontTextView) findViewById(R.id.tvPolicy);

        // The URL from preferences goes into an anchor tag around the localized label.
        // LinkMovementMethod below is what lets a tap on the rendered link open it.
        String htmlTerms = "<a href=\""+preferences.getTermsUrl()+"\">" + getResources().getString(R.string.text_t_and_c)  + "</a>";
        termsText.setText(AppUtils.fromHtml(htmlTerms));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        String htmlPolicy = "<a href=\""+preferences.getPolicyUrl()+"\">" + getResources().getString(R.string.text_policy)  + "</a>";
        policyText.setText(AppUtils.fromHtml(htmlPolicy));
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /*
    Open the dialer with the support phone number
    */
    public void dialPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);

        // A leading "0" is added to the stored number: a stored value of 5551234 becomes the URI
        // tel:05551234.
        String phone = "0"+preferences.getPhone();
        intent.setData(Uri.parse("tel:" + phone));
        Log.d("pho1",preferences.getPhone());
        this.startActivity(intent);
    }

    /*
    Set click listener to views defined in xml
     */
    protected void setClickListeners() {
        // Both rows use this activity as their listener, so taps go to onClick and are routed
        // there by view id.
        callLayout.setOnClickListener(this);
        mailLayout.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCall:
                dialPhone();
                break;
            case R.id.llMail:
                sendMailToAdmin();
                break;

        }
    }

    @Override
    public void onLocationProvidersChanged(boolean isGpsProviderEnabled) {
        // The confirm dialog stays up while the GPS provider is off.
        if (isGpsProviderEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // The same confirm dialog is shown while there is no connectivity.
        if (isConnected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }


    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }
}
