/*
 * Shows a list of offer items as RecyclerView rows, each with an image, a name, a price, an
 * optional struck-through earlier price and a sold-out badge. The constructor keeps the caller's
 * list and logs it as JSON. onCreateViewHolder inflates a row, OfferViewHolder looks up its views
 * once, and onBindViewHolder fills them for the offer at each position. A click on a row opens
 * ItemDetailActivitynew through openItemDetail, but only for offers priced at 1.0 or more, which
 * is the same threshold that hides the sold-out badge.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppLogger;
import app.util.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.mart.ItemDetailActivitynew;
import com.elrotia.user.mart.models.datamodels.ecommerce_offers_list;

import java.util.ArrayList;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class EcommerceOffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String LOG_TAG = DeliveryStoreAdapter.class.getName();
    /**
     * The caller's list is kept by reference, and getItemCount and binding both read it, so
     * changes made to it show only after the adapter is notified.
     */
    private ArrayList<ecommerce_offers_list> offers;

    private Context context;

    public EcommerceOffersAdapter(Context context, ArrayList<ecommerce_offers_list> offers) {
        this.context = context;
        this.offers=offers;
        Gson json = new Gson();
        AppLogger.info("EcommerceOfferListResponse3",json.toJson(offers));
    }

    /**
     * Builds the Intent from the adapter's context but starts it from the clicked view's context,
     * passing the offer id under the itemId extra.
     */
    public void openItemDetail(View v, String itemId) {
        Intent i = new Intent(context, ItemDetailActivitynew.class);
        i.putExtra("itemId",itemId);

        v.getContext().startActivity(i);
    }

    @Override
    public int getItemCount() {
        return this.offers.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final OfferViewHolder storesViewHolder = (OfferViewHolder) holder;
        final ecommerce_offers_list offers_list = offers.get(position);
        // A non-empty URL gets the fixed size suffix appended, while an empty one is passed to
        // Glide unchanged. Both paths set notfound_ads as the placeholder and error image. Any
        // exception thrown while starting the load is swallowed, so the row's other fields still
        // get bound.
        if(!offers_list.getImage_url().isEmpty()) {
            try {
                Glide.with(context).load(offers_list.getImage_url()+"?d=200x200").diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().apply(new RequestOptions().placeholder(R.drawable.notfound_ads).error(R.drawable.notfound_ads)).into(storesViewHolder.storeImage);
            }catch (Exception e){}
        }else {
            try {
                Glide.with(context).load(offers_list.getImage_url()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().apply(new RequestOptions().placeholder(R.drawable.notfound_ads).error(R.drawable.notfound_ads)).into(storesViewHolder.storeImage);
            }catch (Exception e){}
        }
        storesViewHolder.categoryNameText.setText(offers_list.getName());
        // Offers priced below 1.0, for example 0.0 or 0.99, show the sold badge, and the click
        // handler below uses the same threshold to refuse to open them.
        if(offers_list.getPrice() < 1.0) {
            storesViewHolder.soldOutImage.setVisibility(View.VISIBLE);
            storesViewHolder.soldOutImage.setImageResource(R.drawable.sold);
        } else {
            storesViewHolder.soldOutImage.setVisibility(View.GONE);
        }



        //OLD PRICE MANGE
        if (offers_list.getItem_price_without_offer()> offers_list.getPrice()){
            // The earlier price shows only when it is higher than the current one, for example
            // 12.0 against 9.5. Otherwise the else branch hides it, so a recycled row shows no
            // stale value.
            storesViewHolder.oldPriceText.setVisibility(View.VISIBLE);
            storesViewHolder.newPriceText.setVisibility(View.VISIBLE);

            double itemPrice =offers_list.getItem_price_without_offer();
            double itemPriceDiscount = offers_list.getPrice();

            double itemOldPrice = offers_list.getItem_price_without_offer();


            // This replaces the view's paint flags with strike-through alone instead of adding
            // strike-through to the flags already set.
            storesViewHolder.oldPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            storesViewHolder.newPriceText.setText("$"+ AppUtils.formatTwoDecimalsFloor(offers_list.getPrice()));
            storesViewHolder.oldPriceText.setText("$"+ AppUtils.formatTwoDecimalsFloor(offers_list.getItem_price_without_offer()));


        }else {
            storesViewHolder.newPriceText.setVisibility(View.VISIBLE);
            storesViewHolder.newPriceText.setText("$"+AppUtils.formatTwoDecimalsFloor(offers_list.getPrice()));
            storesViewHolder.oldPriceText.setVisibility(View.GONE);
        }
        // A new listener is set on every bind and replaces the one from the row's previous offer,
        // so a click acts on the offer bound last.
        storesViewHolder.offersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.d("getTotal_quantity",""+offers_list.getPrice());
                if(offers_list.getPrice() >= 1.0) {
                    openItemDetail(v , offers_list.get_id());
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ecommerce_offers_layout, parent, false);
        return new OfferViewHolder(view);
    }

    /**
     * Holds the row views, found once for each inflated layout, so that binding does no view
     * lookups.
     */
    protected class OfferViewHolder extends RecyclerView.ViewHolder{
        ImageView storeImage,soldOutImage;
        MyAppTitleFontTextView categoryNameText;
        LinearLayout offersLayout;
        TextView nameText,oldPriceText,newPriceText;

        public OfferViewHolder(View convertView) {
            super(convertView);
            storeImage = (ImageView) convertView.findViewById(R.id.ivStoreImage);
            soldOutImage=(ImageView)convertView.findViewById(R.id.ivSoldOut);
            offersLayout=(LinearLayout)convertView.findViewById(R.id.EccomerceOffersLayout);
            nameText = (TextView) convertView.findViewById(R.id.tvName);
            newPriceText = (TextView) convertView.findViewById(R.id.tvNewPrice);
            oldPriceText = (TextView) convertView.findViewById(R.id.tvOldPrice);
            categoryNameText = (MyAppTitleFontTextView) convertView.findViewById(R.id.tvCategoryName);

        }
    }
}
