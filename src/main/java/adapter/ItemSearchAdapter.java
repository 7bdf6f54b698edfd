/*
 * Binds search result rows held in a Gson array to recycled views and opens the add-to-cart screen
 * on a tap. Each row's members are read through text and number, which turn missing, JSON-null or
 * unreadable values into "" or 0, so a sparse row still binds. The shown price and the rate handed
 * to the next screen use the same currency_rate, with an absent or zero rate treated as 1.
 */
package adapter;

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

import utils.ViewUtils;

/**
 * Food items found by a name search: picture, name, store and price. A tap opens the item in
 * AddToCartActivity with its id and its store's currency.
 */
public class ItemSearchAdapter extends RecyclerView.Adapter<ItemSearchAdapter.ItemViewHolder> {

    private final Context context;
    private final JsonArray items;

    public ItemSearchAdapter(Context context, JsonArray items) {
        this.context = context;
        // A null array is swapped for an empty one, so counting and binding need no null checks.
        this.items = items != null ? items : new JsonArray();
    }

    /**
     * An array member reads as its first entry, or "" when the array is empty or that entry is
     * null.
     */
    private static String text(JsonObject object, String key) {
        JsonElement value = object.has(key) ? object.get(key) : null;
        if (value == null || value.isJsonNull()) {
            return "";
        }
        if (value.isJsonArray()) {
            JsonArray array = value.getAsJsonArray();
            return array.size() > 0 && !array.get(0).isJsonNull() ? array.get(0).getAsString() : "";
        }
        return value.getAsString();
    }

    /**
     * Any runtime failure, such as a non-numeric string, gives 0 instead of throwing.
     */
    private static double number(JsonObject object, String key) {
        try {
            return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsDouble() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_food_search_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Each row must be a JSON object, or getAsJsonObject throws.
        final JsonObject item = items.get(position).getAsJsonObject();
        final String currency = text(item, "currency");
        // A missing or zero rate means no conversion. For example, price 12 shows as 12 with rate
        // 0 and as 18 with rate 1.5.
        final double rate = number(item, "currency_rate") == 0 ? 1 : number(item, "currency_rate");
        holder.name.setText(text(item, "name"));
        holder.store.setText(text(item, "store_name"));
        holder.price.setText(ViewUtils.formatPrice(currency, rate * number(item, "price")));
        Glide.with(context).load(text(item, "image_url")).placeholder(R.drawable.food_icon).into(holder.image);
        // The listener is set again on every bind, so a recycled view opens the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next screen gets one JSON string with the item id and the same currency and
                // rate used for the price shown here.
                JsonObject storeData = new JsonObject();
                storeData.addProperty("item_id", text(item, "_id"));
                storeData.addProperty("currency", currency);
                storeData.addProperty("currency_rate", rate);
                Intent intent = new Intent(context, AddToCartActivity.class);
                intent.putExtra("store_data", storeData.toString());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final MyFontTextView name;
        final MyFontTextView store;
        final MyFontTextView price;
        final ImageView image;

        ItemViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvFoodSearchItemName);
            store = itemView.findViewById(R.id.tvFoodSearchItemStore);
            price = itemView.findViewById(R.id.tvFoodSearchItemPrice);
            image = itemView.findViewById(R.id.ivFoodSearchItem);
        }
    }
}
