/*
 * Shows offer banners, each an image plus the offer's detail text, and routes a tap on the image
 * by the offer's offer_for value. A value of 0 opens ItemsActivity, with redirect_to as the
 * product id and the offer's own id as the category id. A value of 1 opens ItemDetailActivitynew
 * with the offer's id. Any other value does nothing. The two open methods hold the intent building
 * and take the tapped view, whose context starts the activity. The price view in each row is
 * always hidden.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.mart.ItemDetailActivitynew;
import com.elrotia.user.mart.ItemsActivity;
import com.elrotia.user.mart.models.datamodels.OffersList;

import java.util.List;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class OffersAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<OffersList> offers;
    private int itemWidth;
    private int threeSize;
    private int twoSize;
    private int fourSize;


    public OffersAdapter2(Context context, List<OffersList> offers, int itemWidth) {
        this.context = context;
        this.offers = offers;
        this.itemWidth = itemWidth;
        this.twoSize = (int) context.getResources().getDimension(R.dimen.twosize);
        this.threeSize = (int) context.getResources().getDimension(R.dimen.threesize);
        this.fourSize = (int) context.getResources().getDimension(R.dimen.foursize);
        Log.d("onBindViewHolder99", "2" +  new Gson().toJson(offers));
    }

    /**
     * Puts the id under the "itemId" extra and starts the screen from the tapped view's context.
     */
    public void openItemDetail(final View view, String itemId) {
        Intent intent = new Intent(context, ItemDetailActivitynew.class);
        intent.putExtra("itemId", itemId);
        view.getContext().startActivity(intent);
    }
    /**
     * Puts both ids as "product_id" and "category_id" extras. The caller decides which offer field
     * fills each one.
     */
    public void openItems(final View view, String product_id,String category_id) {
        Intent intent = new Intent(context, ItemsActivity.class);
        intent.putExtra("product_id", product_id);
        intent.putExtra("category_id", category_id);
        view.getContext().startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        OfferViewHolder holder = ((OfferViewHolder) viewHolder);
        final OffersList offer = offers.get(position);
        // Hidden on every bind, so offer rows never show a price.
        holder.priceView.setVisibility(View.GONE);

        // The fixed "?d=200x200" suffix is appended to every image URL, so it is also part of the
        // URL Glide caches by. The placeholder shows while loading and the launcher icon shows on
        // error.
        Glide.with(context)
                .load(offer.getFeatured_image()+"?d=200x200")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .apply(new RequestOptions()
                        .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.notfound_cat, null))
                        .error(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_launcher, null))).into(holder.storeImage);

        // getOffer_detail must not be null. An empty detail string is shown as "unknown".
        holder.nameView.setText(!offer.getOffer_detail().equals("") ? offer.getOffer_detail() : "unknown");

        holder.storeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Routing depends only on offer_for. For example, an offer with offer_for 0 and
                // redirect_to "p1" opens the item list with product_id "p1" and category_id set to
                // the offer's id.
                if (offer.getOffer_for()==0){
                    Log.d("onBindViewHolder", "2");
                    openItems(view,offer.getRedirect_to(),offer.get_id());
                }else if(offer.getOffer_for()==1) {
                    Log.d("onBindViewHolder", "3");
                    Log.d("xxss434", "2" + offer.get_id());
                    openItemDetail(view, offer.get_id());
                }

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_item_offers_layout, parent, false);
        return new OfferViewHolder(view);
    }

    protected class OfferViewHolder extends RecyclerView.ViewHolder {
        ImageView storeImage;
        TextView nameView;
        TextView priceView;
        LinearLayout storeLayout;

        public OfferViewHolder(View view) {
            super(view);
            this.storeImage = (ImageView) view.findViewById(R.id.ivStoreImage);
            this.nameView = (TextView) view.findViewById(R.id.tvName);
            this.priceView = (TextView) view.findViewById(R.id.tvPrice);
            this.storeLayout = (LinearLayout) view.findViewById(R.id.cvStore);
        }
    }
}
