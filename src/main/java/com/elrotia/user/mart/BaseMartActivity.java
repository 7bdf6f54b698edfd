/*
 * Abstract base for the shopping screens: it wires up shared singletons, a broadcast receiver, the
 * toolbar, dialogs and navigation helpers, and subclasses build on these. onCreate fetches the
 * session preferences, the response parser and the cart state, then registers an ActionReceiver
 * that passes connectivity changes to the activity's ConnectivityListener, opens the main drawer
 * when an admin-approved broadcast arrives, and passes order-status broadcasts to an
 * OrderStatusListener. A subclass must call initToolbar after setContentView and before any
 * toolbar setter, because those setters use view fields that initToolbar binds. fetchCart and
 * logOut post JSON bodies through Retrofit and handle the replies in enqueued callbacks. Most
 * navigation helpers start a screen and then apply a right-to-left slide.
 */
package com.elrotia.user.mart;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.elrotia.user.ConnectivityReceiver;
import com.elrotia.user.MainDrawerActivity;
import com.elrotia.user.components.ActionDialog;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.CategoryLists;
import com.elrotia.user.mart.models.datamodels.Deliveries;
import com.elrotia.user.mart.models.datamodels.EProducts;
import com.elrotia.user.mart.models.datamodels.Store;
import com.elrotia.user.mart.models.responsemodels.IsSuccessResponse;
import com.elrotia.user.mart.models.responsemodels.NewCartResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import callbacks.ApiCallback;

import app.state.AppState;

import ui.dialog.CustomAlertDialog;
import ui.dialog.ShakeDialog;

import androidx.appcompat.content.res.AppCompatResources;

import fonts.CustomFontHelper;

import listeners.ResponseListener;

import app.model.LocationManager2;

import network.ApiClient;
import api.response.ApiResponseParser;

import app.util.AppInitializer;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.LocaleWrapper;
import app.util.LocationHelper;
import app.util.SessionManager;
import app.util.StorageHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses must implement onToolbarBack and the onClick method that View.OnClickListener
 * requires.
 */
public abstract class BaseMartActivity extends AppCompatActivity implements View.OnClickListener, ApiCallback ,ConnectivityReceiver.ConnectivityListener {
    /**
     * Every public view field here is null until initToolbar runs; rightIcon3Extra stays null when
     * the layout has no ivToolbarRightIcon3x view.
     */
    public ImageView backIcon,rightIcon3Extra;
    public SessionManager preferences;
    public ApiResponseParser apiResponseHandler;
    public LocationManager2 locationManager;
    public Toolbar toolbar;
    public ImageView rightIcon1, rightIcon2, rightIcon3,clearSearchIcon;
    public MyFontTextView cartCountText, rightButtonText,titleText;
    public EditText toolbarSearchInput;
    public TextView toolbarTitle, toolbarSearchText,clearSearchText,resetFilterText;
    public FrameLayout cartLayout;
    public MyFontEdittextView toolbarSearchEdit,storeSearchEdit;
    /**
     * Set in onCreate to AppState.getInstance(), so fetchCart and updateCartCount work on the same
     * cart state.
     */
    public AppState cartManager;
    public ArrayList<EProducts> products;
    public LinearLayout searchLayout;
    private ActionBar actionBar;

    /**
     * Used only by showConfirmDialog, to ask for a location permission.
     */
    private LocationHelper locationHelper;
    /**
     * Each dialog is kept in a field so the show methods can check isShowing before building
     * another one, and the dismiss methods can close it later.
     */
    private ShakeDialog messageDialog;
    private ActionDialog confirmDialog;
    private CustomAlertDialog internetDialog;
    private CustomAlertDialog pendingDialog;
    /**
     * Set in onCreate to a default that shows or hides the internet dialog; subclasses can replace
     * it with setConnectivityListener.
     */
    private ConnectivityListener connectivityListener;
    private OrderStatusListener orderStatusListener;
    /**
     * Created with the activity, registered in onCreate and unregistered in onDestroy, so its
     * lifetime matches the activity.
     */
    private ActionReceiver actionReceiver = new ActionReceiver();

