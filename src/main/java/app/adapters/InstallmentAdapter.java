/*
 * Lists installments from a Gson JsonArray. Each element is turned into text and reparsed as an
 * org.json object, and its InstlDate, InstlNo and Amount values fill the date, number and amount
 * of one row.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.gson.JsonArray;
import com.elrotia.user.components.MyAppTitleFontTextView;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

public class InstallmentAdapter extends  RecyclerView.Adapter<InstallmentAdapter.InstallmentViewHolder> {
    private Context context;
    private JsonArray installments;

    public InstallmentAdapter( JsonArray installments) { // A parameterized constructor to initialize the list with the received values
        this.installments = installments;
    }
    @Override
    public void onBindViewHolder(InstallmentViewHolder holder, int position) {
        JSONObject installment;
        try {
            // Reparsing the element's text bridges Gson to org.json. A missing key throws
            // JSONException, which is printed, and the row's remaining fields are not set.
            installment = new JSONObject(installments.get(position).toString());
            holder.dateView.setText(""+ installment.getString("InstlDate"));
            holder.numberView.setText(""+installment.getString("InstlNo"));
            // Amount arrives as a string and is parsed to a double before formatting, so "250"
            // becomes 250.0 and is then passed to AppUtils.formatTwoDecimalsUp.
            holder.amountView.setText(""+AppUtils.formatTwoDecimalsUp(Double.parseDouble(installment.getString("Amount"))));
        } catch (JSONException e) {
            e.printStackTrace();
        }

     }
    @Override
    public InstallmentViewHolder onCreateViewHolder(ViewGroup list, int viewType) {
        // The context is taken from the RecyclerView each time a holder is created.
        context = list.getContext();
        View v = LayoutInflater.from(list.getContext()).inflate(R.layout.itam_installment, list, false);
        // LayoutInflater.From converts the layout object into a View
        return new InstallmentViewHolder(v);
    }
    public class InstallmentViewHolder extends RecyclerView.ViewHolder {

        private MyAppTitleFontTextView dateView, numberView, amountView;

       public InstallmentViewHolder(View view) { // Layout XML attached
            super(view);
           dateView=view.findViewById(R.id.installmen_date);
           numberView =view.findViewById(R.id.installment_no);
           amountView =view.findViewById(R.id.installment_amount);
        }
    }


    @Override
    public int getItemCount() {
        // Returns the count of the number of items
        return  installments.size();}
}
