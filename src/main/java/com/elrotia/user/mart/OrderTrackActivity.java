/*
 * Shows the live progress of one mart order and lets the user cancel it or pay for it again.
 * onCreate binds the views, reads the order from the intent (a parcelled Order or a push payload's
 * JSON), starts loading cancel reasons and builds the repay gateway. onResume registers this
 * activity as the order-status listener and fetches the status, and onStop unregisters it. Each
 * successful fetch stores its ActiveOrderResponse in activeOrderResponse, which the step tracker,
 * estimate, history dates, cancel dialog and row clicks then read. Cancelling uses the reason
 * stored through setCancelReason, and repaying runs payWithWaafi and, unless the flow type is 2,
 * createOrder.
 */
package com.elrotia.user.mart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.Order;
import com.elrotia.user.mart.models.datamodels.PaymentGateway;
import com.elrotia.user.mart.models.datamodels.Status;
import com.elrotia.user.mart.models.responsemodels.ActiveOrderResponse;
import com.elrotia.user.mart.models.responsemodels.IsSuccessResponse;
import com.elrotia.user.mart.models.responsemodels.IsSuccessWaafiResponse;
import com.elrotia.user.mart.models.responsemodels.PushDataResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import network.ApiClient;
import api.response.ApiResponseParser;
import app.adapters.CancelReasonAdapter;
import app.util.AppLogger;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.gson.JsonArray;

/**
 * Implements OrderStatusListener so the base activity can call onOrderStatusChanged, but only
 * while this activity is registered, which is between onResume and onStop.
 */
public class OrderTrackActivity extends BaseMartActivity implements BaseMartActivity.OrderStatusListener {

    /**
     * Set only by readOrderFromIntent. Its id drives every status fetch and the cancel request.
     * While it is null, onBackPressed opens the main drawer instead of finishing.
     */
    public Order order;
    /**
     * Built in onCreate with only an id and the brafo flag set, and read by payWithWaafi for the
     * payment fields.
     */
    public PaymentGateway paymentGateway;
    /**
     * Null until the first successful status fetch. Each later fetch replaces it, and the tracker,
     * estimate, cancel charge, confirmation code and on-way click all read the latest one.
     */
    private ActiveOrderResponse activeOrderResponse;

    /**
     * Header and provider views, all bound in bindViews and filled by fetchOrderStatus.
     */
    MyFontTextView orderDateText, priceText, orderIdText, callProviderText, quantityText,providerPhoneText ;
    TextView  providerNameText ;
    /**
     * Of these four images, only statusImage1 is changed after binding: it is tinted red for
     * status 1.
     */
    CircleImageView statusImage1, statusImage2, statusImage3, statusImage4;
    /**
     * Connector lines between the tracker steps. A line turns green once the step before it is
     * reached.
     */
    View  acceptedLine, preparedLine, onWayLine;
    LinearLayout providerLayout;

    private MyFontTextView rePayNowButton;
    private MyFontTextView paymentMessageText;
    private MyFontTextView orderNumberText;
    private MyFontTextView estTimeText;
    private MyFontTextView acceptedDateText;
    private MyFontTextView acceptedTimeText;
    private MyFontTextView readyDateText;
    private MyFontTextView readyTimeText;
    private MyFontTextView onWayDateText;
    private MyFontTextView onWayTimeText;
    private MyFontTextView receiveDateText;
    private MyFontTextView receiveTimeText;
    private MyFontTextView confirmationCodeText;
    private MyFontTextView cancelOrderButton;
    private ImageView acceptedImage;
    private ImageView preparedImage;
    private ImageView onWayImage;
    private ImageView doorstepImage;
    private ImageView orderImage;
    private ImageView providerImage;
    private LinearLayout preparedLayoutButton;
    private LinearLayout onWayLayout;
    private LinearLayout doorstepLayout;
    private LinearLayout acceptedLayout;
    private LinearLayout acceptedProgressLayout;
    private LinearLayout preparedProgressLayout;
    private LinearLayout onWayProgressLayout;
    private LinearLayout readyProgressLayout;
    /**
     * Reason text chosen in the cancel dialog. Only setCancelReason and the dialog's left button
     * write it, and the confirm button refuses to send while it is null or empty.
     */
    private String cancelReason;
    CancelReasonAdapter cancelReasonAdapter;
    /**
     * Filled by the fetchCancelReasons response and handed to the adapter each time the cancel
     * dialog is built, so the dialog lists whatever is held at that moment.
     */
    JsonArray cancelReasons;
    /**
     * Reason id sent alongside cancelReason. It is set together with the text in setCancelReason.
     */
    private String cancelReasonId;
    /**
     * Kept so that a second tap on cancel returns early while the current dialog is still showing.
     */
    private Dialog cancelOrderDialog;

