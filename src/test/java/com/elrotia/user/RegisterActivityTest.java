package com.elrotia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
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
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.util.SessionManager;
import stub.BackendServer;
import stub.DataStore;

/**
 * Register and sign in (issue 4) from the RegisterActivity the launcher opens on a fresh install,
 * against the backend stand-in: a new phone with its SMS code, name and photo; an existing phone; a
 * wrong code and a taken email; the country picker; a new and a known Facebook account; the referral
 * screen after sign-in; the placeholder name completed. The SMS code is read from the stand-in, as
 * the phone would receive it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        BackendServer.start(443);
        BackendServer.reset();
        app = RuntimeEnvironment.getApplication();
        LoginManager.setHostAccount(null);
    }

    @Test
    public void newPhoneRegistersWithCodeNameAndPhotoAndReachesHome() throws Exception {
        RegisterActivity register = openRegister();

        sendPhone(register, "0615550101");
        waitFor(() -> visible(register, R.id.llOtp));
        type(register, R.id.otp_view, BackendServer.lastCode("615550101"));
        waitFor(() -> visible(register, R.id.llregister));

        type(register, R.id.etFirstName, "Hodan");
        type(register, R.id.etEmail, "hodan@mail.example");
        byte[] photo = pickPhoto(register);
        ((CheckBox) register.findViewById(R.id.cbTerms)).setChecked(true);
        register.findViewById(R.id.ivGoTollfinshRegister).performClick();

        assertEquals(MainDrawerActivity.class.getName(), nextScreen(register));
        DataStore.User user = BackendServer.store().findUserByPhone("615550101", "+252");
        assertEquals("Hodan", user.firstName);
        assertEquals("hodan@mail.example", user.email);
        assertArrayEquals(photo, BackendServer.store().file(user.picture));
        SessionManager session = SessionManager.getInstance(app);
        assertEquals(user.id, session.getUserId());
        assertEquals(user.token, session.getSessionToken());
    }

    @Test
    public void existingPhoneSignsInWithItsCode() throws Exception {
        DataStore.User user = registeredUser("615550202", "Ayaan", "Warsame");
        BackendServer.store().applyReferralCode(user, null, true);
        RegisterActivity register = openRegister();

        sendPhone(register, "615550202");
        waitFor(() -> visible(register, R.id.llOtp));
        type(register, R.id.otp_view, BackendServer.lastCode("615550202"));

        assertEquals(MainDrawerActivity.class.getName(), nextScreen(register));
        SessionManager session = SessionManager.getInstance(app);
        assertEquals(user.id, session.getUserId());
        assertEquals(user.token, session.getSessionToken());
        assertNull("the code is used up", BackendServer.lastCode("615550202"));
    }

    @Test
    public void wrongCodeAndTakenEmailAreRefusedWithTheirMessages() throws Exception {
        registeredUser("615550909", "Farhan", "Nur");
        RegisterActivity register = openRegister();
        sendPhone(register, "615550303");
        waitFor(() -> visible(register, R.id.llOtp));
        String code = BackendServer.lastCode("615550303");

        type(register, R.id.otp_view, code.equals("0000") ? "1111" : "0000");
        waitFor(() -> ShadowToast.showedToast(register.getString(R.string.msg_otp_wrong)));
        assertEquals("", text(register, R.id.otp_view));
        assertFalse(visible(register, R.id.llregister));

        type(register, R.id.otp_view, code);
        waitFor(() -> visible(register, R.id.llregister));
        type(register, R.id.etFirstName, "Hibo");
        type(register, R.id.etEmail, "615550909@mail.example");
        ((CheckBox) register.findViewById(R.id.cbTerms)).setChecked(true);
        register.findViewById(R.id.ivGoTollfinshRegister).performClick();

        waitFor(() -> ShadowToast.showedToast(register.getString(R.string.error_code_415)));
        assertNull(startedScreen(register));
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
        list.performItemClick(null, 0, 0);
        shadowOf(register).receiveResult(pick, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("+251", text(register, R.id.tvCountryCode));

        sendPhone(register, "911223344");
        waitFor(() -> visible(register, R.id.llOtp));
        type(register, R.id.otp_view, BackendServer.lastCode("911223344"));
        waitFor(() -> visible(register, R.id.llregister));
        type(register, R.id.etFirstName, "Meron");
        ((CheckBox) register.findViewById(R.id.cbTerms)).setChecked(true);
        register.findViewById(R.id.ivGoTollfinshRegister).performClick();

        assertEquals(MainDrawerActivity.class.getName(), nextScreen(register));
        DataStore.User user = BackendServer.store().findUserByPhone("911223344", "+251");
        assertEquals("Ethiopia", user.country);
    }

    @Test
    public void newFacebookAccountFinishesThroughThePhoneStep() throws Exception {
        LoginManager.setHostAccount(new JSONObject().put("id", "10150001").put("first_name", "Nasra")
                .put("last_name", "Ali").put("email", "nasra@mail.example"));
        RegisterActivity register = openRegister();

        register.findViewById(R.id.ivFacebook).performClick();
        Dialog phoneStep = waitForDialog(R.id.edtContactNumberRegDialog);
        ((EditText) phoneStep.findViewById(R.id.edtContactNumberRegDialog)).setText("615550404");
        phoneStep.findViewById(R.id.btnRegisterDialog).performClick();
        Dialog codeStep = waitForDialog(R.id.etSMSVerify);
        ((EditText) codeStep.findViewById(R.id.etSMSVerify)).setText(BackendServer.lastCode("615550404"));
        codeStep.findViewById(R.id.btnVerify).performClick();

        assertEquals(MainDrawerActivity.class.getName(), nextScreen(register));
        DataStore.User user = BackendServer.store().findUserByPhone("615550404", "+252");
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
        DataStore.User user = registeredUser("615550505", "Idil", "Omar", social);
        LoginManager.setHostAccount(new JSONObject().put("id", "10150002").put("first_name", "Idil").put("last_name", "Omar"));
        RegisterActivity register = openRegister();

        register.findViewById(R.id.ivFacebook).performClick();

        assertEquals(MainDrawerActivity.class.getName(), nextScreen(register));
        assertEquals(user.token, SessionManager.getInstance(app).getSessionToken());
    }

    @Test
    public void signInWithoutReferralAsksForOneAndAFriendsCodeCreditsTheWallet() throws Exception {
        DataStore.User friend = registeredUser("615550606", "Sagal", "Abdi");
        DataStore.User user = registeredUser("615550707", "Yusuf", "Ali");
        RegisterActivity register = openRegister();
        sendPhone(register, "615550707");
        waitFor(() -> visible(register, R.id.llOtp));
        type(register, R.id.otp_view, BackendServer.lastCode("615550707"));

        Intent next = waitForIntent(register);
        assertEquals(ReferralEnterActivity.class.getName(), next.getComponent().getClassName());
        ReferralEnterActivity referral = Robolectric.buildActivity(ReferralEnterActivity.class, next).setup().get();
        type(referral, R.id.etReferralCode, user.referralCode);
        referral.findViewById(R.id.btnApplyReferral).performClick();
        waitFor(() -> ShadowToast.showedToast(referral.getString(R.string.error_code_418)));

        type(referral, R.id.etReferralCode, friend.referralCode);
        referral.findViewById(R.id.btnApplyReferral).performClick();

        assertEquals(MainDrawerActivity.class.getName(), nextScreen(referral));
        assertEquals(2.0, user.wallet, 0.001);
        assertEquals(3.0, friend.referralCredit, 0.001);
        assertEquals(1, SessionManager.getInstance(app).getIsReferral());
    }

    @Test
    public void placeholderNameIsCompletedAfterSignIn() throws Exception {
        DataStore.User user = registeredUser("615550808", "Feres", "user");
        BackendServer.store().applyReferralCode(user, null, true);
        RegisterActivity register = openRegister();
        sendPhone(register, "615550808");
        waitFor(() -> visible(register, R.id.llOtp));
        type(register, R.id.otp_view, BackendServer.lastCode("615550808"));

        Dialog details = waitForDialog(R.id.etDetailsName);
        ((EditText) details.findViewById(R.id.etDetailsName)).setText("Feres user");
        details.findViewById(R.id.btnDetailsSubmit).performClick();
        assertTrue(ShadowToast.showedToast(register.getString(R.string.msg_name_not_same_to_feres_user)));
        ((EditText) details.findViewById(R.id.etDetailsName)).setText("Sahra");
        ((EditText) details.findViewById(R.id.etDetailsEmail)).setText("sahra@mail.example");
        details.findViewById(R.id.btnDetailsSubmit).performClick();

        assertEquals(MainDrawerActivity.class.getName(), nextScreen(register));
        assertEquals("Sahra", user.firstName);
        assertEquals("sahra@mail.example", user.email);
        assertEquals("Sahra", SessionManager.getInstance(app).getFirstName());
    }

    // ------------------------------------------------------------------ steps

    /** Launcher -> privacy notice accepted -> the RegisterActivity the splash opens. */
    private RegisterActivity openRegister() throws Exception {
        Activity splash = AppStart.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        Intent next = waitForIntent(splash);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
    }

    /** Types the number, sends it and confirms it in the ConfirmNumberDialog. */
    private static void sendPhone(RegisterActivity register, String phone) {
        type(register, R.id.etContactNumber, phone);
        register.findViewById(R.id.ivSendOtp).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnYes).performClick();
    }

    /**
     * The photo: the picker's answer is a file Uri of a PNG; the crop screen the app then opens is
     * played by copying the image it is given into the output it names. Returns the cropped bytes.
     */
    private byte[] pickPhoto(RegisterActivity register) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        register.findViewById(R.id.ivProfilePicture).performClick();
        Intent picker = shadowOf(register).getNextStartedActivity();
        File png = new File(app.getCacheDir(), "picked.png");
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", png);
        shadowOf(register).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        Intent crop = waitForIntent(register);
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(new File(crop.getData().getPath()).toPath(), new File(output.getPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(register).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        return Files.readAllBytes(new File(output.getPath()).toPath());
    }

    /** A user registered on the stand-in (with the code it issued), with extra registration fields. */
    private static DataStore.User registeredUser(String phone, String first, String last, Map<String, String> extra) {
        Map<String, String> fields = new HashMap<>(extra);
        fields.put("phone", phone);
        fields.put("country_phone_code", "+252");
        fields.put("first_name", first);
        fields.put("last_name", last);
        fields.put("email", phone + "@mail.example");
        fields.put("otp", BackendServer.store().issueCode(phone));
        return BackendServer.store().register(fields, null, null);
    }

    private static DataStore.User registeredUser(String phone, String first, String last) {
        return registeredUser(phone, first, last, new HashMap<>());
    }

    /** The dialog on top once it shows the view with this id. */
    private static Dialog waitForDialog(int viewId) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The class name of the next screen the activity starts. */
    private static String nextScreen(Activity activity) throws Exception {
        return waitForIntent(activity).getComponent().getClassName();
    }

    private static Intent waitForIntent(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = startedScreen(activity)) != null);
        return next[0];
    }

    /** The last screen of the app started so far (intents to other apps, e.g. permissions, are passed over). */
    private static Intent startedScreen(Activity activity) {
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            if (i.getComponent() != null) return i;
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
