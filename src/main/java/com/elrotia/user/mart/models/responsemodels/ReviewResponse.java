/*
 * Gson fills two independent lists, the store's reviews and the orders still to be reviewed, next
 * to the status fields. The getters return them as parsed.
 */
package com.elrotia.user.mart.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.datamodels.RemainingReview;
import com.elrotia.user.mart.models.datamodels.StoreReview;

import java.util.List;

/**
 * Answer of the store review list call: the store's reviews and the orders the user still has to
 * review.
 */
@Keep
public class ReviewResponse {
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    /**
     * Parsed as StoreReview objects. The list is null when the key is missing.
     */
    @SerializedName("store_review_list")
    @Expose
    private List<StoreReview> storeReviewList;
    /**
     * This list is parsed separately from store_review_list, so either list may be empty or absent
     * on its own.
     */
    @SerializedName("remaining_review_list")
    @Expose
    private List<RemainingReview> remainingReviewList;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<StoreReview> getStoreReviewList() {
        return storeReviewList;
    }

    public List<RemainingReview> getRemainingReviewList() {
        return remainingReviewList;
    }
}
