/*
 * Collects a star rating and a written review for an order and sends them to the server. onCreate
 * binds the views and listeners, then reads an optional store, the order id and a starting rating
 * from the intent extras. When a store is present, its image and name are shown and the feedback
 * goes to the store endpoint; without one it goes to the provider endpoint. Submitting is blocked
 * while the rating is 0. A successful reply finishes the activity with RESULT_OK.
 */
package com.elrotia.user.mart;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import network.ApiClient;

import app.util.AppLogger;
import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.Store;
import com.elrotia.user.mart.models.responsemodels.IsSuccessResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*************************************************
 * <p>
 * This is the activity where user can give feedback after completion of order.
 */

public class FeedbackActivity extends BaseMartActivity implements TextView.OnEditorActionListener {
   /**
    * Filled only when the intent carries a store.
    */
   private ImageView providerImage;
    private MyFontTextView providerName;
    /**
     * The *****************Widgets*****************
     */
    private RatingBar ratingBar;
    private MyFontEdittextView reviewInput;
    private MyFontButton submitButton;
    /**
     * The *****************Business Objects*****************
     */
    private Store store;
    /**
     * Read from the "order_id" extra and sent with every feedback request.
     */
    private String orderId;



   /*
    *****************METHODS OF ACTVITY LIFE CYCLE*****************
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initToolbar();
        toggleTitleVisibility(true);
        setToolbarSearchVisible(false);
        // Views are bound first, because setListeners and bindStoreDetails both use them.
        bindViews();
        setListeners();
        bindStoreDetails();
    }



     /*
    *****************METHODS TO POPULATE WIDGETS (SETTING VALUES)*****************
     */

    private void submitFeedback() {
        // Builds one JSON body for either endpoint. Only the rating and review keys differ:
        // *_to_provider when there is no store, *_to_store otherwise.
        AppUtils.showProgressDialogDefault(this, false);
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        JSONObject params = new JSONObject();
        try {
            params.put("server_token", preferences.getServerToken());
            params.put("user_id", preferences.getUserId());
            params.put("order_id", orderId);
            Call<IsSuccessResponse> call;
            // Without a store the feedback goes to the provider
            if (store == null) {
                // The rating is sent as the RatingBar's float value, so a half star such as 3.5 is
                // sent as is.
                params.put("user_rating_to_provider", ratingBar.getRating());
                params.put("user_review_to_provider", reviewInput.getText().toString());
                call = apiInterface.setFeedbackProvider(preferences.getAuthToken(), ApiClient.toRequestBody(params));

            } else {
                params.put("user_rating_to_store", ratingBar.getRating());
                params.put("user_review_to_store", reviewInput.getText().toString());
                call = apiInterface.setFeedbackStore(preferences.getAuthToken(), ApiClient.toRequestBody(params));
            }
            // Log the request without the session token
            JSONObject loggedParams = new JSONObject(params.toString());
            loggedParams.remove("server_token");
            AppLogger.logDebug("FEED_BACK_PARAM", loggedParams.toString());
            call.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    AppUtils.dismissProgressDialog();
                    if (apiResponseHandler.isResponseValid(response)) {
                        if (response.body().isSuccess()) {
                            AppUtils.showResponseMessage(response.body().getMessage(), FeedbackActivity.this);
                            // RESULT_OK lets the screen that started this one know the feedback
                            // was accepted before the activity closes.
                            setResult(RESULT_OK);
                            FeedbackActivity.this.finish();
                        } else {
                            AppUtils.showErrorByCode(response.body().getErrorCode(), FeedbackActivity.this);
                        }
                    }
                }
                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppUtils.dismissProgressDialog();
                    // The failure is logged under OrderCompleteActivity's class name as its tag.
                    AppLogger.logError(OrderCompleteActivity.class.getName(), t);
                    String failureMessage = t.getLocalizedMessage();
                    // Falls back to t.toString() when the throwable has no localized message, so
                    // the message shown is never null.
                    AppUtils.showMessage(failureMessage != null ? failureMessage : t.toString(), FeedbackActivity.this);
                }
            });


        } catch (JSONException e) {
            // If building the parameters throws, no request is enqueued and only a warning is
            // logged.
            AppLogger.logWarning(OrderCompleteActivity.class.getName(), e);
        }
    }

    private void bindStoreDetails() {


        if (getIntent() != null) {
            // Reading these extras assumes the intent carries a bundle. A missing "rating" key
            // gives getFloat's default of 0, which keeps submission blocked until the user picks a
            // rating.
            store = getIntent().getExtras().getParcelable("selected_store");
            orderId = getIntent().getExtras().getString("order_id");
            ratingBar.setRating(getIntent().getExtras().getFloat("rating"));
        }

        if (store != null) {
            // The same not-found drawable is used both while the image loads and if it fails to
            // load.
            Glide.with(this).load(store.getImageUrl()).dontAnimate().
                    placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.notfound_cat, null)).
                    error(ResourcesCompat.getDrawable(getResources(), R.drawable.notfound_cat, null)).into(providerImage);
            providerName.setText(store.getName());
        }
    }


    /*
     *****************METHODS OF INTERFACES*****************
     */

    @Override
    public void onClick(View v) {
        // Only the submit button is handled here. Any other view routed to this listener is
        // ignored.
        switch (v.getId()) {
            case R.id.btnSubmitFeedback:
                validateAndSubmit();
                break;
        }

    }

    private void validateAndSubmit() {
        // A rating of 0 counts as no rating: a prompt is shown and nothing is sent.
        if (ratingBar.getRating() == 0) {
            AppUtils.showMessage(getResources().getString(R.string.msg_plz_give_rating), this);
        } else {
            submitFeedback();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Pressing Done on the review field runs the same validation as the button. Returning true
        // consumes the action; any other editor action is left to the default handling.
        if (v.getId() == R.id.etFeedbackReview && actionId == EditorInfo.IME_ACTION_DONE) {
            validateAndSubmit();
            return true;
        }
        return false;
    }


    @Override
    public void onLocationProvidersChanged(boolean isGpsProviderEnabled) {
        // The confirm dialog stays up while the GPS provider is off.
        if (isGpsProviderEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // The same confirm dialog is shown while connectivity is lost.
        if (isConnected) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }


    /*
    *****************METHODS FOR VARIOUS ACTIONS*****************
    */


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }



    /*
     *****************METHOD WHICH INITIALIZE ACTVITY*****************
    */

    protected void bindViews() {
        providerImage = (ImageView) findViewById(R.id.ivProviderImageFeedback);
        providerName = (MyFontTextView) findViewById(R.id.tvProviderNameFeedback);
        ratingBar = (RatingBar) findViewById(R.id.ratingBarFeedback);
        reviewInput = (MyFontEdittextView) findViewById(R.id.etFeedbackReview);
        submitButton = (MyFontButton) findViewById(R.id.btnSubmitFeedback);
    }

    protected void setListeners() {
        // The activity itself is the click and editor-action listener, so both paths reach
        // validateAndSubmit.
        submitButton.setOnClickListener(this);
        reviewInput.setOnEditorActionListener(this);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                FeedbackActivity.this.ratingBar.setRating(rating);
            }
        });

    }

}
