package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * Request body of the mart cart calls (add, update quantity, remove): who the cart belongs to,
 * where it goes and the item line being changed. Sent through Gson, so the keys below are the wire
 * names; they match the Food CartOrderNew (serverToken, cart_unique_token, user_id, item, destination).
 */
@Keep
public class CartOrderNew {
    @SerializedName("cart_unique_token")
    @Expose
    private String cart_unique_token;
    @SerializedName("serverToken")
    @Expose
    private String serverToken;
    @SerializedName("user_id")
    @Expose
    private String user_id;
    @SerializedName("device_id")
    @Expose
    private String deviceId;
    @SerializedName("destination")
    @Expose
    private Destination destination;
    @SerializedName("item")
    @Expose
    private ItemtoAddCart item;

    public void setCart_unique_token(String cart_unique_token) {
        this.cart_unique_token = cart_unique_token;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDestination(Destination destination) {
        this.destination = destination;
    }

    public void setItem(ItemtoAddCart item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return "CartOrderNew{cart_unique_token=" + cart_unique_token + ", user_id=" + user_id
                + ", device_id=" + deviceId + ", item=" + (item == null ? null : item.getName()) + "}";
    }
}
