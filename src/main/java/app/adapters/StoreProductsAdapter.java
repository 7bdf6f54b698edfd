/*
 * Gives each store one section in a SectionedAdapter. getSectionItemCount returns 1, so a section
 * holds a header row followed by a single item row. The item row holds the store name and a nested
 * RecyclerView whose adapter is an OrderDetailAdapter built over that store's items, with the
 * currency and the showDetails flag passed through unchanged. viewTypeIsHeader answers
 * DividerItemDecoration's header check.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sectioned.SectionedAdapter;
import app.util.DividerItemDecoration;
import com.faras.R;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.mart.models.datamodels.Stores;

import java.util.List;

/*
Lists each store as a section: a header followed by a nested list of that store's products.
 */
public class StoreProductsAdapter extends SectionedAdapter<RecyclerView.ViewHolder> implements DividerItemDecoration.ItemTypeCheck {

    private List<Stores> stores;
    private Context context;
    /**
     * Holds the section of the most recently bound header.
     */
    private int currentPosition;
    private String currency;
    /**
     * Passed unchanged to each nested OrderDetailAdapter.
     */
    private boolean showDetails;

    public StoreProductsAdapter(Context context, List<Stores> stores, String currency, boolean showDetails) {
        this.stores = stores;
        this.context = context;
        this.currency = currency;
        this.showDetails = showDetails;
    }

    @Override
    public int getSectionItemCount(int section) {
        // One row per store, because the nested list, not this adapter, holds the products.
        return 1;
    }

    @Override
    public int getSectionCount() {
        return this.stores.size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        // The header holder has no views to fill, so binding only records the section.
        StoreHeaderViewHolder storeHeaderViewHolder = (StoreHeaderViewHolder) holder;
        this.currentPosition = section;

    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int section, int relativePosition, int absolutePosition) {
        StoreProductsViewHolder storeItemViewHolder = (StoreProductsViewHolder) holder;
        storeItemViewHolder.storeNameText.setText(stores.get(section).getName());
        // A fresh OrderDetailAdapter is built on every bind, so a recycled row does not keep the
        // previous store's products.
        OrderDetailAdapter productsAdapter = new OrderDetailAdapter(this.context, this.stores.get(section).getItems(), this.currency, this.showDetails);
        storeItemViewHolder.productsRecyclerView.setAdapter(productsAdapter);



    }

    /**
     * Lets DividerItemDecoration tell header rows from item rows by their view type.
     */
    @Override
    public boolean viewTypeIsHeader(int viewType) {
        return viewType == VIEW_TYPE_HEADER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The item row is the nested product list; any other view type returns null.
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                holder = new StoreHeaderViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_store_product_header_cart, parent, false));
                return holder;
            case VIEW_TYPE_ITEM:
                holder = new StoreProductsViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.layout_recyclerview_mart, parent, false));
                return holder;
            default:
                return null;
        }
    }

    protected class StoreHeaderViewHolder extends RecyclerView.ViewHolder {
        public StoreHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /*
    This class will return a recylerview holder with products list.
     */
    protected class StoreProductsViewHolder extends RecyclerView.ViewHolder {
        RecyclerView productsRecyclerView;
        MyAppTitleFontTextView storeNameText;

        public StoreProductsViewHolder(View convertView) {
            super(convertView);
            productsRecyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerView);
            // The layout manager is set once per holder, and only the adapter changes when the row
            // is rebound.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            storeNameText = (MyAppTitleFontTextView) convertView.findViewById(R.id.tvStoreProductName);
            productsRecyclerView.setLayoutManager(layoutManager);
        }
    }

}
