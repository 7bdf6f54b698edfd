/*
 * Gson target for a reply that carries one ProductItem and a success flag. @Keep stops code
 * shrinking from stripping this class, whose fields Gson fills by reflection.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.ProductItem;

@Keep
public class RatingReviewResponse {

    @SerializedName("item")
    @Expose
    private ProductItem item;

    @SerializedName("success")
    @Expose
    private Boolean success;

    public ProductItem getItem() {
        return item;
    }

    /**
     * Returns the boxed flag, which is null when the key is missing, so unboxing it in a condition
     * throws NullPointerException.
     */
    public Boolean getSuccess() {
        return success;
    }

    public void setItem(ProductItem item) {
        this.item = item;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

}
