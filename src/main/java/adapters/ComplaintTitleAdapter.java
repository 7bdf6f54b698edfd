/*
 * Shows the fixed complaint titles from a string-array resource as RecyclerView rows. The array is
 * read once in the constructor, so the row count and the texts stay the same for the adapter's
 * whole life and come from the resources that apply at construction time.
 */
package adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;

public class ComplaintTitleAdapter extends RecyclerView.Adapter<ComplaintTitleAdapter.ComplaintTitleViewHolder> {
    private Context context;
    private String[] titles;

    public ComplaintTitleAdapter(Context context) {
        this.context = context;
        // Reading the array here rather than on each bind means a later language change is picked
        // up only by a new adapter.
        this.titles = context.getResources().getStringArray(R.array.ComplainceTitle);
    }

    @Override
    public void onBindViewHolder(ComplaintTitleViewHolder holder, int position) {
        // position must stay below titles.length, which getItemCount reports.
        holder.titleView.setText(this.titles[position]);
    }

    @Override
    public ComplaintTitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ComplaintTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_complaince_title, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.titles.length;
    }

    protected class ComplaintTitleViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView titleView;

        public ComplaintTitleViewHolder(View v) {
            super(v);
            this.titleView = (MyFontTextView) v.findViewById(R.id.tvItemComplaince);
        }
    }
}
