/*
 * Shows the order confirmation layout with a track-your-order button that calls goToOrders from
 * BaseActivity. Back navigation uses the same slide-left transition as the tracking and search
 * screens.
 */
package com.elrotia.user.Food;

import android.os.Bundle;
import android.view.View;

import com.faras.R;
import com.elrotia.user.BaseActivity;
import com.elrotia.user.components.MyFontButton;

public class ThankYouActivity extends BaseActivity {
    MyFontButton trackOrderButton;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackNavigation() {
        onBackPressed();
    }

    /**
     * Both the toolbar's back action and the system back end here, so the slide animation applies
     * to each.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    @Override
    public void onLocationProvidersChanged(boolean isEnabled) {

    }

    @Override
    public void onDeclined() {

    }

    @Override
    public void onApproved() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);
        trackOrderButton =findViewById(R.id.btnTrackYourOrder);
        trackOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToOrders();
            }
        });
    }
}