    /**
     * Reads Settings.Secure.ANDROID_ID through the given context's content resolver.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void sendMailToAdmin() {
        // The admin address from preferences is joined with a fixed subject and body into one
        // mailto URI.
        Uri mailTo = Uri.parse("mailto:" + preferences.getAdminEmail() + "?subject=" + "Request to Admin " + "&body=" + "Hello sir");
        Intent mailIntent = new Intent(Intent.ACTION_VIEW, mailTo);
        // setPackage limits the intent to one mail app, so the resolveActivity check below fails
        // when that app is not installed, and the user sees an info message.
        mailIntent.setPackage("com.google.android.gm");
        if (mailIntent.resolveActivity(getPackageManager()) != null) {
            this.startActivity(mailIntent);
        } else {
            AppUtils.showInfoMessage(getResources().getString(R.string.msg_google_mail_app_not_installed), this);
        }
    }

    /**
     * Returns null when the package lookup throws NameNotFoundException, so callers must handle a
     * null version name.
     */
    public String getAppVersionName() {
        try {
            return this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.logException(BaseMartActivity.class.getName(), e);
            return null;
        }
    }

    /**
     * Posts the cart unique token, with the auth token as a separate argument, and rebuilds the
     * local cart from the reply. A reply whose HTTP status is not successful skips both branches
     * and leaves the cart as it was.
     */
    public void fetchCart() {
        ApiInterface api = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<NewCartResponse> call = api.getCart(preferences.getAuthToken(), ApiClient.toRequestBody(createCartTokenJson()));

        call.enqueue(new Callback<NewCartResponse>() {
            @Override
            public void onFailure(Call<NewCartResponse> call, Throwable t) {
                AppLogger.logThrowable("HOME_FRAGMENT", t);
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<NewCartResponse> call, Response<NewCartResponse> response) {
                Log.d("dsdsdsd23", new Gson().toJson(response.body()));

                if (response.isSuccessful()) {
                    boolean isSuccess = response.body().isSuccess();
                    AppUtils.dismissProgressDialog();
                    if (isSuccess) {
                        // A successful reply resets the cart, blanks the city id, and parses the
                        // reply. The city id is then set from the first store in the returned
                        // cart.
                        cartManager.reset();
                        AppState.getInstance().setCityId("");

                        apiResponseHandler.parseCart(response);
                        AppState.getInstance().setCityId(response.body().getCart().getStores().get(0).getCity_id());
                    } else {
                        cartManager.reset();
                        apiResponseHandler.parseCart(response);
                    }
                }
            }
        });
    }

