package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Opening hours of a store for one day of the week.
 */
@Keep
public class StoreTime {
    /**
     * 0 = Sunday .. 6 = Saturday (Calendar.DAY_OF_WEEK - 1).
     */
    @SerializedName("day")
    @Expose
    private int day;
    @SerializedName("is_store_open")
    @Expose
    private boolean isStoreOpen;
    @SerializedName("is_store_open_full_time")
    @Expose
    private boolean isStoreOpenFullTime;
    /**
     * Open slots of the day; empty when the store does not open that day.
     */
    @SerializedName("day_time")
    @Expose
    private List<DayTime> dayTime;

    public int getDay() {
        return day;
    }

    public boolean isStoreOpen() {
        return isStoreOpen;
    }

    public boolean isStoreOpenFullTime() {
        return isStoreOpenFullTime;
    }

    public List<DayTime> getDayTime() {
        return dayTime;
    }
}
