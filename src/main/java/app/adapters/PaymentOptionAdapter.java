/*
 * Lists payment options and shows or hides each option's card depending on a mode number fixed in
 * the constructor. Every option keeps a row; a rejected option only has its card layout set to
 * GONE.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.PaymentOptions;

import java.util.ArrayList;

public class PaymentOptionAdapter extends RecyclerView.Adapter<PaymentOptionAdapter.PaymentViewHolder> {

    private Context context;
    private ArrayList<PaymentOptions> payments;
    /**
     * Mode value that onBindViewHolder compares against each option's getPayment_type().
     */
    private int paymentType;

    public PaymentOptionAdapter(ArrayList<PaymentOptions> payments, Context context, int paymentType) {
        this.payments = payments;
        this.context = context;
        this.paymentType = paymentType;
        Log.d("TAG1112", new Gson().toJson(payments));
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaymentViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_choss_payment_option, parent, false));
    }

    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        PaymentOptions option = payments.get(position);
        // Hidden first, so a recycled holder never keeps a card shown for an earlier option.
        holder.cardLayout.setVisibility(View.GONE);
        holder.nameText.setText(option.getName());
        // Visible combinations: mode 2 shows types 1 and 2, mode 4 shows type 4, mode 5 shows
        // every type except 5, mode 6 shows 4 and 5, mode 7 shows 1 and 5, mode 3 shows all, and
        // any other mode shows none. Example: in mode 6 an option of type 4 is shown and one of
        // type 1 stays hidden.
        if( ((paymentType == 2) && option.getPayment_type()==1)||
                ((paymentType == 2) && option.getPayment_type()==2) ||
                 ((paymentType == 4) && option.getPayment_type()==4) ||
                 ((paymentType == 5) && option.getPayment_type()!=5) ||
                 ((paymentType == 6) && option.getPayment_type()==5) ||
                 ((paymentType == 6) && option.getPayment_type()==4) ||
                 ((paymentType == 7) && option.getPayment_type()==1) ||
                 ((paymentType == 7) && option.getPayment_type()==5) ||
                 paymentType == 3
         )
        {
            holder.cardLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // Counts every option, whether its card is shown or not.
        return payments.size();
    }

    protected class PaymentViewHolder extends RecyclerView.ViewHolder {

        private MyFontTextView nameText;
        private LinearLayout cardLayout;

        public PaymentViewHolder(View itemView) {
            super(itemView);

            nameText = (MyFontTextView) itemView.findViewById(R.id.tvPaymentName);
            cardLayout = (LinearLayout) itemView.findViewById(R.id.llCard);

        }

    }
}
