/*
 * Holds a parsed payment-result reply: two separate booleans, a text message and the bank's
 * payload left as an untyped JsonObject. Gson writes the fields directly by reflection, so the
 * setters serve only code that builds or edits an instance itself.
 */
package com.elrotia.user.mart.models.responsemodels;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

@Keep
public class IsSuccessWaafiResponse {


    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("message")
    private String message;


    /**
     * Kept as a raw JsonObject so callers read whatever keys the bank sends; null when the key is
     * absent.
     */
    @Expose
    @SerializedName("bankResponse")
    private JsonObject bankResponse;

    /**
     * A missing key leaves this false, the same as an explicit false.
     */
    @Expose
    @SerializedName("is_payment_paid")
    private boolean is_payment_paid;

    public JsonObject getBankResponse() {
        return bankResponse;
    }


    public String getMessage() {
        return message;
    }

    public boolean isPaymentPaid() {
        return is_payment_paid;
    }

    public boolean isSuccess() {
        return success;
    }


    public void setBankResponse(JsonObject bankResponse) {
        this.bankResponse = bankResponse;
    }


    public void setMessage(String message) {
        this.message = message;
    }

    public void setPaymentPaid(boolean payment_paid) {
        is_payment_paid = payment_paid;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
