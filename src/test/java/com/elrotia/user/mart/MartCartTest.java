package com.elrotia.user.mart;

import static com.elrotia.user.TestApp.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.state.AppState;
import app.util.SessionManager;
import org.json.JSONArray;
import org.json.JSONObject;
import review.ReviewRatingActivity;
import stub.AccountState;
import stub.BackendServer;
import stub.DataStore;
import stub.Json;
import stub.MartOrderApi;

/**
 * A product's detail and options into the cart (one store per cart), the cart, the
 * checkout and its payments, and the Murabaha instalment plan, from the screens against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MartCartTest {

    private DataStore store;
    private DataStore.User user;

    @Before
    public void setUp() throws Exception {
        store = freshBackend();
        user = signIn("615000201", "Ayaan");
        locateAt(BAKAARA_MARKET);
        // A late answer to the previous test's cart request lands now, not in the cart cleared below.
        idle(2);
        AppState.getInstance().clearCart();
        HomeActivity.isSupermarket = false;
    }

    /** Opens an item, waits for its detail and returns the screen. */
    static ItemDetailActivitynew openItem(String itemId) {
        ItemDetailActivitynew screen = start(ItemDetailActivitynew.class, new Intent().putExtra("itemId", itemId));
        TextView name = screen.findViewById(R.id.tvItemName);
        waitFor("the item " + itemId, () -> name.getText().length() > 0);
        return screen;
    }

    /** Taps the option at this adapter position of the options list (header rows count). */
    static void pickOption(ItemDetailActivitynew screen, int position) {
        RecyclerView options = screen.findViewById(R.id.rcvSpecificationItemEcom);
        row(options, position).findViewById(R.id.rbSingleSpecification).performClick();
    }

    /** J6 + J10: an item with a chosen option goes into the cart; the cart shows the stand-in's total. */
    @Test
    public void itemWithAnOptionGoesIntoTheCartAtTheStandInsPrice() throws Exception {
        ItemDetailActivitynew item = openItem("itm-001");
        assertEquals("Bariis iyo hilib ari", text(item, R.id.tvItemName));
        // Size: Regular (default) / Large (+$2).
        pickOption(item, 2);
        item.findViewById(R.id.btnBuy).performClick();
        Intent cart = started(item, ECartActivity.class);

        Map<String, Object> serverCart = MartOrderApi.cartOf(store, user.id);
        List<Object> lines = Json.list(serverCart.get("lines"));
        assertEquals(1, lines.size());
        Map<String, Object> line = Json.map(lines.get(0));
        assertEquals("itm-001", line.get("_id"));
        assertEquals("Large", Json.map(Json.list(line.get("specification")).get(0)).get("name"));
        // Only the chosen option is sent.
        assertEquals(1, new JSONObject(BackendServer.lastRequest("new_add_item_in_cart").get("item")).getJSONArray("specification").length());
        assertEquals(8.5, Json.num(line.get("total_item_price"), 0), 0.001);
        assertEquals(1, Json.num(line.get("quantity"), 0), 0);

        ECartActivity screen = start(ECartActivity.class, cart);
        TextView total = screen.findViewById(R.id.tvCartTotal);
        RecyclerView bag = screen.findViewById(R.id.rcvBags);
        waitFor("the cart", () -> count(bag) > 0);
        assertEquals(8.5, Double.parseDouble(total.getText().toString().replaceAll("[^0-9.]", "")), 0.001);
        String row = rowText(bag, 0);
        assertTrue(row, row.contains("Bariis iyo hilib ari") && row.contains("$8.50"));
    }

    /** J6 rule: with another store's item in the cart the screen asks before clearing; OK replaces the cart. */
    @Test
    public void anItemOfAnotherStoreAsksBeforeClearingTheCart() throws Exception {
        ItemDetailActivitynew first = openItem("itm-002");
        first.findViewById(R.id.btnBuy).performClick();
        waitFor("the first item in the cart", () -> MartOrderApi.cartOf(store, user.id) != null
                && !AppState.getInstance().getCartList().isEmpty());

        ItemDetailActivitynew pizza = openItem("itm-008");
        pizza.findViewById(R.id.btnBuy).performClick();
        Dialog ask = dialog(Dialog.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_other_store_item_in_cart1),
                text(ask, R.id.tvDialogAlertMessage));
        // Nothing changed yet: the cart still holds the grill's item only.
        idle(10);
        assertEquals("itm-002", Json.map(Json.list(MartOrderApi.cartOf(store, user.id).get("lines")).get(0)).get("_id"));

        ask.findViewById(R.id.btnDialogAlertRight).performClick();
        waitFor("the pizza in the cart", () -> {
            Map<String, Object> cart = MartOrderApi.cartOf(store, user.id);
            return cart != null && "itm-008".equals(Json.map(Json.list(cart.get("lines")).get(0)).get("_id"));
        });
        assertEquals(1, Json.list(MartOrderApi.cartOf(store, user.id).get("lines")).size());
    }

    /** J10: the cart screen changes a quantity and removes an item on the stand-in, and shows the new total. */
    @Test
    public void theCartChangesAQuantityAndRemovesAnItem() throws Exception {
        putInCart(user, "itm-002", 1);
        putInCart(user, "itm-004", 1);
        ECartActivity cart = start(ECartActivity.class, null);
        RecyclerView bag = cart.findViewById(R.id.rcvBags);
        TextView total = cart.findViewById(R.id.tvCartTotal);
        waitFor("the cart", () -> count(bag) == 2);
        assertEquals(7.0, Double.parseDouble(total.getText().toString().replaceAll("[^0-9.]", "")), 0.001);

        row(bag, 0).findViewById(R.id.btnIncrease).performClick();
        waitFor("two grilled chickens", () -> Json.num(Json.map(Json.list(MartOrderApi.cartOf(store, user.id).get("lines")).get(0)).get("quantity"), 0) == 2);
        waitFor("the new total", () -> total.getText().toString().replaceAll("[^0-9.]", "").equals("12.5"));

        row(bag, 1).findViewById(R.id.btnDecrease).performClick();
        waitFor("the juice removed", () -> Json.list(MartOrderApi.cartOf(store, user.id).get("lines")).size() == 1);
        waitFor("one line", () -> count(bag) == 1);
        assertEquals(11.0, Double.parseDouble(total.getText().toString().replaceAll("[^0-9.]", "")), 0.001);
    }

    /** A supermarket item's page lists the items like it that the server names. */
    @Test
    public void aSupermarketItemListsTheItemsLikeIt() throws Exception {
        ItemDetailActivitynewSupermarket mangoes = start(ItemDetailActivitynewSupermarket.class, new Intent().putExtra("itemId", "itm-011"));
        RecyclerView similar = mangoes.findViewById(R.id.rcvSimilarProducts);
        List<String> fruit = Arrays.asList("Bananas (1 kg)", "Tomatoes (1 kg)");
        waitFor("the other fruit", () -> count(similar) == 2);
        assertTrue(names(similar, fruit).containsAll(fruit));
    }

    /** A review written on an item shows under it; "Read 1 Reviews" opens its ratings and reviews. */
    @Test
    public void anItemsReviewShowsAndReadReviewsOpensThemAll() throws Exception {
        ItemDetailActivitynew item = openItem("itm-024");
        RecyclerView reviews = review(item, 4, "Genuine phone, fast delivery");
        TextView more = row(reviews, 0).findViewById(R.id.tvViewMore);
        assertEquals("Read 1 Reviews", more.getText().toString());

        more.performClick();
        ReviewRatingActivity all = start(ReviewRatingActivity.class, started(item, ReviewRatingActivity.class));
        assertEquals("Samsung Galaxy A15 128GB", text(all, R.id.tvTitleToolbar1));
        assertEquals("1 Ratings & 1 Reviews", text(all, R.id.tvReviewandRating));
        assertTrue(rowText(all.findViewById(R.id.rcvReviews), 0).contains("Genuine phone, fast delivery"));
    }

    /** An item with a required option, reloaded after its review, can still be bought. */
    @Test
    public void anItemReloadedAfterItsReviewCanStillBeBought() throws Exception {
        ItemDetailActivitynew item = openItem("itm-001");
        review(item, 5, "Tasty rice");
        idle(10);
        item.findViewById(R.id.btnBuy).performClick();
        started(item, ECartActivity.class);
    }

    /** Writes a review on the item's screen and waits until it shows under the item. */
    private static RecyclerView review(ItemDetailActivitynew item, float stars, String words) {
        item.findViewById(R.id.tvGiveRate).performClick();
        Dialog rate = dialogWith(R.id.btnSubmitRatingReview, null);
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(stars);
        ((EditText) rate.findViewById(R.id.tvReview)).setText(words);
        rate.findViewById(R.id.btnSubmitRatingReview).performClick();
        RecyclerView reviews = item.findViewById(R.id.rcvReviews);
        waitFor("the review", () -> count(reviews) == 1);
        return reviews;
    }

    // ------------------------------------------------------------------ checkout

    /** Puts items into the user's cart on the stand-in, delivered to Bakaara Market (as an item screen does). */
    static void putInCart(DataStore.User u, String itemId, int quantity) throws Exception {
        JSONObject body = new JSONObject().put("user_id", u.id).put("serverToken", u.token).put("cart_unique_token", "")
                .put("destination", new JSONObject().put("address", "Bakaara Market, Hawl Wadaag, Mogadishu")
                        .put("location", new JSONObject().put("lat", BAKAARA_MARKET.latitude).put("lng", BAKAARA_MARKET.longitude)))
                .put("item", new JSONObject().put("_id", itemId).put("quantity", quantity).put("specification", new JSONArray()));
        assertTrue(post(API + "api/user/new_add_item_in_cart", body).contains("\"success\":true"));
    }

    /** The cart screen, then "Proceed to pay": the checkout with its invoice loaded. */
    static CheckoutActivity openCheckout() {
        ECartActivity cart = start(ECartActivity.class, null);
        RecyclerView bag = cart.findViewById(R.id.rcvBags);
        waitFor("the cart", () -> count(bag) > 0);
        cart.findViewById(R.id.btnProceedToPay).performClick();
        CheckoutActivity checkout = start(CheckoutActivity.class, started(cart, CheckoutActivity.class));
        RecyclerView invoice = checkout.findViewById(R.id.rcvInvoice);
        waitFor("the invoice", () -> count(invoice) > 0 && checkout.findViewById(R.id.btnPlaceOrder).isEnabled());
        idle(10);
        return checkout;
    }

    /** Taps the payment option with this name in the payment-type dialog. */
    static void choosePayment(String name) {
        Dialog types = dialogWith(R.id.rcvPaymentType, null);
        RecyclerView options = types.findViewById(R.id.rcvPaymentType);
        for (int i = 0; i < count(options); i++) {
            if (rowText(options, i).contains(name)) {
                tapRow(options, i);
                return;
            }
        }
        throw new AssertionError("no payment option " + name + " among " + rowTexts(options));
    }

    /** The last known wallet balance the app holds, and that the wallet was used before. */
    static void appKnowsWallet(double balance) {
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        session.setWalletAmount(balance);
        session.setWalletUsed(true);
    }

    private static final String TECH_HUB_PHONE = "itm-024";

    /** J11: paying cash on delivery places the order on the stand-in and thanks the user. */
    @Test
    public void cashCheckoutCreatesAnOrder() throws Exception {
        AccountState.of(store).moveWallet(user, 300, AccountState.WALLET_BY_ADMIN, "Opening credit");
        appKnowsWallet(300);
        putInCart(user, TECH_HUB_PHONE, 1);
        CheckoutActivity checkout = openCheckout();
        Map<String, Object> invoice = Json.map(MartOrderApi.cartOf(store, user.id).get("invoice"));
        // $180 phone plus the delivery priced from the store's distance to the address.
        assertEquals(180, Json.num(invoice.get("total_order_price"), 0), 0.001);
        assertTrue(Json.num(invoice.get("total_delivery_price"), 0) > 1);

        checkout.findViewById(R.id.btnPlaceOrder).performClick();
        choosePayment("Cash on delivery");
        started(checkout, ThankYouActivity.class);

        List<Map<String, Object>> orders = MartOrderApi.ordersOf(store, user.id);
        assertEquals(1, orders.size());
        Map<String, Object> order = orders.get(0);
        assertEquals(1, Json.num(order.get("order_status"), 0), 0);
        assertEquals(3, Json.num(Json.map(order.get("order_payment")).get("payment_type"), 0), 0);
        assertEquals(Json.num(invoice.get("user_pay_payment"), 0), Json.num(Json.map(order.get("order_payment")).get("cash_payment"), 0), 0.001);
        assertNull("the cart is used up", MartOrderApi.cartOf(store, user.id));
        assertEquals(300, user.wallet, 0.001);
    }

    /** J11 rule: a wallet payment above the wallet's balance is refused and places no order. */
    @Test
    public void aWalletPaymentAboveTheBalanceIsRefused() throws Exception {
        // The app last saw $300; the wallet holds $100 now.
        AccountState.of(store).moveWallet(user, 100, AccountState.WALLET_BY_ADMIN, "Opening credit");
        appKnowsWallet(300);
        putInCart(user, TECH_HUB_PHONE, 1);
        CheckoutActivity checkout = openCheckout();

        checkout.findViewById(R.id.btnPlaceOrder).performClick();
        choosePayment("Wallet");
        Dialog confirm = dialog(Dialog.class);
        confirm.findViewById(R.id.btnYes).performClick();
        TextView message = checkout.findViewById(R.id.tvPaymentMessage);
        waitFor("the refusal", () -> message.getText().toString().contains("Insufficient wallet balance"));
        idle(10);
        assertTrue(MartOrderApi.ordersOf(store, user.id).isEmpty());
        assertEquals(100, user.wallet, 0.001);
        assertNull(nextScreen(checkout));
    }

    /** J11 rule: an expired promo code is refused; a valid one takes its discount off the invoice. */
    @Test
    public void anExpiredPromoIsRefusedAndAValidOneLowersTheInvoice() throws Exception {
        putInCart(user, TECH_HUB_PHONE, 1);
        CheckoutActivity checkout = openCheckout();
        // The delivery details are opened and saved first: the checkout goes on.
        checkout.findViewById(R.id.tvConfirmDetail).performClick();
        checkout.findViewById(R.id.tvConfirmDetail).performClick();
        waitFor("the details saved", () -> BackendServer.lastRequest("update_user_info_in_cart") != null);
        idle(10);
        double before = Json.num(Json.map(MartOrderApi.cartOf(store, user.id).get("invoice")).get("user_pay_payment"), 0);
        EditText promo = checkout.findViewById(R.id.etPromoCode);

        promo.setText("EID5");
        checkout.findViewById(R.id.tvPromoCodeApply).performClick();
        waitFor("the refusal", () -> "error_code_652".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                || RuntimeEnvironment.getApplication().getString(R.string.error_code_652).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Json.num(Json.map(MartOrderApi.cartOf(store, user.id).get("invoice")).get("promo_payment"), 0), 0);

        promo.setText("SUUQ10");
        checkout.findViewById(R.id.tvPromoCodeApply).performClick();
        waitFor("the discount", () -> Json.num(Json.map(MartOrderApi.cartOf(store, user.id).get("invoice")).get("promo_payment"), 0) > 0);
        idle(10);
        Map<String, Object> invoice = Json.map(MartOrderApi.cartOf(store, user.id).get("invoice"));
        assertEquals(18, Json.num(invoice.get("promo_payment"), 0), 0.001);
        assertEquals(before - 18, Json.num(invoice.get("user_pay_payment"), 0), 0.001);
        RecyclerView rows = checkout.findViewById(R.id.rcvInvoice);
        assertTrue(String.join("/", rowTexts(rows)), String.join("/", rowTexts(rows)).contains("18.00"));
    }

    /** J11 bank path: eMurabaha checks the account, takes the PIN and opens the instalment plan. */
    @Test
    public void eMurabahaCheckoutChecksTheAccountAndOpensThePlan() throws Exception {
        DataStore.User cawo = signIn("615000203", "Cawo");
        appKnowsWallet(300);
        putInCart(cawo, "itm-027", 2);
        CheckoutActivity checkout = openCheckout();
        type(checkout, R.id.etXafadda, "Behind the Bakaara police station");

        checkout.findViewById(R.id.btnPlaceOrder).performClick();
        choosePayment("eMurabaha");
        dialog(Dialog.class).findViewById(R.id.btnYes).performClick();
        Dialog account = dialog(Dialog.class);
        ((EditText) account.findViewById(R.id.tvDialogMessagee)).setText("3001001");
        account.findViewById(R.id.btnYes).performClick();
        Dialog pin = dialogWith(R.id.tvDiaBank_Pin, account);
        ((EditText) pin.findViewById(R.id.tvDialogMessage)).setText("3001001");
        ((EditText) pin.findViewById(R.id.tvDiaBank_Pin)).setText("246810");
        pin.findViewById(R.id.btnYes).performClick();
        Intent plan = started(checkout, MuraabahaInstallment.class);

        List<Map<String, Object>> orders = MartOrderApi.ordersOf(store, cawo.id);
        assertEquals(1, orders.size());
        assertEquals(Boolean.TRUE, orders.get(0).get("is_emuraabaha"));
        assertEquals(Boolean.FALSE, orders.get(0).get("bank_confirm"));
        assertEquals(orders.get(0).get("cart_id"), plan.getStringExtra("cart_id"));
        // The address typed at the checkout came with the payment; the order keeps it.
        assertEquals("Behind the Bakaara police station", orders.get(0).get("destination_text"));
    }

    // ------------------------------------------------------------------ Murabaha plan

    /** Posts to the stand-in as the signed-in user; returns the answer. */
    static JSONObject call(DataStore.User u, String path, JSONObject body) throws Exception {
        body.put("user_id", u.id).put("server_token", u.token);
        return new JSONObject(post(API + "api/user/" + path, body));
    }

    /** J12: the plan is computed from the order, a longer period re-prices it, and the code sent to the phone confirms it. */
    @Test
    public void aMurabahaPlanIsComputedAndConfirmedWithTheCodeSentToThePhone() throws Exception {
        DataStore.User cawo = signIn("615000203", "Cawo");
        putInCart(cawo, "itm-027", 2);
        assertTrue(call(cawo, "get_order_cart_invoice", new JSONObject().put("is_user_pick_up_order", false)).getBoolean("success"));
        assertTrue(call(cawo, "pay_order_payment_waafi", new JSONObject().put("type", 4).put("bank_account", "3001001")
                .put("bank_pin", "246810").put("Advance", "0")).getBoolean("is_payment_paid"));
        assertTrue(call(cawo, "create_order", new JSONObject()).getBoolean("success"));
        Map<String, Object> order = MartOrderApi.ordersOf(store, cawo.id).get(0);
        double amount = Json.num(Json.map(order.get("order_payment")).get("user_pay_payment"), 0);

        MuraabahaInstallment screen = start(MuraabahaInstallment.class, new Intent()
                .putExtra("cart_id", (String) order.get("cart_id")).putExtra("order_payment_id", (String) order.get("order_payment_id"))
                .putExtra("user_id", cawo.id).putExtra("phone", cawo.phone));
        RecyclerView orders = screen.findViewById(R.id.rcproducts);
        waitFor("the pending order", () -> count(orders) == 1);
        assertTrue(rowText(orders, 0).contains("#" + order.get("unique_id")));
        tapRow(orders, 0);
        RecyclerView schedule = screen.findViewById(R.id.rcvinstallments);
        waitFor("the 3-month schedule", () -> count(schedule) == 3);
        TextView total = screen.findViewById(R.id.total), profit = screen.findViewById(R.id.profit);
        // Flat 1.5% a month on the financed amount.
        assertEquals(Math.round(amount * 0.045 * 100) / 100.0, Double.parseDouble(profit.getText().toString()), 0.001);

        screen.findViewById(R.id.ll_months).performClick();
        Dialog months = dialog(Dialog.class);
        tapRow(months.findViewById(R.id.rcvmonths), 1);
        waitFor("the 6-month schedule", () -> count(schedule) == 6);
        double sixMonths = Math.round(amount * 0.09 * 100) / 100.0;
        assertEquals(sixMonths, Double.parseDouble(profit.getText().toString()), 0.001);
        assertEquals(Math.round((amount + sixMonths) * 100) / 100.0, Double.parseDouble(total.getText().toString()), 0.001);

        screen.findViewById(R.id.btn_confirm).performClick();
        dialog(Dialog.class).findViewById(R.id.btnYes).performClick();
        Dialog code = dialogWith(R.id.otp, null);
        String sent = BackendServer.lastCode("615000203");
        assertNotNull(sent);

        // A wrong code is refused and confirms nothing.
        ((EditText) code.findViewById(R.id.otp)).setText(sent.equals("0000") ? "1111" : "0000");
        code.findViewById(R.id.btnYes).performClick();
        waitFor("the refusal", () -> "The confirmation code is wrong".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(Boolean.FALSE, MartOrderApi.ordersOf(store, cawo.id).get(0).get("bank_confirm"));
        assertTrue(code.isShowing());

        ((EditText) code.findViewById(R.id.otp)).setText(sent);
        code.findViewById(R.id.btnYes).performClick();
        waitFor("the confirmation", () -> Boolean.TRUE.equals(MartOrderApi.ordersOf(store, cawo.id).get(0).get("bank_confirm")));
        Map<String, Object> plan = Json.map(MartOrderApi.ordersOf(store, cawo.id).get(0).get("plan"));
        assertEquals(6, Json.num(plan.get("Period"), 0), 0);
        assertEquals(6, Json.list(plan.get("Schedule_Info")).size());
        waitFor("the success dialog", () -> !code.isShowing());
    }
}
