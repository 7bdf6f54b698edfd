/*
 * Rebuilds one radio button or check box per option inside each group's LinearLayout on every
 * bind. Single-choice groups leave the change to AddToCartActivity.selectOption, while
 * multi-choice groups update the option's selected flag and the group's count here in toggle.
 * Either way recalculateTotal runs after the change. The group and option objects are mutated in
 * place, so anything holding the same list sees the new selection.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.Food.AddToCartActivity;
import com.elrotia.user.Food.models.others.ItemSpecification;
import com.elrotia.user.Food.models.others.OptionGroup;
import com.elrotia.user.components.MyFontTextView;

import java.util.List;

import utils.ViewUtils;

/**
 * The option groups of a food item (sizes, extras, ...): each group shows its name, whether it is
 * required, and its options with their extra price. A group that allows one choice
 * (max_range 1) behaves like radio buttons through AddToCartActivity.selectOption; other groups
 * take several choices up to max_range (0 = no limit). Every change updates the group's count
 * and the item total.
 */
public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.GroupViewHolder> {

    private final List<OptionGroup> groups;
    private final String currency;
    private final double currencyRate;
    private final AddToCartActivity activity;

    public OptionAdapter(List<OptionGroup> groups, String currency, double currencyRate, AddToCartActivity activity) {
        // Kept by reference; toggle changes these objects directly.
        this.groups = groups;
        this.currency = currency;
        this.currencyRate = currencyRate;
        this.activity = activity;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_food_option_group, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        // Uses the holder's adapter position when it has one, else the bind position. The value is
        // captured for the click handlers.
        final int groupPosition = holder.getAdapterPosition() == RecyclerView.NO_POSITION ? position : holder.getAdapterPosition();
        final OptionGroup group = groups.get(groupPosition);
        holder.name.setText(group.getName());
        holder.required.setVisibility(group.isRequired() ? View.VISIBLE : View.GONE);
        // Buttons are created fresh on each bind, and clearing first stops a recycled row from
        // keeping another group's buttons.
        holder.options.removeAllViews();

        // Exactly 1 means single choice; a maximum of 0 or above 1 gives check boxes.
        final boolean singleChoice = group.getMaxSelection() == 1;
        List<ItemSpecification> options = group.getOptions();
        for (int i = 0; i < options.size(); i++) {
            final int itemPosition = i;
            final ItemSpecification option = options.get(i);
            final CompoundButton button = singleChoice
                    ? new AppCompatRadioButton(activity) : new AppCompatCheckBox(activity);
            String label = option.getName();
            // Free options show no price. A paid one shows its price times the rate, so 2.5 at
            // rate 2 is formatted from 5.0.
            if (option.getPrice() > 0) {
                label += " (+" + ViewUtils.formatPrice(currency, currencyRate * option.getPrice()) + ")";
            }
            button.setText(label);
            // The initial state comes from the model, not from the previous view.
            button.setChecked(option.isSelected());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (singleChoice) {
                        // For single-choice groups the activity alone changes the selection; it
                        // receives the group and option positions.
                        activity.selectOption(groupPosition, itemPosition, 0);
                    } else {
                        toggle(group, option, button);
                    }
                    // Runs after either path, so the total reflects the new selection.
                    activity.recalculateTotal();
                }
            });
            holder.options.addView(button, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Adds or removes one choice of a multi-choice group, refusing one above its maximum. */
    private void toggle(OptionGroup group, ItemSpecification option, CompoundButton button) {
        if (option.isSelected()) {
            option.setSelected(false);
            // Deselecting never takes the count below 0.
            group.setSelectedCount(Math.max(0, group.getSelectedCount() - 1));
        } else if (group.getMaxSelection() == 0 || group.getSelectedCount() < group.getMaxSelection()) {
            option.setSelected(true);
            group.setSelectedCount(group.getSelectedCount() + 1);
        }
        // A click has already flipped the button, so this sets it back to the model's state when
        // the choice was refused.
        button.setChecked(option.isSelected());
    }

    @Override
    public int getItemCount() {
        // A null list shows no groups.
        return groups == null ? 0 : groups.size();
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        final MyFontTextView name;
        final MyFontTextView required;
        final LinearLayout options;

        GroupViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvFoodOptionGroupName);
            required = itemView.findViewById(R.id.tvFoodOptionGroupRequired);
            options = itemView.findViewById(R.id.llFoodOptionGroupOptions);
        }
    }
}
