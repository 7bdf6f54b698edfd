/*
 * Lists recent locations from a Gson JsonArray, one address per row, with a divider under every
 * row except the last. Each element must be an object whose "destination_addresses" value is read
 * as a string. The array is held by reference and read directly for both the count and binding.
 */
package app.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrotia.user.mart.EProductActivity;

public class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = DeliveryStoreAdapter.class.getName();
    private final int viewTypeItem = 1;
    private final int viewTypeLoading = 2;
    int imageAngle = 90;
    int scrollOffset = 0;
    private EProductActivity activity;
    private JsonArray locations;
    private int selectedIndex = 0;

    public LocationAdapter(JsonArray locations) {

        Log.d("/////////////", "" + locations);
        this.activity = activity;
        // Held by reference; changes the caller makes show only after a notify call on this
        // adapter.
        this.locations = locations;


    }

    @Override
    public int getItemCount() {


        return (locations.size());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates LocationViewHolder.
        LocationViewHolder viewHolder = (LocationViewHolder) holder;


        Log.d("****************-", "" + locations.get(position));
        Log.d("****************-", "" + locations.size());

        // A non-object element makes the cast throw; a missing key gives null from get and the
        // getAsString call throws.
        String loc = ((JsonObject) locations.get(position)).get("destination_addresses").getAsString();


        viewHolder.addressText.setText(loc);
        // Only the last row hides its divider.
        if (position == locations.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            // VISIBLE is set explicitly to undo GONE left on a recycled view that last showed the
            // final row.
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recent_location, parent, false);
        vh = new LocationViewHolder(view);
        return vh;
    }

    protected class LocationViewHolder extends RecyclerView.ViewHolder {

        TextView addressText;

        LinearLayout divider;

        public LocationViewHolder(View itemView) {

            super(itemView);


            addressText = itemView.findViewById(R.id.tv_recentlocation);

            divider = itemView.findViewById(R.id.llseberatedline);

        }

    }
}
