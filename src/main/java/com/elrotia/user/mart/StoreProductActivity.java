/*
 * Shows one store's product list with its header details, a category strip, name search, a
 * favourite toggle, an optional video ad and a cart summary. onCreate binds views, loads the cart,
 * then reads the launch intent, which picks one of two store requests: the category path
 * (product-specific) or the plain store path. Both requests run the computeDistance,
 * formatStoreTime and setupProductViews helpers on success. Search requests replace the product
 * list's adapter with a search adapter. Favourite and cart actions run through the shared onClick
 * switch. The shimmer placeholder starts when the intent is read and stops only after a successful
 * store load, or in onPause.
 */
package com.elrotia.user.mart;

import android.app.Dialog;
import com.elrotia.user.UserSession;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.faras.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.Product;
import com.elrotia.user.mart.models.datamodels.RemoveFavourite;
import com.elrotia.user.mart.models.datamodels.Store;
import com.elrotia.user.mart.models.datamodels.Store_Items;
import com.elrotia.user.mart.models.datamodels.Store_ItemsSearch;
import com.elrotia.user.mart.models.datamodels.Store_Products;
import com.elrotia.user.mart.models.responsemodels.NewCartResponse;
import com.elrotia.user.mart.models.responsemodels.SetFavouriteResponse;
import com.elrotia.user.mart.models.responsemodels.Store_items_response;
import com.elrotia.user.mart.models.responsemodels.Store_items_response_search;
import com.elrotia.user.mart.parser.ApiInterface;

import app.model.LocationManager2;
import app.model.StatusViewModel;
import app.state.AppState;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.SessionManager;

import network.ApiClient;
import api.response.ApiResponseParser;

import androidx.appcompat.content.res.AppCompatResources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import listeners.RecyclerItemClickListener;
import listeners.OnItemClickListener;

import app.adapters.ProductFilterAdapter;
import app.adapters.StoreProductHeaderAdapter;
import app.adapters.ProductSpecAdapter;
import app.adapters.ProductItemsAdapter2;
import com.google.gson.JsonArray;

/**
 * Displays the products of a single store with category navigation, product search,
 * favourites, an optional video ad and the cart summary.
 */
public class StoreProductActivity extends BaseMartActivity {

    /**
     * Estimated travel time in minutes, written by computeDistance through setDeliveryMinutes; the
     * store loaders add it to the store's maximum delivery time, so computeDistance must run
     * first.
     */
    double deliveryTimeMinutes;
    /**
     * Straight-line distance in kilometres, floored to three decimals by computeDistance.
     */
    private double approxDistance;
    /**
     * Distance value and unit set through setDistance and shown together in distanceText once a
     * store load succeeds.
     */
    Double distanceKm;
    String distanceUnit;
    String storeName;
    /**
     * Parsed from the "store_data" string extra; its "from", "store_id", "product_id" and
     * "isStoreClosed" members choose and feed the initial request.
     */
    JsonObject storeDataJson;

    /**
     * Typing here runs a product search; the text is cleared whenever the product views are built
     * for the first time or a category is tapped.
     */
    MyFontEdittextView storeFoodSearchEdit;
    private FrameLayout storeClosedLayout;
    /**
     * Filter box inside the filter panel; prefilled with filterQuery and cleared by the apply and
     * clear buttons.
     */
    private MyFontEdittextView productSearchEdit;
    private RecyclerView productRecycler, filterRecycler, headerRecycler;
    private ToggleButton favouriteToggle;
    private MyFontButton gotoCartButton, applyFilterButton;
    private CardView filterCard;
    private LinearLayout productFilterLayout, entireDiscountLayout;
    private ImageView clearAddressImage, filterToggleImage;
    private TextView storeNameText, addressText, timeText, descText, distanceText,
            ratingText, ratingsText, pricingText, discountText, productsSloganText, approxTimeText,
            ratingsCountText;
    /**
     * Cart summary views written by refreshCart; they are public, and cartTotalText is also a
     * click target that opens the cart.
     */
    public TextView cartTotalText, cartItemCountText;
    /**
     * Null until the first successful store load; once set, later loads only refresh the category
     * adapter instead of rebuilding the lists.
     */
    public ProductSpecAdapter productAdapter;
    /**
     * Set only by setupSearchResults; while it is attached to productRecycler, productAdapter
     * still holds the last category list.
     */
    public ProductItemsAdapter2 searchAdapter;
    private ImageView storeImage, coverImage;
    private StoreProductHeaderAdapter headerAdapter;
    private ProductFilterAdapter categoryAdapter;
    /**
     * Created empty in onCreate and handed to the category filter adapter; no code here adds to
     * it.
     */
    private ArrayList<Product> productList;
    private MyFontTextView deliveryTimeText, tagText, reopenTimeText;
    /**
     * Read from the "is_gas" extra, false when absent.
     */
    public boolean isGasStore;
    LinearLayout cartCardLayout;
    ImageView storeInfoImage;
    ImageView deliveryInfoImage;
    LinearLayout toolbarSearchLayout;
    EditText toolbarSearchField;
    ImageView toolbarSearchIcon;

    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Store parcelled under "selected_store"; may be null, in which case the STORE_DETAIL extra
     * supplies the store id for loads and text searches.
     */
    public Store selectedStore;
    /**
     * storeDetail is the STORE_DETAIL extra used as a fallback store id; filterQuery comes from
     * the "filter" extra and prefills the filter box.
     */
    private String storeDetail, filterQuery;
    /**
     * Copied from the "isStoreClosed" member of store_data; the text and toolbar searches pass it
     * to the search adapter.
     */
    private boolean isStoreClosed;
    private ShimmerFrameLayout shimmerLayout;
    /**
     * Animation ids for the filter card, chosen by loadAnimations from the layout direction.
     */
    int slideEnterAnim;
    int slideExitAnim;
    /**
     * Created anew each time a store response carries a video ad.
     */
    MediaController mediaController = null;
    private VideoView videoView;

    private StatusViewModel cartViewState = new StatusViewModel();

    /**
     * Skip label over the video ad; shown during the last seconds of the skip countdown and hides
     * the video when tapped.
     */
    TextView videoCounterText;

    /**
     * Fetches the cart with the token JSON from createCartTokenJson and the user's auth token; the
     * request runs asynchronously, so the cart count is updated only when the response arrives.
     */
    private void loadCart()
    {

        JSONObject requestObject = createCartTokenJson();

        ApiInterface callApiInterface = ApiClient.getRetrofit().create(ApiInterface.class);

        Call<NewCartResponse> storeCall = callApiInterface.getCart(UserSession.getAuthToken(), ApiClient.jsonToRequestBody(requestObject));
        storeCall.enqueue(new retrofit2.Callback<NewCartResponse>() {
            @Override
            public void onResponse(Call<NewCartResponse> call, Response<NewCartResponse> response) {
                // The response handler runs first so that updateCartCount reads the cart state it
                // produces; failures are only logged.
                apiResponseHandler.handleResponse(response);
                updateCartCount();
            }

            @Override
            public void onFailure(Call<NewCartResponse> call, Throwable t) {
                AppLogger.logException("HOME_FRAGMENT", t);

            }
        });
    }

