/*
 * Gson maps the nearest-stores reply onto these fields by their serialized names, and the getters
 * return them unchanged. A key missing from the reply leaves its field at the Java default, false
 * or null.
 */
package responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import models.StoreDetail;

import java.util.List;

/**
 * Answer of the nearest Food stores call: the stores near the user and the city they are in.
 */
@Keep
public class NearestStoresResponse {
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("server_time")
    @Expose
    private String serverTime;
    @SerializedName("city_id")
    @Expose
    private String cityId;
    @SerializedName("country_id")
    @Expose
    private String countryId;
    @SerializedName("currency_sign")
    @Expose
    private String currencySign;
    @SerializedName("stores")
    @Expose
    private List<StoreDetail> stores;

    public boolean isSuccess() {
        return success;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getCurrencySign() {
        return currencySign;
    }

    /**
     * Null, not empty, when the reply carries no stores key, so callers must check before
     * iterating.
     */
    public List<StoreDetail> getStores() {
        return stores;
    }
}
