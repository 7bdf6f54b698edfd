/*
 * Binds each delivery object of a Gson array to a row with a Glide-loaded picture and its
 * delivery_name. Members are read through JsonText, so absent values show as "". A tap opens
 * ProductInCatActivity with the same three extras as the food category list: _id, name and from,
 * here set to "delivery".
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
import com.elrotia.user.Food.ProductInCatActivity;
import com.elrotia.user.components.MyFontTextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The delivery kinds of the city (food, groceries, ...) on the deliveries screen, each with its
 * picture and name. A tap lists the stores of that kind (ProductInCatActivity, by the delivery's
 * id).
 */
public class DeliveryStoreAdapter extends RecyclerView.Adapter<DeliveryStoreAdapter.DeliveryViewHolder> {

    private final JsonArray deliveries;
    private final Context context;

    public DeliveryStoreAdapter(JsonArray deliveries, Context context) {
        // A null array is swapped for an empty one. Note that the array comes before the context
        // in this constructor.
        this.deliveries = deliveries != null ? deliveries : new JsonArray();
        this.context = context;
    }

    @Override
    public DeliveryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_store_list, parent, false);
        return new DeliveryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeliveryViewHolder holder, int position) {
        // Each entry must be a JSON object, or getAsJsonObject throws.
        final JsonObject delivery = deliveries.get(position).getAsJsonObject();
        // Read once and captured, so the title shown and the name sent on a tap are the same
        // string.
        final String name = JsonText.get(delivery, "delivery_name");
        holder.name.setText(name);
        Glide.with(context).load(JsonText.get(delivery, "image_url")).placeholder(R.drawable.notfound_circle).into(holder.image);
        // The listener is set again on every bind, so a recycled row opens the delivery it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductInCatActivity.class);
                intent.putExtra("_id", JsonText.get(delivery, "_id"));
                intent.putExtra("name", name);
                intent.putExtra("from", "delivery");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return deliveries.size();
    }

    static class DeliveryViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final MyFontTextView name;

        DeliveryViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivDeliverySoreImage);
            name = itemView.findViewById(R.id.tvDeliveryName);
        }
    }
}
