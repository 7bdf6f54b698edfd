package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.ProductItem;

import java.util.ArrayList;

/**
 * Answer of the item list calls (items of a product, brand or supermarket store).
 */
@Keep
public class EItemsResponse {
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("items")
    @Expose
    private ArrayList<ProductItem> items;

    public boolean getSuccess() {
        return success;
    }

    public ArrayList<ProductItem> getItems() {
        return items;
    }
}
