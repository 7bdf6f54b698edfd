/*
 * Shows one row per category in a RecyclerView and sets only the category name on each row.
 * onCreateViewHolder inflates the row layout and looks up its text view once, and onBindViewHolder
 * fills that view from the list entry at the given position.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.CategoryLists;

import java.util.ArrayList;

public class CategoryAdapter  extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private ArrayList<CategoryLists> categories ;
    private Context context ;

    public CategoryAdapter( ArrayList<CategoryLists> categories , Context context) {
        this.categories = categories;
        this.context = context;
        // Writes the whole category list as JSON to the debug log each time an adapter is built.
        Log.d("pppppppp",new Gson().toJson( categories)) ;
    }


    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        CategoryLists category = categories.get(position);
        holder.nameText.setText(category.getCategoryName());
        

    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_items_list_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return  categories.size();
    }

    /**
     * Holds the name view, so binding a recycled row does not repeat findViewById.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public MyFontTextView nameText;

        public CategoryViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvItemName);
        }
    }
}
