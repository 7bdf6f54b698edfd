/*
 * Shows one past order held in the host activity's orderHistoryDetail and offers reorder, rating
 * and a mobile payment request. onCreate keeps the host as activity and onCreateView finds the
 * views. onActivityCreated then fills the header, product list, delivery rows, payment rows and
 * payment message, all read from the shared activity fields, so it depends on both earlier steps.
 * Reorder clears the cart, collects every item from every store of the old cart into cartItems,
 * sends one add-to-cart request per item and, once all succeed, reloads the cart and opens
 * ECartActivity. The rating views open OrderCompleteActivity with request code 44 or 45, and
 * onActivityResult hides the matching view when the result is OK.
 */
package app.mart.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.BaseMartActivity;
import com.elrotia.user.mart.ECartActivity;
import com.elrotia.user.mart.HistoryDetailActivity;
import com.elrotia.user.mart.HomeActivity;
import com.elrotia.user.mart.OrderCompleteActivity;
import com.elrotia.user.mart.models.datamodels.BrafoLocation;
import com.elrotia.user.mart.models.datamodels.CartOrderNew;
import com.elrotia.user.mart.models.datamodels.Destination;
import com.elrotia.user.mart.models.datamodels.Invoice;
import com.elrotia.user.mart.models.datamodels.InvoicePayment;
import com.elrotia.user.mart.models.datamodels.ItemtoAddCart;
import com.elrotia.user.mart.models.datamodels.OrderPayment;
import com.elrotia.user.mart.models.datamodels.Store;
import com.elrotia.user.mart.models.datamodels.Stores;
import com.elrotia.user.mart.models.datamodels.User;
import com.elrotia.user.mart.models.responsemodels.AddCartResponse;
import com.elrotia.user.mart.models.responsemodels.IsSuccessWaafiResponse;
import com.elrotia.user.mart.models.responsemodels.NewCartResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import network.ApiClient;
import app.model.LocationManager2;
import app.adapters.InvoiceListAdapter;
import app.adapters.StoreProductsAdapter;
import androidx.appcompat.content.res.AppCompatResources;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.DividerItemDecoration;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment passes itself to setOnClickListener, so the base class must implement
 * View.OnClickListener. The activity field it reads everywhere is assigned in onCreate.
 */
public class OrderDetailFragment extends HistoryDetailBaseFragment {
    private MyFontTextView orderReceiverName;
    private MyAppTitleFontTextView orderNameText;
    private MyAppTitleFontTextView providerNameText;
    private MyAppTitleFontTextView tagTwo;
    private MyAppTitleFontTextView tagOne;
    private LinearLayout driverDetailLayout;
    private LinearLayout deliveryTimeLayout;
    private LinearLayout orderReceiverLayout;
    private LinearLayout driverInfoLayout;
    private RecyclerView productList;
    private LinearLayout reorderButton;
    /**
     * Rebuilt on each reorder click from the stores of the old cart. Its size at reply time is the
     * target that addedItemCount must reach, so it must not change while add-to-cart requests are
     * in flight.
     */
    ArrayList<ItemtoAddCart> cartItems;
    private LinearLayout invoiceDistanceLayout;
    private LinearLayout invoicePaymentLayout;
    private MyFontTextView orderTotalText;
    private MyFontButton invoiceSubmitButton;
    private RecyclerView invoiceRecycler;
    /**
     * Built in onActivityCreated by apiResponseHandler.createInvoices and shown through
     * InvoiceListAdapter in setupProductList.
     */
    private ArrayList<Invoice> invoices;
    private MyFontTextView invoiceMessage;
    private MyFontTextView paymentMessage;
    protected HomeActivity homeActivity;
    private ImageView storeImage;
    private ImageView providerImage;
    private MyAppTitleFontTextView detailDate;
    private MyFontTextView totalText;
    private MyFontTextView addressOne;
    private MyFontTextView addressTwo;
    private MyFontTextView estTime;
    private MyFontTextView estDistance;
    private MyFontTextView storeRatingsButton;
    private MyFontTextView ratingsButton;
    /**
     * Reset to false at the start of every reorder, so each new reorder can show one error again.
     */
    private boolean errorShown = false;
    /**
     * Counts the successful add-to-cart replies of the current reorder. It is reset at the start
     * of each reorder.
     */
    private int addedItemCount = 0;

