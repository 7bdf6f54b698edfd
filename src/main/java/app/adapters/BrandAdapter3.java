/*
 * Shows a JSON array of brand entries as one text row each and marks a single row as chosen by
 * tinting its text green, with the rest in a second colour. A tap stores the row's position in
 * selectedPosition and rebinds every row, so only one row is tinted at a time; before any tap, the
 * first row is the tinted one.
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

public class BrandAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    JsonArray brands;
    Context context;
    /**
     * Index of the tinted row. It starts at 0 and is not clamped if the array later shrinks.
     */
    private int selectedPosition = 0;

    public BrandAdapter3(Context context, JsonArray brands) {
        this.context = context;
        this.brands = brands;
        Log.d("ssce22",new Gson().toJson(brands));
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BrandViewHolder viewHolder = (BrandViewHolder) holder;
        // getAsJsonObject throws if the entry is not a JSON object, so every element must be one.
        JsonObject category = this.brands.get(position).getAsJsonObject();

        if (category != null) {
            // An entry without "brand_name" gets empty text, so a recycled row drops its old label.
            if (category.has("brand_name")) {
                viewHolder.brandText.setText(category.get("brand_name").getAsString());
            } else {
                viewHolder.brandText.setText("");
            }
            viewHolder.brandText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener keeps the position from bind time. The full refresh rebinds
                    // each row, so the old tint is cleared.
                    selectedPosition=position;
                    notifyDataSetChanged();
                }
            });

            viewHolder.brandText.setTextColor(selectedPosition==position ? context.getResources().getColor(R.color.color_app_green) : context.getResources().getColor(R.color.b2A2828));

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_last_brand, parent, false);
        return new BrandViewHolder(view);
    }


    protected class BrandViewHolder extends RecyclerView.ViewHolder {

        TextView brandText;

        public BrandViewHolder(View itemView) {
            super(itemView);
            this.brandText = itemView.findViewById(R.id.tvItemName);
        }
    }
}
