package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * The user's mart cart as the server keeps it: the stores it holds items from, totals and where it
 * goes.
 */
@Keep
public class Cart {
    @SerializedName("_id")
    @Expose
    private String _id;
    @SerializedName("stores")
    @Expose
    private ArrayList<Stores> stores;
    @SerializedName("total_cart_price")
    @Expose
    private double total_cart_price;
    @SerializedName("destination")
    @Expose
    private Destination destination;
    @SerializedName("user")
    @Expose
    private CartUserDetail userInfo;

    public String get_id() {
        return _id;
    }

    public ArrayList<Stores> getStores() {
        return stores;
    }

    public double getTotal_cart_price() {
        return total_cart_price;
    }

    public Destination getDestination() {
        return destination;
    }

    public CartUserDetail getUserInfo() {
        return userInfo;
    }
}
