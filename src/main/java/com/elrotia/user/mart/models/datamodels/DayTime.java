/*
 * Holds one open and close pair of time strings exactly as Gson reads them. The class keeps them
 * as text and does not parse them or check that the close time comes after the open time.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * One open slot of a store's day, times as "HH:mm".
 */
@Keep
public class DayTime {
    @SerializedName("store_open_time")
    @Expose
    private String storeOpenTime;
    @SerializedName("store_close_time")
    @Expose
    private String storeCloseTime;

    public String getStoreOpenTime() {
        return storeOpenTime;
    }

    public String getStoreCloseTime() {
        return storeCloseTime;
    }
}
