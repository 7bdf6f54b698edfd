/*
 * Gson reads the search answer's success flag and its list of found items.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.ProductItem;

import java.util.ArrayList;

/**
 * Answer of the item search by name.
 */
@Keep
public class searchItemsByNameResponse {
    @SerializedName("success")
    @Expose
    private boolean success;
    /**
     * The initializer means a missing found_items key leaves an empty list, not null. An explicit
     * JSON null still overwrites it with null.
     */
    @SerializedName("found_items")
    @Expose
    private ArrayList<ProductItem> foundItems = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<ProductItem> getFoundItems() {
        return foundItems;
    }
}
