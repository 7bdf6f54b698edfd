/*
 * Gson model of one slider banner: only image_url is read, and with no setters it is filled by
 * Gson alone.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * An advertisement banner of the slider.
 */
@Keep
public class Ads {
    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
