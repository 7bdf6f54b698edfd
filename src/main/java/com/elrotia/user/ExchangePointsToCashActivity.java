/*
 * Lets the user turn part of a points balance into cash by picking one of two fixed offer tiles in
 * a two-column grid and confirming it. onCreate builds the offers as JSON objects and hands the
 * same list to the inner adapter. Its view holders flip the isSelected flags in place, store the
 * chosen value in selectedAmount and enable the confirm button. The button opens a yes/no dialog,
 * and yes runs exchangePoints, which checks the balance from the launching Intent before posting.
 * The reply's state text appears in a notification dialog, and closing that dialog moves to the
 * points display screen.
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
 * Screen for trading points for cash. The user picks one fixed offer tile, confirms it, and a POST
 * is sent with request code 720. The reply comes back through onTaskCompleted.
 */
public class ExchangePointsToCashActivity extends BaseActivity {

    private MyFontButton confirmButton;
    private RecyclerView recyclerView;
    private NotificationDialog notificationDialog;
    private ConfirmDialog exchangeDialog;
    private CashOfferAdapter adapter;
    /**
     * The adapter holds this same list object, so flags written by a view holder are the ones the
     * next bind reads.
     */
    private ArrayList<JSONObject> offers;

    /**
     * The balance as text from the Intent extra "Points"; it is parsed only when an exchange is
     * confirmed.
     */
    private String points;

    /**
     * Value of the tapped tile; it stays 0 until a tile is tapped.
     */
    private int selectedAmount = 0;

