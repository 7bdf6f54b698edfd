/*
 * Dialog whose callers supply onAddressSelected. The constructor builds the whole view, titles it
 * for home or work, and attaches a place-suggestion adapter to the text field. onClick checks the
 * field on Save and dismisses on Cancel. Save never dismisses, so closing the dialog after a valid
 * address is up to the onAddressSelected implementation.
 */
package com.elrotia.user.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;

import com.faras.R;

import adapters.PlacesAutocompleteAdapter;

/**
 * Lets the user type (with place suggestions) the address saved as home or as work. Save hands
 * the typed text to onAddressSelected; an empty field is refused with an error on the field.
 */
public abstract class AddressPickerDialog extends Dialog implements View.OnClickListener {

    private final AutoCompleteTextView addressField;

    public AddressPickerDialog(Context context, boolean isHome) {
        super(context);
        // A window feature has to be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_address_picker);

        MyFontTextView titleText = (MyFontTextView) findViewById(R.id.tvAddressPickerTitle);
        titleText.setText(context.getResources().getString(isHome ? R.string.text_home_address : R.string.text_work_address));

        addressField = (AutoCompleteTextView) findViewById(R.id.acAddressPicker);
        // Suggestions start after the first typed character.
        addressField.setThreshold(1);
        addressField.setAdapter(new PlacesAutocompleteAdapter(context));

        MyFontButton saveButton = (MyFontButton) findViewById(R.id.btnAddressSave);
        MyFontButton cancelButton = (MyFontButton) findViewById(R.id.btnAddressCancel);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back closes the dialog without calling onAddressSelected.
        setCancelable(true);
    }

    public abstract void onAddressSelected(String address);

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnAddressSave) {
            // The text is trimmed so that spaces alone count as empty and the callback never
            // receives surrounding blanks.
            String address = addressField.getText().toString().trim();
            if (TextUtils.isEmpty(address)) {
                // The error shows on the field itself and the dialog stays open.
                addressField.setError(getContext().getResources().getString(R.string.msg_enter_address));
                addressField.requestFocus();
            } else {
                onAddressSelected(address);
            }
        } else if (id == R.id.btnAddressCancel) {
            dismiss();
        }
    }
}
