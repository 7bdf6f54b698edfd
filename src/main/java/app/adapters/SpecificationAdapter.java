/*
 * Lists specification options by name, appending the price in parentheses when it is positive. The
 * price comes from the shared ApiResponseParser price format and is joined to the name with no
 * space, so this adapter writes only the holder's name view.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.SpecificationSubItem;

import java.util.List;

import api.response.ApiResponseParser;
import app.util.SessionManager;

public class SpecificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SpecificationSubItem> specifications;
    private Context context;
    private ApiResponseParser appSettings;
    public SessionManager sessionManager;

    public SpecificationAdapter(List<SpecificationSubItem> specifications, Context context) {
        this.specifications = specifications;
        this.context = context;
        sessionManager = SessionManager.getInstance(context);
        appSettings = ApiResponseParser.getInstance();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cartItemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.spevcification_layout, parent, false);


        SpecificationViewHolder vh = new SpecificationViewHolder(cartItemView);
        return vh;
    }

    @Override
    public int getItemCount() {
        return specifications.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SpecificationViewHolder.
        SpecificationViewHolder viewHolder = (SpecificationViewHolder) holder;

        SpecificationSubItem specificationSubItem = specifications.get(position);

        String price = "";
        // Zero or negative prices add nothing; e.g. "Large" with price 2.5 shows "Large($" then
        // priceFormat's text for 2.5 then ")", while price 0 shows just "Large".
        if (specificationSubItem.getPrice() > 0) {
            price = "($"+appSettings.priceFormat.format(specificationSubItem.getPrice())+")";
        }
        viewHolder.nameText.setText(specificationSubItem.getName()+price);
    }

    protected class SpecificationViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView nameText, priceText;

        public SpecificationViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.nameSp);
            priceText = itemView.findViewById(R.id.priceSp);
        }
    }
}
