/*
 * Shows a list of type names in which one position, fixed at construction, gets a green rounded
 * background and orange text. Each holder records its layout's original background and text colors
 * when it is created. Binding restores those for every other position, so a recycled row that was
 * highlighted does not keep the highlight.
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

import com.faras.R;
import com.elrotia.user.components.MyTitleFontTextView;

import java.util.List;

public class FoodTypeAdapter2 extends RecyclerView.Adapter<FoodTypeAdapter2.FoodTypeViewHolder> {
    private List<String> types;
    private Context context;
    /**
     * Set only by the constructor, so a value outside 0 to size-1, such as -1, leaves every row
     * unhighlighted.
     */
    private int  selectedPosition;
    // Constructor to initialize the list of type names and the highlighted position

    public FoodTypeAdapter2(Context context, List<String> types, int  selectedPosition) {
        this.types = types;
        this.context = context;
        this.selectedPosition =selectedPosition;
    }

    @Override
    public void onBindViewHolder(FoodTypeViewHolder holder, int position) {
        // Get the current type name
        String typeName = types.get(position);

        // With selectedPosition 2 and five types, only the third row gets the green background and
        // orange text, and the others get their holder's recorded defaults.
        if (selectedPosition == position) {

            holder.headerLayout.setBackground(context.getResources().getDrawable(R.drawable.round_green_food_last_sub));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_orange));

        } else {
            holder.headerLayout.setBackground(holder.defaultBackground);
            holder.nameText.setTextColor(holder.defaultTextColors);
        }

        // Set the text with the type name
        holder.nameText.setText(typeName);
    }

    @Override
    public FoodTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout for each item in the RecyclerView
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.food_types_header_sub, parent, false);
        return new FoodTypeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    // ViewHolder class to manage views in each item
    public class FoodTypeViewHolder extends RecyclerView.ViewHolder {
        MyTitleFontTextView nameText;
        LinearLayout headerLayout;
        ImageView hideButton;
        Drawable defaultBackground;
        ColorStateList defaultTextColors;

        public FoodTypeViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvStoreProductName);
            headerLayout = view.findViewById(R.id.cvHeader);
            // These are read before any bind has changed them, so they hold the layout's own
            // background and text colors.
            defaultBackground = headerLayout.getBackground();
            defaultTextColors = nameText.getTextColors();

            hideButton = view.findViewById(R.id.btnHideProducty);
        }
    }
}
