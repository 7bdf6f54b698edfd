/*
 * Keeps the user's emergency contacts in step with the backend. onCreate builds the list adapter
 * over the shared contacts list and fetches the saved contacts. The add button runs a
 * contacts-permission check that leads to the system picker, and the picked row is posted as a new
 * contact. Adapter callbacks store the tapped row in selectedPosition before sending a delete or
 * update, and the reply handlers read that same index, so a row's request should finish before
 * another tap changes it. Each reply handler changes contacts in place, notifies the adapter and
 * refreshes the max-contacts label.
 */
package com.elrotia.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ContactAdapter;

import com.elrotia.user.components.EnableDisableDialog;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontTextView;

import java.util.ArrayList;

import app.model.EmergencyContact;

import network.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLogger;
import app.util.AppUtils;

/**
 * Screen for the user's emergency contacts. It loads the saved list on start, adds contacts picked
 * from the device, deletes them and toggles ride sharing per contact. Each backend call uses its
 * own request code (42 add, 43 update, 44 delete, 45 list), and onTaskCompleted routes replies by
 * that code.
 */
public class EmergencyContactsActivity extends BaseActivity {

    /**
     * Single list shared by reference with ContactAdapter. The handlers add to it, remove from it
     * and have it refilled in place, so the adapter sees changes after notify calls; reassigning
     * it after setupContactList would leave the adapter on the old list.
     */
    private ArrayList<EmergencyContact> contacts;
    private ContactAdapter adapter;
    private MyFontButton addContactButton;
    private RecyclerView contactsRecycler;
    private EnableDisableDialog dialog;
    /**
     * Row index of the last delete or share toggle. handleDeleteResponse and handleUpdateResponse
     * both use it, so it must still point at the same row when the reply arrives.
     */
    private int selectedPosition;
    /**
     * Label that is shown only while fewer than five contacts are saved; see
     * updateMaxContactsVisibility.
     */
    private MyFontTextView maxContactsText;

    /**
     * Checks contacts permission and opens the contact picker when granted.
     */
    private void requestContactsPermission() {
        // Request code 5 lets onRequestPermissionsResult and onActivityResult recognise this
        // permission flow, while the picker itself uses code 10.
        if (ContextCompat.checkSelfPermission(EmergencyContactsActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(EmergencyContactsActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 5);
        } else {
            // Permission is already held, so the picker opens at once with code 10, which
            // onActivityResult reads.
            pickContact(10);
        }
    }

    /**
     * Deletes a contact from the backend using its contact detail ID.
     *
     * @param contactId contact detail ID returned by the API
     */
    private void deleteContact(String contactId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("emergency_contact_detail_id", contactId);
            jsonObject.accumulate("token", sessionManager.getSessionToken());
            jsonObject.accumulate("user_id", sessionManager.getUserId());
        } catch (JSONException e) {
            AppLogger.logException("EmergencyContact", e);
        }

        // Code 44 makes onTaskCompleted route the reply to handleDeleteResponse, which removes the
        // row at selectedPosition.
        new ApiRequest(this, "https://api.ridehail.example/delete_emergency_contact", jsonObject, 44, this, "POST");
        // The progress dialog is closed by handleDeleteResponse on every path, or by the
        // empty-reply branch of onTaskCompleted.
        AppUtils.showProgressDialog(this, getResources().getString(com.faras.R.string.msg_loading), false, null);
    }

