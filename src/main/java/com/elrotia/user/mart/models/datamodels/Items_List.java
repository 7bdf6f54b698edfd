/*
 * Holds a short product summary: id, name, offer and regular price, a quantity and one image URL,
 * bound to JSON keys through @SerializedName or set by the all-fields constructor. Unlike Item, it
 * is not Parcelable, it keeps the image as a single string, and it holds the quantity as a double.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

@Keep
public class Items_List {
    @Expose
    @SerializedName("_id")
    private String _id;
    /**
     * The 0.0 initializers equal the Java default, so any price that is never supplied reads as
     * zero.
     */
    @Expose
    @SerializedName("price")
    private double price=0.0;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Holds a double, while Item holds total_quantity as an int, so a fractional JSON value is
     * kept here.
     */
    @Expose
    @SerializedName("total_quantity")
    private double total_quantity=0.0;
    @Expose
    @SerializedName("item_price_without_offer")
    private double item_price_without_offer=0.0;
    @Expose
    @SerializedName("image_url")
    private String image_url;

    /**
     * This is the only constructor and it assigns all six fields, so code that builds an instance
     * never depends on the initializers.
     */
    public Items_List(String _id, double price, String name, double total_quantity, double item_price_without_offer, String image_url) {
        this._id = _id;
        this.price = price;
        this.name = name;
        this.total_quantity = total_quantity;
        this.item_price_without_offer = item_price_without_offer;
        this.image_url = image_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public double getItem_price_without_offer() {
        return item_price_without_offer;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public double getTotal_quantity() {
        return total_quantity;
    }

    public String get_id() {
        return _id;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setItem_price_without_offer(double item_price_without_offer) {
        this.item_price_without_offer = item_price_without_offer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTotal_quantity(double total_quantity) {
        this.total_quantity = total_quantity;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
