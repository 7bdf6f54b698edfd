/*
 * Lets the user trade reward points for ride credit. onCreate reads the point balance, a list of
 * exchange values and a multiplier from the launching intent, and turns each value into an offer
 * row. Tapping a row opens a yes/no dialog; a yes checks the balance locally before posting the
 * exchange with request code 71. A successful reply shows the server's message and opens
 * PointsDisplayActivtiy with CLEAR_TOP and NEW_TASK, while a failure shows an error toast.
 */
package com.elrotia.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.user.components.ConfirmDialog;
import com.elrotia.user.components.MessageDialog;
import com.elrotia.user.components.MyFontTextViewMedium;

import network.ApiRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLogger;
import app.util.AppUtils;

public class ExchangePoints extends BaseActivity {

    private MessageDialog messageDialog;
    private RecyclerView offersRecycler;
    private OffersAdapter offersAdapter;
    /**
     * Each row is a JSONObject holding "offer" (the value times the multiplier) and "offerValue"
     * (the raw value that is shown and sent to the server).
     */
    private ArrayList<JSONObject> offers;
    private ConfirmDialog exchangeDialog;

    /**
     * When a dialog is already showing, its message is replaced instead of opening a second
     * dialog. Closing it clears the field through dismissMessageDialog.
     */
    private void showMessageDialog(String message) {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.setMessage(message);
            return;
        }

        messageDialog = new MessageDialog(ExchangePoints.this,  message) {
            @Override
            public void onClose() {
                dismissMessageDialog();
            }

        };

