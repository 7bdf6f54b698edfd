/*
 * Lists a store's products from a Gson JsonArray in a RecyclerView and opens a bottom-sheet dialog
 * where the user picks options and a quantity and adds the product to the server-side cart.
 * onBindViewHolder fills each row with price, promotion or offer price, cart count and
 * availability, and a tap on an available row sets the promotion fields and calls showItemDialog.
 * That method binds the dialog views into fields that updatePriceText, recalculatePrice,
 * updateCartBar, prepareCartItem and loadCart later write to or read. An add runs through
 * addToCartIfAllowed, prepareCartItem, addItemToCart and then loadCart, or through
 * showClearCartDialog and clearCartAndAdd when the cart must be emptied first. The AppState
 * singleton holds the cart, and cartRequestPending guards against overlapping adds.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.BaseMartActivity;
import com.elrotia.user.mart.HomeActivity;
import com.elrotia.user.mart.ProductSpecificationActivity;
import com.elrotia.user.mart.StoreProductActivity;
import com.elrotia.user.mart.models.datamodels.BrafoLocation;
import com.elrotia.user.mart.models.datamodels.CartOrderNew;
import com.elrotia.user.mart.models.datamodels.Destination;
import com.elrotia.user.mart.models.datamodels.ItemtoAddCart;
import com.elrotia.user.mart.models.datamodels.ProductItem;
import com.elrotia.user.mart.models.datamodels.SpecificationSubItem;
import com.elrotia.user.mart.models.datamodels.Specifications;
import com.elrotia.user.mart.models.datamodels.Store_ItemsSearch;
import com.elrotia.user.mart.models.responsemodels.AddCartResponse;
import com.elrotia.user.mart.models.responsemodels.IsSuccessResponse;
import com.elrotia.user.mart.models.responsemodels.NewCartResponse;
import com.elrotia.user.mart.models.responsemodels.similarProductsResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import app.state.AppState;
import app.model.LocationManager2;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.SessionManager;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import network.ApiClient;
import api.response.ApiResponseParser;
import ui.dialog.CustomAlertDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * items is what the list shows and allItems is the full array given to the constructor; getFilter
 * replaces items with a subset of allItems by name. Most other fields hold the views and state of
 * the item dialog. They are bound again on each call to showItemDialog, so methods that write to
 * them need that dialog to have been opened at least once.
 */
public class ProductItemsAdapter2 extends RecyclerView.Adapter<ProductItemsAdapter2.ItemViewHolder> implements Filterable {


    private JsonElement productDetail;
    private RecyclerView recyclerViewSpecification;
    private SpecificationAdapter6 specificationAdapter;
    private Store_ItemsSearch storeItems;

    /**
     * A new Dialog is built on every call to showItemDialog. loadCart and the similar-item click
     * both dismiss whichever dialog this field holds at that moment.
     */
    private Dialog itemDialog;
    private TextView detailsView;
    public Context context;
    public AppState cartManager;
    private StoreProductActivity activity;
    LinearLayout llTotalCart;
    private WebView wvCollapsingProductDescription;
    /**
     * These fields are bound from the dialog layout in showItemDialog. tvItemAmount receives the
     * line price, tvCartTotal and tvItemAmountx receive the cart summary, and tvgPrice and
     * tv_oldprice receive the unit price with and without promotion.
     */
    private TextView tvgPrice,tv_oldprice,tvCartTotal,tvItemAmount,tvItemAmountx,tvName;
    private MyFontTextView tvDescriptionText;
    private MyFontTextView btnPlus,btnMinus,tvItemQuantity;
    private LinearLayout llAddToCart;
    RecyclerView rvSimilarProducts;


    /**
     * ivProductImages pages through the product images, and llDots and dots give one indicator per
     * image, kept in step by the page listener set in showItemDialog.
     */
    private ViewPager ivProductImages;
    private LinearLayout llDots;
    private TextView[] dots;
    public SessionManager preferences;
    private int sectionIndex;
    private NestedScrollView mainscrollview;
    private MyFontTextView tvMaxQuantity;
    /**
     * These are set from the tapped row just before showItemDialog runs. Only when hasPromotion is
     * true and promotionPercent is above zero do the dialog and updatePriceText take
     * promotionPercent percent off the shown price.
     */
    private boolean hasPromotion;
    private int promotionPercent = 0;

    /**
     * allItems keeps the constructor's array for filtering. items starts as the same reference and
     * is swapped for the filtered array in publishResults.
     */
    private JsonArray allItems;
    private JsonArray items;
    /**
     * These are the option groups of the product open in the dialog. An option counts as chosen
     * when isIsDefaultSelected is true, and initSpecifications, recalculatePrice and
     * prepareCartItem all read that flag.
     */
    public List<Specifications> specifications;
    private boolean isStoreClosed;
    /**
     * This is the current time in minutes since midnight. onBindViewHolder compares it with each
     * item's start_time and end_time window.
     */
    private int currentMinutes;
    /**
     * initSpecifications adds one for each required group every time it runs.
     */
    private int requiredCount = 0;
    /**
     * This holds the last value passed to updatePriceText before any discount. addToCartIfAllowed
     * refuses an add unless it is above zero.
     */
    double basePrice = 0;
    private MyFontEdittextView etAddNote;
    /**
     * This is the JSON object of the row bound most recently. onBindViewHolder reassigns it for
     * every position it binds.
     */
    private JsonObject currentItem = null;
    private ApiResponseParser responseHelper;
    LinearLayout llSimilarProducts;
    SimilarItemsAdapter similarItemsAdapter;

    /**
     * This stays 0 in this class, so createDots always marks the first dot.
     */
    private int currentPage = 0;


    /**
     * This is the dialog's quantity counter and the quantity sent on the cart line. It starts at
     * 1, decrementQuantity keeps it at 1 or more, and it is set back to 1 after a successful add
     * or a tap on the cancel button.
     */
    private int quantity = 1;
    /**
     * recalculatePrice computes this as the line total for the current quantity, with selected
     * options included and before any promotion.
     */
    private double totalPrice = 0.00;
    private int selectedIndex = 0;
    private int updateItemIndex = -1;
    private int updateItemSectionIndex = -1;
    /**
     * This is the product's undiscounted unit price. showItemDialog sets it, and recalculatePrice
     * multiplies it by quantity.
     */
    double price;
    /**
     * clearCartAndAdd reads this and passes its negation to setLoggedIn after resetting the cart.
     */
    private boolean keepCartFlag;

