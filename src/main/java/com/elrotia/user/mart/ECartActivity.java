/*
 * Shows the shopping cart screen and keeps it in step with the server. onCreate binds the views
 * and then calls readIntentData, which starts reloadCart. When that call succeeds, the local
 * cartManager is cleared, the response goes to apiResponseHandler, and updateEmptyState builds the
 * list from cartManager or shows the empty layout. Quantity changes, whether increase or decrease,
 * change the item locally and post the whole item with updateItemQuantity. Success reloads the
 * cart; rejection or failure rolls the item back through recalculateItem. reloadCart sets stores,
 * storeId and storeClosed, which later feed openStoreProducts; totalPrice, set by refreshTotals,
 * feeds the payment summary.
 */
package com.elrotia.user.mart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CartAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import network.ApiClient;
import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.CartOrderNew;
import com.elrotia.user.mart.models.datamodels.CartProducts;
import com.elrotia.user.mart.models.datamodels.ItemtoAddCart;
import com.elrotia.user.mart.models.datamodels.Stores;
import com.elrotia.user.mart.models.responsemodels.AddCartResponse;
import com.elrotia.user.mart.models.responsemodels.NewCartResponse;
import com.elrotia.user.mart.parser.ApiInterface;
import com.google.android.gms.common.ConnectionResult;
import app.model.LocationManager2;
import app.state.AppState;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.LocationHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ECartActivity extends BaseMartActivity implements LocationHelper.LocationCallback {
    private ArrayList<JsonObject> cartItems, savedCartItems, pendingCartItems;
    Button loginButton;
    private RecyclerView cartRecycler;
    private MyFontButton selectAddressButton, startShoppingButton;
    TextView proceedToPayButton, addItemButton;
    TextView cartTitleText;
    private MyFontTextView changeArrow;
    /**
     * Replaced by the store list of each successful reloadCart. It is handed to every new
     * CartAdapter and to StoreProductActivity.
     */
    ArrayList<Stores> stores;
    JsonObject requestJson;
    private LocationHelper locationHelper;
    private LinearLayout emptyLayout, addressLayout, addItemLayout;
    private MyFontTextView emptyText;
    ImageView rightIcon;
    MyAppTitleFontTextView cartTotalText, cartItemCountText;
    /**
     * Copied from the first store of the last successful cart response. It stays false until one
     * arrives.
     */
    private boolean storeClosed;
    private CartAdapter cartAdapter;
    String storeData;
    /**
     * Set only by refreshTotals from cartManager. showPaymentSummary reads it.
     */
    double totalPrice = 0;
    private MyFontTextView customerNameText, cityStateText, customerAreaText, customerPhoneText, changeAddressText;
    /**
     * Cleared when the user cancels the location settings request.
     */
    private Location currentLocation = null;
    /**
     * Written by reloadCart (first store of the cart) and by quantity changes (the changed item's
     * store). Whichever ran last wins.
     */
    String storeId;
    /**
     * Opens the store's product screen with the current store list. It also passes a store_data
     * JSON string holding isStoreClosed and from="store".
     */
    private void openStoreProducts(ArrayList<Stores> storeList) {
        Intent intent = new Intent(ECartActivity.this, StoreProductActivity.class);
        intent.putExtra("selected_store", storeList);
        intent.putExtra("selected_store", storeList);
        intent.putExtra("STORE_DETAIL", storeList);
        JsonObject jsonObject = new JsonObject();
        // Reflects the last successful reloadCart, so a cart that has not loaded yet reports the
        // store as open.
        jsonObject.addProperty("isStoreClosed", storeClosed);
        jsonObject.addProperty("from", "store");
        intent.putExtra("store_data", jsonObject.toString());
        intent.putExtra("STORE_DETAIL", storeId);
        AppLogger.debug("gotToStoreProductx", new Gson().toJson(storeList));
        startActivity(intent);
        // From API 34, overrideActivityTransition is used; older versions fall back to
        // overridePendingTransition with the same slide animations.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Registers this activity as the location callback. onRequestPermissionsResult and
     * onActivityResult use locationHelper, so it must exist before either result can arrive.
     */
    private void setupLocationHelper() {
        locationHelper = new LocationHelper(this);
        locationHelper.setLocationCallback(this);
    }

    /* ---------------- CART LIST ---------------- */

    private void setupCartList() {
        // Runs every time updateEmptyState finds a non-empty cart, so each reload builds a fresh
        // layout manager and adapter.
        cartRecycler.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is built over cartManager's current list and the stores from the latest
        // response. The anonymous subclass adds nothing.
        cartAdapter = new CartAdapter(ECartActivity.this, cartManager.getCartList(), stores) {
        };

        AlphaInAnimationAdapter wrapperConfig = new AlphaInAnimationAdapter(cartAdapter);

        // The alpha adapter is wrapped in the scale adapter, so rows both fade and scale in.
        cartRecycler.setAdapter(new ScaleInAnimationAdapter(wrapperConfig));

        // Totals are recomputed after every rebuild, so the total and item count match the new
        // list.
        refreshTotals();
    }

    /**
     * addressLayout stays hidden in both branches. The stored address only decides whether
     * proceed-to-pay is shown and whether the name, phone and area labels are filled.
     */
    private void updateAddressView() {
        if (LocationManager2.getInstance().getAddress() != null) {
            addressLayout.setVisibility(View.GONE);
            proceedToPayButton.setVisibility(View.VISIBLE);

            customerNameText.setText(preferences.getFirstName() + " " + preferences.getLastName());
            // The country code is joined straight to the phone number with no separator.
            customerPhoneText.setText(preferences.getCountryPhoneCode() + preferences.getPhone());
            customerAreaText.setText(LocationManager2.getInstance().getAddress());

        } else {
            addressLayout.setVisibility(View.GONE);
            proceedToPayButton.setVisibility(View.GONE);
        }
    }

    /**
     * reloadCart always runs, whether or not extras are present. store_data is parsed only to be
     * logged, and malformed JSON throws before the fetch starts.
     */
    private void readIntentData() throws JsonSyntaxException {
        if (getIntent().getExtras() != null) {
            storeData = getIntent().getStringExtra("store_data");
            AppLogger.debug("store_data55-", ApiClient.formatJson(new JsonParser().parse(storeData).getAsJsonObject()));
        }
        reloadCart();
    }

    /**
     * Posts the item to the server for removal, with the cart token and server token in the body
     * and the session token passed separately.
     */
    private void removeItemFromCart(ItemtoAddCart item) {
        AppUtils.showProgressDialog(this, false);
        CartOrderNew order = new CartOrderNew();
        order.setCart_unique_token(preferences.getCartUniqueToken());
        order.setServerToken(preferences.getServerToken());
        order.setItem(item);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        AppLogger.info("new_remove_item_from_cart :- Call ");
        apiService.new_remove_item_from_cart(preferences.getSessionToken(), ApiClient.toRequestBody(order)).enqueue(new Callback<AddCartResponse>() {
            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                // With no body, the dialog is hidden and the cart is neither reloaded nor changed
                // locally.
                if (response.body() == null) {
                    AppUtils.hideProgressDialog();
                    return;
                }
                if (response.body().isSuccess()) {
                    AppLogger.info("new_remove_item_from_cart :- Success ");


                    AppUtils.hideProgressDialog();

                    // The list is rebuilt from the server instead of removing the row locally.
                    reloadCart();
                } else {
                    AppLogger.info("new_remove_item_from_cart :-not  Success ");
                    // On rejection, the server's message is shown and the cart is not reloaded.
                    Toast.makeText(ECartActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                AppUtils.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable t) {
                AppLogger.error("Error - new_remove_item_from_cart :- onFailure " + t.getMessage());
                // A failed call still reloads, so the screen shows whatever the server now holds.
                // reloadCart shows and hides its own progress dialog.
                reloadCart();
            }
        });
    }

    /**
     * Restores an item to a given quantity and recomputes its price locally; updateItemQuantity
     * calls it with the old quantity when a change is rejected or fails. The total set in step 2 is
     * always overwritten by step 4.
     */
    private void recalculateItem(ItemtoAddCart cartItem,
                                 int newQuantity,
                                 TextView plusView) {

        /* 1. Set quantity */
        cartItem.setQuantity(newQuantity);
        // Restores storeId to the rolled-back item's store.
        storeId = cartItem.getStoreId();
        /* 2. Update overall item price */
        double totalPrice =
                cartItem.getQuantity() * cartItem.getPrice();
        cartItem.setTotal_item_price(totalPrice);

        /* 3. Promotion logic */
        if (cartItem.isIs_promotion_available()
                && cartItem.getPromotion() > 0) {

            // Logs only; the discount itself is applied in step 4 whatever this check gives.
            android.util.Log.d(
                    "is_promotion_available_",
                    cartItem.isIs_promotion_available()
                            + " promotion: " + cartItem.getPromotion()
            );
        }

        android.util.Log.d(
                "is_promotion_available_",
                String.valueOf(cartItem.getPrice())
        );

        /* 4. Set final selling price */
        double sellingPrice =
                cartItem.getPrice()
                        - (cartItem.getPrice()
                        * cartItem.getPromotion() * 0.01);

        // Example: price 200, promotion 10, quantity 3 gives 200 - 200*10*0.01 = 180 each, so 540.
        // With promotion 0 this equals step 2's total.
        cartItem.setTotal_item_price(
                sellingPrice * cartItem.getQuantity()
        );

        /* 5. Reset plus button */
        plusView.setEnabled(true);
    }

    /**
     * Bumps the quantity by one and recomputes the item total locally before asking the server.
     * The old quantity is kept so a rejected change can be undone.
     */
    public void increaseQuantity(ItemtoAddCart cartItem, Stores providerGroup, TextView plusView) {
        int from_quantity = cartItem.getQuantity();
        // No upper bound is checked here; the server's reply decides whether the new quantity
        // stands.
        int newQuantity = cartItem.getQuantity() + 1;
        Log.d("grfggege", String.valueOf(newQuantity));
        cartItem.setQuantity(newQuantity);
        storeId = cartItem.getStoreId();
        /* 2. Update overall item price */
        double totalPrice =
                cartItem.getQuantity() * cartItem.getPrice();
        cartItem.setTotal_item_price(totalPrice);

        /* 3. Promotion logic */
        if (cartItem.isIs_promotion_available()
                && cartItem.getPromotion() > 0) {

            android.util.Log.d(
                    "is_promotion_available_",
                    cartItem.isIs_promotion_available()
                            + " promotion: " + cartItem.getPromotion()
            );
        }

        android.util.Log.d(
                "is_promotion_available_",
                String.valueOf(cartItem.getPrice())
        );

        /* 4. Set final selling price */
        double sellingPrice =
                cartItem.getPrice()
                        - (cartItem.getPrice()
                        * cartItem.getPromotion() * 0.01);

        // Same pricing as recalculateItem. Example: price 50, promotion 20, new quantity 2 gives
        // 40 each, so 80.
        cartItem.setTotal_item_price(
                sellingPrice * cartItem.getQuantity()
        );

        // Passes the quantity from before the bump as the rollback value.
        updateItemQuantity(cartItem, false, from_quantity, plusView);
    }

    /**
     * Lowers the quantity by one only while it is above 1. At quantity 1 nothing happens, and
     * removal goes through removeItem instead. Only the quantity changes locally; the item total
     * comes from the reload after success or from recalculateItem after a failure.
     */
    public void decreaseQuantity(ItemtoAddCart cartItem, TextView minusView) {
        int fromQuantity = cartItem.getQuantity();
        int newQuantity = cartItem.getQuantity();
        if (  newQuantity > 1) {
            newQuantity = newQuantity - 1;
            cartItem.setQuantity(newQuantity);
            updateItemQuantity(cartItem, false, fromQuantity, minusView);
        }
    }

    /**
     * Must run before readIntentData, because the reloadCart callback writes to these views.
     */
    protected void bindViews() {
        cartRecycler = (RecyclerView) findViewById(R.id.rcvBags);
        loginButton = (Button) findViewById(R.id.btnLoginToProceed);

        cartTitleText = (TextView) findViewById(R.id.tvToolbarTitle);
        startShoppingButton = (MyFontButton) findViewById(R.id.btnStartShopping);
        proceedToPayButton = findViewById(R.id.btnProceedToPay);
        changeArrow = (MyFontTextView) findViewById(R.id.btnChangeArrow);
        selectAddressButton = (MyFontButton) findViewById(R.id.btnSelectAddress);

        emptyLayout = findViewById(R.id.llEmpty);
        addressLayout = findViewById(R.id.llAddress);
        addItemLayout = findViewById(R.id.LayoutAddItem);
        emptyText = (MyFontTextView) findViewById(R.id.tvEmpty);
        addItemButton = (TextView) findViewById(R.id.btnAddItem);
        cartTotalText = (MyAppTitleFontTextView) findViewById(R.id.tvCartTotal);
        cartItemCountText = (MyAppTitleFontTextView) findViewById(R.id.tvCartItemCount);

        customerNameText = findViewById(R.id.tvCustomerFullName);
        cityStateText = findViewById(R.id.tvCustomerCityState);
        customerAreaText = findViewById(R.id.tvCustomerArea);
        customerPhoneText = findViewById(R.id.tvCustomerPhone);
        changeAddressText = findViewById(R.id.tvChangeAddress);
        rightIcon = findViewById(R.id.ivToolbarRightIcon3y);
        // The toolbar title is fixed text, not taken from resources.
        cartTitleText.setText("Cart");
    }

    /**
     * Public entry point that forwards to the server removal call.
     */
    public void removeItem(ItemtoAddCart itemData) {
        removeItemFromCart(itemData);
    }

    /**
     * Reads the total from cartManager and writes it back, then shows it with the currency sign
     * and the shared decimal format.
     */
    public void refreshTotals() {
        totalPrice = cartManager.getCartTotal();
        cartManager.setCartTotal(totalPrice);

        cartTotalText.setText(preferences.getCurrencySign() + "" + apiResponseHandler.decimalFormat.format(totalPrice));
        logStoreProducts();
        // The count is the size of the flat cart list. getTotalItemCount instead sums the items of
        // each store group.
        cartItemCountText.setText(cartManager.getCartList().size() + " " + getResources().getString(R.string.text_cart_items));
    }

    /**
     * Opens the detail screen for one item, passing its id under "itemId".
     */
    @Override
    public void openItemDetail(String id) {
        Intent i = new Intent(this, ItemDetailActivitynew.class);
        i.putExtra("itemId", id);
        startActivity(i);
    }

    /**
     * Every view here routes to onClick, which tells them apart by view id.
     */
    protected void setClickListeners() {
        selectAddressButton.setOnClickListener(this);
        proceedToPayButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        startShoppingButton.setOnClickListener(this);
        changeArrow.setOnClickListener(this);
        changeAddressText.setOnClickListener(this);
        addItemButton.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

    }

    /**
     * Opens a bottom-anchored dialog that summarises the cart total. Its own proceed and login
     * buttons replace the screen's for as long as it is open.
     */
    public void showPaymentSummary() {

        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_summary);

        // wlp is edited now but applied only at the end, after show and content setup.
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM | Gravity.END;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        // A transparent window background lets the layout's own background show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        LinearLayout llCloseDialog = dialog.findViewById(R.id.llCloseDialog);
        TextView bagAmountTv = dialog.findViewById(R.id.tvBagAmount);
        TextView apAmountTv = dialog.findViewById(R.id.tvAPAmount);
        TextView totalTv = dialog.findViewById(R.id.tvTotal);
        // These locals belong to the dialog's layout and hide the activity fields of the same
        // names.
        Button proceedToPayButton = dialog.findViewById(R.id.btnProceedToPay);
        MyFontButton loginButton = dialog.findViewById(R.id.btnLoginToProceed);
        MyFontTextView btnChangeArrow = dialog.findViewById(R.id.btnChangeArrow);

        // The bag amount, the second amount and the total all show the same totalPrice, so they
        // match only as well as refreshTotals last ran.
        bagAmountTv.setText(cartManager.getCurrency() + "" + apiResponseHandler.decimalFormat.format(totalPrice));
        apAmountTv.setText(cartManager.getCurrency() + "" + apiResponseHandler.decimalFormat.format(totalPrice));
        totalTv.setText(getResources().getString(R.string.text_total) + " " + cartManager.getCurrency() + "" + apiResponseHandler.decimalFormat.format(totalPrice));

        // Logged-out users see the login button instead of proceed-to-pay.
        if (!isUserLoggedIn()) {
            proceedToPayButton.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        } else {
            proceedToPayButton.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
        }


        btnChangeArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        proceedToPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("sssssss", "dwdw");
                // The same empty-cart guard as the screen's own proceed button.
                if (cartManager.getCartList().isEmpty()) {
                    AppUtils.showToast(getResources().getString(R.string.msg_no_in_cart), ECartActivity.this);
                } else {
                    goToCheckout();
                }

            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        llCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Width, height and gravity take effect only here.
        dialog.getWindow().setAttributes(wlp);
    }

    /**
     * While offline, the confirm dialog is shown; it is dismissed once connectivity returns.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected)
            dismissConfirmDialog();
        else
            showConfirmDialog();
    }

    /**
     * Finishes through the normal back path, then applies the slide animation for closing.
     */
    @Override
    protected void onToolbarBack() {
        super.onBackPressed();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Same pattern as connectivity: the confirm dialog is shown while no location provider is
     * available.
     */
    @Override
    public void onLocationProvidersChanged(boolean isProvided) {
        if (isProvided)
            dismissConfirmDialog();
        else
            showConfirmDialog();
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
        AppLogger.debug(ECartActivity.class.getSimpleName(), "GoogleClientSuspended");
    }

    /**
     * Handles the result of the location settings request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // location settings request
            case 32:
                switch (resultCode) {
                    // Location was enabled: a progress dialog is shown while location updates
                    // start.
                    case Activity.RESULT_OK:
                        AppUtils.showProgressDialog(this, false);
                        locationHelper.startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        currentLocation = null;
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AppLogger.debug(ECartActivity.class.getSimpleName(), "GoogleClientFlied");
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * Order matters: the views are bound before readIntentData starts the cart fetch. Retrofit
     * posts the response to the main thread after onCreate returns, so by then the listeners and
     * locationHelper are in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecart);
        initToolbar();

        // Every list and the request object starts out empty.
        cartItems = new ArrayList<JsonObject>();
        savedCartItems = new ArrayList<JsonObject>();
        pendingCartItems = new ArrayList<JsonObject>();
        stores = new ArrayList<Stores>();
        requestJson = new JsonObject();
        bindViews();
        readIntentData();
        setClickListeners();
        setupLocationHelper();
        logStoreProducts();

    }

    /**
     * For the location permission request, a grant initialises the location request and connects
     * the helper. A denial, or an empty result array, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // location permission request
            case 2:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        locationHelper.initLocationRequest();
                        locationHelper.connect();
                    }
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * refreshTotals reads cartManager as it is now, which can be the previous cart until the
     * reload started in onCreate finishes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshTotals();
        updateAddressView();
    }

    /**
     * The address view is refreshed on every return to the foreground, because the stored address
     * can change on other screens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        updateAddressView();
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the screen's buttons; the dialog's buttons have their own
        // listeners.
        switch (v.getId()) {
            case R.id.btnChangeArrow:
                showPaymentSummary();
                break;
            case R.id.btnLoginToProceed:
                // commit writes the page marker synchronously, so it is stored before
                // openSignIn runs.
                SharedPreferences.Editor editor = getSharedPreferences("Page", MODE_PRIVATE).edit();
                // Marks this screen as the page to return to after sign-in.
                editor.putString("Page", "ECartActivity");
                editor.commit();
                openSignIn(this);
                break;
            // Both the add-item button and the toolbar icon reach the same branch.
            case R.id.btnAddItem:
            case R.id.ivToolbarRightIcon3y:
                // With a selected store, this screen opens that store's products; otherwise it
                // returns to the main drawer.
                if (preferences.isStoreSelected()) {
                    try {
                        openStoreProducts(stores);
                        AppLogger.debug("getDeliveryStoreList", new Gson().toJson(stores));
                    } catch (Exception e) {
                        AppLogger.debug("Exception", "" + e);
                    }
                } else {
                    openMainDrawer();
                }

                break;
            case R.id.btnProceedToPay:
                // The address view is refreshed before the empty check, so the proceed button's
                // visibility matches the current address.
                updateAddressView();
                Log.d("sssss", "11");
                if (cartManager.getCartList().isEmpty()) {
                    AppUtils.showToast(getResources().getString(R.string.msg_no_in_cart), ECartActivity.this);
                    Log.d("sssss", "22");
                } else {
                    goToCheckout();
                    Log.d("sssss", "33");

                }
                break;
            // Starts shopping in a cleared task, so returning does not bring the empty cart back.
            case R.id.btnStartShopping:
                openMainDrawerClearTask();
                break;
            default:
                break;
        }
    }

    /**
     * Sums the item counts of every store group. Example: groups holding 2 and 3 items give 5.
     * With no groups the result is 0.
     */
    private int getTotalItemCount() {
        int cartItemCount = 0;
        ArrayList<CartProducts> cartGroup = cartManager.getCartProducts();
        for (CartProducts products : cartGroup) {
            cartItemCount = cartItemCount + products.getItems().size();
        }
        return cartItemCount;
    }

    /**
     * Logging only; it changes no state and runs the count twice when it is non-zero.
     */
    private void logStoreProducts() {
        AppLogger.debug("gotToStoreProduct", new Gson().toJson(getTotalItemCount()));

        if (getTotalItemCount() != 0) {
            AppLogger.debug("gotToStoreProduct", new Gson().toJson(getTotalItemCount()));

        }
    }

    /**
     * Posts the cart token JSON from createCartTokenJson and replaces the local cart with the
     * server's. It runs at startup and after every change to the cart.
     */
    public void reloadCart() {
        AppUtils.showProgressDialog(this, false);
        Log.d("ADD_NewCart-", new Gson().toJson(createCartTokenJson()) + "fgdfg");
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        AppLogger.info("getCart :- Call ");
        apiService.getCart(preferences.getSessionToken(), ApiClient.toJsonRequestBody(createCartTokenJson())).enqueue(new Callback<NewCartResponse>() {
            @Override
            public void onResponse(Call<NewCartResponse> call, Response<NewCartResponse> response) {
                if (response.body() != null && response.body().isSuccess()) {

                    AppLogger.debug("ADD_NewCart", new Gson().toJson(response.body()));
                    AppLogger.info("getCart :- Success ");
                    AppUtils.hideProgressDialog();
                    // The local cart is cleared before the response is handled, so items from the
                    // previous load are not kept.
                    cartManager.clearCart();
                    // The city id is reset, then set again from the first store further down.
                    AppState.getInstance().setCityId("");
                    apiResponseHandler.handleResponse(response);
                    stores = response.body().getCart().getStores();
                    // The first store in the response decides storeId, the closed state, gas
                    // delivery, food store and city id.
                    storeId = response.body().getCart().getStores().get(0).get_id();
                    storeClosed = response.body().getCart().getStores().get(0).isStoreClosed();
                    // Boolean.TRUE.equals turns a null flag into false.
                    preferences.setIsGasDelivery(Boolean.TRUE.equals(response.body().getCart().getStores().get(0).getIs_gas_delivery()));
                    preferences.setIsFoodStore(Boolean.TRUE.equals(response.body().getCart().getStores().get(0).Is_food_store()));
                    AppState.getInstance().setCityId(response.body().getCart().getStores().get(0).getCity_id());


                } else {
                    // A rejected response also clears the local cart, so the screen ends up in the
                    // empty state.
                    AppUtils.hideProgressDialog();
                    AppLogger.info("getCart :- not Success ");
                    cartManager.clearCart();
                    apiResponseHandler.handleResponse(response);
                }

                // Runs for both success and rejection, but not on onFailure. A network failure
                // leaves the screen as it was.
                updateEmptyState();
            }

            @Override
            public void onFailure(Call<NewCartResponse> call, Throwable t) {
                AppLogger.error("Error - getCart :- onFailure " + t.getMessage());
                // Only the dialog is hidden; the cart and views are left unchanged.
                AppUtils.hideProgressDialog();
            }
        });
    }

    /* ---------------- EMPTY STATE ---------------- */
    private void updateEmptyState() {
        // An empty cart resets the stored cart count and the food store flag and hides the list. A
        // non-empty cart shows the list and rebuilds its adapter.
        if (cartManager.getCartList().isEmpty()) {
            preferences.setCartCount(0);
            emptyLayout.setVisibility(View.VISIBLE);
            cartRecycler.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            preferences.setCartCount(0);
            preferences.setIsFoodStore(false);

        } else {
            emptyLayout.setVisibility(View.GONE);
            cartRecycler.setVisibility(View.VISIBLE);
            updateAddressView();
            setupCartList();
        }
    }

    /**
     * Sends the whole item with its new quantity, not a difference. On success the cart id is
     * stored and the cart reloaded from the server. On rejection the item is reset to fromQuantity
     * and the button enabled again. If the call fails outright, the item is reset the same way.
     */
    private void updateItemQuantity(ItemtoAddCart cartItem, boolean is_storeclosed, int fromQuantity, TextView plusView) {
        // The body carries the item with its already-changed quantity and total.
        AppUtils.showProgressDialog(this, false);
        CartOrderNew order = new CartOrderNew();
        order.setCart_unique_token(preferences.getCartUniqueToken());
        order.setServerToken(preferences.getServerToken());
        order.setItem(cartItem);
        Log.d("dgdgghgh5de", new Gson().toJson(order));
        Log.d("dsdfsfsf", preferences.getSessionToken());

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        AppLogger.info("new_update_item_quantity :- Call ");
        apiService.new_update_item_quantity(preferences.getSessionToken(), ApiClient.toRequestBody(order)).enqueue(new Callback<AddCartResponse>() {
            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                Log.d("djhgoidhgh", new Gson().toJson(response.body()));
                if (response.body() == null) {
                    // A missing body is treated like a rejection: the item goes back to
                    // fromQuantity.
                    recalculateItem(cartItem, fromQuantity, plusView);
                    AppUtils.hideProgressDialog();
                    return;
                }
                if (response.body().isSuccess()) {
                    AppLogger.info("new_update_item_quantity :- Success ");
                    // Redraws the list with the local change before the reload replaces it.
                    cartAdapter.notifyDataSetChanged();

                    AppUtils.hideProgressDialog();
                    // The cart id from the reply is stored before the reload.
                    cartManager.setCartId(response.body().getCartId());
                    reloadCart();
                    // Re-enables the button that started the change.
                    plusView.setEnabled(true);


                } else {
                    AppLogger.info("new_update_item_quantity :- not  Success ");
                    recalculateItem(cartItem, fromQuantity, plusView);
                    Toast.makeText(ECartActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Hides the dialog on every path that has a body.
                AppUtils.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable t) {
                AppLogger.error("Error - new_update_item_quantity :- onFailure " + t.getMessage());
                recalculateItem(cartItem, fromQuantity, plusView);
                AppUtils.hideProgressDialog();
            }
        });
    }


    /**
     * Opens checkout, keeping this screen on the back stack, with the same slide animations as
     * opening the store products.
     */
    private void goToCheckout() {
        startActivity(new Intent(ECartActivity.this, CheckoutActivity.class));
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

}
