/*
 * Builds the Gson request body that pairs a server token and user id with the list of store ids,
 * sent under store_id. The constructor sets all three values at once, and the setters can replace
 * any of them before serializing.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep

public class RemoveFavourite {

    @Expose
    @SerializedName("server_token")
    private String serverToken;
    @Expose
    @SerializedName("user_id")
    private String userId;
    /**
     * Declared as a list, so it serializes as a JSON array under store_id even when it holds a
     * single store.
     */
    @Expose
    @SerializedName("store_id")
    private ArrayList<String> storeIdList;

    /**
     * Keeps the caller's list reference, so the caller's later changes to that list show up when
     * the object is serialized.
     */
    public RemoveFavourite(String serverToken, String userId, ArrayList<String> storeIdList) {
        this.serverToken = serverToken;
        this.userId = userId;
        this.storeIdList = storeIdList;
    }

    public String getServerToken() {
        return serverToken;
    }

    public ArrayList<String> getStoreIdList() {
        return storeIdList;
    }

    public String getUserId() {
        return userId;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public void setStoreIdList(ArrayList<String> storeIdList) {
        this.storeIdList = storeIdList;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
