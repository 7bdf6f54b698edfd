/*
 * Supplies rows for an AdapterView listing offer categories, each showing the category name and
 * its item count. The ArrayAdapter base is given no items, so getCount and getItem answer from the
 * list passed to the constructor.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.faras.R;
import com.elrotia.user.mart.models.responsemodels.categoriesOffers;
import com.elrotia.user.mart.models.responsemodels.items_offers;

import java.util.ArrayList;

public class OffersFilterAdapter extends ArrayAdapter<items_offers> implements ListAdapter {
    private ArrayList<categoriesOffers> offers;
    private Context context;


    public OffersFilterAdapter(Context context, ArrayList<categoriesOffers>offersArrayList) {
        super(context, R.layout.item_filter);
        this.context = context;
        this.offers = offersArrayList;


    }
    @Override
    public categoriesOffers getItem(int position) {
        return offers.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }
    @Override
    public int getCount() {
        return this.offers.size();
    }
    @Override
    public View getView(int position, View view, ViewGroup viewsGroup) {
        View v = view;
        LayoutInflater inflater = LayoutInflater.from(context);
        categoriesOffers item = offers.get(position);
        // The row is inflated anew on each call, and the passed-in view is not reused.
        v = inflater.inflate(R.layout.item_filter, null);
        TextView tv = v.findViewById(R.id.tvNameFilter);
        tv.setText(item.getName());

        TextView tv2 = v.findViewById(R.id.rbprice);
        // Concatenation turns the count into text for setText.
        tv2.setText(""+item.getNumOfItems());

        return v;
    }
}
