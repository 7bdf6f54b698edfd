/*
 * Shows a list of brand names from a JSON array and keeps exactly one row drawn in the highlight
 * color. Each row is bound from the JSON object at its position and reads its text from the
 * "sub_sub_sub_brand_name" key. A tap on a row's name stores that row's position in
 * selectedPosition and rebinds every row, so every row's color is worked out again from that one
 * field. The first row starts out selected.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class BrandAdapter5 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    JsonArray brands;
    Context context;
    /**
     * Index of the highlighted row. It starts at 0, so the first brand is green before any tap. It
     * is never checked against the list size.
     */
    private int selectedPosition = 0;

    public BrandAdapter5(Context context, JsonArray items) {
        this.context = context;
        this.brands = items;
        Log.d("ssce22", new Gson().toJson(items));
    }



    @Override
    public int getItemCount() {
        return brands.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        BrandViewHolder holder = (BrandViewHolder) viewHolder;
        // Each element must be a JSON object, because getAsJsonObject is called before the null
        // check below.
        final JsonObject jsonObject = brands.get(position).getAsJsonObject();
        if(jsonObject!=null){
            if(jsonObject.has("sub_sub_sub_brand_name")){
                holder.nameView.setText(jsonObject.get("sub_sub_sub_brand_name").getAsString());
            } else {
                // Set to empty when the key is absent, because a recycled holder would otherwise
                // keep the previous row's name.
                holder.nameView.setText("");
            }
            holder.nameView.setOnClickListener(v -> {
                // position is the one at bind time. The whole list is rebound so the old
                // highlight is cleared as well.
                selectedPosition=position;
                notifyDataSetChanged();
            });
            // Worked out on every bind. For example, with selectedPosition 2, row 2 gets
            // color_app_green and rows 0, 1 and 3 get b2A2828.
            holder.nameView.setTextColor(selectedPosition == position ? context.getResources().getColor(R.color.color_app_green) :
                    context.getResources().getColor(R.color.b2A2828));

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_last_brand, parent, false);
        return new BrandViewHolder(view);
    }

    protected class BrandViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public BrandViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tvItemName);

        }
    }
}
