/*
 * Carries a user's cart token, user id and destination as a JSON body that Gson maps through the
 * serialized names. It can also pass between Android components as a Parcelable. Parceling writes
 * the two strings in a fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class UserUpdate implements Parcelable {
    @Expose
    @SerializedName("destination")
    private Destination destination;

    @Expose
    @SerializedName("cart_unique_token")
    private String cart_unique_token;



    @Expose
    @SerializedName("user_id")
    private String user_id;

    /**
     * Rebuilds instances from a Parcel through the protected constructor; newArray only allocates
     * an array of nulls.
     */
    public static final Creator<UserUpdate> CREATOR = new Creator<UserUpdate>() {
        @Override
        public UserUpdate createFromParcel(Parcel in) {
            return new UserUpdate(in);
        }

        @Override
        public UserUpdate[] newArray(int size) {
            return new UserUpdate[size];
        }
    };

    public String getCart_unique_token() {
        return cart_unique_token;
    }

    public Destination getDestination() {
        return destination;
    }


    public String getUser_id() {
        return user_id;
    }


    public void setCart_unique_token(String cart_unique_token) {
        this.cart_unique_token = cart_unique_token;
    }

    public void setDestination(Destination destination) {
        this.destination = destination;
    }


    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }



    public UserUpdate() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, token then user id, or the
     * two values swap.
     */
    protected UserUpdate(Parcel in) {
        this.cart_unique_token = in.readString();
        this.user_id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cart_unique_token);
        dest.writeString(this.user_id);
    }
}
