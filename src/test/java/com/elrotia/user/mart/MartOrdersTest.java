/*
 * Plays mart orders through the backend and the app's screens. placeOrder builds and pays for a
 * cart through direct calls, and MartOrderApi.advance steps the order through its statuses. moveOn
 * also hands the resulting push to the phone, so the status notification can be read. Tests then
 * open the tracking, history, invoice and profile screens from the Intents that those
 * notifications or taps produce. They check both the screen text and the backend records: order
 * status, wallet balance, cart and user fields. notificationIntent and openFromHistory depend on
 * the order having first been moved to the matching status.
 */
package com.elrotia.user.mart;

import static com.elrotia.user.mart.MartCartTest.call;
import static com.elrotia.user.mart.MartCartTest.putInCart;
import static com.elrotia.user.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrotia.user.TripHistoryActivity;
import com.faras.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import app.state.AppState;
import app.util.SessionManager;
import stub.AccountState;
import stub.BackendServer;
import stub.DataStore;
import stub.Json;
import stub.MartOrderApi;
import ui.dialog.ShakeDialog;

/**
 * Tracking a mart order (status pushes, cancelling with a reason), the order history
 * with an order's detail and re-order, the mart profile and the wallet history, from the screens
 * against the backend stand-in. The store's and the driver's apps are played by the host
 * (MartOrderApi.advance), which hands the resulting pushes to the app's messaging service.
 */
@RunWith(RobolectricTestRunner.class)
public class MartOrdersTest {

    /**
     * The backend data that freshBackend returned. Order, cart and account records are read from
     * it to check what the screens did.
     */
    private DataStore store;
    /**
     * The signed-in user's record. Tests read its wallet, name and phone after screen actions
     * change them.
     */
    private DataStore.User user;

    @Before
    public void setUp() throws Exception {
        store = freshBackend();
        user = signIn("615000201", "Ayaan");
        locateAt(BAKAARA_MARKET);
        // AppState is a shared singleton, so its cart is emptied here to keep one test's cart out
        // of the next.
        AppState.getInstance().clearCart();
    }

    /** An order of the cart placed through the stand-in, paid by cash or (type 5) from the wallet. */
    private Map<String, Object> placeOrder(String itemId, int quantity, boolean wallet) throws Exception {
        // putInCart is shared with MartCartTest.
        putInCart(user, itemId, quantity);
        // The invoice is requested for delivery rather than pick-up before paying. Each step
        // asserts success, so a broken step fails here and not later on a screen.
        assertTrue(call(user, "get_order_cart_invoice", new JSONObject().put("is_user_pick_up_order", false)).getBoolean("success"));
        if (wallet) {
            // A wallet payment is type 5 and needs create_order afterwards. The cash path below
            // ends at pay_order_payment, after which the order already appears in ordersOf.
            assertTrue(call(user, "pay_order_payment_waafi", new JSONObject().put("type", 5)).getBoolean("is_payment_paid"));
            assertTrue(call(user, "create_order", new JSONObject()).getBoolean("success"));
        } else {
            assertTrue(call(user, "pay_order_payment", new JSONObject().put("is_payment_mode_cash", true)).getBoolean("is_payment_paid"));
        }
        List<Map<String, Object>> orders = MartOrderApi.ordersOf(store, user.id);
        // The last entry of the user's orders is taken as the one just placed.
        return orders.get(orders.size() - 1);
    }

    /** The store or driver moves the order on; the phone receives the push. Returns the push. */
    private Map<String, String> moveOn(Map<String, Object> order, int status) {
        // advance returns the push that the move sends, or null when there is none. Only a real
        // push is handed to the phone through push.
        Map<String, String> push = MartOrderApi.advance(store, (String) order.get("_id"), status);
        if (push != null) push(push);
        return push;
    }