    // Copy of the request params without the session token, for logging
    private static JSONObject withoutServerToken(JSONObject params) {
        try {
            JSONObject copy = new JSONObject(params.toString());
            copy.remove("server_token");
            return copy;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Sends the cancel request for the current order with the chosen reason text and id and the
     * fixed order_status 101. A successful reply leaves the screen through onBackPressed. A reply
     * with isSuccess false shows the error toast for its code. A network failure also leaves the
     * screen. If a put throws, the exception is logged and the request still goes out with the
     * fields already added.
     */
    private void cancelOrder(String cancelReason, String cancelReasonId) {
        AppUtils.showProgressDialog(this, false);
        JSONObject params = new JSONObject();

        try {
            params.put("server_token", preferences.getServerToken());
            params.put("user_id", preferences.getUserId());
            params.put("order_id", order.getId());
            params.put("order_status", 101);
            params.put("cancel_reason", cancelReason);
            params.put("cancel_reason_id", cancelReasonId);


        } catch (JSONException e) {
            AppLogger.handleThrowable("ORDER_TRACK_ACTIVITY", e);
        }

        AppLogger.logDebug("CancelOrder__", new Gson().toJson(withoutServerToken(params)));

        Call<IsSuccessResponse> call = ApiClient.getClient().create(ApiInterface.class).cancelOrder(preferences.getAccessToken(), ApiClient.makeJsonBody(params));

        call.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                // The progress dialog is hidden here only once isSuccessful passes. The failure
                // callback hides it on its own.
                if (apiResponseHandler.isSuccessful(response)) {
                    AppUtils.hideProgressDialog();
                    if (response.body().isSuccess()) {
                        // order was used above for the id, so it is non-null and onBackPressed
                        // finishes this activity with the slide-out transition.
                        onBackPressed();
                    } else {
                        AppUtils.showErrorToast(response.body().getErrorCode(), OrderTrackActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                AppUtils.hideProgressDialog();
                onBackPressed();
                AppLogger.handleThrowable("ORDER_TRACK_ACTIVITY", t);
            }

        });

    }

    /**
     * Loads the list of cancel reasons, sending only the server token in the body. It runs once
     * from onCreate, so a resume does not refresh the list. The result is kept in cancelReasons
     * for showCancelOrderDialog.
     */
    private void fetchCancelReasons() {
        AppUtils.showProgressDialog(this, false);
        JSONObject params = new JSONObject();

        try {
            params.put("server_token", preferences.getServerToken());


        } catch (JSONException e) {
            AppLogger.handleThrowable("ORDER_TRACK_ACTIVITY", e);
        }

        AppLogger.logDebug("CancelOrder__", withoutServerToken(params).toString());

        Call<IsSuccessResponse> call = ApiClient.getClient().create(ApiInterface.class).cancell_reason(preferences.getAccessToken(), ApiClient.makeJsonBody(params));

        call.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                if (apiResponseHandler.isSuccessful(response)) {
                    AppUtils.hideProgressDialog();
                    if (response.body().isSuccess()) {

                        // The JsonArray is stored as returned and is not copied. A dialog built
                        // after this point lists these entries.
                        cancelReasons=response.body().getCancell_reasons();
                    } else {
                        AppUtils.showErrorToast(response.body().getErrorCode(), OrderTrackActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                AppUtils.hideProgressDialog();
                // A failed load leaves the screen just like a failed cancel: it finishes when
                // order is set and opens the main drawer when it is not.
                onBackPressed();
                AppLogger.handleThrowable("ORDER_TRACK_ACTIVITY", t);
            }

        });


    }

    /**
     * Draws the four-step tracker (accepted, prepared, on way, doorstep) for the combined status
     * code from fetchOrderStatus, then sets the estimate line. Each case sets only the views it
     * names, so views a case does not touch keep what an earlier call drew. A code that matches no
     * case changes no step but still updates the estimate.
     */
    private void updateOrderStatusUi(int currentStatus) {
        switch (currentStatus) {
           // Codes 103 and 104 leave the screen. The method then falls through past the switch, so
           // the estimate text is still set afterwards.
           case 103:
           case 104:
               onBackPressed();
               break;

            // Accepted step in progress: it gets the onwork image and a red circle, and its line
            // turns green.
            case 1:
                acceptedImage.setImageDrawable(ResourcesCompat.getDrawable(
                        getResources(), R.drawable.onwork, null));
                acceptedLine.setBackgroundColor(getResources().getColor(R.color.color_app_green));
                acceptedProgressLayout.setBackgroundDrawable(ResourcesCompat.getDrawable(
                        getResources(), R.drawable.selector_circle_shape_red, null));
                // setBackgroundTintList exists only from API 21, so older devices skip the red
                // tint.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    statusImage1.setBackgroundTintList(getApplicationContext().getResources().getColorStateList(R.color.color_red));
                }
                break;

            // Accepted step checked with an orange circle and prepared step in progress. The
            // on-way and ready circles are reset to gray, which clears colours left by a later
            // status drawn before.
            case 3:
            case 5:
            case 9:
                acceptedImage.setImageDrawable(ResourcesCompat.getDrawable(
                        getResources(), R.drawable.check_mark, null));
                acceptedProgressLayout.setBackgroundResource(R.drawable.selector_circle_shape_orange);
                preparedProgressLayout.setBackgroundResource(R.drawable.onwork);
                acceptedLine.setBackgroundColor(getResources().getColor(R.color.color_app_green));
                preparedLine.setBackgroundColor(getResources().getColor(R.color.color_app_green));
                onWayProgressLayout.setBackgroundResource(R.drawable.selector_circle_shape_gray);
                readyProgressLayout.setBackgroundResource(R.drawable.selector_circle_shape_gray);
                preparedImage.setImageDrawable(ResourcesCompat.getDrawable(
                        getResources(), R.drawable.onwork, null));
                break;

            // Accepted and prepared steps checked, the on-way step in progress, all three lines
            // green and the ready circle gray.
            case 7:
            case 11:
            case 13:
            case 15:
            case 17:
            case 109:
            case 111:
            case 112:
                acceptedImage.setImageDrawable(ResourcesCompat.getDrawable(
                        getResources(), R.drawable.check_mark, null));
                preparedImage.setImageDrawable(ResourcesCompat.getDrawable(
                        getResources(), R.drawable.check_mark, null));
                acceptedLine.setBackgroundColor(getResources().getColor(R.color.color_app_green));
                preparedLine.setBackgroundColor(getResources().getColor(R.color.color_app_green));
                onWayLine.setBackgroundColor(getResources().getColor(R.color.color_app_green));

                onWayImage.setImageDrawable(ResourcesCompat.getDrawable(
                        getResources(), R.drawable.onwork, null));
                acceptedProgressLayout.setBackgroundResource(R.drawable.selector_circle_shape_orange);
                preparedProgressLayout.setBackgroundResource(R.drawable.selector_circle_shape_orange);
                onWayProgressLayout.setBackgroundResource(R.drawable.onwork);
                readyProgressLayout.setBackgroundResource(R.drawable.selector_circle_shape_gray);

                break;

            // First three steps checked and the doorstep step in progress. The on-way circle is
            // green and the ready circle is red.
            case 19:
                acceptedImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.check_mark, null));
                preparedImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.check_mark, null));
                onWayImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.check_mark, null));
                doorstepImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.onwork, null));

                acceptedProgressLayout.setBackgroundResource(R.drawable.selector_circle_shape_orange);
                preparedProgressLayout.setBackgroundResource(R.drawable.selector_circle_shape_orange);
                onWayProgressLayout.setBackgroundResource(R.drawable.selector_circle_shape_green);
                readyProgressLayout.setBackgroundResource(R.drawable.selector_circle_shape_red);
                break;

            // All four steps checked with green end circles, and then OrderCompleteActivity is
            // started with both the invoice and home flags true. Every fetch that reports 25,
            // including the one from each onResume, starts it.
            case 25:

                acceptedImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.check_mark, null));
                preparedImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.check_mark, null));
                onWayImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.check_mark, null));
                doorstepImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.check_mark, null));

                acceptedProgressLayout.setBackgroundResource(R.drawable.selector_circle_shape_orange);
                preparedProgressLayout.setBackgroundResource(R.drawable.selector_circle_shape_orange);
                onWayProgressLayout.setBackgroundResource(R.drawable.selector_circle_shape_green);
                readyProgressLayout.setBackgroundResource(R.drawable.selector_circle_shape_green);

                openOrderCompleteScreen(true, true);
                break;
            // Draws the same finished tracker as 25 but stays on this screen without opening the
            // complete screen.
            case 21:

                acceptedImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.check_mark, null));
                preparedImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.check_mark, null));
                onWayImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.check_mark, null));
                doorstepImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.check_mark, null));

                acceptedProgressLayout.setBackgroundResource(R.drawable.selector_circle_shape_orange);
                preparedProgressLayout.setBackgroundResource(R.drawable.selector_circle_shape_orange);
                onWayProgressLayout.setBackgroundResource(R.drawable.selector_circle_shape_green);
                readyProgressLayout.setBackgroundResource(R.drawable.selector_circle_shape_green);

                break;
        }
        // These statuses show only the delivery estimate, the others add the total time
        if (currentStatus == 17 ||
                currentStatus == 19 ||
                currentStatus == 21 ||
                currentStatus == 23) {
            // Example: status 19 with a delivery estimate of 12 shows formatMinutes(12). Status 7
            // with a total time of 20 shows formatMinutes(32). Code 23 has no case in the switch,
            // so for it only this line changes.
            estTimeText.setText(AppUtils.formatMinutes(activeOrderResponse.getEstimatedTimeForDeliveryInMin()));
        } else {
            estTimeText.setText(AppUtils.formatMinutes(activeOrderResponse.getTotalTime() + activeOrderResponse.getEstimatedTimeForDeliveryInMin()));
        }
    }

    /**
     * Turns the cart into an order after a Waafi payment. It sends the cart id and unique token,
     * the delivery name built as first name, space, last name, the phone number, the pickup flag
     * and a start time of 0. On success it resets the local cart and then either opens the
     * thank-you screen or shows the payment success dialog. Its only caller, payWithWaafi, passes
     * false, so the dialog path runs and its Next button reaches the same thank-you screen.
     */
    private void createOrder(boolean isToOpenThankYouScreen) {
        AppUtils.showProgressDialog(this, false);
        JSONObject params = new JSONObject();
        try {
            params.put("server_token", preferences.getServerToken());
            params.put("user_id", preferences.getUserId());
            params.put("cart_id", cartManager.getCartId());
            params.put("cart_unique_token", preferences.getCartUniqueToken());
            params.put("delivery_user_name", preferences.getFirstName() + " " + preferences.getLastName());
            params.put("delivery_user_phone", preferences.getPhoneNumber());
            params.put("is_user_pick_up_order", cartManager.isUserPickUpOrder());
            params.put("order_start_at", 0);
        } catch (JSONException e) {
            AppLogger.handleException(PaymentActivity.class.getName(), e);
        }
        AppLogger.logInfo("createOrder:-Call ");
        Call<IsSuccessResponse> call = ApiClient.getClient().create(ApiInterface.class).createOrder(preferences.getAccessToken(), ApiClient.makeJsonBody(params));
        call.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                if (apiResponseHandler.isSuccessful(response)) {
                    AppUtils.hideProgressDialog();
                    if (response.body().isSuccess()) {
                        AppLogger.logInfo("createOrder:-Success ");
                        AppUtils.showMessageToast(response.body().getMessage(), OrderTrackActivity.this);
                        // Gives the next cart a fresh token and a zero count, and empties the cart
                        // and its store, before leaving for the thank-you flow.
                        preferences.setCartToken(AppUtils.generateToken());
                        preferences.setCartCount(0);
                        cartManager.clearCart();
                        cartManager.setCartStore(null);
                        if (isToOpenThankYouScreen) {
                            openThankYouScreen();
                        } else {
                            showPaymentSuccessDialog();
                        }
                    } else {
                        AppLogger.logInfo("createOrder:-else ErrorCode  " + response.body().getErrorCode());
                        AppUtils.showErrorToast(response.body().getErrorCode(), OrderTrackActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                AppUtils.hideProgressDialog();
                AppLogger.logError("Error - createOrder:- onFailure  " + t.getMessage());
                AppLogger.handleThrowable("PAYMENT_ACTIVITY", t);
            }

        });
    }

    /**
     * Writes the date and time rows of the tracker from the history lists. Delivery details come
     * first and order details after them. Each entry with code 3, 7, 19, 21 or 23 fills its row
     * and other codes are skipped. When the same row is hit more than once, the last entry wins.
     * For example, a code 3 entry in both lists shows the order-details date.
     */
    private void updateStatusHistory(ActiveOrderResponse activeOrderResponse) {
        List<Status> statusList = new ArrayList<>();
        statusList.addAll(activeOrderResponse.getDeliveryStatusDetails());
        statusList.addAll(activeOrderResponse.getOrderStatusDetails());

        for (Status status : statusList) {
            MyFontTextView tvDate;
            MyFontTextView tvTime;
            if (3 == status.getStatus()) {
                tvDate = acceptedDateText;
                tvTime = acceptedTimeText;
            } else if (7 == status.getStatus()) {
                tvDate = readyDateText;
                tvTime = readyTimeText;
            } else if (19 == status.getStatus()) {
                tvDate = onWayDateText;
                tvTime = onWayTimeText;
            } else if (21 == status.getStatus() ||
                    23 == status.getStatus()) {
                tvDate = receiveDateText;
                tvTime = receiveTimeText;
            } else {
                continue;
            }

            // A row becomes visible only when its date parses, so rows with no matching entry keep
            // their layout visibility.
            setStatusDate(tvDate, tvTime, status.getDate());
        }
    }

    /**
     * Sets order from the "order" parcelable when it is present. Otherwise it builds an Order from
     * the JSON string under "push_data1". With no extras at all, order stays null, so onResume
     * fetches nothing and back opens the main drawer.
     */
    private void readOrderFromIntent() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getParcelable("order") != null) {
                order = getIntent().getExtras().getParcelable("order");
            } else {
                String push_data =getIntent().getExtras().getString("push_data1");
                PushDataResponse pushDataResponse = new Gson().fromJson(push_data, PushDataResponse.class);

                // An order built from a push payload carries only the id and store name. The
                // currency, total price, quantity, creation time and store image that
                // fetchOrderStatus reads from order are not set on this path.
                order = new Order();
                order.setId(pushDataResponse.getOrderId());
                order.setStoreName(pushDataResponse.getStoreName());
            }
        }

    }


    /**
     * Fetches the current state of one order and fills the screen from it. It is called from
     * onResume and from onOrderStatusChanged. On success it stores the response, fills the header,
     * provider block, price, quantity, order date, store image and repay label, then draws the
     * tracker, the delivery views and the history rows in that order. A reply with isSuccess false
     * shows an error toast and leaves the screen as it was.
     */
    private void fetchOrderStatus(String orderId) {

        AppUtils.showProgressDialog(this, false);
        JSONObject params = new JSONObject();

        try {
            params.put("server_token", preferences.getServerToken());
            params.put("user_id", preferences.getUserId());
            params.put("order_id", orderId);
        } catch (JSONException e) {
            AppLogger.handleThrowable("ORDER_TRACK_ACTIVITY", e);
        }

        AppLogger.logDebug("ORDER_STATUS_Checking", ApiClient.toJsonString(withoutServerToken(params)));

        Call<ActiveOrderResponse> call = ApiClient.getClient().create(ApiInterface.class).getActiveOrderStatus(preferences.getAccessToken(), ApiClient.makeJsonBody(params));

        call.enqueue(new Callback<ActiveOrderResponse>() {
            @Override
            public void onResponse(Call<ActiveOrderResponse> call, Response<ActiveOrderResponse> response) {
                if (apiResponseHandler.isSuccessful(response)) {
                    AppUtils.hideProgressDialog();
                    if (response.body().isSuccess()) {
                        activeOrderResponse = response.body();
                        AppLogger.logDebug("ORDER_STATUS1", ApiClient.toJsonString(activeOrderResponse.getOrderStatusDetails()));
                        AppLogger.logDebug("ORDER_STATUS1--", ApiClient.toJsonString(activeOrderResponse.getOrderStatusDetails()));

                        AppLogger.logDebug("ORDER_STATUS1", new Gson().toJson(activeOrderResponse));
                        // The response's food-store flag turns the cancel action off, and the flag
                        // is read again on every fetch.
                        cancelOrderButton.setEnabled(!response.body().getIs_food_store());


                        String mOrder_id = getResources().getString(R.string.text_order_number);
                        String order_id = activeOrderResponse.getUniqueId();
                        String currency = activeOrderResponse.getCurrency();

                        String orderDate = activeOrderResponse.getOrderStatusDetails().get(0).getDate().toString();
                        orderIdText.setText("#"+order_id);

                        // The provider block is shown only when the response has a non-empty
                        // provider phone. Otherwise the whole block is hidden.
                        if(response.body().getProviderPhone().isEmpty()){

                            providerLayout.setVisibility(View.GONE);
                        }else{
                            providerLayout.setVisibility(View.VISIBLE);
                            providerPhoneText.setText(response.body().getProviderPhone().toString());
                            providerNameText.setText(response.body().getProviderFirstName().toString()+response.body().getProviderLastName().toString());

                            RequestBuilder<Drawable> requestBuilder = Glide.with(getApplicationContext()).load(response.body().getProviderImage()).centerCrop().placeholder(R.drawable.notfound_cat);
                            requestBuilder.into(providerImage);

                            // The listener dials the phone from this callback's response, and each
                            // fetch with a provider replaces it.
                            callProviderText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialPhone(response.body().getProviderPhone());
                                }
                            });

                        }

                        // Price comes from the intent's order, not from the fetched response. The
                        // currency text is placed directly in front of the formatted total.
                        priceText.setText(String.valueOf(order.getCurrency() + ApiResponseParser.getInstance().priceFormat.format(order.getOrderTotalPrice())));

                        quantityText.setText(order.getQuantity() + "");

                        TimeZone tz = TimeZone.getTimeZone("UTC");
                        // 'Z' is quoted, so it matches only as a literal letter; the time zone is
                        // set to UTC on the next lines, and the date is shown in the device's
                        // default time zone.
                        DateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        DateFormat destinationFormat = new SimpleDateFormat("MMM dd,yyyy, HH:mm:ss", new Locale("en"));
                        sourceFormat.setTimeZone(tz);

                        // A null creation time or a failed parse leaves the date text as it was.
                        if (order.getCreatedAt() != null) {
                            Date date = null;
                            try {
                                date = sourceFormat.parse(order.getCreatedAt());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (date != null) {
                                orderDateText.setText(destinationFormat.format(date));
                            }
                        }

                        RequestBuilder<Drawable> requestBuilder = Glide.with(getApplicationContext()).load(order.getStoreImage()).centerCrop().placeholder(R.drawable.notfound_cat);
                        requestBuilder.into(orderImage);
                        // The repay label joins "paynow :" with the same currency and total as the
                        // price line.
                        rePayNowButton.setText("paynow :" +String.valueOf(order.getCurrency() + ApiResponseParser.getInstance().priceFormat.format(order.getOrderTotalPrice())));

                        // The tracker uses the larger of the two codes. For example, delivery 19
                        // and order 7 gives 19, and delivery 0 and order 3 gives 3. On a tie the
                        // delivery value is used, which is the same number.
                        int currentStatus = activeOrderResponse.getDeliveryStatus() < activeOrderResponse.getOrderStatus() ? activeOrderResponse.getOrderStatus() : activeOrderResponse.getDeliveryStatus();
                        updateOrderStatusUi(currentStatus);
                        // Runs after the tracker so that the pickup flag can hide the on-way row
                        // whatever the status drew.
                        updateDeliveryViews(activeOrderResponse.isUserPickUpOrder(), activeOrderResponse.isConfirmationCodeRequiredAtCompleteDelivery());
                        updateStatusHistory(activeOrderResponse);
                    } else {
                        AppUtils.showErrorToast(response.body().getErrorCode(), OrderTrackActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<ActiveOrderResponse> call, Throwable t) {
                // A network failure only hides the progress dialog and logs. The views keep the
                // last drawn state.
                AppUtils.hideProgressDialog();
                AppLogger.handleThrowable("ORDER_TRACK_ACTIVITY", t);
            }

        });
    }

    /**
     * Opens the complete screen with the latest response, the order id and the two routing flags.
     * From API 34, overrideActivityTransition sets the slide animation, and older devices use
     * overridePendingTransition.
     */
    private void openOrderCompleteScreen(boolean isToOpenInvoiceScreen, boolean isToGoHome) {
        Intent intent = new Intent(this, OrderCompleteActivity.class);
        intent.putExtra("order", activeOrderResponse);
        intent.putExtra("order_id", order.getId());
        intent.putExtra("GO_TO_INVOICE", isToOpenInvoiceScreen);
        intent.putExtra("GO_TO_HOME", isToGoHome);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Opens live provider tracking. The extra named "order_id" holds the whole Order object rather
     * than its id, next to the latest response under "order".
     */
    private void openProviderTrackScreen() {
        Intent intent = new Intent(this, ProviderTrackActivity.class);
        intent.putExtra("order", activeOrderResponse);
        intent.putExtra("order_id", order);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Opens the prepared-order screen with the order from the intent. onClick does this for the
     * prepared row whatever the status.
     */
    private void openOrderPreparedScreen() {
        Intent intent = new Intent(this, OrderPreparedActivity.class);
        intent.putExtra("order", order);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Starts the thank-you screen with no extras. Both createOrder and payWithWaafi end here.
     */
    private void openThankYouScreen() {
        startActivity(new Intent(this, ThankYouActivity.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Builds a new cancel dialog each time, unless the previous one is still showing. The reason
     * list comes from cancelReasons through the adapter, which is given this activity. The right
     * button sends the cancel request only when a reason is held, and the left button closes the
     * dialog and clears the reason. When isToCharge is true, the cancellation charge and its
     * message are shown.
     */
    private void showCancelOrderDialog(boolean isToCharge) {

        if (cancelOrderDialog != null && cancelOrderDialog.isShowing()) {
            return;
        }

        cancelOrderDialog = new Dialog(this);
        cancelOrderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cancelOrderDialog.setContentView(R.layout.dialog_cancel_order);
        MyFontTextView cancellationChargeText = cancelOrderDialog.findViewById(R.id.tvCharge);
        MyFontTextView cancelMessageText = cancelOrderDialog.findViewById(R.id.tvCancelMessage);
        RadioButton rbReasonOne = cancelOrderDialog.findViewById(R.id.rbReasonOne);
        RadioButton rbReasonTwo = cancelOrderDialog.findViewById(R.id.rbReasonTwo);
        RadioButton rbOthers = cancelOrderDialog.findViewById(R.id.rbReasonOthers);
        RadioGroup radioGroup = cancelOrderDialog.findViewById(R.id.radioGroup);
        RecyclerView rcvCancell_reason = cancelOrderDialog.findViewById(R.id.rcvcancell_reason);
        MyFontEdittextView etOthersReason = cancelOrderDialog.findViewById(R.id.etOthersReason);
        rcvCancell_reason.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        cancelReasonAdapter = new CancelReasonAdapter(cancelReasons, this);
        rcvCancell_reason.setAdapter(cancelReasonAdapter);

        cancelOrderDialog.findViewById(R.id.btnDialogAlertRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty is true for null as well as for "", so confirming before any
                // reason is picked only shows the toast.
                if (!TextUtils.isEmpty(cancelReason)) {
                    cancelOrder(cancelReason,cancelReasonId);
                    cancelOrderDialog.dismiss();
                } else {
                    AppUtils.showToast(getResources().getString(R.string.msg_plz_give_valid_reason), OrderTrackActivity.this);
                }
            }
        });
        cancelOrderDialog.findViewById(R.id.btnDialogAlertLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelOrderDialog.dismiss();
                // Clearing the reason here means that reopening the dialog needs a fresh pick
                // before confirm will send.
                cancelReason = "";
            }
        });
        // The attributes object is changed in place to stretch the dialog to full width.
        cancelOrderDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog cannot be dismissed by back or by tapping outside, so it closes only through
        // one of its two buttons.
        cancelOrderDialog.setCancelable(false);
        cancelOrderDialog.show();

        // The charge line is the currency followed directly by the response's cancellation charge.
        // onClick passes true only when that charge is above 0.
        if (isToCharge) {
            cancellationChargeText.setText(activeOrderResponse.getCurrency() + activeOrderResponse.getOrderCancellationCharge());
            cancellationChargeText.setVisibility(View.VISIBLE);
            cancelMessageText.setVisibility(View.VISIBLE);
        } else {
            cancelMessageText.setVisibility(View.GONE);
            cancellationChargeText.setVisibility(View.GONE);
        }
    }

    /**
     * Charges the current cart through Waafi and shows a "check your phone" message while it
     * waits. A reply that is both successful and paid either resets the cart and opens the
     * thank-you screen, when the stored flow type is 2, or calls createOrder(false). Any other
     * handled reply replaces the message with the invalid-payment text. A network failure only
     * hides the progress dialog, so the waiting message stays.
     */
    private void payWithWaafi() {
        // paymentGateway is the Waafi gateway that onCreate sets.
        if(paymentGateway!=null) {
            AppLogger.logDebug("PaymentResponse", "payOrderPaymentByWaafi");
            paymentMessageText.setVisibility(View.VISIBLE);
            paymentMessageText.setText(getResources().getString(R.string.text_check_your_phone_for_confirmation));

            AppUtils.showProgressDialog(this, false);
            JSONObject params = new JSONObject();

            try {
                params.put("cart_unique_token", preferences.getCartUniqueToken());
                params.put("cart_id", cartManager.getCartId());
                params.put("phone", preferences.getPhoneNumber());
                params.put("country_code", preferences.getCountryCode());
                params.put("server_token", preferences.getServerToken());
                params.put("user_id", preferences.getUserId());
                // onCreate sets only the id and the brafo flag, so the cash flag sent here is
                // whatever PaymentGateway holds by default.
                params.put("is_payment_mode_cash", paymentGateway.isPaymentModeCash());
                params.put("is_brafo_payment_mode", paymentGateway.isPaymentModeBrafo());
                params.put("payment_id", paymentGateway.getId());
                params.put("order_payment_id", cartManager.getOrderPaymentId());
                params.put("country_id",cartManager.getCountryId());
                params.put("order_type", 7);
            } catch (JSONException e) {
                AppLogger.handleThrowable("PAYMENT_ACTIVITY", e);
            }
            AppLogger.logInfo("pay_order_payment_waafi:-Call _4");
            Call<IsSuccessWaafiResponse> call = ApiClient.getClient().create(ApiInterface.class).pay_order_payment_waafi(preferences.getAccessToken(), ApiClient.makeJsonBody(params));
            call.enqueue(new Callback<IsSuccessWaafiResponse>() {
                @Override
                public void onResponse(Call<IsSuccessWaafiResponse> call, Response<IsSuccessWaafiResponse> response) {
                    if (apiResponseHandler.isSuccessful(response)) {
                        AppUtils.hideProgressDialog();
                        // Both flags must be true: a successful call that is not yet paid still
                        // shows the invalid-payment message.
                        if (response.body().isSuccess() && response.body().isPaymentPaid()) {
                            AppLogger.logInfo("pay_order_payment_waafi:-Success _4 ");
                            // With flow type 2 no createOrder call is made here. The cart is reset
                            // the same way createOrder resets it on success.
                            if (preferences.getOrderFlowType() == 2) {
                                preferences.setCartToken(AppUtils.generateToken());
                                preferences.setCartCount(0);
                                cartManager.clearCart();
                                cartManager.setCartStore(null);
                                openThankYouScreen();
                            } else {
                                createOrder(false);
                            }
                        } else {

                            paymentMessageText.setText(getResources().getString(R.string.text_invalid_faras_pay_msg));
                        }

                    }
                }

                @Override
                public void onFailure(Call<IsSuccessWaafiResponse> call, Throwable t) {
                    AppUtils.hideProgressDialog();
                    AppLogger.logError("Error - pay_order_payment_waafi:-onFailure _4 " + t.getMessage());
                    AppLogger.handleThrowable("PAYMENT_ACTIVITY", t);
                }

            });
        }

    }

    /**
     * Parses a server timestamp with the handler's server format, then writes a "MMM dd" date in
     * US English and the handler's time format into the two views and makes them visible. A parse
     * failure is logged and leaves both views unchanged.
     */
    private void setStatusDate(MyFontTextView tvDate, MyFontTextView tvTime, String date) {
        SimpleDateFormat sourceFormat = new SimpleDateFormat("MMM dd", Locale.US);

        try {
            Date parsedDate = apiResponseHandler.serverDateFormat.parse(date);
            tvDate.setText(sourceFormat.format(parsedDate));
            tvTime.setText(apiResponseHandler.timeFormat.format(parsedDate));

            tvDate.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            AppLogger.handleException(OrderTrackActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, whose Next button is the only way on: it dismisses
     * the dialog and opens the thank-you screen.
     */
    private void showPaymentSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // The content view is passed only so that the layout params resolve. attachToRoot is
        // false, so the builder attaches the view.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.payment_success_layout, viewGroup, false);
        builder.setView(dialogView);
        builder.setCancelable(false);
        MyFontTextView successMessageText = dialogView.findViewById(R.id.tvSuccessMsg);
        MyFontButton nextButton = dialogView.findViewById(R.id.btnNext);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                openThankYouScreen();
            }
        });
    }

    /**
     * Shows the confirmation code when the response requires it at delivery, hides the on-way row
     * for pickup orders, and always hides the delivery time row. tvComfimationCode is the same
     * view as confirmationCodeText, so the code text and its visibility belong to one view.
     */
    private void updateDeliveryViews(boolean isUserPickUpOrder, boolean isToShowConfirmationCode) {


        if (isToShowConfirmationCode) {
            findViewById(R.id.tvComfimationCode).setVisibility(View.VISIBLE);
            confirmationCodeText.setText(activeOrderResponse.getConfirmationCode());
        } else {
            findViewById(R.id.tvComfimationCode).setVisibility(View.GONE);
        }

        if (isUserPickUpOrder) {
            onWayLayout.setVisibility(View.GONE);
        } else {
            onWayLayout.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.llDeliveryTime).setVisibility(View.GONE);
    }

    /**
     * Binds every view field. onCreate runs it before setClickListeners and before any fetch,
     * since both use these fields.
     */
    protected void bindViews() {
        providerImage = findViewById(R.id.img_provider);
        providerNameText = findViewById(R.id.tvProvider_name);
        providerPhoneText = findViewById(R.id.tvProvider_phone);

        acceptedLine = (View) findViewById(R.id.acceptt_line);
        providerLayout = findViewById(R.id.provider_layout);
        onWayLine = (View) findViewById(R.id.onWay_line);
        preparedLine = (View) findViewById(R.id.prepared_line);

        orderNumberText = findViewById(R.id.tvOrderNumber);
        rePayNowButton = findViewById(R.id.btnRePayNow);
        paymentMessageText = findViewById(R.id.tvPaymentMessage);
        acceptedImage = findViewById(R.id.ivOrderAccepted);
        preparedImage = findViewById(R.id.ivOrderPrepared);
        onWayImage = findViewById(R.id.ivOrderOnWay);
        doorstepImage = findViewById(R.id.ivOrderOnDoorstep);
        orderImage = findViewById(R.id.img_order);
        doorstepLayout = findViewById(R.id.llOrderOnDoorstep);
        preparedLayoutButton = findViewById(R.id.llOrderPrepared);
        onWayLayout = findViewById(R.id.llOrderOnWay);
        estTimeText = findViewById(R.id.tvEstTime);
        acceptedLayout = findViewById(R.id.llOrderAccepted);
        acceptedDateText = findViewById(R.id.tvOrderAcceptedDate);
        acceptedTimeText = findViewById(R.id.tvOrderAcceptedTime);
        readyDateText = findViewById(R.id.tvOrderReadyDate);
        readyTimeText = findViewById(R.id.tvOrderReadyTime);
        onWayDateText = findViewById(R.id.tvOrderOnTheWayDate);
        onWayTimeText = findViewById(R.id.tvOrderOnTheWayTime);
        receiveDateText = findViewById(R.id.tvOrderReceiveDate);
        receiveTimeText = findViewById(R.id.tvOrderReceiveTime);
        confirmationCodeText = findViewById(R.id.tvComfimationCode);
        cancelOrderButton = findViewById(R.id.tvCancelOrder);

        orderDateText=findViewById(R.id.tvOrder_date);
        orderIdText=findViewById(R.id.tvOrder_id);
        callProviderText=findViewById(R.id.ivbtnCall);

        priceText=findViewById(R.id.txt_price);

        statusImage1 = findViewById(R.id.img_statuse1);
        statusImage2 = findViewById(R.id.img_statuse2);
        statusImage3 = findViewById(R.id.img_statuse3);
        statusImage4 = findViewById(R.id.img_statuse4);

        acceptedProgressLayout=findViewById(R.id.layout_OrderAccepted);
        preparedProgressLayout=findViewById(R.id.layout_OrderPrepared);
        onWayProgressLayout=findViewById(R.id.layout_OrderOntheway);
        readyProgressLayout=findViewById(R.id.layout_OrderReady);
        quantityText=findViewById(R.id.txt_qyt);

        AppLogger.logDebug("IsFoodww", preferences.isFoodStore() ? "11" : "22");
    }

    /**
     * Stores the reason text and id picked in the cancel dialog. It is public so that code outside
     * this class, such as the reason adapter, can set them.
     */
    public void setCancelReason(String cancelReason, String id) {
        this.cancelReason = cancelReason;
        this.cancelReasonId = id;
    }

    /**
     * Routes the listed views to this activity's onClick. tvGetCode has no case there, so a tap on
     * it does nothing.
     */
    protected void setClickListeners() {
        findViewById(R.id.tvGetCode).setOnClickListener(this);
        onWayLayout.setOnClickListener(this);
        preparedLayoutButton.setOnClickListener(this);
        acceptedLayout.setOnClickListener(this);
        cancelOrderButton.setOnClickListener(this);
    }

    /**
     * Losing connectivity shows the base class's confirm dialog, and regaining it dismisses the
     * dialog.
     */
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

    /**
     * Refetches only when an order id is present, the same check that onResume makes.
     */
    @Override
    public void onOrderStatusChanged() {
        if (order != null && !TextUtils.isEmpty(order.getId())) {
            fetchOrderStatus(order.getId());
        }
    }

    /**
     * The location provider switch drives the same confirm dialog as connectivity does.
     */
    @Override
    public void onLocationProvidersChanged(boolean isLocationEnabled) {
        if (isLocationEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * The cancel, reason-load failure and toolbar back paths all end here. With no order, the main
     * drawer opens instead of this activity finishing.
     */
    @Override
    public void onBackPressed() {
        if (order != null) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            openMainDrawer();
        }
    }

    /**
     * Reads activeOrderResponse for the on-way and cancel rows, so those rows use the status from
     * the latest fetch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llOrderOnWay:
                // The on-way row opens the provider's tracking for codes 17, 19, 21 and 25; all
                // other codes show the not-picked-up toast.
                int currentStatus = activeOrderResponse.getDeliveryStatus() < activeOrderResponse.getOrderStatus() ? activeOrderResponse.getOrderStatus() : activeOrderResponse.getDeliveryStatus();

                if (currentStatus
                        == 17 ||
                        currentStatus ==
                                19 ||
                        currentStatus ==
                                21 ||
                        currentStatus ==
                                25) {
                    openProviderTrackScreen();
                } else {
                    AppUtils.showToast(getResources().getString(R.string.msg_order_not_pickup_at), this);
                }
                break;

            // The prepared row opens its screen without checking the status.
            case R.id.llOrderPrepared:
                openOrderPreparedScreen();
                break;
            // A charge above 0 asks the dialog to show the cancellation charge. Control then
            // reaches default, which only breaks.
            case R.id.tvCancelOrder:
                showCancelOrderDialog(activeOrderResponse.getOrderCancellationCharge() > 0);

            default:
                break;
        }
    }

    /**
     * The order of the steps matters: views are bound before listeners are set, and the order is
     * read before onResume fetches its status. Cancel reasons start loading here once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_track_mart);

        initToolbar();
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_app_green));
        toolbarSearchText.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.GONE);



        bindViews();
        setClickListeners();
        readOrderFromIntent();
        fetchCancelReasons();

        // Repay goes through Waafi, with the gateway built as PaymentActivity builds its Waafi tab.
        paymentGateway = new PaymentGateway();
        paymentGateway.setId(PaymentActivity.GATEWAY_WAAFI_ID);
        paymentGateway.setPaymentModeBrafo(true);
        rePayNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payWithWaafi();
            }
        });

    }

    /**
     * The listener is registered before the fetch, so a status change during the fetch still
     * triggers a refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setOrderStatusListener(this);
        if (order != null && !TextUtils.isEmpty(order.getId())) {
            fetchOrderStatus(order.getId());
        }
    }

    /**
     * Unregistering here stops status callbacks while the screen is hidden. onResume registers
     * again and refetches.
     */
    @Override
    protected void onStop() {
        super.onStop();
        setOrderStatusListener(null);
    }
}
