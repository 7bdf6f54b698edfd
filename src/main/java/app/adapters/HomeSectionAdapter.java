/*
 * Renders a vertical list of titled sections, each holding its own nested RecyclerView of that
 * section's items. onBindViewHolder sets the title, then builds a fresh OfferAdapter over the
 * section's item list and a three-column grid for the inner list. A recycled row therefore drops
 * the previous section's adapter entirely.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.mart.models.datamodels.Items_List;
import com.elrotia.user.mart.models.datamodels.categoryProducts;

import java.util.List;
import com.facebook.FacebookSdk;

public class HomeSectionAdapter extends RecyclerView.Adapter<HomeSectionAdapter.TitleViewHolder> {

    private List<categoryProducts> categories;
    private Context context;

    public HomeSectionAdapter(Context context, List<categoryProducts> oCategoriesList) {
        this.context = context;
        this.categories = oCategoriesList;
    }

    @Override
    public void onBindViewHolder(final TitleViewHolder holder, final int position) {

        holder.titleText.setText(categories.get(position).getTitle());
        List<Items_List> items = categories.get(position).getItems();

        // A new inner adapter and layout manager per bind mean inner views and scroll position are
        // not carried over when a row is reused.
        OfferAdapter categoriesAdapter = new OfferAdapter(context, items);

        // The grid's context comes from FacebookSdk's application context rather than the context
        // passed to this adapter.
        holder.itemsRecycler.setLayoutManager(new GridLayoutManager(FacebookSdk.getApplicationContext(), 3));
        holder.itemsRecycler.setAdapter(categoriesAdapter);
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_titles_layout, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // No cap here: one row per section in the list.
        return categories.size();
    }

    protected class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        RecyclerView itemsRecycler;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tvhometitles);
            itemsRecycler = (RecyclerView) itemView.findViewById(R.id.rvhomeitems);
        }
    }
}
