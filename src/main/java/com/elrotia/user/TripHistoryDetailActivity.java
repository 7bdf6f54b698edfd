/*
 * Shows the details of one past trip. onCreate reads the trip id, currency and distance unit from
 * the intent extras and posts a detail request with code 19. Its reply reaches showTripDetail
 * through onTaskCompleted, which fills the text views, the driver photo, the small map web view
 * and the rating state. The Google map arrives asynchronously in onMapReady, and drawRoute is
 * attempted both there and after the reply, so the markers appear whichever finishes second.
 * Rating goes through a feedback dialog that posts request code 20, and a touch on the small map
 * opens a full-map dialog that shows itself only once its page has loaded.
 */
package com.elrotia.user;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.elrotia.user.components.CustomEventMapView;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.components.EmailSentDialog;
import com.elrotia.user.components.CheckInboxDialog;

import app.model.TripSettings;

import network.ApiRequest;

import com.google.android.gms.maps.OnMapReadyCallback;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.google.android.gms.maps.model.MarkerOptions;

import app.util.AppLogger;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

/**
 * Acts as touch listener for the small map web view and as map-ready callback for the map view;
 * this instance is also passed to setOnClickListener, so clicks on the layouts and the dialog
 * button arrive in onClick.
 */
public class TripHistoryDetailActivity extends BaseActivity implements View.OnTouchListener, OnMapReadyCallback {
    private static final String TAG = "HistoryDetailActivity";
    private CustomEventMapView mapView;
    private GoogleMap googleMap;
    /**
     * Holds only the source and destination after drawRoute; it is cleared before each fill, so
     * repeated draws do not grow it.
     */
    private ArrayList<LatLng> routePoints;
    private LinearLayout resendReceiptLayout, driverRudeLayout;
    private LinearLayout issueTripLayout;
    private EmailSentDialog successDialog;
    private CheckInboxDialog checkInboxDialog;

    /**
     * Null until the first successful detail reply; onMapReady tests it to decide whether the
     * route can already be drawn.
     */
    TripSettings tripInfo;
    private TextView destText, sourceText, costText, dateText, driverNumberText, driverNameText, travelInfoText,
            tripNumberText;
    private TextView distanceText, tripTimeText;
    private TextView createTimeText;
    private String tripId;
    private Date createDate, updateDate;
    private String userCreateTime, currency;
    /**
     * Distance unit code from the intent, passed to AppUtils.getDistanceUnit; stays 0 when no
     * extras arrive.
     */
    private int unit;
    private MyFontTextView rateText, youRatedText, driverRatingText;
    private LinearLayout rateLayout, alreadyRatedLayout, tripDetailLayout;


    private Button reportIssueButton;

    private RatingBar ratingBar;
    private ImageView driverPhoto;
    /**
     * Rating and review from the last trip reply as strings, with "0" and empty text in place of
     * null; the feedback dialog is prefilled from them.
     */
    String ratingText;
    String reviewText;
    private LinearLayout distanceLayout;
    private WebView webView;
    /**
     * URL of the static map image; the full-map dialog loads it, so it is empty until a detail
     * reply has arrived.
     */
    private String mapUrl="";
    private WebView mapWebView;
    /**
     * Set back to null on a load error, so onPageFinished will not show it and the next touch
     * builds a fresh one.
     */
    private Dialog fullMapDialog;

    /**
     * Formats the current time minus one calendar day with the parser's date format, for
     * comparison in showTripDate; Calendar.add rolls month and year, so on the 1st it gives the
     * last day of the previous month.
     */
    private String yesterdayDate() {
        final Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        return responseParser.dateFormat.format(c.getTime());
    }

    // rating and feedback
    private Dialog feedbackDialog;
    private MyFontTextView driverNameDialogText;
    private RatingBar feedbackRatingBar;
    private MyFontEdittextView commentEdit;
    private MyFontButton submitButton;
    private Dialog fareDialog;

