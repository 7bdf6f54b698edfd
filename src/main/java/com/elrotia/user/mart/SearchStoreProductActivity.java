/*
 * Runs a product search inside one store and keeps the cart, favourite and toolbar state of that
 * store screen in step. onCreate binds the views, requests the cart, wires the listeners and the
 * app bar collapse listener, and then reads the intent extras into `store`, `storeClosed` and the
 * other fields. Each non-empty change in the toolbar search field posts a search for `store`; a
 * successful reply has its server time shifted by formatStoreTime and is passed to
 * showSearchResults. The text watcher and the favourite, review and info actions all read the
 * `store` that readIntentExtras assigns, so they depend on that extra being present. The filter
 * panel, the back key and onResume share the visibility of the filter views and the cart manager's
 * contents.
 */
package com.elrotia.user.mart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.faras.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonArray;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.Product;
import com.elrotia.user.mart.models.datamodels.RemoveFavourite;
import com.elrotia.user.mart.models.datamodels.Store;
import com.elrotia.user.mart.models.datamodels.Store_ItemsSearch;
import com.elrotia.user.mart.models.responsemodels.NewCartResponse;
import com.elrotia.user.mart.models.responsemodels.SetFavouriteResponse;
import com.elrotia.user.mart.models.responsemodels.Store_items_response_search;
import com.elrotia.user.mart.parser.ApiInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.adapters.ProductItemsAdapter2;
import app.adapters.ProductSpecAdapter;
import app.model.LocationManager2;
import app.state.AppState;
import network.ApiClient;
import api.response.ApiResponseParser;
import androidx.appcompat.content.res.AppCompatResources;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen activity; clicks on the registered views all go through the single onClick switch near
 * the end, and toolbar helpers such as setRightIcon3 come from the base activity.
 */
public class SearchStoreProductActivity extends BaseMartActivity {
    private TextView storeNameView, discountView, productsView, distanceView, storeTimeView
            , storeDescView, storeRatingView, storeAddressView,
            ratingView, approxTimeView, pricingView, ratingCountView;
    /**
     * Read from the "STORE_DETAIL" string extra.
     */
    private String storeDetailId;
    MyFontEdittextView storeFoodSearchEdit;
    private MyFontEdittextView productSearchEdit;
    private ImageView storeImageView, coverImage, filterButton,clearAddressIcon;
    public ProductSpecAdapter storeProductAdapter;
    /**
     * Read from the "filter" string extra.
     */
    private String filterText;
    private LinearLayout filterLayout;
    private LinearLayout entireDiscountLayout;
    private CardView filterCard;
    private MyFontButton applyFilterButton, gotoCartButton;
    private ToggleButton favouriteToggle;
    private MyFontTextView reOpenTimeView, tagView,deliveryTimeView;
    LinearLayout cartItemCard;
    public ProductItemsAdapter2 productItemsAdapter;
    /**
     * Read from the "is_gas" extra, and false when the extra is absent.
     */
    public boolean isGasStore;
    private CollapsingToolbarLayout collapsingToolbar;
    private RecyclerView storeProductsRecycler;
    private FrameLayout storeClosedLayout;
    private RecyclerView filterRecycler;
    private RecyclerView storeHeaderRecycler;
    /**
     * Stays false unless the "store_data" JSON parses and its "from" value is not "catagory"; each
     * search request passes it on to showSearchResults.
     */
    private boolean storeClosed;
    /**
     * Set in pairs with enterAnim by resolveTransitionAnims and used only when the filter card
     * hides or shows.
     */
    int exitAnim;
    int enterAnim;
    ImageView storeInfoIcon;
    ImageView deliveryInfoIcon;
    /**
     * Static, so these fields belong to the class and not to one screen; every findViews call
     * points them at the newest screen's views.
     */
    public static TextView cartTotalView, itemAmountView;

    /**
     * Parcelable "selected_store" extra; a search, the favourite toggle, the review screen and the
     * info screen all read it.
     */
    public Store store;
    private ShimmerFrameLayout shimmerLayout;
    /**
     * Parsed form of the "store_data" string extra; it stays null if parsing fails.
     */
    JsonObject storeData;
    EditText toolbarSearchInput;
    ImageView toolbarSearchIcon;
    private ArrayList<Product> productList;
    LinearLayout toolbarSearchLayout;
    private ActionBar actionBar;

