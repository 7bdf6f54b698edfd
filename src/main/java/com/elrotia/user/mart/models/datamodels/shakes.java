package com.elrotia.user.mart.models.datamodels;

import a8.a_2;
import a8.c_2;

import androidx.annotation.Keep;

/**
 * Not Parcelable. from and to are ints that default to 0, and nothing here keeps from at or below
 * to.
 */
@Keep
public class shakes {


    @a_2
    @c_2("_id")
    private String _id;

    @a_2
    @c_2("shake_name")
    private String shake_name;

    @a_2
    @c_2("featured_image")
    private String featured_image;

    @a_2
    @c_2("from")
    private int from;

    @a_2
    @c_2("to")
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
