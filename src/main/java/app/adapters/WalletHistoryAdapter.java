/*
 * Lists wallet transactions, each row showing date and time from the creation timestamp, the
 * transaction id, a status text and a signed, coloured amount. getStatusText turns the comment id
 * into a localized label. The wallet status decides whether the amount shows as a credit or a
 * debit. Dates and prices go through the shared ApiResponseParser formats, and strings and colours
 * come from the activity's resources.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.WalletHistoryActivity;
import com.elrotia.user.mart.models.datamodels.WalletHistory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import api.response.ApiResponseParser;
import app.util.AppLogger;

public class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.WalletViewHolder> {

    private ArrayList<WalletHistory> wallets;
    private WalletHistoryActivity activity;

    /**
     * This constructor keeps the activity and the wallet entries to display.
     */

    public WalletHistoryAdapter(WalletHistoryActivity activity, ArrayList<WalletHistory> wallets) {
        this.wallets = wallets;
        this.activity = activity;
    }

    /**
     * Maps comment ids 1 to 8 to their string resources, so 5 gives the order-refund text. Any
     * other id, such as 0 or 9, returns "NA".
     */
    private String getStatusText(int walletCommentId) {

        switch (walletCommentId) {
            case 1:
                return activity.getResources().getString(R.string.text_wallet_status_added_by_admin);

            case 2:
                return activity.getResources().getString(R.string.text_wallet_status_added_by_card);

            case 3:
                return activity.getResources().getString(R.string.text_wallet_status_added_by_referral);

            case 4:
                return activity.getResources().getString(R.string.text_wallet_status_order_charged);

            case 5:
                return activity.getResources().getString(R.string.text_wallet_status_order_refund);

            case 6:
                return activity.getResources().getString(R.string.text_wallet_status_order_profit);

            case 7:
                return activity.getResources().getString(R.string.text_wallet_status_order_cancellation_charge);

            case 8:
                return activity.getResources().getString(R.string.text_wallet_status_wallet_request_charge);

            default:
                return "NA";
        }
    }


    /**
     * This method binds the data to the fields to show the details of the wallet transaction.
     *
     * @param holder   The view holder that is being tracked for the specific item's view of recyclerview.
     * @param position The current index or the position in the recyclerview to display the views.
     */
    @Override
    public void onBindViewHolder(WalletViewHolder holder, int position) {

        WalletHistory wallet = wallets.get(position);

        try {

            // If the creation time cannot be parsed with isoUtcFormat, the ParseException skips
            // every setter below and is logged, so none of the row's views are set for that entry.
            Date date = ApiResponseParser.getInstance().isoUtcFormat.parse(wallet.getCreatedAt());

            // The same parsed Date feeds both the date text and the time text.
            holder.dateView.setText(ApiResponseParser.getInstance().shortDateFormat.format(date));
            holder.timeView.setText(ApiResponseParser.getInstance().timeAmPmFormat.format(date));
            holder.idView.setText(activity.getResources().getString(R.string.text_id) + " " + wallet.getUniqueId());
            holder.statusView.setText(getStatusText(wallet.getWalletCommentId()));

            // Statuses 1, 3 and 5 count as credits, and 2, 4, 6, 8 and 10 as debits. Any other
            // status leaves the icon colour and the amount text unchanged.
            switch (wallet.getWalletStatus()) {

                case 1:
                case 3:
                case 5:

                    // Icon background and amount text share one colour, so the row's sign is
                    // visible at a glance.
                    holder.statusIcon.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.color_app_wallet_added, null));
                    holder.amountView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.color_app_wallet_added, null));
                    // Credits show "+" and the destination currency code; an amount of 20 with
                    // code USD gives "+", then 20 through priceFormat, then " USD".
                    holder.amountView.setText("+" + ApiResponseParser.getInstance().priceFormat.format(wallet.getAddedWallet()) + " " + wallet.getToCurrencyCode());
                    break;

                case 2:
                case 4:
                case 6:
                case 8:
                case 10:

                    holder.statusIcon.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.color_app_wallet_deduct, null));
                    holder.amountView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.color_app_wallet_deduct, null));
                    // Debits read the same getAddedWallet amount as credits but use "-" and the
                    // source currency code. Status 4 with 15 and EUR gives "-", then 15 through
                    // priceFormat, then " EUR".
                    holder.amountView.setText("-" + ApiResponseParser.getInstance().priceFormat.format(wallet.getAddedWallet()) + " " + wallet.getFromCurrencyCode());
                    break;
            }

        } catch (ParseException e) {
            AppLogger.error(WalletHistoryAdapter.class.getName(), e);
        }
    }

    @Override
    public WalletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_history, parent, false);
        return new WalletViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // One row for each wallet entry.
        return wallets.size();
    }

    /**
     * The view holder class to provide a cache of all the views for each data item.
     */
    protected class WalletViewHolder extends RecyclerView.ViewHolder {

        MyFontTextView idView, dateView, timeView;
        MyAppTitleFontTextView amountView, statusView;
        View statusIcon;

        /**
         * Constructor that initializes the text elements and the status view used to display the data.
         */
        public WalletViewHolder(View itemView) {
            super(itemView);

            idView = itemView.findViewById(R.id.tvWithdrawalID);
            amountView = itemView.findViewById(R.id.tvTransactionAmount);
            dateView = itemView.findViewById(R.id.tvTransactionDate);
            statusView = itemView.findViewById(R.id.tvTransactionState);
            timeView = itemView.findViewById(R.id.tvTransactionTime);
            statusIcon = itemView.findViewById(R.id.ivWalletStatus);
        }
    }
}
