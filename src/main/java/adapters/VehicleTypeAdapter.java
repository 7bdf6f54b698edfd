/*
 * Shows ApiResponse entries as vehicle-type choices, each with a Glide-loaded icon and a name.
 * Entries whose success field is true are highlighted. Highlighting is decided only from that
 * field at bind time, so a change to it shows once the row is bound again.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;

import app.model.ApiResponse;

import java.util.ArrayList;

public class VehicleTypeAdapter extends RecyclerView.Adapter<VehicleTypeAdapter.VehicleTypeViewHolder> {
    private Context context;
    private ArrayList<ApiResponse> vehicleTypes;
    private int maxSize, minSize;


    public VehicleTypeAdapter(Context context, ArrayList<ApiResponse> vehicleTypes) {
        this.context = context;
        this.vehicleTypes = vehicleTypes;
        // Both sizes are pixel values truncated from getDimension, and are read once per adapter.
        maxSize = (int) context.getResources().getDimension(R.dimen.vehicle_type_list_size_max);
        minSize = (int) context.getResources().getDimension(R.dimen.vehicle_type_list_size_min);
    }

    @Override
    public void onBindViewHolder(final VehicleTypeViewHolder holder, int position) {
        // The icon path is a fixed prefix plus getTypeImageUrl. A null one becomes the text
        // "null" in the path.
        Glide.with(context).load("https://uploads.example/" + this.vehicleTypes.get(position).getTypeImageUrl()).fallback(R.drawable.ellipse).into(holder.icon);
        holder.name.setText(this.vehicleTypes.get(position).getTypeName());
        // A highlighted row gets the delivery_selected_bg drawable behind the icon and black text.
        // Otherwise setBackgroundResource(0) removes the icon background and the text takes the
        // not-selected colour. Both branches set both properties, so a recycled row never keeps an
        // earlier highlight.
        if (this.vehicleTypes.get(position).success) {
            holder.icon.setBackground(context.getResources().getDrawable(R.drawable.delivery_selected_bg));
            holder.name.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_black, null));

        } else {
            holder.icon.setBackgroundResource(0);
            holder.name.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_delivery_not_selected, null));

        }

    }

    @Override
    public VehicleTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle, parent, false);

        // There is one view type, so every row inflates item_vehicle.
        return (new VehicleTypeViewHolder(v));
    }

    @Override
    public int getItemCount() {
        return vehicleTypes.size();
    }

    public class VehicleTypeViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        LinearLayout layout;


        public VehicleTypeViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ivVehicle);
            name = (TextView) itemView.findViewById(R.id.tvVehicleTypeFancy);
            layout = (LinearLayout) itemView.findViewById(R.id.llVehicalImage);

        }
    }
}
