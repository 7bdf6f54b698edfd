/*
 * Gson-mapped pair of an address string and a GeoLocation, read from the JSON keys address and
 * location; Cart and CartOrderNew both embed it.
 */
package com.elrotia.user.Food.models.others;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Destination {

    @SerializedName("address")
    private String address;

    @SerializedName("location")
    private GeoLocation location;

    public String getAddress() {
        return address;
    }

    public GeoLocation getLocation() {
        return location;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLocation(GeoLocation location) {
        this.location = location;
    }
}
