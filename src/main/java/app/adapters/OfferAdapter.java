/*
 * Binds a list of Items_List products to offer rows that show an image, a name, a price and a
 * sold-out badge. When the regular price is above the current price, the row adds a struck-through
 * regular price and a percentage saving. Tapping the image of an item in stock opens
 * ItemDetailActivitynew with the item id.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.faras.R;
import com.elrotia.user.mart.ItemDetailActivitynew;
import com.elrotia.user.mart.models.datamodels.Items_List;

import app.util.AppUtils;

import java.util.List;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.OfferHolder> {

    private List<Items_List> items;
    private Context context;

    public OfferAdapter(Context context,List<Items_List> items) {
        this.context=context;
        this.items = items;
    }


    // Opens the item detail screen for the given item id
    public void openItemDetail(View v, String itemId) {
        // The intent is built from the adapter's context but started through the tapped view's
        // context. The detail screen gets the id under the "itemId" extra key.
        Intent intent = new Intent(this.context, ItemDetailActivitynew.class);
        intent.putExtra("itemId", itemId);
        v.getContext().startActivity(intent);
    }

    @Override
    public OfferHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offers_layout, parent, false);
        return new OfferHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OfferHolder holder, final int position) {

        // A "?d=350x400" query is appended to the image URL, and the image is loaded with
        // DiskCacheStrategy.ALL and a centre crop.
        Glide.with(this.context).load(items.get(position).getImage_url() + "?d=" + "350x400").diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop().apply(new RequestOptions().placeholder(R.drawable.notfound_cat).error(R.drawable.notfound_cat)).into(holder.storeImage);

        holder.nameText.setText(items.get(position).getName());

        // A total quantity below 1 shows the sold badge. The else branch hides it again because
        // the holder may be reused from a sold-out row.
        if (items.get(position).getTotal_quantity() < 1) {
            holder.soldOutImage.setVisibility(View.VISIBLE);
            holder.soldOutImage.setImageResource(R.drawable.sold);
        } else {
            holder.soldOutImage.setVisibility(View.GONE);
        }
        holder.storeImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Tapping a sold-out item's image does nothing; only a quantity of 1 or more opens
                // the detail screen.
                if (items.get(position).getTotal_quantity() >= 1) {
                    OfferAdapter.this.openItemDetail(view, items.get(position).get_id());
                }
            }
        });

        double regularPrice2 = items.get(position).getItem_price_without_offer();
        double offerPrice2 = items.get(position).getPrice();
        holder.newPriceText.setVisibility(View.VISIBLE);
        // Example: a regular price of 20 and an offer price of 15 give (20 - 15) / 20 * 100 = 25.
        // The row shows that value through formatTwoDecimalsFloor, followed by "% " and the
        // text_off string, with "$20.0" struck through, because the old price uses String.valueOf.
        if (regularPrice2 > offerPrice2) {
            float percentDiff2 = (float) (((items.get(position).getItem_price_without_offer() - items.get(position).getPrice()) / items.get(position).getItem_price_without_offer()) * 100.000);
            holder.oldPriceText.setVisibility(View.VISIBLE);
            holder.percentageText.setVisibility(View.VISIBLE);
            holder.oldPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.newPriceText.setText("$"+ AppUtils.formatTwoDecimalsFloor(items.get(position).getPrice()));
            holder.oldPriceText.setText("$"+String.valueOf(items.get(position).getItem_price_without_offer()));
            holder.percentageText.setText(AppUtils.formatTwoDecimalsFloor(percentDiff2) + "% " + context.getResources().getString(R.string.text_off));
        } else {
            // When the prices are equal or the offer is higher, only the current price shows. The
            // old price and percentage views are hidden so a reused discounted row does not keep
            // them.
            holder.newPriceText.setText("$"+AppUtils.formatTwoDecimalsFloor(items.get(position).getPrice()));
            holder.oldPriceText.setVisibility(View.GONE);
            holder.percentageText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    protected class OfferHolder extends RecyclerView.ViewHolder {

        ImageView storeImage;
        ImageView soldOutImage;
        TextView nameText;
        TextView newPriceText;
        TextView oldPriceText;
        TextView percentageText;

        public OfferHolder(View v) {
            super(v);
            storeImage = v.findViewById(R.id.ivStoreImage);
            soldOutImage = v.findViewById(R.id.ivSoldOut);
            nameText = v.findViewById(R.id.tvName);

            newPriceText = v.findViewById(R.id.tvNewPrice);
            oldPriceText = v.findViewById(R.id.tvOldPrice);
            percentageText = v.findViewById(R.id.tvPercentage);

        }
    }
}
