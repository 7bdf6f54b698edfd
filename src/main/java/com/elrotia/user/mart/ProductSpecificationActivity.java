/*
 * Shows one product with its option sub-items and quantity, keeps a running price, and sends the
 * chosen line to the cart server. onCreate reads the product, store flags and edit position from
 * JSON intent extras, binds the views, and computes the total through recalculateTotal, which
 * feeds updatePriceText. The add-to-cart button goes through handleAddToCart's store checks to
 * addToCart, which builds the cart line and posts it in addItemToCart; on success fetchCart
 * reloads the cart and recreates the activity. The isFetchingCart flag gates the button paths that
 * call addToCart directly while a request is pending. An image pager auto-advances every five
 * seconds through a scheduler started in onResume and stopped in onPause, which posts to a
 * main-thread Handler.
 */
package com.elrotia.user.mart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.BrafoLocation;
import com.elrotia.user.mart.models.datamodels.CartOrderNew;
import com.elrotia.user.mart.models.datamodels.Destination;
import com.elrotia.user.mart.models.datamodels.ItemtoAddCart;
import com.elrotia.user.mart.models.datamodels.ProductDetail;
import com.elrotia.user.mart.models.datamodels.ProductItem;
import com.elrotia.user.mart.models.datamodels.SpecificationSubItem;
import com.elrotia.user.mart.models.datamodels.Specifications;
import com.elrotia.user.mart.models.responsemodels.AddCartResponse;
import com.elrotia.user.mart.models.responsemodels.IsSuccessResponse;
import com.elrotia.user.mart.models.responsemodels.NewCartResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import app.adapters.BannerPagerAdapter;
import app.adapters.SpecificationAdapter6;
import network.ApiClient;
import ui.dialog.CustomAlertDialog;
import app.model.LocationManager2;
import app.util.AppLogger;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductSpecificationActivity extends BaseMartActivity {

    /**
     * Receives the scheduler's messages on the thread that created it in initAutoScrollHandler
     * (onCreate's main thread) and moves the pager there, so the background executor never touches
     * views.
     */
    private Handler autoScrollHandler;
    private MyFontTextView descriptionText;
    private MyAppTitleFontTextView nameText, priceText, oldPriceText, detailsText;
    private WebView descriptionWebView;
    private MyFontTextView addToCartButton;
    private RecyclerView specificationList;
    private SpecificationAdapter6 specificationAdapter;
    private List<Specifications> specifications;
    private ProductDetail productDetail;
    public ProductItem productItem;
    private ViewPager imageViewPager;
    private LinearLayout dotsLayout;
    /**
     * One bullet per product image; rebuilt from scratch by updateDots.
     */
    private TextView[] dotViews;
    private NestedScrollView scrollView;
    private MyFontTextView maxQuantityText;
    /**
     * isScheduleRunning pairs startScheduler with stopScheduler so only one executor exists at a
     * time; the other three come from the intent's JSON extras.
     */
    private boolean isScheduleRunning, isPromotionAvailable, isFood, isGas;
    private ScheduledExecutorService scheduler;
    /**
     * Number of sections marked required; incremented by prepareSpecifications.
     */
    private int requiredCount = 0;
    /**
     * Pre-promotion total last passed to updatePriceText; handleAddToCart only adds when it is
     * above zero.
     */
    double selectedAmount = 0.00;
    private int quantity = 1;
    private double totalPrice = 0;
    private int itemCounter = 0;
    private MyFontEdittextView addNoteView;
    /**
     * Position of the cart line being edited, read from store_data; -1 means a new item, which is
     * what isUpdatingItem tests.
     */
    private int updateItemIndex = -1;
    private int updateItemIndexSection = -1;
    private MyFontTextView increaseButton, decreaseButton, quantityText, amountText;
    /**
     * Whole-number percent from store_data; 20 means 20% off, applied only when
     * isPromotionAvailable is also set.
     */
    private int promotionPercent = 0;
    /**
     * Unit price of the product; stays 0 until bindProductData assigns it.
     */
    double basePrice;
    /**
     * Set when an add starts and cleared when the cart reload finishes or the add is refused or
     * returns no body.
     */
    boolean isFetchingCart = false;
    /**
     * Raw store_data JSON from the intent, passed unchanged to the cart screen in
     * openCartClearingTop.
     */
    String storeData = "";

    /**
     * Builds the cart line from productItem and every default-selected sub-item of every section,
     * then hands it to addItemToCart. total_item_price is the unit price plus the options total
     * and is not multiplied by quantity: price 10.00 with one option at 1.50 × 2 gives 13.00
     * whatever the quantity.
     */
    private void addToCart() {
        // Cleared again only when the cart refresh finishes, the server refuses the item or its
        // reply has no body.
        isFetchingCart = true;
        // The location call is skipped when no location is known, so null is never passed; the
        // address is set either way.
        if (LocationManager2.getInstance().getLocation() != null)
            cartManager.setDestinationLocation(LocationManager2.getInstance().getLocation());
        cartManager.setDestinationAddress(LocationManager2.getInstance().getAddress());
        List<SpecificationSubItem> selectedSubItemsList = new ArrayList<>();
        double optionsTotal = 0.0;
        for (Specifications section : specifications) {
            for (SpecificationSubItem item : section.getList()) {
                if (item.isIsDefaultSelected()) {
                    optionsTotal += item.getPrice() * item.getQty();
                    // A copy of each selected sub-item carries its line total rather than its
                    // unit price, so the cart receives 1.50 × qty 2 as a price of 3.00 and
                    // optionsTotal grows by the same 3.00.
                    SpecificationSubItem itemCopy = new Gson().fromJson(new Gson().toJson(item), SpecificationSubItem.class);
                    itemCopy.setPrice(item.getPrice() * item.getQty());
                    selectedSubItemsList.add(itemCopy);
                }
            }
        }

        ItemtoAddCart itemtoAddCart = new ItemtoAddCart();
        itemtoAddCart.setId(productItem.getId());
        itemtoAddCart.setUniqueId(productItem.getUniqueId());
        itemtoAddCart.setName(productItem.getName());
        itemtoAddCart.setQuantity(quantity);
        // An empty image list gives an empty URL rather than an index error; otherwise the first
        // image is used.
        itemtoAddCart.setImageUrl(productItem.getImageUrl().isEmpty() ? "" : productItem.getImageUrl().get(0));
        itemtoAddCart.setSpecifications(selectedSubItemsList);
        itemtoAddCart.setPrice(productItem.getPrice());
        itemtoAddCart.setStoreId(productItem.getStoreId());
        itemtoAddCart.setProductId(productItem.getProductId());
        itemtoAddCart.setTotal_quantity(productItem.getMaxItemQuantity());
        itemtoAddCart.setTotal_item_price(productItem.getPrice() + optionsTotal);
        itemtoAddCart.setOrder_item_description(addNoteView.getText().toString());
        addItemToCart(itemtoAddCart);

        Log.d("sssw12", new Gson().toJson(selectedSubItemsList));
        Log.d("sssw1", new Gson().toJson(selectedSubItemsList));
        Log.d("sssw1dfgdgfd-", new Gson().toJson(itemtoAddCart));

    }

    /**
     * With a store already in the cart manager and outside supermarket mode, a different store id,
     * or no cart store recorded in preferences, leads to the dialog that offers to clear the cart.
     * In supermarket mode the store comparison is skipped. Each direct add also needs no pending
     * cart request and a positive selectedAmount, so a double tap during a request is ignored.
     */
    private void handleAddToCart() {
        if (!TextUtils.isEmpty(cartManager.getStoreId())) {
            if (preferences.hasCartStore() && !HomeActivity.isSupermarket) {

                if (!TextUtils.equals(cartManager.getStoreId(), productItem.getStoreId())) {
                    showOtherStoreDialog();
                } else if (!isFetchingCart && selectedAmount > 0) {
                    addToCart();
                }
            } else if (!HomeActivity.isSupermarket) {
                showOtherStoreDialog();
            } else if (!isFetchingCart && selectedAmount > 0) {
                addToCart();
            }

        } else if (!isFetchingCart && selectedAmount > 0) {

            addToCart();
        }


    }

    /**
     * Counts required sections and adds one to each section's selected count for every
     * default-selected sub-item, adding to whatever count the section already holds, then stores
     * the hint text built from the section's min and max.
     */
    private void prepareSpecifications() {
        for (Specifications specification : specifications) {
            if (specification.isRequired()) {
                requiredCount++;
            }

            for (SpecificationSubItem item : specification.getList()) {
                if (item.isIsDefaultSelected()) {
                    specification.setSelectedCount(specification.getSelectedCount() + 1);
                }
            }

            specification.setChooseMessage(getChooseMessage(specification.getRange(), specification.getMaxRange()));
        }
    }


    /**
     * Quantity never drops below 1; a press at 1 changes nothing.
     */
    private void decreaseQuantity() {
        if (quantity > 1) {
            setQuantityText(--quantity);
            recalculateTotal();
        }

    }

    /**
     * Resets every dot to the label colour, then highlights the one at index. The child-count
     * check covers products with one image, where updateDots adds no dots.
     */
    private void updateDotIndicator(int index) {
        if (dotsLayout.getChildCount() > 0) {
            for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                TextView textView = (TextView) dotsLayout.getChildAt(i);
                textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label, null));
            }
            TextView textView = (TextView) dotsLayout.getChildAt(index);
            textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }


    /**
     * Posts the cart token JSON and lets apiResponseHandler parse the reply into the app's cart
     * state. A failure only logs, closes the progress dialog and clears isFetchingCart.
     */
    public void fetchCart() {
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        api.getCart(preferences.getAuthToken(), ApiClient.makeJSONRequestBody(createCartTokenJson())).enqueue(new Callback<NewCartResponse>() {
            @Override
            public void onFailure(Call<NewCartResponse> call, Throwable th) {
                AppLogger.handleThrowable("HOME_FRAGMENT", th);
                AppUtils.dismissProgressDialog();
                isFetchingCart = false;
            }

            @Override
            public void onResponse(Call<NewCartResponse> call, Response<NewCartResponse> response) {
                AppUtils.dismissProgressDialog();
                apiResponseHandler.parseCartResponse(response);
                // recreate rebuilds this screen from its intent, so quantity and selections
                // restart from the extras; the location check and cart-screen launch below still
                // run in this callback.
                recreate();
                if (!AppUtils.isLocationEnabled(ProductSpecificationActivity.this)) {
                    showConfirmDialog();
                } else if (!TextUtils.isEmpty(LocationManager2.getInstance().getAddress()) && LocationManager2.getInstance().getLocation() != null) {
                    openCartClearingTop();
                }
                isFetchingCart = false;
            }

        });
    }

    /**
     * Picks the hint from the section's range: min 2, max 0 gives the "choose 2" text; min 1, max
     * 3 the "1 to 3" text; min 0, max 4 the "up to 4" text; min 0, max 0 gives an empty string.
     */
    private String getChooseMessage(int min, int max) {
        String message = "";

        if (max == 0 && min > 0) {
            message = getResources().getString(R.string.text_choose, min);
        } else if (min > 0 && max > 0) {
            message = getResources().getString(R.string.text_choose_to, min, max);
        } else if (min == 0 && max > 0) {
            message = getResources().getString(R.string.text_choose_up_to, max);
        }

        return message;
    }

    /**
     * No upper bound is checked here; the product's max quantity is only sent along as
     * total_quantity.
     */
    private void increaseQuantity() {
        setQuantityText(++quantity);
        recalculateTotal();
    }

    private void setupUnused() {
    }

    /**
     * The handler keeps its own page counter: each message shows that page and then sets the next
     * one, wrapping at the end. With three images the pager shows 0, 1, 2, then 0 again; the first
     * message arrives at once because the scheduler starts with zero delay.
     */
    private void initAutoScrollHandler() {
        autoScrollHandler = new Handler() {
            int page = 0;

            @Override
            public void handleMessage(Message msg) {
                // The adapter's item count serves as the page count; with one page or none
                // there is nothing to rotate, so the timer is stopped.
                if (imageViewPager.getAdapter().getCount() > 1) {
                    imageViewPager.setCurrentItem(page, true);
                    if (imageViewPager.getAdapter().getCount() == imageViewPager.getCurrentItem() + 1) {
                        page = 0;
                    } else {
                        page = imageViewPager.getCurrentItem() + 1;
                    }
                } else {
                    stopScheduler();
                }
            }
        };
    }

    /**
     * Dots are drawn before the adapter is attached, with the first one highlighted; scrolling
     * then keeps the highlight on the page position reported by onPageScrolled.
     */
    private void setupImageSlider() {
        updateDots(0);


        BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(this, productItem.getImageUrl(), R.layout.item_image, true);
        imageViewPager.setAdapter(bannerPagerAdapter);

        imageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updateDotIndicator(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private boolean isUpdatingItem() {
        return updateItemIndex > -1;
    }

    /**
     * Every store_data key read here must be present, because each is read with get and converted
     * directly. The product detail and product item strings are parsed to JSON objects, parsed
     * again, then mapped by Gson. When editing an existing line, quantity and note come from the
     * stored item; onCreate shows the quantity afterwards.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            storeData = getIntent().getStringExtra("store_data");
            isGas = getIntent().getBooleanExtra("is_gas", false);
            String product_detail = getIntent().getStringExtra("product_detail");
            String product_item = getIntent().getStringExtra("product_item");
            JsonParser jsonParser = new JsonParser();
            JsonObject storeDataJson = jsonParser.parse(storeData).getAsJsonObject();
            JsonElement productDetailJson = jsonParser.parse(product_detail).getAsJsonObject();
            JsonElement productItemJson = jsonParser.parse(product_item).getAsJsonObject();

            updateItemIndex = storeDataJson.get("update_item_index").getAsInt();
            updateItemIndexSection = storeDataJson.get("update_item_index_section").getAsInt();
            JsonElement productDetailCopy = jsonParser.parse(productDetailJson.toString());
            JsonElement productItemCopy = jsonParser.parse(productItemJson.toString());
            Gson gson = new Gson();

            productDetail = gson.fromJson(productDetailCopy, ProductDetail.class);
            productItem = gson.fromJson(productItemCopy, ProductItem.class);
            isPromotionAvailable = storeDataJson.get("is_promotion_available").getAsBoolean();
            promotionPercent = storeDataJson.get("promotion").getAsInt();

            isFood = storeDataJson.get("isfood").getAsBoolean();
            if (isUpdatingItem()) {
                quantity = productItem.getQuantity();
                addNoteView.setText(productItem.getInstruction());
            }


        }
    }

    /**
     * Fills the text views, loads the details as HTML, prepares the sections and sets the first
     * total. The headline price is the unit price, discounted when a promotion applies: price
     * 10.00 with promotion 15 shows 10.00 − 1.50 = 8.50, formatted by
     * AppUtils.formatTwoDecimalsFloor.
     */
    private void bindProductData() {

        nameText.setText(productItem.getName());
        detailsText.setText(productItem.getDetails());
        priceText.setText("$" + AppUtils.formatTwoDecimalsFloor(productItem.getPrice()));
        if (isPromotionAvailable && promotionPercent > 0) {
            priceText.setText("$" + AppUtils.formatTwoDecimalsFloor(productItem.getPrice() - ((productItem.getPrice() * promotionPercent) * 0.01)));
        }
        descriptionText.setText(productItem.getDetails());
        // The same details string is shown as plain text above and rendered as HTML here, with no
        // base URL.
        descriptionWebView.loadDataWithBaseURL(null, productItem.getDetails(), "text/html", "utf-8", null);

        specifications = productItem.getSpecifications();
        prepareSpecifications();
        // On the first bind basePrice is still 0, so this total covers only the selected
        // sub-items; the recalculateTotal call below then repeats it with the base price set,
        // updating both selectedAmount and the shown amount.
        recalculateTotal();

        basePrice = productItem.getPrice();

        // selectedAmount is set to the unit price, then replaced by updatePriceText in the call
        // below.
        selectedAmount = productItem.getPrice();
        recalculateTotal();
        specificationList.setLayoutManager(new LinearLayoutManager(this));
        specificationList.setNestedScrollingEnabled(false);
        specificationList.setAdapter(specificationAdapter);

        scrollView.getParent().requestChildFocus(scrollView, scrollView);
    }

    /**
     * Cancel only closes the dialog; OK clears the server cart, and clearCart's success path adds
     * this item again.
     */
    private void showOtherStoreDialog() {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(
                this,
                getResources().getString(R.string.text_attention),
                getResources().getString(R.string.msg_other_store_item_in_cart1),
                getResources().getString(R.string.text_cancel),
                getResources().getString(R.string.text_ok), false) {
            @Override
            public void onLeftClick() {
                this.dismiss();
            }

            @Override
            public void onRightClick() {
                clearCart();
                this.dismiss();
            }
        };
        customAlertDialog.show();
    }

    /**
     * Stores the undiscounted amount, then shows the discounted one without formatting: 12.5 with
     * 20% off shows "$10.0".
     */
    private void updatePriceText(Double amount) {
        selectedAmount = amount;
        if (isPromotionAvailable && promotionPercent > 0) {
            amount = amount - ((promotionPercent * 0.01) * amount);
            amountText.setText("$" + amount);
        } else {
            amountText.setText("$" + amount);
        }

    }

    private void setQuantityText(int i) {
        quantityText.setText(String.valueOf(i));
    }

    /**
     * Window features must be requested before content is set, which is why onCreate calls this
     * before setContentView.
     */
    private void setupSharedTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            Transition changeTransform = TransitionInflater.from(this).
                    inflateTransition(R.transition.slide_and_changebounds);
            getWindow().setSharedElementEnterTransition(changeTransform);
        }

    }

    /**
     * Builds one bullet per image only when there are at least two; with one image or none the
     * layout is left as it was. position must be a valid image index.
     */
    private void updateDots(int position) {
        if (productItem.getImageUrl().size() > 1) {
            dotViews = new TextView[productItem.getImageUrl().size()]; // array size greater than 1

            dotsLayout.removeAllViews();
            for (int i = 0; i < dotViews.length; i++) {
                dotViews[i] = new TextView(this);
                dotViews[i].setText(Html.fromHtml("&#8226;"));
                dotViews[i].setTextSize(35);
                dotViews[i].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label, null));
                dotsLayout.addView(dotViews[i]);
            }
            if (dotViews.length > 0) // array size greater than 0
                dotViews[position].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text, null));
        }
    }

    /**
     * Shows a progress dialog, then sends the item with the user id, cart and server tokens,
     * device id and a destination whose coordinates are set only when a location is known. A reply
     * without a body ends the request; success records the cart id, shows the server message and
     * reloads the cart, which closes the dialog and clears isFetchingCart.
     */
    private void addItemToCart(ItemtoAddCart itemtoAddCart) {
        AppUtils.showProgressDialogDefault(this, false);
        CartOrderNew cartOrderNew = new CartOrderNew();
        Destination destination = new Destination();
        if (LocationManager2.getInstance().getLocation() != null) {
            BrafoLocation brafoLocation = new BrafoLocation();
            brafoLocation.setLat(LocationManager2.getInstance().getLocation().latitude);
            brafoLocation.setLng(LocationManager2.getInstance().getLocation().longitude);
            destination.setLocation(brafoLocation);
        }

        cartOrderNew.setUser_id(preferences.getUserId());
        destination.setAddress(LocationManager2.getInstance().getAddress());
        cartOrderNew.setCart_unique_token(preferences.getCartUniqueToken());
        cartOrderNew.setServerToken(preferences.getServerToken());
        cartOrderNew.setDestination(destination);
        cartOrderNew.setDeviceId(BaseMartActivity.getAndroidId(this));
        cartOrderNew.setItem(itemtoAddCart);
        AppLogger.logInfo("addItemInCartNew:- Call _5 ");
        Log.d("ldkjfkjfdkl", cartOrderNew.toString());
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        api.addItemInCartNew(preferences.getAuthToken(), ApiClient.makeGSONRequestBody(cartOrderNew)).enqueue(new Callback<AddCartResponse>() {
            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable th) {
                AppLogger.logError("Error - addItemInCartNew:- onFailure _5  " + th.getMessage());
                AppLogger.handleThrowable("PRODUCT_SPE_ACTIVITY", th);
                // Even after a failed add, the cart is reloaded from the server so the screen
                // reflects what was actually stored; isFetchingCart stays set until that reload
                // finishes.
                isFetchingCart = true;
                fetchCart();

            }

            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                Log.d("ewrdscxvr", new Gson().toJson(response.body()));

                if (response.body() == null) {
                    isFetchingCart = false;
                    AppUtils.dismissProgressDialog();
                    return;
                }
                if (response.body().isSuccess()) {
                    AppLogger.logInfo("addItemInCartNew:- Success_5");
                    // Outside supermarket mode the preference records whether the added item is
                    // not a gas item.
                    if (!HomeActivity.isSupermarket) {
                        preferences.setNonGasCartAdded(!isGas);
                    }
                    cartManager.setCartId(response.body().getCartId());
                    Toast.makeText(ProductSpecificationActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                    fetchCart();


                } else {
                    AppLogger.logInfo("addItemInCartNew:- Success _5  is_cart_added false" + response.body().getErrorCode());
                    isFetchingCart = false;

                    // 6780: the cart holds items from another store
                    if (response.body().getErrorCode() == 6780) {
                        AppUtils.dismissProgressDialog();
                        showOtherStoreDialog();
                    } else {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showErrorByCode(response.body().getErrorCode(), ProductSpecificationActivity.this);
                    }
                }


            }
        });


    }


    /**
     * Sends the cart token JSON plus cart_id. On success it empties the local cart manager,
     * refreshes the cart badge, records the non-gas flag, then calls addToCart so the item that
     * hit the store conflict is added to the now empty cart.
     */
    protected void clearCart() {
        AppUtils.showProgressDialogDefault(this, false);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        JSONObject jsonObject = createCartTokenJson();
        try {
            jsonObject.put("cart_id", cartManager.getCartId());

            apiService.clearCart(preferences.getAuthToken(), ApiClient.makeJSONRequestBody(jsonObject))
                    .enqueue(new Callback<IsSuccessResponse>() {
                        @Override
                        public void onFailure(Call<IsSuccessResponse> call, Throwable th) {
                            AppLogger.handleThrowable("PRODUCT_SPE_ACTIVITY", th);
                            AppUtils.dismissProgressDialog();
                        }

                        @Override
                        public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                            AppUtils.dismissProgressDialog();
                            // The handler's general check runs first; the body's own success flag
                            // then decides between clearing and showing the error for its code.
                            if (apiResponseHandler.isSuccess(response)) {

                                if (response.body().isSuccess()) {

                                    cartManager.clear();
                                    updateCartCount();
                                    cartManager.setNonGasCart(!isGas);
                                    addToCart();

                                } else {
                                    AppUtils.showErrorByCode(response.body().getErrorCode(), ProductSpecificationActivity.this);
                                }

                            }
                        }
                    });

        } catch (JSONException e) {
            AppLogger.handleException(ProductSpecificationActivity.class.getSimpleName(), e);
        }
    }

    @Override
    protected void openCartClearingTop() {
        Intent intent = new Intent(ProductSpecificationActivity.this, ECartActivity.class);

        intent.putExtra("store_data", storeData);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        else
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Must run after setContentView, since every lookup searches the inflated layout.
     */
    protected void bindViews() {
        descriptionText = findViewById(R.id.tvCollapsingProductDescription);
        descriptionWebView = findViewById(R.id.wvCollapsingProductDescription);
        nameText = findViewById(R.id.tvCollapsingProductName);
        detailsText = findViewById(R.id.tvdetails);
        priceText = findViewById(R.id.tvgPrice);
        oldPriceText = findViewById(R.id.tv_oldprice);

        specificationList = findViewById(R.id.rcvSpecificationItem);

        increaseButton = findViewById(R.id.btnIncrease);
        decreaseButton = findViewById(R.id.btnDecrease);
        quantityText = findViewById(R.id.tvItemQuantity);
        addToCartButton = findViewById(R.id.llAddToCart);
        amountText = findViewById(R.id.tvItemAmount);
        imageViewPager = findViewById(R.id.imageViewPager);
        dotsLayout = findViewById(R.id.llDots);
        scrollView = findViewById(R.id.scrollView);
        addNoteView = findViewById(R.id.etAddNote);
        maxQuantityText = findViewById(R.id.tvMaxQuantity);
        // The strike-through flag is OR-ed in so the text view's other paint flags are kept.
        oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Total is basePrice × quantity plus price × qty of every selected sub-item, with sub-items
     * not multiplied by quantity. Base 10, quantity 3 and one option at 1.50 × 2 give 30 + 3 =
     * 33.0, which is passed to updatePriceText.
     */
    public void recalculateTotal() {
        totalPrice = basePrice * quantity;

        for (Specifications section : specifications) {
            for (SpecificationSubItem subItem : section.getList()) {
                if (subItem.isIsDefaultSelected()) {
                    totalPrice += subItem.getPrice() * subItem.getQty();
                }
            }

            if (section.isRequired() && section.getSelectedCount() >= section.getRange()) {
                if (section.getMaxRange() == 0 || section.getSelectedCount() <= section.getMaxRange()) {
                    section.getSelectedCount();
                }
            }
        }

        updatePriceText(totalPrice);
    }

    /**
     * onCreate later replaces the increase and decrease listeners with its own, so only the
     * add-to-cart button reaches this activity's onClick.
     */
    protected void setClickListeners() {
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        addToCartButton.setOnClickListener(this);
    }

    /**
     * A single background thread sends one empty message every five seconds, first at once; the
     * handler does the pager work on the main thread. The flag keeps a second resume from creating
     * a second executor.
     */
    public void startScheduler() {
        if (!isScheduleRunning) {

            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleWithFixedDelay
                    (new Runnable() {
                        public void run() {
                            Message msg = autoScrollHandler.obtainMessage();
                            autoScrollHandler.sendMessage(msg);

                        }
                    }, 0, 5, TimeUnit.SECONDS);
            AppLogger.log(ProductSpecificationActivity.class.getName(), "Schedule Start");
            isScheduleRunning = true;
        }
    }

    /**
     * Shuts the executor down and waits up to 60 seconds, then forces it and waits again; the
     * waiting blocks the calling thread, which is the main thread from onPause and from the
     * handler. An interrupt forces shutdown and restores the thread's interrupt flag.
     */
    public void stopScheduler() {
        if (isScheduleRunning) {
            AppLogger.log(ProductSpecificationActivity.class.getName(), "Schedule Stop");
            scheduler.shutdown();

            try {
                if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                    scheduler.shutdownNow();
                    if (!scheduler.awaitTermination(60, TimeUnit.SECONDS))
                        AppLogger.log(ProductSpecificationActivity.class.getName(), "Pool did not terminate");
                }
            } catch (InterruptedException ie) {
                AppLogger.handleException(ProductSpecificationActivity.class.getName(), ie);
                scheduler.shutdownNow();
                Thread.currentThread().interrupt();
            }
            isScheduleRunning = false;
        }
    }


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

    @Override
    public void onLocationProvidersChanged(boolean isGpsEnable) {
        if (isGpsEnable) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.ivToolbarRightIcon3) {
            if (id == R.id.llAddToCart) {
                handleAddToCart();
            }
        } else if (isUpdatingItem()) {
            onBackPressed();
        } else if (!AppUtils.isLocationEnabled(this)) {
            showConfirmDialog();
        } else if (!TextUtils.isEmpty(LocationManager2.getInstance().getAddress()) && LocationManager2.getInstance().getLocation() != null) {
            openCartClearingTop();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupSharedTransition();
        setContentView(R.layout.activity_product_specification);
        initToolbar();
        setToolbarTitle("Item details");
        bindViews();
        setClickListeners();
        readIntentExtras();
        setupImageSlider();
        setupUnused();
        setQuantityText(quantity);
        bindProductData();

        // These listeners replace the ones set in setClickListeners for the quantity buttons.
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseQuantity();
            }
        });
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseQuantity();
            }
        });
        initAutoScrollHandler();

    }

    @Override
    protected void onPause() {
        stopScheduler();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScheduler();
    }
}