    /**
     * Computes the great-circle distance between the two points, derives a travel time at a fixed
     * 25 km/h and stores both through setDeliveryMinutes and setDistance.
     */
    private void computeDistance(float fromLatitude,
            float fromLongitude,
            float toLatitude,
            float toLongitude) {
        Log.d("get_items_time",
                "lat1: " + fromLatitude + " lng1: " + fromLongitude + " lat2: " + toLatitude + " lng2: "
                        + toLongitude);
        // Haversine formula: a combines the squared half-angle sines, c is the central angle, and
        // the radius in metres times c gives the distance in metres.
        double earthRadius = 6371000f; //meters
        double dLat = Math.toRadians(toLatitude - fromLatitude);
        double dLng = Math.toRadians(toLongitude - fromLongitude);
        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        double a = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
                * Math.cos(Math.toRadians(fromLatitude)) * Math.cos(Math.toRadians(toLatitude));
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        float dist = (float) (earthRadius * c);
        // Travel minutes are kilometres divided by speed times 60; for example 10 km gives 10 / 25
        // * 60 = 24 minutes.
        double speedKmH = 25f;
        double dist_km = (dist / 1000);
        double travelMinutes = (dist_km / speedKmH) * 60;
        setDeliveryMinutes(travelMinutes);

        // The distance is floored to three decimals and any comma is replaced by a dot, because
        // Double.parseDouble accepts only a dot as the decimal separator.
        double distanceInKm = dist / 1000;
        String currentDist = AppUtils.formatThreeDecimalsFloor(distanceInKm).replace(",", ".");
        Log.d("---------", currentDist + "");
        approxDistance = Double.parseDouble(currentDist);
        // Both branches use kilometres: above 1 km the raw value is stored, otherwise the floored
        // three-decimal value, so 0.45678 km becomes 0.456.
        if (distanceInKm > 1) {
            setDistance(distanceInKm, "km");
        } else {
            setDistance(Double.parseDouble(currentDist), "km");
        }
    }

    /**
     * Converts an "HH:mm" time from the server into display form, shifted by the app's time zone
     * offset; a string that does not match throws ParseException to the caller.
     */
    private String formatStoreTime(String storeTime) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        // Parsing uses the default time zone of SimpleDateFormat, which gives an instant on 1
        // January 1970 at that clock time.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
        Date date = sdf.parse(storeTime);
        TimeZone mTimezone = TimeZone.getTimeZone(
                AppState.getInstance().getTimeZoneId() != null ? AppState.getInstance().getTimeZoneId()
                        : LocationManager2.getInstance().getTimeZoneId());

        // The offset is taken at the current moment, so it includes any daylight saving that
        // applies now.
        int mGMTOffset = mTimezone.getOffset(System.currentTimeMillis());
        // The offset in milliseconds is added to that instant; for example an offset of +3 hours
        // (10,800,000 ms) moves a parsed 09:00 three hours later before shortTimeFormat formats
        // it.
        calendar.setTimeInMillis(date.getTime() + mGMTOffset);

