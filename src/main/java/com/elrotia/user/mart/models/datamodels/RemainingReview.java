/*
 * Carries an order's numeric unique id, record id and order id as Gson maps them from the JSON
 * keys order_unique_id, _id and order_id, with plain accessors and a toString for logging.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

@Keep
public class RemainingReview {
    /**
     * An int, so a missing key leaves 0 and a fractional JSON number for it fails parsing.
     */
    @SerializedName("order_unique_id")
    private int orderUniqueId;
    @SerializedName("_id")
    private String id;
    @SerializedName("order_id")
    private String orderId;

    public int getOrderUniqueId() {
        return orderUniqueId;
    }

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderUniqueId(int orderUniqueId) {
        this.orderUniqueId = orderUniqueId;
    }

    /**
     * Labels each value with its JSON key rather than its field name; a null id or orderId prints
     * as null inside the quotes.
     */
    @Override
    public String toString() {
        return "RemainingReview{" +
                "order_unique_id = '" + orderUniqueId + '\'' +
                ",_id = '" + id + '\'' +
                ",order_id = '" + orderId + '\'' +
                "}";
    }
}
