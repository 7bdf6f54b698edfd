package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Answer of the best-of-brands call: the ad banner groups of the e-commerce home.
 */
@Keep
public class BestOfBrandsList {
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("images")
    @Expose
    private List<AdsGroup> images;

    public boolean getSuccess() {
        return success;
    }

    public List<AdsGroup> getImages() {
        return images;
    }
}
