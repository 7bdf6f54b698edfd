/*
 * Parses one Store_Items object under key store, together with a boxed success flag and a time
 * string.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.Store_Items;

@Keep
public class Store_items_response {

    @Expose
    @SerializedName("store")
    private Store_Items store;

    /**
     * A boxed Boolean that is null when absent, so a caller that unboxes it must check for null
     * first.
     */
    @Expose
    @SerializedName("success")
    private Boolean success;

    @Expose
    @SerializedName("time")
    private String time;

    public Store_Items getStore() {
        return store;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getTime() {
        return time;
    }

    public void setStore(Store_Items store) {
        this.store = store;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
