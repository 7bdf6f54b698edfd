/*
 * Gson reads the whole answer into typed objects: the city as two separate keys, the delivery
 * categories and the ads. The getters return them unchanged, and any key the server omits comes
 * back as null, or as false or 0 for the primitive fields.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.Ads;
import com.elrotia.user.mart.models.datamodels.City;
import com.elrotia.user.mart.models.datamodels.CityData;
import com.elrotia.user.mart.models.datamodels.Deliveries;

import java.util.List;

/**
 * Answer of the delivery store list call: the city of the user's location, its delivery
 * categories and the slider ads.
 */
@Keep
public class DeliveryStoreResponse {
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    /**
     * city and city_data are separate JSON keys parsed into different types, City and CityData.
     * Either one can be present without the other.
     */
    @SerializedName("city")
    @Expose
    private City city;
    @SerializedName("city_data")
    @Expose
    private CityData cityData;
    @SerializedName("deliveries")
    @Expose
    private List<Deliveries> deliveries;
    /**
     * The ads list is independent of deliveries, so an answer can carry categories without ads or
     * the other way round.
     */
    @SerializedName("ads")
    @Expose
    private List<Ads> ads;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public City getCity() {
        return city;
    }

    public CityData getCityData() {
        return cityData;
    }

    public List<Deliveries> getDeliveries() {
        return deliveries;
    }

    public List<Ads> getAds() {
        return ads;
    }
}
