/*
 * Shows a user's points and lets them spend points on trip, internet, airtime or wallet plans,
 * transfer points to another phone number, and turn point use on or off. Each server call is a
 * POST whose reply comes back through onTaskCompleted with its request code: 67 loads the balance
 * and plan lists, 71 and 72 are exchanges, 74 is a transfer and 944 is the on/off switch. The 67
 * reply fills the counters and parallel plan lists that the gate in onClick, PointsChoiceDialog
 * and the exchange minimum checks read later, so those act on real data only after it succeeds. A
 * successful exchange sends 67 again, which clears and refills the lists.
 */
package com.elrotia.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.PointsAdapter;

import network.ResponseParser;

import app.util.AppLogger;
import app.util.AppUtils;

import com.faras.R;
import com.elrotia.user.components.ConfirmDialog;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.components.TransferPointsDialog;
import com.elrotia.user.components.UnlockMilesDialog;

import network.ApiRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

/**
 * Screen for the user's points: balance, pending points, exchange plans, transfer and the
 * points-on/off switch. Every server reply arrives in onTaskCompleted and is routed by its request
 * code.
 */
public class PointsDisplayActivtiy extends BaseActivity {

    /**
     * Static, so it is shared by every instance of this screen and keeps its value between visits.
     * It holds the raw "point" string from the last successful 67 reply and stays null until one
     * arrives.
     */
    public static String pointBalance;
    /**
     * Kept in a field so the dialog's own button callbacks can dismiss it.
     */
    private UnlockMilesDialog unlockMilesDialog;
    private LinearLayout exchangePointsLayout, airtimeExchangeLayout, internetExchangeLayout, donateLayout;
    private CardView pendingMilesCard;
    private View dividerView;
    private TextView userPointsText, pendingPointsText, walletAmountText, pendingMilesText;
    private MyFontTextView onOffText, minimumPointsText, exchangedPointsText, activatePendingText, pendingLabelText,
            balanceText, youWillGetText;
    private MyFontButton pointsExchangeButton, transferPointsButton;
    private RecyclerView recyclerView;
    private PointsAdapter adapter;
    private SwitchCompat pointsSwitch;
    private LinearLayout mainLayout;
    /**
     * Raw points_exchange_multiplier string, passed unchanged to ExchangePoints.
     */
    public String exchangeMultiplier;
    /**
     * Trip counters from the 67 reply. They drive the unlock gate in onClick and the "rides left"
     * wording, where tripsRemaining = tripsToUnlock - completedTrips; for example, 5 - 2 gives 3.
     */
    public int transferablePoints, tripsToUnlock, completedTrips, tripsRemaining;
    private Typeface typeface;
    private ConfirmDialog confirmDialog;
    private TransferPointsDialog transferDialog;
    /**
     * Parallel lists: index i of a value list holds a plan's points, and the same index of its
     * label list holds the text shown for that plan. PointsChoiceDialog relies on this pairing
     * when it maps a tapped row back to its points.
     */
    ArrayList<String> exchangePointValues = new ArrayList<>();
    ArrayList<String> exchangeAmountLabels = new ArrayList<>();
    ArrayList<String> internetPointValues = new ArrayList<>();
    ArrayList<String> walletPointValues = new ArrayList<>();
    ArrayList<String> internetLabels = new ArrayList<>();
    ArrayList<String> walletAmountLabels = new ArrayList<>();

    /**
     * Both defaults are "0", so the minimum check in exchangePoints and requestAirtimeExchange
     * passes (0 >= 0) until a 67 reply replaces them.
     */
    private String minimumExchange = "0";
    private String exchangeableBalance = "0";

