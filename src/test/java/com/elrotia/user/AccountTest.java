/*
 * Runs the account screens under Robolectric and checks both what the user sees (toasts, dialogs,
 * list rows, started screens) and what the backend recorded, read through AccountState from the
 * DataStore that setUp replaces before each test. A test signs a user in, opens a screen, clicks
 * its views and then waits with waitFor until a condition holds, because the server answers arrive
 * asynchronously and an assertion made right after a click could run before them. The emergency
 * contact tests register PhoneBook under the contacts authority so that a picked contact resolves
 * to its single row. The document tests write a small file to the cache directory, return it as
 * the gallery pick and later compare the stored bytes with it.
 */
package com.elrotia.user;

import static com.elrotia.user.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.user.components.ProviderControlDialog;
import com.faras.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stub.AccountState;
import stub.BackendServer;
import stub.DataStore;

/**
 * Jobs 3, 27, 28 and 30: add an email (AddEmailActivity, which the home opens for a user without
 * one), upload documents (DocumentActivity), emergency contacts
 * (EmergencyContactsActivity) and a driver looked up by plate with a comment
 * (ProviderControlActivity) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** The phone book: one contact, Amina, with a number written with spaces and dashes. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Returning true marks the provider as ready, so Robolectric can route queries to it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets the same single row, whatever the URI, projection or selection, so
            // the picked URI ".../data/7" in pickFromPhoneBook resolves to this contact.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER, ContactsContract.CommonDataKinds.Phone.DATA1});
            // The spaces and dash in the number are intended: the first test expects the saved
            // phone "+252615559876", with them removed.
            c.addRow(new Object[]{"Amina Hassan", "1", "+252 61-555 9876"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Reports the phone item type for any URI, matching the row that query returns.
            return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not used by the screens under test: insert returns null and delete and
            // update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Replaced before every test by setUp, so users, contacts, documents and comments from one
     * test never reach the next.
     */
    private DataStore store;

    @Before
    public void setUp() throws Exception {
        store = freshBackend();
    }

    private EmergencyContactsActivity openContacts() {
        // Granted before the activity is built, so that reading the picked contact is not blocked
        // by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        EmergencyContactsActivity screen = Robolectric.buildActivity(EmergencyContactsActivity.class).setup().get();
        // Waits until the initial list request has reached the server, so later clicks and row
        // lookups don't race the first load.
        waitFor("the contact list", () -> BackendServer.lastRequest("get_emergency_contact_list") != null);
        return screen;
    }

    private void pickFromPhoneBook(EmergencyContactsActivity screen) {
        // The add button must start a pick intent; it is read back and answered with a data URI of
        // the contacts authority, which PhoneBook serves.
        screen.findViewById(R.id.btnAddContact).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + ContactsContract.AUTHORITY + "/data/7")));
    }

    @Test
    public void anEmergencyContactIsAddedFromThePhoneBookSharedAndDeleted() throws Exception {
        DataStore.User u = signIn("615554001", "Hodan");
        List<Map<String, Object>> saved = AccountState.of(store).extra(u).emergencyContacts;
        EmergencyContactsActivity screen = openContacts();

        pickFromPhoneBook(screen);
        // The saved list comes from the backend, so its size changing proves the add request went
        // through, not just the local list.
        waitFor("the contact saved", () -> saved.size() == 1);
        assertEquals("+252615559876", saved.get(0).get("phone"));
        assertEquals("Amina Hassan", saved.get(0).get("name"));
        RecyclerView list = screen.findViewById(R.id.rcvEmergencyContact);
        assertEquals("Amina Hassan", text(row(list, 0), R.id.tvContactName));

        row(list, 0).findViewById(R.id.switchShareDetails).performClick();
        // Clicking the switch must write 0 to the saved flag on the server; the wait fails if the
        // click leaves it unchanged.
        waitFor("sharing off", () -> ((Number) saved.get(0).get("is_always_share_ride_detail")).intValue() == 0);

        row(list, 0).findViewById(R.id.ivDeleteContact).performClick();
        // Both the server record and the adapter must be empty, so a delete that updates only one
        // side fails the test.
        waitFor("the contact deleted", () -> saved.isEmpty() && list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aShareSwitchAfterADeleteChangesItsOwnContact() throws Exception {
        DataStore.User u = signIn("615554002", "Hodan");
        for (int i = 1; i <= 2; i++) {
            // Adds two contacts through the API before the screen opens, both with sharing on, so
            // the screen loads them as rows 0 and 1.
            post(API + "add_emergency_contact", new org.json.JSONObject().put("user_id", u.id).put("token", u.token)
                    .put("name", "Friend " + i).put("phone", "61555000" + i).put("is_always_share_ride_detail", 1));
        }
        List<Map<String, Object>> saved = AccountState.of(store).extra(u).emergencyContacts;
        EmergencyContactsActivity screen = openContacts();
        RecyclerView list = screen.findViewById(R.id.rcvEmergencyContact);
        waitFor("the contacts", () -> list.getAdapter().getItemCount() == 2);

        // Deleting the last row first leaves one contact at position 0, so a switch bound to a
        // stale position or contact would change the wrong one.
        row(list, 1).findViewById(R.id.ivDeleteContact).performClick();
        waitFor("the second deleted", () -> saved.size() == 1 && list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.switchShareDetails).performClick();
        waitFor("sharing off", () -> ((Number) saved.get(0).get("is_always_share_ride_detail")).intValue() == 0);
        // Gives pending work two more rounds before the row's name is read, so a late list refresh
        // that changed the remaining row would be caught.
        idle(2);
        assertEquals("Friend 1", text(row(list, 0), R.id.tvContactName));
    }

    @Test
    public void aSixthOrRepeatedEmergencyContactIsRefused() throws Exception {
        DataStore.User u = signIn("615554011", "Hodan");
        EmergencyContactsActivity screen = openContacts();
        pickFromPhoneBook(screen);
        List<Map<String, Object>> saved = AccountState.of(store).extra(u).emergencyContacts;
        waitFor("the contact saved", () -> saved.size() == 1);

        // Picking the same phone-book contact a second time must be refused with the
        // error_code_726 message.
        pickFromPhoneBook(screen);
        waitForToast(screen.getString(R.string.error_code_726));

        // Four more contacts through the API bring the count to 5, the limit that the next pick
        // runs into.
        for (int i = 2; i <= 5; i++) {
            post(API + "add_emergency_contact", new org.json.JSONObject().put("user_id", u.id).put("token", u.token)
                    .put("name", "Friend " + i).put("phone", "61555000" + i).put("is_always_share_ride_detail", 1));
        }
        assertEquals(5, saved.size());
        // Clears earlier toasts, so the wait below matches only a toast shown for this pick.
        ShadowToast.reset();
        pickFromPhoneBook(screen);
        waitForToast(screen.getString(R.string.error_code_724));
        // The refused sixth pick must not have been stored.
        assertEquals(5, saved.size());
    }

    @Test
    public void aDriverIsFoundByPlateAndGetsAComment() throws Exception {
        DataStore.User u = signIn("615554021", "Hodan");
        ProviderControlActivity screen = Robolectric.buildActivity(ProviderControlActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edPlateNo)).setText(" bn4471 ");
        screen.findViewById(R.id.btnSubmit).performClick();

        ProviderControlDialog driver = dialog(ProviderControlDialog.class);
        assertEquals("Abdi  Warsame", text(driver, R.id.edProviderName));
        assertEquals("Economy", text(driver, R.id.edServiceType));
        // Only the prefix is checked: the online status text starts with the tab_online string and
        // a space, whatever follows.
        assertTrue(text(driver, R.id.edOnlineStatus)
                .startsWith(screen.getString(R.string.tab_online) + " "));
        ((EditText) driver.findViewById(R.id.edUserComment)).setText("Drove carefully, thank you");
        driver.findViewById(R.id.btnSubmit).performClick();

        List<Map<String, Object>> comments = AccountState.of(store).driverComments;
        // The comment must be recorded on the server and the screen must close after sending it.
        waitFor("the comment", () -> comments.size() == 1 && screen.isFinishing());
        // The comment is tied to the driver found by the plate and to the signed-in user, with the
        // typed text as message.
        assertEquals("drv-0001", comments.get(0).get("provider_id"));
        assertEquals(u.id, comments.get(0).get("user_id"));
        assertEquals("Drove carefully, thank you", comments.get(0).get("msg"));
    }

    @Test
    public void anUnknownPlateFindsNoDriver() throws Exception {
        signIn("615554031", "Hodan");
        ProviderControlActivity screen = Robolectric.buildActivity(ProviderControlActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edPlateNo)).setText("XX 0000");
        screen.findViewById(R.id.btnSubmit).performClick();

        // An unknown plate shows this toast, and no dialog is answered, so no comment may be
        // recorded.
        waitForToast("error occured");
        assertTrue(AccountState.of(store).driverComments.isEmpty());
    }

    @Test
    public void theHomeAsksAUserWithoutEmailForOneAndItIsAddedToTheProfile() throws Exception {
        // The user is registered with an empty email, which is the case in which the home opens
        // AddEmailActivity.
        register("615554041", "Hodan", "Tester").email = "";
        DataStore.User u = signIn("615554041", "Hodan");
        allowLocation();
        ActivityController<MainDrawerActivity> home = Robolectric.buildActivity(MainDrawerActivity.class).setup();
        // The home must have started AddEmailActivity; that intent is then used to build the
        // screen itself.
        AddEmailActivity screen = start(AddEmailActivity.class, started(home.get(), AddEmailActivity.class));
        ((EditText) screen.findViewById(R.id.etAddEmail)).setText("hodan@example.com");
        screen.findViewById(R.id.addEmail).performClick();

        waitFor("the email saved", () -> "hodan@example.com".equals(u.email) && screen.isFinishing());
        // The new email must be kept in the session as well as on the server.
        assertEquals("hodan@example.com", screen.sessionManager.getEmail());
        // Saving the email must leave the other profile fields, here the first name, unchanged.
        assertEquals("Hodan", u.firstName);

        // With an email on record the home asks no more.
        ActivityController<MainDrawerActivity> again = Robolectric.buildActivity(MainDrawerActivity.class).setup();
        // Waits for the map fragment so the home has run its start-up before its launches are
        // inspected.
        waitFor("the map", () -> again.get().getSupportFragmentManager().findFragmentByTag("MapFragment") != null);
        idle(2);
        // Reads every screen the second home started; none may be AddEmailActivity now that an
        // email is on record.
        for (Intent next = nextScreen(again.get()); next != null; next = nextScreen(again.get())) {
            assertFalse(next.getComponent().getClassName(), next.getComponent().getClassName().equals(AddEmailActivity.class.getName()));
        }
        // The homes' polls stop before the next test.
        home.pause().stop().destroy();
        // Both homes are taken through pause, stop and destroy so their polls do not run into the
        // next test.
        again.pause().stop().destroy();
    }

    @Test
    public void anEmailOfAnotherAccountOrAMalformedOneIsNotAddedButALongDomainEndingIs() throws Exception {
        DataStore.User other = register("615554051", "Omar", "Friend");
        other.email = "omar@example.com";
        DataStore.User u = signIn("615554052", "Hodan");
        AddEmailActivity screen = Robolectric.buildActivity(AddEmailActivity.class).setup().get();
        EditText email = screen.findViewById(R.id.etAddEmail);

        // An address whose domain has no dot is refused on the screen with a toast, before any
        // request is sent.
        email.setText("hodan@example");
        screen.findViewById(R.id.addEmail).performClick();
        assertEquals(screen.getString(R.string.msg_enter_valid_email), ShadowToast.getTextOfLatestToast());

        email.setText("omar@example.com");
        screen.findViewById(R.id.addEmail).performClick();
        // An address already used by another account is refused by the server with the
        // error_code_415 message.
        waitFor("the refusal", () -> screen.getString(R.string.error_code_415).equals(ShadowToast.getTextOfLatestToast()));
        // The refusal must leave the user's previous email in place and the screen open.
        assertEquals("615554052@mail.example", u.email);
        assertTrue(!screen.isFinishing());

        // A domain ending of six letters must be accepted and saved.
        email.setText("hodan@mail.online");
        screen.findViewById(R.id.addEmail).performClick();
        waitFor("the email saved", () -> "hodan@mail.online".equals(u.email) && screen.isFinishing());
    }

    private DocumentActivity openDocuments() {
        // Camera and storage permissions are granted so the image source choices work without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        DocumentActivity screen = Robolectric.buildActivity(DocumentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("is_click_inside_drawer", true))
                .setup().get();
        RecyclerView list = screen.findViewById(R.id.rcvDocumentList);
        // The screen loads two documents; the tests tap rows 0 and 1 of this list.
        waitFor("the documents", () -> list.getAdapter().getItemCount() == 2);
        return screen;
    }

    @Test
    public void aDocumentIsUploadedWithItsPictureNumberAndExpiryDate() throws Exception {
        DataStore.User u = signIn("615554061", "Hodan");
        DocumentActivity screen = openDocuments();
        screen.findViewById(R.id.btnSubmitDocument).performClick();
        // Submitting before any document is uploaded is refused with the msg_upload_all_document
        // toast.
        assertEquals(screen.getString(R.string.msg_upload_all_document), ShadowToast.getTextOfLatestToast());

        tapRow(screen.findViewById(R.id.rcvDocumentList), 0);
        android.app.Dialog form = ShadowDialog.getLatestDialog();
        assertEquals("National ID card", text(form, R.id.tvDocumentTitle));

        form.findViewById(R.id.ivDocumentImage).performClick();
        dialog(com.elrotia.user.components.ImageSourceDialog.class).findViewById(R.id.llGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        java.io.File photo = new java.io.File(screen.getCacheDir(), "id-card.jpg");
        byte[] bytes = "a photo of the id card".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        java.nio.file.Files.write(photo.toPath(), bytes);
        // The file URI is returned as the gallery pick; its bytes are compared with the stored
        // picture at the end of the test.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ((EditText) form.findViewById(R.id.etDocumentNumber)).setText("SO-55501");
        form.findViewById(R.id.etExpireDate).performClick();
        android.app.DatePickerDialog picker = dialog(android.app.DatePickerDialog.class);
        int nextYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
        // DatePicker months count from 0, so month 5 is June and the field must read
        // nextYear-06-30; the next year keeps the date in the future.
        picker.updateDate(nextYear, 5, 30);
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitFor("the date", () -> text(form, R.id.etExpireDate)
                .equals(nextYear + "-06-30"));
        form.findViewById(R.id.btnDialogDocumentSubmit).performClick();

        Map<String, Map<String, Object>> uploaded = AccountState.of(store).extra(u).documents;
        // The upload must be stored under the document's id and the session must count one
        // uploaded document.
        waitFor("the upload", () -> uploaded.containsKey("doc-id-card") && screen.sessionManager.getDocumentUploaded() == 1);
        Map<String, Object> card = uploaded.get("doc-id-card");
        assertEquals("SO-55501", card.get("unique_code"));
        assertTrue(String.valueOf(card.get("expired_date")).startsWith(String.valueOf(nextYear)));
        // The stored picture must hold exactly the bytes written to the picked file.
        org.junit.Assert.assertArrayEquals(bytes, store.file(String.valueOf(card.get("document_picture"))));

        screen.findViewById(R.id.btnSubmitDocument).performClick();
        // After the upload, submit must start the home.
        started(screen, MainDrawerActivity.class);
    }

    @Test
    public void aDocumentWithoutPictureOrNumberIsNotSent() throws Exception {
        DataStore.User u = signIn("615554071", "Hodan");
        DocumentActivity screen = openDocuments();
        tapRow(screen.findViewById(R.id.rcvDocumentList), 0);
        android.app.Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.etExpireDate).performClick();
        android.app.DatePickerDialog picker = dialog(android.app.DatePickerDialog.class);
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitFor("the date", () -> text(form, R.id.etExpireDate)
                .matches("\\d{4}-\\d{2}-\\d{2}"));

        // With no number and no picture, the number is checked first and its toast is shown.
        form.findViewById(R.id.btnDialogDocumentSubmit).performClick();
        assertEquals(screen.getString(R.string.msg_plz_enter_document_unique_code), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.etDocumentNumber)).setText("SO-55502");
        form.findViewById(R.id.btnDialogDocumentSubmit).performClick();
        // With the number filled in, the missing picture is reported next and the form stays open.
        assertEquals(screen.getString(R.string.msg_plz_select_document_image), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        // Gives pending work four rounds, so a request sent despite the refusals would have
        // reached the server before the check.
        idle(4);
        assertTrue(AccountState.of(store).extra(u).documents.isEmpty());

        // A picture picked for one document and cancelled is not sent for the next.
        form.findViewById(R.id.ivDocumentImage).performClick();
        dialog(com.elrotia.user.components.ImageSourceDialog.class).findViewById(R.id.llGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        java.io.File photo = new java.io.File(screen.getCacheDir(), "id-card.jpg");
        java.nio.file.Files.write(photo.toPath(), "a photo of the id card".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picture picked here is dropped with the form.
        form.findViewById(R.id.btnDialogDocumentCancel).performClick();
        tapRow(screen.findViewById(R.id.rcvDocumentList), 1);
        android.app.Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.etDocumentNumber)).setText("SO-55503");
        second.findViewById(R.id.etExpireDate).performClick();
        dialog(android.app.DatePickerDialog.class).getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitFor("the date", () -> text(second, R.id.etExpireDate).matches("\\d{4}-\\d{2}-\\d{2}"));
        // The second document's form must still ask for a picture, so the one picked for the first
        // form is not carried over.
        second.findViewById(R.id.btnDialogDocumentSubmit).performClick();
        assertEquals(screen.getString(R.string.msg_plz_select_document_image), ShadowToast.getTextOfLatestToast());
        idle(4);
        assertTrue(AccountState.of(store).extra(u).documents.isEmpty());
        // Beyond no stored document, no upload request reached the server at all.
        assertEquals(null, BackendServer.lastRequest("uploaduserdocument"));
    }
}
