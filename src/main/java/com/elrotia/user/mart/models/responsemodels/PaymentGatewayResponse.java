/*
 * Gson reads the payment options of the city into typed fields, and the getters return them
 * unchanged. The three boolean switches and the wallet amount default to false and 0 when their
 * keys are missing, so a sparse answer turns every option off and shows an empty wallet.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.PaymentGateway;

import java.util.List;

/**
 * Answer of the payment gateway call: the gateways of the city, the user's wallet and whether cash
 * and the other (Waafi) payment are allowed.
 */
@Keep
public class PaymentGatewayResponse {
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    /**
     * The gateway list is null when the key is absent, not empty.
     */
    @SerializedName("payment_gateway")
    @Expose
    private List<PaymentGateway> paymentGateway;
    @SerializedName("is_cash_payment_mode")
    @Expose
    private boolean isCashPaymentMode;
    @SerializedName("is_other_payment_mode")
    @Expose
    private boolean isOtherPaymentMode;
    /**
     * is_use_wallet is a separate flag from the wallet balance, so a positive balance does not by
     * itself make the wallet selected.
     */
    @SerializedName("is_use_wallet")
    @Expose
    private boolean isUseWallet;
    /**
     * The JSON key wallet maps to walletAmount, a double. Its currency comes separately in
     * walletCurrencyCode, and the two are read together to show the balance.
     */
    @SerializedName("wallet")
    @Expose
    private double walletAmount;
    @SerializedName("wallet_currency_code")
    @Expose
    private String walletCurrencyCode;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<PaymentGateway> getPaymentGateway() {
        return paymentGateway;
    }

    public boolean isCashPaymentMode() {
        return isCashPaymentMode;
    }

    public boolean isOtherPaymentMode() {
        return isOtherPaymentMode;
    }

    public boolean isUseWallet() {
        return isUseWallet;
    }

    public double getWalletAmount() {
        return walletAmount;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }
}
