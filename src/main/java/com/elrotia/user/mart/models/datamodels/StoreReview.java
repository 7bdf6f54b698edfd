/*
 * Holds one store review as Gson reads it, with the author as a nested User and the ids of users
 * who liked or disliked it. Unlike User, it has no Parcel code.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * A user's review of a store, with who liked / disliked it. like / dislike are the current
 * user's own marks, kept on the phone.
 */
@Keep
public class StoreReview {
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("user_rating_to_store")
    @Expose
    private double userRatingToStore;
    @SerializedName("user_review_to_store")
    @Expose
    private String userReviewToStore;
    @SerializedName("user_detail")
    @Expose
    private User userDetail;
    /**
     * Starts as an empty list, so a review whose JSON lacks the key still gives an empty list
     * instead of null; Gson builds the object through the implicit no-argument constructor.
     */
    @SerializedName("id_of_users_like_store_comment")
    @Expose
    private ArrayList<String> idOfUsersLikeStoreComment = new ArrayList<>();
    @SerializedName("id_of_users_dislike_store_comment")
    @Expose
    private ArrayList<String> idOfUsersDislikeStoreComment = new ArrayList<>();
    /**
     * No key maps to these flags, so they stay false until setLike or setDislike is called.
     */
    private boolean like;
    private boolean dislike;

    public String getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public double getUserRatingToStore() {
        return userRatingToStore;
    }

    public String getUserReviewToStore() {
        return userReviewToStore;
    }

    public User getUserDetail() {
        return userDetail;
    }

    /**
     * Returns the list itself, so adding or removing an id changes this review's list directly.
     */
    public ArrayList<String> getIdOfUsersLikeStoreComment() {
        return idOfUsersLikeStoreComment;
    }

    public ArrayList<String> getIdOfUsersDislikeStoreComment() {
        return idOfUsersDislikeStoreComment;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isDislike() {
        return dislike;
    }

    public void setDislike(boolean dislike) {
        this.dislike = dislike;
    }
}
