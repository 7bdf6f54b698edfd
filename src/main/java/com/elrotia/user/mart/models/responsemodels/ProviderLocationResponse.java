/*
 * Gson target for a provider's live position: a list of coordinates, a bearing and a map pin image
 * URL, plus success, message and error code. Only errorCode carries @Expose, so a Gson requiring
 * it fills errorCode alone, while a default Gson fills every field.
 */
package com.elrotia.user.mart.models.responsemodels;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ProviderLocationResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private int message;
    /**
     * A raw list of numbers; the class neither checks its length nor names the order of its
     * entries, so callers index it themselves and must handle a null or short list.
     */
    @SerializedName("provider_location")
    private List<Double> providerLocation;

    public double getBearing() {
        return this.bearing;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getMapPinImageUrl() {
        return this.mapPinImageUrl;
    }

    public int getMessage() {
        return this.message;
    }

    public List<Double> getProviderLocation() {
        return this.providerLocation;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setBearing(double bearing) {
        this.bearing = bearing;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMapPinImageUrl(String mapPinImageUrl) {
        this.mapPinImageUrl = mapPinImageUrl;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setProviderLocation(List<Double> providerLocation) {
        this.providerLocation = providerLocation;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Null when the key is absent.
     */
    @SerializedName("map_pin_image_url")
    private String mapPinImageUrl;
    /**
     * Primitive double, so an absent key reads as 0.0, the same as an explicit zero.
     */
    @SerializedName("bearing")
    private double bearing;
    @Expose
    @SerializedName("error_code")
    private int errorCode;
}
