/*
 * Holds a store as a search result, with Gson filling each field from its JSON key and getters and
 * setters handing values to callers unchanged. The product payload stays a raw JsonArray that
 * callers must parse element by element themselves. Several keys are read as Strings or a boxed
 * Boolean and are never interpreted here. Fields without @Expose are dropped by a Gson instance
 * set to honour only exposed fields.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;

import java.util.List;

/**
 * Store model with the same keys as Store_Items, plus featured_image, availability and start/end
 * times. Here "items" is held as JsonArray instead of a list.
 */
@Keep
public class Store_ItemsSearch {
    @SerializedName("_id")
    @Expose
    private String _id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("slogan")
    @Expose
    private String slogan;
    @SerializedName("featured_image")
    private String featured_image;

    @SerializedName("image_url")
    @Expose
    private String image_url;
    @SerializedName("cover_image_url")
    @Expose
    private String cover_image_url;
    /**
     * Kept as an untyped JsonArray, so element shape is not checked at parse time, and a wrong
     * shape only shows up when a caller reads an element.
     */
    @SerializedName("items")
    @Expose
    private JsonArray items;

    /**
     * getProducts and getItems read the same field, and setProducts and setItems write it, so a
     * value set through either pair is seen by both.
     */
    public JsonArray getProducts() {
        return items;
    }

    public void setProducts(JsonArray products) {
        this.items = products;
    }


    @SerializedName("is_approved")
    @Expose
    private boolean is_approved;
    /**
     * Boxed Boolean, so an absent or JSON-null key leaves it null; unboxing it directly would
     * throw a NullPointerException.
     */
    @SerializedName("is_available")
    private Boolean is_available;
    @SerializedName("is_business")
    @Expose
    private boolean is_business;
    @SerializedName("is_food_store")
    @Expose
    private boolean is_food_store;
    @SerializedName("is_use_item_tax")
    @Expose
    private boolean is_use_item_tax;
    @SerializedName("is_store_busy")
    @Expose
    private boolean is_store_busy;
    @SerializedName("end_time")
    private String end_time;
    /**
     * Carries no annotations, like discount further down, so it is only matched by field name
     * under a default Gson configuration.
     */
    private boolean is_discount_available;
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
    @SerializedName("delivery_time")
    @Expose
    private int delivery_time;
    @SerializedName("delivery_time_max")
    @Expose
    private int delivery_time_max;
    /**
     * Kept as the raw string; no time format is parsed or validated in this class.
     */
    @SerializedName("start_time")
    private String start_time;


    public JsonArray getItems() {
        return items;
    }

    public void setItems(JsonArray items) {
        this.items = items;
    }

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

    /**
     * Returns false when "is_store_busy" is missing, the same as an explicit false.
     */
    public boolean isIs_store_busy() {
        return is_store_busy;
    }

    public boolean isIs_use_item_tax() {
        return is_use_item_tax;
    }

    public String getStart_time() {
        return start_time;
    }
    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setIs_store_busy(boolean is_store_busy) {
        this.is_store_busy = is_store_busy;
    }

    public void setIs_use_item_tax(boolean is_use_item_tax) {
        this.is_use_item_tax = is_use_item_tax;
    }

    public String getFeatured_image() {
        return featured_image;
    }

    public void setFeatured_image(String featured_image) {
        this.featured_image = featured_image;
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

    /**
     * Declared among the accessors but still an ordinary instance field; it defaults to 0 when
     * nothing sets it.
     */
    private int discount;

    /**
     * May return null, as described on the field.
     */
    public Boolean getIs_available() {
        return is_available;
    }

    public void setIs_available(Boolean is_available) {
        this.is_available = is_available;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }
}
