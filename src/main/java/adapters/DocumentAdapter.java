/*
 * Renders CarDetails entries as document rows. Each row has an image loaded with Glide, a title,
 * and optional expiry-date, id-number and option lines whose visibility follows flags on the
 * entry. CarDetails getters are read as follows: getPlate gives the image source, getColor the
 * title, getModel the expiry text, getMake the id number, and getYear the option flag.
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
import com.elrotia.user.DocumentActivity;
import com.elrotia.user.components.MyFontTextView;

import app.model.CarDetails;
import app.util.AppLogger;

import java.util.ArrayList;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {
    private ArrayList<CarDetails> documents;
    private DocumentActivity activity;

    public DocumentAdapter(DocumentActivity activity, ArrayList<CarDetails> documents) {
        this.documents = documents;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        // The entry is fetched once here. The later documents.get(position) calls return the same
        // object.
        CarDetails details = documents.get(position);
        AppLogger.log("DOCUMENT_IMAGE", documents.get(position).getPlate());
        // The image is requested at 200 by 200 pixels. ellipse is shown while loading and when the
        // source is null. dontAnimate drops the crossfade, so recycled rows do not fade between
        // old and new images.
        Glide.with(activity).load(documents.get(position).getPlate()).dontAnimate().fallback(R.drawable.ellipse).override(200, 200).placeholder(R.drawable.ellipse).into(holder.image);
        // isOnline decides whether the expiry line is shown. Both branches set visibility
        // explicitly, because a recycled holder may still carry the VISIBLE or GONE state of the
        // row it showed before.
        if (details.isOnline()) {
            holder.expireDate.setVisibility(View.VISIBLE);
            // The text is the localized expire-date label, one space, then getModel.
            String expireDate = activity.getResources().getString(R.string.text_expire_date) + " " + details.getModel();
            holder.expireDate.setText(expireDate);

        } else {
            holder.expireDate.setVisibility(View.GONE);
        }

        // isAvailable decides whether the id-number line is shown, which is the label, one space,
        // then getMake.
        if (details.isAvailable()) {
            holder.idNumber.setVisibility(View.VISIBLE);
            String idNumber = activity.getResources().getString(R.string.text_id_number) + " " + details.getMake();
            holder.idNumber.setText(idNumber);

        } else {
            holder.idNumber.setVisibility(View.GONE);
        }
        holder.title.setText(details.getColor());
        // The option line appears only when getYear is exactly 1. A value of 0, or any other
        // value, hides it.
        if (details.getYear() == 1) {
            holder.option.setVisibility(View.VISIBLE);
        } else {
            holder.option.setVisibility(View.GONE);
        }

    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document, parent, false);

        return (new DocumentViewHolder(v));
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    protected class DocumentViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        MyFontTextView title;
        MyFontTextView idNumber, expireDate, option;
        LinearLayout uploadLayout;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.ivDocumentImage);
            title = (MyFontTextView) itemView.findViewById(R.id.tvDocumentTittle);
            uploadLayout = (LinearLayout) itemView.findViewById(R.id.llDocumentUpload);
            idNumber = (MyFontTextView) itemView.findViewById(R.id.tvIdNumber);
            expireDate = (MyFontTextView) itemView.findViewById(R.id.tvExpireDate);
            option = (MyFontTextView) itemView.findViewById(R.id.tvOption);
        }
    }
}
