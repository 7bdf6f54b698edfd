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
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Shows search suggestions from a JSON array. Each element has a "value" text and an optional
 * "image_url".
 */
public class SearchMatchAdapter extends  RecyclerView.Adapter<SearchMatchAdapter.SearchMatchViewHolder> {
    private JsonArray results;
    private Context context;

    public SearchMatchAdapter(   JsonArray results, Context context) { // A parameterized constructor to initialize the list with the received values
        this.results = results;
        this.context = context;
        Log.d("pppppppp", new Gson().toJson(results));
    }

    @Override
    public void onBindViewHolder(SearchMatchViewHolder holder, int position) {

        // Each element must be a JSON object with a "value" string.
        JsonObject result = results.get(position).getAsJsonObject();
        holder.nameView.setText(result.get("value").getAsString());
        // Without "image_url" nothing is loaded and the row shows the placeholder, so a recycled
        // row does not keep the image of the row it last showed.
        if (result.has("image_url")) {
                String link = result.get("image_url").getAsString() + "_thumbnail";
                Glide.with(context) // Fetching from Glide with the required parameters
                        .load(link)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.drawable.notfound_circle)
                        .into(holder.image);
        } else {
                Glide.with(context).clear(holder.image);
                holder.image.setImageResource(R.drawable.notfound_circle);
        }
    }
    @Override
    public SearchMatchViewHolder onCreateViewHolder(ViewGroup list, int viewType) {
        View v = LayoutInflater.from(list.getContext()).inflate(R.layout.search_items_match, list, false);
        // LayoutInflater.From converts the layout object into a View
        return new SearchMatchViewHolder(v);
    }
    public class SearchMatchViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView nameView;

        public SearchMatchViewHolder(View view) { // Layout XML attached
            super(view);
            image=view.findViewById(R.id.searchImage);
            nameView=view.findViewById(R.id.tvItemName);
        }
    }


    /**
     * Shows at most 10 suggestions: 25 results give 10 rows and 4 results give 4. Positions past 9
     * are never bound.
     */
    @Override
    public int getItemCount() {
        // Returns the count of the number of items, at most 10
        if(results.size()>10) {return 10;}
        else
        {return  results.size();}}
}
