/*
 * Carries the address parts and a coordinate that Gson fills from JSON, read back through getters
 * only. Nothing in the class converts, joins or checks the values.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * Address parts of the user's location as the delivery store list call resolved them (locality,
 * district, region, codes and the point itself).
 */
@Keep
public class CityData {
    /**
     * The three city keys map one to one onto city1, city2 and city3, and any key the JSON leaves
     * out stays null.
     */
    @SerializedName("city1")
    @Expose
    private String city1;
    @SerializedName("city2")
    @Expose
    private String city2;
    @SerializedName("city3")
    @Expose
    private String city3;
    @SerializedName("city_code")
    @Expose
    private String cityCode;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    /**
     * This is the second country code, read from key "country_code_2" and kept apart from
     * country_code.
     */
    @SerializedName("country_code_2")
    @Expose
    private String countryCode2;
    /**
     * Latitude and longitude are primitive doubles, so a missing key reads as 0.0 rather than
     * null.
     */
    @SerializedName("latitude")
    @Expose
    private double latitude;
    @SerializedName("longitude")
    @Expose
    private double longitude;

    public String getCity1() {
        return city1;
    }

    public String getCity2() {
        return city2;
    }

    public String getCity3() {
        return city3;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryCode2() {
        return countryCode2;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
