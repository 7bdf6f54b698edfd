/*
 * Gson reads both an item list and a product list from the same answer. Each list is null when its
 * key is absent, so a caller reads whichever list its call fills.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.EProducts;
import com.elrotia.user.mart.models.datamodels.ProductItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the "products in category" and top purchased items calls.
 */
@Keep
public class products_in_category_mobile {
    @SerializedName("success")
    @Expose
    private boolean success;
    /**
     * items is an ArrayList of ProductItem, while products is a List of EProducts. These are
     * different types under separate keys.
     */
    @SerializedName("items")
    @Expose
    private ArrayList<ProductItem> items;
    @SerializedName("products")
    @Expose
    private List<EProducts> products;

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<ProductItem> getItems() {
        return items;
    }

    public List<EProducts> getProducts() {
        return products;
    }
}
