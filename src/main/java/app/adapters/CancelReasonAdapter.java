/*
 * Lists cancellation reasons from a JSON array, lets the user pick one, and reports the pick to
 * the owning order tracking activity. A tap only records the index, clears noneSelected and
 * rebinds every row. The bind of the chosen row then restyles it and calls setCancelReason with
 * that reason's text and "_id". The activity therefore learns of the choice during binding, after
 * notifyDataSetChanged, and not inside the click handler.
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
import com.elrotia.user.mart.OrderTrackActivity;

import app.util.AppLogger;
import app.util.SessionManager;

public class CancelReasonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    int previousIndex = -1;
    int tempIndex = -1;
    private Context context;
    private JsonArray reasons;
    public SessionManager preferences;
    private int lastIndex = 0;
    private int selectedPosition = 0;
    private OrderTrackActivity trackActivity;
    /**
     * Keeps the row at selectedPosition 0 from showing as chosen until the first tap.
     */
    Boolean noneSelected = true;

    /**
     * The activity serves both as the resource context and as the receiver of the chosen reason.
     */
    public CancelReasonAdapter(JsonArray reasons, OrderTrackActivity context) {
        this.reasons = reasons;
        this.context = context;
        this.trackActivity = context;
        this.preferences = SessionManager.getInstance(context);
        AppLogger.log("item_idx12---","1112l;");

        AppLogger.log("item_idx12---","11121"+new Gson().toJson(reasons));

    }

    @Override
    public int getItemCount() {
        return reasons.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {

        final CancelReasonViewHolder viewHolder = (CancelReasonViewHolder) holder;

        JsonObject reason = reasons.get(index).getAsJsonObject();



        // Every element needs a "reason" string; "_id" is read only when the row is the selected
        // one.
        viewHolder.reasonView.setText(reason.get("reason").getAsString());


        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noneSelected = false;
                selectedPosition = index;
                notifyDataSetChanged();

            }
        });

        // Both conditions are needed: before any tap, index 0 matches selectedPosition, but
        // noneSelected keeps that row unstyled.
        if (selectedPosition == index && !noneSelected) {

            {
                viewHolder.imagesLayout.setBackground(context.getResources().getDrawable(R.drawable.round_button_f1));
                viewHolder.reasonView.setTextColor(context.getResources().getColor(R.color.white));
                // Runs on every bind of the selected row, so the activity can receive the same
                // reason more than once.
                trackActivity.setCancelReason(reason.get("reason").getAsString(),reason.get("_id").getAsString());
            }
        }
        else{
            // Resets background and text colour on rows that are not chosen, so a recycled holder
            // drops the chosen style.
            viewHolder.imagesLayout.setBackground(context.getResources().getDrawable(R.drawable.round_button_f9));
            viewHolder.reasonView.setTextColor(context.getResources().getColor(R.color.black));
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = (LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cancel_layout, parent, false));
        return new CancelReasonViewHolder(v);
    }

    protected class CancelReasonViewHolder extends RecyclerView.ViewHolder {
        TextView reasonView;
        LinearLayout imagesLayout;

        public CancelReasonViewHolder(View v) {
            super(v);
            reasonView = (TextView) v.findViewById(R.id.rbReasonOne);
            imagesLayout = (LinearLayout) v.findViewById(R.id.layout_imgs);
        }
    }
}
