/*
 * Binds TripRequest entries as favourite-driver rows showing the provider name, a distance line,
 * the provider rating and a picture. A tap on a row goes to the abstract onDriverClick with that
 * row's position. The distance labels come from the FavouriteDriver activity's resources, and
 * Glide loads are tied to that activity.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.FavouriteDriver;
import com.elrotia.user.components.MyFontTextView;

import app.model.TripRequest;

import java.util.ArrayList;

public abstract class FavouriteDriverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private FavouriteDriver activity;
    private ArrayList<TripRequest> drivers;

    /**
     * Receives the adapter position of the tapped row, never NO_POSITION. What a tap does is left
     * to the subclass.
     */
    public abstract void onDriverClick(int position);

    public FavouriteDriverAdapter(FavouriteDriver activity, ArrayList<TripRequest> drivers) {
        this.activity = activity;
        this.drivers = drivers;

    }

    @Override
    public FavouriteDriverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favourite_driver, parent, false);
        return (new FavouriteDriverViewHolder(v));
    }

    @Override
    public int getItemCount() {
        return drivers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FavouriteDriverViewHolder favouriteDriverViewHolder = (FavouriteDriverViewHolder) holder;
        favouriteDriverViewHolder.name.setText(drivers.get(position).getProviderName());
        // Joins the km-away label, the distance and the km unit with spaces. For
        // example, label, "2.5", unit.
        favouriteDriverViewHolder.eta.setText(activity.getResources().getString(R.string.text_km_away)+" "+drivers.get(position).getDistance()+" "+activity.getResources().getString(R.string.text_unit_km));
        favouriteDriverViewHolder.rate.setText(drivers.get(position).getProviderRating());
        // Loads the image from getPicture at 200 by 200 pixels, with fav_driver as placeholder.
        Glide.with(activity).load(drivers.get(position).getPicture()).fallback(R.drawable.fav_driver).placeholder(R.drawable.fav_driver).override(200, 200).dontAnimate().into(favouriteDriverViewHolder.image);
    }

    private class FavouriteDriverViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MyFontTextView name;
        MyFontTextView eta;
        MyFontTextView rate;
        ImageView image;
        LinearLayout layout;


        public FavouriteDriverViewHolder(View itemView) {
            super(itemView);
            name = (MyFontTextView) itemView.findViewById(R.id.tvDriverName);
            eta = (MyFontTextView) itemView.findViewById(R.id.tvDriverETA);
            rate = (MyFontTextView) itemView.findViewById(R.id.tvDriverRate);
            image = (ImageView) itemView.findViewById(R.id.ivDriverImage);
            layout = itemView.findViewById(R.id.llFavDriver);
            // Only the llFavDriver layout gets a listener, so that id is the only case onClick
            // handles.
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.llFavDriver:
                    // getAdapterPosition can be NO_POSITION (-1) during removal; such a tap is
                    // ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        onDriverClick(getAdapterPosition());
                    break;

            }
        }
    }
}
