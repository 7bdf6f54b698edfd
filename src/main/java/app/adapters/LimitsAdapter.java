/*
 * Renders the rows of a table held as a Gson JsonArray, one JSON object per row, each with a
 * month, a rate and three money amounts. Each money amount is formatted by
 * AppUtils.formatTwoDecimalsUp and prefixed with a dollar sign. Rows alternate between two
 * background colours.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.SessionManager;

public  class LimitsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private JsonArray items  ;
    private Context context;
    public SessionManager prefs;
    public LimitsAdapter(JsonArray items , Context context) {
        this.items = items;
        this.context = context;
        prefs = SessionManager.getInstance(context);
        AppLogger.log("item_idx12---","1112l;");
        AppLogger.log("item_idx12---","11121"+ new Gson().toJson(items));

    }


    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LimitsViewHolder  vh = (LimitsViewHolder) holder;
        // Each element must be a JSON object with the keys month, total, rate, profit and
        // per_Month; get returns null for a missing key, and the chained getAs call then throws.
        JsonObject item = items.get(position).getAsJsonObject();
        AppLogger.log("item_idx12---","1"+new Gson().toJson(item));
        vh.monthText.setText(item.get("month").getAsString() );
        vh.amountText.setText("$" + AppUtils.formatTwoDecimalsUp(item.get("total").getAsDouble())  );
        // The rate is read as an int and shown without a currency sign or decimals.
        vh.rateText.setText(  item.get("rate").getAsInt()+ "" );
        vh.profitText.setText("$" + AppUtils.formatTwoDecimalsUp(item.get("profit").getAsDouble()) );
        vh.perMonthText.setText("$" + AppUtils.formatTwoDecimalsUp(item.get("per_Month").getAsDouble()) );
        // Odd positions get the light green background and even ones white, so position 0 is white
        // and position 1 is green. Setting a colour in both branches stops a recycled row from
        // keeping the colour of its previous position.
        if(position%2==1){
            vh.imageLayout.setBackgroundColor(context.getResources().getColor(R.color.ligtgreen));
        }else{
            vh.imageLayout.setBackgroundColor(context.getResources().getColor(R.color.white));

        }


    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType ) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.muraabaha_limits_layout,parent, false);
        return new LimitsViewHolder(view);
    }

    /**
     * Caches the five text views and the row background layout found in the inflated row.
     */
    protected class LimitsViewHolder extends RecyclerView.ViewHolder {
        TextView monthText, amountText , rateText ,perMonthText , profitText;
        LinearLayout imageLayout;
        public LimitsViewHolder(View itemView)
        {
            super(itemView);
            monthText = itemView.findViewById(R.id.txtmonth);
            amountText = itemView.findViewById(R.id.txtamount);
            rateText = itemView.findViewById(R.id.txrate);
            perMonthText = itemView.findViewById(R.id.txtper_Month);
            profitText = itemView.findViewById(R.id.txtprofit);
            imageLayout = itemView.findViewById(R.id.layout_imgs);

        }
    }
}
