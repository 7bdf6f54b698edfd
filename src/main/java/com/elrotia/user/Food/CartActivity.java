/*
 * Shows the user's cart for one store, prices it through the server and turns it into an order. On
 * start it looks up the user, then loads the cart. Each cart load measures the distance from the
 * destination to the store, or uses zero for self pickup, and that distance drives an invoice
 * request. The invoice reply fills every price row and either enables ordering or records a
 * minimum order shortfall. Successful quantity changes and removals reload the cart, so the same
 * load, distance and invoice chain runs again; placing an order needs a four-digit PIN, then a
 * cash payment, then order creation with a new cart token.
 */
package com.elrotia.user.Food;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.elrotia.user.BaseActivity;
import com.elrotia.user.Food.Interfaces.ApiInterface;
import com.elrotia.user.Food.components.CustomFontCheckBox;
import com.elrotia.user.Food.components.GrabTextView;
import com.elrotia.user.Food.components.GrabTitleTextView;
import com.elrotia.user.Food.models.others.CartOrderNew;
import com.elrotia.user.Food.models.others.CartResponse;
import com.elrotia.user.Food.models.others.ItemSpecification;
import com.elrotia.user.Food.models.others.ItemtoAddCart;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.components.PaymentModeDialog;
import com.elrotia.user.components.PinConfirmDialog;

import adapters.CartAdapter;

import network.ApiClient;

import app.util.AppLogger;
import utils.ViewUtils;

import models.DistanceTime;
import com.elrotia.user.mart.models.datamodels.OrderPayment;
import models.StoreDetail;
import models.StoreProduct;

import app.util.AppUtils;

import responses.ApiResponse;
import com.elrotia.user.mart.models.responsemodels.InvoiceResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.maps.OnMapReadyCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import androidx.core.content.ContextCompat;

/**
 * Cart screen activity; as OnMapReadyCallback it receives the map that requestLocation asks for,
 * and it handles the promo apply button's clicks in its own onClick.
 */
public class CartActivity extends BaseActivity implements OnMapReadyCallback  {
    GrabTitleTextView storeNameView;
    GrabTitleTextView taxView;
    GrabTitleTextView subtotalView;
    GrabTitleTextView  totalPriceView;
    GrabTitleTextView deliveryView;
    GrabTitleTextView addNewView;
    GrabTitleTextView applyPromoButton;
    GrabTitleTextView promoDiscountView;
    GrabTitleTextView minimumOrderView;
    GrabTitleTextView discountView;
    GrabTextView addressView;
    GrabTextView distanceView;
    CustomFontCheckBox selfDeliveryCheckBox;

    private MyFontTextView paymentTypeView;
    TextView currentPlaceView;
    private String orderMessage;
    private String orderPaymentId;
    /**
     * Distance entries sent with the invoice request; showDistance replaces it with a new
     * one-entry list and the self pickup path refills it with one zero entry, so entry 0 is the
     * one the server gets.
     */
    public ArrayList<DistanceTime> distanceList = new ArrayList<>();
    LinearLayout taxLayout;
    LinearLayout addPaymentLayout;
    LinearLayout deliveryLayout;
    LinearLayout selfPickupLayout;

    LinearLayout promoDiscountLayout;
    LinearLayout promoLayout;
    LinearLayout totalPriceLayout;
    LinearLayout subTotalLayout;
    LinearLayout discountLayout;
    private RecyclerView itemsRecyclerView;
    ImageView mapImageView;
    ImageView paymentIconView;


    private PinConfirmDialog confirmDialog;
    private ShimmerFrameLayout shimmerLayout;
    private CartAdapter cartAdapter;

    private PaymentModeDialog paymentModeDialog;

    /**
     * Refilled from every store in each successful invoice reply, replacing the previous contents.
     */
    private  List<StoreProduct> storeProducts=new ArrayList<>();
    private List<ItemtoAddCart> cartItems;
    /**
     * Running sums built by computeCartTotals from currentCart: item price times quantity, item
     * count, specification price and specification count.
     */
    private int totalQuantity = 0;
    private int totalSpecifications = 0;
    private double totalPrice = 0.0;

    private double totalSpecificationPrice = 0.0;
    Button placeOrderButton;


    String currencyCode;
    /**
     * Stays 1 until loadCart reads the store rate; every shown price is an amount times this rate,
     * so 4.5 with a rate of 2 is shown as 9.
     */
    double currencyRate = 1;
    String pinCode;
    FusedLocationProviderClient locationClient;
    Location lastLocation;
    /**
     * Delivery point from the Latitude and Longitude extras; when set, onMapReady centres on it
     * instead of the device location.
     */
    LatLng selectedLatLng;


    private MyFontEdittextView promoCodeInput;

    /**
     * Promo amount from the last successful promo reply; fetchDeliveryInvoice subtracts it only
     * while the promo row is visible and holds text.
     */
    private double promoDiscountAmount = 0.0;
    /**
     * Set by an invoice reply with error code 557 and cleared by a successful one; while true the
     * place order button shows the minimum order message instead of the PIN dialog.
     */
    private boolean minimumOrderUnmet = false;
    /**
     * Formatted minimum price reused by the place order message; it holds the literal text 0 until
     * a 557 reply sets it.
     */
    private String minimumOrderText = "0";
    private double invoiceDiscount = 0.0;


    public CartActivity() {
    }

