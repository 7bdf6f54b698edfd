/*
 * Renders invoice lines (title, subtitle and price) in a RecyclerView and styles each row by
 * comparing its title with localized string resources. Context and the SessionManager are captured
 * in onCreateViewHolder, which RecyclerView runs before any bind, so onBindViewHolder can use
 * them. Each holder records its layout's default price color and divider visibility when it is
 * created. Binding restores those defaults for rows whose title is not highlighted, so recycled
 * rows do not carry over another row's styling.
 */
package app.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.Invoice;

import app.util.AppLogger;
import app.util.SessionManager;

import java.util.ArrayList;

public class InvoiceListAdapter extends RecyclerView.Adapter<InvoiceListAdapter.InvoiceViewHolder> {
    private Context context;
    private ArrayList<Invoice> invoices;
    /**
     * Assigned on each onCreateViewHolder and read in onBindViewHolder to decide the delivery fee
     * label.
     */
    public SessionManager settings;

    /**
     * Logs the whole list as JSON and keeps the caller's list by reference. context stays null
     * until the first onCreateViewHolder.
     */
    public InvoiceListAdapter(ArrayList<Invoice> invoices) {
        Gson gsonmb = new Gson();
        String jsonmb = gsonmb.toJson(invoices);
        Log.d("sssssssssdfsdf", jsonmb);
        this.invoices = invoices;
    }

    @Override
    public void onBindViewHolder(final InvoiceViewHolder holder, final int position) {

        Gson gsonmb = new Gson();
        String jsonmb = gsonmb.toJson(invoices.get(position));
        AppLogger.log("bbbbbbbbbbbbbbbb", jsonmb);
        holder.titleText.setText(invoices.get(position).getTitle());
        holder.subtitleText.setText(invoices.get(position).getSubTitle());

        holder.priceText.setText(invoices.get(position).getPrice());
        // Every row gets a bold title and price here, so the branches below differ only in the
        // price color.
        holder.titleText.setTypeface(Typeface.DEFAULT_BOLD);
        holder.priceText.setTypeface(Typeface.DEFAULT_BOLD);

        // Titles must equal the current locale's string exactly, so any other wording falls to the
        // else branch. Rows titled total item cost, total service cost or promo get the green
        // price color.
        if (TextUtils.equals(context.getResources().getString(R.string.text_total_item_cost), invoices.get(position).getTitle())) {
            holder.priceText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_green, null));
            holder.priceText.setTypeface(Typeface.DEFAULT_BOLD);
            holder.titleText.setTypeface(Typeface.DEFAULT_BOLD);

        } else if (TextUtils.equals(context.getResources().getString(R.string.text_total_service_cost), invoices.get(position).getTitle())) {
            holder.priceText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_green, null));
            holder.priceText.setTypeface(Typeface.DEFAULT_BOLD);
            holder.titleText.setTypeface(Typeface.DEFAULT_BOLD);

        } else if (TextUtils.equals(context.getResources().getString(R.string.text_promo), invoices.get(position).getTitle())) {
            holder.priceText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_green, null));

            holder.priceText.setTypeface(Typeface.DEFAULT_BOLD);
            holder.titleText.setTypeface(Typeface.DEFAULT_BOLD);

        } else {
            // Restores the color captured from the freshly inflated layout, so a recycled green
            // row returns to normal.
            holder.priceText.setTextColor(holder.defaultPriceColors);
        }


        // Only the total item cost row forces the divider lines visible. Every other row gets the
        // layout's own visibility back.
        if (TextUtils.equals(context.getResources().getString(R.string.text_total_item_cost), invoices.get(position).getTitle())) {
            holder.linesView.setVisibility(View.VISIBLE);
        } else {
            holder.linesView.setVisibility(holder.defaultLinesVisibility);
        }


        // With the delivery fee disabled in settings, the delivery fee row is relabeled with the
        // literal "Service fee". Otherwise that row's label is reset from the resource, so a
        // recycled holder does not keep the literal. Rows with any other title keep the title set
        // above.
        if (TextUtils.equals(context.getResources().getString(R.string.delivery_fee), invoices.get(position).getTitle()) &&
                !settings.isDeliveryFeeEnabled()) {
            Log.d("ddd12", "1212");
            holder.titleText.setText("Service fee");
        } else if (TextUtils.equals(context.getResources().getString(R.string.delivery_fee), invoices.get(position).getTitle())) {

            holder.titleText.setText(context.getResources().getString(R.string.delivery_fee));
        }

    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Stored here because the constructor takes no Context.
        context = parent.getContext();
        settings = SessionManager.getInstance(context);
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_invoice_row_item, parent, false);
        InvoiceViewHolder vh = new InvoiceViewHolder(itemView);
        return vh;
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }


    protected class InvoiceViewHolder extends RecyclerView.ViewHolder {

        MyFontTextView titleText, subtitleText, priceText;
        View linesView;
        ColorStateList defaultPriceColors;
        int defaultLinesVisibility;

        public InvoiceViewHolder(View view) {
            super(view);
            priceText = view.findViewById(R.id.tvInvoicePrice);
            titleText = view.findViewById(R.id.tvInvoiceTitle);
            subtitleText = view.findViewById(R.id.tvSubInvoiceTitle);
            linesView = view.findViewById(R.id.lllines);
            // Captured before any bind changes these views, so they hold the layout's own
            // defaults.
            defaultPriceColors = priceText.getTextColors();
            defaultLinesVisibility = linesView.getVisibility();

        }


    }

}
