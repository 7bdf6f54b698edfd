package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * Delivery destination sent with a cart change and read back from the cart.
 */
@Keep
public class Destination {
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("location")
    @Expose
    private BrafoLocation location;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLocation(BrafoLocation location) {
        this.location = location;
    }
}
