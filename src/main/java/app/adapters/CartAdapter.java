/*
 * Fills the shopping cart list, one row per cart item, showing its image, name, optional
 * specification list, description and a price built from unit price, quantity and promotion
 * percentage. A Stores entry is matched to each row by the same index, and the first store is used
 * when there are fewer stores than items. The quantity buttons do not change the data themselves.
 * They call back into the ECartActivity with the item, and an item at quantity 1 is removed rather
 * than decreased. Tapping the image opens the item's detail, and the return link in each row opens
 * a bottom-anchored return-policy dialog built in the view holder.
 */
package app.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.mart.ECartActivity;
import com.elrotia.user.mart.models.datamodels.ItemtoAddCart;
import com.elrotia.user.mart.models.datamodels.ProductDetail;
import com.elrotia.user.mart.models.datamodels.Stores;

import api.response.ApiResponseParser;
import network.ApiClient;
import app.util.AppLogger;
import app.util.SessionManager;

import java.text.NumberFormat;
import java.util.ArrayList;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {
    private ECartActivity activity;
    private ArrayList<ItemtoAddCart> cartItems;
    /**
     * Read by the same index as cartItems. It must hold at least one entry, because bind reads
     * element 0 before checking the size.
     */
    private ArrayList<Stores> stores;
    private ApiResponseParser responseHelper;
    Context context;
    /**
     * Holds only the adapter from the most recent bind that had specifications. Each row's nested
     * list keeps its own instance through setAdapter.
     */
    SpecificationAdapter specificationAdapter;

    public CartAdapter(ECartActivity activity, ArrayList<ItemtoAddCart> cartItems, ArrayList<Stores> stores) {
        this.activity = activity;
        context = this.activity;
        this.cartItems = cartItems;
        this.stores = stores;
        // Shared parser whose priceFormat formats every price in bind.
        this.responseHelper = ApiResponseParser.getInstance();
        AppLogger.log("store_data55", ApiClient.toJson(cartItems));
        AppLogger.log("store_data553", ApiClient.toJson(stores));
    }


    @Override
    public void onBindViewHolder(final CartViewHolder holder, final int position) {
        Drawable itemSpecificationsIcon = this.activity.getResources().getDrawable(R.drawable.rem_icon);

        // Every listener below reads the item at position as it was when this row was bound, not
        // the row's current adapter position.
        final ItemtoAddCart cartItem = cartItems.get(position);
        // Falls back to the first store when there is none for this position
        Stores currentStore = stores.get(0);
        if(position<stores.size()){
            currentStore=stores.get(position);
        }
        // Copied into a final local so the increase listener can capture the chosen store.
        final Stores store = currentStore;
        // getImageUrl must not be null, since isEmpty is called on it. A load starts only when
        // image loading is enabled in the session and the URL is non-empty.
        if (SessionManager.getInstance(activity).isImageLoadingEnabled() && !cartItem.getImageUrl().isEmpty()) {
            try {

                Glide.with(activity)
                        .load(cartItem.getImageUrl())
                        .placeholder(R.drawable.notfound_cat)

                        .into(holder.imageView);
            } catch (Exception ex) {
                AppLogger.log("getImageUrl11", ex + "");
            }

        } else {
            // Clearing cancels any pending request and removes the image a recycled holder may
            // still show from an earlier row.
            Glide.with(activity).clear(holder.imageView);
        }
        holder.nameView.setText(cartItem.getName());
        // getSpecifications must not be null. A new layout manager and a new SpecificationAdapter
        // are attached on every bind with a non-empty list.
        if(cartItem.getSpecifications().size()>0){
            holder.specificationsView.setVisibility(View.VISIBLE);
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.specificationsView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            specificationAdapter = new SpecificationAdapter(cartItem.getSpecifications(),context);
            holder.specificationsView.setAdapter(specificationAdapter);
        }
        else{
            // Both views are hidden explicitly, because a recycled holder may still have them
            // visible from a row that had specifications.
            holder.descriptionView.setVisibility(View.GONE);
            holder.specificationsView.setVisibility(View.GONE);
        }
        // The description text is set even when the view is hidden, so a later bind that shows the
        // view does not depend on it.
        holder.descriptionView.setText(cartItem.getOrder_item_description());


        NumberFormat formatter = this.responseHelper.priceFormat;
        // Base price is unit price times quantity. For example, with unit price 10.0 and quantity
        // 3, it shows "$" plus the formatted 30.0.
        String price = "$" + formatter.format(cartItem.getTotal_item_price() * (double) cartItem.getQuantity());
        // Used only when the promotion flag is set and the percentage is above 0. With price 10.0,
        // promotion 20 and quantity 3: 10 − 10 × 20 × 0.01 = 8, and 8 × 3 = 24, so "$" plus the
        // formatted 24.0 is shown.
        if (cartItem.isIs_promotion_available() && cartItem.getPromotion() > 0) {
            formatter = this.responseHelper.priceFormat;
            price = "$" + formatter.format((double) cartItem.getQuantity() * (cartItem.getTotal_item_price() - cartItem.getTotal_item_price() * (double) cartItem.getPromotion() * 0.01));

        }
        holder.priceView.setText(price);
        // The discount and old-price views are hidden on every bind, so a promotion shows only as
        // the reduced price.
        holder.discountView.setVisibility(View.GONE);
        holder.oldPriceView.setVisibility(View.GONE);

        holder.quantityView.setText(String.valueOf(cartItem.getQuantity()));
        int quantity = Integer.parseInt(holder.quantityView.getText().toString());

        holder.increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLogger.log("getImageUrl11-", "" + new Gson().toJson(cartItems.get(position)));
                // The button is disabled before the call and handed to the activity. This adapter
                // never turns it back on itself.
                holder.increaseButton.setEnabled(false);
              activity.increaseQuantity(cartItems.get(position), store, holder.increaseButton);
            }
        });

        holder.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Above 1 the activity decreases the quantity. At 1 or below the whole item is
                // removed instead of going to zero.
                if (cartItems.get(position).getQuantity() > 1) {
                    holder.increaseButton.setEnabled(false);
                  activity.decreaseQuantity(cartItems.get(position), holder.increaseButton);
                }else{
                    activity.removeItem(cartItems.get(position));
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductDetail productdetail = new ProductDetail();
                productdetail.setName(cartItems.get(position).getName());
                productdetail.setUniqueId(cartItems.get(position).getUniqueId());
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductDetail productdetail = new ProductDetail();
                productdetail.setName(cartItems.get(position).getName());
                productdetail.setUniqueId(cartItems.get(position).getUniqueId());
                // Opens the detail screen using the id of the item captured when this row was
                // bound.
                activity.openItemDetail(cartItem.getId());
            }
        });
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ecommercebags, parent, false);
        return new CartViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return cartItems.size();
    }

    /**
     * Looks up every row view once per inflated layout. It also wires the return-policy link here
     * rather than in bind, so that listener is set once per holder.
     */
    protected class CartViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, descriptionView, priceView, ratingsView, oldPriceView, discountView, returnView;
        ImageView imageView;
        RecyclerView specificationsView;
        TextView sizeView, increaseButton;
        TextView decreaseButton;
        TextView quantityView;
        LinearLayout quantityLayout;

        public CartViewHolder(View view) {
            super(view);
            ratingsView = (TextView) view.findViewById(R.id.tvRatings);
            this.specificationsView = (RecyclerView) view.findViewById(R.id.rcvStoreProductSpecification);
            nameView = (TextView) view.findViewById(R.id.tvItemName);
            this.descriptionView = (TextView) view.findViewById(R.id.tvItemDiscription);
            priceView = (TextView) view.findViewById(R.id.tvItemPrice);
            this.oldPriceView = (TextView) view.findViewById(R.id.tvOldItemPrice);
            this.discountView = (TextView) view.findViewById(R.id.tvDiscountPercentage);
            this.sizeView = (TextView) view.findViewById(R.id.tvItemSize);
            this.imageView = (ImageView) view.findViewById(R.id.ivItem);
            this.quantityLayout = (LinearLayout) view.findViewById(R.id.llQtyUpdation);
            this.returnView = (TextView) view.findViewById(R.id.tvReturn);
            this.increaseButton = (TextView) view.findViewById(R.id.btnIncrease);
            this.decreaseButton = (TextView) view.findViewById(R.id.btnDecrease);
            this.quantityView = (TextView) view.findViewById(R.id.tvItemQuantity);
            imageView = (ImageView) view.findViewById(R.id.ivItem);

            returnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new dialog is built on every tap of the return link, and it is owned by
                    // the activity's window.
                    final Dialog d = new Dialog(activity);
                    Window window = d.getWindow();
                    // The feature must be requested before setContentView, or the framework
                    // rejects the request.
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setContentView(R.layout.return_policy_layout);

                    // These attributes are edited here but only applied after show. They make the
                    // dialog full width, only as tall as its content, and anchored to the
                    // bottom-end corner.
                    WindowManager.LayoutParams winLp = window.getAttributes();
                    winLp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    winLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    winLp.gravity = Gravity.BOTTOM | Gravity.END;

                    // The animation style and transparent background are set before show, so the
                    // first appearance already uses them.
                    d.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                    d.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));

                    // now that the dialog is set up, it's time to show it
                    d.show();
                    // The close view is looked up in the dialog's inflated layout.
                    // return_policy_layout must contain llCloseDialog, or the listener call below
                    // fails.
                    LinearLayout llCloseDialog = (LinearLayout) d.findViewById(R.id.llCloseDialog);
                    llCloseDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            d.dismiss();
                        }
                    });
                    d.getWindow().setAttributes(winLp);

                }
            });
        }
    }
}