    private MyFontEdittextView edtInstristion;

    /**
     * The currentTime text must hold digits on both sides of its last colon. Without a colon,
     * lastIndexOf gives -1 and substring(0, -1) throws, and non-digits make parseInt throw. The
     * same array becomes both items and allItems.
     */
    public ProductItemsAdapter2(StoreProductActivity activity, JsonArray items, boolean isStoreClosed, String currentTime, int sectionIndex, Store_ItemsSearch storeItems) {
        this.storeItems = storeItems;
        this.items = items;
        this.allItems = items;
        this.context = activity;
        this.activity = activity;
        // currentTime is "HH:mm", kept as minutes since midnight
        String hrs = currentTime.substring(0, currentTime.lastIndexOf(":"));
        String mins = currentTime.substring(currentTime.lastIndexOf(":") + 1);
        this.sectionIndex = sectionIndex;
        // For example, "09:30" gives 9 × 60 + 30 = 570.
        this.currentMinutes = Integer.parseInt(hrs) * 60 + Integer.parseInt(mins);
        this.responseHelper = ApiResponseParser.getInstance();
        this.isStoreClosed = isStoreClosed;
        this.cartManager = AppState.getInstance();
        this.preferences = SessionManager.getInstance(activity);
        // The store's food flag goes into the session as soon as the adapter is built, before any
        // row is shown.
        preferences.setFoodStore(storeItems.isIs_food_store());
        Log.d("ss123-c-", new Gson().toJson(items));
        Log.d("ss123-c", "---" + new Gson().toJson(storeItems));
    }

