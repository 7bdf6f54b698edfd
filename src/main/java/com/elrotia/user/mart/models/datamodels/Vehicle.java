/*
 * Holds one vehicle record as Gson deserializes it from JSON, with each field bound to a
 * snake_case key by its SerializedName and plain getters and setters with no logic. Keys missing
 * from the JSON leave fields at Java defaults: null for strings and lists, 0 for the unique id and
 * false for the business flag.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class Vehicle {
    /**
     * Elements are typed as Object, so Gson fills them with whatever JSON types arrive, such as
     * strings, doubles or maps, and callers must cast them.
     */
    @SerializedName("delivery_type")
    private List<Object> deliveryType;
    @SerializedName("map_pin_image_url")
    private String mapPinImageUrl;
    @SerializedName("delivery_type_id")
    private List<Object> deliveryTypeId;
    /**
     * Gson parses the JSON number into an int, so a value beyond int range or with a fraction such
     * as 3.5 makes deserialization fail.
     */
    @SerializedName("unique_id")
    private int uniqueId;
    @SerializedName("_id")
    private String id;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("description")
    private String description;
    @SerializedName("is_business")
    private boolean isBusiness;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("vehicle_name")
    private String vehicleName;

    public String getCreatedAt() {
        return createdAt;
    }

    public List<Object> getDeliveryType() {
        return deliveryType;
    }

    public List<Object> getDeliveryTypeId() {
        return deliveryTypeId;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMapPinImageUrl() {
        return mapPinImageUrl;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    /**
     * The doubled prefix comes from the field name isBusiness; Gson binds the field itself, so the
     * method name has no effect on the JSON key.
     */
    public boolean isIsBusiness() {
        return isBusiness;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeliveryType(List<Object> deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setDeliveryTypeId(List<Object> deliveryTypeId) {
        this.deliveryTypeId = deliveryTypeId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsBusiness(boolean isBusiness) {
        this.isBusiness = isBusiness;
    }

    public void setMapPinImageUrl(String mapPinImageUrl) {
        this.mapPinImageUrl = mapPinImageUrl;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }
}
