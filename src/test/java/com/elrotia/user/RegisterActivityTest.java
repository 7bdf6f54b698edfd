/*
 * Walks a fresh install from the launcher into RegisterActivity and through each way in: phone
 * with SMS code, Facebook, Google, then the referral and name-completion steps that can follow
 * sign-in. Everything runs against an in-process backend; SMS codes come from
 * BackendServer.lastCode and results are checked in the backend's user records and in
 * SessionManager. setUp resets the backend and clears both social host accounts, so a test only
 * gets a social account if it sets one. Each test starts with openRegister; sendPhone,
 * finishPhoneStep, answerGoogleSignIn and pickPhoto hold the repeated steps, and assertStep checks
 * which parts of the screen a person can see.
 */
package com.elrotia.user;

import static com.elrotia.user.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.soundcloud.android.crop.CropImageActivity;
import com.faras.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import app.util.SessionManager;
import stub.BackendServer;
import stub.DataStore;

/**
 * Register and sign in from the RegisterActivity the launcher opens on a fresh install,
 * against the backend stand-in: a new phone with its SMS code, name and photo (and the terms page);
 * an existing phone; a wrong code and a taken email; the country picker; a new and a known Facebook
 * account; a new Google account; the referral screen after sign-in; the placeholder name completed.
 * The screen shows one step at a time, and its Facebook and Google choices are tapped where a person
 * sees them.
 * The SMS code is read from the stand-in, as the phone would receive it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * The Robolectric application, which SessionManager reads the signed-in user from and
     * pickPhoto uses for permissions and its cache dir.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        freshBackend();
        app = RuntimeEnvironment.getApplication();
        // With no host account, a social sign-in gets no account back, as the backed-out Google
        // case relies on.
        LoginManager.setHostAccount(null);
        GoogleSignInApi.setHostAccount(null);
    }

    @Test
    public void newPhoneRegistersWithCodeNameAndPhotoAndReachesHome() throws Exception {
        RegisterActivity register = openRegister();
        // One step at a time: the number (and the social choices), then the code, then the form.
        assertStep(register, R.id.etContactNumber, R.id.ivSendOtp, R.id.ivFacebook, R.id.ivGoogle);

        // The leading 0 is dropped: the code and the account are both found under "615550101".
        sendPhone(register, "0615550101");
        assertStep(register, R.id.etContactNumber, R.id.otp_view);
        // Typing the full code into the OTP view is enough to submit it; no button is pressed.
        type(register, R.id.otp_view, BackendServer.lastCode("615550101"));
        waitFor("the registration form", () -> visible(register, R.id.llregister));
        // The number field stays visible on the form, next to the name, email, terms and finish
        // controls.
        assertStep(register, R.id.etContactNumber, R.id.etFirstName, R.id.etEmail, R.id.cbTerms, R.id.ivGoTollfinshRegister);

        type(register, R.id.etFirstName, "Hodan");
        type(register, R.id.etEmail, "hodan@mail.example");
        byte[] photo = pickPhoto(register);
        // The terms link opens the website's terms of use. Robolectric's WebView fetches nothing:
        // the page is fetched from the URL it loaded, as the WebView would.
        register.findViewById(R.id.tvTerms).performClick();
        TermsActivity terms = start(TermsActivity.class, started(register, TermsActivity.class));
        // The terms screen's WebView records the URL it loaded, and that URL is then fetched
        // directly to prove it serves the terms page.
        String url = shadowOf((WebView) terms.findViewById(R.id.webViewTerms)).getLastLoadedUrl();
        assertEquals("https://www.rideapp.example/terms/user", url);
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<h1>Terms of use</h1>"));
        ((CheckBox) register.findViewById(R.id.cbTerms)).setChecked(true);
        register.findViewById(R.id.ivGoTollfinshRegister).performClick();

        started(register, MainDrawerActivity.class);
        DataStore.User user = BackendServer.store().findUserByPhone("615550101", "+252");
        assertEquals("Hodan", user.firstName);
        assertEquals("hodan@mail.example", user.email);
        // The stored picture holds exactly the bytes pickPhoto produced, so the cropped file is
        // what was uploaded.
        assertArrayEquals(photo, BackendServer.store().file(user.picture));
        SessionManager session = SessionManager.getInstance(app);
        assertEquals(user.id, session.getUserId());
        assertEquals(user.token, session.getSessionToken());
    }

    @Test
    public void existingPhoneSignsInWithItsCode() throws Exception {
        DataStore.User user = register("615550202", "Ayaan", "Warsame");
        // Marking the referral step as already done lets sign-in go straight to the main screen
        // instead of to ReferralEnterActivity, as it does for the user in the referral test.
        BackendServer.store().applyReferralCode(user, null, true);
        RegisterActivity register = openRegister();
        // "No" on the number's confirmation closes it and asks for no code.
        type(register, R.id.etContactNumber, "615550202");
        register.findViewById(R.id.ivSendOtp).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnNo).performClick();
        assertFalse(confirm.isShowing());
        // No code was sent, because lastCode is still null for this phone.
        assertNull(BackendServer.lastCode("615550202"));

        sendPhone(register, "615550202");
        type(register, R.id.otp_view, BackendServer.lastCode("615550202"));

        started(register, MainDrawerActivity.class);
        SessionManager session = SessionManager.getInstance(app);
        assertEquals(user.id, session.getUserId());
        assertEquals(user.token, session.getSessionToken());
        // A verified code is consumed, so lastCode returns null afterwards.
        assertNull("the code is used up", BackendServer.lastCode("615550202"));
    }

    @Test
    public void wrongCodeAndTakenEmailAreRefusedWithTheirMessages() throws Exception {
        register("615550909", "Farhan", "Nur");
        RegisterActivity register = openRegister();
        sendPhone(register, "615550303");
        String code = BackendServer.lastCode("615550303");

        // The wrong code is picked to differ from the real one: "1111" if the real code is "0000",
        // otherwise "0000".
        type(register, R.id.otp_view, code.equals("0000") ? "1111" : "0000");
        waitFor("the refusal", () -> ShadowToast.showedToast(register.getString(R.string.msg_otp_wrong)));
        // After a refusal the OTP field is cleared and the form stays hidden, so the right code
        // can be typed again.
        assertEquals("", text(register, R.id.otp_view));
        assertFalse(visible(register, R.id.llregister));

        type(register, R.id.otp_view, code);
        waitFor("the registration form", () -> visible(register, R.id.llregister));
        type(register, R.id.etFirstName, "Hibo");
        // This is meant to be the email already held by the user registered at the start of this
        // test, and the server refuses it with code 415.
        type(register, R.id.etEmail, "615550909@mail.example");
        ((CheckBox) register.findViewById(R.id.cbTerms)).setChecked(true);
        register.findViewById(R.id.ivGoTollfinshRegister).performClick();

        waitFor("the refusal", () -> ShadowToast.showedToast(register.getString(R.string.error_code_415)));
        // A refused registration opens no screen and creates no user for the new phone.
        assertNull(nextScreen(register));
        assertNull(BackendServer.store().findUserByPhone("615550303", "+252"));
    }

    @Test
    public void countryFromThePickerIsTheOneTheNumberRegistersUnder() throws Exception {
        RegisterActivity register = openRegister();
        register.findViewById(R.id.tvCountryCode).performClick();
        Intent pick = shadowOf(register).getNextStartedActivity();
        CountriesActivity countries = Robolectric.buildActivity(CountriesActivity.class, pick).setup().get();
        type(countries, R.id.etCountrySearch, "Ethiopia");
        ListView list = countries.findViewById(R.id.lvCountries);
        // The search leaves Ethiopia as the first row, so position 0 picks it.
        list.performItemClick(null, 0, 0);
        // Robolectric does not pass results between activities on its own, so the picker's result
        // code and intent are handed back to RegisterActivity.
        shadowOf(register).receiveResult(pick, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("+251", text(register, R.id.tvCountryCode));

        sendPhone(register, "911223344");
        type(register, R.id.otp_view, BackendServer.lastCode("911223344"));
        waitFor("the registration form", () -> visible(register, R.id.llregister));
        type(register, R.id.etFirstName, "Meron");
        ((CheckBox) register.findViewById(R.id.cbTerms)).setChecked(true);
        register.findViewById(R.id.ivGoTollfinshRegister).performClick();

        started(register, MainDrawerActivity.class);
        DataStore.User user = BackendServer.store().findUserByPhone("911223344", "+251");
        // The number is stored under the picked code +251 with the country name, not under the
        // default +252.
        assertEquals("Ethiopia", user.country);
    }

    @Test
    public void newFacebookAccountFinishesThroughThePhoneStep() throws Exception {
        // A new Facebook account has an id the backend does not know, so the phone step follows.
        LoginManager.setHostAccount(new JSONObject().put("id", "10150001").put("first_name", "Nasra")
                .put("last_name", "Ali").put("email", "nasra@mail.example"));
        RegisterActivity register = openRegister();

        tap(register.findViewById(R.id.ivFacebook));
        finishPhoneStep("615550404");

        started(register, MainDrawerActivity.class);
        DataStore.User user = BackendServer.store().findUserByPhone("615550404", "+252");
        // The social id and login method are stored with the account, and the name and email come
        // from the Facebook profile.
        assertEquals("10150001", user.socialUniqueId);
        assertEquals("facebook", user.loginBy);
        assertEquals("Nasra", user.firstName);
        assertEquals("nasra@mail.example", user.email);
        assertEquals(user.token, SessionManager.getInstance(app).getSessionToken());
    }

    @Test
    public void knownFacebookAccountSignsInWithoutThePhoneStep() throws Exception {
        Map<String, String> social = new HashMap<>();
        social.put("social_unique_id", "10150002");
        social.put("login_by", "facebook");
        DataStore.User user = register("615550505", "Idil", "Omar", social);
        // The id matches the social_unique_id the user was registered with, so the backend signs
        // them in without asking for a phone.
        LoginManager.setHostAccount(new JSONObject().put("id", "10150002").put("first_name", "Idil").put("last_name", "Omar"));
        RegisterActivity register = openRegister();

        tap(register.findViewById(R.id.ivFacebook));

        started(register, MainDrawerActivity.class);
        assertEquals(user.token, SessionManager.getInstance(app).getSessionToken());
    }

    @Test
    public void newGoogleAccountFinishesThroughThePhoneStepAndABackedOutOneSignsNobodyIn() throws Exception {
        RegisterActivity register = openRegister();
        // Backing out of Google's account picker: nobody is signed in.
        tap(register.findViewById(R.id.ivGoogle));
        // No Google account is set, so the answer carries none and the app shows its failure
        // toast.
        answerGoogleSignIn(register);
        assertEquals(register.getString(R.string.message_can_not_signin_google), ShadowToast.getTextOfLatestToast());
        // The social login request was never sent to the backend.
        assertNull(BackendServer.lastRequest("user_social_login"));

        GoogleSignInApi.setHostAccount(new GoogleSignInAccount("109000000000000000001", "sagal@mail.example",
                "Sagal Hassan", Uri.parse("https://uploads.example/sagal.png")));
        tap(register.findViewById(R.id.ivGoogle));
        answerGoogleSignIn(register);
        finishPhoneStep("615550414");

        started(register, MainDrawerActivity.class);
        DataStore.User user = BackendServer.store().findUserByPhone("615550414", "+252");
        assertEquals("109000000000000000001", user.socialUniqueId);
        assertEquals("google", user.loginBy);
        // The display name is split into first and last name.
        assertEquals("Sagal", user.firstName);
        assertEquals("Hassan", user.lastName);
        assertEquals("sagal@mail.example", user.email);
        assertEquals(user.token, SessionManager.getInstance(app).getSessionToken());
    }

    @Test
    public void signInWithoutReferralAsksForOneAndAFriendsCodeCreditsTheWallet() throws Exception {
        DataStore.User friend = register("615550606", "Sagal", "Abdi");
        DataStore.User user = register("615550707", "Yusuf", "Ali");
        RegisterActivity register = openRegister();
        sendPhone(register, "615550707");
        type(register, R.id.otp_view, BackendServer.lastCode("615550707"));

        // This user has no referral applied yet, so sign-in leads to ReferralEnterActivity rather
        // than the main screen.
        ReferralEnterActivity referral = start(ReferralEnterActivity.class, started(register, ReferralEnterActivity.class));
        // Users cannot apply their own referral code; the server refuses it with code 418.
        type(referral, R.id.etReferralCode, user.referralCode);
        referral.findViewById(R.id.btnApplyReferral).performClick();
        waitFor("the refusal", () -> ShadowToast.showedToast(referral.getString(R.string.error_code_418)));

        type(referral, R.id.etReferralCode, friend.referralCode);
        referral.findViewById(R.id.btnApplyReferral).performClick();

        started(referral, MainDrawerActivity.class);
        // A friend's code credits the user's wallet 2.0 and the friend's referral credit 3.0, and
        // the session records that a referral is set.
        assertEquals(2.0, user.wallet, 0.001);
        assertEquals(3.0, friend.referralCredit, 0.001);
        assertEquals(1, SessionManager.getInstance(app).getIsReferral());
    }

    @Test
    public void placeholderNameIsCompletedAfterSignIn() throws Exception {
        DataStore.User user = register("615550808", "Feres", "user");
        // The referral step is marked done so that the name dialog, not the referral screen,
        // follows sign-in.
        BackendServer.store().applyReferralCode(user, null, true);
        RegisterActivity register = openRegister();
        sendPhone(register, "615550808");
        type(register, R.id.otp_view, BackendServer.lastCode("615550808"));

        // The account still has the placeholder full name, so a details dialog asks for a real one
        // before continuing.
        Dialog details = dialogWith(R.id.etDetailsName, null);
        ((EditText) details.findViewById(R.id.etDetailsName)).setText("Feres user");
        details.findViewById(R.id.btnDetailsSubmit).performClick();
        // Entering the placeholder name again is refused with its own message, and the dialog
        // stays open.
        assertTrue(ShadowToast.showedToast(register.getString(R.string.msg_name_not_same_to_feres_user)));
        ((EditText) details.findViewById(R.id.etDetailsName)).setText("Sahra");
        ((EditText) details.findViewById(R.id.etDetailsEmail)).setText("sahra@mail.example");
        details.findViewById(R.id.btnDetailsSubmit).performClick();

        started(register, MainDrawerActivity.class);
        assertEquals("Sahra", user.firstName);
        assertEquals("sahra@mail.example", user.email);
        assertEquals("Sahra", SessionManager.getInstance(app).getFirstName());
    }

    // ------------------------------------------------------------------ steps

    /** Launcher -> privacy notice accepted -> the RegisterActivity the splash opens. */
    private RegisterActivity openRegister() throws Exception {
        // A fresh install shows a privacy notice first; accepting it lets the splash start
        // RegisterActivity.
        Activity splash = AppStart.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        return start(RegisterActivity.class, started(splash, RegisterActivity.class));
    }

    /** A new social account's phone step: the number, then the SMS code the stand-in sent to it. */
    private static void finishPhoneStep(String phone) {
        // Each step is a separate dialog, found by the view it contains: first the phone number,
        // then the SMS code sent to that phone.
        Dialog phoneStep = dialogWith(R.id.edtContactNumberRegDialog, null);
        ((EditText) phoneStep.findViewById(R.id.edtContactNumberRegDialog)).setText(phone);
        phoneStep.findViewById(R.id.btnRegisterDialog).performClick();
        Dialog codeStep = dialogWith(R.id.etSMSVerify, null);
        ((EditText) codeStep.findViewById(R.id.etSMSVerify)).setText(BackendServer.lastCode(phone));
        codeStep.findViewById(R.id.btnVerify).performClick();
    }

    /** Google's sign-in screen answers the sign-in the app started, with the account the host set (if any). */
    private static void answerGoogleSignIn(RegisterActivity register) {
        Intent signIn = shadowOf(register).getNextStartedActivity();
        // Other activities may have been started before Google's sign-in, so intents are skipped
        // until the one with the sign-in action.
        while (signIn != null && !GoogleSignInApi.ACTION_SIGN_IN.equals(signIn.getAction())) {
            signIn = shadowOf(register).getNextStartedActivity();
        }
        assertNotNull("Google's sign-in started", signIn);
        // The sign-in intent itself is returned as the result data, and the host account set
        // beforehand, or none, decides what it carries.
        shadowOf(register).receiveResult(signIn, Activity.RESULT_OK, signIn);
    }

    /** Types the number, sends it, confirms it in the ConfirmNumberDialog and waits for the code step. */
    private static void sendPhone(RegisterActivity register, String phone) {
        type(register, R.id.etContactNumber, phone);
        register.findViewById(R.id.ivSendOtp).performClick();
        // The latest dialog is the number's confirmation; "Yes" sends the number and asks the
        // backend for a code.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // The code step is ready only when its OTP block is visible.
        waitFor("the code step", () -> visible(register, R.id.llOtp));
    }

    /**
     * The photo: the picker's answer is a file Uri of a PNG; the crop screen the app then opens is
     * played by copying the image it is given into the output it names. Returns the cropped bytes.
     */
    private byte[] pickPhoto(RegisterActivity register) throws Exception {
        // Storage permission is granted before the tap so that the picker, not a permission
        // request, is the next started activity.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        register.findViewById(R.id.ivProfilePicture).performClick();
        Intent picker = shadowOf(register).getNextStartedActivity();
        File png = new File(app.getCacheDir(), "picked.png");
        // A blank 16 by 16 RGB image is enough to pass as a picked photo once written as a PNG
        // file.
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", png);
        shadowOf(register).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        Intent crop = started(register, CropImageActivity.class);
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Copying the input to the output Uri the app named plays the crop screen's part;
        // REPLACE_EXISTING covers an output file that already exists.
        Files.copy(new File(crop.getData().getPath()).toPath(), new File(output.getPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The crop result names the same output, and those bytes are returned for comparison with
        // the uploaded picture.
        shadowOf(register).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        return Files.readAllBytes(new File(output.getPath()).toPath());
    }

    /** The register screen's parts: a person sees these of them and none of the others. */
    private static final int[] PARTS = {R.id.etContactNumber, R.id.ivSendOtp, R.id.ivFacebook, R.id.ivGoogle, R.id.otp_view,
            R.id.etFirstName, R.id.etEmail, R.id.cbTerms, R.id.ivGoTollfinshRegister};

    /**
     * Fails on the first part whose visibility is wrong, naming it by its resource entry name; for
     * example after sendPhone only the number field and the OTP view may be seen.
     */
    private static void assertStep(RegisterActivity register, int... shown) {
        for (int id : PARTS) {
            boolean expected = Arrays.stream(shown).anyMatch(s -> s == id);
            View part = register.findViewById(id);
            // A part that should be seen is checked with seen; one that should not is checked with
            // isShown, which is false if the view or any parent is hidden.
            assertEquals(register.getResources().getResourceEntryName(id), expected, expected ? seen(part) : part.isShown());
        }
    }

    /**
     * Only the view's own visibility flag is read, not its parents', unlike isShown.
     */
    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