    /**
     * Builds one bullet TextView per image and removes any earlier dots first. A count of zero or
     * less leaves the layout as it was and does not touch the dots array.
     */
    private void createDots(LinearLayout llDots, int count) {
        if (count > 0) {
            dots = new TextView[count];
            llDots.removeAllViews();

            for (int i = 0; i < dots.length; i++) {
                dots[i] = new TextView(context);
                // A bullet glyph at text size 40 serves as each page indicator.
                dots[i].setText(Html.fromHtml("&#8226;"));
                dots[i].setTextSize(40);
                dots[i].setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
                llDots.addView(dots[i]);
            }

            if (dots.length > 0) {
                // The current page's dot gets color_white here, and highlightDot later recolors
                // the dots with white and color_app_green as pages change.
                dots[currentPage].setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_white, null));
            }
        }
    }
    /**
     * Posts one cart line to the server. Coordinates go only when LocationManager2 has a fix; the
     * address is sent either way. The returned cart id is stored through setCartId, and
     * clearCartAndAdd later sends it as cart_id.
     */
    private void addItemToCart(ItemtoAddCart cartItem,ProductItem product) {
        // The progress dialog opened here is closed in one of three places: the null-body branch,
        // the rejection branches, or loadCart's callbacks, which run after both success and
        // network failure.
        AppUtils.showProgressDialogDefault(activity,false);
        CartOrderNew cartOrderNew = new CartOrderNew();
        Destination destination = new Destination();
        // The destination gets coordinates only when a fix exists. The address at the next setter
        // is sent even when there is no fix.
        if (LocationManager2.getInstance().getLatLng() != null) {
            BrafoLocation brafoLocation = new BrafoLocation();
            brafoLocation.setLat(LocationManager2.getInstance().getLatLng().latitude);
            brafoLocation.setLng(LocationManager2.getInstance().getLatLng().longitude);
            destination.setLocation(brafoLocation);
        }
        cartOrderNew.setUser_id(activity.preferences.getUserId());
        destination.setAddress(LocationManager2.getInstance().getAddress());
        cartOrderNew.setCart_unique_token(preferences.getCartUniqueToken());

        cartOrderNew.setServerToken(preferences.getServerToken());

        cartOrderNew.setDestination(destination);
        cartOrderNew.setDeviceId(AppUtils.getDeviceId(activity));
        cartOrderNew.setItem(cartItem);
        AppLogger.debug("addItemInCartNew:- Call _18 ");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.addItemInCartNew(preferences.getApiToken(), ApiClient.makeGsonRequestBody(cartOrderNew)).enqueue(new retrofit2.Callback<AddCartResponse>() {
            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {

                // With no parsed body, the request ends quietly: the flag is cleared and the
                // progress dialog closed, with no message shown.
                if (response.body() == null) {
                    cartRequestPending = false;
                    AppUtils.dismissProgressDialog();
                    return;
                }
                // On success the returned cart id is stored and the counter goes back to 1.
                // loadCart then refreshes the cart, dismisses the item dialog and clears
                // cartRequestPending.
                if (response.body().isSuccess()) {
                    AppLogger.debug("addItemInCartNew:- Success_18 ");
                    cartManager.setCartId(response.body().getCartId());
                    quantity = 1;
                    loadCart();

                } else {
                    cartRequestPending = false;
                    // Only error code 6780 leads to the clear-cart prompt for this product. Every
                    // other code goes to showErrorMessage, and the item dialog stays open.
                    if (response.body().getErrorCode() == 6780) {
                        AppUtils.dismissProgressDialog();
                        showClearCartDialog(product);
                    }else {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showErrorMessage(response.body().getErrorCode(),activity);
                        AppLogger.debug("addItemInCartNew:- Success _18  is_cart_added false" + response.body().getErrorCode());
                    }
                }
            }

            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable t) {
                AppLogger.error("Error - addItemInCartNew:- onFailure _18  " + t.getMessage());
                AppLogger.handleThrowable("PRODUCT_SPE_ACTIVITY",t);
                // A failed request leaves nothing in flight, so taps on add work again.
                cartRequestPending = false;
                // Even after a network failure the cart is reloaded. That closes the progress
                // dialog and, if the reload succeeds, the item dialog as well.
                loadCart();
            }
        });
    }
    /**
     * Guards against duplicate add requests. It is set in prepareCartItem and cleared when the
     * server rejects the add, when the add request fails, or when loadCart succeeds.
     */
    boolean cartRequestPending = false;

    /**
     * Builds the cart line and sends it. The line total is price × product.getQuantity(), plus
     * each default-selected option's price × product.getQuantity(): the price of one with its
     * options (the catalogue sends quantity 1), which the cart multiplies by the line's quantity.
     * With price 5 and one selected option at 1.5, the total is 6.5. The line's quantity is the
     * dialog counter, not product.getQuantity().
     */
    private void prepareCartItem(ProductItem product) {
          // The flag is raised before anything else, so addToCartIfAllowed turns away a second tap
          // while this add is in flight. clearCartAndAdd calls this method directly and so skips
          // that check.
          cartRequestPending= true;

        Log.d("ss1212", new Gson().toJson(specifications));
        double summaryCartAmount = (product.getPrice() * (double) product.getQuantity());

        // The destination coordinates go into AppState only when LocationManager2 has a fix. The
        // fallback title is always replaced with the current address.
        if (LocationManager2.getInstance().getLatLng() != null) {
            cartManager.setDestinationLatLng(
                    LocationManager2.getInstance().getLatLng());

        }
        cartManager.setFallbackTitle(
                LocationManager2.getInstance().getAddress());
        ArrayList<SpecificationSubItem> selectedSpecifications = new ArrayList<>();

        for (Specifications group : specifications) {
            for (SpecificationSubItem subItem : group.getList()) {
                if (subItem.isIsDefaultSelected()) {
                    summaryCartAmount = summaryCartAmount + (subItem.getPrice() * (double) (product.getQuantity()));
                    // The line carries a copy of the option priced at price × qty, so the option
                    // the dialog and recalculatePrice read keeps its own price.
                    SpecificationSubItem lineItem = new Gson().fromJson(new Gson().toJson(subItem), SpecificationSubItem.class);
                    // With an option price of 1.5 and getQty() of 2, the copy sent on the line
                    // carries 3.0. A getQty() of 0 sends 0.
                    lineItem.setPrice(subItem.getPrice() * subItem.getQty());
                    selectedSpecifications.add(lineItem);
                }
            }
        }

        ItemtoAddCart cartItem = new ItemtoAddCart();
        cartItem.setId(product.getId());
        cartItem.setUniqueId(product.getUniqueId());
        cartItem.setName(product.getName());
        cartItem.setQuantity(quantity);
        // An empty image list sends an empty string instead of calling get(0), which would throw.
        cartItem.setImageUrl(product.getImageUrl().isEmpty() ? "" : product.getImageUrl().get(0));

        cartItem.setSpecifications(selectedSpecifications);
        cartItem.setPrice(product.getPrice());
        cartItem.setStoreId(product.getStoreId());
        cartItem.setProductId(product.getProductId());
        cartItem.setTotal_quantity(product.getMaxItemQuantity());
        cartItem.setTotal_item_price(summaryCartAmount);
        // The note comes from the dialog's etAddNote field, so the item dialog must already have
        // been built.
        cartItem.setOrder_item_description(etAddNote.getText().toString());

        // The request is asynchronous, so the logging below runs before any response arrives.
        addItemToCart(cartItem,product);
        Log.d("sssw12", new Gson().toJson(selectedSpecifications));

        Log.d("sssw1", new Gson().toJson(selectedSpecifications));
        Log.d("sssw1-", new Gson().toJson(cartItem));
    }
    /**
     * Decides whether an add may go ahead. If getStoreId() already holds a value, two cases
     * go straight to the clear-cart dialog without checking the pending flag: a single-store cart
     * holding a different store id, and a multi-store cart outside supermarket mode. Every path
     * that reaches prepareCartItem needs no request in flight and a basePrice above zero, so a
     * zero-priced item is never added.
     */
    private void addToCartIfAllowed( ProductItem product) {

        // An empty store id means the cart is not yet tied to a store, so only the pending flag
        // and the price are checked.
        if (!TextUtils.isEmpty(cartManager.getStoreId())) {

            if (preferences.isSingleStoreCart()) {
                if (!TextUtils.equals(cartManager.getStoreId(), product.getStoreId())) {
                    showClearCartDialog(product);
                    return;
                }
                // The negated comparison also turns away a basePrice of NaN, because NaN > 0.00 is
                // false.
                if (cartRequestPending||!(basePrice > 0.00)) {
                    return;
                }
            } else {
                // HomeActivity.isSupermarket is a static flag. While it is true, a multi-store
                // cart accepts items from any store without a prompt.
                if (HomeActivity.isSupermarket) {
                    if (cartRequestPending||!(basePrice > 0.00)) {
                        return;
                    }
                } else {
                    showClearCartDialog(product);
                    return;
                }
            }
        }else{
            if (cartRequestPending||!(basePrice > 0.00)) {
                return;
            }
        }
        prepareCartItem(product);
    }

    /**
     * For every group, this counts it toward requiredCount if it is required, adds each
     * default-selected option to the group's selectedCount on top of its current value, and sets
     * the group's prompt text from getRange and getMaxRange. For example, range 1 and max 3
     * produce text_choose_to with 1 and 3.
     */
    private void initSpecifications() {

        for (Specifications sub : specifications) {
            if (sub.isRequired()) {
                requiredCount++;
            }

            for (SpecificationSubItem item : sub.getList()) {


                if (item.isIsDefaultSelected()) {
                    sub.setSelectedCount(sub.getSelectedCount() + 1);
                }
            }

            sub.setChooseMessage(getChooseMessage(sub.getRange(),
                    sub.getMaxRange()));

        }


    }

    /**
     * The counter never drops below 1. At 1 a tap does nothing and the price is not recalculated.
     */
    private void decrementQuantity() {
        if (quantity > 1) {
            quantity--;
            setQuantityText(quantity);
            recalculatePrice();
        }

    }

    /**
     * Every dot is first reset to white, then the dot at index is made green. ViewGroup.getChildAt
     * returns null for an index outside the children, and the null check covers that case.
     * onPageScrolled calls this with the left page's position while a swipe is in progress.
     */
    private void highlightDot(LinearLayout dotsLayout, int index) {

        if (dotsLayout.getChildCount() > 0) {
            for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                ((TextView) dotsLayout.getChildAt(i)).setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
            }
            TextView second = (TextView) dotsLayout.getChildAt(index);
            if (second != null) {
                second.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_green, null));
            }
        }
    }

    /**
     * This holds the cart line examined last by getCartQuantity. After a match it is that line;
     * after no match it is the last line in the cart.
     */
    private ItemtoAddCart selectedShopCart;

    /**
     * Returns, as a string, the quantity of the first cart line whose name and store id match
     * ignoring case, or "0" if none matches. Lines for the same product with different options are
     * not added together; only the first one counts.
     */
    private String getCartQuantity(String mitem, String storeId) {

        int quantity = 0;
        Log.d("sssss11a", new Gson().toJson(cartManager.getCartItems()) + "a");
        for (int i = 0; i < cartManager.getCartItems().size(); i++) {

            selectedShopCart = cartManager.getCartItems().get(i);
            if (selectedShopCart.getName().equalsIgnoreCase(mitem) && selectedShopCart.getStoreId().equalsIgnoreCase(storeId)) {

                quantity = selectedShopCart.getQuantity();
                break;
            }
        }

        return quantity + "";


    }

    /**
     * Posts the cart token and parses the reply through responseHelper. Then it updates the
     * activity's badge and cart, rebinds this list and the option list, and closes the item
     * dialog. It relies on specificationAdapter and itemDialog being set, which only happens in
     * showItemDialog. On failure it only logs and closes the progress dialog.
     */
    private void loadCart() {
        ApiClient.getClient().create(ApiInterface.class).getCart(preferences.getApiToken(),
                ApiClient.makeJsonRequestBody(buildCartTokenJson())).enqueue(new retrofit2.Callback<NewCartResponse>() {
            @Override
            public void onResponse(Call<NewCartResponse> call, Response<NewCartResponse> response) {
                AppUtils.dismissProgressDialog();
                responseHelper.parseCart(response);
                activity.updateCartCount();
                notifyDataSetChanged();
                activity.refreshCart();
                specificationAdapter.notifyDataSetChanged();
                itemDialog.dismiss();
                cartRequestPending= false;

            }

            @Override
            public void onFailure(Call<NewCartResponse> call, Throwable t) {
                AppLogger.handleThrowable("HOME_FRAGMENT",t);
                AppUtils.dismissProgressDialog();
            }
        });

    }

    @SuppressLint("StringFormatInvalid")
    private String getChooseMessage(int min, int max) {

        if (max == 0 && min > 0) {
            return activity.getResources().getString(R.string.text_choose, min);
        }

        if (min > 0 && max > 0) {
            return activity.getResources().getString(R.string.text_choose_to, min, max);
        }


        if (min == 0 && max > 0) {
            return activity.getResources().getString(R.string.text_choose_up_to, max);
        }

        return "";
    }


    /**
     * Posts item_id to the similar-items endpoint. A successful reply with items shows the
     * section, and an empty or null list hides it. A reply marked unsuccessful changes nothing,
     * and a network failure is only logged.
     */
    private void loadSimilarItems(String itemId) {

        JSONObject obj = new JSONObject();

        try {
            obj.put("item_id", itemId);

        } catch (JSONException e) {
            AppLogger.handleThrowable("STORES_ACTIVITY",e);
        }
        Log.d("ss123--", new Gson().toJson(obj));

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.get_similar_items(preferences.getApiToken(), ApiClient.makeJsonRequestBody(obj)).enqueue(new retrofit2.Callback<similarProductsResponse>() {
            @Override
            public void onResponse(Call<similarProductsResponse> call, Response<similarProductsResponse> response) {


                if (responseHelper.checkSimilarItems(response)) {
                    if (response.body().getSuccess()) {
                        if (response.body().getItems() == null || response.body().getItems().isEmpty()) {
                            llSimilarProducts.setVisibility(View.GONE);
                        } else {
                            showSimilarItems(response.body().getItems());
                            llSimilarProducts.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // When checkSimilarItems rejects the response, the progress dialog is closed,
                    // because nothing else will do it on this path.
                    AppUtils.dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<similarProductsResponse> call, Throwable t) {
                AppLogger.logWithTag("EItemsListError", ApiClient.getErrorMessage(t.getMessage()));

            }
        });
    }
    /**
     * The adapter lists cartManager.getSimilarProducts(), but the click looks the position up in
     * products, so both lists must line up for the lookup to stay in range.
     */
    private void showSimilarItems(final List<ProductItem> products) {




        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSimilarProducts.setLayoutManager(linearLayoutManager);
        // The row data comes from cartManager.getSimilarProducts(), not from the products argument
        // that the click handler indexes.
        similarItemsAdapter = new SimilarItemsAdapter(activity, cartManager.getSimilarProducts()) {
            @Override
            public void onItemClick(View v, int position) {


                // A click on an item with at least one unit available closes the item dialog and
                // writes totalPrice into the dialog's price view again. An item at zero does
                // nothing.
                if (products.get(position).getTotal_quantity() >= 1) {
                    itemDialog.dismiss();

                    updatePriceText(totalPrice);
                }
            }
        };
        similarItemsAdapter.notifyDataSetChanged();
        // The adapter is wrapped twice, alpha inside scale, so rows fade and scale in as they
        // appear.
        AlphaInAnimationAdapter mWrappedAdapter = new AlphaInAnimationAdapter(similarItemsAdapter);
        rvSimilarProducts.setAdapter(new ScaleInAnimationAdapter(mWrappedAdapter));
    }

    /**
     * Sends the cart token and the stored cart_id to clear the cart. Only a success reply resets
     * AppState and goes on to prepareCartItem. That call skips the pending-flag and price checks
     * in addToCartIfAllowed. An unsuccessful reply shows the server's error code, and a failure
     * only logs.
     */
    protected void clearCartAndAdd(final ProductItem product) {
        AppUtils.showProgressDialogDefault(activity,false);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        JSONObject jsonObject = buildCartTokenJson();
        try {

            jsonObject.put("cart_id", cartManager.getCartId());
            apiInterface.clearCart(preferences.getApiToken(), ApiClient.makeJsonRequestBody(jsonObject)).enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    AppUtils.dismissProgressDialog();
                    if (responseHelper.checkSuccess(response)) {
                        if (response.body().isSuccess()) {
                            cartManager.reset();
                            cartManager.setLoggedIn(!keepCartFlag);

                            prepareCartItem(product);
                        } else {
                            AppUtils.showErrorMessage(response.body().getErrorCode(),activity);
                        }
                    }
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppLogger.handleThrowable("PRODUCT_SPE_ACTIVITY",t);
                    AppUtils.dismissProgressDialog();
                }
            });
        } catch (JSONException e) {
            AppLogger.handleException(ProductSpecificationActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Builds the request body with the single field cart_unique_token. loadCart sends it as is,
     * and clearCartAndAdd adds cart_id to it. If put throws, an empty object is still returned.
     */
    public JSONObject buildCartTokenJson() {
        JSONObject obj = new JSONObject();

        try {
            obj.put("cart_unique_token", preferences.getCartUniqueToken());

        } catch (JSONException e) {
            AppLogger.handleThrowable(BaseMartActivity.class.getName(),e);
        }

        return obj;

    }

    /**
     * No upper limit applies here; the counter can go past the product's maximum quantity.
     */
    private void incrementQuantity() {
        quantity++;
        setQuantityText(quantity);
        recalculatePrice();
    }

    /**
     * Cancel only closes the prompt and leaves the cart untouched. OK starts clearCartAndAdd for
     * the product and then closes the prompt while that request runs.
     */
    private void showClearCartDialog(final ProductItem product) {
        CustomAlertDialog alert = new CustomAlertDialog(activity, activity.getResources().getString(R.string.text_attention), activity.getResources().getString(R.string.msg_other_store_item_in_cart1), activity.getResources().getString(R.string.text_cancel), activity.getResources().getString(R.string.text_ok), false) {
            @Override
            public void onLeftClick() {
                this.dismiss();
            }

            @Override
            public void onRightClick() {
                clearCartAndAdd(product);

                this.dismiss();
            }
        };

        alert.show();
    }

    /**
     * Builds the dialog and binds its views into the shared fields, starts the similar-items
     * request, and shows the cart summary. It then parses the row into a ProductItem and wires the
     * buttons. After that it sets prices, runs initSpecifications and recalculatePrice, and
     * attaches the option list. specifications and price must be set before initSpecifications and
     * recalculatePrice, because both read them.
     */
    private void showItemDialog(JsonElement item, String productJson, String itemId) {

        itemDialog = new Dialog(activity);
        itemDialog.setContentView(R.layout.dialog_choss_specification_item);
        itemDialog.setCancelable(true);
        // The dialog is laid out full width with wrap-content height, a transparent background and
        // bottom gravity, so it sits as a sheet at the bottom of the screen.
        itemDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        itemDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        itemDialog.getWindow().setGravity(Gravity.BOTTOM);
        tvDescriptionText = (MyFontTextView) itemDialog.findViewById(R.id.tvCollapsingProductDescription);
        wvCollapsingProductDescription = (WebView) itemDialog.findViewById(R.id.wvCollapsingProductDescription);
        tvName = (TextView) itemDialog.findViewById(R.id.tvCollapsingProductName);
        detailsView = (TextView) itemDialog.findViewById(R.id.tvdetails);
        tvgPrice = (TextView) itemDialog.findViewById(R.id.tvgPrice);
        llSimilarProducts = (LinearLayout) itemDialog.findViewById(R.id.llSimilarProducts);

        rvSimilarProducts = (RecyclerView) itemDialog.findViewById(R.id.rcvSimilarProducts);
        tv_oldprice = (TextView) itemDialog.findViewById(R.id.tv_oldprice);
        ImageView cancelButton = (ImageView) itemDialog.findViewById(R.id.cancel_action);
        recyclerViewSpecification = (RecyclerView) itemDialog.findViewById(R.id.rcvSpecificationItem);
        btnPlus = (MyFontTextView) itemDialog.findViewById(R.id.btnIncrease);
        btnMinus = (MyFontTextView) itemDialog.findViewById(R.id.btnDecrease);
        tvItemQuantity = (MyFontTextView) itemDialog.findViewById(R.id.tvItemQuantity);
        llAddToCart = (LinearLayout) itemDialog.findViewById(R.id.llAddToCart);
        tvItemAmount = (TextView) itemDialog.findViewById(R.id.tvItemAmount);
        tvItemAmountx = (TextView) itemDialog.findViewById(R.id.tvItemAmountx);
        llTotalCart = (LinearLayout) itemDialog.findViewById(R.id.totalCart);
        tvCartTotal = (TextView) itemDialog.findViewById(R.id.tvCartTotal);
        ivProductImages = (ViewPager) itemDialog.findViewById(R.id.imageViewPager);
        llDots = (LinearLayout) itemDialog.findViewById(R.id.llDots);
        mainscrollview = (NestedScrollView) itemDialog.findViewById(R.id.scrollView);

        etAddNote = (MyFontEdittextView) itemDialog.findViewById(R.id.etAddNote);
        edtInstristion = (MyFontEdittextView) itemDialog.findViewById(R.id.is_has_git);
        tvMaxQuantity = (MyFontTextView) itemDialog.findViewById(R.id.tvMaxQuantity);
        // The old price is struck through by adding to its existing paint flags.
        tv_oldprice.setPaintFlags(tv_oldprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        loadSimilarItems(itemId);
        updateCartBar();
        // Parsed anew from the row JSON on each open, so option selections do not carry over to
        // the next open.
        final ProductItem mitems = new Gson().fromJson(item,
                ProductItem.class);

        // When the product is already in the cart, only the label shows the cart's quantity. The
        // quantity field that the add sends keeps its own value.
        String cartQuantity = getCartQuantity(mitems.getName(), mitems.getStoreId());
        if (!cartQuantity.equals("0")) {
            setQuantityText(Integer.parseInt(cartQuantity));
        }

        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incrementQuantity();
            }
        });
        // Besides a successful add, this button is the only path that sets quantity back to 1.
        // Closing the dialog by back press or outside touch, which setCancelable allows, leaves
        // the counter as it was.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemDialog.dismiss();
                notifyDataSetChanged();
                quantity = 1;
            }
        });
        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decrementQuantity();
            }
        });

        llAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An add goes ahead only when the option adapter accepts the current selections
                // through validateSelections, or when no option adapter exists yet.
                if (specificationAdapter == null || (specificationAdapter.validateSelections())) {


                    addToCartIfAllowed(mitems);
                }
            }
        });

        tvName.setText(mitems.getName());
      detailsView.setText(mitems.getDetails());
        tvgPrice.setText("$" + AppUtils.formatTwoDecimalsFloor(mitems.getPrice()));

        // For example, a price of 20 with a 10% promotion shows 20 − 20 × 10 × 0.01 = 18 through
        // formatTwoDecimalsFloor, and the undiscounted 20 appears struck through.
        if (hasPromotion && promotionPercent > 0) {
            tvgPrice.setText("$" + AppUtils.formatTwoDecimalsFloor(mitems.getPrice() - (mitems.getPrice() * promotionPercent * 0.01)));
            tv_oldprice.setText("$" + AppUtils.formatTwoDecimalsFloor(mitems.getPrice()));
        }

        // The pager, its dots and its page listener are set up only when the product has at least
        // one image.
        if (mitems.getImageUrl().size() != 0) {

            createDots(llDots, mitems.getImageUrl().size());
            BannerPagerAdapter productImageAdapter = new BannerPagerAdapter(activity, mitems.getImageUrl(), R.layout.item_image, true);
            ivProductImages.setAdapter(productImageAdapter);

            ivProductImages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    highlightDot(llDots, position);

                }

                @Override
                public void onPageScrollStateChanged(int position) {

                }

                @Override
                public void onPageSelected(int position) {
                    highlightDot(llDots, position);

                }
            });

        }
        tvDescriptionText.setText(mitems.getDetails());
        // The details text is loaded into the WebView as HTML with no base URL, and it is also set
        // as plain text in tvDescriptionText.
        wvCollapsingProductDescription.loadDataWithBaseURL(null, mitems.getDetails(), "text/html", "utf-8", null);
        specifications = mitems.getSpecifications();

        price = mitems.getPrice();
        basePrice = mitems.getPrice();
        // This first price text is overwritten by recalculatePrice a few lines below, which adds
        // the selected options.
        updatePriceText(price);


        initSpecifications();
        recalculatePrice();

        Log.d("ss1212", new Gson().toJson(specifications));
        // The raw cast needs getSpecifications to return an ArrayList. The option adapter then
        // works on the same list that initSpecifications and recalculatePrice read.
        specificationAdapter = new SpecificationAdapter6(activity, (ArrayList) specifications);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerViewSpecification.setLayoutManager(linearLayoutManager);
        recyclerViewSpecification.setNestedScrollingEnabled(false);
        recyclerViewSpecification.setAdapter(specificationAdapter);

        if (specifications.size() > 0) recyclerViewSpecification.setVisibility(View.VISIBLE);
        else {
            recyclerViewSpecification.setVisibility(View.GONE);
        }

        Log.d("sss222", new Gson().toJson(specifications));
        mainscrollview.getParent().requestChildFocus(mainscrollview, mainscrollview);
        itemDialog.show();
    }

    /**
     * Stores the amount before discount in basePrice, then shows it with the promotion taken off.
     * For example, 20 at 10% shows "$18.0", the raw double without formatting. When the cart has a
     * total, the text is replaced by the currency plus total × currency rate + discounted
     * price; total 2 at rate 1 with 18.0 formats 20.0.
     */
    private void updatePriceText(Double price) {


        // basePrice takes the undiscounted amount passed in. Called from recalculatePrice, that is
        // the whole line total, so addToCartIfAllowed checks the total and not the unit price.
        basePrice = price;
          if (hasPromotion && promotionPercent > 0) {
              price = price - (promotionPercent * 0.01 * price);
              tvItemAmount.setText("$" + price);
          }else{
              tvItemAmount.setText("$" + price);
          }
        // When the cart already has a total, the plain amount set above is replaced by the
        // combined figure.
        double cartTotal = cartManager.getCartTotal();
        if (cartTotal > 0) {
            tvItemAmount.setText("" + preferences.getCurrency() + responseHelper.currencyFormat.format((cartTotal * SessionManager.getInstance(context).getCurrencyRate()) + price));
        }
    }

    private void setQuantityText(int quantity) {
        tvItemQuantity.setText(String.valueOf(quantity));
    }

    /**
     * The bar shows only while the cart total is above zero. The count is the number of cart
     * lines, not units.
     */
    public void updateCartBar() {
        double cartTotal = cartManager.getCartTotal();
        if (cartTotal > 0) {
            llTotalCart.setVisibility(View.VISIBLE);
            // The currency rate applies to the cart total. The text is the currency prefix plus
            // the value formatted with responseHelper.currencyFormat.
            tvCartTotal.setText("" + preferences.getCurrency() + responseHelper.currencyFormat.format(cartTotal * SessionManager.getInstance(context).getCurrencyRate()));
            tvItemAmountx.setText(cartManager.getCartItems().size() + " ");
        } else {
            llTotalCart.setVisibility(View.GONE);
        }
    }

    /**
     * totalPrice is price × quantity plus each selected option's price × quantity. For example,
     * price 5, quantity 2 and one option at 1.5 give 10 + 3 = 13. updatePriceText runs after each
     * selected option and once more at the end, so the last call, with the full total, decides the
     * text.
     */
    public void recalculatePrice() {
        totalPrice = price * (double) quantity;

        for (Specifications group : specifications) {
            for (SpecificationSubItem subItem : group.getList()) {
                if (subItem.isIsDefaultSelected()) {

                    totalPrice = totalPrice + (subItem.getPrice() * (double) quantity);

                    Log.d("eeeeeee22", new Gson().toJson(totalPrice));
                    updatePriceText(totalPrice);
                }

            }

            if (group.isRequired() && group.getSelectedCount() >= group.getRange()
                    && (group.getMaxRange() == 0
                    || group.getSelectedCount() <= group.getMaxRange())) {
                group.getSelectedCount();
            }

        }

        // This final call also covers products with no selected options, where the loop never
        // calls updatePriceText.
        updatePriceText(totalPrice);
    }

