/*
 * Gson target for one order's detail: the order itself, its store, the provider, a currency label,
 * the payment gateway name and status fields. Only errorCode carries @Expose, so a Gson built to
 * require that annotation fills errorCode alone, while a default Gson fills every field by its
 * serialized name. Reflection sets currency straight from the JSON, bypassing setCurrency.
 */
package com.elrotia.user.mart.models.responsemodels;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elrotia.user.mart.models.datamodels.OrderHistoryDetail;
import com.elrotia.user.mart.models.datamodels.Store;
import com.elrotia.user.mart.models.datamodels.User;

@Keep
public class OrderHistoryDetailResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private int message;
    /**
     * Under the "order_list" key this class expects one object, not an array; an array there makes
     * Gson throw while parsing.
     */
    @SerializedName("order_list")
    private OrderHistoryDetail orderHistoryDetail;
    @SerializedName("store_detail")
    private Store store;
    /**
     * The provider's data is read into the User type.
     */
    @SerializedName("provider_detail")
    private User user;
    @SerializedName("currency")
    private String currency;
    @SerializedName("payment_gateway_name")
    private String payment;

    public String getCurrency() {
        return currency;
    }

    /**
     * errorCode is declared at the end of the class; where a field is declared has no effect on
     * parsing.
     */
    public int getErrorCode() {
        return this.errorCode;
    }

    public int getMessage() {
        return this.message;
    }

    public OrderHistoryDetail getOrderHistoryDetail() {
        return this.orderHistoryDetail;
    }

    /**
     * The Food history screen's name for getOrderHistoryDetail.
     */
    public OrderHistoryDetail getOrder() {
        return this.orderHistoryDetail;
    }

    public String getPayment() {
        return payment;
    }

    public Store getStore() {
        return this.store;
    }

    public User getUser() {
        return this.user;
    }

    public boolean isSuccess() {
        return this.success;
    }

    // The argument is ignored; the currency is always stored as "$".
    public void setCurrency(String currency) {
        this.currency = "$";
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setOrderHistoryDetail(OrderHistoryDetail orderHistoryDetail) {
        this.orderHistoryDetail = orderHistoryDetail;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Expose
    @SerializedName("error_code")
    private int errorCode;
}
