/*
 * Shows brands from a JSON array as rows with a name and a thumbnail, and highlights one row at a
 * time. Each bind reads the array element at that position, fills in the name and image, and
 * colours the name by comparing the position with selectedPosition. Tapping a name stores its
 * position in that shared field and rebinds every row, so the old highlight is cleared and the new
 * one is drawn in the same pass.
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

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BrandAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    JsonArray brands;
    /**
     * Starts at 0, so the first brand is highlighted before any tap.
     */
    private int selectedPosition = 0;

    public BrandAdapter4(Context context, JsonArray brands) {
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

        JsonObject brand = brands.get(position).getAsJsonObject();



        if (brand != null) {
            // brand_name is optional; without it the text is cleared.
            if (brand.has("brand_name"))
                viewHolder.brandName.setText(brand.get("brand_name").getAsString());
            else
                viewHolder.brandName.setText("");

            if (brand.has("featured_image") && !brand.get("featured_image").isJsonNull()) {

                // A featured_image that is present and not JSON null gets "_thumbnail" appended,
                // so a value "abc" is fetched as "abc_thumbnail". Glide caches the result on disk
                // and centre-crops it into the view.
                String imgUrl = brand.get("featured_image").getAsString()+"_thumbnail";
                Glide.with(context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.drawable.notfound_cat).into(viewHolder.brandImage);
            } else {
                // Loading null still shows the placeholder, and it replaces any image a recycled
                // holder showed for an earlier brand.
                Glide.with(context).load((String) null).placeholder(R.drawable.notfound_cat).into(viewHolder.brandImage);
            }

        viewHolder.brandName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value from when this row was bound; the full rebind that follows
                // gives every row a fresh listener with its current position.
                selectedPosition=position;
            notifyDataSetChanged();
            }
        });

// Re-evaluated on every bind, so a recycled holder always gets the right colour for its new
// position.
if(selectedPosition ==position){
    viewHolder.brandName.setTextColor(context.getResources().getColor(R.color.color_app_green));

}else{
    viewHolder.brandName.setTextColor(context.getResources().getColor(R.color.b2A2828));


}
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = (LayoutInflater.from(parent.getContext())
                .inflate(R.layout.items_brand, parent, false));
        return new BrandViewHolder(v);
    }

    protected class BrandViewHolder extends RecyclerView.ViewHolder {
        TextView brandName;
        ImageView brandImage;

        public BrandViewHolder(View v) {
            super(v);
            brandName = (TextView) v.findViewById(R.id.tvDeliveryName);
            brandImage = (ImageView) v.findViewById(R.id.ivDeliverySoreImage);
        }
    }
}
