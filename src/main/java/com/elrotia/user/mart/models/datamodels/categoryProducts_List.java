/*
 * Wraps a whole JSON response: the array of categoryProducts groups plus a success flag and a
 * message. When keys are absent, Gson leaves the list and message null.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class categoryProducts_List {

    @Expose
    @SerializedName("categoryProducts")
    private List<categoryProducts> categoryProducts;

    /**
     * This is a primitive boolean, so an absent success key leaves it false, and callers can't
     * tell a missing flag from a reported failure.
     */
    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("message")
    private String message;

    public List<com.elrotia.user.mart.models.datamodels.categoryProducts> getCategoryProducts() {
        return categoryProducts;
    }

    public String getMessage() {
        return message;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setCategoryProducts(List<com.elrotia.user.mart.models.datamodels.categoryProducts> categoryProducts) {
        this.categoryProducts = categoryProducts;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "categoryProducts_List{" +
                "categoryProducts=" + categoryProducts +
                ", success=" + success +
                ", message='" + message + '\'' +
                '}';
    }
}
