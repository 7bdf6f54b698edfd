/*
 * One offer category with an id, a name and an item count. Because it extends items_offers, Gson
 * also reads nested categories and success keys into each category.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

@Keep
public class categoriesOffers extends items_offers {

    @SerializedName("_id")
    @Expose
    private String _id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * The key numOfItems is camelCase, unlike most keys in these classes; it is 0 when absent.
     */
    @SerializedName("numOfItems")
    @Expose
    private int numOfItems;

    public String getName() {
        return name;
    }

    public int getNumOfItems() {
        return numOfItems;
    }

    public String get_id() {
        return _id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumOfItems(int numOfItems) {
        this.numOfItems = numOfItems;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

}