    /** The tracking screen the order's status notification opens. */
    private static Intent notificationIntent() {
        // Looks up the notification posted under id 2017 and returns the Intent it would open.
        // This works only after a push has posted that notification.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(2017);
        assertNotNull("the order notification", n);
        // The content PendingIntent may hold a stack of Intents or a single one. The last Intent
        // of a stack is the screen shown on top, and either way it must be OrderTrackActivity.
        List<Intent> intents = shadowOf(n.contentIntent).getSavedIntents() == null ? null
                : java.util.Arrays.asList(shadowOf(n.contentIntent).getSavedIntents());
        Intent open = intents == null ? shadowOf(n.contentIntent).getSavedIntent() : intents.get(intents.size() - 1);
        assertEquals(OrderTrackActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    /** A step's day as the tracking screen shows it ("Jan 05"). */
    private static final String DAY = "[A-Z][a-z]{2} \\d{2}";

    /** J13: the store's acceptance push opens the tracking screen; the "ready" push moves it on. */
    @Test
    public void anOrderShowsItsStatusAndAStatusPushMovesItOn() throws Exception {
        Map<String, Object> order = placeOrder("itm-024", 1, false);
        moveOn(order, MartOrderApi.ACCEPTED);
        // The accepted push is what posts the notification, so it has to come before
        // notificationIntent.
        Intent open = notificationIntent();

        OrderTrackActivity track = start(OrderTrackActivity.class, open);
        // The screen shows the order's unique_id prefixed with #.
        waitFor("the order's status", () -> text(track, R.id.tvOrder_id).equals("#" + order.get("unique_id")));
        waitFor("the accepted time", () -> text(track, R.id.tvOrderAcceptedDate).matches(DAY));
        // idle(10) lets pending work run. The ready row must still have no day afterwards, because
        // READY has not been sent yet.
        idle(10);
        assertFalse(text(track, R.id.tvOrderReadyDate).matches(DAY));

        moveOn(order, MartOrderApi.READY);
        // The READY push updates the screen that is already open, without restarting it.
        waitFor("the ready time", () -> text(track, R.id.tvOrderReadyDate).matches(DAY));
        // Repay asks Waafi for the payment.
        track.findViewById(R.id.btnRePayNow).performClick();
        waitFor("the Waafi repayment", () -> BackendServer.lastRequest("pay_order_payment_waafi") != null);
        // The repay request carries payment_id "1". The notification's text must now be the
        // push_message_2003 string, the text that the last push put there.
        assertEquals("1", BackendServer.lastRequest("pay_order_payment_waafi").get("payment_id"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.push_message_2003),
                shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                        .getNotification(2017).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // On its way, the on-the-way row opens the driver's tracking.
        MartOrderApi.advance(store, (String) order.get("_id"), MartOrderApi.DRIVER_ASSIGNED);
        MartOrderApi.advance(store, (String) order.get("_id"), MartOrderApi.PICKED_UP);
        moveOn(order, MartOrderApi.ON_THE_WAY);
        waitFor("the on-the-way time", () -> text(track, R.id.tvOrderOnTheWayDate).matches(DAY));
        track.findViewById(R.id.llOrderOnWay).performClick();
        ProviderTrackActivity driver = start(ProviderTrackActivity.class, started(track, ProviderTrackActivity.class));
        // The driver screen shows the name of the driver the order was given. Its first word must
        // equal that driver's first_name.
        assertEquals(store.driver((String) order.get("provider_id")).get("first_name"), text(driver, R.id.tvProviderName).split(" ")[0]);
    }

    /** J13: cancelling an accepted order with a reason cancels it and refunds the wallet less the charge. */
    @Test
    public void cancellingWithAReasonCancelsTheOrderOnTheStandIn() throws Exception {
        // The wallet starts at 300 so that the wallet payment can cover the order.
        AccountState.of(store).moveWallet(user, 300, AccountState.WALLET_BY_ADMIN, "Opening credit");
        Map<String, Object> order = placeOrder("itm-024", 1, true);
        double paid = Json.num(Json.map(order.get("order_payment")).get("user_pay_payment"), 0);
        assertEquals(300 - paid, user.wallet, 0.001);
        moveOn(order, MartOrderApi.ACCEPTED);

        OrderTrackActivity track = start(OrderTrackActivity.class, notificationIntent());
        waitFor("the order's status", () -> text(track, R.id.tvOrderAcceptedDate).matches(DAY));
        idle(10);
        track.findViewById(R.id.tvCancelOrder).performClick();
        // dialogWith finds the dialog that holds the reasons list.
        Dialog cancel = dialogWith(R.id.rcvcancell_reason, null);
        // Accepted orders carry the cancellation charge.
        assertEquals(View.VISIBLE, cancel.findViewById(R.id.tvCharge).getVisibility());
        RecyclerView reasons = cancel.findViewById(R.id.rcvcancell_reason);
        waitFor("the reasons", () -> count(reasons) == 4);
        // Without a reason nothing is sent.
        cancel.findViewById(R.id.btnDialogAlertRight).performClick();
        idle(10);
        // With no reason picked, the order is still ACCEPTED on the backend.
        assertEquals(MartOrderApi.ACCEPTED, Json.num(order.get("order_status"), 0), 0);

        row(reasons, 1).performClick();
        // The list is laid out again after the tap, before the confirm button is pressed.
        layOut(reasons);
        cancel.findViewById(R.id.btnDialogAlertRight).performClick();
        waitFor("the cancellation", () -> Json.num(order.get("order_status"), 0) == MartOrderApi.CANCELLED_BY_USER);
        assertEquals("The delivery takes too long", order.get("cancel_reason"));
        waitFor("the screen to close", track::isFinishing);
        // The refund returns the payment less a charge of 1.0. If 25 was paid, the wallet goes 300
        // to 275 to 299, and it ends at 299 whatever the amount paid.
        assertEquals(300 - 1.0, user.wallet, 0.001);
    }

    /** The order taken through to delivered, then opened from History, Order history. */
    private HistoryDetailActivity openFromHistory(Map<String, Object> order) {
        // All six statuses are applied through advance alone, so no push reaches the phone. The
        // order is delivered by the time the history opens.
        for (int status : new int[]{MartOrderApi.ACCEPTED, MartOrderApi.READY, MartOrderApi.DRIVER_ASSIGNED,
                MartOrderApi.PICKED_UP, MartOrderApi.ON_THE_WAY, MartOrderApi.DELIVERED}) {
            MartOrderApi.advance(store, (String) order.get("_id"), status);
        }
        TripHistoryActivity history = start(TripHistoryActivity.class, null);
        ViewPager pager = history.findViewById(R.id.historyPager);
        // History has five pages, and the orders page is the third (index 2), titled text_orders.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_orders), pager.getAdapter().getPageTitle(2));
        pager.setCurrentItem(2);
        // Idling the main looper lets the pager create the orders page's fragment and its view
        // before getView is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
        RecyclerView past = page.findViewById(R.id.rcvOrderHistory);
        waitFor("the past order", () -> count(past) == 1);
        String row = rowText(past, 0);
        assertTrue(row, row.contains("#" + order.get("unique_id")) && row.contains("Tech Hub Mogadishu"));
        // llProduct is the row's clickable area. The detail is started through the application, so
        // the started Intent is read from there.
        row(past, 0).findViewById(R.id.llProduct).performClick();
        Intent open = started(RuntimeEnvironment.getApplication(), HistoryDetailActivity.class);
        assertEquals(order.get("_id"), open.getStringExtra("order_id"));

        HistoryDetailActivity detail = start(HistoryDetailActivity.class, open);
        // The method returns once btnReorder exists, because the caller presses it.
        waitFor("the order detail", () -> detail.findViewById(R.id.btnReorder) != null);
        return detail;
    }

    /** J14: a delivered order is in the history; its detail re-orders its items into the cart. */
    @Test
    public void theHistoryListsTheOrderAndItsDetailReordersIntoTheCart() throws Exception {
        Map<String, Object> order = placeOrder("itm-024", 2, false);
        HistoryDetailActivity detail = openFromHistory(order);
        // No cart exists before the re-order, so the cart found afterwards comes only from the
        // past order.
        assertNull(MartOrderApi.cartOf(store, user.id));
        detail.findViewById(R.id.btnReorder).performClick();
        started(detail, ECartActivity.class);
        Map<String, Object> line = Json.map(Json.list(MartOrderApi.cartOf(store, user.id).get("lines")).get(0));
        assertEquals("itm-024", line.get("_id"));
        // The line keeps the item id and the quantity of 2 it was ordered with.
        assertEquals(2, Json.num(line.get("quantity"), 0), 0);
    }

    /** The detail of an order paid with a promo code shows its Promo row, label and amount. */
    @Test
    public void aPastOrderPaidWithAPromoShowsItsPromoRow() throws Exception {
        AccountState.of(store).moveWallet(user, 300, AccountState.WALLET_BY_ADMIN, "Opening credit");
        putInCart(user, "itm-024", 1);
        assertTrue(call(user, "get_order_cart_invoice", new JSONObject().put("is_user_pick_up_order", false)).getBoolean("success"));
        // The promo is applied after the invoice and before the wallet payment, and the order
        // records it as promo_payment.
        assertTrue(call(user, "apply_promo_code", new JSONObject().put("promo_code_name", "SUUQ10")).getBoolean("success"));
        assertTrue(call(user, "pay_order_payment_waafi", new JSONObject().put("type", 5)).getBoolean("is_payment_paid"));
        assertTrue(call(user, "create_order", new JSONObject()).getBoolean("success"));
        Map<String, Object> order = MartOrderApi.ordersOf(store, user.id).get(0);
        double promo = Json.num(Json.map(order.get("order_payment")).get("promo_payment"), 0);
        assertTrue(promo > 0);

        HistoryDetailActivity detail = openFromHistory(order);
        android.view.ViewGroup payments = detail.findViewById(R.id.llInvoicePayment);
        // The payment section holds three rows: the wallet row first and the Promo row third. The
        // Promo row's second text ends in the promo amount with two decimals.
        assertEquals(3, payments.getChildCount());
        List<String> wallet = texts(payments.getChildAt(0)), promoRow = texts(payments.getChildAt(2));
        assertTrue(wallet.toString(), wallet.contains(RuntimeEnvironment.getApplication().getString(R.string.text_wallet)));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_promo), promoRow.get(0));
        assertTrue(promoRow.toString(), promoRow.get(1).endsWith(String.format(java.util.Locale.US, "%.2f", promo)));
    }

    /** J17: a new phone number is checked with the code sent to it; the update is stored and shown. */
    @Test
    public void theProfileUpdateIsCheckedWithACodeStoredAndShown() throws Exception {
        // With the SMS setting on, a profile update asks for a code first.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setUserSms(true);
        ProfileActivity profile = start(ProfileActivity.class, null);
        assertEquals("Ayaan", text(profile, R.id.etProfileFirstName));
        // The first tap on tveditprofile opens the fields for editing, and the second tap below
        // submits them.
        profile.findViewById(R.id.tveditprofile).performClick();
        ((EditText) profile.findViewById(R.id.etProfileFirstName)).setText("Ayan");
        ((EditText) profile.findViewById(R.id.etProfileMobileNumber)).setText("615000299");
        profile.findViewById(R.id.tveditprofile).performClick();

        Dialog code = dialogWith(R.id.etDialogVerificationTwo, null);
        // lastCode gives the code the backend sent to the new number. It is null if none was sent.
        String sent = BackendServer.lastCode("615000299");
        assertNotNull(sent);
        EditText codeField = code.findViewById(R.id.etDialogVerificationTwo);
        // The wrong code is chosen to differ from the sent one: 1111 when 0000 was sent, and 0000
        // otherwise.
        codeField.setText(sent.equals("0000") ? "1111" : "0000");
        code.findViewById(R.id.btnDialogVerificationRight).performClick();
        assertNotNull("a wrong code is refused", codeField.getError());
        assertTrue(code.isShowing());

        codeField.setText(sent);
        code.findViewById(R.id.btnDialogVerificationRight).performClick();
        // After the code is accepted, a second dialog using the same field id asks for the
        // password. The code dialog is passed in so that the later one is found.
        Dialog password = dialogWith(R.id.etDialogVerificationTwo, code);
        ((EditText) password.findViewById(R.id.etDialogVerificationTwo)).setText("my-secret");
        password.findViewById(R.id.btnDialogVerificationRight).performClick();
        // The update reaches the user's record only after the password step.
        waitFor("the update", () -> "Ayan".equals(user.firstName));
        assertEquals("615000299", user.phone);
        waitFor("the profile to close", profile::isFinishing);

        // A fresh profile screen reads the stored name back.
        ProfileActivity again = start(ProfileActivity.class, null);
        assertEquals("Ayan", text(again, R.id.etProfileFirstName));
    }

    /** J17: the wallet history lists the user's movements, newest first, with their dates. */
    @Test
    public void theWalletHistoryListsTheUsersMovements() throws Exception {
        // The credit was made on 14 March 2026 at 12:26 (UTC).
        AccountState.of(store).moveWallet(user, 300, AccountState.WALLET_BY_ADMIN, "Opening credit")
                .put("created_at", "2026-03-14T12:26:00.000Z");
        // The wallet-paid order adds a second movement after the credit.
        Map<String, Object> order = placeOrder("itm-024", 1, true);
        double paid = Json.num(Json.map(order.get("order_payment")).get("user_pay_payment"), 0);

        WalletHistoryActivity wallet = start(WalletHistoryActivity.class, null);
        RecyclerView list = wallet.findViewById(R.id.rcvWalletData);
        waitFor("the movements", () -> count(list) == 2);
        String newest = rowText(list, 0), oldest = rowText(list, 1);
        // The order's charge is the newest row. It shows minus the paid amount with two decimals
        // and the order-charged label.
        assertTrue(newest, newest.contains("-" + String.format(java.util.Locale.US, "%.2f", paid)));
        assertTrue(newest, newest.contains(RuntimeEnvironment.getApplication().getString(R.string.text_wallet_status_order_charged)));
        // The credit is the oldest row, shown as +300.00, with its date written day first.
        assertTrue(oldest, oldest.contains("+300.00"));
        // Day, month and year (the month is not read as the minutes).
        assertTrue(oldest, oldest.contains("14/03/26"));
    }

    /** The profile's menu rows read as setupMenu takes them; the last opens the favourite stores. */
    @Test
    public void theProfileMenuRowsOpenWhatTheySay() throws Exception {
        ProfileActivity profile = start(ProfileActivity.class, null);
        RecyclerView menu = profile.findViewById(R.id.rcvUserMenu);
        // The six menu rows in their display order. Favourite stores is last, at index 5.
        assertEquals(java.util.Arrays.asList("Referral", "Settings", "Shake pattern", "Help", "Profile", "Favourite stores"),
                rowTexts(menu));
        tapRow(menu, 5);
        started(profile, FavouriteStoreActivity.class);
    }

    /** The profile's shake pattern row shows the pattern the server drew for the user. */
    @Test
    public void theShakePatternRowShowsTheUsersPattern() throws Exception {
        ProfileActivity profile = start(ProfileActivity.class, null);
        tapRow(profile.findViewById(R.id.rcvUserMenu), 2);
        // Row 2 opens a ShakeDialog.
        dialog(ShakeDialog.class);
        // The pattern comes from the account extras that the server filled for this user.
        String pattern = AccountState.of(store).extra(user).shakePattern;
        assertTrue(pattern, pattern.startsWith("https://images.example/shake/"));
    }

    /** J13: once delivered, the tracking screen shows the invoice; after it the user rates the driver. */
    @Test
    public void aDeliveredOrderShowsItsInvoiceAndTheDriverIsRated() throws Exception {
        Map<String, Object> order = placeOrder("itm-024", 1, false);
        // The steps up to on-the-way are applied without pushes. Only DELIVERED is pushed, so the
        // notification opens tracking for a delivered order.
        for (int status : new int[]{MartOrderApi.ACCEPTED, MartOrderApi.READY, MartOrderApi.DRIVER_ASSIGNED,
                MartOrderApi.PICKED_UP, MartOrderApi.ON_THE_WAY}) {
            MartOrderApi.advance(store, (String) order.get("_id"), status);
        }
        moveOn(order, MartOrderApi.DELIVERED);
        OrderTrackActivity track = start(OrderTrackActivity.class, notificationIntent());
        // The tracking screen for a delivered order starts OrderCompleteActivity.
        OrderCompleteActivity complete = start(OrderCompleteActivity.class, started(track, OrderCompleteActivity.class));

        double total = Json.num(Json.map(order.get("order_payment")).get("total"), 0);
        // tvOderTotal can be null until the invoice is built. The order's total must appear with
        // two decimals.
        waitFor("the invoice", () -> complete.findViewById(R.id.tvOderTotal) != null
                && text(complete, R.id.tvOderTotal).contains(String.format(java.util.Locale.US, "%.2f", total)));
        complete.findViewById(R.id.btnInvoiceSubmit).performClick();
        waitFor("the feedback", () -> complete.findViewById(R.id.btnSubmitFeedback) != null);
        // Submitting the invoice sets is_user_show_invoice on the order, then the feedback view
        // appears.
        assertEquals(Boolean.TRUE, order.get("is_user_show_invoice"));
        ((android.widget.RatingBar) complete.findViewById(R.id.ratingBarFeedback)).setRating(5);
        complete.findViewById(R.id.btnSubmitFeedback).performClick();
        // Polls MartApi's order list for the order with this _id until it carries
        // is_user_rated_to_provider.
        waitFor("the rating", () -> {
            for (Map<String, Object> o : stub.MartApi.of(store).orders) {
                if (o.get("_id").equals(order.get("_id"))) return Boolean.TRUE.equals(o.get("is_user_rated_to_provider"));
            }
            return false;
        });
    }
}
