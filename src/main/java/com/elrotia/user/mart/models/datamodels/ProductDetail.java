package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * Name and unique id of a product, the part of a product shown in filters and cart lines.
 */
@Keep
public class ProductDetail {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("unique_id")
    @Expose
    private int uniqueId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }
}
