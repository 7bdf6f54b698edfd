/*
 * Supplies the slider with one page per element of a Gson array and loads each page's picture
 * through Glide. imageUrl accepts either a bare string or an object holding image_url. A null,
 * JSON-null or keyless entry yields a null url.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.smarteist.autoimageslider.SliderViewAdapter;

/**
 * Pages of the food home's ad slider: one picture per ad of the city ("image_url" of each ad,
 * or the entry itself when the ad is a plain url).
 */
public class AdsAdapter extends SliderViewAdapter<AdsAdapter.AdViewHolder> {

    private final Context context;
    private final JsonArray ads;

    public AdsAdapter(Context context, JsonArray ads) {
        this.context = context;
        // A null array is swapped for an empty one, so the slider shows no pages.
        this.ads = ads != null ? ads : new JsonArray();
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_food_ad, parent, false);
        return new AdViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdViewHolder holder, int position) {
        // Glide requests are tied to the adapter's context, not to the page view.
        Glide.with(context).load(imageUrl(ads.get(position))).placeholder(R.drawable.notfound_cat).into(holder.adImage);
    }

    private static String imageUrl(JsonElement ad) {
        // Null and JSON null both give a null url.
        if (ad == null || ad.isJsonNull()) {
            return null;
        }
        // A primitive entry is taken as the url itself.
        if (ad.isJsonPrimitive()) {
            return ad.getAsString();
        }
        // Any other entry must be a JSON object, or getAsJsonObject throws.
        JsonObject object = ad.getAsJsonObject();
        return object.has("image_url") && !object.get("image_url").isJsonNull() ? object.get("image_url").getAsString() : null;
    }

    static class AdViewHolder extends SliderViewAdapter.ViewHolder {
        final ImageView adImage;

        AdViewHolder(View itemView) {
            super(itemView);
            adImage = itemView.findViewById(R.id.ivFoodAd);
        }
    }
}
