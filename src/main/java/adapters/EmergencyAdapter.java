/*
 * Shows CouponInfo entries as emergency service tiles, each with a Glide-loaded icon and a bold
 * type name. Enabled entries are marked by a wider icon and a tinted row background. Both icon
 * widths are read once from dimension resources in the constructor. The Roboto Bold typeface is
 * also created once, from assets, and reused for every row.
 */
package adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.MainDrawerActivity;

import app.model.CouponInfo;

import java.util.ArrayList;

public class EmergencyAdapter extends RecyclerView.Adapter<EmergencyAdapter.EmergencyViewHolder> {
    private MainDrawerActivity activity;
    private ArrayList<CouponInfo> services;
    private int maxSize, minSize;
    private Typeface typeface;


    public EmergencyAdapter(MainDrawerActivity activity, ArrayList<CouponInfo> services) {
        this.activity = activity;
        this.services = services;
        // getDimension returns pixels as a float, and the cast truncates it, so 56.7 becomes 56.
        maxSize = (int) activity.getResources().getDimension(R.dimen.vehicle_type_list_size_max);
        minSize = (int) activity.getResources().getDimension(R.dimen.vehicle_type_list_size_min);
        // Creating the typeface once avoids reading the font asset on every bind. If the asset is
        // missing, createFromAsset throws here, in the constructor.
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/" + "Roboto_Bold.ttf");
    }

    @Override
    public void onBindViewHolder(final EmergencyViewHolder holder, int position) {
        Glide.with(activity).load(services.get(position).getTypeImageUrl()).fallback(R.drawable.ellipse).into(holder.icon);
        holder.name.setTypeface(typeface);
        holder.name.setText(services.get(position).getTypeName());
        // Both branches set the icon width and the background colour, so a recycled row does not
        // keep the look of the entry it showed before. The new width takes effect on the view's
        // next layout pass.
        if (services.get(position).enabled) {
            holder.icon.getLayoutParams().width = maxSize;
            holder.container.setBackgroundColor(activity.getResources().getColor(R.color.color_selected_service));

        } else {
            holder.icon.getLayoutParams().width = minSize;
            holder.container.setBackgroundColor(activity.getResources().getColor(R.color.color_white));

        }

    }

    @Override
    public EmergencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency, parent, false);

        return (new EmergencyViewHolder(v));
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    public class EmergencyViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        LinearLayout container;


        public EmergencyViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ivEmergency);
            name = (TextView) itemView.findViewById(R.id.tvEmergencyType);
            container = (LinearLayout) itemView.findViewById(R.id.llData);

        }
    }
}
