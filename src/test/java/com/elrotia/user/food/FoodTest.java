/*
 * Drives the food-ordering screens under Robolectric against the backend and checks each outcome
 * both on screen and in the server's records. `setUp` resets the backend, signs in, empties the
 * in-memory `FoodCart` singleton and puts `LocationManager2` at a fixed point, because the home
 * screen lists restaurants and sets the city from that location. The tests walk the flow in order:
 * browse, menu, item with options, cart, cash checkout with a PIN, tracking as status pushes
 * arrive, history, then rating. Helpers such as `placeOrder`, `advance` and `deliveredOrder` build
 * orders by posting to the API directly, so the tracking, history and rating tests start from an
 * existing order. `cartOrNull`, `orders` and `review` read back what the server stored.
 */
package com.elrotia.user.food;

import static com.elrotia.user.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.user.Feedback_food;
import com.elrotia.user.Food.AddToCartActivity;
import com.elrotia.user.Food.CartActivity;
import com.elrotia.user.Food.FoodMainActivity;
import com.elrotia.user.Food.HistoryDetailActivity;
import com.elrotia.user.Food.OrderCompleteActivity;
import com.elrotia.user.Food.OrderTrackActivity;
import com.elrotia.user.Food.OrdersActivity;
import com.elrotia.user.Food.ProductDetailActivity;
import com.elrotia.user.Food.ProductInCatActivity;
import com.elrotia.user.Food.Searchctivity;
import com.elrotia.user.MainDrawerActivity;
import com.elrotia.user.components.PaymentModeDialog;
import com.faras.R;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.mart.history.OrderHistoryFragment;
import app.model.LocationManager2;
import app.state.FoodCart;
import app.util.SessionManager;
import stub.BackendServer;
import stub.MartApi;
import stub.MartOrderApi;

