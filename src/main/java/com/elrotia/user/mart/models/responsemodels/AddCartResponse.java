/*
 * Gson reads the cart change result into four fields, and each getter returns its field unchanged;
 * a missing key leaves false, 0 or null.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * Answer of the mart cart changes (add, update quantity, remove an item).
 */
@Keep
public class AddCartResponse {
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * cartId is null when the answer carries no cart_id key, for example on a failed call that
     * only sends error_code.
     */
    @SerializedName("cart_id")
    @Expose
    private String cartId;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getCartId() {
        return cartId;
    }
}
