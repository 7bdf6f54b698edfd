/*
 * Renders service options, held as DriverProfile entries, as rows with an icon, a name and an
 * optional discount badge. Each bind resets the row to visible with its original size, then an
 * if-else chain picks a branch by service type or name. Only types 1, 3 and 6 can show a discount,
 * taken from the activity's sessionManager. Every matching branch sets the name and loads the icon
 * with Glide from a fixed upload prefix plus getImageUrl. An entry that matches nothing is hidden
 * and shrunk to zero size but still counted.
 */
package adapters;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.DriverProfile;
import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.MainDrawerActivity;
import network.ResponseParser;

import java.util.ArrayList;

/**
 * Adapter used to populate service list
 */

public class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.ServiceViewHolder> {
    /**
     * Each entry is matched by its getServiceType value or, in two branches, by its
     * getName text. Entries that match no branch are collapsed out of the list.
     */
    private ArrayList<DriverProfile> services;
    private MainDrawerActivity activity;
    private ResponseParser settings;

    public ServicesAdapter(MainDrawerActivity activity, ArrayList<DriverProfile> services) {
        this.services = services;
        this.activity = activity;
        // The constructor gets the ResponseParser singleton and initializes it with the activity
        // each time an adapter is built.
        settings = ResponseParser.getInstance();
        settings.init(activity);
    }

    @Override

    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        DriverProfile service = services.get(position);
        // These three resets run before the branches because a recycled holder may have last shown
        // a badge or been collapsed to 0x0. Without restoring rowParams, a reused collapsed row
        // would stay invisible.
        holder.discountLayout.setVisibility(View.GONE);
        holder.itemView.setVisibility(View.VISIBLE);
        holder.itemView.setLayoutParams(holder.rowParams);

