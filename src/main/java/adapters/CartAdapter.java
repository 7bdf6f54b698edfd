/*
 * Binds cart items to rows and hands every change back to the CartActivity that owns them. The
 * adapter keeps no quantities or totals of its own: it reads each item on bind and passes the
 * bound item to decrementQuantity or removeCartItem when tapped. The currency code and rate are
 * fixed when the adapter is built and apply to every row.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.Food.CartActivity;
import com.elrotia.user.Food.models.others.ItemtoAddCart;
import com.elrotia.user.components.MyFontTextView;

import java.util.List;

import utils.ViewUtils;

/**
 * The items of the food cart: picture, name, quantity and line price in the store's currency
 * (price times the currency rate). Minus lowers the quantity through the cart screen (never below
 * one) and the delete icon removes the item; both go to the server from CartActivity.
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartItemViewHolder> {

    private final CartActivity activity;
    private final String currencyCode;
    private final double currencyRate;
    private final List<ItemtoAddCart> items;

    /**
     * The list is kept by reference, not copied, so changes the caller makes show on the next
     * bind. Null is allowed and counts as empty.
     */
    public CartAdapter(CartActivity activity, String currencyCode, double currencyRate, List<ItemtoAddCart> items) {
        this.activity = activity;
        this.currencyCode = currencyCode;
        this.currencyRate = currencyRate;
        this.items = items;
    }

    @Override
    public CartItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_food_cart, parent, false);
        return new CartItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CartItemViewHolder holder, int position) {
        final ItemtoAddCart item = items.get(position);
        holder.name.setText(item.getName());
        holder.quantity.setText(String.valueOf(item.getQuantity()));
        // The server's line total when it sent one, else unit price times quantity.
        double lineTotal = item.getTotal_item_price() > 0 ? item.getTotal_item_price() : item.getPrice() * item.getQuantity();
        // The rate converts the line total into the display currency; for example, a total of 10
        // at rate 1.2 shows 12.
        holder.price.setText(ViewUtils.formatPrice(currencyCode, currencyRate * lineTotal));
        Glide.with(activity).load(item.getImageUrl()).placeholder(R.drawable.food_icon).into(holder.image);
        // The listeners capture the item bound now and are set again on every bind, so a recycled
        // row acts on its current item.
        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.decrementQuantity(item);
            }
        });
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.removeCartItem(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    static class CartItemViewHolder extends RecyclerView.ViewHolder {
        final MyFontTextView name;
        final MyFontTextView quantity;
        final MyFontTextView price;
        final ImageView image;
        final ImageView minus;
        final ImageView remove;

        CartItemViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvFoodCartItemName);
            quantity = itemView.findViewById(R.id.tvFoodCartItemQuantity);
            price = itemView.findViewById(R.id.tvFoodCartItemPrice);
            image = itemView.findViewById(R.id.ivFoodCartItem);
            minus = itemView.findViewById(R.id.ivFoodCartItemMinus);
            remove = itemView.findViewById(R.id.ivFoodCartItemRemove);
        }
    }
}
