package com.elrotia.user.mart;

import static com.elrotia.user.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrotia.user.components.ConfirmDialog;
import com.elrotia.user.mart.models.datamodels.Deliveries;
import com.elrotia.user.mart.models.datamodels.Store;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.faras.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.util.SessionManager;
import stub.BackendServer;
import stub.DataStore;
import stub.Json;
import stub.MartApi;
import stub.MartOrderApi;

/**
 * The stores of a service near the user, a store's menu, favourite stores, store
 * reviews and supermarkets, from the screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MartStoresTest {

    private static final List<String> RESTAURANTS = Arrays.asList("Bakaal Grill", "Hodan Family Kitchen", "KM4 Burger Spot",
            "Lido Pizza House");

    private DataStore.User user;

    @Before
    public void setUp() throws Exception {
        freshBackend();
        user = signIn("615000201", "Hodan");
        locateAt(BAKAARA_MARKET);
    }

    /** The restaurants screen (as push 202 opens it), listed by kind of food. */
    private StoresActivity restaurants() throws Exception {
        StoresActivity stores = start(StoresActivity.class, new Intent().putExtra("from", "Food"));
        RecyclerView list = stores.findViewById(R.id.rcvStore);
        waitFor("the restaurants", () -> count(list) > 0);
        return stores;
    }

    /** J7: the stores of a service are listed nearest first; a closed store says so. */
    @Test
    public void theStoresOfAServiceAreListedNearestFirst() throws Exception {
        StoresActivity stores = restaurants();
        RecyclerView kinds = stores.findViewById(R.id.rcvStoreHeader);
        RecyclerView list = stores.findViewById(R.id.rcvStore);
        assertEquals(2, count(kinds));
        assertTrue(rowText(kinds, 0).contains("Somali"));
        assertTrue(rowText(kinds, 1).contains("Fast food"));
        assertEquals(Arrays.asList("Bakaal Grill", "Hodan Family Kitchen"), names(list, RESTAURANTS));
        assertTrue(rowText(list, 0).contains("0.62"));

        tapRow(kinds, 1);
        waitFor("the fast food places", () -> names(list, RESTAURANTS).equals(Arrays.asList("KM4 Burger Spot", "Lido Pizza House")));
        String closed = stores.getString(R.string.text_store_closed);
        assertTrue(rowText(list, 0), rowText(list, 0).contains(closed));
        assertFalse(rowText(list, 1), rowText(list, 1).contains(closed));

        // The filter panel's Apply, with nothing chosen, lists the restaurants of every kind.
        stores.findViewById(R.id.ivToolbarRightIcon2).performClick();
        stores.findViewById(R.id.btnApplyFilter).performClick();
        waitFor("every restaurant", () -> names(list, RESTAURANTS).equals(RESTAURANTS));
        assertEquals(RESTAURANTS.size(), count(stores.findViewById(R.id.rcvStore_horizental)));
    }

    /** The recommended stores: typing in the search box narrows the list to the matching names. */
    @Test
    public void aSearchNarrowsTheRecommendedStores() throws Exception {
        StoresActivity stores = start(StoresActivity.class, new Intent().putExtra("from", "show_all"));
        RecyclerView list = stores.findViewById(R.id.rcvStore);
        waitFor("the recommended stores", () -> count(list) > 1);
        ((TextView) stores.findViewById(R.id.etStoreSearchFoodStores)).setText("grill");
        waitFor("the grill alone", () -> count(list) == 1 && rowText(list, 0).contains("Bakaal Grill"));
    }

    /** Opens the store at this row of the restaurants list; returns the store page. */
    private StoreProductActivity openStore(StoresActivity stores, int row) throws Exception {
        RecyclerView list = stores.findViewById(R.id.rcvStore);
        row(list, row).findViewById(R.id.tvStoreName).performClick();
        Intent open = started(stores, StoreProductActivity.class);
        return start(StoreProductActivity.class, open);
    }

    /**
     * J8: a store's page shows its menu: the product strip and the items of the first product; a dish
     * tapped opens its dialog with its image (product images are on, as by default) and the dishes like it,
     * one of them in the cart.
     */
    @Test
    public void aStoresMenuOpensAndADishOpensItsDialog() throws Exception {
        MartCartTest.putInCart(user, "itm-003", 10);
        StoreProductActivity store = openStore(restaurants(), 0);
        RecyclerView sections = store.findViewById(R.id.rcvStoreHeader);
        waitFor("the menu", () -> count(sections) == 2);
        assertTrue(rowText(sections, 0).contains("Main dishes"));
        assertTrue(rowText(sections, 1).contains("Drinks"));
        assertEquals("Bakaal Grill", text(store, R.id.tvStoreName));
        RecyclerView menu = store.findViewById(R.id.rcvStoreProduct);
        waitFor("the dishes", () -> count(menu) == 3);
        assertEquals(Arrays.asList("Bariis iyo hilib ari", "Grilled chicken with rice", "Suqaar with chapati"),
                names(menu, Arrays.asList("Bariis iyo hilib ari", "Grilled chicken with rice", "Suqaar with chapati")));
        assertTrue(rowText(menu, 0).contains("$6.50"));

        assertTrue(SessionManager.getInstance(store).shouldLoadImages());
        tap(row(menu, positionOf(menu, R.id.tvProductName, "Grilled chicken with rice")));
        Dialog dish = dialogWith(R.id.imageViewPager, null);
        assertEquals("Grilled chicken with rice", text(dish, R.id.tvCollapsingProductName));
        ViewPager images = dish.findViewById(R.id.imageViewPager);
        assertEquals(1, images.getAdapter().getCount());
        assertTrue(seen(images.getChildAt(0)));
        assertTrue(images.getChildAt(0) instanceof ImageView);
        // The other dishes of its section are listed under it as similar ones.
        RecyclerView similar = dish.findViewById(R.id.rcvSimilarProducts);
        waitFor("the similar dishes", () -> count(similar) == 2);
        assertEquals(Arrays.asList("Bariis iyo hilib ari", "Suqaar with chapati"),
                names(similar, Arrays.asList("Bariis iyo hilib ari", "Suqaar with chapati")));
        // The one with 10 in the cart shows its count and the cart controls, not the add button.
        View inCart = row(similar, positionOf(similar, R.id.tvName, "Suqaar with chapati"));
        assertEquals("10", text(inCart, R.id.item_in_cart));
        assertEquals(View.VISIBLE, inCart.findViewById(R.id.layout_items_in_cart).getVisibility());
        assertEquals(View.GONE, inCart.findViewById(R.id.img_btnAddItem).getVisibility());

        // Tapping a similar dish (the first, not in the cart) closes this dish's dialog.
        row(similar, 0).performClick();
        assertFalse(dish.isShowing());
    }

    /** J8: favouriting a store adds it to the favourites list; removing it there takes out the ticked ones. */
    @Test
    public void favouritingAddsTheStoreAndRemovingTakesItOut() throws Exception {
        StoreProductActivity store = openStore(restaurants(), 0);
        CompoundButton heart = store.findViewById(R.id.ivFavourites);
        assertFalse(heart.isChecked());
        heart.performClick();
        waitFor("the store to be a favourite", heart::isChecked);
        assertTrue(((CompoundButton) openStore(restaurants(), 0).findViewById(R.id.ivFavourites)).isChecked());

        CompoundButton other = openStore(restaurants(), 1).findViewById(R.id.ivFavourites);
        other.performClick();
        waitFor("a second favourite", other::isChecked);

        FavouriteStoreActivity favourites = start(FavouriteStoreActivity.class, null);
        RecyclerView list = favourites.findViewById(R.id.rcvFavoriteStore);
        waitFor("the favourite stores", () -> count(list) == 2);
        assertTrue(rowText(list, 0).contains("Bakaal Grill"));

        ((CompoundButton) row(list, 0).findViewById(R.id.checkboxFavourite)).setChecked(true);
        // The rows rebound the other way round: each box shows its own store's tick.
        Collections.reverse(ReflectionHelpers.<List<?>>getField(favourites, "stores"));
        list.getAdapter().notifyDataSetChanged();
        assertFalse(((CompoundButton) row(list, 0).findViewById(R.id.checkboxFavourite)).isChecked());
        assertTrue(((CompoundButton) row(list, 1).findViewById(R.id.checkboxFavourite)).isChecked());
        favourites.findViewById(R.id.tvToolbarRightBtn).performClick();
        waitFor("the grill taken out", () -> count(list) == 1);
        assertFalse(rowText(list, 0).contains("Bakaal Grill"));

        ((CompoundButton) row(list, 0).findViewById(R.id.checkboxFavourite)).setChecked(true);
        favourites.findViewById(R.id.tvToolbarRightBtn).performClick();
        View empty = favourites.findViewById(R.id.ivEmpty);
        waitFor("the emptied list", () -> count(list) == 0 && empty.getVisibility() == View.VISIBLE);

        // The store page shows it is no longer a favourite.
        StoreProductActivity again = openStore(restaurants(), 0);
        assertFalse(((CompoundButton) again.findViewById(R.id.ivFavourites)).isChecked());
    }

    /** The reviews page of the store at this row of the restaurants list. */
    private ReviewActivity reviewsOf(int row) throws Exception {
        StoreProductActivity store = openStore(restaurants(), row);
        store.findViewById(R.id.ivToolbarRightIcon2).performClick();
        return start(ReviewActivity.class, started(store, ReviewActivity.class));
    }

    /** J8: a written review is stored and shown; one without a rating is refused as the screen refuses it. */
    @Test
    public void aWrittenReviewIsStoredAndShown() throws Exception {
        // The user received an order from the store: it is waiting for a review.
        Map<String, Object> order = MartApi.recordDeliveredOrder(BackendServer.store(), user.id, "st-bakaal-grill", null);

        ReviewActivity reviews = reviewsOf(0);
        RecyclerView list = reviews.findViewById(R.id.rcvPublicReview);
        waitFor("the reviews", () -> count(list) == 4);
        assertTrue(rowText(list, 1).contains("The mango juice is excellent."));
        assertEquals("5.0", text(reviews, R.id.tvReviewAverage));
        RecyclerView toWrite = row(list, 0).findViewById(R.id.rcvOrderReview);
        assertEquals(1, count(toWrite));
        row(toWrite, 0).findViewById(R.id.btnWriteReview).performClick();
        Intent write = started(reviews, FeedbackActivity.class);
        assertEquals(order.get("_id"), write.getStringExtra("order_id"));

        FeedbackActivity feedback = start(FeedbackActivity.class, write);
        ((EditText) feedback.findViewById(R.id.etFeedbackReview)).setText("Great suqaar, still hot");
        ((RatingBar) feedback.findViewById(R.id.ratingBarFeedback)).setRating(0);
        feedback.findViewById(R.id.btnSubmitFeedback).performClick();
        idle(10);
        assertEquals(feedback.getString(R.string.msg_plz_give_rating), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertNull(BackendServer.lastRequest("rating_to_store"));

        ((RatingBar) feedback.findViewById(R.id.ratingBarFeedback)).setRating(4);
        feedback.findViewById(R.id.btnSubmitFeedback).performClick();
        waitFor("the review to be sent", feedback::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());

        ReviewActivity again = reviewsOf(0);
        RecyclerView shown = again.findViewById(R.id.rcvPublicReview);
        waitFor("the new review", () -> count(shown) == 5);
        String mine = rowText(shown, 1);
        assertTrue(mine, mine.contains("Hodan Tester") && mine.contains("Great suqaar, still hot") && mine.contains("4.0"));
        assertEquals(View.GONE, row(shown, 0).getVisibility());
    }

    /** J9: the supermarkets; one's products list, and a product opens its items. */
    @Test
    public void aSupermarketsProductsListAndOpen() throws Exception {
        SupermarketsActivity supermarkets = start(SupermarketsActivity.class, new Intent().putExtra("category_id", "mcat-supermarkets"));
        RecyclerView list = supermarkets.findViewById(R.id.Rcvstores);
        waitFor("the supermarkets", () -> count(list) == 2);
        assertTrue(rowText(list, 0).contains("Hodan Fresh Mart"));
        assertTrue(rowText(list, 1).contains("Bakaara Supermarket"));
        RecyclerView offers = supermarkets.findViewById(R.id.rcvStore);
        waitFor("the special offers", () -> count(offers) == 2);

        tapRow(list, 0);
        Intent open = started(supermarkets, SupermarketsProductsActivity.class);
        assertEquals("st-hodan-fresh", open.getStringExtra("store_id"));

        SupermarketsProductsActivity shop = start(SupermarketsProductsActivity.class, open);
        RecyclerView products = shop.findViewById(R.id.rcvEProducts);
        waitFor("the products", () -> count(products) == 2);
        List<String> names = Arrays.asList("Fruit & Vegetables", "Rice, Flour & Oil");
        assertEquals(names, names(products, names));
        row(products, 0).performClick();
        Intent items = started(shop, SuppermarketItemsActivity.class);
        assertEquals("prd-fresh-fruit", items.getStringExtra("product_id"));

        SuppermarketItemsActivity fruit = start(SuppermarketItemsActivity.class, items);
        RecyclerView grid = fruit.findViewById(R.id.rcvStore);
        waitFor("the fruit", () -> count(grid) == 3);
        List<String> fruitNames = Arrays.asList("Mangoes (1 kg)", "Bananas (1 kg)", "Tomatoes (1 kg)");
        assertEquals(fruitNames, names(grid, fruitNames));

        // A second item of the same supermarket joins the first without the other-store question.
        row(grid, positionOf(grid, R.id.tvName, "Mangoes (1 kg)")).findViewById(R.id.img_btnAddItem).performClick();
        waitFor("the mangoes in the cart", () -> cartLines().size() == 1
                && seen(row(grid, positionOf(grid, R.id.tvName, "Mangoes (1 kg)")).findViewById(R.id.layout_items_in_cart)));
        row(grid, positionOf(grid, R.id.tvName, "Bananas (1 kg)")).findViewById(R.id.img_btnAddItem).performClick();
        waitFor("the bananas in the cart too", () -> cartLines().size() == 2);

        // Another category of the strip, then a sort: the sort orders that category's items.
        RecyclerView strip = fruit.findViewById(R.id.rcvEProducts);
        List<String> staples = Arrays.asList("Basmati rice (5 kg)", "Sunflower oil (3 L)");
        assertTrue(rowText(strip, 1).contains("Rice, Flour & Oil"));
        row(strip, 1).performClick();
        waitFor("the staples", () -> names(grid, staples).equals(staples));
        fruit.findViewById(R.id.btnSort).performClick();
        dialog(Dialog.class).findViewById(R.id.tvPriceLowtoHigh).performClick();
        waitFor("the staples by price", () -> names(grid, staples).equals(Arrays.asList("Sunflower oil (3 L)", "Basmati rice (5 kg)")));
    }

    private List<Object> cartLines() {
        Map<String, Object> cart = MartOrderApi.cartOf(BackendServer.store(), user.id);
        return cart == null ? java.util.Collections.emptyList() : Json.list(cart.get("lines"));
    }

    /**
     * J9 rule: with a restaurant's cart under way (its page leaves food mode on), Add on a
     * supermarket's special offer asks first; OK empties the cart and adds the offer alone.
     */
    @Test
    public void okOnTheOtherStoreDialogReplacesTheCartWithTheOffer() throws Exception {
        MartCartTest.putInCart(user, "itm-002", 1);
        StoreProductActivity grill = openStore(restaurants(), 0);
        RecyclerView menu = grill.findViewById(R.id.rcvStoreProduct);
        waitFor("the dishes", () -> count(menu) > 0);

        SupermarketsActivity supermarkets = start(SupermarketsActivity.class, new Intent().putExtra("category_id", "mcat-supermarkets"));
        RecyclerView offers = supermarkets.findViewById(R.id.rcvStore);
        row(offers, positionOf(offers, R.id.tvName, "Tomatoes (1 kg)")).findViewById(R.id.img_btnAddItem).performClick();
        ConfirmDialog ask = dialog(ConfirmDialog.class);
        assertEquals(supermarkets.getString(R.string.msg_other_store_item_in_cart1), text(ask, R.id.tvDialogMessage));
        ask.findViewById(R.id.btnYes).performClick();

        waitFor("the tomatoes alone in the cart", () -> {
            Map<String, Object> cart = MartOrderApi.cartOf(BackendServer.store(), user.id);
            List<Object> lines = cart == null ? null : Json.list(cart.get("lines"));
            return lines != null && lines.size() == 1 && "itm-013".equals(Json.map(lines.get(0)).get("_id"));
        });
        // The cart bar shows once the screen holds the cart with the offer.
        View bar = supermarkets.findViewById(R.id.card_cart_item);
        waitFor("the cart bar", () -> supermarkets.cartManager.getItems().size() == 1
                && "Tomatoes (1 kg)".equals(supermarkets.cartManager.getItems().get(0).getName()) && bar.getVisibility() == View.VISIBLE);
    }

    /**
     * The stores of a delivery service (as the delivery home opens them) come nearest first; a
     * point no store delivers to is told so.
     */
    @Test
    public void aServicesStoresComeNearestFirstAndAnUnservedPointIsTold() throws Exception {
        // The service as the delivery list hands it on (getDeliveryStoreList's row).
        Deliveries supermarkets = new Gson().fromJson("{\"_id\":\"dlv-supermarkets\",\"delivery_name\":\"Supermarkets\"}",
                Deliveries.class);
        Intent open = new Intent().putExtra("delivery_store", supermarkets).putExtra("from", "Supermarkets");
        StoresActivity stores = start(StoresActivity.class, open);
        RecyclerView list = stores.findViewById(R.id.rcvStore);
        waitFor("the supermarkets", () -> count(list) == 2);
        List<String> names = Arrays.asList("Bakaara Supermarket", "Hodan Fresh Mart");
        assertEquals(names, names(list, names));

        // From Hodan the order turns round.
        locateAt(new LatLng(2.0286, 45.3133));
        StoresActivity fromHodan = start(StoresActivity.class, new Intent(open));
        RecyclerView list2 = fromHodan.findViewById(R.id.rcvStore);
        waitFor("the supermarkets from Hodan", () -> count(list2) == 2);
        assertEquals(Arrays.asList("Hodan Fresh Mart", "Bakaara Supermarket"), names(list2, names));

        // Addis Ababa: no served city.
        locateAt(new LatLng(9.0300, 38.7400));
        StoresActivity far = start(StoresActivity.class, new Intent().putExtra("from", "Food"));
        waitFor("the refusal", () -> far.getString(R.string.error_code_843).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(far.findViewById(R.id.rcvStore)));
    }

    /** A closed store's page says it is closed and when it opens again. */
    @Test
    public void aClosedStoresPageSaysSo() throws Exception {
        StoresActivity stores = restaurants();
        tapRow(stores.findViewById(R.id.rcvStoreHeader), 1);
        RecyclerView list = stores.findViewById(R.id.rcvStore);
        waitFor("the fast food places", () -> rowTextQuietly(list, 0).contains("KM4 Burger Spot"));
        StoreProductActivity closed = openStore(stores, 0);
        assertEquals(View.VISIBLE, closed.findViewById(R.id.flStoreClosed).getVisibility());
        assertTrue(((TextView) closed.findViewById(R.id.tvStoreReOpenTime)).getText().length() > 0);
        StoreProductActivity open = openStore(restaurants(), 0);
        assertEquals(View.GONE, open.findViewById(R.id.flStoreClosed).getVisibility());
    }

    private static String rowTextQuietly(RecyclerView list, int row) {
        try {
            return rowText(list, row);
        } catch (Throwable e) {
            return "";
        }
    }

    /** Favourites belong to the user who made them. */
    @Test
    public void favouritesArePerUser() throws Exception {
        StoreProductActivity store = openStore(restaurants(), 1);
        CompoundButton heart = store.findViewById(R.id.ivFavourites);
        heart.performClick();
        waitFor("the favourite", heart::isChecked);

        signIn("615000202", "Abdi");
        FavouriteStoreActivity theirs = start(FavouriteStoreActivity.class, null);
        waitFor("the other user's empty list", () -> theirs.findViewById(R.id.ivEmpty).getVisibility() == View.VISIBLE);
        assertEquals(0, count(theirs.findViewById(R.id.rcvFavoriteStore)));
        assertFalse(((CompoundButton) openStore(restaurants(), 1).findViewById(R.id.ivFavourites)).isChecked());
    }

    /** Liking a review counts the like for the user; liking again takes it back; a dislike replaces it. */
    @Test
    public void reviewLikesAreCountedPerUser() throws Exception {
        ReviewActivity reviews = reviewsOf(0);
        RecyclerView list = reviews.findViewById(R.id.rcvPublicReview);
        waitFor("the reviews", () -> count(list) == 4);
        // Row 3 is the oldest review, liked by two other users.
        TextView like = row(list, 3).findViewById(R.id.tvLike);
        assertEquals("2", like.getText().toString());
        like.performClick();
        waitFor("the like", () -> {
            layOut(list);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(3);
            return row != null && "3".equals(((TextView) row.itemView.findViewById(R.id.tvLike)).getText().toString());
        });
        assertEquals(3, likesOf("rev-001").size());
        assertTrue(likesOf("rev-001").contains(user.id));

        ReviewActivity again = reviewsOf(0);
        RecyclerView list2 = again.findViewById(R.id.rcvPublicReview);
        waitFor("the reviews again", () -> count(list2) == 4);
        assertEquals("3", ((TextView) row(list2, 3).findViewById(R.id.tvLike)).getText().toString());
        row(list2, 3).findViewById(R.id.tvDisLike).performClick();
        waitFor("the dislike", () -> dislikesOf("rev-001").contains(user.id));
        assertFalse(likesOf("rev-001").contains(user.id));
    }

    private static List<Object> likesOf(String review) {
        return votes(review, "likes");
    }

    private static List<Object> dislikesOf(String review) {
        return votes(review, "dislikes");
    }

    @SuppressWarnings("unchecked")
    private static List<Object> votes(String review, String key) {
        for (Map<String, Object> r : MartApi.of(BackendServer.store()).reviews) {
            if (review.equals(r.get("_id"))) return new java.util.ArrayList<>((List<Object>) r.get(key));
        }
        throw new AssertionError("no review " + review);
    }

    /** A store can be rated once per delivered order, and only for the user's own order. */
    @Test
    public void anOrderIsRatedOnceAndOnlyByItsUser() throws Exception {
        Map<String, Object> order = MartApi.recordDeliveredOrder(BackendServer.store(), user.id, "st-lido-pizza", null);
        Intent write = new Intent().putExtra("selected_store", storeNamed(3, "Lido Pizza House"))
                .putExtra("order_id", (String) order.get("_id")).putExtra("rating", 5f);
        FeedbackActivity first = start(FeedbackActivity.class, write);
        first.findViewById(R.id.btnSubmitFeedback).performClick();
        waitFor("the rating", first::isFinishing);

        FeedbackActivity second = start(FeedbackActivity.class, new Intent(write));
        second.findViewById(R.id.btnSubmitFeedback).performClick();
        waitFor("the refusal", () -> second.getString(R.string.error_code_483).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());

        signIn("615000203", "Faadumo");
        FeedbackActivity stranger = start(FeedbackActivity.class, new Intent(write));
        stranger.findViewById(R.id.btnSubmitFeedback).performClick();
        waitFor("the refusal", () -> stranger.getString(R.string.error_code_482).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, MartApi.of(BackendServer.store()).reviews.stream().filter(r -> "st-lido-pizza".equals(r.get("store_id"))).count());
    }

    /** The store at this place of the restaurants list (all groups, nearest first), as the list hands it on. */
    private Store storeNamed(int groupRow, String name) throws Exception {
        StoresActivity stores = restaurants();
        tapRow(stores.findViewById(R.id.rcvStoreHeader), groupRow / 2);
        RecyclerView list = stores.findViewById(R.id.rcvStore);
        waitFor(name, () -> rowTextQuietly(list, groupRow % 2).contains(name));
        row(list, groupRow % 2).findViewById(R.id.tvStoreName).performClick();
        return started(stores, StoreProductActivity.class).getParcelableExtra("selected_store");
    }
}
