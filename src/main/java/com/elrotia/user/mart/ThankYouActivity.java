/*
 * Shows the order-confirmation screen with the toolbar title and search hidden. The track button
 * opens trip history and finishes this screen. Back opens the main drawer screen instead of
 * returning to the previous screen, and a random unique id is stored when none exists yet.
 */
package com.elrotia.user.mart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.util.AppUtils;

public class ThankYouActivity extends BaseMartActivity {

    private Button trackOrderButton;

    @Override
    public void onConnectivityChanged(boolean isConnected) {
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

    @Override
    public void onLocationProvidersChanged(boolean isAvailable) {
        if (isAvailable) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Back does not call super, so the user cannot return through the order flow.
     */
    @Override
    public void onBackPressed() {
         openMainDrawerClearTask();
    }

    /**
     * finish runs after openTripHistory, so back from trip history does not return here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.faras.R.id.btnTrackYourOrder) {
            openTripHistory();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.faras.R.layout.activity_thank_you);
        initToolbar();
        toolbarSearchText.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.GONE);

        bindViews();
        setListeners();

        // A new random unique id is stored only when none exists, so a stored id is never
        // replaced.
        if (TextUtils.isEmpty(preferences.getUniqueId())) {
            preferences.setUniqueId(AppUtils.randomAlphanumeric());
        }

    }

    protected void bindViews() {
        trackOrderButton = findViewById(com.faras.R.id.btnTrackYourOrder);
    }

    protected void setListeners() {
        trackOrderButton.setOnClickListener(this);
    }
}
