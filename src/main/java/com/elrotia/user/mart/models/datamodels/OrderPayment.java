/*
 * Holds the price breakdown and payment split of an order as Gson reads them from JSON, and writes
 * the same 31 values to a Parcel so they survive the move between screens. The Parcel constructor
 * and writeToParcel must list the fields in the same order and with the same types: one string,
 * fifteen doubles, one int, nine doubles, then five booleans stored as bytes. The class has
 * getters only and does not add, check or derive any amount.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * The payment of an order (or of one store's part of a cart): what the delivery, service, taxes
 * and items cost, and how the user pays it (wallet, cash, card, promo). Used for the invoice of the
 * checkout, the order history and the Food cart. Parcelable: the order detail hands it to the
 * order complete screen.
 */
@Keep
public class OrderPayment implements Parcelable {
    /**
     * Android finds the unmarshaller through this public static field named CREATOR. The array
     * factory lets Android rebuild typed arrays of payments.
     */
    public static final Creator<OrderPayment> CREATOR = new Creator<OrderPayment>() {
        @Override
        public OrderPayment createFromParcel(Parcel in) {
            return new OrderPayment(in);
        }

        @Override
        public OrderPayment[] newArray(int size) {
            return new OrderPayment[size];
        }
    };

    /**
     * The amounts below are plain doubles stored as received, with no rounding, and a key missing
     * from the JSON leaves its field at 0.0.
     */
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("total")
    @Expose
    private double total;
    @SerializedName("base_price")
    @Expose
    private double basePrice;
    @SerializedName("base_price_distance")
    @Expose
    private double basePriceDistance;
    @SerializedName("total_base_price")
    @Expose
    private double totalBasePrice;
    @SerializedName("distance_price")
    @Expose
    private double distancePrice;
    @SerializedName("price_per_unit_distance")
    @Expose
    private double pricePerUnitDistance;
    @SerializedName("total_time_price")
    @Expose
    private double totalTimePrice;
    @SerializedName("price_per_unit_time")
    @Expose
    private double pricePerUnitTime;
    @SerializedName("total_service_price")
    @Expose
    private double totalServicePrice;
    @SerializedName("total_admin_tax_price")
    @Expose
    private double totalAdminTaxPrice;
    @SerializedName("service_tax")
    @Expose
    private double serviceTax;
    @SerializedName("total_surge_price")
    @Expose
    private double totalSurgePrice;
    @SerializedName("surge_charges")
    @Expose
    private double surgeCharges;
    @SerializedName("total_delivery_price")
    @Expose
    private double totalDeliveryPrice;
    @SerializedName("total_cart_price")
    @Expose
    private double totalCartPrice;
    /**
     * total_item is the only int among the numbers, so it is written with writeInt and read with
     * readInt at the same slot. Using a double call there would shift every value that follows.
     */
    @SerializedName("total_item")
    @Expose
    private int totalItem;
    @SerializedName("total_store_tax_price")
    @Expose
    private double totalStoreTaxPrice;
    @SerializedName("total_order_price")
    @Expose
    private double totalOrderPrice;
    /**
     * Minutes.
     */
    @SerializedName("total_time")
    @Expose
    private double totalTime;
    /**
     * Kilometres, or miles when isDistanceUnitMile.
     */
    @SerializedName("total_distance")
    @Expose
    private double totalDistance;
    /**
     * The five payment amounts are stored separately, and nothing in the class checks them against
     * total or totalOrderPrice.
     */
    @SerializedName("promo_payment")
    @Expose
    private double promoPayment;
    @SerializedName("wallet_payment")
    @Expose
    private double walletPayment;
    @SerializedName("cash_payment")
    @Expose
    private double cashPayment;
    @SerializedName("card_payment")
    @Expose
    private double cardPayment;
    @SerializedName("user_pay_payment")
    @Expose
    private double userPayPayment;
    /**
     * The five flags are primitive booleans and read as false when their keys are absent from the
     * JSON.
     */
    @SerializedName("is_payment_mode_cash")
    @Expose
    private boolean isPaymentModeCash;
    @SerializedName("is_distance_unit_mile")
    @Expose
    private boolean isDistanceUnitMile;
    @SerializedName("is_store_pay_delivery_fees")
    @Expose
    private boolean isStorePayDeliveryFees;
    @SerializedName("is_promo_for_delivery_service")
    @Expose
    private boolean isPromoForDeliveryService;
    @SerializedName("is_user_pick_up_order")
    @Expose
    private boolean isUserPickUpOrder;

    /**
     * Gives Gson a no-argument constructor, which Java drops once the Parcel constructor is
     * declared.
     */
    public OrderPayment() {
    }

