/*
 * Gson target for one Order with its success flag, message code and error code. Every field
 * carries @Expose, so it parses the same whether or not the Gson requires that annotation.
 */
package com.elrotia.user.mart.models.responsemodels;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elrotia.user.mart.models.datamodels.Order;

@Keep
public class OrderResponse {

    @Expose
    @SerializedName("success")
    private boolean success;
    /**
     * A numeric code; a non-numeric string value makes Gson throw.
     */
    @Expose
    @SerializedName("message")
    private int message;
    @Expose
    @SerializedName("order")
    private Order order;

    public int getErrorCode() {
        return this.errorCode;
    }

    public int getMessage() {
        return this.message;
    }

    public Order getOrder() {
        return this.order;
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

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Reads as 0 when "error_code" is absent, so 0 cannot be told apart from a missing code.
     */
    @Expose
    @SerializedName("error_code")
    private int errorCode;
}
