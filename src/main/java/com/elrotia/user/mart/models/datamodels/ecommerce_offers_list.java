/*
 * Carries one offer entry decoded from JSON by Gson: ids, a view count, name and image fields, and
 * three price figures. Besides the Gson mapping, a protected constructor rebuilds an instance from
 * an android.os.Parcel by reading values in a fixed sequence. The getters and setters only read
 * and assign.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;

import androidx.annotation.Keep;

@Keep
public class ecommerce_offers_list{


    @Expose
    @SerializedName("_id")
    private String _id;

    @Expose
    @SerializedName("category_id")
    private String category_id;

    @Expose
    @SerializedName("product_id")
    private String product_id;

    /**
     * This is an int, so a JSON number with a fractional part fails Gson parsing for this field,
     * and a missing key leaves 0.
     */
    @Expose
    @SerializedName("view_count")
    private int view_count;

    @Expose
    @SerializedName("image_url")
    private String image_url;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * price, item_price_without_offer and discount are separate JSON numbers; nothing here derives
     * one from the others, so each is shown as sent.
     */
    @Expose
    @SerializedName("price")
    private double price;

    @Expose
    @SerializedName("item_price_without_offer")
    private double item_price_without_offer;

    @Expose
    @SerializedName("discount")
    private double discount;

    @Expose
    @SerializedName("product_image")
    private String product_image;

    @Expose
    @SerializedName("product_name")
    private String product_name;


    /**
     * Each read call consumes the next entry in the stream, so the reads must line up type for
     * type with whatever wrote the parcel, or later fields shift and pick up the wrong values.
     */
    protected ecommerce_offers_list(Parcel in)
    {
        this._id = in.readString();
        this.product_id = in.readString();
        this.product_id = in.readString();
        this.view_count = in.readInt();
        this.image_url = in.readString();
        this.name = in.readString();
        this.price = in.readDouble();
        this.item_price_without_offer = in.readDouble();
        this.discount = in.readDouble();
        this.product_image = in.readString();
        this.product_name = in.readString();
    }

    public double getDiscount() {
        return discount;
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

    public String getProduct_image() {
        return product_image;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String get_id() {
        return _id;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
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

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
