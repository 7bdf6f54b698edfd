/*
 * Shows one store item fetched by id, lets the user pick quantity, colour, size and specification
 * options, and adds the result to the server cart. onCreate binds views and listeners, then
 * readIntentExtras reads the itemId extra and calls fetchItemDetail, whose success callback stores
 * the item and fills every section: prices, stock, seller, package contents, images, colours,
 * sizes, specifications and installment plans. updateTotalPrice keeps totalPrice, the buy button
 * label and whether the buy button responds in step with quantity and selected options, so item
 * and specifications must be set before it runs. A buy tap goes from onClick to addToCart,
 * addItemToCart and refreshCart, and onClick skips addToCart while addingToCart is true. When
 * another store's cart is locked, a dialog offers to clear that cart first through
 * clearCartThenAdd.
 */
package com.elrotia.user.mart;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.component.AutoScrollViewPager;
import com.elrotia.user.mart.models.datamodels.BrafoLocation;
import com.elrotia.user.mart.models.datamodels.CartOrderNew;
import com.elrotia.user.mart.models.datamodels.Destination;
import com.elrotia.user.mart.models.datamodels.Item;
import com.elrotia.user.mart.models.datamodels.ItemAttributes;
import com.elrotia.user.mart.models.datamodels.ItemtoAddCart;
import com.elrotia.user.mart.models.datamodels.ReviewandRatings;
import com.elrotia.user.mart.models.datamodels.Reviews;
import com.elrotia.user.mart.models.datamodels.SpecificationSubItem;
import com.elrotia.user.mart.models.datamodels.Specifications;
import com.elrotia.user.mart.models.datamodels.packageItemName;
import com.elrotia.user.mart.models.responsemodels.AddCartResponse;
import com.elrotia.user.mart.models.responsemodels.EItemsDetailResponse;
import com.elrotia.user.mart.models.responsemodels.IsSuccessResponse;
import com.elrotia.user.mart.models.responsemodels.NewCartResponse;
import com.elrotia.user.mart.models.responsemodels.similarProductsResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import network.ApiClient;
import app.model.ColorItem;
import app.model.LocationManager2;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.SessionManager;
import app.adapters.AttributeAdapter;
import app.adapters.ColorAdapter;
import app.adapters.ItemImageAdapter;
import app.adapters.ImageSliderAdapter;
import app.adapters.LimitsAdapter;
import app.adapters.PackageAdapter;
import app.adapters.SimilarItemsAdapter2;
import app.adapters.SizesAdapter;
import app.adapters.SpecificationAdapter5;
import ui.dialog.CustomAlertDialog;
import adapters.ImagePagerAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state lives in fields shared by the network callbacks and the click handlers, so most
 * methods assume fetchItemDetail has already succeeded and set item.
 */
public class ItemDetailActivitynew_design extends BaseMartActivity {

    /**
     * Set only by setItem from the item-detail response, and null until then. updateTotalPrice,
     * addToCart and setupSpecifications read it without a null check, so they must run after a
     * successful fetch.
     */
    private Item item;
    private RecyclerView specificationList;
    private RecyclerView packageItemsList;
    private MyFontTextView buyButton;
    private SpecificationAdapter5 specificationAdapter;
    /**
     * Unit price plus the prices of all default-selected sub-options, multiplied by quantity.
     * updateTotalPrice recomputes it from scratch on every call.
     */
    private double totalPrice = 0;
    /**
     * Starts at 1. decreaseQuantity never lets it go below 1, and increaseQuantity has no upper
     * bound.
     */
    private int quantity = 1;
    private AutoScrollViewPager imageSlider;
    private LinearLayout dotsLayout;
    private TextView descriptionText;
    MyAppTitleFontTextView itemNameText;
    TextView oldPriceText;
    TextView newPriceText;
    TextView percentageText;
    TextView quantityText;
    TextView decreaseButton;
    TextView increaseButton;

