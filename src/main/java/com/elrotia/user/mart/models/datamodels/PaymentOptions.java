/*
 * Gson fills the two read-only fields from the "name" and "payment_type" keys of a checkout
 * payment option; there are no setters, so values come only from JSON.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * A payment option offered at checkout.
 */
@Keep
public class PaymentOptions {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("payment_type")
    @Expose
    private int payment_type;

    public String getName() {
        return name;
    }

    public int getPayment_type() {
        return payment_type;
    }
}
