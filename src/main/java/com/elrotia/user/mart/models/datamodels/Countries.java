/*
 * Carries a single currency sign that arrives from JSON through Gson and moves between Android
 * components as a Parcel. The Parcel holds just that one string.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * Country detail of an order or store (currency sign shown next to prices). Parcelable because
 * Order carries it through its Parcel.
 */
@Keep
public class Countries implements Parcelable {
    /**
     * Android rebuilds Parcelable objects through a public static field named CREATOR, so this
     * field's name and modifiers must stay as they are.
     */
    public static final Creator<Countries> CREATOR = new Creator<Countries>() {
        @Override
        public Countries createFromParcel(Parcel in) {
            return new Countries(in);
        }

        @Override
        public Countries[] newArray(int size) {
            return new Countries[size];
        }
    };

    @SerializedName("currency_sign")
    @Expose
    private String currencySign;

    public Countries() {
    }

    /**
     * Reads the one string that writeToParcel writes, so a null sign goes in as null and comes
     * back as null.
     */
    protected Countries(Parcel in) {
        currencySign = in.readString();
    }

    public String getCurrencySign() {
        return currencySign;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currencySign);
    }
}
