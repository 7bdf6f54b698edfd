package com.elrotia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.user.components.ConfirmDialog;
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

    private DataStore store;

    @Before
    public void setUp() throws Exception {
        store = Accounts.freshBackend();
    }

    private PointsDisplayActivtiy openPoints() throws InterruptedException {
        PointsDisplayActivtiy.pointBalance = null;
        PointsDisplayActivtiy screen = Robolectric.buildActivity(PointsDisplayActivtiy.class).setup().get();
        Accounts.waitFor("the points", () -> PointsDisplayActivtiy.pointBalance != null);
        return screen;
    }

    private void transfer(PointsDisplayActivtiy screen, String phone, String points) throws InterruptedException {
        screen.findViewById(R.id.btnTransferPoints).performClick();
        TransferPointsDialog form = Accounts.dialog(TransferPointsDialog.class);
        ((EditText) form.findViewById(R.id.etNumber)).setText(phone);
        ((EditText) form.findViewById(R.id.etAmount)).setText(points);
        form.findViewById(R.id.btnEnablePassword).performClick();
    }

    @Test
    public void pointsStayPendingAndLockedUntilEnoughTripsAreDone() throws Exception {
        DataStore.User u = Accounts.signIn("615552001", "Faisal");
        DataStore.User friend = Accounts.otherUser("615552002", "Nasra");
        PointsDisplayActivtiy screen = openPoints();
        assertEquals("50 Pending", ((TextView) screen.findViewById(R.id.tvPenddingpoints)).getText().toString());
        assertEquals("50", ((TextView) screen.findViewById(R.id.tvUserpoints)).getText().toString());

        screen.findViewById(R.id.btnExchangepoints).performClick();
        UnlockMilesDialog unlock = Accounts.dialog(UnlockMilesDialog.class);
        assertEquals(screen.getString(R.string.msg_to_active_miles_ride_first, 3, "s"),
                ((TextView) unlock.findViewById(R.id.tvDialogMessage)).getText().toString());
        unlock.findViewById(R.id.btnNo).performClick();

        // The transfer form does not ask the unlock rule; the server holds it.
        transfer(screen, friend.phone, "20");
        Accounts.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.error_code_701), ShadowToast.getTextOfLatestToast());
        assertEquals(50, u.points);
        assertEquals(50, friend.points);

        Accounts.finishTrips(u, 3);
        PointsDisplayActivtiy again = openPoints();
        assertEquals("50", PointsDisplayActivtiy.pointBalance);
        again.findViewById(R.id.btnExchangepoints).performClick();
        Accounts.dialog(PointsDisplayActivtiy.PointsChoiceDialog.class);
    }

    @Test
    public void transferMovesPointsToTheUserOnThatPhone() throws Exception {
        DataStore.User u = Accounts.signIn("615552011", "Faisal");
        DataStore.User friend = Accounts.otherUser("615552012", "Nasra");
        Accounts.finishTrips(u, 3);
        PointsDisplayActivtiy screen = openPoints();

        transfer(screen, friend.phone, "30");

        Accounts.waitFor("the transfer", () -> friend.points == 80);
        assertEquals(20, u.points);
        Accounts.waitFor("the points screen again", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(PointsDisplayActivtiy.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(screen.getString(R.string.error_code_103), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transferAboveTheBalanceOrToAnUnknownPhoneIsRefused() throws Exception {
        DataStore.User u = Accounts.signIn("615552021", "Faisal");
        DataStore.User friend = Accounts.otherUser("615552022", "Nasra");
        Accounts.finishTrips(u, 3);
        PointsDisplayActivtiy screen = openPoints();

        transfer(screen, friend.phone, "80");
        Accounts.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.error_code_78), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        transfer(screen, "615559999", "20");
        Accounts.waitFor("the second refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.error_code_702), ShadowToast.getTextOfLatestToast());
        assertEquals(50, u.points);
        assertEquals(50, friend.points);
    }

    @Test
    public void anExchangeOfferTurnsPointsIntoWalletCredit() throws Exception {
        DataStore.User u = Accounts.signIn("615552031", "Faisal");
        Accounts.finishTrips(u, 3);
        u.points = 250;
        PointsDisplayActivtiy points = openPoints();

        points.findViewById(R.id.btnpointsExchange).performClick();
        Intent next = shadowOf(points).getNextStartedActivity();
        assertEquals(ExchangePoints.class.getName(), next.getComponent().getClassName());
        ExchangePoints offers = Robolectric.buildActivity(ExchangePoints.class, next).setup().get();
        RecyclerView list = offers.findViewById(R.id.points_Exchange_recycler_view);
        Accounts.waitFor("the offers", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llExchangePoints).performClick();
        Accounts.dialog(ConfirmDialog.class).findViewById(R.id.btnYes).performClick();

        Accounts.waitFor("the exchange", () -> u.points == 150);
        assertEquals(10.0, u.wallet, 0.001);
        Accounts.waitFor("back to the points", () -> shadowOf(offers).peekNextStartedActivity() != null);
        assertEquals(PointsDisplayActivtiy.class.getName(),
                shadowOf(offers).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pointsUseSwitchIsKeptByTheServer() throws Exception {
        DataStore.User u = Accounts.signIn("615552041", "Faisal");
        PointsDisplayActivtiy screen = openPoints();
        TextView label = screen.findViewById(R.id.tvOnOff);
        assertEquals(screen.getString(R.string.text_points_on), label.getText().toString());

        screen.findViewById(R.id.switchWalletUsed).performClick();

        Accounts.waitFor("points use off", () -> AccountState.of(store).extra(u).isPoints == 0
                && label.getText().toString().equals(screen.getString(R.string.text_points_off)));
    }

    @Test
    public void airtimeExchangeGivesAVoucherWhosePinIsShownAndRedeemedByDialling() throws Exception {
        DataStore.User u = Accounts.signIn("615552051", "Faisal");
        Accounts.finishTrips(u, 3);
        u.points = 300;
        PointsDisplayActivtiy points = openPoints();

        points.findViewById(R.id.llexchangeAirtime).performClick();
        PointsDisplayActivtiy.PointsChoiceDialog plans = Accounts.dialog(PointsDisplayActivtiy.PointsChoiceDialog.class);
        Accounts.tapRow(plans.findViewById(R.id.rcvAirExchange), 0);
        Accounts.dialog(ConfirmDialog.class).findViewById(R.id.btnYes).performClick();
        Accounts.waitFor("the exchange", () -> u.points == 200);
        List<Map<String, Object>> vouchers = AccountState.of(store).extra(u).vouchers;
        assertEquals(1, vouchers.size());
        String pin = (String) vouchers.get(0).get("voucherPin");

        ListVoucherActivity list = Robolectric.buildActivity(ListVoucherActivity.class).setup().get();
        RecyclerView cards = list.findViewById(R.id.rcvListCards);
        Accounts.waitFor("the voucher", () -> cards.getAdapter() != null && cards.findViewHolderForAdapterPosition(0) != null);
        android.view.View row = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(pin.substring(0, 7) + "*******", ((TextView) row.findViewById(R.id.tvVoucherPin)).getText().toString());
        assertEquals("100 " + list.getString(R.string.text_feres_miles), ((TextView) row.findViewById(R.id.tvMiles)).getText().toString());

        row.findViewById(R.id.btnShowCard).performClick();
        Accounts.waitFor("the pin shown", () -> ((TextView) cards.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tvVoucherPin)).getText().toString().equals(pin));

        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnRetry).performClick();
        Accounts.dialog(ConfirmDialog.class).findViewById(R.id.btnYes).performClick();
        Intent dial = null;
        for (Intent i; (i = shadowOf(list).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_DIAL.equals(i.getAction())) dial = i;
        }
        assertNotNull(dial);
        assertEquals("tel:" + list.getString(R.string.ussd_short_code) + pin + "*" + u.phone + "#", Uri.decode(dial.getDataString()));
        Accounts.waitFor("the attempt", () -> ((Number) vouchers.get(0).get("total_attempt")).intValue() == 1);
        assertTrue(vouchers.get(0).containsKey("last_attempt_at"));
    }

    /** Picks the tile at this position and confirms it. */
    private void exchangeTile(android.app.Activity screen, int position) throws InterruptedException {
        RecyclerView tiles = screen.findViewById(R.id.rcvAirExchange);
        Accounts.waitFor("the tiles", () -> tiles.findViewHolderForAdapterPosition(position) != null);
        tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llAirExchange).performClick();
        screen.findViewById(R.id.btnExchangeToAir).performClick();
        Accounts.dialog(ConfirmDialog.class).findViewById(R.id.btnYes).performClick();
    }

    private static Intent withPoints(Class<?> screen, DataStore.User u) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen).putExtra("Points", String.valueOf(u.points));
    }

    @Test
    public void cashAndAirtimeTilesExchangePointsIntoEbirrMoneyAndAnAirtimeVoucher() throws Exception {
        DataStore.User u = Accounts.signIn("615550900", "Sahra");
        Accounts.finishTrips(u, 3);
        u.points = 300;

        ExchangePointsToCashActivity cash = Robolectric.buildActivity(ExchangePointsToCashActivity.class,
                withPoints(ExchangePointsToCashActivity.class, u)).setup().get();
        exchangeTile(cash, 1);
        com.elrotia.user.components.NotificationDialog paid = Accounts.dialog(com.elrotia.user.components.NotificationDialog.class);
        assertTrue(((TextView) paid.findViewById(R.id.tvNotifyMessage)).getText().toString().startsWith("100 miles exchanged"));
        assertEquals(200, u.points);
        assertEquals("600.00", AccountState.of(store).ebirr.find("+252", "615550900").balance().toPlainString());

        ExchangeToAirtimeActivity airtime = Robolectric.buildActivity(ExchangeToAirtimeActivity.class,
                withPoints(ExchangeToAirtimeActivity.class, u)).setup().get();
        exchangeTile(airtime, 0);
        Accounts.waitFor("the voucher", () -> u.points == 150);
        List<Map<String, Object>> vouchers = AccountState.of(store).extra(u).vouchers;
        assertEquals(1, vouchers.size());
        assertEquals(50, ((Number) vouchers.get(0).get("batchValue")).intValue());
        assertEquals("Airtime", vouchers.get(0).get("type"));
    }

    @Test
    public void cashTilesNeedAnEbirrAccountAndUnlockedPoints() throws Exception {
        DataStore.User u = Accounts.signIn("615552061", "Faisal");
        u.points = 300;
        ExchangePointsToCashActivity cash = Robolectric.buildActivity(ExchangePointsToCashActivity.class,
                withPoints(ExchangePointsToCashActivity.class, u)).setup().get();
        exchangeTile(cash, 0);
        com.elrotia.user.components.NotificationDialog refused = Accounts.dialog(com.elrotia.user.components.NotificationDialog.class);
        assertEquals("Register for eBirr first to receive cash", ((TextView) refused.findViewById(R.id.tvNotifyMessage)).getText().toString());

        ExchangeToAirtimeActivity airtime = Robolectric.buildActivity(ExchangeToAirtimeActivity.class,
                withPoints(ExchangeToAirtimeActivity.class, u)).setup().get();
        exchangeTile(airtime, 1);
        Accounts.waitFor("the second refusal", () -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != refused && d instanceof com.elrotia.user.components.NotificationDialog && d.isShowing();
        });
        assertTrue(((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvNotifyMessage))
                .getText().toString().startsWith("Finish 3 more trip(s)"));
        assertEquals(300, u.points);
        assertTrue(AccountState.of(store).extra(u).vouchers.isEmpty());
    }
}
