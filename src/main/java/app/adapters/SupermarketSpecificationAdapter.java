/*
 * Shows the sub-items of one specification group as selectable chips on the supermarket item
 * screen and hands a choice back to the activity. Rows are bound from items. A tap clears every
 * item's default flag. It then either records the position and asks the activity to load the
 * tapped item by id, or, for an item with a null id, flags that item and asks the activity to
 * recompute the total. Binding only styles rows: the row whose id equals defaultItemId first, then
 * the tapped position, then all others. Binding never calls back into the activity.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.ItemDetailActivitynewSupermarket;
import com.elrotia.user.Food.components.CustomFontCheckBox;
import com.elrotia.user.Food.components.CustomFontRadioButton;
import com.elrotia.user.mart.models.datamodels.SpecificationSubItem;
import com.elrotia.user.mart.models.datamodels.Specifications;

import app.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class SupermarketSpecificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public static final String TAG = SpecificationAdapter.class.getName();
    private final int stateDefault = 1;
    private final int stateChosen = 2;
    /**
     * Compared with equals on every bind, so it must not be null.
     */
    String defaultItemId;
    private ItemDetailActivitynewSupermarket supermarketActivity;
    private Context context;
    private List<SpecificationSubItem> items;
    private List<SpecificationSubItem> filteredItems;
    private ArrayList<Specifications> specificationGroups;
    private int groupIndex;
    private int defaultIndex = 0;
    /**
     * No row shows the chosen style until a tap sets this value.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    int limit = 90;
    int offset = 0;
    String searchText = "";
    private ArrayList<Boolean> checkedStates = new ArrayList<>();

    public SupermarketSpecificationAdapter(ArrayList<SpecificationSubItem> items, ArrayList<Specifications> specifications, int groupIndex, String defaultItemId, ItemDetailActivitynewSupermarket activity) {
        this.context = activity;
        this.supermarketActivity = activity;
        this.defaultItemId = defaultItemId;
        this.items = items;
        this.filteredItems = items;
        this.specificationGroups = specifications;
        this.groupIndex = groupIndex;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Only an empty query changes filteredItems, setting it back to items; any other
                // text keeps the current list.
                if (charSequence.toString().isEmpty()) {
                    filteredItems = items;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredItems;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                AppLogger.log("564322afilter", new Gson().toJson(filteredItems));

                // publishResults does not read filterResults, and the count and binding read
                // items, so this rebind shows the same rows.
                SupermarketSpecificationAdapter.this.notifyDataSetChanged();
            }
        };
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SupermarketSpecificationViewHolder viewHolder = (SupermarketSpecificationViewHolder) holder;

        Specifications group = specificationGroups.get(groupIndex);
        SpecificationSubItem item = items.get(position);

        viewHolder.descriptionView.setText(item.getName());

        viewHolder.descriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flag on every item before the new choice is applied; only the null-id
                // branch below sets it again, on the tapped item.
                for (int i = 0; i < items.size(); i++)
                    if (items.get(i).isIsDefaultSelected())
                        items.get(i).setIsDefaultSelected(false);

                // A non-empty id makes the activity load that item. An empty id does nothing
                // beyond the cleared flags, with no rebind and no change to selectedPosition. A
                // null id goes to the else branch.
                if (item.getItem_id() != null ) {
                    if (!item.getItem_id().isEmpty()) {
                        selectedPosition = position;
                        notifyDataSetChanged();


                        // The load is requested after the rebind has been queued.
                        supermarketActivity.loadItemById(item.getItem_id());
                    }
                } else {
                    // Set before updateTotalPrice, so the flag is already on this item when the
                    // activity recomputes.
                    if (!item.isIsDefaultSelected())
                        item.setIsDefaultSelected(true);

                    selectedPosition = position;
                    supermarketActivity.updateTotalPrice();
                    notifyDataSetChanged();

                }



            }
        });

        // The default row is checked first, so it keeps the green stroke even after another row is
        // tapped, though with black text, while the tapped row gets green text.
        if (defaultItemId.equals(item.getItem_id())) {
            viewHolder.layoutContainer.setBackgroundResource(R.drawable.round_green_strock_suuq);
            viewHolder.descriptionView.setTextColor(context.getResources().getColor(R.color.black));
        } else if (selectedPosition == position) {
            viewHolder.layoutContainer.setBackgroundResource(R.drawable.round_green_strock_suuq);
            viewHolder.descriptionView.setTextColor(context.getResources().getColor(R.color.color_app_green));
        } else {
            // Also resets recycled holders that last showed a chosen style.
            viewHolder.layoutContainer.setBackgroundResource(R.drawable.round_gray_strock_suuq);
            viewHolder.descriptionView.setTextColor(context.getResources().getColor(R.color.black));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = (LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specification_item_mart_suuq, parent, false));
        return new SupermarketSpecificationViewHolder(view);
    }


    /**
     * Looks up the chip's views once per holder, so binds reuse the references instead of
     * searching the layout.
     */
    protected class SupermarketSpecificationViewHolder extends RecyclerView.ViewHolder {
        public CustomFontRadioButton singleRadio;
        public CustomFontCheckBox multipleCheck;
        TextView descriptionView;
        TextView priceView;
        MyFontTextView increaseButton;
        MyFontTextView quantityView;
        LinearLayout layoutContainer;


        public SupermarketSpecificationViewHolder(View v) {
            super(v);
            singleRadio = (CustomFontRadioButton) v.findViewById(R.id.rbSingleSpecification);
            multipleCheck = (CustomFontCheckBox) v.findViewById(R.id.rbMultipleSpecification);
            descriptionView = (TextView) v.findViewById(R.id.tvSpecificationItemDescription);
            priceView = (TextView) v.findViewById(R.id.tvSpecificationItemPrice);
            increaseButton = (MyFontTextView) v.findViewById(R.id.btnIncrease);
            quantityView = (MyFontTextView) v.findViewById(R.id.tvItemQuantity);
            layoutContainer = (LinearLayout) v.findViewById(R.id.layout_productsspecification);
        }
    }
}
