/*
 * Shows a list of Deliveries entries in a RecyclerView, one row per entry, with a store image
 * loaded through Glide and the delivery name. onCreateViewHolder inflates the row layout into a
 * DeliveryHolder, and onBindViewHolder fills it from the list entry at the same position.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.faras.R;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.Deliveries;

import java.util.ArrayList;

public class DeliveryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private ArrayList<Deliveries> deliveries;

    public DeliveryAdapter(ArrayList<Deliveries> deliveries, Context context) {
        this.context=context;
        this.deliveries = deliveries;
    }

    @Override
    public int getItemCount() {
        // The size is read from the list on each call, so the list passed to the constructor
        // decides how many rows exist.
        return this.deliveries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns DeliveryHolder instances.
        DeliveryHolder deliveryHolder = (DeliveryHolder) holder;
        Deliveries delivery = deliveries.get(position);

        // notfound_ads is used both while loading and when the load fails, so the row shows that
        // drawable instead of a blank image.
        Glide.with(this.context).load(delivery.getImageUrl())
                .apply(new RequestOptions().placeholder(R.drawable.notfound_ads)
                        .error(R.drawable.notfound_ads)).into(deliveryHolder.storeImage);

        deliveryHolder.nameText.setText(delivery.getDeliveryName());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_ist, parent, false);
        return new DeliveryAdapter.DeliveryHolder(itemView);
    }

    protected class DeliveryHolder extends RecyclerView.ViewHolder {

        ImageView storeImage;
        ImageView iconImage;
        MyFontTextView nameText;

        public DeliveryHolder(View v) {
            super(v);
            storeImage = v.findViewById(R.id.ivDeliverySoreImage);
            iconImage = v.findViewById(R.id.ivDeliverySoreIcon);
            nameText = v.findViewById(R.id.tvDeliveryName);
        }
    }
}
