/*
 * Lists cart entries from a Gson JsonArray, one row per entry. Each bind re-parses the entry with
 * org.json and reads its nested "carts"."stores" array through Gson. It fills the name and amount
 * from the store whose "_id" equals the entry's "store_id", and puts unique_id into dateText.
 * context is set only in onCreateViewHolder, and a JSONException ends the bind early, keeping
 * whatever was set so far.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elrotia.user.components.MyAppTitleFontTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallmentAdapter2 extends RecyclerView.Adapter<InstallmentAdapter2.InstallmentViewHolder> {
    private JsonArray carts;
    private Context context;

    /**
     * The list is kept by reference, so later changes to it appear only after the adapter is
     * notified.
     */
    public InstallmentAdapter2(JsonArray list) {

        carts = list;

    }

    @Override
    public void onBindViewHolder(final InstallmentViewHolder holder, int position) {
        Log.d("--------------list", "" + carts);
        try {
            // getJSONObject("carts") and getString throw JSONException when the key is missing.
            // That jumps to the catch and skips the rest of the bind, including unique_id.
            JSONObject cartItem = new JSONObject(carts.get(position).toString());
            JSONObject data= new JSONObject(cartItem.getJSONObject("carts").toString());
            JsonParser parser = new JsonParser();
            JsonObject obj = (JsonObject) parser.parse(data.toString());
            JsonObject orderObj = (JsonObject) parser.parse(cartItem.toString());
            JsonArray list = obj.getAsJsonArray("stores");
            Log.d("22sw222==2=", new Gson().toJson(cartItem));
            // Cleared before the search so that a recycled row shows empty texts, not an earlier
            // entry's values, when no store matches.
            holder.installmentNoText.setText("");
            holder.installmentNoAmountText.setText("");

            for (int i = 0; i < list.size(); i++) {
                JsonObject item = (JsonObject) list.get(i);
                Log.d("*******//", "" + item);
                // Only the store whose _id equals store_id fills the name and amount. If several
                // match, the last one wins; if none match, both texts are left empty.
                if (item.get("_id").getAsString().equals(cartItem.getString("store_id"))) {
                    JsonArray items = item.getAsJsonArray("items");

                    Log.d("22sw222==2=0", new Gson().toJson(list));

                    Log.d("22sw222==2=", new Gson().toJson(items));
                    Log.d("22sw222==2=", new Gson().toJson(obj));
                    holder.installmentNoText.setText(list.get(i).getAsJsonObject().get("name").getAsString());
                    // The price is read as a float and appended to "$": 12.5 shows "$12.5" and 10
                    // shows "$10.0".
                    holder.installmentNoAmountText.setText("$" + orderObj.get("total_order_price").getAsFloat());

                }

            }
            Log.d("/////////////", "" + list);
            holder.dateText.setText(cartItem.getString("unique_id"));


        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    @Override
    public InstallmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent on each inflation; it stays null until the first view holder is
        // created.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itam_muraabaha_list, parent, false);
        return new InstallmentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return carts.size();
    }

    public class InstallmentViewHolder extends RecyclerView.ViewHolder {
        private MyAppTitleFontTextView dateText;
        private MyAppTitleFontTextView installmentNoText;
        private MyAppTitleFontTextView installmentNoAmountText;
        private MyAppTitleFontTextView installmentAmountText;

        public InstallmentViewHolder(View itemView) {
            super(itemView);
            dateText = (MyAppTitleFontTextView) itemView.findViewById(R.id.installmen_date);
            installmentNoText = (MyAppTitleFontTextView) itemView.findViewById(R.id.installment_no);
            installmentNoAmountText = (MyAppTitleFontTextView) itemView.findViewById(R.id.installment_no_amount);
            installmentAmountText = (MyAppTitleFontTextView) itemView.findViewById(R.id.installment_amount);
        }
    }
}
