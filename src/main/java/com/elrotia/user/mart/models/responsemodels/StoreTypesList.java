/*
 * Pairs a type string with its stores. With no @SerializedName, Gson's default naming matches the
 * JSON keys to the field names types and stores.
 */
package com.elrotia.user.mart.models.responsemodels;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.Store;

import java.util.List;

@Keep
public class StoreTypesList {

    private String types;
    private List<Store> stores;

    public List<Store> getStores() {
        return stores;
    }

    public String getTypes() {
        return types;
    }

    public void setStores(List<Store> stores) {
        this.stores = stores;
    }

    public void setTypes(String types) {
        this.types = types;
    }

}
