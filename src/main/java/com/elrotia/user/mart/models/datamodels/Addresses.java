/*
 * Gson model of one order address that can also cross a Parcel. The Parcel constructor reads the
 * seven fields in exactly the order writeToParcel writes them, so any field added or reordered
 * must change in both places, or later values are read from the wrong bytes. The setters build
 * addresses to send; only location has a getter.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * A pickup or destination address of a cart / order. Parcelable because Order carries its address
 * lists through its Parcel.
 */
@Keep
public class Addresses implements Parcelable {
    /**
     * Used by Parcel readers, such as Order's, to rebuild each address through the protected
     * constructor.
     */
    public static final Creator<Addresses> CREATOR = new Creator<Addresses>() {
        @Override
        public Addresses createFromParcel(Parcel in) {
            return new Addresses(in);
        }

        @Override
        public Addresses[] newArray(int size) {
            return new Addresses[size];
        }
    };

    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("city")
    @Expose
    private String city;
    /**
     * "pickup" or "destination".
     */
    @SerializedName("address_type")
    @Expose
    private String addressType;
    @SerializedName("note")
    @Expose
    private String note;
    @SerializedName("user_type")
    @Expose
    private int userType;
    /**
     * [latitude, longitude].
     */
    @SerializedName("location")
    @Expose
    private List<Double> location;
    @SerializedName("user_details")
    @Expose
    private CartUserDetail userDetails;

    public Addresses() {
    }

    protected Addresses(Parcel in) {
        address = in.readString();
        city = in.readString();
        addressType = in.readString();
        note = in.readString();
        userType = in.readInt();
        // A fresh list is filled rather than assigned, so location is never null after
        // unparceling, even when it was null before writing.
        location = new ArrayList<>();
        in.readList(location, Double.class.getClassLoader());
        // The class loader is needed to find CartUserDetail's CREATOR; a null userDetails comes
        // back as null.
        userDetails = in.readParcelable(CartUserDetail.class.getClassLoader());
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public List<Double> getLocation() {
        return location;
    }

    public void setLocation(List<Double> location) {
        this.location = location;
    }

    public void setUserDetails(CartUserDetail userDetails) {
        this.userDetails = userDetails;
    }

    /**
     * 0, since no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(addressType);
        dest.writeString(note);
        dest.writeInt(userType);
        // The doubles are written as generic list values and read back into the list in the same
        // order.
        dest.writeList(location);
        dest.writeParcelable(userDetails, flags);
    }
}
