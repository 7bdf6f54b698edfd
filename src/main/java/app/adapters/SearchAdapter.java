/*
 * Shows search results from a JSON array in which each element wraps its fields in a "document"
 * object. Each row reads name, store_name, price and image_url from that inner object, where price
 * is a string parsed to a number and image_url is an array. The price is formatted through
 * AppUtils with a "$" prefix, and only the first image URL is loaded into the row.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.util.AppUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    JsonArray items;
    Context context;

    public SearchAdapter(Context context, JsonArray items) {
        this.context = context;
        this.items = items;
        Log.d("ssce22", new Gson().toJson(items));
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        SearchViewHolder holder = (SearchViewHolder) viewHolder;
        JsonObject jsonObject = items.get(position).getAsJsonObject();
        Log.d("ssce22----c", new Gson().toJson(jsonObject));

        // The inner "document" object must exist and hold every field read below. A missing key
        // makes get return null and the chained call fail.
        JsonObject json = jsonObject.getAsJsonObject("document");
        holder.nameView.setText(json.get("name").getAsString());
        holder.storeNameView.setText(json.get("store_name").getAsString());
        // The price arrives as a string and is parsed before formatting. For example, "12.5"
        // becomes 12.5, and the row shows "$" plus AppUtils.formatPrice(12.5). A non-numeric
        // string throws NumberFormatException.
        holder.priceView.setText("$" + AppUtils.formatPrice(Double.parseDouble(json.get("price").getAsString())));
        // image_url must be an array. Only element 0 is loaded, center-cropped and cached on disk,
        // and an empty array skips the load.
        if (json.get("image_url").getAsJsonArray().size() != 0) {
            Glide.with(context).load(json.get("image_url").getAsJsonArray().get(0).getAsString()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.drawable.notfound_cat).into(holder.imageView);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from item_search, and the holder looks up its four views once per
        // inflated layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
        return new SearchViewHolder(view);
    }

    protected class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, storeNameView;
        TextView priceView;
        ImageView imageView;

        public SearchViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tvItemName);
            this.storeNameView = (TextView) view.findViewById(R.id.tvStoreName);
            imageView = (ImageView) view.findViewById(R.id.searchImage);
            priceView = (TextView) view.findViewById(R.id.tvPrice);
        }
    }
}
