package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.ecommerce_offers_list;

import java.util.ArrayList;

/**
 * Answer of the e-commerce offer list call: one page of offers, the page count and the price
 * range of all offers.
 */
@Keep
public class EcommerceOfferListResponse {
    @SerializedName("offers")
    @Expose
    private ArrayList<ecommerce_offers_list> offers;
    @SerializedName("pages")
    @Expose
    private int pages;
    @SerializedName("max_price")
    @Expose
    private Double max_price;
    @SerializedName("min_price")
    @Expose
    private Double min_price;

    public ArrayList<ecommerce_offers_list> getOffers() {
        return offers;
    }

    public int getPages() {
        return pages;
    }

    public Double getMax_price() {
        return max_price;
    }

    public Double getMin_price() {
        return min_price;
    }
}
