/*
 * Holds one offer as Gson maps it from JSON keys onto private fields, with a getter and setter per
 * field and no logic beyond storing values. A second path fills the same fields from an
 * android.os.Parcel in a fixed read order, and any code that writes such a Parcel has to follow
 * that order.
 */
package com.elrotia.user.mart.models.datamodels;

import android.os.Parcel;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class OffersList {

    @Expose
    @SerializedName("offer_detail")
    private String offer_detail;
    @Expose
    @SerializedName("offer_for")
    private int offer_for;
    @Expose
    @SerializedName("redirect_to")
    private String redirect_to;
    /**
     * The JSON key here is "id", not "_id", so a payload that sends only "_id" leaves this field
     * null.
     */
    @Expose
    @SerializedName("id")
    private String _id;
    @Expose
    @SerializedName("featured_image")
    private String featured_image;
    @Expose
    @SerializedName("category_id")
    private String category_id;
    /**
     * If the key is missing from the JSON, this stays at the Java default of false, which reads
     * the same as an explicit false.
     */
    @Expose
    @SerializedName("is_offer_visible")
    private boolean is_offer_visible;


    /**
     * Each read takes the next value from the Parcel, in the order shown, so a Parcel written in
     * any other order shifts every later value. The visibility flag is read as a byte where any
     * nonzero value means true: 1 gives true and 0 gives false. Because this constructor is
     * declared, the class has no implicit no-argument constructor.
     */
    protected OffersList(Parcel in) {
        _id = in.readString();
        offer_detail = in.readString();
        offer_for = in.readInt();
        featured_image = in.readString();
        category_id = in.readString();
        is_offer_visible = in.readByte() != 0;
        redirect_to= in.readString();
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getFeatured_image() {
        return featured_image;
    }

    public String getOffer_detail() {
        return offer_detail;
    }

    public int getOffer_for() {
        return offer_for;
    }

    public String getRedirect_to() {
        return redirect_to;
    }

    public String get_id() {
        return _id;
    }

    public boolean isIs_offer_visible() {
        return is_offer_visible;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setFeatured_image(String featured_image) {
        this.featured_image = featured_image;
    }

    public void setIs_offer_visible(boolean is_offer_visible) {
        this.is_offer_visible = is_offer_visible;
    }

    public void setOffer_detail(String offer_detail) {
        this.offer_detail = offer_detail;
    }

    public void setOffer_for(int offer_for) {
        this.offer_for = offer_for;
    }

    public void setRedirect_to(String redirect_to) {
        this.redirect_to = redirect_to;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