    /**
     * Reads the values back in the exact order writeToParcel wrote them. A Parcel stores no field
     * names, so a read that falls out of step fills the wrong fields without any error.
     */
    protected OrderPayment(Parcel in) {
        id = in.readString();
        total = in.readDouble();
        basePrice = in.readDouble();
        basePriceDistance = in.readDouble();
        totalBasePrice = in.readDouble();
        distancePrice = in.readDouble();
        pricePerUnitDistance = in.readDouble();
        totalTimePrice = in.readDouble();
        pricePerUnitTime = in.readDouble();
        totalServicePrice = in.readDouble();
        totalAdminTaxPrice = in.readDouble();
        serviceTax = in.readDouble();
        totalSurgePrice = in.readDouble();
        surgeCharges = in.readDouble();
        totalDeliveryPrice = in.readDouble();
        totalCartPrice = in.readDouble();
        // This int read sits between totalCartPrice and totalStoreTaxPrice, matching the writeInt
        // call in writeToParcel.
        totalItem = in.readInt();
        totalStoreTaxPrice = in.readDouble();
        totalOrderPrice = in.readDouble();
        totalTime = in.readDouble();
        totalDistance = in.readDouble();
        promoPayment = in.readDouble();
        walletPayment = in.readDouble();
        cashPayment = in.readDouble();
        cardPayment = in.readDouble();
        userPayPayment = in.readDouble();
        // Each boolean comes back from one byte. A 1 written for true reads back as true because
        // any non-zero byte counts as true, and 0 reads back as false.
        isPaymentModeCash = in.readByte() != 0;
        isDistanceUnitMile = in.readByte() != 0;
        isStorePayDeliveryFees = in.readByte() != 0;
        isPromoForDeliveryService = in.readByte() != 0;
        isUserPickUpOrder = in.readByte() != 0;
    }

    /**
     * The getters return each field exactly as stored, with no unit or currency conversion.
     */
    public String getId() {
        return id;
    }

    public double getTotal() {
        return total;
    }

    public double getBasePrice() {
        return basePrice;
    }

    public double getBasePriceDistance() {
        return basePriceDistance;
    }

    public double getTotalBasePrice() {
        return totalBasePrice;
    }

    public double getDistancePrice() {
        return distancePrice;
    }

    public double getPricePerUnitDistance() {
        return pricePerUnitDistance;
    }

    public double getTotalTimePrice() {
        return totalTimePrice;
    }

    public double getPricePerUnitTime() {
        return pricePerUnitTime;
    }

    public double getTotalServicePrice() {
        return totalServicePrice;
    }

    public double getTotalAdminTaxPrice() {
        return totalAdminTaxPrice;
    }

    public double getServiceTax() {
        return serviceTax;
    }

    public double getTotalSurgePrice() {
        return totalSurgePrice;
    }

    public double getSurgeCharges() {
        return surgeCharges;
    }

    public double getTotalDeliveryPrice() {
        return totalDeliveryPrice;
    }

    public double getTotalCartPrice() {
        return totalCartPrice;
    }

    public int getTotalItem() {
        return totalItem;
    }

    public double getTotalStoreTaxPrice() {
        return totalStoreTaxPrice;
    }

    public double getTotalOrderPrice() {
        return totalOrderPrice;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public double getPromoPayment() {
        return promoPayment;
    }

    public double getWalletPayment() {
        return walletPayment;
    }

    public double getCashPayment() {
        return cashPayment;
    }

    public double getCardPayment() {
        return cardPayment;
    }

    public double getUserPayPayment() {
        return userPayPayment;
    }

    /**
     * The boolean getters share their field's name, without the doubled "Is" used in other models.
     */
    public boolean isPaymentModeCash() {
        return isPaymentModeCash;
    }

    public boolean isDistanceUnitMile() {
        return isDistanceUnitMile;
    }

    public boolean isStorePayDeliveryFees() {
        return isStorePayDeliveryFees;
    }

    public boolean isPromoForDeliveryService() {
        return isPromoForDeliveryService;
    }

    public boolean isUserPickUpOrder() {
        return isUserPickUpOrder;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written first as a string and may be null, which readString returns as null.
        dest.writeString(id);
        dest.writeDouble(total);
        dest.writeDouble(basePrice);
        dest.writeDouble(basePriceDistance);
        dest.writeDouble(totalBasePrice);
        dest.writeDouble(distancePrice);
        dest.writeDouble(pricePerUnitDistance);
        dest.writeDouble(totalTimePrice);
        dest.writeDouble(pricePerUnitTime);
        dest.writeDouble(totalServicePrice);
        dest.writeDouble(totalAdminTaxPrice);
        dest.writeDouble(serviceTax);
        dest.writeDouble(totalSurgePrice);
        dest.writeDouble(surgeCharges);
        dest.writeDouble(totalDeliveryPrice);
        dest.writeDouble(totalCartPrice);
        // The int takes the seventeenth of the 31 slots and is read back with readInt.
        dest.writeInt(totalItem);
        dest.writeDouble(totalStoreTaxPrice);
        dest.writeDouble(totalOrderPrice);
        dest.writeDouble(totalTime);
        dest.writeDouble(totalDistance);
        dest.writeDouble(promoPayment);
        dest.writeDouble(walletPayment);
        dest.writeDouble(cashPayment);
        dest.writeDouble(cardPayment);
        dest.writeDouble(userPayPayment);
        // Each boolean is written as one byte, 1 for true and 0 for false. The five bytes end the
        // Parcel in the same order the constructor reads them.
        dest.writeByte((byte) (isPaymentModeCash ? 1 : 0));
        dest.writeByte((byte) (isDistanceUnitMile ? 1 : 0));
        dest.writeByte((byte) (isStorePayDeliveryFees ? 1 : 0));
        dest.writeByte((byte) (isPromoForDeliveryService ? 1 : 0));
        dest.writeByte((byte) (isUserPickUpOrder ? 1 : 0));
    }
}
