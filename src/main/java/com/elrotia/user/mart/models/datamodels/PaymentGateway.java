/*
 * Holds one payment gateway, either read from JSON by Gson or built by hand through its setters,
 * and carries two payment mode flags.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * A payment gateway the user can pay an order with (cash, Brafo / Waafi, ...).
 */
@Keep
public class PaymentGateway {
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("payment_key")
    @Expose
    private String paymentKey;
    @SerializedName("payment_key_id")
    @Expose
    private String paymentKeyId;
    /**
     * The JSON keys differ from the field names, for example "is_payment_mode_cash" is stored in
     * paymentModeCash, so renaming must keep the annotations. Both flags default to false.
     */
    @SerializedName("is_payment_mode_cash")
    @Expose
    private boolean paymentModeCash;
    @SerializedName("is_brafo_payment_mode")
    @Expose
    private boolean paymentModeBrafo;

    public String getId() {
        return id;
    }

    /**
     * Each setter stores the value as given, with no null or empty check.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentKey(String paymentKey) {
        this.paymentKey = paymentKey;
    }

    public void setPaymentKeyId(String paymentKeyId) {
        this.paymentKeyId = paymentKeyId;
    }

    public boolean isPaymentModeCash() {
        return paymentModeCash;
    }

    public void setPaymentModeCash(boolean paymentModeCash) {
        this.paymentModeCash = paymentModeCash;
    }

    public boolean isPaymentModeBrafo() {
        return paymentModeBrafo;
    }

    public void setPaymentModeBrafo(boolean paymentModeBrafo) {
        this.paymentModeBrafo = paymentModeBrafo;
    }
}
