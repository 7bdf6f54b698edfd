/*
 * Shows the user screen with the toolbar title and search hidden and the back icon shown. It also
 * fills the version label with the app's version name. Connectivity or location-provider loss
 * shows a confirm dialog, and restoring either dismisses it. Clicks are routed to onClick, which
 * does nothing here.
 */
package com.elrotia.user.mart;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.user.components.MyFontTextView;

import ui.dialog.ShakeDialog;

public class UserActivity extends BaseMartActivity {
    private RecyclerView menuRecycler;
    private MyFontTextView versionView;
    ShakeDialog menuAdapter=null;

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
     * Plays a slide animation after the default back handling has finished the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(com.faras.R.anim.slide_in_left, com.faras.R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.faras.R.layout.activity_user);

        menuRecycler = findViewById(com.faras.R.id.rcvUserMenu);
        versionView = findViewById(com.faras.R.id.tvAppVersion);

        initToolbar();
        toolbarSearchText.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.GONE);

        setToolbarSearchVisible(false);
        setBackIconVisible(true);

        showVersion();
    }

    /**
     * Joins the localized version label and the version name with a single space.
     */
    private void showVersion() {
        versionView.setText(getResources().getString(com.faras.R.string.text_version)+" "+ getAppVersionName());
    }
}
