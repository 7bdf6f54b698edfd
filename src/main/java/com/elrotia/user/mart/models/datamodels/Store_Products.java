/*
 * Holds a product group as Gson fills it from JSON, with raw "items" kept as a JsonArray. Two
 * unannotated flags, isProductFiltered and isExpandedProduct, carry display state alongside the
 * server data, and both start true.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;

@Keep
public class Store_Products {

    /**
     * The JSON key "_id" fills the field id, so getId and setId use the plain name.
     */
    @SerializedName("_id")
    private String id;
    @SerializedName("featured_image")
    private String featured_image;

    /**
     * Boxed, so it is null when the key is absent; check before unboxing.
     */
    @SerializedName("is_available")
    private Boolean is_available;

    @SerializedName("start_time")
    private String start_time;

    @SerializedName("end_time")
    private String end_time;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("store_id")
    @Expose
    private String storeId;
    @SerializedName("items")
    @Expose
    private JsonArray items;
    /**
     * Gson builds the object through the implicit no-arg constructor, so this initializer runs and
     * the flag is true unless JSON or a setter changes it.
     */
    private boolean isProductFiltered = true;

    public boolean isExpandedProduct() {
        return isExpandedProduct;
    }

    public void setExpandedProduct(boolean expandedProduct) {
        isExpandedProduct = expandedProduct;
    }

    /**
     * Also starts true; declared after its accessors but still initialized before any method can
     * run.
     */
    private boolean isExpandedProduct = true;

    public boolean isProductFiltered() {
        return isProductFiltered;
    }

    public void setProductFiltered(boolean productFiltered) {
        isProductFiltered = productFiltered;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getFeatured_image() {
        return featured_image;
    }

    public void setFeatured_image(String featured_image) {
        this.featured_image = featured_image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIs_available() {
        return is_available;
    }

    public void setIs_available(Boolean is_available) {
        this.is_available = is_available;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JsonArray getItems() {
        return items;
    }

    public void setItems(JsonArray items) {
        this.items = items;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
