/*
 * Lists an order's specification choices as one section in a SectionedAdapter, with each row
 * showing a name and, when the price is positive, a price. getSectionCount fixes a single section
 * and getSectionItemCount puts every entry of specItems in it, so the relative position inside
 * that section indexes the list directly. onCreateViewHolder picks the header or item layout by
 * the view type that SectionedAdapter supplies. The header row is bound with nothing, so it keeps
 * its layout's own text.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import api.response.ApiResponseParser;
import app.sectioned.SectionedAdapter;
import com.faras.R;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.components.MyTitleFontTextView;
import com.elrotia.user.mart.models.datamodels.SpecificationSubItem;

import java.util.List;

public class OrderSpecificationAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SpecificationSubItem> specItems;
    private String currency;

    /**
     * A package-private constructor. The list and the currency are kept as given and are read on
     * every bind.
     */
    OrderSpecificationAdapter(Context context, List<SpecificationSubItem> specItems, String currency) {
        this.context = context;
        this.specItems = specItems;
        this.currency = currency;
    }

    @Override
    public int getSectionItemCount(int section) {
        return this.specItems.size();
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        SpecificationItemViewHolder itemViewHolder = (SpecificationItemViewHolder) holder;
        // relativePosition runs from 0 to specItems.size() - 1 within the single section. For
        // example, a price of 2.5 is shown as the currency string followed by priceFormat's text
        // for 2.5.
        SpecificationSubItem subItem = this.specItems.get(relativePosition);
        // A price of zero or less clears the price view, so a reused holder shows no earlier price.
        if(subItem.getPrice() > 0)
            itemViewHolder.specPriceText.setText(currency + ApiResponseParser.getInstance().priceFormat.format(subItem.getPrice()));
        else
            itemViewHolder.specPriceText.setText("");

        itemViewHolder.specNameText.setText(subItem.getName());
    }

    // Return the view holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any other view type returns null.
        switch(viewType) {
            // Header rows use the section layout and SpecificationSectionViewHolder, whose two
            // text views are never filled by this adapter.
            case VIEW_TYPE_HEADER:
                RecyclerView.ViewHolder header = new SpecificationSectionViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_order_specification_section, parent, false));
                return header;

            case VIEW_TYPE_ITEM:
                 holder = new SpecificationItemViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_order_specification_item, parent, false));
                return holder;

            default:
                return null;
        }

    }

    /**
     * Holds the item row views, found once for each inflated item layout.
     */
    private class SpecificationItemViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView specNameText;
        MyFontTextView specPriceText;

        public SpecificationItemViewHolder(View itemView) {
            super(itemView);
            specNameText = (MyFontTextView) itemView.findViewById(R.id.tvSpecification);
            specPriceText = (MyFontTextView) itemView.findViewById(R.id.tvSubSpeciPrice);
        }
    }

    /*
     * View holder for order header view.
     */
    protected class SpecificationSectionViewHolder extends RecyclerView.ViewHolder {

        MyTitleFontTextView sectionNameText,sectionPriceText;

        public SpecificationSectionViewHolder(View itemView) {
            super(itemView);
            sectionNameText = (MyTitleFontTextView) itemView.findViewById(R.id.tvSectionSpeci);
            sectionPriceText = (MyTitleFontTextView) itemView.findViewById(R.id.tvSectionSpeciPrice);
        }
    }
}
