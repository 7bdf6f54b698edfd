/*
 * Lets the user spend points on airtime by tapping one of two preset offer tiles shown in a grid
 * and then confirming. onCreate fills a list of JSON offers that the inner adapter renders and
 * mutates directly. A tile tap marks that offer selected, records its value in selectedAmount and
 * enables the confirm button. Confirming runs exchangePoints, which compares the value with the
 * balance passed in the Intent and, if covered, posts the exchange. The server's state text is
 * then shown in a notification dialog, and closing it goes to the points display screen.
 */
package com.elrotia.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.ConfirmDialog;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontTextViewMedium;
import com.elrotia.user.components.NotificationDialog;

import network.ApiRequest;

import java.util.ArrayList;

import app.util.AppLogger;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for trading points for airtime. The user picks one fixed offer tile, confirms it, and a
 * POST is sent with request code 710. The reply comes back through onTaskCompleted.
 */
public class ExchangeToAirtimeActivity extends BaseActivity {

    private MyFontButton confirmButton;
    private RecyclerView recyclerView;
    private NotificationDialog notificationDialog;
    private ConfirmDialog exchangeDialog;
    private AirtimeOfferAdapter adapter;
    /**
     * The same list the adapter reads and writes, so isSelected changes are visible on the next
     * bind without copying.
     */
    private ArrayList<JSONObject> offers;

    /**
     * The balance string read from the "Points" extra; it is converted to a number only at
     * exchange time.
     */
    private String points;

    /**
     * Holds the value of the chosen tile and remains 0 until one is tapped.
     */
    private int selectedAmount = 0;

