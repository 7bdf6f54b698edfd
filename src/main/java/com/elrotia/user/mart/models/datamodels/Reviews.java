/*
 * Holds a review's date, text and rate as strings and passes them between Android components as a
 * Parcelable. The fields carry no Gson annotations, so they are filled through the setters or
 * through the Parcel constructor. That constructor reads the three strings in the same order
 * writeToParcel writes them.
 */
package com.elrotia.user.mart.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class Reviews implements Parcelable {
    private String reviewDate;
    private String reviewInfo;
    private String reviewRate;

    /**
     * Lets callers build an empty instance and fill it through the setters; every field starts as
     * null.
     */
    public Reviews() {}

    /**
     * Reads date, info, rate in that order, which must match writeToParcel or the values land in
     * the wrong fields.
     */
    protected Reviews(Parcel in) {
        reviewDate = in.readString();
        reviewInfo = in.readString();
        reviewRate = in.readString();
    }

    public static final Creator<Reviews> CREATOR = new Creator<Reviews>() {
        @Override
        public Reviews createFromParcel(Parcel in) {
            return new Reviews(in);
        }

        @Override
        public Reviews[] newArray(int size) {
            return new Reviews[size];
        }
    };

    public String getReviewDate() {
        return reviewDate;
    }

    public String getReviewInfo() {
        return reviewInfo;
    }

    public String getReviewRate() {
        return reviewRate;
    }

    public void setReviewDate(String reviewDate) {
        this.reviewDate = reviewDate;
    }

    public void setReviewInfo(String reviewInfo) {
        this.reviewInfo = reviewInfo;
    }

    public void setReviewRate(String reviewRate) {
        this.reviewRate = reviewRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null strings are fine here, since writeString records null and readString returns it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reviewDate);
        dest.writeString(reviewInfo);
        dest.writeString(reviewRate);
    }
}
