/*
 * Holds one past order as Gson reads it from JSON, including the nested store. The class lets
 * callers replace the creation time through its only setter.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * One past order in the order history list.
 */
@Keep
public class OrderHistory {
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("unique_id")
    @Expose
    private int uniqueId;
    /**
     * ISO time; the history list also uses entries with only this set as date headers.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * order_status is a bare int code, and the class attaches no meaning to its values.
     */
    @SerializedName("order_status")
    @Expose
    private int orderStatus;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("total")
    @Expose
    private double total;
    @SerializedName("refund_amount")
    @Expose
    private double refundAmount;
    @SerializedName("quantity")
    @Expose
    private int quantity;
    /**
     * Gson builds the nested Store from the "store_detail" object, and the field is null when that
     * key is absent.
     */
    @SerializedName("store_detail")
    @Expose
    private Store storeDetail;

    public String getId() {
        return id;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * This is the only setter in the class. An entry created with new and then this call keeps
     * null for id, currency and store, and 0 for every number.
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getCurrency() {
        return currency;
    }

    public double getTotal() {
        return total;
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public int getQuantity() {
        return quantity;
    }

    public Store getStoreDetail() {
        return storeDetail;
    }
}
