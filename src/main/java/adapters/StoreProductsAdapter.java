/*
 * Shows a sectioned food menu built on SectionedAdapter. Each element of products is one section,
 * its "items" array supplies the rows, and the group "name" fills the header. onCreateViewHolder
 * picks the holder class by view type, and the header and item binders cast to those classes, so
 * the two must stay in step. A tap on a row goes through openItem, which either shows the
 * store-closed toast or starts AddToCartActivity with a JSON string of the item id, currency, rate
 * and origin.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.Food.AddToCartActivity;
import com.elrotia.user.components.MyFontTextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.sectioned.SectionedAdapter;
import app.util.AppUtils;
import utils.ViewUtils;

/**
 * A food store's menu: one section per product group ("products", each with its "items"), the
 * group name as header and one row per item with its picture, description and price in the
 * store's currency (base price times currencyRate). A tap on an item opens AddToCartActivity
 * with the item and the currency; a closed store only says so.
 */
public class StoreProductsAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final JsonArray products;
    private final String from;
    private final String currency;
    private final double currencyRate;
    private final boolean isStoreClosed;

    public StoreProductsAdapter(Context context, JsonArray products, String from, String currency,
                                double currencyRate, boolean isStoreClosed) {
        this.context = context;
        // A null products array is replaced by an empty one, so the adapter then shows no
        // sections.
        this.products = products != null ? products : new JsonArray();
        this.from = from;
        this.currency = currency;
        this.currencyRate = currencyRate;
        this.isStoreClosed = isStoreClosed;
    }

    /**
     * A group whose "items" is missing or not an array yields an empty array, giving that section
     * a header and no rows. It is called anew for each count and bind, so nothing is cached.
     */
    private JsonArray items(int section) {
        JsonElement items = products.get(section).getAsJsonObject().get("items");
        return items != null && items.isJsonArray() ? items.getAsJsonArray() : new JsonArray();
    }

    @Override
    public int getSectionCount() {
        return products.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        return items(section).size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        ((GroupViewHolder) holder).groupName.setText(JsonText.get(products.get(section).getAsJsonObject(), "name"));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final JsonObject item = items(section).get(relativePosition).getAsJsonObject();
        itemHolder.name.setText(JsonText.get(item, "name"));
        itemHolder.details.setText(JsonText.get(item, "details"));
        // The shown price is the item's price times currencyRate, before formatting: price 12 with
        // rate 0.5 is passed on as 6.
        itemHolder.price.setText(ViewUtils.formatPrice(currency, currencyRate * JsonText.getDouble(item, "price")));
        // The food icon is shown while the picture loads.
        Glide.with(context).load(JsonText.get(item, "image_url")).placeholder(R.drawable.food_icon).into(itemHolder.image);
        // The listener captures this bind's item and is replaced on every bind, so a recycled row
        // opens the item it now shows.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItem(item);
            }
        });
    }

    private void openItem(JsonObject item) {
        // A closed store stops here, before any intent is built.
        if (isStoreClosed) {
            AppUtils.showToast(context.getString(R.string.text_store_closed), context);
            return;
        }
        JsonObject storeData = new JsonObject();
        storeData.addProperty("item_id", JsonText.get(item, "_id"));
        // A null currency or from goes out as an empty string, so store_data always holds both
        // keys.
        storeData.addProperty("currency", currency == null ? "" : currency);
        storeData.addProperty("currency_rate", currencyRate);
        storeData.addProperty("from", from == null ? "" : from);
        Intent intent = new Intent(context, AddToCartActivity.class);
        // AddToCartActivity receives all of this as one JSON string under "store_data", not as
        // separate extras.
        intent.putExtra("store_data", storeData.toString());
        context.startActivity(intent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than the header type becomes an item row.
        if (viewType == VIEW_TYPE_HEADER) {
            return new GroupViewHolder(inflater.inflate(R.layout.item_food_product_group, parent, false));
        }
        return new ItemViewHolder(inflater.inflate(R.layout.item_food_product, parent, false));
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        final MyFontTextView groupName;

        GroupViewHolder(View itemView) {
            super(itemView);
            groupName = itemView.findViewById(R.id.tvFoodProductGroup);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final MyFontTextView name;
        final MyFontTextView details;
        final MyFontTextView price;
        final ImageView image;

        ItemViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvFoodProductName);
            details = itemView.findViewById(R.id.tvFoodProductDetails);
            price = itemView.findViewById(R.id.tvFoodProductPrice);
            image = itemView.findViewById(R.id.ivFoodProduct);
        }
    }
}
