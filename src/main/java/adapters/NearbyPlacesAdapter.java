/*
 * Renders nearby places, each a JSONObject, as rows. The "description" key fills one text view and
 * "name" fills the address view. A divider shows under every row except the last. The adapter
 * reads the caller's list by reference, so getItemCount and the last-row test use its size at bind
 * time. One Roboto typeface is loaded in the constructor and applied to all three text views on
 * each bind.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppLogger;
import com.faras.R;
import com.elrotia.user.components.MyFontTextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter used to populate list of nearby places
 */

public class NearbyPlacesAdapter extends RecyclerView.Adapter<NearbyPlacesAdapter.NearbyPlaceViewHolder> {
    /**
     * This is the caller's list, not a copy. Changes to it reach the screen only after the caller
     * notifies the adapter.
     */
    private List<JSONObject> places;
    private Context context;
    private Typeface typeface;

    public class NearbyPlaceViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView distance, description, address;
        View divider;

        public NearbyPlaceViewHolder(View v) {
            super(v);
            distance = (MyFontTextView) v.findViewById(R.id.tvDistance);
            description = (MyFontTextView) v.findViewById(R.id.tvDescr);
            address = (MyFontTextView) v.findViewById(R.id.tvAddress);
            divider = (View) v.findViewById(R.id.tvDivider);
        }
    }

    public NearbyPlacesAdapter(List<JSONObject> places, Context context) {
        this.places = places;
        this.context = context;
        // The font is loaded from assets once per adapter and shared by every row.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto_Regular_0.ttf");


    }


    @Override
    public void onBindViewHolder(NearbyPlaceViewHolder holder, int position) {
        JSONObject place = places.get(position);
        // Logs the bound position on every bind.
        AppLogger.log("lastItemSize", "" + position);

        try {
            holder.description.setTypeface(typeface);
            holder.address.setTypeface(typeface);
            holder.distance.setTypeface(typeface);
            // JSONObject.get throws JSONException when a key is missing. The catch then skips the
            // rest of this block, so the row's address and divider keep whatever a recycled holder
            // last showed.
            holder.description.setText(place.get("description").toString());
            holder.address.setText(place.get("name").toString());
            // Only the final row hides its divider. With 3 places, position 2 gets GONE while
            // positions 0 and 1 get VISIBLE. Both branches set visibility because holders are
            // reused across positions.
            if ((places.size() - 1) == position) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public NearbyPlaceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.nearby_place_adapter_layout, viewGroup, false);
        NearbyPlaceViewHolder vh = new NearbyPlaceViewHolder(v);
        return vh;


    }

    @Override
    public int getItemCount() {
        return places.size();
    }


}
