/*
 * Shows a product's option groups as a sectioned list. Each Specifications is a header and its
 * sub-items are rows: type 1 groups use radio buttons that keep a single choice, and type 2 groups
 * use checkboxes capped by maxRange. Selection lives on the model objects (isDefaultSelected and
 * selectedCount), and after each change the activity's refreshProductAdapter is called. Every item
 * bind rebuilds two lists over all groups, and validateSelections compares their sizes to decide
 * whether every type 1 group has a choice.
 */
package app.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.StoreProductActivity;
import com.elrotia.user.Food.components.CustomFontCheckBox;
import com.elrotia.user.Food.components.CustomFontRadioButton;
import com.elrotia.user.mart.models.datamodels.SpecificationSubItem;
import com.elrotia.user.mart.models.datamodels.Specifications;

import api.response.ApiResponseParser;
import app.sectioned.SectionedAdapter;
import app.util.AppUtils;

import java.util.ArrayList;

public class SpecificationAdapter6 extends SectionedAdapter<RecyclerView.ViewHolder> {
    /**
     * Reassigned on every onBindHeaderViewHolder. onBindItemViewHolder and both click handlers
     * restyle whichever header was bound most recently.
     */
    HeaderViewHolder headerHolder;
    private Context context;
    /**
     * The same list the activity passed in; clicks change these model objects directly.
     */
    private ArrayList<Specifications> specifications;
    /**
     * One entry for each selected item in a type 1 group, rebuilt on each item bind.
     */
    private ArrayList<Boolean> selectedFlags=new ArrayList<>();
    /**
     * One entry for each type 1 group, rebuilt on each item bind; isRequired plays no part.
     */
    private ArrayList<Boolean> requiredGroups=new ArrayList<>();
    private  boolean checkedOnce=false;
    private boolean allSelected=false;
    public int selectedIndex = -1;
    private CustomFontRadioButton lastRadio = null;
    private StoreProductActivity activity;
    /**
     * Set true only by a failed validateSelections and never cleared here. From then on,
     * onBindItemViewHolder applies the red or done styling to type 1 headers.
     */
    boolean showErrors=false;

    private ApiResponseParser settings;

    public SpecificationAdapter6(StoreProductActivity context, ArrayList<Specifications> specifications) {
        this.context = context;
        this.activity = context;
        this.specifications = specifications;
        this.settings = ApiResponseParser.getInstance();
        Log.d("ss23",new Gson().toJson(specifications));
    }


    @Override
    public int getSectionItemCount(int parentPosition) {
        // A section's row count is the size of its sub-item list.
        return specifications.get(parentPosition).getList().size();
    }

    @Override
    public int getSectionCount() {
        return specifications.size();
    }

