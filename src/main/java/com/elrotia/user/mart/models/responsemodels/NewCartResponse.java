/*
 * Gson target pairing a success flag with a Cart object; Gson binds by field name, so declaring
 * the cart field after its getter has no effect on parsing.
 */
package com.elrotia.user.mart.models.responsemodels;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elrotia.user.mart.models.datamodels.Cart;

@Keep
public class NewCartResponse {

    /**
     * Primitive, so a missing key reads as false.
     */
    @Expose
    @SerializedName("success")
    boolean success;

    public Cart getCart() {
        return this.cart;
    }

    @Expose
    @SerializedName("cart")
    Cart cart;

    public boolean isSuccess() {
        return this.success;
    }

    public void setCart(Cart cart) {
        this.cart = cart;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