String itemJson="";
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Positions past the current items array bind nothing, so a row can stay as it was drawn
        // before a filter shrank the list.
        if (position < items.size()) {


            currentItem = items.get(position).getAsJsonObject();
            Log.d("ss123-", new Gson().toJson(items));
            Log.d("ss123-", new Gson().toJson(currentItem));

            // Locale.US makes the decimal separator a dot, which Float.parseFloat needs. A
            // provider rate of 4.36 becomes "4.4" and then the rating 4.4.
            DecimalFormat format = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));

            String imageUrl = "";
            // The first image URL is used. An empty array leaves the URL empty, and Glide then
            // shows the notfound_cat placeholder.
            JsonArray jsonArray = currentItem.getAsJsonArray("image_url");
            if (!jsonArray.isJsonNull()) {
                if (jsonArray.size() != 0) {
                    imageUrl = jsonArray.get(0).getAsString();
                }
            }

            Glide.with(activity).load(imageUrl).centerCrop().placeholder(R.drawable.notfound_cat).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
            holder.nameView.setText(currentItem.get("name").getAsString());
            holder.priceView.setText("$" + AppUtils.formatTwoDecimalsFloor(Double.parseDouble(currentItem.get("price").getAsString())));
            holder.ratingBar.setRating(Float.parseFloat(format.format(storeItems.getProvider_rate())));
            holder.oldPriceView.setVisibility(View.GONE);

            holder.priceView.setBackground(null);
            holder.priceView.setTextColor(activity.getResources().getColor(R.color.black_color));
            // The cart count is matched by item name and this screen's store id. The row's count
            // badge and add marker show only when that count is not "0".
            String quantity = getCartQuantity(currentItem.get("name").getAsString(), storeItems.get_id());
            if (!quantity.equals("0")) {
                holder.countView.setText(getCartQuantity(currentItem.get("name").getAsString(), storeItems.get_id()));
                holder.countView.setVisibility(View.VISIBLE);
                holder.itemAddView.setVisibility(View.VISIBLE);
            } else {
                holder.itemAddView.setVisibility(View.GONE);
                holder.countView.setVisibility(View.GONE);
            }

            if (currentItem.get("is_promotion_available").getAsBoolean() && currentItem.get("promotion").getAsInt() > 0) {
                double pricePromotion = currentItem.get("price").getAsFloat();
                // The promotion value is a percentage, so the shown price is price − price ×
                // promotion × 0.01. For example, 20 with promotion 15 gives 20 − 300 × 0.01 = 17.
                double discountedPrice = currentItem.get("price").getAsFloat() * currentItem.get("promotion").getAsInt();
                holder.oldPriceView.setVisibility(View.VISIBLE);
                holder.oldPriceView.setText("$" + AppUtils.formatTwoDecimalsFloor(Double.parseDouble(currentItem.get("price").getAsString())));
                holder.priceView.setTextColor(activity.getResources().getColor(R.color.black_color));
                holder.oldPriceView.setPaintFlags(holder.oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.priceView.setText("$" +
                        AppUtils.formatTwoDecimalsFloor(pricePromotion - discountedPrice * 0.01));
                holder.priceView.setBackground(activity.getResources().getDrawable(R.drawable.round_red_10));
                holder.priceView.setTextColor(activity.getResources().getColor(R.color.white));
            } else {

                // Without a promotion, a positive item_price_without_offer is struck through as
                // the old price and the row gets the red badge. The current price keeps the text
                // set earlier.
                if (currentItem.get("item_price_without_offer").isJsonNull()) {
                    holder.priceView.setText("$" +
                            AppUtils.formatTwoDecimalsFloor(Double.parseDouble(currentItem.get("price").getAsString())));

                } else {
                    if (Double.parseDouble(currentItem.get("item_price_without_offer").getAsString()) > 0) {
                        holder.oldPriceView.setVisibility(View.VISIBLE);
                        holder.oldPriceView.setText("$" + AppUtils.formatTwoDecimalsFloor(Double.parseDouble(currentItem.get("item_price_without_offer").getAsString())));
                        holder.oldPriceView.setPaintFlags(holder.oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.priceView.setBackground(activity.getResources().getDrawable(R.drawable.round_red_10));
                        holder.priceView.setTextColor(activity.getResources().getColor(R.color.white));
                    }
                }
            }
            boolean nextDay = Boolean.getBoolean("isStoreClosed");
            // An empty details field falls back to detailsSo. The view is hidden only when both
            // fields are empty or detailsSo is missing.
            if (currentItem.has("details")) {
                if (currentItem.get("details").getAsString().isEmpty()) {
                    if (currentItem.has("detailsSo")) {
                        holder.detailsView.setText(currentItem.get("detailsSo").getAsString());
                    }
                } else {
                    holder.detailsView.setText(currentItem.get("details").getAsString());
                }

                if (currentItem.get("details").getAsString().isEmpty()
                        && (!currentItem.has("detailsSo") || currentItem.get("detailsSo").getAsString().isEmpty())) {
                    holder.detailsView.setVisibility(View.GONE);
                } else {
                    holder.detailsView.setVisibility(View.VISIBLE);
                }
            }

            if (currentItem.get("is_item_in_stock").getAsBoolean()) {

                Log.d("ss123-1", "currentTime = " + new Gson().toJson(currentItem));
                holder.inStockView.setVisibility(View.GONE);
                holder.availabilityView.setVisibility(View.VISIBLE);
                // The default colors captured in the holder are restored first, since a recycled
                // row may still have the red set for an unavailable item.
                holder.availabilityView.setTextColor(holder.availabilityColors);

                // A null or empty start_time means the item is available at any time. Otherwise
                // both times are parsed as H:mm into minutes since midnight, and the check
                // includes both ends.
                if (currentItem.get("start_time").isJsonNull() || currentItem.get("start_time").getAsString().isEmpty()) {

                    holder.availabilityView.setText(R.string.text_available);

                } else {


                    int shrs = Integer.parseInt(currentItem.get("start_time").getAsString().substring(0, currentItem.get("start_time").getAsString().lastIndexOf(":")));
                    int smins = Integer.parseInt(currentItem.get("start_time").getAsString().substring(currentItem.get("start_time").getAsString().lastIndexOf(":") + 1));

                    int ehrs = Integer.parseInt(currentItem.get("end_time").getAsString().substring(0, currentItem.get("end_time").getAsString().lastIndexOf(":")));
                    int emins = Integer.parseInt(currentItem.get("end_time").getAsString().substring(currentItem.get("end_time").getAsString().lastIndexOf(":") + 1));
                    int m_startTime = shrs * 60 + smins;
                    int m_endTime = ehrs * 60 + emins;
                    // For example, a 09:00–17:30 window is 540–1050, so 1050 counts as available
                    // and 1051 does not. A window that crosses midnight, such as 22:00–02:00,
                    // gives a start above the end, so no minute falls inside it.
                    if (currentMinutes >= m_startTime && currentMinutes <= m_endTime) {
                        holder.availabilityView.setText(R.string.text_available);
                        Log.d("ss123-1", "currentTime = " + currentMinutes);
                        Log.d("ss123-1", "shrs = " + shrs);
                        Log.d("ss123-1", "smins = " + smins);
                        Log.d("ss123-1", "ehrs = " + ehrs);
                        Log.d("ss123-1", "emins = " + emins);
                    } else {
                        holder.availabilityView.setText(R.string.text_un_available);
                        holder.availabilityView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.grab_red,
                                null));

                        Log.d("ss123-1--", "currentTime = " + currentMinutes);
                        Log.d("ss123-1", "shrs = " + shrs);
                        Log.d("ss123-1", "smins = " + smins);
                        Log.d("ss123-1", "ehrs = " + ehrs);
                        Log.d("ss123-1", "emins = " + emins);
                    }

                }
            } else {
                // Out-of-stock rows hide the availability view and clear its text, and show the
                // red out-of-stock label instead.
                holder.availabilityView.setVisibility(View.GONE);
                holder.availabilityView.setText("");

                holder.inStockView.setVisibility(View.VISIBLE);
                holder.inStockView.setText(R.string.text_out_of_stock);
                holder.inStockView.setTextColor(ResourcesCompat.getColor(activity.getResources(),
                        R.color.grab_red, null));
            }

            // A closed store always sets the availability text to unavailable, whatever the stock
            // and time window say.
            if (isStoreClosed) {
                holder.availabilityView.setText(R.string.text_un_available);
                holder.availabilityView.setTextColor(
                        ResourcesCompat.getColor(activity.getResources(),
                                R.color.grab_red, null));
            }

            final String itemId = currentItem.get("_id").getAsString();


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The tap opens the dialog only when the availability text equals
                    // text_available. Out-of-stock rows (empty text), closed stores and items
                    // outside their window therefore do not open.
                    if (holder.availabilityView.getText().equals(activity.getResources().getString(R.string.text_available))) {

                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("update_item_index", -1);
                        jsonObject.addProperty("update_item_index_section", -1);
                        jsonObject.addProperty("isfood", true);

                        Intent si = new Intent(view.getContext(), ProductSpecificationActivity.class);
                        itemJson = jsonObject.toString();
                        si.putExtra("product_detail", new Gson().toJson(productDetail));
                        si.putExtra("product_item", new Gson().toJson(items.get(position)));
                        si.putExtra("is_gas", activity.isGasStore);
                        ActivityOptions.makeCustomAnimation(activity,
                                R.anim.slide_in_left, R.anim.slide_out_right);

                        // The promotion fields must be set before showItemDialog, which reads them
                        // to show the discounted price.
                        hasPromotion = items.get(position).getAsJsonObject().get("is_promotion_available").getAsBoolean();
                        promotionPercent = items.get(position).getAsJsonObject().get("promotion").getAsInt();
                        showItemDialog(items.get(position), new Gson().toJson(currentItem), itemId);

                    }
                }


            });
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_data, parent, false);

        ItemViewHolder ih = new ItemViewHolder(view);
        return ih;
    }

    @Override
    public Filter getFilter() {
        // performFiltering runs off the main thread and publishResults on it, as Android's Filter
        // does. An empty query restores allItems. Any other query keeps items whose name contains
        // it, ignoring case, so "app" keeps "Apple Pie".
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                JsonArray result;
                if (charString.isEmpty()) {
                    result = allItems;
                } else {
                    JsonArray filteredList = new JsonArray();
                    for (int i = 0; i < allItems.size(); i++) {
                        JsonObject item = allItems.get(i).getAsJsonObject();
                        String itemName = item.get("name").getAsString().toLowerCase();
                        if (itemName.contains(charString.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The filtered array becomes the list's data, and getItemCount and
                // onBindViewHolder both read it.
                items = (JsonArray) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemCount() {
        // The count follows the filtered array, not allItems.
        return items.size();
    }


    /**
     * The strike-through set here is added to the existing paint flags, as onBindViewHolder does
     * again when an old price is shown.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemAddView;
        TextView nameView;
        TextView detailsView;
        TextView priceView, availabilityView;
        ColorStateList availabilityColors;
        TextView countView;
        TextView oldPriceView;
        TextView inStockView;
        ImageView imageView;
        RatingBar ratingBar;
        LinearLayout layoutView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemAddView = itemView.findViewById(R.id.itemadd);

            imageView = (ImageView) itemView.findViewById(R.id.ivProductImage);

            imageView = (ImageView) itemView.findViewById(R.id.ivProductImage);
            nameView = (TextView) itemView.findViewById(R.id.tvProductName);
            detailsView = (TextView) itemView.findViewById(R.id.details);
            priceView = (TextView) itemView.findViewById(R.id.tvProductPricing);
            countView = (TextView) itemView.findViewById(R.id.tvItemCount);
            oldPriceView = (TextView) itemView.findViewById(R.id.tvitem_oldprice);
            availabilityView = (TextView) itemView.findViewById(R.id.product_availability);
            // The layout's own availability colors are saved here, so onBindViewHolder can put
            // them back after a row was drawn red.
            availabilityColors = availabilityView.getTextColors();
            inStockView = (TextView) itemView.findViewById(R.id.tvProductInIstock);
            oldPriceView.setPaintFlags(oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            layoutView = (LinearLayout) itemView.findViewById(R.id.product_lay_view);
        }
    }
}
