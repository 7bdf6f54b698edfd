/*
 * Gson target for a success flag and an "order" array whose entries stay as raw JsonObject values,
 * so callers pick keys out of each element themselves.
 */
package com.elrotia.user.mart.models.responsemodels;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

import java.util.ArrayList;

@Keep
public class OrderCheckAvResponse {

    @Expose
    @SerializedName("success")
    private boolean success;
    /**
     * Null if the key is absent; an empty JSON array gives an empty list.
     */
    @Expose
    @SerializedName("order")
    private ArrayList<JsonObject> order;

    public ArrayList<JsonObject> getOrder() {
        return order;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setOrder(ArrayList<JsonObject> order) {
        this.order = order;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
