/*
 * Robolectric tests that drive the rewards screens against the stub backend's DataStore, which
 * setUp replaces before every test. Each test signs a user in, shapes the stored state (lottery
 * weights, points, finished trips, referrals), opens activities with Robolectric.buildActivity,
 * and then checks both the views and the records the backend changed. wheelAlwaysDraws must run
 * before spin(), and spin() after signIn. shownLotteryDialog then finds the result dialog.
 * Referral and profile tests go through openProfile, which waits until the profile's data has
 * loaded before anything is tapped.
 */
package com.elrotia.user;

import static com.elrotia.user.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.user.components.ConfirmDialog;
import com.elrotia.user.components.LoadingDialog;
import com.elrotia.user.components.LotteryDialog;
import com.elrotia.user.components.ReferralCodeDialog;
import com.faras.R;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import app.model.LocationManager2;
import stub.AccountState;
import stub.BackendServer;
import stub.DataStore;

/**
 * Jobs 22, 23, 24 and 25: donating points to a charity (CharityActivity, ActivityDonationsDetails),
 * spin-and-win and its history (ShakeActivity, ActivityShakeHistory), the
 * referral screen and code (ReferralDisplayActivtiy, ProfileActivity's ReferralCodeDialog) and the
 * ride-hailing profile (ProfileActivity) against the backend stand-in. A spin's dialog shows only the
 * result drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    /**
     * The data behind the backend for the current test; points, lottery options, charities and
     * donations are read and changed through it via AccountState.of(store).
     */
    private DataStore store;

    @Before
    public void setUp() throws Exception {
        // A new store per test, so no balance, lottery win or donation from an earlier test can
        // change these assertions.
        store = freshBackend();
    }

    /** The wheel lands only on this option (the others get no weight). */
    private void wheelAlwaysDraws(String optionId) {
        // Changes the store's option maps in place, so the rigging holds for every later draw in
        // the same test.
        for (Map<String, Object> o : AccountState.of(store).lotteryOptions) {
            // Only the weight is changed; each option stays in the list, so the wheel still shows
            // all of them.
            if (!o.get("_id").equals(optionId)) o.put("weight", 0);
        }
    }

    /**
     * Opens ShakeActivity, presses play and waits until the app has sent user_get_lottery. It then
     * runs the main looper ahead so the wheel's animation and the server's reply finish before the
     * result dialog is checked. It returns the screen so callers can read strings and the activity
     * it starts.
     */
    private ShakeActivity spin() throws InterruptedException {
        // The home screen has the device's location by then.
        LocationManager2.getInstance().setLatLng(new LatLng(2.0302, 45.3141));
        ShakeActivity screen = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        // The countdown shows as the options arrive and fill the wheel.
        dialog(LoadingDialog.class);
        screen.findViewById(R.id.play).performClick();
        // lastRequest stays null until the app has called that endpoint, so the wait ends once the
        // draw has reached the server.
        waitFor("the draw", () -> BackendServer.lastRequest("user_get_lottery") != null);
        // 20 steps of 2 s give 40 s of main-looper time; the short real sleep lets work on other
        // threads post back to the main thread between steps.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(20);
        }
        return screen;
    }

    /**
     * Returns the first LotteryDialog in the shown list that is still open, or null so the
     * caller's assertNotNull fails. If an earlier result dialog were still open, it would be
     * returned instead of the new one.
     */
    private static LotteryDialog shownLotteryDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LotteryDialog && d.isShowing()) return (LotteryDialog) d;
        }
        return null;
    }

    @Test
    public void aSpinWinsThePrizeTheServerDrewAndTheHistoryListsIt() throws Exception {
        DataStore.User u = signIn("615553001", "Ayaan");
        wheelAlwaysDraws("lot-5");

        ShakeActivity screen = spin();

        // The sign-in balance is 50, which the loss test shows, so a 50-mile win gives 50 + 50 =
        // 100.
        assertEquals(100, u.points);
        LotteryDialog won = shownLotteryDialog();
        assertNotNull(won);
        // Only the win shows: its number and OK, none of the loss's or a food prize's.
        assertTrue(won.findViewById(R.id.tvDialogNumber).isShown());
        // The exact text is a line break, "50 ", the miles label and a trailing space.
        assertEquals("\n50 " + screen.getString(R.string.text_feres_miles) + " ",
                text(won, R.id.tvDialogNumber));
        assertFalse(won.findViewById(R.id.tvDialogMessage_2).isShown());
        assertFalse(won.findViewById(R.id.btnOK_lose).isShown());
        assertFalse(won.findViewById(R.id.tvDialogMessage_food).isShown());
        assertFalse(won.findViewById(R.id.btnOk_food).isShown());
        // OK on a win does two things: it closes the dialog, and it leads on to the points screen.
        tap(won.findViewById(R.id.btnOk));
        assertFalse(won.isShowing());
        started(screen, PointsDisplayActivtiy.class);

        ActivityShakeHistory history = Robolectric.buildActivity(ActivityShakeHistory.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rvshakehistory);
        // The history lists just the one win, shown as "50 Miles".
        assertEquals("50 Miles", text(row(list, 0), R.id.tvShakeHistoryValue));
        assertEquals(1, count(list));
    }

    @Test
    public void anEmptySliceWinsNothingAndASecondSpinTheSameDayIsRefused() throws Exception {
        DataStore.User u = signIn("615553011", "Ayaan");
        wheelAlwaysDraws("lot-2");

        spin();
        LotteryDialog lost = shownLotteryDialog();
        assertNotNull(lost);
        // Only the loss shows: its message and OK, none of a win's.
        assertTrue(lost.findViewById(R.id.tvDialogMessage_2).isShown());
        assertFalse(lost.findViewById(R.id.tvDialogNumber).isShown());
        assertFalse(lost.findViewById(R.id.tvDialogMessage).isShown());
        assertFalse(lost.findViewById(R.id.btnOk).isShown());
        assertFalse(lost.findViewById(R.id.btnOk_food).isShown());
        // Still the sign-in balance of 50, and no win is stored for the user.
        assertEquals(50, u.points);
        assertTrue(AccountState.of(store).extra(u).lotteryWins.isEmpty());

        wheelAlwaysDraws("lot-6");
        // The loss dialog is closed first, so the shownLotteryDialog call after the second spin
        // finds the new dialog and not this one.
        tap(lost.findViewById(R.id.btnOK_lose));
        assertFalse(lost.isShowing());
        spin();
        LotteryDialog refused = shownLotteryDialog();
        assertNotNull(refused);
        assertTrue(text(refused, R.id.tvDialogMessage_2)
                .startsWith("You have already played today"));
        // The refused spin leaves the balance at 50: the server gives nothing for a second spin on
        // the same day.
        assertEquals(50, u.points);
    }

    @Test
    public void aFoodPrizeShowsOnlyTheMeal() throws Exception {
        signIn("615553012", "Ayaan");
        wheelAlwaysDraws("lot-4");

        ShakeActivity screen = spin();

        LotteryDialog won = shownLotteryDialog();
        assertNotNull(won);
        assertTrue(won.findViewById(R.id.food_big).isShown());
        assertTrue(text(won, R.id.tvDialogMessage_food).startsWith(screen.getString(R.string.text_rewarded)));
        assertFalse(won.findViewById(R.id.tvDialogNumber).isShown());
        assertFalse(won.findViewById(R.id.btnOk).isShown());
        assertFalse(won.findViewById(R.id.tvDialogMessage_2).isShown());
        tap(won.findViewById(R.id.btnOk_food));
        assertFalse(won.isShowing());
        // OK on a meal starts no further activity, unlike a points win.
        assertNull("a meal opens no points screen", nextScreen(screen));
    }

    @Test
    public void referralScreenShowsTheCodeAndCreditAndSharesTheCode() throws Exception {
        DataStore.User u = signIn("615553021", "Hibo");
        // A second user registers with Hibo's code; this gives the credit that the referral screen
        // then shows.
        registerReferredBy("615553022", "Omar", u.referralCode);

        ReferralDisplayActivtiy screen = Robolectric.buildActivity(ReferralDisplayActivtiy.class).setup().get();
        TextView credit = screen.findViewById(R.id.tvUserReferralCredit);
        // The credit loads after the screen opens, so the test waits for its text before reading
        // the other fields.
        waitFor("the credit", () -> credit.getText().toString().endsWith("3"));
        assertEquals(u.referralCode, text(screen, R.id.tvUserReferralCode));
        assertTrue(text(screen, R.id.tvREFERRALTOSELF).endsWith("3"));
        assertTrue(text(screen, R.id.tvREFERRALTOFRIEND).endsWith("2"));

        screen.findViewById(R.id.btnShareReferralCode).performClick();
        // Sharing goes through a chooser. The chooser wraps an ACTION_SEND intent whose text ends
        // with a space and the user's code.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + u.referralCode));
    }

    /** Registers the phone on the stand-in as RegisterActivity does, with a friend's referral code. */
    private static void registerReferredBy(String phone, String firstName, String code) throws Exception {
        // The verification call comes first, so that lastCode returns the OTP this phone was sent;
        // userregister needs that OTP. The friend's code goes under the key "reff_code".
        post(API + "verification", new JSONObject().put("phone", phone).put("country_phone_code", DIAL_CODE));
        post(API + "userregister", new JSONObject().put("phone", phone).put("country_phone_code", DIAL_CODE)
                .put("first_name", firstName).put("otp", BackendServer.lastCode(phone)).put("reff_code", code));
    }

    /**
     * Waits for three conditions: the get_user_referral request has been made, the code field is
     * filled, and the points text no longer starts with "Tvtotal". After this, taps act on loaded
     * data.
     */
    private ProfileActivity openProfile() {
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor("the profile", () -> BackendServer.lastRequest("get_user_referral") != null
                && ((TextView) screen.findViewById(R.id.referrel_code)).getText().length() > 0
                && !text(screen, R.id.tvtotalPoints).startsWith("Tvtotal"));
        return screen;
    }

    /**
     * Opens the code dialog from the profile, types the code and submits. It does not wait; each
     * caller waits for its own outcome.
     */
    private void changeCode(ProfileActivity screen, String code) {
        screen.findViewById(R.id.change_referral_code).performClick();
        ReferralCodeDialog form = dialog(ReferralCodeDialog.class);
        ((EditText) form.findViewById(R.id.edreferral_code)).setText(code);
        form.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void theReferralCodeIsChangedFromTheProfile() throws Exception {
        DataStore.User u = signIn("615553031", "Hibo");
        ProfileActivity screen = openProfile();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.change_referral_code).getVisibility());

        changeCode(screen, "hibo2024");

        // The code was typed in lower case and is stored in upper case: "hibo2024" becomes
        // "HIBO2024".
        waitFor("the new code", () -> "HIBO2024".equals(u.referralCode));
        // The app's session keeps the new code too, and the profile closes once the change
        // succeeds.
        waitFor("the session", () -> "HIBO2024".equals(screen.sessionManager.getReferralCode()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aReferralCodeThatIsTakenOrAlreadyUsedByFriendsCannotBeChanged() throws Exception {
        DataStore.User other = register("615553041", "Omar", "Friend");
        DataStore.User u = signIn("615553042", "Hibo");
        String own = u.referralCode;
        ProfileActivity screen = openProfile();

        // The other user's code, typed in lower case, is still refused as taken (723), and the
        // user's own code stays as it was.
        changeCode(screen, other.referralCode.toLowerCase());
        waitForToast(screen.getString(R.string.error_code_723));
        assertEquals(own, u.referralCode);

        registerReferredBy("615553043", "Ladan", own);
        ProfileActivity again = openProfile();
        // Once a friend has registered with the code, the profile hides the change button.
        assertEquals(View.GONE, again.findViewById(R.id.change_referral_code).getVisibility());
        // Calling the endpoint directly shows that the server also refuses the change (722), not
        // only the hidden button.
        JSONObject refused = new JSONObject(post(API + "update_referal_code", new JSONObject()
                .put("user_id", u.id).put("token", u.token).put("referral_code", "NEWCODE1")));
        assertFalse(refused.getBoolean("success"));
        assertEquals("722", refused.getString("error_code"));
        assertEquals(own, u.referralCode);
    }

    @Test
    public void profileShowsPointsWalletAndCodeOpensThemAndLogsOut() throws Exception {
        DataStore.User u = signIn("615553051", "Hibo");
        finishTrips(u, 3);
        // Points and wallet are set on the user record before the profile opens, so the screen
        // must show exactly 120 and an amount ending in 12.5.
        u.points = 120;
        u.wallet = 12.5;
        ProfileActivity screen = openProfile();
        assertEquals("120", text(screen, R.id.tvtotalPoints));
        assertTrue(text(screen, R.id.tvWalletAmount).endsWith("12.5"));
        assertEquals(u.referralCode, text(screen, R.id.referrel_code));

        screen.findViewById(R.id.llPoints).performClick();
        started(screen, PointsDisplayActivtiy.class);
        screen.findViewById(R.id.llWallet).performClick();
        started(screen, PaymentActivity.class);

        screen.findViewById(R.id.btnLogOut).performClick();
        dialog(ConfirmDialog.class).findViewById(R.id.btnYes).performClick();
        // Logging out clears the user's token on the server's side before the app returns to
        // MainActivity.
        waitFor("the logout", () -> u.token == null);
        started(screen, MainActivity.class);
    }

    /**
     * Opens the charity list with 10 under the extra "transferable_pints" and waits for the three
     * charities. It taps the given row and opens the details screen from the intent that the list
     * started. It then waits for the four donation packages.
     */
    private ActivityDonationsDetails openCharity(int row) {
        CharityActivity charities = Robolectric.buildActivity(CharityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CharityActivity.class).putExtra("transferable_pints", 10))
                .setup().get();
        RecyclerView list = charities.findViewById(R.id.rcvCharityList);
        waitFor("the charities", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        tapRow(list, row);
        ActivityDonationsDetails screen = start(ActivityDonationsDetails.class, started(charities, ActivityDonationsDetails.class));
        RecyclerView packages = screen.findViewById(R.id.rvdonation_packages);
        waitFor("the packages", () -> packages.getAdapter().getItemCount() == 4);
        return screen;
    }

    @Test
    public void aDonationToACharityLowersThePoints() throws Exception {
        DataStore.User u = signIn("615553061", "Hibo");
        finishTrips(u, 3);
        u.points = 400;
        ActivityDonationsDetails screen = openCharity(1);
        assertEquals("Clean Water Somalia", text(screen, R.id.tvname));
        assertEquals("615551002", text(screen, R.id.tvphone));

        // Package row 1 is worth 100 points, as the confirmation text shows: 400 − 100 = 300.
        tapRow(screen.findViewById(R.id.rvdonation_packages), 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to donate 100 points to  Clean Water Somalia ?",
                text(confirm, R.id.tvdialogtxt));
        confirm.findViewById(R.id.btnpay).performClick();
        waitForBackend("the donation", () -> u.points == 300);

        ((EditText) screen.findViewById(R.id.etDonation)).setText("25");
        screen.findViewById(R.id.btnPlaceOrder).performClick();
        // A typed amount is taken as points: 300 − 25 = 275.
        waitForBackend("the typed donation", () -> u.points == 275);
        Map<String, Object> charity = AccountState.of(store).charities.get(1);
        // The charity starts at zero in a fresh store, so it has received 100 + 25 = 125.
        assertEquals(125L, ((Number) charity.get("points_received")).longValue());
        assertEquals(2, AccountState.of(store).donations.size());
        dialogWith(R.id.tvNotifyMessage, null);
        assertEquals(screen.getString(R.string.error_code_104), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDonationAboveThePointsOrOfLockedPointsIsRefused() throws Exception {
        DataStore.User u = signIn("615553071", "Hibo");
        // No trips are finished yet, so the user has only the sign-in balance of 50.
        ActivityDonationsDetails screen = openCharity(0);

        ((EditText) screen.findViewById(R.id.etDonation)).setText("20");
        screen.findViewById(R.id.btnPlaceOrder).performClick();
        // Even 20 of the 50 points is refused with code 701, and the denial dialog shows.
        waitFor("the refusal", () -> screen.getString(R.string.error_code_701).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvNotifyMessagedeny));

        finishTrips(u, 3);
        ((EditText) screen.findViewById(R.id.etDonation)).setText("60");
        screen.findViewById(R.id.btnPlaceOrder).performClick();
        // With trips finished, the first refusal no longer applies, but 60 is more than the 50
        // points, so code 78 follows. Both refusals leave the balance and the donation list
        // unchanged.
        waitFor("the second refusal", () -> screen.getString(R.string.error_code_78).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, u.points);
        assertTrue(AccountState.of(store).donations.isEmpty());
    }
}
