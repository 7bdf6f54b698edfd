/*
 * Holds one status step read by Gson and copies its two fields through a Parcel, status as an int
 * and then date as a string. The Parcel constructor must read them in that same order.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * One step of an order's status history: the status code and when it was reached.
 * Parcelable because ActiveOrderResponse carries the history through its Parcel.
 */
@Keep
public class Status implements Parcelable {
    /**
     * Rebuilds a Status from a Parcel through the protected constructor; newArray only makes an
     * empty array of the given size.
     */
    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("date")
    @Expose
    private String date;

    public Status() {
    }

    protected Status(Parcel in) {
        status = in.readInt();
        date = in.readString();
    }

    public int getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(date);
    }
}
