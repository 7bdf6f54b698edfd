/*
 * Gson reads the success flag and the similar items list, and the getters return them unchanged.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.ProductItem;

import java.util.List;

/**
 * Answer of the similar items calls.
 */
@Keep
public class similarProductsResponse {
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("items")
    @Expose
    private List<ProductItem> items;

    /**
     * The accessor is named getSuccess rather than isSuccess; it returns the same parsed flag.
     */
    public boolean getSuccess() {
        return success;
    }

    public List<ProductItem> getItems() {
        return items;
    }
}
