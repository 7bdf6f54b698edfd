package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.google.gson.h_2;

public class BrandsCategoryResponse {

    /**
     * All three collections are typed as h_2 and stay null when their key is missing.
     */
    @Expose
    @SerializedName("brands")
    private h_2 brands;

    @Expose
    @SerializedName("general_category")
    private h_2 generalCategory;

    @Expose
    @SerializedName("sub_brands")
    private h_2 subBrands;

    @Expose
    @SerializedName("success")
    private boolean success;

    public h_2 getBrands() {
        return brands;
    }

    public h_2 getGeneralCategory() {
        return generalCategory;
    }

    public h_2 getSubBrands() {
        return subBrands;
    }

    public boolean isSuccess() {
        return success;
    }

}
