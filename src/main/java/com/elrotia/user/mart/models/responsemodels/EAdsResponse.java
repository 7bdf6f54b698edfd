/*
 * Gson reads the success flag and the list of slide entries, and the getters return both
 * unchanged.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.Eadvertises_detail;

import java.util.List;

/**
 * Answer of the category slides (ads) call.
 */
@Keep
public class EAdsResponse {
    @SerializedName("success")
    @Expose
    private boolean success;
    /**
     * The images key maps to Eadvertises_detail objects. The list is null when the key is absent.
     */
    @SerializedName("images")
    @Expose
    private List<Eadvertises_detail> images;

    public boolean isSuccess() {
        return success;
    }

    public List<Eadvertises_detail> getImages() {
        return images;
    }
}
