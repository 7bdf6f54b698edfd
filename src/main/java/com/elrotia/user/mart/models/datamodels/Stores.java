/*
 * Holds a store that Gson fills from JSON and that Android can pass between components as a
 * Parcelable. The constructor that takes a Parcel and writeToParcel must move the same values in
 * the same order, since a parcel holds values with no keys. Only the eight strings, isStoreClosed,
 * is_food_store, discount and is_discount_available cross the parcel, so location, items and
 * is_gas_delivery come back null after a round trip. isStoreClosed, discount and
 * is_discount_available carry no JSON annotations and so are set through the setters under an
 * exposure-only Gson setup.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class Stores implements Parcelable {
    @SerializedName("_id")
    @Expose
    String _id;
    @SerializedName("name")
    @Expose
    String name;
    @SerializedName("email")
    @Expose
    String email;
    @SerializedName("phone")
    @Expose
    String phone;
    @SerializedName("country_phone_code")
    @Expose
    String country_phone_code;
    @SerializedName("city_id")
    @Expose
    String city_id;
    @SerializedName("country_id")
    @Expose
    String country_id;
    @SerializedName("image_url")
    @Expose
    String image_url;
    private boolean isStoreClosed;
    @SerializedName("location")
    @Expose
    BrafoLocation location;
    @SerializedName("items")
    @Expose
    ArrayList<ItemtoAddCart> items;
    @SerializedName("is_gas_delivery")
    @Expose
    Boolean is_gas_delivery;
    @SerializedName("is_food_store")
    @Expose
    Boolean is_food_store;
    private int discount;
    private boolean is_discount_available;

    /**
     * Returns the boxed value, which is null when the JSON lacked "is_food_store" and the object
     * has not been through a parcel.
     */
    public Boolean Is_food_store() {
        return is_food_store;
    }

    /**
     * Static accessor for the same CREATOR instance used by the Parcel framework.
     */
    public static Creator<Stores> getCREATOR() {
        return CREATOR;
    }

    public int getDiscount() {
        return discount;
    }

    public boolean isIs_discount_available() {
        return is_discount_available;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; adding a field means inserting
     * its read and write at the same position in both places.
     */
    protected Stores(Parcel in) {
        _id = in.readString();
        name = in.readString();
        email = in.readString();
        phone = in.readString();
        country_phone_code = in.readString();
        city_id = in.readString();
        country_id = in.readString();
        image_url = in.readString();
        isStoreClosed = in.readByte() != 0;
        // Always yields a non-null Boolean: a null is_food_store is written as 0, so it returns as
        // false, not null.
        is_food_store = in.readByte() != 0;
        discount = in.readInt();
        is_discount_available = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild a Stores from a parcel and to allocate typed arrays of it.
     */
    public static final Creator<Stores> CREATOR = new Creator<Stores>() {
        @Override
        public Stores createFromParcel(Parcel in) {
            return new Stores(in);
        }

        @Override
        public Stores[] newArray(int size) {
            return new Stores[size];
        }
    };

    public String getCountry_phone_code() {
        return country_phone_code;
    }

    public void setCountry_phone_code(String country_phone_code) {
        this.country_phone_code = country_phone_code;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public Boolean getIs_gas_delivery() {
        return is_gas_delivery;
    }

    public void setIs_gas_delivery(Boolean is_gas_delivery) {
        this.is_gas_delivery = is_gas_delivery;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public boolean isStoreClosed() {
        return isStoreClosed;
    }

    public void setStoreClosed(boolean storeClosed) {
        isStoreClosed = storeClosed;
    }

    public BrafoLocation getLocation() {
        return location;
    }

    public void setLocation(BrafoLocation location) {
        this.location = location;
    }

    public ArrayList<ItemtoAddCart> getItems() {
        return items;
    }

    public void setItems(ArrayList<ItemtoAddCart> items) {
        this.items = items;
    }

    public void setIs_food_store(Boolean is_food_store) {
        this.is_food_store = is_food_store;
    }

    public void setIs_discount_available(boolean is_discount_available) {
        this.is_discount_available = is_discount_available;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(country_phone_code);
        dest.writeString(city_id);
        dest.writeString(country_id);
        dest.writeString(image_url);
        dest.writeByte((byte) (isStoreClosed ? 1 : 0));
        // Boolean.TRUE.equals avoids unboxing a null; for example null writes 0, TRUE writes 1,
        // FALSE writes 0.
        dest.writeByte((byte) (Boolean.TRUE.equals(is_food_store) ? 1 : 0));
        // same order as the Parcel constructor reads them
        dest.writeInt(discount);
        dest.writeByte((byte) (is_discount_available ? 1 : 0));
    }
}
