/*
 * Parses a store's product listing. Gson fills the store, its products, the currency and timezone
 * strings, a success flag, numeric message and error codes, and the phone-number length limits.
 * Every field carries @Expose, so each is read even by a Gson that requires the annotation. Gson
 * sets fields directly by reflection, not through setters, so the JSON currency is stored as sent;
 * setCurrency only acts when called by hand.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.Product;
import com.elrotia.user.mart.models.datamodels.Store;

import java.util.List;

@Keep
public class StoreProductResponse {

    @Expose
    @SerializedName("currency")
    private String currency;

    @Expose
    @SerializedName("timezone")
    private String timeZone;

    @Expose
    @SerializedName("products")
    private List<Product> products;

    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("store")
    private Store store;

    /**
     * A numeric code rather than text; an absent key leaves 0, as it does for errorCode.
     */
    @Expose
    @SerializedName("message")
    private int message;
    @Expose
    @SerializedName("error_code")
    private int errorCode;

    /**
     * Both limits stay 0 when their keys are missing. A check like length >= min then passes any
     * input, and length <= max rejects everything but an empty number.
     */
    @Expose
    @SerializedName("minimum_phone_number_length")
    private int minimumPhoneNumberLength;

    @Expose
    @SerializedName("maximum_phone_number_length")
    private int maximumPhoneNumberLength;

    public String getCurrency() {
        return currency;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getMaximumPhoneNumberLength() {
        return maximumPhoneNumberLength;
    }

    public int getMessage() {
        return message;
    }

    public int getMinimumPhoneNumberLength() {
        return minimumPhoneNumberLength;
    }

    public List<Product> getProducts() {
        return products;
    }

    public Store getStore() {
        return store;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public boolean isSuccess() {
        return success;
    }

    // The given value is ignored; the currency is always "$".
    public void setCurrency(String CurrencyFormats) {
        CurrencyFormats = "$";
        this.currency = CurrencyFormats;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMaximumPhoneNumberLength(int maximumPhoneNumberLength) {
        this.maximumPhoneNumberLength = maximumPhoneNumberLength;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setMinimumPhoneNumberLength(int minimumPhoneNumberLength) {
        this.minimumPhoneNumberLength = minimumPhoneNumberLength;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
