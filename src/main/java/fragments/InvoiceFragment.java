/*
 * Fetches the invoice for the host's orderId as soon as the view exists. The reply fills a list
 * with the payment lines that the host's parser builds, shows the total formatted in the order's
 * currency and decimals, and shows a note that depends on whether the payment is cash. Submit
 * posts the same user, token and order fields plus is_user_show_invoice, and only on success asks
 * the host to switch to the feedback screen. Both requests build their body with orderParams, use
 * the host's apiInterface and parseContent, and hide the progress dialog in each callback.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.Food.OrderCompleteActivity;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.components.MyTitleFontTextView;
import com.elrotia.user.mart.models.datamodels.OrderPayment;
import com.elrotia.user.mart.models.responsemodels.InvoiceResponseNew;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import app.adapters.InvoiceListAdapter;
import app.util.AppLogger;
import network.ApiClient;
import responses.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.ViewUtils;

/**
 * The invoice of a finished Food order, shown by the Food OrderCompleteActivity for its orderId:
 * the payment lines and the total, in the order's currency sign and number of decimals (the
 * host's currencySymbol and decimalDigits). Submit records that the user saw the invoice and
 * moves the host on to the feedback screen.
 */
public class InvoiceFragment extends Fragment implements View.OnClickListener {

    /**
     * Host reference taken in onCreate; requests, the parser and the formatting values
     * (currencySymbol, decimalDigits) are all read through it.
     */
    private OrderCompleteActivity activity;

    private RecyclerView invoiceList;
    private MyTitleFontTextView totalText;
    private MyFontTextView messageText;
    private MyFontButton submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the Food OrderCompleteActivity hosts this fragment.
        activity = (OrderCompleteActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_invoice, container, false);
        invoiceList = view.findViewById(R.id.rcvInvoice);
        totalText = view.findViewById(R.id.tvOderTotal);
        messageText = view.findViewById(R.id.tvInvoiceMsg);
        submitButton = view.findViewById(R.id.btnInvoiceSubmit);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        submitButton.setOnClickListener(this);
        // The layout manager is set before loadInvoice, so the adapter attached later in the
        // callback can lay out its rows.
        invoiceList.setLayoutManager(new LinearLayoutManager(activity));
        // The invoice is fetched every time the view is created, including when the view is
        // rebuilt.
        loadInvoice();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnInvoiceSubmit) {
            submitInvoice();
        }
    }

    /**
     * Builds a new object on each call, so submitInvoice can add its flag without changing what
     * loadInvoice sends.
     */
    private JSONObject orderParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", activity.sessionManager.getUserId());
            params.put("server_token", activity.sessionManager.getServerToken());
            // A JSON failure is only logged, and the partly filled object is still sent.
            params.put("order_id", activity.orderId);
        } catch (JSONException e) {
            AppLogger.logError("INVOICE_FRAGMENT", e);
        }
        return params;
    }

    private void loadInvoice() {
        ViewUtils.showProgressDialog(activity, false);
        activity.apiInterface.getInvoice(ApiClient.toRequestBody(orderParams())).enqueue(new Callback<InvoiceResponseNew>() {
            @Override
            public void onResponse(Call<InvoiceResponseNew> call, Response<InvoiceResponseNew> response) {
                ViewUtils.hideProgressDialog();
                // The dialog is hidden first so it always goes away, but views and getString are
                // used only while the fragment is attached and the host's parser accepted the
                // response.
                if (!activity.parseContent.isSuccessful(response) || !isAdded()) {
                    return;
                }
                if (response.body().isSuccess() && response.body().getOrderPayment() != null) {
                    OrderPayment payment = response.body().getOrderPayment();
                    invoiceList.setAdapter(new InvoiceListAdapter(
                            activity.parseContent.buildPaymentInvoice(payment, activity.currencySymbol, false)));
                    totalText.setText(formatPrice(payment.getTotal()));
                    // The cash message is chosen when the payment mode is cash, the other message
                    // otherwise; the text view is made visible only here.
                    messageText.setText(payment.isPaymentModeCash()
                            ? getString(R.string.msg_pay_cash) : getString(R.string.msg_pay_other));
                    messageText.setVisibility(View.VISIBLE);
                } else {
                    // A reply that parses but reports failure shows the server's error code as a
                    // toast; the list and total stay empty.
                    ViewUtils.showErrorToast(response.body().getErrorCode(), activity);
                }
            }

            @Override
            public void onFailure(Call<InvoiceResponseNew> call, Throwable t) {
                // A network failure is only logged; the user sees no message and the invoice stays
                // blank.
                ViewUtils.hideProgressDialog();
                AppLogger.logError("INVOICE_FRAGMENT", t);
            }
        });
    }

    private void submitInvoice() {
        JSONObject params = orderParams();
        try {
            // The only field that differs from the load request.
            params.put("is_user_show_invoice", true);
        } catch (JSONException e) {
            AppLogger.logError("INVOICE_FRAGMENT", e);
        }
        ViewUtils.showProgressDialog(activity, false);
        activity.apiInterface.setShowInvoice(ApiClient.toRequestBody(params)).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ViewUtils.hideProgressDialog();
                if (activity.parseContent.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        // The host moves to the feedback screen only after the server confirms.
                        activity.showFeedbackFragment();
                    } else {
                        ViewUtils.showErrorToast(response.body().getErrorCode(), activity);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                ViewUtils.hideProgressDialog();
                AppLogger.logError("INVOICE_FRAGMENT", t);
            }
        });
    }

    /**
     * The currency sign followed by the amount with the order's number of decimals: "$" and 2
     * decimals give "$12.50".
     */
    private String formatPrice(double amount) {
        // The leading "0" keeps at least one integer digit. For example, decimalDigits 2 builds
        // "0.00", and 0 builds "0" with no decimal point.
        StringBuilder pattern = new StringBuilder("0");
        if (activity.decimalDigits > 0) {
            pattern.append('.');
            for (int i = 0; i < activity.decimalDigits; i++) {
                pattern.append('0');
            }
        }
        // US symbols force "." as the decimal separator whatever the device locale. DecimalFormat
        // rounds half-even: with symbol "Br", 2 digits and 12.5 the result is "Br12.50", and with
        // 0 digits it is "Br12".
        return activity.currencySymbol + new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
    }
}