    /**
     * Picks one of four messages from two flags: whether the store pays the delivery fee and
     * whether the payment mode is cash. For example, store pays with card gives
     * msg_delivery_fee_free_and_other_pay, and store does not pay with cash gives msg_pay_cash.
     * The store-pays cases are tested first.
     */
    private void setPaymentModeMessage() {
        if (activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentDetail().isStorePayDeliveryFees() && activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentDetail().isPaymentModeCash()) {
            invoiceMessage.setText(getResources().getString(R.string.msg_delivery_fee_free_and_cash_pay));
        } else if (activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentDetail().isStorePayDeliveryFees() && !activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentDetail().isPaymentModeCash()) {
            invoiceMessage.setText(getResources().getString(R.string.msg_delivery_fee_free_and_other_pay));
        } else if (activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentDetail().isPaymentModeCash()) {
            invoiceMessage.setText(getResources().getString(R.string.msg_pay_cash));
        } else {
            invoiceMessage.setText(getResources().getString(R.string.msg_pay_other));
        }
    }

    /**
     * Builds the rows in a fixed order: wallet, then cash or card, then promo when there is one.
     * Each row is written into the child at the same index of invoicePaymentLayout, so the layout
     * must already hold at least two rows. With a promo of 0.0, two rows are filled. With a promo
     * of 3.0, one view is inflated and three rows are filled.
     */
    private void populateInvoice() {
        InvoicePayment cashOrCardPayment;
        InvoicePayment promoPayment;
        ArrayList<InvoicePayment> addInvoice = new ArrayList<>();
        addInvoice.add(createInvoicePayment(getResources().getString(R.string.text_wallet), formatCurrency(activity.orderHistoryDetail.getCurrency(), activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentDetail().getWalletPayment()), R.drawable.ic_wallet));
        // Only one of the cash or card amounts is shown, and the payment mode chooses which. The
        // icon follows the same choice.
        if (activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentDetail().isPaymentModeCash()) {
            cashOrCardPayment = createInvoicePayment(getResources().getString(R.string.text_cash), formatCurrency(activity.orderHistoryDetail.getCurrency(), activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentDetail().getCashPayment()), R.drawable.ic_cash);
        } else {
            cashOrCardPayment = createInvoicePayment(getResources().getString(R.string.text_card), formatCurrency(activity.orderHistoryDetail.getCurrency(), activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentDetail().getCardPayment()), R.drawable.ic_credit_card_2);
        }

        addInvoice.add(cashOrCardPayment);
        // A zero or negative promo amount adds neither a view nor a row.
        if (activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentDetail().getPromoPayment() > 0.0) {
            // the promo row has no view in the layout yet, so one is inflated for it
            invoicePaymentLayout.addView(LayoutInflater.from(activity).inflate(R.layout.layout_invoice_item, null));
            promoPayment = createInvoicePayment(getResources().getString(R.string.text_promo), formatCurrency(activity.orderHistoryDetail.getCurrency(), activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentDetail().getPromoPayment()), R.drawable.ic_promo_code);
            addInvoice.add(promoPayment);
        }
        int len = addInvoice.size();
        for (int index = 0; index < len; index++) {
            // A row has its icon under child 0 and a LinearLayout at child 1 whose last child is the
            // value; the label is found by its id (child 1's first child in layout_invoice_item).
            LinearLayout linLayoutInner = (LinearLayout) invoicePaymentLayout.getChildAt(index);
            ((ImageView) linLayoutInner.getChildAt(0).findViewById(R.id.ivImageInvoice)).setImageDrawable(AppCompatResources.getDrawable(activity, addInvoice.get(index).getImageId()));
            LinearLayout valueLayout = (LinearLayout) linLayoutInner.getChildAt(1);
            ((MyFontTextView) linLayoutInner.findViewById(R.id.tvInvoiceLabel)).setText(addInvoice.get(index).getTitle());
            ((MyFontTextView) valueLayout.getChildAt(valueLayout.getChildCount() - 1)).setText(addInvoice.get(index).getValue());
        }
        // The footer total comes from the payment detail's total, while the header in
        // bindOrderDetails uses getTotalOrderPrice.
        orderTotalText.setText(activity.orderHistoryDetail.getCurrency() + activity.apiResponseHandler.amountFormat.format(activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentDetail().getTotal()));
    }

