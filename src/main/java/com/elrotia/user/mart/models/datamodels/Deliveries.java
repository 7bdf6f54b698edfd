/*
 * Models a delivery category that Gson reads from JSON and that Android passes between screens as
 * a Parcel. The Parcel constructor reads id, name, image URL and tag list in the exact order
 * writeToParcel writes them, so any new field must be added at the same position in both.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * A delivery category of the city (supermarket, food, pharmacy, ...) shown on the mart home.
 * Parcelable: the stores screen receives it as the "delivery_store" extra.
 */
@Keep
public class Deliveries implements Parcelable {
    /**
     * This field must stay public, static and named CREATOR, because Android uses it to unmarshal
     * the object.
     */
    public static final Creator<Deliveries> CREATOR = new Creator<Deliveries>() {
        @Override
        public Deliveries createFromParcel(Parcel in) {
            return new Deliveries(in);
        }

        @Override
        public Deliveries[] newArray(int size) {
            return new Deliveries[size];
        }
    };

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("delivery_name")
    @Expose
    private String deliveryName;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    /**
     * Tags the stores of this category can be filtered by.
     */
    @SerializedName("famous_products_tags")
    @Expose
    private ArrayList<String> famousProductsTags;

    /**
     * Gives Gson and other callers a no-argument constructor, which is needed because Java stops
     * adding the implicit one once the Parcel constructor is declared.
     */
    public Deliveries() {
    }

    protected Deliveries(Parcel in) {
        id = in.readString();
        deliveryName = in.readString();
        imageUrl = in.readString();
        // createStringArrayList returns null when a null list was written, so a category with no
        // tags comes back null after the trip rather than as an empty list.
        famousProductsTags = in.createStringArrayList();
    }

    public String getId() {
        return id;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns the list itself, not a copy, so a caller that changes it also changes this object.
     */
    public ArrayList<String> getFamousProductsTags() {
        return famousProductsTags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(deliveryName);
        dest.writeString(imageUrl);
        // The tag list is written last, matching the read order in the Parcel constructor.
        dest.writeStringList(famousProductsTags);
    }
}
