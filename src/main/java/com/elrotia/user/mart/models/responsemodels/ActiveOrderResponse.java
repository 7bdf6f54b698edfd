/*
 * Gson fills each field from the JSON key named in its @SerializedName. The object then travels
 * between screens as a Parcel: writeToParcel writes every field, and the protected constructor
 * reads them back in the same sequence, with CREATOR linking the two for the platform. The getters
 * return the stored fields unchanged. Six extra methods return the same fields under a second
 * name, so the mart and Food screens each read the response with their own names.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.Addresses;
import com.elrotia.user.mart.models.datamodels.Status;

import java.util.List;

/**
 * Answer of the active order status call, for the mart and the Food order screens: the order's and
 * the delivery's status with their history, times, charges, the delivery addresses and the driver
 * (provider) who carries it. Parcelable: the track screen hands it to the complete and provider
 * screens as the "order" extra.
 * Times are minutes. The order status and the delivery status count on one scale, the higher of the
 * two is the current step.
 */
@Keep
public class ActiveOrderResponse implements Parcelable {
    /**
     * Android rebuilds the object through this creator. createFromParcel hands the Parcel to the
     * protected constructor, and newArray only allocates an empty array of the requested size for
     * typed-array reads.
     */
    public static final Creator<ActiveOrderResponse> CREATOR = new Creator<ActiveOrderResponse>() {
        @Override
        public ActiveOrderResponse createFromParcel(Parcel in) {
            return new ActiveOrderResponse(in);
        }

        @Override
        public ActiveOrderResponse[] newArray(int size) {
            return new ActiveOrderResponse[size];
        }
    };

    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("unique_id")
    @Expose
    private String uniqueId;
    @SerializedName("order_status")
    @Expose
    private int orderStatus;
    @SerializedName("delivery_status")
    @Expose
    private int deliveryStatus;
    /**
     * Each list holds the Status history of its own counter. Either list is null when the key is
     * absent, so callers must check before iterating.
     */
    @SerializedName("order_status_details")
    @Expose
    private List<Status> orderStatusDetails;
    @SerializedName("delivery_status_details")
    @Expose
    private List<Status> deliveryStatusDetails;
    /**
     * This is a double, so fractional minutes survive the Parcel round trip
     * (writeDouble/readDouble). getPreparationTime returns the same value.
     */
    @SerializedName("total_time")
    @Expose
    private double totalTime;
    @SerializedName("estimated_time_for_delivery_in_min")
    @Expose
    private double estimatedTimeForDeliveryInMin;
    @SerializedName("currency")
    @Expose
    private String currency;
    /**
     * A missing key keeps the empty string, because Gson builds the object through the public
     * no-argument constructor and the initializer runs first. An explicit JSON null still replaces
     * it with null.
     */
    @SerializedName("currency_symbol")
    @Expose
    private String currencySymbol = "";
    @SerializedName("decimal_digits")
    @Expose
    private int decimalDigits;
    @SerializedName("order_cancellation_charge")
    @Expose
    private double orderCancellationCharge;
    @SerializedName("is_user_pick_up_order")
    @Expose
    private boolean isUserPickUpOrder;
    /**
     * Food orders cannot be cancelled from the track screen.
     */
    @SerializedName("is_food_store")
    @Expose
    private boolean is_food_store;
    @SerializedName("is_confirmation_code_required_at_complete_delivery")
    @Expose
    private boolean isConfirmationCodeRequiredAtCompleteDelivery;
    @SerializedName("confirmation_code")
    @Expose
    private String confirmationCode;
    /**
     * This list is parcelled through Addresses.CREATOR, so Addresses must stay Parcelable for the
     * round trip to work.
     */
    @SerializedName("destination_addresses")
    @Expose
    private List<Addresses> destinationAddresses;
    @SerializedName("provider_id")
    @Expose
    private String providerId;
    @SerializedName("provider_first_name")
    @Expose
    private String providerFirstName;
    @SerializedName("provider_last_name")
    @Expose
    private String providerLastName;
    @SerializedName("provider_image")
    @Expose
    private String providerImage;
    @SerializedName("provider_rate")
    @Expose
    private double providerRate;
    @SerializedName("provider_country_phone_code")
    @Expose
    private String providerCountryPhoneCode;
    @SerializedName("provider_phone")
    @Expose
    private String providerPhone;

    /**
     * Gson uses this constructor, which is why the field initializers apply to parsed responses.
     */
    public ActiveOrderResponse() {
    }

