/*
 * Lists an item's specification groups as a sectioned RecyclerView, with a header row per
 * Specifications group and a row per SpecificationSubItem under it. Type 1 groups show radio
 * buttons; a click flags the option and passes the group, child and absolute positions to the
 * activity's selectSpecificationOption. Type 2 groups show checkboxes; a click goes through
 * canSelectItem, adjusts the group's selected count and calls updateTotalPrice. The flags and
 * counts changed here live in the list the activity passed in.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.ItemDetailActivitynew;
import com.elrotia.user.Food.components.CustomFontCheckBox;
import com.elrotia.user.Food.components.CustomFontRadioButton;
import com.elrotia.user.mart.models.datamodels.SpecificationSubItem;
import com.elrotia.user.mart.models.datamodels.Specifications;

import api.response.ApiResponseParser;
import app.util.AppLogger;
import app.sectioned.SectionedAdapter;

import java.util.ArrayList;

/**
 * Each Specifications entry is one group: getSectionItemCount returns the size of that group's
 * list, getSectionCount returns the number of groups.
 */
public class SpecificationAdapter7 extends SectionedAdapter<RecyclerView.ViewHolder> {

    private ArrayList<Specifications> specifications;
    private ApiResponseParser formats;
    private ItemDetailActivitynew activity;


    public SpecificationAdapter7(ItemDetailActivitynew activity, ArrayList<Specifications> specifications) {
        this.activity = activity;
        this.specifications = specifications;
        this.formats = ApiResponseParser.getInstance();
        AppLogger.log("item_idx16---", "1112");
    }


    // Decides the new checked state of a multiple-choice item from the allowed range and the current selection count
    private boolean canSelectItem(int range, int maxRange, int selectedCount, boolean isDefaultSelected) {
        // When range and maxRange are both 0, the item simply toggles. When only range is set, it
        // acts as a cap: range 2 with count 1 gives true for an unchecked item, and count 2 gives
        // false. When maxRange is set, it caps the same way, so maxRange 3 with count 3 blocks a
        // new check. In these branches a checked item returns false and unchecks. If no branch
        // applies, the current state is returned unchanged.
        if (range == 0 && maxRange == 0) {
            return !isDefaultSelected;
        } else if (selectedCount <= range && maxRange == 0) {
            return !(range == selectedCount || isDefaultSelected);
        } else if (range >= 0 && selectedCount <= maxRange) {
            return !(maxRange == selectedCount || isDefaultSelected);
        }

        return isDefaultSelected;
    }


    @Override
    public int getSectionItemCount(int groupPosition) {
        return specifications.get(groupPosition).getList().size();
    }

    @Override
    public int getSectionCount() {
        return specifications.size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
        // A header shows the group name, the required label only when isRequired is true, and the
        // group's choose message. Visibility is set both ways because header holders are reused.
        HeaderHolder headerHolder = (HeaderHolder) holder;
        headerHolder.nameText.setText(specifications.get(groupPosition).getName());

        Specifications specifications = this.specifications.get(groupPosition);

        headerHolder.requiredText.setVisibility(specifications.isRequired() ? View.VISIBLE : View.GONE);

        headerHolder.chooseUpToText.setText(specifications.getChooseMessage());
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int absolutePosition) {
        ItemHolder itemHolder = (ItemHolder) holder;
        Specifications spec = specifications.get(groupPosition);
        final SpecificationSubItem subItem = specifications.get(groupPosition).getList().get(childPosition);
        // A price of zero or less hides the price view; a positive price is formatted with
        // priceFormat after "$".
        if (subItem.getPrice() > 0.0d) {
            String price = formats.priceFormat.format(subItem.getPrice());
            itemHolder.priceText.setText("$" + price);
            itemHolder.priceText.setVisibility(View.VISIBLE);
        } else {
            itemHolder.priceText.setVisibility(View.GONE);
        }
        itemHolder.descriptionText.setText(subItem.getName());
        int type = specifications.get(groupPosition).getType();
        // Each bind sets the visibility of both controls because item holders are reused across
        // groups of different types.
        if (type == 1) {
            itemHolder.radioButton.setVisibility(View.VISIBLE);
            itemHolder.checkBox.setVisibility(View.GONE);
            itemHolder.radioButton.setChecked(subItem.isIsDefaultSelected());
            itemHolder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This listener flags only the tapped option; the positions go to the
                    // activity.
                    subItem.setIsDefaultSelected(true);
                    activity.selectSpecificationOption(groupPosition, childPosition, absolutePosition);
                }
            });
        } else if (type == 2) {
            itemHolder.radioButton.setVisibility(View.GONE);
            itemHolder.checkBox.setVisibility(View.VISIBLE);
            itemHolder.checkBox.setChecked(subItem.isIsDefaultSelected());
            itemHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The decision uses the count from before this click. Example with range 0 and
                    // maxRange 2: at count 1, tapping an unchecked option gives true, so the count
                    // rises to 2 and the box is checked. Tapping it again gives false, and the
                    // count drops back to 1.
                    boolean canSelectItem = canSelectItem(spec.getRange(), spec.getMaxRange(), spec.getSelectedCount(), subItem.isIsDefaultSelected());
                    // The count changes only on a real transition. A blocked click on an unchecked
                    // option, or a checked option that stays checked, leaves the count as it was.
                    if (!subItem.isIsDefaultSelected() && canSelectItem) {
                        spec.setSelectedCount(spec.getSelectedCount() + 1);
                    } else if (subItem.isIsDefaultSelected() && !canSelectItem) {
                        spec.setSelectedCount(spec.getSelectedCount() - 1);
                    }

                    subItem.setIsDefaultSelected(canSelectItem);
                    // The box is set explicitly because the checkbox has already toggled itself on
                    // click, which can differ from the decision, for example when a new check is
                    // blocked.
                    itemHolder.checkBox.setChecked(canSelectItem);

                    // This runs after the flag and count change, so the activity sees the new
                    // selection.
                    activity.updateTotalPrice();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type yields null.
        if (viewType != VIEW_TYPE_HEADER) {
            return viewType != VIEW_TYPE_ITEM ? null : new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specification_item_mart, parent, false));
        }
        return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specification_header_mart, parent, false));
    }

    protected class HeaderHolder extends RecyclerView.ViewHolder {

        MyAppTitleFontTextView nameText;
        MyFontTextView requiredText;
        View divider;
        MyFontTextView chooseUpToText;


        public HeaderHolder(View v) {
            super(v);
            nameText = v.findViewById(R.id.tvSpecificationName);
            requiredText = v.findViewById(R.id.tvRequired);
            divider = v.findViewById(R.id.divProductSpecification);
            chooseUpToText = v.findViewById(R.id.tvChooseUpTo);
        }
    }

    protected class ItemHolder extends RecyclerView.ViewHolder {

        CustomFontRadioButton radioButton;
        CustomFontCheckBox checkBox;
        MyFontTextView descriptionText;
        MyFontTextView priceText;

        public ItemHolder(View v) {
            super(v);
            radioButton = v.findViewById(R.id.rbSingleSpecification);
            checkBox = v.findViewById(R.id.rbMultipleSpecification);
            descriptionText = v.findViewById(R.id.tvSpecificationItemDescription);
            priceText = v.findViewById(R.id.tvSpecificationItemPrice);
        }
    }
}
