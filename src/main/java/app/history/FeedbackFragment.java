/*
 * Rating screen shown in the drawer host after a trip. onCreateView only finds the views.
 * onActivityCreated then fills the driver's name and photo from the host's rideState and hooks up
 * the submit button, so it needs drawerActivity, which is set on attach. A tap with a non-zero
 * rating sends the rating request. onTaskCompleted handles the answer by clearing the running trip
 * in the session and returning to the map, or by showing the server's error code.
 */
package app.history;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.bumptech.glide.Glide;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.faras.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLogger;
import app.util.AppUtils;
import network.ApiRequest;

/**
 * After a trip: the user rates the driver and may write a review (usergiverating, code 20). A
 * successful answer closes the trip and returns to the home map.
 */
public class FeedbackFragment extends BaseDrawerFragment {

    private static final String TAG = "FeedbackFragment";
    /**
     * Request code passed to ApiRequest and matched in onTaskCompleted to pick out this request's
     * answer.
     */
    private static final int REQ_GIVE_RATING = 20;

    private ImageView driverPhoto;
    private MyFontTextView driverNameText;
    private RatingBar ratingBar;
    private MyFontEdittextView reviewEdit;
    private MyFontButton submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        driverPhoto = view.findViewById(R.id.ivFeedbackDriverPhoto);
        driverNameText = view.findViewById(R.id.tvFeedbackDriverName);
        ratingBar = view.findViewById(R.id.ratingBarFeedback);
        reviewEdit = view.findViewById(R.id.etFeedbackReview);
        submitButton = view.findViewById(R.id.btnFeedbackSubmit);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        drawerActivity.setToolbarTitle(getString(R.string.text_feedback));
        // The bottom navigation and the trip info panel are hidden while the user rates.
        drawerActivity.bottomNavigation.setVisibility(View.GONE);
        drawerActivity.tripInfoLayout.setVisibility(View.GONE);
        // When the last name is empty, the trailing space is trimmed off below.
        String name = drawerActivity.rideState.getProviderFirstName() + " " + drawerActivity.rideState.getProviderLastName();
        driverNameText.setText(name.trim());
        // A failure while starting the photo load is only logged, so the rest of the screen setup
        // still runs.
        try {
            Glide.with(this).load(drawerActivity.rideState.getDriverPhotoUrl())
                    .placeholder(R.drawable.ellipse).into(driverPhoto);
        } catch (RuntimeException e) {
            AppLogger.logException(TAG, e);
        }
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnFeedbackSubmit) {
            // A rating of zero means no stars were chosen, so no request is sent.
            if (ratingBar.getRating() == 0) {
                AppUtils.showToast(getString(R.string.msg_plz_give_rating), drawerActivity);
            } else {
                submitRating();
            }
        }
    }

    private void submitRating() {
        JSONObject json = new JSONObject();
        try {
            json.accumulate("user_id", drawerActivity.sessionManager.getUserId());
            json.accumulate("token", drawerActivity.sessionManager.getSessionToken());
            json.accumulate("trip_id", drawerActivity.sessionManager.getTripId());
            json.accumulate("rating", ratingBar.getRating());
            json.accumulate("review", reviewEdit.getText().toString());
            // The progress dialog is shown after the request is created and is dismissed when the
            // answer comes in.
            new ApiRequest(drawerActivity, "https://api.example/usergiverating", json, REQ_GIVE_RATING, this, "POST");
            AppUtils.showProgressDialog(drawerActivity, getString(R.string.msg_waiting_for_ratting), false, null);
        } catch (JSONException e) {
            AppLogger.logException(TAG, e);
        }
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        if (requestCode != REQ_GIVE_RATING) {
            return;
        }
        // The dialog is dismissed before the checks below, so an empty answer or a detached
        // fragment still clears it.
        AppUtils.dismissProgressDialog();
        if (TextUtils.isEmpty(response) || !isAdded()) {
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            // getBoolean throws when "success" is missing, which lands in the catch and is only
            // logged.
            if (object.getBoolean("success")) {
                AppUtils.showMessageToast(object.optString("message"), drawerActivity);
                // Trip state is cleared before navigating, so the map starts with no current trip.
                drawerActivity.sessionManager.setTripRunning(false);
                drawerActivity.sessionManager.setCurrentTrip(null);
                drawerActivity.goToMapFragment();
            } else {
                AppUtils.showErrorToast(object.getString("error_code"), drawerActivity);
            }
        } catch (JSONException e) {
            AppLogger.logException(TAG, e);
        }
    }
}
