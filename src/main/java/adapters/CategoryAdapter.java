/*
 * Binds each object of a Gson array to a row with a Glide-loaded round picture and a name. Members
 * are read through JsonText, so a missing member shows as empty text. A tap starts
 * ProductInCatActivity with three string extras: _id, name and from.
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
 * Food categories (product types) of the city as round pictures with their names. A tap lists
 * the stores selling that kind of food: ProductInCatActivity with from "food" searches stores by
 * the category's name.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private final Context context;
    private final JsonArray categories;

    public CategoryAdapter(Context context, JsonArray categories) {
        this.context = context;
        // A null array is swapped for an empty one, so no rows are shown.
        this.categories = categories != null ? categories : new JsonArray();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_food_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Each entry must be a JSON object, or getAsJsonObject throws.
        final JsonObject category = categories.get(position).getAsJsonObject();
        holder.nameText.setText(JsonText.get(category, "name"));
        Glide.with(context).load(JsonText.get(category, "image_url")).placeholder(R.drawable.notfound_circle).into(holder.categoryImage);
        // The listener is set again on every bind, so a recycled row opens the category it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductInCatActivity.class);
                // An absent _id is sent as "", not left out.
                intent.putExtra("_id", JsonText.get(category, "_id"));
                intent.putExtra("name", JsonText.get(category, "name"));
                // from is the fixed string "food"; the deliveries list sends "delivery" to the
                // same screen.
                intent.putExtra("from", "food");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        final MyFontTextView nameText;
        final ImageView categoryImage;

        CategoryViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvFoodCategoryName);
            categoryImage = itemView.findViewById(R.id.ivFoodCategory);
        }
    }
}
