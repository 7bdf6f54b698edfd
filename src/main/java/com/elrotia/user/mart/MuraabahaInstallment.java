/*
 * Drives a screen where the user picks one order from a cart, previews its instalment schedule,
 * adjusts it, and confirms it with a one-time code. Control starts in loadOrders; a tap on an
 * order runs loadOrderDetails. Each change made in the month, advance or special-payment dialogs
 * is stored in the activity's fields, and loadOrderDetails is called again so the server
 * recomputes the figures. The confirm button leads through a confirmation dialog to
 * confirmMuraabahaOrder, whose success opens the code dialog; verifyOtp sends the code, and on
 * success a final dialog can restart from loadOrders. The period, advance and special fields are
 * shared state read by every request builder, so they must be set before the request that should
 * carry them.
 */
package com.elrotia.user.mart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrotia.user.TripHistoryActivity;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.mart.parser.ApiInterface;

import network.ApiClient;
import api.response.ApiResponseParser;

import app.adapters.InstallmentAdapter;
import adapters.OrderAdapter;
import app.adapters.MonthListAdapter;

import app.util.AppLogger;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

/**
 * Activity holding the order list, the schedule preview and the dialogs that change the period,
 * advance and special payment. All network results arrive on Retrofit callbacks and write straight
 * into the fields below.
 */
public class MuraabahaInstallment extends BaseMartActivity {

    private LinearLayout monthsLayout, productsLayout, installmentLayout;
    private MyAppTitleFontTextView requestIdView, amountView, profitView, rateView, totalView, installPeriodView, advanceView;
    private CheckBox advanceCheckBox;
    private RecyclerView installmentsRecycler, productsRecycler;
    private MyFontButton confirmButton;
    /**
     * scheduleInfo holds the instalment rows from the latest details response and ordersArray the
     * orders from loadOrders. Both are indexed by the adapter position of a tapped row, so each
     * must stay the array its list was built from.
     */
    private JsonArray scheduleInfo, ordersArray;
    private InstallmentAdapter installmentsAdapter;
    private MonthListAdapter monthsAdapter;
    /**
     * Only checked in onClick to tell whether details have loaded; the dialog itself is fed from
     * monthList.
     */
    private String[] months;
    /**
     * Period sent as "period" in every request, but only while monthSelected is true; otherwise an
     * empty string is sent.
     */
    private String selectedPeriod;
    private List<String> monthList;
    /**
     * Both are reset to false in loadOrders. After that, the first details response sets
     * monthSelected, and a non-zero server advance or the advance dialog sets hasAdvance.
     */
    private boolean hasAdvance = false, monthSelected = false;
    private String advanceInput, specialDate, fromScreen;
    /**
     * An empty selectedOrderId makes each request fall back to the intent's order_payment_id
     * extra. specialAmount stays "0" until a special payment passes the half-amount check.
     */
    private String selectedOrderId = "", specialAmount = "0";
    /**
     * Parsed from the response's Amount field, not from Total, and used only to compute the
     * special-payment limit.
     */
    private Double totalAmount = 0.0;
    /**
     * Sent as the literal string "True" or "False". Any other value than "False" also makes the
     * special dialog pre-fill "0".
     */
    private String specialFlag = "False";
    private OrderAdapter productsAdapter;
    boolean pendingFlag = false;
    /**
     * Holds the server's Advance value until the advance dialog resets it to "0". While it is not
     * "0", loadOrderDetails sends it in place of advanceInput.
     */
    private String advanceAmount = "0";
    private Dialog specialAmountDialog;
    /**
     * Kept so the previous listener can be removed before a new one is added on each reload.
     * Otherwise one tap would fire every stacked listener.
     */
    private RecyclerItemClickListener productsTouchListener, installmentsTouchListener;
    /**
     * Becomes true once the user enters a non-zero advance. From then on a server advance no
     * longer auto-checks and locks the checkbox.
     */
    boolean advanceEdited=false;

    /**
     * Read from the first order's bank_type. In the details response, 2 and 1 each pick a bank
     * logo, and any other value leaves the image unchanged.
     */
    private int bankType=0;