        messageDialog.show();
    }

    /**
     * An inner class rather than a static one, so row clicks can call the activity's
     * showConfirmDialog and binding can read sessionManager for the currency.
     */
    public class OffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<JSONObject> offers;

        private class OfferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            MyFontTextViewMedium offerText, valueText;
            ImageView offerPhoto, giftIcon;
            LinearLayout container;

            public OfferViewHolder(View itemView) {
                super(itemView);
                offerText = (MyFontTextViewMedium) itemView.findViewById(com.faras.R.id.tvExchangeOffer);
                valueText = (MyFontTextViewMedium) itemView.findViewById(com.faras.R.id.tvExchangeValue);
                offerPhoto = itemView.findViewById(com.faras.R.id.ivOfferPhoto);
                giftIcon = itemView.findViewById(com.faras.R.id.ivGift);
                container = (LinearLayout) itemView.findViewById(com.faras.R.id.llExchangePoints);
                container.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == com.faras.R.id.llExchangePoints) {
                    // getAdapterPosition can return NO_POSITION when the row no longer has a place
                    // in the adapter, for example during removal, so such clicks are dropped.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    try {
                        // Passes the raw exchange value, not the multiplied offer, so the balance
                        // check in requestExchange compares points with points.
                        showConfirmDialog(offers.get(position).getString("offerValue"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public OffersAdapter(ArrayList<JSONObject> offers) {
            this.offers = offers;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.faras.R.layout.layout_points_exchange, parent, false);
            return new OfferViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OfferViewHolder offerHolder = (OfferViewHolder) holder;
            JSONObject singleOffer = null;
            try {
                singleOffer = offers.get(position);
                // Shows the currency followed by the offer formatted by
                // AppUtils.formatWholeNumber, e.g. value "100" with multiplier 0.5 gives offer
                // 50.0, which is read back from its string "50.0".
                offerHolder.offerText.setText(getResources().getString(com.faras.R.string.text_you_wilget) + " " + sessionManager.getCurrency() + AppUtils.formatWholeNumber(Double.parseDouble(singleOffer.getString("offer"))));
                offerHolder.valueText.setText(singleOffer.getString("offerValue"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return offers.size();
        }

    }

    /**
     * Clears the field after dismissing, so the next showMessageDialog builds a fresh dialog.
     */
    private void dismissMessageDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    /**
     * Point balance from the launching intent's "Points" extra, kept as a string and parsed on
     * each exchange attempt.
     */
    private String points;

    /**
     * Requests to convert points into a selected free-ride offer value.
     *
     * @param offerValue points or ride value selected by the user
     */
    private void requestExchange(String offerValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Compares the two as doubles and refuses when the balance is lower. For example, 80
            // points against a value of 100 shows the error_code_78 message without contacting the
            // server; equal values are allowed.
            if (!(Double.parseDouble(points) >= Double.parseDouble(offerValue))) {
                AppUtils.dismissProgressDialog();
                showMessageDialog(getString(com.faras.R.string.error_code_78));
                return;
            }
            jsonObject.accumulate("user_id", sessionManager.getUserId());
            jsonObject.accumulate("point", offerValue);
            jsonObject.accumulate("token", sessionManager.getSessionToken());
            // The dialog is closed by handleExchangeResponse, or by the empty-reply branch of
            // onTaskCompleted.
            AppUtils.showProgressDialog(ExchangePoints.this, getResources().getString(com.faras.R.string.msg_loading), false, null);
            // Request code 71 routes the reply to handleExchangeResponse through onTaskCompleted.
            new ApiRequest(ExchangePoints.this, "https://api.ridehail.example/pointsExchange", jsonObject, 71, ExchangePoints.this, "POST");

        } catch (JSONException e) {
            AppLogger.logException("PointsExchange", e);
        }
    }

    private void handleExchangeResponse(String responseString) {
        try {
            JSONObject jsonObject = new JSONObject(responseString);

            if (jsonObject.getBoolean("success")) {
                // On success, the reply's error_code field is what the success toast shows.
                AppUtils.showMessageToast(jsonObject.getString("error_code"), ExchangePoints.this);
                AppUtils.dismissProgressDialog();
                Intent pointsDisplayIntent = new Intent(ExchangePoints.this, PointsDisplayActivtiy.class);
                // CLEAR_TOP means that if the points screen already runs in the task, the
                // activities above it are finished and that instance is brought forward.
                pointsDisplayIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pointsDisplayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(pointsDisplayIntent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, com.faras.R.anim.slide_in_right, com.faras.R.anim.slide_out_left);
                } else {
                    overridePendingTransition(com.faras.R.anim.slide_in_right, com.faras.R.anim.slide_out_left);
                }
            } else {
                AppUtils.showErrorToast(jsonObject.getString("error_code"), ExchangePoints.this);
                AppUtils.dismissProgressDialog();

            }

        } catch (JSONException e) {
            // A malformed reply is only logged and the progress dialog closed; the user stays on
            // this screen.
            AppLogger.logException("POINTS_EXHANGE", e);
            AppUtils.dismissProgressDialog();

        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {

        if (isConnected) {
            dismissSettingsDialog();
        } else {
            showSettingsDialog();
        }

    }

    @Override
    public void onTaskCompleted(String responseString, int requestCode) {
        // An empty reply only closes the progress dialog for the exchange request, then nothing
        // else happens.
        if (TextUtils.isEmpty(responseString)) {
            if (requestCode == 71) AppUtils.dismissProgressDialog();
            return;
        }
        switch (requestCode) {
            case 71:
                AppLogger.logResponse("POINTS_EXHANGE", responseString);
                handleExchangeResponse(responseString);
                break;
        }
    }

    /**
     * Admin-approval callbacks take no action on this screen.
     */
    @Override
    public void onDeclined() {

    }

    @Override
    public void onLocationProvidersChanged(boolean isEnabled) {
        if (isEnabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onApproved() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, com.faras.R.anim.slide_in_left, com.faras.R.anim.slide_out_right);
        } else {
            overridePendingTransition(com.faras.R.anim.slide_in_left, com.faras.R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.faras.R.layout.activity_exchange_points);
        initToolbar();
        toolbar.setBackgroundColor(this.getResources().getColor(com.faras.R.color.color_app_green));
        setToolbarTitle("Points");
        // Read before the offers are built; requestExchange parses it, so a missing extra fails
        // only when an exchange is attempted.
        points = getIntent().getStringExtra("Points");

        offers = new ArrayList<>();
        offers.clear();

        // Both extras are required: a missing multiplier fails in Double.valueOf and missing
        // values fail in the loop. Each value v becomes an offer of v times the multiplier, e.g.
        // ["100","200"] with "0.5" gives 50.0 and 100.0.
        ArrayList<String> values = getIntent().getStringArrayListExtra("exchange_values");
        String multiply = getIntent().getStringExtra("multiplier");
        double multiplier = Double.valueOf(multiply);

        try {
            for (int i = 0; i < values.size(); i++) {
                JSONObject offer = new JSONObject();
                // put stores a Double, so onBindViewHolder later parses its string form, such as
                // "50.0".
                offer.put("offer", (Double.valueOf(values.get(i)) * multiplier));
                offer.put("offerValue", values.get(i));
                offers.add(offer);
            }
        } catch (JSONException e) {
            AppLogger.logException(screenName, e);
        }
        offersAdapter = new OffersAdapter(offers);
        offersRecycler = (RecyclerView) findViewById(com.faras.R.id.points_Exchange_recycler_view);
        offersRecycler.setLayoutManager(new LinearLayoutManager(ExchangePoints.this));
        offersRecycler.setAdapter(offersAdapter);
    }

    /**
     * Overloads the no-argument showConfirmDialog that onLocationProvidersChanged calls; only this
     * one-argument form is the exchange prompt. A new dialog is built each time with the chosen
     * value captured. Yes dismisses it and then calls requestExchange, and no only dismisses it.
     */
    protected void showConfirmDialog(final String offerValue) {

        exchangeDialog = new ConfirmDialog(ExchangePoints.this, getString(com.faras.R.string.text_exchange_to_free_rides), getString(com.faras.R.string.msg_are_you_sure), getString(com.faras.R.string.text_yes), getString(com.faras.R.string.text_no), false) {
            @Override
            public void onNegativeClick() {
                exchangeDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                exchangeDialog.dismiss();
                requestExchange(offerValue);

            }

        };

        exchangeDialog.show();
    }
}
