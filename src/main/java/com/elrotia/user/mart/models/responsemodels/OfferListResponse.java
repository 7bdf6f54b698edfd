/*
 * Gson target for an offers reply: a success flag, a numeric message code, an offers list and two
 * lists of deals. The two deal lists have no annotations, so a default Gson binds them by their
 * field names, while a Gson requiring @Expose leaves them null.
 */
package com.elrotia.user.mart.models.responsemodels;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elrotia.user.mart.models.datamodels.EmobileDeals;
import com.elrotia.user.mart.models.datamodels.offers;

import java.util.ArrayList;

@Keep
public class OfferListResponse {


    @Expose
    @SerializedName("success")
    private Boolean success;

    /**
     * Bound only by its field name, so renaming the field changes the JSON key it reads.
     */
    private ArrayList<EmobileDeals> deals_of_day;

    private ArrayList<EmobileDeals> mobile_access;
    /**
     * Declared int, so a non-numeric string here makes Gson throw while parsing.
     */
    @Expose
    @SerializedName("message")
    private int message;

    public ArrayList<EmobileDeals> getDeals_of_day() {
        return deals_of_day;
    }

    public int getMessage() {
        return message;
    }

    public ArrayList<EmobileDeals> getMobile_access() {
        return mobile_access;
    }

    @Expose
    @SerializedName("offers")
    ArrayList<offers> offers;

    /**
     * Named getOfferlist but returns the list read from the "offers" key.
     */
    public ArrayList<offers> getOfferlist() {
        return offers;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setDeals_of_day(ArrayList<EmobileDeals> deals_of_day) {
        this.deals_of_day = deals_of_day;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setMobile_access(ArrayList<EmobileDeals> mobile_access) {
        this.mobile_access = mobile_access;
    }

    public void setOfferlist(ArrayList<offers> offers) {
        this.offers = offers;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
