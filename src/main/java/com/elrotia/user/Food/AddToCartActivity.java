/*
 * Shows one menu item, lets the user pick its options and quantity, and adds it to a server-side
 * cart. onCreate reads the "store_data" intent extra for the currency, rate and item id, then
 * loadItemDetail fetches the item, fills itemJson, basePrice and optionGroups, and hands the
 * groups to an OptionAdapter. The quantity buttons and option changes feed recalculateTotal, which
 * also rewrites the add button's label. A tap on that button runs submitCart, then addItemToCart,
 * then updateUserInfoInCart, which opens CartActivity on success; if the cart holds another
 * store's items, a dialog can clear it and resubmit. The itemAdded and addedCartId fields are
 * shared across these steps to block double submission and to let a later tap retry only the
 * user-info step.
 */
package com.elrotia.user.Food;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elrotia.user.BaseActivity;
import com.elrotia.user.Food.Interfaces.ApiInterface;
import com.elrotia.user.Food.components.GrabTitleTextView;
import com.elrotia.user.Food.models.others.CartOrderNew;
import com.elrotia.user.Food.models.others.CartResponse;
import com.elrotia.user.Food.models.others.Destination;
import com.elrotia.user.Food.models.others.GeoLocation;
import com.elrotia.user.Food.models.others.ItemSpecification;
import com.elrotia.user.Food.models.others.ItemtoAddCart;
import com.elrotia.user.Food.models.others.OptionGroup;

import adapters.OptionAdapter;
import network.ApiClient;
import com.elrotia.user.components.ConfirmDialog;
import com.bumptech.glide.Glide;
import app.util.AppLogger;
import app.util.SessionManager;
import utils.ViewUtils;
import responses.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.model.LocationManager2;

/**
 * Uses currentCart, apiInterface, Go_last_page, openRegister and getAppVersionName without
 * declaring them, so they come from the BaseActivity side of this class.
 */
public class AddToCartActivity extends BaseActivity {

