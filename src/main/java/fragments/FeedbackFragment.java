/*
 * Collects a star rating and an optional review for a finished order and posts them through the
 * host activity's session, orderId, apiInterface and parseContent. Whether the store or the driver
 * is rated is decided in two places by the same test, whether the host's storeDetail is set.
 * onViewCreated uses it to choose what is displayed, and submitFeedback uses it to choose the
 * endpoint and field names. A zero rating stops at a toast; an accepted post sets RESULT_OK and
 * leaves the host screen.
 */
package fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.Food.OrderCompleteActivity;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLogger;
import network.ApiClient;
import responses.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.ViewUtils;

/**
 * Rating of a finished Food order, shown by the Food OrderCompleteActivity: the store when the
 * host holds one (storeDetail), otherwise the driver who delivered the order (activeOrder). A
 * rating is required; the review text is optional. Once the server takes it the host closes.
 */
public class FeedbackFragment extends Fragment implements View.OnClickListener {

    /**
     * The host, read once in onCreate; every later step reaches the session, order id, API
     * interface and response parser through it.
     */
    private OrderCompleteActivity activity;

    private ImageView ratedImage;
    private MyFontTextView ratedName;
    private RatingBar ratingBar;
    private MyFontEdittextView reviewInput;
    private MyFontButton submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the Food OrderCompleteActivity hosts this fragment.
        activity = (OrderCompleteActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_food_feedback, container, false);
        ratedImage = view.findViewById(R.id.ivProviderImageFeedback);
        ratedName = view.findViewById(R.id.tvProviderNameFeedback);
        ratingBar = view.findViewById(R.id.ratingBarFeedback);
        reviewInput = view.findViewById(R.id.etFeedbackReview);
        submitButton = view.findViewById(R.id.btnSubmitFeedback);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        submitButton.setOnClickListener(this);
        String imageUrl = null;
        // storeDetail is checked first, so when the host holds both a store and an order, the
        // store is displayed and rated. With neither, the name keeps its layout text and no image
        // loads.
        if (activity.storeDetail != null) {
            ratedName.setText(activity.storeDetail.getName());
            imageUrl = activity.storeDetail.getImageUrl();
        } else if (activity.activeOrder != null) {
            ratedName.setText(activity.activeOrder.getProviderFirstName() + " " + activity.activeOrder.getProviderLastName());
            imageUrl = activity.activeOrder.getProviderImage();
        }
        // Without an image URL the layout's own image stays; the placeholder only appears while a
        // load is pending.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).load(imageUrl).placeholder(R.drawable.notfound_cat).dontAnimate().into(ratedImage);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSubmitFeedback) {
            // The bar reports 0 when no star was chosen; then only a toast is shown and nothing is
            // sent.
            if (ratingBar.getRating() == 0) {
                ViewUtils.showToast(getString(R.string.msg_plz_give_rating), activity);
            } else {
                submitFeedback();
            }
        }
    }

    /**
     * Sends the rating and review to the store (rating_to_store) or to the driver
     * (rating_to_provider).
     */
    private void submitFeedback() {
        // Decided once, so the field names and the endpoint chosen below always agree with each
        // other.
        boolean rateStore = activity.storeDetail != null;
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", activity.sessionManager.getUserId());
            params.put("server_token", activity.sessionManager.getServerToken());
            params.put("order_id", activity.orderId);
            // The rating is the bar's float. For example, four stars on a store send
            // user_rating_to_store 4.0, and the review text, possibly empty, goes under
            // user_review_to_store.
            params.put(rateStore ? "user_rating_to_store" : "user_rating_to_provider", ratingBar.getRating());
            params.put(rateStore ? "user_review_to_store" : "user_review_to_provider", reviewInput.getText().toString());
        } catch (JSONException e) {
            AppLogger.logError("FEEDBACK_FRAGMENT", e);
        }
        // The progress dialog is hidden at the start of both callbacks.
        ViewUtils.showProgressDialog(activity, false);
        Call<ApiResponse> call = rateStore
                ? activity.apiInterface.setFeedbackStore(ApiClient.toRequestBody(params))
                : activity.apiInterface.setFeedbackProvider(ApiClient.toRequestBody(params));
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ViewUtils.hideProgressDialog();
                // The body is read only when the host's parser accepts the response; otherwise
                // nothing more happens here.
                if (activity.parseContent.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        // The result is set before leaving, so it reaches whatever started the
                        // host.
                        activity.setResult(Activity.RESULT_OK);
                        // Back sends the "Service" user home; anyone else just leaves the screen.
                        activity.onBackPressed();
                        // onBackPressed may already have finished the host; finish is called only
                        // when it has not, so a successful post always closes the screen.
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    } else {
                        ViewUtils.showErrorToast(response.body().getErrorCode(), activity);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                ViewUtils.hideProgressDialog();
                AppLogger.logError("FEEDBACK_FRAGMENT", t);
                // Falls back to the throwable's string form when it has no localized message, so
                // the toast has text.
                String failureMessage = t.getLocalizedMessage();
                ViewUtils.showToast(failureMessage != null ? failureMessage : t.toString(), activity);
            }
        });
    }
}
