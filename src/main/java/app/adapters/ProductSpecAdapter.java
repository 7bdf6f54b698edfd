/*
 * Lists the items of one store product in a RecyclerView and runs the add-to-cart flow for them.
 * Each row is bound from a Gson JSON object in itemsArray and shows price, promotion, stock and
 * whether the current time falls in the product's time window. Tapping an available row opens a
 * bottom dialog whose views are stored in adapter fields; it shows images with page dots,
 * specifications, a quantity stepper, totals and similar products loaded from the server. An add
 * runs tryAddToCart, then addToCart and addItemToCart, then refreshCart, which reloads the shared
 * cart and closes the dialog. When the store checks fail, showOtherStoreDialog and
 * clearCartThenAdd can empty the cart first.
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
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.faras.R;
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
import com.elrotia.user.mart.models.datamodels.ProductDetail;
import com.elrotia.user.mart.models.datamodels.ProductItem;
import com.elrotia.user.mart.models.datamodels.SpecificationSubItem;
import com.elrotia.user.mart.models.datamodels.Specifications;
import com.elrotia.user.mart.models.datamodels.Store_Items;
import com.elrotia.user.mart.models.datamodels.Store_Products;
import com.elrotia.user.mart.models.responsemodels.AddCartResponse;
import com.elrotia.user.mart.models.responsemodels.IsSuccessResponse;
import com.elrotia.user.mart.models.responsemodels.NewCartResponse;
import com.elrotia.user.mart.models.responsemodels.similarProductsResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import app.state.AppState;
import app.model.LocationManager2;
import app.util.AppLogger;
import app.util.SessionManager;
import app.util.AppUtils;
import network.ApiClient;
import api.response.ApiResponseParser;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import com.elrotia.user.components.ConfirmDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;

/**
 * Both getItemCount and onBindViewHolder read itemsArray, the array that the Filter from getFilter
 * replaces, so a search narrows the rows without touching allItems. The dialog views and price
 * state below belong to the adapter instance, not to a row, and are overwritten each time a row
 * opens the dialog.
 */
public class ProductSpecAdapter extends RecyclerView.Adapter<ProductSpecAdapter.ItemViewHolder> implements Filterable {
    public AppState cartManager;
    public List<Specifications> specifications;
    public SessionManager prefs;
    public Context context;
    LinearLayout totalCartLayout;
    RecyclerView similarProductsList;
    SimilarItemsAdapter similarProductsAdapter;
    LinearLayout similarProductsLayout;
    double basePrice;
    private Store_Items storeItems;
    /**
     * Holds the JSON of the row bound most recently; each call to onBindViewHolder overwrites it,
     * so it does not track the row that was tapped.
     */
    private com.google.gson.JsonObject currentItem = null;
    private String updateItemJson = "";
    /**
     * Counts the required specifications; initSpecifications adds to it for every required spec
     * each time a dialog opens.
     */
    private int requiredCount = 0;
    /**
     * The undiscounted price last given to updatePriceDisplay, or the totalPrice copied in
     * refreshTotalDisplay; tryAddToCart only adds when this is above zero.
     */
    double totalAmount = 0;
    private ViewPager imagePager;
    private LinearLayout dotsLayout;
    private TextView[] dotViews;
    private int selectedDotIndex = 0;
    private NestedScrollView scrollView;
    private MyFontEdittextView noteEdit;
    private WebView descriptionWebView;
    /**
     * The dialog's stepper value: it starts at 1, decreaseQuantity keeps it at 1 or more, and both
     * cancel and a successful add set it back to 1. recalculateTotal multiplies by it and
     * addToCart sends it as the cart quantity.
     */
    private int quantity = 1;
    private TextView amountText;
    private ItemtoAddCart cartItem;
    private TextView amountCountText;
    private TextView priceText;
    private TextView cartTotalText;
    private TextView oldPriceText;
    private MyFontTextView descriptionText;
    private TextView nameText;
    private TextView detailsText;
    /**
     * Set by recalculateTotal to basePrice times quantity plus the price of each selected sub-item
     * times quantity.
     */
    private double totalPrice = 0;
    private Dialog dialog;
    private RecyclerView specificationList;
    private SpecificationAdapter6 specificationAdapter;
    private List<Store_Products> storeProducts;
    private StoreProductActivity activity;
    private MyFontEdittextView hasGitInput;
    private int selectedPosition = 0;
    private int lastSelectedIndex = -1;
    private int lastSelectedSection = -1;
    /**
     * These two are copied from the tapped row's JSON before the dialog opens, and only when that
     * row has a non-null value, so a row without them leaves the values from the last row that had
     * them.
     */
    private boolean isPromotionApplied;
    private int promotionPercent = 0;
    private int position;
    /**
     * Minutes since midnight from the constructor's time string; onBindViewHolder compares it with
     * each product's start and end minutes.
     */
    private int currentMinutes;
    private Store_Products storeProduct;
    private ApiResponseParser cartResponseHandler;
    private boolean isUnavailable;
    private MyFontTextView quantityText, decreaseButton, increaseButton;
    private MyFontTextView maxQuantityText;
    /**
     * Both start as the same array from the store product; allItems is the full list the filter
     * searches, and itemsArray is what is shown.
     */
    private com.google.gson.JsonArray itemsArray, allItems;
    private boolean isSingleStoreCart;
    /**
     * True while an add request is running; tryAddToCart does not add while it is set.
     */
    boolean isAddingToCart = false;
    private LinearLayout addToCartLayout;

    /**
     * The product is picked from storeProducts by position, so position must be a valid index in
     * that list. Building the adapter also writes the store's food flag into the shared
     * SessionManager.
     */
    public ProductSpecAdapter(StoreProductActivity activity, List<Store_Products> storeProducts, boolean isUnavailable, String currentTime, int position, Store_Items storeItems) {
        this.storeItems = storeItems;
        this.storeProducts = storeProducts;
        this.context = activity;
        this.activity = activity;
        // The time is split at its last colon, so "9:05" gives hours 9 and minutes 5, or 545
        // minutes. A string with no colon makes lastIndexOf return -1 and substring throw; a part
        // that is not a number makes parseInt throw.
        String hrs = currentTime.substring(0, currentTime.lastIndexOf(":"));
        String min = currentTime.substring(currentTime.lastIndexOf(":") + 1);
        int iHours = Integer.parseInt(hrs);
        int iMins = Integer.parseInt(min);
        this.position = position;
        // time of day in minutes, compared against the product's opening hours
        currentMinutes = (iHours * 60) + iMins;
        cartResponseHandler = ApiResponseParser.getInstance();
        this.isUnavailable = isUnavailable;
        storeProduct = storeProducts.get(position);
        // Both fields take the same JsonArray reference; the filter later swaps only itemsArray.
        itemsArray = storeProduct.getItems();
        allItems = storeProduct.getItems();
        cartManager = AppState.getInstance();
        prefs = SessionManager.getInstance(context);
        prefs.setFoodStore(storeItems.isIs_food_store());

    }

