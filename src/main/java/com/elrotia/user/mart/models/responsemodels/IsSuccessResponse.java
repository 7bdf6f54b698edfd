package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * Plain answer of the calls that only report success (review, referral, logout, pay order, cancel
 * reasons, ...): success, or the error code / message, and what the call adds (payment state,
 * cancel reasons).
 */
@Keep
public class IsSuccessResponse {
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("is_payment_paid")
    @Expose
    private boolean isPaymentPaid;
    @SerializedName("is_use_wallet")
    @Expose
    private boolean isWalletUse;
    @SerializedName("cancell_reasons")
    @Expose
    private JsonArray cancellReasons;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isPaymentPaid() {
        return isPaymentPaid;
    }

    public boolean isWalletUse() {
        return isWalletUse;
    }

    public JsonArray getCancell_reasons() {
        return cancellReasons;
    }
}
