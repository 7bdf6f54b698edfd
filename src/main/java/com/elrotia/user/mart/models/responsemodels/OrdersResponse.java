/*
 * Gson target with the single-order reply's shape, but with "order_list" bound to a list of Order.
 * Every field carries @Expose, so parsing does not depend on whether the Gson requires it.
 */
package com.elrotia.user.mart.models.responsemodels;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elrotia.user.mart.models.datamodels.Order;

import java.util.List;

@Keep
public class OrdersResponse {

    @Expose
    @SerializedName("success")
    private boolean success;
    /**
     * Declared int, so a non-numeric string value makes Gson throw.
     */
    @Expose
    @SerializedName("message")
    private int message;
    /**
     * Null when absent; an empty JSON array gives an empty list.
     */
    @Expose
    @SerializedName("order_list")
    private List<Order> orderList;

    public int getErrorCode() {
        return this.errorCode;
    }

    public int getMessage() {
        return this.message;
    }

    public List<Order> getOrderList() {
        return this.orderList;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setOrderList(List<Order> orderList) {
        this.orderList = orderList;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Reads as 0 when absent, the same as an explicit 0.
     */
    @Expose
    @SerializedName("error_code")
    private int errorCode;
}
