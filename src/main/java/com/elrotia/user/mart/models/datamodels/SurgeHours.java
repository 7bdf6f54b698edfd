/*
 * Holds one surge window as Gson reads it from JSON. The start and end hours are kept as strings,
 * and nothing here parses them or applies the multiplier.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

@Keep
public class SurgeHours {
    @SerializedName("surge_start_hour")
    @Expose
    private String surgeStartHour;
    @SerializedName("surge_end_hour")
    @Expose
    private String surgeEndHour;
    /**
     * Becomes 0.0 when the key is absent, which a caller multiplying by it would turn into a zero
     * charge.
     */
    @SerializedName("surge_multiplier")
    @Expose
    private double surgeMultiplier;

    public String getSurgeEndHour() {
        return surgeEndHour;
    }

    public void setSurgeEndHour(String surgeEndHour) {
        this.surgeEndHour = surgeEndHour;
    }

    public double getSurgeMultiplier() {
        return surgeMultiplier;
    }

    public void setSurgeMultiplier(double surgeMultiplier) {
        this.surgeMultiplier = surgeMultiplier;
    }

    public String getSurgeStartHour() {
        return surgeStartHour;
    }

    public void setSurgeStartHour(String surgeStartHour) {
        this.surgeStartHour = surgeStartHour;
    }

}
