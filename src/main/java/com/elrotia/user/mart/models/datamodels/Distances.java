package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * Distance / time of one delivery leg, sent to the invoice call. CheckoutActivity puts kilometres
 * in duration and minutes in value, with "km" and "min" as their labels.
 */
@Keep
public class Distances {
    @SerializedName("duration")
    @Expose
    private double duration;
    @SerializedName("duration_text")
    @Expose
    private String durationText;
    @SerializedName("value")
    @Expose
    private double value;
    @SerializedName("text")
    @Expose
    private String text;

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setText(String text) {
        this.text = text;
    }
}