    // Shifts an "HH:mm" time by the store's (or current location's) time zone offset.
    private String formatStoreTime(String originalTime) throws ParseException {
        // The "HH:mm" string is parsed onto the epoch day in the device's zone, and the store
        // zone's offset is then added to that instant. For example, "14:30" parsed on a device set
        // to UTC is 52,200,000 ms, and a +03:00 zone adds 10,800,000 to give 63,000,000 ms, which
        // is 17:30 UTC. The offset is the one that zone has at the current moment.
        Calendar calendar = Calendar.getInstance();
        // Locale.US keeps the digit parsing fixed whatever the device locale is; input that does
        // not start with an "HH:mm" time throws ParseException.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
        Date date = sdf.parse(originalTime);
        // A zone id from AppState takes priority, and the location manager's id is used only when
        // it is null.
        String timeZoneId = AppState.getInstance().getTimeZoneId() != null ?
                AppState.getInstance().getTimeZoneId() : LocationManager2.getInstance().getTimeZoneId();
        // TimeZone.getTimeZone returns GMT for an id it does not recognise, so an unknown id adds
        // an offset of zero.
        TimeZone storeTimeZone = TimeZone.getTimeZone(timeZoneId);

        calendar.setTimeInMillis(date.getTime() + storeTimeZone.getOffset(System.currentTimeMillis()));

        // The result text uses the shared shortTimeFormat, so its pattern and zone decide the
        // final text.
        return ApiResponseParser.getInstance().shortTimeFormat.format(calendar.getTimeInMillis());
    }