    String  transferAmount, transferPhone;
    /**
     * The single plan-choice dialog currently open, or null. showExchangeDialog uses it to avoid
     * opening a second one.
     */
    private PointsChoiceDialog activeDialog;
    /**
     * Pending points from the last 67 reply; 0 when the reply reports none.
     */
    private int pendingPoints = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_display);
        // The 67 reply handler writes to the views looked up below, so it depends on that reply
        // being delivered after onCreate returns.
        fetchUserPoints();
        initToolbar();
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_app_green));
        setToolbarTitle("Points");
        setBackButtonVisible(true);
        userPointsText = findViewById(R.id.tvUserpoints);
        pendingPointsText = findViewById(R.id.tvPenddingpoints);
        walletAmountText = findViewById(R.id.tvPwalletAount);
        youWillGetText = findViewById(R.id.tvyouwillget);
        minimumPointsText = findViewById(R.id.tvMinimumPoints);
        exchangedPointsText = findViewById(R.id.tvUserExchangedPoints);
        pointsExchangeButton = findViewById(R.id.btnpointsExchange);
        pendingMilesText = findViewById(R.id.tvPendingMiles);
        activatePendingText = findViewById(R.id.tvUserActivatePendingPoints);
        pendingMilesCard = findViewById(R.id.cvPendingMiles);
        donateLayout = findViewById(R.id.btndonate);
        dividerView = findViewById(R.id.vwDivider);
        pendingLabelText = findViewById(R.id.tvPendingLabel);
        balanceText = findViewById(R.id.tvBalance);
        pendingLabelText.setTypeface(typeface);
        balanceText.setTypeface(typeface);
        mainLayout = findViewById(R.id.llMain);

        exchangePointsLayout = findViewById(R.id.btnExchangepoints);
        airtimeExchangeLayout = findViewById(R.id.llexchangeAirtime);
        internetExchangeLayout = findViewById(R.id.exchangeInternet);
        exchangePointsLayout.setOnClickListener(this);
        internetExchangeLayout.setOnClickListener(this);
        airtimeExchangeLayout.setOnClickListener(this);
        donateLayout.setOnClickListener(this);
        pointsExchangeButton.setOnClickListener(this);
        transferPointsButton = findViewById(R.id.btnTransferPoints);
        transferPointsButton.setOnClickListener(this);
        // The transfer and exchange buttons appear only when the session flag is exactly 1; any
        // other value keeps their layout visibility.
        if (sessionManager.getTransferPointsStatus() == 1) {
            transferPointsButton.setVisibility(View.VISIBLE);
        }
        if (sessionManager.getPointsExchangeStatus() == 1) {
            pointsExchangeButton.setVisibility(View.VISIBLE);
        }

        onOffText = findViewById(R.id.tvOnOff);
        pointsSwitch = findViewById(R.id.switchWalletUsed);
        // A click listener, not a checked-change listener, so only user taps send a status change;
        // setChecked calls from server replies do not.
        pointsSwitch.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume so this screen receives admin-approval and connectivity
        // callbacks while it is in front.
        setAdminApprovedListener(this);
        setConnectivityListener(this);
    }

    /**
     * Sets the switch and its label from the server's is_points value. This overrides the state
     * set optimistically in onClick when the reply disagrees. A refused or unreadable reply puts
     * both back.
     */
    private void handlePointsStatusResponse(String responseString) {
        try {
            JSONObject responseObject = new JSONObject(responseString);
            if (responseObject.getBoolean("success")) {
                AppUtils.dismissProgressDialog();

                if (responseObject.getInt("is_points") == 1) {
                    pointsSwitch.setChecked(true);
                    onOffText.setText(getResources().getString(R.string.text_points_on));
                } else {
                    pointsSwitch.setChecked(false);
                    onOffText.setText(getResources().getString(R.string.text_points_off));
                }

            } else {
                AppUtils.dismissProgressDialog();
                String errorCode = responseObject.getString("error_code");
                revertPointsSwitch();
                AppUtils.showErrorToast(errorCode, this);
            }

        } catch (JSONException e) {
            AppUtils.dismissProgressDialog();
            revertPointsSwitch();
            AppLogger.logError("ViewPaymentActivity", e);
        }

    }

    /**
     * Flips the switch back to the state it had before the tap and makes the label match. This
     * works because onClick changed only the switch, so one flip undoes it.
     */
    private void revertPointsSwitch() {
        pointsSwitch.setChecked(!pointsSwitch.isChecked());
        onOffText.setText(getResources().getString(pointsSwitch.isChecked()
                ? R.string.text_points_on : R.string.text_points_off));
    }

    public void goBack() {
        onBackPressed();
    }

    /**
     * The reference is cleared only when the dialog was showing; a reference to an already-hidden
     * dialog is kept.
     */
    public void dismissActiveDialog() {
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
            activeDialog = null;
        }
    }

    /**
     * Returns at once while a choice dialog is showing, so double taps cannot stack dialogs.
     * exchangetype selects the plan lists: 1 internet, 3 wallet, anything else the trip/airtime
     * lists.
     */
    public void showExchangeDialog(Context context, String title, int exchangetype) {
        if (activeDialog != null && activeDialog.isShowing()) {
            return;
        }
        activeDialog =
                new PointsChoiceDialog(context, title, exchangetype) {
                    @Override
                    public void onYesClicked() {

                    }

                    @Override
                    public void cancel() {
                        dismissActiveDialog();
                    }
                };
        // Showing a dialog on a finishing activity can throw a window token error, so the dialog
        // is built but not shown in that case.
        if (!isFinishing()) {
            activeDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // From API 34 the close animation is set with overrideActivityTransition; older releases
        // use overridePendingTransition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnExchangepoints:
                // The unlock dialog appears only when all three tests fail: trips remain, pending
                // points exist and the balance is exactly zero. For example, with 5 trips to
                // unlock, 2 completed, 30 pending and balance "0" the unlock dialog shows, while a
                // balance of "12" opens the exchange list. Before any 67 reply both trip counts
                // are 0, so the first test holds and pointBalance is never parsed.
                if (completedTrips >= tripsToUnlock || pendingPoints <= 0 || Double.parseDouble(pointBalance) != 0) {
                    showExchangeDialog(this, getResources().getString(R.string.text_exchange), 0);
                } else {
                    showUnlockMilesDialog();
                }
                break;
            case R.id.exchangeInternet:
                // Same gate, opening the internet plans as type 1.
                if (completedTrips >= tripsToUnlock || pendingPoints <= 0 || Double.parseDouble(pointBalance) != 0) {
                    showExchangeDialog(this, getResources().getString(R.string.text_exchange_internet), 1);
                } else {
                    showUnlockMilesDialog();
                }
                break;
            case R.id.btnTransferPoints:
                showTransferDialog();
                break;
            case R.id.llexchangeAirtime:
                // Same gate for airtime. Type 2 shares the trip plan lists with type 0 but is
                // confirmed under the "Airtime" name.
                if (completedTrips >= tripsToUnlock || pendingPoints <= 0 || Double.parseDouble(pointBalance) != 0) {
                    showExchangeDialog(this, getResources().getString(R.string.text_exchange_airtime), 2);
                } else {
                    showUnlockMilesDialog();
                }
                break;
            case R.id.btndonate:
                // Same gate for wallet plans, type 3.
                if (completedTrips >= tripsToUnlock || pendingPoints <= 0 || Double.parseDouble(pointBalance) != 0) {
                    showExchangeDialog(this, getResources().getString(R.string.text_exchange_wallet), 3);
                } else {
                    showUnlockMilesDialog();
                }
                break;
            case R.id.btnpointsExchange:
                try {
                    Intent intent = new Intent(this, ExchangePoints.class);
                    intent.putExtra("multiplier", exchangeMultiplier);
                    intent.putExtra("exchange_values", exchangePointValues);
                    // An empty balance is sent as "0". If pointBalance is still null, isEmpty
                    // throws, the catch swallows it and nothing opens.
                    intent.putExtra("Points", !pointBalance.isEmpty() ? pointBalance : "0");
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } catch (Exception ignored) {

                }
                break;
            case R.id.switchWalletUsed:
                // By the time the click listener runs, the switch has already toggled, so
                // isChecked is the state the user asked for. The label is set at once and
                // corrected later by handlePointsStatusResponse.
                if (pointsSwitch.isChecked()) {
                    updatePointsStatus(1);
                    onOffText.setText(getResources().getString(R.string.text_points_on));
                } else {
                    updatePointsStatus(0);
                    onOffText.setText(getResources().getString(R.string.text_points_off));
                }
                break;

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
    public void onTaskCompleted(String jsonResponse, int requestCode) {
        // A blank reply skips all parsing. For this screen's five request codes it still clears
        // the progress dialog; other codes are left alone.
        if (!TextUtils.isEmpty(jsonResponse)) {
            switch (requestCode) {
                case 72:
                    AppLogger.logDebug("POINTS_EXHANGE_TO_AIRTIME", jsonResponse);
                    handleAirtimeExchangeResponse(jsonResponse);
                    break;

                case 67:
                    AppLogger.logDebug("GET_USER_POINTS00", jsonResponse);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResponse);

                        ResponseParser responseParser = ResponseParser.getInstance();


                        // mainLayout becomes visible only on a successful reply, so a refused
                        // reply leaves the screen in its previous visibility state.
                        if (jsonObject.getBoolean("success")) {
                            AppUtils.dismissProgressDialog();
                            mainLayout.setVisibility(View.VISIBLE);

                            JSONObject user_data = jsonObject.getJSONObject("user");
                            transferablePoints = jsonObject.getInt("transferable_points");
                            exchangeMultiplier = jsonObject.getString("points_exchange_multiplier");
                            JSONArray exchangePlans = jsonObject.getJSONArray("exchangeable_point_values");
                            JSONArray internetPlans = jsonObject.getJSONArray("internet_packages");
                            JSONArray walletPlans = jsonObject.getJSONArray("wallet_packages");
                            Log.d("564564", user_data + "");
                            // total_points rounded half-even to two places: "12.345" becomes 12.34
                            // and "7" becomes 7.00.
                            BigDecimal decimalPending = new BigDecimal(user_data.getString("total_points")).setScale(2, RoundingMode.HALF_EVEN);
                            sessionManager.setWalletAmount(Float.parseFloat(user_data.getString("wallet")));
                            pendingMilesText.setText("$" + decimalPending);

                            // The lists are cleared before refilling because
                            // handleExchangeResponse and handleAirtimeExchangeResponse send this
                            // request again; without the clear, every plan would be added a second
                            // time.
                            exchangePointValues.clear();
                            exchangeAmountLabels.clear();
                            internetPointValues.clear();
                            internetLabels.clear();
                            walletPointValues.clear();
                            walletAmountLabels.clear();
                            if (exchangePlans != null) {
                                for (int i = 0; i < exchangePlans.length(); i++) {
                                    exchangePointValues.add(exchangePlans.getString(i));
                                    // Plan values must be integer strings. "100" works, but
                                    // "100.5" throws NumberFormatException, which the catch below
                                    // logs, leaving the rest of the screen unfilled.
                                    double point = Integer.parseInt(exchangePlans.getString(i));

                                    double multiplier = jsonObject.getDouble("points_exchange_multiplier");
                                    // Label is points times multiplier, truncated by the int cast:
                                    // 100 points at 0.05 gives "$5", and at 0.033 gives 3.3, shown
                                    // as "$3".
                                    double exchangeRate = point * multiplier;
                                    exchangeAmountLabels.add("$" + (int) exchangeRate);
                                }

                                if (exchangePlans.length() > 0) {
                                    // The first listed plan value becomes the minimum balance
                                    // checked before an exchange. Integer.parseInt later reads
                                    // this string, so it has to come out as whole digits.
                                    minimumExchange = AppUtils.formatWholeNumber(Double.parseDouble(exchangePlans.get(0).toString()));
                                    String htmlText = "<font color=#979797>" + getResources().getString(R.string.text_exchange_miles) + "</font> " +
                                            "<font color=#13a37b>" + exchangePlans.get(0) + "</font>";
                                    minimumPointsText.setText(Html.fromHtml(htmlText));
                                }
                            }

                            if (internetPlans != null) {
                                for (int i = 0; i < internetPlans.length(); i++) {
                                    // Each plan is copied into a fresh JSONObject through its
                                    // string form before its fields are read.
                                    JSONObject plan = new JSONObject(String.valueOf(internetPlans.getJSONObject(i)));
                                    internetPointValues.add(plan.getString("points"));
                                    String internetLabel = plan.getString("internet");
                                    // Server value plus a unit suffix, for example "2" becomes
                                    // "2GB".
                                    internetLabels.add(internetLabel + "GB");
                                }
                            }

                            if (walletPlans != null) {
                                for (int i = 0; i < walletPlans.length(); i++) {
                                    JSONObject plan = new JSONObject(String.valueOf(walletPlans.getJSONObject(i)));
                                    walletPointValues.add(plan.getString("points"));
                                    // The wallet amount must parse as an integer; "10" becomes
                                    // "$10".
                                    int amount = Integer.parseInt(plan.getString("amount"));
                                    walletAmountLabels.add("$" + amount);
                                }
                            }

                            String formattedPoints = AppUtils.formatNumber(Double.parseDouble(jsonObject.getString("point")));
                            BigDecimal decimalFormattedPoints = new BigDecimal(formattedPoints).setScale(2, RoundingMode.HALF_EVEN);
                            double pointsValue = Double.parseDouble(jsonObject.getString("point"));
                            double pendingPointsValue = Double.parseDouble(jsonObject.getString("pending_point"));
                            // The headline number is available plus pending points, for example
                            // 120.5 + 30 = 150.5.
                            double totalPoints = pointsValue + pendingPointsValue;
                            userPointsText.setText("" + AppUtils.formatNumber(totalPoints));
                            double wallet_amount = Double.parseDouble(AppUtils.formatTwoDecimalsFloor(sessionManager.getWalletAmount()));
                            walletAmountText.setText("$" + wallet_amount);

                            // Only the available "point" value, not pending points, is compared
                            // against minimumExchange when an exchange is attempted.
                            exchangeableBalance = AppUtils.formatTwoDecimals(Double.parseDouble(jsonObject.getString("point")));
                            // A missing key keeps the previous count, which is 0 on first load.
                            if (jsonObject.has("trips_to_unlock_miles")) {
                                tripsToUnlock = jsonObject.getInt("trips_to_unlock_miles");
                            }
                            if (user_data.has("completed_app_request")) {
                                completedTrips = user_data.getInt("completed_app_request");
                            }

                            // Computed before the second read of trips_to_unlock_miles, but both
                            // reads take the same key, so the difference uses the same value.
                            tripsRemaining = (tripsToUnlock - completedTrips);


                            if (user_data.has("total_points")) {
                                exchangedPointsText.setVisibility(View.VISIBLE);
                                String htmlText = "<font color=#979797>" + getResources().getString(R.string.text_exchanged_miles) + "</font> " +
                                        "<font color=#13a37b>$" + AppUtils.formatNumber(sessionManager.getPointsRate() * Float.parseFloat(user_data.getString("total_points"))) + "</font>";
                                exchangedPointsText.setText(Html.fromHtml(htmlText));

                            }

                            // Set near the end of parsing, so a failure above leaves the previous
                            // balance in this static field.
                            pointBalance = jsonObject.getString("point");
                            if (jsonObject.has("trips_to_unlock_miles")) {
                                tripsToUnlock = jsonObject.getInt("trips_to_unlock_miles");
                            }

                            if (jsonObject.has("pending_point")) {
                                // The pending card and divider are shown when pending points are
                                // above 0 and hidden otherwise.
                                if (jsonObject.getInt("pending_point") > 0) {
                                    pendingPoints = jsonObject.getInt("pending_point");
                                    pendingPointsText.setText(jsonObject.getInt("pending_point") + " Pending");
                                    // Plural suffix only above one ride: 3 remaining gives "s", 1
                                    // gives none, and 0 or a negative count also gives none.
                                    activatePendingText.setText(getString(R.string.msg_to_active_miles_ride_first, tripsRemaining, (tripsRemaining > 1 ? "s" : "")));
                                    pendingMilesCard.setVisibility(View.VISIBLE);
                                    dividerView.setVisibility(View.VISIBLE);
                                } else {
                                    pendingPoints = 0;
                                    pendingMilesCard.setVisibility(View.GONE);
                                    dividerView.setVisibility(View.GONE);
                                }
                            }

                            // A missing is_points is treated as off.
                            if (user_data.has("is_points") && user_data.getInt("is_points") == 1) {
                                pointsSwitch.setChecked(true);
                                onOffText.setText(getResources().getString(R.string.text_points_on));
                            } else {
                                pointsSwitch.setChecked(false);
                                onOffText.setText(getResources().getString(R.string.text_points_off));
                            }

                            AppUtils.dismissProgressDialog();

                        } else {
                            AppUtils.dismissProgressDialog();
                        }

                    } catch (JSONException | NumberFormatException e) {
                        AppUtils.dismissProgressDialog();
                        AppLogger.logError("PointsDisplayActivity", e);
                    }

                    break;
                case 71:
                    AppLogger.logDebug("POINTS_EXHANGE", jsonResponse);
                    handleExchangeResponse(jsonResponse);
                    break;

                case 74:
                    AppLogger.logDebug("POINTS_TRANSFER", jsonResponse);
                    handleTransferResponse(jsonResponse);
                    break;

                case 944:
                    AppLogger.logDebug("change_user_points_status", jsonResponse);
                    handlePointsStatusResponse(jsonResponse);
                    break;
            }
        } else if (requestCode == 67 || requestCode == 71 || requestCode == 72 || requestCode == 74 || requestCode == 944) {
            AppUtils.dismissProgressDialog();
        }

    }

    @Override
    public void onApproved() {
        // Admin approval and decline are handled by BaseActivity helpers.
        approveAndOpenMain();
    }

    @Override
    public void onDeclined() {
        resetAndShowAdminAlert();
    }

    @Override
    public void onLocationProvidersChanged(boolean isLocationOn) {
        // Location turning off shows the confirm dialog; turning it back on removes it.
        if (isLocationOn) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    private void handleTransferResponse(String responseString) {
        try {
            JSONObject responseObject = new JSONObject(responseString);
            // Both branches show the server's error_code text as a toast. Only success goes on to
            // openPointsDisplay; a parse failure is only logged.
            if (responseObject.getBoolean("success")) {
                AppUtils.showErrorToast(responseObject.getString("error_code"), this);
                AppUtils.dismissProgressDialog();
                openPointsDisplay();
            } else {
                AppUtils.showErrorToast(responseObject.getString("error_code"), this);
                AppUtils.dismissProgressDialog();
            }

        } catch (JSONException e) {
            AppLogger.logError("ReferralEnterActivity", e);
        }


    }

    /**
     * Type 2 is sent with the user id and token. The progress dialog is shown outside the try, so
     * it appears even if building the JSON fails.
     */
    private void fetchUserPoints() {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.accumulate("user_id", sessionManager.getUserId());
            jsonParams.accumulate("token", sessionManager.getToken());
            jsonParams.accumulate("type", 2);
            new ApiRequest(this, "https://api.service.example/points", jsonParams, 67, this, "POST");
        } catch (JSONException e) {
            AppLogger.logError("PointsDisplayActivity", e);
        }
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
    }

    /**
     * The overridden callbacks validate the entered phone and amount before anything is sent; any
     * failure shows a toast, focuses the offending field and keeps the dialog open.
     */
    private void showTransferDialog() {
       transferDialog = new TransferPointsDialog(this,
           getResources().getString(R.string.text_transfer),
           getResources().getString(R.string.text_transfare_now),
           getResources().getString(R.string.text_not_now),
           getResources().getString(R.string.text_phone_no_hint1),
           getResources().getString(R.string.text_point), false) {
           @Override
           public void onForgotPassword() {
               dismiss();
           }

           @Override
           public void onFirstButtonClicked() {
               dismiss();
           }

           @Override
           public void onSecondButtonClicked(EditText mobileNumberEditText, EditText amountEditText) {
               transferPhone = mobileNumberEditText.getText().toString();
               transferAmount = amountEditText.getText().toString();

               // Checks run in order: phone present, amount present, not the user's own phone,
               // phone format, integer amount, then the transferable comparison. The first failure
               // stops the chain.
               if (!TextUtils.isEmpty(transferPhone)) {
                   if (TextUtils.isEmpty(transferAmount)) {
                       AppUtils.showToast(getResources().getString(R.string.text_points_error), PointsDisplayActivtiy.this);
                       amountEditText.requestFocus();
                       return;
                   }
                   if (transferPhone.equals(sessionManager.getPhone())) {
                       AppUtils.showToast(getResources().getString(R.string.text_transfer_self_error), PointsDisplayActivtiy.this);
                       mobileNumberEditText.requestFocus();
                       return;
                   }

                   if (TextUtils.isEmpty(transferPhone)) {
                       return;
                   }

                   int length = transferPhone.length();

                   String firstChar = String.valueOf(transferPhone.charAt(0));

                   // a valid number has exactly 9 digits and no leading zero
                   if (TextUtils.equals(firstChar, "0") || length > 9 || length < 9) {

                       AppUtils.showToast(getResources().getString(R.string.msg_enter_valid_number), PointsDisplayActivtiy.this);

                       mobileNumberEditText.requestFocus();
                       return;
                   }
                   else {
                       // The amount field must hold an integer; other text shows the points error.
                       int points;
                       try {
                           points = Integer.parseInt(transferAmount);
                       } catch (NumberFormatException e) {
                           AppUtils.showToast(getResources().getString(R.string.text_points_error), PointsDisplayActivtiy.this);
                           amountEditText.requestFocus();
                           return;
                       }
                       // Only an amount at or above transferablePoints closes the dialog and sends
                       // the request. For example, with transferablePoints 100, 150 is sent while
                       // 50 shows the transferable-amount toast ending in 100.
                       if (points >= transferablePoints) {
                           transferDialog.dismiss();

                           transferPoints(transferAmount, transferPhone);
                       } else {
                           AppUtils.showToast(getResources().getString(R.string.text_transfareble_amount) + " " + transferablePoints, PointsDisplayActivtiy.this);

                           amountEditText.requestFocus();

                       }
                       // Returns so the phone field's focus request below runs only in the
                       // empty-phone branch.
                       return;
                   }

               } else {
                   AppUtils.showToast(getResources().getString(R.string.msg_enter_number), PointsDisplayActivtiy.this);

               }
               mobileNumberEditText.requestFocus();

           }
       };
        transferDialog.show();
    }
    /**
     * Amount and phone go to the server as the raw entered strings under request code 74, and the
     * progress dialog is titled with the transfer text.
     */
    private void transferPoints(String amount, String phone) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.accumulate("user_id", sessionManager.getUserId());
            jsonParams.accumulate("token", sessionManager.getToken());
            jsonParams.accumulate("points_amount", amount);
            jsonParams.accumulate("phone", phone);
            new ApiRequest(this, "https://api.service.example/trans_points", jsonParams, 74, this, "POST");
            AppUtils.showProgressDialog(this, getResources().getString(R.string.text_transfer), false, null);
        } catch (JSONException e) {
            AppLogger.logError("ViewPaymentActivity", e);
        }
    }

    /**
     * Types map to the names shown in the question: 0 Trips, 1 Internet, 2 Airtime, 3 Wallet. Any
     * other type leaves the name empty.
     */
    protected void confirmExchange(String title, String points, int exchangeType) {
        String name = "";
        if (exchangeType == 1) {
            name = "Internet";
        } else if (exchangeType == 2) {
            name = "Airtime";
        } else if (exchangeType == 0) {
            name = "Trips";
        } else if (exchangeType == 3) {
            name = "Wallet";
        }

         confirmDialog = new ConfirmDialog(this,
            title, getString(R.string.msg_are_you_sure_points) + " " + points + " points into " + name + "?",
            getString(R.string.text_yes),
            getString(R.string.text_no), false) {
            @Override
            public void onPositiveClick() {
                // Both the confirm dialog and the plan list are closed before the request is sent,
                // so the progress dialog shown next is not hidden behind them.
                confirmDialog.dismiss();
                dismissActiveDialog();
                // Types 0, 2 and 3 go through exchangePoints as request 71; type 1 (internet) goes
                // through requestAirtimeExchange as request 72.
                if (exchangeType == 2 || exchangeType == 3 || exchangeType == 0) {
                    exchangePoints(points, exchangeType);
                } else {
                    requestAirtimeExchange(points, exchangeType);


                }

            }

            @Override
            public void onNegativeClick() {
                confirmDialog.dismiss();

            }
        };
        confirmDialog.show();

    }

    /**
     * Compares the whole available balance with the first plan's value, not with the chosen plan.
     * For example, a balance of "40.00" against a minimum of 50 shows an error dialog naming 50,
     * and nothing is sent.
     */
    private void exchangePoints(String points, int exchangetype) {

        JSONObject jsonParams = new JSONObject();
        try {
            double userPoints = Double.parseDouble(exchangeableBalance);
            // Integer.parseInt throws NumberFormatException on a non-integer minimum, and this
            // catch handles only JSONException.
            int minPoints = Integer.parseInt(minimumExchange);

            if (!(userPoints >= minPoints)) {
                AppUtils.dismissProgressDialog();
                String msg = getResources().getString(R.string.text_exchange_miles) + " " + minimumExchange;
                showErrorDialog(msg);
                return;
            }

            jsonParams.accumulate("user_id", sessionManager.getUserId());
            jsonParams.accumulate("point", points);
            jsonParams.accumulate("token", sessionManager.getToken());
            jsonParams.accumulate("type", exchangetype);
            AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
            new ApiRequest(this, "https://api.service.example/pointsExchange", jsonParams, 71, this, "POST");
        } catch (JSONException e) {
            AppLogger.logError("PointsExchange", e);
        }
    }

    private void handleExchangeResponse(String responseString) {
        try {
            JSONObject responseObject = new JSONObject(responseString);
            if (responseObject.getBoolean("success")) {
                // On success the dialog, a toast with the server's error_code text (null if
                // absent) and a fresh 67 fetch all follow. A refusal shows only the error toast.
                showSuccessDialog(responseObject);
                String msg = null;
                try {
                    msg = responseObject.getString("error_code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppUtils.showMessageToast(msg, this);
                AppUtils.dismissProgressDialog();
                fetchUserPoints();

            } else {
                AppUtils.showErrorToast(responseObject.getString("error_code"), this);
                AppUtils.dismissProgressDialog();
            }

        } catch (JSONException e) {
            AppLogger.logError("POINTS_EXHANGE", e);
        }

    }
    /**
     * Handles request 72. A refusal or unreadable reply shows a generic retry dialog rather than
     * the server's error code.
     */
    private void handleAirtimeExchangeResponse(String responseString) {
        try {
            JSONObject responseObject = new JSONObject(responseString);
            if (responseObject.getBoolean("success")) {
                AppLogger.logDebug("ccccccc12", "22");
                showSuccessDialog(responseObject);

                AppUtils.dismissProgressDialog();
                fetchUserPoints();

            } else {
                AppUtils.dismissProgressDialog();
                String errorCode = responseObject.getString("error_code");
                showErrorDialog("Please try again later");
                AppLogger.logDebug("ccccccc12", "222");
            }

        } catch (JSONException e) {
            AppLogger.logError("POINTS_EXHANGE", e);
            AppLogger.logDebug("ccccccc12", "221");

            showErrorDialog("Please try again later");

        }

    }

    private void requestAirtimeExchange(String amount, int exchangetype) {

        JSONObject jsonParams = new JSONObject();
        try {
            // Same minimum-balance check as exchangePoints, ahead of the request to the airtime
            // endpoint.
            double userPoints = Double.parseDouble(exchangeableBalance);
            int minPoints = Integer.parseInt(minimumExchange);

            if (!(userPoints >= minPoints)) {
                AppUtils.dismissProgressDialog();
                String msg = getResources().getString(R.string.text_exchange_miles) + " " + minimumExchange;
                showErrorDialog(msg);
                return;
            }

            // The exchange type is sent along with the points, so one endpoint serves the type it
            // is given; confirmExchange routes only type 1 here.
            jsonParams.accumulate("type", exchangetype);
            jsonParams.accumulate("user_id", sessionManager.getUserId());
            jsonParams.accumulate("point", amount);
            jsonParams.accumulate("token", sessionManager.getToken());
            AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
            new ApiRequest(this, "https://api.service.example/exchange_points_to_airtime", jsonParams, 72, this, "POST");
        } catch (JSONException e) {
            AppLogger.logError("PointsExchange", e);
        }
    }

    /**
     * The response argument is not read; the dialog shows only its layout's fixed content.
     */
    public void showSuccessDialog(final JSONObject response) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_succes_reponse);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button tvNotifyClose = dialog.findViewById(R.id.btnClose);

        tvNotifyClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close relaunches this screen with CLEAR_TOP and NEW_TASK, then plays the forward
                // slide animation.
                Intent intent = new Intent(PointsDisplayActivtiy.this, PointsDisplayActivtiy.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows msg in the deny layout; the Close button only dismisses it.
     */
    public void showErrorDialog(final String msg) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialogdeny);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button tvNotifyClose = dialog.findViewById(R.id.btnClose);

        MyFontTextView tvNotifyMessage = dialog.findViewById(R.id.tvNotifyMessagedeny);

        tvNotifyClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvNotifyMessage.setText(msg);
        dialog.show();
    }

    /**
     * Sends 1 for on and 0 for off as request 944, showing a progress dialog with no message until
     * handlePointsStatusResponse clears it.
     */
    private void updatePointsStatus(int isPoints) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.accumulate("user_id", sessionManager.getUserId());
            jsonParams.accumulate("token", sessionManager.getToken());
            jsonParams.accumulate("is_points", isPoints);
            new ApiRequest(this, "https://api.service.example/change_user_points_status", jsonParams, 944, this, "POST");
            AppUtils.showProgressDialog(this, "", false, null);
        } catch (JSONException e) {
            AppLogger.logError("ViewPaymentActivity", e);
        }


    }

    /**
     * Plan-list dialog that writes the activity's recyclerView and adapter fields rather than
     * keeping its own. Type 1 shows the internet lists, 3 the wallet lists, and any other type the
     * trip lists. A tapped row's position indexes the same value list the adapter was given, and
     * that value is passed to confirmExchange.
     */
    public abstract class PointsChoiceDialog extends Dialog implements View.OnClickListener {

        private MyAppTitleFontTextView titleText;
        private MyFontButton yesButton;
        private MyFontButton noButton;

        public PointsChoiceDialog(Context context, String title, int exchangetype) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_mobile_cards);
            titleText = findViewById(R.id.tvDialogLabel);
            titleText.setText(title);
            yesButton = findViewById(R.id.btnYes);
            // Yes stays hidden, so in practice the No button and cancel are the only ways out
            // apart from choosing a row.
            yesButton.setVisibility(View.GONE);
            noButton = findViewById(R.id.btnNo);
            recyclerView = findViewById(R.id.rcvAirExchange);
            noButton.setOnClickListener(this);
            yesButton.setOnClickListener(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(PointsDisplayActivtiy.this));
            if (exchangetype == 1) {
                adapter = new PointsAdapter(PointsDisplayActivtiy.this, internetPointValues, internetLabels);
            } else if (exchangetype == 3) {
                adapter = new PointsAdapter(PointsDisplayActivtiy.this, walletPointValues, walletAmountLabels);
            } else {
                adapter = new PointsAdapter(PointsDisplayActivtiy.this, exchangePointValues, exchangeAmountLabels);
            }
            recyclerView.setAdapter(adapter);
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(PointsDisplayActivtiy.this, recyclerView, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (exchangetype == 1) {
                        confirmExchange(title, internetPointValues.get(position), exchangetype);
                    } else if (exchangetype == 3) {
                        confirmExchange(title, walletPointValues.get(position), exchangetype);
                    } else {
                        confirmExchange(title, exchangePointValues.get(position), exchangetype);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(layoutParams);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setCancelable(true);
        }

        public abstract void onYesClicked();


        @Override
        public abstract void cancel();

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnNo:
                    cancel();
                    break;
                case R.id.btnYes:
                    onYesClicked();
                    break;
            }
        }
    }


    /**
     * Message shows the rides still needed, with the same plural rule as the pending card. Yes
     * leaves this screen through goBack; No only closes the dialog.
     */
    private void showUnlockMilesDialog() {

         unlockMilesDialog = new UnlockMilesDialog(this, getString(R.string.msg_unlock_miles), getString(R.string.msg_to_active_miles_ride_first, tripsRemaining, (tripsRemaining > 1 ? "s" : "")), getString(R.string.msg_unlock_miles), getString(R.string.text_cancel)) {
            @Override
            public void onYesClicked() {
                unlockMilesDialog.dismiss();
                goBack();
            }

            @Override
            public void onNoClicked() {
                unlockMilesDialog.dismiss();
            }
        };
        unlockMilesDialog.show();
    }
}
