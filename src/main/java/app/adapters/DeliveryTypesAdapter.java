/*
 * Binds a list of delivery-type records to a RecyclerView, one row per record, showing each
 * record's name and, when the session's images setting is on, its featured image loaded through
 * Glide. The is_selected flag on each record decides the row's look: selected rows get a highlight
 * background on the image and the logo colour on the name, and all others get no background and
 * black text.
 */
package app.adapters;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppLogger;
import app.util.SessionManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.faras.R;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.Delivery_types;

import java.util.ArrayList;

/*
 *  Adapter binds the delivery types to the list and highlights the selected one
 */
public class DeliveryTypesAdapter extends RecyclerView.Adapter<DeliveryTypesAdapter.DeliveryTypeViewHolder> {

    public static final String TAG = StoreAdapter.class.getName();
    private Context context;
    private ArrayList<Delivery_types> deliveryTypes;

    public DeliveryTypesAdapter(Context context, ArrayList<Delivery_types> deliveryTypes) {
        this.context = context;
        this.deliveryTypes = deliveryTypes;
    }

    @Override
    public void onBindViewHolder(DeliveryTypeViewHolder holder, int position) {
        // Row record for this position; the local name shadows the list field of the same name, so
        // inside this method the list itself is reached only through this.deliveryTypes.
        Delivery_types deliveryTypes = this.deliveryTypes.get(position);

        AppLogger.debug("STORE_IMG", deliveryTypes.getFeatured_image());
        // Image loading is skipped entirely when the session setting is off; the name and the
        // highlight below are bound either way.
        if (SessionManager.getInstance(context).isImagesEnabled()) {
            String imageUrl = deliveryTypes.getFeatured_image();
            if (TextUtils.isEmpty(imageUrl)) {
                // An empty or null featured image is replaced by a fixed app-resource URI so Glide
                // always gets a non-empty model; if that cannot be loaded, the error drawable set
                // below is shown.
                imageUrl = String.valueOf(Uri.parse("android.resource://com.faras/2131231851"));
            }
            // One drawable serves both as the placeholder while loading and as the error image.
            RequestOptions options = new RequestOptions().error(R.drawable.notfound_cat).placeholder(R.drawable.notfound_cat);

            Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop().apply(options).into(holder.storeImage);
        }

        holder.nameText.setText(deliveryTypes.getDeliveries_name());
        // Both branches set background and text colour because holders are recycled; without the
        // else, a row reused from a selected item would keep its highlight, and resource id 0 is
        // what clears the background there.
        if (deliveryTypes.isIs_selected()) {
            holder.storeImage.setBackground(context.getResources().getDrawable(R.drawable.selected_delivery));

            holder.nameText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_logo, null));
        } else {
            holder.storeImage.setBackgroundResource(0);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_black));
        }

    }


    @Override
    public DeliveryTypesAdapter.DeliveryTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.deg_deg_layout, parent, false);

        return new DeliveryTypesAdapter.DeliveryTypeViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return deliveryTypes.size();
    }

    protected class DeliveryTypeViewHolder extends RecyclerView.ViewHolder {


        MyAppTitleFontTextView nameText;
        MyFontTextView descriptionText;
        ImageView storeImage;

        public DeliveryTypeViewHolder(View view) {
            super(view);
            storeImage = view.findViewById(R.id.ivStoreImage);
            nameText = view.findViewById(R.id.tvDegDegName);
            descriptionText = view.findViewById(R.id.tvDescription);
        }
    }
}
