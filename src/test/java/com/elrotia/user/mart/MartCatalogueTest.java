/*
 * Drives the mart browsing screens from end to end under Robolectric. Each test starts an activity
 * from an Intent and waits for its lists to fill from the backend prepared in setUp. It then taps
 * rows or dialog buttons and checks the Intent the tap started, and the next screen is started
 * from that same Intent, so each screen gets the extras a real tap would give it. The flows run
 * from categories to brands and item lists (price filter, sort, item detail), from category to
 * stores to products to items, through text and scanned-code searches with recent searches,
 * through offers with their sort and category filter, and through the delivery home. Item names
 * are checked through fixed name lists: as sets where only membership matters, and as ordered
 * lists where a sort is asserted. dragRange and touch send synthetic touch events to the price
 * range bar.
 */
package com.elrotia.user.mart;

import static com.elrotia.user.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.user.mart.models.CaptureAct;
import com.elrotia.user.mart.models.datamodels.Deliveries;
import com.faras.R;

import com.google.zxing.client.android.Intents;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Browsing the mart catalogue (categories, brands, item lists with filters and sort),
 * searching it and its offers, from the screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MartCatalogueTest {

    /**
     * Runs before every test. freshBackend comes first, so the sign-in and the location below are
     * made against the backend that this test then uses.
     */
    @Before
    public void setUp() throws Exception {
        freshBackend();
        signIn("615000101", "Ayaan");
        locateAt(BAKAARA_MARKET);
    }

    /** J1: the mart home lists the categories; opening Electronics shows its brands. */
    @Test
    public void homeListsCategoriesAndACategoryShowsItsBrands() throws Exception {
        // A null Intent starts the home screen the way the launcher would, with no extras.
        HomeMartActivity home = start(HomeMartActivity.class, null);
        RecyclerView categories = home.findViewById(R.id.rcvStoreCategory);
        // waitFor polls the count because the list fills only after the backend answers. Six is
        // the number of categories here, with Electronics first and Clothes third.
        waitFor("the categories", () -> count(categories) == 6);
        assertTrue(rowText(categories, 0).contains("Electronics"));
        assertTrue(rowText(categories, 2).contains("Clothes"));

        tapRow(categories, 0);
        // started returns the Intent the tap asked to start and checks that it targets
        // EcommerceStoreNew. Its category_id extra is the same id that the next test passes by
        // hand.
        Intent open = started(home, EcommerceStoreNew.class);
        assertEquals("63b93bd2aa04c1db0b5e784e", open.getStringExtra("category_id"));

        EcommerceStoreNew store = start(EcommerceStoreNew.class, open);
        RecyclerView brands = store.findViewById(R.id.rcvShopbyBrand);
        waitFor("the brands", () -> count(brands) == 5);
        // The names are used as the assertion message, so a failure prints the order the screen
        // actually gave.
        List<String> names = rowTexts(brands);
        assertTrue(names.toString(), names.get(0).contains("Samsung"));
        assertTrue(names.toString(), names.get(1).contains("Apple"));
        RecyclerView general = store.findViewById(R.id.rcvShopbyCategory);
        waitFor("the general categories", () -> count(general) == 3);
        assertTrue(rowText(general, 0).contains("Mobile phones"));
    }

    /**
     * The six phone names. They are handed to names(...) with a grid, and the assertions compare
     * the result as a set wherever the phone order is not under test.
     */
    private static final List<String> PHONES = Arrays.asList("Samsung Galaxy A15 128GB", "Samsung Galaxy S23 256GB",
            "Apple iPhone 13 128GB", "Apple iPhone 15 256GB", "Tecno Spark 20 128GB", "Tecno Camon 30 256GB");
    /**
     * All ten Electronics items: the six phones plus laptops and TVs. This list is used wherever
     * the grid may hold non-phone items, as after the sort or the offers filter.
     */
    private static final List<String> ELECTRONICS = Arrays.asList("Samsung Galaxy A15 128GB", "Samsung Galaxy S23 256GB",
            "Apple iPhone 13 128GB", "Apple iPhone 15 256GB", "Tecno Spark 20 128GB", "Tecno Camon 30 256GB",
            "Apple MacBook Air M1 256GB", "HP 250 G9 512GB", "Samsung 43\" Smart TV", "TCL 32\" LED TV");

    /** J2: a general category's items; the price filter narrows them and the sort orders them by price. */
    @Test
    public void priceFilterAndSortChangeTheItemList() throws Exception {
        // Opened directly with the two extras that the home screen's tap was seen to carry, so
        // this test skips the home screen.
        EcommerceStoreNew store = start(EcommerceStoreNew.class, new Intent()
                .putExtra("category_id", "63b93bd2aa04c1db0b5e784e").putExtra("category_name", "Electronics"));
        RecyclerView general = store.findViewById(R.id.rcvShopbyCategory);
        waitFor("the general categories", () -> count(general) == 3);
        tapRow(general, 0);
        Intent open = started(store, ElectronicsItemsActivity.class);
        assertEquals("gc-phones", open.getStringExtra("general_category_id"));

        ElectronicsItemsActivity items = start(ElectronicsItemsActivity.class, open);
        RecyclerView grid = items.findViewById(R.id.rcvStore);
        waitFor("the phones", () -> count(grid) == 6);
        // Compared as sets because the grid's first order is not asserted here.
        assertEquals(new HashSet<>(PHONES), new HashSet<>(names(grid, PHONES)));

        // Filter: price $100 - $300.
        items.findViewById(R.id.ivToolbarRightIcon3).performClick();
        // The filter icon opens a menu dialog. The price dialog is then looked up with the menu
        // passed in, which ties the lookup to the dialog opened from it.
        Dialog menu = dialog(Dialog.class);
        menu.findViewById(R.id.txtprice).performClick();
        Dialog price = dialog(Dialog.class, menu);
        // The thumbs are dragged to 100 and 300. Apply then refilters the grid down to the three
        // phones priced inside that range.
        dragRange(price.findViewById(R.id.rangeSeekbar), 100, 300);
        price.findViewById(R.id.btnApplyFilter).performClick();
        waitFor("the filtered phones", () -> count(grid) == 3);
        assertEquals(new HashSet<>(Arrays.asList("Samsung Galaxy A15 128GB", "Tecno Spark 20 128GB", "Tecno Camon 30 256GB")),
                new HashSet<>(names(grid, PHONES)));

        // Sort: price low to high over the category's items.
        items.findViewById(R.id.btnSort).performClick();
        Dialog sort = dialog(Dialog.class);
        sort.findViewById(R.id.tvPriceLowtoHigh).performClick();
        // The count goes from 3 back to 10, which shows that the sort covers all ten Electronics
        // items, not only the three the filter left. The expected list is in ascending price.
        waitFor("the sorted items", () -> count(grid) == 10);
        assertEquals(Arrays.asList("Tecno Spark 20 128GB", "TCL 32\" LED TV", "Samsung Galaxy A15 128GB", "Tecno Camon 30 256GB",
                "Samsung 43\" Smart TV", "HP 250 G9 512GB", "Apple iPhone 13 128GB", "Samsung Galaxy S23 256GB",
                "Apple MacBook Air M1 256GB", "Apple iPhone 15 256GB"), names(grid, ELECTRONICS));

        // An electronics item opens its detail, whose "About seller" tells of the store.
        row(grid, 0).performClick();
        // Tapping the first sorted row starts the item detail. Its Intent is taken from items and
        // started at once.
        ItemDetailActivitynew_design item = start(ItemDetailActivitynew_design.class, started(items, ItemDetailActivitynew_design.class));
        // tvItemName stays empty until the item has loaded, so a non-empty name marks the detail
        // as ready.
        waitFor("the item", () -> text(item, R.id.tvItemName).length() > 0);
        item.findViewById(R.id.txtabout_seller).performClick();
        // The seller's description lands in the simpleWebView_aboutseller view and is read back
        // here as text.
        assertEquals("Genuine phones, laptops and TVs", text(item, R.id.simpleWebView_aboutseller));

        // Laptops open the brand screen, most bought first; its sort orders them by price.
        tapRow(general, 1);
        ElectronicsItemsBrandsActivity laptops = start(ElectronicsItemsBrandsActivity.class, started(store, ElectronicsItemsBrandsActivity.class));
        RecyclerView laptopGrid = laptops.findViewById(R.id.rcvStore);
        // byPrice holds the laptops from high to low price, the order that Price high to low must
        // give. Unsorted, the screen shows them the other way round.
        List<String> byPrice = Arrays.asList("Apple MacBook Air M1 256GB", "HP 250 G9 512GB");
        waitFor("the laptops", () -> count(laptopGrid) == 2);
        assertEquals(Arrays.asList("HP 250 G9 512GB", "Apple MacBook Air M1 256GB"), names(laptopGrid, byPrice));
        laptops.findViewById(R.id.btnSort).performClick();
        dialog(Dialog.class).findViewById(R.id.tvPriceHightoLow).performClick();
        // Polled because the reordered list can land after the click returns.
        waitFor("the laptops by price", () -> names(laptopGrid, byPrice).equals(byPrice));
    }

    /** J3: a category's stores, a store's products and a product's items, sorted as asked. */
    @Test
    public void aCategorysStoresProductsAndItems() throws Exception {
        // Started with no Intent. Like the mart home, it lists six categories.
        SearchctivityByCategory categories = start(SearchctivityByCategory.class, null);
        RecyclerView list = categories.findViewById(R.id.rcvSearchItems);
        waitFor("the categories", () -> count(list) == 6);
        tapRow(list, 0);
        Intent open = started(categories, EcommerceStore.class);

        EcommerceStore stores = start(EcommerceStore.class, open);
        RecyclerView storeList = stores.findViewById(R.id.Rcvstores);
        // Only one store sells the first category, so the list holds a single row.
        waitFor("the stores selling electronics", () -> count(storeList) == 1);
        assertTrue(rowText(storeList, 0).contains("Tech Hub Mogadishu"));
        tapRow(storeList, 0);
        Intent products = started(stores, EProductActivity.class);
        // The chosen store's id travels under the category_id key.
        assertEquals("st-tech-hub", products.getStringExtra("category_id"));

        EProductActivity store = start(EProductActivity.class, products);
        RecyclerView productList = store.findViewById(R.id.rcvEProducts);
        waitFor("the store's products", () -> count(productList) == 3);
        // Passing the same three names to names(...) limits the comparison to them. The store
        // lists phones, then laptops, then TVs.
        assertEquals(Arrays.asList("Mobile phones", "Laptops", "TVs"), names(productList, Arrays.asList("Mobile phones", "Laptops", "TVs")));
        row(productList, 0).performClick();
        Intent itemsIntent = started(store, ItemsActivity.class);
        // The phones row hands its product id on under product_id.
        assertEquals("prd-tech-phones", itemsIntent.getStringExtra("product_id"));

        ItemsActivity items = start(ItemsActivity.class, itemsIntent);
        RecyclerView grid = items.findViewById(R.id.rcvStore);
        waitFor("the phones", () -> count(grid) == 6);
        assertEquals(new HashSet<>(PHONES), new HashSet<>(names(grid, PHONES)));

        items.findViewById(R.id.btnSort).performClick();
        dialog(Dialog.class).findViewById(R.id.tvPriceHightoLow).performClick();
        // Highest price first. This is the reverse of the order the six phones took within J2's
        // low-to-high list, where the two 128GB budget models came first.
        waitFor("the phones by price, high to low", () -> names(grid, PHONES).equals(Arrays.asList("Apple iPhone 15 256GB",
                "Samsung Galaxy S23 256GB", "Apple iPhone 13 128GB", "Tecno Camon 30 256GB", "Samsung Galaxy A15 128GB",
                "Tecno Spark 20 128GB")));
    }

    /** J4: typed text lists the matching items; searching it lists them in full and keeps it as a recent search. */
    @Test
    public void aTextSearchListsMatchingItemsAndIsKeptAsRecent() throws Exception {
        // An empty search_word starts the screen with no text, so the list below fills only from
        // the text set next.
        Searchctivity search = start(Searchctivity.class, new Intent().putExtra("search_word", ""));
        EditText input = search.findViewById(R.id.tvToolbarSearchx);
        input.setText("galaxy");
        RecyclerView hits = search.findViewById(R.id.rcvItems);
        // Typing alone fills the suggestions. Two items match, and each row shows the item
        // together with the store that sells it.
        waitFor("the suggestions", () -> count(hits) == 2);
        assertTrue(rowText(hits, 0).contains("Samsung Galaxy A15 128GB"));
        assertTrue(rowText(hits, 0).contains("Tech Hub Mogadishu"));

        // The keyboard's search action moves on to the full results screen and carries the typed
        // text as search_word.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent all = started(search, SearchAllctivity.class);
        assertEquals("galaxy", all.getStringExtra("search_word"));

        SearchAllctivity results = start(SearchAllctivity.class, all);
        RecyclerView items = results.findViewById(R.id.rcvSearchItems);
        waitFor("the results", () -> count(items) == 2);
        assertEquals(Arrays.asList("Samsung Galaxy A15 128GB", "Samsung Galaxy S23 256GB"), names(items, PHONES));
        // Matching stores appear in their own list. Both results come from one store, so it holds
        // one row.
        RecyclerView stores = results.findViewById(R.id.rcvMatchingStores);
        waitFor("the matching store", () -> count(stores) == 1);
        assertTrue(rowText(stores, 0).contains("Tech Hub Mogadishu"));

        // A second, fresh search screen shows the earlier text under recent searches, so the
        // search was kept beyond the screen that made it. No waitFor is used, so the list is
        // filled by the time the screen has started.
        Searchctivity again = start(Searchctivity.class, new Intent().putExtra("search_word", ""));
        RecyclerView recent = again.findViewById(R.id.rcvRecentSearchItems);
        assertEquals(1, count(recent));
        assertTrue(rowText(recent, 0).contains("galaxy"));
    }

    /** J4: a text nothing matches shows the empty state and opens nothing. */
    @Test
    public void anUnknownTextShowsTheEmptyState() throws Exception {
        SearchctivityByCategory search = start(SearchctivityByCategory.class, null);
        EditText input = search.findViewById(R.id.tvToolbarSearchx);
        input.setText("zzqx");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A text with no match shows a toast instead of opening a screen. The next line checks
        // that nothing was started.
        waitFor("the empty state", () -> "Not found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(search).getNextStartedActivity());

        // From the category search screen, a matching text opens Searchctivity (not the full
        // results screen) and passes the text on.
        input.setText("sofa");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("sofa", started(search, Searchctivity.class).getStringExtra("search_word"));
    }

    /** J5: the offers, sorted by price; an offer opens its item. */
    @Test
    public void offersSortAndAnOfferOpensItsItem() throws Exception {
        Ecommerce_offers offers = start(Ecommerce_offers.class, null);
        RecyclerView list = offers.findViewById(R.id.rcv_Ecommerce_offers);
        // Nine items sell below their usual price; the first page holds six, biggest discount first.
        waitFor("the first page of offers", () -> count(list) == 6);
        // Unsorted, the first row is the offer with the biggest discount.
        assertTrue(rowText(list, 0).contains("Tomatoes (1 kg)"));

        offers.findViewById(R.id.btnSort).performClick();
        dialog(Dialog.class).findViewById(R.id.tvPriceLowtoHigh).performClick();
        // All nine offered items in ascending price. The expected list is its first six, so after
        // the sort the page still holds six rows, now cheapest first.
        List<String> offered = Arrays.asList("Tomatoes (1 kg)", "Margherita pizza", "Linen shirt", "Basmati rice (25 kg)",
                "Samsung Galaxy A15 128GB", "Samsung 43\" Smart TV", "HP 250 G9 512GB", "Apple iPhone 13 128GB", "L-shape leather sofa");
        waitFor("the offers by price", () -> names(list, offered).equals(Arrays.asList("Tomatoes (1 kg)", "Margherita pizza",
                "Linen shirt", "Basmati rice (25 kg)", "Samsung Galaxy A15 128GB", "Samsung 43\" Smart TV")));

        // Row 4 is the fifth cheapest offer. EccomerceOffersLayout is its clickable part, and the
        // detail it starts gets the item id under itemId.
        row(list, 4).findViewById(R.id.EccomerceOffersLayout).performClick();
        assertEquals("itm-024", started(offers, ItemDetailActivitynew.class).getStringExtra("itemId"));
    }

    /** Offers opened for one product list only that product's offers. */
    @Test
    public void offersOpenedForAProductListOnlyItsOffers() throws Exception {
        // The product_id extra narrows the list to that product's offers. For fruit there is one.
        Ecommerce_offers offers = start(Ecommerce_offers.class, new Intent().putExtra("product_id", "prd-fresh-fruit"));
        RecyclerView list = offers.findViewById(R.id.rcv_Ecommerce_offers);
        waitFor("the fruit offer", () -> count(list) == 1);
        assertTrue(rowText(list, 0).contains("Tomatoes (1 kg)"));
    }

    /** J1b: the delivery-categories home; a delivery category opens the stores of its service near the user. */
    @Test
    public void deliveryHomeOpensTheStoresOfAService() throws Exception {
        // The location permissions are granted on the application before HomeActivity starts, so
        // the screen finds them granted from its first check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeActivity home = start(HomeActivity.class, null);
        RecyclerView categories = home.findViewById(R.id.rcvDeliveryStore);
        waitFor("the categories", () -> count(categories) == 6);
        // In this data, Supermarkets is row 3.
        assertTrue(rowText(categories, 3).contains("Supermarkets"));

        tapRow(categories, 3);
        Intent stores = started(home, StoresActivity.class);
        // A supermarket opens with from set to its category name. The chosen Deliveries object
        // travels as a Parcelable under delivery_store.
        assertEquals("Supermarkets", stores.getStringExtra("from"));
        Deliveries service = stores.getParcelableExtra("delivery_store");
        assertEquals("dlv-supermarkets", service.getId());
        // isSupermarket is a static flag on HomeActivity that the tap sets. It is read straight
        // off the class.
        assertTrue(HomeActivity.isSupermarket);

        // Restaurants open as food, not as a supermarket.
        int restaurants = 0;
        while (!rowText(categories, restaurants).contains("Restaurants")) restaurants++;
        // restaurants is the index that the loop found by matching row text, starting at row 0.
        // The tap is expected to set from to Home and to clear the static flag left by the
        // supermarket tap.
        tapRow(categories, restaurants);
        Intent food = started(home, StoresActivity.class);
        assertEquals("Home", food.getStringExtra("from"));
        assertEquals("dlv-restaurants", ((Deliveries) food.getParcelableExtra("delivery_store")).getId());
        assertFalse(HomeActivity.isSupermarket);
    }

    /** The offers filter lists the categories that have offers (with how many); picking one narrows the offers to it. */
    @Test
    public void offersFilterByCategory() throws Exception {
        Ecommerce_offers offers = start(Ecommerce_offers.class, null);
        RecyclerView list = offers.findViewById(R.id.rcv_Ecommerce_offers);
        waitFor("the offers", () -> count(list) == 6);

        offers.findViewById(R.id.btnfilter).performClick();
        Dialog filter = dialog(Dialog.class);
        ListView categories = filter.findViewById(R.id.rcvitemscategory);
        // The adapter is null until the offer categories arrive, so both conditions are checked.
        // Five categories have offers.
        waitFor("the offer categories", () -> categories.getAdapter() != null && categories.getAdapter().getCount() == 5);
        // getView builds row 0 fresh, with no recycled view, so its texts can be read: the
        // category name and its offer count, 4 for Electronics.
        View electronics = categories.getAdapter().getView(0, null, categories);
        String shown = String.join(" | ", texts(electronics));
        assertTrue(shown, shown.contains("Electronics") && shown.contains("4"));
        // performItemClick runs the list's item click listener as a tap on row 0 would, passing
        // that row's own id.
        categories.performItemClick(electronics, 0, categories.getAdapter().getItemId(0));

        List<String> phonesAndMore = Arrays.asList("Samsung Galaxy A15 128GB", "Samsung 43\" Smart TV", "HP 250 G9 512GB",
                "Apple iPhone 13 128GB");
        waitFor("the electronics offers", () -> count(list) == 4);
        // Four offers remain, all from Electronics, compared as a set.
        assertEquals(new HashSet<>(phonesAndMore), new HashSet<>(names(list, ELECTRONICS)));
    }

    /** A scanned code (an item's code) searches for that item. */
    @Test
    public void aScannedCodeSearchesForItsItem() throws Exception {
        HomeMartActivity home = start(HomeMartActivity.class, null);
        home.findViewById(R.id.ivToolbarRightIcon3x).performClick();
        // The scan icon launches CaptureAct for a result, so the Intent comes from the for-result
        // queue rather than the plain started one.
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CaptureAct.class.getName(), scan.getComponent().getClassName());
        // The scanner hands back what it read.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "itm-026"));
        // On an OK result, the home screen starts the full search with the read text as
        // search_word.
        Intent search = started(home, SearchAllctivity.class);
        assertEquals("itm-026", search.getStringExtra("search_word"));

        SearchAllctivity results = start(SearchAllctivity.class, search);
        RecyclerView items = results.findViewById(R.id.rcvSearchItems);
        // Searching by an item code finds exactly that one item.
        waitFor("the scanned item", () -> count(items) == 1);
        assertTrue(rowText(items, 0).contains("Apple iPhone 13 128GB"));
    }

    /**
     * Drags the range bar's thumbs to min and max the way a finger does (press on the thumb,
     * lift at the new place); the bar tells its listener when the finger lifts.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void dragRange(RangeSeekBar bar, int min, int max) throws Exception {
        // The bar gets an exact width of 1000 pixels and at most 200 in height, and is then laid
        // out. An unlaid view has zero width, and every x below is a share of that width.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        // padding is the inset at each end before the usable track begins. It is read by
        // reflection from the declared field of that name.
        Field paddingField = RangeSeekBar.class.getDeclaredField("padding");
        paddingField.setAccessible(true);
        float padding = (Float) paddingField.get(bar);
        // lo and hi are the bar's full range. A value v sits at x = padding + (v - lo) / (hi - lo)
        // * width.
        double lo = bar.getAbsoluteMinValue().doubleValue(), hi = bar.getAbsoluteMaxValue().doubleValue();
        float width = bar.getWidth() - 2 * padding;
        float y = bar.getHeight() / 2f;
        // Both thumbs' current x positions are worked out before either touch, so each press lands
        // on the thumb it means to move.
        float fromMin = (float) (padding + (bar.getSelectedMinValue().doubleValue() - lo) / (hi - lo) * width);
        float fromMax = (float) (padding + (bar.getSelectedMaxValue().doubleValue() - lo) / (hi - lo) * width);
        // The value under the finger is truncated, so aim at the middle of the wanted unit.
        touch(bar, fromMax, (float) (padding + (max + 0.5 - lo) / (hi - lo) * width), y);
        touch(bar, fromMin, (float) (padding + (min + 0.5 - lo) / (hi - lo) * width), y);
    }

    /**
     * Replays one drag as a single gesture at a fixed height y: down at downX, a move halfway, a
     * move to upX, then up at upX, each 30 ms apart. All events share the down time.
     */
    private static void touch(View v, float downX, float upX, float y) {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, downX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_MOVE, (downX + upX) / 2, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_MOVE, upX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, upX, y, 0));
    }
}
