/*
 * Settings screen that shows the current app language and three switches for push sound, store
 * images and product images, each saved straight to preferences when toggled. Tapping the language
 * row opens a language picker. Choosing a different language stores its code and closes every
 * activity in the app's task with finishAffinity.
 */
package com.elrotia.user.mart;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.faras.R;
import com.elrotia.user.components.LanguageDialog;
import com.elrotia.user.components.MyFontTextView;

public class SettingActivity extends BaseMartActivity implements CompoundButton.OnCheckedChangeListener {

    LanguageDialog languageDialog;
    MyFontTextView languageText;
    SwitchCompat pushSoundSwitch, storeImageSwitch, productImageSwitch;

    private void showLanguageDialog() {
        // Returns early while a dialog is already showing, so repeated taps on the language row do
        // not stack dialogs.
        if (languageDialog != null && languageDialog.isShowing()) return;
        languageDialog = new LanguageDialog(this) {
            @Override
            public void onLanguageSelected(String languageName, String languageCode) {
                languageText.setText(languageName);
                // Only a changed code is saved and triggers finishAffinity. Picking the current
                // language just updates the label and dismisses the dialog.
                if (!TextUtils.equals(preferences.getLanguageCode(), languageCode)) {
                    preferences.setLanguageCode(languageCode);
                    finishAffinity();
                }
                dismiss();
            }
        };
        languageDialog.show();
    }

    private void showCurrentLanguage() {
        // The code and name arrays are matched by index, so entry i of language_name must be the
        // name for entry i of language_code. If no code matches the stored one, the label keeps
        // its layout text. Both TypedArrays are recycled after the loop.
        TypedArray codesArray = getResources().obtainTypedArray(R.array.language_code);
        TypedArray namesArray = getResources().obtainTypedArray(R.array.language_name);
        int langLength = codesArray.length();
        for (int i = 0; i < langLength; i++) {
            if (TextUtils.equals(preferences.getLanguageCode(), codesArray.getString(i))) {
                languageText.setText(namesArray.getString(i));
                break;
            }
        }
        codesArray.recycle();
        namesArray.recycle();
    }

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
    public void onLocationProvidersChanged(boolean isEnabled) {
        if (isEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Dispatches on the switch's view id. A change from any other view falls through without
        // writing anything.
        switch (compoundButton.getId()) {
            case R.id.switchPushNotificationSound:
                preferences.setPushSoundEnabled(isChecked);
                break;
            case R.id.switchStoreImage:
                preferences.setStoreImageEnabled(isChecked);
                break;
            case R.id.switchProductImage:
                preferences.setProductImageEnabled(isChecked);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llLanguage) {
            showLanguageDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_mart);

        // initToolbar runs before bindViews, and bindViews before setListeners.
        initToolbar();
        bindViews();
        setListeners();
        showCurrentLanguage();
    }

    protected void bindViews() {
        languageText = findViewById(R.id.tvLanguage);
        pushSoundSwitch = findViewById(R.id.switchPushNotificationSound);
        storeImageSwitch = findViewById(R.id.switchStoreImage);
        productImageSwitch = findViewById(R.id.switchProductImage);
        // The switches are set from preferences here, before setListeners attaches the change
        // listener. Because of that order, this initial setChecked does not write the same values
        // back.
        pushSoundSwitch.setChecked(preferences.isPushSoundEnabled());
        storeImageSwitch.setChecked(preferences.isStoreImageEnabled());
        productImageSwitch.setChecked(preferences.isProductImageEnabled());

        findViewById(R.id.llLanguage).setOnClickListener(this);
    }

    protected void setListeners() {
        pushSoundSwitch.setOnCheckedChangeListener(this);
        storeImageSwitch.setOnCheckedChangeListener(this);
        productImageSwitch.setOnCheckedChangeListener(this);
    }
}