    /**
     * Reads must follow writeToParcel exactly, field for field and type for type. A single shifted
     * read misaligns every later field, so any new field has to go in at the same position in both
     * methods. Each boolean comes back from one byte, where any nonzero value means true.
     */
    protected ActiveOrderResponse(Parcel in) {
        success = in.readByte() != 0;
        errorCode = in.readInt();
        message = in.readString();
        uniqueId = in.readString();
        orderStatus = in.readInt();
        deliveryStatus = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given a null list, so a null
        // list stays null after the round trip rather than becoming empty.
        orderStatusDetails = in.createTypedArrayList(Status.CREATOR);
        deliveryStatusDetails = in.createTypedArrayList(Status.CREATOR);
        totalTime = in.readDouble();
        estimatedTimeForDeliveryInMin = in.readDouble();
        currency = in.readString();
        // Because a null written by writeString reads back as null, an explicit JSON null here
        // survives parcelling even though the field starts as "".
        currencySymbol = in.readString();
        decimalDigits = in.readInt();
        orderCancellationCharge = in.readDouble();
        isUserPickUpOrder = in.readByte() != 0;
        is_food_store = in.readByte() != 0;
        isConfirmationCodeRequiredAtCompleteDelivery = in.readByte() != 0;
        confirmationCode = in.readString();
        destinationAddresses = in.createTypedArrayList(Addresses.CREATOR);
        providerId = in.readString();
        providerFirstName = in.readString();
        providerLastName = in.readString();
        providerImage = in.readString();
        providerRate = in.readDouble();
        providerCountryPhoneCode = in.readString();
        providerPhone = in.readString();
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public List<Status> getOrderStatusDetails() {
        return orderStatusDetails;
    }

    public List<Status> getDeliveryStatusDetails() {
        return deliveryStatusDetails;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public double getEstimatedTimeForDeliveryInMin() {
        return estimatedTimeForDeliveryInMin;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }

    public double getOrderCancellationCharge() {
        return orderCancellationCharge;
    }

    public boolean isUserPickUpOrder() {
        return isUserPickUpOrder;
    }

    public boolean getIs_food_store() {
        return is_food_store;
    }

    public boolean isConfirmationCodeRequiredAtCompleteDelivery() {
        return isConfirmationCodeRequiredAtCompleteDelivery;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public List<Addresses> getDestinationAddresses() {
        return destinationAddresses;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getProviderFirstName() {
        return providerFirstName;
    }

    public String getProviderLastName() {
        return providerLastName;
    }

    public String getProviderImage() {
        return providerImage;
    }

    public double getProviderRate() {
        return providerRate;
    }

    public String getProviderCountryPhoneCode() {
        return providerCountryPhoneCode;
    }

    public String getProviderPhone() {
        return providerPhone;
    }

    /**
     * The order number shown as "#..." (the Food screens' name for the unique id).
     */
    public String getOrderNumber() {
        return uniqueId;
    }

    /**
     * Food screens' name for total_time: minutes until the order is prepared.
     */
    public double getPreparationTime() {
        return totalTime;
    }

    /**
     * Food screens' name for the estimated delivery minutes.
     */
    public double getDeliveryTime() {
        return estimatedTimeForDeliveryInMin;
    }

    /**
     * Returns the same value as getOrderCancellationCharge, and the next two methods mirror
     * isConfirmationCodeRequiredAtCompleteDelivery and getProviderRate in the same way. Each pair
     * reads one field, so the two names always agree.
     */
    public double getCancellationCharge() {
        return orderCancellationCharge;
    }

    public boolean isConfirmationCodeRequired() {
        return isConfirmationCodeRequiredAtCompleteDelivery;
    }

    public double getProviderRating() {
        return providerRate;
    }

    /**
     * Returns 0 because none of the written fields carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as one byte each (1 or 0), because the constructor decodes them
        // with readByte() != 0.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeInt(errorCode);
        dest.writeString(message);
        dest.writeString(uniqueId);
        dest.writeInt(orderStatus);
        dest.writeInt(deliveryStatus);
        // Passing a null list writes a marker that the constructor turns back into null instead of
        // failing.
        dest.writeTypedList(orderStatusDetails);
        dest.writeTypedList(deliveryStatusDetails);
        dest.writeDouble(totalTime);
        dest.writeDouble(estimatedTimeForDeliveryInMin);
        dest.writeString(currency);
        dest.writeString(currencySymbol);
        dest.writeInt(decimalDigits);
        dest.writeDouble(orderCancellationCharge);
        dest.writeByte((byte) (isUserPickUpOrder ? 1 : 0));
        dest.writeByte((byte) (is_food_store ? 1 : 0));
        dest.writeByte((byte) (isConfirmationCodeRequiredAtCompleteDelivery ? 1 : 0));
        dest.writeString(confirmationCode);
        dest.writeTypedList(destinationAddresses);
        dest.writeString(providerId);
        dest.writeString(providerFirstName);
        dest.writeString(providerLastName);
        dest.writeString(providerImage);
        dest.writeDouble(providerRate);
        dest.writeString(providerCountryPhoneCode);
        dest.writeString(providerPhone);
    }
}