/**
 * Food ordering: nearby restaurants, categories and search; a restaurant's menu, an
 * item with options into the food cart and a cash checkout with PIN; tracking an order as status
 * pushes arrive; the food order history; rating an order. From the screens through the app's
 * classes against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodTest {

    /** Near the Mogadishu city centre: every restaurant of the seed delivers here. */
    private static final LatLng HERE = new LatLng(2.040, 45.325);
    /**
     * Phone number used for sign-in and sent again with the cart's user info in `placeOrder`.
     */
    private static final String PHONE = "615770001";

    private Application app;
    /**
     * Server id of the signed-in user; the cart, order and history queries are keyed by it.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        freshBackend();
        app = RuntimeEnvironment.getApplication();
        allowLocation();
        // `signIn` returns the created user, and its id is kept for the cart and order lookups.
        userId = signIn(PHONE, "Hodan", "Abdi").id;
        // The Food cart the screens keep in memory starts empty, as in a new process.
        FoodCart.getInstance().clearCart();
        // The screens read the delivery point from this singleton, so it must be set before any of
        // them is built.
        LocationManager2 location = LocationManager2.getInstance();
        location.setLatLng(HERE);
        location.setAddress("Maka Al Mukarama Road, Hodan, Mogadishu");
        location.setCountry("Somalia");
    }

    // ------------------------------------------------------------------ J18 browse

    @Test
    public void nearbyRestaurantsCategoriesAndSearchAreListed() throws Exception {
        // The restaurant list loads asynchronously, so each list below is waited on before it is
        // read.
        FoodMainActivity home = Robolectric.buildActivity(FoodMainActivity.class).setup().get();
        RecyclerView restaurants = home.findViewById(R.id.restaurantRcv);
        waitFor("the restaurants", () -> count(restaurants) > 0);
        // Nearest first, from the restaurants of the seed.
        assertEquals(List.of("Bakaal Grill", "Hodan Family Kitchen", "KM4 Burger Spot", "Lido Pizza House"),
                shown(restaurants, R.id.tvStoreName));
        // Loading the home screen also stores the city of the location in the session.
        assertEquals("city-mogadishu", SessionManager.getInstance(app).getCityId());

        // The category grid holds the kinds of food of the city's menus; a category lists the
        // restaurants serving it.
        RecyclerView categories = home.findViewById(R.id.home_category_view);
        // Category names come from the city's menus; `containsAll` is used so further categories
        // in the seed do not fail the test.
        waitFor("the categories", () -> count(categories) > 0);
        List<String> names = shown(categories, R.id.tvFoodCategoryName);
        assertTrue(names.toString(), names.containsAll(List.of("Burgers", "Pizza", "Breakfast", "Drinks", "Main dishes")));
        // Taps the Burgers tile, found by its label rather than by position, then starts the
        // screen it asked for.
        row(categories, positionOf(categories, R.id.tvFoodCategoryName, "Burgers")).performClick();
        // `started` gives the intent the home screen launched and `start` builds that activity
        // from it, so the screen gets the extras the app passes.
        ProductInCatActivity burgers = start(ProductInCatActivity.class, started(home, ProductInCatActivity.class));
        RecyclerView found = burgers.findViewById(R.id.product_category_view);
        waitFor("the burger places", () -> count(found) > 0);
        assertEquals(List.of("KM4 Burger Spot"), shown(found, R.id.tvStoreName));

        // Search by name within the city.
        Searchctivity search = Robolectric.buildActivity(Searchctivity.class).setup().get();
        ((EditText) search.findViewById(R.id.searchView)).setText("pizza");
        // Typing into the search field is enough to trigger the query; no button is pressed.
        RecyclerView results = search.findViewById(R.id.rcvSearchItems);
        waitFor("the search results", () -> count(results) > 0);
        assertEquals(List.of("Lido Pizza House"), shown(results, R.id.tvStoreName));
    }

    // ------------------------------------------------------------------ J19 menu, options, checkout

    /** The food home, then the menu of the restaurant at this row (nearest first), once it lists. */
    private static ProductDetailActivity openMenu(int restaurant) {
        // Exactly four restaurants are awaited before a row is picked, so the index matches the
        // nearest-first order in the browse test: 0 the grill, 2 the burger spot, 3 the pizza
        // house.
        FoodMainActivity home = Robolectric.buildActivity(FoodMainActivity.class).setup().get();
        RecyclerView restaurants = home.findViewById(R.id.restaurantRcv);
        waitFor("the restaurants", () -> count(restaurants) == 4);
        rows(restaurants).get(restaurant).performClick();
        ProductDetailActivity menu = start(ProductDetailActivity.class, started(home, ProductDetailActivity.class));
        RecyclerView items = menu.findViewById(R.id.rcv_restproducts);
        // Returns only once the menu has at least one item.
        waitFor("the menu", () -> count(items) > 0);
        return menu;
    }

    @Test
    public void anItemWithOptionsGoesIntoTheCartAndIsOrderedInCash() throws Exception {
        // Row 3, the pizza house.
        ProductDetailActivity menu = openMenu(3);
        RecyclerView items = menu.findViewById(R.id.rcv_restproducts);
        row(items, positionOf(items, R.id.tvFoodProductName, "Tuna pizza")).performClick();
        AddToCartActivity item = start(AddToCartActivity.class, started(menu, AddToCartActivity.class));
        RecyclerView options = item.findViewById(R.id.rcvItemDetail);
        // The pizza has two option groups: crust at index 0 and extras at index 1.
        waitFor("the options", () -> count(options) == 2);
        option(options, 0, "Thick").performClick();
        option(options, 1, "Olives").performClick();
        // 8.50 + 0.50 thick crust + 0.50 olives
        assertTrue(text(item, R.id.add_to_cart).endsWith("9.50"));
        // Adding to the cart sends the item to the server, then opens the cart screen.
        item.findViewById(R.id.add_to_cart).performClick();
        // Checks that the cart screen was launched and keeps its intent for `openBill`.
        Intent cartScreen = started(item, CartActivity.class);
        // The dish goes out at its own price, 8.50, and at 9.50 with its options.
        JSONObject sent = new JSONObject(BackendServer.lastRequest("new_add_item_in_cart").get("item"));
        // The request's `price` is the dish alone, 8.50, while `total_item_price` adds the two
        // 0.50 options to give 9.50.
        assertEquals(8.5, sent.getDouble("price"), 1e-9);
        assertEquals(9.5, sent.getDouble("total_item_price"), 1e-9);

        // The cart the device filled is now the signed-in user's.
        Map<String, Object> cart = cartJson();
        // Walks cart.stores[0].items[0], the only line in the cart.
        Map<String, Object> line = at(cart, "stores", 0, "items", 0);
        assertEquals("Tuna pizza", line.get("name"));
        // The options are stored in the order they were chosen.
        assertEquals(List.of("Thick", "Olives"), optionNames(line));

        // Waits until the bill is loaded and placing the order is enabled.
        CartActivity checkout = openBill(cartScreen);
        // The payment modes show as labelled choices; cash is picked.
        tap(checkout.findViewById(R.id.llAddPayment));
        // The payment-mode dialog offers merchant and cash, each shown with its label.
        PaymentModeDialog modes = dialog(PaymentModeDialog.class);
        assertEquals(List.of(checkout.getString(R.string.text_merchant)), texts(modes.findViewById(R.id.llPaymentModeMerchant)));
        assertEquals(List.of(checkout.getString(R.string.text_cash)), texts(modes.findViewById(R.id.llPaymentModeCash)));
        assertTrue(seen(modes.findViewById(R.id.llPaymentModeMerchant)));
        tap(modes.findViewById(R.id.llPaymentModeCash));
        // Choosing cash closes the dialog and shows cash as the payment type on the bill.
        assertFalse(modes.isShowing());
        assertEquals(checkout.getString(R.string.text_cash), text(checkout, R.id.tvPaymentType));
        checkout.findViewById(R.id.place_order).performClick();
        // Placing the order first asks for a PIN in a dialog; the four digits on the next line
        // pass its length check.
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.etPinConfirmPin)).setText("4321");
        pin.findViewById(R.id.btnPinConfirmPositive).performClick();
        // The order is made asynchronously after the PIN, so the test waits for it in the server's
        // records.
        waitFor("the order", () -> orders().size() == 1);

        Map<String, Object> order = orders().get(0);
        // The order belongs to the pizza house's store.
        assertEquals("st-lido-pizza", order.get("store_id"));
        assertEquals(MartOrderApi.PLACED, ((Number) order.get("order_status")).intValue());
        Map<?, ?> payment = (Map<?, ?>) order.get("order_payment");
        assertEquals(true, payment.get("is_payment_mode_cash"));
        // The order's total is the line's 9.50, options included.
        assertEquals(9.5, ((Number) payment.get("total_cart_price")).doubleValue(), 1e-9);
        // The cart became the order: no food cart left.
        assertNull(cartOrNull());
        // After ordering, the checkout screen leads back to the main drawer.
        started(checkout, MainDrawerActivity.class);
    }

    /** A second dish added from the menu joins the first in the user's cart. */
    @Test
    public void aSecondItemJoinsTheFirstInTheCart() throws Exception {
        // Row 0, the grill; both dishes come from the same restaurant, so they share one store
        // entry in the cart.
        ProductDetailActivity menu = openMenu(0);
        RecyclerView items = menu.findViewById(R.id.rcv_restproducts);
        for (String dish : new String[]{"Bariis iyo hilib ari", "Grilled chicken with rice"}) {
            row(items, positionOf(items, R.id.tvFoodProductName, dish)).performClick();
            AddToCartActivity item = start(AddToCartActivity.class, started(menu, AddToCartActivity.class));
            // The add button shows the price once the item has loaded; the regex asks for a
            // non-zero amount with two decimals before the tap.
            waitFor("the price", () -> text(item, R.id.add_to_cart).matches(".*[1-9]\\d*\\.\\d\\d"));
            item.findViewById(R.id.add_to_cart).performClick();
            started(item, CartActivity.class);
        }

        List<String> names = new ArrayList<>();
        // Reads the names of every line in the first store of the cart, in the order they were
        // added.
        for (Object line : (List<?>) at(cartJson(), "stores", 0).get("items")) names.add(String.valueOf(((Map<?, ?>) line).get("name")));
        assertEquals(List.of("Bariis iyo hilib ari", "Grilled chicken with rice"), names);
    }

    // ------------------------------------------------------------------ J20 tracking and history

    @Test
    public void anOrderIsTrackedAndStatusPushesMoveItOn() throws Exception {
        // The order is placed through the API, so tracking starts without going through the
        // checkout screens.
        String orderId = placeOrder("itm-002", new JSONArray());
        Map<String, Object> order = orders().get(0);
        // The screen is opened as a notification would open it: the order id and unique number in
        // a JSON string under `push_data1`.
        Intent open = new Intent(app, OrderTrackActivity.class).putExtra("push_data1",
                new JSONObject().put("order_id", orderId).put("unique_id", order.get("unique_id")).toString());
        OrderTrackActivity track = Robolectric.buildActivity(OrderTrackActivity.class, open).setup().get();
        TextView title = track.findViewById(R.id.tvToolbarTitle);
        // The toolbar title switching to the order number shows the order's status has been
        // loaded.
        waitFor("the order's status", () -> title.getText().toString().equals("Order number #" + order.get("unique_id")));
        TextView accepted = track.findViewById(R.id.tvOrderAcceptedDate);
        // The text before acceptance is kept so the test can show it does not change until a push
        // arrives.
        String placeholder = accepted.getText().toString();
        assertFalse(isDate(placeholder));

        // The restaurant accepts: nothing shows until the push arrives.
        Map<String, String> push = advance(orderId, MartOrderApi.ACCEPTED);
        // After ten idle rounds the accepted step still shows its placeholder, because the screen
        // only refreshes on a push.
        idle(10);
        assertEquals(placeholder, accepted.getText().toString());
        // Delivering the push returned by `advance` is what makes the screen reload.
        push(push);
        waitFor("the accepted step", () -> isDate(accepted.getText().toString()));

        TextView ready = track.findViewById(R.id.tvOrderReadyDate);
        push(advance(orderId, MartOrderApi.READY));
        waitFor("the ready step", () -> isDate(ready.getText().toString()));

        // These two steps are advanced with no push sent, so the screen learns of them only with
        // the later ON_THE_WAY push.
        advance(orderId, MartOrderApi.DRIVER_ASSIGNED);
        advance(orderId, MartOrderApi.PICKED_UP);
        TextView onTheWay = track.findViewById(R.id.tvOrderOnTheWayDate);
        push(advance(orderId, MartOrderApi.ON_THE_WAY));
        waitFor("the courier on the way", () -> isDate(onTheWay.getText().toString()));
        TextView received = track.findViewById(R.id.tvOrderReceiveDate);
        push(advance(orderId, MartOrderApi.AT_DOOR));
        waitFor("the courier at the door", () -> isDate(received.getText().toString()));

        // Delivered: the order is complete and its invoice opens.
        push(advance(orderId, MartOrderApi.DELIVERED));
        // A DELIVERED push moves the tracking screen on to the completed order, carrying its id.
        Intent done = started(track, OrderCompleteActivity.class);
        assertEquals(orderId, done.getStringExtra("order_id"));
        // Back from the completed order leaves it.
        OrderCompleteActivity complete = Robolectric.buildActivity(OrderCompleteActivity.class, done).setup().get();
        // Pressing back on the completed order finishes that screen.
        complete.onBackPressed();
        assertTrue(complete.isFinishing());
    }

    @Test
    public void aDeliveredOrderIsInTheFoodOrderHistory() throws Exception {
        // Built through the API and advanced to DELIVERED, so it counts as a past order.
        String orderId = deliveredOrder();
        Object unique = orders().get(0).get("unique_id");

        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        // Lets the tabs and their fragments attach before the history fragment is searched for.
        idle(5);
        OrderHistoryFragment history = null;
        // The history tab is found by type among the attached fragments, whatever its position.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderHistoryFragment) history = (OrderHistoryFragment) f;
        }
        assertNotNull("the history tab", history);
        RecyclerView list = history.getView().findViewById(R.id.rcvOrderHistory);
        // Two rows are expected: a day header, then the one order.
        waitFor("the history", () -> count(list) == 2);

        // A From date alone lists the orders from that day on.
        View filter = history.getView();
        String noDate = text(filter, R.id.tvFromDate);
        // Opens the From date picker; setting yesterday means today's order must still be listed.
        filter.findViewById(R.id.tvFromDate).performClick();
        android.app.DatePickerDialog from = dialog(android.app.DatePickerDialog.class);
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DATE, -1);
        from.updateDate(yesterday.get(java.util.Calendar.YEAR), yesterday.get(java.util.Calendar.MONTH), yesterday.get(java.util.Calendar.DAY_OF_MONTH));
        from.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The label changing from its empty-date text shows the picked date was applied to the
        // filter.
        waitFor("the from date", () -> !text(filter, R.id.tvFromDate).equals(noDate));
        filter.findViewById(R.id.tvApply).performClick();
        // Waits until a history request has been sent with a non-empty start date, which is the
        // filtered query.
        waitFor("the filtered history", () -> BackendServer.lastRequest("order_history") != null
                && !String.valueOf(BackendServer.lastRequest("order_history").get("start_date")).isEmpty());
        idle(3);
        // The filtered list still holds the header and the order, since the order was placed
        // today.
        assertEquals(2, count(list));
        // A day header, then the order.
        View row = rows(list).get(1);
        assertEquals("Order number #" + unique, text(row, R.id.tvHistoryOrderNumber));
        // Only the first character is checked: the price is shown with the `$` currency sign in
        // front.
        assertEquals("$", text(row, R.id.tvHistoryOrderPrice).substring(0, 1));
        // Tapping the order row opens its detail screen with the order id.
        row.findViewById(R.id.llProduct).performClick();
        Intent detail = nextScreen(orders);
        assertEquals(orderId, detail.getStringExtra("order_id"));

        // The Food order's detail screen loads it.
        HistoryDetailActivity screen = Robolectric.buildActivity(HistoryDetailActivity.class,
                new Intent(app, HistoryDetailActivity.class).putExtra("order_id", orderId)).setup().get();
        TextView title = screen.findViewById(R.id.tvToolbarTitle);
        // The detail screen has loaded the order once its toolbar shows the order number.
        waitFor("the order detail", () -> title.getText().toString().equals("Order number #" + unique));
    }

    // ------------------------------------------------------------------ job 32 rating

    @Test
    public void aFoodOrderIsRated() throws Exception {
        // Rating needs a delivered order, so it is built through the API first.
        String orderId = deliveredOrder();
        Map<String, Object> order = orders().get(0);
        // The order as the Food screens hand it on: its id and its payment (order_payments).
        JSONObject extra = new JSONObject().put("_id", orderId).put("unique_id", order.get("unique_id"))
                .put("order_payments", new JSONObject((Map<?, ?>) order.get("order_payment")));
        // The screen takes the whole order as a JSON string under `order_id`, not just the id.
        Intent open = new Intent(app, Feedback_food.class).putExtra("order_id", extra.toString());
        // The next three lines set the food rating to 4, the delivery rating to 5 and the review
        // text.
        Feedback_food screen = Robolectric.buildActivity(Feedback_food.class, open).setup().get();
        ((RatingBar) screen.findViewById(R.id.ratingBar_food)).setRating(4);
        ((RatingBar) screen.findViewById(R.id.ratingBar)).setRating(5);
        ((EditText) screen.findViewById(R.id.food_feedback)).setText("Crisp and hot");
        screen.findViewById(R.id.btnsubmit_feedback).performClick();
        MartApi.Mart mart = MartApi.of(BackendServer.store());
        // Submitting is asynchronous, so the test polls the store's reviews for one on this order.
        waitFor("the rating", () -> review(mart, orderId) != null);

        // The food rating is a review of the restaurant, the delivery rating the courier's.
        Map<String, Object> review = review(mart, orderId);
        // The food rating is stored as a review of the grill's store, with its text.
        assertEquals("st-bakaal-grill", review.get("store_id"));
        assertEquals(4.0, ((Number) review.get("user_rating_to_store")).doubleValue(), 1e-9);
        assertEquals("Crisp and hot", review.get("user_review_to_store"));
        Map<String, Object> delivered = null;
        // The delivery rating is stored on the order itself, so the order is found by id.
        for (Map<String, Object> o : mart.orders) {
            if (orderId.equals(o.get("_id"))) delivered = o;
        }
        // Rating marks the order as rated toward the provider and records the 5 given to the
        // courier.
        assertEquals(true, delivered.get("is_user_rated_to_provider"));
        assertEquals(5.0, ((Number) delivered.get("user_rating_to_provider")).doubleValue(), 1e-9);
        started(screen, MainDrawerActivity.class);
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void aRequiredOptionMustBeChosenAndAGroupTakesNoMoreThanItsMaximum() throws Exception {
        // Opens the pizza item straight away, at a currency rate of 1, with no menu in between.
        AddToCartActivity item = openItem("itm-009", 1.0);
        RecyclerView options = item.findViewById(R.id.rcvItemDetail);
        waitFor("the options", () -> count(options) == 2);

        // No crust chosen: the restaurant refuses the item.
        item.findViewById(R.id.add_to_cart).performClick();
        // Waits for the add request itself, then idles, so that a cart or a new screen would have
        // had time to appear.
        waitFor("the refusal", () -> BackendServer.lastRequest("new_add_item_in_cart") != null);
        idle(10);
        // The server refused the item because no crust was chosen: no cart exists and no screen
        // was started.
        assertNull(cartOrNull());
        assertNull(nextScreen(item));

        // Extras take two at most: the third tap is refused on the screen.
        option(options, 1, "Extra cheese").performClick();
        option(options, 1, "Olives").performClick();
        CompoundButton third = option(options, 1, "Jalapenos");
        // The extras group takes at most two, so this third tap is rejected on the screen and
        // leaves the box unchecked.
        third.performClick();
        assertFalse(third.isChecked());
        // Choosing a crust meets the required group, so the next add goes through.
        option(options, 0, "Thin").performClick();
        item.findViewById(R.id.add_to_cart).performClick();
        started(item, CartActivity.class);
        Map<String, Object> line = at(cartJson(), "stores", 0, "items", 0);
        // The line keeps the crust, then the two extras, in the order they were tapped.
        assertEquals(List.of("Thin", "Extra cheese", "Olives"), optionNames(line));
        // 8.50 + 1.00 + 0.50, priced by the restaurant.
        assertEquals(10.0, ((Number) line.get("total_item_price")).doubleValue(), 1e-9);
    }

    /** A store whose currency is worth half the base one shows the item and its options at half. */
    @Test
    public void anItemIsPricedAtItsStoresCurrencyRate() throws Exception {
        // Same item at a rate of 0.5: every shown price is halved.
        AddToCartActivity item = openItem("itm-009", 0.5);
        RecyclerView options = item.findViewById(R.id.rcvItemDetail);
        waitFor("the options", () -> count(options) == 2);
        // 8.50 and its 0.50 thick crust, at a rate of 0.5.
        assertTrue(text(item, R.id.tvitem_price).endsWith("4.25"));
        // Option labels end with their price in parentheses: the 0.50 crust shows as 0.25 at half
        // rate.
        assertTrue(option(options, 0, "Thick").getText().toString().endsWith("0.25)"));
    }

    @Test
    public void aClosedRestaurantTakesNoOrders() throws Exception {
        // KM4 Burger Spot keeps no opening hours this week.
        ProductDetailActivity menu = openMenu(2);
        // Row 2, the burger spot, which has no opening hours this week.
        RecyclerView items = menu.findViewById(R.id.rcv_restproducts);
        // The closed tag is visible on the menu header.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tvTag).getVisibility());
        row(items, positionOf(items, R.id.tvFoodProductName, "Beef burger")).performClick();
        // A tap on an item of a closed store only shows a toast and opens no item screen.
        assertEquals("Store closed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        // Nor does the server take its items.
        JSONObject answer = new JSONObject(post(API + "api/user/new_add_item_in_cart", new JSONObject()
                .put("cart_unique_token", "closed-test")
                .put("item", new JSONObject().put("_id", "itm-010").put("quantity", 1).put("specification", new JSONArray()))));
        // The server check stands apart from the screen: adding the store's item directly is
        // refused too.
        assertFalse(answer.getBoolean("success"));
        // The error constant is a string, so it is parsed to compare it with the numeric
        // `error_code`.
        assertEquals(Integer.parseInt(MartOrderApi.ERR_STORE_CLOSED), answer.getInt("error_code"));
    }

    @Test
    public void theOrderNeedsAFourDigitPin() throws Exception {
        // This item has one option group, and adding it needs no choice.
        AddToCartActivity item = openItem("itm-001", 1.0);
        RecyclerView options = item.findViewById(R.id.rcvItemDetail);
        waitFor("the options", () -> count(options) == 1);
        item.findViewById(R.id.add_to_cart).performClick();
        CartActivity checkout = openBill(started(item, CartActivity.class));

        checkout.findViewById(R.id.place_order).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        // Empty, three and five digits are each refused with the same toast, and the dialog stays
        // open for another try.
        for (String wrong : new String[]{"", "123", "12345"}) {
            ((EditText) pin.findViewById(R.id.etPinConfirmPin)).setText(wrong);
            pin.findViewById(R.id.btnPinConfirmPositive).performClick();
            assertEquals("Enter valid PIN", ShadowToast.getTextOfLatestToast());
            assertTrue(pin.isShowing());
        }
        idle(10);
        // No payment request is ever sent for a refused PIN, and no order is made.
        assertNull(BackendServer.lastRequest("pay_order_payment"));
        assertTrue(orders().isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** The cart screen, once its bill is in. */
    private static CartActivity openBill(Intent cartScreen) {
        // Builds the cart screen from the intent the item screen started.
        CartActivity checkout = start(CartActivity.class, cartScreen);
        TextView total = checkout.findViewById(R.id.total_price_item);
        // Ready once place-order is enabled and the total reads as a number with two decimals
        // after any non-digit prefix, such as a currency sign.
        waitFor("the bill", () -> checkout.findViewById(R.id.place_order).isEnabled() && total.getText().toString().matches("\\D*\\d+\\.\\d\\d"));
        return checkout;
    }

    /** Opens a restaurant item's screen as the menu does. */
    private AddToCartActivity openItem(String itemId, double currencyRate) throws Exception {
        // Each item gets its own cart token, so the server files the item into a cart keyed by
        // that token.
        SessionManager.getInstance(app).setCartUniqueToken("food-test-" + itemId);
        // `store_data` carries the item id, currency sign and rate, and `from` set to "store", as
        // the menu passes them.
        JSONObject data = new JSONObject().put("item_id", itemId).put("currency", "$").put("currency_rate", currencyRate).put("from", "store");
        Intent open = new Intent(app, AddToCartActivity.class).putExtra("store_data", data.toString());
        return Robolectric.buildActivity(AddToCartActivity.class, open).setup().get();
    }

    /** The option of a group (by its label) on the item screen. */
    private static CompoundButton option(RecyclerView groups, int group, String name) {
        // Each group row holds its options as buttons in this layout.
        LinearLayout list = row(groups, group).findViewById(R.id.llFoodOptionGroupOptions);
        for (int i = 0; i < list.getChildCount(); i++) {
            CompoundButton b = (CompoundButton) list.getChildAt(i);
            // Matched by prefix, because the label goes on after the name with the option's price.
            if (b.getText().toString().startsWith(name)) return b;
        }
        // Fails the test when the group has no option starting with that name.
        throw new AssertionError("no option " + name);
    }

    @SuppressWarnings("unchecked")
    private static List<String> optionNames(Map<String, Object> line) {
        List<String> names = new ArrayList<>();
        // Each entry in the line's `specification` list is a chosen option whose `name` is
        // collected.
        for (Object o : (List<Object>) line.get("specification")) names.add(String.valueOf(((Map<String, Object>) o).get("name")));
        return names;
    }

    /** The user's food cart as the server answers it, or null. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> cartOrNull() throws Exception {
        SessionManager session = SessionManager.getInstance(app);
        // Asks the server for the cart with the same user, token and cart token the screens use.
        JSONObject answer = new JSONObject(post(API + "api/user/get_cart", new JSONObject()
                .put("user_id", userId).put("server_token", session.getServerToken()).put("cart_unique_token", session.getCartUniqueToken())));
        // An answer without `success` means no cart, and null is returned; the cart JSON is
        // otherwise converted into plain maps and lists.
        return answer.optBoolean("success") ? (Map<String, Object>) stub.Json.map(stub.Json.parse(answer.getJSONObject("cart").toString())) : null;
    }

    private Map<String, Object> cartJson() throws Exception {
        Map<String, Object> cart = cartOrNull();
        // Used where a cart must exist: fails the test instead of returning null.
        assertNotNull("a food cart", cart);
        return cart;
    }

    /** A nested value: keys and list indexes. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> at(Map<String, Object> root, Object... path) {
        // An Integer step indexes a list and any other step is a map key, so (cart, "stores", 0)
        // reads cart.stores[0].
        Object at = root;
        for (Object p : path) at = p instanceof Integer ? ((List<Object>) at).get((Integer) p) : ((Map<String, Object>) at).get(p);
        // The last step must land on a map, or the cast fails.
        return (Map<String, Object>) at;
    }

    /** Places an order of the item as the food screens do (add, user, bill, cash, order); answers its id. */
    private String placeOrder(String itemId, JSONArray options) throws Exception {
        SessionManager session = SessionManager.getInstance(app);
        // A fresh cart token on each call, so every order starts from a new empty cart.
        String token = "food-test-" + System.nanoTime();
        String api = API + "api/user/";
        // The first add creates the cart with a delivery point at HERE, and its `cart_id` is used
        // by the following requests.
        JSONObject added = new JSONObject(post(api + "new_add_item_in_cart", new JSONObject()
                .put("cart_unique_token", token)
                .put("destination", new JSONObject().put("address", "Hodan").put("location", new JSONObject().put("lat", HERE.latitude).put("lng", HERE.longitude)))
                .put("item", new JSONObject().put("_id", itemId).put("quantity", 1).put("specification", options))));
        String cartId = added.getString("cart_id");
        // Attaches the user's phone to the cart before the bill is asked for.
        post(api + "update_user_info_in_cart", new JSONObject().put("phone", PHONE).put("country_phone_code", "+252")
                .put("server_token", session.getServerToken()).put("cart_id", cartId));
        // Shared credentials for the last three requests; each request gets a copy, because `put`
        // changes the object it is called on.
        JSONObject auth = new JSONObject().put("user_id", userId).put("server_token", session.getServerToken()).put("cart_id", cartId);
        JSONObject bill = new JSONObject(post(api + "get_order_cart_invoice", new JSONObject(auth.toString())));
        // The bill's first payment entry is the one paid in cash on the next line.
        String paymentId = bill.getJSONArray("order_payment").getJSONObject(0).getString("_id");
        post(api + "pay_order_payment", new JSONObject(auth.toString()).put("order_payment_id", paymentId).put("is_payment_mode_cash", true));
        // Creating the order after payment returns its id.
        return new JSONObject(post(api + "create_order", new JSONObject(auth.toString()))).getString("order_id");
    }

    /** An order of Bakaal Grill's grilled chicken that reached the user. */
    private String deliveredOrder() throws Exception {
        String orderId = placeOrder("itm-002", new JSONArray());
        // Steps through the statuses in order up to DELIVERED, skipping on-the-way and at-door,
        // and sends no pushes.
        for (int step : new int[]{MartOrderApi.ACCEPTED, MartOrderApi.READY, MartOrderApi.DRIVER_ASSIGNED, MartOrderApi.PICKED_UP,
                MartOrderApi.DELIVERED}) {
            advance(orderId, step);
        }
        return orderId;
    }

    /** The user's orders on the stand-in, oldest first. */
    private List<Map<String, Object>> orders() {
        // Read from the server's own store, not through an API call.
        return MartOrderApi.ordersOf(BackendServer.store(), userId);
    }

    /** The restaurant's or the courier's side moves the order on; answers the push the user receives. */
    private static Map<String, String> advance(String orderId, int status) {
        // Returns the push for this status; callers that pass it to `push` make the screen update,
        // and the others drop it.
        return MartOrderApi.advance(BackendServer.store(), orderId, status);
    }

    private static Map<String, Object> review(MartApi.Mart mart, String orderId) {
        // Holds the store's lock while scanning, so the scan does not interleave with code that
        // changes `reviews` under the same lock.
        synchronized (mart) {
            for (Map<String, Object> r : mart.reviews) {
                if (orderId.equals(r.get("order_id"))) return r;
            }
        }
        // Null while no review for the order has been stored; `waitFor` polls on that.
        return null;
    }

    private static boolean isDate(String text) {
        // A date step as shown on the tracking screen: a capitalised three-letter month and a
        // two-digit day, which a placeholder text does not match.
        return text.matches("[A-Z][a-z]{2} \\d{2}");
    }

    /** The text each row shows in this view. */
    private static List<String> shown(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            // Rows without this view, such as headers, are skipped rather than added as blanks.
            TextView t = row.findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }
}
