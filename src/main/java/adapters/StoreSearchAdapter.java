/*
 * Lists stores as rows of name, address and image, and opens a tapped store's menu. allStores
 * keeps the list given to the constructor, while stores is what is shown. The filter always
 * searches allStores and replaces stores with its matches; setItems replaces stores directly
 * without touching allStores. Each view holder handles its own click, looks the store up in the
 * current stores list by adapter position and hands it to openStore.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.Food.ProductDetailActivity;
import com.elrotia.user.components.MyFontTextView;
import com.google.gson.JsonObject;

import models.StoreDetail;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Food stores found near the user, for a category or for a product name. A tap opens the store's
 * menu (ProductDetailActivity) with store_data: the store id, where the list came from ("store",
 * "Service", or a category/product search with the searched id as product_id) and whether the
 * store is busy. getFilter narrows the shown stores by name; setItems replaces them.
 */
public class StoreSearchAdapter extends RecyclerView.Adapter<StoreSearchAdapter.StoreViewHolder> implements Filterable {

    private final Context context;
    /**
     * The constructor's list, which every filter run searches; both fields start as the same list
     * object.
     */
    private final ArrayList<StoreDetail> allStores;
    private ArrayList<StoreDetail> stores;
    private final String id;
    private final String from;

    public StoreSearchAdapter(Context context, ArrayList<StoreDetail> stores, String id, String from) {
        this.context = context;
        this.allStores = stores;
        this.stores = stores;
        this.id = id;
        this.from = from;
    }

    /**
     * Shows the given stores instead; call notifyDataSetChanged afterwards.
     */
    public void setItems(ArrayList<StoreDetail> items) {
        this.stores = items;
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_search, parent, false);
        return new StoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        StoreDetail store = stores.get(position);
        holder.storeName.setText(store.getName());
        holder.storeAddress.setText(store.getAddress());
        Glide.with(context).load(store.getImageUrl()).into(holder.storeImage);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return stores == null ? 0 : stores.size();
    }

    /**
     * store_data carries the store id, the adapter's from, its id as product_id, and the store's
     * busy flag under isStoreClosed, serialized into one string extra.
     */
    private void openStore(StoreDetail store) {
        JsonObject storeData = new JsonObject();
        storeData.addProperty("store_id", store.getId());
        storeData.addProperty("from", from);
        storeData.addProperty("product_id", id);
        storeData.addProperty("isStoreClosed", store.isStoreBusy());
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("store_data", storeData.toString());
        context.startActivity(intent);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<StoreDetail> matches = new ArrayList<>();
                // The query is trimmed and lower-cased in the device locale, as are the names, so
                // matching is a case-insensitive substring test. An empty or null constraint
                // matches every store, and a store with a null name matches only the empty query.
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                for (StoreDetail store : allStores) {
                    String name = store.getName() == null ? "" : store.getName().toLowerCase(Locale.getDefault());
                    if (TextUtils.isEmpty(query) || name.contains(query)) {
                        matches.add(store);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Android calls this on the UI thread after performFiltering has run on a worker
                // thread, so stores is swapped and the whole list redrawn there.
                stores = (ArrayList<StoreDetail>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    class StoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView storeImage;
        MyFontTextView storeName;
        MyFontTextView storeAddress;

        StoreViewHolder(View itemView) {
            super(itemView);
            storeImage = (ImageView) itemView.findViewById(R.id.ivStoreImage);
            storeName = (MyFontTextView) itemView.findViewById(R.id.tvStoreName);
            storeAddress = (MyFontTextView) itemView.findViewById(R.id.tvStoreAddress);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION occurs during a layout change or after the row was removed; such a tap
            // is ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                openStore(stores.get(position));
            }
        }
    }
}