    private Button addToCartButton;
    GrabTitleTextView nameView, priceView, oldPriceView;
    public SessionManager session;
    RecyclerView itemDetailList;
    String currency;
    /**
     * Holds the last value passed to updateButtonText, so after recalculateTotal it is the full
     * total rather than the single-unit price. It stays 0 until the detail loads, and the click
     * handler submits only when it is above zero.
     */
    double unitPrice = 0;
    /**
     * Multiplies prices only for display; the prices sent in submitCart are the raw values from
     * itemJson.
     */
    double currencyRate = 1;
    /**
     * The per-unit item price from the detail response, multiplied by quantity in
     * recalculateTotal.
     */
    double basePrice;
    private double totalPrice = 0;
    private int selectedOptionCount = 0;
    /**
     * Starts at 1, and decreaseQuantity never takes it below 1.
     */
    private int quantity = 1;
    ImageView itemImage;
    NestedScrollView scrollView;
    JsonObject itemJson;
    /**
     * Set to true as soon as a submit begins, so repeated taps do nothing while the request is
     * pending. Each failure path resets it.
     */
    boolean itemAdded = false;
    /**
     * Non-null only while the item is in the cart but attaching the user to that cart has failed.
     */
    private String addedCartId;
    private TextView quantityView;
    private TextView decreaseView, increaseView;
    /**
     * Rebuilt on each detail load. The adapter receives this same list, so selection changes made
     * through selectOption are seen by both.
     */
    private ArrayList<OptionGroup> optionGroups = new ArrayList<>();
    JsonObject product;
    private OptionAdapter optionAdapter;
    private ShimmerFrameLayout shimmerLayout;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_cart);
        itemImage = findViewById(R.id.item_image);
        nameView = findViewById(R.id.tvitem_name);
        itemDetailList = findViewById(R.id.rcvItemDetail);
        scrollView = findViewById(R.id.scrollView);
        TextView totalPriceView = findViewById(R.id.tvTotalAmount);
        quantityView = findViewById(R.id.tvItemQuantity);
        decreaseView = findViewById(R.id.btnDecrease);
        increaseView = findViewById(R.id.btnIncrease);
        addToCartButton = findViewById(R.id.add_to_cart);
        session = SessionManager.getInstance(this);

        increaseView.setOnClickListener((View v) -> increaseQuantity());

        decreaseView.setOnClickListener(v -> decreaseQuantity());

        addToCartButton.setOnClickListener((v) -> {
            // Any exception is logged and resets the attempt, including itemJson still being null
            // before the detail has loaded, so a tap at that point does nothing.
            try {
                Log.d("notifieditemPrice", unitPrice + "");
                // The item is already in the cart when only attaching the user failed, so a tap
                // retries that step alone.
                if (itemAdded && addedCartId != null) {
                    updateUserInfoInCart(addedCartId);
                    return;
                }
                // With no store recorded on the current cart there is nothing to conflict with, so
                // the item is submitted directly.
                if (TextUtils.isEmpty(currentCart.getStoreId())) {
                    if (!itemAdded) {
                        // unitPrice is still 0 before the detail has loaded, so this keeps an
                        // empty item from being sent.
                        if (unitPrice > 0) {
                            submitCart();
                        }
                    }
                } else {

                    // Items from a different store cannot be mixed in. The dialog's OK button
                    // clears the cart and then submits this item.
                    if (!TextUtils.equals(currentCart.getStoreId(), itemJson.get("store_id").getAsString())) {
                        showOtherStoreDialog();
                    } else {

                        if (!itemAdded) {
                            if (unitPrice > 0) {
                                submitCart();
                            }
                        }
                    }
                }

            } catch (Exception e) {
                ViewUtils.hideLoading();
                itemAdded = false;
                AppLogger.logException(AddToCartActivity.class.getSimpleName(), e);
            }

        });

        priceView = findViewById(R.id.tvitem_price);
        oldPriceView = findViewById(R.id.tvitem_oldprice);

        // Draws the pre-offer price with a line through it.
        oldPriceView.setPaintFlags(oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        Go_last_page(findViewById(R.id.go_back_from_detail));

        // Without extras, no detail is requested and only the placeholder layout is shown.
        if (getIntent().getExtras() != null) {
            String storeData = getIntent().getStringExtra("store_data");

            try {
                JsonParser parser = new JsonParser();
                // The extra is a JSON object carrying currency, currency_rate and item_id. A parse
                // failure is caught below before loadItemDetail runs, so nothing loads.
                JsonObject json = parser.parse(storeData).getAsJsonObject();

                // An empty currency or a zero rate falls back to the session defaults.
                currency = json.get("currency").getAsString().isEmpty() ? session.getDefaultCurrency() : json.get("currency").getAsString();
                currencyRate = json.get("currency_rate").getAsDouble() == 0 ? session.getDefaultCurrencyRate() : json.get("currency_rate").getAsDouble();

                // Returns before the response arrives. The callback reads shimmerLayout, which is
                // assigned further down in onCreate.
                loadItemDetail(json.get("item_id").getAsString());
            } catch (Exception e) {
                e.printStackTrace();

            }

            Go_last_page(findViewById(R.id.go_back_from_detail));
        }

        // Without an access token the register screen is opened, but this screen's loading has
        // already started.
        if (session.getAccessToken() == null) {
            openRegister();
        }

        // Must be assigned here because onResume, which always follows onCreate, starts the
        // shimmer.
        shimmerLayout = findViewById(R.id.shimmer_stores);
    }

    /**
     * Builds the add-item request from the current location and address in LocationManager2 and
     * the session's cart unique token. user_id is null and server_token is empty here; the user is
     * attached afterwards by updateUserInfoInCart, using the cart id this call returns.
     */
    private void addItemToCart(ItemtoAddCart item) {

        CartOrderNew cartOrderNew = new CartOrderNew();
        Destination destination = new Destination();
        GeoLocation location = new GeoLocation();
        location.setLatitude(LocationManager2.getInstance().getLocation().latitude);
        location.setLongitude(LocationManager2.getInstance().getLocation().longitude);
        destination.setLocation(location);
        cartOrderNew.setUser_id(null);
        destination.setAddress(LocationManager2.getInstance().getAddress());
        cartOrderNew.setCart_unique_token(session.getUniqueToken());
        cartOrderNew.setServerToken("");
        cartOrderNew.setDestination(destination);
        cartOrderNew.setItem(item);
        apiInterface.addItemInCartNew(ApiClient.toRequestBody(cartOrderNew)).enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                ViewUtils.hideLoading();
                // Retrofit gives no parsed body for an unsuccessful HTTP response, so the flag is
                // reset and the user can tap again.
                if (response.body() == null) {
                    itemAdded = false;
                    return;
                }
                if (response.body().isSuccess()) {
                    itemAdded = true;
                    updateUserInfoInCart(response.body().getCartId());
                } else {
                    itemAdded = false;
                    // Only this error code opens the store-conflict dialog; other failures just
                    // allow another tap.
                    if (response.body().getErrorCode() == 6780) {
                        showOtherStoreDialog();
                    }
                }

            }

            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                ViewUtils.hideLoading();
                itemAdded = false;
                Toast.makeText(AddToCartActivity.this, "Try Again", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Builds the cart item from itemJson and the selected options. itemAdded is set before the
     * request is made, so a second tap during loading is ignored.
     */
    private void submitCart() {
        ViewUtils.showLoading(AddToCartActivity.this, false);

        itemAdded = true;

        // Sums each selected option's price times its own quantity, without the item quantity. For
        // example, price 10 with one selected option at 1.5 gives total_item_price 11.5, while
        // quantity is sent separately.
        double additionalPrice = 0;
        ArrayList<ItemSpecification> selectedItemSpecifications = new ArrayList<>();
        for (OptionGroup optionGroup : optionGroups) {
            for (ItemSpecification option : optionGroup.getOptions()) {
                if (option.isSelected()) {
                    additionalPrice += option.getPrice() * option.getQuantity();
                    // A copy of the option gets its line total as price, so the cart receives price
                    // times quantity. For example, 1.5 with quantity 2 is sent as 3.0 and adds 3.0
                    // to additionalPrice.
                    ItemSpecification selectedOption = new Gson().fromJson(new Gson().toJson(option), ItemSpecification.class);
                    selectedOption.setPrice(option.getPrice() * option.getQuantity());
                    selectedItemSpecifications.add(selectedOption);
                }
            }
        }

        ItemtoAddCart item = new ItemtoAddCart();

        item.setId(itemJson.get("_id").getAsString());
        item.setUniqueId(itemJson.get("unique_id").getAsInt());
        item.setName(itemJson.get("name").getAsString());
        item.setDetails(itemJson.get("details").getAsString());
        item.setQuantity(quantity);
        // Sends the first image URL, or an empty string when the item has none.
        item.setImageUrl(itemJson.get("image_url").getAsJsonArray().size() == 0 ? "" : itemJson.get("image_url").getAsJsonArray().get(0).getAsString());
        item.setSpecifications(selectedItemSpecifications);
        item.setPrice((itemJson.get("price").getAsDouble()));
        item.setStoreId(itemJson.get("store_id").getAsString());
        // The value is read as a string and parsed, so a non-numeric value throws here. On the
        // click-handler path, its catch resets itemAdded.
        item.setItem_price_without_offer(Double.parseDouble((itemJson.get("item_price_without_offer").getAsString())));
        item.setProductId(itemJson.get("product_id").getAsString());
        item.setTotal_quantity(itemJson.get("total_quantity").getAsInt());
        item.setTotal_item_price(itemJson.get("price").getAsDouble() + additionalPrice);

        addItemToCart(item);
    }

    /**
     * Adds each group's already-selected options, which are the server defaults, to its selected
     * count and sets its "choose" label from the min and max. Because it adds to the existing
     * count, it is run once on each freshly built list, as loadItemDetail does.
     */
    private void updateOptionState() {

        for (OptionGroup optionGroup : optionGroups) {
            if (optionGroup.isRequired())
                selectedOptionCount++;
            for (ItemSpecification option : optionGroup.getOptions()) {
                if (option.isSelected())
                    optionGroup.setSelectedCount(optionGroup.getSelectedCount() + 1);
            }
            optionGroup.setChooseText(buildChooseText(optionGroup.getMinSelection(), optionGroup.getMaxSelection()));
        }

    }

    /**
     * The lower bound of 1 keeps the total from reaching zero or below.
     */
    private void decreaseQuantity() {

        if (quantity > 1) {
            quantity--;
            updateQuantityText(quantity);
            recalculateTotal();
        }
    }

    /**
     * Max 0 with min above 0 uses the choose-one text with min; both above 0 gives min to max, for
     * example 1 and 3; min 0 with max above 0 gives "up to max". Anything else, such as both zero,
     * yields an empty label.
     */
    private String buildChooseText(int minSelection, int maxSelection) {
        if (maxSelection == 0 && minSelection > 0)
            return getResources().getString(R.string.text_choose_one, minSelection);
        else if (minSelection > 0 && maxSelection > 0)
            return getResources().getString(R.string.text_choose_to, minSelection, maxSelection);
        else if (minSelection == 0 && maxSelection > 0)
            return getResources().getString(R.string.text_choose_up_to, maxSelection);
        else
            return "";
    }

    private void increaseQuantity() {
        quantity++;
        updateQuantityText(quantity);
        recalculateTotal();
    }

    /**
     * Posts the item id and, on a successful body with success true, fills the screen. A failed
     * HTTP status or success false leaves the placeholder as it is, with no message.
     */
    private void loadItemDetail(String item_id) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("item_id", item_id);

        ApiClient.getRetrofit().create(ApiInterface.class)
                .get_item_detial(ApiClient.toJsonRequestBody(jsonObject)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body().get("success").getAsBoolean()) {
                        try {
                            shimmerLayout.stopShimmer();
                            shimmerLayout.setVisibility(View.GONE);
                            itemDetailList.setVisibility(View.VISIBLE);
                            product = response.body().getAsJsonObject("product");
                            itemJson = response.body().getAsJsonObject("item");
                            // An item with no images falls back to an app resource URI, chosen by
                            // whether the session service type equals "Service".
                            String imageUrl = itemJson.get("image_url").getAsJsonArray().size() == 0 ? Uri.parse(session.getServiceType().equals("Service") ? "android.resource://com.faras/2131231484" : "android.resource://com.faras/2131231272").toString() : itemJson.get("image_url").getAsJsonArray().get(0).getAsString();
                            Glide.with(AddToCartActivity.this).load(imageUrl).centerCrop().into(itemImage);
                            // Both are parsed from the same string. unitPrice is overwritten again
                            // once recalculateTotal runs below.
                            basePrice = Double.parseDouble(itemJson.get("price").getAsString()); // Save base price
                            unitPrice = Double.parseDouble(itemJson.get("price").getAsString());
                            updateButtonText(basePrice);
                            nameView.setText(itemJson.get("name").getAsString());
                            priceView.setText(ViewUtils.formatPrice(currency, currencyRate * Double.parseDouble(itemJson.get("price").getAsString())));

                            // The old price is shown only when positive, but its text is set
                            // either way.
                            if (Double.parseDouble(itemJson.get("item_price_without_offer").getAsString()) > 0)
                                oldPriceView.setVisibility(View.VISIBLE);
                            oldPriceView.setText(ViewUtils.formatPrice(currency, currencyRate * Double.parseDouble(itemJson.get("item_price_without_offer").getAsString())));

                            // A fresh list, so reloading does not append to earlier groups.
                            optionGroups = new ArrayList<>();

                            if (itemJson.get("specifications").getAsJsonArray().size() != 0) {

                                JsonArray jsonArray = itemJson.get("specifications").getAsJsonArray();

                                for (int k = 0; k < jsonArray.size(); k++) {

                                    ArrayList<ItemSpecification> itemSpecifications = new ArrayList<>();
                                    OptionGroup optionGroup = new OptionGroup();
                                    JsonObject object = jsonArray.get(k).getAsJsonObject();

                                    if (object.has("type"))
                                        optionGroup.setType(object.get("type").getAsInt());

                                    if (object.has("name"))
                                        optionGroup.setName(object.get("name").getAsString());

                                    // A JSON null max_range is skipped, because Gson's getAsInt on
                                    // JsonNull throws.
                                    if (object.has("max_range") && !object.get("max_range").isJsonNull())
                                        optionGroup.setMaxSelection(object.get("max_range").getAsInt());

                                    if (object.has("range"))
                                        optionGroup.setMinSelection(object.get("range").getAsInt());

                                    if (object.has("is_required"))
                                        optionGroup.setRequired(object.get("is_required").getAsBoolean());

                                    if (object.has("unique_id"))
                                        optionGroup.setUniqueId(object.get("unique_id").getAsInt());

                                    // Groups without a "list" are never added, so the adapter's
                                    // positions count only groups that have options.
                                    if (object.has("list")) {
                                        JsonArray option = object.get("list").getAsJsonArray();
                                        ItemSpecification specification;

                                        for (int j = 0; j < option.size(); j++) {

                                            specification = new ItemSpecification();
                                            JsonObject obj = option.get(j).getAsJsonObject();

                                            specification.setPrice(obj.get("price").getAsDouble());
                                            // Every option starts at quantity 1; recalculateTotal
                                            // and submitCart both multiply the price by this
                                            // value.
                                            specification.setQuantity(1);
                                            specification.setId(obj.get("_id").getAsString());
                                            specification.setName(obj.get("name").getAsString());
                                            specification.setUniqueId(obj.get("unique_id").getAsInt());
                                            // Carries the server's default selection, so the first
                                            // total already includes default options.
                                            specification.setSelected(obj.get("is_default_selected").getAsBoolean());

                                            itemSpecifications.add(specification);

                                        }

                                        optionGroup.setOptions(itemSpecifications);
                                        optionGroups.add(optionGroup);
                                    }


                                }

                            }
                            // updateOptionState runs first so the counts exist before
                            // recalculateTotal. The total then replaces the label set above; for
                            // example, price 8 with one default option at 2 shows 10 times the
                            // rate.
                            updateOptionState();
                            recalculateTotal();

                            // Receives this activity along with the same list that
                            // recalculateTotal and selectOption read.
                            optionAdapter = new OptionAdapter(optionGroups, currency, currencyRate, AddToCartActivity.this);
                            itemDetailList.setLayoutManager(new LinearLayoutManager(AddToCartActivity.this));
                            itemDetailList.setNestedScrollingEnabled(false);
                            itemDetailList.setAdapter(optionAdapter);
                            scrollView.getParent().requestChildFocus(scrollView, scrollView);

                        } catch (Exception e) {
                            // A missing field or type mismatch anywhere in the parsing ends here
                            // with a toast. The shimmer may already be hidden by then.
                            AppLogger.logException(AddToCartActivity.class.getSimpleName(), e);
                            Toast.makeText(AddToCartActivity.this, "Try Again", Toast.LENGTH_LONG).show();
                        }

                    }
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                Toast.makeText(AddToCartActivity.this, "Try Again", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * OK calls clearCart, whose success path resubmits this item; Cancel only closes the dialog.
     */
    private void showOtherStoreDialog() {

        ConfirmDialog dialog = new ConfirmDialog(this, getResources().getString(R.string.text_attention), getResources().getString(R.string.msg_other_store_item_in_cart1),
                getResources().getString(R.string.text_ok),
                getResources().getString(R.string.text_cancel)) {

            @Override
            public void onNegativeClick() {

                dismiss();
            }

            @Override
            public void onPositiveClick() {

                clearCart();
                dismiss();

            }
        };
        dialog.show();

    }

    /**
     * Stores the value as unitPrice and shows it converted. For example, 12.5 with rate 2 is
     * labelled as 25 in the store currency.
     */
    private void updateButtonText(Double val) {

        unitPrice = val;
        addToCartButton.setText(getResources().getString(R.string.addtobasket) + " " + ViewUtils.formatPrice(currency, currencyRate * val));

    }

    private void updateQuantityText(int quantity) {
        quantityView.setText(String.valueOf(quantity));
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Sends the base tokens plus the current cart id. On success it clears the local cart and then
     * submits this item; on a failure response the server message is shown.
     */
    protected void clearCart() {
        ViewUtils.showLoading(this, false);
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);

        JsonObject jsonObject = createBaseParams();

        try {

            jsonObject.addProperty("cart_id", currentCart.getCartId());
            apiInterface.clearCart(ApiClient.toJsonRequestBody(jsonObject)).enqueue(new Callback<ApiResponse>() {

                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    try {
                        ViewUtils.hideLoading();
                        if (response.body().isSuccess()) {

                            // The local cart is emptied before resubmitting, so its store id no
                            // longer blocks the new item.
                            currentCart.clearCart();
                            submitCart();
                        } else {
                            ViewUtils.showAlert(response.body().getMessage(), AddToCartActivity.this);
                        }

                    } catch (Exception e) {
                    }

                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    ViewUtils.hideLoading();
                    AppLogger.logError("PRODUCT_SPE_ACTIVITY", t);

                }
            });

        } catch (Exception exception) {
            AppLogger.logException(AddToCartActivity.class.getSimpleName(), exception);
        }

    }

    /**
     * The user, server and cart tokens the cart calls of this screen send.
     */
    private JsonObject createBaseParams() {
        JsonObject params = new JsonObject();
        params.addProperty("user_id", session.getUserId());
        params.addProperty("server_token", session.getServerToken());
        params.addProperty("cart_unique_token", session.getUniqueToken());
        return params;
    }

    /**
     * Attaches the user's profile, device and delivery destination to the cart just created. On
     * success it stores the returned user id and opens CartActivity. On failure it keeps cart_id
     * in addedCartId, so the next tap retries only this call.
     */
    public void updateUserInfoInCart(String cart_id) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("country_phone_code", session.getCountryPhoneCode());
        jsonObject.addProperty("phone", session.getPhone());
        jsonObject.addProperty("device_token", session.getDeviceToken());
        jsonObject.addProperty("server_token", session.getServerToken());
        jsonObject.addProperty("app_type", 99);
        jsonObject.addProperty("device_type", "android");
        jsonObject.addProperty("app_version", getAppVersionName());
        // The first and last names are joined by a space and sent together under first_name.
        jsonObject.addProperty("first_name", session.getFirstName() + " " + session.getLastName());
        jsonObject.addProperty("email", session.getEmail());
        // The image URL is built from a fixed prefix plus the session's image name.
        jsonObject.addProperty("image_url", "https://uploads.example/" + session.getImageName());
        jsonObject.addProperty("cart_id", cart_id);

        JsonObject destination = new JsonObject();
        // Sends the location as a plain lat/lng object here, unlike the GeoLocation object used
        // when adding the item.
        destination.addProperty("address", LocationManager2.getInstance().getAddress());

        JsonObject location = new JsonObject();
        location.addProperty("lat", LocationManager2.getInstance().getLocation().latitude);
        location.addProperty("lng", LocationManager2.getInstance().getLocation().longitude);

        destination.add("location", location);
        jsonObject.add("destination", destination);

        apiInterface.update_user_info_in_cart(ApiClient.toRequestBody(jsonObject)).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null && response.body().get("success").getAsBoolean()) {
                    // itemAdded stays true, so after this point further taps on this screen submit
                    // nothing.
                    addedCartId = null;
                    session.setUserId(response.body().get("updatedUser").getAsJsonObject().get("_id").getAsString());
                    // Re-saves the server token the session already holds, after the user id has
                    // been updated.
                    session.saveServerToken(session.getServerToken());

                    Intent intent = new Intent(AddToCartActivity.this, CartActivity.class);
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(AddToCartActivity.this, R.anim.slide_in_left, R.anim.slide_out_right);
                    startActivity(intent, options.toBundle());
                } else {
                    // Kept for the click handler, which checks it before anything else.
                    addedCartId = cart_id;
                    Toast.makeText(AddToCartActivity.this, "Try Again", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                addedCartId = cart_id;
                Toast.makeText(AddToCartActivity.this, "Try Again", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Recalculate the total price based on selected options and quantity.
     */
    public void recalculateTotal() {


        // Computes the total as basePrice times quantity plus each selected option's price times
        // its own quantity. For example, base 10, quantity 3 and selected options 1.5 and 2 give
        // 30 + 3.5 = 33.5, and the button shows that amount times the rate.
        totalPrice = basePrice * quantity;

        for (OptionGroup optionGroup : optionGroups) {
            for (ItemSpecification option : optionGroup.getOptions()) {
                if (option.isSelected()) {
                    totalPrice += option.getPrice() * option.getQuantity();

                }
            }

            if (optionGroup.isRequired() && optionGroup.getSelectedCount() >= optionGroup.getMinSelection()
                    && (optionGroup.getMaxSelection() == 0 || optionGroup.getSelectedCount() <= optionGroup.getMaxSelection())) {
                optionGroup.getSelectedCount();
            }
        }
        updateButtonText(totalPrice);
    }

    /**
     * Selects one option in a group and clears the others.
     */
    public void selectOption(int groupPosition, int itemPosition, int isDeselect) {

        // Single selection (radio button behavior)
        List<ItemSpecification> options = optionGroups.get(groupPosition).getOptions();
        for (ItemSpecification option : options) {
            option.setSelected(false);
        }
        options.get(itemPosition).setSelected(true);
        // The count is set rather than incremented, since exactly one option in the group is now
        // selected.
        optionGroups.get(groupPosition).setSelectedCount(1);

        // Update the UI
        optionAdapter.notifyItemRangeChanged(groupPosition, optionAdapter.getItemCount());
    }


    @Override
    public void onBackNavigation() {
        onBackPressed();
    }


    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    @Override
    public void onLocationProvidersChanged(boolean isEnabled) {

    }

    @Override
    public void onApproved() {

    }

    @Override
    public void onDeclined() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Adds the slide animation to every back navigation, including onBackNavigation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onPause() {
        // The shimmer runs only while the screen is in the foreground. onResume restarts it even
        // after a load has hidden the layout.
        shimmerLayout.stopShimmer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        shimmerLayout.startShimmer();
    }
}
