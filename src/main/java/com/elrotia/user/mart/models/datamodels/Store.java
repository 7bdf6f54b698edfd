/*
 * Holds a store as Gson reads it, plus values the phone fills in later through setters, and
 * carries both through a Parcel. writeToParcel and the Parcel constructor walk the same fields in
 * the same order. They must change together, since a Parcel has no keys and one skipped or extra
 * value shifts every later field. The local fields isFavourite, isFavouriteRemove, isStoreClosed,
 * reOpenTime, distance, currency and priceRattingAndTag are written as well, so a store passed to
 * another screen keeps its worked-out display state. After unparcelling, productslist, storeTime
 * and cityDetail are null.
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
 * Store as the server sends it in store lists, carts, orders and reviews. Parcelable so a store
 * can be handed to the product, review and feedback screens.
 * Keys follow Store_Items (user_rate, is_store_busy, delivery_time, ...). The closed state, reopen
 * text, distance, currency and price tag line are worked out on the phone after loading (see
 * AppUtils.getStoreClosedStatus / joinWithBullets) and are not read from JSON.
 * The product list, the opening times and the city are not written to the Parcel.
 */
@Keep
public class Store implements Parcelable {
    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel in) {
            return new Store(in);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };

    /**
     * The server's key for the store; Store does not override equals, so code that matches two
     * Store objects has to compare this id.
     */
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("country_phone_code")
    @Expose
    private String countryPhoneCode;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("slogan")
    @Expose
    private String slogan;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("cover_image_url")
    @Expose
    private String cover_image_url;
    @SerializedName("store_type")
    @Expose
    private int store_type;
    /**
     * [latitude, longitude].
     */
    @SerializedName("location")
    @Expose
    private List<Float> location;
    /**
     * Average rating from users; rateCount gives how many ratings it rests on.
     */
    @SerializedName("user_rate")
    @Expose
    private double rate;
    @SerializedName("user_rate_count")
    @Expose
    private int rateCount;
    /**
     * Minutes; with deliveryTimeMax it gives the "min - max" range shown on the cards.
     */
    @SerializedName("delivery_time")
    @Expose
    private int deliveryTime;
    @SerializedName("delivery_time_max")
    @Expose
    private int deliveryTimeMax;
    /**
     * Same unit as the order payment distance (km, or miles when the city uses miles).
     */
    @SerializedName("delivery_radius")
    @Expose
    private double deliveryRadius;
    /**
     * 1..4, shown as that many currency signs.
     */
    @SerializedName("price_rating")
    @Expose
    private int priceRating;
    /**
     * Declared as ArrayList because getFamousProductsTags returns that type; it is written and
     * read as a plain string list.
     */
    @SerializedName("famous_products_tags")
    @Expose
    private ArrayList<String> famousProductsTags;
    @SerializedName("product_item_name_list")
    @Expose
    private List<String> productItemNameList;
    @SerializedName("products")
    @Expose
    private List<EProducts> productslist;
    @SerializedName("store_time")
    @Expose
    private List<StoreTime> storeTime;
    /**
     * Unlike the city, the country goes into the Parcel as a nested Parcelable through
     * writeParcelable, so Countries must itself implement Parcelable.
     */
    @SerializedName("country_detail")
    @Expose
    private Countries countries;
    /**
     * The city the store is in (its time zone decides when the store is open).
     */
    @SerializedName("city_detail")
    @Expose
    private City cityDetail;
    /**
     * 1 when the user may pick the order up at the store.
     */
    @SerializedName("self_pickup")
    @Expose
    private int self_pickup;
    @SerializedName("is_provide_pickup_delivery")
    @Expose
    private boolean isProvidePickupDelivery;
    /**
     * When false, orders are only delivered within getDeliveryRadius.
     */
    @SerializedName("is_provide_delivery_anywhere")
    @Expose
    private boolean isProvideDeliveryAnywhere;
    @SerializedName("is_store_busy")
    @Expose
    private boolean isBusy;
    @SerializedName("is_taking_schedule_order")
    @Expose
    private boolean isTakingScheduleOrder;
    @SerializedName("is_food_store")
    @Expose
    private boolean is_food_store;
    @SerializedName("is_discount_available")
    @Expose
    private boolean is_discount_available;
    /**
     * Percent off, shown only when is_discount_available is set and the store is open.
     */
    @SerializedName("discount")
    @Expose
    private int discount;
    @SerializedName("is_genuine_products")
    @Expose
    private boolean is_genuine_products;
    @SerializedName("is_brand_certified_seller")
    @Expose
    private boolean is_brand_certified_seller;
    /**
     * Local: whether the user has this store in the favourites.
     */
    private boolean isFavourite;
    /**
     * Local: marked for removal on the favourite stores screen.
     */
    private boolean isFavouriteRemove;
    /**
     * Local values with no JSON key: Gson leaves them at false, null or 0 until their setters are
     * called.
     */
    private boolean isStoreClosed;
    private String reOpenTime;
    private double distance;
    private String currency;
    private String priceRattingAndTag;

    public Store() {
    }

    protected Store(Parcel in) {
        id = in.readString();
        name = in.readString();
        email = in.readString();
        phone = in.readString();
        countryPhoneCode = in.readString();
        address = in.readString();
        slogan = in.readString();
        imageUrl = in.readString();
        cover_image_url = in.readString();
        store_type = in.readInt();
        // A fresh list is made first because readList fills an existing list rather than creating
        // one, so location is never null after unparcelling.
        location = new ArrayList<>();
        in.readList(location, Float.class.getClassLoader());
        rate = in.readDouble();
        rateCount = in.readInt();
        deliveryTime = in.readInt();
        deliveryTimeMax = in.readInt();
        deliveryRadius = in.readDouble();
        priceRating = in.readInt();
        // createStringArrayList pairs with writeStringList and gives back null for a list that was
        // null when written.
        famousProductsTags = in.createStringArrayList();
        productItemNameList = in.createStringArrayList();
        // Reads the nested Countries with its own class loader, matching writeParcelable on the
        // write side.
        countries = in.readParcelable(Countries.class.getClassLoader());
        self_pickup = in.readInt();
        // Each boolean is one byte; any non-zero byte means true.
        isProvidePickupDelivery = in.readByte() != 0;
        isProvideDeliveryAnywhere = in.readByte() != 0;
        isBusy = in.readByte() != 0;
        isTakingScheduleOrder = in.readByte() != 0;
        is_food_store = in.readByte() != 0;
        is_discount_available = in.readByte() != 0;
        discount = in.readInt();
        is_genuine_products = in.readByte() != 0;
        is_brand_certified_seller = in.readByte() != 0;
        isFavourite = in.readByte() != 0;
        isFavouriteRemove = in.readByte() != 0;
        // The local display state comes after all JSON fields, in the same order writeToParcel
        // uses.
        isStoreClosed = in.readByte() != 0;
        reOpenTime = in.readString();
        distance = in.readDouble();
        currency = in.readString();
        priceRattingAndTag = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setStore_type(int store_type) {
        this.store_type = store_type;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it change this store.
     */
    public List<Float> getLocation() {
        return location;
    }

    /**
     * Keeps the passed list as it is, without copying it.
     */
    public void setLocation(List<Float> location) {
        this.location = location;
    }

    public double getRate() {
        return rate;
    }

    public int getRateCount() {
        return rateCount;
    }

    public int getDeliveryTime() {
        return deliveryTime;
    }

    public int getDeliveryTimeMax() {
        return deliveryTimeMax;
    }

    public double getDeliveryRadius() {
        return deliveryRadius;
    }

    public int getPriceRating() {
        return priceRating;
    }

    /**
     * Returns the stored list, so adding a tag through it changes this store.
     */
    public ArrayList<String> getFamousProductsTags() {
        return famousProductsTags;
    }

    public List<String> getProductItemNameList() {
        return productItemNameList;
    }

    public List<EProducts> getProductslist() {
        return productslist;
    }

    public List<StoreTime> getStoreTime() {
        return storeTime;
    }

    public Countries getCountries() {
        return countries;
    }

    public City getCityDetail() {
        return cityDetail;
    }

    public int getSelf_pickup() {
        return self_pickup;
    }

    public boolean isProvidePickupDelivery() {
        return isProvidePickupDelivery;
    }

    public boolean isProvideDeliveryAnywhere() {
        return isProvideDeliveryAnywhere;
    }

    public boolean isBusy() {
        return isBusy;
    }

    public boolean isTakingScheduleOrder() {
        return isTakingScheduleOrder;
    }

    public boolean isIs_food_store() {
        return is_food_store;
    }

    public boolean isIs_discount_available() {
        return is_discount_available;
    }

    /**
     * Whole percent as an int; for example 15 stands for 15% off.
     */
    public int getDiscount() {
        return discount;
    }

    public boolean isIs_genuine_products() {
        return is_genuine_products;
    }

    public void setIs_genuine_products(boolean is_genuine_products) {
        this.is_genuine_products = is_genuine_products;
    }

    public boolean isIs_brand_certified_seller() {
        return is_brand_certified_seller;
    }

    public void setIs_brand_certified_seller(boolean is_brand_certified_seller) {
        this.is_brand_certified_seller = is_brand_certified_seller;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    /**
     * Only sets the local field; nothing in this class tells the server.
     */
    public void setFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public boolean isFavouriteRemove() {
        return isFavouriteRemove;
    }

    public void setFavouriteRemove(boolean isFavouriteRemove) {
        this.isFavouriteRemove = isFavouriteRemove;
    }

    public boolean isStoreClosed() {
        return isStoreClosed;
    }

    /**
     * Together with reOpenTime this is parcelled as last computed, so a store passed on keeps that
     * closed state even if the clock has since moved past the reopen time.
     */
    public void setStoreClosed(boolean isStoreClosed) {
        this.isStoreClosed = isStoreClosed;
    }

    public String getReOpenTime() {
        return reOpenTime;
    }

    public void setReOpenTime(String reOpenTime) {
        this.reOpenTime = reOpenTime;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Holds whatever the caller sets; the class itself does no distance calculation.
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPriceRattingAndTag() {
        return priceRattingAndTag;
    }

    public void setPriceRattingAndTag(String priceRattingAndTag) {
        this.priceRattingAndTag = priceRattingAndTag;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written, including inside the nested Countries.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(countryPhoneCode);
        dest.writeString(address);
        dest.writeString(slogan);
        dest.writeString(imageUrl);
        dest.writeString(cover_image_url);
        dest.writeInt(store_type);
        // writeList writes each Float with its type tag, which readList in the constructor reads
        // back using Float's class loader.
        dest.writeList(location);
        dest.writeDouble(rate);
        dest.writeInt(rateCount);
        dest.writeInt(deliveryTime);
        dest.writeInt(deliveryTimeMax);
        dest.writeDouble(deliveryRadius);
        dest.writeInt(priceRating);
        dest.writeStringList(famousProductsTags);
        dest.writeStringList(productItemNameList);
        // flags is passed on so the nested Countries sees the same write flags in its own
        // writeToParcel.
        dest.writeParcelable(countries, flags);
        dest.writeInt(self_pickup);
        dest.writeByte((byte) (isProvidePickupDelivery ? 1 : 0));
        dest.writeByte((byte) (isProvideDeliveryAnywhere ? 1 : 0));
        dest.writeByte((byte) (isBusy ? 1 : 0));
        dest.writeByte((byte) (isTakingScheduleOrder ? 1 : 0));
        dest.writeByte((byte) (is_food_store ? 1 : 0));
        dest.writeByte((byte) (is_discount_available ? 1 : 0));
        dest.writeInt(discount);
        dest.writeByte((byte) (is_genuine_products ? 1 : 0));
        dest.writeByte((byte) (is_brand_certified_seller ? 1 : 0));
        dest.writeByte((byte) (isFavourite ? 1 : 0));
        dest.writeByte((byte) (isFavouriteRemove ? 1 : 0));
        // The last five values are the local display state; the constructor reads them back in
        // this order.
        dest.writeByte((byte) (isStoreClosed ? 1 : 0));
        dest.writeString(reOpenTime);
        dest.writeDouble(distance);
        dest.writeString(currency);
        dest.writeString(priceRattingAndTag);
    }
}
