/*
 * Gson parses the favourite stores into Store objects alongside the status fields. The getters
 * return every value as parsed, and nothing is converted.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.Store;

import java.util.List;

/**
 * Answer of the favourite store list call.
 */
@Keep
public class FavouriteStoreResponse {
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("store_detail")
    @Expose
    private List<Store> storeDetail;
    /**
     * The server time stays the raw string that was sent. This class neither parses it nor checks
     * its format.
     */
    @SerializedName("server_time")
    @Expose
    private String serverTime;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<Store> getStoreDetail() {
        return storeDetail;
    }

    public String getServerTime() {
        return serverTime;
    }
}
