package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * Data of an order push message (the order it is about).
 */
@Keep
public class PushDataResponse {
    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("store_name")
    @Expose
    private String storeName;

    public String getOrderId() {
        return orderId;
    }

    public String getStoreName() {
        return storeName;
    }
}
