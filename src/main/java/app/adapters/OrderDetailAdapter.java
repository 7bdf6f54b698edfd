/*
 * Lays out an order's cart items as sections, one per ItemtoAddCart. Each section has a header row
 * with the item's number, name, quantity, line total and optional image. It is followed by exactly
 * one item row that hosts a nested list of that item's specifications through
 * OrderSpecificationAdapter. getSectionCount and getSectionItemCount give the shape, and the base
 * SectionedAdapter routes positions to the two bind methods. currency prefixes the header prices
 * and is passed on to the nested adapter.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.ItemtoAddCart;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import api.response.ApiResponseParser;
import app.util.SessionManager;

/**
 * Binds ordered cart items through onBindHeaderViewHolder and per-item specification sections
 * through onBindItemViewHolder. The view types VIEW_TYPE_ITEM and VIEW_TYPE_HEADER choose the
 * layout in onCreateViewHolder.
 */
public class OrderDetailAdapter extends app.sectioned.SectionedAdapter<RecyclerView.ViewHolder> {
    /**
     * Indexed by section number in both bind methods, so its order is the order in which the
     * sections appear.
     */
    List<ItemtoAddCart> items;
    private Context context;
    private String currency;
    /**
     * Caller's switch for item images; the session's isLoadItemImage setting must also be on for
     * an image to show.
     */
    private boolean showImage;

    public OrderDetailAdapter(Context context, List<ItemtoAddCart> mlist, String currency, boolean showImage) {
        this.context = context;
        this.items = mlist;
        this.currency = currency;
        this.showImage = showImage;
    }

    @Override
    public int getSectionItemCount(int section) {
        // One child row per section, the row that carries the specification list.
        return 1;
    }

    @Override
    public int getSectionCount() {
        return items.size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        OrderItemViewHolder holder = (OrderItemViewHolder) viewHolder;
        // position is used as the item index, so the first section shows "1" in numberText and the
        // second shows "2".
        ItemtoAddCart order = items.get(position);
        holder.nameText.setText(order.getName());
        holder.numberText.setText("" + (position + 1));
        // Price text is shown only for a positive unit price; otherwise it is cleared. The line total is price × quantity:
        // 2.50 × 3 gives 7.50, formatted by priceFormat and prefixed with currency.
        if (order.getPrice() > 0) {
            holder.priceText.setText(currency + ApiResponseParser.getInstance().priceFormat.format(order.getPrice() * order.getQuantity()));
        } else {
            holder.priceText.setText("");
        }
        // isEmpty is called on getImageUrl, so the URL must be non-null. An empty URL, showImage
        // false or the session setting off each hide the image.
        if (!order.getImageUrl().isEmpty() && showImage) {
            if (SessionManager.getInstance(context).isLoadItemImage()) {
                // placeholder and fallback both use notfound_cat, so a loading image and a null
                // model show the same drawable.
                Glide.with(context)
                        .load(order.getImageUrl())
                        .dontAnimate()
                        .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.notfound_cat, null))
                        .fallback(ResourcesCompat.getDrawable(context.getResources(), R.drawable.notfound_cat, null))
                        .into(holder.image);
                holder.image.setVisibility(View.VISIBLE);
            } else {
                holder.image.setVisibility(View.GONE);
            }
        } else {
            holder.image.setVisibility(View.GONE);
        }

        // Quantity as plain digits, e.g. 3 shows "3".
        holder.countText.setText(String.valueOf(order.getQuantity()));
        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int section, int relativePosition, int absolutePosition) {
        SectionViewHolder holder = (SectionViewHolder) viewHolder;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Every bind creates a new layout manager and specification adapter, replacing the ones
        // set in the SectionViewHolder constructor. The section index is used to pick the item
        // whose specifications are shown.
        OrderSpecificationAdapter specificationAdapter = new OrderSpecificationAdapter(context, items.get(section).getSpecifications(), currency);
        holder.rootRecycler.setLayoutManager(linearLayoutManager);
        holder.rootRecycler.setAdapter(specificationAdapter);
        if (TextUtils.isEmpty("")) {
            holder.noteText.setVisibility(View.GONE);
            holder.noteHeadingText.setVisibility(View.GONE);
        } else {
            holder.noteText.setVisibility(View.VISIBLE);
            holder.noteHeadingText.setVisibility(View.VISIBLE);
            holder.noteText.setText("");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Starts null and is returned as null for any viewType other than VIEW_TYPE_ITEM or
        // VIEW_TYPE_HEADER.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                holder = new SectionViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_order_detail_items, viewGroup, false));
                break;

            case VIEW_TYPE_HEADER:
                holder = new OrderItemViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_oreder_detail_section_mart, viewGroup, false));
                break;
        }
        return holder;
    }

    protected class SectionViewHolder extends RecyclerView.ViewHolder {
        /**
         * Nested list of one item's specifications; its adapter is set on each bind.
         */
        RecyclerView rootRecycler;
        MyFontTextView noteText;
        MyAppTitleFontTextView noteHeadingText;

        /**
         * This layout manager is replaced on every bind in onBindItemViewHolder.
         */
        public SectionViewHolder(View itemView) {
            super(itemView);
            rootRecycler = (RecyclerView) itemView.findViewById(R.id.root_recycler);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            rootRecycler.setLayoutManager(linearLayoutManager);
            noteText = (MyFontTextView) itemView.findViewById(R.id.tvItemNote);
            noteHeadingText = (MyAppTitleFontTextView) itemView.findViewById(R.id.tvItemNoteHeading);
        }
    }

    /**
     * Views of the header row bound in onBindHeaderViewHolder; divider is set to GONE in both
     * branches of that method.
     */
    protected class OrderItemViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        MyAppTitleFontTextView nameText;
        MyFontTextView countText;
        MyAppTitleFontTextView priceText;
        View divider;
        MyFontTextView numberText;

        public OrderItemViewHolder(View itemView) {
            super(itemView);
            image = (CircleImageView) itemView.findViewById(R.id.ivItems);
            nameText = (MyAppTitleFontTextView) itemView.findViewById(R.id.tvItemName);
            countText = (MyFontTextView) itemView.findViewById(R.id.tvItemCounts);
            priceText = (MyAppTitleFontTextView) itemView.findViewById(R.id.tvItemsPrice);
            divider = itemView.findViewById(R.id.ivListDivider);
            numberText = (MyFontTextView) itemView.findViewById(R.id.tvNo);
        }
    }

}
