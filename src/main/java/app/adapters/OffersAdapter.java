/*
 * Shows offers (advertisement details) as rows, each with an image and an optional title. Each
 * image URL gets a "?d=200x200" query and is loaded by Glide, with the same drawable as both
 * placeholder and error image. The price block of the row layout is hidden for every offer, so
 * only the picture and title remain.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.faras.R;
import com.elrotia.user.mart.models.datamodels.Eadvertises_detail;

import java.util.List;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class OffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Eadvertises_detail> offers;

    public OffersAdapter(Context context,  List<Eadvertises_detail> offers) {
        this.context = context;
        this.offers = offers;
    }
    @Override
    public int getItemCount() { // Returns the count of the number of items
        return offers.size();


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { // Bind view with the data
        OfferViewHolder itemPictureViewHolder;

        // The cast holds because onCreateViewHolder only ever creates OfferViewHolder instances.
        itemPictureViewHolder = (OfferViewHolder) holder;


        Eadvertises_detail offerItem = offers.get(position);

        // Logs the exact URL that the Glide call below requests.
        Log.d("offers_listoffers_list", offerItem.getImage_url() + "?d=200x200");
        Glide.with(context) // Fetching from Glide with the required parameters
                .load(offerItem.getImage_url() + "?d=200x200")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .apply(new RequestOptions().placeholder(R.drawable.notfound_cat).error(R.drawable.notfound_cat))
                .into(itemPictureViewHolder.image);

        // Hidden on every bind because offers show no prices.
        itemPictureViewHolder.pricesLayout.setVisibility(View.GONE);
        // An empty title hides the text view rather than leaving a blank line in the row.
        if (!offerItem.getTitle().equals("")) {
            itemPictureViewHolder.titleView.setText(offerItem.getTitle());
            itemPictureViewHolder.titleView.setVisibility(View.VISIBLE);
        } else {
            itemPictureViewHolder.titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offers_layout,
                    parent, false);
            return new OfferViewHolder(v);



    }
    protected class OfferViewHolder extends RecyclerView.ViewHolder  {
        ImageView image;
        TextView titleView;
        LinearLayout pricesLayout;

        public OfferViewHolder(View itemView) { // Layout XML attached
            super(itemView);

            image = itemView.findViewById(R.id.ivStoreImage);
            titleView = itemView.findViewById(R.id.tvName);
            pricesLayout = itemView.findViewById(R.id.llprices);
        }
    }

}
