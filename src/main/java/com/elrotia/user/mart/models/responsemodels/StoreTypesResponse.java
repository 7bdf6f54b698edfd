/*
 * Parses a store listing grouped by type. The stores key holds StoreTypesList groups, each a type
 * string with its stores, while the store key holds a flat Store list. Ads, server time, timezone,
 * a success flag and numeric codes sit beside them.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.Ads;
import com.elrotia.user.mart.models.datamodels.Store;

import java.util.List;

@Keep
public class StoreTypesResponse {

    @SerializedName("ads")
    private List<Ads> ads;

    @Expose
    @SerializedName("server_time")
    private String serverTime;

    @Expose
    @SerializedName("timezone")
    private String timezone;

    /**
     * Key store maps to a flat list, separate from the grouped stores key below; either one is
     * null when its key is absent.
     */
    @Expose
    @SerializedName("store")
    private List<Store> store;

    @Expose
    @SerializedName("stores")
    private List<StoreTypesList> stores;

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

    public List<Store> getStore() {
        return store;
    }

    public List<StoreTypesList> getStores() {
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

    public void setStore(List<Store> store) {
        this.store = store;
    }

    public void setStores(List<StoreTypesList> stores) {
        this.stores = stores;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

}
