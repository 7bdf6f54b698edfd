package com.elrotia.user.Food.models.others;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * A store the Food cart holds items from: its name, where it is and its currency.
 */
@Keep
public class CartStore {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("location")
    @Expose
    private GeoLocation location;
    @SerializedName("currency")
    @Expose
    private String currency = "";
    @SerializedName("currency_rate")
    @Expose
    private int currencyRate;

    public String getName() {
        return name;
    }

    public GeoLocation getLocation() {
        return location;
    }

    public String getCurrency() {
        return currency;
    }

    public int getCurrencyRate() {
        return currencyRate;
    }
}
