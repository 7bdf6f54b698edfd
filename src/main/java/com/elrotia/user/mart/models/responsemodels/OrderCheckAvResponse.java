package com.elrotia.user.mart.models.responsemodels;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.n_2;

import java.util.ArrayList;

@Keep
public class OrderCheckAvResponse {

    /**
     * Primitive, so an absent "success" key reads as false.
     */
    @Expose
    @SerializedName("success")
    private boolean success;
    /**
     * A missing "order" key leaves this null, not an empty list.
     */
    @Expose
    @SerializedName("order")
    private ArrayList<n_2> order;

    public ArrayList<n_2> getOrder() {
        return order;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setOrder(ArrayList<n_2> order) {
        this.order = order;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
