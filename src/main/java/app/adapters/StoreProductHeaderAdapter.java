/*
 * Shows store product sections as header rows, highlighting one selected section and marking any
 * section named offers with a badge. The selected position is fixed at construction, and the
 * constructor also turns a current time string into minutes since midnight.
 */
package app.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.mart.models.datamodels.Store_Products;

import java.util.List;

import api.response.ApiResponseParser;
import app.util.AppLogger;

public class StoreProductHeaderAdapter extends RecyclerView.Adapter<StoreProductHeaderAdapter.StoreProductHeaderHolder> {
    private Context context;
    private List<Store_Products> products;
    private int selectedPosition;
    private ApiResponseParser responseParser;
    private boolean enabled;
    private int currentTimeMinutes;

    public StoreProductHeaderAdapter(Context context, List<Store_Products> products, boolean enabled, String currentTime, int selectedPos) {
        this.products = products;
        this.context = context;
        // currentTime must hold integers on both sides of its last colon: "13:45" gives 13 * 60 +
        // 45 = 825 minutes. Without a colon, lastIndexOf returns -1 and substring throws;
        // non-numeric parts throw NumberFormatException.
        int hours = Integer.parseInt(currentTime.substring(0, currentTime.lastIndexOf(":")));
        int minutes = Integer.parseInt(currentTime.substring(currentTime.lastIndexOf(":") + 1));
        this.selectedPosition = selectedPos;
        currentTimeMinutes = hours * 60 + minutes;
        Log.d("currentTime", "" + currentTimeMinutes);
        responseParser = ApiResponseParser.getInstance();
        this.enabled = enabled;
        AppLogger.log("test100115", "121");
    }

    @Override
    public void onBindViewHolder(StoreProductHeaderHolder holder, final int position) {
        Store_Products storeProducts = products.get(position);
        // The selected row gets green text and a visible layoutView. Other rows go back to the
        // text colors captured from the layout, which also undoes the highlight on recycled
        // holders.
        if (selectedPosition == position) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_app_green));
            holder.layoutView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setTextColor(holder.defaultNameColors);
            holder.layoutView.setVisibility(View.GONE);
        }

        // The badge check ignores case, so "Offers" and "OFFERS" both show it.
        if (storeProducts.getName().equalsIgnoreCase("offers")) {
            holder.offerBadge.setVisibility(View.VISIBLE);
        } else {
            holder.offerBadge.setVisibility(View.GONE);
        }

        holder.nameView.setText(storeProducts.getName());

    }

    @Override
    public StoreProductHeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_product_header_mart, parent, false);
        return new StoreProductHeaderHolder(view);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public class StoreProductHeaderHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        View layoutView;
        ImageView offerBadge;
        LinearLayout headerLayout;
        ColorStateList defaultNameColors;

        public StoreProductHeaderHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvStoreProductName);
            // Captured before any bind changes the color, so it holds the layout's own text colors
            // for restoring unselected rows.
            defaultNameColors = nameView.getTextColors();
            offerBadge = itemView.findViewById(R.id.isoffer);
            layoutView = itemView.findViewById(R.id.layout_view);
            headerLayout = itemView.findViewById(R.id.llHeader);

        }
    }


}