    /**
     * Does anything only while the notification is showing, so calling it twice is harmless to the
     * flow. Nulling the field makes showErrorDialog create a new dialog next time. With
     * FLAG_ACTIVITY_CLEAR_TOP, an existing points screen in the task is reused and everything
     * above it is closed.
     */
    private void closeNotificationAndOpenPoints() {
        if (notificationDialog != null && notificationDialog.isShowing()) {
            notificationDialog.dismiss();
            notificationDialog = null;

            Intent intent = new Intent(ExchangeToAirtimeActivity.this, PointsDisplayActivtiy.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Add the FLAG_ACTIVITY_CLEAR_TOP flag
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Add the FLAG_ACTIVITY_NEW_TASK flag
            startActivity(intent);
            // API 34 and later set the open animation with overrideActivityTransition; earlier
            // releases call overridePendingTransition after starting the activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

    /**
     * Reuses a visible notification by changing its text, so several replies never pile up
     * dialogs. Otherwise a new one is built, and closing it always leads to the points screen, for
     * success and failure messages alike.
     */
    private void showErrorDialog(String msg) {
        if (notificationDialog != null && notificationDialog.isShowing()) {
            notificationDialog.setMessage(msg);
        } else {
            notificationDialog = new NotificationDialog(ExchangeToAirtimeActivity.this, msg) {
                @Override
                public void onClose() {
                    // Dismiss dialog and open PointsDisplayActivtiy
                    closeNotificationAndOpenPoints();
                }
            };
            notificationDialog.show();
        }
    }

    /**
     * The request goes out only if the balance is at least the amount: points "100" with amount
     * 100 posts, while "40" with amount 50 shows the error_code_78 message. accumulate on this
     * empty object just puts each value once.
     */
    private void exchangePoints(int amount) {
        JSONObject exchangePoints = new JSONObject();
        try {
            double pointsValue = Double.parseDouble(points);
            if (pointsValue >= amount) {

                exchangePoints.accumulate("user_id", UserSession.getUserId());
                exchangePoints.accumulate("amount", String.valueOf(amount));
                exchangePoints.accumulate("token", UserSession.getSessionToken());
                // Closed again by onTaskCompleted for request 710, on both empty and non-empty
                // replies.
                AppUtils.showProgressDialog(ExchangeToAirtimeActivity.this, getResources().getString(R.string.msg_loading), false, null);

                // Request code 710 must match the check in onTaskCompleted for the reply to be
                // handled.
                new ApiRequest(ExchangeToAirtimeActivity.this, "https://api.example/exchange_points_to_airtime", exchangePoints, 710, ExchangeToAirtimeActivity.this, "POST");

            } else {
                AppUtils.dismissProgressDialog();
                showErrorDialog(getString(R.string.error_code_78));
            }
        }catch (JSONException e) {
            AppLogger.logException("PointsExchange", e);
        }
    }

    /**
     * The inherited settings dialog is shown when the connection drops and dismissed when it comes
     * back.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            dismissSettingsDialog();
        } else {
            showSettingsDialog();
        }
    }

    /**
     * Replies land here. A null or empty response only closes the progress dialog for code 710,
     * and only code 710 is passed on.
     */
    @Override
    public void onTaskCompleted(String response, int requestCode) {
        if (TextUtils.isEmpty(response)) {
            if (requestCode == 710) AppUtils.dismissProgressDialog();
            return;
        }

        if (requestCode == 710) {
            AppLogger.logDebug("POINTS_AIR_EXHANGE", response);
            handleExchangeResponse(response);
        }
    }

    /**
     * The progress dialog is dismissed first so it closes even if the reply cannot be parsed. The
     * state field is the text shown to the user. success is read but its value is ignored; if it
     * is missing or not a boolean, getBoolean throws and the catch just logs, so no dialog is
     * shown. The same happens when state is missing.
     */
    private void handleExchangeResponse(String response) {
        try {
            AppUtils.dismissProgressDialog();
            JSONObject jsonResponse = new JSONObject(response);
            String message = jsonResponse.getString("state");
            jsonResponse.getBoolean("success");
            showErrorDialog(message);
        }catch (JSONException e) {
            AppLogger.logException("POINTS_EXHANGE", e);
        }
    }

    @Override
    public void onDeclined() {

    }

    /**
     * amount is fixed when the dialog is created, so choosing a different tile while it is open
     * changes nothing until the button is pressed again. The dialog is dismissed before
     * exchangePoints starts the progress dialog.
     */
    protected void showConfirmDialog(int amount) {
        exchangeDialog = new ConfirmDialog(this, getString(R.string.text_exchange_to_airtime), getString(R.string.msg_are_you_sure),
                getString(R.string.text_yes), getString(R.string.text_no), false) {

            @Override
            public void onNegativeClick() {
                exchangeDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                exchangeDialog.dismiss();

                exchangePoints(amount);
            }
        };
        exchangeDialog.show();
    }
    /**
     * These are the inherited no-argument showConfirmDialog and dismissConfirmDialog, not the
     * amount overload above, so no exchange is triggered here.
     */
    @Override
    public void onLocationProvidersChanged(boolean isLocationProvidersAvailable) {
        if (isLocationProvidersAvailable) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }



    /**
     * The parent call finishes the activity; the transition set afterward supplies the closing
     * slide.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_to_airtime);
        initToolbar();
        confirmButton = findViewById(R.id.btnExchangeToAir);
        confirmButton.setOnClickListener(this);
        // Disabled until a tile tap enables it, so a zero selectedAmount is never confirmed from
        // this button.
        confirmButton.setEnabled(false);

        points = getIntent().getStringExtra("Points");

        // Initialize offers
        offers = new ArrayList<>();
        offers.clear();
        // Creates two offers: i = 1 yields 50 and i = 2 yields 100, with offer equal to offerValue
        // and both unselected. On a JSONException the loop stops, leaving whatever was already
        // added.
        for (int i = 1; i <= 2; i++) {
            try {
                JSONObject offer = new JSONObject();
                offer.put("offer", 50*i);
                offer.put("offerValue", 50*i);
                offer.put("isSelected", false);
                offers.add(offer);
            } catch (JSONException e) {
                AppLogger.logException(screenName, e);
                break;
            }
        }
        // Being an inner class, the adapter and its holders use this activity's adapter,
        // selectedAmount and confirmButton fields directly.
        adapter = new AirtimeOfferAdapter(ExchangeToAirtimeActivity.this, offers);

        recyclerView = findViewById(R.id.rcvAirExchange);
        // Use GridLayoutManager with 2 columns
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);


    }

    @Override
    public void onApproved() {

    }

    @Override
    public void onClick(View view) {
        // Only the confirm button id is handled, and it passes the value of the most recently
        // tapped tile.
        if (view.getId() == R.id.btnExchangeToAir) {
            showConfirmDialog(selectedAmount);
        }
    }

    public class AirtimeOfferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<JSONObject> offers;
        /**
         * Only used to fetch colors; the strings are read through the enclosing activity.
         */
        private ExchangeToAirtimeActivity activity;

        public AirtimeOfferAdapter(ExchangeToAirtimeActivity activity, ArrayList<JSONObject> offers) {
            this.offers = offers;
            this.activity = activity;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_airtime_exchange, parent, false);
            return new AirtimeOfferViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return offers.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            AirtimeOfferViewHolder viewHolder = (AirtimeOfferViewHolder) holder;
            try {
                JSONObject offer = offers.get(position);
                // Whitespace inside the second label is removed entirely before concatenation.
                viewHolder.offerText.setText(getResources().getString(R.string.text_you_have_miles) + " " + offer.getString("offer") + " " + getResources().getString(R.string.text_feres_miles).replaceAll("\\s+", ""));
                // Android's getString turns the stored int into text, so offerValue 100 shows the
                // label, a newline, then "ETB 100".
                viewHolder.valueText.setText(getResources().getString(R.string.text_you_will_get) + "\n ETB " + offer.getString("offerValue"));
                // The selected offer is painted blue with white text and every other offer white
                // with black, so a full rebind moves the highlight.
                if (offer.getBoolean("isSelected")) {
                    viewHolder.valueLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_app_blue_path));
                    viewHolder.valueText.setTextColor(activity.getResources().getColor(R.color.color_white));
                } else {
                    viewHolder.valueLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_white));
                    viewHolder.valueText.setTextColor(activity.getResources().getColor(R.color.color_black));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private class AirtimeOfferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            MyFontTextViewMedium offerText;
            MyFontTextViewMedium valueText;
            LinearLayout offerLayout;
            LinearLayout valueLayout;

            public AirtimeOfferViewHolder(View itemView) {
                super(itemView);
                offerText = itemView.findViewById(R.id.tvAirExchangeOffer);
                valueText = itemView.findViewById(R.id.tvAirExchangeValue);
                offerLayout = itemView.findViewById(R.id.llAirExchange);
                valueLayout = itemView.findViewById(R.id.llAirValue);
                offerLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.llAirExchange) {
                    // A holder with NO_POSITION is not attached to a current item, for instance
                    // while updates are pending, and the tap is ignored.
                    int position = this.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    try {
                        // Resetting every flag before setting one keeps a single selection;
                        // tapping the first tile gives [true, false].
                        int len = offers.size();
                        for (int i = 0; i < len; i++) {
                            JSONObject offer = offers.get(i);
                            offer.put("isSelected", false);
                        }
                        JSONObject offer = offers.get(position);
                        offer.put("isSelected", true);
                        // A full rebind is used so the old tile is repainted unselected as well as
                        // the new one selected.
                        adapter.notifyDataSetChanged();

                        // Tapping the first tile stores 50, which the confirm button then hands to
                        // showConfirmDialog.
                        selectedAmount = offer.getInt("offerValue");

                        confirmButton.setEnabled(true);
                    } catch (JSONException e) {
                        AppLogger.log("isSelectedJSONException--" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
