/*
 * Holds one name and value pair that Gson reads from JSON and that Android passes between
 * components as a Parcel.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * A name / value attribute of an item (e.g. "Brand" / "Acme"), listed on the item detail screen.
 */
@Keep
public class ItemAttributes implements Parcelable {
    /**
     * Android looks up this field by the name CREATOR to rebuild the object, so the name must not
     * change.
     */
    public static final Creator<ItemAttributes> CREATOR = new Creator<ItemAttributes>() {
        @Override
        public ItemAttributes createFromParcel(Parcel in) {
            return new ItemAttributes(in);
        }

        @Override
        public ItemAttributes[] newArray(int size) {
            return new ItemAttributes[size];
        }
    };

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("value")
    @Expose
    private String value;

    /**
     * Gives Gson and other callers a no-argument constructor, which is needed because Java adds no
     * default constructor once the Parcel constructor exists.
     */
    public ItemAttributes() {
    }

    /**
     * Reads name and then value, the same order writeToParcel writes them. Swapping the order on
     * either side would silently swap the two strings.
     */
    protected ItemAttributes(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }
}
