package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.Countries;

import java.util.ArrayList;

/**
 * Answer of the country list call (read by the parser that fills the profile's country list).
 */
@Keep
public class CountriesResponse {
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("countries")
    @Expose
    private ArrayList<Countries> countries;

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<Countries> getCountries() {
        return countries;
    }
}
