/*
 * Parses a reply that returns a user id and a cart id as strings, plus a success flag. The fields
 * keep their snake_case JSON names, so callers read them through getUser_id and getCart_id.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

@Keep
public class UserResponse {

    @Expose
    @SerializedName("user_id")
    private String user_id;

    /**
     * Null when absent; nothing here checks that it is non-empty.
     */
    @Expose
    @SerializedName("cart_id")
    private String cart_id;

    @Expose
    @SerializedName("success")
    private boolean success;

    public String getCart_id() {
        return cart_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
