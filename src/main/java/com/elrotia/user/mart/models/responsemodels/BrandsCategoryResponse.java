/*
 * Holds the parsed reply of a brand and category request. Gson fills the three arrays and the
 * success flag from their JSON keys, and callers read them back through the getters. Callers then
 * walk each JsonArray element by element themselves.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.google.gson.JsonArray;

public class BrandsCategoryResponse {

    /**
     * All three collections are typed as JsonArray and stay null when their key is missing.
     */
    @Expose
    @SerializedName("brands")
    private JsonArray brands;

    @Expose
    @SerializedName("general_category")
    private JsonArray generalCategory;

    @Expose
    @SerializedName("sub_brands")
    private JsonArray subBrands;

    /**
     * A missing key leaves this false, so an absent flag reads the same as a failure.
     */
    @Expose
    @SerializedName("success")
    private boolean success;

    public JsonArray getBrands() {
        return brands;
    }

    public JsonArray getGeneralCategory() {
        return generalCategory;
    }

    public JsonArray getSubBrands() {
        return subBrands;
    }

    public boolean isSuccess() {
        return success;
    }

}
