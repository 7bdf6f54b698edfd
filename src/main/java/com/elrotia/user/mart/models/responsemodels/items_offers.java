/*
 * Parses an offers reply whose categories key holds categoriesOffers. Since that class extends
 * this one, categories nest as deep as the JSON goes.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class items_offers {

    /**
     * Package-private, so code in this package, including categoriesOffers, can reach it directly.
     */
    @SerializedName("categories")
    @Expose
    ArrayList<categoriesOffers> categories;
    @SerializedName("success")
    @Expose
    private Boolean success;

    public ArrayList<categoriesOffers> getCategories() {
        return categories;
    }

    /**
     * Null when the key is missing, so check before unboxing.
     */
    public Boolean getSuccess() {
        return success;
    }

    public void setCategories(ArrayList<categoriesOffers> categories) {
        this.categories = categories;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

}
