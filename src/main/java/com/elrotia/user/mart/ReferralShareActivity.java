/*
 * Shows the user's wallet balance, the referral reward and the user's referral code, all read from
 * preferences in onCreate. It also lets the user share the code as plain text through an app
 * chooser. The share button is the only view with a click handler, and the activity itself handles
 * that click.
 */
package com.elrotia.user.mart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.faras.R;
import com.elrotia.user.components.MyAppTitleFontTextView;

import utils.ViewUtils;

public class ReferralShareActivity extends BaseMartActivity {
    private MyAppTitleFontTextView tvWalletAmount;
    private MyAppTitleFontTextView tvReferAmount;
    private MyAppTitleFontTextView tvReferralCode;
    private Button btnShareReferral;

    /**
     * Builds an ACTION_SEND text/plain intent whose text is the app name, a newline, then the
     * referral message and the code joined by a space. createChooser makes Android ask for the
     * target app each time instead of using a default.
     */
    private void shareReferralCode() {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT",
                getResources().getString(R.string.app_name) + "\n"
                + getResources().getString(R.string.msg_use_referral_code) + " " + preferences.getReferral());
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.msg_share_referral)));
    }

    @Override
    public void onConnectivityChanged(boolean isEnable) {
        if (isEnable) {
            closeConnectionDialog();
        } else {
            openConnectionDialog();
        }
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    @Override
    public void onLocationProvidersChanged(boolean isEnable) {
        if (isEnable) {
            closeConnectionDialog();
        } else {
            openConnectionDialog();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnShareReferral) {
            shareReferralCode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_share);
        initToolBar();
        initViewById();
        setViewListener();
        // The currency code is put directly before the formatted amount, with no space between
        // them.
        tvWalletAmount.setText(preferences.getWalletCurrencyCode() + ViewUtils.formatDecimal(preferences.getWalletAmount()));
        // The referral amount is stored as a string and parsed here, so it must hold a number
        // Double.parseDouble accepts, or a NumberFormatException is thrown.
        tvReferAmount.setText(preferences.getWalletCurrencyCode() + ViewUtils.formatDecimal(Double.parseDouble(preferences.getReferralAmount())));
        tvReferralCode.setText(preferences.getReferral());
    }

    protected void initViewById() {
        tvWalletAmount = (MyAppTitleFontTextView) findViewById(R.id.tvWalletAmount);
        tvReferAmount = (MyAppTitleFontTextView) findViewById(R.id.tvrefertAmount);
        tvReferralCode = (MyAppTitleFontTextView) findViewById(R.id.tvReferralCode);
        btnShareReferral = (Button) findViewById(R.id.btnShareReferral);
        MyAppTitleFontTextView tagTwo = (MyAppTitleFontTextView) findViewById(R.id.tag2);
        MyAppTitleFontTextView tagOne = (MyAppTitleFontTextView) findViewById(R.id.tag1);
    }

    protected void setViewListener() {
        btnShareReferral.setOnClickListener(this);
    }
}
