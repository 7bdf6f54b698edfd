package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * A product of a store's product list; productFiltered is the filter check on screen.
 */
@Keep
public class Product {
    @SerializedName("product_detail")
    @Expose
    private ProductDetail productDetail;
    private boolean productFiltered;

    public ProductDetail getProductDetail() {
        return productDetail;
    }

    public boolean isProductFiltered() {
        return productFiltered;
    }

    public void setProductFiltered(boolean productFiltered) {
        this.productFiltered = productFiltered;
    }
}
