/*
 * Parses the reply to setting a favourite store: a success flag, the favourite_stores list of
 * strings, and numeric error and message codes. Gson fills the fields, and callers read them
 * through the getters.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SetFavouriteResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("favourite_stores")
    private List<String> favouriteStores;

    @Expose
    @SerializedName("error_code")
    private int errorCode;

    /**
     * The message is an int code, not text, so Gson fails on a value that is not integral.
     */
    @SerializedName("message")
    private int message;

    public int getErrorCode() {
        return errorCode;
    }

    public List<String> getFavouriteStores() {
        return favouriteStores;
    }

    public int getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFavouriteStores(List<String> favouriteStores) {
        this.favouriteStores = favouriteStores;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        // Labels each value with its JSON key name and prints the list through its own toString,
        // or as null when the list is absent.
        return
                "SetFavouriteResponse{" +
                        "success = '" + success + '\'' +
                        ",favourite_stores = '" + favouriteStores + '\'' +
                        ",message = '" + message + '\'' +
                        "}";
    }
}
