/*
 * Gson model of an order item line, read only through getters, that can also travel in a Parcel as
 * part of CartProducts. The Parcel constructor reads quantity, item price, specification price and
 * specifications in the order writeToParcel writes them, so both must change together.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One item line of an order's product group: unit price, quantity and the chosen specifications.
 */
@Keep
public class CartProductItems implements Parcelable {
    /**
     * Lets CartProducts rebuild its typed list of lines.
     */
    public static final Creator<CartProductItems> CREATOR = new Creator<CartProductItems>() {
        @Override
        public CartProductItems createFromParcel(Parcel in) {
            return new CartProductItems(in);
        }

        @Override
        public CartProductItems[] newArray(int size) {
            return new CartProductItems[size];
        }
    };

    @SerializedName("quantity")
    @Expose
    private int quantity;
    @SerializedName("item_price")
    @Expose
    private double itemPrice;
    /**
     * Extra price of the chosen specifications for one item.
     */
    @SerializedName("total_specification_price")
    @Expose
    private double totalSpecificationPrice;
    @SerializedName("specifications")
    @Expose
    private List<Specifications> specifications;

    /**
     * Public no-argument constructor, which Gson uses when present.
     */
    public CartProductItems() {
    }

    protected CartProductItems(Parcel in) {
        quantity = in.readInt();
        itemPrice = in.readDouble();
        totalSpecificationPrice = in.readDouble();
        // Needs Specifications to be Parcelable with its own CREATOR; a list written as null comes
        // back as null, not empty.
        specifications = in.createTypedArrayList(Specifications.CREATOR);
    }

    public int getQuantity() {
        return quantity;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public double getTotalSpecificationPrice() {
        return totalSpecificationPrice;
    }

    public List<Specifications> getSpecifications() {
        return specifications;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Prices travel as doubles, so fractional amounts come through unchanged.
        dest.writeInt(quantity);
        dest.writeDouble(itemPrice);
        dest.writeDouble(totalSpecificationPrice);
        dest.writeTypedList(specifications);
    }
}
