/*
 * Lists product attributes in one of two layouts chosen by layoutMode. Both layouts use the same
 * inflated row, and each mode hides different parts of it. Subclasses supply onItemClick, which
 * each row's holder calls with the clicked view and the row's adapter position.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.ItemAttributes;

import java.util.ArrayList;

public abstract class AttributeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ItemAttributes> attributes;
    private Context context;

    /**
     * Mode 0 shows values only. Any other value shows name and value together and hides the dots
     * view.
     */
    private int layoutMode;

    public abstract void onItemClick(View v, final int position);

    public AttributeAdapter(ArrayList<ItemAttributes> attributes_, Context context_, int layoutMode_) {
        attributes = attributes_;
        context = context_;
        layoutMode = layoutMode_;
    }

    @Override
    public int getItemCount() {
        // In mode 0 the row count is half the list size, rounded down, and rows bind attributes
        // from the front. With 5 attributes there are 2 rows, showing attributes 0 and 1.
        if (layoutMode == 0) {
            return attributes.size() / 2;
        } else {
            return attributes.size();
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AttributeAdapter.AttributeViewHolder) {
            AttributeAdapter.AttributeViewHolder nameHolder = (AttributeAdapter.AttributeViewHolder) holder;
            ItemAttributes model = attributes.get(position);
            if (layoutMode == 0) {
                nameHolder.nameView.setVisibility(View.GONE);
                nameHolder.dividerView.setVisibility(View.GONE);
                nameHolder.valueView.setText(model.getValue());
                // The padding of 10 is in raw pixels, not density-scaled units.
                nameHolder.valueView.setPadding(0, 10, 0, 10);
            } else {
                nameHolder.dotesView.setVisibility(View.GONE);
                nameHolder.nameView.setVisibility(View.VISIBLE);
                nameHolder.nameView.setText(model.getName());
                nameHolder.valueView.setText(model.getValue());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view_ = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_detail_layout, parent, false);
        AttributeAdapter.AttributeViewHolder vh_ = new AttributeAdapter.AttributeViewHolder(view_);
        return vh_;
    }

    protected class AttributeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MyFontTextView valueView, nameView, dividerView, dotesView;

        public AttributeViewHolder(View view_) {
            super(view_);
            nameView = view_.findViewById(R.id.tvName);
            valueView = view_.findViewById(R.id.tvValue);
            dotesView = view_.findViewById(R.id.tvDotes);
            dividerView = view_.findViewById(R.id.tvDivider);
            view_.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks from a view whose id is ivFavourites are not forwarded. The listener is
            // attached to the whole row, so v is normally the row view itself.
            if (v.getId() != R.id.ivFavourites) {
                // getAdapterPosition may return RecyclerView.NO_POSITION (-1) while an update is
                // pending, and that value is passed on unchanged.
                onItemClick(v, this.getAdapterPosition());
            }
        }
    }
}
