/*
 * Shows food type names as header rows. One row, fixed at construction, is highlighted, and some
 * rows get a category icon chosen by keyword. Each holder captures the layout's own background,
 * text colours and icon when it is created. Each bind restores those defaults on rows that are not
 * selected and on the icon, so a recycled row drops styling left from an earlier position. The
 * name is then matched against keywords to pick an icon.
 */
package app.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.components.MyTitleFontTextView;

import java.util.List;

public class FoodTypeAdapter extends RecyclerView.Adapter<FoodTypeAdapter.FoodTypeViewHolder> {

    private List<String> foodTypes;
    private Context context;
    /**
     * The position to highlight; nothing in this adapter changes it after construction.
     */
    private int selectedIndex;
    public FoodTypeAdapter(Context context, List<String> foodTypes, int selectedIndex) {
        this.foodTypes = foodTypes;
        this.context = context;
        this.selectedIndex = selectedIndex;

    }

    public class FoodTypeViewHolder extends RecyclerView.ViewHolder {
        MyTitleFontTextView titleText;
        LinearLayout headerLayout;
        ImageView hideButton;
        Drawable defaultBackground;
        ColorStateList defaultTextColors;
        Drawable defaultIcon;

        public FoodTypeViewHolder(View view) {
            super(view);
            this.titleText = (MyTitleFontTextView) view.findViewById(R.id.tvStoreProductName);
            this.headerLayout = (LinearLayout) view.findViewById(R.id.cvHeader);
            this.hideButton = (ImageView) view.findViewById(R.id.btnHideProducty);
            // Taken from the freshly inflated layout before any bind, so they hold the layout's
            // own styling for later restores.
            this.defaultBackground = headerLayout.getBackground();
            this.defaultTextColors = titleText.getTextColors();
            this.defaultIcon = hideButton.getDrawable();
        }
    }

    @Override
    public void onBindViewHolder(FoodTypeViewHolder holder, int position) {
    String  foodType= foodTypes.get(position);



        if(selectedIndex==position){
            holder.headerLayout.setBackground(context.getResources().getDrawable(R.drawable.round_green_food_last));
            holder.titleText.setTextColor(context.getResources().getColor(R.color.color_app_green));



        } else {
            // Restores the captured defaults, because a recycled holder may still carry the green
            // highlight from the selected position.
            holder.headerLayout.setBackground(holder.defaultBackground);
            holder.titleText.setTextColor(holder.defaultTextColors);
        }

        // Clearing cancels any icon load still pending for this view from its previous position.
        // The default icon is then put back, which is what names matching no keyword keep.
        Glide.with(context).clear(holder.hideButton);
        holder.hideButton.setImageDrawable(holder.defaultIcon);

        // The three checks are independent, so a name can match more than one. Each later into()
        // replaces the earlier request on the same view, so "Restaurant coffee" ends with the
        // coffee icon. This first check is case-sensitive.
        if (foodType.contains("Resturants")||foodType.contains("Restaurant")) {
            Glide.with(context).load(context.getResources().getDrawable(R.drawable.rest1)).centerCrop().into(holder.hideButton);
        }
        // "Coffee Shops" matches through equalsIgnoreCase. "Coffee House" matches neither test,
        // since contains only looks for lowercase "coffee".
        if (foodType.equalsIgnoreCase("coffee shops")||foodType.contains("coffee")) {
            Glide.with(context).load(context.getResources().getDrawable(R.drawable.coffe1)).centerCrop().into(holder.hideButton);
        }
        if(foodType.equalsIgnoreCase("sweets")){
            Glide.with(context).load(context.getResources().getDrawable(R.drawable.sweets1)).centerCrop().into(holder.hideButton);

        }
        holder.titleText.setText(foodType);
    }

    @Override
    public FoodTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = (LayoutInflater.from(parent.getContext())
                .inflate(R.layout.food_types_header, parent, false));
        return new FoodTypeViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return foodTypes.size();
    }


}
