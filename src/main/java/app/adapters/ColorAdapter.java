/*
 * Shows a row of color swatches with one of them selected, and stores the chosen color string in
 * the shared SessionManager. Each bind tints the swatch with its item's color and draws a ring or
 * a plain background, depending on whether the position matches selectedPosition. A tap updates
 * that position, saves the color and redraws the whole list.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ColorItem;
import app.util.AppLogger;
import app.util.SessionManager;
import com.faras.R;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public SessionManager sessionManager;
    private Context context;
    private ArrayList<ColorItem> colors;
     /**
      * Starts at 0, so before any tap the first swatch is drawn as selected and its color is saved
      * when it is bound.
      */
     private int selectedPosition;// Variable to track the selected position
    public ColorAdapter(ArrayList<ColorItem> colors, Context context) {
        this.colors = colors;
        this.context = context;
        sessionManager =  SessionManager.getInstance(context);
        AppLogger.log("item_idx12---", "1112l;");
        AppLogger.log("item_idx12---", "11121"+ new Gson().toJson(colors));

    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder viewHolder = (ColorViewHolder) holder;
        ColorItem colorlist = colors.get(position);
        String color = colorlist.getColor();
        // Color.parseColor accepts strings such as "#FF5722" and throws IllegalArgumentException
        // on a format it doesn't know. SRC_ATOP tints only the drawable's existing pixels, so the
        // swatch keeps its shape.
        viewHolder.colorView.getBackground().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);

        viewHolder.imagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Update the selected position and notify data set change
                selectedPosition = position;
                sessionManager.setSelectedColor(colorlist.getColor());
                // Rebinding every row is what takes the ring off the swatch that was selected
                // before.
                notifyDataSetChanged();
            }
        });

        // Set background based on selection state
        if (selectedPosition == position) {
            viewHolder.imagesLayout.setBackgroundResource(R.drawable.all_circle_strock);
            // Saving again during bind keeps the session in step with the highlighted swatch even
            // when nothing was tapped, as with the initial position 0.
            sessionManager.setSelectedColor(colorlist.getColor());
        } else {
            viewHolder.imagesLayout.setBackgroundResource(R.drawable.round_button_white1);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.colors_layout, parent, false);
        return new ColorViewHolder(view);
    }

    protected class ColorViewHolder extends RecyclerView.ViewHolder {
        View colorView;
        LinearLayout imagesLayout;

        public ColorViewHolder(View view) {
            super(view);
                colorView = view.findViewById(R.id.view_colors);
            imagesLayout = view.findViewById(R.id.layout_imgs);
        }
    }
}
