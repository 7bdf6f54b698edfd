/*
 * Gson fills the order invoice answer into five fields, and each getter returns its field
 * unchanged.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.OrderPayment;

/**
 * Answer of the order invoice call: the payment of the order, the gateway it is paid with and the
 * currency.
 */
@Keep
public class InvoiceResponseNew {
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    /**
     * Here order_payment is a single object, unlike the list of the same key in InvoiceResponse,
     * so the JSON must send an object for this class.
     */
    @SerializedName("order_payment")
    @Expose
    private OrderPayment orderPayment;
    /**
     * The field named payment holds the JSON payment_gateway_name, so getPayment returns that
     * gateway name string.
     */
    @SerializedName("payment_gateway_name")
    @Expose
    private String payment;
    @SerializedName("currency")
    @Expose
    private String currency;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public OrderPayment getOrderPayment() {
        return orderPayment;
    }

    public String getPayment() {
        return payment;
    }

    public String getCurrency() {
        return currency;
    }
}