        storeTime = ApiResponseParser.getInstance().shortTimeFormat.format(calendar.getTimeInMillis());
        return storeTime;
    }

    /**
     * Requests the full product list of a store and, on success, fills the header texts, images
     * and optional video ad, then builds the product lists; a failed or unsuccessful response
     * leaves the screen as it was.
     */
    private void loadStoreItems(String currentStoreId, boolean isStoreClosed) {
        JsonObject requestObject = new JsonObject();
        requestObject.addProperty(
                "store_id",
                currentStoreId);
        // When the cart manager has no city id, a fixed constant id is sent instead.
        requestObject.addProperty("city_id",
                (cartManager.getCityId() != null ?
                        cartManager.getCityId()
                        : "5c41820cdd96d835665f22f2"));

        requestObject.addProperty("city",
                LocationManager2.getInstance().getCity());

        AppLogger.logDebug("test100115x--", new Gson().toJson(requestObject));

        ApiInterface callApiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<Store_items_response> storeCall = callApiInterface.get_items_by_store_id(UserSession.getAuthToken(), ApiClient.toRequestBody(
                requestObject));
        storeCall.enqueue(new retrofit2.Callback<Store_items_response>() {
            @Override
            public void onResponse(Call<Store_items_response> call,
                    Response<Store_items_response> response) {

                AppLogger.logDebug("test100115x", new Gson().toJson(response.body()));

                // The body must be present and report success; otherwise only an info log is
                // written and the shimmer keeps running.
                if (response.body() != null && response.body().getSuccess()) {
                    AppLogger.logInfo("get_store_items_by_store_id:-Success ");
                    // The placeholder is stopped and hidden before the real views are filled.
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);

                    AppUtils.dismissProgressDialog();
                    AppLogger.logDebug("test100115x", new Gson().toJson(response.body()));

                    // The category products and the raw store time are read first; the time is
                    // converted before it reaches the adapters.
                    List<Store_Products> store_products = response.body().getStore().getProducts();
                    String storeTime = response.body().getTime();

                    productsSloganText.setText("" + response.body().getStore().getSlogan());
                    productsSloganText.setAllCaps(false);


                    // A time the parser cannot read is rethrown unchecked, ending this callback.
                    try {
                            storeTime = formatStoreTime(storeTime);
                    } catch (ParseException e) {
                        throw new RuntimeException(e);
                    }

                    // The store location list is read as index 0 latitude and index 1 longitude;
                    // the user's position comes from the location manager.
                    float fromLatitude = (float) response.body().getStore().get_location().get(0);
                    float fromLongitude = (float) response.body().getStore().get_location().get(1);
                    float toLatitude = (float) LocationManager2.getInstance().getCurrentLocation().latitude;
                    float toLongitude = (float) LocationManager2.getInstance().getCurrentLocation().longitude;
                    // Must run before the delivery text below, because it sets
                    // deliveryTimeMinutes, distanceKm and distanceUnit.
                    computeDistance(fromLatitude, fromLongitude, toLatitude, toLongitude);


                    // Store maximum delivery time plus travel minutes; for example 30 + 24 = 54
                    // shows "within 54 mins", while any sum of 60 or more is shown as 60.
                    double approxDelivery = (response.body().getStore().getDelivery_time_max() + deliveryTimeMinutes);

                    if (approxDelivery >= 60) {
                        approxTimeText.setText(getResources().getString(R.string.text_within) + " 60"
                                + " " + getResources().getString(R.string.unit_mins) + " " +
                                  getResources().getString(R.string.text_within2));

                    } else {
                        approxTimeText.setText(
                                getResources().getString(R.string.text_within) + " " + AppUtils.formatWhole(
                                        (response.body().getStore().getDelivery_time_max()
                                                + deliveryTimeMinutes)) + " " +
                                        getResources().getString(R.string.unit_mins) + " " + getResources().getString(
                                        R.string.text_within2)

                        );
                    }

                    // Shows the store's own range from delivery_time to delivery_time_max, without
                    // travel time.
                    deliveryTimeText.setText(response.body().getStore().getDelivery_time() + " - "
                            + response.body().getStore().getDelivery_time_max() + " " +
                            getResources().getString(R.string.text_unit_mins));


                    storeNameText.setText(response.body().getStore().getName());
                    addressText.setText(response.body().getStore().getAddress());

                    // Only the first URL of a non-empty video ad list is played; playback starts
                    // at once and the countdowns handle visibility.
                    if (response.body().getStore().getVideo_ads() != null
                            && response.body().getStore().getVideo_ads().size() >0) {
                        Log.d("sss3", "--");

                        Uri uri = Uri.parse(response.body().getStore().getVideo_ads().get(0));

                        videoView.setVideoURI(uri);

                        videoView.start();

                        mediaController = new MediaController(StoreProductActivity.this);
                        mediaController.setMediaPlayer(videoView);
                        videoView.requestFocus();
                        // Starts the 10 second wait before the skip countdown.
                        startVideoCountdown();

                        // Tapping the counter hides both the video and the counter.
                        videoCounterText.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                videoView.setVisibility(View.GONE);
                                videoCounterText.setVisibility(View.GONE);
                            }
                        });
                    }


                    storeName = response.body().getStore().getName();
                    pricingText.setText(response.body().getStore().getSlogan());

                    // distanceKm and distanceUnit were just set by computeDistance.
                    distanceText.setText(String.format("%s %s",
                            apiResponseHandler.distanceFormat.format(distanceKm), distanceUnit));
                    // The discount line is written only when the store flags a discount and its
                    // percentage is above zero; otherwise the text keeps its layout value.
                    if (response.body().getStore().isIs_discount_available()) {
                        if (response.body().getStore().getDiscount() > 0) {
                            discountText.setText(response.body().getStore().getDiscount() + "% " + getResources().getString(
                                            R.string.off_on_the_entire_menu));
                        }
                    }

                    // The store image uses the image URL with "_thumbnail" appended.
                    String imageUrl = response.body().getStore().getImage_url() + "_thumbnail";

                    Glide.with(StoreProductActivity.this)
                            .load(imageUrl)
                            .placeholder(R.drawable.notfound_cat)
                            .centerCrop()
                            .into(storeImage);

                    String coverImageUrl = imageUrl;
                    // A non-empty cover URL is loaded with the ads placeholder; otherwise the
                    // thumbnail URL fills the cover with the logo placeholder.
                    if (!response.body().getStore().getCover_image_url().isEmpty()) {
                        coverImageUrl = response.body().getStore().getCover_image_url();

                        Glide.with(StoreProductActivity.this)
                                .load(coverImageUrl)
                                .placeholder(R.drawable.notfound_ads)
                                .centerCrop()
                                .into(coverImage);
                    } else {
                        Glide.with(StoreProductActivity.this)
                                .load(coverImageUrl)
                                .placeholder(R.drawable.logo_with_name)
                                .centerCrop()
                                .into(coverImage);

                    }

                    // Builds or refreshes the category strip and product list with the converted
                    // time and store object.
                    setupProductViews(store_products, isStoreClosed, storeTime,
                            response.body().getStore());

                }
                else
                {
                    // No views change on this path.
                    AppLogger.logInfo("get_store_items_by_store_id:-else ");

                }
            }

            @Override
            public void onFailure(Call<Store_items_response> call, Throwable t) {
                // Dismisses the progress dialog even though the request never reached a response.
                AppUtils.dismissProgressDialog();
                AppLogger.logError("Error - get_store_items_by_store_id:-" + "onFailure " + t.getMessage());

            }
        });
    }


    /**
     * Category-path counterpart of loadStoreItems: requests a store's items for one product id and
     * fills a smaller set of header views before building the product lists.
     */
    private void loadStoreProduct(String currentStoreId, String productId, boolean isStoreClosed) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("store_id", currentStoreId);
        jsonObject.addProperty("product_id", productId);

        ApiInterface callApiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<Store_items_response> storeCall = callApiInterface.get_items_by_store_and_product_id(UserSession.getAuthToken(), ApiClient
                .toRequestBody(jsonObject));

        storeCall.enqueue(new retrofit2.Callback<Store_items_response>() {
            @Override
            public void onResponse(Call<Store_items_response> call,
                    Response<Store_items_response> response) {
                String logMessage = "else is working";
                AppUtils.dismissProgressDialog();
                // Only the HTTP status is checked here, not the body's success flag.
                if (response.isSuccessful()) {
                    try {
                        List<Store_Products> store_products = response.body().getStore().getProducts();
                        String storeTime = response.body().getTime();
                        storeTime = formatStoreTime(storeTime);

                        float fromLatitude = (float) response.body().getStore().get_location().get(0);
                        float fromLongitude = (float) response.body().getStore().get_location().get(1);
                        float toLatitude = (float) LocationManager2.getInstance().getCurrentLocation().latitude;
                        float toLongitude = (float) LocationManager2.getInstance().getCurrentLocation().longitude;
                        computeDistance(fromLatitude, fromLongitude, toLatitude, toLongitude);
                        double approxDelivery = (response.body().getStore().getDelivery_time_max() + deliveryTimeMinutes);

                        if (approxDelivery >= 60) {
                            approxTimeText.setText(getResources().getString(R.string.text_within) + " 60"
                                    + " " + getResources().getString(R.string.unit_mins) + " " +
                                    getResources().getString(R.string.text_within2));
                        } else {
                            approxTimeText.setText(
                                    getResources().getString(R.string.text_within) + " " + AppUtils.formatWhole(
                                            (response.body().getStore().getDelivery_time_max()
                                                    + deliveryTimeMinutes)) + " " +
                                            getResources().getString(R.string.unit_mins) + " " + getResources().getString(
                                            R.string.text_within2)

                            );
                        }
                        // Name and address come from the parcelled store, not the response; any
                        // exception in this block, such as from a missing field, is caught below
                        // and its message logged, leaving the shimmer running.
                        storeNameText.setText(selectedStore.getName());
                        descText.setText(selectedStore.getAddress());
                        // Shows the travel minutes computed by computeDistance, formatted by
                        // minutesFormat.
                        timeText.setText(apiResponseHandler.minutesFormat.format(deliveryTimeMinutes) + " " +
                                getResources().getString(R.string.unit_mins));

                        storeName = response.body().getStore().getName();
                        pricingText.setText(response.body().getStore().getSlogan());

                        distanceText.setText(String.format("%s %s",
                                apiResponseHandler.distanceFormat.format(distanceKm), distanceUnit));
                        String image_url = response.body().getStore().getImage_url() + "_thumbnail";
                        String cover_url = response.body().getStore().getCover_image_url();

                        Glide.with(StoreProductActivity.this)
                                .load(image_url)
                                .placeholder(R.drawable.notfound_cat)
                                .centerCrop()
                                .into(storeImage);

                        // The cover URL is loaded as given, with the category placeholder when it
                        // fails.
                        Glide.with(StoreProductActivity.this)
                                .load(cover_url)
                                .placeholder(R.drawable.notfound_cat)
                                .centerCrop()
                                .into(coverImage);
                        setupProductViews(store_products, isStoreClosed, storeTime,
                                response.body().getStore());
                        // The shimmer is stopped only after the product views are built.
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        // Returning here skips the log below, which runs only for an unsuccessful
                        // status or a caught exception.
                        return;

                    } catch (Exception ex) {
                        // The exception message replaces the default log text.
                        logMessage = ex.getMessage();
                    }
                }
                Log.d("load_more_restaurants", logMessage);
            }

            @Override
            public void onFailure(Call<Store_items_response> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                Log.d("load_more_restaurants", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Searches one store's products by name and shows the results in place of the category list;
     * called from the store search field and the toolbar search icon.
     */
    private void searchProducts(String currentStoreId, boolean isStoreClosed, String searchKey) {


        JsonObject requestObject = new JsonObject();
        requestObject.addProperty(
                "store_id",
                currentStoreId);
        requestObject.addProperty("city_id",
                (cartManager.getCityId() != null ?
                        cartManager.getCityId()
                        : "5c41820cdd96d835665f22f2"));

        requestObject.addProperty("city",
                LocationManager2.getInstance().getCity());

        // The search text is sent as "name" alongside the same store and city fields as the full
        // store load.
        requestObject.addProperty("name",
                searchKey);

        AppLogger.logDebug("test100115x--", new Gson().toJson(requestObject));

        ApiInterface callApiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<Store_items_response_search> storeCall = callApiInterface.search_items_by_name_and_stores_food(UserSession.getAuthToken(), ApiClient.toRequestBody(
                requestObject));
        storeCall.enqueue(new retrofit2.Callback<Store_items_response_search>() {
            @Override
            public void onResponse(Call<Store_items_response_search> call,
                    Response<Store_items_response_search> response) {

                AppLogger.logDebug("test100115x", new Gson().toJson(response.body()));
                // An unsuccessful response only logs and leaves the current list in place.
                if (response.body() != null && response.body().getSuccess()) {
                    Store_ItemsSearch store = response.body().getStore();
                    JsonArray store_products = response.body().getStore().getProducts();
                    Log.d("test100115xc", new Gson().toJson(store_products));
                    String storeTime = response.body().getTime();
                    Log.d("ss123-1", new Gson().toJson(storeTime));

                    try {
                        storeTime = formatStoreTime(storeTime);
                    } catch (ParseException e) {
                        throw new RuntimeException(e);
                    }

                    // The products arrive as a raw JsonArray and go straight to the search
                    // adapter.
                    setupSearchResults(store_products, isStoreClosed, storeTime,
                            response.body().getStore());

                } else {
                    Log.d("load_more_restaurants", "else is working");
                }
            }

            @Override
            public void onFailure(Call<Store_items_response_search> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                Log.d("load_more_restaurants", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Switches the toolbar between dark icons without background when the app bar is fully
     * collapsed and light icons over a translucent background otherwise.
     */
    private void setupScrollListener() {
        //title text & toolbar color changed on toolbar scroll
        Handler navigationMsgHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 means fully collapsed and message 2 means the bar has left the
                // collapsed state.
                switch (msg.what) {
                    case 1:
                        titleText.setTextColor(
                                ResourcesCompat.getColor(getResources(),
                                        R.color.color_black, null));
                        setRightIcon3(R.drawable.icons8_cart, StoreProductActivity.this);
                        setRightButtonAction(R.drawable.ic_thumb_up_black_24dp, StoreProductActivity.this);
                        backIcon.setImageDrawable(AppCompatResources.getDrawable(StoreProductActivity.this, R.drawable.ic_left_arrow));
                        toolbar.setBackground(null);
                        break;
                    case 2:
                        setRightIcon3(R.drawable.icons8_cart, StoreProductActivity.this);
                        setRightButtonAction(R.drawable.ic_thumb_up_white_24dp, StoreProductActivity.this);
                        backIcon.setImageDrawable(AppCompatResources.getDrawable(StoreProductActivity.this, R.drawable.ic_left_arrow_white));
                        toolbar.setBackground(AppCompatResources.getDrawable(StoreProductActivity.this, R.drawable.toolbar_transparent_2));
                        break;
                }
            }
        };
        AppBarLayout appBarLayout = findViewById(R.id.productAppBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isCollapsed = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read once, on the first callback, and kept for later
                // ones.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The offset runs from 0 down to minus the range, so with a range of 400 an offset
                // of -400 sums to 0 and marks collapse; isCollapsed makes message 2 fire only once
                // per expansion.
                if (scrollRange + verticalOffset == 0) {
                    navigationMsgHandler.sendEmptyMessage(1);
                    isCollapsed = true;
                } else if (isCollapsed) {
                    navigationMsgHandler.sendEmptyMessage(2);
                    isCollapsed = false;
                }
            }
        });
    }

    /**
     * Turns off the collapsing title and uses the app theme colour for both scrims, so the
     * collapsed bar and status bar match.
     */
    private void setupCollapsingToolbar() {
        //setup toolbar header
        collapsingToolbar.setTitleEnabled(false);
        collapsingToolbar.setContentScrimColor(
                ResourcesCompat.getColor(getResources(), R.color.color_app_theme, null));
        collapsingToolbar.setStatusBarScrimColor(
                ResourcesCompat.getColor(getResources(), R.color.color_app_theme, null));
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
    }

    /**
     * On the first call, creates the horizontal category header, the product list and the filter
     * list; later calls only notify the category adapter, so new store_products are not applied.
     */
    private void setupProductViews(final List<Store_Products> store_products, boolean isStoreClosed,
            String storeTime,
            Store_Items store) {
        // productAdapter being set is the marker that the views were already built.
        if (productAdapter != null) {
            AppLogger.logDebug("test100115", "11");
            categoryAdapter.notifyDataSetChanged();

        } else {
            AppLogger.logDebug("test100115", "111");

            // Clearing the store search text also runs its watcher, which sends no request for
            // empty text.
            storeFoodSearchEdit.setText("");
            // Position 0 marks the first category as selected in both adapters.
            headerAdapter = new StoreProductHeaderAdapter(getApplicationContext(), store_products,
                    isStoreClosed,
                    storeTime, 0);
            headerRecycler.setAdapter(headerAdapter);
            productAdapter = new ProductSpecAdapter(this, store_products, isStoreClosed, storeTime,
                    0, store);
            productRecycler.setAdapter(productAdapter);
            // A header tap rebuilds both adapters with the tapped position as the selected one and
            // scrolls the strip to it; the captured product list and store are reused.
            headerRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, headerRecycler,
                    new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            storeFoodSearchEdit.setText("");
                            headerAdapter = new StoreProductHeaderAdapter(getApplicationContext(),
                                    store_products, isStoreClosed, storeTime, position);
                            headerRecycler.setAdapter(headerAdapter);
                            Objects.requireNonNull(headerRecycler.getLayoutManager()).scrollToPosition(position);
                            // With an empty product list the existing productAdapter is kept, and
                            // only notified.
                            if (store_products.size() > 0) {
                                productAdapter = new ProductSpecAdapter(StoreProductActivity.this,
                                        store_products, isStoreClosed, storeTime, position, store);
                                productRecycler.setAdapter(productAdapter);
                            }
                            headerAdapter.notifyDataSetChanged();
                            productAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    }));

            // The product and filter lists use vertical layouts, unlike the horizontal header
            // strip set in bindViews.
            productRecycler.setLayoutManager(new LinearLayoutManager(this));
            filterRecycler.setLayoutManager(new LinearLayoutManager(this));
            filterRecycler.addItemDecoration(
                    new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

            // The filter adapter receives productList, which onCreate created before any request
            // was sent.
            categoryAdapter = new ProductFilterAdapter(this, productList);
            filterRecycler.setAdapter(categoryAdapter);
            // A "filter" extra from the intent is copied into the filter box.
            if (!TextUtils.isEmpty(filterQuery)) {
                productSearchEdit.setText(filterQuery);
            }
        }

    }


    /**
     * Puts a new search adapter on the product list; a null array leaves the current adapter in
     * place.
     */
    private void setupSearchResults(JsonArray store_products, boolean isStoreClosed,
            String storeTime,
            Store_ItemsSearch store) {

        if (store_products != null) {

            Log.d("test100115xcx",  new Gson().toJson(store_products));

            // A fresh layout manager is set each time results are shown.
            productRecycler.setLayoutManager(new LinearLayoutManager(this));

            searchAdapter = new ProductItemsAdapter2(this, store_products, isStoreClosed, storeTime,
                    0, store);
            productRecycler.setAdapter(searchAdapter);
            searchAdapter.notifyDataSetChanged();
        }
        Log.d("test100115xcc",  "xvv");
    }


    /**
     * Right-to-left layouts scale the filter card from the left corner, others from the right,
     * matching the side where the filter button sits.
     */
    private void loadAnimations() {
        //load activity animations
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            slideEnterAnim = R.anim.scale_left_corner_up;
            slideExitAnim = R.anim.scale_left_corner_down;
        } else {
            slideEnterAnim = R.anim.scale_right_corner_up;
            slideExitAnim = R.anim.scale_right_corner_down;
        }

    }

    /**
     * Reads the launch extras, starts the shimmer and sends the first store request, choosing the
     * product-specific load or the full store load from the store_data JSON.
     */
    private void readIntentData() {


        if (getIntent() != null) {
            shimmerLayout.startShimmer();
            // The parcelled store fills the favourite toggle, closed banner, image and rating
            // count at once, before any response arrives.
            selectedStore = getIntent().getExtras()
                    .getParcelable("selected_store");
            if (selectedStore != null) {
                bindStoreInfo(selectedStore);
            }
            storeDetail = getIntent().getExtras()
                    .getString("STORE_DETAIL");
            // getExtras is used without a check, so these reads assume the intent carries an
            // extras bundle.
            filterQuery = getIntent().getExtras().getString("filter");
            String storeData = getIntent().getStringExtra("store_data");
            // Missing flag defaults to false.
            isGasStore = getIntent().getBooleanExtra("is_gas", false);

            try {
                // Any exception from parsing store_data or reading its members is printed below;
                // if it happens before a request is sent, no products load and the shimmer keeps
                // running.
                storeDataJson = new JsonParser().parse(storeData).getAsJsonObject();
                Log.d("dsddsd00", new Gson().toJson(storeDetail));
                Log.d("dsddsd", new Gson().toJson(storeDataJson));

                Log.d("dsddsd--", new Gson().toJson(selectedStore));
                // "from" equal to "catagory" selects the product-specific load with store_id and
                // product_id; any other value loads the whole store.
                if (storeDataJson.get("from").getAsString().equals("catagory")) {
                    loadStoreProduct(storeDataJson.get("store_id").getAsString(),
                            storeDataJson.get("product_id").getAsString(), storeDataJson.get("isStoreClosed").getAsBoolean());
                    isStoreClosed = storeDataJson.get("isStoreClosed").getAsBoolean();
                } else {

                    // The store id comes from the parcelled store when present, otherwise from
                    // STORE_DETAIL.
                    loadStoreItems(selectedStore != null ? selectedStore.getId()
                            : storeDetail, storeDataJson.get("isStoreClosed").getAsBoolean());
                    // isStoreClosed is set on both paths, and the search calls read this field.
                    isStoreClosed = storeDataJson.get("isStoreClosed").getAsBoolean();
                }
            } catch (Exception ex) {
                // Failures here are printed only; the screen stays in its loading state.
                ex.printStackTrace();
            }
        }
    }


    /**
     * Fills the header from the parcelled store: favourite state, a closed or busy banner, the
     * store image for logged-in users and the rating count.
     */
    private void bindStoreInfo(Store selectedStore) {
        if (selectedStore != null) {
            favouriteToggle.setChecked(selectedStore.isFavourite());

            AppLogger.logDebug("isStoreClosed_new", "----" +selectedStore.isStoreClosed());

            // A closed store shows the banner with its reopen time; a busy but open store shows
            // the banner with the busy tag and hides the reopen time.
            if(selectedStore.isStoreClosed())
            {
                storeClosedLayout.setVisibility(View.VISIBLE);
                reopenTimeText.setVisibility(View.VISIBLE);
                reopenTimeText.setText(selectedStore.getReOpenTime());
            }
            else
            {
                if(selectedStore.isBusy())
                {
                    storeClosedLayout.setVisibility(View.VISIBLE);
                    tagText.setText(getResources().getText(R.string.text_store_busy));
                    reopenTimeText.setVisibility(View.GONE);
                }
                else
                {
                    storeClosedLayout.setVisibility(View.GONE);
                }
            }

            // The store image is loaded only for a logged-in session, from a fixed image host with
            // the store's image path appended.
            if (SessionManager.from(this).isLoggedIn()) {
                String imageUrl="https://images.example/"+selectedStore.getImageUrl();
                Glide.with(this)
                        .load(imageUrl)
                        .placeholder(R.drawable.notfound_cat)
                        .into(storeImage);
            }
            // The rate count is shown in parentheses, for example "(12)".
            ratingsCountText.setText("("+String.valueOf(selectedStore.getRateCount())+")");
        }
    }

    /**
     * On success the cached favourites are replaced by the server's list, and the store and toggle
     * are marked not favourite. On failure the progress dialog is dismissed and the error logged.
     */
    private void removeFavourite(String id) {
        AppUtils.showProgressDialogDefault(StoreProductActivity.this, false);
        // The server takes a list of store ids; only this one is sent.
        ArrayList<String> rmFavList = new ArrayList<>();
        rmFavList.add(id);
        ApiInterface callApiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<SetFavouriteResponse> call = callApiInterface.removeAsFavouriteStore(
                UserSession.getAuthToken(),
                ApiClient.objectToRequestBody(new RemoveFavourite(UserSession.getServerToken(),
                        UserSession.getLoginId(), rmFavList)));

        call.enqueue(new retrofit2.Callback<SetFavouriteResponse>() {
            @Override
            public void onResponse(Call<SetFavouriteResponse> call, Response<SetFavouriteResponse> response) {
                AppUtils.dismissProgressDialog();
                // The response must pass the handler's check and report success before local state
                // changes.
                if (apiResponseHandler.isResponseOk(response)) {
                    if (response.body()
                            .isSuccess()) {
                        // The cached favourites are cleared before the server's list is stored.
                        cartManager.getFavourites()
                                .clear();
                        cartManager.setFavourites(
                                response.body().getFavouriteStores());
                        selectedStore.setFavourite(false);
                        favouriteToggle.setChecked(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<SetFavouriteResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLogger.logException("STORES_ACTIVITY", t);
            }
        });
    }

    /**
     * Second 10 second countdown, ticking each second: the skip label appears once three or fewer
     * seconds remain, and at the end the video and label are hidden.
     */
    private void startSkipCountdown() {

        new CountDownTimer(10000, 1000) {

            @Override
            public void onFinish() {
                videoCounterText.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds within the current minute: total seconds minus whole minutes in seconds;
                // for 2,900 ms left that is 2 - 0 = 2.
                String text = String.format(Locale.ENGLISH, "%01d",
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES
                                .toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                // For 10,000 ms the ticks show 9 down to 1, so the label reads " Skip 3", " Skip
                // 2", " Skip 1".
                if (Integer.parseInt(text) <= 3) {
                    videoCounterText.setVisibility(View.VISIBLE);
                    videoCounterText.setText(" Skip " + text);
                }
                if (millisUntilFinished / 1000 == 50) {
                    onFinish();
                }
            }
        }.start();
    }

    /**
     * First 10 second countdown after a video ad starts; its ticks change nothing on screen, and
     * its finish shows the video and starts the skip countdown.
     */
    private void startVideoCountdown() {

        new CountDownTimer(10000, 1000) {

            @Override
            public void onFinish() {
                // The skip countdown starts only after this wait, so the skip label can appear no
                // earlier than about 17 seconds after playback starts.
                startSkipCountdown();
                videoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                String text = String.format(Locale.ENGLISH, "%01d",
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES
                                .toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));


                if (millisUntilFinished / 1000 == 50) {
                    onFinish();
                }
            }
        }.start();
    }

    /**
     * Marks the store as a favourite on the server; on success the cached favourites are replaced
     * by the server's list and the store and toggle are set to favourite.
     */
    private void addFavourite(String id) {
        AppUtils.showProgressDialogDefault(StoreProductActivity.this, false);
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("user_id", UserSession.getUserId());
            requestObject.put("server_token", UserSession.getServerToken());
            requestObject.put("store_id", id);
        } catch (JSONException e) {
            // A JSON error is only logged, and the request is still sent with whatever fields were
            // added.
            AppLogger.logException("STORES_ACTIVITY", e);
        }
        ApiInterface callApiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<SetFavouriteResponse> call = callApiInterface.setFavouriteStore(
                UserSession.getAuthToken(), ApiClient.jsonToRequestBody(requestObject));

        call.enqueue(new retrofit2.Callback<SetFavouriteResponse>() {
            @Override
            public void onResponse(Call<SetFavouriteResponse> call, Response<SetFavouriteResponse> response) {
                AppUtils.dismissProgressDialog();
                // Same checks as removeFavourite: handler approval and the body's success flag.
                if (apiResponseHandler.isResponseOk(response)) {
                    if (response.body()
                            .isSuccess()) {
                        cartManager.getFavourites()
                                .clear();
                        cartManager.setFavourites(
                                response.body().getFavouriteStores());
                        selectedStore.setFavourite(true);
                        favouriteToggle.setChecked(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<SetFavouriteResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLogger.logException("STORES_ACTIVITY", t);
            }
        });
    }


    /**
     * Sets the filter card height to about two thirds of the screen height, from the default
     * display metrics.
     */
    private void setFilterHeight() {
        Display display = ((WindowManager) getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        ViewGroup.LayoutParams layoutParams = filterCard.getLayoutParams();
        // Half plus a sixth of the height; for 1920 pixels that is 960 + 320 = 1280.
        layoutParams.height = outMetrics.heightPixels / 2 + outMetrics.heightPixels / 6;

    }

    /**
     * Stores the travel minutes from computeDistance for the delivery texts.
     */
    private void setDeliveryMinutes(double deliveryMinutes) {
        deliveryTimeMinutes = deliveryMinutes;
        Log.d("get_items_time", "" + deliveryTimeMinutes);
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    /**
     * Shows the cart card only when the cart total is non-zero, and writes the total and item
     * count only when it is positive.
     */
    public void refreshCart() {
        double cartTotal = cartManager.getCartTotal();
        cartCardLayout.setVisibility(cartTotal != 0 ? View.VISIBLE : View.GONE);
        if (cartTotal > 0) {
            // The total is converted with the session exchange rate before formatting; for example
            // a total of 10 at a rate of 1.5 shows the prefix followed by 15 in currencyFormat.
            cartTotalText.setText(UserSession.getCurrencyPrefix() + apiResponseHandler.currencyFormat.format(
                    cartTotal * SessionManager.from(this).getExchangeRate()));
            cartItemCountText.setText(cartManager.getItems().size() + " ");
        }

        AppLogger.logDebug("gotToStoreProduct1", new Gson().toJson(cartTotal));

    }

    /**
     * The toolbar badge shows the number of cart items, not the quantity total.
     */
    @Override
    public void updateCartCount() {
        setCartCount(cartManager.getItems().size());

    }


    /**
     * An open filter panel is closed first; only a second back press leaves the screen, with a
     * slide-out transition.
     */
    @Override
    public void onBackPressed() {
        if (productFilterLayout.getVisibility() == View.VISIBLE) {
            toggleFilterPanel();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Handles every view that setClickListeners or the base toolbar setup registers with this
     * activity.
     */
    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.btnFbFilter:
            case R.id.llProductFilter:
                toggleFilterPanel();
                break;
            case R.id.btnApplyProductFilter:
                // Apply clears the filter text and closes the panel only when text is present; any
                // exception is ignored.
                try {
                    if (!productSearchEdit.getText().toString().isEmpty()) {
                        productSearchEdit.getText().clear();
                        toggleFilterPanel();
                    }
                } catch (Exception ignored) {

                }
                break;
            case R.id.ivClearDeliveryAddressTextMap:
                productSearchEdit.getText().clear();
                break;
            case R.id.ivFavourites:
                // The toggle calls add or remove from the stored favourite flag; the toggle's
                // checked state is set from the server's answer, not from the tap.
                if (selectedStore.isFavourite()) {
                    removeFavourite(selectedStore.getId());
                } else {
                    addFavourite(selectedStore.getId());

                }

                break;
            case R.id.tvCartTotal:
            case R.id.card_cart_item:
            case R.id.btnGotoCart:
                // The cart opens only with location enabled, a selected address and a known
                // current location; with location disabled the confirm dialog appears, and with
                // location on but no address nothing happens.
                if (AppUtils.isLocationEnabled(this))
                {
                    if (!TextUtils.isEmpty(LocationManager2.getInstance().getSelectedAddress()) &&
                            LocationManager2.getInstance().getCurrentLocation() != null) {

                        openCartClearingTop();

                    }
                } else {
                    showConfirmDialog();
                }
                break;

            case R.id.ivToolbarBack:
                onToolbarBack();
                break;
            case R.id.ivToolbarRightIcon2:
                openReviews();
                break;
            case R.id.ivToolbarRightIcon3:


                // Same location checks as the cart buttons above.
                if (AppUtils.isLocationEnabled(this))
                {
                    if (!TextUtils.isEmpty(LocationManager2.getInstance().getSelectedAddress()) &&
                            LocationManager2.getInstance().getCurrentLocation() != null) {

                        openCartClearingTop();

                    }
                } else {
                    showConfirmDialog();
                }
                break;
        }
    }

    /**
     * Order matters: the transition feature is requested before setContentView, views are bound
     * before the cart and click setup, and the shimmer is found before readIntentData starts it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, which is why this call comes
        // first.
        setupTransition();

        // Content is drawn behind the system bars so the collapsing header can reach the top of
        // the screen.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        setContentView(R.layout.activity_store_product);
        initToolbar();

        toolbar.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        // refreshCart and setClickListeners below use views found here.
        bindViews();
        loadCart();
        refreshCart();
        setRightIcon3(R.drawable.icons8_cart, this);
        setRightButtonAction(R.drawable.ic_thumb_up_white_24dp, this);
        // Must be assigned before readIntentData, which starts the shimmer.
        shimmerLayout = findViewById(R.id.shimmer_product);
        setClickListeners();
        productList = new ArrayList<>();
        setupScrollListener();
        setupCollapsingToolbar();
        loadAnimations();
        // Sends the first store request; everything it touches on response is bound above.
        readIntentData();


        // Store info opens the allergies screen only when a parcelled store exists.
        storeInfoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedStore != null) {
                    openAllergiesScreen(selectedStore);
                }
            }
        });

        // The delivery info dialog is shown only when a parcelled store exists.
        deliveryInfoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedStore != null) {
                    showBottomSheet();
                }
            }
        });
        storeFoodSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A request is sent on every change once the text is longer than 3 characters, so
                // from the 4th character on. Uses the parcelled store id when present, otherwise
                // the STORE_DETAIL extra.
                if (charSequence.length() > 3) {

                    searchProducts(selectedStore != null ? selectedStore.getId() : storeDetail,
                            isStoreClosed, charSequence.toString());

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Marks the cart for refresh, then updates the badge, filter height and cart summary, and
     * redraws the product list so item states reflect cart changes made elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Flags the cart manager so the cart is refreshed on its next use.
        cartManager.setRefreshRequired(true);
        updateCartCount();
        setFilterHeight();
        refreshCart();
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stops the shimmer animation while the screen is not in front.
     */
    @Override
    protected void onPause() {
        shimmerLayout.stopShimmer();
        super.onPause();
    }

    /**
     * Called by computeDistance; the stored values are shown once a store load succeeds.
     */
    public void setDistance(double distance, String unit) {
        distanceKm = (distance);
        distanceUnit = unit;
    }

    /**
     * Hides the confirm dialog when a location provider becomes available and shows it when none
     * is.
     */
    @Override
    public void onLocationProvidersChanged(boolean hasProvider) {
        if (hasProvider) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Same dialog handling for network connectivity changes.
     */
    @Override
    public void onConnectivityChanged(boolean hasConnection) {
        if (hasConnection) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }


    /**
     * Finds every view used by this screen, sets the video size to the full display, hides the
     * filter panel and clear button, and shows the favourite toggle only when a login id exists.
     */
    protected void bindViews() {
        collapsingToolbar = findViewById(R.id.productCollapsingToolBar);
        productRecycler = findViewById(R.id.rcvStoreProduct);
        videoCounterText = findViewById(R.id.videoCounter);
        videoView = findViewById(R.id.videoview);

        Display display = getWindowManager().getDefaultDisplay();
        // Initializing size variable for storing height and width
        int width = display.getWidth();
        int height = display.getHeight();
        // The video fills the whole display width and height.
        videoView.setLayoutParams(new FrameLayout.LayoutParams(width, height));


        headerRecycler = findViewById(R.id.rcvStoreHeader);
        cartCardLayout = findViewById(R.id.card_cart_item);
        cartTotalText = findViewById(R.id.tvCartTotal);
        storeInfoImage = findViewById(R.id.img_StoreInfo);
        cartItemCountText = findViewById(R.id.tvItemAmount);
        deliveryInfoImage = findViewById(R.id.img_deliveryInfo);
        pricingText = findViewById(R.id.tvStorePricing);
        storeFoodSearchEdit = findViewById(R.id.etStoreSearchFoodStores);

        storeNameText = findViewById(R.id.tvStoreName);
        discountText = findViewById(R.id.tvStoreDicountPercent);
        productsSloganText = findViewById(R.id.tvProducts_list);
        distanceText = findViewById(R.id.store_distance);
        timeText = findViewById(R.id.store_time);
        descText = findViewById(R.id.store_desc);
        ratingsText = findViewById(R.id.tvStoreRatings);
        addressText = findViewById(R.id.tvstore_address);
        ratingText = findViewById(R.id.tvStoreRating);
        approxTimeText = findViewById(R.id.tvStoreApproxTime);
        storeImage = findViewById(R.id.ivStoreImage);
        coverImage = findViewById(R.id.cover_image_url);
        storeClosedLayout = findViewById(R.id.flStoreClosed);
        reopenTimeText = findViewById(R.id.tvStoreReOpenTime);
        productSearchEdit = findViewById(R.id.etProductSearch);
        filterRecycler = findViewById(R.id.rcvFilterList);
        filterCard = findViewById(R.id.cvProductFilter);
        filterCard.setVisibility(View.GONE);
        productFilterLayout = findViewById(R.id.llProductFilter);
        entireDiscountLayout = findViewById(R.id.llEntireDiscount);
        productFilterLayout.setVisibility(View.GONE);
        filterToggleImage = findViewById(R.id.btnFbFilter);
        applyFilterButton = findViewById(R.id.btnApplyProductFilter);
        clearAddressImage = findViewById(R.id.ivClearDeliveryAddressTextMap);
        clearAddressImage.setVisibility(View.GONE);
        favouriteToggle = findViewById(R.id.ivFavourites);
        gotoCartButton = findViewById(R.id.btnGotoCart);

        // Without a login id the favourite toggle is hidden, since favourites are tied to the
        // user.
        if (TextUtils.isEmpty(UserSession.getLoginId())) {
            favouriteToggle.setVisibility(View.GONE);
        } else {
            favouriteToggle.setVisibility(View.VISIBLE);
        }
        ratingsCountText = findViewById(R.id.tvRatingsCount);
        tagText = findViewById(R.id.tvTag);
        deliveryTimeText = findViewById(R.id.tvDeliveryTime);
        // The category header scrolls horizontally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);
        headerRecycler.setLayoutManager(layoutManager);

        // These are fields declared outside this class; backIcon is swapped by
        // setupScrollListener.
        searchLayout = findViewById(R.id.llSearch);
        toolbarSearchField = findViewById(R.id.tvToolbarSearch);
        toolbarSearchIcon = findViewById(R.id.tvToolbarSearchicon);
        toolbarSearchLayout = findViewById(R.id.layout_search);
        cartCountText = findViewById(R.id.tvCartCount);
        backIcon = findViewById(R.id.ivToolbarBack);
    }

    /**
     * Routes the filter, favourite and cart views to onClick and wires the toolbar search icon;
     * the toolbar text watcher does nothing, so searching there happens only on icon click.
     */
    protected void setClickListeners() {
        filterToggleImage.setOnClickListener(this);
        productFilterLayout.setOnClickListener(this);
        applyFilterButton.setOnClickListener(this);
        clearAddressImage.setOnClickListener(this);
        favouriteToggle.setOnClickListener(this);
        gotoCartButton.setOnClickListener(this);
        cartTotalText.setOnClickListener(this);
        cartCardLayout.setOnClickListener(this);
        toolbarSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        toolbarSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A non-empty field searches with the parcelled store's id; an empty one only
                // moves focus to the field.
                if(!TextUtils.isEmpty(toolbarSearchField.getText()))
                {
                    searchProducts(selectedStore.getId(), isStoreClosed, toolbarSearchField.getText().toString());
                }
                else
                {
                    toolbarSearchField.requestFocus();
                }

            }
        });
    }

    /**
     * On Lollipop and later, enables content transitions and sets the shared-element enter
     * transition from the slide_and_changebounds resource.
     */
    private void setupTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            Transition transition = TransitionInflater.from(this)
                    .inflateTransition(R.transition.slide_and_changebounds);
            getWindow().setSharedElementEnterTransition(transition);
        }
    }

    /**
     * Shows the delivery info dialog full screen with a transparent background; only the cancel
     * icon has an action, which dismisses it.
     */
    private void showBottomSheet() {
        final Dialog dialog = new Dialog(this);

        //Inflating the Layout
        dialog.setContentView(R.layout.bottom_sheet_dialog_layout);

        //full-screen dialog with a transparent background
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        LinearLayout copyLinearLayout = dialog.findViewById(R.id.copyLinearLayout);
        LinearLayout uploadLinearLayout = dialog.findViewById(R.id.uploadLinearLayout);
        LinearLayout delete = dialog.findViewById(R.id.delete);
        ImageView cancelImageView = dialog.findViewById(R.id.cancel_action);


        dialog.show();

        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * headerAdapter and productAdapter are created together in setupProductViews, so a set
     * headerAdapter means productAdapter is set too.
     */
    public void refreshProductAdapter() {
        if (headerAdapter != null) {
            productAdapter.refresh();

        }
    }

    /**
     * Toggles the filter panel with chained animations: closing slides the card out, then hides it
     * and scales the filter button back in; opening scales the button out, then slides the card
     * in.
     */
    private void toggleFilterPanel() {

        // The panel counts as open when the card is not gone or the filter button is not visible.
        if (filterCard.getVisibility() != View.GONE || filterToggleImage.getVisibility() != View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, slideExitAnim);
            filterCard.startAnimation(animation);
            // The listener is attached to the animation just started, so the visibility changes
            // run when it ends.
            filterCard.getAnimation()
                    .setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            filterCard.setVisibility(View.GONE);
                            productFilterLayout.setVisibility(View.GONE);
                            Animation animation1 = AnimationUtils.loadAnimation(
                                    StoreProductActivity.this, R.anim.scale_up);
                            filterToggleImage.startAnimation(animation1);
                            filterToggleImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
        } else {
            // The panel layout is shown at once so the card can animate inside it.
            productFilterLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_down);
            filterToggleImage.startAnimation(animation);
            filterToggleImage.getAnimation()
                    .setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            filterToggleImage.setVisibility(View.GONE);
                            Animation animation1 = AnimationUtils.loadAnimation(
                                    StoreProductActivity.this, slideEnterAnim);
                            filterCard.startAnimation(animation1);
                            filterCard.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
        }
    }

    /**
     * Opens the allergies screen with the store and a store_data JSON whose "from" is "store", the
     * same format readIntentData reads.
     */
    protected void openAllergiesScreen(Store store) {
        Intent intent = new Intent(StoreProductActivity.this, AllergiesAndContactyActivity.class);
        intent.putExtra("selected_store", store);

        JsonObject object = new JsonObject();
        object.addProperty("isStoreClosed", store.isStoreClosed());
        object.addProperty("from", "store");
        intent.putExtra("store_data", object.toString());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Passes the parcelled store under "STORE_DETAIL" and slides the reviews screen in from the
     * right.
     */
    public void openReviews() {
        Intent intent = new Intent(this, ReviewActivity.class);
        intent.putExtra("STORE_DETAIL", selectedStore);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
