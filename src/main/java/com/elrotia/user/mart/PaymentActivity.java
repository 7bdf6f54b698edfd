/*
 * Runs a checkout screen where the user picks how to pay for a cart, can apply a wallet balance,
 * and places the order. onCreate binds views, reads cart totals from the launching intent,
 * attaches listeners and then asks the server for the available payment gateways. The reply builds
 * the gateway list, fills the tab strip and sets up the wallet display. Selecting a tab sets
 * selectedGateway by matching the tab text to a gateway name, and the pay button then sends a cash
 * or Waafi payment request. Once a payment is reported paid, either an existing order is finished
 * locally or createOrder posts a new one; both paths reset the cart token, clear the cart and end
 * at ThankYouActivity. All requests take session, user and auth values from the inherited
 * preferences and cart data from the inherited cartManager.
 */
package com.elrotia.user.mart;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.faras.R;
import com.google.android.material.tabs.TabLayout;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.PaymentGateway;
import com.elrotia.user.mart.models.responsemodels.IsSuccessResponse;
import com.elrotia.user.mart.models.responsemodels.IsSuccessWaafiResponse;
import com.elrotia.user.mart.models.responsemodels.PaymentGatewayResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import app.model.LocationManager2;
import network.ApiClient;
import app.util.AppLogger;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the toolbar history icon, the wallet switch, the add-wallet link
 * and the pay button through onClick. Tabs, the pickup checkbox and the wallet amount field use
 * their own anonymous listeners, registered in setListeners.
 */
public class PaymentActivity extends BaseMartActivity {

    /**
     * Gateway IDs
     */
    private static final String GATEWAY_CASH_ID = "0";
    /**
     * Local ids given to the two built-in gateway entries built in fetchPaymentGateways.
     * paySelectedGateway, addPaymentTabs and selectGatewayByName all compare gateway ids against
     * these two values, so a server-sent gateway with any other id gets no tab and no pay route.
     */
    static final String GATEWAY_WAAFI_ID = "1";
    /**
     * Intent extra keys
     */
    private static final String EXTRA_PAYMENT_ACTIVITY = "PAYMENT_ACTIVITY";
    /**
     * Read only when the boolean at EXTRA_PAYMENT_ACTIVITY is true; Bundle.getDouble returns 0.0
     * for a missing key, so an absent price shows as 0.0.
     */
    private static final String EXTRA_TOTAL_CART_PRICE = "total_cart_price";
    private static final String EXTRA_TOTAL_DELIVERY_PRICE = "totalDeliveryPrice";
    /**
     * Request fields
     */
    private static final String FIELD_SERVER_TOKEN = "server_token";
    private static final String FIELD_USER_ID = "user_id";
    private static final String FIELD_CART_ID = "cart_id";
    private static final String FIELD_CART_UNIQUE_TOKEN = "cart_unique_token";
    private static final String FIELD_DELIVERY_USER_NAME = "delivery_user_name";
    private static final String FIELD_DELIVERY_USER_PHONE = "delivery_user_phone";
    private static final String FIELD_IS_USER_PICK_UP_ORDER = "is_user_pick_up_order";
    private static final String FIELD_ORDER_START_AT = "order_start_at";
    private static final String FIELD_COUNTRY = "country";
    private static final String FIELD_COUNTRY_CODE = "country_code";
    private static final String FIELD_COUNTRY_CODE_2 = "country_code_2";
    private static final String FIELD_LATITUDE = "latitude";
    private static final String FIELD_LONGITUDE = "longitude";
    private static final String FIELD_CITY1 = "city1";
    private static final String FIELD_CITY2 = "city2";
    private static final String FIELD_CITY3 = "city3";
    private static final String FIELD_CITY_CODE = "city_code";
    private static final String FIELD_TYPE = "type";
    private static final String FIELD_CITY_ID = "city_id";
    private static final String FIELD_PHONE = "phone";
    /**
     * The cash request sends is_payment_mode_waafi as the string "false", and the Waafi request
     * leaves it out. Both requests send the cash and brafo flags as booleans copied from the
     * selected gateway.
     */
    private static final String FIELD_IS_PAYMENT_MODE_WAAFI = "is_payment_mode_waafi";
    private static final String FIELD_IS_PAYMENT_MODE_CASH = "is_payment_mode_cash";
    private static final String FIELD_IS_BRAFO_PAYMENT_MODE = "is_brafo_payment_mode";
    private static final String FIELD_PAYMENT_ID = "payment_id";
    private static final String FIELD_ORDER_PAYMENT_ID = "order_payment_id";
    private static final String FIELD_COUNTRY_ID = "country_id";
    private static final String FIELD_ORDER_TYPE = "order_type";
    private static final String FIELD_IS_USE_WALLET = "is_use_wallet";
    /**
     * Constants
     */
    private static final int ORDER_TYPE = 7;
    /**
     * Request fields
     */
    private static final String FIELD_PHONE_COUNTRY_CODE = "country_code";


