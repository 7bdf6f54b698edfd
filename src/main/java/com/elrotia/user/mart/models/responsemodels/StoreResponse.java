/*
 * Parses a list of stores, with the ads that come alongside them, the server time and timezone as
 * strings, a success flag, and numeric message and error codes. Gson fills the fields by
 * reflection; the setters serve instances built by hand.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.Ads;
import com.elrotia.user.mart.models.datamodels.Store;

import java.util.List;

@Keep
public class StoreResponse {

    /**
     * Kept as a raw string; nothing here parses it into a time.
     */
    @Expose
    @SerializedName("server_time")
    private String serverTime;

    @SerializedName("ads")
    private List<Ads> ads;

    @Expose
    @SerializedName("timezone")
    private String timezone;

    @Expose
    @SerializedName("stores")
    private List<Store> stores;

    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("message")
    private int message;

    @Expose
    @SerializedName("error_code")
    private int errorCode;

    public List<Ads> getAds() {
        return ads;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getMessage() {
        return message;
    }

    public String getServerTime() {
        return serverTime;
    }

    public List<Store> getStores() {
        return stores;
    }

    public String getTimezone() {
        return timezone;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setAds(List<Ads> ads) {
        this.ads = ads;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setStores(List<Store> stores) {
        this.stores = stores;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
