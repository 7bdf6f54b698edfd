/*
 * Lists products as filter rows, each showing a product name and its item count. Tapping a row
 * starts ItemsActivity with the row's product id and category id, passed as the "product_id" and
 * "category_id" extras. openCategory is the single launcher, and every row's click listener calls
 * it with the product captured at bind time.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.mart.ItemsActivity;
import com.elrotia.user.mart.models.datamodels.EProducts;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    Context context;
    List<EProducts> products;

    public FilterAdapter(List<EProducts> products, Context context) {
        this.context = context;
        this.products = products;
        Log.d("product11", new Gson().toJson(products));
    }
    /**
     * The intent is built with the adapter's context but started from the tapped view's context,
     * so both must be available when the tap happens.
     */
    public void openCategory(final View view,String p_id,String c_id) {
        Intent intent = new Intent(context, ItemsActivity.class);
        intent.putExtra("product_id",p_id);
        intent.putExtra("category_id",c_id);
        view.getContext().startActivity(intent);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        final EProducts product = products.get(position);
        holder.nameView.setText(product.getName());
        holder.countView.setText(product.getNumOfItems());
        // The product is captured as it was at bind time, so a tap after the list changes but
        // before a rebind opens the old product.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                openCategory(view,product.get_id(),product.getCategoryId());
                Log.d("product11", new Gson().toJson(product.get_id()));
            }
        });
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with the adapter's stored context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter, viewGroup, false);
        return new FilterViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return products.size();
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, countView;
        LinearLayout layout;

        public FilterViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.tvNameFilter);
            this.countView = (TextView) view.findViewById(R.id.rbprice);
            this.layout = (LinearLayout) view.findViewById(R.id.llCategoryFilter);
        }
    }
}