    /**
     * Posts the query for one store and delivers the match asynchronously; a call goes out for
     * each text change and earlier calls are not cancelled, so each reply is handled whenever it
     * arrives.
     */
    private void searchStoreItems(String storeId, boolean storeClosed, String query) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("store_id", storeId);
        // When the cart manager holds no city id, a fixed id is sent in its place.
        String cityId = cartManager.getCityId() != null ? cartManager.getCityId() : "5c41820cdd96d835665f22f2";
        jsonObject.addProperty("city_id", cityId);
        jsonObject.addProperty("city", LocationManager2.getInstance().getCity());
        jsonObject.addProperty("name", query);
        AppLogger.log("test100115x--", new Gson().toJson(jsonObject));
        ApiClient.getClient().create(ApiInterface.class).search_items_by_name_and_stores_food(preferences.getRequestHeader(), ApiClient.makeJsonElementRequestBody(jsonObject)).enqueue(new Callback<Store_items_response_search>() {
            @Override
            public void onResponse(Call<Store_items_response_search> call, Response<Store_items_response_search> response) {
                AppLogger.log("test100115x", new Gson().toJson(response.body()));
                // Only a non-null body with the success flag continues; any other reply is only
                // logged.
                if (response.body() != null && response.body().getSuccess()) {

                    JsonArray foundProducts = response.body().getStore().getProducts();

                    Log.d("test100115xc", new Gson().toJson(foundProducts));
                    String serverTimeStr = response.body().getTime();
                    try {
                        // A ParseException is rethrown unchecked, so it propagates out of the
                        // callback and does not reach showSearchResults.
                        serverTimeStr = formatStoreTime(serverTimeStr);
                    } catch (ParseException e) {
                        throw new RuntimeException(e);
                    }
                    // The formatted time and the closed flag are passed with the products and the
                    // store object from the same reply.
                    showSearchResults(foundProducts, storeClosed, serverTimeStr,response.body().getStore());
                } else {
                    Log.d("load_more_restaurants", "else is working");
                }
            }

            @Override
            public void onFailure(Call<Store_items_response_search> call, Throwable t) {
                // This dismisses the shared progress dialog and logs the message.
                AppUtils.dismissProgressDialog();
                Log.d("load_more_restaurants", String.valueOf(t.getMessage()));
            }
        });

    }

    /**
     * Swaps the toolbar between its dark-on-light look when the app bar is fully collapsed and its
     * white-on-transparent look when it opens again.
     */
    private void setupAppBarListener() {
        // 1 = app bar fully collapsed, 2 = app bar expanded again
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // The collapsed look uses a black title, the black thumb icon, the dark
                        // back arrow and no toolbar background.
                        titleText.setTextColor(ResourcesCompat.getColor(getResources(),
                                R.color.color_black, null));

                        setRightIcon3(R.drawable.icons8_cart, SearchStoreProductActivity.this);
                        setRightButtonAction(R.drawable.ic_thumb_up_black_24dp, SearchStoreProductActivity.this);
                        backIcon.setImageDrawable(AppCompatResources.getDrawable(SearchStoreProductActivity.this, R.drawable.ic_left_arrow));
                        toolbar.setBackground(null);
                        break;
                    case 2:
                        // The expanded look switches to the white thumb icon and white back arrow
                        // and puts back the transparent toolbar drawable.
                        setRightIcon3(R.drawable.icons8_cart, SearchStoreProductActivity.this);
                        setRightButtonAction(R.drawable.ic_thumb_up_white_24dp, SearchStoreProductActivity.this);
                        backIcon.setImageDrawable(AppCompatResources.getDrawable(SearchStoreProductActivity.this, R.drawable.ic_left_arrow_white));
                        toolbar.setBackground(AppCompatResources.getDrawable(SearchStoreProductActivity.this, R.drawable.toolbar_transparent_2));
                        break;
                }
            }
        };

        final AppBarLayout toolbarLayout = findViewById(R.id.productAppBarLayout);
        toolbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // The scroll range is read on the first callback and cached, so later changes to the
            // total scroll range are not picked up.
            int scrollRange = -1;
            boolean collapsed = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the scroll range when
                // collapsed; with a range of 400, an offset of -400 sums to 0 and sends message 1.
                if (scrollRange + verticalOffset == 0) {
                    handler.sendEmptyMessage(1);
                    collapsed = true;
                } else if (collapsed) {
                    handler.sendEmptyMessage(2);
                    collapsed = false;
                }
            }
        });
    }

    /**
     * With the built-in title off, the collapsing layout draws no title of its own, and both
     * scrims take the app theme colour once the bar collapses.
     */
    private void setupCollapsingToolbar() {
        collapsingToolbar.setTitleEnabled(false);
        collapsingToolbar.setContentScrimColor(ResourcesCompat.getColor(getResources(),
                R.color.color_app_theme, null));
        collapsingToolbar.setStatusBarScrimColor(ResourcesCompat.getColor(getResources(),
                R.color.color_app_theme, null));
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
    }

    /**
     * A non-null product array makes the results list visible with a fresh vertical layout manager
     * and refreshes the item adapter; a null array leaves the list as it was.
     */
    private void showSearchResults(JsonArray foundProducts, boolean storeClosed, String serverTimeStr, Store_ItemsSearch store_itemsSearch) {
        if (foundProducts != null) {
            Log.d("test100115xcx",new Gson().toJson(foundProducts));
            // The text watcher hides this list again when the query becomes empty.
            storeProductsRecycler.setVisibility(View.VISIBLE);
            storeProductsRecycler.setLayoutManager(new LinearLayoutManager(this));
           productItemsAdapter.notifyDataSetChanged();
        }
        Log.d("test100115xcc","xvv");
    }

    /**
     * Right-to-left layouts get the left-corner scale animations and other layouts the
     * right-corner ones; toggleFilterPanel plays them on the filter card.
     */
    private void resolveTransitionAnims() {
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            exitAnim = R.anim.scale_left_corner_down;
            enterAnim = R.anim.scale_left_corner_up;
        } else {
            exitAnim = R.anim.scale_right_corner_down;
            enterAnim = R.anim.scale_right_corner_up;
        }
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            // Focus goes to the toolbar search field and the keyboard is raised before any extras
            // are read.
            toolbarSearchInput.requestFocus();
            showKeyboard();
            store = getIntent().getExtras().getParcelable("selected_store");

            storeDetailId = getIntent().getExtras().getString("STORE_DETAIL");
            filterText = getIntent().getExtras().getString("filter");
            String store_data = getIntent().getStringExtra("store_data");
            isGasStore = getIntent().getBooleanExtra("is_gas", false);
            try {
                // Any failure here, such as a missing "store_data" string or a missing key, is
                // caught and printed, and storeClosed keeps its earlier value.
                storeData = new JsonParser().parse(store_data).getAsJsonObject();
                // The closed flag is read only when "from" is not exactly "catagory";
                // openStoreInfo builds the same JSON shape with "from" set to "store".
                if (!storeData.get("from").getAsString().equals("catagory")) {
                    storeClosed = storeData.get("isStoreClosed").getAsBoolean();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends a one-element list with the store id, the session token and the logged-in user id; on
     * success the favourite state is replaced from the server reply.
     */
    private void removeFavouriteStore(final String storeId) {
        AppUtils.showProgressDialogDefault(this, false);
        final ArrayList<String> favourites = new ArrayList<>();
        favourites.add(storeId);

        ApiClient.getClient().create(ApiInterface.class).removeAsFavouriteStore(preferences.getRequestHeader(), ApiClient.makeGsonRequestBody(new RemoveFavourite(preferences.getSessionToken(), preferences.getLoggedInUserId(), favourites))).enqueue(new Callback<SetFavouriteResponse>() {
            @Override
            public void onResponse(Call<SetFavouriteResponse> call, Response<SetFavouriteResponse> response) {
                AppUtils.dismissProgressDialog();
                if (apiResponseHandler.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        // The cached favourites are emptied first and then set to the list the
                        // server returned, and the store flag and toggle are then set to
                        // not-favourite.
                        cartManager.getFavouriteStores().clear();
                        cartManager.setFavouriteStores(response.body().getFavouriteStores());
                        store.setFavourite(false);
                        favouriteToggle.setChecked(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<SetFavouriteResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLogger.handleThrowable("STORES_ACTIVITY", t);
            }
        });
    }

    /**
     * Builds the body with org.json; a JSONException is only logged, and the request still goes
     * out with whatever keys were added.
     */
    private void addFavouriteStore(final String storeId) {
        AppUtils.showProgressDialogDefault(this, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferences.getUserId());
            jsonObject.put("server_token", preferences.getSessionToken());
            jsonObject.put("store_id", storeId);
        } catch (JSONException e) {
            AppLogger.handleThrowable("STORES_ACTIVITY", e);
        }

        ApiClient.getClient().create(ApiInterface.class).setFavouriteStore(preferences.getRequestHeader(), ApiClient.makeJSONRequestBody(jsonObject)).enqueue(new Callback<SetFavouriteResponse>() {
            @Override
            public void onResponse(Call<SetFavouriteResponse> call, Response<SetFavouriteResponse> response) {
                AppUtils.dismissProgressDialog();
                if (apiResponseHandler.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        // On success the cached favourites are replaced by the server's list, and
                        // the store and toggle are marked favourite.
                        cartManager.getFavouriteStores().clear();
                        cartManager.setFavouriteStores(response.body().getFavouriteStores());
                        store.setFavourite(true);
                        favouriteToggle.setChecked(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<SetFavouriteResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLogger.handleThrowable("STORES_ACTIVITY", t);
            }
        });
    }

    /**
     * Sizes the filter card to two thirds of the screen height, each part with integer division:
     * for 1920 px that is 960 + 320 = 1280.
     */
    private void adjustFilterHeight() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        ViewGroup.LayoutParams params = filterCard.getLayoutParams();
        // This writes into the card's existing LayoutParams object, and onResume calls the method
        // each time the screen returns.
        params.height = metrics.heightPixels / 2 + metrics.heightPixels / 6;
    }

    private void setupSharedElementTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // requestFeature must come before setContentView, which is why onCreate calls this
            // method first; on API levels below 21 nothing is set.
            getWindow().requestFeature(android.view.Window.FEATURE_CONTENT_TRANSITIONS);
            Transition sharedTransition = TransitionInflater.from(this).inflateTransition(R.transition.slide_and_changebounds);
            getWindow().setSharedElementEnterTransition(sharedTransition);
        }
    }

    /**
     * Opens a full-window dialog with a transparent background over the screen.
     */
    private void showBottomSheet() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.bottom_sheet_dialog_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final LinearLayout copyLayout = dialog.findViewById(R.id.copyLinearLayout);
        final LinearLayout uploadLayout = dialog.findViewById(R.id.uploadLinearLayout);
        final LinearLayout deleteLayout = dialog.findViewById(R.id.delete);
        final ImageView cancelView = dialog.findViewById(R.id.cancel_action);
        dialog.show();
        // Tapping the cancel view dismisses the dialog.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showKeyboard() {
        InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // toggleSoftInput flips the keyboard's state, so it raises the keyboard only when it is
        // hidden.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Opens the filter panel only when the card is GONE and the filter button is VISIBLE; every
     * other state, including a half-finished animation, takes the closing branch.
     */
    private void toggleFilterPanel() {
        if (filterCard.getVisibility() == View.GONE && filterButton.getVisibility() == View.VISIBLE) {
            // The overlay appears at once, and the button shrinks before the card grows in with
            // enterAnim when that shrink animation ends.
            filterLayout.setVisibility(View.VISIBLE);

            Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_down);
            filterButton.startAnimation(fadeOutAnimation);
            filterButton.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    filterButton.setVisibility(View.GONE);
                    Animation animation2 = AnimationUtils.loadAnimation(SearchStoreProductActivity.this, enterAnim);
                    filterCard.startAnimation(animation2);
                    filterCard.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            // Closing plays exitAnim on the card and, once it ends, hides both the card and the
            // overlay and then scales the filter button back in.
            Animation popupExitAnimation = AnimationUtils.loadAnimation(this, exitAnim);
            filterCard.startAnimation(popupExitAnimation);
            filterCard.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    filterCard.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);
                    Animation fadeIntAnimation = AnimationUtils.loadAnimation(SearchStoreProductActivity.this, R.anim.scale_up);
                    filterButton.startAnimation(fadeIntAnimation);
                    filterButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * The reply is parsed into the cart manager before the badge count is refreshed; onCreate
     * calls refreshCartTotal right after this, so that total comes from the cart data cached
     * before the reply.
     */
    public void fetchCart() {
        ApiClient.getClient().create(ApiInterface.class).getCart(preferences.getRequestHeader(), ApiClient.makeJSONRequestBody(createCartTokenJson())).enqueue(new Callback<NewCartResponse>() {
            @Override
            public void onResponse(Call<NewCartResponse> call, Response<NewCartResponse> response) {
                apiResponseHandler.parseCartResponse(response);
                updateCartCount();
            }

            @Override
            public void onFailure(Call<NewCartResponse> call, Throwable t) {
                AppLogger.handleThrowable("HOME_FRAGMENT", t);
            }
        });
    }

    /**
     * Hides the cart card when the total is exactly 0.0; a positive total shows the currency
     * symbol, the total times the currency rate, and the number of cart product entries.
     */
    public void refreshCartTotal() {
        double cartTotal = cartManager.getCartTotal();

        cartItemCard.setVisibility(cartTotal == 0.0 ? View.GONE : View.VISIBLE);

        if (cartTotal > 0.0) {
            // For example, a total of 20.0 at a rate of 1.5 is shown as the currency symbol
            // followed by 30.0 as formatted by priceFormat.
            cartTotalView.setText(preferences.getCurrency() + apiResponseHandler.priceFormat.format(((double) SessionManager.getInstance(this).getCurrencyRate() * cartTotal)));
            itemAmountView.setText(cartManager.getCartProducts().size() + " ");

        }
        AppLogger.log("gotToStoreProduct1", new Gson().toJson(cartTotal));
    }

    /**
     * Passes the store and a "store_data" JSON with its closed flag and "from" set to "store", the
     * same shape readIntentExtras reads.
     */
    protected void openStoreInfo(Store store) {
        Intent intent = new Intent(this, AllergiesAndContactyActivity.class);
        intent.putExtra("selected_store", store);
        JsonObject params = new JsonObject();
        params.addProperty("isStoreClosed", store.isStoreClosed());
        params.addProperty("from", "store");
        intent.putExtra("store_data", params.toString());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openReview() {
        Intent reviewIntent = new Intent(this, ReviewActivity.class);
        reviewIntent.putExtra("STORE_DETAIL", store);
        startActivity(reviewIntent);
        // On API 34 and above the open transition is set with overrideActivityTransition, and
        // older versions use overridePendingTransition with the same animations.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            this.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    public void hideKeyboard() {
        // When no view has focus there is no window token, so nothing is hidden.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }


    /**
     * Must run after setContentView; the toolbar's child views are looked up inside the toolbar,
     * and the toolbar is then installed as the support action bar.
     */
    protected void findViews() {
        collapsingToolbar = findViewById(R.id.productCollapsingToolBar);
        storeProductsRecycler = findViewById(R.id.rcvStoreProduct);
        storeHeaderRecycler = findViewById(R.id.rcvStoreHeader);
        cartItemCard = findViewById(R.id.card_cart_item);
        cartTotalView = findViewById(R.id.tvCartTotal);
        storeInfoIcon = findViewById(R.id.img_StoreInfo);
        itemAmountView = findViewById(R.id.tvItemAmount);
        deliveryInfoIcon = findViewById(R.id.img_deliveryInfo);
        pricingView = (MyFontTextView) findViewById(R.id.tvStorePricing);
        storeFoodSearchEdit = findViewById(R.id.etStoreSearchFoodStores);

        storeNameView = findViewById(R.id.tvStoreName);

        discountView = findViewById(R.id.tvStoreDicountPercent);
        productsView = findViewById(R.id.tvProducts_list);
        distanceView = findViewById(R.id.store_distance);
        storeTimeView = findViewById(R.id.store_time);
        storeDescView = findViewById(R.id.store_desc);
        storeRatingView = findViewById(R.id.tvStoreRatings);
        storeAddressView = findViewById(R.id.tvstore_address);
        ratingView = findViewById(R.id.tvStoreRating);
        approxTimeView = findViewById(R.id.tvStoreApproxTime);
        storeImageView = findViewById(R.id.ivStoreImage);
        coverImage = findViewById(R.id.cover_image_url);
        storeClosedLayout = findViewById(R.id.flStoreClosed);
        reOpenTimeView = findViewById(R.id.tvStoreReOpenTime);
        productSearchEdit = findViewById(R.id.etProductSearch);
        filterRecycler = findViewById(R.id.rcvFilterList);
        filterCard = findViewById(R.id.cvProductFilter);
        // The filter card and overlay start GONE, which is the state toggleFilterPanel needs
        // before it will open them.
        filterCard.setVisibility(View.GONE);
        filterLayout = findViewById(R.id.llProductFilter);
        entireDiscountLayout = findViewById(R.id.llEntireDiscount);
        filterLayout.setVisibility(View.GONE);
        filterButton = findViewById(R.id.btnFbFilter);
        applyFilterButton = findViewById(R.id.btnApplyProductFilter);
        clearAddressIcon = findViewById(R.id.ivClearDeliveryAddressTextMap);
        clearAddressIcon.setVisibility(View.GONE);
        favouriteToggle = findViewById(R.id.ivFavourites);
        gotoCartButton = findViewById(R.id.btnGotoCart);
        // The favourite toggle appears only when a logged-in user id is stored.
        if (TextUtils.isEmpty(preferences.getLoggedInUserId())) {
            favouriteToggle.setVisibility(View.GONE);
        } else {
            favouriteToggle.setVisibility(View.VISIBLE);
        }
        ratingCountView = (MyFontTextView) findViewById(R.id.tvRatingsCount);
        tagView = findViewById(R.id.tvTag);
        deliveryTimeView = findViewById(R.id.tvDeliveryTime);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        storeHeaderRecycler.setLayoutManager(layoutManager);
        toolbar = findViewById(R.id.appToolbar);
        searchLayout = findViewById(R.id.llSearch);
        titleText = toolbar.findViewById(R.id.tvTitleToolbar1);
        toolbarTitle = toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarSearchEdit = toolbar.findViewById(R.id.edToolbarSearch);
        storeSearchEdit = toolbar.findViewById(R.id.etStoreSearch);
        rightButtonText = toolbar.findViewById(R.id.tvToolbarRightBtn);
        toolbarSearchInput = toolbar.findViewById(R.id.tvToolbarSearch);
        rightIcon1 = toolbar.findViewById(R.id.ivToolbarRightIcon1);
        rightIcon2 = toolbar.findViewById(R.id.ivToolbarRightIcon2);
        rightIcon3 = toolbar.findViewById(R.id.ivToolbarRightIcon3);
        clearSearchIcon = toolbar.findViewById(R.id.ivClearSearchText);
        toolbarSearchIcon = toolbar.findViewById(R.id.tvToolbarSearchicon);
        toolbarSearchLayout = toolbar.findViewById(R.id.layout_search);
        cartLayout = toolbar.findViewById(R.id.flCart);
        cartCountText = findViewById(R.id.tvCartCount);
        backIcon = findViewById(R.id.ivToolbarBack);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
    }


    protected void setupListeners() {
        filterButton.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        applyFilterButton.setOnClickListener(this);
        clearAddressIcon.setOnClickListener(this);
        favouriteToggle.setOnClickListener(this);
        gotoCartButton.setOnClickListener(this);
        cartTotalView.setOnClickListener(this);
        cartItemCard.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        // An empty query hides the results list, and each non-empty change posts a new search for
        // the current store and shows the clear icon.
        toolbarSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int count) {
                if (s.length() == 0) {
                    storeProductsRecycler.setVisibility(View.GONE);
                }
                if (s.length() > 0) {
                    searchStoreItems(store.getId(), storeClosed, s.toString());
                    toolbarSearchIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        toolbarSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting empty text runs the watcher with length 0, which hides the results list;
                // the clear icon and the keyboard are then hidden.
                toolbarSearchInput.setText("");
                toolbarSearchIcon.setVisibility(View.GONE);
                hideKeyboard();
            }
        });
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Losing the connection shows the shared confirm dialog, and getting it back dismisses
        // that dialog.
        if (isConnected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onToolbarBack() {
        onBackPressed();
    }

    @Override
    public void updateCartCount() {
        setCartCount(cartManager.getCartProducts().size());
    }

    @Override
    public void onLocationProvidersChanged(boolean isLocationOn) {
        // Turning location off shows the same confirm dialog, and turning it on dismisses it.
        if (isLocationOn) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // While the filter overlay is visible, back closes the filter panel and does not leave the
        // screen.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            toggleFilterPanel();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFbFilter:
            case R.id.llProductFilter:
                toggleFilterPanel();
                break;
            case R.id.btnApplyProductFilter:


                // The search text is cleared and the panel closed only when the text is not empty;
                // any exception here is caught and ignored.
                try {
                    if (!productSearchEdit.getText().toString().isEmpty()) {
                        productSearchEdit.getText().clear();
                        toggleFilterPanel();
                    }

                } catch (Exception e) {

                }
                break;
            case R.id.ivClearDeliveryAddressTextMap:
                productSearchEdit.getText().clear();
                break;
            case R.id.ivFavourites:
                // The store's current flag picks the request, and the toggle is updated only after
                // a successful reply.
                if (store.isFavourite()) {
                    removeFavouriteStore(store.getId());
                } else {
                    addFavouriteStore(store.getId());
                }
                break;
            case R.id.btnGotoCart:
            case R.id.tvCartTotal:
            case R.id.card_cart_item:
                // Opening the cart needs location enabled, else the confirm dialog shows; it also
                // needs a non-empty address and a known location, without which the click does
                // nothing.
                if (!AppUtils.isLocationEnabled(SearchStoreProductActivity.this)) {
                    showConfirmDialog();
                    break;
                }

                if (!TextUtils.isEmpty(LocationManager2.getInstance().getAddress()) && LocationManager2.getInstance().getLocation() != null) {
                    openCartClearingTop();
                }
                break;
            case R.id.ivToolbarBack:
                onToolbarBack();
                break;
            // The toolbar cart icon follows the same location and address checks as the cart card.
            case R.id.ivToolbarRightIcon3:
                if (!AppUtils.isLocationEnabled(SearchStoreProductActivity.this)) {
                    showConfirmDialog();
                    break;
                }

                if (!TextUtils.isEmpty(LocationManager2.getInstance().getAddress()) && LocationManager2.getInstance().getLocation() != null) {
                    openCartClearingTop();
                }
                break;
            case R.id.ivToolbarRightIcon2:
                openReview();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView because the content-transition window feature cannot be
        // requested once content is set.
        setupSharedElementTransition();
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_search_store_product);
        findViews();
        fetchCart();
        refreshCartTotal();
        setRightIcon3(R.drawable.icons8_cart, this);

        setRightButtonAction(R.drawable.ic_thumb_up_white_24dp, this);

        shimmerLayout = findViewById(R.id.shimmer_product);

        setupListeners();
        productList = new ArrayList<>();
        setupAppBarListener();
        setupCollapsingToolbar();
        resolveTransitionAnims();
        // readIntentExtras runs after the listeners are registered, and the search watcher reads
        // `store` only once the user types.
        readIntentExtras();
        storeInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The store info and delivery info icons act only when a store was passed in the
                // intent.
                if (store != null) {

                    openStoreInfo(store);
                }
            }
        });
        deliveryInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (store != null) {

                    showBottomSheet();
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen marks the cart for refresh and redraws the badge, the filter
        // height and the cart total; the store product adapter is refreshed only when it has been
        // set.
        cartManager.setCartRefreshNeeded(true);
        updateCartCount();
        adjustFilterHeight();
        refreshCartTotal();
        if (storeProductAdapter != null) {
            storeProductAdapter.notifyDataSetChanged();
        }
    }
}
