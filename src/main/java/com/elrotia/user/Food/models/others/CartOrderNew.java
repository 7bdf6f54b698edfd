/*
 * Plain holder that groups a cart token, a Destination, one ItemtoAddCart, a server token and a
 * user id. It has no @SerializedName annotations, so under Gson's default naming the field names
 * themselves, such as cart_unique_token and serverToken, become the JSON keys.
 */
package com.elrotia.user.Food.models.others;

import androidx.annotation.Keep;

@Keep
public class CartOrderNew {
    private String cart_unique_token;
    private Destination destination;
    /**
     * Holds a single item, not a list.
     */
    private ItemtoAddCart item;
    private String serverToken;
    private String user_id;

    public String getCart_unique_token() {
        return cart_unique_token;
    }

    public Destination getDestination() {
        return destination;
    }

    public ItemtoAddCart getItem() {
        return item;
    }

    public String getServerToken() {
        return serverToken;
    }

    public String getUser_id(){
        return user_id;
    }
    public void setCart_unique_token(String cart_unique_token) {
        this.cart_unique_token = cart_unique_token;
    }

    public void setDestination(Destination destination) {
        this.destination = destination;
    }

    public void setItem(ItemtoAddCart item) {
        this.item = item;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
