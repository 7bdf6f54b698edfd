/*
 * Holds one choice of a specification group as Gson reads it and carries it between screens as a
 * Parcel. The Parcel constructor reads the eight fields in the same order writeToParcel writes
 * them. Any field added or moved must change both together, or later values are read into the
 * wrong fields.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * One choice inside a specification group, with its extra price.
 */
@Keep
public class SpecificationSubItem implements Parcelable {
    /**
     * Android uses CREATOR to rebuild instances, including the lists read with
     * createTypedArrayList in Specifications.
     */
    public static final Creator<SpecificationSubItem> CREATOR = new Creator<SpecificationSubItem>() {
        @Override
        public SpecificationSubItem createFromParcel(Parcel in) {
            return new SpecificationSubItem(in);
        }

        @Override
        public SpecificationSubItem[] newArray(int size) {
            return new SpecificationSubItem[size];
        }
    };

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("price")
    @Expose
    private double price;
    @SerializedName("unique_id")
    @Expose
    private int uniqueId;
    @SerializedName("is_default_selected")
    @Expose
    private boolean isDefaultSelected;
    /**
     * Item this choice stands for, when a choice opens another item (variations).
     */
    @SerializedName("item_id")
    @Expose
    private String item_id;
    /**
     * Gson builds objects through the no-argument constructor, so the "" default stays only when
     * the key is absent from the JSON.
     */
    @SerializedName("image")
    @Expose
    private String image = "";
    @SerializedName("quantity")
    @Expose
    private int quantity;
    /**
     * How many of this choice go with one item; the price is multiplied by it when added to the cart.
     */
    @SerializedName("qty")
    @Expose
    private int qty = 1;

    public SpecificationSubItem() {
    }

    protected SpecificationSubItem(Parcel in) {
        name = in.readString();
        price = in.readDouble();
        uniqueId = in.readInt();
        // The boolean travels as one byte, 1 for true, and any non-zero byte reads back as true.
        isDefaultSelected = in.readByte() != 0;
        item_id = in.readString();
        image = in.readString();
        quantity = in.readInt();
        qty = in.readInt();
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Overwrites the price read from JSON; writeToParcel sends on the new value.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public boolean isIsDefaultSelected() {
        return isDefaultSelected;
    }

    public void setIsDefaultSelected(boolean isDefaultSelected) {
        this.isDefaultSelected = isDefaultSelected;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getImage() {
        return image;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(price);
        dest.writeInt(uniqueId);
        dest.writeByte((byte) (isDefaultSelected ? 1 : 0));
        dest.writeString(item_id);
        dest.writeString(image);
        dest.writeInt(quantity);
        dest.writeInt(qty);
    }
}
