/*
 * Shows documents as cards with a title, an image and an optional ID number, expiry date and
 * mandatory marker, each shown or hidden by flags in the document's details. The context used for
 * resources and image loading is captured from the parent in onCreateViewHolder. Binding therefore
 * relies on RecyclerView creating a holder before binding it. Expiry dates arrive as ISO UTC
 * strings and are reformatted with the shared ApiResponseParser formatters.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.Documents;

import java.text.ParseException;
import java.util.List;

import api.response.ApiResponseParser;
import app.util.AppLogger;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {

    private Context context;
    private List<Documents> documents;
    /**
     * Shared singleton that supplies the isoUtcFormat and dateFormat date formats used below.
     */
    private ApiResponseParser formatter;

    public DocumentAdapter(List<Documents> documents) {
        this.documents = documents;
        formatter = ApiResponseParser.getInstance();
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        Documents document = documents.get(position);

        // When the document needs a unique code, the row shows the ID label, a space and the code.
        // If the code is empty or null, only the label appears.
        if (document.getDocumentDetails().isIsUniqueCode()) {
            holder.idNumberView.setVisibility(View.VISIBLE);
            String idnumberText = context.getResources().getString(R.string.text_id_number);
            if (!TextUtils.isEmpty(document.getUniqueCode())) {
                idnumberText = idnumberText + " " + document.getUniqueCode();
            }
            holder.idNumberView.setText(idnumberText);
        } else {
            holder.idNumberView.setVisibility(View.GONE);
        }

        if (document.getDocumentDetails().isIsExpiredDate()) {
            String expiredDate = context.getResources().getString(R.string.text_expire_date);
            holder.expireDateView.setVisibility(View.VISIBLE);
            try {
                if (!TextUtils.isEmpty(document.getExpiredDate())) {
                    // The expiry string is parsed with isoUtcFormat and printed with dateFormat. A
                    // string that fails to parse falls into the catch below, which shows the bare
                    // label and logs the error.
                    expiredDate = expiredDate + " " + formatter.dateFormat.format(formatter.isoUtcFormat.parse(document.getExpiredDate()));
                }
                holder.expireDateView.setText(expiredDate);
            } catch (ParseException e) {
                holder.expireDateView.setText(expiredDate);
                AppLogger.handleException(DocumentAdapter.class.getName(), e);
            }
        } else {
            holder.expireDateView.setVisibility(View.GONE);
        }
        // optionView marks mandatory documents and is hidden for optional ones.
        if (document.getDocumentDetails().isIsMandatory()){
            holder.optionView.setVisibility(View.VISIBLE);
        }else {
            holder.optionView.setVisibility(View.GONE);
        }
        holder.titleView.setText(document.getDocumentDetails().getDocumentName());
        // Glide ties the request to the stored context and shows the notfound_cat placeholder
        // until the image loads or if it fails.
        Glide.with(context)
                .load(document.getImageUrl())
                .placeholder(R.drawable.notfound_cat)
                .into(holder.imageView);

    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored here for use in onBindViewHolder, because the constructor takes no context.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document_mart, parent, false);
        DocumentViewHolder holder = new DocumentViewHolder(view);
        return holder;
    }


    @Override
    public int getItemCount() {
        return documents.size();
    }

    protected class DocumentViewHolder extends RecyclerView.ViewHolder {

        MyFontTextView optionView, idNumberView, expireDateView, titleView;
        ImageView imageView;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            optionView = itemView.findViewById(R.id.tvOption);
            titleView = itemView.findViewById(R.id.tvDocumentTittle);
            idNumberView = itemView.findViewById(R.id.tvIdNumber);
            expireDateView = itemView.findViewById(R.id.tvExpireDate);
            imageView = itemView.findViewById(R.id.ivDocumentImage);
        }

    }

}