    /**
     * Acts only while the notification dialog is showing, so a repeated close does nothing.
     * Clearing the field makes the next showErrorDialog build a fresh dialog.
     * FLAG_ACTIVITY_CLEAR_TOP returns to a points screen already in the task by closing the
     * activities above it, instead of stacking another copy.
     */
    private void closeNotificationAndOpenPoints() {
        if (notificationDialog != null && notificationDialog.isShowing()) {
            notificationDialog.dismiss();
            notificationDialog = null;

            Intent intent = new Intent(ExchangePointsToCashActivity.this, PointsDisplayActivtiy.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // From API 34 the opening slide is set with overrideActivityTransition; older releases
            // use overridePendingTransition right after startActivity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

    /**
     * If a notification is already on screen, only its text is replaced, so replies never stack
     * dialogs. Otherwise a new dialog is made whose close always leads to the points screen,
     * whatever the message says.
     */
    private void showErrorDialog(String msg) {
        if (notificationDialog != null && notificationDialog.isShowing()) {
            notificationDialog.setMessage(msg);
        } else {
            notificationDialog = new NotificationDialog(ExchangePointsToCashActivity.this, msg) {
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
     * Posts only when the balance covers the amount. With points "120" and amount 100 the request
     * is sent; with "80" the error_code_78 message is shown instead. On a fresh object, accumulate
     * stores each key as a plain value.
     */
    private void exchangePoints(int amount) {
        JSONObject exchangePoints = new JSONObject();
        try {
            double pointsValue = Double.parseDouble(points);
            if (pointsValue >= amount) {

                exchangePoints.accumulate("user_id", UserSession.getUserId());
                exchangePoints.accumulate("amount", String.valueOf(amount));
                exchangePoints.accumulate("token", UserSession.getSessionToken());
                // This progress dialog is closed in onTaskCompleted for request 720, whether the
                // reply is empty or not.
                AppUtils.showProgressDialog(ExchangePointsToCashActivity.this, getResources().getString(R.string.msg_loading), false, null);

                // Request code 720 must match the check in onTaskCompleted, or the reply is never
                // handled.
                new ApiRequest(ExchangePointsToCashActivity.this, "https://api.example/exchange_points_to_cash", exchangePoints, 720, ExchangePointsToCashActivity.this, "POST");

            } else {
                AppUtils.dismissProgressDialog();
                showErrorDialog(getString(R.string.error_code_78));
            }
        }catch (JSONException e) {
            AppLogger.logException("PointsExchange", e);
        }
    }

    /**
     * Shows the inherited settings dialog while offline and removes it once the connection
     * returns.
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
     * Replies for any other request code are ignored. A null or empty reply for 720 only closes
     * the progress dialog, so the user stays here with the tiles unchanged.
     */
    @Override
    public void onTaskCompleted(String response, int requestCode) {
        if (TextUtils.isEmpty(response)) {
            if (requestCode == 720) AppUtils.dismissProgressDialog();
            return;
        }

        if (requestCode == 720) {
            AppLogger.logDebug("POINTS_CASH_EXHANGE", response);
            handleExchangeResponse(response);
        }
    }

    /**
     * The progress dialog is closed before parsing, so it goes away even when parsing fails. The
     * state string becomes the dialog message. The success value is not used, but getBoolean still
     * throws JSONException when success is missing or not a boolean. In that case, as when state
     * is missing, the catch only logs and no dialog appears.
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
     * The amount is captured when the dialog is built, so tapping another tile while the dialog is
     * open does not change what yes sends. Dismissing before exchangePoints keeps this dialog from
     * staying under the progress dialog.
     */
    protected void showConfirmDialog(int amount) {
        exchangeDialog = new ConfirmDialog(this, getString(R.string.text_exchange_to_cash), getString(R.string.msg_are_you_sure),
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
     * Uses the inherited no-argument showConfirmDialog and dismissConfirmDialog, not the
     * amount-taking overload above, so no exchange is started from here.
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
     * super.onBackPressed finishes the screen, and the transition set afterward gives the closing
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
        setContentView(R.layout.activity_exchange_points_to_cash);
        initToolbar();
        confirmButton = findViewById(R.id.btnExchangeToAir);
        confirmButton.setOnClickListener(this);
        // The button starts disabled, so selectedAmount cannot be sent before a tile is chosen.
        confirmButton.setEnabled(false);

        points = getIntent().getStringExtra("Points");

        // Initialize offers
        offers = new ArrayList<>();
        offers.clear();
        // Builds two offers: i = 1 gives 50 and i = 2 gives 100, with offer and offerValue equal
        // and neither selected. A JSONException stops the loop and keeps the offers built so far.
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
        // The adapter is an inner class, so its holders reach this activity's adapter,
        // selectedAmount and confirmButton fields directly.
        adapter = new CashOfferAdapter(ExchangePointsToCashActivity.this, offers);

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
        // Only the confirm button is handled; it passes the value of the last tapped tile.
        if (view.getId() == R.id.btnExchangeToAir) {
            showConfirmDialog(selectedAmount);
        }
    }

    public class CashOfferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<JSONObject> offers;
        /**
         * Used only for colors; text resources come straight from the enclosing activity.
         */
        private ExchangePointsToCashActivity activity;

        public CashOfferAdapter(ExchangePointsToCashActivity activity, ArrayList<JSONObject> offers) {
            this.offers = offers;
            this.activity = activity;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_airtime_exchange, parent, false);
            return new CashOfferViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return offers.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            CashOfferViewHolder viewHolder = (CashOfferViewHolder) holder;
            try {
                JSONObject offer = offers.get(position);
                // All whitespace is stripped from the second label before it is joined.
                viewHolder.offerText.setText(getResources().getString(R.string.text_you_have_miles) + " " + offer.getString("offer") + " " + getResources().getString(R.string.text_feres_miles).replaceAll("\\s+", ""));
                // Android's getString gives the stored int as text, so offerValue 50 shows the
                // label, a newline, then "ETB50".
                viewHolder.valueText.setText(getResources().getString(R.string.text_you_will_get) + "\n ETB" + offer.getString("offerValue"));
                // The selected tile gets a blue background with white text, and the others get
                // white with black. Rebinding every holder is therefore enough to move the
                // highlight.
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

        private class CashOfferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            MyFontTextViewMedium offerText;
            MyFontTextViewMedium valueText;
            LinearLayout offerLayout;
            LinearLayout valueLayout;

            public CashOfferViewHolder(View itemView) {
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
                    // NO_POSITION means the holder is not tied to a current item, for example
                    // during an update, so the tap is dropped.
                    int position = this.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    try {
                        // Every flag is cleared first so at most one offer is selected; tapping
                        // the second tile leaves [false, true].
                        int len = offers.size();
                        for (int i = 0; i < len; i++) {
                            JSONObject offer = offers.get(i);
                            offer.put("isSelected", false);
                        }
                        JSONObject offer = offers.get(position);
                        offer.put("isSelected", true);
                        // Rebinds all holders so the previously chosen tile loses its highlight as
                        // well.
                        adapter.notifyDataSetChanged();

                        // For the second tile this sets selectedAmount to 100, the amount the
                        // confirm button will pass.
                        selectedAmount = offer.getInt("offerValue");

                        confirmButton.setEnabled(true);
                    } catch (JSONException e) {
                        AppLogger.logDebug("isSelectedJSONException", e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
