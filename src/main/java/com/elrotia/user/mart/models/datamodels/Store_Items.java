/*
 * Holds one store record as Gson fills it from JSON, with each @SerializedName key mapped to a
 * field and read back through plain getters and setters that keep no other state. Nested
 * "products" entries become Store_Products objects, while "location" and "video_ads" stay flat
 * lists. @Expose marks the fields that a Gson instance configured to honour only exposed fields
 * will read and write. The discount pair carries neither annotation, so such a configuration skips
 * it, and a default Gson matches it by the field name itself.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class Store_Items {
    @SerializedName("_id")
    @Expose
    private String _id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("location")
    @Expose
    private List<Float> _location = null;
    @SerializedName("provider_rate")
    @Expose
    private double provider_rate;
    @SerializedName("user_rate")
    @Expose
    private double user_rate;
    @SerializedName("provider_rate_count")
    @Expose
    private int provider_rate_count;
    @SerializedName("user_rate_count")
    @Expose
    private int user_rate_count;
    @SerializedName("slogan")
    @Expose
    private String slogan;
    @SerializedName("image_url")
    @Expose
    private String image_url;
    @SerializedName("cover_image_url")
    @Expose
    private String cover_image_url;
    @SerializedName("products")
    @Expose
    private List<Store_Products> products = null;
    @SerializedName("is_approved")
    @Expose
    private boolean is_approved;
    @SerializedName("delivery_time")
    @Expose
    private int delivery_time;
    @SerializedName("delivery_time_max")
    @Expose
    private int delivery_time_max;
    @SerializedName("is_use_item_tax")
    @Expose
    private boolean is_use_item_tax;
    @SerializedName("video_ads")
    @Expose
    private List<String> video_ads = null;
    @SerializedName("is_store_busy")
    @Expose
    private boolean is_store_busy;
    @SerializedName("is_business")
    @Expose
    private boolean is_business;
    @SerializedName("is_food_store")
    @Expose
    private boolean is_food_store;

    /**
     * Not annotated, so an exposure-only Gson setup leaves this false and discount 0 unless set
     * through the setters.
     */
    private boolean is_discount_available;
    private int discount;


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public int getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(int delivery_time) {
        this.delivery_time = delivery_time;
    }

    public int getDelivery_time_max() {
        return delivery_time_max;
    }

    public void setDelivery_time_max(int delivery_time_max) {
        this.delivery_time_max = delivery_time_max;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes through it alter this object.
     */
    public List<Store_Products> getProducts() {
        return products;
    }

    public void setProducts(List<Store_Products> products) {
        this.products = products;
    }

    public double getProvider_rate() {
        return provider_rate;
    }

    public void setProvider_rate(double provider_rate) {
        this.provider_rate = provider_rate;
    }

    public int getProvider_rate_count() {
        return provider_rate_count;
    }

    public void setProvider_rate_count(int provider_rate_count) {
        this.provider_rate_count = provider_rate_count;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public double getUser_rate() {
        return user_rate;
    }

    public void setUser_rate(double user_rate) {
        this.user_rate = user_rate;
    }

    public int getUser_rate_count() {
        return user_rate_count;
    }

    public void setUser_rate_count(int user_rate_count) {
        this.user_rate_count = user_rate_count;
    }

    public List<String> getVideo_ads() {
        return video_ads;
    }

    public void setVideo_ads(List<String> video_ads) {
        this.video_ads = video_ads;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public List<Float> get_location() {
        return _location;
    }

    public void set_location(List<Float> _location) {
        this._location = _location;
    }

    public boolean isIs_approved() {
        return is_approved;
    }

    public void setIs_approved(boolean is_approved) {
        this.is_approved = is_approved;
    }

    public boolean isIs_store_busy() {
        return is_store_busy;
    }

    public void setIs_store_busy(boolean is_store_busy) {
        this.is_store_busy = is_store_busy;
    }

    public boolean isIs_use_item_tax() {
        return is_use_item_tax;
    }

    public void setIs_use_item_tax(boolean is_use_item_tax) {
        this.is_use_item_tax = is_use_item_tax;
    }

    public boolean isIs_business() {
        return is_business;
    }

    public void setIs_business(boolean is_business) {
        this.is_business = is_business;
    }

    public boolean isIs_food_store() {
        return is_food_store;
    }

    public void setIs_food_store(boolean is_food_store) {
        this.is_food_store = is_food_store;
    }


    public boolean isIs_discount_available() {
        return is_discount_available;
    }

    public void setIs_discount_available(boolean is_discount_available) {
        this.is_discount_available = is_discount_available;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }
}
