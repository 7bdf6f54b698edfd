/*
 * Shows sizes as a row of selectable chips and keeps the chosen size in SessionManager.
 * selectedPosition starts at 0, so the first chip is highlighted, and its size is stored as soon
 * as that chip is bound. A tap records the new position and size, then rebinds every row so that
 * only one chip keeps the highlighted background.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ColorItem;
import app.util.AppLogger;
import app.util.SessionManager;
import com.faras.R;
import com.elrotia.user.components.MyFontTextView;

import java.util.ArrayList;

public class SizesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<ColorItem> sizes;
    /**
     * The index of the highlighted chip. Taps set it, and every bind reads it.
     */
    private int selectedPosition;
    public SessionManager prefs;



    public SizesAdapter(ArrayList<ColorItem> sizes, Context context) {
        this.sizes = sizes;
        this.context = context;
        prefs = SessionManager.getInstance(context);
        AppLogger.info("item_idx13---","1112");
    }



    @Override
    public int getItemCount() {
        return this.sizes.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final SizeViewHolder sizesViewHolder = (SizeViewHolder) holder;
        final ColorItem color = sizes.get(position);
        color.getSize();
        // A null size clears the text view.
        if(color.getSize() != null) {
            String name = color.getSize();
            sizesViewHolder.sizeText.setText(name);
        } else {
            sizesViewHolder.sizeText.setText("");
        }
        sizesViewHolder.sizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // position is the value captured when this row was bound. notifyDataSetChanged
                // then redraws the old and the new highlight.
                selectedPosition = position;
                prefs.setSelectedSize(color.getSize());
                notifyDataSetChanged();
            }
        });
        // Binding the selected row writes its size to prefs again, so the stored size follows the
        // highlighted chip even without a tap.
        if(selectedPosition == position) {
            sizesViewHolder.sizeLayout.setBackgroundResource(R.drawable.all_circle_strock);
            prefs.setSelectedSize(color.getSize());
        } else {
            sizesViewHolder.sizeLayout.setBackgroundResource(R.drawable.round_f9);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sizes_layout, parent, false);
        return new SizeViewHolder(itemView);
    }

    protected class SizeViewHolder extends RecyclerView.ViewHolder {

        MyFontTextView sizeText;
        LinearLayout sizeLayout;
        public SizeViewHolder(View itemView) {
            super(itemView);
            sizeText = (MyFontTextView) itemView.findViewById(R.id.view_colors);
            sizeLayout = (LinearLayout)itemView.findViewById(R.id.layout_imgs);


        }

    }
}