    /**
     * Builds a body with a single "cart_unique_token" key. If the put throws, the exception is
     * logged and the object is returned without that key.
     */
    public JSONObject createCartTokenJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("cart_unique_token", preferences.getCartUniqueToken());
        } catch (JSONException e) {
            AppLogger.logThrowable(BaseMartActivity.class.getName(), e);
        }
        return json;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if an ECartActivity is already in the task, the
     * activities above it are finished and it comes to the front. Otherwise a new one is stacked.
     */
    protected void openCartClearingTop() {
        Intent cartIntent = new Intent(this, ECartActivity.class);
        cartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(cartIntent);

        // overrideActivityTransition exists only from API 34, so older devices use
        // overridePendingTransition for the same slide. The navigation helpers below repeat this
        // pattern.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the preferences, the parser and the cart state must exist before the
        // receiver registered below can deliver broadcasts that use them.
        super.onCreate(savedInstanceState);
        CustomFontHelper.setFont(this, "MONOSPACE", "fonts/ClanPro-News.otf");

        preferences = SessionManager.getInstance(this);
        apiResponseHandler = ApiResponseParser.getInstance();
        // The parser is given this activity through init, so the most recently created base
        // activity is the one it was last given.
        apiResponseHandler.init(this);
        cartManager = AppState.getInstance();
        AppInitializer.initialize(this);
        StorageHelper.initStorage(this);
        locationHelper = new LocationHelper(this);
        locationManager = LocationManager2.getInstance();

        // When the connection drops, the default listener shows the internet dialog and closes any
        // progress dialog. When it returns, it dismisses the internet dialog.
        setConnectivityListener(isConnected -> {
            if (isConnected) {
                dismissInternetDialog();
            } else {
                showInternetDialog(BaseMartActivity.this);
                AppUtils.dismissProgressDialog();
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("edelivery.ACTION_ADMIN_APPROVED");
        intentFilter.addAction("edelivery.ACTION_ADMIN_DECLINE");
        intentFilter.addAction("edelivery.ACTION_ORDER_STATUS");
        // The receiver is registered from code rather than the manifest, so it can still get the
        // connectivity action on versions that stopped delivering it to manifest receivers.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The export flag exists from API 33. RECEIVER_NOT_EXPORTED limits delivery to broadcasts
        // sent from within this app or by the system, so the edelivery actions must be broadcast
        // by the app itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, intentFilter);
        }


    }

    @Override
    protected void onDestroy() {
        // This matches the registration in onCreate; unregistering a receiver that was not
        // registered throws IllegalArgumentException.
        unregisterReceiver(actionReceiver);
        super.onDestroy();
    }

    protected void setBackIconVisible(boolean visible) {
        // GONE removes the arrow from layout, so neighbouring toolbar views shift into its space;
        // it needs initToolbar to have bound backIcon.
        backIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCartLayoutVisible(boolean visible) {
        cartLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void openMainDrawer() {
        // NEW_TASK together with CLEAR_TASK finishes every activity in the task, so the drawer
        // becomes the only screen and back leaves it.
        Intent intent = new Intent(this, com.elrotia.user.MainDrawerActivity.class);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
    }

    public void dialPhone(String phone) {
        // ACTION_DIAL only fills in the dialer with the number; the user still places the call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + phone));
        startActivity(callIntent);
    }

    public void showMessageDialog(Context context, String title, String message) {
        // Each call builds a new dialog and stores it in messageDialog, and the shake callback
        // closes that latest dialog.
        messageDialog = new ShakeDialog(context, title, message) {
            @Override
            public void onShakeDismissed(String msg) {
                messageDialog.dismiss();
            }
        };

        if (!messageDialog.isShowing()) {
            messageDialog.show();
        }
    }


    public void openTripHistory() {
        // Unlike openMainDrawer there is no CLEAR_TASK here, so CLEAR_TOP reuses an existing trip
        // history screen in the task and finishes only the activities above it.
        Intent intent = new Intent(this, com.elrotia.user.TripHistoryActivity.class);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
    }


    public void openSearch(String search) {
        Intent intent = new Intent(this, SearchAllctivity.class);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The target screen reads the query from the "search_word" extra.
        intent.putExtra("search_word", search);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
    }


    public void openStores(Deliveries store, String from) {
        Intent storeIntent = new Intent(this, StoresActivity.class);
        // Deliveries goes into the intent as a serialized extra, so the store screen gets a copy
        // under "delivery_store" and the caller's tag under "from".
        storeIntent.putExtra("delivery_store", store);
        storeIntent.putExtra("from", from);
        startActivity(storeIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
    }

    /**
     * Opens a store's product list with the store under "selected_store", a JSON string with
     * isStoreClosed and from set to "store" under "store_data", and the is_gas flag.
     */
    protected void openStoreProduct(Store store, View storeItemView, String city, boolean isApplyTransition, boolean isGas) {
        Intent storeIntent = new Intent(this, StoreProductActivity.class);
        storeIntent.putExtra("selected_store", store);

        JsonObject storeJson = new JsonObject();
        storeJson.addProperty("isStoreClosed", store.isStoreClosed());
        storeJson.addProperty("from", "store");

        storeIntent.putExtra("store_data", storeJson.toString());
        storeIntent.putExtra("is_gas", isGas);

        // When isApplyTransition is true, storeItemView must contain llStoreCard and ivStoreImage.
        // The transition names come from string resources, and they must match the names on the
        // target screen's views for the shared-element animation to line up. When it is false, the
        // usual slide is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isApplyTransition) {
            Pair<View, String> pairStoreCard = Pair.create(storeItemView.findViewById(R.id.llStoreCard),
                    getResources().getString(R.string.transition_string_store_card));
            Pair<View, String> pairImage = Pair.create(storeItemView.findViewById(R.id.ivStoreImage),
                    getResources().getString(R.string.transition_string_store_image));

            ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this, pairStoreCard, pairImage);
            ContextCompat.startActivity(this, storeIntent, transitionActivityOptions.toBundle());
        } else {
            startActivity(storeIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        }
    }


    public void setToolbarSearchVisible(boolean visible) {
        // Only the search text view changes; the search edit fields keep their visibility.
        toolbarSearchText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    protected void openSubCategories() {
        Intent intent = new Intent(this, SubCategories.class);
        // Starts without any extras and without the slide override used elsewhere, so the default
        // animation plays.
        startActivity(intent);
    }

    protected void openSubCategoriesWithStores(Deliveries restaurantStore, Deliveries sweetStore, Deliveries supermarketStore) {
        Intent subCategoriesIntent = new Intent(this, SubCategories.class);
        // Each of the three Deliveries goes under its own key: "delivery_store", "sweet_store" and
        // "supermarket_store".
        subCategoriesIntent.putExtra("delivery_store", restaurantStore);
        subCategoriesIntent.putExtra("sweet_store", sweetStore);
        subCategoriesIntent.putExtra("supermarket_store", supermarketStore);
        startActivity(subCategoriesIntent);
    }

    public void openItemDetail(String itemId) {
        Intent intent = new Intent(this, ItemDetailActivitynew.class);
        // The detail screen reads the id from the "itemId" extra; no slide animation is applied.
        intent.putExtra("itemId", itemId);
        startActivity(intent);
    }

    public void openCartActivity() {
        Intent intent = new Intent(this, ECartActivity.class);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
    }


    public void openMainDrawerClearTask() {
        // Uses the same flags and transition as openMainDrawer.
        Intent intent = new Intent(this, MainDrawerActivity.class);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
    }

    public void openItemsList(String productId) {
        Intent intent = new Intent(this, ItemsActivity.class);
        // The product id goes under "product_id" and is then logged; the default animation plays.
        intent.putExtra("product_id", productId);
        startActivity(intent);
        Log.d("goToItemsActivity_pr", "" + productId);
    }

    /**
     * Passes category, product and store ids, an image URL, and a list position under
     * "smoothScrollToPosition" for the target screen.
     */
    public void openSupermarketItems(String category_id, String productId, String storeId, String img, int smoothScrollToPosition) {
        Intent intent = new Intent(this, SuppermarketItemsActivity.class);

        intent.putExtra("category_id", category_id);
        intent.putExtra("product_id", productId);
        intent.putExtra("store_id", storeId);
        intent.putExtra("imgurl", img);
        intent.putExtra("smoothScrollToPosition", smoothScrollToPosition);
        startActivity(intent);
        Log.d("goToItemsActivity_pr", "" + productId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
    }

    public void openStoreCategory(CategoryLists categoryList, String category_id, String name, String img, int smoothScrollToPosition) {
        // The category id, name, banner image and scroll position go in as extras; no slide
        // override follows the start.
        Intent intent = new Intent(this, EcommerceStoreNew.class);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("category_id", category_id);
        intent.putExtra("category_name", name);
        intent.putExtra("banner_image", img);
        intent.putExtra("smoothScrollToPosition", smoothScrollToPosition);
        startActivity(intent);

    }

    public void openOffers() {
        Intent intent = new Intent(this, Ecommerce_offers.class);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
    }


    /**
     * Shows the secondary title in place of the toolbar title; does nothing when false.
     */
    public void toggleTitleVisibility(boolean showTitle) {
        // When showTitle is false, both title views keep whatever visibility they already had.
        if (showTitle) {
            titleText.setVisibility(View.VISIBLE);
            toolbarTitle.setVisibility(View.GONE);
        }
    }


    /**
     * Binds the toolbar views and sets the toolbar as the support action bar.
     */
    protected void initToolbar() {
        // R.id.appToolbar must be in the current content view, so this needs setContentView first;
        // otherwise toolbar is null and the lookups below throw.
        toolbar = findViewById(R.id.appToolbar);
        searchLayout = findViewById(R.id.llSearch);
        titleText = toolbar.findViewById(R.id.tvTitleToolbar1);
        toolbarTitle = toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarSearchEdit = toolbar.findViewById(R.id.edToolbarSearch);
        storeSearchEdit = toolbar.findViewById(R.id.etStoreSearch);

        rightButtonText = toolbar.findViewById(R.id.tvToolbarRightBtn);
        toolbarSearchText = toolbar.findViewById(R.id.tvToolbarSearch);
        toolbarSearchInput = toolbar.findViewById(R.id.tvToolbarSearchx);

        rightIcon1 = toolbar.findViewById(R.id.ivToolbarRightIcon1);
        rightIcon2 = toolbar.findViewById(R.id.ivToolbarRightIcon2);
        rightIcon3 = toolbar.findViewById(R.id.ivToolbarRightIcon3);
        // The lookup first searches the whole content view, then binds from inside the toolbar, so
        // rightIcon3Extra stays null on layouts without that view.
        if (findViewById(R.id.ivToolbarRightIcon3x) != null) {
            rightIcon3Extra = toolbar.findViewById(R.id.ivToolbarRightIcon3x);
        }
        clearSearchIcon = toolbar.findViewById(R.id.ivClearSearchText);
        clearSearchText = toolbar.findViewById(R.id.ivClearSearchTextx);
        resetFilterText = toolbar.findViewById(R.id.tvResetFilterAll);

        cartLayout = toolbar.findViewById(R.id.flCart);

        // These two views are looked up in the whole content view rather than inside the toolbar,
        // so they may sit outside it.
        cartCountText = findViewById(R.id.tvCartCount);
        backIcon = findViewById(R.id.ivToolbarBack);

        // AppCompat throws IllegalStateException here if the theme already provides a window
        // action bar.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in home and up buttons are turned off, so backIcon is the only back
            // control in the toolbar.
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // Every tap on the arrow goes to the subclass's onToolbarBack; a layout without
        // ivToolbarBack makes this line throw.
        backIcon.setOnClickListener(v -> onToolbarBack());

    }

    /**
     * Child activity implements its back action
     */
    protected abstract void onToolbarBack();

    /**
     * Screens look up their views here, after setContentView and initToolbar. The base has none
     * of its own beyond the toolbar.
     */
    protected void bindViews() {
    }

    /**
     * Screens attach their click listeners here, after bindViews. The base has none of its own
     * beyond the toolbar back arrow.
     */
    protected void setClickListeners() {
    }

    /** Same as initToolbar. */
    protected void initToolBar() {
        initToolbar();
    }

    /** Shows or hides the toolbar's back arrow. */
    protected void setToolbarBackEnabled(boolean enabled) {
        setBackIconVisible(enabled);
    }

    /** Shows the no-internet dialog (at most one at a time). */
    protected void openConnectionDialog() {
        showInternetDialog(this);
    }

    /** Closes the no-internet dialog if it is up. */
    protected void closeConnectionDialog() {
        dismissInternetDialog();
    }

    /**
     * Sends a signed-out user from the given screen to the sign-in screen. The screen stays in the
     * back stack (the cart stores its name under the "Page" preference before calling), so the
     * user comes back to it after signing in.
     */
    public void openSignIn(Activity from) {
        // The intent is built and started from the given activity rather than from this one, so
        // any screen can be passed in.
        Intent loginIntent = new Intent(from, com.elrotia.user.RegisterActivity.class);
        from.startActivity(loginIntent);
    }

    public boolean isUserLoggedIn() {
        // TextUtils.isEmpty is true for both null and "", so a missing login token counts as
        // signed out.
        return !TextUtils.isEmpty(preferences.getLoginToken());
    }

    /**
     * Sends the user id and server token. onLoggedOut runs only when the server reports success;
     * otherwise the error is shown by its code. The progress dialog is dismissed on network
     * failure, and on a response only when isResponseSuccessful accepts it.
     */
    public void logOut() {
        AppUtils.showProgressDialogDefault(this, false);

        // The body carries the user id and server token from preferences; a JSONException is
        // logged and the request goes out with whatever keys were added.
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", preferences.getUserId());
            json.put("server_token", preferences.getServerToken());
        } catch (JSONException e) {
            AppLogger.logThrowable("USER_FRAGMENT", e);
        }

        AppLogger.logDebug("logOut:-Call ");
        // The auth token is passed as its own argument alongside the JSON body, as in fetchCart.
        ApiClient.getRetrofit().create(ApiInterface.class)
                .logOut(preferences.getAuthToken(), ApiClient.toRequestBody(json))
                .enqueue(new Callback<IsSuccessResponse>() {
                    @Override
                    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                        AppLogger.logError("Error - logOut:-onFailure " + t.getMessage());
                        AppLogger.logThrowable(BaseMartActivity.class.getName(), t);
                        AppUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                        if (apiResponseHandler.isResponseSuccessful(response)) {
                            AppUtils.dismissProgressDialog();

                            boolean isSuccess = response.body().isSuccess();
                            if (isSuccess) {
                                AppLogger.logDebug("logOut:-Success ");

                                onLoggedOut();

                            } else {
                                // The server's error code is turned into a message for the user;
                                // the session is left as it was.
                                AppUtils.showErrorByCode(response.body().getErrorCode(), BaseMartActivity.this);
                            }
                        }
                    }
                });
    }

    /**
     * Empty hook that runs only after the server confirms the logout; subclasses override it to
     * react.
     */
    public void onLoggedOut() {

    }

    /**
     * Empty here; subclasses that offer category browsing override it.
     */
    public void openShopByCategory(AppCompatActivity activity) {
    }

    /**
     * Empty implementation of the ApiCallback method; subclasses override it.
     */
    @Override
    public void onTaskCompleted(String message, int flag) {
    }

    public void showConfirmDialog() {
        AppLogger.logInfo("Dialog", "Open");

        // Returns early while a confirm dialog is already showing, so repeated calls do not stack
        // dialogs.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }

        confirmDialog = new ActionDialog(this) {
            @Override
            public void onTurnOnClicked() {
                // Asks for the permission with request code 32. The listener and callback passed
                // here are both empty, so this code does not react to the result.
                locationHelper.requestPermission(BaseMartActivity.this, 32,
                        new ResponseListener() {
                            @Override
                            public void onResult(Object value) {
                            }
                        }, new LocationHelper.ApiCallback() {
                            @Override
                            public void onComplete() {

                            }
                        });
            }

            @Override
            public void cancel() {
                dismissConfirmDialog();
            }
        };
        // The isFinishing check keeps the dialog from being attached to an activity window that is
        // closing.
        if (!isFinishing()) confirmDialog.show();
    }

    protected void showInternetDialog(Activity activity) {

        // Nothing is shown for a finishing activity or while an internet dialog is already up, so
        // at most one is shown at a time.
        if (isFinishing())
            return;

        if (internetDialog != null && internetDialog.isShowing())
            return;

        internetDialog = new CustomAlertDialog(this, getString(R.string.text_enable_internet), getString(R.string.msg_internet_enable),
                getString(R.string.text_cancel), getString(R.string.text_ok), false) {
            @Override
            public void onRightClick() {
                // The OK button opens the system settings screen through the given activity, with
                // request code 4 for its result.
                activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 4);
            }

            @Override
            public void onLeftClick() {
                // Cancel closes the dialog and then finishAffinity finishes this activity and the
                // ones below it in the task with the same affinity, which closes the app's
                // screens.
                dismissInternetDialog();
                activity.finishAffinity();
            }
        };
        internetDialog.show();
    }

    protected void dismissPendingDialog() {
        // Unlike the two methods below, this keeps its reference after dismissing.
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }
    }

    protected void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            // The field is cleared only when the dialog was showing; a dialog closed some other
            // way stays referenced until the next show replaces it.
            confirmDialog = null;
        }
    }

    protected void dismissInternetDialog() {
        if (internetDialog != null && internetDialog.isShowing()) {
            internetDialog.dismiss();
            // Clearing the field lets showInternetDialog build a fresh dialog the next time the
            // connection drops.
            internetDialog = null;
        }
    }

    /**
     * Sets the cart item count on the toolbar.
     */
    public void updateCartCount() {
        // The count shown is the number of entries in the cart; for example, three entries show
        // "3". setCartCount makes the badge visible even when the count is 0.
        setCartCount(cartManager.getCartItems().size());

    }

    /**
     * Sets a global connectivity listener (Static)
     */
    public void setGlobalConnectivityListener(ConnectivityReceiver.ConnectivityListener listener) {
        // This writes a static field on ConnectivityReceiver, so it is shared by every activity,
        // and the last caller replaces earlier listeners.
        ConnectivityReceiver.listener = listener;
    }

    /**
     * Sets a connectivity listener for this Activity
     */
    public void setConnectivityListener(ConnectivityListener listener) {
        // Replaces the default listener set in onCreate; passing null makes the receiver skip
        // connectivity broadcasts.
        this.connectivityListener = listener;
    }

    /**
     * Sets order status listener for this activity
     */
    public void setOrderStatusListener(OrderStatusListener listener) {
        // An activity holds only one listener; ActionReceiver calls it on order-status broadcasts,
        // and it skips the call when the listener is null.
        this.orderStatusListener = listener;
    }

    public void setResetFilterVisible(boolean visible) {
        resetFilterText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Returns the status bar height in pixels.
     */
    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier looks up the platform's status_bar_height dimension; if it is not found
        // the id is 0 and the method returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Lays the content out behind a transparent status bar and pads the toolbar below it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setupTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The top padding becomes the status bar height and the other sides are set to 0; this
            // needs toolbar to be bound by initToolbar first.
            toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
            // LAYOUT_FULLSCREEN draws the content under the status bar, and LAYOUT_STABLE keeps
            // the insets steady while system bars change.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public void setToolbarTitle(String title) {
        // The null check lets this run before initToolbar without throwing; the title is simply
        // not set then.
        if (toolbarTitle != null) {
            toolbarTitle.setVisibility(View.VISIBLE);
            toolbarTitle.setText(title);
        }
    }

    public void setTitleText(String title) {
        if (titleText != null) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
    }

    public void setCartCount(int count) {
        // The badge is shown on every call, including a count of 0; use setCartCountVisible to
        // hide it.
        cartCountText.setText(String.valueOf(count));
        cartCountText.setVisibility(View.VISIBLE);
    }

    public void setRightIcon3(int resId, View.OnClickListener listener) {
        // A resId of 0 or less hides the icon and leaves its old click listener attached; a
        // positive id shows the drawable and replaces the listener.
        if (resId <= 0) {
            rightIcon3.setVisibility(View.GONE);
        } else {
            rightIcon3.setVisibility(View.VISIBLE);
            rightIcon3.setImageDrawable(AppCompatResources.getDrawable(this, resId));
            rightIcon3.setOnClickListener(listener);
        }
    }

    /**
     * The second toolbar icon (reviews on a store page, the filter toggle on the list screens),
     * set up like setRightIcon3.
     */
    public void setRightButtonAction(int resId, View.OnClickListener listener) {
        if (resId <= 0) {
            rightIcon2.setVisibility(View.GONE);
        } else {
            rightIcon2.setVisibility(View.VISIBLE);
            rightIcon2.setImageDrawable(AppCompatResources.getDrawable(this, resId));
            rightIcon2.setOnClickListener(listener);
        }
    }

    public void setCartCountVisible(boolean visible) {
        cartCountText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the preferences are read from the raw base
        // context, and the stored language is applied to every resource this activity loads.
        Context wrappedContext = LocaleWrapper.wrap(newBase, SessionManager.getInstance(newBase).getLanguageCode());
        super.attachBaseContext(wrappedContext);
    }

    /**
     * Listener interface for network connectivity
     */
    public interface ConnectivityListener {
        /**
         * Called with the result of AppUtils.isNetworkAvailable each time a connectivity broadcast
         * arrives.
         */
        void onConnectivityChanged(boolean isConnected);
    }

    public interface OrderStatusListener {
        /**
         * Called with no arguments; the listener has to fetch the new order state itself.
         */
        void onOrderStatusChanged();
    }

    /**
     * As an inner class it holds a reference to its activity, and it is called on the main thread,
     * so it can touch the activity's dialogs and views directly.
     */
    public class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String actionName = intent.getAction();
                // Actions that have no case here leave the switch without doing anything.
                switch (actionName) {
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        if (BaseMartActivity.this.connectivityListener != null) {
                            // Connectivity is checked again through AppUtils rather than read from
                            // the broadcast's extras.
                            BaseMartActivity.this.connectivityListener.onConnectivityChanged(AppUtils.isNetworkAvailable(context));
                        }
                        break;
                    case "edelivery.ACTION_ADMIN_APPROVED":
                        // Any pending dialog is closed before openMainDrawer clears the task and
                        // shows the drawer.
                        BaseMartActivity.this.dismissPendingDialog();
                        BaseMartActivity.this.openMainDrawer();

                        break;
                    case "edelivery.ACTION_ORDER_STATUS":
                        if (BaseMartActivity.this.orderStatusListener != null) {
                            BaseMartActivity.this.orderStatusListener.onOrderStatusChanged();
                        }
                        break;
                }
            }
        }
    }
}
