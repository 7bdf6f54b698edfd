/*
 * Holds a single category_id that can travel as JSON through Gson and between Android components
 * as a Parcelable. writeToParcel writes only that string and the Parcel constructor reads it back,
 * so the two must stay in step if fields are added.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class get_products_in_category_mobile implements Parcelable {

    @Expose
    @SerializedName("category_id")
    private String category_id;

    public get_products_in_category_mobile()
    {
    }

    protected get_products_in_category_mobile(Parcel in)
    {
        category_id=in.readString();
    }

    /**
     * Android looks up the static CREATOR field to rebuild instances; newArray only allocates,
     * leaving every slot null.
     */
    public static final Creator<get_products_in_category_mobile> CREATOR=new Creator<get_products_in_category_mobile>() {
        @Override
        public get_products_in_category_mobile createFromParcel(Parcel in) {
            return new get_products_in_category_mobile(in);
        }

        @Override
        public get_products_in_category_mobile[] newArray(int size) {
            return new get_products_in_category_mobile[size];
        }
    };

    public static Parcelable.Creator<get_products_in_category_mobile> getCREATOR(){
        return CREATOR;
    }

    @Override
    public int describeContents()
    {
        // Returning 0 means the parcel holds no special content such as file descriptors.
        return 0;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(category_id);
    }
}
