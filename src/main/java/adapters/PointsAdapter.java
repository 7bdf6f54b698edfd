/*
 * Lists label and value pairs, taking index i of two parallel lists as row i. The item count comes
 * from labels alone. Every row uses a Roboto typeface that the adapter loads once and applies when
 * each holder is created.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;

import java.util.List;

public class PointsAdapter extends RecyclerView.Adapter<PointsAdapter.PointsViewHolder> {

    private List<String> labels, values;
    private Context context;
    private Typeface typeface;

    public PointsAdapter(Context context, List<String> labels, List<String> values) {
        this.context = context;
        this.labels = labels;
        this.values = values;
        // The font is loaded before any holder exists, because PointsViewHolder reads it in its
        // constructor.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto_Regular_0.ttf");
    }

    @Override
    public void onBindViewHolder(PointsViewHolder holder, int position) {
        // Trailing spaces pad both texts: a label "Total" shows as "Total " and a value "20" shows
        // as "20   ".
        holder.label.setText(labels.get(position) + " ");
        holder.value.setText(values.get(position) + "   ");
    }

    @Override
    public PointsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.points_layout, viewGroup, false);
        PointsViewHolder vh = new PointsViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount() {
        // Only labels decide the count, so values needs at least as many entries. A shorter values
        // list makes get(position) throw during binding.
        return labels.size();
    }

    protected class PointsViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView label, value;

        public PointsViewHolder(View view) {
            super(view);

            label = view.findViewById(R.id.tvPoints);
            value = view.findViewById(R.id.tvPointsValue);

            // The font is set once per inflated row. Recycled rows keep it, so binding does not
            // set it again.
            label.setTypeface(typeface);
            value.setTypeface(typeface);
        }
    }
}