    /**
     * Sends one addItemInCartNew request for each entry of cartItems. Each request carries the
     * user id, cart token, server token, device id and a destination. Requests are enqueued
     * together and their replies can come back in any order, so completion is tracked by counting
     * successful replies, not by position.
     */
    private void reorderItems() {
        AppUtils.showProgressDialogDefault(activity, false);
        AppLogger.logData("VVVVVVVVVVVVVVV4", new Gson().toJson(activity.cartManager.getCartData()));
        AppLogger.logData("VVVVVVVVVVVVVVV6", new Gson().toJson(cartItems));
        // Both counters are reset before any request is sent, so replies from this reorder start
        // from a clean state.
        errorShown = false;
        addedItemCount = 0;
        for (int position = 0; position < cartItems.size(); position++) {
            ItemtoAddCart itemtoAddCart = new ItemtoAddCart();
            ItemtoAddCart item = cartItems.get(position);

            CartOrderNew cartOrderNew = new CartOrderNew();
            Destination destination = new Destination();
            // The location is attached only when LocationManager2 has a last location. The address
            // on the next lines is set either way.
            if (LocationManager2.getInstance().getLastLocation() != null) {
                BrafoLocation currentLocation = new BrafoLocation();
                currentLocation.setLat(LocationManager2.getInstance().getLastLocation().latitude);
                currentLocation.setLng(LocationManager2.getInstance().getLastLocation().longitude);
                destination.setLocation(currentLocation);
            }

            // Every request carries the same user, token, device and destination values. Only the
            // item differs between loop turns.
            cartOrderNew.setUser_id(activity.preferences.getUserId());
            destination.setAddress(LocationManager2.getInstance().getAddress());
            cartOrderNew.setCart_unique_token(activity.preferences.getCartUniqueToken());
            cartOrderNew.setServerToken(activity.preferences.getServerToken());
            cartOrderNew.setDestination(destination);
            String deviceId = BaseMartActivity.getAndroidId(activity);
            cartOrderNew.setDeviceId(deviceId);
            cartOrderNew.setItem(item);
            AppLogger.logInfo("addItemInCartNew:- Call _20 ");
            final int itemPosition = position;
            // The callback closes over the shared fields, not over the loop index, so each reply
            // updates the same addedItemCount and errorShown.
            ApiClient.getRetrofit().create(ApiInterface.class).addItemInCartNew(activity.preferences.getAccessToken(), ApiClient.modelToRequestBody(cartOrderNew)).enqueue(new Callback<AddCartResponse>() {
                @Override
                public void onFailure(Call<AddCartResponse> call, Throwable throwable) {
                    // A transport failure is only logged. It does not raise addedItemCount, so
                    // reloadCart is not reached for that reorder.
                    AppLogger.logError("Error - addItemInCartNew:- onFailure _20  " + throwable.getMessage());
                    AppLogger.logException("PRODUCT_SPE_ACTIVITY", throwable);
                }

                @Override
                public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                    // The cart is reloaded only once every item has had a successful reply. If any
                    // item fails, reloadCart is not called, even when the others succeed.
                    if (response.body() == null) {
                        AppUtils.dismissProgressDialog();
                        return;
                    }
                    if (response.body().isSuccess()) {
                        AppLogger.logInfo( "addItemInCartNew:- Success_20 ");
                        // the cart is reloaded once every item has been added
                        addedItemCount++;
                        // With 3 items and three successful replies, the count goes 1, 2, 3, and
                        // only the third reply calls reloadCart. With one failure it stops at 2
                        // and never matches.
                        if (addedItemCount == cartItems.size()) {
                            reloadCart();
                            return;
                        }
                        return;
                    }
                    // only the first failing item shows an error
                    if (!errorShown) {
                        AppUtils.showErrorByCode(response.body().getErrorCode(), activity);
                    }
                    // The flag is set after the check, so the first failure still shows its error
                    // and every later failure stays quiet.
                    errorShown = true;
                    AppLogger.logInfo( "addItemInCartNew:- Success _20  is_cart_added false" + response.body().getErrorCode());
                    AppUtils.dismissProgressDialog();
                }
            });
        }