    /**
     * Does nothing: connectivity changes do not alter this screen's state.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    @Override
    public void onLocationProvidersChanged(boolean isLocationEnabled) {

    }

    /**
     * Does nothing, so the toolbar back action has no effect on this screen.
     */
    @Override
    protected void onToolbarBack() {

    }

    /**
     * Binds the views, routes the month row and confirm button to onClick, then starts the order
     * request. The advance checkbox gets no listener here; onCheckboxClicked handles it.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.faras.R.layout.activity_muraabaha_installment);


        requestIdView = findViewById(com.faras.R.id.requet_id);
        amountView = findViewById(com.faras.R.id.amount);
        profitView = findViewById(com.faras.R.id.profit);
        rateView = findViewById(com.faras.R.id.rate);
        totalView = findViewById(com.faras.R.id.total);
        installmentsRecycler = findViewById(com.faras.R.id.rcvinstallments);
        installPeriodView = findViewById(com.faras.R.id.tv_installperiod);
        monthsLayout = findViewById(com.faras.R.id.ll_months);
        confirmButton = findViewById(com.faras.R.id.btn_confirm);
        advanceView = findViewById(com.faras.R.id.advance_amount);
        productsRecycler = findViewById(com.faras.R.id.rcproducts);
        productsLayout = findViewById(com.faras.R.id.llmuraabahaproducts);
        installmentLayout = findViewById(com.faras.R.id.llmuraabaha_installment);
        advanceCheckBox = findViewById(com.faras.R.id.checkbox_meat);

        monthsLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // fromScreen must be read before loadOrders, because the orders callback logs it.
        readFromExtra();
        loadOrders();


    }

    @Override
    public void onClick(View view) {
        // Routes the two registered views: the confirm button opens the confirmation dialog, and
        // the month row opens the month picker.
        int id = view.getId();
        if (id != com.faras.R.id.btn_confirm) {
            if (id == com.faras.R.id.ll_months) {
                // months is filled by loadOrderDetails. Because split always returns at least one
                // element, the else branch only runs before the details have loaded.
                if (months != null && months.length > 0) {
                    showMonthsDialog(monthList);
                } else {
                    Toast.makeText(this, getString(com.faras.R.string.text_no_more_options), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
          // Confirmation goes through a dialog first; the order request is only sent from its yes
          // button.
          showConfirmScheduleDialog();
        }
    }

    /**
     * Stores the "from" extra only when it is present, so fromScreen stays null otherwise.
     */
    private void readFromExtra() {
        if (getIntent().getExtras() != null && getIntent().getStringExtra("from") != null) {
            fromScreen = getIntent().getStringExtra("from");
        }
    }

