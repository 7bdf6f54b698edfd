/*
 * Gson model of a delivery contact that also travels in a Parcel inside Addresses. Setters fill
 * the name, email, phone and country code for sending, while getters expose only the first and
 * last name read from the server. The Parcel constructor reads the six strings in the order
 * writeToParcel writes them, so a field added to one must be added to the other at the same place.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * Who receives a delivery: name, phone and email sent with a destination address, and the
 * cart's user read back (first / last name).
 */
@Keep
public class CartUserDetail implements Parcelable {
    public static final Creator<CartUserDetail> CREATOR = new Creator<CartUserDetail>() {
        @Override
        public CartUserDetail createFromParcel(Parcel in) {
            return new CartUserDetail(in);
        }

        @Override
        public CartUserDetail[] newArray(int size) {
            return new CartUserDetail[size];
        }
    };

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("country_phone_code")
    @Expose
    private String countryPhoneCode;

    public CartUserDetail() {
    }

    /**
     * Each readString pairs with a writeString below, and null strings come through as null.
     */
    protected CartUserDetail(Parcel in) {
        name = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        phone = in.readString();
        countryPhoneCode = in.readString();
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null when the JSON held no first_name; the same holds for getLast_name.
     */
    public String getFirst_name() {
        return firstName;
    }

    public String getLast_name() {
        return lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCountryPhoneCode(String countryPhoneCode) {
        this.countryPhoneCode = countryPhoneCode;
    }

    /**
     * 0, since nothing but strings is written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(countryPhoneCode);
    }
}
