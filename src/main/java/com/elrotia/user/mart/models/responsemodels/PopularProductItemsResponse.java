/*
 * Gson target for a reply carrying a product list plus a success flag, a numeric message code and
 * a currency label. Gson sets fields by reflection without calling setters, so currency holds
 * whatever the server sent.
 */
package com.elrotia.user.mart.models.responsemodels;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elrotia.user.mart.models.datamodels.ProductItem;

import java.util.List;

@Keep
public class PopularProductItemsResponse {


    /**
     * Boxed, so it is null when the key is missing, and unboxing it in a condition then throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("success")
    private Boolean success;

    public String getCurrency() {
        return currency;
    }

    /**
     * Declared int, so the JSON value must be a number or a numeric string; other text makes Gson
     * throw while parsing.
     */
    @Expose
    @SerializedName("message")
    private int message;

    @Expose
    @SerializedName("currency")
    private String currency;

    /**
     * Null rather than an empty list when the "items" key is absent.
     */
    @Expose
    @SerializedName("items")
    List<ProductItem> items;

    public List<ProductItem> getItems() {
        return items;
    }

    public int getMessage() {
        return message;
    }

    public Boolean getSuccess() {
        return success;
    }

    // The argument is ignored; the currency is always stored as "$".
    public void setCurrency(String currency) {
        this.currency = "$";
    }

    public void setItems(List<ProductItem> items) {
        this.items = items;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
