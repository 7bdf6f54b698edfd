/*
 * Gson reads the success flag and the category list into this object, and both getters return the
 * parsed values unchanged.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.CategoryLists;

import java.util.ArrayList;

/**
 * Answer of the category list / e-store calls.
 */
@Keep
public class CategoryListsResponse {
    @SerializedName("success")
    @Expose
    private boolean success;
    /**
     * The JSON key category_list maps to catLists. The list is null when the key is missing, so
     * check for null before iterating.
     */
    @SerializedName("category_list")
    @Expose
    private ArrayList<CategoryLists> catLists;

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<CategoryLists> getCatLists() {
        return catLists;
    }
}
