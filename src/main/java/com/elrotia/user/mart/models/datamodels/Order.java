/*
 * Carries one order as received from JSON through Gson, and lets it pass between Android
 * components as a Parcelable. Gson fills the fields by their @SerializedName keys. writeToParcel
 * flattens them into a Parcel, and CREATOR rebuilds an Order through the Parcel constructor, which
 * must read the same types in the same order. Nested Countries, Addresses and CartProducts values
 * travel as their own Parcelables. cartDetail is set only through JSON and its setter. The
 * remaining methods are plain accessors with no checks.
 */
package com.elrotia.user.mart.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class Order implements Parcelable {

    /**
     * The Android runtime finds this static field by name when it unparcels an Order.
     * createFromParcel hands the Parcel to the Parcel constructor, and newArray only allocates an
     * array of nulls of the requested size.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
    /**
     * cartDetail is neither written nor read in the Parcel code, so an Order rebuilt from a Parcel
     * has a null cartDetail even when the sender's copy had one.
     */
    @Expose
    @SerializedName("cart_detail")
    private Cart cartDetail;
    @Expose
    @SerializedName("country_detail")
    private Countries countries;
    @Expose
    @SerializedName("request_id")
    private String requestId;
    @SerializedName("pickup_addresses")
    private List<Addresses> pickupAddresses;
    @SerializedName("destination_addresses")
    private List<Addresses> destinationAddresses;
    @Expose
    @SerializedName("store_name")
    private String storeName;
    @Expose
    @SerializedName("store_country_phone_code")
    private String storeCountryPhoneCode;
    @Expose
    @SerializedName("quantity")
    private int quantity;
    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("promo_code")
    private String promoCode;

    @Expose
    @SerializedName("store_phone")
    private String storePhone;

    /**
     * totalTime and orderTotalPrice are doubles and cross the Parcel through writeDouble and
     * readDouble, so each value comes back bit for bit.
     */
    @Expose
    @SerializedName("total_time")
    private double totalTime;
    /**
     * orderStatus and deliveryStatus hold whatever ints the JSON carries; nothing in this class
     * checks their range.
     */
    @Expose
    @SerializedName("order_status")
    private int orderStatus;
    @Expose
    @SerializedName("delivery_status")
    private int deliveryStatus;

    @Expose
    @SerializedName("request_unique_id")
    private int requestUniqueId;
    @SerializedName("is_user_pick_up_order")
    private boolean isUserPickUpOrder;
    @SerializedName("is_confirmation_code_required_at_complete_delivery")
    private boolean isConfirmationCodeRequiredAtCompleteDelivery;
    @Expose
    @SerializedName("is_user_show_invoice")
    private boolean isUserShowInvoice;


    /**
     * Unlike OffersList, the id here is read from the JSON key "_id".
     */
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("unique_code")
    private int uniqueCode;
    @Expose
    @SerializedName("unique_id")
    private int uniqueId;

    @Expose
    @SerializedName("store_image")
    private String storeImage;
    @Expose
    @SerializedName("created_at")
    private String createdAt;


    @Expose
    @SerializedName("total_order_price")
    private double orderTotalPrice;
    @Expose
    @SerializedName("order_details")
    private List<CartProducts> products;

    @Expose
    @SerializedName("bank_confirm")
    private boolean bank_confirm;

    @Expose
    @SerializedName("order_payment_id")
    private String order_payment_id;

    @Expose
    @SerializedName("is_emuraabaha")
    private boolean is_emuraabaha;




    @Expose
    @SerializedName("cart_id")
    private String cart_id;


    /**
     * Declaring the Parcel constructor removes the implicit no-argument one, so it is written out
     * here for Gson and for callers that build an Order by hand.
     */
    public Order() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: first a Parcelable Countries, then strings,
     * bytes, doubles and ints mixed together, then typed lists. Each read consumes the next value.
     * Adding or moving a field here without the same change in writeToParcel misaligns everything
     * after it.
     */
    protected Order(Parcel in) {


        // The Countries class loader is passed so the runtime can load the concrete class recorded
        // by writeParcelable. A null written on the other side comes back as null.
        countries = in.readParcelable(Countries.class.getClassLoader());
        requestId = in.readString();


        // Each boolean takes one byte: true is written as 1, and any nonzero byte reads back as
        // true.
        isUserPickUpOrder = in.readByte() != 0;
        isConfirmationCodeRequiredAtCompleteDelivery = in.readByte() != 0;

        totalTime = in.readDouble();
        deliveryStatus = in.readInt();
        requestUniqueId = in.readInt();
        orderStatus = in.readInt();
        isUserShowInvoice = in.readByte() != 0;
        bank_confirm = in.readByte() != 0;
        is_emuraabaha= in.readByte() != 0;
        storePhone= in.readString();
        // When the writer passed a null list, writeTypedList records a length of -1 and
        // createTypedArrayList returns null. A null list therefore comes back as null, not as an
        // empty list.
        pickupAddresses = in.createTypedArrayList(Addresses.CREATOR);
        destinationAddresses = in.createTypedArrayList(Addresses.CREATOR);
        createdAt = in.readString();

        storeName = in.readString();
        storeCountryPhoneCode = in.readString();
        currency = in.readString();
        promoCode = in.readString();
        id = in.readString();
        uniqueCode = in.readInt();
        storeImage = in.readString();
        orderTotalPrice = in.readDouble();
        // Products are rebuilt through CartProducts.CREATOR, so CartProducts must read its own
        // fields in the same order it writes them.
        products = in.createTypedArrayList(CartProducts.CREATOR);
        uniqueId = in.readInt();
        quantity = in.readInt();
        order_payment_id= in.readString();
        cart_id= in.readString();

    }

    /**
     * Returns the same CREATOR instance that the runtime uses.
     */
    public static Creator<Order> getCREATOR() {
        return CREATOR;
    }

    /**
     * Returns 0 because no field is a file descriptor that would need special handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Cart getCartDetail() {
        return cartDetail;
    }

    public String getCart_id() {
        return cart_id;
    }

    public Countries getCountries() {
        return countries;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCurrency() {
        return currency;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public List<Addresses> getDestinationAddresses() {
        return destinationAddresses;
    }

    public String getId() {
        return id;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public double getOrderTotalPrice() {
        return orderTotalPrice;
    }

    public String getOrder_payment_id() {
        return order_payment_id;
    }

    public List<Addresses> getPickupAddresses() {
        return pickupAddresses;
    }

    public List<CartProducts> getProducts() {
        return products;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getRequestUniqueId() {
        return requestUniqueId;
    }

    public String getStoreCountryPhoneCode() {
        return storeCountryPhoneCode;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStorePhone() {
        return storePhone;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public int getUniqueCode() {
        return uniqueCode;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public boolean isBank_confirm() {
        return bank_confirm;
    }

    public boolean isConfirmationCodeRequiredAtCompleteDelivery() {
        return isConfirmationCodeRequiredAtCompleteDelivery;
    }

    public boolean isIs_emuraabaha() {
        return is_emuraabaha;
    }

    public boolean isUserPickUpOrder() {
        return isUserPickUpOrder;
    }

    public boolean isUserShowInvoice() {
        return isUserShowInvoice;
    }

    public void setBank_confirm(boolean bank_confirm) {
        this.bank_confirm = bank_confirm;
    }

    public void setCartDetail(Cart cartDetail) {
        this.cartDetail = cartDetail;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public void setConfirmationCodeRequiredAtCompleteDelivery(boolean confirmationCodeRequiredAtCompleteDelivery) {
        isConfirmationCodeRequiredAtCompleteDelivery = confirmationCodeRequiredAtCompleteDelivery;
    }

    public void setCountries(Countries countries) {
        this.countries = countries;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public void setDestinationAddresses(List<Addresses> destinationAddresses) {
        this.destinationAddresses = destinationAddresses;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_emuraabaha(boolean is_emuraabaha) {
        this.is_emuraabaha = is_emuraabaha;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderTotalPrice(double orderTotalPrice) {
        this.orderTotalPrice = orderTotalPrice;
    }

    public void setOrder_payment_id(String order_payment_id) {
        this.order_payment_id = order_payment_id;
    }

    public void setPickupAddresses(List<Addresses> pickupAddresses) {
        this.pickupAddresses = pickupAddresses;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up
     * through getProducts.
     */
    public void setProducts(List<CartProducts> products) {
        this.products = products;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestUniqueId(int requestUniqueId) {
        this.requestUniqueId = requestUniqueId;
    }

    public void setStoreCountryPhoneCode(String storeCountryPhoneCode) {
        this.storeCountryPhoneCode = storeCountryPhoneCode;
    }

    public void setStoreImage(String storeImage) {
        this.storeImage = storeImage;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStorePhone(String storePhone) {
        this.storePhone = storePhone;
    }

    public void setTotalTime(double totalTime) {
        this.totalTime = totalTime;
    }

    public void setUniqueCode(int uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUserPickUpOrder(boolean userPickUpOrder) {
        isUserPickUpOrder = userPickUpOrder;
    }

    public void setUserShowInvoice(boolean userShowInvoice) {
        isUserShowInvoice = userShowInvoice;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them, and passes the flags argument
     * i on to the nested Countries. For example, isUserShowInvoice set to true is written as byte
     * 1, and the constructor turns 1 back into true through its != 0 test.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {


        // writeParcelable stores the concrete class name ahead of the Countries data, which is why
        // the reading side has to supply a class loader.
        parcel.writeParcelable(countries, i);
        parcel.writeString(requestId);
        parcel.writeByte((byte) (isUserPickUpOrder ? 1 : 0));
        parcel.writeByte((byte) (isConfirmationCodeRequiredAtCompleteDelivery ? 1 : 0));

        parcel.writeDouble(totalTime);
        parcel.writeInt(deliveryStatus);
        parcel.writeInt(requestUniqueId);
        parcel.writeInt(orderStatus);
        parcel.writeByte((byte) (isUserShowInvoice ? 1 : 0));
        parcel.writeByte((byte) (bank_confirm ? 1 : 0));
        parcel.writeByte((byte) (is_emuraabaha ? 1 : 0));
        parcel.writeString(storePhone);
        // writeTypedList writes the size and then each Addresses through its own writeToParcel,
        // with no class names. The reader therefore has to name Addresses.CREATOR explicitly.
        parcel.writeTypedList(pickupAddresses);
        parcel.writeTypedList(destinationAddresses);
        parcel.writeString(createdAt);
        parcel.writeString(storeName);
        parcel.writeString(storeCountryPhoneCode);
        parcel.writeString(currency);
        parcel.writeString(promoCode);
        parcel.writeString(id);
        parcel.writeInt(uniqueCode);
        parcel.writeString(storeImage);
        parcel.writeDouble(orderTotalPrice);
        parcel.writeTypedList(products);
        parcel.writeInt(uniqueId);
        parcel.writeInt(quantity);
        parcel.writeString(order_payment_id);
        // cart_id is the last value. A field added after it must also be read after cart_id in the
        // Parcel constructor.
        parcel.writeString(cart_id);

    }
}