        // Branch order decides the match. Values 1 and 3 are tested before the "Bus" text, and
        // "Ambulance" only after values 1 to 8, so each entry takes the first branch it satisfies.
        // From the "Bus" test on, getName must be non-null because equalsIgnoreCase is
        // called on it.
        if (service.getServiceType() == 1) {
            // Type 1 needs both a status of 1 and a discount above 0. Status 1 with discount 15
            // shows "-15%", while status 0 with 15 shows no badge.
            if (activity.sessionManager.getServiceOneDiscountStatus() == 1) {
                if (activity.sessionManager.getServiceOneDiscount() > 0) {
                    holder.discountLayout.setVisibility(View.VISIBLE);
                    holder.discountText.setText("-" + activity.sessionManager.getServiceOneDiscount() + "%");
                }
            }
            // getName supplies the displayed name and getImageUrl the image path. A
            // failed load shows notfound_cat.
            holder.name.setText(service.getName());
            // The placeholder is shown while the image loads. centerCrop fills the icon view, and
            // AUTOMATIC lets Glide choose what to cache on disk.
            Glide.with(activity).load(
                    "https://uploads.app.example/" + service.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop().placeholder(R.drawable.notfound_cat).into(holder.icon);

        } else if (service.getServiceType() == 3) {
            // Type 3 checks only for a discount above 0, with no status flag. A discount of 5
            // shows "-5%".
            if (activity.sessionManager.getServiceThreeDiscount() > 0) {
                holder.discountLayout.setVisibility(View.VISIBLE);
                holder.discountText.setText("-" + activity.sessionManager.getServiceThreeDiscount() + "%");
            }
            holder.name.setText(service.getName());
            Glide.with(activity).load(
                    "https://uploads.app.example/" + service.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop().placeholder(R.drawable.notfound_cat).into(holder.icon);

        } else if (service.getName().equalsIgnoreCase("Bus")) {


            // The reset at the top has already hidden the badge, so this line changes nothing.
            holder.discountLayout.setVisibility(View.GONE);
            holder.name.setText(service.getName());
            Glide.with(activity).load(
                    "https://uploads.app.example/" + service.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop().placeholder(R.drawable.notfound_cat).into(holder.icon);

        } else if (service.getServiceType() == 2) {
            holder.discountLayout.setVisibility(View.GONE);
            holder.name.setText(service.getName());
            Glide.with(activity).load(
                    "https://uploads.app.example/" + service.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop().placeholder(R.drawable.notfound_cat).into(holder.icon);

        } else if (service.getServiceType() == 4) {
            holder.discountLayout.setVisibility(View.GONE);
            holder.name.setText(service.getName());
            Glide.with(activity).load(
                    "https://uploads.app.example/" + service.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop().placeholder(R.drawable.notfound_cat).into(holder.icon);

        } else if (service.getServiceType() == 7) {
            holder.discountLayout.setVisibility(View.GONE);
            holder.name.setText(service.getName());
            Glide.with(activity).load(
                    "https://uploads.app.example/" + service.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop().placeholder(R.drawable.notfound_cat).into(holder.icon);
        } else if (service.getServiceType() == 8) {
            holder.discountLayout.setVisibility(View.GONE);
            holder.name.setText(service.getName());
            Glide.with(activity).load(
                    "https://uploads.app.example/" + service.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop().placeholder(R.drawable.notfound_cat).into(holder.icon);
        }else if (service.getServiceType() == 6) {
            holder.name.setText(service.getName());
            // Type 6 also checks only for a discount above 0. A value of 10 gives "-10%".
            if ( activity.sessionManager.getServiceSixDiscount() > 0) {
                holder.discountLayout.setVisibility(View.VISIBLE);
                holder.discountText.setText("-" + activity.sessionManager.getServiceSixDiscount() + "%");
            }
            Glide.with(activity).load(
                    "https://uploads.app.example/" + service.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop().placeholder(R.drawable.notfound_cat).into(holder.icon);

        }else if (service.getServiceType() == 5) {
            holder.discountLayout.setVisibility(View.GONE);
            holder.name.setText(service.getName());
            Glide.with(activity).load(
                    "https://uploads.app.example/" + service.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop().placeholder(R.drawable.notfound_cat).into(holder.icon);

        }else if (service.getName().equalsIgnoreCase("Ambulance")) {
            holder.discountLayout.setVisibility(View.GONE);
            holder.name.setText(service.getName());
            Glide.with(activity).load(
                    "https://uploads.app.example/" + service.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop().placeholder(R.drawable.notfound_cat).into(holder.icon);
        }else if(service.getServiceType() == 10){
            holder.discountLayout.setVisibility(View.GONE);
            holder.name.setText(service.getName());
            Glide.with(activity).load(
                    "https://uploads.app.example/" + service.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop().placeholder(R.drawable.notfound_cat).into(holder.icon);
        }

        else {
            // Unsupported services are collapsed out of the list
            holder.itemView.setVisibility(View.GONE);
            // GONE together with 0x0 params makes the row take no space, but getItemCount still
            // counts it. Five services where one has type 9 and the name "Car" give 5 items, 4 of
            // them visible.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }

    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_services_list, viewGroup, false);
        ServiceViewHolder vh = new ServiceViewHolder(v);
        return vh;
    }


    @Override
    public int getItemCount() {
        // The count includes collapsed entries, so it can be larger than the number of visible
        // rows.
        return services.size();
    }


    protected class ServiceViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name, discountText;
        LinearLayout discountLayout,hallLayout;
        ViewGroup.LayoutParams rowParams;

        public ServiceViewHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.ivservice);
            name = view.findViewById(R.id.tvservice);
            discountLayout = view.findViewById(R.id.flDiscount);
            discountText = view.findViewById(R.id.tvDiscountPercentage);
            hallLayout = view.findViewById(R.id.layout_hall);
            // These are the params from inflating against the parent. onBindViewHolder restores
            // them after a row was collapsed to 0x0.
            rowParams = view.getLayoutParams();

        }
    }


}
