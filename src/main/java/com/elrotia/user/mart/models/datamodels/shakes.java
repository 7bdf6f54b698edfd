/*
 * A Gson model for one shake item: a string id, a name, an image reference and two int bounds
 * taken from the JSON keys from and to. It has no Parcelable support and no checks, so nothing
 * enforces any relation between from and to.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

@Keep
public class shakes {


    @Expose
    @SerializedName("_id")
    private String _id;

    @Expose
    @SerializedName("shake_name")
    private String shake_name;

    @Expose
    @SerializedName("featured_image")
    private String featured_image;

    /**
     * from and to are primitives, so missing keys leave 0, and a response lacking them can't be
     * told apart from one that sends 0.
     */
    @Expose
    @SerializedName("from")
    private int from;

    @Expose
    @SerializedName("to")
    private int to;

    public String getFeatured_image() {
        return featured_image;
    }

    public int getFrom() {
        return from;
    }

    public String getShake_name() {
        return shake_name;
    }

    public int getTo() {
        return to;
    }

    public String get_id() {
        return _id;
    }

    public void setFeatured_image(String featured_image) {
        this.featured_image = featured_image;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setShake_name(String shake_name) {
        this.shake_name = shake_name;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
