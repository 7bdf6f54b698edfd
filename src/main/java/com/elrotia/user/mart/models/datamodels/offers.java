/*
 * Describes an offer section decoded from JSON: a numeric id, a title, a show_by integer and a
 * nested list of OffersList entries. It also implements Parcelable, but only _id is written and
 * read back, so after a parcel round trip title and offers_list come back null and show_by comes
 * back 0.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class offers implements Parcelable {

    /**
     * This id is an int rather than a string, so a non-numeric JSON value makes Gson parsing fail.
     */
    @Expose
    @SerializedName("_id")
    private int _id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("show_by")
    private int show_by;

    @Expose
    @SerializedName("list")
    private List<OffersList> offers_list;

    /**
     * There is no no-arg constructor, so Gson builds instances without running any constructor,
     * and fields hold only JSON values or defaults.
     */
    protected offers(Parcel in)
    {
        this._id = in.readInt();

    }

    public static final Creator<offers> CREATOR = new Creator<offers>() {
        @Override
        public offers createFromParcel(Parcel in) {
            return new offers(in);
        }

        @Override
        public offers[] newArray(int size) {
            return new offers[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public List<OffersList> getOffers_list() {
        return offers_list;
    }

    public int getShow_by() {
        return show_by;
    }

    public String getTitle() {
        return title;
    }

    public int get_id() {
        return _id;
    }

    public void setOffers_list(List<OffersList> offers_list) {
        this.offers_list = offers_list;
    }

    public void setShow_by(int show_by) {
        this.show_by = show_by;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(_id);
    }
}
