/*
 * Feeds a ListView with the labels of a list of CartItem objects, one row per item. getView
 * inflates item_trip_payment_list only when no recycled view is offered, keeps its text view in a
 * holder stored as the view tag, and writes the item's label into it. getItem returns that same
 * label string, not the item.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.faras.R;
import com.elrotia.user.components.MyAppTitleFontTextView;

import java.util.ArrayList;

import app.model.CartItem;

public class PaymentMethodAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds only the holder from the latest getView call; it is reassigned on every call and
     * carries nothing between rows.
     */
    private PaymentMethodViewHolder holder;
    private ArrayList<CartItem> items;
    private LayoutInflater inflater;

    public PaymentMethodAdapter(Context context, ArrayList<CartItem> objects) {
        this.context = context;
        this.items = objects;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this fetches the
        // system LayoutInflater.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    public String getItem(int position) {
        return this.items.get(position).getLabel();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(R.layout.item_trip_payment_list, parent, false);
            this.holder = new PaymentMethodViewHolder();
            this.holder.nameView = (MyAppTitleFontTextView) view.findViewById(R.id.tvPaymentName);
            view.setTag(this.holder);
        } else {
            this.holder = (PaymentMethodViewHolder) view.getTag();
        }
        this.holder.nameView.setText(this.items.get(position).getLabel());
        return view;
    }

    private class PaymentMethodViewHolder {
        MyAppTitleFontTextView nameView;

        private PaymentMethodViewHolder() {
        }
    }
}