    /**
     * Null until a tab is selected. submitWalletAmount, paySelectedGateway, payWithCash and
     * payWithWaafi all return at once while it is null.
     */
    public PaymentGateway selectedGateway;
    /**
     * Rebuilt on each successful gateway reply: the cash entry first if enabled, then the Waafi
     * entry if enabled, then any gateways the server lists. Null before that reply arrives.
     */
    public List<PaymentGateway> paymentGateways;
    /**
     * Labels
     */
    private MyFontTextView payTagText;
    private Button payNowButton;
    public EditText walletAmountInput;
    /**
     * Payment sections
     */
    private TabLayout paymentTabs;
    private ViewPager paymentViewPager;
    private MyFontTextView payMessageText;
    private MyFontTextView paymentMessageText;
    CheckBox selfPickupCheckBox;
    private MyFontTextView subtotalText, shippingText, totalText;

    /**
     * cartTotal and deliveryPrice come from intent extras. payableTotal is written by
     * loadCartExtras and by the pickup checkbox. The pay button text is computed from cartTotal in
     * updateWalletAmount.
     */
    private double cartTotal, deliveryPrice, payableTotal;
    /**
     * Taken from the intent flag. When false, the pay controls and the pickup box are hidden, no
     * payment tabs are added, and the wallet usage message stays hidden.
     */
    private boolean fromCart;
    /**
     * Wallet controls
     */
    private SwitchCompat walletSwitch;
    private MyFontTextView walletAmountText;
    private MyFontTextView addWalletButton;
    /**
     * Wallet state
     */
    private double walletAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_mart);
        initToolbar();
        toolbarSearchText.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.GONE);
        // The icon is registered with this activity as listener. Its clicks reach the
        // ivToolbarRightIcon3 case in onClick, which opens the wallet history.
        setRightIcon3(R.drawable.ic_history, this);
        // Order matters here. Views must be bound before loadCartExtras changes their visibility
        // and before setListeners attaches to them. loadCartExtras must run before
        // fetchPaymentGateways, which reads the pay button's visibility to decide whether to send
        // city_id.
        bindViews();
        loadCartExtras();
        setListeners();
        fetchPaymentGateways();
    }

    /**
     * Looks up every widget the other methods use. The two tag labels are only styled here, so
     * they are kept in locals rather than fields.
     */
    protected void bindViews() {
        walletSwitch = findViewById(R.id.switchIsWalletUse);
        walletAmountText = findViewById(R.id.tvWalletAmount);
        addWalletButton = findViewById(R.id.tvAddWalletAmount);
        walletAmountInput = findViewById(R.id.etWalletAmount);
        paymentTabs = findViewById(R.id.paymentTabsLayout);
        paymentViewPager = findViewById(R.id.paymentViewpager);
        payNowButton = findViewById(R.id.btnPayNow);
        payTagText = findViewById(R.id.tvTagPay);
        selfPickupCheckBox = (CheckBox) findViewById(R.id.chechselfpikup);
        subtotalText = findViewById(R.id.subtotal);
        shippingText = findViewById(R.id.shipping);
        totalText = findViewById(R.id.totalaftship);
        payMessageText = findViewById(R.id.tvPayMessage);
        paymentMessageText = findViewById(R.id.tvPaymentMessage);
        MyFontTextView tagWalletText = findViewById(R.id.tag1);
        MyFontTextView tagAddFundText = findViewById(R.id.tag2);
        AppUtils.styleTagText(this, tagWalletText);
        AppUtils.styleTagText(this, tagAddFundText);
    }

    protected void setListeners() {
        addWalletButton.setOnClickListener(this);
        walletSwitch.setOnClickListener(this);
        payNowButton.setOnClickListener(this);
        // The tab text is used as the lookup key. Selecting a tab finds the gateway whose name
        // equals the label, so the labels set in addPaymentTabs must come from the same string
        // resources as the names given to the built-in gateway entries.
        paymentTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Unused
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectGatewayByName(tab.getText().toString());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Unused
            }
        });
        // The key listener gets events while the amount field has focus. Releasing back closes and
        // clears the field instead of leaving the screen, and returning true consumes the key. Any
        // other key returns false and passes on.
        walletAmountInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    showWalletInput(false);
                    return true;
                }
                return false;

            }
        });


        selfPickupCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Self pickup drops delivery from the shown total. With cartTotal 20.0 and
                // deliveryPrice 3.0, the total reads the currency followed by "17.0" and shipping
                // reads "0". Unchecking restores cartTotal and the delivery price. String.valueOf
                // on a double always prints at least one decimal. The choice is stored for the
                // order request.
                cartManager.setPickupOrder(selfPickupCheckBox.isChecked());
                if (selfPickupCheckBox.isChecked()) {
                    payableTotal = cartTotal - deliveryPrice;
                    totalText.setText(cartManager.getCurrency() + String.valueOf(payableTotal));
                    shippingText.setText(cartManager.getCurrency() + "0");
                } else {
                    payableTotal = cartTotal;
                    totalText.setText(cartManager.getCurrency() + String.valueOf(cartTotal));
                    shippingText.setText(cartManager.getCurrency() + String.valueOf(deliveryPrice));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches the shared click listener by view id. Ids not listed fall to the default case
        // and are ignored.
        switch (view.getId()) {
            case R.id.ivToolbarRightIcon3:
                openWalletHistory();
                break;

            case R.id.switchIsWalletUse:
                toggleWalletUse();
                break;

            case R.id.tvAddWalletAmount:
                submitWalletAmount();
                break;

            case R.id.btnPayNow:
                paySelectedGateway();
                break;

            default:
                break;
        }
    }

    /**
     * Works as a two-step control. The first press reveals the amount field and relabels the link;
     * a later press checks the typed text with AppUtils.isValidAmount and shows a toast if it
     * fails. With a valid amount and the cash gateway selected, the user is told to choose another
     * gateway.
     */
    private void submitWalletAmount() {
        if (selectedGateway == null) return;

        if (walletAmountInput.getVisibility() == View.GONE) {
            showWalletInput(true);
            return;
        }

        String amountString = walletAmountInput.getText().toString();

        if (!AppUtils.isValidAmount(amountString)) {
            AppUtils.showToast(
                    getResources().getString(R.string.msg_plz_enter_valid_amount),
                    this);
            return;
        }

        // Only the cash id has a case here; every other gateway id reaches the default case.
        switch (selectedGateway.getId()) {
            case GATEWAY_CASH_ID:
                AppUtils.showToast(
                        getResources().getString(R.string.msg_plz_select_other_payment_gateway),
                        this);
                break;

            default:
                break;
        }
    }

    /**
     * Routes the pay button by the selected gateway's id. Only the two built-in ids have a case,
     * so any other id matches nothing.
     */
    private void paySelectedGateway() {
        if (selectedGateway == null) return;

        switch (selectedGateway.getId()) {
            case GATEWAY_CASH_ID:
                payWithCash();
                break;

            case GATEWAY_WAAFI_ID:
                payWithWaafi();
                break;

            default:
                break;
        }
    }

    private void loadCartExtras() {
        if (getIntent() == null) return;

        // getExtras is dereferenced directly, so the launching intent must carry an extras bundle
        // whenever it is non-null.
        fromCart = getIntent().getExtras().getBoolean(EXTRA_PAYMENT_ACTIVITY);

        if (fromCart) {
            payNowButton.setVisibility(View.VISIBLE);
            payTagText.setVisibility(View.VISIBLE);
            subtotalText.setVisibility(View.VISIBLE);
            shippingText.setVisibility(View.VISIBLE);
            totalText.setVisibility(View.VISIBLE);
            cartTotal = getIntent().getExtras().getDouble(EXTRA_TOTAL_CART_PRICE);
            deliveryPrice = getIntent().getExtras().getDouble(EXTRA_TOTAL_DELIVERY_PRICE);
            // Worked example with extras 20.0 and 3.0. The prompt and the total show the currency
            // followed by 20.0, the subtotal shows 17.0, shipping shows 3.0, and payableTotal
            // becomes 23.0. The pickup checkbox later rewrites the total and payableTotal.
            payTagText.setText(getResources().getString(R.string.text_how_would_you_lick_to_pay, cartManager.getCurrency() + cartTotal));
            payableTotal = cartTotal + deliveryPrice;
            subtotalText.setText(cartManager.getCurrency() + (cartTotal - deliveryPrice));

            shippingText.setText(String.valueOf(cartManager.getCurrency() + deliveryPrice));
            totalText.setText(String.valueOf(cartManager.getCurrency() + cartTotal));
        } else {
            payNowButton.setVisibility(View.GONE);
            payTagText.setVisibility(View.GONE);
            subtotalText.setVisibility(View.GONE);
            shippingText.setVisibility(View.GONE);
            totalText.setVisibility(View.GONE);
            selfPickupCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the current cart as an order under the user's name and phone, with the pickup choice
     * stored earlier by the checkbox. openThankYouDirectly chooses between going straight to
     * ThankYouActivity (used by the cash path) and showing the success dialog first (used by the
     * Waafi path).
     */
    private void createOrder(boolean openThankYouDirectly) {
        AppUtils.showCustomProgressDialog(this, false);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(FIELD_SERVER_TOKEN, preferences.getSessionToken());
            jsonObject.put(FIELD_USER_ID, preferences.getUserId());
            jsonObject.put(FIELD_CART_ID, cartManager.getCartId());
            jsonObject.put(FIELD_CART_UNIQUE_TOKEN, preferences.getCartUniqueToken());
            jsonObject.put(FIELD_DELIVERY_USER_NAME, preferences.getFirstName() + " " + preferences.getLastName());
            jsonObject.put(FIELD_DELIVERY_USER_PHONE, preferences.getPhoneNumber());

            jsonObject.put(FIELD_IS_USER_PICK_UP_ORDER, cartManager.isUserPickUpOrder());

            jsonObject.put(FIELD_ORDER_START_AT, 0);

        } catch (JSONException e) {
            // A JSON error is only logged; the request still goes out with whatever fields were
            // added before the failing put.
            AppLogger.handleException(PaymentActivity.class.getName(), e);
        }

        AppLogger.logInfo("createOrder:-Call ");

        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);

        api.createOrder(
                        preferences.getAuthToken(),
                        ApiClient.makeJsonRequestBody(jsonObject)
                )
                .enqueue(new Callback<IsSuccessResponse>() {

                    @Override
                    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                        if (apiResponseHandler.isSuccessful(response)) {
                            AppUtils.removeCustomProgressDialog();

                            if (response.body().isSuccess()) {
                                AppLogger.logInfo("createOrder:-Success ");
                                AppUtils.showMessageToast(response.body().getMessage(), PaymentActivity.this);

                                // A fresh cart unique token is generated after a successful order,
                                // so the next cart does not reuse the token of the order just
                                // placed. The pending flag is cleared for the same reason.
                                preferences.setCartUniqueToken(AppUtils.generateUniqueId());
                                preferences.setOrderPending(false);

                                cartManager.clearCart();
                                cartManager.setCartStore(null);

                                if (openThankYouDirectly) {
                                    openThankYou();
                                } else {
                                    showSuccessDialog();
                                }

                            } else {
                                AppLogger.logInfo("createOrder:-else ErrorCode  " + response.body().getErrorCode());
                                AppUtils.showErrorToast(response.body().getErrorCode(), PaymentActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                        AppUtils.removeCustomProgressDialog();
                        AppLogger.logError("Error - createOrder:- onFailure  " + t.getMessage());
                        AppLogger.handleThrowable("PAYMENT_ACTIVITY", t);
                    }
                });
    }


    /**
     * Sends the user's location and the cart region fields, with type set to ORDER_TYPE. The reply
     * gives the allowed gateways, the wallet balance and currency, and the user's wallet setting.
     */
    private void fetchPaymentGateways() {
        AppUtils.showCustomProgressDialog(this, false);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(FIELD_SERVER_TOKEN, preferences.getSessionToken());
            jsonObject.put(FIELD_USER_ID, preferences.getUserId());
            jsonObject.put(FIELD_COUNTRY, LocationManager2.getInstance().getCurrentCountry());
            jsonObject.put(FIELD_COUNTRY_CODE, cartManager.getCountryCode());
            jsonObject.put(FIELD_COUNTRY_CODE_2, cartManager.getCountryCode2());

            jsonObject.put(FIELD_LATITUDE, cartManager.getLatitude());
            jsonObject.put(FIELD_LONGITUDE, cartManager.getLongitude());
            jsonObject.put(FIELD_CITY1, cartManager.getCity1());
            jsonObject.put(FIELD_CITY2, cartManager.getCity2());
            jsonObject.put(FIELD_CITY3, cartManager.getCity3());
            jsonObject.put(FIELD_CITY_CODE, cartManager.getCityCode());

            jsonObject.put(FIELD_TYPE, ORDER_TYPE);
            // city_id is sent only when paying for a cart, which is detected by the pay button
            // being visible after loadCartExtras. Otherwise an empty string is sent.
            jsonObject.put(FIELD_CITY_ID, payNowButton.getVisibility() == View.VISIBLE ? cartManager.getCityId() : "");

        } catch (JSONException e) {
            AppLogger.handleThrowable("PAYMENT_ACTIVITY", e);
        }

        AppLogger.logInfo("getPaymentGateway:-Call ");

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        apiService.getPaymentGateway(
                        preferences.getAuthToken(),
                        ApiClient.makeJsonRequestBody(jsonObject)
                )
                .enqueue(new Callback<PaymentGatewayResponse>() {

                    @Override
                    public void onResponse(Call<PaymentGatewayResponse> call, Response<PaymentGatewayResponse> response) {
                        if (apiResponseHandler.isSuccessful(response)) {
                            AppUtils.removeCustomProgressDialog();
                            AppLogger.logDebug("PAYMENT_GATEWAY", ApiClient.toJsonString(response.body()));

                            if (!response.body().isSuccess()) {
                                AppUtils.showErrorToast(response.body().getErrorCode(), PaymentActivity.this);
                                return;
                            }

                            AppLogger.logInfo("getPaymentGateway:-Success ");

                            paymentGateways = new ArrayList<>();

                            // The server's wallet setting checks the switch before
                            // updateWalletAmount reads the switch to decide whether the wallet
                            // applies.
                            walletSwitch.setChecked(response.body().isUseWallet());

                            cartManager.setWalletCurrencyCode(response.body().getWalletCurrencyCode());
                            // The mode flags are stored in cartManager and then read back to
                            // decide which built-in gateway entries to create.
                            cartManager.setCashPaymentMode((response.body().isCashPaymentMode()));
                            cartManager.setBrafoPaymentMode(response.body().isOtherPaymentMode());

                            // Cash gateway
                            if (cartManager.isCashPaymentMode()) {
                                // The built-in entries get empty key fields. Their order of
                                // insertion is the order in which their tabs appear.
                                PaymentGateway gateway = new PaymentGateway();
                                gateway.setName(getResources().getString(R.string.text_cash));
                                gateway.setId(GATEWAY_CASH_ID);
                                gateway.setPaymentModeCash(true);
                                gateway.setPaymentKey("");
                                gateway.setPaymentKeyId("");
                                paymentGateways.add(gateway);
                            }

                            // Waafi gateway
                            if (cartManager.isBrafoPaymentMode()) {
                                PaymentGateway gateway = new PaymentGateway();
                                gateway.setName(getResources().getString(R.string.text_brafo_pay));
                                gateway.setId(GATEWAY_WAAFI_ID);
                                gateway.setPaymentModeBrafo(true);
                                gateway.setPaymentKey("");
                                gateway.setPaymentKeyId("");
                                paymentGateways.add(gateway);
                            }

                            if (response.body().getPaymentGateway() != null) {
                                // Server gateways are appended after the built-in entries. A null
                                // list adds nothing.
                                paymentGateways.addAll(response.body().getPaymentGateway());
                            }
                            // Tabs are built only after the list is complete. Adding the first tab
                            // to an empty TabLayout selects it, which fires the tab listener and
                            // sets selectedGateway without a user tap.
                            addPaymentTabs(paymentViewPager);

                            // The wallet display and the pay button text are updated last, after
                            // the switch state has been set above.
                            updateWalletAmount(response.body().getWalletAmount(), response.body().getWalletCurrencyCode());
                        }
                    }

                    @Override
                    public void onFailure(Call<PaymentGatewayResponse> call, Throwable t) {
                        AppUtils.removeCustomProgressDialog();
                        AppLogger.logError("Error - getPaymentGateway:-onFailure " + t.getMessage());
                        AppLogger.handleThrowable("PAYMENT_ACTIVITY", t);
                    }
                });
    }

    /**
     * Starts ThankYouActivity with a slide-left transition; this method does not finish the
     * current activity.
     */
    private void openThankYou() {
        Intent intent = new Intent(this, ThankYouActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openWalletHistory() {
        Intent intent = new Intent(this, WalletHistoryActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Adds tabs only when fromCart is true, one for each built-in gateway id found in the list.
     * When preferences report the order as already created, only the Waafi tab is added and cash
     * is not offered. Otherwise cash and Waafi tabs appear in list order. An empty list adds no
     * tabs and leaves selectedGateway null.
     */
    private void addPaymentTabs(ViewPager viewPager) {
        if (paymentGateways.isEmpty()) return;

        for (PaymentGateway gateway : paymentGateways) {

            if (preferences.isOrderAlreadyCreated()) {
                if (TextUtils.equals(gateway.getId(), GATEWAY_WAAFI_ID) && fromCart) {
                    paymentTabs.addTab(
                            paymentTabs.newTab().setText(getResources().getString(R.string.text_brafo_pay))
                    );
                }

            } else {

                if (TextUtils.equals(gateway.getId(), GATEWAY_CASH_ID) && fromCart) {
                    paymentTabs.addTab(
                            paymentTabs.newTab().setText(getResources().getString(R.string.text_cash))
                    );
                }

                if (TextUtils.equals(gateway.getId(), GATEWAY_WAAFI_ID) && fromCart) {
                    paymentTabs.addTab(
                            paymentTabs.newTab().setText(getResources().getString(R.string.text_brafo_pay))
                    );
                }
            }
        }
    }

    /**
     * Handles Cash payment request.
     */
    private void payWithCash() {
        // Sends the order payment for the selected gateway. The mode flags and payment_id come
        // from the selected gateway; order_payment_id and country_id come from cartManager.
        if (selectedGateway == null) return;

        AppUtils.showCustomProgressDialog(this, false);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(FIELD_CART_UNIQUE_TOKEN, preferences.getCartUniqueToken());
            jsonObject.put(FIELD_CART_ID, cartManager.getCartId());
            jsonObject.put(FIELD_PHONE, preferences.getPhoneNumber());

            jsonObject.put(FIELD_PHONE_COUNTRY_CODE, preferences.getPhoneCountryCode());

            jsonObject.put(FIELD_SERVER_TOKEN, preferences.getSessionToken());
            jsonObject.put(FIELD_USER_ID, preferences.getUserId());

            jsonObject.put(FIELD_IS_PAYMENT_MODE_WAAFI, "false");

            jsonObject.put(FIELD_IS_PAYMENT_MODE_CASH, selectedGateway.isPaymentModeCash());
            jsonObject.put(FIELD_IS_BRAFO_PAYMENT_MODE, selectedGateway.isPaymentModeBrafo());
            jsonObject.put(FIELD_PAYMENT_ID, selectedGateway.getId());

            jsonObject.put(FIELD_ORDER_PAYMENT_ID, cartManager.getOrderPaymentId());
            jsonObject.put(FIELD_COUNTRY_ID, cartManager.getCountryId());
            jsonObject.put(FIELD_ORDER_TYPE, ORDER_TYPE);

            AppLogger.logDebug("gatewayItem", "" + selectedGateway.isPaymentModeCash());
            AppLogger.logDebug("isPaymentModeBrafo", "" + selectedGateway.isPaymentModeBrafo());
            AppLogger.logDebug("getId", "" + selectedGateway.getId());

        } catch (JSONException e) {
            AppLogger.handleThrowable("PAYMENT_ACTIVITY", e);
        }

        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);

        api.payOrderPayment(
                        preferences.getAuthToken(),
                        ApiClient.makeJsonRequestBody(jsonObject)
                )
                .enqueue(new Callback<IsSuccessResponse>() {

                    @Override
                    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                        if (apiResponseHandler.isSuccessful(response)) {
                            AppUtils.removeCustomProgressDialog();

                            if (!response.body().isSuccess()) {
                                AppUtils.showErrorToast(response.body().getErrorCode(), PaymentActivity.this);
                                return;
                            }

                            // A successful reply must also report isPaymentPaid; an unpaid result
                            // shows the failure toast. If preferences say the order already
                            // exists, only local cleanup and the thank-you screen follow.
                            // Otherwise createOrder(true) creates the order and opens the
                            // thank-you screen without the dialog.
                            if (response.body().isPaymentPaid()) {
                                AppUtils.showMessageToast(response.body().getMessage(), PaymentActivity.this);

                                AppLogger.logDebug("PaymentResponse2020", "" + preferences.isOrderAlreadyCreated());
                                AppLogger.logDebug("PaymentResponse2020", "" + response.body().toString());

                                if (preferences.isOrderAlreadyCreated()) {
                                    preferences.setCartUniqueToken(AppUtils.generateUniqueId());
                                    preferences.setOrderPending(false);

                                    cartManager.clearCart();
                                    cartManager.setCartStore(null);

                                    openThankYou();
                                } else {
                                    createOrder(true);
                                }

                            } else {
                                AppUtils.showToast(
                                        getResources().getString(R.string.msg_payment_flied),
                                        PaymentActivity.this
                                );
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                        AppUtils.removeCustomProgressDialog();
                        AppLogger.handleThrowable("PAYMENT_ACTIVITY", t);
                    }
                });
    }

    /**
     * Handles Waafi payment request.
     */
    private void payWithWaafi() {
        // Shows a prompt telling the user to check their phone for confirmation, and the prompt
        // stays visible while the request is pending.
        if (selectedGateway == null) return;

        paymentMessageText.setVisibility(View.VISIBLE);
        paymentMessageText.setText(
                getResources().getString(R.string.text_check_your_phone_for_confirmation)
        );

        AppUtils.showCustomProgressDialog(this, false);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(FIELD_CART_UNIQUE_TOKEN, preferences.getCartUniqueToken());
            jsonObject.put(FIELD_CART_ID, cartManager.getCartId());
            jsonObject.put(FIELD_PHONE, preferences.getPhoneNumber());

            jsonObject.put(FIELD_PHONE_COUNTRY_CODE, preferences.getPhoneCountryCode());

            jsonObject.put(FIELD_SERVER_TOKEN, preferences.getSessionToken());
            jsonObject.put(FIELD_USER_ID, preferences.getUserId());

            // Sends the same cart, phone and gateway fields as the cash request, but without the
            // is_payment_mode_waafi string.
            jsonObject.put(FIELD_IS_PAYMENT_MODE_CASH, selectedGateway.isPaymentModeCash());
            jsonObject.put(FIELD_IS_BRAFO_PAYMENT_MODE, selectedGateway.isPaymentModeBrafo());
            jsonObject.put(FIELD_PAYMENT_ID, selectedGateway.getId());

            jsonObject.put(FIELD_ORDER_PAYMENT_ID, cartManager.getOrderPaymentId());
            jsonObject.put(FIELD_COUNTRY_ID, cartManager.getCountryId());
            jsonObject.put(FIELD_ORDER_TYPE, ORDER_TYPE);

            AppLogger.logDebug("gatewayItem", "" + selectedGateway.isPaymentModeCash());
            AppLogger.logDebug("isPaymentModeBrafo", "" + selectedGateway.isPaymentModeBrafo());
            AppLogger.logDebug("getId", "" + selectedGateway.getId());

        } catch (JSONException e) {
            AppLogger.handleThrowable("PAYMENT_ACTIVITY", e);
        }

        AppLogger.logInfo("pay_order_payment_waafi:-Call _3");

        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);

        api.pay_order_payment_waafi(
                        preferences.getAuthToken(),
                        ApiClient.makeJsonRequestBody(jsonObject)
                )
                .enqueue(new Callback<IsSuccessWaafiResponse>() {

                    @Override
                    public void onResponse(Call<IsSuccessWaafiResponse> call, Response<IsSuccessWaafiResponse> response) {
                        if (apiResponseHandler.isSuccessful(response)) {
                            AppUtils.removeCustomProgressDialog();

                            // Both isSuccess and isPaymentPaid must be true. Any other outcome,
                            // including a server error, replaces the prompt with the
                            // invalid-payment message instead of an error toast. A new order goes
                            // through createOrder(false), which shows the success dialog before
                            // the thank-you screen.
                            if (response.body().isSuccess() && response.body().isPaymentPaid()) {
                                AppLogger.logInfo("pay_order_payment_waafi:-Success _3 ");

                                if (preferences.isOrderAlreadyCreated()) {
                                    preferences.setCartUniqueToken(AppUtils.generateUniqueId());
                                    preferences.setOrderPending(false);

                                    cartManager.clearCart();
                                    cartManager.setCartStore(null);

                                    openThankYou();
                                } else {
                                    createOrder(false);
                                }

                            } else {
                                paymentMessageText.setText(
                                        getResources().getString(R.string.text_invalid_faras_pay_msg)
                                );
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<IsSuccessWaafiResponse> call, Throwable t) {
                        AppUtils.removeCustomProgressDialog();
                        AppLogger.logError("Error - pay_order_payment_waafi:-onFailure _3 " + t.getMessage());
                        AppLogger.handleThrowable("PAYMENT_ACTIVITY", t);
                    }
                });
    }

    /**
     * Show success dialog after payment.
     */
    private void showSuccessDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        AlertDialog alert;

        // The content view is passed only as the parent for layout parameters; with attach false,
        // the inflated view is not added to it.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(
                R.layout.payment_success_layout, viewGroup, false);

        alertDialog.setView(dialogView);
        // A non-cancelable dialog leaves the OK button as the only way out, and that button
        // dismisses the dialog and opens the thank-you screen.
        alertDialog.setCancelable(false);
        final MyFontTextView tvMessage = dialogView.findViewById(R.id.tvSuccessMsg);
        final MyFontButton okButton = dialogView.findViewById(R.id.btnNext);

        alert = alertDialog.create();
        alert.show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                openThankYou();
            }
        });
    }


    /**
     * Enable or disable wallet usage for current user.
     */
    private void toggleWalletUse() {
        // Called from the switch's click, by which time the switch has already flipped, so
        // isChecked is the newly requested value. On success the server's value is applied. A
        // server error or a network failure flips the switch back.
        AppUtils.showCustomProgressDialog(this, false);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(FIELD_SERVER_TOKEN, preferences.getSessionToken());
            jsonObject.put(FIELD_USER_ID, preferences.getUserId());
            jsonObject.put(FIELD_IS_USE_WALLET, walletSwitch.isChecked());

        } catch (JSONException e) {
            AppLogger.handleThrowable("PAYMENT_ACTIVITY", e);
        }

        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);

        api.toggleWalletUse(
                        preferences.getAuthToken(),
                        ApiClient.makeJsonRequestBody(jsonObject)
                )
                .enqueue(new retrofit2.Callback<IsSuccessResponse>() {

                    @Override
                    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                        if (apiResponseHandler.isSuccessful(response)) {
                            AppUtils.removeCustomProgressDialog();

                            if (response.body().isSuccess()) {
                                walletSwitch.setChecked(response.body().isWalletUse());
                            } else {
                                AppUtils.showErrorToast(response.body().getErrorCode(), PaymentActivity.this);
                                walletSwitch.setChecked(!walletSwitch.isChecked());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                        AppUtils.removeCustomProgressDialog();
                        AppLogger.handleThrowable("PAYMENT_ACTIVITY", t);
                        walletSwitch.setChecked(!walletSwitch.isChecked());
                    }
                });
    }


    /**
     * Change payment button text depending on wallet usage.
     */
    private void updatePayButtonText(boolean walletUsed, double walletAmount, double totalPrice) {
        // Worked example with totalPrice 50.0 and walletAmount 20.0: remaining is 30.0, so 20.00
        // comes from the wallet and the button shows 30.00. With walletAmount 60.0, remaining is
        // -10.0, the whole 50.00 is covered and the button shows 0.00. Amounts are formatted by
        // apiResponseHandler.decimalTwoDigitFormat with the cart currency in front.
        String walletMessage = "";
        String payAmount = "";
        double finalAmount;

        if (walletUsed) {
            double remainingAmount = totalPrice - walletAmount;
            double usedAmount;

            if (remainingAmount > 0) {
                // In this branch usedAmount always equals walletAmount, because remainingAmount
                // was totalPrice minus walletAmount.
                usedAmount = totalPrice - remainingAmount;
                finalAmount = remainingAmount;
            } else {
                usedAmount = totalPrice;
                finalAmount = 0;
            }

            walletMessage = getResources().getString(
                    R.string.text_pay_amount_from_wallet,
                    cartManager.getCurrency() + apiResponseHandler.decimalTwoDigitFormat.format(usedAmount)
            );
        } else {
            finalAmount = totalPrice;
        }

        payAmount = getResources().getString(R.string.text_pay, cartManager.getCurrency() + apiResponseHandler.decimalTwoDigitFormat.format(finalAmount));

        // Show the wallet usage message only when paying for a cart
        if (!TextUtils.isEmpty(walletMessage) && fromCart) {
            // The payment prompt is hidden so that only the wallet message shows in this case.
            payMessageText.setText(walletMessage);
            payMessageText.setVisibility(View.VISIBLE);
            paymentMessageText.setVisibility(View.GONE);
        } else {
            payMessageText.setVisibility(View.GONE);
        }

        // The button text is always updated, even when the screen was opened without the cart flag
        // and the button is hidden.
        payNowButton.setText(payAmount);
    }

    /**
     * Select payment gateway from tab name.
     */
    private void selectGatewayByName(String gatewayName) {
        // The first gateway whose name equals the tab label wins. If none matches, selectedGateway
        // keeps its previous value. paymentGateways must be set before this runs, and tabs are
        // only created after it is.
        for (PaymentGateway gateway : paymentGateways) {

            if (!TextUtils.equals(gateway.getName(), gatewayName)) {
                continue;
            }

            selectedGateway = gateway;

            // Choosing cash hides any prompt left over from the Waafi flow.
            if (TextUtils.equals(gateway.getId(), GATEWAY_CASH_ID)) {
                paymentMessageText.setVisibility(View.GONE);
            }
            break;
        }
    }

    /**
     * Update wallet balance UI.
     */
    private void updateWalletAmount(double wallet, String currencyCode) {
        // Stores the balance in the field and in preferences, then shows it with the server's
        // currency code. The switch is enabled only for a positive balance.
        walletAmount = wallet;
        preferences.setWalletAmount((float) wallet);
        // The stored wallet currency is always the fixed "$", whatever currencyCode says.
        preferences.setWalletCurrency("$");
        walletAmountText.setText(apiResponseHandler.decimalTwoDigitFormat.format(wallet) + " " + currencyCode);
        walletSwitch.setEnabled(wallet > 0);

        // The wallet counts as used only when the switch is on and the balance is positive. For
        // example, a checked switch with balance 0 still puts the full cartTotal on the button.
        boolean walletUsed = walletSwitch.isChecked() && (wallet > 0);
        updatePayButtonText(walletUsed, walletAmount, cartTotal);
    }

    /**
     * Show or hide wallet manual input layout.
     */
    private void showWalletInput(boolean shouldShow) {
        // Swaps the balance label for the amount field and relabels the link as submit. Hiding the
        // field clears its text, so a reopened field starts empty.
        if (shouldShow) {
            walletAmountText.setVisibility(View.GONE);
            walletAmountInput.setVisibility(View.VISIBLE);
            walletAmountInput.requestFocus();
            addWalletButton.setText(getResources().getString(R.string.text_submit));
        } else {
            walletAmountInput.getText().clear();
            walletAmountInput.setVisibility(View.GONE);
            walletAmountText.setVisibility(View.VISIBLE);
            addWalletButton.setText(getResources().getString(R.string.text_add));
        }
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        // Losing connectivity shows the base activity's confirm dialog; getting it back dismisses
        // the dialog.
        if (connected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onLocationProvidersChanged(boolean isActive) {
        // The same dialog handling as for connectivity, driven by whether location providers are
        // active.
        if (isActive) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Left empty, so a toolbar back event does nothing in this activity.
     */
    @Override
    protected void onToolbarBack() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the reverse of the forward slide so the screen leaves to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
