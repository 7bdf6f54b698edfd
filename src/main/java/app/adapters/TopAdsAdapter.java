/*
 * Shows top banner ads from JSON objects whose adsImage field names a drawable bundled with the
 * app. The name is resolved to a resource id, and the drawable is loaded through Glide into the
 * banner image. Captions are set on bind, but the holder hides the caption view.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.components.MyFontTextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class TopAdsAdapter extends RecyclerView.Adapter<TopAdsAdapter.AdsViewHolder>{
    private List<JSONObject> ads;
    private Context context;

    public TopAdsAdapter(List<JSONObject> ads, Context context) {
        this.ads = ads;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final AdsViewHolder holder, int position) {
        JSONObject object = ads.get(position);
        try {
            holder.captionView.setText(object.getString("adsCaption"));
            // Builds a "@drawable/name" reference, which getIdentifier resolves within this app's
            // package. getIdentifier returns 0 when no drawable has that name.
            String image = "@drawable/"+object.getString("adsImage");
            final int id = context.getResources().getIdentifier(image,null ,context.getPackageName());
            Drawable res = context.getResources().getDrawable(id);
            Glide.with(context)
                    .load(res)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.ic_home_food_image)
                    .into(holder.imageView);
        } catch (JSONException e) {
            // A missing adsCaption or adsImage key stops binding at that point. The stack trace is
            // printed and the image is left as it was.
            e.printStackTrace();
        }
    }

    @Override
    public AdsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.top_ads_layout,parent,false);
        AdsViewHolder holder = new AdsViewHolder(view);
        return holder;
    }


    @Override
    public int getItemCount() {
        return ads.size();
    }

    protected class AdsViewHolder extends RecyclerView.ViewHolder{
        MyFontTextView captionView;
        ImageView imageView;

        public AdsViewHolder(View itemView) {
            super(itemView);
            captionView = itemView.findViewById(R.id.tvAdsCaption);
            // Hidden once at creation. Bind never makes it visible again, so caption text set
            // later stays off screen.
            captionView.setVisibility(View.GONE);
            imageView = itemView.findViewById(R.id.ivAds);

        }

    }
}
