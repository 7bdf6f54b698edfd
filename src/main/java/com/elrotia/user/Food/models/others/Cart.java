/*
 * Gson-mapped cart record whose fields take the JSON keys named in @SerializedName. A Java field
 * can therefore be renamed freely, while the annotation string fixes the wire name. The totals,
 * item count and tax are stored as given and never computed from the stores list, so replacing
 * stores alone leaves them unchanged. @Keep keeps the class from being stripped by code shrinking.
 */
package com.elrotia.user.Food.models.others;

import androidx.annotation.Keep;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

@Keep
public class Cart {

    @SerializedName("cart_unique_token")
    String cart_unique_token;

    @SerializedName("destination")
    Destination destination;

    @SerializedName("_id")
    String _id;

    @SerializedName("stores")
    ArrayList<CartStore> stores;

    /**
     * When the key is missing from the JSON, numeric fields like this stay at 0.
     */
    @SerializedName("total_cart_price")
    double total_cart_price;

    @SerializedName("total_item_count")
    int total_item_count;

    @SerializedName("total_item_tax")
    double total_item_tax;

    @SerializedName("unique_id")
    int unique_id;

    /**
     * Read from the JSON key "user", not "userInfo".
     */
    @SerializedName("user")
    CartUser userInfo;

    public String getCart_unique_token() {
        return cart_unique_token;
    }

    public Destination getDestination() {
        return destination;
    }

    public String get_id() {
        return _id;
    }

    /**
     * Returns the list itself, so changes made by the caller change this cart; it is null when the
     * JSON had no stores key.
     */
    public ArrayList<CartStore> getStores() {
        return stores;
    }

    public double getTotal_cart_price() {
        return total_cart_price;
    }

    public int getTotal_item_count() {
        return total_item_count;
    }

    public double getTotal_item_tax() {
        return total_item_tax;
    }

    public int getUnique_id() {
        return unique_id;
    }

    public CartUser getUserInfo() {
        return userInfo;
    }

    public void setCart_unique_token(String cart_unique_token) {
        this.cart_unique_token = cart_unique_token;
    }

    public void setDestination(Destination destination) {
        this.destination = destination;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setStores(ArrayList<CartStore> stores) {
        this.stores = stores;
    }

    public void setTotal_cart_price(double total_cart_price) {
        this.total_cart_price = total_cart_price;
    }

    public void setTotal_item_count(int total_item_count) {
        this.total_item_count = total_item_count;
    }

    public void setTotal_item_tax(double total_item_tax) {
        this.total_item_tax = total_item_tax;
    }

    public void setUnique_id(int unique_id) {
        this.unique_id = unique_id;
    }

    public void setUserInfo(CartUser userInfo) {
        this.userInfo = userInfo;
    }
}
