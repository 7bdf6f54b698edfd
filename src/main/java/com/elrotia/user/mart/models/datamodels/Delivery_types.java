/*
 * Holds one selectable delivery type or route, with a getter and setter per field that read and
 * write it directly without any checks.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * A delivery type (or destination / route) the user picks on the Degdeg and destination screens.
 * Filled by hand from JSON objects (ResponseParser, DestinationSelectionActivity), so the setters
 * carry the values; is_selected is the pick on screen.
 */
@Keep
public class Delivery_types {
    @SerializedName("_id")
    @Expose
    private String _id;
    @SerializedName("deliveries_name")
    @Expose
    private String deliveries_name;
    @SerializedName("featured_image")
    @Expose
    private String featured_image;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * unique_id is a primitive int, so it stays 0 until either setUnique_id or the JSON sets it.
     */
    @SerializedName("unique_id")
    @Expose
    private int unique_id;
    /**
     * The JSON key is spelled "rout_id" exactly. Changing the annotation string stops the value
     * from being read.
     */
    @SerializedName("rout_id")
    @Expose
    private String rout_id;
    @SerializedName("city_id")
    @Expose
    private String city_id;
    /**
     * Price of the route.
     */
    @SerializedName("amount")
    @Expose
    private double amount;
    private boolean is_selected;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getDeliveries_name() {
        return deliveries_name;
    }

    public void setDeliveries_name(String deliveries_name) {
        this.deliveries_name = deliveries_name;
    }

    public String getFeatured_image() {
        return featured_image;
    }

    public void setFeatured_image(String featured_image) {
        this.featured_image = featured_image;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnique_id(int unique_id) {
        this.unique_id = unique_id;
    }

    public String get_rout_id() {
        return rout_id;
    }

    public void set_rout_id(String rout_id) {
        this.rout_id = rout_id;
    }

    public String getcity_id() {
        return city_id;
    }

    public void setcity_id(String city_id) {
        this.city_id = city_id;
    }

    /**
     * amount is a primitive double, so a route whose JSON lacks the key reads as 0.0.
     */
    public double getamount() {
        return amount;
    }

    public void setamount(double amount) {
        this.amount = amount;
    }

    /**
     * The flag changes only through setIs_selected. Nothing in this class links it to the flags of
     * other entries.
     */
    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