    /**
     * Shows the confirm dialog while location providers are off and dismisses it once one is back
     * on.
     */
    @Override
    public void onLocationProvidersChanged(boolean isProviderEnabled) {
        if (isProviderEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Guard flag for the add-to-cart chain. It is set in addToCart and cleared on every failure
     * path of addItemToCart and when refreshCart answers or fails, so a success holds it until the
     * cart reload finishes.
     */
    private boolean addingToCart = false;
    private LinearLayout ratingReviewsLayout;
    private LinearLayout specificationLayout;
    private LinearLayout similarProductsLayout;
    private RecyclerView similarProductsList;
    private SimilarItemsAdapter2 similarProductsAdapter;
    private TextView similarProductsTitleText;
    /**
     * Image URLs of the current item, cleared and refilled from the item-detail response. The
     * slider, thumbnail adapter and currentImages all use this same list object.
     */
    private ArrayList<String> imageUrls;
    private LinearLayout dotsContainer;
    /**
     * One bullet view per image. The array length is fixed when the slider is first set up, and
     * updateDots replaces its entries on every page change.
     */
    private TextView[] dotViews;
    private RecyclerView variationsList;
    private ArrayList<ColorItem> colorItems;
    private ColorAdapter colorAdapter;
    private RecyclerView sizeList;
    private ArrayList<ColorItem> sizeItems;
    private SizesAdapter sizeAdapter;
    MyAppTitleFontTextView packageTitleText;
    MyFontTextView statusText;
    MyAppTitleFontTextView skuText;
    private LinearLayout warrantyLayout;
    private TextView authorizedSellerText;
    private TextView sellerNameText;
    private ImageView stockImage;
    private LinearLayout itemPriceLayout;
    private LinearLayout skuLayout;
    LinearLayout paymentsLayout;
    private ImageSliderAdapter imageSliderAdapter;
    ImagePagerAdapter imagePagerAdapter;
    private AttributeAdapter detailsAdapter;
    /**
     * Option groups of the item. setupSpecifications assigns it only when the item has groups, and
     * fetchItemDetail assigns it again right after, so updateTotalPrice always iterates the
     * response's list.
     */
    private List<Specifications> specifications;
    private RecyclerView detailsRecyclerList;
    private RecyclerView reviewsList;
    private ArrayList<ReviewandRatings> reviews;
    TextView viewDetailText;
    TextView genuineProductsText;
    TextView brandCertifiedText;
    TextView dropShippingText;
    TextView dropShippingDaysText;
    /**
     * Read from the isItemNotification extra. Both price branches format the prices the same way
     * whatever its value.
     */
    private boolean isFromNotification = false;
    private LinearLayout detailsLayout;
    private int scrollOffset = 0;
    private int pendingCount = 0;
    private String itemId = "";
    private String itemDetail = "";
    /**
     * Number of specification groups marked required, counted in countRequiredSpecifications. The
     * buy button reacts to taps only while the number of satisfied required groups equals this
     * count.
     */
    private int requiredCount = 0;
    private int viewedCount = 0;
    private String itemName;
    private LinearLayout bodyLayout;
    private int slideCount;
    private ShimmerFrameLayout shimmerView;
    private RatingBar ratingBar;
    private ProgressBar bar5Star, bar4Star, bar3Star, bar2Star, bar1Star;
    private MyFontTextView reviewAverageText;
    private MyFontTextView fiveStarCountText;
    private MyFontTextView fourStarCountText;
    private MyFontTextView threeStarCountText;
    private MyFontTextView twoStarCountText;
    private MyFontTextView oneStarCountText;
    TextView infoTabText;
    TextView descriptionTabText;
    TextView reviewTabText;
    private TextView detailsText;
    private TextView aboutSellerDetailText;
    private TextView totalRatesText;
    private TextView ratingsText;
    private TextView inStockText;
    TextView reviewAndRatingText;
    View descriptionView;
    View aboutSellerView;
    private TextView aboutSellerText;
    private TextView productHighlightsText;
    LinearLayout infoLayout;
    LinearLayout authorisedSellerLayout;
    LinearLayout shippingLayout;
    /**
     * Selects what showOptionsDialog shows: true for the return policy text, false for the prompt
     * to clear another store's cart.
     */
    private boolean showReturnPolicy = false;
    /**
     * Body text for the return-policy dialog. It is initialised empty and no code here writes to
     * it.
     */
    private String returnPolicyMessage = "";
    LinearLayout mainLayout;
    LinearLayout emptyLayout;
    private MyFontTextView returnPolicyText;
    LinearLayout cityNameLayout;
    private MyFontTextView cityNameText;
    JsonObject storeJson;
    JsonObject productObject;
    JsonObject productJson;
    LinearLayout descInfoLayout;
    private ImageView sellerImage;
    private int selectedIndex = -1;
    ViewPager imageViewPager;
    MyFontTextView variationsText;
    LinearLayout returnPolicyLayout;
    ImageView shareButton;
    private ImageView toolbarRightIcon;
    LinearLayout colorsLayout;
    private RecyclerView imageThumbList;
    private ItemImageAdapter thumbAdapter;
    private int lastSelectedIndex = -1;
    private LinearLayout sizeLayout;
    private ArrayList<ItemAttributes> itemAttributes;
    private ArrayList<ItemAttributes> detailsList;
    private ArrayList<Item> similarItems;
    private ArrayList<Reviews> reviewItems;
    /**
     * Images the pager currently shows. setSliderImages sets it, and with an empty name it refers
     * to imageUrls itself rather than a copy.
     */
    ArrayList<String> currentImages;
    private void setQuantityText(int quantity) {
        quantityText.setText(String.valueOf(quantity));
    }
    /**
     * Builds the buy button label from the cart total times the session price rate, plus
     * additionalCost. Example: cart total 10, rate 1, additionalCost 25 gives the add-to-cart
     * text, a tab, the currency and the formatted 35.
     */
    private void updateBuyButtonText(Double additionalCost) {
        double cartTotalPrice = cartManager.getCartTotalPrice();
        // A zero or negative cost leaves the label as it was, so the label set in fetchItemDetail
        // stays until a positive total arrives.
        if (additionalCost > 0) {
            buyButton.setText(getResources().getString(R.string.text_add_to_cart) + "\t" + preferences.getCurrency() + apiResponseHandler.numberFormat.format(SessionManager.getInstance(this).getPriceRate() * cartTotalPrice + additionalCost));
        }
    }

    /**
     * Sends the product page link, built from the item id, through the system share chooser.
     * Nothing happens before the item has loaded.
     */
    private void shareProduct() {
        if (item != null) {
            String productUrl = "https://shop.example//product_detail/" + item.getId();

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, productUrl);

            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.msg_share)));
        }
    }

    /**
     * The similar-products section is shown only when the list kept by cartManager has entries.
     * showSimilarProducts then builds the grid from that same list.
     */
    private void toggleSimilarProducts() {
        if (cartManager.getSimilarProducts().isEmpty()) {
            similarProductsTitleText.setVisibility(View.GONE);
            similarProductsList.setVisibility(View.GONE);
        } else{
            similarProductsTitleText.setVisibility(View.VISIBLE);
            similarProductsList.setVisibility(View.VISIBLE);
            showSimilarProducts();
        }
    }

    /**
     * Rebuilds every bullet on each call instead of recolouring the old ones. Each view is
     * replaced in the array, added to dotsLayout, and the one at index gets the highlight colour.
     * Example: three images and page 1 give three bullets with the second one highlighted.
     */
    private void updateDots(int index, TextView[] dots) {
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            // Html.fromHtml turns the entity into a bullet character, and text size 60 makes it
            // show as a large dot.
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));

            dots[i].setTextSize(60);
            dots[i].setTextColor(Color.parseColor("#D9D9D9"));
            dotsLayout.addView(dots[i]);
        }
        // With no images the array is empty, and indexing it would throw, so the highlight step is
        // skipped.
        if (dots.length > 0) {
            dots[index].setTextColor(Color.parseColor("#1aaa49"));
        }
    }

    /**
     * Wraps the prepared item in a cart order carrying the user id, cart token, server token,
     * device id and delivery destination, then posts it. On success it reloads the cart through
     * refreshCart, and every failure path clears addingToCart and dismisses the progress dialog.
     */
    private void addItemToCart(ItemtoAddCart itemToNewCart) {
        AppUtils.showProgressDialogDefault(this, false);

        CartOrderNew cartOrderNew = new CartOrderNew();
        Destination destination = new Destination();
        // Coordinates are attached only when a current position is known. The address is set
        // either way, and can be empty.
        if (LocationManager2.getInstance().getCurrentLatLng()!= null) {
            BrafoLocation brafoLocation = new BrafoLocation();
            brafoLocation.setLat(LocationManager2.getInstance().getCurrentLatLng().latitude);
            brafoLocation.setLng(LocationManager2.getInstance().getCurrentLatLng().longitude);
            destination.setLocation(brafoLocation);
        }
        cartOrderNew.setUser_id(preferences.getUserId());
        destination.setAddress(LocationManager2.getInstance().getCurrentAddress());
        cartOrderNew.setCart_unique_token(preferences.getCartUniqueToken());
        cartOrderNew.setServerToken(preferences.getServerToken());
        cartOrderNew.setDestination(destination);
        cartOrderNew.setDeviceId(BaseMartActivity.getAndroidId(this));
        cartOrderNew.setItem(itemToNewCart);
        AppLogger.logInfo("addItemInCartNew:- Call _4 ");

        Log.d("www333--",new Gson().toJson(itemToNewCart));


        // The request is asynchronous, so this method returns at once and the callbacks below run
        // later on the main thread.
        ApiClient.getClient()
                .create(ApiInterface.class)
                .addItemInCartNew(preferences.getRequestHeader(), ApiClient.makeGsonRequestBody( cartOrderNew)).enqueue(new Callback<AddCartResponse>() {

            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable t) {
                AppLogger.logError("Error - addItemInCartNew:- onFailure _4  " + t.getMessage());
                AppLogger.handleThrowable("PRODUCT_SPE_ACTIVITY", t);
                AppUtils.dismissProgressDialog();
                addingToCart = false;

            }

            @Override
            public void onResponse(Call<AddCartResponse> call, final Response<AddCartResponse> response) {

                // A response with no body, such as an HTTP error, ends the attempt without a
                // message to the user.
                if (response.body() == null) {
                    addingToCart = false;
                    AppUtils.dismissProgressDialog();
                    return;
                }
               // The server reports failure through isSuccess and an error code. That code is
               // passed to AppUtils.showErrorByCode to show a message.
               if (response.body().isSuccess()) {

                    AppLogger.logInfo("addItemInCartNew:- Success_4");

                    // The stored colour and size choices are cleared after a successful add, so
                    // the next item does not inherit them.
                    preferences.setSelectedColor("");
                    preferences.setSelectedSize("");
                    cartManager.setCartId(response.body().getCartId());
                   AppUtils.dismissProgressDialog();

                    // addingToCart stays true here on purpose. refreshCart clears it once the
                    // reload finishes, which prevents a second add during the reload.
                    refreshCart();
                }else{
                    addingToCart = false;
                   AppUtils.dismissProgressDialog();

                    AppLogger.logInfo("addItemInCartNew:- Success _4  is_cart_added false" + response.body().getErrorCode());
                    AppUtils.showErrorByCode(response.body().getErrorCode(), ItemDetailActivitynew_design.this);
                }
            }
        });
    }
    /**
     * Sets addingToCart, saves the delivery location into cartManager, collects every
     * default-selected sub-option from all groups, and builds the item to send. specifications
     * must already be set, because an item without option groups still needs a list to iterate.
     */
    private void addToCart() {
        addingToCart = true;
        if (LocationManager2.getInstance().getCurrentLatLng()!= null) {

            cartManager.setDestinationLatLng(LocationManager2.getInstance().getCurrentLatLng());
        }
        cartManager.setDestinationAddress(LocationManager2.getInstance().getCurrentAddress());
        ArrayList<SpecificationSubItem> selectedSubItems = new ArrayList<>();
        AppUtils.showProgressDialogDefault(this, false);

        // isIsDefaultSelected marks the user's current choices, since the same flag drives
        // totalPrice in updateTotalPrice.
        for (Specifications spec : specifications) {
            for (SpecificationSubItem subItem : spec.getList()) {
                if (subItem.isIsDefaultSelected()) {
                    subItem.getPrice();
                    selectedSubItems.add(subItem);
                }
            }
        }
        ItemtoAddCart itemToAdd = new ItemtoAddCart();
        itemToAdd.setId(item.getId());
        itemToAdd.setUniqueId(item.getUniqueId());
        itemToAdd.setName(item.getName());
        itemToAdd.setQuantity(quantity);
        // An item with no images is sent with an empty image URL instead of indexing an empty
        // list.
        itemToAdd.setImageUrl(item.getImageUrl().isEmpty()?"":item.getImageUrl().get(0));
        itemToAdd.setSpecifications(selectedSubItems);

        itemToAdd.setPrice(item.getPrice());
        itemToAdd.setStoreId(item.getStoreId());
        itemToAdd.setProductId(item.getProductId());
        itemToAdd.setSales_commission(cartManager.getSalesCommission());
        itemToAdd.setShipment_commission(cartManager.getShipmentCommission());

        itemToAdd.setTotal_quantity(item.getTotal_quantity());
        // The unit price is sent as total_item_price, together with the quantity. The option
        // prices and the quantity are not added into it here.
        itemToAdd.setTotal_item_price(item.getPrice());

        // Colour and size come from the stored preferences, not from the adapters directly.
        itemToAdd.setColor(preferences.getSelectedColor());
        itemToAdd.setSize(preferences.getSelectedSize());
        Log.d("www333",new Gson().toJson(itemToAdd));

        addItemToCart(itemToAdd);
    }
    /**
     * Counts required groups into requiredCount and adds each group's default-selected sub-options
     * to its selectedCount. Both totals grow on each call and are never reset here, so the values
     * are only right when this runs once per loaded item.
     */
    private void countRequiredSpecifications() {
        for (Specifications spec : specifications) {
            if (spec.isRequired()) {
                requiredCount++;
            }

            for (SpecificationSubItem subItem : spec.getList()) {
                if (subItem.isIsDefaultSelected()) {
                    spec.setSelectedCount(spec.getSelectedCount() + 1);
                }
            }
        }
    }

    /**
     * Stops at 1, so a tap at quantity 1 changes neither the text nor the price.
     */
    private void decreaseQuantity() {
        if (quantity > 1) {
            quantity--;
            setQuantityText(quantity);
            updateTotalPrice();
        }
    }

    /**
     * Reloads the cart after an add. The cart screen opens only when location is enabled and both
     * an address and coordinates are known. With location off, the confirm dialog is shown
     * instead. addingToCart is released once this request answers or fails.
     */
    private void refreshCart() {
        // The body sent is the cart token JSON from the base class. The same body is built again
        // for the request below.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Log.d("www333", new Gson().toJson(createCartTokenJson()));
        apiInterface.getCart(preferences.getRequestHeader(),
                ApiClient.makeJSONRequestBody(createCartTokenJson())).enqueue(new Callback<NewCartResponse>() {
            @Override
            public void onResponse(Call<NewCartResponse> call, Response<NewCartResponse> response) {
                AppUtils.dismissProgressDialog();
                Log.d("www333",new Gson().toJson(response.body()));

                 // apiResponseHandler.parseCart takes care of the cart data. The navigation below
                 // runs for any response, even one that failed to parse.
                 apiResponseHandler.parseCart(response);
                    // With location off, the confirm dialog is shown and the cart screen does not
                    // open. With location on but no address or coordinates yet, nothing opens.
                    if (!AppUtils.isLocationEnabled(ItemDetailActivitynew_design.this)) {
                        showConfirmDialog();
                    } else {
                        if (!TextUtils.isEmpty(LocationManager2.getInstance().getCurrentAddress()) && LocationManager2.getInstance().getCurrentLatLng() != null) {
                            openCartClearingTop();
                        }
                    }
                addingToCart = false;

            }

            @Override
            public void onFailure(Call<NewCartResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                addingToCart = false;
                AppLogger.handleThrowable("HOME_FRAGMENT",t);
            }

        });
    }
    /**
     * Asks the server for items similar to the given name. It is called only for items that are
     * not packages.
     */
    private void loadSimilarProducts(String name) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
        } catch (JSONException e) {

            AppLogger.handleThrowable("STORES_ACTIVITY", e);
        }
        Log.d("simis--",new Gson().toJson(jsonObject));
        ApiClient.getClient()
                .create(ApiInterface.class)
                .get_similirities(preferences.getRequestHeader(), ApiClient.makeJSONRequestBody(jsonObject))
                .enqueue(new Callback<similarProductsResponse>() {
                    @Override
                    public void onResponse(Call<similarProductsResponse> call, Response<similarProductsResponse> response) {
                        Log.d("simis--",new Gson().toJson(response.body()));
                        // If the handler accepts the response but the body reports failure or has
                        // no items, the section stays as it is. In every other case, including a
                        // rejected response, toggleSimilarProducts decides visibility from the
                        // list cartManager holds.
                        if (apiResponseHandler.parseSimilarProducts(response)) {
                            if (!response.body().getSuccess() || response.body().getItems() == null || response.body().getItems().isEmpty()) {
                                return;
                            }
                        } else {
                            AppUtils.dismissProgressDialog();
                        }
                        toggleSimilarProducts();

                    }

                    @Override
                    public void onFailure(Call<similarProductsResponse> call, Throwable t) {

                        AppLogger.logDebug("EItemsListError", ApiClient.parseErrorMessage(t.getMessage()));
                    }
                });
    }
    /**
     * Builds a two-column grid with fade and scale entry animations around the adapter. A new
     * adapter is created on every call.
     */
    private void showSimilarProducts() {
        similarProductsLayout.setVisibility(View.VISIBLE);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        similarProductsList.setLayoutManager(layoutManager);
        similarProductsAdapter = new SimilarItemsAdapter2(this, cartManager.getSimilarProducts()) {
            @Override
            public void onItemClick(View view, int position) {
                // Only items with a total quantity of at least 1 respond to taps, so out-of-stock
                // suggestions do nothing.
                if (cartManager.getSimilarProducts().get(position).getTotal_quantity()>= 1.0) {

                    // Opens the chosen item by finishing and restarting this activity with the
                    // same intent and a new itemId extra. The zero-duration transitions hide the
                    // swap.
                    finish();
                    overridePendingTransition(0, 0);
                    getIntent().putExtra("itemId", cartManager.getSimilarProducts().get(position).getId());
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);
                }

            }
        };
        AlphaInAnimationAdapter config = new AlphaInAnimationAdapter(similarProductsAdapter);
        similarProductsList.setAdapter(new ScaleInAnimationAdapter(config));
    }
    /**
     * Posts the item id and fills the screen from the answer. A successful body with an item goes
     * through one of two branches: packages list their contents, while other items load similar
     * products and show the rating count. Both branches then set up specifications, the total
     * price and installment plans. Any failure hides the main layout and buy button and shows the
     * empty layout.
     */
    private void fetchItemDetail(String itemId) {
        AppUtils.showProgressDialogDefault(this, false);
        JSONObject data = new JSONObject();
        try {
            data.put("item_id", itemId);

        } catch (JSONException e) {
            AppLogger.handleThrowable("STORES_ACTIVITY", e);
        }
        AppLogger.logDebug("item_idx1", new Gson().toJson(data));
        AppLogger.logInfo("item_detail :-call" + itemId);
        ApiClient.getClient()
                .create(ApiInterface.class)
                .get_item_detail_by_id(preferences.getRequestHeader(), ApiClient.makeJSONRequestBody(data))
                .enqueue(new Callback<EItemsDetailResponse>() {
                    @Override
                    public void onFailure(Call<EItemsDetailResponse> call, Throwable t) {
                        AppLogger.logError("Error - item_detail :-onFailure" + t.getMessage());
                        shimmerView.stopShimmer();
                        shimmerView.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.GONE);
                        buyButton.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        AppUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(Call<EItemsDetailResponse> call, final Response<EItemsDetailResponse> response) {

                        // response.isSuccessful covers HTTP status only. The body's own success
                        // flag and a non-null item are checked on the next line.
                        if (response.isSuccessful()) {
                            if (response.body().getSuccess() && response.body().getItem()!=null) {
                                AppLogger.logInfo("item_detail :-success");

                                shimmerView.stopShimmer();

                                shimmerView.setVisibility(View.GONE);
                                setItem(response.body().getItem());

                                // Both counters are set here from the item. The non-package branch
                                // then overwrites ratingsText with the rate count and a label.
                                totalRatesText.setText(String.valueOf(item.getItem_rate_count()));
                                ratingsText.setText(item.getItem_rate()+" ");
                                // The stock flag picks the text, its colour and the drawable
                                // loaded into stockImage.
                                if (item.getIs_item_in_stock()) {
                                    inStockText.setText("In Stock");
                                    inStockText.setTextColor(getResources().getColor(R.color.color_app_green));
                                    Glide.with(getApplicationContext())
                                            .load(getResources().getDrawable(R.drawable.sax))
                                            .placeholder(R.drawable.sax)
                                            .into(stockImage);
                                }else{
                                    inStockText.setText(R.string.text_out_of_stock);
                                    inStockText.setTextColor(getResources().getColor(R.color.red_bg));
                                    Glide.with(getApplicationContext())
                                            .load(getResources().getDrawable(R.drawable.out_stock))
                                            .placeholder(R.drawable.out_stock)
                                            .into(stockImage);
                                }

                                // Only the first whitespace-separated word of the store name is
                                // shown. Example: a store name made of three words shows just the
                                // first.
                                String sellerName = item.getStore_name().toString();
                                String[] sellerNameParts = sellerName.split("\\s+");
                                sellerNameText.setText(sellerNameParts[0]);
                                aboutSellerDetailText.setText(AppUtils.fromHtml(item.getAbout_seller()));
                                Glide.with(getApplicationContext())
                                        .load(item.getStore_image())
                                        .centerCrop()
                                        .placeholder(R.drawable.logo_with_name)
                                        .into(sellerImage);

                                // Package items list their contents and never request similar
                                // products. Non-package items, in the else branch, do request
                                // them.
                                if (item.isPackage()) {
                                    packageTitleText.setText("Package");
                                    packageTitleText.setVisibility(View.VISIBLE);
                                    packageItemsList.setVisibility(View.VISIBLE);
                                    List<String> packageNames = new ArrayList<>();
                                    // The package contents are copied into a new list, and only
                                    // their names go to PackageAdapter.
                                    ArrayList<packageItemName> packageContents = new ArrayList<>(response.body().getItem().getPackageContents());
                                    for (packageItemName packageItem : packageContents) {
                                        String item = packageItem.getName();
                                        AppLogger.logDebug("FGFGFG", new Gson().toJson(item));
                                        packageNames.add(item);
                                    }
                                    PackageAdapter adapter = new PackageAdapter(packageNames);
                                    packageItemsList.setAdapter(adapter);
                                    detailsText.setVisibility(View.GONE);

                                    // The ratings section is hidden when there are no reviews. The
                                    // list is kept in reviews either way.
                                    if (item.getReview().isEmpty()) {
                                        ratingReviewsLayout.setVisibility(View.GONE);
                                    }
                                    reviews = item.getReview();

                                    storeJson = response.body().getStore();
                                    productObject = response.body().getProduct();

                                    // Drop-shipped items show a fixed notice and the number of
                                    // shipping days. Other items leave both views untouched.
                                    if (item.isIs_drop_shipping()) {
                                        dropShippingText.setVisibility(View.VISIBLE);
                                        dropShippingDaysText.setVisibility(View.VISIBLE);
                                        dropShippingText.setText("Shipped from aboard");
                                        dropShippingDaysText.setText(item.getDrop_shipping_days() + " days");
                                    }

                                    buyButton.setText(getResources().getString(R.string.text_add_to_cart));
                                    buyButton.setVisibility(View.VISIBLE);

                                    // Cleared before refilling so a reload does not append a
                                    // second copy of the images.
                                    imageUrls.clear();
                                    titleText.setText(response.body().getItem().getName());
                                    itemName = item.getName().toString();
                                    imageUrls.addAll(item.getImageUrl());

                                    // Details text takes priority. The alternate text from
                                    // getDetailsSo is used only when the main details are empty,
                                    // and the section stays hidden when both are empty.
                                    if (!TextUtils.isEmpty(item.getDetails()) || !TextUtils.isEmpty(item.getDetailsSo())) {
                                        descInfoLayout.setVisibility(View.VISIBLE);
                                        infoLayout.setVisibility(View.VISIBLE);
                                        detailsText.setVisibility(View.VISIBLE);
                                        if (!TextUtils.isEmpty(item.getDetails())) {
                                            detailsText.setText(AppUtils.fromHtml(item.getDetails()));
                                        } else if (!TextUtils.isEmpty(item.getDetailsSo())) {
                                            detailsText.setText(AppUtils.fromHtml(item.getDetailsSo()));
                                        }
                                    }

                                    AppLogger.logDebug("item_idx1", new Gson().toJson(response.body()));
                                    itemDetail = item.getName();

                                    itemPriceLayout.setVisibility(View.VISIBLE);
                                    // The code row appears only when the SKU is non-empty, but its
                                    // text is set in every case.
                                    if (!item.getSku().isEmpty()) {
                                        skuLayout.setVisibility(View.VISIBLE);
                                    }
                                    skuText.setText("Product Code:" + item.getSku());

                                    // A discount is shown only when the price without offer is
                                    // strictly higher than the current price. Equal or lower
                                    // values show just the current price.
                                    double originalPrice = item.getItemPriceWithoutOffer();
                                    double currentPrice = item.getPrice();

                                    if (originalPrice > currentPrice) {
                                        oldPriceText.setVisibility(View.VISIBLE);
                                        // Discount percentage relative to the original price.
                                        // Example: original 80, price 60 gives (80 − 60) / 80 ×
                                        // 100 = 25, shown as the formatted 25 followed by the off
                                        // label.
                                        float percentage = (float) ((item.getItemPriceWithoutOffer() - item.getPrice()) / item.getItemPriceWithoutOffer() * 100);
                                        oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        if (isFromNotification) {
                                            newPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(item.getPrice()));
                                            oldPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(item.getItemPriceWithoutOffer()));
                                        } else {
                                            newPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(item.getPrice()));
                                            oldPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(item.getItemPriceWithoutOffer()));
                                        }
                                        percentageText.setText(AppUtils.formatTwoDecimalsFloor(percentage) + "% " + getResources().getString(R.string.text_off));
                                    } else {
                                        newPriceText.setText(isFromNotification ? "$" + AppUtils.formatTwoDecimalsFloor(item.getPrice()) : "$" + AppUtils.formatTwoDecimalsFloor(item.getPrice()));
                                        oldPriceText.setVisibility(View.GONE);
                                        percentageText.setVisibility(View.GONE);
                                    }

                                    itemNameText.setText(item.getName());
                                    Log.d("4564645", "" + item.getName());
                                    Log.d("4564645", "" + item.getSpecifications());
                                    if (item.getStatus() != null && !item.getStatus().isEmpty()) {
                                        statusText.setText(item.getStatus());
                                        statusText.setVisibility(View.VISIBLE);
                                    }

                                    // Needs imageUrls filled first, because the bullet array is
                                    // sized from it the first time the slider is built.
                                    setupImageSlider();

                                    // Exceptions from adding colours or sizes are swallowed.
                                    // Either section can stay hidden without stopping the rest of
                                    // the screen from loading.
                                    try {
                                        if (item.getColors() != null && item.getColors().size() != 0) {
                                            colorItems.addAll(item.getColors());
                                            setupColors();
                                        }
                                        if (item.getSizes() != null && item.getSizes().size() != 0) {
                                            sizeItems.addAll(item.getSizes());
                                            setupSizes();
                                        }
                                    } catch (Exception e) {

                                    }
                                } else {
                                    // Non-package items hide the package views and start the
                                    // similar-products request while the rest of the screen fills
                                    // in.
                                    packageTitleText.setVisibility(View.GONE);
                                    packageItemsList.setVisibility(View.GONE);

                                    loadSimilarProducts(item.getName());
                                    if (item.getReview().isEmpty()) {
                                        ratingReviewsLayout.setVisibility(View.GONE);
                                    }
                                    reviews = item.getReview();

                                    storeJson = response.body().getStore();
                                    productObject = response.body().getProduct();
                                    totalRatesText.setText(String.valueOf(item.getItem_rate_count()));
                                    // The count is shown with the rating label here. The package
                                    // branch shows the item rate instead.
                                    ratingsText.setText(item.getItem_rate_count()+" "+getResources().getString(R.string.text_rating));

                                    if (item.isIs_drop_shipping()) {
                                        dropShippingText.setVisibility(View.VISIBLE);
                                        dropShippingDaysText.setVisibility(View.VISIBLE);
                                        dropShippingText.setText("Shipped from aboard");
                                        dropShippingDaysText.setText(item.getDrop_shipping_days() + " days");
                                    }

                                    buyButton.setText(getResources().getString(R.string.text_add_to_cart));
                                    buyButton.setVisibility(View.VISIBLE);

                                    imageUrls.clear();
                                    titleText.setText(response.body().getItem().getName());
                                    itemName = item.getName().toString();
                                    imageUrls.addAll(item.getImageUrl());

                                    if (!TextUtils.isEmpty(item.getDetails()) || !TextUtils.isEmpty(item.getDetailsSo())) {
                                        descInfoLayout.setVisibility(View.VISIBLE);
                                        infoLayout.setVisibility(View.VISIBLE);
                                        detailsText.setVisibility(View.VISIBLE);
                                        if (!TextUtils.isEmpty(item.getDetails())) {
                                            detailsText.setText(AppUtils.fromHtml(item.getDetails()));
                                        } else if (!TextUtils.isEmpty(item.getDetailsSo())) {
                                            detailsText.setText(AppUtils.fromHtml(item.getDetailsSo()));
                                        }
                                    }

                                    AppLogger.logDebug("item_idx1", new Gson().toJson(response.body()));
                                    itemDetail = item.getName().toString();
                                    Log.d("564564", item.getName().toString());
                                    itemPriceLayout.setVisibility(View.VISIBLE);

                                    double originalPrice = item.getItemPriceWithoutOffer();
                                    double currentPrice = item.getPrice();

                                    if (originalPrice > currentPrice) {
                                        oldPriceText.setVisibility(View.VISIBLE);
                                        float percentage = (float) ((item.getItemPriceWithoutOffer() - item.getPrice()) / item.getItemPriceWithoutOffer() * 100);
                                        oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        if (isFromNotification) {
                                            newPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(item.getPrice()));
                                            oldPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(item.getItemPriceWithoutOffer()));
                                        } else {
                                            newPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(item.getPrice()));
                                            oldPriceText.setText("$" + AppUtils.formatTwoDecimalsFloor(item.getItemPriceWithoutOffer()));
                                        }
                                        percentageText.setText(AppUtils.formatTwoDecimalsFloor(percentage) + "% " + getResources().getString(R.string.text_off));
                                    } else {
                                        newPriceText.setText(isFromNotification ? "$" + AppUtils.formatTwoDecimalsFloor(item.getPrice()) : "$" + AppUtils.formatTwoDecimalsFloor(item.getPrice()));
                                        oldPriceText.setVisibility(View.GONE);
                                        percentageText.setVisibility(View.GONE);
                                    }

                                    itemNameText.setText(item.getName());
                                    Log.d("4564645", "" + item.getName());
                                    Log.d("4564645", "" + item.getSpecifications());
                                    if (item.getStatus() != null && !item.getStatus().isEmpty()) {
                                        statusText.setText(item.getStatus());
                                        statusText.setVisibility(View.VISIBLE);
                                    }

                                    setupImageSlider();

                                    try {
                                        if (item.getColors() != null && item.getColors().size() != 0) {
                                            colorItems.addAll(item.getColors());
                                            setupColors();
                                        }
                                        if (item.getSizes() != null && item.getSizes().size() != 0) {
                                            sizeItems.addAll(item.getSizes());
                                            setupSizes();
                                        }
                                    } catch (Exception e) {

                                    }
                                }

                                // Runs for both branches. It assigns specifications when the item
                                // has groups, counts required groups and sets the first total.
                                setupSpecifications();

                                // Assigned again from the item, so updateTotalPrice gets a list
                                // even when setupSpecifications skipped the item for having no
                                // groups.
                                specifications = item.getSpecifications();
                                updateTotalPrice();
                                // Installment plans offered depend on the item price
                                JsonArray paymentMonth = new JsonArray();
                                if (item.getPrice() >= 20 && item.getPrice() <= 49) {
                                    // In every tier the month count doubles as the rate
                                    // percentage. Profit is price × months / 100, total is price +
                                    // profit, and the monthly amount is total / months. Example:
                                    // price 30 gives 1 month at 30.3 and 3 months at total 30.9,
                                    // or 10.3 per month.
                                    JsonObject oneMonth = new JsonObject();
                                    oneMonth.addProperty("month", "1 Month");
                                    oneMonth.addProperty("amount", item.getPrice());
                                    oneMonth.addProperty("rate", 1);
                                    oneMonth.addProperty("profit", item.getPrice() * 0.01);
                                    oneMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.01);
                                    oneMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.01) / 1.0);
                                    paymentMonth.add(oneMonth);
                                    JsonObject threeMonth = new JsonObject();
                                    threeMonth.addProperty("month", "3 Month");
                                    threeMonth.addProperty("amount", item.getPrice());
                                    threeMonth.addProperty("rate", 3);
                                    threeMonth.addProperty("profit", item.getPrice() * 0.03);
                                    threeMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.03);
                                    threeMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.03) / 3.0);
                                    paymentMonth.add(threeMonth);
                                } else if (item.getPrice() >= 50 && item.getPrice() <= 89) {
                                    JsonObject oneMonth = new JsonObject();
                                    oneMonth.addProperty("month", "1 Month");
                                    oneMonth.addProperty("amount", item.getPrice());
                                    oneMonth.addProperty("rate", 1);
                                    oneMonth.addProperty("profit", item.getPrice() * 0.01);
                                    oneMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.01);
                                    oneMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.01) / 1.0);
                                    paymentMonth.add(oneMonth);
                                    JsonObject threeMonth = new JsonObject();
                                    threeMonth.addProperty("month", "3 Month");
                                    threeMonth.addProperty("amount", item.getPrice());
                                    threeMonth.addProperty("rate", 3);
                                    threeMonth.addProperty("profit", item.getPrice() * 0.03);
                                    threeMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.03);
                                    threeMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.03) / 3.0);
                                    paymentMonth.add(threeMonth);
                                    JsonObject sixMonth = new JsonObject();
                                    sixMonth.addProperty("month", "6 Month");
                                    sixMonth.addProperty("amount", item.getPrice());
                                    sixMonth.addProperty("rate", 6);
                                    sixMonth.addProperty("profit", item.getPrice() * 0.06);
                                    sixMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.06);
                                    sixMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.06) / 6.0);
                                    paymentMonth.add(sixMonth);
                                } else if (item.getPrice() >= 90 && item.getPrice() <= 119) {
                                    JsonObject oneMonth = new JsonObject();
                                    oneMonth.addProperty("month", "1 Month");
                                    oneMonth.addProperty("amount", item.getPrice());
                                    oneMonth.addProperty("rate", 1);
                                    oneMonth.addProperty("profit", item.getPrice() * 0.01);
                                    oneMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.01);
                                    oneMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.01) / 1.0);
                                    paymentMonth.add(oneMonth);
                                    JsonObject threeMonth = new JsonObject();
                                    threeMonth.addProperty("month", "3 Month");
                                    threeMonth.addProperty("amount", item.getPrice());
                                    threeMonth.addProperty("rate", 3);
                                    threeMonth.addProperty("profit", item.getPrice() * 0.03);
                                    threeMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.03);
                                    threeMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.03) / 3.0);
                                    paymentMonth.add(threeMonth);
                                    JsonObject sixMonth = new JsonObject();
                                    sixMonth.addProperty("month", "6 Month");
                                    sixMonth.addProperty("amount", item.getPrice());
                                    sixMonth.addProperty("rate", 6);
                                    sixMonth.addProperty("profit", item.getPrice() * 0.06);
                                    sixMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.06);
                                    sixMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.06) / 6.0);
                                    paymentMonth.add(sixMonth);
                                    JsonObject nineMonth = new JsonObject();
                                    nineMonth.addProperty("month", "9 Month");
                                    nineMonth.addProperty("amount", item.getPrice());
                                    nineMonth.addProperty("rate", 9);
                                    nineMonth.addProperty("profit", item.getPrice() * 0.09);
                                    nineMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.09);
                                    nineMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.09) / 9.0);
                                    paymentMonth.add(nineMonth);
                                } else if (item.getPrice() >= 120) {
                                    JsonObject oneMonth = new JsonObject();
                                    oneMonth.addProperty("month", "1 Month");
                                    oneMonth.addProperty("amount", item.getPrice());
                                    oneMonth.addProperty("rate", 1);
                                    oneMonth.addProperty("profit", item.getPrice() * 0.01);
                                    oneMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.01);
                                    oneMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.01) / 1.0);
                                    paymentMonth.add(oneMonth);
                                    JsonObject threeMonth = new JsonObject();
                                    threeMonth.addProperty("month", "3 Month");
                                    threeMonth.addProperty("amount", item.getPrice());
                                    threeMonth.addProperty("rate", 3);
                                    threeMonth.addProperty("profit", item.getPrice() * 0.03);
                                    threeMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.03);
                                    threeMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.03) / 3.0);
                                    paymentMonth.add(threeMonth);
                                    JsonObject sixMonth = new JsonObject();
                                    sixMonth.addProperty("month", "6 Month");
                                    sixMonth.addProperty("amount", item.getPrice());
                                    sixMonth.addProperty("rate", 6);
                                    sixMonth.addProperty("profit", item.getPrice() * 0.06);
                                    sixMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.06);
                                    sixMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.06) / 6.0);
                                    paymentMonth.add(sixMonth);
                                    JsonObject nineMonth = new JsonObject();
                                    nineMonth.addProperty("month", "9 Month");
                                    nineMonth.addProperty("amount", item.getPrice());
                                    nineMonth.addProperty("rate", 9);
                                    nineMonth.addProperty("profit", item.getPrice() * 0.09);
                                    nineMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.09);
                                    nineMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.09) / 9.0);
                                    paymentMonth.add(nineMonth);
                                    JsonObject twelveMonth = new JsonObject();
                                    twelveMonth.addProperty("month", "12 Month");
                                    twelveMonth.addProperty("amount", item.getPrice());
                                    twelveMonth.addProperty("rate", 12);
                                    twelveMonth.addProperty("profit", item.getPrice() * 0.12);
                                    twelveMonth.addProperty("total", item.getPrice() + item.getPrice() * 0.12);
                                    twelveMonth.addProperty("per_Month", (item.getPrice() + item.getPrice() * 0.12) / 12.0);
                                    paymentMonth.add(twelveMonth);
                                }

                                double amountLimit = preferences.getAmountLimit();
                                double itemPri = item.getPrice();
                                // The installments row shows only when the stored amount limit is
                                // at most the item price.
                                if (amountLimit <= itemPri) {
                                    paymentsLayout.setVisibility(View.VISIBLE);
                                } else {
                                    paymentsLayout.setVisibility(View.GONE);
                                }
                                // Tapping opens the dialog only when some tier produced plans, so
                                // a visible row with an empty array does nothing.
                                paymentsLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (paymentMonth.size() > 0) {
                                            showInstallmentDialog(paymentMonth);
                                        }
                                    }
                                });
                                AppUtils.dismissProgressDialog();
                                return;
                            }
                            // Reached when HTTP succeeded but the body reported failure or had no
                            // item. Control then falls through to the empty-state handling below.
                            AppLogger.logDebug("bbbbbbbbbbbbbb", "1");
                        } else {
                            AppLogger.logDebug("item_idx1", new Gson().toJson(response.body()));
                            AppLogger.logError("item_detail :-not success" + new Gson().toJson(response.body()));

                        }
                        // Shared failure view for HTTP errors and unsuccessful bodies: the shimmer
                        // stops, content and buy button hide, and the empty layout shows.
                        shimmerView.stopShimmer();

                        shimmerView.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.GONE);
                        buyButton.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        AppUtils.dismissProgressDialog();
                    }
                });
    }
    /**
     * The count increments before display, then the total is recomputed with the new quantity.
     */
    private void increaseQuantity() {
        setQuantityText(++quantity);
        updateTotalPrice();
    }
    /**
     * The views become visible only when there are colours. The list and adapter are set up either
     * way, and the second layout manager replaces the first.
     */
    private void setupColors() {
        if(colorItems.size()>0){
            colorsLayout.setVisibility(View.VISIBLE);
            variationsList.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        variationsList.setLayoutManager(layoutManager);
        variationsList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorAdapter(colorItems,this);
        variationsList.setAdapter(colorAdapter);

    }
    /**
     * The first call builds the adapter over detailsList. Later calls only notify it, since the
     * adapter keeps that same list. Item taps do nothing.
     */
    private void setupDetailsList() {
        if (detailsAdapter != null) {
            detailsAdapter.notifyDataSetChanged();
        } else {
            AppLogger.logDebug(" item_idx", new Gson().toJson(detailsList));
            detailsRecyclerList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            detailsAdapter = new AttributeAdapter(detailsList, getApplicationContext(), 1) {
                @Override
                public void onItemClick(View view, int pos) {

                }
            };
            detailsRecyclerList.setAdapter(detailsAdapter);
        }
    }
    /**
     * Same setup as setupColors but for sizes. The size section shows only when sizeItems has
     * entries.
     */
    private void setupSizes() {
        if(sizeItems.size()>0){
            sizeLayout.setVisibility(View.VISIBLE);
            sizeList.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        sizeList.setLayoutManager(layoutManager);
        sizeList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        sizeAdapter = new SizesAdapter(sizeItems,this);
        sizeList.setAdapter(sizeAdapter);

    }
    /**
     * The first call builds the slider, thumbnail and pager adapters over imageUrls, sizes the
     * bullets and registers the page listener. Later calls only notify the slider adapter, so the
     * bullet count stays as it was first set.
     */
    private void setupImageSlider() {


        Log.d("56456454","++++++++++++++++");
        if (imageSliderAdapter != null) {
            imageSliderAdapter.notifyDataSetChanged();
        } else {
            imageSliderAdapter = new ImageSliderAdapter(this, imageUrls);
            thumbAdapter = new ItemImageAdapter(this, imageUrls);
            imageSlider.setAdapter(imageSliderAdapter);
            dotViews = new TextView[imageUrls.size()];
            updateDots(0, dotViews);
            setSliderImages("",imageUrls);
            imageThumbList.setAdapter(thumbAdapter);
            slideCount = imageUrls.size();
            // The bullets follow imageViewPager, not imageSlider, so only page changes in that
            // pager move the highlight.
            imageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                public void onPageScrollStateChanged(int position) {
                }

                public void onPageSelected(int position) {
                    Log.d("sss9","55");
                    updateDots(position, dotViews);
                }
            });
        }
    }

    /**
     * Without extras nothing is fetched, and the shimmer started in bindViews keeps running.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            itemId=getIntent().getStringExtra("itemId");
            fetchItemDetail(getIntent().getStringExtra("itemId"));
            // Read after the fetch is started, which is before any callback can run, so the price
            // code sees the flag.
            isFromNotification = getIntent().getBooleanExtra("isItemNotification", false);
        }
    }
    /**
     * For items with option groups: shows the section, updates the label, counts required groups,
     * computes the total and attaches SpecificationAdapter5 with the item id. Items without groups
     * just hide the list.
     */
    private void setupSpecifications() {
        if(item.getSpecifications().size()!=0){
            specificationLayout.setVisibility(View.VISIBLE);
            specifications = item.getSpecifications();
            Log.d("sdsf12",new Gson().toJson(specifications));

            // The unit price is passed as additionalCost, so a positive price replaces the label
            // with the cart total plus that price. updateTotalPrice below replaces the label again
            // with the real total.
            updateBuyButtonText(item.getPrice());

            countRequiredSpecifications();
            updateTotalPrice();

            // The cast assumes the item's list is an ArrayList. The adapter works on the same list
            // that updateTotalPrice reads.
            specificationAdapter = new SpecificationAdapter5(this, (ArrayList<Specifications>) specifications, itemId);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
            specificationList.setLayoutManager(layoutManager);
            specificationList.setAdapter(specificationAdapter);
            specificationAdapter.notifyDataSetChanged();

        }else{
            specificationList.setVisibility(View.GONE);
        }
    }
    /**
     * Return-policy mode shows the stored message, and its OK button only closes the dialog.
     * Attention mode warns about another store's items, and its OK button clears that cart and
     * then adds this item.
     */
    private void showOptionsDialog() {

        String messageBody = showReturnPolicy ? returnPolicyMessage : getResources().getString(R.string.msg_other_store_item_in_cart1);
        String title = showReturnPolicy ? getResources().getString(R.string.text_return_policy) : getResources().getString(R.string.text_attention);
        new CustomAlertDialog(this, title, messageBody, getResources().getString(R.string.text_cancel), getResources().getString(R.string.text_ok), showReturnPolicy) {

            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onRightClick() {
                if (!showReturnPolicy) {
                    clearCartThenAdd();
                }
                dismiss();
            }
        }.show();
    }
    /**
     * Bottom aligned dialog listing the installment plans. The window background is made
     * transparent so the layout's own background shows.
     */
    public void showInstallmentDialog(JsonArray installmentPlans) {
        // Full-width dialog pinned to the bottom of the screen. The width and height are written
        // into the window attributes object after the content view is set.
        Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_muraabaha_limits);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rcv_Installment);
        View ivCloseAddMoneyDialog = dialog.findViewById(R.id.ivCloseTripDialog);
        ImageView btnPay = (ImageView) dialog.findViewById(R.id.txtsalaam);
        ImageView agro = (ImageView) dialog.findViewById(R.id.txtagro);
        View descView = dialog.findViewById(R.id.vDescription);
        View aboutSeller = dialog.findViewById(R.id.vabout_seller);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        LimitsAdapter adapter = new LimitsAdapter(installmentPlans, this);
        recyclerView.setAdapter(adapter);
        ivCloseAddMoneyDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // These two images only swap the highlight between the two underline views inside the
        // dialog.
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aboutSeller.setBackgroundColor(getResources().getColor(R.color.txtabout_seller));
                descView.setBackgroundColor(getResources().getColor(R.color.color_app_green));

            }
        });
        agro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aboutSeller.setBackgroundColor(getResources().getColor(R.color.color_app_green));
                descView.setBackgroundColor(getResources().getColor(R.color.txtabout_seller));
            }
        });

        dialog.show();
    }
    /**
     * Registers the activity as click listener so onClick can route by view id. onCreate later
     * gives some of these same views their own listeners, which replace the activity, since a view
     * holds one click listener.
     */
    protected void bindClickListeners() {

        viewDetailText.setOnClickListener(this);
        detailsLayout.setOnClickListener(this);
        reviewTabText.setOnClickListener(this);
        infoTabText.setOnClickListener(this);
        descriptionTabText.setOnClickListener(this);
        returnPolicyText.setOnClickListener(this);
        returnPolicyLayout.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }
    public void setItem(Item item) {
        this.item = item;
    }
    /**
     * Same dialog handling as for location providers, but driven by network connectivity.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }
    /**
     * Adds the current cart id to the cart token body and asks the server to clear that cart. Only
     * a successful clear empties the local cart, refreshes the badge and calls addToCart. Server
     * errors are shown by code, and network failures are only logged.
     */
    protected void clearCartThenAdd() {

        AppUtils.showProgressDialogDefault(this, false);

        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        final JSONObject cartTokenJson = createCartTokenJson();
        try {
            cartTokenJson.put("cart_id", cartManager.getCartId());
            apiInterface.clearCart(preferences.getRequestHeader(), ApiClient.makeJSONRequestBody(cartTokenJson)).enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    AppUtils.dismissProgressDialog();
                    // apiResponseHandler.isSuccessful decides whether the body is used. A rejected
                    // response only closes the progress dialog.
                    if (apiResponseHandler.isSuccessful(response)) {
                        if (response.body().isSuccess()) {
                            cartManager.clearCart();
                            updateCartCount();
                            addToCart();
                        }else {
                            AppUtils.showErrorByCode(response.body().getErrorCode(), ItemDetailActivitynew_design.this);

                        }
                    }

                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppUtils.dismissProgressDialog();
                    AppLogger.handleThrowable("PRODUCT_SPE_ACTIVITY", t);
                }
            });
        } catch (JSONException e) {
            AppLogger.handleException(ProductSpecificationActivity.class.getSimpleName(), e);
        }
    }
    /**
     * Always gives imageViewPager a new pager adapter for the given images. An empty name makes
     * currentImages refer to imageUrls itself, and any other name refers to the passed list.
     */
    public void setSliderImages(String name, ArrayList<String> images) {
        this.imagePagerAdapter = new ImagePagerAdapter(this, images,"");
        imageViewPager.setAdapter(imagePagerAdapter);
        if (name.isEmpty()) {
            currentImages =imageUrls;
        }else{
            currentImages =images;

        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
    /**
     * Routes taps for the views that have the activity as listener. The buy case decides between
     * adding directly and first asking to clear another store's cart.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBuy:
                // An empty cart store id means there is no cart to conflict with, so the item is
                // added unless an add is already running.
                if (TextUtils.isEmpty(cartManager.getCartStoreId())) {
                    if (!addingToCart) {
                        addToCart();
                    }
                } else if (preferences.isStoreCartLocked() && !HomeActivity.isSupermarket) {
                    showReturnPolicy = false;
                    showOptionsDialog();
                } else if (!addingToCart) {
                    addToCart();
                }
                break;
            // Cart icon: the cart opens only with location on and a known address and coordinates,
            // matching what refreshCart does after an add.
            case R.id.ivToolbarRightIcon3:
                if (!AppUtils.isLocationEnabled(this)) {
                    showConfirmDialog();
                } else {
                    if (!TextUtils.isEmpty(LocationManager2.getInstance().getCurrentAddress()) && LocationManager2.getInstance().getCurrentLatLng() != null) {
                        openCartClearingTop();
                    }
                }
                break;
            // Only shows a toast. The share sheet comes from shareProduct through the share
            // button's own listener set in onCreate.
            case R.id.tvShare:
                Toast.makeText(ItemDetailActivitynew_design.this, getResources().getString(R.string.text_shared), Toast.LENGTH_SHORT).show();
                break;
            // Both the return policy text and its row open the dialog in return-policy mode.
            case R.id.tvReturnPolicy:
            case R.id.llReturnPolicy:
                showReturnPolicy = true;
                showOptionsDialog();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before bindClickListeners and updateCartCount use them, and the
        // lists must exist before readIntentExtras starts the fetch whose callback fills them.
        setContentView(R.layout.activity_item_detail_new_design);
        initToolbar();
        setRightIcon3(R.drawable.wite_cart, this);
        bindViews();
        bindClickListeners();
        updateCartCount();
        // products is declared outside this class and is only initialised here.
        products = new ArrayList<>();
        imageUrls = new ArrayList<>();
        colorItems = new ArrayList<>();
        sizeItems = new ArrayList<>();
        currentImages = new ArrayList<>();
        similarItems = new ArrayList<>();
        itemAttributes = new ArrayList<>();
        detailsList = new ArrayList<>();
        reviewItems = new ArrayList<>();
        storeJson = new JsonObject();
        productJson = new JsonObject();
        productObject = new JsonObject();
        readIntentExtras();
        // Runs right after the fetch starts and before it answers, so the details adapter is built
        // over an empty detailsList.
        setupDetailsList();
        // Opens the full detail screen with the name, detail text and attributes. Before the fetch
        // succeeds, the name is null and the detail text is empty.
        viewDetailText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ItemDetailActivitynew_design.this, ViewProductDetailActivity.class);
                intent.putExtra("productName", itemName);
                intent.putExtra("detail", itemDetail);
                intent.putParcelableArrayListExtra("itemAttributes", itemAttributes);
                startActivity(intent);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareProduct();
            }
        });
        // Three tabs, each highlighting its own title and showing one of the info, shipping or
        // seller layouts while hiding the other two.
        infoTabText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                infoLayout.setVisibility(View.VISIBLE);
                authorisedSellerLayout.setVisibility(View.GONE);
                shippingLayout.setVisibility(View.GONE);
                infoTabText.setTextColor(getResources().getColor(R.color.color_logo));
                descriptionTabText.setTextColor(getResources().getColor(R.color.gray_color));
                reviewTabText.setTextColor(getResources().getColor(R.color.gray_color));
            }
        });
        descriptionTabText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                infoTabText.setTextColor(getResources().getColor(R.color.gray_color));
                reviewTabText.setTextColor(getResources().getColor(R.color.gray_color));
                descriptionTabText.setTextColor(getResources().getColor(R.color.color_logo));
                authorisedSellerLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);
                shippingLayout.setVisibility(View.VISIBLE);
            }
        });
        reviewTabText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                infoTabText.setTextColor(getResources().getColor(R.color.gray_color));
                descriptionTabText.setTextColor(getResources().getColor(R.color.gray_color));
                reviewTabText.setTextColor(getResources().getColor(R.color.color_logo));
                infoLayout.setVisibility(View.GONE);
                shippingLayout.setVisibility(View.GONE);
                authorisedSellerLayout.setVisibility(View.VISIBLE);
            }
        });
        increaseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                increaseQuantity();
            }
        });
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                decreaseQuantity();
            }
        });
    }

    /**
     * Stops the shimmer while the screen is in the background. onResume starts it again even after
     * loading has hidden it.
     */
    protected void onPause() {
        if (shimmerView != null) {
            shimmerView.stopShimmer();
        }
        super.onPause();
    }
    /**
     * The cart count is stored as a string. An empty value is skipped, zero leaves the badge
     * unchanged, and any other value is parsed and shown.
     */
    protected void onRestart() {
        super.onRestart();
        if (!preferences.getCartCount().equals("") && Integer.parseInt(preferences.getCartCount()) != 0) {
            setCartCount(Integer.parseInt(preferences.getCartCount()));
        }
    }
    /**
     * Restarts the shimmer paused in onPause. The view may already be hidden if loading finished.
     */
    protected void onResume() {
        super.onResume();
        if (shimmerView != null) {
            shimmerView.startShimmer();
        }
    }
    /**
     * Same badge refresh as onRestart, so the count is also shown on the first start.
     */
    protected void onStart() {
        super.onStart();
        if (!preferences.getCartCount().equals("") && Integer.parseInt(preferences.getCartCount()) != 0) {
            setCartCount(Integer.parseInt(preferences.getCartCount()));
        }
    }

    /**
     * Looks up every view, sets the fixed layout managers and the title, hides the warranty row,
     * and starts the shimmer that fetchItemDetail stops when it answers.
     */
    protected void bindViews() {

        specificationList = findViewById(R.id.rcvSpecificationItemEcom);

        packageItemsList = findViewById(R.id.rcv_package_items);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        packageItemsList.setLayoutManager(layoutManager2);

        similarProductsList = findViewById(R.id.rcvSimilarProducts);

        variationsList = findViewById(R.id.rcvVariations);
        sizeList = findViewById(R.id.rcvsize);
        reviewsList = findViewById(R.id.rcvReviews);
        buyButton = findViewById(R.id.btnBuy);

        sellerImage = findViewById(R.id.sellerimg);
        descriptionView = findViewById(R.id.vDescription);
        aboutSellerView = findViewById(R.id.vabout_seller);
        stockImage =findViewById(R.id.img_stock);
        toolbarRightIcon = findViewById(R.id.ivToolbarRightIcon3);
        setTitleText("Detail");

        aboutSellerDetailText =findViewById(R.id.simpleWebView_aboutseller);
        aboutSellerText =findViewById(R.id.txtabout_seller);
        inStockText =findViewById(R.id.instock);
        descriptionText = findViewById(R.id.txtDescription);
        itemNameText = findViewById(R.id.tvItemName);
        packageTitleText = findViewById(R.id.titlep);
        skuText = findViewById(R.id.productsku);
        statusText = findViewById(R.id.tvItemStatus);
        sizeLayout = findViewById(R.id.layout_size);
        increaseButton = findViewById(R.id.btnIncrease);
        decreaseButton = findViewById(R.id.btnDecrease);
        quantityText = findViewById(R.id.tvItemQuantity);

        variationsText = findViewById(R.id.tvVariations);
        detailsRecyclerList = findViewById(R.id.rcvDetails);
        detailsRecyclerList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        oldPriceText = findViewById(R.id.tvOldPrice);
        newPriceText = findViewById(R.id.tvNewPrice);
        percentageText = findViewById(R.id.tvPercentage);
        similarProductsTitleText = findViewById(R.id.tvSimilarProducts);
        authorizedSellerText = findViewById(R.id.tvAuthorizedSeller);
        sellerNameText = findViewById(R.id.tvSellerName);
        viewDetailText = findViewById(R.id.tvViewDetail);
        shareButton = findViewById(R.id.tvShare);

        genuineProductsText = findViewById(R.id.tvGenuineProducts);
        brandCertifiedText = findViewById(R.id.tvBrandCertifiedSeller);
        dropShippingDaysText = findViewById(R.id.tvdrop_shipping_days);
        dropShippingText = findViewById(R.id.tvis_drop_shipping);
        detailsLayout = findViewById(R.id.lydetails);
        productHighlightsText = findViewById(R.id.tvProductHihlights);
        detailsText = findViewById(R.id.simpleWebView);
        imageSlider = findViewById(R.id.vwPagerImages);
        dotsContainer = findViewById(R.id.llDots);
        ratingReviewsLayout = findViewById(R.id.llRatingReviews);
        skuLayout =findViewById(R.id.llproductsku);
        colorsLayout = findViewById(R.id.layout_Colors);
        dotsLayout = findViewById(R.id.ll_dots);
        specificationLayout = findViewById(R.id.llSpecification);
        similarProductsLayout = findViewById(R.id.llSimilarProducts);
        itemPriceLayout = findViewById(R.id.llItemPrice);
        bodyLayout = findViewById(R.id.bady);
        warrantyLayout = findViewById(R.id.llWarranty);
        warrantyLayout.setVisibility(View.GONE);
        ratingBar = findViewById(R.id.ratingBar);
        bar5Star = findViewById(R.id.bar5Star);
        bar4Star = findViewById(R.id.bar4Star);
        bar3Star = findViewById(R.id.bar3Star);
        bar2Star = findViewById(R.id.bar2Star);
        bar1Star = findViewById(R.id.bar1Star);
        reviewAverageText = findViewById(R.id.tvReviewAverage);
        fiveStarCountText = findViewById(R.id.tv5StarCount);
        fourStarCountText = findViewById(R.id.tv4StarCount);
        threeStarCountText = findViewById(R.id.tv3StarCount);
        twoStarCountText = findViewById(R.id.tv2StarCount);
        oneStarCountText = findViewById(R.id.tv1StarCount);
        infoTabText = findViewById(R.id.tvInfo);
        descriptionTabText = findViewById(R.id.tvdescrip);
        reviewTabText = findViewById(R.id.tvreview);
        reviewAndRatingText = findViewById(R.id.tvReviewandRating);
        totalRatesText = findViewById(R.id.tvTotalRates);
        ratingsText = findViewById(R.id.tvRatings);
        cityNameText = findViewById(R.id.tvCityName);
        returnPolicyText = findViewById(R.id.tvReturnPolicy);
        imageViewPager = findViewById(R.id.image_slider);
        imageThumbList = findViewById(R.id.rcvimages);
        infoLayout = findViewById(R.id.info_layout);
        paymentsLayout = findViewById(R.id.layout_payments);
        authorisedSellerLayout = findViewById(R.id.authorised_seller_layout);
        shippingLayout = findViewById(R.id.shipping_layout);
        shimmerView = findViewById(R.id.shimmer_view);
        mainLayout = findViewById(R.id.llMain);
        emptyLayout = findViewById(R.id.llEmpty);
        cityNameLayout = findViewById(R.id.llCityName);
        descInfoLayout = findViewById(R.id.llDescInfo);
        returnPolicyLayout = findViewById(R.id.llReturnPolicy);
        shimmerView.setVisibility(View.VISIBLE);
        shimmerView.startShimmer();
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        imageThumbList.setLayoutManager(layoutManager3);
        // Description and about-seller form a second two-tab switch. Each tab swaps the text and
        // underline colours and shows either the details text or the seller text.
        descriptionText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                aboutSellerView.setBackgroundColor(getResources().getColor(R.color.txtabout_seller));
                aboutSellerText.setTextColor(getResources().getColor(R.color.txtabout_seller));
                descriptionText.setTextColor(getResources().getColor(R.color.txtdescription));
                descriptionView.setBackgroundColor(getResources().getColor(R.color.txtdescription));
                detailsText.setVisibility(View.VISIBLE);
                aboutSellerDetailText.setVisibility(View.GONE);
            }
        });
        aboutSellerText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                descriptionText.setTextColor(getResources().getColor(R.color.txtabout_seller));
                descriptionView.setBackgroundColor(getResources().getColor(R.color.txtabout_seller));
                aboutSellerView.setBackgroundColor(getResources().getColor(R.color.txtdescription));
                aboutSellerText.setTextColor(getResources().getColor(R.color.txtdescription));
                detailsText.setVisibility(View.GONE);
                // The seller tab also hides the package list, and the description tab does not
                // show it again.
                packageItemsList.setVisibility(View.GONE);
                aboutSellerDetailText.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Recomputes the total from the unit price, every default-selected sub-option and the
     * quantity. It also decides whether the buy button reacts, by counting required groups whose
     * selection count is within range. Needs item and specifications set.
     */
    public void updateTotalPrice() {
        totalPrice = item.getPrice();
        Log.d("sdsf12",new Gson().toJson(specifications));
        int selectedRequiredCount = 0;
        // Sub-option prices add once per unit, before the quantity multiplies the whole sum.
        // Example: price 20, one option at 5 and quantity 3 give (20 + 5) × 3 = 75.
        for (Specifications spec : specifications) {
            for (SpecificationSubItem subItem : spec.getList()) {
                if (subItem.isIsDefaultSelected()) {
                    totalPrice += subItem.getPrice();
                }
            }
            // A required group counts as satisfied when its selection count is non-zero, at least
            // getRange, and at most getMaxRange, where a max of 0 means no upper limit. Example:
            // range 1, max 2, count 2 counts; count 3 does not.
            if (spec.isRequired() && spec.getSelectedCount() >= spec.getRange() && (spec.getMaxRange() == 0 || spec.getSelectedCount() <= spec.getMaxRange()) && spec.getSelectedCount() != 0) {
                selectedRequiredCount++;
            }
        }
        // With a required group unsatisfied the button's listener is removed, so taps do nothing
        // until the choices meet the ranges. Items with no required groups compare 0 to 0 and stay
        // tappable.
        if (selectedRequiredCount == requiredCount) {
            buyButton.setOnClickListener(this);
        } else {
            buyButton.setOnClickListener(null);
        }
        totalPrice *= quantity;
        // The label changes only for a positive total, since updateBuyButtonText ignores zero or
        // negative values.
        updateBuyButtonText(totalPrice);
    }

    /**
     * Fetches another item into this same screen. The lists and counters from the previous item
     * are not reset here.
     */
    public void loadItem(String itemId) {
        fetchItemDetail(itemId);
    }

}
