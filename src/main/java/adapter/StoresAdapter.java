/*
 * Feeds a sectioned base adapter: one section per store, with the store as the header and its
 * products as the items. The section counts and the two bind methods are the hooks the base class
 * calls, and each bind gets a section index. onCreateViewHolder picks the holder type by
 * VIEW_TYPE_HEADER, so the casts in the bind methods rely on header positions getting store
 * holders and all other positions getting product holders.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.components.MyFontTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import app.sectioned.SectionedAdapter;
import models.StoreDetail;
import models.StoreProduct;

/**
 * The stores of a food order, each as a header (picture, name, address) followed by its product
 * groups with their price, written with the order's currency symbol and number of decimals. With
 * showProducts false only the store headers are listed.
 */
public class StoresAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<StoreDetail> stores;
    private final String currencySymbol;
    private final int decimalDigits;
    private final boolean showProducts;

    public StoresAdapter(Context context, List<StoreDetail> stores, String currencySymbol, int decimalDigits, boolean showProducts) {
        this.context = context;
        // A null list becomes empty, so the section count is 0.
        this.stores = stores != null ? stores : new ArrayList<StoreDetail>();
        // A null symbol becomes "", so formatPrice never prints "null".
        this.currencySymbol = currencySymbol == null ? "" : currencySymbol;
        // Negative digit counts are clamped to 0, because setScale with a negative scale would
        // round to tens or more.
        this.decimalDigits = Math.max(0, decimalDigits);
        this.showProducts = showProducts;
    }

    /**
     * A store with no product list counts as having none, so sizes and lookups stay valid.
     */
    private List<StoreProduct> products(int section) {
        List<StoreProduct> products = stores.get(section).getProducts();
        return products != null ? products : new ArrayList<StoreProduct>();
    }

    @Override
    public int getSectionCount() {
        return stores.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        // With showProducts false every section is empty, so only the headers remain.
        return showProducts ? products(section).size() : 0;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        StoreViewHolder storeHolder = (StoreViewHolder) holder;
        StoreDetail store = stores.get(section);
        storeHolder.name.setText(store.getName());
        storeHolder.address.setText(store.getAddress());
        Glide.with(context).load(store.getImageUrl()).placeholder(R.drawable.food_icon).into(storeHolder.image);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        ProductViewHolder productHolder = (ProductViewHolder) holder;
        // relativePosition counts within this store's products, not across the whole list.
        StoreProduct product = products(section).get(relativePosition);
        productHolder.name.setText(product.getName());
        productHolder.price.setText(formatPrice(product.getTotalPrice()));
    }

    /** Symbol and amount with decimalDigits decimals: ("$", 2, 12.5) gives "$12.50". */
    private String formatPrice(double amount) {
        // BigDecimal.valueOf works from the double's shortest decimal form, so HALF_UP turns 2.345
        // at two digits into 2.35 rather than rounding a binary approximation.
        return currencySymbol + BigDecimal.valueOf(amount).setScale(decimalDigits, RoundingMode.HALF_UP).toPlainString();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than the header gets a product holder.
        if (viewType == VIEW_TYPE_HEADER) {
            return new StoreViewHolder(inflater.inflate(R.layout.item_food_order_store, parent, false));
        }
        return new ProductViewHolder(inflater.inflate(R.layout.item_food_order_product, parent, false));
    }

    static class StoreViewHolder extends RecyclerView.ViewHolder {
        final MyFontTextView name;
        final MyFontTextView address;
        final ImageView image;

        StoreViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvFoodOrderStoreName);
            address = itemView.findViewById(R.id.tvFoodOrderStoreAddress);
            image = itemView.findViewById(R.id.ivFoodOrderStore);
        }
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {
        final MyFontTextView name;
        final MyFontTextView price;

        ProductViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvFoodOrderProductName);
            price = itemView.findViewById(R.id.tvFoodOrderProductPrice);
        }
    }
}
