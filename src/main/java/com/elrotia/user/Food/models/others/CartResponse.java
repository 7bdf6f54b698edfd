/*
 * Read-only Gson model of a Food cart call's answer, holding the success flag, an error code, the
 * cart id and the cart. It has no setters, so its fields are filled only by deserialization.
 */
package com.elrotia.user.Food.models.others;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * Answer of the Food cart calls.
 */
@Keep
public class CartResponse {
    @SerializedName("success")
    @Expose
    private boolean success;
    /**
     * This stays 0 when the JSON carries no error_code.
     */
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("cart_id")
    @Expose
    private String cartId;
    @SerializedName("cart")
    @Expose
    private Cart cart;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCartId() {
        return cartId;
    }

    public Cart getCart() {
        return cart;
    }
}
