/*
 * Parses a reply that lists stores with a server time and a success flag. The list is typed as
 * ArrayList, so Gson builds that concrete class and callers can pass it where an ArrayList is
 * required.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.Store;

import java.util.ArrayList;

@Keep
public class StoreTypesResponseLiked {

    @Expose
    @SerializedName("server_time")
    private String server_time;
    @Expose
    @SerializedName("stores")
    private ArrayList<Store> stores;
    /**
     * Stays false when the key is missing.
     */
    @Expose
    @SerializedName("success")
    private boolean success;

    public String getServer_time() {
        return server_time;
    }

    public ArrayList<Store> getStores() {
        return stores;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public void setStores(ArrayList<Store> stores) {
        this.stores = stores;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
