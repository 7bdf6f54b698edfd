/*
 * Shows a list of strings as numbered rows, each with its 1-based position and a dot, then the
 * string. The list is kept by reference, so getItemCount and each bind read it directly.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;

import java.util.List;

public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.PackageViewHolder> {
    private List<String> items;

    public PackageAdapter(List<String> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public PackageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_package, parent, false);
        return new PackageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PackageViewHolder holder, int position) {
        String item = items.get(position);
        // Numbers follow the adapter position plus one; position 0 shows "1.".
        holder.itemNumberView.setText(String.valueOf(position + 1) + ".");

        holder.itemNameView.setText(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static because it needs no state from the adapter.
     */
    static class PackageViewHolder extends RecyclerView.ViewHolder {
        TextView itemNumberView;
        TextView itemNameView;

        public PackageViewHolder(@NonNull View itemView) {
            super(itemView);
            itemNameView = itemView.findViewById(R.id.item_packes);
            itemNumberView = itemView.findViewById(R.id.textItemNumber);

        }
    }
}
