/*
 * Gson target for a list of past orders with a success flag, a numeric message code and an error
 * code. Missing primitives read as false or 0 and a missing list as null.
 */
package com.elrotia.user.mart.models.responsemodels;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elrotia.user.mart.models.datamodels.OrderHistory;

import java.util.List;

@Keep
public class OrderHistoryResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private int message;
    /**
     * Null rather than empty when the key is absent, so check before iterating.
     */
    @SerializedName("order_list")
    private List<OrderHistory> orderList;

    public int getErrorCode() {
        return this.errorCode;
    }

    public int getMessage() {
        return this.message;
    }

    public List<OrderHistory> getOrderList() {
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

    public void setOrderList(List<OrderHistory> orderList) {
        this.orderList = orderList;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Expose
    @SerializedName("error_code")
    private int errorCode;
}
