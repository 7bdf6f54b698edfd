package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.Item;

import java.util.List;

/**
 * Answer of the item detail calls: the item, its store and product as sent (read key by key by
 * the detail screens), the city, the return policy and the item's variations.
 */
@Keep
public class EItemsDetailResponse {
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("item")
    @Expose
    private Item item;
    @SerializedName("store")
    @Expose
    private JsonObject store;
    @SerializedName("product")
    @Expose
    private JsonObject product;
    @SerializedName("city")
    @Expose
    private String city = "";
    @SerializedName("return_policy")
    @Expose
    private String return_policy = "";
    @SerializedName("variations")
    @Expose
    private List<Item> variations;

    public boolean getSuccess() {
        return success;
    }

    public Item getItem() {
        return item;
    }

    public JsonObject getStore() {
        return store;
    }

    public JsonObject getProduct() {
        return product;
    }

    public String getCity() {
        return city;
    }

    public String getReturn_policy() {
        return return_policy;
    }

    public List<Item> getVariations() {
        return variations;
    }
}
