/*
 * Wraps one name read from the JSON key content_name, and passes it between Android components as
 * a Parcelable holding that single string.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class packageItemName implements Parcelable {

    @Expose
    @SerializedName("content_name")
    private String name;

    /**
     * A null name written by writeToParcel reads back as null.
     */
    protected packageItemName(Parcel in)
    {
        name = in.readString();
    }

    public static final Creator<packageItemName> CREATOR = new Creator<packageItemName>() {
        @Override
        public packageItemName createFromParcel(Parcel in) {
            return new packageItemName(in);
        }

        @Override
        public packageItemName[] newArray(int size) {
            return new packageItemName[size];
        }
    };

    public static Parcelable.Creator<packageItemName> getCREATOR(){
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
    }
}
