/*
 * Lists favourite stores as cards showing an image, name, pricing text, delivery time, rating with
 * count, and a banner when the store is closed or busy. Each card carries a checkbox whose state
 * is written straight onto the Store object in the list as its removal flag. Binding restores the
 * box from that flag, so the choice survives row recycling. Tapping a card passes its Store to the
 * activity's openStoreProduct. Binding also marks every shown store as favourite, and the image is
 * only requested for a logged-in session.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.FavouriteStoreActivity;
import com.elrotia.user.mart.models.datamodels.Store;

import app.util.AppLogger;
import app.util.SessionManager;

import java.util.List;

public class FavouriteStoreAdapter extends RecyclerView.Adapter<FavouriteStoreAdapter.StoreViewHolder> {

    /**
     * Used as Glide's context, as the source of strings and drawables, and as the target of card
     * taps.
     */
    private FavouriteStoreActivity activity;
    private List<Store> stores;

    public FavouriteStoreAdapter(FavouriteStoreActivity activity, List<Store> stores) {
        this.stores = stores;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(final StoreViewHolder holder, int position) {

        Store store = stores.get(position);
        // Sets the favourite flag on the model as a side effect of display.
        store.setFavourite(true);
        if (SessionManager.getInstance(this.activity).isLoggedIn()) {
            AppLogger.log("STORE_IMG",store.getImageUrl());
            // dontAnimate skips Glide's fade-in. The placeholder shows while loading, and the
            // fallback shows when the URL is null.
            Glide.with(activity).load(store.getImageUrl()).dontAnimate().placeholder(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.notfound_cat, null)).fallback(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.notfound_cat, null)).into(holder.storeImage);
        }

        // setChecked fires the listener set in the holder, which writes this same value back to
        // the store.
        holder.favouriteCheckBox.setChecked(store.isFavouriteRemove());
        holder.nameText.setText(store.getName());
        holder.pricingText.setText(store.getPriceRattingAndTag());
        // A range appears only when the maximum exceeds the minimum: 20 and 35 give "20 - 35" plus
        // the minutes unit, while 30 and 30, or 30 and 0, give just "30" plus the unit.
        if (store.getDeliveryTimeMax() > store.getDeliveryTime()) {
            holder.approxTimeText.setText(String.valueOf(store.getDeliveryTime()) + " - " + String.valueOf(store.getDeliveryTimeMax()) + " " + activity.getResources().getString(R.string.unit_mins));
        } else {
            holder.approxTimeText.setText(String.valueOf(store.getDeliveryTime()) + " " + activity.getResources().getString(R.string.unit_mins));
        }
        holder.ratingsText.setText(String.valueOf(store.getRate()));
        // The count is wrapped in parentheses, so 12 shows as (12).
        holder.ratingsCountText.setText("(" + String.valueOf(store.getRateCount()) + ")");

        // Closed takes precedence over busy, and busy hides the reopen time. Each branch sets the
        // banner's visibility, so a recycled card never keeps a banner from its previous store.
        if (store.isStoreClosed()) {
            holder.closedLayout.setVisibility(View.VISIBLE);
            holder.tagText.setText(activity.getResources().getText(R.string.text_store_closed));
            holder.reOpenTimeText.setVisibility(View.VISIBLE);
            holder.reOpenTimeText.setText(store.getReOpenTime());
        } else if (store.isBusy()) {
            holder.closedLayout.setVisibility(View.VISIBLE);
            holder.tagText.setText(activity.getResources().getText(R.string.text_store_busy));
            holder.reOpenTimeText.setVisibility(View.GONE);
        } else {
            holder.closedLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favourite_store, parent, false);
        return new StoreViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.stores.size();
    }

    protected class StoreViewHolder extends RecyclerView.ViewHolder {

        LinearLayout closedLayout;
        LinearLayout cardLayout;
        ImageView storeImage;
        MyAppTitleFontTextView nameText;
        MyFontTextView pricingText;
        MyFontTextView approxTimeText;
        MyFontTextView ratingsText;
        MyFontTextView ratingsCountText;
        MyFontTextView tagText;
        MyFontTextView reOpenTimeText;
        CheckBox favouriteCheckBox;

        public StoreViewHolder(View itemView) {
            super(itemView);

            this.closedLayout = (LinearLayout) itemView.findViewById(R.id.llStoreClosed);

            this.cardLayout = (LinearLayout) itemView.findViewById(R.id.llStoreCard);
            this.storeImage = (ImageView) itemView.findViewById(R.id.ivStoreImage);
            this.nameText = (MyAppTitleFontTextView) itemView.findViewById(R.id.tvStoreName);
            this.pricingText = (MyFontTextView) itemView.findViewById(R.id.tvStorePricing);
            this.ratingsText = (MyFontTextView) itemView.findViewById(R.id.tvStoreRatings);
            this.reOpenTimeText = (MyFontTextView) itemView.findViewById(R.id.tvStoreReOpenTime);
            this.approxTimeText = (MyFontTextView) itemView.findViewById(R.id.tvStoreApproxTime);

            this.favouriteCheckBox = (CheckBox) itemView.findViewById(R.id.checkboxFavourite);
            this.favouriteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Uses the holder's current adapter position, so the tick lands on whichever
                    // store the card shows now.
                    stores.get(getAdapterPosition()).setFavouriteRemove(isChecked);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.openStoreProduct(stores.get(getAdapterPosition()));
                }
            });

            // This is done once per holder, since bind never touches ivFavourites or the checkbox
            // visibility.
            itemView.findViewById(R.id.ivFavourites).setVisibility(View.GONE);
            this.favouriteCheckBox.setVisibility(View.VISIBLE);

            this.ratingsCountText = (MyFontTextView) itemView.findViewById(R.id.tvRatingsCount);
            this.tagText = (MyFontTextView) itemView.findViewById(R.id.tvTag);
        }
    }
}