    @Override
    public void onBindHeaderViewHolder( RecyclerView.ViewHolder holder, int groupPosition) {
        headerHolder = (HeaderViewHolder) holder;

        headerHolder.nameView.setText(specifications.get(groupPosition).getName());

        final Specifications specification = specifications.get(groupPosition);

        // The required label's color is reset to its captured default, which clears red or green
        // styling left on a recycled header.
        headerHolder.requiredView.setVisibility(specification.isRequired() ? View.VISIBLE : View.GONE);

        headerHolder.requiredView.setTextColor(headerHolder.requiredColors);

        // Type 2 headers and groups with an empty message hide the prompt.
        if(specification.getChooseMessage().isEmpty() || specification.getType() == 2){
            headerHolder.chooseMessageView.setVisibility(View.GONE);
        }else {
            headerHolder.chooseMessageView.setText(specification.getChooseMessage());
            headerHolder.chooseMessageView.setTextColor(headerHolder.chooseMessageColors);
            headerHolder.chooseMessageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindItemViewHolder( RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int absolutePosition) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;

        final Specifications specification = specifications.get(groupPosition);
        Log.d("444444--",new Gson().toJson(specification)+"2");

        final SpecificationSubItem subItem = specification.getList().get(childPosition);
        double price = subItem.getPrice();

        // Only a positive price shows the "(+$x)" label; a zero or negative price hides the view.
        if(price>0){
            itemHolder.priceView.setText("(+$" + AppUtils.formatTwoDecimalsFloor(subItem.getPrice()) + ")");
            itemHolder.priceView.setVisibility(View.VISIBLE);
        }else {
            itemHolder.priceView.setVisibility(View.GONE);
        }

        itemHolder.descriptionView.setText(subItem.getName());
        // Quantity is reset to 1 on every bind.
        subItem.setQty(1);

        // Both lists are cleared and refilled from all groups. For example, two type 1 groups with
        // a selection in only one give 1 flag against 2 groups, so validateSelections fails.
        if(requiredGroups!=null){
            requiredGroups.clear();
        }

        if (selectedFlags!=null){
            selectedFlags.clear();
        }

        // Count selected single-choice items and single-choice groups across all specifications
        for (int i = 0; i < specifications.size(); i++) {
            for (int j = 0; j < specifications.get(i).getList().size(); j++) {

                if (specifications.get(i).getList().get(j).isIsDefaultSelected() && specifications.get(i).getType() == 1) {
                    selectedFlags.add(true);
                }

            }
            if (specifications.get(i).getType() == 1 ) {
                requiredGroups.add(true);
            }


        }

        if(specifications.get(groupPosition).getType() == 1) {
            // A selected item marks the current header as done, with the label in the label color
            // and "required" in green.
            if (specifications.get(groupPosition).getType() == 1 && subItem.isIsDefaultSelected()) {
                headerHolder.chooseMessageView.setText(context.getResources().getString(R.string.text_done));
                if (headerHolder.chooseMessageView.getText().toString().contains(context.getResources().getString(R.string.text_done))) {
                    headerHolder.chooseMessageView.setTextColor(context.getResources().getColor(R.color.color_app_label));
                    headerHolder.requiredView.setTextColor(context.getResources().getColor(R.color.color_app_green));
                }
            }


            subItem.getUniqueId();


            // Within a group, an unselected item turns the header red only if the header does not
            // already say done. So whichever order the items bind in, a group with a selected item
            // ends up showing done.
            if(showErrors) {

                if (specifications.get(groupPosition).getType() == 1 && !subItem.isIsDefaultSelected()  ) {

                    if(!headerHolder.chooseMessageView.getText().toString().contains(context.getResources().getString(R.string.text_done))) {

                        headerHolder.chooseMessageView.setText(specifications.get(groupPosition).getChooseMessage());
                        headerHolder.chooseMessageView.setTextColor(context.getResources().getColor(R.color.red_color));
                        headerHolder.requiredView.setTextColor(context.getResources().getColor(R.color.red_color));
                        headerHolder.requiredView.requestFocus();
                    }

                }else {

                    headerHolder.chooseMessageView.setText(context.getResources().getString(R.string.text_done));

                    if (headerHolder.chooseMessageView.getText().toString().contains(context.getResources().getString(R.string.text_done))) {

                        headerHolder.chooseMessageView.setTextColor(context.getResources().getColor(R.color.color_app_label));
                        headerHolder.requiredView.setTextColor(context.getResources().getColor(R.color.color_app_green));
                    }else {
                        headerHolder.chooseMessageView.setText(specifications.get(groupPosition).getChooseMessage());
                        headerHolder.chooseMessageView.setTextColor(context.getResources().getColor(R.color.red_color));
                        headerHolder.requiredView.setTextColor(context.getResources().getColor(R.color.red_color));

                    }
                }
            }



            itemHolder.singleRadio.setVisibility(View.VISIBLE);
            itemHolder.multipleCheckBox.setVisibility(View.GONE);
            // The checked state comes from the model, not from the recycled view.
            itemHolder.singleRadio.setChecked(subItem.isIsDefaultSelected());

            itemHolder.singleRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clears every selection in the group and zeroes its count before the tapped
                    // item is chosen, which keeps a single choice per type 1 group.
                    for (int i = 0; i < specifications.get(groupPosition).getList().size(); i++) {
                        if (specifications.get(groupPosition).getList().get(i).isIsDefaultSelected()) {
                            Log.d("2222aa", "------------");
                            specifications.get(groupPosition).setSelectedCount(0);
                            specifications.get(groupPosition).getList().get(i).setIsDefaultSelected(false);
                        }
                    }


                    // After the loop the tapped item reads as unselected with a count of 0. With
                    // range 0 and maxRange 0, canSelect(0, 0, 0, false) returns true and the count
                    // becomes 1, so tapping a selected radio keeps it selected.
                    final boolean selected = canSelect(specification.getRange(),specification.getMaxRange(),specification.getSelectedCount(), subItem.isIsDefaultSelected());
                    if (!subItem.isIsDefaultSelected() && selected) {
                        Log.d("2222aa","22"+selected);
                        specification.setSelectedCount(specification.getSelectedCount() + 1);
                    } else if (subItem.isIsDefaultSelected() && !selected) {
                        Log.d("2222aaa","22---"+selected);
                        specification.setSelectedCount(specification.getSelectedCount() - 1);
                    }
                    subItem.setIsDefaultSelected(selected);
                    itemHolder.singleRadio.setChecked(selected);

                    if (lastRadio != null) {
                        itemHolder.singleRadio.setChecked(true);
                        lastRadio = itemHolder.singleRadio;
                    }

                    // An item left unselected gets its quantity reset and its price label
                    // rewritten.
                    if (!subItem.isIsDefaultSelected()) {
                        subItem.setQty(1);
                        itemHolder.priceView.setText("(+$" + AppUtils.formatTwoDecimalsFloor(subItem.getPrice()) + ")");
                    }

                    if (!selected) {
                        headerHolder.chooseMessageView.setText(specifications.get(groupPosition).getChooseMessage());
                        headerHolder.chooseMessageView.setTextColor(context.getResources().getColor(R.color.red_color));
                        headerHolder.requiredView.setTextColor(context.getResources().getColor(R.color.red_color));
                        headerHolder.requiredView.requestFocus();
                    } else {
                        headerHolder.chooseMessageView.setText("Done");
                        headerHolder.chooseMessageView.setTextColor(context.getResources().getColor(R.color.color_app_label));
                        headerHolder.requiredView.setTextColor(context.getResources().getColor(R.color.color_app_green));
                    }

                    // The full rebind also rebuilds the counts that validateSelections reads.
                    activity.refreshProductAdapter();
                    notifyDataSetChanged();

                }
            });

        }
        if(specifications.get(groupPosition).getType() == 2) {
            // The price text is rewritten for every type 2 row. Visibility stays as the price
            // check above set it, so a zero price remains hidden.
            itemHolder.priceView.setText("(+$" + AppUtils.formatTwoDecimalsFloor(subItem.getPrice()) + ")");
            itemHolder.singleRadio.setVisibility(View.GONE);
            itemHolder.multipleCheckBox.setVisibility(View.VISIBLE);
            itemHolder.multipleCheckBox.setChecked(subItem.isIsDefaultSelected());

            itemHolder.multipleCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("2222a","22");
                    // The minimum range is ignored, so only the cap applies. For example, with
                    // maxRange 2 and a count of 2, an unchecked item gets false and stays off. A
                    // checked item also gets false, which unchecks it and drops the count to 1.
                    // This path does not rebind the list.
                    final boolean selected = canSelect(0,specification.getMaxRange(), specification.getSelectedCount(), subItem.isIsDefaultSelected());
                    if (!subItem.isIsDefaultSelected() && selected) {
                        specification.setSelectedCount(specification.getSelectedCount() + 1);
                    } else if (subItem.isIsDefaultSelected() && !selected) {
                        specification.setSelectedCount(specification.getSelectedCount() - 1);
                    }
                    subItem.setIsDefaultSelected(selected);
                    itemHolder.multipleCheckBox.setChecked(selected);
                    activity.refreshProductAdapter();
                }
            });

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specification_header_mart, parent, false));
            case VIEW_TYPE_ITEM:
                return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specification_item_mart, parent, false));
        }
        // Any view type other than header or item yields null.
        return null;
    }

    // Decides the new selection state of an item given the group's min/max range and current count
    private boolean canSelect(int range, int maxRange,int selectedCount, boolean selected) {
        Log.d("2222a","s--range ="+range);
        Log.d("2222a","s--maxRange ="+maxRange);
        Log.d("2222a","s--selectedCount  ="+selectedCount);
        Log.d("2222a","s--isSelected  ="+selected);
        // With no limits, the result simply flips the current state. In the second branch,
        // selection is allowed until the count reaches range. In the third, it is allowed until
        // the count reaches maxRange, and a tap on a selected item always returns false. When no
        // branch applies, the state is unchanged.
        if (range == 0 && maxRange == 0) {
            if (!selected) {
                return true;
            } else
                return false;
        } else if (selectedCount <= range && maxRange == 0) {
            if  (!selected && range != selectedCount){
                return true;
            }else return false;
        } else if (range >= 0 && selectedCount <= maxRange) {
            if  (!selected && maxRange != selectedCount){
                return true;
            }else return false;
        }
        return selected;
    }

    /**
     * Valid when the number of selected single-choice items equals the number of single-choice
     * groups. It relies on the lists from the last onBindItemViewHolder, so before any child is bound both
     * are empty and it returns true. On failure it turns on error styling, shows a centered long
     * toast using the custom layout, and rebinds all rows.
     */
    public boolean validateSelections(){


       if(selectedFlags.size()==requiredGroups.size()){
           allSelected=true;
           Log.d("2222a","2j"+selectedFlags.size());
           Log.d("2222a","dj"+requiredGroups.size());
        }else {
           allSelected=false;

           // Set before the rebind below, so onBindItemViewHolder draws the red or done styling on
           // the headers.
           showErrors=true;

           LayoutInflater inflater = activity.getLayoutInflater();
           // Inflates the app's custom toast layout and fills its text view with a fixed message.
           View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) activity.findViewById(R.id.custom_toast_layout));

           TextView text = (TextView) layout.findViewById(R.id.txtvw);
           text.setText("Please select one of them");

           Toast toast = new Toast(activity);
           toast.setDuration(Toast.LENGTH_LONG);
           toast.setGravity(Gravity.CENTER, 0, 0);
           toast.setView(layout);
           toast.show();

           notifyDataSetChanged();
            Log.d("2222a","2j"+selectedFlags.size());
           Log.d("2222a","dj"+requiredGroups.size());
        }

        if(requiredGroups.size()==0){
            allSelected=true;
        }

        return allSelected;

    }



    protected class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        public CustomFontRadioButton singleRadio;
        public CustomFontCheckBox multipleCheckBox;
        TextView descriptionView;
        TextView priceView;
        MyFontTextView increaseButton;
        MyFontTextView quantityView;

        public ItemViewHolder( View itemView) {
            super(itemView);


            // Every item layout contains both a radio button and a checkbox, and the bind shows
            // one of them according to the group type.
            this.singleRadio = (CustomFontRadioButton) itemView.findViewById(R.id.rbSingleSpecification);
            this.itemLayout = (LinearLayout) itemView.findViewById(R.id.itemSpecificationItem);
            this.multipleCheckBox = (CustomFontCheckBox) itemView.findViewById(R.id.rbMultipleSpecification);
            this.descriptionView = (TextView) itemView.findViewById(R.id.tvSpecificationItemDescription);
            this.priceView = (TextView) itemView.findViewById(R.id.tvSpecificationItemPrice);
            this.increaseButton = (MyFontTextView) itemView.findViewById(R.id.btnIncrease);
            this.quantityView = (MyFontTextView) itemView.findViewById(R.id.tvItemQuantity);
        }
    }

    protected class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView requiredView;
        TextView chooseMessageView;
        View dividerView;
        ColorStateList chooseMessageColors;
        ColorStateList requiredColors;

        public HeaderViewHolder( View itemView) {
            super(itemView);

            this.nameView = (TextView) itemView.findViewById(R.id.tvSpecificationName);
            this.requiredView = (TextView) itemView.findViewById(R.id.tvRequired);
            this.dividerView = itemView.findViewById(R.id.divProductSpecification);
            this.chooseMessageView = (TextView)itemView.findViewById(R.id.tvChooseUpTo);
            // The layout's own colors, saved so onBindHeaderViewHolder can undo red or green
            // styling on a recycled header.
            this.chooseMessageColors = this.chooseMessageView.getTextColors();
            this.requiredColors = this.requiredView.getTextColors();

        }
    }
}
