/*
 * Shows the progress of one food order as a row of step icons with dates, and lets the user cancel
 * it or open follow-up screens. onCreate binds the views and reads the order from the launching
 * intent, either as a parcelable or from a push payload. onResume then posts the order id to the
 * active-order status call, and a successful reply drives updateStatusIcons, updateDeliveryViews
 * and showOrderDates in that order. The reply is kept in orderDetail, which the cancel dialog, the
 * launch helpers and two of the click handlers read; those handlers return early until a fetch has
 * succeeded. Between onResume and onStop the activity is the base class listener, so a status push
 * triggers a fresh fetch.
 */
package com.elrotia.user.Food;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.res.ResourcesCompat;

import com.faras.R;
import com.elrotia.user.BaseActivity;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;

import network.ApiClient;

import app.util.AppLogger;
import utils.ViewUtils;

import models.Order;
import com.elrotia.user.mart.models.datamodels.Status;

import com.elrotia.user.mart.models.responsemodels.ActiveOrderResponse;
import responses.ApiResponse;
import responses.PushPayload;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderTrackActivity extends BaseActivity implements BaseActivity.Listener {

    /**
     * When built from a push payload this holds only the order id and unique id. It stays null
     * when the intent had no extras; then no status fetch is made and back navigation depends on
     * the app type.
     */
    public Order order;
    private MyFontTextView orderNumberTxt;
    private ImageView ivOrderAccepted, ivOrderPrepared, ivOrderOnWay, ivOrderOnDoorstep;
    private LinearLayout llOrderPrepared, llOrderOnWay;
    private MyFontTextView tvEstTime, tvOrderAcceptedDate, tvOrderAcceptedTime,
            tvOrderReadyDate, tvOrderReadyTime,
            tvOrderOnTheWayDate, tvOrderOnTheWayTime,
            tvOrderReceiveDate, tvOrderReceiveTime, tvComfimationCode;
    private LinearLayout llOrderAccepted;
    private Dialog cancelDialog;
    /**
     * Last reply flagged success by the status call; null until the first such reply, and replaced
     * by each later one.
     */
    private ActiveOrderResponse orderDetail;
    /**
     * Shared across dialog instances: a radio choice or the typed text sets it, and dismissing
     * with the left button resets it to empty.
     */
    private String cancelReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_track);
        initToolbar();
        bindViews();
        setClickListeners();
        // Runs after bindViews, and must set order here because onResume reads it right after
        // onCreate.
        readIntentOrder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and clearing in onStop means onOrderStatusChanged is only delivered
        // while the screen is started and resumed.
        setListener(this);
        if (order != null && !TextUtils.isEmpty(order.getOrderId())) {
            // Every resume fetches again, so coming back from a child screen shows the latest
            // status.
            fetchOrderStatus(order.getOrderId());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        setListener(null);
    }

    /**
     * Posts the cancel request with order_status 101 and the given reason. A network failure and a
     * reply flagged success both close the screen through onBackPressed; a reply flagged as
     * failure shows its error code as a toast and keeps the screen open.
     */
    private void cancelOrder(final String reason) {
        ViewUtils.showProgressDialog(this, false);
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", sessionManager.getUserId());
            object.put("server_token", sessionManager.getSessionToken());
            object.put("order_id", order.getOrderId());
            object.put("order_status", 101);
            object.put("cancel_reason", reason);
        } catch (Exception e) {
            AppLogger.handleThrowable("ORDER_TRACK_ACTIVITY", e);
        }

        AppLogger.debug("CancelOrder__", object.toString());
        apiInterface.cancelOrder(ApiClient.makeJsonBody(object)).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                ViewUtils.removeProgressDialog();
                OrderTrackActivity.this.onBackPressed();
                AppLogger.handleThrowable("ORDER_TRACK_ACTIVITY", throwable);
            }

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (parseContent.isSuccessful(response)) {
                    ViewUtils.removeProgressDialog();
                    if (response.body().isSuccess())
                        OrderTrackActivity.this.onBackPressed();
                    else {
                        ViewUtils.showErrorToast(response.body().getErrorCode(), OrderTrackActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Needs orderDetail to be set, because the estimate line at the end reads it; the fetch
     * callback calls this only after assigning it. Statuses not listed leave the icons as they
     * were, and 103 or 104 close the screen. Example: status 11 marks the accepted and prepared
     * steps finished and the on-the-way step current.
     */
    private void updateStatusIcons(int status) {
        Resources resources = getResources();

        // 2131231583 marks the current step, 2131230890 a finished one
        switch (status) {
            case 1:
                ivOrderAccepted.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131231583, null));
                break;

            case 3:
            case 5:
            case 9:
                ivOrderAccepted.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131230890, null));
                ivOrderPrepared.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131231583, null));
                break;

            case 7:
            case 11:
            case 13:
            case 15:
            case 17:
            case 109:
            case 111:
            case 112:
                ivOrderAccepted.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131230890, null));
                ivOrderPrepared.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131230890, null));
                ivOrderOnWay.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131231583, null));
                break;

            case 19:
                ivOrderAccepted.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131230890, null));
                ivOrderPrepared.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131230890, null));
                ivOrderOnWay.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131230890, null));
                ivOrderOnDoorstep.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131231583, null));
                break;

            case 21:
                ivOrderAccepted.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131230890, null));
                ivOrderPrepared.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131230890, null));
                ivOrderOnWay.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131230890, null));
                ivOrderOnDoorstep.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131230890, null));
                break;

            case 25:
                ivOrderAccepted.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131230890, null));
                ivOrderPrepared.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131230890, null));
                ivOrderOnWay.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131230890, null));
                ivOrderOnDoorstep.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131230890, null));
                // Passes true for both GO_TO_INVOICE and GO_TO_HOME to the completion screen.
                openOrderComplete(true, true);
                break;

            case 103:
            case 104:
                onBackPressed();
                break;
        }
        // At 17, 19, 21 or 23 only the delivery time is shown; otherwise the preparation time is
        // added. Example: preparation 20 and delivery 15 give formatTime(35) at status 5 but
        // formatTime(15) at status 19. This also runs after 103 or 104 have called onBackPressed.
        if (status == 17 || status == 19 || status == 21 || status == 23)
            tvEstTime.setText(ViewUtils.formatTime(orderDetail.getDeliveryTime()));
        else
            tvEstTime.setText(ViewUtils.formatTime(orderDetail.getPreparationTime() + orderDetail.getDeliveryTime()));

    }

    /**
     * Order status entries are visited before delivery status entries. When both lists map to the
     * same row, the delivery entry's date is written last and stays. Statuses 21 and 23 share the
     * receive row, so whichever comes later wins. Unmatched statuses leave all rows untouched.
     */
    private void showOrderDates(ActiveOrderResponse mResponse) {
        List<Status> orderItemList = new ArrayList<>();
        orderItemList.addAll(mResponse.getOrderStatusDetails());
        orderItemList.addAll(mResponse.getDeliveryStatusDetails());
        for (Status orderItem : orderItemList) {
            if (3 == orderItem.getStatus())
                showDate(tvOrderAcceptedDate, tvOrderAcceptedTime, orderItem.getDate());
            else if (7 == orderItem.getStatus())
                showDate(tvOrderReadyDate, tvOrderReadyTime, orderItem.getDate());
            else if (19 == orderItem.getStatus())
                showDate(tvOrderOnTheWayDate, tvOrderOnTheWayTime, orderItem.getDate());
            else if (21 == orderItem.getStatus() || 23 == orderItem.getStatus())
                showDate(tvOrderReceiveDate, tvOrderReceiveTime, orderItem.getDate());
        }
    }

    /**
     * The parcelable "order" extra takes precedence. Otherwise the string under "push_data1" is
     * parsed with Gson, and only its order id and unique id are copied into a fresh Order.
     */
    private void readIntentOrder() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getParcelable("order") != null) {
                order = getIntent().getExtras().getParcelable("order");
            } else {
                String pData = getIntent().getExtras().getString("push_data1");
                PushPayload payload = new com.google.gson.Gson().fromJson(pData, PushPayload.class);
                order = new Order();
                order.setOrderId(payload.getOrderId());
                order.setUniqueId(payload.getUniqueId());
            }
        }
    }

    /**
     * Shows a blocking progress dialog and posts the user id, session token and order id. A reply
     * flagged success is stored in orderDetail and refreshes the header, icons, delivery views and
     * dates. A network failure only removes the dialog and logs; a reply flagged as failure shows
     * its error code as a toast.
     */
    private void fetchOrderStatus(String orderId) {
        ViewUtils.showProgressDialog(this, false);
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", sessionManager.getUserId());
            object.put("server_token", sessionManager.getSessionToken());
            object.put("order_id", orderId);
        } catch (JSONException e) {
            AppLogger.handleThrowable("ORDER_TRACK_ACTIVITY", e);
        }

        AppLogger.debug("ORDER_STATUS_Checking", ApiClient.toJson(object));
        apiInterface.getActiveOrderStatus(ApiClient.makeJsonBody(object)).enqueue(new Callback<ActiveOrderResponse>() {
            @Override
            public void onFailure(Call<ActiveOrderResponse> call, Throwable throwable) {
                ViewUtils.removeProgressDialog();
                AppLogger.handleThrowable("ORDER_TRACK_ACTIVITY", throwable);
            }

            @Override
            public void onResponse(Call<ActiveOrderResponse> call, Response<ActiveOrderResponse> response) {
                if (parseContent.isSuccessful(response)) {
                    ViewUtils.removeProgressDialog();
                    if (response.body().isSuccess()) {
                        AppLogger.debug("ORDER_STATUS", ApiClient.toJson(response.body()));
                        orderDetail = response.body();
                        String orderNumber = getResources().getString(R.string.text_order_number) + " #" + orderDetail.getUniqueId();
                        orderNumberTxt.setText(orderNumber);
                        // The number goes onto the hidden text view and is shown as the toolbar
                        // title instead.
                        orderNumberTxt.setVisibility(View.GONE);
                        setToolbarTitle(orderNumber);

                        // show whichever of the order and delivery statuses is further along
                        int viewStatus = (orderDetail.getOrderStatus() < orderDetail.getDeliveryStatus()) ? orderDetail.getDeliveryStatus() : orderDetail.getOrderStatus();
                        // Example: order status 7 with delivery status 19 gives 19, so the
                        // accepted, prepared and on-the-way icons show finished and the doorstep
                        // icon current.
                        updateStatusIcons(viewStatus);
                        updateDeliveryViews(orderDetail.isUserPickUpOrder(), orderDetail.isConfirmationCodeRequired());
                        showOrderDates(orderDetail);
                    } else ViewUtils.showErrorToast(response.body().getErrorCode(), OrderTrackActivity.this);
                }
            }
        });
    }

    /**
     * Sends the full status reply under "order" and the plain order id string under "order_id";
     * the two flags go out as GO_TO_INVOICE and GO_TO_HOME.
     */
    private void openOrderComplete(boolean isInviceDialog, boolean isHomeDialog) {
        Intent intent = new Intent(OrderTrackActivity.this, OrderCompleteActivity.class);
        intent.putExtra("order", orderDetail);
        intent.putExtra("order_id", order.getOrderId());
        intent.putExtra("GO_TO_INVOICE", isInviceDialog);
        intent.putExtra("GO_TO_HOME", isHomeDialog);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Sends the intent's Order rather than orderDetail, so this works before any fetch has
     * finished.
     */
    private void openOrderPrepared() {
        Intent intent = new Intent(OrderTrackActivity.this, OrderPreparedActivity.class);
        intent.putExtra("order", order);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Sends the status reply under "order" and the intent's Order object under "order_id".
     */
    private void openProviderTrack() {
        Intent intent = new Intent(OrderTrackActivity.this, ProviderTrackActivity.class);
        intent.putExtra("order", orderDetail);
        intent.putExtra("order_id", order);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The caller passes whether the cancellation charge is above zero; only then are the charge
     * line and its message shown.
     */
    private void showCancelDialog(boolean isCharge) {
        // Returns early so repeated taps cannot stack a second dialog while one is open.
        if (cancelDialog != null && cancelDialog.isShowing()) {
            return;
        }
        cancelDialog = new Dialog(OrderTrackActivity.this);
        cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cancelDialog.setContentView(R.layout.dialog_cancel_order);
        final MyFontTextView tvCharge = (MyFontTextView) cancelDialog.findViewById(R.id.tvCharge);
        final MyFontTextView tvCancelMessage = (MyFontTextView) cancelDialog.findViewById(R.id.tvCancelMessage);

        final RadioButton radioButtonOne = (RadioButton) cancelDialog.findViewById(R.id.rbReasonOne);
        final RadioButton radioButtonTwo = (RadioButton) cancelDialog.findViewById(R.id.rbReasonTwo);
        final RadioButton radioButtonOthers = (RadioButton) cancelDialog.findViewById(R.id.rbReasonOthers);
        final RadioGroup radioGroup = (RadioGroup) cancelDialog.findViewById(R.id.radioGroup);
        final MyFontEdittextView othersReason = (MyFontEdittextView) cancelDialog.findViewById(R.id.etOthersReason);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int optionSelected) {
                switch (optionSelected) {
                    case R.id.rbReasonOne:
                        othersReason.setVisibility(View.GONE);
                        cancelReason = radioButtonOne.getText().toString();
                        break;

                    case R.id.rbReasonTwo:
                        othersReason.setVisibility(View.GONE);
                        cancelReason = radioButtonTwo.getText().toString();
                        break;

                    // Choosing Others only reveals the text box; the typed text is copied into
                    // cancelReason when the confirm button is pressed.
                    case R.id.rbReasonOthers:
                        othersReason.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        cancelDialog.findViewById(R.id.btnDialogAlertRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read at confirm time, so edits made after choosing Others are
                // included. An empty box leaves cancelReason empty, and the toast below appears.
                if (radioButtonOthers.isChecked())
                    cancelReason = othersReason.getText().toString();

                // The request is only sent with a non-empty reason; otherwise the dialog stays
                // open so the user can enter one.
                if (!TextUtils.isEmpty(cancelReason)) {
                    cancelOrder(cancelReason);
                    cancelDialog.dismiss();
                } else
                    ViewUtils.showToast(getResources().getString(R.string.msg_plz_give_valid_reason), OrderTrackActivity.this);

            }
        });

        cancelDialog.findViewById(R.id.btnDialogAlertLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
                // Cleared so a reason picked in this dialog is not reused by the next one.
                cancelReason = "";
            }
        });
        cancelDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Not cancelable, so only the two buttons close it, and leaving without cancelling always
        // goes through the reset in the left button.
        cancelDialog.setCancelable(false);
        cancelDialog.show();

        if (isCharge) {
            // Currency and charge are joined with no separator, for example the currency symbol
            // directly followed by the charge value.
            String msg = orderDetail.getCurrency() + orderDetail.getCancellationCharge();
            tvCharge.setText(msg);
            tvCharge.setVisibility(View.VISIBLE);
            tvCancelMessage.setVisibility(View.VISIBLE);
        } else {
            tvCancelMessage.setVisibility(View.GONE);
            tvCharge.setVisibility(View.GONE);
        }

    }

    /**
     * Parses with parseContent.serverDateFormat and writes the date as "MMM dd" in US locale (e.g. "Mar
     * 05") and the time with timeFormat. A string that fails to parse is logged, and both views
     * keep their text and visibility.
     */
    private void showDate(MyFontTextView month, MyFontTextView time, String utcString) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd", Locale.US);
            Date utcDate = parseContent.serverDateFormat.parse(utcString);
            month.setText(simpleDateFormat.format(utcDate));
            time.setText(parseContent.timeFormat.format(utcDate));
            month.setVisibility(View.VISIBLE);
            time.setVisibility(View.VISIBLE);

        } catch (ParseException e) {
            AppLogger.handleException(OrderTrackActivity.class.getSimpleName(), e);
        }
    }

    /**
     * The confirmation code is appended in red through Html.fromHtml after the localized label.
     * Pick-up orders hide the on-the-way row and the delivery time row, and other orders show them
     * again, so each refresh sets both rows explicitly.
     */
    private void updateDeliveryViews(boolean isUserPickUp, boolean isCodeRequired) {
        if (isCodeRequired) {
            findViewById(R.id.tvComfimationCode).setVisibility(View.VISIBLE);
            tvComfimationCode.setText(Html.fromHtml(getResources().getString(R.string.text_order_confirmation_code)
                    + " <font color=#FF0000>" + orderDetail.getConfirmationCode() + "</font>"));
        } else
            findViewById(R.id.tvComfimationCode).setVisibility(View.GONE);

        if (isUserPickUp) {
            llOrderOnWay.setVisibility(View.GONE);
            findViewById(R.id.llDeliveryTime).setVisibility(View.GONE);
        } else {
            llOrderOnWay.setVisibility(View.VISIBLE);
            findViewById(R.id.llDeliveryTime).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after setContentView, and before setClickListeners, which uses the layouts bound
     * here.
     */
    protected void bindViews() {
        orderNumberTxt = (MyFontTextView) findViewById(R.id.tvOrderNumber);
        ivOrderAccepted = (ImageView) findViewById(R.id.ivOrderAccepted);
        ivOrderPrepared = (ImageView) findViewById(R.id.ivOrderPrepared);
        ivOrderOnWay = (ImageView) findViewById(R.id.ivOrderOnWay);
        ivOrderOnDoorstep = (ImageView) findViewById(R.id.ivOrderOnDoorstep);
        LinearLayout llOrderOnDoorstep = (LinearLayout) findViewById(R.id.llOrderOnDoorstep);
        llOrderPrepared = (LinearLayout) findViewById(R.id.llOrderPrepared);
        llOrderOnWay = (LinearLayout) findViewById(R.id.llOrderOnWay);
        tvEstTime = (MyFontTextView) findViewById(R.id.tvEstTime);

        llOrderAccepted = (LinearLayout) findViewById(R.id.llOrderAccepted);
        tvOrderAcceptedDate = (MyFontTextView) findViewById(R.id.tvOrderAcceptedDate);
        tvOrderAcceptedTime = (MyFontTextView) findViewById(R.id.tvOrderAcceptedTime);
        tvOrderReadyDate = (MyFontTextView) findViewById(R.id.tvOrderReadyDate);
        tvOrderReadyTime = (MyFontTextView) findViewById(R.id.tvOrderReadyTime);
        tvOrderOnTheWayDate = (MyFontTextView) findViewById(R.id.tvOrderOnTheWayDate);
        tvOrderOnTheWayTime = (MyFontTextView) findViewById(R.id.tvOrderOnTheWayTime);
        tvOrderReceiveDate = (MyFontTextView) findViewById(R.id.tvOrderReceiveDate);
        tvOrderReceiveTime = (MyFontTextView) findViewById(R.id.tvOrderReceiveTime);
        tvComfimationCode = (MyFontTextView) findViewById(R.id.tvComfimationCode);
    }

    /**
     * All four views route their taps to onClick below.
     */
    protected void setClickListeners() {
        findViewById(R.id.tvGetCode).setOnClickListener(this);
        llOrderOnWay.setOnClickListener(this);
        llOrderPrepared.setOnClickListener(this);
        llOrderAccepted.setOnClickListener(this);
    }


    @Override
    public void onBackNavigation() {
        // Toolbar back goes through onBackPressed, so the same order-null rule applies.
        onBackPressed();

    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    @Override
    public void onApproved() {

    }

    @Override
    public void onLocationProvidersChanged(boolean isEnabled) {

    }

    @Override
    public void onDeclined() {

    }

    /**
     * A status push for an order arrived while the screen is shown: the status is fetched again.
     */
    @Override
    public void onOrderStatusChanged() {
        // Skipped when no order id was read, for example when the intent had no extras.
        if (order != null && !TextUtils.isEmpty(order.getOrderId())) {
            fetchOrderStatus(order.getOrderId());
        }
    }

    /**
     * With an order, the activity goes back with a reverse slide. Without one, it goes to the
     * service home only for the "Service" app type and otherwise does nothing.
     */
    @Override
    public void onBackPressed() {
        if (order != null) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else if (sessionManager.getAppType().equals("Service"))
            goToServiceHome();
    }

    @Override
    public void onClick(View view) {
        // Cancel and provider tracking need orderDetail and are ignored until the first fetch
        // succeeds; the prepared screen only needs order.
        switch (view.getId()) {
            case R.id.llOrderAccepted:
                if (orderDetail == null) break;
                showCancelDialog(orderDetail.getCancellationCharge() > 0);
                break;

            case R.id.llOrderPrepared:
                openOrderPrepared();
                break;

            case R.id.llOrderOnWay:
                if (orderDetail == null) break;
                // Same furthest-status rule as the fetch callback.
                int status = (orderDetail.getOrderStatus() < orderDetail.getDeliveryStatus()) ? orderDetail.getDeliveryStatus() : orderDetail.getOrderStatus();

                // Tracking opens only at 17, 19, 21 or 25; for example, status 9 shows the
                // not-picked-up toast instead.
                if (status == 17 || status == 19 || status == 21 || status == 25)
                    openProviderTrack();
                else
                    ViewUtils.showToast(getResources().getString(R.string.msg_order_not_pickup_at), this);
                break;
        }
    }
}
