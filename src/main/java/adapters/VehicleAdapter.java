/*
 * Shows the vehicle types of a city in a RecyclerView on the main map screen, with the selected
 * type drawn wide and the others narrow. For each row, onBindViewHolder reads the base fare, the
 * ETA in seconds and the wait minutes from the MapFragment instance when one exists. It then loads
 * the type's image with Glide and sets its name and capacity. A selected row shows the wait time,
 * the detail icon and the capacity on a highlighted background. Other rows show the arrival clock
 * time on their original background. Binding also writes shared state: it normalises the
 * fragment's waitMinutes and calls countdown and ETA methods on each CityType.
 */
package adapters;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.MainDrawerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import fragments.MapFragment;
import app.model.CityType;

public class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.VehicleViewHolder> {
    private MainDrawerActivity activity;
    /**
     * Pixel widths taken from dimension resources and truncated to int: maxWidth for the selected
     * image, minWidth for all others.
     */
    private int maxWidth;
    private int minWidth;
    private Typeface typeface;
    private ArrayList<CityType> vehicles;

    public VehicleAdapter(MainDrawerActivity activity, ArrayList<CityType> vehicles) {
        this.activity = activity;
        this.vehicles = vehicles;
        this.maxWidth = (int) activity.getResources().getDimension(R.dimen.vehicle_type_list_size_max);
        this.minWidth = (int) activity.getResources().getDimension(R.dimen.vehicle_type_list_size_min);
    }

    @Override
    public void onBindViewHolder(VehicleViewHolder holder, int position) {
        // Fare, ETA and waitMinutes are read only when MapFragment exists; without it the wait
        // shows as "0".
        double baseFare;
        String endTime = "";
        if (MapFragment.getInstance() != null) {
            baseFare = MapFragment.getInstance().baseFare;
            double duration = MapFragment.getInstance().etaSeconds;
            // Only for a type that is available now and whose vehicle status at the same position
            // is 1 are startCountdown and stopCountdown called, in that order.
            if (this.vehicles.get(position).isAvailableNow() && MapFragment.getInstance().getVehicleStatus(position) == 1) {
                this.vehicles.get(position).startCountdown();
                this.vehicles.get(position).stopCountdown();
                baseFare = MapFragment.getInstance().baseFare;
            }
            // refreshEta runs for every row while the fragment exists, whether or not the
            // countdown branch ran.
            this.vehicles.get(position).refreshEta();
            // Arrival clock time: now plus the ETA in seconds
            if (duration > 0.0d) {
                // Example: etaSeconds 125.7 is truncated to 125, giving now plus 125000 ms.
                // "hh:mm" is a 12-hour clock with no AM/PM marker.
                Date date = new Date(Calendar.getInstance().getTimeInMillis() + (((int) duration) * 1000));
                endTime = new SimpleDateFormat("hh:mm").format(date);
            }
        }
        com.bumptech.glide.Glide.with(activity).load(vehicles.get(position).getImageUrl())
                .fallback(R.drawable.ellipse)
                .into(holder.vehicleImage);
        holder.vehicleType.setTypeface(this.typeface);
        holder.vehicleType.setText(this.vehicles.get(position).getName());
        holder.estimationFee.setTypeface(this.typeface);
        // Concatenating with "" makes a string, so setText never treats the capacity as a string
        // resource id.
        holder.capacity.setText("" + this.vehicles.get(position).getCapacity());
        if (MapFragment.getInstance() != null) {
            // An empty or null waitMinutes is replaced with "0" in the fragment itself, so
            // parseInt below and later reads see a number.
            MapFragment.getInstance().waitMinutes = TextUtils.isEmpty(MapFragment.getInstance().waitMinutes) ? "0" : MapFragment.getInstance().waitMinutes;
        }
        String waitMinutes = MapFragment.getInstance() != null ? MapFragment.getInstance().waitMinutes : "0";
        // Example: "5" gives "5 " plus text_min plus "s", while "1" or "0" gives the singular
        // form. parseInt throws if waitMinutes is not an integer string such as "2.5".
        String textTime = Integer.parseInt(waitMinutes) > 1 ? waitMinutes + " " + this.activity.getResources().getString(R.string.text_min) + "s" : waitMinutes + " " + this.activity.getResources().getString(R.string.text_min);
        // The selected branch returns early, so the unselected settings below never override it.
        if (this.vehicles.get(position).selected) {
            holder.estimationFee.setText(textTime);
            holder.vehicleImage.getLayoutParams().width = this.maxWidth;
            holder.vehicleImage.getLayoutParams().width = this.maxWidth;
            holder.detailIcon.setVisibility(View.VISIBLE);
            holder.capacity.setVisibility(View.VISIBLE);
            holder.estimationTime.setVisibility(View.VISIBLE);
            // Unselected rows restore the background saved when the holder was created, so a
            // recycled holder does not keep this highlight.
            holder.dataLayout.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.round_button_cars));
            return;
        }
        // An unselected row hides the detail icon and capacity and shows the arrival clock time.
        holder.vehicleImage.getLayoutParams().width = this.minWidth;
        holder.vehicleImage.getLayoutParams().width = this.minWidth;
        holder.estimationFee.setText("");
        holder.dataLayout.setBackground(holder.defaultBackground);
        // endTime stays empty when there is no fragment or the ETA is not positive.
        holder.estimationTime.setText(endTime);
        holder.detailIcon.setVisibility(View.GONE);
        holder.capacity.setVisibility(View.GONE);
        holder.estimationTime.setVisibility(View.VISIBLE);
    }

    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VehicleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle_new, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.vehicles.size();
    }

    public class VehicleViewHolder extends RecyclerView.ViewHolder {
        TextView capacity;
        LinearLayout dataLayout;
        ImageView detailIcon;
        TextView estimationFee;
        TextView estimationTime;
        ImageView vehicleImage;
        TextView vehicleType;
        TextView vehicleTypeAlt;
        Drawable defaultBackground;

        public VehicleViewHolder(View v) {
            super(v);
            this.vehicleImage = (ImageView) v.findViewById(R.id.ivVehicle);
            this.detailIcon = (ImageView) v.findViewById(R.id.IvIconDetail);
            this.vehicleType = (TextView) v.findViewById(R.id.tvVehicleTypeFancy);
            this.vehicleTypeAlt = (TextView) v.findViewById(R.id.tvVehicleTypeFancy);
            this.estimationFee = (TextView) v.findViewById(R.id.tvEstimationFee);
            this.estimationTime = (TextView) v.findViewById(R.id.tvEstimationTime);
            this.capacity = (TextView) v.findViewById(R.id.tvTypeCapacity);
            this.dataLayout = (LinearLayout) v.findViewById(R.id.llData);
            // Saved before any bind changes the background, so it is the layout's own background
            // that unselected rows restore.
            this.defaultBackground = this.dataLayout.getBackground();
        }
    }
}
