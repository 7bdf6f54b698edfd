package com.elrotia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.elrotia.user.components.LotteryDialog;
import com.elrotia.user.components.ReferralCodeDialog;
import com.elrotia.user.spinningwheel.LuckyWheelView;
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
 * ride-hailing profile (ProfileActivity) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    private DataStore store;

    @Before
    public void setUp() throws Exception {
        store = Accounts.freshBackend();
    }

    /** The wheel lands only on this option (the others get no weight). */
    private void wheelAlwaysDraws(String optionId) {
        for (Map<String, Object> o : AccountState.of(store).lotteryOptions) {
            if (!o.get("_id").equals(optionId)) o.put("weight", 0);
        }
    }

    private ShakeActivity spin() throws InterruptedException {
        // The home screen has the device's location by then.
        LocationManager2.getInstance().setLatLng(new LatLng(2.0302, 45.3141));
        ShakeActivity screen = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        LuckyWheelView wheel = screen.findViewById(R.id.luckyWheel);
        Accounts.waitFor("the wheel's options", () -> wheel.getData() != null && wheel.getData().size() == 6);
        screen.findViewById(R.id.play).performClick();
        Accounts.waitFor("the draw", () -> BackendServer.lastRequest("user_get_lottery") != null);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(20);
        }
        return screen;
    }

    private static LotteryDialog shownLotteryDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LotteryDialog && d.isShowing()) return (LotteryDialog) d;
        }
        return null;
    }

    @Test
    public void aSpinWinsThePrizeTheServerDrewAndTheHistoryListsIt() throws Exception {
        DataStore.User u = Accounts.signIn("615553001", "Ayaan");
        wheelAlwaysDraws("lot-5");

        ShakeActivity screen = spin();

        assertEquals(100, u.points);
        LotteryDialog won = shownLotteryDialog();
        assertNotNull(won);
        assertEquals(View.VISIBLE, won.findViewById(R.id.llshake_true).getVisibility());
        assertEquals("\n50 " + screen.getString(R.string.text_feres_miles) + " ",
                ((TextView) won.findViewById(R.id.tvDialogNumber)).getText().toString());

        ActivityShakeHistory history = Robolectric.buildActivity(ActivityShakeHistory.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rvshakehistory);
        Accounts.waitFor("the history", () -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("50 Miles", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tvShakeHistoryValue)).getText().toString());
    }

    @Test
    public void anEmptySliceWinsNothingAndASecondSpinTheSameDayIsRefused() throws Exception {
        DataStore.User u = Accounts.signIn("615553011", "Ayaan");
        wheelAlwaysDraws("lot-2");

        spin();
        LotteryDialog lost = shownLotteryDialog();
        assertNotNull(lost);
        assertEquals(View.VISIBLE, lost.findViewById(R.id.llshake_false).getVisibility());
        assertEquals(50, u.points);
        assertTrue(AccountState.of(store).extra(u).lotteryWins.isEmpty());

        wheelAlwaysDraws("lot-6");
        lost.dismiss();
        spin();
        LotteryDialog refused = shownLotteryDialog();
        assertNotNull(refused);
        assertTrue(((TextView) refused.findViewById(R.id.tvDialogMessage_2)).getText().toString()
                .startsWith("You have already played today"));
        assertEquals(50, u.points);
    }

    @Test
    public void referralScreenShowsTheCodeAndCreditAndSharesTheCode() throws Exception {
        DataStore.User u = Accounts.signIn("615553021", "Hibo");
        Accounts.post("verification", new JSONObject().put("phone", "615553022").put("country_phone_code", "+252"));
        Accounts.post("userregister", new JSONObject().put("phone", "615553022").put("country_phone_code", "+252")
                .put("first_name", "Omar").put("otp", BackendServer.lastCode("615553022")).put("reff_code", u.referralCode));

        ReferralDisplayActivtiy screen = Robolectric.buildActivity(ReferralDisplayActivtiy.class).setup().get();
        TextView credit = screen.findViewById(R.id.tvUserReferralCredit);
        Accounts.waitFor("the credit", () -> credit.getText().toString().endsWith("3"));
        assertEquals(u.referralCode, ((TextView) screen.findViewById(R.id.tvUserReferralCode)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tvREFERRALTOSELF)).getText().toString().endsWith("3"));
        assertTrue(((TextView) screen.findViewById(R.id.tvREFERRALTOFRIEND)).getText().toString().endsWith("2"));

        screen.findViewById(R.id.btnShareReferralCode).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + u.referralCode));
    }

    private ProfileActivity openProfile() throws InterruptedException {
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Accounts.waitFor("the profile", () -> BackendServer.lastRequest("get_user_referral") != null
                && ((TextView) screen.findViewById(R.id.referrel_code)).getText().length() > 0
                && !((TextView) screen.findViewById(R.id.tvtotalPoints)).getText().toString().startsWith("Tvtotal"));
        return screen;
    }

    private void changeCode(ProfileActivity screen, String code) throws InterruptedException {
        screen.findViewById(R.id.change_referral_code).performClick();
        ReferralCodeDialog form = Accounts.dialog(ReferralCodeDialog.class);
        ((EditText) form.findViewById(R.id.edreferral_code)).setText(code);
        form.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void theReferralCodeIsChangedFromTheProfile() throws Exception {
        DataStore.User u = Accounts.signIn("615553031", "Hibo");
        ProfileActivity screen = openProfile();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.change_referral_code).getVisibility());

        changeCode(screen, "hibo2024");

        Accounts.waitFor("the new code", () -> "HIBO2024".equals(u.referralCode));
        Accounts.waitFor("the session", () -> "HIBO2024".equals(screen.sessionManager.getReferralCode()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aReferralCodeThatIsTakenOrAlreadyUsedByFriendsCannotBeChanged() throws Exception {
        DataStore.User other = Accounts.otherUser("615553041", "Omar");
        DataStore.User u = Accounts.signIn("615553042", "Hibo");
        String own = u.referralCode;
        ProfileActivity screen = openProfile();

        changeCode(screen, other.referralCode.toLowerCase());
        Accounts.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.error_code_723), ShadowToast.getTextOfLatestToast());
        assertEquals(own, u.referralCode);

        Accounts.post("verification", new JSONObject().put("phone", "615553043").put("country_phone_code", "+252"));
        Accounts.post("userregister", new JSONObject().put("phone", "615553043").put("country_phone_code", "+252")
                .put("first_name", "Ladan").put("otp", BackendServer.lastCode("615553043")).put("reff_code", own));
        ProfileActivity again = openProfile();
        assertEquals(View.GONE, again.findViewById(R.id.change_referral_code).getVisibility());
        JSONObject refused = new JSONObject(Accounts.post("update_referal_code", new JSONObject()
                .put("user_id", u.id).put("token", u.token).put("referral_code", "NEWCODE1")));
        assertFalse(refused.getBoolean("success"));
        assertEquals("722", refused.getString("error_code"));
        assertEquals(own, u.referralCode);
    }

    @Test
    public void profileShowsPointsWalletAndCodeOpensThemAndLogsOut() throws Exception {
        DataStore.User u = Accounts.signIn("615553051", "Hibo");
        Accounts.finishTrips(u, 3);
        u.points = 120;
        u.wallet = 12.5;
        ProfileActivity screen = openProfile();
        assertEquals("120", ((TextView) screen.findViewById(R.id.tvtotalPoints)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tvWalletAmount)).getText().toString().endsWith("12.5"));
        assertEquals(u.referralCode, ((TextView) screen.findViewById(R.id.referrel_code)).getText().toString());

        screen.findViewById(R.id.llPoints).performClick();
        assertEquals(PointsDisplayActivtiy.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.llWallet).performClick();
        assertEquals(PaymentActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.btnLogOut).performClick();
        Accounts.dialog(ConfirmDialog.class).findViewById(R.id.btnYes).performClick();
        Accounts.waitFor("the logout", () -> u.token == null && shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private ActivityDonationsDetails openCharity(int row) throws InterruptedException {
        CharityActivity charities = Robolectric.buildActivity(CharityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CharityActivity.class).putExtra("transferable_pints", 10))
                .setup().get();
        RecyclerView list = charities.findViewById(R.id.rcvCharityList);
        Accounts.waitFor("the charities", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        Accounts.tapRow(list, row);
        Intent details = shadowOf(charities).getNextStartedActivity();
        assertEquals(ActivityDonationsDetails.class.getName(), details.getComponent().getClassName());
        ActivityDonationsDetails screen = Robolectric.buildActivity(ActivityDonationsDetails.class, details).setup().get();
        RecyclerView packages = screen.findViewById(R.id.rvdonation_packages);
        Accounts.waitFor("the packages", () -> packages.getAdapter().getItemCount() == 4);
        return screen;
    }

    @Test
    public void aDonationToACharityLowersThePoints() throws Exception {
        DataStore.User u = Accounts.signIn("615553061", "Hibo");
        Accounts.finishTrips(u, 3);
        u.points = 400;
        ActivityDonationsDetails screen = openCharity(1);
        assertEquals("Clean Water Somalia", ((TextView) screen.findViewById(R.id.tvname)).getText().toString());
        assertEquals("615551002", ((TextView) screen.findViewById(R.id.tvphone)).getText().toString());

        Accounts.tapRow(screen.findViewById(R.id.rvdonation_packages), 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to donate 100 points to  Clean Water Somalia ?",
                ((TextView) confirm.findViewById(R.id.tvdialogtxt)).getText().toString());
        confirm.findViewById(R.id.btnpay).performClick();
        Accounts.waitFor("the donation", () -> u.points == 300);

        ((EditText) screen.findViewById(R.id.etDonation)).setText("25");
        screen.findViewById(R.id.btnPlaceOrder).performClick();
        Accounts.waitFor("the typed donation", () -> u.points == 275);
        Map<String, Object> charity = AccountState.of(store).charities.get(1);
        assertEquals(125L, ((Number) charity.get("points_received")).longValue());
        assertEquals(2, AccountState.of(store).donations.size());
        Accounts.waitFor("the thanks", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tvNotifyMessage) != null);
        assertEquals(screen.getString(R.string.error_code_104), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDonationAboveThePointsOrOfLockedPointsIsRefused() throws Exception {
        DataStore.User u = Accounts.signIn("615553071", "Hibo");
        ActivityDonationsDetails screen = openCharity(0);

        ((EditText) screen.findViewById(R.id.etDonation)).setText("20");
        screen.findViewById(R.id.btnPlaceOrder).performClick();
        Accounts.waitFor("the refusal", () -> screen.getString(R.string.error_code_701).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvNotifyMessagedeny));

        Accounts.finishTrips(u, 3);
        ((EditText) screen.findViewById(R.id.etDonation)).setText("60");
        screen.findViewById(R.id.btnPlaceOrder).performClick();
        Accounts.waitFor("the second refusal", () -> screen.getString(R.string.error_code_78).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, u.points);
        assertTrue(AccountState.of(store).donations.isEmpty());
    }
}
