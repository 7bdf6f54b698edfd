/*
 * Builds the home page offer sections. Each row shows a section title and a horizontal nested list
 * driven by an OffersAdapter2, made from that section's offers and its show_by value. The "view
 * all" link is hidden on every row, but it is still wired to openItems, which opens ItemsActivity.
 * Any exception thrown while a row is bound is logged and ignored, so that row keeps whatever was
 * set before the failure.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.faras.R;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.mart.ItemsActivity;
import com.elrotia.user.mart.models.datamodels.OffersList;
import com.elrotia.user.mart.models.datamodels.offers;

import app.util.AppLogger;

import java.util.List;

public class HomeOffersAdapter extends RecyclerView.Adapter<HomeOffersAdapter.TitleViewHolder> {
    private List<offers> offers;
    private Context context;


    public HomeOffersAdapter(Context context, List<offers> offers) {
        this.context = context;
        this.offers = offers;


    }

    /**
     * Starts ItemsActivity with key as "product_id" and value as "category_id", using the tapped
     * view's context to launch it.
     */
    public void openItems(View view, String key, String value){

        Intent intent = new Intent(context, ItemsActivity.class);
        intent.putExtra("product_id",key);
        intent.putExtra("category_id",value);
        view.getContext().startActivity(intent);

    }

    @Override
    public void onBindViewHolder( HomeOffersAdapter.TitleViewHolder holder, final int position) {

        try {
            holder.titleView.setText(offers.get(position).getTitle());
            List<OffersList> offers_list = offers.get(position).getOffers_list();
            // A new nested adapter and a new horizontal layout manager are made each time the row
            // is bound, so a recycled row always shows the current section's offers.
            OffersAdapter2 offersAdapter = new OffersAdapter2(context, offers_list, offers.get(position).getShow_by());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            holder.itemsList.setLayoutManager(linearLayoutManager);
            holder.itemsList.setAdapter(offersAdapter);

            // The link is hidden, and its listener reads the redirect target and "_id" of the
            // inner offer at the same index as this section.
            holder.viewAllView.setVisibility(View.GONE);
            holder.viewAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openItems(v,offers.get(position).getOffers_list().get(position).getRedirect_to(),offers.get(position).getOffers_list().get(position).get_id());

                }
            });




        }catch (Exception e){
            // Catches every exception from this row's binding and logs it, so one malformed
            // section does not stop the list from being shown.
            AppLogger.log("HomeOffersAdapter",""+e);
        }

    }

    @Override
    public HomeOffersAdapter.TitleViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_titles_layout, parent, false);
        return new HomeOffersAdapter.TitleViewHolder(view);

    }

    @Override
    public int getItemCount() {


        return offers.size();
    }

    protected class TitleViewHolder extends RecyclerView.ViewHolder {

        MyAppTitleFontTextView titleView;
        TextView viewAllView;
        RecyclerView itemsList;

        public TitleViewHolder( View itemView) {
            super(itemView);

            this.titleView = (MyAppTitleFontTextView) itemView.findViewById(R.id.tvhometitles);
            this.viewAllView = (TextView) itemView.findViewById(R.id.tvviewall);
            this.itemsList = itemView.findViewById(R.id.rvhomeitems);
        }
    }
}
