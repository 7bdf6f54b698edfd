/*
 * Drives the points, cash, airtime and voucher screens with Robolectric against an in-process
 * backend whose DataStore each test resets and then reads or edits directly. A typical test signs
 * a user in, may call finishTrips to unlock points, sets u.points when it needs a larger balance,
 * opens a screen, taps through its dialogs, and then waits on the backend's records before
 * checking balances, toasts, started intents and vouchers. The helpers openPoints, transfer and
 * exchangeTile hold the repeated tap sequences. The static PointsDisplayActivtiy.pointBalance is
 * state shared between screens, so openPoints clears it before it opens a screen.
 */
package com.elrotia.user;

import static com.elrotia.user.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.user.components.ConfirmDialog;
import com.elrotia.user.components.NotificationDialog;
import com.elrotia.user.components.TransferPointsDialog;
import com.elrotia.user.components.UnlockMilesDialog;
import com.faras.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stub.AccountState;
import stub.DataStore;

/**
 * Jobs 19, 20 and 21: the points screen (PointsDisplayActivtiy, ExchangePoints), the cash and
 * airtime tiles (ExchangePointsToCashActivity, ExchangeToAirtimeActivity) and the vouchers
 * (ListVoucherActivity) against the backend stand-in. Points are spent only after the seed's
 * trips_to_unlock_miles (3) finished trips.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    /**
     * The store returned by freshBackend, wrapped with AccountState.of to reach each account's
     * extra records (points switch, vouchers) and the mobile-money accounts.
     */
    private DataStore store;

    @Before
    public void setUp() throws Exception {
        store = freshBackend();
    }

    /**
     * Opens the points screen and returns it only once it has loaded a balance, so callers can
     * read its labels right away.
     */
    private PointsDisplayActivtiy openPoints() {
        // pointBalance is static and outlives the screen that set it, so without this reset the
        // wait below could pass on a value left by an earlier screen or test.
        PointsDisplayActivtiy.pointBalance = null;
        PointsDisplayActivtiy screen = Robolectric.buildActivity(PointsDisplayActivtiy.class).setup().get();
        waitFor("the points", () -> PointsDisplayActivtiy.pointBalance != null);
        return screen;
    }

    /**
     * Fills the transfer dialog with a phone and a points amount as typed text, then submits it;
     * the caller checks the outcome, because a refusal can come from the form or from the server.
     */
    private void transfer(PointsDisplayActivtiy screen, String phone, String points) {
        screen.findViewById(R.id.btnTransferPoints).performClick();
        TransferPointsDialog form = dialog(TransferPointsDialog.class);
        ((EditText) form.findViewById(R.id.etNumber)).setText(phone);
        ((EditText) form.findViewById(R.id.etAmount)).setText(points);
        form.findViewById(R.id.btnEnablePassword).performClick();
    }

    @Test
    public void pointsStayPendingAndLockedUntilEnoughTripsAreDone() throws Exception {
        DataStore.User u = signIn("615552001", "Faisal");
        DataStore.User friend = register("615552002", "Nasra", "Friend");
        PointsDisplayActivtiy screen = openPoints();
        // A freshly signed-in user with no finished trips shows the same 50 points as pending and
        // as the balance.
        assertEquals("50 Pending", text(screen, R.id.tvPenddingpoints));
        assertEquals("50", text(screen, R.id.tvUserpoints));

        screen.findViewById(R.id.btnExchangepoints).performClick();
        UnlockMilesDialog unlock = dialog(UnlockMilesDialog.class);
        // The expected text is built from the same string resource with count 3 and suffix "s", so
        // it matches whatever the translation is.
        assertEquals(screen.getString(R.string.msg_to_active_miles_ride_first, 3, "s"),
                text(unlock, R.id.tvDialogMessage));
        unlock.findViewById(R.id.btnNo).performClick();

        // The transfer form does not ask the unlock rule; the server holds it.
        transfer(screen, friend.phone, "20");
        // The server refuses with code 701, and both balances stay at 50, so nothing moved.
        waitForToast(screen.getString(R.string.error_code_701));
        assertEquals(50, u.points);
        assertEquals(50, friend.points);

        // Three finished trips meet the unlock rule; the balance stays "50", and the exchange
        // button now opens the choice dialog instead of the unlock notice.
        finishTrips(u, 3);
        PointsDisplayActivtiy again = openPoints();
        assertEquals("50", PointsDisplayActivtiy.pointBalance);
        again.findViewById(R.id.btnExchangepoints).performClick();
        dialog(PointsDisplayActivtiy.PointsChoiceDialog.class);
    }

    @Test
    public void transferMovesPointsToTheUserOnThatPhone() throws Exception {
        DataStore.User u = signIn("615552011", "Faisal");
        DataStore.User friend = register("615552012", "Nasra", "Friend");
        finishTrips(u, 3);
        PointsDisplayActivtiy screen = openPoints();

        transfer(screen, friend.phone, "30");

        // With the trips done the transfer goes through: 50 - 30 leaves the sender 20, and the
        // friend's 50 + 30 makes 80.
        waitForBackend("the transfer", () -> friend.points == 80);
        assertEquals(20, u.points);
        // On success the screen restarts itself and the last toast is the message for code 103.
        started(screen, PointsDisplayActivtiy.class);
        assertEquals(screen.getString(R.string.error_code_103), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transferOfAFractionOrAboveTheBalanceOrToAnUnknownPhoneIsRefused() throws Exception {
        DataStore.User u = signIn("615552021", "Faisal");
        DataStore.User friend = register("615552022", "Nasra", "Friend");
        finishTrips(u, 3);
        PointsDisplayActivtiy screen = openPoints();

        // An amount that is not a whole number is refused on the form.
        transfer(screen, friend.phone, "1.5");
        assertEquals(screen.getString(R.string.text_points_error), ShadowToast.getTextOfLatestToast());
        // Clearing recorded toasts means the next wait can only match a toast from the next
        // attempt.
        ShadowToast.reset();

        // 80 is above the balance of 50, so the server refuses it with code 78.
        transfer(screen, friend.phone, "80");
        waitForToast(screen.getString(R.string.error_code_78));

        ShadowToast.reset();
        // No user has this phone, so code 702 comes back, and neither balance changes.
        transfer(screen, "615559999", "20");
        waitForToast(screen.getString(R.string.error_code_702));
        assertEquals(50, u.points);
        assertEquals(50, friend.points);
    }

    @Test
    public void anExchangeOfferTurnsPointsIntoWalletCredit() throws Exception {
        DataStore.User u = signIn("615552031", "Faisal");
        finishTrips(u, 3);
        // The balance is set straight on the stored user to afford the first offer.
        u.points = 250;
        PointsDisplayActivtiy points = openPoints();

        points.findViewById(R.id.btnpointsExchange).performClick();
        // The intent the points screen started is used to build the offers screen, so it gets the
        // same extras the app passed.
        ExchangePoints offers = start(ExchangePoints.class, started(points, ExchangePoints.class));
        row(offers.findViewById(R.id.points_Exchange_recycler_view), 0).findViewById(R.id.llExchangePoints).performClick();
        dialog(ConfirmDialog.class).findViewById(R.id.btnYes).performClick();

        // The first offer costs 100 points: 250 becomes 150 and adds 10.0 to the wallet, after
        // which the app returns to the points screen.
        waitForBackend("the exchange", () -> u.points == 150);
        assertEquals(10.0, u.wallet, 0.001);
        started(offers, PointsDisplayActivtiy.class);
    }

    @Test
    public void pointsUseSwitchIsKeptByTheServer() throws Exception {
        DataStore.User u = signIn("615552041", "Faisal");
        PointsDisplayActivtiy screen = openPoints();
        TextView label = screen.findViewById(R.id.tvOnOff);
        // The switch starts on; a tap has to change both the server's isPoints flag to 0 and the
        // label to the "off" text before the wait ends.
        assertEquals(screen.getString(R.string.text_points_on), label.getText().toString());

        screen.findViewById(R.id.switchWalletUsed).performClick();

        waitFor("points use off", () -> AccountState.of(store).extra(u).isPoints == 0
                && label.getText().toString().equals(screen.getString(R.string.text_points_off)));
    }

    @Test
    public void airtimeExchangeGivesAVoucherWhosePinIsShownAndRedeemedByDialling() throws Exception {
        DataStore.User u = signIn("615552051", "Faisal");
        finishTrips(u, 3);
        u.points = 300;
        PointsDisplayActivtiy points = openPoints();

        points.findViewById(R.id.llexchangeAirtime).performClick();
        // Airtime plans are offered in the choice dialog; the first costs 100 points (300 to 200)
        // and stores exactly one voucher.
        PointsDisplayActivtiy.PointsChoiceDialog plans = dialog(PointsDisplayActivtiy.PointsChoiceDialog.class);
        tapRow(plans.findViewById(R.id.rcvAirExchange), 0);
        dialog(ConfirmDialog.class).findViewById(R.id.btnYes).performClick();
        waitForBackend("the exchange", () -> u.points == 200);
        List<Map<String, Object>> vouchers = AccountState.of(store).extra(u).vouchers;
        assertEquals(1, vouchers.size());
        String pin = (String) vouchers.get(0).get("voucherPin");

        ListVoucherActivity list = Robolectric.buildActivity(ListVoucherActivity.class).setup().get();
        RecyclerView cards = list.findViewById(R.id.rcvListCards);
        View row = row(cards, 0);
        // The list masks the PIN as its first 7 characters followed by 7 asterisks, and shows the
        // voucher's 100 miles.
        assertEquals(pin.substring(0, 7) + "*******", text(row, R.id.tvVoucherPin));
        assertEquals("100 " + list.getString(R.string.text_feres_miles), text(row, R.id.tvMiles));

        row.findViewById(R.id.btnShowCard).performClick();
        // The row is looked up again because the list may rebind it once the PIN is revealed.
        waitFor("the pin shown", () -> text(row(cards, 0), R.id.tvVoucherPin).equals(pin));

        row(cards, 0).findViewById(R.id.btnRetry).performClick();
        dialog(ConfirmDialog.class).findViewById(R.id.btnYes).performClick();
        Intent dial = null;
        // Every started intent is drained and the last dial intent is kept, since other activities
        // may have been started before it.
        for (Intent i; (i = shadowOf(list).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_DIAL.equals(i.getAction())) dial = i;
        }
        assertNotNull(dial);
        // The dial URI carries the short code, the PIN, "*", the user's phone and "#"; Uri.decode
        // undoes the escaping of "*" and "#" so the text compares as typed.
        assertEquals("tel:" + list.getString(R.string.ussd_short_code) + pin + "*" + u.phone + "#", Uri.decode(dial.getDataString()));
        // Dialling counts as a redeem attempt: the backend sets total_attempt to 1 and records
        // last_attempt_at.
        waitFor("the attempt", () -> ((Number) vouchers.get(0).get("total_attempt")).intValue() == 1);
        assertTrue(vouchers.get(0).containsKey("last_attempt_at"));
    }

    /** Picks the tile at this position and confirms it. */
    private void exchangeTile(android.app.Activity screen, int position) {
        // The cash and airtime screens share these view ids, so one helper serves both.
        RecyclerView tiles = screen.findViewById(R.id.rcvAirExchange);
        row(tiles, position).findViewById(R.id.llAirExchange).performClick();
        screen.findViewById(R.id.btnExchangeToAir).performClick();
        dialog(ConfirmDialog.class).findViewById(R.id.btnYes).performClick();
    }

    private static Intent withPoints(DataStore.User u) {
        // Both exchange screens take the current balance as a string extra named "Points".
        return new Intent().putExtra("Points", String.valueOf(u.points));
    }

    @Test
    public void cashAndAirtimeTilesExchangePointsIntoEbirrMoneyAndAnAirtimeVoucher() throws Exception {
        DataStore.User u = signIn("615550900", "Sahra");
        finishTrips(u, 3);
        u.points = 300;

        // Cash tile 1 spends 100 points (300 to 200) and credits the user's mobile-money account
        // under +252, whose balance then reads 600.00.
        ExchangePointsToCashActivity cash = start(ExchangePointsToCashActivity.class, withPoints(u));
        exchangeTile(cash, 1);
        NotificationDialog paid = dialog(NotificationDialog.class);
        assertTrue(text(paid, R.id.tvNotifyMessage).startsWith("100 miles exchanged"));
        assertEquals(200, u.points);
        assertEquals("600.00", AccountState.of(store).ebirr.find("+252", "615550900").balance().toPlainString());

        ExchangeToAirtimeActivity airtime = start(ExchangeToAirtimeActivity.class, withPoints(u));
        exchangeTile(airtime, 0);
        // Airtime tile 0 costs 50 points (200 to 150) and stores one Airtime voucher with
        // batchValue 50.
        waitForBackend("the voucher", () -> u.points == 150);
        List<Map<String, Object>> vouchers = AccountState.of(store).extra(u).vouchers;
        assertEquals(1, vouchers.size());
        assertEquals(50, ((Number) vouchers.get(0).get("batchValue")).intValue());
        assertEquals("Airtime", vouchers.get(0).get("type"));
    }

    @Test
    public void cashTilesNeedAnEbirrAccountAndUnlockedPoints() throws Exception {
        DataStore.User u = signIn("615552061", "Faisal");
        u.points = 300;
        ExchangePointsToCashActivity cash = start(ExchangePointsToCashActivity.class, withPoints(u));
        // This user has no mobile-money account, so the cash tile is refused for that before the
        // trip rule comes into play.
        exchangeTile(cash, 0);
        NotificationDialog refused = dialog(NotificationDialog.class);
        assertEquals("Register for eBirr first to receive cash", text(refused, R.id.tvNotifyMessage));

        ExchangeToAirtimeActivity airtime = start(ExchangeToAirtimeActivity.class, withPoints(u));
        // The airtime tile has no account check and is refused by the trip rule; afterwards the
        // points are still 300 and no voucher exists.
        exchangeTile(airtime, 1);
        assertTrue(text(dialog(NotificationDialog.class, refused), R.id.tvNotifyMessage)
                .startsWith("Finish 3 more trip(s)"));
        assertEquals(300, u.points);
        assertTrue(AccountState.of(store).extra(u).vouchers.isEmpty());
    }
}