    /**
     * Sends the chosen schedule for confirmation and, on success, opens the code dialog. The
     * special fields come from the shared state left by the last details request.
     */
    private void confirmMuraabahaOrder() {
        try {
            // String concatenation turns a missing extra into the text "null". If the intent has
            // no extras at all, the exception is caught at the end of the method and no request is
            // sent.
            String orderId = "" + getIntent().getExtras().get("order_payment_id");

            if (!selectedOrderId.equals("")) {
                orderId = selectedOrderId;
            }

            Log.d("/////////", "");

            // Period and advance are only sent when their flags are set. For example, with
            // hasAdvance false and advanceView empty, "advance" is an empty string.
            String period = monthSelected ? selectedPeriod : "";
            String advance = hasAdvance ? advanceInput : "";
            // A shown advance other than "" or "0" replaces the typed input with advanceAmount.
            // This is the server's value, or "0" after the advance dialog has reset it.
            if (!TextUtils.isEmpty(advanceView.getText().toString()) && !advanceView.getText().toString().equals("0")) {
                advance = advanceAmount;
            }
            // Shown before the call and dismissed in both callbacks, so a request ends by closing
            // it on either path.
            AppUtils.showProgressDialog(this, "", false, null);

            JsonObject params = new JsonObject();
            params.addProperty("Special", specialFlag);
            params.addProperty("Special_date", specialDate);
            params.addProperty("Special_amount", specialAmount);
            params.addProperty("advance", advance);
            params.addProperty("period", period);
            params.addProperty("user_id", preferences.getUserId());
            params.addProperty("token", preferences.getSessionToken());
            params.addProperty("cart_id", "" + getIntent().getExtras().get("cart_id"));
            params.addProperty("order_payment_id", orderId);

            Log.d("comfirm_emuraabaha_order",new Gson().toJson(params));
            ApiClient.getClient()
                    .create(ApiInterface.class)
                    .comfirm_emuraabaha_order(preferences.getSessionToken(), ApiClient.toRequestBody(params))
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            AppUtils.dismissProgressDialog();
                            ApiResponseParser.getInstance().setActivity(MuraabahaInstallment.this);
                           Log.d("errror11122",new Gson().toJson(response.body()));
                            if (ApiResponseParser.getInstance().isValidResponse(response)) {
                                // Only a body whose success flag is true moves on to the code
                                // step; any other body is just logged and the user stays on the
                                // schedule.
                                if (response.isSuccessful() && response.body().get("success").getAsBoolean()) {
                                    Log.d("comfirm_emura--",new Gson().toJson(response.body()));
                                    Log.d("//////////", "" + response.body().getAsJsonObject("res"));

                                    showOtpDialog();

                                } else {
                                    Log.d("response", "" + response.body());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable e1) {
                            AppLogger.error("Error - comfirm_emuraabaha_order:-onFailure " + e1.getMessage());
                            AppUtils.dismissProgressDialog();
                        }
                    });

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Fetches the cart's orders and shows them as a tappable list. It also resets the period and
     * advance flags, so the next details request starts from the server's defaults.
     */
    private void loadOrders() {
        try {
            // With monthSelected false, the next details request sends an empty period, and its
            // response then selects the first month option.
            monthSelected = false;
            hasAdvance = false;

            AppUtils.showProgressDialog(this, "", false, null);




            JsonObject params = new JsonObject();
            params.addProperty("user_id", preferences.getUserId());
            params.addProperty("token", preferences.getSessionToken());
            // cart_id comes from the intent on every call, so each request in this screen targets
            // the same cart.
            params.addProperty("cart_id", "" + getIntent().getExtras().get("cart_id"));

            AppLogger.debug("getgetnumoforders:-Call ");
            ApiClient.getClient()
                    .create(ApiInterface.class)
                    .getgetnumoforders(preferences.getSessionToken(), ApiClient.toRequestBody(params))
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            AppUtils.dismissProgressDialog();
                            ApiResponseParser.getInstance().setActivity(MuraabahaInstallment.this);
                            if (ApiResponseParser.getInstance().isValidResponse(response)) {
                                if (response.isSuccessful() && response.body().get("success").getAsBoolean()) {
                                    AppLogger.debug("getgetnumoforders:-SUCCESS ");

                                    ordersArray = response.body().getAsJsonArray("orders");


                                    // Only the first order sets bankType; with no orders it keeps
                                    // its previous value.
                                    if (ordersArray.size() > 0) {
                                        bankType=ordersArray.get(0).getAsJsonObject().get("bank_type").getAsInt();
                                    }



                                    // Returns the screen to the order list, for example after a
                                    // restart from the success dialog. The list is only rebuilt
                                    // when there is at least one order.
                                    installmentLayout.setVisibility(View.GONE);
                                    productsLayout.setVisibility(View.VISIBLE);

                                    Log.d("7878787878787",""+fromScreen);

                                    if (ordersArray.size() >= 1) {
                                        LinearLayoutManager manager = new LinearLayoutManager(MuraabahaInstallment.this);
                                        manager.setOrientation(LinearLayoutManager.VERTICAL);
                                        productsRecycler.setLayoutManager(manager);
                                        productsAdapter = new OrderAdapter(ordersArray);
                                        productsRecycler.setAdapter(productsAdapter);


                                        // The recycler survives reloads, so the old listener must
                                        // go before a new one is added; otherwise a single tap
                                        // would load details twice.
                                        if (productsTouchListener != null) {
                                            productsRecycler.removeOnItemTouchListener(productsTouchListener);
                                        }
                                        productsRecycler.addOnItemTouchListener(productsTouchListener = new RecyclerItemClickListener(MuraabahaInstallment.this, productsRecycler, new OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, int position) {

                                                // Remembers the tapped order's _id. Every later
                                                // request then sends it as order_payment_id instead
                                                // of the intent extra.
                                                selectedOrderId = ordersArray.get(position).getAsJsonObject().get("_id").getAsString();
                                                loadOrderDetails(selectedOrderId);
                                                installmentLayout.setVisibility(View.VISIBLE);
                                                productsLayout.setVisibility(View.GONE);

                                            }

                                            @Override
                                            public void onItemLongClick(View view, int position) {

                                            }
                                        }));
                                    }
                                } else {
                                    // An unsuccessful or invalid response leaves this screen for
                                    // the trip history, while a network failure only closes the
                                    // progress dialog.
                                    openTripHistory();
                                    AppLogger.debug("getgetnumoforders:-else ");
                                }
                            } else {
                                openTripHistory();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable e1) {
                            AppLogger.error("Error - getgetnumoforders:-onFailure " + e1.getMessage());
                            AppUtils.dismissProgressDialog();
                        }
                    });

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Asks the server to recompute the schedule for the order with the current period, advance and
     * special values, then refreshes every figure, the month options and the schedule list. Each
     * dialog calls this after changing shared state.
     */
    private void loadOrderDetails(String orderId) {
        String orderPaymentId = "" + getIntent().getExtras().get("order_payment_id");
        // An empty id means no order was tapped, so the intent's order_payment_id is used.
        if (orderId.equals("")) {
            orderId = orderPaymentId;
        }

        try {
            String period = monthSelected ? selectedPeriod : "";
            String advance = hasAdvance ? advanceInput : "";
            // Unlike the confirm and verify requests, this test uses advanceAmount rather than the
            // shown text. So after the advance dialog resets advanceAmount to "0", the typed
            // advanceInput is sent.
            if (!TextUtils.isEmpty(advanceView.getText().toString()) && !advanceAmount.equals("0")) {
                advance = advanceAmount;
            }
            AppUtils.showProgressDialog(this, "", false, null);


            JsonObject params = new JsonObject();
            params.addProperty("Special", specialFlag);
            params.addProperty("Special_date", specialDate);
            params.addProperty("Special_amount", specialAmount);
            params.addProperty("advance", advance);
            params.addProperty("period", period);
            params.addProperty("user_id", preferences.getUserId());
            params.addProperty("token", preferences.getSessionToken());
            params.addProperty("cart_id", "" + getIntent().getExtras().get("cart_id"));
            params.addProperty("order_payment_id", orderId);

            AppLogger.debug("getmuraabah_order_details:-Call ");
            ApiClient.getClient()
                    .create(ApiInterface.class)
                    .getmuraabah_order_details(preferences.getSessionToken(), ApiClient.toRequestBody(params))
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            AppUtils.dismissProgressDialog();
                            ApiResponseParser.getInstance().setActivity(MuraabahaInstallment.this);
                            if (ApiResponseParser.getInstance().isValidResponse(response)) {
                                if (response.isSuccessful() && response.body().get("success").getAsBoolean()) {
                                    AppLogger.debug("getmuraabah_order_details:-SUCCESS ");
                                    Log.d("7878787878787", "" + response.body());
                                    JsonObject res = response.body().getAsJsonObject("res");


                                    ImageView bankImageView = findViewById(com.faras.R.id.bankImageView);



                                    // The logo depends on bankType from loadOrders, so it reflects
                                    // the first order even when another order was tapped.
                                    if(bankType==2) {
                                        bankImageView.setImageResource(com.faras.R.drawable.agrobank_logo);
                                    } else  if(bankType==1) {

                                        bankImageView.setImageResource(com.faras.R.drawable.salaam_logo);
                                    }




                                    amountView.setText(res.get("Amount").getAsString());
                                    selectedPeriod = res.get("Amount").getAsString();
                                    // The label and advanceAmount take the server's figure on
                                    // every reload. Only the checkbox handling below is skipped
                                    // after a user edit.
                                    advanceView.setText("$" + res.get("Advance").getAsString());
                                    advanceAmount = res.get("Advance").getAsString();
                                    // A non-zero server advance checks and disables the checkbox,
                                    // so the user cannot open the advance dialog until
                                    // advanceEdited is true.
                                    if (!advanceAmount.isEmpty() && !advanceAmount.equals("0")) {
                                        if (!advanceEdited) {
                                            advanceView.setText("$" + advanceAmount);
                                            advanceCheckBox.setChecked(true);
                                            advanceCheckBox.setEnabled(false);
                                            hasAdvance = true;
                                        }
                                    }
                                    profitView.setText(res.get("Profit").getAsString());
                                    rateView.setText(res.get("Rate").getAsString());
                                    totalView.setText(res.get("Total").getAsString());
                                    // Feeds the limit in the special dialog: an Amount of "1000"
                                    // gives totalAmount 1000.0, so at most 500 can be entered.
                                    totalAmount = Double.valueOf(res.get("Amount").getAsString());

                                    scheduleInfo = res.getAsJsonArray("Schedule_Info");

                                    // toString keeps JSON quotes, which are stripped below. For
                                    // example, if Months is the JSON string "6,12", this gives the
                                    // entries "6 and 12" with stray quotes, and the cleaned
                                    // options become 6 and 12.
                                    months = res.getAsJsonObject("TransactionInformation").get("Months").toString().split(",");

                                    List<String> monthsTitle = new ArrayList<String>(Arrays.asList(res.getAsJsonObject("TransactionInformation").get("Months").toString().split(",")));
                                    if (monthsTitle.size() > 0) {
                                        // Once a period was chosen, it is reread from the first
                                        // space-separated token of Rate; for example, "12 x" gives
                                        // "12". Otherwise the first month option becomes the
                                        // default and monthSelected is set, so later requests
                                        // carry it.
                                        if (monthSelected) {
                                            String[] rate = res.get("Rate").getAsString().toString().split(" ");
                                            selectedPeriod = rate[0];
                                            installPeriodView.setText(selectedPeriod);

                                            Log.d("ss3", "22"+selectedPeriod);
                                        } else {
                                            Log.d("ss3", "22");
                                            installPeriodView.setText(monthsTitle.get(0).replace("\"", ""));
                                            monthSelected = true;
                                            selectedPeriod = monthsTitle.get(0).replace("\"", "");
                                        }

                                        // monthList is what the month dialog shows; split always
                                        // yields at least one entry, so this assignment runs on
                                        // every successful response.
                                        monthList = monthsTitle;
                                    }
                                    // With an empty schedule, the list keeps the adapter and
                                    // listener from the previous response.
                                    if (scheduleInfo.size() > 0) {
                                        installmentsRecycler.setLayoutManager(new LinearLayoutManager(MuraabahaInstallment.this));
                                        installmentsAdapter = new InstallmentAdapter(scheduleInfo);
                                        installmentsRecycler.setAdapter(installmentsAdapter);

                                        if (installmentsTouchListener != null) {
                                            installmentsRecycler.removeOnItemTouchListener(installmentsTouchListener);
                                        }
                                        installmentsRecycler.addOnItemTouchListener(installmentsTouchListener = new RecyclerItemClickListener(MuraabahaInstallment.this, installmentsRecycler, new OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, int position) {

                                                try {
                                                    // The row is converted to an org.json object because
                                                    // the special dialog reads InstlDate through that
                                                    // API.
                                                    JSONObject jsonObject = new JSONObject(scheduleInfo.get(position).toString());

                                                    showSpecialAmountDialog(jsonObject);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                            }


                                            @Override
                                            public void onItemLongClick(View view, int position) {

                                            }
                                        }));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable e1) {
                            AppLogger.error("Error - getmuraabah_order_details:-onFailure " + e1.getMessage());
                            AppUtils.dismissProgressDialog();
                        }
                    });

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Returns to the trip history, clearing activities above it. A slide transition is applied
     * through the API-level method on Android 14 and later, and the older call otherwise.
     */
    @Override
    public void openTripHistory() {
        Intent launch = new Intent(this, TripHistoryActivity.class);
        launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launch);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // 34
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, com.faras.R.anim.slide_in_right, com.faras.R.anim.slide_out_left);
        } else {
            overridePendingTransition(com.faras.R.anim.slide_in_right, com.faras.R.anim.slide_out_left);
        }
    }

    /**
     * Lets the user type an advance. The result updates hasAdvance, advanceInput and the checkbox,
     * and a reload is triggered for every case except an entered "0".
     */
    public void showAdvanceDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(com.faras.R.layout.dialog_advance_muraabaha);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View cancelButton = dialog.findViewById(com.faras.R.id.btnNot);
        View okButton = dialog.findViewById(com.faras.R.id.btnYes);
        EditText advanceEditText = dialog.findViewById(com.faras.R.id.edAdvance);
        // Prefills the last typed advance, so reopening the dialog shows the previous entry.
        advanceEditText.setText(advanceInput);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel keeps the checkbox checked unless the field is empty and no advance is
                // active. This undoes the toggle the user's click made.
                advanceCheckBox.setChecked(TextUtils.isEmpty(advanceEditText.getText().toString()) && !hasAdvance ? false : true);
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both are cleared first, so a reload sends only what is typed here and not an
                // earlier server advance.
                advanceInput = "";
                advanceAmount = "0";

                if (TextUtils.isEmpty(advanceEditText.getText())) {
                    advanceCheckBox.setChecked(false);
                    advanceInput = String.valueOf(advanceEditText.getText());

                    advanceView.setText("");
                    hasAdvance = false;

                    loadOrderDetails(selectedOrderId);
                } else {
                    advanceInput = String.valueOf(advanceEditText.getText());
                    Log.d("7878787878787", "1"+advanceEditText.getText());
                     // An entered "0" clears the advance without a reload, so the schedule on
                     // screen keeps its previous figures.
                     if (advanceEditText.getText().toString().equals("0")){   Log.d("7878787878787", "1");
                         advanceView.setText("");
                         hasAdvance = false;
                         advanceCheckBox.setChecked(false);

                     }else {

                         // Setting advanceEdited stops the next response from locking the
                         // checkbox. The reload then sends advanceInput because advanceAmount is
                         // "0".
                         advanceView.setText(String.valueOf(advanceEditText.getText()));
                         advanceEdited=true;
                         Log.d("7878787878787--", "1");
                         hasAdvance = true;
                         advanceCheckBox.setChecked(true);
                         loadOrderDetails(selectedOrderId);

                     }

                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Kept as a field so the verifyOtp callback can close it on success.
     */
    private Dialog otpDialog;

    /**
     * Shows a dialog that cannot be cancelled, where the user enters the received code. Yes sends
     * it to verifyOtp only when the field is not empty, and no closes the dialog without
     * verifying.
     */
    public void showOtpDialog() {
        otpDialog = new Dialog(this);
        otpDialog.setContentView(com.faras.R.layout.dialog_confirmmuraabah_scechule);
        otpDialog.setCancelable(false);
        otpDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        otpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View yesBtn = otpDialog.findViewById(com.faras.R.id.btnYes);
        View noBtn = otpDialog.findViewById(com.faras.R.id.btnNo);

        EditText otp = otpDialog.findViewById(com.faras.R.id.otp);


        yesBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (TextUtils.isEmpty(otp.getText())) {

                    Toast.makeText(MuraabahaInstallment.this, getString(com.faras.R.string.text_verviy_muraabaha_otp), Toast.LENGTH_SHORT).show();

                } else {
                    verifyOtp(otp.getText().toString());
                }

            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                otpDialog.dismiss();
            }
        });
        otpDialog.show();
    }

    /**
     * Asks the user to confirm the schedule. Only the yes button sends the order; both other
     * buttons just close the dialog.
     */
    private void showConfirmScheduleDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(com.faras.R.layout.dialog_confirm_scehule);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button okButton = dialog.findViewById(com.faras.R.id.btnYes);
        MyFontButton cancelButton = dialog.findViewById(com.faras.R.id.btnNo);
        Button notNowButton = dialog.findViewById(com.faras.R.id.btnNot);


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                confirmMuraabahaOrder();
                dialog.dismiss();

            }
        });
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sends the entered code with the same period, advance and order id rules as
     * confirmMuraabahaOrder, but without the special fields. On success it closes the code dialog
     * and shows the success dialog.
     */
    private void verifyOtp(String otp) {
        try {
            String orderId = "" + getIntent().getExtras().get("order_payment_id");

            if (!selectedOrderId.equals("")) {
                orderId = selectedOrderId;
            }

            String period = monthSelected ? selectedPeriod : "";
            String advance = hasAdvance ? advanceInput : "";
            if (!TextUtils.isEmpty(advanceView.getText().toString()) && !advanceView.getText().toString().equals("0")) {
                advance = advanceAmount;
            }
            AppUtils.showProgressDialog(this, "", false, null);

            JsonObject params = new JsonObject();
            params.addProperty("otp", otp);
            params.addProperty("advance", advance);
            params.addProperty("period", period);
            params.addProperty("user_id", preferences.getUserId());
            params.addProperty("token", preferences.getSessionToken());
            params.addProperty("cart_id", "" + getIntent().getExtras().get("cart_id"));
            params.addProperty("order_payment_id", orderId);

            AppLogger.debug("verivy_emuraabaha_schechule:-Call ");
            ApiClient.getClient()
                    .create(ApiInterface.class)
                    .verivy_emuraabaha_schechule(preferences.getSessionToken(), ApiClient.toRequestBody(params))
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            AppUtils.dismissProgressDialog();
                            Log.d("22sw222",new Gson().toJson(response.body()));
                            ApiResponseParser.getInstance().setActivity(MuraabahaInstallment.this);
                            if (ApiResponseParser.getInstance().isValidResponse(response)) {
                                if (response.isSuccessful() && response.body().get("success").getAsBoolean()) {
                                    AppLogger.debug("verivy_emuraabaha_schechule:-SUCCESS ");
                                    Log.d("//////////", "" + response.body().getAsJsonObject("res"));

                                    // The code dialog stays open on failure, so the user can retry
                                    // with another code.
                                    otpDialog.dismiss();

                                    showSuccessDialog();
                                } else {

                                    // On rejection the server's message is read from
                                    // res.ResponseAttributes.ResponseMessage and shown to the
                                    // user.
                                    AppUtils.showMessage(response.body().get("res").getAsJsonObject().get("ResponseAttributes").getAsJsonObject().get("ResponseMessage").getAsString(), MuraabahaInstallment.this);

                                    AppLogger.error("verivy_emuraabaha_schechule:- Not SUCCESS ");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable e1) {
                            AppLogger.error("Error - verivy_emuraabaha_schechule:-onFailure " + e1.getMessage());
                            AppUtils.dismissProgressDialog();
                        }
                    });

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Lists the month options. A tap stores the chosen period, clears any special payment and
     * reloads the details.
     */
    private void showMonthsDialog(List<String> monthsTitle) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(com.faras.R.layout.dialog_muraabaha_months);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        Button cancelButton = dialog.findViewById(com.faras.R.id.btnNo);
        RecyclerView optionsRecycler = dialog.findViewById(com.faras.R.id.rcvmonths);


        optionsRecycler.setLayoutManager(new LinearLayoutManager(this));
        monthsAdapter = new MonthListAdapter(monthsTitle);
        optionsRecycler.setAdapter(monthsAdapter);

        // The dialog and its recycler are new each time, so no earlier listener needs removing
        // here.
        optionsRecycler.addOnItemTouchListener(new RecyclerItemClickListener(MuraabahaInstallment.this, optionsRecycler, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Quotes left by the raw JSON split are removed; for example, an entry shown as
                // "12 with a quote becomes 12.
                selectedPeriod = monthsTitle.get(position).replace("\"", "");

                installPeriodView.setText(selectedPeriod);
                // The special payment is cleared before the reload, so the new period's schedule
                // is computed without it.
                specialDate="0";
                specialAmount="0";
                specialFlag="False";
                monthSelected = true;
                loadOrderDetails(selectedOrderId);
                dialog.dismiss();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Edits a special payment for the tapped schedule row. A valid amount stores the amount, the
     * row's InstlDate and the "True" flag, then reloads; an empty field clears all three and
     * reloads.
     */
    public void showSpecialAmountDialog(JSONObject jsonObject) {
        Log.d("123312", "oaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");

           specialAmountDialog = new Dialog(this);
        specialAmountDialog.setContentView(com.faras.R.layout.dialog_speacial_amount);

        specialAmountDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        specialAmountDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        specialAmountDialog.setCancelable(true);

        Button cancelButton = specialAmountDialog.findViewById(com.faras.R.id.btnNot);
        MyFontButton noButton = specialAmountDialog.findViewById(com.faras.R.id.btnNo);
        Button yes = specialAmountDialog.findViewById(com.faras.R.id.btnYes);
        EditText amount = specialAmountDialog.findViewById(com.faras.R.id.special_ammount);

        // While a special payment is active, the field starts at "0" instead of empty.
        if (!specialFlag.equals("False")) {


            amount.setText("0");
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (specialAmountDialog != null) {
                    specialAmountDialog.dismiss();
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                specialAmountDialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Log.d("asdasdsaddasd", "///////////////////////////////");

                // An empty field means removing the special payment, handled in the else branch.
                if (!amount.getText().toString().isEmpty()) {



                    Log.d("44444444444", String.valueOf(totalAmount));


                    // A special payment may be at most half of the amount
                    Double maxSpecialAmount = totalAmount/2;

                    Log.d("1322146456456456",""+maxSpecialAmount);


                    // Double.valueOf parses the text; the check accepts a value equal to the
                    // limit. For example, with totalAmount 1000.0, an entry of 500 is stored and
                    // 500.01 shows the toast.
                    if (Double.valueOf(amount.getText().toString())<=maxSpecialAmount) {
                        specialAmount = amount.getText().toString();

                        try {
                            // The row's installment date is sent as Special_date. A row without
                            // InstlDate throws JSONException, which is rethrown unchecked.
                            specialDate = jsonObject.get("InstlDate").toString();
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        specialFlag = "True";

                        // The dialog closes after the reload starts, and only for accepted
                        // amounts; a rejected amount leaves it open for correction.
                        loadOrderDetails(selectedOrderId);

                        if (specialAmountDialog!=null){specialAmountDialog.dismiss();}
                    }else {

                        Toast.makeText(MuraabahaInstallment.this,"Amount must be less tnan half of the total price",Toast.LENGTH_SHORT).show();

                    }

                } else {
                    // Resets all special fields to their defaults before reloading, so the next
                    // schedule has no special payment.
                    specialAmount = "0";
                    specialDate = "0";
                    specialFlag = "False";
                    specialAmountDialog.dismiss();

                    loadOrderDetails(selectedOrderId);

                }

            }
        });
        specialAmountDialog.show();
    }

    /**
     * Shown after a verified code. Yes restarts from loadOrders, which resets the flags and shows
     * the order list again.
     */
    public void showSuccessDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(com.faras.R.layout.dialog_success_murabha);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button yesBtn = dialog.findViewById(com.faras.R.id.btnYes);
        MyFontButton noBtn = dialog.findViewById(com.faras.R.id.btnNo);

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("test", "");
                loadOrders();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    /**
     * Opens the advance dialog when the clicked view is the advance checkbox; the dialog decides
     * the checkbox's final state.
     */
    public void onCheckboxClicked(View view) {
        if (view.getId() == com.faras.R.id.checkbox_meat) {
            showAdvanceDialog();

        }
    }
}
