/*
 * Holds one rating entry (date, review text, rate, user id) mapped by Gson from JSON and passed
 * between Android components as a Parcelable. All four values are strings, and the Parcel
 * constructor reads them in the same order writeToParcel writes them. The only constructor takes a
 * Parcel, so outside code gets instances from Gson or CREATOR.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class ReviewandRatings implements Parcelable {
    @Expose
    @SerializedName("rateDate")
    private String rateDate;
    @Expose
    @SerializedName("review")
    private String review;
    /**
     * The rate arrives as text, so a caller must parse it to use it as a number; Gson reads a bare
     * JSON number here as its string form.
     */
    @Expose
    @SerializedName("rate")
    private String rate;
    @Expose
    @SerializedName("userID")
    private String userID;

    /**
     * Reads rateDate, review, rate, userID in that order; it has to stay in step with
     * writeToParcel or the fields get swapped.
     */
    protected ReviewandRatings(Parcel in) {
        rateDate = in.readString();
        review = in.readString();
        rate = in.readString();
        userID = in.readString();
    }

    public static final Creator<ReviewandRatings> CREATOR = new Creator<ReviewandRatings>() {
        @Override
        public ReviewandRatings createFromParcel(Parcel in) {
            return new ReviewandRatings(in);
        }

        @Override
        public ReviewandRatings[] newArray(int size) {
            return new ReviewandRatings[size];
        }
    };

    public String getRate() {
        return rate;
    }

    public String getRateDate() {
        return rateDate;
    }

    public String getReview() {
        return review;
    }

    public String getUserID() {
        return userID;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setRateDate(String rateDate) {
        this.rateDate = rateDate;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Returns 0 because only strings are parceled, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rateDate);
        dest.writeString(review);
        dest.writeString(rate);
        dest.writeString(userID);
    }
}
