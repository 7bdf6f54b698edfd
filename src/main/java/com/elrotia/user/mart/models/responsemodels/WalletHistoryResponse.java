/*
 * Parses wallet history: a list of WalletHistory entries, a success flag, and numeric message and
 * error codes. Gson fills the fields, and callers read them through the getters.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.WalletHistory;

import java.util.List;

@Keep
public class WalletHistoryResponse {

    @Expose
    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("success")
    private boolean success;

    @SerializedName("wallet_history")
    private List<WalletHistory> walletHistory;

    @SerializedName("message")
    private int message;

    public int getErrorCode() {
        return errorCode;
    }

    public int getMessage() {
        return message;
    }

    public List<WalletHistory> getWalletHistory() {
        return walletHistory;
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

    public void setWalletHistory(List<WalletHistory> walletHistory) {
        this.walletHistory = walletHistory;
    }

    @Override
    public String toString() {
        // Uses the JSON key names as labels and prints the list through its own toString, or as
        // null.
        return
                "WalletHistoryResponse{" +
                        "success = '" + success + '\'' +
                        ",wallet_history = '" + walletHistory + '\'' +
                        ",message = '" + message + '\'' +
                        "}";
    }
}
