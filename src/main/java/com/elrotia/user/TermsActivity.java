/*
 * Shows the user terms page in a WebView with JavaScript and pinch zoom enabled. A progress dialog
 * appears while a page loads. Its BaseActivity callbacks show or dismiss the GPS settings dialog
 * and the connectivity dialog, and pass account approval or decline to shared helpers.
 */
package com.elrotia.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.faras.R;

import app.util.AppUtils;

public class TermsActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        initToolbar();
        webView = findViewById(R.id.webViewTerms);
        loadTerms();
    }

    private void loadTerms() {
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // onPageStarted shows the progress dialog and onPageFinished dismisses it, so a redirect
        // chain shows it again for each page it starts.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                AppUtils.showProgressDialog(TermsActivity.this,"",false, null);
            }
        });
        webView.loadUrl("https://www.rideapp.example/terms/user");
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onLocationProvidersChanged(boolean isGpsOn) {
        // GPS off opens the settings dialog, and turning GPS on closes it again.
        if (isGpsOn) {
            dismissSettingsDialog();
        } else {
            showSettingsDialog();
        }
    }

    @Override
    public void onDeclined() {
        resetAndShowAdminAlert();
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // A lost connection shows the confirm dialog, which stays until a connected event
        // dismisses it.
        if (isConnected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onApproved() {
        approveAndOpenMain();
    }
}