    /**
     * Request code 20 routes the reply to handleRatingResponse through onTaskCompleted. The
     * progress dialog is shown after the request is queued and is hidden only in that handler.
     */
    private void submitRating() {
        JSONObject json = new JSONObject();
        try {

            json.accumulate("user_id", UserSession.getUserId());
            json.accumulate("trip_id", tripId);
            json.accumulate("review", commentEdit.getText().toString());
            json.accumulate("rating", feedbackRatingBar.getRating());
            json.accumulate("token", UserSession.getSessionToken());

            new ApiRequest(TripHistoryDetailActivity.this, "https://api.example/usergiverating", json, 20,
                    TripHistoryDetailActivity.this, "POST");

            AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_ratting), false, null);
        } catch (JSONException e) {
            AppLogger.error("FeedbackFragment", e);
        }
    }

    /**
     * Hides the progress dialog before parsing. Once the reply parses, the feedback dialog is
     * dismissed on both outcomes: on success the rate row is hidden and the activity finishes,
     * otherwise the server's message_code_ text is shown as a toast.
     */
    private void handleRatingResponse(String response) {
        AppUtils.hideProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(response);
            feedbackDialog.dismiss();
            if (jsonObject.getBoolean("success")) {
                AppUtils.showToast(getResources().getString(R.string.text_succesfully_rated), TripHistoryDetailActivity.this);
                rateLayout.setVisibility(View.GONE);
                finish();
            } else {
                AppUtils.showToast(jsonObject.getString("message_code_"), TripHistoryDetailActivity.this);
            }
        } catch (JSONException e) {
            AppLogger.error("HistoryDetailActivity", e);
        }
    }

    /**
     * Handles the request-19 reply. On success the parsed TripSettings drives every view, and the
     * progress dialog is hidden on both the success and failure branches.
     */
    private void showTripDetail(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")) {

                tripInfo = responseParser.parseTripDetails(response);
                // The displayed cost is the total times the currency rate, prefixed with the
                // currency from the intent; for example, a total of 10 at a rate of 1.5 shows
                // currency + formatAmount(15.0).
                costText.setText(currency + AppUtils.formatAmount( tripInfo.getTotal() * tripInfo.getCurrencyRate()));
                destText.setText(tripInfo.getDestinationAddress().trim());
                sourceText.setText(tripInfo.getSourceAddress().trim());
                tripTimeText.setText(tripInfo.getTotalTime() + " " + getResources().getString(R.string.text_unit_mins));
                distanceText.setText(tripInfo.getTotalDistance() + " " + AppUtils.getDistanceUnit(this, unit));
                // Builds text such as "<travel_info> 5.2 <unit> in 12 <mins>s". The time goes
                // through Double.parseDouble of its string form and then formatNumber, and an "s"
                // is appended after the minutes unit.
                travelInfoText.setText(getResources().getString(R.string.travel_info) + " " + tripInfo.getTotalDistance() + " "
                        + AppUtils.getDistanceUnit(this, unit) + " in "
                        + AppUtils.formatNumber(Double.parseDouble(tripInfo.getTotalTime().toString())) + " "
                        + getResources().getString(R.string.text_unit_mins) + "s");
                // Parses the create time with dateFormat, passes its hour from hourFormat to
                // formatDatePart and appends the timeFormat text. A parse failure only leaves
                // createTimeText unchanged and does not stop the rest of the method.
                try {
                    Date requestedTime = new Date();
                    requestedTime = responseParser.dateFormat.parse(tripInfo.getCreateTime());
                    String time = AppUtils.formatDatePart(this,
                            Integer.valueOf(responseParser.hourFormat.format(requestedTime)));
                    createTimeText.setText(time + " " + responseParser.timeFormat.format(requestedTime));
                } catch (ParseException e) {
                    AppLogger.error(TAG, e);
                }
                driverNumberText.setText(tripInfo.getDriverCountryPhoneCode() + tripInfo.getDriverPhone());
                driverNameText.setText(tripInfo.getDriverFirstName() + " " + tripInfo.getDriverLastName());
                tripNumberText.setText(getResources().getString(R.string.text_trip_number) + tripInfo.getTripNumber());
                // Loads the driver picture at 200x200; the ellipse drawable shows while loading
                // and when the URL is null.
                Glide.with(this).load(tripInfo.getDriverPicture()).override(200, 200)
                        .placeholder(R.drawable.ellipse).fallback(R.drawable.ellipse).into(driverPhoto);
                mapUrl = tripInfo.getMapImageUrl();
                // The small web view shows the same map image that mapUrl keeps for the
                // full-screen dialog.
                webView.loadUrl(tripInfo.getMapImageUrl());


                // A null rating is shown as zero stars.
                ratingBar.setRating(
                        Float.parseFloat(tripInfo.getRating() != null ? tripInfo.getRating() : "0"));
                ratingText = tripInfo.getRating() != null ? tripInfo.getRating() : "0";
                reviewText = tripInfo.getReview() != null ? tripInfo.getReview() : "";
                showRatingStars(ratingText);
                // Rating is offered only when the trip is neither rated nor cancelled. The report
                // button appears only for a trip that is rated and not cancelled.
                if (tripInfo.getIsUserRated() == 0 && tripInfo.getIsTripCancelled() == 0)
                {
                    rateLayout.setVisibility(View.VISIBLE);
                }
                else {
                    rateLayout.setVisibility(View.GONE);
                    if (tripInfo.getIsTripCancelled() == 0) {
                        reportIssueButton.setVisibility(View.VISIBLE);
                    }
                }
                // distanceLayout is only ever made visible here and never hidden, so its starting
                // visibility comes from the layout.
                if (tripInfo.getIsDistanceVisible() == 1) {
                    distanceLayout.setVisibility(View.VISIBLE);
                }
                showTripDate(tripInfo.getCreateTime());
                AppUtils.hideProgressDialog();
                // If the map is not ready yet, drawRoute throws and swallows the error; onMapReady
                // draws the route later because tripInfo is set by then.
                drawRoute();
            } else {
                AppUtils.hideProgressDialog();
            }

        } catch (JSONException e) {
            AppLogger.error("HistoryDetailActivity", e);
        }
    }

    /**
     * Registers this activity as the touch listener so that pressing the small map opens the
     * full-map dialog. Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
     */
    private void setupWebView() {
        webView = findViewById(R.id.webView);
        webView.setOnTouchListener(this);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setInitialScale(100);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                super.onReceivedError(view, req, rerr);
                AppUtils.showToast(""+rerr,TripHistoryDetailActivity.this);
            }

        });

    }

    /**
     * Must run after the dialog's content view is set, because the web view is looked up inside
     * the dialog. The dialog is not shown here but from onPageFinished.
     */
    private void setupMapWebView() {
        mapWebView = fullMapDialog.findViewById(R.id.webViewMap);
        mapWebView.getSettings().setDisplayZoomControls(false);
        mapWebView.getSettings().setBuiltInZoomControls(true);
        mapWebView.setInitialScale(100);
        mapWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                super.onReceivedError(view, req, rerr);
                AppUtils.showToast(""+rerr,TripHistoryDetailActivity.this);
                if (fullMapDialog != null) {
                    fullMapDialog.dismiss();
                    fullMapDialog = null;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // the dialog is dropped when loading failed
                if (fullMapDialog != null) {
                    fullMapDialog.show();
                }
            }


        });
        mapWebView.loadUrl(mapUrl);
    }

    /**
     * Places source and destination markers and fits the camera to both points; no line is drawn
     * between them, so the route list holds just the two endpoints.
     */
    private void drawRoute() {
        try {

            googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.source_dot_new))
                    .position(tripInfo.getSourceLocation()));
            googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.dest_dot_new))
                    .position(tripInfo.getDestinationLocation()));

            routePoints.clear();
            routePoints.add(tripInfo.getSourceLocation());
            routePoints.add(tripInfo.getDestinationLocation());

            zoomToRoute(routePoints);

        } catch (RuntimeException e) {
            // the map may not be ready yet
        }
    }

    /**
     * Builds a new dialog on each call unless one is already showing, prefilled from ratingText
     * and reviewText; its submit button reports to onClick.
     */
    private void showFeedbackDialog() {
        if (feedbackDialog != null && feedbackDialog.isShowing()) {
            return;
        }
        feedbackDialog = new Dialog(this);
        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feedbackDialog.setContentView(R.layout.dialog_feedback_history);
        driverNameDialogText = feedbackDialog.findViewById(R.id.tvDriverNameDialog);

        feedbackRatingBar = feedbackDialog.findViewById(R.id.feedbackDialogRatingBar);
        feedbackRatingBar.setRating(Float.parseFloat(ratingText));
        commentEdit = feedbackDialog.findViewById(R.id.etDialogComment);
        commentEdit.setText(reviewText);
        // Moves the cursor to the end of the prefilled review.
        commentEdit.setSelection(commentEdit.getText().length());
        submitButton = feedbackDialog.findViewById(R.id.btnDialogSubmitFeedback);
        submitButton.setOnClickListener(this);
        // Copies the driver name already shown on screen rather than reading tripInfo.
        driverNameDialogText.setText(driverNameText.getText().toString());
        WindowManager.LayoutParams lp = feedbackDialog
                .getWindow().getAttributes();
        // A full-width window with a transparent background, so the dialog layout's own shape is
        // what shows.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        feedbackDialog.getWindow().setAttributes(lp);
        feedbackDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        feedbackDialog.show();


    }

    /**
     * Creates the dialog and starts loading mapUrl, and the dialog appears when the page finishes.
     * The guard stops a second touch from stacking another dialog while one is visible.
     */
    private void showFullMapDialog() {
        if (fullMapDialog != null && fullMapDialog.isShowing()) {
            return;
        }
        fullMapDialog = new Dialog(this);
        fullMapDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fullMapDialog.setContentView(R.layout.dialog_full_map_history);
        setupMapWebView();
        WindowManager.LayoutParams lp = fullMapDialog
                .getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        fullMapDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        fullMapDialog.getWindow().setAttributes(lp);

    }

    /**
     * Compares the raw create-time string with today's and yesterday's formatted dates, so those
     * labels apply only when the server string equals the dateFormat output exactly. Otherwise it
     * shows the hour part and the time, as showTripDetail does.
     */
    private void showTripDate(String requestedTimeText) {
        try {
            Date c = new Date();
            Date requestedTime = new Date();

            String todayDate = responseParser.dateFormat.format(c);
            AppLogger.debug("DATE", todayDate);

            if (requestedTimeText.equals(todayDate)) {
                dateText.setText(getResources().getString(R.string.text_today));
            } else if (requestedTimeText.equals(yesterdayDate())) {
                dateText.setText(getResources().getString(R.string.text_yesterday));
            } else {
                requestedTime = responseParser.dateFormat.parse(requestedTimeText);
                String time = AppUtils.formatDatePart(this,
                        Integer.valueOf(responseParser.hourFormat.format(requestedTime)));
                dateText.setText(time + " " + responseParser.timeFormat.format(requestedTime));
            }
        } catch (ParseException e) {
            AppLogger.error("HistoryDetailActivity", e);
        }
    }

    /**
     * Zoom gestures are off, so the camera is positioned only by zoomToRoute.
     */
    private void configureMap() {
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    /**
     * Maps the rating to a label by half-open ranges: above 4 gives five stars, (3,4] four, and so
     * on down to (0,1] one, while 0 or below gives zero stars. For example, 3.5 and exactly 4 both
     * give the four-star text.
     */
    private void showRatingStars(String rating) {

        Float ratingValue = Float.parseFloat(rating);
        if (ratingValue > 4) {
            driverRatingText.setText(getResources().getString(R.string.textfivestar));
        } else if (ratingValue > 3 && ratingValue <= 4) {
            driverRatingText.setText(getResources().getString(R.string.textfourstar));

        } else if (ratingValue > 2 && ratingValue <= 3) {
            driverRatingText.setText(getResources().getString(R.string.textthreestar));

        } else if (ratingValue > 1 && ratingValue <= 2) {
            driverRatingText.setText(getResources().getString(R.string.texttwostar));
        } else if (ratingValue > 0 && ratingValue <= 1) {
            driverRatingText.setText(getResources().getString(R.string.textonestar));
        } else {
            driverRatingText.setText(getResources().getString(R.string.textzerostar));
        }


    }

    /**
     * Posts the user id, session token and trip id with request code 19. The progress dialog shown
     * after queuing is hidden in showTripDetail or on an empty reply.
     */
    private void requestTripDetail(String tripId) {
        JSONObject json = new JSONObject();
        try {

            json.accumulate("user_id", UserSession.getUserId());
            json.accumulate("token", UserSession.getSessionToken());
            json.accumulate("trip_id", tripId);
            new ApiRequest(TripHistoryDetailActivity.this, "https://api.example/usertripdetail", json, 19,
                    TripHistoryDetailActivity.this, "POST");

            AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_detail_history), false, null);
        } catch (JSONException e) {
            AppLogger.error("HistoryDetailActivity", e);
        }
    }

    public void showCheckInboxDialog() {
        if (checkInboxDialog != null && checkInboxDialog.isShowing()) {
            return;
        }
        // Cancelling this dialog does not call the superclass cancel. It goes through
        // dismissCheckInboxDialog, which dismisses it and clears the field so the next call builds a
        // new one.
        checkInboxDialog = new CheckInboxDialog(TripHistoryDetailActivity.this,
                getResources().getString(R.string.text_check_inbox)) {
            @Override
            public void cancel() {
                dismissCheckInboxDialog();
            }
        };
        checkInboxDialog.show();
    }
    /**
     * Skips building a second dialog while one is showing; the field keeps the last dialog, so a
     * call after it has closed builds a new one.
     */
    public void showResendSuccessDialog() {
        if (successDialog != null && successDialog.isShowing()) {
            return;
        }

        successDialog = new EmailSentDialog(TripHistoryDetailActivity.this){
        };
        successDialog.show();
    }
    public void zoomToRoute(List<LatLng> lstLatLngRoute) {

        try {
            // googleMap stays null until the map callback onMapReady runs. An empty list is rejected here
            // because a bounds builder with no points cannot build.
            if (googleMap == null || lstLatLngRoute == null || lstLatLngRoute.isEmpty())
                return;
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (LatLng latLngPoint : lstLatLngRoute)
                boundsBuilder.include(latLngPoint);

            LatLngBounds latLngBounds = boundsBuilder.build();

            // 60 is the padding in pixels around the bounds. This form of newLatLngBounds throws
            // if the map has not been laid out yet, and the catch absorbs that.
            googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngBounds(latLngBounds, 60));
        } catch (Exception exception) {
            // camera errors are ignored
        }
    }
    /**
     * Stores the map for later calls and clears any earlier markers. If the detail reply came
     * first, the route is drawn here; otherwise showTripDetail draws it.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        AppLogger.debug("MapFragment", "GoogleMapReady");
        configureMap();
        googleMap.clear();
        if (tripInfo != null) {
            drawRoute();
        }
    }

    /**
     * Shows the settings dialog while offline and dismisses it on reconnect; onResume registers
     * this activity for these callbacks.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            dismissSettingsDialog();
        } else {
            showSettingsDialog();
        }
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {

        // An empty response runs no handler; only the progress dialog shown for 19 or 20 is
        // hidden.
        if (TextUtils.isEmpty(response)) {
            if (requestCode == 19 || requestCode == 20) AppUtils.hideProgressDialog();
            return;
        }
        switch (requestCode) {

        case 19:
            AppLogger.debug("USER_TRIP_DETAIL", response);
            showTripDetail(response);
            break;
        case 20:
            AppLogger.debug("USER_GIVE_RATING", response);
            handleRatingResponse(response);
            break;
        // Both branches hide the progress dialog. A false success shows the check-inbox dialog and
        // a true one shows the sent dialog, while a reply that is not JSON is only logged.
        case 88:
            AppLogger.debug("resend_receipt", response);
            try {
                JSONObject json = new JSONObject(response);
                if (!json.getBoolean("success")) {
                    AppUtils.hideProgressDialog();
                    showCheckInboxDialog();
                } else {
                    AppUtils.hideProgressDialog();
                    showResendSuccessDialog();
                }
            }
            catch(JSONException e){
                AppLogger.error("MainDrawerActivity", e);
            }
        }
    }

    @Override
    public void onDeclined() {
        resetAndShowAdminAlert();
    }

    /**
     * The confirm dialog stays up while location providers are off and is dismissed once they are
     * back.
     */
    @Override
    public void onLocationProvidersChanged(boolean isLocationEnabled) {
        if (isLocationEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onApproved() {
        approveAndOpenMain();
    }

    /**
     * Replaces the default exit animation with a slide in from the left and out to the right.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ivFareBack:
            fareDialog.dismiss();
            break;

        case R.id.llResendReceipt:
            // the receipt of the trip loaded last (TripSettings.getInstance())
            showReceiptDialog(this, false);
            break;
        // Type "1" opens the issue screen with this trip's driver details, and the rude-driver
        // entry below passes "0" with the same details.
        case R.id.llIsseWithMyTrip:
            openDriverRudelScreen("1", tripInfo.getTripId(), tripInfo.getDriverFirstName() + " " + tripInfo.getDriverLastName(), tripInfo.getDriverPhone(), tripInfo.getDriverPicture());
            break;
        case R.id.llMyDriverWasRude:
            openDriverRudelScreen("0", tripInfo.getTripId(), tripInfo.getDriverFirstName() + " " + tripInfo.getDriverLastName(), tripInfo.getDriverPhone(), tripInfo.getDriverPicture());
            break;
        case R.id.btnDialogSubmitFeedback:
            // A rating of zero is refused with a toast, and any nonzero rating is submitted.
            if (feedbackRatingBar.getRating() != 0)
            {
                submitRating();
            } else {
                AppUtils.showToast(getResources().getString(R.string.msg_give_ratting), this);
            }
            break;
        // The report button opens the same feedback dialog and also hides the rate row.
        case R.id.btnReportAnIssueDone:
            showFeedbackDialog();
            rateLayout.setVisibility(View.GONE);
            break;
        case R.id.llHistoryRate:
            showFeedbackDialog();
            break;

        default:
            break;
        }

    }

    /**
     * Views are looked up and the web view is set up before the detail request is posted, because
     * its reply writes to them. The map view gets onCreate with the saved state before
     * getMapAsync.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history_detail);
        routePoints = new ArrayList<>();

        mapView = findViewById(R.id.ceHistory_mapview);

        mapView.onCreate(savedInstanceState);

        mapView.getMapAsync(this);


        createDate = new Date();
        updateDate = new Date();
        initToolbar();
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_app_green));
        setBackButtonVisible(true);
        setToolbarTitle(getResources().getString(R.string.text_trip_history_detail));

        Bundle extras = getIntent().getExtras();
        // Without extras, tripId, the create time and currency stay null and unit stays 0.
        if (extras != null) {
            tripId = extras.getString("trip_id");
            userCreateTime = extras.getString("user_create_time");
            currency = extras.getString("currency");
            unit = extras.getInt("unit");
        }

        costText = findViewById(R.id.tvHistoryDetailCost);
        travelInfoText = findViewById(R.id.tvDistance);
        destText = findViewById(R.id.tvFareDest);
        tripTimeText = findViewById(R.id.tvHistoryDetailTripTime);
        distanceText = findViewById(R.id.tvHistoryDetailDistance);
        createTimeText = findViewById(R.id.tvHistoryTripCreateTime);
        driverNumberText = findViewById(R.id.tvHistoryDetailDriverNumber);
        sourceText = findViewById(R.id.tvFareSrc);
        dateText = findViewById(R.id.tvHistoryDetailDate);
        driverRatingText = findViewById(R.id.tvDiriverValue);
        youRatedText = findViewById(R.id.tvYouRated);
        reportIssueButton = findViewById(R.id.btnReportAnIssueDone);
        distanceLayout = findViewById(R.id.llInvoiceDistance);
        driverNameText = findViewById(R.id.tvHistoryDetailDriverName);
        driverPhoto = findViewById(R.id.ivHistoryDetailPhotoDialog);
        tripNumberText = findViewById(R.id.tvHistoryTripNumber);
        resendReceiptLayout = findViewById(R.id.llResendReceipt);
        resendReceiptLayout.setOnClickListener(this);
        issueTripLayout = findViewById(R.id.llIsseWithMyTrip);
        issueTripLayout.setOnClickListener(this);
        driverRudeLayout = findViewById(R.id.llMyDriverWasRude);
        driverRudeLayout.setOnClickListener(this);
        rateLayout = findViewById(R.id.llHistoryRate);
        tripDetailLayout = findViewById(R.id.lltripdetail);
        alreadyRatedLayout = findViewById(R.id.lluserAllReadyRated);
        rateText = findViewById(R.id.tvHistoryDetailRate);
        ratingBar = findViewById(R.id.ratingBarYouRated);


        rateLayout.setOnClickListener(this);
        ratingBar.setOnClickListener(null);
        reportIssueButton.setOnClickListener(this);
        tripNumberText.setOnClickListener(this);


        setupWebView();


        requestTripDetail(tripId);

    }

    /**
     * MapView needs its host to forward lifecycle events; these overrides pass destroy, pause,
     * resume and save-state on to it.
     */
    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Registers this activity for connectivity callbacks again each time it resumes.
        setConnectivityListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Only ACTION_DOWN opens the full-map dialog. Returning false lets the web view still handle
     * the gesture, so scrolling and zooming on the small map keep working.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                showFullMapDialog();
                return false;

        }
        return false;
    }
    /**
     * Closes the check-inbox dialog and clears its reference.
     */
    protected void dismissCheckInboxDialog() {
        if (checkInboxDialog != null && checkInboxDialog.isShowing()) {
            checkInboxDialog.dismiss();
            checkInboxDialog = null;
        }
    }
}
