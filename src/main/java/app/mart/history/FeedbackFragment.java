/*
 * Collects a star rating and a text review for a finished order and posts it either as provider
 * feedback or as store feedback. onCreate takes the OrderCompleteActivity host, onCreateView binds
 * the widgets, and onActivityCreated wires the submit button, the keyboard Done action and the
 * rating bar, then fills in whose picture and name are shown. Both submit paths go through
 * trySubmitFeedback, which rejects a zero rating before submitFeedback sends the request. On a
 * successful reply the host's result is set to OK and the host goes back.
 */
package app.mart.history;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.OrderCompleteActivity;
import com.elrotia.user.mart.models.responsemodels.IsSuccessResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import network.ApiClient;
import app.util.AppLogger;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {

  private ImageView providerImage;
  private MyFontTextView providerName;
  private MyFontEdittextView reviewInput;
  private RatingBar ratingBar;
  private MyFontButton submitButton;
  private OrderCompleteActivity orderActivity;

  /**
   * Shows a progress dialog that each callback dismisses, then builds one JSON body with the
   * server token, user id and order id read from the host.
   */
  private void submitFeedback() {
    AppUtils.showProgressDialogDefault(orderActivity, false);
    ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
    Call<IsSuccessResponse> responseCall;

    JSONObject object = new JSONObject();

    try {
      object.put("server_token", orderActivity.preferences.getServerToken());
      object.put("user_id", orderActivity.preferences.getUserId());
      object.put("order_id", orderActivity.orderId);

      // The host's store field picks the target: null sends the provider keys to
      // setFeedbackProvider, otherwise the store keys go to setFeedbackStore. Example: a rating of
      // 4.5 with a store set posts user_rating_to_store 4.5.
      if (orderActivity.store == null) {
        object.put("user_rating_to_provider", ratingBar.getRating());
        object.put("user_review_to_provider", reviewInput.getText().toString());
        responseCall = apiInterface.setFeedbackProvider(orderActivity.preferences.getSessionToken(), ApiClient.createRequestBody(object));
      } else {
        object.put("user_rating_to_store", ratingBar.getRating());
        object.put("user_review_to_store", reviewInput.getText().toString());
        responseCall = apiInterface.setFeedbackStore(orderActivity.preferences.getSessionToken(), ApiClient.createRequestBody(object));

      }
      // The logged copy drops server_token so the token is not written to the debug log.
      JSONObject loggedParams = new JSONObject(object.toString());
      loggedParams.remove("server_token");
      AppLogger.logDebug("FEED_BACK_PARAM", loggedParams.toString());
      responseCall.enqueue(
          new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
              AppUtils.dismissProgressDialog();
              // An unusable response leaves the form open with the progress dialog already gone.
              if (orderActivity.apiResponseHandler.isResponseSuccessful(response)) {
                if (response.body().isSuccess()) {
                  AppUtils.showMessageToast(response.body().getMessage(), orderActivity);
                  // RESULT_OK tells whoever started the host that feedback went through, before
                  // onBackPressed leaves the screen.
                  orderActivity.setResult(Activity.RESULT_OK);
                  orderActivity.onBackPressed();
                } else {
                  // A success false body shows a message for its error code and keeps the form, so
                  // the user can try again.
                  AppUtils.showErrorToast(response.body().getErrorCode(), orderActivity);
                }
              }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
              AppUtils.dismissProgressDialog();
              AppLogger.logThrowable(OrderCompleteActivity.class.getName(), t);
              // Some throwables carry no localized message, so toString is shown instead of
              // passing null to the message helper.
              String failureMessage = t.getLocalizedMessage();
              AppUtils.showMessage(failureMessage != null ? failureMessage : t.toString(), orderActivity);
            }
          });
    } catch (JSONException e) {
      AppLogger.logException(OrderCompleteActivity.class.getName(), e);
    }
  }


  /**
   * Picks whose picture and name to show: the active order's provider when only activeOrder is
   * set, the provider object when only provider is set, and the store in the remaining case. Glide
   * shows the notfound_cat drawable while loading and when the URL is null.
   */
  private void showProviderInfo() {

    if (orderActivity.activeOrder !=null && orderActivity.provider==null &&orderActivity.store==null) {

      AppLogger.logDebug("Track", "yes");

      AppUtils.dismissProgressDialog();
      Glide.with(getActivity()).load(orderActivity.activeOrder.getProviderImage())
          .dontAnimate()
          .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.notfound_cat, null))
          .fallback(ResourcesCompat.getDrawable(getResources(), R.drawable.notfound_cat, null))
          .into(providerImage);
      // The name is the first and last name joined by a single space.
      providerName.setText(orderActivity.activeOrder.getProviderFirstName()+" "+orderActivity.activeOrder.getProviderLastName());
    } else if (orderActivity.provider != null&&orderActivity.activeOrder ==null&&orderActivity.store==null) {
      Glide.with(getActivity()).load(orderActivity.provider.getImageUrl())
          .dontAnimate()
          .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.notfound_cat, null))
          .fallback(ResourcesCompat.getDrawable(getResources(), R.drawable.notfound_cat, null))
          .into(providerImage);
      providerName.setText(orderActivity.provider.getFirstName()+" "+orderActivity.provider.getLastName());

    }else {
      Glide.with(getActivity()).load(orderActivity.store.getImageUrl())
          .dontAnimate()
          .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.notfound_cat, null))
          .fallback(ResourcesCompat.getDrawable(getResources(), R.drawable.notfound_cat, null))
          .into(providerImage);
      providerName.setText(orderActivity.store.getName());
    }


  }

  /**
   * A rating of 0 counts as no rating; a toast asks for one and nothing is sent.
   */
  private void trySubmitFeedback() {
    if (ratingBar.getRating() == 0) {
      AppUtils.showToast(getResources().getString(R.string.msg_plz_give_rating), orderActivity);
    } else {
      submitFeedback();
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The cast assumes an OrderCompleteActivity host; its preferences, order id, store, provider,
    // active order and response handler are read throughout.
    orderActivity = (OrderCompleteActivity) getActivity();
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Listeners are attached here because onCreateView, which binds these widgets, has already
    // run.
    submitButton.setOnClickListener(this);
    reviewInput.setOnEditorActionListener(this);

    ratingBar.setOnRatingBarChangeListener(
        new RatingBar.OnRatingBarChangeListener() {
          @Override
          public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            FeedbackFragment.this.ratingBar.setRating(rating);
          }
        }
    );
    // Runs once the views exist and the host is known, since it writes into the bound image and
    // name views.
    showProviderInfo();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_food_feedback, container, false);
    providerImage = view.findViewById(R.id.ivProviderImageFeedback);
    providerName = view.findViewById(R.id.tvProviderNameFeedback);
    ratingBar = view.findViewById(R.id.ratingBarFeedback);
    reviewInput = view.findViewById(R.id.etFeedbackReview);
    submitButton = view.findViewById(R.id.btnSubmitFeedback);
    return view;
  }

  @Override
  public void onClick(View view) {
    // Only the submit button is handled; clicks on any other view do nothing.
    switch (view.getId()) {
      case R.id.btnSubmitFeedback:
        trySubmitFeedback();
        break;
    }
  }

  @Override
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

    // Only the Done action on the review field submits and consumes the event; any other action or
    // field returns false so the system handles it.
    switch (textView.getId()) {
      case R.id.etFeedbackReview:
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          trySubmitFeedback();
          return true;
        }
        break;
    }

    return false;
  }

}
