/*
 * Holds one banner's title, two image links and a product id as Gson reads them from JSON, exposed
 * through getters only.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * An advertisement / offer banner of the e-commerce home.
 */
@Keep
public class Eadvertises_detail {
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image_url")
    @Expose
    private String image_url;
    /**
     * This image link for mobile is kept separate from image_url, and the class does not choose
     * between the two.
     */
    @SerializedName("image_for_mobile")
    @Expose
    private String image_for_mobile;
    /**
     * Product whose items the banner opens.
     */
    @SerializedName("product_id")
    @Expose
    private String product_id;

    public String getTitle() {
        return title;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getImage_for_mobile() {
        return image_for_mobile;
    }

    public String getProduct_id() {
        return product_id;
    }
}
