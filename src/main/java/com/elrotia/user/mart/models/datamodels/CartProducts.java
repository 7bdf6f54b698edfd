/*
 * Gson model of one order_details group, parcelable so orders can carry it; its only field is the
 * list of item lines.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One product group of an order ("order_details"): the item lines bought under it.
 */
@Keep
public class CartProducts implements Parcelable {
    public static final Creator<CartProducts> CREATOR = new Creator<CartProducts>() {
        @Override
        public CartProducts createFromParcel(Parcel in) {
            return new CartProducts(in);
        }

        @Override
        public CartProducts[] newArray(int size) {
            return new CartProducts[size];
        }
    };

    @SerializedName("items")
    @Expose
    private List<CartProductItems> items;

    public CartProducts() {
    }

    /**
     * Reads the list with CartProductItems.CREATOR, matching writeTypedList below; a list written
     * as null is read back as null.
     */
    protected CartProducts(Parcel in) {
        items = in.createTypedArrayList(CartProductItems.CREATOR);
    }

    public List<CartProductItems> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each line writes its own fields through its writeToParcel.
        dest.writeTypedList(items);
    }
}
