/*
 * Parses a wallet balance reply: the balance as a double, its currency code string, a success
 * flag, and numeric message and error codes. Every field is marked @Expose.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

@Keep
public class WalletResponse {

    /**
     * Reads 0.0 both for a zero balance and for a missing key, so the value alone does not show
     * whether the key arrived.
     */
    @Expose
    @SerializedName("wallet")
    private double wallet;

    @Expose
    @SerializedName("error_code")
    private int errorCode;

    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("wallet_currency_code")
    private String walletCurrencyCode;

    @Expose
    @SerializedName("message")
    private int message;

    public int getErrorCode() {
        return errorCode;
    }

    public int getMessage() {
        return message;
    }

    public double getWallet() {
        return wallet;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setWallet(double wallet) {
        this.wallet = wallet;
    }

    /**
     * Stored as given, with no check against any list of currency codes.
     */
    public void setWalletCurrencyCode(String currencyCode) {
        this.walletCurrencyCode = currencyCode;
    }
}