    /**
     * Builds one bullet TextView for each pager image, after removing the old dots. With a count
     * of zero nothing changes, so dots from an earlier dialog stay. The first colour marks the dot
     * at the selectedDotIndex field, which starts at 0; page changes later go through
     * highlightDot, which uses the green colour.
     */
    private void createDots(LinearLayout dotsLayout, int count) {
        if (count > 0) {
            dotViews = new TextView[count];
            dotsLayout.removeAllViews();
            for (int i = 0; i < dotViews.length; i++) {
                dotViews[i] = new TextView(context);
                dotViews[i].setText(Html.fromHtml("&#8226;"));
                dotViews[i].setTextSize(40);
                dotViews[i].setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
                dotsLayout.addView(dotViews[i]);
            }
            if (dotViews.length > 0) {
                dotViews[selectedDotIndex].setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_white, null));
            }
        }
    }

    /**
     * Builds the bottom-aligned, full-width item dialog and stores its views in adapter fields
     * that the price, cart and similar-products methods use later. The order matters: views are
     * found first, then the similar-products request is started, then the item is parsed and the
     * prices are set. specifications and basePrice must be set before initSpecifications and
     * recalculateTotal run, because both read them.
     */
    private void showItemDialog(com.google.gson.JsonElement elementData, String productJson, String item_id) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_choss_specification_item);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        descriptionText = dialog.findViewById(R.id.tvCollapsingProductDescription);
        descriptionWebView = dialog.findViewById(R.id.wvCollapsingProductDescription);
        nameText = dialog.findViewById(R.id.tvCollapsingProductName);
        detailsText = dialog.findViewById(R.id.tvdetails);
        priceText = dialog.findViewById(R.id.tvgPrice);
        similarProductsLayout = dialog.findViewById(R.id.llSimilarProducts);
        similarProductsList = dialog.findViewById(R.id.rcvSimilarProducts);
        oldPriceText = dialog.findViewById(R.id.tv_oldprice);
        ImageView cancelButton = dialog.findViewById(R.id.cancel_action);
        specificationList = dialog.findViewById(R.id.rcvSpecificationItem);
        increaseButton = dialog.findViewById(R.id.btnIncrease);
        decreaseButton = dialog.findViewById(R.id.btnDecrease);
        quantityText = dialog.findViewById(R.id.tvItemQuantity);
        addToCartLayout = dialog.findViewById(R.id.llAddToCart);
        amountText = dialog.findViewById(R.id.tvItemAmount);
        amountCountText = dialog.findViewById(R.id.tvItemAmountx);
        totalCartLayout = dialog.findViewById(R.id.totalCart);
        cartTotalText = dialog.findViewById(R.id.tvCartTotal);
        imagePager = dialog.findViewById(R.id.imageViewPager);
        dotsLayout = dialog.findViewById(R.id.llDots);
        scrollView = dialog.findViewById(R.id.scrollView);
        noteEdit = dialog.findViewById(R.id.etAddNote);
        hasGitInput = dialog.findViewById(R.id.is_has_git);
        maxQuantityText = dialog.findViewById(R.id.tvMaxQuantity);
        // The old price is struck through once here; it only gets text when a promotion applies.
        oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The request runs in the background, and its callback writes into similarProductsLayout
        // and similarProductsList, so it has to come after those views are found.
        loadSimilarProducts(item_id);
        // This shows the cart footer from the shared cart before the item is read, so the footer
        // shows the cart as it was before this add.
        updateCartFooter();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        ProductDetail datus = gson.fromJson(productJson, ProductDetail.class);
        ProductItem newItem = gson.fromJson(elementData, ProductItem.class);
        // getCartQuantity compares name and store id without regard to case and returns "0" when
        // the item is not in the cart. Only the displayed number changes here; the quantity field,
        // which prices and the add use, is not set from the cart.
        String qty = getCartQuantity(newItem.getName(), newItem.getStoreId());
        if (!qty.equals("0")) {
            setQuantityText(Integer.parseInt(qty));
        }
        increaseButton.setOnClickListener(View -> increaseQuantity());
        // Cancelling rebinds the rows so their cart counts match the cart, and sets the stepper
        // back to 1 for the next dialog.
        cancelButton.setOnClickListener(view -> {
            dialog.dismiss();
            notifyDataSetChanged();
            quantity = 1;
        });

        decreaseButton.setOnClickListener(View -> decreaseQuantity());

        // SpecificationAdapter6 checks the option choices first; if that check fails, nothing is
        // added. Otherwise the store checks in tryAddToCart decide whether to add or ask.
        addToCartLayout.setOnClickListener(v -> {
            if (specificationAdapter != null && !specificationAdapter.validateSelections()) {
                return;
            }

            tryAddToCart(newItem);
        });

        nameText.setText(newItem.getName());
        detailsText.setText(newItem.getDetails());
        // The plain price is shown first and replaced only when a promotion with a positive
        // percent applies.
        priceText.setText("$" + AppUtils.formatDecimal(newItem.getPrice()));
        if (isPromotionApplied) {
            if (promotionPercent > 0) {
                // The discount is price times percent times 0.01: a price of 20.00 at 15 percent
                // gives 20.00 - 3.00 = 17.00, and the old price shows 20.00 struck through.
                priceText.setText("$" + AppUtils.formatDecimal(newItem.getPrice() - ((newItem.getPrice() * promotionPercent) * 0.01)));
                oldPriceText.setText("$" + AppUtils.formatDecimal(newItem.getPrice()));
            }
        }
        List<String> strings = new ArrayList<>();
        // Only URLs that do not contain "thumbnail" go to the pager, and the number of dots equals
        // the number of URLs kept; if every URL is a thumbnail, the pager gets an empty list.
        if (newItem.getImageUrl().size() != 0) {
            if (newItem.getImageUrl().size() != 0) {
                for (int i = 0; i < newItem.getImageUrl().size(); i++) {
                    if (!newItem.getImageUrl().get(i).toString().contains("thumbnail")) {
                        strings.add(newItem.getImageUrl().get(i).toString());
                        Log.d("ss123cmm", "- not");
                    }
                }
            }

            createDots(dotsLayout, strings.size());
            BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(activity, strings, R.layout.item_image, true);
            imagePager.setAdapter(pagerAdapter);
            // Both the selection callback and the scroll callback move the highlight; while
            // dragging, onPageScrolled reports the page at the left of the visible pair.
            imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int position) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Update dot visibility when the current page changes
                    highlightDot(dotsLayout, position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    highlightDot(dotsLayout, position);
                }
            });
        }

        descriptionText.setText(newItem.getDetails());
        // The details are also rendered as HTML in the WebView, with no base URL, so only absolute
        // links and image sources in the text can resolve.
        descriptionWebView.loadDataWithBaseURL(null, newItem.getDetails(), "text/html", "utf-8", null);
        // The specifications list from the parsed item is shared with SpecificationAdapter6,
        // recalculateTotal and addToCart, so selections made in the adapter change the prices
        // here.
        specifications = newItem.getSpecifications();
        basePrice = newItem.getPrice();
        // basePrice holds the price of one unit without options; recalculateTotal multiplies it by
        // the stepper value.
        totalAmount = newItem.getPrice();
        updatePriceDisplay(basePrice);
        initSpecifications();
        recalculateTotal();
        Log.d("ss1212", new com.google.gson.Gson().toJson(specifications));
        // The cast needs getSpecifications to return an ArrayList; any other List type would throw
        // ClassCastException here.
        specificationAdapter = new SpecificationAdapter6(activity, (ArrayList<Specifications>) specifications);
        specificationList.setLayoutManager(new LinearLayoutManager(activity));
        // Nested scrolling is off so the list scrolls as part of the dialog's NestedScrollView
        // instead of on its own.
        specificationList.setNestedScrollingEnabled(false);

        specificationList.setAdapter(specificationAdapter);
        // An item with no specifications hides the list.
        if (specifications.size() > 0) {
            specificationList.setVisibility(View.VISIBLE);
        } else {
            specificationList.setVisibility(View.GONE);
        }

        Log.d("sss222", new com.google.gson.Gson().toJson(specifications));
        scrollView.getParent().requestChildFocus(scrollView, scrollView);
        dialog.show();
    }

    /**
     * For each specification, it counts it toward requiredCount when it is required, adds one to
     * its selected count for each default-selected sub-item, and stores the choose message built
     * from its range and max range. Because it adds to the existing count, the count from the
     * parsed JSON is the starting point.
     */
    private void initSpecifications() {
        for (Specifications spec : specifications) {
            if (spec.isRequired()) {
                requiredCount++;
            }
            for (SpecificationSubItem subItem : spec.getList()) {
                if (subItem.isIsDefaultSelected()) {
                    spec.setSelectedCount(spec.getSelectedCount() + 1);
                }
            }
            String chooseMessage = buildChooseMessage(spec.getRange(), spec.getMaxRange());
            spec.setChooseMessage(chooseMessage);
        }
    }

    /**
     * Each step updates the shown number first, then recomputes the prices from the new quantity.
     */
    private void increaseQuantity() {
        quantity++;
        setQuantityText(quantity);
        recalculateTotal();
    }

    private void decreaseQuantity() {
        // The quantity cannot go below 1, so a tap at 1 does nothing.
        if (quantity > 1) {
            quantity--;
            setQuantityText(quantity);
            recalculateTotal();
        }
    }

    @SuppressLint("StringFormatInvalid")
    private String buildChooseMessage(int minRange, int maxRange) {
        if (maxRange == 0 && minRange > 0) {
            return activity.getResources().getString(R.string.text_choose, minRange);
        } else if (minRange > 0 && maxRange > 0) {
            return activity.getResources().getString(R.string.text_choose_to, minRange, maxRange);
        } else if (minRange == 0 && maxRange > 0) {
            return activity.getResources().getString(R.string.text_choose_up_to, maxRange);
        }
        return "";
    }

    /**
     * Turns every dot white and then turns the dot at the given index green; getChildAt returns
     * null for an index out of range, so a page index past the dot count only clears the
     * highlight.
     */
    private void highlightDot(LinearLayout dotsLayout, int selectedDotIndex) {
        // Make sure dotsLayout has children
        if (dotsLayout.getChildCount() > 0) {
            // Reset all dots
            for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                TextView dot = (TextView) dotsLayout.getChildAt(i);
                dot.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
            }
            // Highlight current dot if it exists
            TextView currentDot = (TextView) dotsLayout.getChildAt(selectedDotIndex);
            if (currentDot != null) {
                currentDot.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_green, null));
            }
        }
    }

    /**
     * Scans the shared cart from the start and returns the quantity of the first line whose name
     * and store id match without regard to case, as a string, or "0" when none matches. As a side
     * effect, the cartItem field is left holding the last cart line it examined.
     */
    private String getCartQuantity(String name, String storeId) {
        Log.d("sssss11a", new com.google.gson.Gson().toJson(cartManager.getCartItems()) + "a");
        int cartQuantity = 0;
        for (int i = 0; i < cartManager.getCartItems().size(); i++) {
            cartItem = cartManager.getCartItems().get(i);
            if (cartItem.getName().equalsIgnoreCase(name) && cartItem.getStoreId().equalsIgnoreCase(storeId)) {
                cartQuantity = cartItem.getQuantity();
                break;
            }
        }

        return cartQuantity + "";
    }

    /**
     * With an empty cart, it adds at once. In single-store mode, the same store adds and another
     * store asks to clear the cart. Outside that mode, the supermarket flag decides: when set, any
     * item is added, and when not set, the clear-cart dialog is shown without comparing stores.
     * Every add path also needs isAddingToCart to be false and totalAmount to be above zero.
     */
    private void tryAddToCart(ProductItem item) {

        if (!TextUtils.isEmpty(cartManager.getCartStoreId())) {
            if (prefs.isSingleStoreMode()) {
                if (TextUtils.equals(cartManager.getCartStoreId(), item.getStoreId())) {
                    if (!isAddingToCart) {
                        if (totalAmount > 0) {
                            addToCart(item);

                        }
                    }
                } else {
                    showOtherStoreDialog(item);

                }
            } else {
                if (HomeActivity.isSupermarket) {
                    if (!isAddingToCart) {
                        if (totalAmount > 0) {
                            addToCart(item);

                        }
                    }
                } else {
                    showOtherStoreDialog(item);
                }

            }

        } else {
            if (!isAddingToCart) {
                if (totalAmount > 0) {
                    addToCart(item);

                }
            }
        }

    }

    /**
     * Wraps the built cart line in a CartOrderNew with user id, cart token, server token, device
     * id and destination, and posts it. The coordinates are set only when a destination point is
     * known, but the address is set either way. The progress dialog shown here is hidden by
     * refreshCart or by the error paths below.
     */
    private void addItemToCart(ItemtoAddCart cartItem, ProductItem item) {

        AppUtils.showProgressDialog(activity, false);
        CartOrderNew cartOrderNew = new CartOrderNew();
        BrafoLocation bL = new BrafoLocation();
        Destination destination = new Destination();
        if (LocationManager2.getInstance().getDestinationLatLng() != null) {
            bL.setLat(LocationManager2.getInstance().getDestinationLatLng().latitude);
            bL.setLng(LocationManager2.getInstance().getDestinationLatLng().longitude);
            destination.setLocation(bL);
        }
        cartOrderNew.setUser_id(activity.preferences.getUserId());
        destination.setAddress(LocationManager2.getInstance().getDestinationAddress());
        cartOrderNew.setCart_unique_token(prefs.getCartUniqueToken());
        cartOrderNew.setServerToken(prefs.getServerToken());
        cartOrderNew.setDestination(destination);
        cartOrderNew.setDeviceId(BaseMartActivity.getAndroidId(activity));
        cartOrderNew.setItem(cartItem);
        AppLogger.logInfo("addItemInCartNew:- Call _16 ");
        Log.d("kjdshskhfjk4rfd", new com.google.gson.Gson().toJson(prefs.getApiHeaders()));
        ApiInterface OrderService = ApiClient.getClient().create(ApiInterface.class);
        retrofit2.Call<AddCartResponse> call;
        call = OrderService.addItemInCartNew(prefs.getApiHeaders(), ApiClient.makeGsonRequestBody(cartOrderNew));

        call.enqueue(new Callback<AddCartResponse>() {
            @Override
            public void onResponse(Call<AddCartResponse> call, final Response<AddCartResponse> response) {
                AppLogger.logDebug("ADD_ITEM_CART", ApiClient.toJsonString(response.body()));

                // An empty body clears the busy flag and hides the progress dialog without telling
                // the user.
                if (response.body() == null) {
                    isAddingToCart = false;
                    AppUtils.hideProgressDialog();
                    return;
                }
                if (response.body().isSuccess()) {
                    AppLogger.logInfo("addItemInCartNew:- Success_16 ");
                    // On success, the server's cart id is kept for later calls such as
                    // clearCartThenAdd, the stepper is set back to 1, and refreshCart reloads the
                    // cart, closes the dialog and clears the busy flag.
                    cartManager.setCartId(response.body().getCartId());
                    quantity = 1;
                    refreshCart();


                } else {
                    AppLogger.logInfo("addItemInCartNew:- Success _16  is_cart_added false" + response.body().getErrorCode());
                    isAddingToCart = false;
                    AppUtils.hideProgressDialog();
                    // Error code 6780 opens the other-store confirmation instead of a toast.
                    if (response.body().getErrorCode() == 6780) {
                        showOtherStoreDialog(item);
                    } else {
                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable t) {
                AppLogger.logError("Error - addItemInCartNew:- onFailure _16  " + t.getMessage());

                AppLogger.handleThrowable("PRODUCT_SPE_ACTIVITY", t);
                // A failed request still reloads the cart, whose callback hides the progress
                // dialog, so the screen follows whatever the server holds.
                isAddingToCart = false;
                refreshCart();

            }
        });
    }

    private void setQuantityText(int quantity) {
        quantityText.setText(String.valueOf(quantity));
    }

    /**
     * Posts the cart token, lets ApiResponseParser write the reply into the shared cart state,
     * then updates the activity's count, rebinds the rows, refreshes the activity and the
     * specification list, and closes the dialog. It uses dialog and specificationAdapter, so it
     * must run only after showItemDialog has built them. On failure, only the progress dialog is
     * hidden and isAddingToCart keeps its value.
     */
    private void refreshCart() {
        ApiInterface OrderService = ApiClient.getClient().create(ApiInterface.class);
        retrofit2.Call<NewCartResponse> call = OrderService.getCart(prefs.getApiHeaders(), ApiClient.makeJsonRequestBody(buildCartTokenJson()));
        call.enqueue(new Callback<NewCartResponse>() {
            @Override
            public void onResponse(Call<NewCartResponse> call, final Response<NewCartResponse> response) {
                AppUtils.hideProgressDialog();
                cartResponseHandler.parseCartResponse(response);

                activity.updateCartCount();
                notifyDataSetChanged();
                activity.refreshCart();
                specificationAdapter.notifyDataSetChanged();
                dialog.dismiss();
                isAddingToCart = false;
            }

            @Override
            public void onFailure(Call<NewCartResponse> call, Throwable t) {
                AppLogger.handleThrowable("HOME_FRAGMENT", t);
                AppUtils.hideProgressDialog();
            }
        });
    }

    /**
     * Rows past the end of the current array are left untouched. Holders are reused, so each
     * visible field is reset before the row's own state is applied.
     */
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, @SuppressLint("RecyclerView") int position) {

        if (position < itemsArray.size()) {
            currentItem = itemsArray.get(position).getAsJsonObject();
            Log.d("ss123", new com.google.gson.Gson().toJson(currentItem));
            // The US symbols make the decimal separator a dot, so Float.parseFloat can read the
            // result: a rate of 4.26 formats to "4.3".
            final DecimalFormat precision = new DecimalFormat("#.#", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));
            com.google.gson.JsonArray imgUrls = currentItem.getAsJsonArray("image_url");
            if (!imgUrls.isJsonNull()) {
                if (imgUrls.size() != 0) {
                    String imageUrlOriginal = imgUrls.get(0).getAsString();
                    // The small image loads from the first URL with "_thumbnail" appended, and the
                    // full image from the first URL unchanged.
                    String imageUrlThumbnail = imgUrls.get(0).getAsString() + "_thumbnail";
                    if (!imgUrls.isJsonNull()) {
                        if (imgUrls.size() != 0) {
                            {
                                Log.d("ss123c", imgUrls.get(0).getAsString() + "- origin");
                            }
                        }
                    }

                    com.bumptech.glide.Glide.with(activity).load(imageUrlThumbnail)
                            .placeholder(R.drawable.notfound_cat).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            }).into(holder.productImage);

                    com.bumptech.glide.Glide.with(activity).load(imageUrlOriginal)
                            .placeholder(R.drawable.notfound_cat).diskCacheStrategy(DiskCacheStrategy.ALL)

                            .into(holder.productImageOriginal);
                } else {
                    // With an empty image list, any pending load is cancelled before the
                    // placeholder is set, so a recycled row does not keep the previous product's
                    // picture.
                    com.bumptech.glide.Glide.with(activity).clear(holder.productImage);
                    com.bumptech.glide.Glide.with(activity).clear(holder.productImageOriginal);
                    holder.productImage.setImageResource(R.drawable.notfound_cat);
                    holder.productImageOriginal.setImageResource(R.drawable.notfound_cat);
                }
            }

            holder.productNameText.setText(currentItem.get("name").getAsString());
            holder.itemPriceText.setText("$" + AppUtils.formatDecimal(Double.parseDouble(currentItem.get("price").getAsString())));
            holder.ratingBar.setRating(Float.parseFloat(precision.format(storeItems.getProvider_rate())));
            // These resets undo the red badge and old price a previous row may have left on this
            // holder.
            holder.itemOldPriceText.setVisibility(View.GONE);
            holder.itemPriceText.setBackground(null);
            holder.itemPriceText.setTextColor(activity.getResources().getColor(R.color.black_color));
            // A non-zero cart count shows the count and the add marker; the store id used is the
            // store's own id, not the item's.
            if (!getCartQuantity(currentItem.get("name").getAsString(), storeItems.get_id()).equals("0")) {
                holder.itemCountText.setText(getCartQuantity(currentItem.get("name").getAsString(), storeItems.get_id()));
                holder.itemCountText.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.VISIBLE);
            } else {
                holder.addButton.setVisibility(View.GONE);
                holder.itemCountText.setVisibility(View.GONE);

            }


            // The discount is price times percent times 0.01: a price of 12.50 at promotion 20
            // gives 250 times 0.01 = 2.50 off, so 10.00 is shown on the red badge and 12.50 is
            // struck through.
            if (currentItem.get("is_promotion_available").getAsBoolean() && currentItem.get("promotion").getAsInt() > 0) {
                double actualPrice = currentItem.get("price").getAsDouble();
                double percentage = currentItem.get("price").getAsDouble() * currentItem.get("promotion").getAsInt();
                double discountedPrice = actualPrice - (percentage * 0.01);

                holder.itemOldPriceText.setVisibility(View.VISIBLE);
                holder.itemOldPriceText.setText("$" + AppUtils.formatDecimal(Double.parseDouble(currentItem.get("price").getAsString())));

                holder.itemPriceText.setTextColor(activity.getResources().getColor(R.color.black_color));
                holder.itemOldPriceText.setPaintFlags(holder.itemOldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.itemPriceText.setText("$" + AppUtils.formatDecimal(discountedPrice));
                holder.itemPriceText.setBackground(activity.getResources().getDrawable(R.drawable.round_red_10));
                holder.itemPriceText.setTextColor(activity.getResources().getColor(R.color.white));

            } else {

                // Without a promotion, a positive item_price_without_offer is shown as the
                // struck-through old price, and the current price gets the red badge. A JSON null
                // value shows only the price.
                if (currentItem.get("item_price_without_offer").isJsonNull()) {
                    holder.itemPriceText.setText("$" + AppUtils.formatDecimal(Double.parseDouble(currentItem.get("price").getAsString())));

                } else {
                    if (Double.parseDouble(currentItem.get("item_price_without_offer").getAsString()) > 0.0) {
                        holder.itemOldPriceText.setVisibility(View.VISIBLE);
                        holder.itemOldPriceText.setText("$" + AppUtils.formatDecimal(Double.parseDouble(currentItem.get("item_price_without_offer").getAsString())));
                        holder.itemOldPriceText.setPaintFlags(holder.itemOldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.itemPriceText.setBackground(activity.getResources().getDrawable(R.drawable.round_red_10));
                        holder.itemPriceText.setTextColor(activity.getResources().getColor(R.color.white));
                    }
                }

            }


            boolean isStoreClosed = Boolean.getBoolean("isStoreClosed");

            // Empty details fall back to detailsSo, and the text is hidden only when both are
            // empty or detailsSo is missing. A row without a details key keeps whatever text and
            // visibility the holder had.
            if (currentItem.has("details")) {
                if (currentItem.get("details").getAsString().isEmpty()) {
                    if (currentItem.has("detailsSo")) {
                        holder.itemDetailsText.setText(currentItem.get("detailsSo").getAsString());
                    }
                } else {
                    holder.itemDetailsText.setText(currentItem.get("details").getAsString());
                }

                if (currentItem.get("details").getAsString().isEmpty()
                        && (!currentItem.has("detailsSo") || currentItem.get("detailsSo").getAsString().isEmpty())) {
                    holder.itemDetailsText.setVisibility(View.GONE);
                } else {
                    holder.itemDetailsText.setVisibility(View.VISIBLE);
                }
            }

            Log.d("ss123---", new com.google.gson.Gson().toJson(storeProduct));

            // In stock, the availability text gets back the colours saved when the holder was
            // created, because an earlier bind may have turned it red.
            if (currentItem.get("is_item_in_stock").getAsBoolean()) {
                holder.outOfStockText.setVisibility(View.GONE);
                holder.availabilityText.setVisibility(View.VISIBLE);
                holder.availabilityText.setTextColor(holder.availabilityColors);

                // With no start time, the item counts as available all day. Otherwise the start
                // and end times are parsed like the constructor's time, and the bounds are
                // inclusive: start 08:00 (480) and end 22:30 (1350) make a current 1380
                // unavailable and exactly 1350 available.
                if (TextUtils.equals(storeProduct.getStart_time(), null) || storeProduct.getStart_time().isEmpty()) {
                    holder.availabilityText.setText(R.string.text_available);

                } else {
                    String shrs = storeProduct.getStart_time().substring(0, storeProduct.getStart_time().lastIndexOf(":"));
                    String smin = storeProduct.getStart_time().substring(storeProduct.getStart_time().lastIndexOf(":") + 1);

                    String ehrs = storeProduct.getEnd_time().substring(0, storeProduct.getEnd_time().lastIndexOf(":"));
                    String emin = storeProduct.getEnd_time().substring(storeProduct.getEnd_time().lastIndexOf(":") + 1);
                    int iShrs = Integer.parseInt(shrs);
                    int iSmins = Integer.parseInt(smin);
                    int iEhrs = Integer.parseInt(ehrs);
                    int iEmins = Integer.parseInt(emin);
                    int startTime = (iShrs * 60) + iSmins;
                    int endTime = (iEhrs * 60) + iEmins;
                    if (currentMinutes < startTime || currentMinutes > endTime) {
                        holder.availabilityText.setText(R.string.text_un_available);
                        holder.availabilityText.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.grab_red, null));
                        Log.d("ss123-1", "currentTime = " + currentMinutes);
                        Log.d("ss123-1", "shrs = " + iShrs);
                        Log.d("ss123-1", "smins = " + iSmins);
                        Log.d("ss123-1", "ehrs = " + iEhrs);
                        Log.d("ss123-1", "emins = " + iEmins);

                    } else {
                        holder.availabilityText.setText(R.string.text_available);

                        Log.d("ss123-1", "currentTime = " + currentMinutes);
                        Log.d("ss123-1", "shrs = " + iShrs);
                        Log.d("ss123-1", "smins = " + iSmins);
                        Log.d("ss123-1", "ehrs = " + iEhrs);
                        Log.d("ss123-1", "emins = " + iEmins);
                    }
                }

            } else {
                holder.availabilityText.setVisibility(View.GONE);
                holder.availabilityText.setText("");
                holder.outOfStockText.setVisibility(View.VISIBLE);
                holder.outOfStockText.setText(R.string.text_out_of_stock);
                holder.outOfStockText.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.grab_red, null));
            }

            // The unavailable flag from the caller overrides the time check. Because a tap only
            // opens the dialog when the text equals the available string, this also disables the
            // row.
            if (isUnavailable) {
                holder.availabilityText.setText(R.string.text_un_available);
                holder.availabilityText.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.grab_red, null));
            }

            String itemId = currentItem.get("_id").getAsString();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Out-of-stock rows have an empty availability text and out-of-hours rows show
                    // the unavailable string, so only rows showing the available text open the
                    // dialog.
                    if (holder.availabilityText.getText().equals(activity.getResources().getString(R.string.text_available))) {
                        com.google.gson.JsonObject updateItem = new com.google.gson.JsonObject();

                        updateItem.addProperty("update_item_index", -1);
                        updateItem.addProperty("update_item_index_section", -1);
                        updateItem.addProperty("isfood", true);
                        Intent viewItemIntent = new Intent(v.getContext(), ProductSpecificationActivity.class);

                        updateItemJson = updateItem.toString();

                        viewItemIntent.putExtra("product_detail", new com.google.gson.Gson().toJson(storeProduct));
                        viewItemIntent.putExtra("product_item", new com.google.gson.Gson().toJson(itemsArray.get(position)));
                        viewItemIntent.putExtra("is_gas", activity.isGasStore);

                        ActivityOptions.makeCustomAnimation(activity, R.anim.slide_in_left, R.anim.slide_out_right);
                        Log.d("test100x", new com.google.gson.Gson().toJson(currentItem));
                        // The row's promotion values are copied into the adapter before the dialog
                        // opens, because showItemDialog and the price methods read them from the
                        // fields.
                        if (itemsArray.get(position).getAsJsonObject().has("is_promotion_available")) {
                            if (!itemsArray.get(position).getAsJsonObject().get("is_promotion_available").isJsonNull()) {
                                isPromotionApplied = itemsArray.get(position).getAsJsonObject().get("is_promotion_available").getAsBoolean();
                            }
                        }
                        if (itemsArray.get(position).getAsJsonObject().has("promotion")) {
                            if (!itemsArray.get(position).getAsJsonObject().get("promotion").isJsonNull()) {
                                promotionPercent = itemsArray.get(position).getAsJsonObject().get("promotion").getAsInt();
                            }
                        }
                        // position is the bind position in the current itemsArray; a filter change
                        // rebinds every row, so the listener reads the item shown at that moment.
                        showItemDialog(itemsArray.get(position), new com.google.gson.Gson().toJson(storeProduct), itemId);
                    }
                }
            });

        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_data, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counts the current, possibly filtered, array.
        return itemsArray.size();
    }

    /**
     * Rebinds every row of the current (possibly filtered) list, so quantities and cart state
     * follow the cart after it changed elsewhere.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Sets totalAmount to the undiscounted totalPrice, then discounts the totalPrice field itself,
     * so the field holds the discounted value afterwards. With cart items present, the shown
     * amount becomes the cart total times the currency rate, rounded by formatDecimal, plus that
     * line price: a cart of 20 at rate 1.5 and a line of 9 shows 39.
     */
    public void refreshTotalDisplay() {
        totalAmount = totalPrice;
        if (isPromotionApplied && promotionPercent > 0) {
            totalPrice = totalPrice - promotionPercent * 0.01 * totalPrice;
        }
        amountText.setText("$" + totalPrice);
        double oldRestuarantTotal = cartManager.getCartTotal();

        if (oldRestuarantTotal > 0) {
            totalCartLayout.setVisibility(View.VISIBLE);

            amountCountText.setText(cartManager.getCartItems().size() + " ");

            double deliveryCharge = SessionManager.getInstance(context).getCurrencyRate() * oldRestuarantTotal;
            oldRestuarantTotal = Double.parseDouble(AppUtils.formatDecimal(deliveryCharge));
            oldRestuarantTotal = totalPrice + oldRestuarantTotal;

            amountText.setText(prefs.getCurrencySymbol() + cartResponseHandler.currencyFormat.format(oldRestuarantTotal));

        } else {
            totalCartLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Like refreshTotalDisplay, but the discount is applied to the local price only, and the
     * footer visibility is left alone. For example, 10.00 at 10 percent shows $9.00; with a cart
     * total of 20 and a rate of 1, it shows the currency symbol and 29.
     */
    private void updatePriceDisplay(Double price) {
        totalAmount = price;
        if (isPromotionApplied && promotionPercent > 0) {
            price = price - promotionPercent * 0.01 * price;
        }
        amountText.setText("$" + AppUtils.formatDecimal(price));

        double oldRestuarantTotal = cartManager.getCartTotal();

        if (oldRestuarantTotal > 0) {
            double deliveryCharge = SessionManager.getInstance(context).getCurrencyRate() * oldRestuarantTotal;
            oldRestuarantTotal = Double.parseDouble(AppUtils.formatDecimal(deliveryCharge));
            oldRestuarantTotal = price + oldRestuarantTotal;
            amountText.setText(prefs.getCurrencySymbol() + cartResponseHandler.currencyFormat.format(oldRestuarantTotal));
        }


    }

    /**
     * For example, a base price of 8 with quantity 2 and one selected option of 1.5 gives 16 + 3 =
     * 19. The isIsDefaultSelected flag serves as the selected state here and in addToCart. Calls
     * inside the loop show partial sums; the final call sets the displayed price and totalAmount
     * from the full total.
     */
    public void recalculateTotal() {
        totalPrice = basePrice * quantity;


        for (Specifications spec : specifications) {
            for (SpecificationSubItem sub : spec.getList()) {
                if (sub.isIsDefaultSelected()) {

                    totalPrice += (sub.getPrice() * quantity);
                    Log.d("eeeeeee22", new com.google.gson.Gson().toJson(totalPrice));

                    updatePriceDisplay(totalPrice);

                }
            }
            if (spec.isRequired() && spec.getSelectedCount() >= spec.getRange())
                if (spec.getMaxRange() == 0 || spec.getSelectedCount() <= spec.getMaxRange()) {
                    int completedRequiredCount = spec.getSelectedCount();
                }

        }
        updatePriceDisplay(totalPrice);

    }

    /**
     * Matches names as substrings without regard to case: "tea" matches "Green Tea". An empty
     * query returns allItems itself. Android's Filter runs performFiltering on a worker thread and
     * publishResults on the main thread, which swaps itemsArray and rebinds the rows.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {


            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String searchText = charSequence.toString();
                com.google.gson.JsonArray result;
                if (searchText.isEmpty()) {
                    result = allItems;
                } else {
                    com.google.gson.JsonArray filteredList = new com.google.gson.JsonArray();
                    for (int i = 0; i < allItems.size(); i++) {
                        com.google.gson.JsonObject pojo = allItems.get(i).getAsJsonObject();
                        if (pojo.get("name").getAsString().toLowerCase().contains(searchText.toLowerCase())) {
                            filteredList.add(pojo);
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
                itemsArray = (com.google.gson.JsonArray) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Posts the item id. The similar-items section is shown only for a successful reply with a
     * non-empty list; an unsuccessful reply leaves its visibility as it was. A failed request is
     * only logged.
     */
    private void loadSimilarProducts(String itemId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("item_id", itemId);

        } catch (JSONException e) {
            AppLogger.handleThrowable("STORES_ACTIVITY", e);
        }
        Log.d("ss123--", new com.google.gson.Gson().toJson(obj));
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        retrofit2.Call<similarProductsResponse> call = api.get_similar_items(
                prefs.getApiHeaders(),
                ApiClient.makeJsonRequestBody(obj));

        call.enqueue(new Callback<similarProductsResponse>() {
            @Override
            public void onResponse(Call<similarProductsResponse> call, final Response<similarProductsResponse> response) {
                if (cartResponseHandler.isValidResponse(response)) {
                    if (response.body().getSuccess()) {
                        if (response.body().getItems() != null && !response.body().getItems().isEmpty()) {

                            setupSimilarProducts(response.body().getItems());
                            similarProductsLayout.setVisibility(View.VISIBLE);
                        } else {
                            similarProductsLayout.setVisibility(View.GONE);
                        }

                    }
                } else {
                    AppUtils.hideProgressDialog();
                }


            }

            @Override
            public void onFailure(Call<similarProductsResponse> call, Throwable t) {

                AppLogger.logDebug("EItemsListError", ApiClient.toJsonString(t.getMessage()));


            }
        });

    }

    /**
     * Sets up a horizontal list wrapped in alpha and then scale entry animations. The adapter gets
     * a copy of the list, while clicks read the original items at the same position. Tapping an
     * item with a total quantity of at least 1 closes the dialog and shows the price again from
     * totalPrice.
     */
    private void setupSimilarProducts(List<ProductItem> items) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        similarProductsList.setLayoutManager(layoutManager);
        this.similarProductsAdapter = new SimilarItemsAdapter(activity, new ArrayList<>(items)) {
            @Override
            public void onItemClick(View view, int position) {
                if (items.get(position).getTotal_quantity() >= 1) {
                    dialog.dismiss();
                    updatePriceDisplay(totalPrice);
                }
            }

        };
        similarProductsAdapter.notifyDataSetChanged();
        AlphaInAnimationAdapter decorator = new AlphaInAnimationAdapter(similarProductsAdapter);
        similarProductsList.setAdapter(new ScaleInAnimationAdapter(decorator));
    }

    /**
     * isAddingToCart is set first so repeated taps are ignored. It is cleared again in
     * refreshCart's success path, when the server rejects the add, or when the add request fails.
     */
    private void addToCart(ProductItem item) {
        isAddingToCart = true;
        Log.d("ss1212", new com.google.gson.Gson().toJson(specifications));
        // specPrice is the unit price times item.getQuantity() plus each selected option times
        // that same count: a price of 5 with a count of 1 and one option of 0.5 gives 5.5, which
        // is sent as the total item price.
        double specPrice = item.getPrice() * item.getQuantity();
        if (LocationManager2.getInstance().getDestinationLatLng() != null) {
            // The destination is copied into the shared cart state before the request, so it
            // matches the destination sent in addItemToCart.
            cartManager.setDestinationLatLng(LocationManager2.getInstance().getDestinationLatLng());
        }
        cartManager.setDestinationAddress(LocationManager2.getInstance().getDestinationAddress());
        ArrayList<SpecificationSubItem> itemsNeeded = new ArrayList<>();

        for (Specifications specs : specifications) {
            for (SpecificationSubItem sub : specs.getList()) {
                if (sub.isIsDefaultSelected()) {
                    specPrice += sub.getPrice() * item.getQuantity();
                    // A copy of each selected sub-item carries price times qty, so the
                    // specifications list the dialog shows keeps its own prices.
                    SpecificationSubItem subCopy = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(sub), SpecificationSubItem.class);
                    // Each copy's price is the option price times the option's own qty: 0.5 with
                    // qty 2 is sent as 1.0.
                    subCopy.setPrice(sub.getPrice() * sub.getQty());
                    itemsNeeded.add(subCopy);
                }
            }
        }

        ItemtoAddCart cartItem = new ItemtoAddCart();
        cartItem.setId(item.getId());
        cartItem.setUniqueId(item.getUniqueId());
        cartItem.setName(item.getName());
        // The quantity sent is the dialog's stepper value, not item.getQuantity(), which only
        // feeds specPrice above: the price of one with its options.
        cartItem.setQuantity(quantity);
        // An item without images sends an empty image URL instead of failing on get(0).
        cartItem.setImageUrl(item.getImageUrl().isEmpty() ? "" : item.getImageUrl().get(0));
        cartItem.setSpecifications(itemsNeeded);
        cartItem.setPrice(item.getPrice());
        cartItem.setStoreId(item.getStoreId());
        cartItem.setProductId(item.getProductId());
        // The item's maximum quantity is sent as the cart line's total quantity.
        cartItem.setTotal_quantity(item.getMaxItemQuantity());
        cartItem.setTotal_item_price(specPrice);
        // The note typed in the dialog goes with the cart line as its order description.
        cartItem.setOrder_item_description(noteEdit.getText().toString());
        addItemToCart(cartItem, item);


        Log.d("sssw12", new com.google.gson.Gson().toJson(itemsNeeded));
        Log.d("sssw1", new com.google.gson.Gson().toJson(itemsNeeded));
        Log.d("sssw1-", new com.google.gson.Gson().toJson(cartItem));
    }

    /**
     * Asks whether to clear the current cart. OK runs clearCartThenAdd with the same item; Cancel
     * only closes the dialog and leaves the cart and this item's dialog as they were.
     */
    private void showOtherStoreDialog(ProductItem item) {
        final ConfirmDialog g = new ConfirmDialog(activity,
                activity.getResources().getString(R.string.text_attention),
                activity.getResources().getString(R.string.msg_other_store_item_in_cart1),
                activity.getResources().getString(R.string.text_ok),
                activity.getResources().getString(R.string.text_cancel),
                false) {
            @Override
            public void onNegativeClick() {
                dismiss();

            }

            @Override
            public void onPositiveClick() {
                clearCartThenAdd(item);

                dismiss();
            }
        };
        g.show();
    }

    /**
     * Clears the server cart for the current token and cart id. Only after the server confirms
     * does it empty the local cart and call addToCart again with the same item.
     */
    protected void clearCartThenAdd(ProductItem item) {
        AppUtils.showProgressDialog(activity, false);
        ApiInterface OrderService = ApiClient.getClient().create(ApiInterface.class);
        retrofit2.Call<IsSuccessResponse> call;


        // The request body holds the cart token plus the cart id saved from the last successful
        // add.
        JSONObject params = buildCartTokenJson();
        try {
            params.put("cart_id", cartManager.getCartId());


            call = OrderService.clearCart(prefs.getApiHeaders(), ApiClient.makeJsonRequestBody(params));
            call.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call, final Response<IsSuccessResponse> response) {
                    // The progress dialog shown at the start is hidden for any response.
                    AppUtils.hideProgressDialog();
                    if (cartResponseHandler.isSuccessResponse(response)) {

                        if (response.body().isSuccess()) {
                            // The local cart is emptied only after the server confirms, then
                            // addToCart runs directly, so this add skips the busy-flag and
                            // zero-total checks in tryAddToCart.
                            cartManager.clearCart();

                            cartManager.setCartStoreMode(!isSingleStoreCart);
                            addToCart(item);


                        } else {
                            // A reply that reports failure shows an error toast from its error
                            // code and leaves the cart as it was.
                            AppUtils.showErrorToast(response.body().getErrorCode(), activity);

                        }
                    }
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppLogger.handleThrowable("PRODUCT_SPE_ACTIVITY", t);
                    AppUtils.hideProgressDialog();
                }
            });
        } catch (JSONException e) {
            // If building the parameters throws, no request is sent.
            AppLogger.handleException(ProductSpecificationActivity.class.getSimpleName(), e);

        }
    }

    /**
     * Builds the body that getCart and clearCart share; if put throws, the empty object is still
     * returned.
     */
    public JSONObject buildCartTokenJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("cart_unique_token", prefs.getCartUniqueToken());
        } catch (JSONException e) {
            AppLogger.handleThrowable(BaseMartActivity.class.getName(), e);
        }

        return obj;
    }

    /**
     * Shows the shared cart total times the session currency rate, rounded by formatDecimal, with
     * the currency symbol and the number of cart lines. For example, a total of 20 at rate 1.5
     * shows 30. A total of zero or less hides the footer.
     */
    public void updateCartFooter() {
        double total = cartManager.getCartTotal();

        if (total > 0) {
            totalCartLayout.setVisibility(View.VISIBLE);
            double deliveryCharge = SessionManager.getInstance(context).getCurrencyRate() * total;
            total = Double.parseDouble(AppUtils.formatDecimal(deliveryCharge));
            cartTotalText.setText(prefs.getCurrencySymbol() + cartResponseHandler.currencyFormat.format(total));
            amountCountText.setText(cartManager.getCartItems().size() + " ");
        } else {
            totalCartLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up each row view once, and saves the availability text's original colours for
     * onBindViewHolder to restore after a red state.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView productImage, productImageOriginal;
        TextView productNameText, itemDetailsText, itemPriceText;
        TextView itemCountText, itemOldPriceText, availabilityText, outOfStockText;
        View addButton;
        LinearLayout productLayout;
        RatingBar ratingBar;
        ColorStateList availabilityColors;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            addButton = itemView.findViewById(R.id.itemadd);
            productImage = itemView.findViewById(R.id.ivProductImage);
            productImageOriginal = itemView.findViewById(R.id.ivProductImageoriginal);
            productNameText = itemView.findViewById(R.id.tvProductName);
            itemDetailsText = itemView.findViewById(R.id.details);
            itemPriceText = itemView.findViewById(R.id.tvProductPricing);
            itemCountText = itemView.findViewById(R.id.tvItemCount);
            itemOldPriceText = itemView.findViewById(R.id.tvitem_oldprice);
            availabilityText = itemView.findViewById(R.id.product_availability);
            availabilityColors = availabilityText.getTextColors();
            outOfStockText = itemView.findViewById(R.id.tvProductInIstock);
            // The strike-through is added to the existing flags when the holder is created, and
            // again by onBindViewHolder when an old price is shown.
            itemOldPriceText.setPaintFlags(itemOldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            productLayout = itemView.findViewById(R.id.product_lay_view);
        }
    }
}
