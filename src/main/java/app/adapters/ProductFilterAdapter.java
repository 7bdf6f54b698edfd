/*
 * Shows products as a checklist for choosing a filter, each row a name and a check box bound to
 * the product's filtered flag. The check box writes changes straight back into the product list it
 * was given, so the caller reads the selection from that same list.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.StoreProductActivity;
import com.elrotia.user.Food.components.CustomFontCheckBox;
import com.elrotia.user.mart.models.datamodels.Product;

import java.util.ArrayList;

public class ProductFilterAdapter extends RecyclerView.Adapter<ProductFilterAdapter.ProductFilterHolder> {

    private ArrayList<Product> products;
    private StoreProductActivity activity;

    public ProductFilterAdapter(StoreProductActivity activity, ArrayList<Product> products) {
        this.products = products;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(ProductFilterHolder holder, final int position) {

        holder.nameView.setText(products.get(position).getProductDetail().getName());
        // setChecked here can fire the listener added in the holder, which writes the checked
        // state back into the product at the holder's position.
        holder.checkBox.setChecked(products.get(position).isProductFiltered());

    }

    @Override
    public ProductFilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_filter, parent, false);
        return new ProductFilterHolder(view);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    protected class ProductFilterHolder extends RecyclerView.ViewHolder {

        private MyFontTextView nameView;
        private CustomFontCheckBox checkBox;

        public ProductFilterHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tvProductNameFilter);
            checkBox = view.findViewById(R.id.rbSelectProductFilter);

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Uses the holder's current adapter position so the right product is updated
                    // after recycling. If that position is RecyclerView.NO_POSITION (-1), get
                    // throws IndexOutOfBoundsException.
                    products.get(getAdapterPosition()).setProductFiltered(isChecked);
                }
            });
        }

    }
}
