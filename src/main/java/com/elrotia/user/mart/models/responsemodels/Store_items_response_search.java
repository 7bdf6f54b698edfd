/*
 * Same layout as the store items reply, but typed to Store_ItemsSearch, so Gson binds the store
 * key to that class instead.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.Store_ItemsSearch;

@Keep
public class Store_items_response_search {

    @Expose
    @SerializedName("store")
    private Store_ItemsSearch store;

    @Expose
    @SerializedName("success")
    private Boolean success;

    /**
     * The time stays a raw string; nothing here parses it or checks its format.
     */
    @Expose
    @SerializedName("time")
    private String time;

    public Store_ItemsSearch getStore() {
        return store;
    }

    /**
     * Null when the key is missing, so check before unboxing.
     */
    public Boolean getSuccess() {
        return success;
    }

    public String getTime() {
        return time;
    }

    public void setStore(Store_ItemsSearch store) {
        this.store = store;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
