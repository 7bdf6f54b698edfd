/*
 * An abstract RecyclerView adapter for recent locations, held as PassengerInfo entries, used with
 * MainDrawerActivity. Each row shows a trimmed address and featured address in a Roboto typeface
 * loaded once. Taps on a row's llRecents container reach the subclass's onItemClicked with the
 * row's adapter position. The caller's list is held by reference, so its current size is the item
 * count.
 */
package adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PassengerInfo;
import com.faras.R;
import com.elrotia.user.MainDrawerActivity;

import java.util.ArrayList;

/**
 * Adapter used to populate recent locations list and handle clicks
 */

public abstract class RecentLocationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Not copied, so the caller's changes show after it notifies the adapter.
     */
    private ArrayList<PassengerInfo> locations;
    private MainDrawerActivity activity;
    Typeface typeface;


    public RecentLocationsAdapter(MainDrawerActivity activity, ArrayList<PassengerInfo> locations) {
        this.activity = activity;
        this.locations = locations;
        // The activity serves only as the source of assets for loading the font.
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto_Regular_0.ttf");
    }

    /**
     * Implemented by the subclass. The position it receives is a valid index into locations.
     */
    public abstract void onItemClicked(int position);

    @Override
    public RecentLocationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recent_locations, viewGroup, false);
        RecentLocationViewHolder vh = new RecentLocationViewHolder(v);
        return vh;
    }


    @Override
    public int getItemCount() {
        return locations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final RecentLocationViewHolder holder = (RecentLocationViewHolder) viewHolder;
        holder.address.setTypeface(typeface);
        holder.featuredAddress.setTypeface(typeface);
        // Address and featured address must be non-null because trim() is called on both. Surrounding whitespace
        // is dropped before display.
        holder.address.setText(locations.get(i).getAddress().trim());
        holder.featuredAddress.setText(locations.get(i).getFeaturedAddress().trim());
    }

    private class RecentLocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView address, featuredAddress;
        LinearLayout layout;

        public RecentLocationViewHolder(View view) {
            super(view);
            address = view.findViewById(R.id.tvRecentAddress);
            featuredAddress = view.findViewById(R.id.tvRecentFeaturedAddress);
            layout = view.findViewById(R.id.llRecents);
            // Only the llRecents area reacts to taps. The rest of the item view has no listener
            // here.
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored while the adapter position is NO_POSITION, for example on a row
            // being removed, so no invalid index reaches onItemClicked.
            if (view.getId() == R.id.llRecents && getAdapterPosition() != RecyclerView.NO_POSITION)
                RecentLocationsAdapter.this.onItemClicked(getAdapterPosition());
        }
    }

}
