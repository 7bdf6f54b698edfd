package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A group of ad banners of the e-commerce home; the group id says where they show (1 = banners,
 * 3 = popups).
 */
@Keep
public class AdsGroup {
    @SerializedName("_id")
    @Expose
    private int _id;
    @SerializedName("ads")
    @Expose
    private List<Eadvertises_detail> ads;

    public int get_id() {
        return _id;
    }

    public List<Eadvertises_detail> getAds() {
        return ads;
    }
}
