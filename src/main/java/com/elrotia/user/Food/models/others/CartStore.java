package com.elrotia.user.Food.models.others;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * A store the Food cart holds items from: its id, name, country, where it is, its currency,
 * whether it is busy and the cart's items from it.
 */
@Keep
public class CartStore {
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("country_id")
    @Expose
    private String countryId;
    @SerializedName("is_store_busy")
    @Expose
    private boolean storeBusy;
    @SerializedName("items")
    @Expose
    private ArrayList<ItemtoAddCart> items;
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
    private double currencyRate;

    public String getId() {
        return id;
    }

    public String getCountryId() {
        return countryId;
    }

    /**
     * A busy store takes no orders for now.
     */
    public boolean isStoreBusy() {
        return storeBusy;
    }

    /**
     * The cart's items from this store; an empty list when the answer has none.
     */
    public ArrayList<ItemtoAddCart> getItems() {
        return items == null ? new ArrayList<ItemtoAddCart>() : items;
    }

    public String getName() {
        return name;
    }

    public GeoLocation getLocation() {
        return location;
    }

    public String getCurrency() {
        return currency;
    }

    public double getCurrencyRate() {
        return currencyRate;
    }
}