    // UPDATE QUANTITY (shared by increment/decrement). On failure, rejection or a reply with no
    // body the item is put back to fromQuantity and fromTotal.
    private void updateItemQuantity(ItemtoAddCart item, int fromQuantity, double fromTotal) {
        // On the success path this dialog is not hidden here; loadCart hides it once the new cart
        // arrives.
        ViewUtils.showProgressDialog(this,false);

        CartOrderNew cart = new CartOrderNew();
        cart.setCart_unique_token(sessionManager.getCartUniqueToken());
        cart.setServerToken(sessionManager.getSessionToken());
        cart.setItem(item);

        // The request carries the cart token, the session token and the item with its already
        // changed quantity.
        apiInterface.new_update_item_quantity(ApiClient.objectRequestBody(cart)).enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                if (response.body() == null) {
                    restoreItem(item, fromQuantity, fromTotal);
                    ViewUtils.hideProgressDialog();
                    return;
                }
                if (response.body().isSuccess()) {
                    // The server cart replaces the local copy, then loadCart fetches the cart
                    // again and rebuilds the adapter, totals and invoice.
                    currentCart.setCart(response.body().getCart());
                    loadCart();
                } else {
                    restoreItem(item, fromQuantity, fromTotal);
                    ViewUtils.hideProgressDialog();
                }
            }
            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                Log.d("failed ",t.getLocalizedMessage());
                restoreItem(item, fromQuantity, fromTotal);
                ViewUtils.hideProgressDialog();

            }
        });
    }

    /**
     * Puts the optimistic change back, for example an item raised from 2 to 3 returns to 2 with
     * its old total, and redraws the list. cartAdapter must already exist, which holds once
     * loadCart has succeeded.
     */
    private void restoreItem(ItemtoAddCart item, int fromQuantity, double fromTotal) {
        item.setQuantity(fromQuantity);
        item.setTotal_item_price(fromTotal);
        cartAdapter.notifyDataSetChanged();
    }



    /**
     * Lowers the quantity by one only when it is above 1, so the last unit is never taken away
     * here; removal goes through removeCartItem. The pre-change quantity and current total are
     * passed as the values to restore.
     */
    public void decrementQuantity(ItemtoAddCart item) {
        int quantity = item.getQuantity();
        if (quantity > 1) {

            // The adapter is updated before the server call, so the new count shows at once.
            // loadCart later rebuilds it from the server cart; if the update fails it is put back.
            item.setQuantity(quantity-1); // Update in adapter
            cartAdapter.notifyDataSetChanged();
            updateItemQuantity(item, quantity, item.getTotal_item_price());

        }
    }







    /**
     * Picks the distance for the invoice: with a destination and no self pickup it measures from
     * the destination to the first store; otherwise it sends one entry of 0 km and 0 min. Both
     * paths clear distanceList first so no stale entry becomes entry 0.
     */
    private void loadDeliveryDistance(boolean isSelfPickup) {
        if (currentCart.getCart().getDestination()!=null && !isSelfPickup) {
            ViewUtils.showProgressDialog(this,false);
            distanceList.clear();
            // Coordinates are narrowed to float before the distance is computed, and only the
            // first store in the cart is used.
            showDistance((float) currentCart.getCart().getDestination().getLocation().getLatitude(), (float) currentCart.getCart().getDestination().getLocation().getLongitude(), (float) currentCart.getCart().getStores().get(0).getLocation().getLatitude(), (float) currentCart.getCart().getStores().get(0).getLocation().getLongitude());
            AppLogger.debug("fuctionn", "Fuctions function getdistance");
        } else {
            ViewUtils.showProgressDialog(this,false);
            distanceList.clear();
            DistanceTime distanceObj = new DistanceTime();
            distanceObj.setDistanceUnit("km");
            distanceObj.setDistance(0.0);
            distanceObj.setTime(0.0);
            distanceObj.setTimeUnit("min");
            distanceList.add(distanceObj);
            // With zero time and distance the invoice still runs, so self pickup and carts without
            // a destination still get their price rows filled.
            fetchDeliveryInvoice(0.0,0.0, distanceList);
            AppLogger.debug("fuctionn1", "Fuctions function getddddd");

        }
    }


    /**
     * Chooses the starting payment mode: with merchant payment at 0 it uses mode 1, else with cash
     * payment at 0 it uses mode 0, else the saved payment type. For example merchant 0 gives mode
     * 1, which shows the cash label.
     */
    private void setupPaymentMode() {

        int selectedMode =
                sessionManager.getMerchantPayment() == 0 ? 1 :
                        sessionManager.getCashPayment() == 0 ? 0 :
                                sessionManager.getPaymentType();

        updatePaymentUi(selectedMode);
    }




    /**
     * Clearing the reference after dismiss makes the next showPaymentModeDialog build a new
     * dialog.
     */
    private void dismissPaymentDialog() {
        if (paymentModeDialog != null && paymentModeDialog.isShowing()) {
            paymentModeDialog.dismiss();
            paymentModeDialog = null;
        }
    }

    /**
     * On success, a new cart token is generated before the cart is cleared, so later additions go
     * into a separate cart. is_user_pick_up_order is sent from the checkbox state, as in the
     * invoice request.
     */
    private void createOrder(boolean isPaid) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", sessionManager.getUserId());
        jsonObject.addProperty("server_token", sessionManager.getSessionToken());
        jsonObject.addProperty("cart_id", currentCart.getCartId());
        jsonObject.addProperty("cart_unique_token", sessionManager.getCartUniqueToken());
        jsonObject.addProperty("delivery_user_name", sessionManager.getFirstName() + " " + sessionManager.getLastName());
        jsonObject.addProperty("delivery_user_phone", sessionManager.getPhone());
        jsonObject.addProperty("is_user_pick_up_order", selfDeliveryCheckBox.isChecked());
        jsonObject.addProperty("order_start_at", 0);
        jsonObject.addProperty("order_type", 7);
        ViewUtils.showProgressDialog(this,false);
        apiInterface.createOrder(ApiClient.gsonRequestBody(jsonObject)).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // A reply that reports no success only hides the progress dialog; the cart, its id
                // and token stay as they were.
                if (parseContent.isSuccessful(response)) {
                    boolean success = response.body().isSuccess();
                    ViewUtils.hideProgressDialog();
                    if(success){

                        sessionManager.setCartUniqueToken(AppUtils.generateToken());

                        currentCart.clearCart();
                        currentCart.setCartId("");
                        openMainDrawer();

                    }
                }
            }
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                ViewUtils.hideProgressDialog();
            }
        });
    }





    //CART

    private void loadCart() {
        // Progress stays visible until the reply; on success the shimmer placeholder is swapped
        // for the item list.
        ViewUtils.showProgressDialog(this,false);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", sessionManager.getUserId());
        jsonObject.addProperty("server_token", sessionManager.getSessionToken());
        jsonObject.addProperty("cart_unique_token", sessionManager.getCartUniqueToken());
        apiInterface.get_cart(ApiClient.objectRequestBody(jsonObject)).enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                if (response.body() == null) {
                    ViewUtils.hideProgressDialog();
                    return;
                }
                if (response.body().isSuccess()) {
                    shimmerLayout.stopShimmer();

                    shimmerLayout.setVisibility(View.GONE);
                    itemsRecyclerView.setVisibility(View.VISIBLE);
                    ViewUtils.hideProgressDialog();
                    // An empty store currency falls back to the session currency, and a store rate
                    // of 0 falls back to the session rate, so prices are not all multiplied by
                    // zero.
                    currencyCode = (response.body().getCart().getStores()
                            .get(0)
                            .getCurrency()
                            .isEmpty())
                            ? sessionManager.getCurrency()
                            : response.body().getCart().getStores().get(0).getCurrency();
                    currencyRate = (response.body().getCart().getStores().get(0).getCurrencyRate() == 0) ? sessionManager.getCurrencyRate() : response.body().getCart().getStores().get(0).getCurrencyRate();
                    // Order matters: the cart must be saved into currentCart before the totals and
                    // the distance step read from it, and the distance step starts the invoice
                    // request that fills the price rows.
                    parseContent.saveCart(response);
                    computeCartTotals();
                    loadDeliveryDistance(selfDeliveryCheckBox.isChecked());
                    // Copies the saved items into a new list and builds a new adapter on every
                    // load, so optimistic edits from increment and decrement are replaced by the
                    // server values.
                    ArrayList<ItemtoAddCart> tobeappend = currentCart.getCartItems();
                    try {
                        cartItems = new ArrayList<>();
                        for(ItemtoAddCart item:tobeappend){
                            cartItems.add(item);
                        }
                        storeNameView.setText(currentCart.getCart().getStores().get(0).getName());

                        cartAdapter =new CartAdapter(CartActivity.this,currencyCode,currencyRate, cartItems);
                        itemsRecyclerView.setAdapter(cartAdapter);

                    }catch(Exception e){
                        ViewUtils.hideProgressDialog();
                    }
                } else {
                    ViewUtils.hideProgressDialog();
                    shimmerLayout.stopShimmer();
                    // A reply without success empties the local cart and drops its id; with the
                    // Service app type the user is also sent to the service home.
                    currentCart.clearCart();
                    currentCart.setCartId("");
                    if (sessionManager.getAppType().equals("Service")) {
                        goToServiceHome();
                    }
                }
            }
            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                ViewUtils.hideProgressDialog();

            }
        });
    }

    /**
     * Asks the server for the order invoice and redraws every price row from the reply. The
     * distance is in km. distanceList must hold at least one entry, because entry 0 is sent as
     * "distances".
     */
    private void fetchDeliveryInvoice(double totalTime,double totalDistance, ArrayList<DistanceTime> distanceList) {
        // Errors while filling the body are ignored and the request is still sent with whatever
        // fields were set before the error.
        JSONObject jsonobject = new JSONObject();

        try {
            // Self pickup is read from the checkbox here, which matches the flag
            // loadDeliveryDistance got, since both the listener and loadCart pass the checkbox
            // state.
            jsonobject.put("is_user_pick_up_order", selfDeliveryCheckBox.isChecked());
            jsonobject.put("server_token", sessionManager.getSessionToken());
            jsonobject.put("order_type", 7);
            jsonobject.put("total_distance", totalDistance);
            jsonobject.put("total_time", totalTime);
            jsonobject.put("cart_id", currentCart.getCartId());
            jsonobject.put("distances", distanceList.get(0));
            jsonobject.put("cart_unique_token", sessionManager.getCartUniqueToken());
            jsonobject.put("user_id", sessionManager.getUserId());
        } catch (Exception ignored) {
        }

            apiInterface.getDeliveryInvoice(ApiClient.jsonRequestBody(jsonobject)).enqueue(new Callback<InvoiceResponse>() {
                @Override
                public void onResponse(Call<InvoiceResponse> call, Response<InvoiceResponse> response) {
                    if (parseContent.isSuccessful(response)) {
                        try {
                            ViewUtils.hideProgressDialog();

                            // The progress dialog is hidden before the reply is read, so every
                            // path below leaves it closed.
                            if (response.body().isSuccess()) {
                                minimumOrderUnmet = false;
                                totalPriceLayout.setVisibility(View.VISIBLE);
                                subTotalLayout.setVisibility(View.VISIBLE);
                                if (response.body().isPromoCodeApplicable()) {
                                    promoLayout.setVisibility(View.VISIBLE);
                                    promoCodeInput.requestFocus();
                                }
                                // applyPromoCode subtracts the invoice discount again when it
                                // recomputes the total.
                                invoiceDiscount = response.body().getDiscount();
                                if (response.body().getDiscount() > 0) {
                                    discountLayout.setVisibility(View.VISIBLE);
                                    discountView.setText(ViewUtils.formatPrice(currencyCode, currencyRate * response.body().getDiscount()));                                }
                                // A successful invoice undoes the minimum order state: the pickup
                                // option and order button come back and the minimum notice is
                                // hidden.
                                selfPickupLayout.setVisibility(View.VISIBLE);
                                placeOrderButton.setEnabled(true);
                                minimumOrderView.setVisibility(View.GONE);
                                double orderTotal;
                                // The promo counts only while its row is visible and holds text,
                                // which applyPromoCode sets when the promo payment is above 0.
                                if (!TextUtils.isEmpty(promoDiscountView.getText().toString()) && promoDiscountLayout.getVisibility() == View.VISIBLE) {
                                    // The total is cart amount plus delivery, minus promo and
                                    // discount. For example, 20 + 3 - (1 + 2) = 20. Every
                                    // displayed amount is then multiplied by currencyRate,
                                    // which loadCart fills from the store currency rate.
                                    orderTotal = currentCart.getTotalCartAmount() + response.body().getOrderPayments().get(0).getTotalDeliveryPrice() - (promoDiscountAmount + response.body().getDiscount());



                                } else {
                                    orderTotal = currentCart.getTotalCartAmount() + response.body().getOrderPayments().get(0).getTotalDeliveryPrice() -  response.body().getDiscount();


                                }
                                totalPriceView.setText(ViewUtils.formatPrice(currencyCode, currencyRate *orderTotal));
                                subtotalView.setText(ViewUtils.formatPrice(currencyCode, currencyRate * currentCart.getTotalCartAmount()));

                                // The delivery row is shown only for a positive delivery price and
                                // hidden when the price comes back as 0.
                                if (response.body().getOrderPayments().get(0).getTotalDeliveryPrice() > 0) {
                                    deliveryLayout.setVisibility(View.VISIBLE);

                                    deliveryView.setText(ViewUtils.formatPrice(currencyCode, currencyRate * response.body().getOrderPayments().get(0).getTotalDeliveryPrice()));

                                } else {
                                    deliveryLayout.setVisibility(View.GONE);
                                }
                                // Tax is read from the saved cart, not from the invoice reply.
                                if (currentCart.getTotalTax() > 0) {
                                    taxLayout.setVisibility(View.VISIBLE);
                                    taxView.setText(ViewUtils.formatPrice(currencyCode, currencyRate * currentCart.getTotalTax()));
                                } else {
                                    taxLayout.setVisibility(View.GONE);
                                }

                                response.body().getTimezone();
                                // The payment id is stored for applyPromoCode and payOrder. It
                                // stays null until the first successful invoice, and both of those
                                // requests send it as is.
                                orderPaymentId = (response.body().getOrderPayments().get(0).getId());
                                storeProducts.clear();
                                for (StoreDetail s : response.body().getStores()) {
                                    storeProducts.addAll(s.getProducts());
                                }
                                orderMessage = (response.body().getMessage());
                                for (OrderPayment orderPayment : response.body().getOrderPayments()) {
                                }
                                response.body().getStores();
                            } else {
                                // Error code 557 hides every price row, the promo and the pickup
                                // option and shows the minimum order price instead, for example a
                                // minimum of 5 with a rate of 2 is shown as 10. Other error codes
                                // change nothing on screen.
                                if (response.body().getErrorCode() == 557) {
                                    totalPriceLayout.setVisibility(View.GONE);
                                    discountLayout.setVisibility(View.GONE);
                                    subTotalLayout.setVisibility(View.GONE);
                                    deliveryLayout.setVisibility(View.GONE);
                                    promoDiscountLayout.setVisibility(View.GONE);
                                    promoLayout.setVisibility(View.GONE);
                                    selfPickupLayout.setVisibility(View.GONE);
                                    minimumOrderText=ViewUtils.formatPrice(currencyCode, currencyRate * response.body().getMinimumOrderPrice());

                                    minimumOrderView.setText(getString(R.string.text_minimum_order_price,minimumOrderText));

                                    minimumOrderView.setVisibility(View.VISIBLE);
                                    // This flag is what makes the place order button show the
                                    // minimum message instead of opening the PIN dialog.
                                    minimumOrderUnmet=true;


                                }
                            }
                        } catch (Exception e) {
                            // Any failure while reading the reply, such as an empty order payment
                            // list making get(0) throw, only hides the progress dialog and leaves
                            // the rows as they were.
                            ViewUtils.hideProgressDialog();
                        }
                    }
                }

                @Override
                public void onFailure(Call<InvoiceResponse> call, Throwable t) {
                    ViewUtils.hideProgressDialog();
                }
            });
        }

    /**
     * Measures the great-circle distance with the haversine formula and estimates the trip time at
     * a fixed 25 km per hour, then starts the invoice request and shows the distance. For example
     * 10 km gives 10 / 25 * 60 = 24 minutes.
     */
    private void showDistance(float mLatitudeFrom, float mLongitudeFrom, float mLatitudeTo, float mLongitudeTo) {

        int Radius = 6371000;// radius of earth in meters

        double latDistance = Math.toRadians(mLatitudeTo - mLatitudeFrom);

        double lonDistance = Math.toRadians(mLongitudeTo - mLongitudeFrom);

        // a is the haversine term and c the central angle in radians; c times the radius gives
        // meters, and dividing by 1000 gives km.
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2) + Math.cos(Math.toRadians(mLatitudeFrom)) * Math.cos(Math.toRadians(mLatitudeTo))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);

        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        // The product is cast to float before the division, so the distance carries float
        // precision.
        double distance  =  (float) (Radius * c) / 1000;

        int kmInDec =25;
        double routingTimeResult = 0.0;

        // Minutes at 25 km per hour: 5 km gives 5 / 25 * 60 = 12 min.
        routingTimeResult = (distance / kmInDec) * 60;

        // The new list holds exactly one entry, so the invoice request receives this trip as entry
        // 0.
        distanceList = new ArrayList<>();
        DistanceTime dBtime = new DistanceTime();
        dBtime.setDistanceUnit("km");
        dBtime.setDistance(distance);
        dBtime.setTime(routingTimeResult);
        dBtime.setTimeUnit( "min");
        addDistanceItem(routingTimeResult, distance, dBtime);


        // The invoice request is asynchronous, so the distance text below is set before its reply
        // arrives.
        fetchDeliveryInvoice(routingTimeResult, distance, distanceList);


        // Distances above 1 km are shown in km and others in meters, so 0.4 km is shown as 400 m.
        distanceView.setText(distance >1 ? getResources().getString(R.string.distance_4m_you) + "" + String.format("%s %s", parseContent.decimalFormat.format(distance), "km") :getResources().getString(R.string.distance_4m_you) + "" + String.format("%s %s", parseContent.decimalFormat.format(distance * 1000), "m"));

    }

    /**
     * Without fine location permission it asks for it with code 101 and stops;
     * onRequestPermissionsResult calls this again once it is granted. With permission it reads the
     * last known location and only then asks for the map, so onMapReady can rely on lastLocation
     * being set.
     */
    private void requestLocation() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 101);
            return;
        }

        locationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // A null last location leaves the map unrequested and lastLocation unchanged.
                if (location != null) {
                    lastLocation = location;

                    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
                    mapFragment.getMapAsync(CartActivity.this);
                }
            }
        });
    }




    private void addDistanceItem(double routingTimeResult, double distance, DistanceTime dBtime) {
        distanceList.add(dBtime);
    }


    /**
     * Looks the user up by phone; on success it saves the returned user id, copies the access
     * token into the session token and loads the cart, so later requests send that id and token. A
     * failed or unsuccessful reply starts no cart load.
     */
    private void loadUserDetail() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone", sessionManager.getPhone());
        jsonObject.addProperty("card_id", currentCart.getCartId());
        jsonObject.addProperty("server_token", sessionManager.getAccessToken());
        apiInterface.get_user_detail(ApiClient.objectRequestBody(jsonObject)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null && response.body().get("success").getAsBoolean()) {
                    sessionManager.setUserId(response.body().get("user").getAsJsonObject().get("_id").getAsString());
                    sessionManager.setSessionToken(sessionManager.getAccessToken());
                    loadCart();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });

    }

    /**
     * Adds, for every item in currentCart, its price times quantity and its quantity, plus each
     * specification's price and a count of one. For example an item of quantity 2 at 3.0 with one
     * specification of 0.5 adds 6.0, 2, 0.5 and 1.
     */
    private void computeCartTotals() {
        List<ItemtoAddCart> cartItems = currentCart.getCartItems();
        for (ItemtoAddCart item : cartItems) {
            totalPrice += (item.getPrice() * item.getQuantity());

            totalQuantity += item.getQuantity();

            for (ItemSpecification spec : item.getSpecifications()) {

                totalSpecificationPrice += spec.getPrice();

                totalSpecifications++;
            }
        }
    }


    /**
     * Returns early while a dialog is showing so only one is open. The chosen mode updates the
     * payment row and closes the dialog, and the dialog is handed the session's merchant and cash
     * flags.
     */
    private void showPaymentModeDialog() {

        if (paymentModeDialog != null && paymentModeDialog.isShowing()) {
            return;
        }

        paymentModeDialog = new PaymentModeDialog(this) {
            @Override
            public void onPaymentModeSelected(int paymentMode) {
                CartActivity.this.updatePaymentUi(paymentMode);
                CartActivity.this.dismissPaymentDialog();
            }
        };

        paymentModeDialog.setPaymentModes(sessionManager.getMerchantPayment(), sessionManager.getCashPayment());
        paymentModeDialog.show();
    }

    /**
     * Sends a cash payment for the current order payment. A success marked paid creates the order,
     * a success not marked paid does nothing more, and a reply without success reloads the cart.
     * orderPaymentId comes from the last successful invoice.
     */
    private void payOrder() {

        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("cart_unique_token", sessionManager.getCartUniqueToken());
        jsonObject.addProperty("cart_id", currentCart.getCartId());
        jsonObject.addProperty("phone", sessionManager.getPhone());
        jsonObject.addProperty("country_code", "+252");
        jsonObject.addProperty("user_id", sessionManager.getUserId());
        jsonObject.addProperty("server_token", sessionManager.getSessionToken());

        // The mode flags are fixed: cash is always true and the other mode false, whatever
        // updatePaymentUi saved.
        jsonObject.addProperty("is_payment_mode_cash", true);
        jsonObject.addProperty("is_payment_mode_waafi", false);

        jsonObject.addProperty("payment_id", "cash");
        jsonObject.addProperty("order_payment_id", orderPaymentId);
        jsonObject.addProperty("country_id", currentCart.getCountryId());
        jsonObject.addProperty("order_type", 7);
        ViewUtils.showProgressDialog(this,false);
        apiInterface.payOrderPayment(ApiClient.gsonRequestBody(jsonObject)).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (parseContent.isSuccessful(response)) {
                    boolean success = response.body().isSuccess();
                    ViewUtils.hideProgressDialog();
                    if (success) {
                        if(response.body().isPaymentPaid()){
                            createOrder(true);
                        }
                    } else {
                        loadCart();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                ViewUtils.hideProgressDialog();
            }
        });

    }





    /**
     * Sends the promo name against the current order payment id. A success disables the apply
     * button; a positive promo payment shows its row and recomputes the total, and an error reply
     * shows a toast for its error code.
     */
    private void applyPromoCode(String promo) {
        ViewUtils.showProgressDialog(this,false);
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("server_token", sessionManager.getSessionToken());
            jsonobj.put("user_id", sessionManager.getUserId());
            jsonobj.put("order_payment_id", orderPaymentId);
            jsonobj.put("promo_code_name", promo);
        } catch (JSONException e) {
            AppLogger.error("CartActivity",e);
        }


        ApiClient.getClient().create(ApiInterface.class)
                .applyPromoCode(ApiClient.jsonRequestBody(jsonobj)).enqueue(new Callback<InvoiceResponse>() {
            @Override
            public void onResponse(Call<InvoiceResponse> call, Response<InvoiceResponse> response) {
                if(parseContent.isSuccessful(response)){

                    AppLogger.debug("CHECKOUT_INVOICE_PROMO", ApiClient.toJson(response.body()) );

                    ViewUtils.hideProgressDialog();
                    if (response.body().isSuccess()) {//on Success
                        applyPromoButton.setEnabled(false);
                        applyPromoButton.setBackgroundColor(getResources().getColor(R.color.placeholder_bg));
                        if (response.body().getOrderPayments().get(0).getPromoPayment() > 0) {
                            promoDiscountLayout.setVisibility(View.VISIBLE);
                            // Kept so that a later invoice reply, such as one after a quantity
                            // change, subtracts the promo as well.
                            promoDiscountAmount =response.body().getOrderPayments().get(0).getPromoPayment(); 
                            promoDiscountView.setText(ViewUtils.formatPrice(currencyCode, currencyRate * response.body().getOrderPayments().get(0).getPromoPayment()));
                            // Uses the same formula as fetchDeliveryInvoice, with invoiceDiscount
                            // as the discount. For example, 20 + 3 - (1 + 2) = 20.
                            totalPriceView.setText(ViewUtils.formatPrice(currencyCode, currencyRate * (currentCart.getTotalCartAmount() + response.body().getOrderPayments().get(0).getTotalDeliveryPrice() - (promoDiscountAmount + invoiceDiscount))));
                        } else {
                            // With a promo payment of 0 the row is hidden, so fetchDeliveryInvoice
                            // stops subtracting promoDiscountAmount.
                            promoDiscountLayout.setVisibility(View.GONE);
                        }
                    } else {
                        ViewUtils.showErrorToast(response.body().getErrorCode(), CartActivity.this);
                    }
                }
            }
            @Override
            public void onFailure(Call<InvoiceResponse> call, Throwable t) {
                ViewUtils.hideProgressDialog();
                AppLogger.error("CartActivity", t);
            }
        });
    }

    /**
     * Asks the server to drop the item. A success reloads the whole cart and a network failure
     * reloads it too, while a reply without success only hides the progress dialog.
     */
    private void removeItemFromCart(ItemtoAddCart item) {
        ViewUtils.showProgressDialog(this,false);

        CartOrderNew cart = new CartOrderNew();
        cart.setCart_unique_token(sessionManager.getCartUniqueToken());
        cart.setServerToken(sessionManager.getSessionToken());
        cart.setItem(item);

        apiInterface.new_remove_item_from_cart(ApiClient.objectRequestBody(cart)).enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                if (response.body() == null) {
                    ViewUtils.hideProgressDialog();
                    return;
                }
                if (response.body().isSuccess()) {

                    Log.d("REMOVe_ITEM_CART_ERROR",String.valueOf(response.body().getErrorCode()));
                    loadCart();
                } else {
                    ViewUtils.hideProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                Log.d("failed", t.getLocalizedMessage());
                ViewUtils.hideProgressDialog();
                loadCart();
            }
        });
    }


    /**
     * Public entry for removal; it only forwards to removeItemFromCart.
     */
    public void removeCartItem(ItemtoAddCart item) {
        removeItemFromCart(item);
    }

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_cart);


        Go_last_page(findViewById(R.id.cart_go_back));
        // The user lookup starts here; its chain ends in loadCart, which writes to the views found
        // below.
        loadUserDetail();


        findViewById(R.id.mapview).setVisibility(View.GONE);
        placeOrderButton = (Button) findViewById(R.id.place_order);
        deliveryLayout = (LinearLayout) findViewById(R.id.lldelivery);
        selfPickupLayout = (LinearLayout) findViewById(R.id.llSelfPickupDelivery);
        taxLayout = (LinearLayout) findViewById(R.id.lltax);
        totalPriceLayout = (LinearLayout) findViewById(R.id.llTotalPrice);
        discountLayout = (LinearLayout) findViewById(R.id.llDiscount);
        subTotalLayout = (LinearLayout) findViewById(R.id.llSubTotal);
        promoDiscountLayout = (LinearLayout) findViewById(R.id.llPromoDiscount);
        promoLayout = (LinearLayout) findViewById(R.id.llPromo);
        selfDeliveryCheckBox = (CustomFontCheckBox) findViewById(R.id.cbSelfDelivery);
        addPaymentLayout = (LinearLayout) findViewById(R.id.llAddPayment);
        paymentTypeView = (MyFontTextView) findViewById(R.id.tvPaymentType);
        currentPlaceView = (TextView) findViewById(R.id.txt_cur_place);
        totalPriceView = (GrabTitleTextView) findViewById(R.id.total_price_item);
        minimumOrderView = (GrabTitleTextView) findViewById(R.id.tvMinimumOrderPrice);
        deliveryView = (GrabTitleTextView) findViewById(R.id.tvdelivery);
        storeNameView = (GrabTitleTextView) findViewById(R.id.tvstorename);
        discountView = (GrabTitleTextView) findViewById(R.id.tvDiscount);
        applyPromoButton = (GrabTitleTextView) findViewById(R.id.tvPromoCodeApply);
        applyPromoButton.setBackgroundColor(getResources().getColor(R.color.color_app_button));
        // The activity itself handles this click in onClick.
        applyPromoButton.setOnClickListener(this);
        distanceView = (GrabTextView) findViewById(R.id.tvdistance);
        addressView = (GrabTextView) findViewById(R.id.tvaddress);
        taxView = (GrabTitleTextView) findViewById(R.id.tvtax);
        subtotalView = (GrabTitleTextView) findViewById(R.id.subtotal);
        addNewView = (GrabTitleTextView) findViewById(R.id.tvaddnew);
        TextView longCurrentPlaceView = (TextView) findViewById(R.id.long_txt_cur_place);
        itemsRecyclerView = (RecyclerView) findViewById(R.id.item_view_rcv);
        itemsRecyclerView.setHasFixedSize(true);
        itemsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        promoCodeInput = (MyFontEdittextView) findViewById(R.id.etPromoCode);
        promoDiscountView = (GrabTitleTextView) findViewById(R.id.tvPromoDiscountValue);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        requestLocation();
        paymentIconView = (ImageView) findViewById(R.id.ivPaymentIcon);
        mapImageView = (ImageView) findViewById(R.id.map_image);
        mapImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        Intent intent = getIntent();
        // Both extras must be present; either one alone leaves selectedLatLng null, so the map
        // uses the device location.
        if (intent.hasExtra("Latitude") && intent.hasExtra("Longitude")) {
            selectedLatLng = new LatLng(intent.getDoubleExtra("Latitude", 0.0), intent.getDoubleExtra("Longitude", 0.0));
        }
         // Runs after paymentTypeView and paymentIconView are found, since updatePaymentUi writes
         // to both.
         setupPaymentMode();
        addPaymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPaymentModeDialog();
            }
        });
        // Toggling self pickup reprices the order: it reruns the distance step, which ends in a
        // new invoice request.
        selfDeliveryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                loadDeliveryDistance(isChecked);
            }
        });


        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The PIN dialog opens only when no minimum order shortfall is recorded, and a new
                // one is built only when none is showing.
                if (!minimumOrderUnmet) {
                    if (confirmDialog == null || !confirmDialog.isShowing()) {
                        confirmDialog = new PinConfirmDialog(CartActivity.this, getResources().getString(R.string.place_order), getResources().getString(R.string.text_yes), getResources().getString(R.string.text_no), true) {
                            @Override
                            public void onNegativeClick() {
                                dismiss();

                                AppUtils.hideKeyboard(CartActivity.this);
                            }

                            @Override
                            public void onCloseClick() {
                                dismiss();
                                AppUtils.hideKeyboard(CartActivity.this);
                            }

                            @Override
                            public void onPositiveClick(EditText editText, EditText pinText) {
                                pinCode = pinText.getText().toString();
                                int length = pinText.getText().toString().length();
                                // The PIN must be exactly four characters: 123 and 12345 are both
                                // rejected with a toast, and focus goes back to the field.
                                if (TextUtils.isEmpty(pinCode) || length > 4 || length < 4) {
                                    ViewUtils.showToast(CartActivity.this.getString(R.string.msg_enter_valid_pin), CartActivity.this);
                                    pinText.requestFocus();
                                } else {
                                    confirmDialog.dismiss();
                                    // On a valid PIN the dialog closes and the payment request
                                    // starts; the order itself is created only after a paid
                                    // payment reply.
                                    CartActivity.this.payOrder();
                                }
                            }
                        };
                        if (!confirmDialog.isShowing()) {
                            confirmDialog.show();
                        }
                    }
                } else {

                    AppUtils.showMessage(getString(R.string.text_minimum_order_price, minimumOrderText), CartActivity.this);
                }
            }
        });


        addNewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the store id, the source value store and whether the store is closed as
                // one JSON string under store_data to the product screen.
                JsonObject specificationData = new JsonObject();

                specificationData.addProperty("store_id", currentCart.getStoreId());
                specificationData.addProperty("from", "store");
                specificationData.addProperty("isStoreClosed", currentCart.isStoreClosed());
                Intent intent = new Intent(CartActivity.this, ProductDetailActivity.class);
                intent.putExtra("store_data", specificationData.toString());
                ActivityOptions options = ActivityOptions.makeCustomAnimation(CartActivity.this, R.anim.slide_in_left, R.anim.slide_out_right);
                startActivity(intent, options.toBundle());
            }
        });

        // onResume starts this shimmer, and a successful loadCart stops and hides it.
        shimmerLayout = findViewById(R.id.shimmer_stores);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the same slide animation pair used when opening the product screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    /**
     * Mode 0 shows the merchant label with the wallet icon and saves 0; mode 1 shows the cash
     * label with the cash icon and saves 1; any other value shows the cash label with the wallet
     * icon and saves nothing.
     */
    private void updatePaymentUi(int paymentMode) {

        AppLogger.debug("updateCardUi",String.valueOf(sessionManager.getPaymentType()));
        if (paymentMode == 0) {
            paymentTypeView.setText(getResources().getString(R.string.text_merchant));
            paymentIconView.setImageResource(R.drawable.ic_cash_wallet);
            sessionManager.setPaymentType(0);
            getResources().getString(R.string.text_payment_with_merchant);

        } else if (paymentMode == 1) {
            try {
            paymentTypeView.setText(getResources().getString(R.string.text_cash));
            paymentIconView.setImageResource(R.drawable.cashh);

            sessionManager.setPaymentType(1);
            getResources().getString(R.string.text_payment_with_cash);
        }catch (Exception e){
                AppLogger.handleException("MapFragment", e);
            }
        }  else {
            paymentTypeView.setText(getResources().getString(R.string.text_cash));
            paymentIconView.setImageResource(R.drawable.ic_cash_wallet);

        }
    }

    /**
     * Handles only service code 87 and ignores empty responses. A success with is_payment_paid
     * true creates the order, a success with it false shows the error message, and a reply without
     * success reloads the cart and shows the same message.
     */
    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        if (serviceCode == 87) {
            AppLogger.debug("WAAFI_FOOD",response);

            try {
                JSONObject object = new JSONObject(response);
                if (object.getBoolean("success")) {
                    ViewUtils.hideProgressDialog();
                    boolean isPaymentCompleted = object.getBoolean("is_payment_paid");
                    if (isPaymentCompleted){
                        createOrder(true);
                    }else{
                        AppUtils.showMessage(getResources().getString(R.string.error_code_485), this);
                    }
                }else{
                    ViewUtils.hideProgressDialog();
                    loadCart();
                    AppUtils.showMessage(getResources().getString(R.string.error_code_485), this);
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON or lacks either flag throws JSONException, and
                // this only hides the progress dialog.
                ViewUtils.hideProgressDialog();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackNavigation() {
        onBackPressed();
    }

    /**
     * Only the promo apply view is handled; the code is trimmed, so a code of only spaces counts
     * as empty and shows a toast.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvPromoCodeApply) {
            if (TextUtils.isEmpty(promoCodeInput.getText().toString().trim())) {
                ViewUtils.showToast(getResources().getString(R.string.msg_plz_enter_valid_promo_code), this);

            } else {
                applyPromoCode(promoCodeInput.getText().toString().trim());
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shimmer runs while the screen is visible and stops in onPause.
        shimmerLayout.startShimmer();
    }

    @Override
    public void onDeclined() {

    }
    @Override
    public void onLocationProvidersChanged(boolean isEnabled) {
    }

    @Override
    public void onPause() {
        shimmerLayout.stopShimmer();

        super.onPause();
    }
    @Override
    public void onApproved() {

    }
    @Override
    public void onConnectivityChanged(boolean isConnected) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
    /**
     * Centres the map on the delivery point when one was passed in, else on the last device
     * location, and writes that place's street address into both address views. The marker title
     * always uses the device location, which requestLocation set before asking for the map.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng targetLatLng;
        MarkerOptions markerOptions;

        if (selectedLatLng != null) {
            targetLatLng = new LatLng(selectedLatLng.latitude, selectedLatLng.longitude);
            currentPlaceView.setText(getAddressFromLocation(selectedLatLng.latitude, selectedLatLng.longitude, "street name"));
            addressView.setText(getAddressFromLocation(selectedLatLng.latitude, selectedLatLng.longitude, "street name"));

            markerOptions = new MarkerOptions();
        } else {
            targetLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            currentPlaceView.setText(getAddressFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), "street name"));
            addressView.setText(getAddressFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), "street name"));

            markerOptions = new MarkerOptions();

        }

        MarkerOptions marker = markerOptions
                .position(targetLatLng)
                .title(getAddressFromLocation(lastLocation.getLatitude(),lastLocation.getLongitude(),"street name"));


        // The second animation, to zoom 5 on the same point, follows the plain move.
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(targetLatLng));
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(targetLatLng, 5.0f));
        googleMap.addMarker(marker);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the code 101 request from requestLocation is handled; a grant reruns it so the
        // location and map load, while a denial leaves the map unrequested.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        }
    }

    /**
     * Raises the quantity by one and sets the total to the new quantity times the unit price
     * before the server call, so price 2.5 at quantity 2 becomes quantity 3 and total 7.5. The old
     * quantity and total are kept so updateItemQuantity can put them back if the update fails.
     */
    public void incrementQuantity(ItemtoAddCart item) {
        int fromQuantity = item.getQuantity();
        double fromTotal = item.getTotal_item_price();
        item.setQuantity(item.getQuantity() + 1);
        item.setTotal_item_price(item.getQuantity()*item.getPrice());
        cartAdapter.notifyDataSetChanged();
        updateItemQuantity(item, fromQuantity, fromTotal);

    }

}