        AppUtils.dismissProgressDialog();
    }

    /**
     * The unit is appended straight after the formatted number with nothing added between them.
     * For example, 4.2 with a km unit becomes the formatted number followed by that unit text.
     */
    private String formatAmountWithUnit(Double amount, String unit) {
        return activity.apiResponseHandler.amountFormat.format(amount) + unit;
    }

    /**
     * The currency string goes before the formatted amount with no separator, the same way the
     * totals are built elsewhere in this class.
     */
    private String formatCurrency(String currency, Double amount) {
        return currency + activity.apiResponseHandler.amountFormat.format(amount);
    }

    /**
     * Fetches the current cart using the token JSON built by the activity and passes the reply to
     * apiResponseHandler.handleCartResponse. It then opens the cart screen. A failed call is only
     * logged, and in that case the cart screen is not opened.
     */
    private void reloadCart() {
        ApiClient.getRetrofit().create(ApiInterface.class).getCart(activity.preferences.getAccessToken(), ApiClient.toRequestBody(activity.createCartTokenJson())).enqueue(new Callback<NewCartResponse>() {
            @Override
            public void onFailure(Call<NewCartResponse> call, Throwable throwable) {
                AppLogger.logException("HOME_FRAGMENT", throwable);
            }

            @Override
            public void onResponse(Call<NewCartResponse> call, Response<NewCartResponse> response) {
                AppUtils.dismissProgressDialog();
                activity.apiResponseHandler.handleCartResponse(response);
                // No success check is made here, so the cart screen opens for any reply that
                // reaches onResponse.
                openCartActivity();
            }
        });
    }

    /**
     * Calendar.add rolls across month and year boundaries, so on the first of March this gives the
     * last day of February. The result uses the same dateFormat as the date comparison in
     * bindOrderDetails.
     */
    private String yesterdayDate() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        return activity.apiResponseHandler.dateFormat.format(yesterday.getTime());
    }

    private void openCartActivity() {
        startActivity(new Intent(activity, ECartActivity.class));
        // API level 34 and above use overrideActivityTransition, and older levels use
        // overridePendingTransition. Both apply the same slide animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * The request code chosen here comes back in onActivityResult. onClick passes a user and a
     * null store for 45, and a null user and a store for 44. The order id is always taken from the
     * current order detail, and GO_TO_HOME is always false.
     */
    private void openOrderComplete(OrderPayment orderPayment, String paymentId, User user, Store store, boolean goToInvoice, boolean ignoredFlag, int requestCode) {
        Intent intent = new Intent(this.activity, OrderCompleteActivity.class);
        intent.putExtra("order", orderPayment);
        intent.putExtra("payment_id", paymentId);
        intent.putExtra("PROVIDER_DETAIL", user);
        intent.putExtra("STORE_DETAIL", store);
        intent.putExtra("GO_TO_INVOICE", goToInvoice);
        intent.putExtra("order_id", this.activity.orderHistoryDetail.getOrderHistoryDetail().getId());
        intent.putExtra("GO_TO_HOME", false);
        startActivityForResult(intent, requestCode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            this.activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    private InvoicePayment createInvoicePayment(String title, String value, int imageId) {
        InvoicePayment invoicePayment = new InvoicePayment();
        invoicePayment.setTitle(title);
        invoicePayment.setValue(value);
        invoicePayment.setImageId(imageId);
        return invoicePayment;
    }

    /**
     * The prefix is the order currency passed in by onActivityCreated. It goes before the
     * formatted order price with no separator.
     */
    private void bindOrderDetails(String prefix) {
        totalText.setText(prefix + activity.apiResponseHandler.amountFormat.format(activity.orderHistoryDetail.getOrderHistoryDetail().getTotalOrderPrice()));
        // An empty first name on the order's user hides the driver info block. The same test later
        // decides whose name is shown.
        if (activity.orderHistoryDetail.getUser().getFirstName().isEmpty()) {
            driverInfoLayout.setVisibility(View.GONE);
        }
        // An empty destination address shows the fixed text "Unknown location". Both address views
        // are filled from the same destination address.
        if (activity.orderHistoryDetail.getOrderHistoryDetail().getCartDetail().getDestination().getAddress().isEmpty()) {
            addressOne.setText("Unknown location");
        } else {
            addressOne.setText(activity.orderHistoryDetail.getOrderHistoryDetail().getCartDetail().getDestination().getAddress());
        }
        if (activity.orderHistoryDetail.getOrderHistoryDetail().getCartDetail().getDestination().getAddress().isEmpty()) {
            addressTwo.setText("Unknown location");
        } else {
            addressTwo.setText(activity.orderHistoryDetail.getOrderHistoryDetail().getCartDetail().getDestination().getAddress());
        }
        // The created time is reduced to dateFormat text and compared with today's and yesterday's
        // text, so only the formatted text decides the label, not the time of day. If parsing
        // fails, the error is logged and detailDate keeps its previous text.
        try {
            Date date = activity.apiResponseHandler.isoDateFormat.parse(activity.orderHistoryDetail.getOrderHistoryDetail().getCreatedAt());
            String orderDate = activity.apiResponseHandler.dateFormat.format(date);
            if (orderDate.equals(activity.apiResponseHandler.dateFormat.format(new Date()))) {
                detailDate.setText(getString(R.string.text_today));
            } else if (orderDate.equals(yesterdayDate())) {
                detailDate.setText(getString(R.string.text_yesterday));
            } else {
                detailDate.setText("Date: " + activity.apiResponseHandler.displayDateFormat.format(date));
            }
        } catch (ParseException e) {
            AppLogger.logHandledException(OrderHistoryFragment.class.getName(), e);
        }
        orderNameText.setText(activity.orderHistoryDetail.getStore().getName());
        // When the order has no user first name, the signed-in user's name from preferences is
        // shown instead.
        if (activity.orderHistoryDetail.getUser().getFirstName().isEmpty()) {
            providerNameText.setText(activity.preferences.getFirstName() + " " + activity.preferences.getLastName());
        } else {
            providerNameText.setText(activity.orderHistoryDetail.getUser().getFirstName() + " " + activity.orderHistoryDetail.getUser().getLastName());
        }
        Glide.with(getActivity()).load(activity.orderHistoryDetail.getUser().getImageUrl()).dontAnimate().placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.delivery_svg, null)).fallback(ResourcesCompat.getDrawable(getResources(), R.drawable.delivery_svg, null)).into(providerImage);
        Glide.with(getActivity()).load(activity.orderHistoryDetail.getStore().getImageUrl()).dontAnimate().placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.notfound_cat, null)).fallback(ResourcesCompat.getDrawable(getResources(), R.drawable.notfound_cat, null)).into(storeImage);
        Glide.with(getActivity()).load(activity.orderHistoryDetail.getUser().getImageUrl()).dontAnimate().placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.delivery_svg, null)).fallback(ResourcesCompat.getDrawable(getResources(), R.drawable.delivery_svg, null)).into(providerImage);
        estTime.setText("45 min");
        estDistance.setText(activity.apiResponseHandler.amountFormat.format(activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentDetail().getTotalDistance()) + getResources().getString(R.string.unit_km));
        // Pickup orders and orders with status 101, 103 or 104 hide the driver, delivery time and
        // second tag. Every other status shows them, so this sets visibility both ways.
        if (activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentDetail().isUserPickUpOrder() || activity.orderHistoryDetail.getOrderHistoryDetail().getOrderStatus() == 101 || activity.orderHistoryDetail.getOrderHistoryDetail().getOrderStatus() == 104 || activity.orderHistoryDetail.getOrderHistoryDetail().getOrderStatus() == 103) {
            driverDetailLayout.setVisibility(View.GONE);
            deliveryTimeLayout.setVisibility(View.GONE);
            tagTwo.setVisibility(View.GONE);
        } else {
            driverDetailLayout.setVisibility(View.VISIBLE);
            deliveryTimeLayout.setVisibility(View.VISIBLE);
            tagTwo.setVisibility(View.VISIBLE);
        }
        // The store rating view is hidden once the store is rated or for any status other than 25.
        // It is only ever hidden here and never set visible again.
        if (activity.orderHistoryDetail.getOrderHistoryDetail().isUserRatedToStore() || activity.orderHistoryDetail.getOrderHistoryDetail().getOrderStatus() != 25) {
            storeRatingsButton.setVisibility(View.GONE);
        }
        // The provider rating view follows the same rules as the store one and is also hidden for
        // pickup orders, which have no provider to rate.
        if (activity.orderHistoryDetail.getOrderHistoryDetail().isUserRatedToProvider() || activity.orderHistoryDetail.getOrderHistoryDetail().getOrderStatus() != 25 || activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentDetail().isUserPickUpOrder()) {
            ratingsButton.setVisibility(View.GONE);
        }
        // First and last name are joined with a space and trimmed, so two empty parts give an
        // empty string and hide the row. One non-empty part is enough to show it.
        if (TextUtils.isEmpty((activity.orderHistoryDetail.getOrderHistoryDetail().getCartDetail().getUserInfo().getFirst_name() + " " + activity.orderHistoryDetail.getOrderHistoryDetail().getCartDetail().getUserInfo().getLast_name()).trim())) {
            orderReceiverLayout.setVisibility(View.GONE);
        } else {
            orderReceiverName.setText(activity.orderHistoryDetail.getOrderHistoryDetail().getCartDetail().getUserInfo().getFirst_name() + " " + activity.orderHistoryDetail.getOrderHistoryDetail().getCartDetail().getUserInfo().getLast_name());
        }
    }

    /**
     * Shows the phone confirmation text and a progress dialog first. It then posts a JSON request
     * built from the cart, the order payment, the user's phone and country, and fixed mode flags.
     * If a JSONException occurs, it is logged and the request is still sent with the fields added
     * before it.
     */
    private void payOrderWithWaafi() {
        paymentMessage.setVisibility(View.VISIBLE);
        paymentMessage.setText(getResources().getString(R.string.text_check_your_phone_for_confirmation));
        AppUtils.showProgressDialogDefault(getActivity(), false);
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("cart_unique_token", activity.preferences.getCartUniqueToken());
            requestObject.put("cart_id", activity.orderHistoryDetail.getOrderHistoryDetail().getCartDetail().get_id());
            requestObject.put("phone", activity.preferences.getPhone());
            requestObject.put("country_code", activity.preferences.getCountryCode());
            requestObject.put("server_token", activity.preferences.getServerToken());
            requestObject.put("user_id", activity.preferences.getPaymentUserId());
            requestObject.put("is_payment_mode_cash", false);
            requestObject.put("is_brafo_payment_mode", true);
            requestObject.put("payment_id", "1");
            requestObject.put("order_payment_id", activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentId());
            requestObject.put("country_id", activity.cartManager.getCountryId());
            requestObject.put("order_type", 7);

        } catch (JSONException e) {
            AppLogger.logException("PAYMENT_ACTIVITY", e);
        }
        AppLogger.logInfo("pay_order_payment_waafi:-Call _2");
        ApiClient.getRetrofit().create(ApiInterface.class).pay_order_payment_waafi(activity.preferences.getAccessToken(), ApiClient.toRequestBody(requestObject)).enqueue(new Callback<IsSuccessWaafiResponse>() {
            @Override
            public void onFailure(Call<IsSuccessWaafiResponse> call, Throwable throwable) {
                AppUtils.dismissProgressDialog();
                AppLogger.logError("Error - pay_order_payment_waafi:-onFailure _2 " + throwable.getMessage());
                AppLogger.logException("PAYMENT_ACTIVITY", throwable);
            }

            @Override
            public void onResponse(Call<IsSuccessWaafiResponse> call, Response<IsSuccessWaafiResponse> response) {
                // The dialog is closed on any reply. A paid result needs both isSuccess
                // and isPaymentPaid; anything else shows the invalid payment message.
                AppUtils.dismissProgressDialog();
                // For a response that is not successful, the dialog closes but paymentMessage
                // keeps the phone confirmation text.
                if (response.isSuccessful()) {
                    if (response.body().isSuccess() && response.body().isPaymentPaid()) {
                        AppLogger.logInfo("pay_order_payment_waafi:-Success _2 ");
                        paymentMessage.setText(getResources().getString(R.string.text_success));
                    } else {
                        paymentMessage.setText(getResources().getString(R.string.text_invalid_faras_pay_msg));
                    }
                }
            }
        });
    }

    /**
     * Attaches the invoices list to invoiceRecycler, not to productList. It must run after
     * invoices is assigned in onActivityCreated.
     */
    private void setupProductList() {
        invoiceRecycler.setLayoutManager(new LinearLayoutManager(activity));
        InvoiceListAdapter adapter = new InvoiceListAdapter(invoices);
        invoiceRecycler.setAdapter(adapter);
    }

    /**
     * Fills the first three rows of invoiceDistanceLayout with time, distance and payment, in that
     * order. isDistanceUnitMile chooses the distance unit, and the payment mode chooses the cash
     * or card icon. The payment text is the order's payment string as it stands.
     */
    private void populateDeliveryInfo() {
        String unit = activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentDetail().isDistanceUnitMile() ? getResources().getString(R.string.unit_mile) : getResources().getString(R.string.unit_km);
        ArrayList<InvoicePayment> addDeliveryInfo = new ArrayList<>();
        addDeliveryInfo.add(createInvoicePayment(getResources().getString(R.string.text_time), AppUtils.formatHoursMinutes(activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentDetail().getTotalTime()), R.drawable.ic_wall_clock));
        addDeliveryInfo.add(createInvoicePayment(getResources().getString(R.string.text_distance), formatAmountWithUnit(activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentDetail().getTotalDistance(), unit), R.drawable.ic_route));
        InvoicePayment invoicePayment = createInvoicePayment(getResources().getString(R.string.text_payment), activity.orderHistoryDetail.getPayment(), activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentDetail().isPaymentModeCash() ? R.drawable.ic_cash : R.drawable.ic_credit_card_2);
        addDeliveryInfo.add(invoicePayment);
        int size = addDeliveryInfo.size();
        for (int index = 0; index < size; index++) {
            // Unlike populateInvoice, these rows find the label under child 0 and take the value
            // from the first child of the inner value layout. The layout must already hold three
            // rows.
            LinearLayout linLayoutInner = (LinearLayout) invoiceDistanceLayout.getChildAt(index);
            ((ImageView) linLayoutInner.getChildAt(0).findViewById(R.id.ivImageInvoice)).setImageDrawable(AppCompatResources.getDrawable(activity, addDeliveryInfo.get(index).getImageId()));
            LinearLayout valueLayout = (LinearLayout) linLayoutInner.getChildAt(1);
            ((MyFontTextView) linLayoutInner.getChildAt(0).findViewById(R.id.tvInvoiceLabel)).setText(addDeliveryInfo.get(index).getTitle());
            ((MyFontTextView) valueLayout.getChildAt(0)).setText(addDeliveryInfo.get(index).getValue());
        }
    }

    /**
     * Binding runs in a fixed order: header fields, product list, reorder and image listeners,
     * cartItems, the cash-only button, invoices, then the rows and the message. It needs the views
     * from onCreateView and the activity from onCreate.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        detailDate.setVisibility(View.VISIBLE);
        ratingsButton.setOnClickListener(this);
        storeRatingsButton.setOnClickListener(this);
        bindOrderDetails(activity.orderHistoryDetail.getCurrency());
        productList.setLayoutManager(new LinearLayoutManager(activity));
        StoreProductsAdapter productsAdapter = new StoreProductsAdapter(activity, activity.orderHistoryDetail.getOrderHistoryDetail().getCartDetail().getStores(), activity.orderHistoryDetail.getCurrency(), false);
        productList.setAdapter(productsAdapter);
        productList.addItemDecoration(new DividerItemDecoration());
        reorderButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The cart manager and cartItems are both emptied before collecting. Items from
                // every store are flattened into one list, so two stores with 2 and 3 items give 5
                // requests and a target count of 5.
                activity.cartManager.clear();
                cartItems.clear();
                Log.d("btnReorder", "0");
                for (Stores stores : activity.orderHistoryDetail.getOrderHistoryDetail().getCartDetail().getStores()) {
                    cartItems.addAll(stores.getItems());
                    Log.d("btnReorder", new Gson().toJson(stores));
                }

                reorderItems();
            }
        });
        storeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("dsddsdz", new Gson().toJson(activity.orderHistoryDetail));
            }
        });
        // Created after the reorder listener is attached. This still works because a click can
        // only arrive after this method has returned.
        cartItems = new ArrayList<>();
        // The submit button is made visible only for cash orders. Otherwise it keeps the
        // visibility set in the layout.
        if (activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentDetail().isPaymentModeCash()) {
            invoiceSubmitButton.setVisibility(View.VISIBLE);
        }
        // Assigned before setupProductList, which hands this list to the adapter.
        invoices = activity.apiResponseHandler.createInvoices(activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentDetail(), activity.orderHistoryDetail.getCurrency(), false);
        setupProductList();
        populateDeliveryInfo();
        populateInvoice();
        setPaymentModeMessage();
    }

    /**
     * Matches the request codes sent from onClick: 44 for the store and 45 for the provider. On
     * RESULT_OK it hides the matching view and sets the rated flag on the order, so a later
     * bindOrderDetails keeps that view hidden.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 44) {
                this.storeRatingsButton.setVisibility(View.GONE);
                this.activity.orderHistoryDetail.getOrderHistoryDetail().setUserRatedToStore(true);
            } else if (requestCode == 45) {
                this.ratingsButton.setVisibility(View.GONE);
                this.activity.orderHistoryDetail.getOrderHistoryDetail().setUserRatedToProvider(true);
            }
        }
    }


    /**
     * Receives clicks only from the two rating views registered in onActivityCreated. Any other id
     * is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvRatings) {
            openOrderComplete(activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentDetail(), activity.orderHistoryDetail.getPayment(), activity.orderHistoryDetail.getUser(), null, false, false, 45);
        } else if (view.getId() == R.id.tvStoreRatings) {
            openOrderComplete(activity.orderHistoryDetail.getOrderHistoryDetail().getOrderPaymentDetail(), activity.orderHistoryDetail.getPayment(), null, activity.orderHistoryDetail.getStore(), false, false, 44);
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The cast assumes this fragment is hosted by HistoryDetailActivity. Every later method
        // reads the activity field set here.
        activity = (HistoryDetailActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with attachToRoot false, so the container adds the view itself. Every field
        // found below must exist in fragment_detail_history_mart.
        View rootView = layoutInflater.inflate(R.layout.fragment_detail_history_mart, viewGroup, false);
        totalText = (MyFontTextView) rootView.findViewById(R.id.tvHistoryOderTotal);
        orderNameText = (MyAppTitleFontTextView) rootView.findViewById(R.id.tvHistoryOrderName);
        providerNameText = (MyAppTitleFontTextView) rootView.findViewById(R.id.tvProviderName);
        addressOne = (MyFontTextView) rootView.findViewById(R.id.tvAddressOne);
        addressTwo = (MyFontTextView) rootView.findViewById(R.id.tvAddressTwo);
        detailDate = (MyAppTitleFontTextView) rootView.findViewById(R.id.tvDetailDate);
        storeImage = (ImageView) rootView.findViewById(R.id.ivHistoryStoreImage);
        providerImage = (ImageView) rootView.findViewById(R.id.ivProviderImage);
        estDistance = (MyFontTextView) rootView.findViewById(R.id.tvEstDistance);
        estTime = (MyFontTextView) rootView.findViewById(R.id.tvEstTime);
        storeRatingsButton = (MyFontTextView) rootView.findViewById(R.id.tvStoreRatings);
        ratingsButton = (MyFontTextView) rootView.findViewById(R.id.tvRatings);
        tagTwo = (MyAppTitleFontTextView) rootView.findViewById(R.id.tag2);
        tagOne = (MyAppTitleFontTextView) rootView.findViewById(R.id.tag1);
        driverDetailLayout = (LinearLayout) rootView.findViewById(R.id.llDriverDetail);
        deliveryTimeLayout = (LinearLayout) rootView.findViewById(R.id.llDeliveryTime);
        driverInfoLayout = (LinearLayout) rootView.findViewById(R.id.deriver_info_layout);
        orderReceiverName = (MyFontTextView) rootView.findViewById(R.id.tvOrderReceiverName);
        orderReceiverLayout = (LinearLayout) rootView.findViewById(R.id.llOrderReceiveBy);
        productList = (RecyclerView) rootView.findViewById(R.id.rcvOrderProductItem);
        reorderButton = (LinearLayout) rootView.findViewById(R.id.btnReorder);
        invoiceDistanceLayout = (LinearLayout) rootView.findViewById(R.id.llInvoiceDistance);
        invoicePaymentLayout = (LinearLayout) rootView.findViewById(R.id.llInvoicePayment);
        invoiceSubmitButton = (MyFontButton) rootView.findViewById(R.id.btnInvoiceSubmit);
        paymentMessage = (MyFontTextView) rootView.findViewById(R.id.tvPaymentMessage);
        orderTotalText = (MyFontTextView) rootView.findViewById(R.id.tvOderTotal);
        invoiceRecycler = (RecyclerView) rootView.findViewById(R.id.rcvInvoice);
        invoiceMessage = (MyFontTextView) rootView.findViewById(R.id.tvInvoiceMsg);
        // The submit button starts the payment request. paymentMessage then shows its progress and
        // outcome.
        invoiceSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payOrderWithWaafi();
            }
        });
        return rootView;
    }

}
