/*
 * Holds one city record that Gson fills from JSON using the keys in the @SerializedName
 * annotations. Callers read it through getters only, since no setter or constructor in the class
 * writes the fields.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * The city the user's delivery location is in, with the payment modes it allows.
 */
@Keep
public class City {
    /**
     * The JSON key is "_id". The field can be renamed freely as long as this annotation stays, but
     * changing the annotation string stops the value from being read.
     */
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("city_name")
    @Expose
    private String cityName;
    @SerializedName("country_id")
    @Expose
    private String countryId;
    @SerializedName("timezone")
    @Expose
    private String timezone;
    /**
     * The four payment and promo flags are primitive booleans, so when a key is absent from the
     * JSON the flag reads false, the same as an explicit false.
     */
    @SerializedName("is_cash_payment_mode")
    @Expose
    private boolean isCashPaymentMode;
    @SerializedName("is_other_payment_mode")
    @Expose
    private boolean isOtherPaymentMode;
    @SerializedName("is_promo_apply_for_cash")
    @Expose
    private boolean isPromoApplyForCash;
    @SerializedName("is_promo_apply_for_other")
    @Expose
    private boolean isPromoApplyForOther;

    public String getId() {
        return id;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getTimezone() {
        return timezone;
    }

    /**
     * The doubled "Is" in the getter name comes from the field name isCashPaymentMode. The three
     * boolean getters below follow the same pattern.
     */
    public boolean isIsCashPaymentMode() {
        return isCashPaymentMode;
    }

    public boolean isIsOtherPaymentMode() {
        return isOtherPaymentMode;
    }

    public boolean isIsPromoApplyForCash() {
        return isPromoApplyForCash;
    }

    public boolean isIsPromoApplyForOther() {
        return isPromoApplyForOther;
    }
}
