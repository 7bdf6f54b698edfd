package com.elrotia.user.mart.models.datamodels;

import a8.a_2;
import a8.c_2;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * Groups a server token, a user id and a list of store ids. No no-arg constructor is declared, so
 * all three are supplied up front.
 */
@Keep

public class RemoveFavourite {

    @a_2
    @c_2("server_token")
    private String serverToken;
    @a_2
    @c_2("user_id")
    private String userId;
    /**
     * Holds several store ids under the singular key store_id. The list passed in is stored as is,
     * not copied.
     */
    @a_2
    @c_2("store_id")
    private ArrayList<String> storeIdList;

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
