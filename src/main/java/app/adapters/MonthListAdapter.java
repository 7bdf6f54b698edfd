/*
 * Displays a list of month strings, one per row, with double-quote characters removed; e.g. the
 * value "\"March\"" shows as March. The list is held by reference and its size sets the row count.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyAppTitleFontTextView;

import java.util.List;

public class MonthListAdapter extends RecyclerView.Adapter<MonthListAdapter.MonthViewHolder> {
    private List<String> months;
    private Context context;

    public MonthListAdapter(List<String> months) {
        this.months = months;
    }

    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.itam_months, parent, false);
        return new MonthViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MonthViewHolder holder, int position) {
        String month = months.get(position);
        // replace removes every double quote, including any inside the text, not only the
        // surrounding pair.
        month = month.replace("\"","");
        holder.monthText.setText(month);
    }

    @Override
    public int getItemCount() {
        return months.size();
    }

    public class MonthViewHolder extends RecyclerView.ViewHolder {
        private MyAppTitleFontTextView monthText;

        public MonthViewHolder(View itemView) {
            super(itemView);
            monthText = itemView.findViewById(R.id.month);
        }
    }
}
