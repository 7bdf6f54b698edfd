/*
 * Lists the user's vouchers and turns a chosen one into a USSD dial request. onCreate sends
 * request 750, and showVoucherHistory fills the inner VoucherAdapter from the reply's "data" array
 * or shows the empty layout. Each row shows the voucher's value and a masked PIN. The show button
 * marks that JSON row as selected so the next bind reveals the full PIN. The retry button sends
 * attempt request 760 and opens a confirm dialog that dials the PIN combined with the phone
 * number. A successful attempt reply opens the points screen. Both requests show a progress
 * dialog, which the reply handlers close, or onTaskCompleted closes when the reply is empty.
 */
package com.elrotia.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.ConfirmDialog;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.components.MyFontTextViewMedium;

import app.util.AppLogger;
import app.util.AppUtils;

import network.ApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListVoucherActivity extends BaseActivity {

    private MyFontTextView infoText, noticeText;
    /**
     * The same array object is handed to the adapter, so "isSelected" flags written by the adapter
     * live in this data.
     */
    private JSONArray vouchers;
    private VoucherAdapter voucherAdapter;
    private RecyclerView voucherList;
    private LinearLayout cardsLayout, noCardsLayout;
    /**
     * Built on each retry tap as the voucher PIN, then "*", then the user's phone number.
     */
    private String selectedPin = "";
    /**
     * Kept so that a second dialog is not stacked while one is showing.
     */
    public ConfirmDialog convertDialog;

    private void showVoucherHistory(String response) {

        try {
            // Dismissed before parsing, so the dialog closes even when the reply is not valid
            // JSON.
            AppUtils.dismissProgressDialog();
            JSONObject jsonObject = new JSONObject(response);
            // getBoolean throws when "success" is missing, and that exception is logged below.
            // When success is false the screen is left as it was.
            if (jsonObject.getBoolean("success")) {
                vouchers = jsonObject.getJSONArray("data");
                if (vouchers.length() > 0) {
                    cardsLayout.setVisibility(View.VISIBLE);
                    noCardsLayout.setVisibility(View.GONE);
                    voucherAdapter = new VoucherAdapter(ListVoucherActivity.this, vouchers);
                    // Looks up the same RecyclerView again and gives it a new layout manager on
                    // each load.
                    voucherList = (RecyclerView) findViewById(R.id.rcvListCards);
                    voucherList.setLayoutManager(new LinearLayoutManager(this));
                    voucherList.setAdapter(voucherAdapter);
                } else {
                    cardsLayout.setVisibility(View.GONE);
                    noCardsLayout.setVisibility(View.VISIBLE);
                }


            }

        } catch (JSONException e) {
            AppLogger.handleException("POINTS_EXHANGE", e);
        }


    }

    private void handleAttemptResult(String response) {
        try {
            AppUtils.dismissProgressDialog();

            JSONObject jsonObject = new JSONObject(response);
            // The points screen opens only on success. Otherwise nothing is shown, and this
            // activity is not finished here in either case.
            if (jsonObject.getBoolean("success")) {


                Intent intent = new Intent(ListVoucherActivity.this, PointsDisplayActivtiy.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

            }
        } catch (JSONException e) {
            AppLogger.handleException("POINTS_EXHANGE", e);
        }


    }


    /**
     * Request id 760 must match the case in onTaskCompleted, and handleAttemptResult dismisses the
     * dialog shown here.
     */
    private void attemptVoucher(String pin) {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.accumulate("user_id", sessionManager.getUserId());
            jsonObject.accumulate("token", sessionManager.getSessionToken());
            jsonObject.accumulate("voucherPin", pin);

            new ApiRequest(this, "https://backend.example/voucher_attempt_for_user", jsonObject, 760, this, "POST");
            AppUtils.showCustomProgressDialog(this, getResources().getString(R.string.text_transfer), false, null);


        } catch (JSONException e) {
            AppLogger.handleException("ViewPaymentActivity", e);
        }
    }

    /**
     * Request id 750 must match the case in onTaskCompleted, and showVoucherHistory dismisses the
     * dialog shown here.
     */
    private void requestVoucherHistory() {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.accumulate("user_id", sessionManager.getUserId());
            jsonObject.accumulate("token", sessionManager.getSessionToken());

            new ApiRequest(this, "https://backend.example/voucher_history_for_user", jsonObject, 750, this, "POST");
            AppUtils.showCustomProgressDialog(this, getResources().getString(R.string.text_transfer), false, null);


        } catch (JSONException e) {
            AppLogger.handleException("ViewPaymentActivity", e);
        }
    }


    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    @Override
    public void onTaskCompleted(String result, int id) {
        // The base class handles the reply first, before the ids below are checked.
        super.onTaskCompleted(result, id);
        if (TextUtils.isEmpty(result)) {
            // An empty reply never reaches showVoucherHistory or handleAttemptResult, which would
            // normally close the dialog, so it is closed here for these two ids.
            if (id == 750 || id == 760) AppUtils.dismissProgressDialog();
            return;
        }


        switch (id) {

            case 750:
                AppLogger.log("GET_VOUCHER_HISTORY", result);
                showVoucherHistory(result);


                break;
            case 760:
                AppLogger.log("GET_VOUCHER_ATTEMPTS_FOR_USER", result);
                handleAttemptResult(result);
                break;
        }

    }

    @Override
    public void onDeclined() {

    }

    @Override
    public void onLocationProvidersChanged(boolean isConnected) {

    }

    @Override
    public void onApproved() {

    }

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
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_voucher);
        initToolbar();

        infoText = (MyFontTextView) findViewById(R.id.tvInfo);
        noticeText = (MyFontTextView) findViewById(R.id.tvUserNotice);
        voucherList = (RecyclerView) findViewById(R.id.rcvListCards);
        cardsLayout = (LinearLayout) findViewById(R.id.llMobileCards);
        noCardsLayout = (LinearLayout) findViewById(R.id.llNoMobileCards);


        requestVoucherHistory();

    }

    public void showConvertDialog(final String pin) {
        // Repeat taps while the dialog is open return here, but the attempt request has already
        // been sent for each tap.
        if (convertDialog != null && convertDialog.isShowing())
            return;
        convertDialog = new ConfirmDialog(this, getString(R.string.text_exchange_to_airtime), getString(R.string.text_miles_message), getString(R.string.text_ok), getString(R.string.text_no), true) {
            @Override
            public void onNegativeClick() {
                convertDialog.dismiss();

            }

            @Override
            public void onPositiveClick() {
                convertDialog.dismiss();

                // Joins the short-code resource, the PIN with phone, and "#", then encodes it.
                // Uri.encode keeps "*" and turns "#" into %23.
                String ussdCode = Uri.encode(getString(R.string.ussd_short_code) + pin + "#");
                callPhone(ussdCode);

            }
        };
        // Showing a dialog on an activity that is finishing would fail, so the show is skipped
        // then.
        if (!isFinishing())
            convertDialog.show();

    }

    /// adapters
    public class VoucherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private JSONArray vouchers;
        private boolean selectionEnabled = false;
        /**
         * Gives access to the activity's sessionManager for the phone number.
         */
        private ListVoucherActivity activity;

        public VoucherAdapter(ListVoucherActivity activity, JSONArray vouchers) {
            this.vouchers = vouchers;
            this.activity = activity;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.last_cards_layout, parent, false);
            return new VoucherViewHolder(v);


        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            VoucherViewHolder vh = (VoucherViewHolder) holder;
            try {
                JSONObject coupon = vouchers.getJSONObject(position);

                // Shows batchValue as an integer followed by the miles label.
                vh.milesText.setText(coupon.getInt("batchValue") + " " + getResources().getString(R.string.text_feres_miles));
                // A voucher with three or more attempts has its retry button disabled and greyed.
                // Otherwise the holder's original background is restored, because a recycled
                // holder may still carry the disabled state.
                if (coupon.getInt("total_attempt") >= 3) {
                    vh.retryButton.setEnabled(false);
                    vh.retryButton.setBackground(getResources().getDrawable(R.drawable.selector_rect_shape_disabled));
                } else {
                    vh.retryButton.setEnabled(true);
                    vh.retryButton.setBackground(vh.retryBackground);
                }
                String pin = coupon.getString("voucherPin");
                // The full PIN shows only after its show button is tapped. Otherwise the first
                // seven characters are followed by seven asterisks, so "12345678901" shows as
                // "1234567*******". A PIN shorter than seven characters throws
                // StringIndexOutOfBoundsException, which the JSONException handler below does not
                // catch.
                if (coupon.has("isSelected") && coupon.getBoolean("isSelected")) {
                    vh.pinText.setText(pin);
                } else {
                    String prefix = pin.substring(0, 7);
                    vh.pinText.setText(prefix + "*******");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // inner class to hold a reference to each item of RecyclerView
        private class VoucherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            MyFontTextViewMedium milesText, pinText;
            MyFontButton retryButton, showButton;
            /**
             * Captured when the holder is created, before any disabled drawable is set, so it can
             * be restored on a later bind.
             */
            Drawable retryBackground;


            public VoucherViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                milesText = (MyFontTextViewMedium) itemLayoutView.findViewById(R.id.tvMiles);
                pinText = (MyFontTextViewMedium) itemLayoutView.findViewById(R.id.tvVoucherPin);
                retryButton = (MyFontButton) itemLayoutView.findViewById(R.id.btnRetry);
                retryBackground = retryButton.getBackground();
                showButton = (MyFontButton) itemLayoutView.findViewById(R.id.btnShowCard);

                showButton.setOnClickListener(this);
                retryButton.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();

                switch (view.getId()) {
                    // The attempt request is sent before the dialog opens. If reading the row
                    // fails, no dialog opens.
                    case R.id.btnRetry:
                        try {
                            JSONObject coupon = vouchers.getJSONObject(position);
                            // The dial string gets the PIN with the phone number, while the
                            // attempt request below gets the bare PIN.
                            selectedPin = coupon.getString("voucherPin") + "*" +activity.sessionManager.getPhoneNumber();
                            attemptVoucher(vouchers.getJSONObject(position).getString("voucherPin"));


                        } catch (JSONException e) {
                            e.printStackTrace();
                            break;
                        }
                        showConvertDialog(selectedPin);

                        break;
                    case R.id.btnShowCard:

                        try {
                            // The flag is written into the shared JSON row, so it survives
                            // rebinding. Nothing shown clears it, so the PIN stays revealed until
                            // the history is loaded again.
                            vouchers.getJSONObject(position).put("isSelected", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // voucherAdapter is the activity's field, which is this same adapter, so
                        // every row is rebound.
                        voucherAdapter.notifyDataSetChanged();
                        break;
                }

            }


        }

        // Return the size of your data set (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Counts the live array, so the count always matches the rows bound above.
            return vouchers.length();
        }
    }
}
