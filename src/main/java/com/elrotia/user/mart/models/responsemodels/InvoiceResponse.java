/*
 * Gson fills the invoice answer of two screens: the mart checkout and the Food cart. The mart side
 * reads the store list under "store" and the Food side reads the store details under "stores",
 * while both read the payments, vehicles and order limits. The getters return the parsed fields
 * unchanged, and the two methods at the end give the Food cart its own names for the order
 * payments and the minimum order price.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.OrderPayment;
import com.elrotia.user.mart.models.datamodels.PaymentOptions;
import com.elrotia.user.mart.models.datamodels.Store;
import com.elrotia.user.mart.models.datamodels.Vehicle;
import models.StoreDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the delivery invoice and promo code calls of the mart checkout and the Food cart: the
 * order payment(s), the stores, what the user can pay with and the limits of the order.
 */
@Keep
public class InvoiceResponse {
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("server_time")
    @Expose
    private String serverTime;
    @SerializedName("timezone")
    @Expose
    private String timezone;
    /**
     * The order payment comes as a list here, while InvoiceResponseNew reads the same key as a
     * single OrderPayment. This list is null when the key is absent.
     */
    @SerializedName("order_payment")
    @Expose
    private ArrayList<OrderPayment> orderPayment;
    /**
     * The JSON keys "store" and "stores" are separate and parsed into different types, so one
     * answer may fill either field, both or neither.
     */
    @SerializedName("store")
    @Expose
    private ArrayList<Store> store;
    /**
     * The Food invoice lists its stores with their products here.
     */
    @SerializedName("stores")
    @Expose
    private List<StoreDetail> stores;
    /**
     * These are the options the user can pay with, parsed as PaymentOptions. The list is null when
     * the key is missing.
     */
    @SerializedName("payments")
    @Expose
    private List<PaymentOptions> payments;
    @SerializedName("vehicles")
    @Expose
    private List<Vehicle> vehicleList;
    /**
     * This double defaults to 0 when the key is absent, so a caller that compares the cart total
     * against it treats any total as enough.
     */
    @SerializedName("min_order_price")
    @Expose
    private double minOrderPrice;
    /**
     * The discount stays at 0 when the answer carries no discount key.
     */
    @SerializedName("discount")
    @Expose
    private double discount;
    /**
     * The field is a float rather than a double, so amounts lose precision beyond about seven
     * significant digits.
     */
    @SerializedName("murabaha_limit")
    @Expose
    private float murabaha_limit;
    @SerializedName("is_order_refer")
    @Expose
    private boolean is_order_refer;
    /**
     * The flag is false both when the server says so and when the key is missing; the two cases
     * cannot be told apart.
     */
    @SerializedName("is_promo_code_applicable")
    @Expose
    private boolean isPromoCodeApplicable;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getTimezone() {
        return timezone;
    }

    public ArrayList<OrderPayment> getOrderPayment() {
        return orderPayment;
    }

    public ArrayList<Store> getStore() {
        return store;
    }

    public List<StoreDetail> getStores() {
        return stores;
    }

    public List<PaymentOptions> getPayments() {
        return payments;
    }

    public List<Vehicle> getVehicleList() {
        return vehicleList;
    }

    public double getMinOrderPrice() {
        return minOrderPrice;
    }

    public double getDiscount() {
        return discount;
    }

    public float getMurabaha_limit() {
        return murabaha_limit;
    }

    public boolean isIs_order_refer() {
        return is_order_refer;
    }

    public boolean isPromoCodeApplicable() {
        return isPromoCodeApplicable;
    }

    /**
     * The Food cart's name for getOrderPayment.
     */
    public ArrayList<OrderPayment> getOrderPayments() {
        return orderPayment;
    }

    /**
     * The Food cart's name for getMinOrderPrice.
     */
    public double getMinimumOrderPrice() {
        return minOrderPrice;
    }
}
