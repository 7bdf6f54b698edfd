/*
 * Shows public reviews for the store held by the host ReviewActivity, with a star-count breakdown,
 * an average rating and like and dislike buttons. onCreate casts the host and creates the two
 * review lists, and onCreateView binds the summary views. onActivityCreated then builds the
 * adapter over those lists before loadStoreReviews fetches data, so this call order is required.
 * Each successful fetch refills the lists in place, notifies the adapter and recomputes the
 * summary with updateRatingSummary. Like and dislike taps go through submitLikeDislike, which
 * updates the review's user-id lists once the server accepts; openFeedback starts FeedbackActivity
 * for a result, and a RESULT_OK reply triggers a reload.
 */
package app.mart.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.FeedbackActivity;
import com.elrotia.user.mart.ReviewActivity;
import com.elrotia.user.mart.models.datamodels.RemainingReview;
import com.elrotia.user.mart.models.datamodels.StoreReview;
import com.elrotia.user.mart.models.responsemodels.IsSuccessResponse;
import com.elrotia.user.mart.models.responsemodels.ReviewResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import network.ApiClient;
import app.adapters.StoreReviewAdapter;
import app.util.AppLogger;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewFragment extends Fragment {

    /**
     * Host activity: the source of login state, preferences, the response handler and the store
     * whose reviews are shown.
     */
    private ReviewActivity reviewActivity;

    private RecyclerView reviewRecycler;
    /**
     * Filled in place by loadStoreReviews; positions from the like and dislike callbacks index
     * into this list.
     */
    private List<StoreReview> storeReviews;
    private List<RemainingReview> remainingReviews;
    private MyFontTextView averageText, fiveStarCount, fourStarCount, threeStarCount, twoStarCount, oneStarCount;

    private RatingBar ratingBar;
    private ProgressBar bar5Star, bar4Star, bar3Star, bar2Star, bar1Star;

    private StoreReviewAdapter reviewAdapter;

    /**
     * user_id and server_token go into the body only for a logged-in user, while store_id is
     * always sent. The progress dialog shown here is dismissed in onResponse and onFailure.
     */
    private void loadStoreReviews(String storeId) {
        AppUtils.showProgressDialogDefault(reviewActivity, false);

        JSONObject jsonObject = new JSONObject();
        try {
            if (reviewActivity.isUserLoggedIn()) {
                jsonObject.put("user_id", reviewActivity.preferences.getUserId());
                jsonObject.put("server_token", reviewActivity.preferences.getServerToken());
            }
            jsonObject.put("store_id", storeId);
        } catch (JSONException e) {
            AppLogger.handleThrowable("STORES_ACTIVITY", e);
        }

        ApiClient.getClient().create(ApiInterface.class)
                 .getStoreReview(reviewActivity.preferences.getServerToken(), ApiClient.toRequestBody(jsonObject))
                 .enqueue(new Callback<ReviewResponse>() {
                     @Override
                     public void onResponse(Call<ReviewResponse> call, Response<ReviewResponse> response) {
                         AppUtils.dismissProgressDialog();
                         // The body is logged before the success check.
                         AppLogger.logDebug("REVIEW_STORE", ApiClient.toJson(response.body()));
                         if (reviewActivity.apiResponseHandler.isResponseSuccessful(response)) {
                             // Both lists are cleared and then refilled, so the adapter, built
                             // over these same instances in setupRecyclerView, shows the new reply
                             // after notifyDataSetChanged.
                             if (response.body().isSuccess()) {
                                 remainingReviews.clear();
                                 storeReviews.clear();
                                 remainingReviews.addAll(response.body().getRemainingReviewList());
                                 storeReviews.addAll(response.body().getStoreReviewList());
                                 reviewAdapter.notifyDataSetChanged();
                                 updateRatingSummary(storeReviews);
                             } else {
                                 // A rejected request shows an error for its code and leaves the
                                 // previous reviews and summary on screen.
                                 AppUtils.showErrorByCode(response.body().getErrorCode(), reviewActivity);
                             }
                         }
                     }

                     @Override
                     public void onFailure(Call<ReviewResponse> call, Throwable t) {
                         AppUtils.dismissProgressDialog();
                         AppLogger.handleThrowable("STORES_ACTIVITY", t);
                     }
                 });
    }

    /**
     * Must run after onCreateView has bound reviewRecycler and after onCreate has created the
     * lists the adapter receives.
     */
    private void setupRecyclerView() {
        reviewRecycler.setLayoutManager(new LinearLayoutManager(reviewActivity));

        (reviewAdapter = new StoreReviewAdapter(remainingReviews, storeReviews, this) {
            @Override
            public void onDislikeClicked(int position) {
                // A dislike tap sends liked as false together with the review's current isDislike
                // value; a like tap mirrors this, sending isLike and disliked as false.
                submitLikeDislike(position, false, storeReviews.get(position).isDislike());
            }

            @Override
            public void onLikeClicked(int position) {
                submitLikeDislike(position, storeReviews.get(position).isLike(), false);
            }
        }).setHasStableIds(true);

        reviewRecycler.setAdapter(reviewAdapter);
        reviewRecycler.addItemDecoration(new DividerItemDecoration(reviewActivity, DividerItemDecoration.VERTICAL));
    }

    /**
     * Rounds each rating to the nearest whole star for the counts but sums the raw values for the
     * average. For ratings 4.6, 3.2 and 5, the count is 2 five-star and 1 three-star, the bars get
     * 200/3 = 66 and 100/3 = 33, and the average 12.8/3 ≈ 4.27 rounds to 4, shown as 4.0.
     */
    private void updateRatingSummary(List<StoreReview> reviews) {
        int oneStar = 0, twoStar = 0, threeStar = 0, fourStar = 0, fiveStar = 0;
        float ratingSum = 0.0f, ratingCount;

        for (StoreReview review : reviews) {
            int rating = (int) Math.round(review.getUserRatingToStore());
            ratingSum += review.getUserRatingToStore();

            // A rating that rounds to a value outside 1 to 5 is counted in no bucket but still
            // adds to the sum and the total.
            switch (rating) {
                case 1: oneStar++; break;
                case 2: twoStar++; break;
                case 3: threeStar++; break;
                case 4: fourStar++; break;
                case 5: fiveStar++; break;
            }
        }

        oneStarCount.setText(String.valueOf(oneStar));
        twoStarCount.setText(String.valueOf(twoStar));
        threeStarCount.setText(String.valueOf(threeStar));
        fourStarCount.setText(String.valueOf(fourStar));
        fiveStarCount.setText(String.valueOf(fiveStar));

        ratingCount = reviews.size();
        // With no reviews the bars keep their previous progress and the average stays 0, so the
        // text reads 0.0.
        if (ratingCount > 0) {
            // Each bar shows the percentage of reviews with that star count
            bar5Star.setProgress((fiveStar * 100) / (int) ratingCount);
            // Integer division floors each percentage, so the bars can total less than 100, as in
            // 66 + 33 = 99.
            bar4Star.setProgress((fourStar * 100) / (int) ratingCount);
            bar3Star.setProgress((threeStar * 100) / (int) ratingCount);
            bar2Star.setProgress((twoStar * 100) / (int) ratingCount);
            bar1Star.setProgress((oneStar * 100) / (int) ratingCount);
            ratingSum /= ratingCount;
        }

        averageText.setText(String.valueOf((float) (Math.round(ratingSum))));
        ratingBar.setRating(Math.round(ratingSum));
    }

    /**
     * Does nothing unless the user is logged in. The flags sent come from the caller; once the
     * server accepts, the review's own isLike and isDislike flags decide how the current user's id
     * moves between its like and dislike id lists.
     */
    private void submitLikeDislike(int position, boolean liked, boolean disliked) {
        if (reviewActivity.isUserLoggedIn()) {
            AppUtils.showProgressDialogDefault(reviewActivity, false);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", reviewActivity.preferences.getUserId());
                jsonObject.put("server_token", reviewActivity.preferences.getServerToken());
                jsonObject.put("is_user_clicked_like_store_review", liked);
                jsonObject.put("is_user_clicked_dislike_store_review", disliked);
                jsonObject.put("review_id", storeReviews.get(position).getId());
            } catch (JSONException e) {
                AppLogger.handleThrowable("STORES_ACTIVITY", e);
            }

            ApiClient.getClient().create(ApiInterface.class)
                    .setUserReviewLikeAndDislike(reviewActivity.preferences.getServerToken(), ApiClient.toRequestBody(jsonObject))
                    .enqueue(new Callback<IsSuccessResponse>() {
                        @Override
                        public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                            if (reviewActivity.apiResponseHandler.isResponseSuccessful(response)) {
                                if (response.body().isSuccess()) {
                                    StoreReview review = storeReviews.get(position);
                                    // Liked: the user id leaves the dislike list and joins the
                                    // like list.
                                    if (review.isLike()) {
                                        if (review.getIdOfUsersDislikeStoreComment().contains(reviewActivity.preferences.getUserId())) {
                                            review.getIdOfUsersDislikeStoreComment().remove(reviewActivity.preferences.getUserId());
                                        }
                                        review.getIdOfUsersLikeStoreComment().add(reviewActivity.preferences.getUserId());
                                    } else if (review.isDislike()) {
                                        if (review.getIdOfUsersLikeStoreComment().contains(reviewActivity.preferences.getUserId())) {
                                            review.getIdOfUsersLikeStoreComment().remove(reviewActivity.preferences.getUserId());
                                        }
                                        review.getIdOfUsersDislikeStoreComment().add(reviewActivity.preferences.getUserId());
                                    } else {
                                        if (review.getIdOfUsersLikeStoreComment().contains(reviewActivity.preferences.getUserId())) {
                                            review.getIdOfUsersLikeStoreComment().remove(reviewActivity.preferences.getUserId());
                                        }
                                        if (review.getIdOfUsersDislikeStoreComment().contains(reviewActivity.preferences.getUserId())) {
                                            review.getIdOfUsersDislikeStoreComment().remove(reviewActivity.preferences.getUserId());
                                        }
                                    }
                                    reviewAdapter.notifyDataSetChanged();
                                } else {
                                    AppUtils.showErrorByCode(response.body().getErrorCode(), reviewActivity);
                                }
                            }
                            // Dismissed after every response, whether or not it passed the checks.
                            AppUtils.dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                            AppUtils.dismissProgressDialog();
                            AppLogger.handleThrowable("STORES_ACTIVITY", t);
                        }
                    });
        }
    }

    /**
     * Passes the host's store, the order id and the chosen rating to FeedbackActivity; request
     * code 18 is matched in onActivityResult.
     */
    public void openFeedback(String orderId, float userRating) {
        Intent feedbackIntent = new Intent(reviewActivity, FeedbackActivity.class);
        feedbackIntent.putExtra("selected_store", reviewActivity.store);
        feedbackIntent.putExtra("order_id", orderId);
        feedbackIntent.putExtra("rating", userRating);
        startActivityForResult(feedbackIntent, 18);

        // From API 34, overrideActivityTransition is used. Older versions use
        // overridePendingTransition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
          reviewActivity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
         else
            reviewActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecyclerView();
        loadStoreReviews(reviewActivity.store.getId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the feedback request reloads the reviews, so the list and the
        // summary are fetched again.
        if (resultCode == Activity.RESULT_OK && requestCode == 18) {
            loadStoreReviews(reviewActivity.store.getId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast comes first so that later callbacks can use the ReviewActivity fields; a
        // different host fails the cast.
        reviewActivity = (ReviewActivity) getActivity();
        synchronized (this) {
            storeReviews = new ArrayList<>();
        }
        remainingReviews = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the list and the summary views that updateRatingSummary writes to; these must
        // exist before onActivityCreated starts the first load.
        View rootView = inflater.inflate(R.layout.fragment_review, container, false);
        reviewRecycler = (RecyclerView) rootView.findViewById(R.id.rcvPublicReview);
        averageText = (MyFontTextView) rootView.findViewById(R.id.tvReviewAverage);
        fiveStarCount = (MyFontTextView) rootView.findViewById(R.id.tv5StarCount);
        fourStarCount = (MyFontTextView) rootView.findViewById(R.id.tv4StarCount);
        threeStarCount = (MyFontTextView) rootView.findViewById(R.id.tv3StarCount);
        twoStarCount = (MyFontTextView) rootView.findViewById(R.id.tv2StarCount);
        oneStarCount = (MyFontTextView) rootView.findViewById(R.id.tv1StarCount);
        ratingBar = rootView.findViewById(R.id.ratingBar);
        bar5Star = rootView.findViewById(R.id.bar5Star);
        bar4Star = rootView.findViewById(R.id.bar4Star);
        bar3Star = rootView.findViewById(R.id.bar3Star);
        bar2Star = rootView.findViewById(R.id.bar2Star);
        bar1Star = rootView.findViewById(R.id.bar1Star);
        return rootView;
    }
}
