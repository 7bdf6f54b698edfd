/*
 * Shows the invoice of a finished order inside OrderCompleteActivity and lets the user confirm it.
 * Once the activity is created, loadInvoice posts the order id with the stored user id and token.
 * A successful reply stores the payment mode, the OrderPayment and the currency in fields. The
 * invoice list, the time, distance and payment rows, the wallet, cash-or-card and promo rows with
 * the total, and the payment message are then filled, and all of them read those fields. The
 * submit button posts a flag marking the invoice as shown and, on success, returns control to the
 * activity to show either a no-provider message or the feedback screen.
 */
package app.mart.history;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.components.MyTitleFontTextView;
import com.elrotia.user.mart.OrderCompleteActivity;
import com.elrotia.user.mart.models.datamodels.Invoice;
import com.elrotia.user.mart.models.datamodels.InvoicePayment;
import com.elrotia.user.mart.models.datamodels.OrderPayment;
import com.elrotia.user.mart.models.responsemodels.InvoiceResponseNew;
import com.elrotia.user.mart.models.responsemodels.IsSuccessResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import java.util.ArrayList;

import androidx.appcompat.content.res.AppCompatResources;

import network.ApiClient;

import app.util.AppLogger;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.adapters.InvoiceListAdapter;

public class InvoiceFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, cast in onCreate. It supplies the order id, the stored preferences, the
     * active order and the response handler whose price format every amount on this screen goes
     * through.
     */
    private OrderCompleteActivity activity;

    private LinearLayout distanceContainer;
    private LinearLayout paymentContainer;

    private MyTitleFontTextView totalText;
    private MyFontButton submitButton;
    private RecyclerView invoiceList;
    private MyFontTextView messageText;

    /**
     * These four fields are set only by a successful loadInvoice reply. The display methods below
     * read them, so they must not run before that reply has arrived.
     */
    private ArrayList<Invoice> invoices;
    private String currency, paymentMode;
    private OrderPayment orderPayment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast makes OrderCompleteActivity the only host this fragment accepts; any other host
        // throws ClassCastException here.
        this.activity = (OrderCompleteActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_invoice, container, false);

        distanceContainer = view.findViewById(R.id.llInvoiceDistance);
        paymentContainer = view.findViewById(R.id.llInvoicePayment);
        submitButton = view.findViewById(R.id.btnInvoiceSubmit);
        totalText = view.findViewById(R.id.tvOderTotal);

        invoiceList = view.findViewById(R.id.rcvInvoice);

        messageText = view.findViewById(R.id.tvInvoiceMsg);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        submitButton.setOnClickListener(this);

        // Loading starts here, after onCreateView has looked up the views, because the reply
        // writes straight into them.
        loadInvoice(activity.orderId);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnInvoiceSubmit) {
            submitInvoice(activity.orderId);
        }
    }

    private void submitInvoice(String orderId) {
        // The dialog is dismissed in onResponse and in onFailure.
        AppUtils.showProgressDialogDefault(activity, false);
        JSONObject jsonPayload = new JSONObject();
        try {
            // A JSONException is only logged, so the request is still sent with whatever fields
            // were put before the failure.
            jsonPayload.put("server_token", activity.preferences.getServerToken());
            jsonPayload.put("user_id", activity.preferences.getUserIdString());
            jsonPayload.put("order_id", orderId);
            jsonPayload.put("is_user_show_invoice", true);
        } catch (JSONException e) {
            AppLogger.logError("ORDER_TRACK_ACTIVITY", e);
        }

        // The server token travels both inside the JSON body and as the call's own first argument.
        Call<IsSuccessResponse> subscribeCall = ApiClient.getClient().create(ApiInterface.class).setShowInvoice
                (activity.preferences.getServerToken(), ApiClient.toRequestBody(jsonPayload));
        subscribeCall.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                AppUtils.dismissProgressDialog();
                // An empty body ends the callback silently once the dialog is closed; the user
                // sees no error.
                if (response.body() == null) {
                    return;
                }
                if (response.body().isSuccess()) {
                    // The no-provider message appears only when an active order is known and its
                    // provider id is null or empty. A null active order falls through to the
                    // feedback fragment.
                    if (activity.activeOrder != null && TextUtils.isEmpty(activity.activeOrder.getProviderId())) {
                        activity.showNoProviderMessage();
                    } else {
                        activity.showFeedbackFragment();
                    }
                } else {
                    AppUtils.showErrorByCode(response.body().getErrorCode(), activity);
                }


            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLogger.logError("InvoiceFragment", t);
            }
        });
    }

    private void loadInvoice(String orderId) {
        AppUtils.showProgressDialogDefault(activity, false);
        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put("server_token", activity.preferences.getServerToken());
            jsonPayload.put("user_id", activity.preferences.getUserIdString());
            jsonPayload.put("order_id", orderId);
        } catch (JSONException e) {
            AppLogger.logError("ORDER_TRACK_ACTIVITY", e);
        }

        Call<InvoiceResponseNew> subscribeCall = ApiClient.getClient().create(ApiInterface.class).getInvoice
                (activity.preferences.getServerToken(), ApiClient.toRequestBody(jsonPayload));
        subscribeCall.enqueue(new Callback<InvoiceResponseNew>() {
            @Override
            public void onResponse(Call<InvoiceResponseNew> call, Response<InvoiceResponseNew> response) {
                AppUtils.dismissProgressDialog();
                if (response.body() == null) {
                    return;
                }
                if (response.body().isSuccess()) {
                    paymentMode = response.body().getPayment();
                    orderPayment = response.body().getOrderPayment();
                    currency = response.body().getCurrency();

                    // The list rows are built by the activity's response handler from the same
                    // OrderPayment and currency stored above; the false flag is passed through
                    // unchanged.
                    invoices = activity.apiResponseHandler.buildPaymentInvoice(response.body().getOrderPayment(), currency, false);

                    // setupInvoiceList, showDistanceDetails, showPaymentDetails and
                    // buildPaymentMessage all read the fields assigned just above, so these calls
                    // must stay after those assignments.
                    setupInvoiceList();

                    showDistanceDetails();
                    showPaymentDetails();

                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText(buildPaymentMessage());

                } else {
                    AppUtils.showErrorByCode(response.body().getErrorCode(), activity);
                }


            }

            @Override
            public void onFailure(Call<InvoiceResponseNew> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                AppLogger.logError("InvoiceFragment", t);
                // String.valueOf turns a missing message into the text "null" before it is logged.
                Log.d("InvoicePayments", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * The unit follows the number. For example, 3.5 with the kilometre string gives the
     * price-formatted 3.5 followed directly by that string, with no space added.
     */
    private String formatDistance(Double amount, String distanceUnit) {
        return activity.apiResponseHandler.priceFormat.format(amount) + distanceUnit;
    }

    /**
     * The currency comes before the number, the same layout the total uses at the end of
     * showPaymentDetails.
     */
    private String formatCurrency(String currency, Double amount) {
        return currency + activity.apiResponseHandler.priceFormat.format(amount);
    }

    /**
     * Holds one row's title, display text and drawable id. The two row-filling loops below read
     * these back by index to set their views.
     */
    private InvoicePayment createInvoiceItem(String title, String value, int imageResId) {
        InvoicePayment obj = new InvoicePayment();
        obj.setTitle(title);
        obj.setValue(value);
        obj.setImageId(imageResId);

        return obj;
    }

    private void setupInvoiceList() {
        // Each load creates a fresh layout manager and adapter, so a repeated load replaces the
        // list instead of appending to it.
        invoiceList.setLayoutManager(new LinearLayoutManager(activity));
        invoiceList.setAdapter(new InvoiceListAdapter(invoices));
    }

    /**
     * Fills three rows in order: time, distance and payment mode. They go into the first three
     * children of distanceContainer by position. Each child must be a LinearLayout holding an icon
     * at index 0 and a column of two text views at index 1; fewer rows or another shape makes
     * getChildAt or the casts fail.
     */
    private void showDistanceDetails() {
        String currentUnit = "";

        // Only the unit label changes here; the distance value is shown as received, with no
        // conversion between miles and kilometres.
        if (orderPayment.isDistanceUnitMile()) {
            currentUnit = getResources().getString(R.string.unit_mile);
        } else {
            currentUnit = getResources().getString(R.string.unit_km);
        }

        ArrayList<InvoicePayment> distanceItems = new ArrayList<>();
        distanceItems.add(createInvoiceItem((
                getResources().getString(R.string.text_time)),
                AppUtils.formatHoursMinutes(orderPayment.getTotalTime()),
                R.drawable.ic_wall_clock));
        distanceItems.add(createInvoiceItem(
                getResources().getString(R.string.text_distance),
                formatDistance(orderPayment.getTotalDistance(), currentUnit),
                R.drawable.ic_route));
        // The text is the raw payment mode string from the reply. The icon is the cash icon for
        // cash and the card icon for every other mode.
        distanceItems.add(createInvoiceItem(
                getResources().getString(R.string.text_payment),
                paymentMode,
                orderPayment.isPaymentModeCash() ? R.drawable.ic_cash : R.drawable.ic_credit_card_2));

        int childCount = distanceItems.size();
        for (int index = 0; index < childCount; index++) {
            LinearLayout childContainer = (LinearLayout) distanceContainer.getChildAt(index);
            ImageView iconView = (ImageView) childContainer.getChildAt(0);
            iconView.setImageDrawable(AppCompatResources.getDrawable(activity, distanceItems.get(index).getImageId()));

            LinearLayout textContainer = (LinearLayout) childContainer.getChildAt(1);
            MyFontTextView titleTextView = (MyFontTextView) textContainer.getChildAt(0);
            titleTextView.setText(distanceItems.get(index).getTitle());

            MyFontTextView valueTextView = (MyFontTextView) textContainer.getChildAt(1);
            valueTextView.setText(distanceItems.get(index).getValue());
        }
    }

    /**
     * Builds the note under the invoice from two flags and the promo amount. For example, when the
     * store pays delivery and the mode is card, the text is msg_delivery_fee_free_and_other_pay. A
     * promo of 2.0 that belongs to the delivery service then appends a newline and
     * msg_delivery_promo.
     */
    private String buildPaymentMessage() {
        Double discount = 0d;
        discount = discount + orderPayment.getPromoPayment();
        boolean isDeliveryServiceOrder = orderPayment.isPromoForDeliveryService();
        String message = "";
        if (orderPayment.isStorePayDeliveryFees() && orderPayment.isPaymentModeCash()) {
            message = getResources().getString(R.string.msg_delivery_fee_free_and_cash_pay);
        } else if (orderPayment.isStorePayDeliveryFees() && !orderPayment.isPaymentModeCash()) {
            message = getResources().getString(R.string.msg_delivery_fee_free_and_other_pay);
        } else if (orderPayment.isPaymentModeCash()) {
            message = getResources().getString(R.string.msg_pay_cash);
        } else {
            message = getResources().getString(R.string.msg_pay_other);
        }
        // A promo of zero or less adds nothing, so the note keeps a single line.
        if (discount > 0) {
            int messageResId = isDeliveryServiceOrder ? R.string.msg_delivery_promo : R.string.msg_order_promo;
            message += "\n" + getResources().getString(messageResId);
        }
        return message;
    }

    /**
     * Always adds a wallet row first, then exactly one of cash or card, then a promo row only when
     * the promo is positive. The rows are written into paymentContainer's children by index, the
     * same way as the distance rows.
     */
    private void showPaymentDetails() {

        ArrayList<InvoicePayment> paymentItems = new ArrayList<>();
        paymentItems.add(createInvoiceItem(
                getResources().getString(R.string.text_wallet),
                formatCurrency(currency, orderPayment.getWalletPayment()),
                R.drawable.ic_wallet));

        if (orderPayment.isPaymentModeCash()) {
            paymentItems.add(createInvoiceItem(
                    getResources().getString(R.string.text_cash),
                    formatCurrency(currency,
                            orderPayment.getCashPayment()),
                    R.drawable.ic_cash));
        } else {
            paymentItems.add(createInvoiceItem(
                    getResources().getString(R.string.text_card),
                    formatCurrency(currency,
                            orderPayment.getCardPayment()),
                    R.drawable.ic_credit_card_2));
        }

        if (orderPayment.getPromoPayment() > 0) {
            // A positive promo needs a third row, so one more invoice-item row is inflated and
            // appended before the loop indexes into it. The layout itself is expected to hold the
            // first two rows.
            paymentContainer.addView(LayoutInflater.from(activity).inflate(R.layout.layout_invoice_item, null));
            paymentItems.add(createInvoiceItem(
                    getResources().getString(R.string.text_promo),
                    formatCurrency(currency, orderPayment.getPromoPayment()),
                    R.drawable.ic_promo_code));
        }

        Double orderTotal = 0d;
        // The total shown is the server's total as received, not a sum of the rows above it.
        orderTotal = orderTotal + orderPayment.getTotal();

        int childCount = paymentItems.size();
        for (int index = 0; index < childCount; index++) {
            LinearLayout childContainer = (LinearLayout) paymentContainer.getChildAt(index);
            ImageView imageView = (ImageView) childContainer.getChildAt(0);
            imageView.setImageDrawable(AppCompatResources.getDrawable(activity, paymentItems.get(index).getImageId()));

            LinearLayout textContainer = (LinearLayout) childContainer.getChildAt(1);
            MyFontTextView titleView = (MyFontTextView) textContainer.getChildAt(0);
            titleView.setText(paymentItems.get(index).getTitle());

            MyFontTextView valueView = (MyFontTextView) textContainer.getChildAt(1);
            valueView.setText(paymentItems.get(index).getValue());
        }

        totalText.setText(currency + activity.apiResponseHandler.priceFormat.format(orderTotal));
    }
}