    /**
     * On success, builds the contact from emergency_contact_data (_id, phone, name and share flag)
     * and appends it, so the new row appears last. On failure, shows the server's error_code as a
     * toast. The progress dialog is closed on every path, including a parse error.
     */
    private void handleAddResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getBoolean("success")) {
                JSONObject emergencyContactData = object.getJSONObject("emergency_contact_data");
                EmergencyContact contact = new EmergencyContact();
                contact.setId(emergencyContactData.getString("_id"));
                contact.setPhone(emergencyContactData.getString("phone"));
                contact.setName(emergencyContactData.getString("name"));
                contact.setIsAlwaysShareRideDetail(emergencyContactData.getInt("is_always_share_ride_detail"));
                contacts.add(contact);
                updateMaxContactsVisibility(contacts);
                // The label is updated with the new size before the full refresh, e.g. going from
                // 4 to 5 contacts hides it.
                adapter.notifyDataSetChanged();
                AppUtils.dismissProgressDialog();
            } else {
                AppUtils.dismissProgressDialog();
                AppUtils.showErrorToast(object.getString("error_code"), this);
            }
        } catch (JSONException e) {
            AppUtils.dismissProgressDialog();
            AppLogger.logException("EmergencyContact", e);
        }
    }

    /**
     * On success, removes the row at selectedPosition from both the list and the adapter. A reply
     * with success false leaves the list as it was and shows no message.
     */
    private void handleDeleteResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")) {
                // remove(int) removes by index, so every later row shifts up one place and its
                // position changes.
                contacts.remove(selectedPosition);
                adapter.notifyItemRemoved(selectedPosition);
                updateMaxContactsVisibility(contacts);

            }
            AppUtils.dismissProgressDialog();
        } catch (JSONException e) {
            AppUtils.dismissProgressDialog();
            AppLogger.logException("EmergencyContact", e);
        }
    }

    /**
     * Requests the saved list with code 45; the progress dialog is shown only when the JSON body
     * was built without error.
     */
    private void fetchContacts() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("user_id", sessionManager.getUserId());
            jsonObject.accumulate("token", sessionManager.getSessionToken());
            new ApiRequest(this, "https://api.ridehail.example/get_emergency_contact_list", jsonObject, 45, this, "POST");
            AppUtils.showProgressDialog(this, getResources().getString(com.faras.R.string.msg_loading), false, null);
        } catch (JSONException e) {
            AppLogger.logException("EmergencyContact", e);
        }

    }

    private void handleFetchResponse(String response) {
        // Hands the shared contacts list to parseEmergencyContacts. Only a true result refreshes
        // the adapter and recomputes the label, while the dialog closes either way.
        if (responseParser.parseEmergencyContacts(response, contacts)) {
            adapter.notifyDataSetChanged();
            updateMaxContactsVisibility(contacts);
        }
        AppUtils.dismissProgressDialog();
    }

    private void pickContact(int requestId) {
        Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Intent.setType clears the Contacts URI set by the constructor, so the picker is chosen
        // by the phone MIME type alone. onActivityResult then reads DISPLAY_NAME, HAS_PHONE_NUMBER
        // and DATA1 from the returned row.
        contactIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(contactIntent, requestId);

    }

    /**
     * Updates whether one saved contact should be shared for all rides.
     *
     * @param name   contact display name
     * @param number contact phone number
     * @param id     contact detail ID
     * @param check  1 when always share is enabled, otherwise 0
     */
    private void updateContact(String name, String number, String id, int check) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("phone", number);
            jsonObject.accumulate("name", name);
            jsonObject.accumulate("emergency_contact_detail_id", id);
            jsonObject.accumulate("user_id", sessionManager.getUserId());
            jsonObject.accumulate("token", sessionManager.getSessionToken());
            jsonObject.accumulate("is_always_share_ride_detail", check);
            new ApiRequest(this, "https://api.ridehail.example/update_emergency_contact", jsonObject, 43, this, "POST");
        } catch (JSONException e) {
            AppLogger.logException("EmergencyContact", e);
        }
    }

    /**
     * On success, copies only the share flag returned in emergency_contact_data onto the row at
     * selectedPosition; name and phone are left unchanged.
     */
    private void handleUpdateResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getBoolean("success")) {
                AppUtils.dismissProgressDialog();
                JSONObject data = object.getJSONObject("emergency_contact_data");
                EmergencyContact contact = contacts.get(selectedPosition);
                contact.setIsAlwaysShareRideDetail(data.getInt("is_always_share_ride_detail"));

            } else {
                AppUtils.dismissProgressDialog();
            }
        } catch (JSONException e) {
            AppLogger.logException("EmergencyContact", e);
        }
    }

    /**
     * Only the first result is checked, matching the single READ_CONTACTS request. Granted opens
     * the picker. Denied shows the rationale dialog when the system says one should be shown, and
     * otherwise calls showNotificationPermissionDialog(5), as after a permanent denial.
     */
    private void handlePermissionResult(int[] grantResults) {
        switch (grantResults[0]) {
            case PackageManager.PERMISSION_GRANTED:
                pickContact(10);
                break;
            case PackageManager.PERMISSION_DENIED:
                if (ActivityCompat.shouldShowRequestPermissionRationale(EmergencyContactsActivity.this, Manifest.permission.READ_CONTACTS)) {
                    showPermissionRationale();
                } else {
                    showNotificationPermissionDialog(5);
                }
                break;
        }
    }

    /**
     * Creates the shared contacts list and an adapter subclass whose delete and toggle callbacks
     * store the position and then call the backend. It must run before fetchContacts, whose reply
     * fills this list.
     */
    private void setupContactList() {
        contacts = new ArrayList<>();
        contacts.clear();
        adapter = new ContactAdapter(EmergencyContactsActivity.this,  contacts){

            @Override
            public void onDeleteContact(int position) {
                selectedPosition = position;
                // Sends the saved contact detail ID; the row stays on screen until the delete
                // reply succeeds.
                deleteContact(contacts.get(position).getId());
            }

            @Override
            public void onShareToggled(int position, boolean isChecked) {
                selectedPosition = position;
                // The switch state becomes the 1/0 flag the API expects, e.g. turning the switch
                // on sends is_always_share_ride_detail 1.
                if (isChecked) {
                    updateContact(contacts.get(position).getName(), contacts.get(position).getPhone(), contacts.get(position).getId(), 1);
                } else {
                    updateContact(contacts.get(position).getName(), contacts.get(position).getPhone(), contacts.get(position).getId(), 0);
                }
            }
        };
        contactsRecycler = findViewById(com.faras.R.id.rcvEmergencyContact);
        contactsRecycler.setLayoutManager(new LinearLayoutManager(EmergencyContactsActivity.this));
        contactsRecycler.setAdapter(adapter);

    }

    private void showPermissionRationale() {
        // Returns early while the dialog is already showing, so repeated denials don't stack
        // dialogs. The disable button closes it and opens the main drawer; retry asks for the
        // permission again.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new EnableDisableDialog(EmergencyContactsActivity.this,  getResources().getString(com.faras.R.string.msg_reason_for_permission_contacts), getString(com.faras.R.string.text_i_am_sure), getString(com.faras.R.string.text_re_try)) {
            @Override
            public void onDisableClicked() {
                dismissPermissionDialog();
                openMainDrawer();
            }

            @Override
            public void onEnableClicked() {
                // Reuses code 5, so onRequestPermissionsResult handles this answer the same way as
                // the first request.
                ActivityCompat.requestPermissions(EmergencyContactsActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 5);
                dismissPermissionDialog();
            }
        };
        dialog.show();
    }

    /**
     * Uses the list passed in, not the field. The label shows below five contacts and hides at
     * five or more, e.g. 4 shows it and 5 hides it.
     */
    private void updateMaxContactsVisibility(ArrayList<EmergencyContact> contacts) {
        if (contacts.size() >= 5) {
            maxContactsText.setVisibility(View.GONE);
        } else {
            maxContactsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a selected device contact as an emergency contact.
     *
     * @param name   contact display name
     * @param number contact phone number
     */
    private void addContact(String name, String number) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("user_id", sessionManager.getUserId());
            jsonObject.accumulate("phone", number);
            jsonObject.accumulate("name", name);
            jsonObject.accumulate("token", sessionManager.getSessionToken());
            // New contacts are always sent with sharing on (1), and handleAddResponse stores the
            // flag the reply returns.
            jsonObject.accumulate("is_always_share_ride_detail", 1);

            // Code 42 routes the reply to handleAddResponse.
            new ApiRequest(this, "https://api.ridehail.example/add_emergency_contact", jsonObject, 42, this, "POST");
            AppUtils.showProgressDialog(this, getResources().getString(com.faras.R.string.msg_loading), false, null);
        } catch (JSONException e) {
            AppLogger.logException("EmergencyContact", e);
        }

    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            dismissSettingsDialog();
        } else {
            showSettingsDialog();
        }
    }

    @Override
    public void onTaskCompleted(String responseString, int requestCode) {
        // Empty replies are ignored for every request code; only the progress dialog is closed.
        if (TextUtils.isEmpty(responseString)) {
            if (requestCode == 42 || requestCode == 44 || requestCode == 45) {
                AppUtils.dismissProgressDialog();
            }
            return;
        }

        // Logs each reply under a tag for its operation, then dispatches to the matching handler;
        // codes not listed here fall through with no action.
        switch (requestCode) {
            case 42:
                AppLogger.logResponse("ADD_EMERGENCY_CONTACT", responseString);
                handleAddResponse(responseString);
                break;

            case 44:
                AppLogger.logResponse("DELETE_EMERGENCY_CONTACT", responseString);
                handleDeleteResponse(responseString);
                break;

            case 45:
                AppLogger.logResponse("GET_EMERGENCY_CONTACT_LIST", responseString);
                handleFetchResponse(responseString);
                break;

            case 43:
                AppLogger.logResponse("UPDATE_EMERGENCY_CONTACT", responseString);
                handleUpdateResponse(responseString);
                break;
        }
    }

    @Override
    public void onDeclined() {
        // Admin-approval callbacks, registered in onResume, are forwarded to inherited helpers.
        resetAndShowAdminAlert();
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
    public void onApproved() {
        approveAndOpenMain();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so backing out of the picker does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10: // Pick Contact Code
                    Uri contactUri = data.getData();
                    // Queries the picked row with all columns; each row with a phone number is
                    // posted as a separate add request.
                    Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));

                            // HAS_PHONE_NUMBER is read as a string and parsed, e.g. "1" adds the
                            // contact and "0" shows the empty-contact warning.
                            if (Integer.parseInt(hasPhone) > 0) {
                                String contactNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                                // Dashes and spaces are stripped before sending, e.g. "555-123
                                // 4567" becomes "5551234567". Other characters, such as
                                // parentheses or a leading plus, are kept.
                                contactNumber = contactNumber.replace("-", "").replace(" ", "");
                                addContact(name, contactNumber);
                            } else {
                                AppUtils.showWarningToast(getResources().getString(com.faras.R.string.msg_selected_contact_is_empty), this);
                            }
                        }
                    }
                    // Closed after the loop on both the empty and non-empty paths.
                    if (cursor != null) cursor.close();

                    break;
                case 5: // Handle result of the permission request
                    // Code 5 runs the permission check again, which opens the picker if access has
                    // been granted by now.
                    requestContactsPermission();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // API 34 and later use overrideActivityTransition; older versions fall back to
        // overridePendingTransition with the same slide animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, com.faras.R.anim.slide_in_left, com.faras.R.anim.slide_out_right);
        } else {
            overridePendingTransition(com.faras.R.anim.slide_in_left, com.faras.R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View v) {
        // The add button is the only view given this listener in onCreate, so a click starts the
        // permission-then-picker flow.
        requestContactsPermission();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.faras.R.layout.activity_emergency_contacts);
        initToolbar();

        addContactButton = findViewById(com.faras.R.id.btnAddContact);
        maxContactsText = findViewById(com.faras.R.id.tvMaxContacts);

        addContactButton.setOnClickListener(this);
        // setupContactList must come before fetchContacts, so the list and adapter exist when the
        // reply is parsed.
        setupContactList();
        fetchContacts();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Skips empty result arrays, which occur when the request is interrupted, and any other
        // request code.
        if (grantResults.length > 0 && requestCode == 5) {
            handlePermissionResult(grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are registered again on each resume, so this screen receives admin-approval
        // and connectivity callbacks.
        setAdminApprovedListener(this);
        setConnectivityListener(this);
    }
}
