/*
 * Holds one category record, mapped by Gson from the JSON keys named in each @SerializedName, and
 * carries it between Android components as a Parcelable. The CREATOR rebuilds instances through
 * the protected Parcel constructor, which must read fields in exactly the sequence writeToParcel
 * writes them. A new field therefore has to be added at the same position in both methods. @Keep
 * asks code shrinking to leave the class in place for reflection-based mapping.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CategoryLists implements Parcelable {

    /**
     * Parcelable requires this static CREATOR field. createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of the requested size whose slots are all null.
     */
    public static final Creator<CategoryLists> CREATOR = new Creator<CategoryLists>() {
        @Override
        public CategoryLists createFromParcel(Parcel in) {
            return new CategoryLists(in);
        }

        @Override
        public CategoryLists[] newArray(int size) {
            return new CategoryLists[size];
        }
    };


    public int isSelected;
    @SerializedName("featured_image")
    @Expose
    private String featuredImage;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("_id")
    @Expose
    private String _id;
    @SerializedName("store_id")
    @Expose
    private String store_id;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("parent_id")
    @Expose
    private String parentId;
    @SerializedName("category_state")
    @Expose
    private int categoryState;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("category_type")
    @Expose
    private int category_type;
    @SerializedName("category_delivery_id")
    @Expose
    private String category_delivery_id;
    @SerializedName("banner_image")
    @Expose
    private String banner_image;
    @SerializedName("discount")
    @Expose
    private int discount;
    /**
     * Coordinates as Float values. They are parceled with writeList and readList rather than as a
     * typed array.
     */
    @SerializedName("location")
    @Expose
    private List<Float> location;
    @SerializedName("cover_image_url")
    @Expose
    private String cover_image_url;

    // Reads fields in the same order as writeToParcel writes them
    protected CategoryLists(Parcel in) {
        _id = in.readString();
        categoryName = in.readString();
        featuredImage = in.readString();
        description = in.readString();
        store_id = in.readString();
        address = in.readString();
        parentId = in.readString();
        categoryState = in.readInt();
        updatedAt = in.readString();
        createdAt = in.readString();
        category_type = in.readInt();
        category_delivery_id = in.readString();
        banner_image = in.readString();
        // Restoring the selection flag here lets a UI selection survive being passed through a
        // Parcel.
        isSelected = in.readInt();
        discount = in.readInt();
        // readList appends into an existing list, so a fresh ArrayList must be in place first. A
        // location that was null when written reads back as an empty list, not null.
        location = new ArrayList<>();
        in.readList(location, Float.class.getClassLoader());
        cover_image_url = in.readString();

    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the parceled contents are file descriptors.
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public String getBanner_image() {
        return banner_image;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getCategoryState() {
        return categoryState;
    }

    public String getCategory_delivery_id() {
        return category_delivery_id;
    }

    public int getCategory_type() {
        return category_type;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public int getDiscount() {
        return discount;
    }

    public String getFeaturedImage() {
        return featuredImage;
    }

    /**
     * Returns the internal list itself, so changes a caller makes to it also change this object.
     */
    public List<Float> getLocation() {
        return location;
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * The accessor pair is named getSelected and setSelected, while the field is isSelected.
     */
    public int getSelected() {
        return isSelected;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String get_id() {
        return _id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBanner_image(String banner_image) {
        this.banner_image = banner_image;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryState(int categoryState) {
        this.categoryState = categoryState;
    }

    public void setCategory_delivery_id(String category_delivery_id) {
        this.category_delivery_id = category_delivery_id;
    }

    public void setCategory_type(int category_type) {
        this.category_type = category_type;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setFeaturedImage(String featuredImage) {
        this.featuredImage = featuredImage;
    }

    /**
     * Stores the given reference without copying it. A null passed here is written as a null list
     * and comes back from the Parcel constructor as an empty list.
     */
    public void setLocation(List<Float> location) {
        this.location = location;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void set_id(String _id) {
        this._id = _id;
    }


    /**
     * flags is not used. Any String field may be null: writeString records null, and readString
     * returns it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(categoryName);
        dest.writeString(featuredImage);
        dest.writeString(description);
        dest.writeString(store_id);
        dest.writeString(address);
        dest.writeString(parentId);
        dest.writeInt(categoryState);
        dest.writeString(updatedAt);
        dest.writeString(createdAt);
        dest.writeInt(category_type);
        dest.writeString(category_delivery_id);
        dest.writeString(banner_image);
        dest.writeInt(isSelected);
        dest.writeInt(discount);
        // writeList writes each element together with a type tag, which lets readList restore
        // Float values without an explicit element type.
        dest.writeList(location);
        dest.writeString(cover_image_url);
    }
}
