package app.state;

import com.elrotia.user.Food.models.others.Cart;
import com.elrotia.user.Food.models.others.CartStore;
import com.elrotia.user.Food.models.others.ItemtoAddCart;

import java.util.ArrayList;

/**
 * The Food cart last answered by the server (ApiResponseParser.saveCart keeps it here), shared by
 * the Food screens. It holds Food's own Cart and item models; the mart cart lives in AppState. A
 * Food cart holds items of one store, so the store values come from its first store.
 */
public class FoodCart {

    private static final FoodCart INSTANCE = new FoodCart();

    private Cart cart;
    private String cartId = "";

    private FoodCart() {
    }

    public static FoodCart getInstance() {
        return INSTANCE;
    }

    public Cart getCart() {
        return cart;
    }

    /**
     * Keeps the cart and takes its id as the cart id.
     */
    public void setCart(Cart cart) {
        this.cart = cart;
        this.cartId = cart == null || cart.get_id() == null ? "" : cart.get_id();
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId == null ? "" : cartId;
    }

    /**
     * Forgets the cart after it was ordered or cleared on the server; the id is cleared too.
     */
    public void clearCart() {
        cart = null;
        cartId = "";
    }

    /**
     * The items of every store in the cart, in the order the server sent them. Empty without a
     * cart.
     */
    public ArrayList<ItemtoAddCart> getCartItems() {
        ArrayList<ItemtoAddCart> items = new ArrayList<>();
        if (cart != null && cart.getStores() != null) {
            for (CartStore store : cart.getStores()) {
                items.addAll(store.getItems());
            }
        }
        return items;
    }

    /**
     * The cart's total price as the server computed it (0 without a cart).
     */
    public double getTotalCartAmount() {
        return cart == null ? 0.0 : cart.getTotal_cart_price();
    }

    /**
     * The tax on the cart's items as the server computed it (0 without a cart).
     */
    public double getTotalTax() {
        return cart == null ? 0.0 : cart.getTotal_item_tax();
    }

    /**
     * The id of the store the cart's items come from; "" when the cart is empty, which lets an
     * item of any store be added.
     */
    public String getStoreId() {
        CartStore store = firstStore();
        return store == null || store.getId() == null ? "" : store.getId();
    }

    /**
     * The country of the cart's store, sent with the payment.
     */
    public String getCountryId() {
        CartStore store = firstStore();
        return store == null ? null : store.getCountryId();
    }

    /**
     * Whether the cart's store is busy (takes no orders for now).
     */
    public boolean isStoreClosed() {
        CartStore store = firstStore();
        return store != null && store.isStoreBusy();
    }

    private CartStore firstStore() {
        if (cart == null || cart.getStores() == null || cart.getStores().isEmpty()) {
            return null;
        }
        return cart.getStores().get(0);
    }
}
