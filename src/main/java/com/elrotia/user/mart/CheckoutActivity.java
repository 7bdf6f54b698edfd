/*
 * Runs the checkout screen. It fills the contact and address fields, sums the cart, estimates
 * straight-line distance and travel time to the cart's destinations, and requests a delivery
 * invoice. The invoice's totals, payment options and store rules then shape the screen. Pressing
 * the order button compares the amount due with the wallet balance, the invoice's murabaha limit
 * and a fixed upper limit to pick a payment-type dialog mode. The chosen type leads to a cash
 * call, a payment call, or a bank chain of account check, PIN entry and payment. Fields such as
 * paymentType, bankAccount, bankPin and advanceAmount are shared state that later requests read,
 * so the dialogs must set them before those calls run. Each network call shows a progress dialog
 * first, and its callback dismisses it on failure and on accepted replies.
 */
package com.elrotia.user.mart;

import ui.dialog.AllowedBankDialog;
import ui.dialog.BigLabelDialog;
import ui.dialog.CustomAlertDialog;
import ui.dialog.InputLabelDialog;
import ui.dialog.InputLabelLimitDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.components.PaymentTypeDialog;
import com.elrotia.user.Food.components.CustomFontCheckBox;
import com.elrotia.user.mart.models.datamodels.BrafoLocation;
import com.elrotia.user.mart.models.datamodels.CartProductItems;
import com.elrotia.user.mart.models.datamodels.CartProducts;
import com.elrotia.user.mart.models.datamodels.Destination;
import com.elrotia.user.mart.models.datamodels.Distances;
import com.elrotia.user.mart.models.datamodels.OrderPayment;
import com.elrotia.user.mart.models.datamodels.PaymentOptions;
import com.elrotia.user.mart.models.datamodels.Specifications;
import com.elrotia.user.mart.models.datamodels.Store;
import com.elrotia.user.mart.models.datamodels.StoreClosedResult;
import com.elrotia.user.mart.models.datamodels.StoreTime;
import com.elrotia.user.mart.models.datamodels.UserUpdate;
import com.elrotia.user.mart.models.datamodels.Vehicle;
import com.elrotia.user.mart.models.responsemodels.InvoiceResponse;
import com.elrotia.user.mart.models.responsemodels.IsSuccessResponse;
import com.elrotia.user.mart.models.responsemodels.IsSuccessWaafiResponse;
import com.elrotia.user.mart.models.responsemodels.UserResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import config.AppSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.util.AppLogger;
import app.util.AppUtils;
import app.state.AppState;
import app.model.LocationManager2;
import network.ApiClient;
import api.response.ApiResponseParser;
import app.adapters.LocationAdapter;
import app.adapters.InvoiceListAdapter;
import androidx.appcompat.content.res.AppCompatResources;
import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This activity is the click listener for the order button, the promo link, the confirm link, the
 * schedule views and the check boxes, and the editor-action listener for the promo field. Both
 * kinds of event are routed by view id in onClick and onEditorAction.
 */
public class CheckoutActivity extends BaseMartActivity implements TextView.OnEditorActionListener {

    private EditText customerNameEdit;
    private EditText customerMobileEdit;
    private EditText deliveryAddressEdit;
    private EditText deliveryNoteEdit;
    private EditText promoCodeEdit;
    private MyFontButton placeOrderButton;
    private MyAppTitleFontTextView invoiceTotalText;
    private RecyclerView invoiceRecycler;
    private MyFontTextView promoApplyText;

    private ImageView deliveryLocationImage;
    private ImageView freeShippingImage;
    private CustomFontCheckBox selfDeliveryCheckBox;
    private LinearLayout aspsLayout;
    private LinearLayout scheduleDateLayout;
    private LinearLayout scheduleOrderLayout;
    private MyAppTitleFontTextView scheduleDateText;
    private MyAppTitleFontTextView scheduleTimeText;
    private EditText countryCodeEdit;
    private ImageView confirmDetailImage;
    private MyFontTextView confirmDetailText;
    private MyFontTextView paymentMessageText;
    private CustomFontCheckBox scheduleOrderCheckBox;
    private CustomFontCheckBox aspsCheckBox;
    private LinearLayout selfPickupLayout;
    /**
     * Running sums over the invoice's order payments. showInvoice resets and refills them after
     * every invoice or promo reply. totalUserPay is the amount compared with the wallet balance
     * and the limits when the order button is pressed.
     */
    private double totalUserPay;
    private double totalAmount;
    private double totalDeliveryFee;
    /**
     * Body text for the next confirm dialog. The confirm-dialog methods write it just before they
     * build their BigLabelDialog.
     */
    private String dialogMessage;
    /**
     * One reference shared by the wallet, payment and bank confirm dialogs. While any of them is
     * showing, a request to show another returns early.
     */
    private BigLabelDialog paymentConfirmDialog;
    private LinearLayout selfPickupDeliveryLayout;
    AlertDialog checkingDialog;
    private boolean checkingAvailability = true;


    private MyFontTextView reopenAtText;
    /**
     * Server clock text and the opening hours of every store in the last invoice. With the cart's
     * zone name they feed AppUtils.getStoreClosedStatus whenever the schedule or ASAP choice
     * changes. storeTimes is cleared and refilled in place.
     */
    private String serverTime;
    private List<StoreTime> storeTimes = new ArrayList<>();

    /**
     * Stopwatch counters for the timer started by startButton. Nothing resets them, so pressing
     * start again continues from the current count.
     */
    int seconds = 0,minutes = 0,hours = 0 ;
    Timer timer;
    Button startButton;
    TextView timerText;

    boolean dialogShown=false;


    /**
     * Filled by addDistance. totalTravelMinutes holds whole minutes (truncated to int) and
     * totalDistanceKm holds kilometres.
     */
    public int totalTravelMinutes = 0;
    public double totalDistanceKm = 0;


    EditText destinationAddressEdit; // عنوان المنزل
    EditText referPhoneEdit; // مرجع  رقم التلفون
    LinearLayout referPhoneLayout; // حقل رقم تلفون المرجع

    private PaymentTypeDialog paymentTypeDialog;
    /**
     * Payment choices from the invoice reply. The list is created once in onCreate and refilled in
     * place, and the same object is handed to each PaymentTypeDialog.
     */
    private ArrayList<PaymentOptions> paymentOptions;

    /**
     * Lower bound on the amount due for the bank-related dialog modes in onClick. It is read from
     * the invoice reply.
     */
    private float murabahaLimit;
    private ArrayList recentLocations;
    private LocationAdapter recentLocationsAdapter;
    private RecyclerView recentLocationsRecycler;
    final Gson gson = new Gson();

    /**
     * Current payment code. setPaymentType sets 0, 1 and 2. Code 4 selects the bank path in
     * submitWaafiPayment, createOrder and checkEmurabahaByAccount, and code 5 is the wallet path.
     */
    int paymentType = 0;
    /**
     * Label for the chosen payment; setPaymentType replaces it with a string resource.
     */
    String paymentLabel = "Pay by cash";



    /**
     * Leaves checkout once an order is paid or created. CLEAR_TOP and CLEAR_TASK start the
     * thank-you screen in a fresh task, and finish() closes this screen, so Back cannot return to
     * the emptied cart.
     */
    private void openThankYouScreen()
    {
        Intent thankYouIntent = new Intent(CheckoutActivity.this, ThankYouActivity.class);
        thankYouIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        thankYouIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(thankYouIntent);
        finish();
        // On API 34 and later the per-activity transition call is used; older releases fall back
        // to overridePendingTransition with the same slide animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Refreshes the form and the cart sums, then calls refreshDeliveryMode, which normally ends in
     * an invoice request. It runs from onCreate and again from every onResume, so each return to
     * the screen fetches the invoice again.
     */
    private void refreshCartSummary() {
        // Logged-in users get their stored name and phone filled in and a pay label on the button.
        // Guests see a login label instead.
        if (isUserLoggedIn()) {

            customerNameEdit.setText(preferences.getFirstName() + " " + preferences.getLastName());
            customerMobileEdit.setText(preferences.getPhone());
            placeOrderButton.setText(getResources().getString(R.string.text_pay_now));
        } else {
            placeOrderButton.setText(getResources().getString(R.string.text_login));
        }

        countryCodeEdit.setText(preferences.getCountryCode());
        deliveryAddressEdit.setText(LocationManager2.getInstance().getAddressText());


        // Walks every item of every store group. Price and specification price are multiplied by
        // quantity: an item at 4.0 with 1.5 of extras and quantity 3 adds 12.0 to itemsTotal, 4.5
        // to specificationsTotal and 3 to itemCount.
        List<CartProducts> cartProducts = cartManager.getCartProducts();

        for(CartProducts cartProduct : cartProducts)
        {
            List<CartProductItems> cartProductItems = cartProduct.getItems();
            for (CartProductItems cartItem: cartProductItems){

                itemsTotal = itemsTotal + (cartItem.getItemPrice()*cartItem.getQuantity());
                specificationsTotal = specificationsTotal + (cartItem.getTotalSpecificationPrice()*cartItem.getQuantity());
                itemCount = itemCount + cartItem.getQuantity();
                // specificationCount counts the entries in each specification's list once per cart
                // item, without the quantity factor used for the totals above.
                for (Specifications specification : cartItem.getSpecifications())
                {
                    specificationCount = specificationCount +specification.getList().size();
                }
            }
        }

        Log.d("aaaaaaaaaaaa1231321-","1112--v");
        // The current check box state decides whether distances are computed or the invoice is
        // fetched with zero time and distance.
        refreshDeliveryMode(selfDeliveryCheckBox.isChecked());
    }

    /**
     * Adjusts the form for pickup or delivery, then requests a fresh invoice. Delivery with at
     * least one cart destination goes through calculateDistances. Pickup, or a cart with no
     * destinations, calls fetchDeliveryInvoice directly with zero time and distance.
     */
    private void refreshDeliveryMode(boolean isSelfDelivery) {
        Log.d("CART_REquest--","33");
        if (isSelfDelivery) {
            // A pickup order has no delivery note, so any typed note is dropped before the field
            // is hidden.
            deliveryNoteEdit.getText().clear();

        }
        deliveryNoteEdit.setVisibility(isSelfDelivery ? View.GONE : View.VISIBLE);
        // The map button stays usable only for delivery, and only while the form is in edit mode,
        // which customerNameEdit's enabled state reflects.
        deliveryLocationImage.setEnabled(!isSelfDelivery && customerNameEdit.isEnabled());
        Log.d("CART_REquest--","11");

        if(!cartManager.getDestinations().isEmpty()) {
            if (!isSelfDelivery) {
                Log.d("CART_REquest--", "22");
                calculateDistances();



            } else {
                Log.d("CART_REquest--","44");
                // Passes the distances field as it stands. Before any distance calculation it is
                // null, and fetchDeliveryInvoice then leaves the distances property out.
                fetchDeliveryInvoice(0,0,distances);
            }
        } else{
            Log.d("CART_REquest--","44");
            fetchDeliveryInvoice(0,0,distances);
        }
    }
    private double itemsTotal = 0.0;
    private double specificationsTotal = 0.0;
    /**
     * Distance entries sent with the invoice request; null until calculateDistances builds a list.
     */
    public ArrayList<Distances> distances ;
    private int itemCount = 0;
    private int specificationCount = 0;

    /**
     * Adds one leg to the running totals and the list. The minutes are cast to int after adding,
     * so the fraction is dropped each time: 10 minutes so far plus a leg of 7.8 gives 17.
     */
    private void addDistance(double time, double distance, Distances distance1) {
        totalDistanceKm= totalDistanceKm + distance;
        totalTravelMinutes = (int) (totalTravelMinutes + time);

        distances.add(distance1);
    }
    /**
     * Estimates straight-line distance and travel time from the last known position to each cart
     * destination with the haversine formula, then requests the invoice. Time assumes 25 km/h, so
     * a 5 km leg takes 5 / 25 = 0.2 hours, which is sent as 12 minutes.
     */
    private void calculateDistances() {
        Log.d("CART_REquest--","vv");
        Log.d("CART_REquest--","vv" + new Gson().toJson(cartManager.getDestinations()));


        // These hold the values of the last destination processed. The invoice call receives
        // these, not the running totals.
        double lastDistance=0;
        double duration=0;
        for (BrafoLocation point : cartManager.getDestinations()) {
            try {
                // Mean Earth radius in metres; the result is converted to kilometres below.
                final int radius = 6371000; // Radius of the Earth in meters
                // Any exception while handling a destination, such as having no last known
                // position, is caught below and logged, and that destination is skipped.
                double endingLat = LocationManager2.getInstance().getLastLatLng().latitude;
                double endingLong = LocationManager2.getInstance().getLastLatLng().longitude;
                double latitude = point.getLat();
                double longitude = point.getLng();

                // Calculate the angle between two points
                double latDifference = Math.toRadians(endingLat - latitude);
                double lonDifference = Math.toRadians(endingLong - longitude);
                // a is the haversine of the central angle. angle = 2·atan2(√a, √(1−a)) gives that
                // angle in radians, and radius × angle gives the arc length in metres.
                double a = Math.sin(latDifference / 2) * Math.sin(latDifference / 2) +
                        Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(endingLat)) *
                                Math.sin(lonDifference / 2) * Math.sin(lonDifference / 2);
                double angle = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
                // The value is narrowed to float before the division, so the kilometre figure has
                // float precision.
                float distance = (float) (radius * angle);
                distance = distance / 1000;
                lastDistance = distance;
                int speedKmH = 25; // average driving speed

                // Hours of travel; multiplied by 60 below to get minutes.
                duration = lastDistance / speedKmH;

                // The list is recreated on every pass, so after the loop it holds only the last
                // destination's entry. totalDistanceKm and totalTravelMinutes keep summing across
                // destinations and across calls.
                distances = new ArrayList<>();
                Distances distanceEntry = new Distances();
                // duration receives the kilometres with the label km, and value receives the
                // minutes with the label min. fetchDeliveryInvoice later sends this entry as its
                // String.valueOf text.
                distanceEntry.setDurationText("km");
                distanceEntry.setDuration(lastDistance);
                distanceEntry.setValue(duration*60);
                distanceEntry.setText("min");
                addDistance(duration*60, lastDistance, distanceEntry);
                Log.d("CART_REquest--","vv");
            } catch (Exception e) {
                AppLogger.logEvent("catch",  e + "");
            }
        }


        // Only a non-null, non-empty list leads to the invoice request, which gets the last
        // destination's minutes and kilometres.
        if (distances != null) {
            if(distances.size()>0) {
                Log.d("CART_REquest--","vv---");
                fetchDeliveryInvoice(duration * 60, lastDistance, distances);
            }
        }
    }

    /**
     * Filled by the bank dialogs and sent with type 4 payments and createOrder. advanceAmount
     * stays "0" unless showBankLimitDialog works out an extra amount.
     */
    private String bankAccount = "";
    private String bankPin = "";
    private String advanceAmount = "0";
    /**
     * First step of the bank path. It asks for an account code, stores it in bankAccount and
     * checks it with checkEmurabahaByAccount. It returns at once if the dialog is already open, so
     * repeated taps cannot stack dialogs.
     */
    private void showAccountCodeDialog() {
        if (accountCodeDialog != null && accountCodeDialog.isShowing()) {
            return;
        }
        // The field starts with the stored account code as text. A stored 0 is treated below as
        // having no code.
        accountCodeDialog = new AllowedBankDialog(this, "" + preferences.getAccountCode()) {

            @Override
            public void onNegativeClick() {
                accountCodeDialog.dismiss();

            }

            @Override
            public void onPositiveClick(EditText editTextAccountCode) {

                // A typed code is used as typed. It replaces the stored one only when it is digits
                // within int range, as the stored code is an int.
                if (!TextUtils.isEmpty(editTextAccountCode.getText().toString())) {

                    bankAccount = editTextAccountCode.getText().toString();
                    try {
                        int  accountCode = Integer.parseInt(bankAccount);
                        preferences.setAccountCode(accountCode);
                    } catch (NumberFormatException e) {
                        AppLogger.logThrowable("CHECKOUT_ACTIVITY", e);
                    }
                }else {
                    // An empty field with no stored code marks the field with an error and returns
                    // without dismissing, so the user stays in the dialog.
                    if (preferences.getAccountCode() == 0){
                        if (TextUtils.isEmpty(editTextAccountCode.getText().toString())) {
                            editTextAccountCode.setError(getResources().getString(R.string.error_code_1506));
                            editTextAccountCode.requestFocus();
                        }

                        return;
                    }
                    // An empty field with a stored code falls back to that code.
                    bankAccount = preferences.getAccountCode()+"";
                }

                // The check runs before dismiss(). Its reply opens the PIN dialog, the limit
                // dialog or the not-allowed dialog.
                checkEmurabahaByAccount();

                dismiss();
            }
        };
        accountCodeDialog.show();
    }

    /**
     * Second step of the bank path. It collects the account code and a six-character PIN, then
     * submits the payment. With an empty account field, a valid PIN and a non-zero stored PIN, the
     * stored account code is used.
     */
    private void showBankPinDialog() {
        if (bankPinDialog != null && bankPinDialog.isShowing()) {
            return;
        }
        // Prefilled with the stored bank PIN as text.
        bankPinDialog = new InputLabelDialog(this, "" + preferences.getBankPin()) {

            @Override
            public void onNegativeClick() {
                bankPinDialog.dismiss();

            }

            @Override
            public void onPositiveClick(EditText editTextAccountCode, EditText editTextBankPin) {

                // With both fields filled and a PIN of exactly six characters, the typed values
                // are taken as they are.
                if (!TextUtils.isEmpty(editTextAccountCode.getText().toString()) && !TextUtils.isEmpty(editTextBankPin.getText().toString()) && editTextBankPin.getText().toString().length() == 6) {

                    bankAccount = editTextAccountCode.getText().toString();
                    bankPin = editTextBankPin.getText().toString();
                }else {
                    // A missing PIN, a PIN of the wrong length, or no stored PIN marks the faulty
                    // fields and returns with the dialog open.
                    if (preferences.getBankPin() == 0 || TextUtils.isEmpty(editTextBankPin.getText().toString()) || (editTextBankPin.getText().toString().length() != 6)){

                        if (TextUtils.isEmpty(editTextBankPin.getText().toString())||(editTextBankPin.getText().toString().length() != 6)) {
                            editTextBankPin.setError(getResources().getString(R.string.bank_pin));
                            editTextBankPin.requestFocus();
                        }

                        if (TextUtils.isEmpty(editTextAccountCode.getText().toString())) {
                            editTextAccountCode.setError(getResources().getString(R.string.error_code_1506));

                            editTextAccountCode.requestFocus();
                        }
                        return;
                    }
                    bankPin = editTextBankPin.getText().toString();
                    bankAccount = preferences.getAccountCode()+"";
                }

                // Runs with bankAccount and bankPin now set. paymentType is still 4 from the
                // payment-type choice, so the bank fields are added to the request.
                submitWaafiPayment();

                dismiss();
            }
        };
        bankPinDialog.show();
    }



    /**
     * Used after the limit dialog. Only a new PIN is collected, and the payment then goes out with
     * the advanceAmount worked out there. The amount box is prefilled with that advance and only
     * has to be non-empty; its typed value is not copied back.
     */
    private void showBankPinOnlyDialog() {
        if (bankPinOnlyDialog != null && bankPinOnlyDialog.isShowing()) {
            return;
        }
        bankPinOnlyDialog = new InputLabelLimitDialog(this, "" + advanceAmount) {

            @Override
            public void onNegativeClick() {
                bankPinOnlyDialog.dismiss();

            }

            @Override
            public void onPositiveClick(EditText amountInput, EditText pinInput) {

                if (!TextUtils.isEmpty(amountInput.getText().toString()) && !TextUtils.isEmpty(pinInput.getText().toString()) && pinInput.getText().toString().length() == 6) {

                    bankPin = pinInput.getText().toString();
                    submitWaafiPayment();

                    dismiss();
                }else {
                    // Only the PIN field gets an error mark. The dialog stays open until a
                    // six-character PIN and a non-empty amount are given.
                    if (TextUtils.isEmpty(pinInput.getText().toString())||(pinInput.getText().toString().length() != 6)) {
                        pinInput.setError(getResources().getString(R.string.bank_pin));
                        pinInput.requestFocus();
                    }
                }
            }
        };
        bankPinOnlyDialog.show();
    }




    /**
     * Date picking is offered only for pickup orders. After a date is chosen, the label shows it
     * and the store status is checked again against the selected calendar, which may hide the
     * order button.
     */
    private void pickScheduleDate() {
        if (cartManager.isPickupOrder()) {


            cartManager.getSchedule().openDatePicker(CheckoutActivity.this, new AppSettings.DateSelectionListener() {
                @Override
                public void onDateSelected(Calendar date) {

                    scheduleDateText.setText(cartManager.getSchedule().getSelectedDate());

                    updateStoreStatus(AppUtils.getStoreClosedStatus(CheckoutActivity.this, storeTimes, serverTime, cartManager.getZoneName(), cartManager.isPickupOrder(), cartManager.getSchedule().getSelectedCalendar()));
                }
            });
        }
    }

    /**
     * Works like pickScheduleDate, for the time of day.
     */
    private void pickScheduleTime() {
        if (cartManager.isPickupOrder()) {
            cartManager.getSchedule().openTimePicker(this, new AppSettings.TimeSelectionListener() {
                @Override
                public void onTimeSelected(Calendar time) {
                    scheduleTimeText.setText(cartManager.getSchedule().getSelectedTime());
                    updateStoreStatus(AppUtils.getStoreClosedStatus(CheckoutActivity.this, storeTimes, serverTime, cartManager.getZoneName(), cartManager.isPickupOrder(), cartManager.getSchedule().getSelectedCalendar()));
                }
            });
        }
    }
    /**
     * Keeps the ASAP and schedule check boxes mutually exclusive. true shows the schedule row with
     * the saved date and time, or placeholder text when none is set. false checks ASAP, hides the
     * row and drops the schedule settings from the cart. Callers pass either false or
     * isPickupOrder(), so scheduling is shown only for pickup orders.
     */
    private void toggleScheduleOrder(boolean isPickup) {
        if (isPickup) {
            scheduleOrderCheckBox.setChecked(true);
            scheduleDateLayout.setVisibility(View.VISIBLE);
            aspsCheckBox.setChecked(false);
            scheduleDateText.setText(!TextUtils.isEmpty(cartManager.getSchedule().getSelectedDate()) ? cartManager.getSchedule().getSelectedDate() : getResources().getString(R.string.text_schedule_a_date));
            scheduleTimeText.setText(!TextUtils.isEmpty(cartManager.getSchedule().getSelectedTime()) ? cartManager.getSchedule().getSelectedTime() : getResources().getString(R.string.text_set_time));
        } else {
            aspsCheckBox.setChecked(true);
            scheduleOrderCheckBox.setChecked(false);
            scheduleDateLayout.setVisibility(View.GONE);
            cartManager.setScheduleSettings(null);
        }
    }
    /**
     * Asks whether the user will collect the order. The dialog cannot be cancelled, so one of its
     * two buttons decides. Yes switches to pickup and fetches the invoice again; close turns the
     * switch and box back to delivery and fetches again.
     */
    private void showSelfPickupDialog(boolean isPickup) {
        Log.d("adaaaa","-------------------");
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_selfpickup);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        MyFontTextView tvMsg = (MyFontTextView) dialog.findViewById(R.id.tvNotifyMessage);
        MyFontButton btnClose = (MyFontButton) dialog.findViewById(R.id.btnClose);
        MyFontButton btnYes = (MyFontButton) dialog.findViewById(R.id.btnYes);
        dialog.setCancelable(false);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("TAG","----------------------yes");
                selfDeliveryCheckBox.setChecked(true);
                refreshDeliveryMode(true);
                dialog.dismiss();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("TAG","----------------------no");
                selfDeliveryCheckBox.setChecked(false);
                // Turning the switch off also runs its change listener, which likewise sets
                // delivery and calls refreshDeliveryMode(false).
                orderSwitch.setChecked(false);
                destinationAddressEdit.setVisibility(View.VISIBLE);
                refreshDeliveryMode(false);
                switchYesText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                switchNoText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_app_green));
                destinationAddressEdit.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the cash payment for the current cart and order payment to payOrderPayment. The body
     * marks cash mode with payment_id 0 and order_type 7, and carries the referral phone and the
     * typed home address.
     */
    private void submitCashOrder() {
        Log.d("aaaaaaaaaaaaaaaaa","aaaaaaaaaaaaaaaaaaaawwwewewewewe");
        AppUtils.showProgressDialogDefault(CheckoutActivity.this, false);

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("cart_unique_token", preferences.getCartUniqueToken());
            jsonObject.put("cart_id", cartManager.getCartId());
            jsonObject.put("phone", preferences.getPhone());
            jsonObject.put("country_code", preferences.getCountryCode());
            jsonObject.put("server_token", preferences.getServerToken());
            jsonObject.put("user_id", preferences.getUserId());
            jsonObject.put("is_payment_mode_waafi", "false");
            jsonObject.put("is_payment_mode_cash", true);
            jsonObject.put("is_brafo_payment_mode", false);
            jsonObject.put("payment_id", 0);
            jsonObject.put("order_payment_id", cartManager.getOrderPaymentId());
            jsonObject.put("country_id", cartManager.getCountryId());
            jsonObject.put("order_type", 7);
            jsonObject.put("referral_phone", referPhoneEdit.getText().toString());
            jsonObject.put("destination_addresses", destinationAddressEdit.getText().toString());
            jsonObject.put("user_description", "");
        } catch (JSONException e) {
            AppLogger.logThrowable("PAYMENT_ACTIVITY", e);
        }

        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<IsSuccessResponse> responseCall = apiInterface.payOrderPayment(preferences.getServerToken(), ApiClient.encodeObjectBody(jsonObject));
        responseCall.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {

                // Only replies accepted by apiResponseHandler are examined, and the progress
                // dialog is dismissed inside that branch.
                if (apiResponseHandler.isSuccessfulResponse(response)) {

                    AppUtils.dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        // A paid response ends checkout at once for logged-in users. For other
                        // users, createOrder still runs to create the order.
                        if (response.body().isPaymentPaid()) {
                            AppUtils.showMessageByText(response.body().getMessage(), CheckoutActivity.this);
                            if (preferences.isLoggedIn()) {

                                preferences.setReceiptToken(AppUtils.randomAlphanumeric());
                                preferences.setCartRefresh(false);
                                cartManager.clearCart();
                                cartManager.setScheduleSettings(null);
                                openThankYouScreen();
                            } else {
                                createOrder(true,paymentType);
                            }
                        } else {
                            // A successful reply that is not marked paid shows the generic
                            // payment-failed alert.
                            AppUtils.showAlertMessage(getResources().getString(R.string.msg_payment_flied), CheckoutActivity.this);
                        }
                    } else {
                        AppUtils.showErrorByCode(response.body().getErrorCode(), CheckoutActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                AppLogger.logThrowable("PAYMENT_ACTIVITY", t);
                AppUtils.dismissProgressDialog();
                AppUtils.showAlertMessage(getResources().getString(R.string.msg_payment_flied), CheckoutActivity.this);
            }
        });
    }


    /**
     * Sends a non-cash payment request with the current paymentType, telling the user to check
     * their phone while it runs. For type 4 with an account, the bank account, PIN and advance are
     * added. is_paid_from_wallet carries the stored wallet flag.
     */
    private void submitWaafiPayment() {

        paymentMessageText.setVisibility(View.VISIBLE);
        paymentMessageText.setText(getResources().getString(R.string.text_check_your_phone_for_confirmation));
        AppUtils.showProgressDialogDefault(CheckoutActivity.this, false);

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("cart_unique_token", preferences.getCartUniqueToken());
            jsonObject.put("cart_id", cartManager.getCartId());
            jsonObject.put("phone", preferences.getPhone());
            jsonObject.put("country_code", preferences.getCountryCode());
            jsonObject.put("server_token", preferences.getServerToken());
            jsonObject.put("user_id", preferences.getUserId());
            // Same keys as the cash request, with the mode flags reversed and payment_id 1.
            jsonObject.put("is_payment_mode_cash", false);
            jsonObject.put("is_brafo_payment_mode", true);
            jsonObject.put("payment_id", 1);
            jsonObject.put("order_payment_id", cartManager.getOrderPaymentId());
            jsonObject.put("country_id", cartManager.getCountryId());
            jsonObject.put("order_type", 7);
            jsonObject.put("referral_phone", referPhoneEdit.getText().toString());
            jsonObject.put("destination_addresses", destinationAddressEdit.getText().toString());
            jsonObject.put("is_paid_from_wallet", preferences.isPaidFromWallet());

            jsonObject.put("user_description", "");

            jsonObject.put("type",paymentType);

            // The bank fields are sent only with type 4 and a non-empty account, and in that case
            // the phone prompt is hidden again.
            if (!bankAccount.isEmpty() && paymentType == 4){
                paymentMessageText.setVisibility(View.GONE);
                jsonObject.put("bank_account", bankAccount);
                jsonObject.put("bank_pin", bankPin);
                jsonObject.put("Advance", advanceAmount);
            }

        } catch (JSONException e) {
            AppLogger.logThrowable("PAYMENT_ACTIVITY", e);
        }
        AppLogger.logDebug("pay_order_payment_waafi:-Call _5");
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<IsSuccessWaafiResponse> responseCall = apiInterface.pay_order_payment_waafi(preferences.getServerToken(), ApiClient.encodeObjectBody(jsonObject));
        responseCall.enqueue(new Callback<IsSuccessWaafiResponse>() {
            @Override
            public void onResponse(Call<IsSuccessWaafiResponse> call, Response<IsSuccessWaafiResponse> response) {
                Log.d("aaaaaaaas43adasd",new Gson().toJson(response.body()));
                if (apiResponseHandler.isSuccessfulResponse(response)) {

                    AppUtils.dismissProgressDialog();
                    // Only a success that is also marked paid creates the order. createOrder then
                    // clears the cart and picks the next screen from paymentType.
                    if (response.body().isSuccess() && response.body().isPaymentPaid()) {
                        AppLogger.logDebug("pay_order_payment_waafi:-Success _5 ");
                        createOrder(false,paymentType);
                    } else if (paymentType == 4) {
                        AppLogger.logDebug("pay_order_payment_waafi:-Success _5 muraabha ");
                        if (response.body().getMessage() != null) {

                            AppLogger.logDebug("pay_order_payment_waafi:-Success _5 muraabha "+response.body().getMessage().toString());
                            showMessageDialog(response.body().getMessage().toString());
                        }
                    } else {
                        // Any other unpaid reply puts the server message in the payment message
                        // line under the form.
                        AppLogger.logDebug("pay_order_payment_waafi:-Success _5 Evc ");
                        paymentMessageText.setText(response.body().getMessage().toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessWaafiResponse> call, Throwable t) {
                AppLogger.logError("Error - pay_order_payment_waafi:-onFailure _5 "+t.getMessage());
                AppLogger.logThrowable("PAYMENT_ACTIVITY", t);
                AppUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * Shows a server message with two buttons that both just close the dialog. Back or an outside
     * touch can also cancel it.
     */
    private void showMessageDialog(String message) {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.message_dialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        MyFontTextView tvMsg = (MyFontTextView) dialog.findViewById(R.id.tvDialogMessage);
        MyFontButton btnYes = (MyFontButton) dialog.findViewById(R.id.btnYes);
        MyFontButton btnClose = (MyFontButton) dialog.findViewById(R.id.btnNo);
        tvMsg.setText(message);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });
        dialog.setCancelable(true);
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Applies a promo code to the current order payment. On success showInvoice rebuilds the
     * invoice list and totals, so the next order-button press uses the updated totalUserPay.
     */
    private void applyPromoCode(String promoCode) {
        AppUtils.showProgressDialogDefault(CheckoutActivity.this, false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", preferences.getServerToken());
            jsonObject.put("user_id", preferences.getUserIdValue());
            // This call sends getOrderPaymentKey and getUserIdValue, while the payment calls send
            // getOrderPaymentId and getUserId.
            jsonObject.put("order_payment_id", cartManager.getOrderPaymentKey());
            jsonObject.put("promo_code_name", promoCode);
        } catch (JSONException e) {
            AppLogger.logThrowable("CHECKOUT_ACTIVITY", e);
        }

        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<InvoiceResponse> responseCall = apiInterface.applyPromoCode(preferences.getServerToken(), ApiClient.encodeObjectBody(jsonObject));
        responseCall.enqueue(new Callback<InvoiceResponse>() {
            @Override
            public void onResponse(Call<InvoiceResponse> call, Response<InvoiceResponse> response) {

                if (apiResponseHandler.isSuccessfulResponse(response)) {

                    AppUtils.dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        AppLogger.logEvent("CHECKOUT_INVOICE_PROMO", ApiClient.toJson(response.body()));

                        showInvoice(response);
                    } else {
                        AppUtils.showErrorByCode(response.body().getErrorCode(), CheckoutActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<InvoiceResponse> call, Throwable t) {
                AppLogger.logThrowable("CHECKOUT_ACTIVITY", t);
                AppUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * Switches the contact form between view and edit mode. The map button and the address field
     * become editable only in edit mode, and only for delivery.
     */
    private void setFormEnabled(boolean isEnable) {
        customerNameEdit.setFocusableInTouchMode(isEnable);
        countryCodeEdit.setFocusableInTouchMode(isEnable);
        customerMobileEdit.setFocusableInTouchMode(isEnable);
        deliveryNoteEdit.setFocusableInTouchMode(isEnable);

        customerNameEdit.setEnabled(isEnable);
        countryCodeEdit.setEnabled(isEnable);
        customerMobileEdit.setEnabled(isEnable);
        deliveryNoteEdit.setEnabled(isEnable);
        deliveryLocationImage.setEnabled(isEnable);

        // Overrides the assignment just above, so with pickup checked the map button stays
        // disabled even in edit mode.
        deliveryLocationImage.setEnabled(!selfDeliveryCheckBox.isChecked() && isEnable);
        deliveryAddressEdit.setEnabled(!selfDeliveryCheckBox.isChecked() && isEnable);

    }


    /**
     * Fills the invoice list from the order payments and recomputes the totals from zero. Two
     * payments with user pay 30 and 20 give totalUserPay 50.
     */
    private void showInvoice(Response<InvoiceResponse> response) {

        ArrayList<OrderPayment> orderPayments = response.body().getOrderPayment();
        cartManager.getCurrency();

        invoiceRecycler.setLayoutManager(new LinearLayoutManager(CheckoutActivity.this));
        invoiceRecycler.setNestedScrollingEnabled(false);

        Log.d("orderPayment122",new Gson().toJson(orderPayments));


        // Rows come from apiResponseHandler.buildPaymentRows, using the stored currency code.
        invoiceRecycler.setAdapter(new InvoiceListAdapter(apiResponseHandler.buildPaymentRows(orderPayments, preferences.getCurrencyCode(), true)));
        totalUserPay = 0.0;
        totalAmount = 0.0;
        totalDeliveryFee = 0.0;
        for (OrderPayment orderPayment : orderPayments) {
            totalUserPay = totalUserPay + orderPayment.getUserPayPayment();
            totalAmount = totalAmount + orderPayment.getTotal();
            totalDeliveryFee = totalDeliveryFee + orderPayment.getTotalDeliveryPrice();
        }
    }

    //select payment type//
    private void setPaymentType(int paymentTypeCode) {
        // Maps a type code to the stored payment type, the paymentType field and its label: 0 is
        // merchant, 1 cash, 2 account. Any other code only sets the pay-now button text and leaves
        // paymentType unchanged. A failure in case 1 or 2 returns early, keeping whatever was
        // already set.
        switch (paymentTypeCode) {

            case 0:
                preferences.setPaymentType(0);
                paymentType = 0;
                paymentLabel = getResources().getString(R.string.text_payment_with_merchant);
                break;

            case 1:
                try {

                    placeOrderButton.setText(getResources().getString(R.string.text_pay_now));
                    preferences.setPaymentType(1);
                    paymentType = 1;
                    paymentLabel = getResources().getString(R.string.text_payment_with_cash);
                } catch (Exception e) {
                    return;
                }
                break;
            case 2:
                try {

                    placeOrderButton.setText(getResources().getString(R.string.text_pay_now));
                    preferences.setPaymentType(2);
                    paymentType = 2;
                    paymentLabel = getResources().getString(R.string.text_payment_with_Acc);
                } catch (Exception e) {
                    return;
                }
                break;

            default:
                placeOrderButton.setText(getResources().getString(R.string.text_pay_now));
        }
    }



    /**
     * A closed store hides the order button and shows when it reopens; an open store reverses
     * this.
     */
    private void updateStoreStatus(StoreClosedResult closedStatus) {
        if (closedStatus.isStoreClosed()) {
            placeOrderButton.setVisibility(View.GONE);
            reopenAtText.setVisibility(View.VISIBLE);
            reopenAtText.setText(closedStatus.getReOpenAt());
        } else {
            placeOrderButton.setVisibility(View.VISIBLE);
            reopenAtText.setVisibility(View.GONE);
        }
    }




    /**
     * Requests the invoice for the cart. The pickup flag is saved to the cart first. Only the
     * first distances entry is sent, as its String.valueOf form, and only when the list holds at
     * least one entry.
     */
    private void fetchDeliveryInvoice(double totalTime,double totalDistance, ArrayList<Distances> distances){
        // Built with Gson's JsonObject and encoded with encodeJsonBody, unlike the org.json bodies
        // of the payment calls.
        JsonObject jsonObject = new JsonObject();
        // The pickup flag is stored on the cart before the call, so createOrder and the schedule
        // checks later read the same choice.
        cartManager.setPickupOrder(selfDeliveryCheckBox.isChecked());
        jsonObject.addProperty("is_user_pick_up_order", selfDeliveryCheckBox.isChecked());
        jsonObject.addProperty("server_token", preferences.getServerToken());
        jsonObject.addProperty("order_type", 7);
        // Zero for pickup or when there are no destinations. Otherwise these are the minutes and
        // kilometres of the last destination from calculateDistances.
        jsonObject.addProperty("total_distance", totalDistance);
        jsonObject.addProperty("total_time", totalTime);
        jsonObject.addProperty("cart_id", cartManager.getCartId());
        if (distances != null && !distances.isEmpty()) {
            jsonObject.addProperty("distances", String.valueOf(distances.get(0)));
        }


        jsonObject.addProperty("cart_unique_token", preferences.getCartUniqueToken());
        jsonObject.addProperty("user_id", preferences.getUserId());

        AppLogger.logDebug("getDeliveryInvoice:-Call ");

        AppUtils.showProgressDialogDefault(CheckoutActivity.this, false);

        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<InvoiceResponse> responseCall = apiInterface.getDeliveryInvoice(preferences.getServerToken(), ApiClient.encodeJsonBody(jsonObject));
        responseCall.enqueue(new Callback<InvoiceResponse>() {
            @Override
            public void onResponse(Call<InvoiceResponse> call, Response<InvoiceResponse> response) {
                AppLogger.logEvent("CART_RESPONSEErrorbbbb",  new Gson().toJson(response.body()));
                if (apiResponseHandler.isSuccessfulResponse(response)) {
                    try {

                        // An exception anywhere in the handling below is caught at the end, which
                        // dismisses the progress dialog and skips the remaining steps.
                        AppUtils.dismissProgressDialog();
                        if (response.body().isSuccess()) {
                            AppLogger.logDebug("getDeliveryInvoice:-Success ");
                            // A good invoice re-enables the order button with its green style.
                            placeOrderButton.setBackground(getResources().getDrawable( R.drawable.round_green));
                            placeOrderButton.setTextColor(getResources().getColor(R.color.whiteColor));
                            placeOrderButton.setEnabled(true);
                            // Refilled in place, because the payment-type dialog holds this same
                            // list.
                            paymentOptions.clear();
                            paymentOptions.addAll(response.body().getPayments());
                            murabahaLimit=response.body().getMurabaha_limit();
                            // The referral phone row is hidden when the reply says the order
                            // cannot be referred. Nothing in this class shows it again.
                            if (!response.body().isIs_order_refer())
                                referPhoneLayout.setVisibility(View.GONE);

                            List<Vehicle> vehicles = response.body().getVehicleList();

                            // The delivery price message names the first vehicle. An empty or
                            // missing list clears the message.
                            if (vehicles != null && !vehicles.isEmpty()) {

                                deliveryPriceMessage = getResources().getString(R.string.msg_delivery_price_confrim, vehicles.get(0).getVehicleName());


                            } else {
                                deliveryPriceMessage = "";
                            }


                            // Rebuilds the invoice list and totals before the store checks below.
                            showInvoice(response);

                            // Opening hours from all stores are gathered into one list for the
                            // closed-status checks.
                            storeTimes.clear();
                            for (Store store : response.body().getStore()) {
                                storeTimes.addAll(store.getStoreTime());
                            }
                            serverTime = response.body().getServerTime();
                            // Each payment overwrites the icon's visibility, so the last payment
                            // decides it. A first entry with store-paid fees and a second without
                            // leaves the icon hidden.
                            for (OrderPayment orderPayment : response.body().getOrderPayment()) {
                                if (orderPayment.isStorePayDeliveryFees()) {
                                    freeShippingImage.setVisibility(View.VISIBLE);
                                } else {
                                    freeShippingImage.setVisibility(View.GONE);
                                }
                            }


                            // These calls read the first store, and so does the code below. An
                            // empty store list throws here, and the catch at the end skips the
                            // remaining steps.
                            Log.d("8888888888888888",new Gson().toJson(response.body().getStore().get(0)));
                            Log.d("8888888888888888",response.body().getStore().get(0).getSelf_pickup()+"");
                            Log.d("8888888888888888",response.body().getStore().get(0).getName());

                            // Self pickup is offered only when every store has a non-zero
                            // self_pickup value; one store with 0 hides the option.
                            Boolean allStoresHaveSelfDelivery = true;
                            // self pickup //
                            for (Store store : response.body().getStore()) {
                                if (store.getSelf_pickup() == 0) {
                                    allStoresHaveSelfDelivery = false;

                                }
                            }


                            if (allStoresHaveSelfDelivery) {
                                selfPickupLayout.setVisibility(View.VISIBLE);
                            } else {
                                selfPickupLayout.setVisibility(View.GONE);
                            }


                            ArrayList<Store> stores = response.body().getStore();

                            // Scheduling follows the first store only. When it takes scheduled
                            // orders, the schedule row follows the pickup flag, and the status
                            // uses the selected calendar for pickup. Otherwise the schedule is
                            // dropped, its row hidden, and the status checked with no selected
                            // date.
                            if (stores.get(0).isTakingScheduleOrder()) {
                                toggleScheduleOrder(cartManager.isPickupOrder());
                                updateStoreStatus(AppUtils.getStoreClosedStatus(CheckoutActivity.this, storeTimes, serverTime, cartManager.getZoneName(), cartManager.isPickupOrder(), cartManager.isPickupOrder() ? cartManager.getSchedule().getSelectedCalendar() : null));
                            } else {
                                toggleScheduleOrder(false);
                                cartManager.setScheduleSettings(null);
                                scheduleOrderLayout.setVisibility(View.GONE);
                                updateStoreStatus(AppUtils.getStoreClosedStatus(CheckoutActivity.this, storeTimes, serverTime, cartManager.getZoneName(), false, null));
                            }




                            // Radius check, done only for delivery and only when the first store
                            // does not deliver anywhere. The distance runs from the store's
                            // location, read as [lat, lng], to the cart origin, in units set by
                            // the first payment's mile flag. A radius of 5 against a distance of
                            // 7.2 opens the dialog.
                            if (!stores.get(0).isProvideDeliveryAnywhere() && !selfDeliveryCheckBox.isChecked()) {
                                double storeDis = AppUtils.distanceBetween(new LatLng(stores.get(0).getLocation().get(0), stores.get(0).getLocation().get(1)), cartManager.getOriginLatLng(), response.body().getOrderPayment().get(0).isDistanceUnitMile());
                                if (stores.get(0).getDeliveryRadius() < storeDis) {
                                    String message = getResources().getString(R.string.msg_delivery_within_radius, String.valueOf(stores.get(0).getDeliveryRadius()));
                                    CustomAlertDialog alertDialog = new CustomAlertDialog(CheckoutActivity.this, CheckoutActivity.this.getResources().getString(R.string.text_attention), message, CheckoutActivity.this.getResources().getString(R.string.text_change_address), CheckoutActivity.this.getResources().getString(R.string.text_i_ll_pickup), false) {
                                        @Override
                                        public void onLeftClick() {
                                            dismiss();
                                            setFormEnabled(true);
                                            confirmDetailImage.setImageDrawable(AppCompatResources.getDrawable(CheckoutActivity.this, R.drawable.ic_check_black_24dp));
                                        }

                                        @Override
                                        public void onRightClick() {
                                            dismiss();
                                            selfDeliveryCheckBox.setChecked(true);
                                            refreshDeliveryMode(true);

                                        }
                                    };
                                    alertDialog.show();
                                    // The pickup choice is shown only when the store provides
                                    // pickup delivery. The left button re-enables the form so the
                                    // address can be changed.
                                    alertDialog.rightButton.setVisibility(stores.get(0).isProvidePickupDelivery() ? View.VISIBLE : View.GONE);
                                }
                            }
                        } else {
                            AppLogger.logDebug("getDeliveryInvoice:-else ");
                            // A failed invoice hides the order button, so nothing can be paid
                            // until a later invoice succeeds.
                            placeOrderButton.setVisibility(View.GONE);
                            // Error 557 gets the minimum-order message with the currency and
                            // minimum price. OK leaves the screen through onBackPressed.
                            if (557 == (response.body().getErrorCode())) {
                                String message = CheckoutActivity.this.getResources().getString(R.string.msg_minimum_order_amount) + " " + cartManager.getCurrency() + response.body().getMinOrderPrice();
                                new CustomAlertDialog(CheckoutActivity.this, CheckoutActivity.this.getResources().getString(R.string.text_alert), message, "", CheckoutActivity.this.getResources().getString(R.string.text_ok), false) {
                                    @Override
                                    public void onLeftClick() {

                                    }

                                    @Override
                                    public void onRightClick() {
                                        dismiss();
                                        CheckoutActivity.this.onBackPressed();
                                    }
                                }.show();
                            } else {
                                AppUtils.showErrorByCode(response.body().getErrorCode(), CheckoutActivity.this);
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.dismissProgressDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<InvoiceResponse> call, Throwable t) {
                AppLogger.logError("Error - getDeliveryInvoice:-onFailure "+t.getMessage());
                AppLogger.logThrowable("CHECKOUT_ACTIVITY", t);
                AppUtils.dismissProgressDialog();
            }
        });
    }



    /**
     * Closes and forgets the payment-type dialog. A dialog that is not showing keeps its
     * reference.
     */
    private void dismissPaymentTypeDialog() {
        if (paymentTypeDialog != null) {
            if (paymentTypeDialog.isShowing()) {
                paymentTypeDialog.dismiss();
                paymentTypeDialog = null;
            }
        }
    }



    /**
     * Creates the order after payment. Name and phone come from stored preferences, not from the
     * form fields. bank_pin and Advance are sent on every path and hold their defaults of empty
     * and "0" unless the bank dialogs have set them. The paymentType parameter decides the next
     * screen.
     */
    private void createOrder(boolean isPaidWithoutPayOrder,int paymentType) {
        Log.d("aaaaaa123","7777777777777777777777777"+paymentType);
        AppUtils.showProgressDialogDefault(CheckoutActivity.this, false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", preferences.getServerToken());
            jsonObject.put("user_id", preferences.getUserId());
            jsonObject.put("cart_id", cartManager.getCartId());
            jsonObject.put("cart_unique_token", preferences.getCartUniqueToken());
            jsonObject.put("delivery_user_name", preferences.getFirstName() + " " + preferences.getLastName());
            jsonObject.put("delivery_user_phone", preferences.getPhone());
            // Read from the cart, where fetchDeliveryInvoice stored the check box state.
            jsonObject.put("is_user_pick_up_order", cartManager.isPickupOrder());
            jsonObject.put("order_start_at", 0);
            jsonObject.put("bank_pin", bankPin);
            jsonObject.put("Advance", advanceAmount);

        } catch (JSONException e) {

            AppLogger.logException(PaymentActivity.class.getName(), e);

        }


        AppLogger.logDebug("createOrder:-Call ");

        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<IsSuccessResponse> responseCall = apiInterface.createOrder(preferences.getServerToken(), ApiClient.encodeObjectBody(jsonObject));
        responseCall.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {

                if (apiResponseHandler.isSuccessfulResponse(response)) {
                    AppUtils.dismissProgressDialog();
                    Log.d("kjshkjhkjh", new Gson().toJson(response.body()));
                    // On success a new receipt token is stored, the refresh flag is cleared, and
                    // the cart and schedule are emptied before the screen is left.
                    if (response.body().isSuccess()) {
                        AppLogger.logDebug("createOrder:-Success ");
                        AppUtils.showMessageByText(response.body().getMessage(), CheckoutActivity.this);
                        Log.d("*********rowan******", new Gson().toJson(response.body()));
                        preferences.setReceiptToken(AppUtils.randomAlphanumeric());
                        preferences.setCartRefresh(false);
                        cartManager.clearCart();
                        cartManager.setScheduleSettings(null);
                        // Bank orders continue to the installment screen; all other types go to
                        // the thank-you screen.
                        if (paymentType == 4) {
                            openMuraabahaInstallment();
                        } else {
                            openThankYouScreen();
                        }
                    } else {
                        AppLogger.logDebug("createOrder:-else ErrorCode  " + response.body().getErrorCode());
                        AppUtils.showErrorByCode(response.body().getErrorCode(), CheckoutActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                AppLogger.logError("Error - createOrder:- onFailure  "+t.getMessage());
                AppLogger.logThrowable("PAYMENT_ACTIVITY", t);
                AppUtils.dismissProgressDialog();
            }
        });
    }



    /**
     * Looks up the form views, limits the mobile number to 15 characters and starts with the form
     * locked. The self pickup or delivery row is made visible only for logged-in users; for guests
     * it keeps its layout visibility.
     */
    protected void bindViews() {

        customerNameEdit = (EditText) findViewById(R.id.etCustomerName);
        customerMobileEdit = (EditText) findViewById(R.id.etCustomerMobile);
        deliveryAddressEdit = (EditText) findViewById(R.id.etCustomerDeliveryAddress);
        deliveryNoteEdit = (EditText) findViewById(R.id.etDeliveryAddressNote);
        placeOrderButton = (MyFontButton) findViewById(R.id.btnPlaceOrder);
        invoiceTotalText = (MyAppTitleFontTextView) findViewById(R.id.tvInvoiceOderTotal);
        invoiceRecycler = (RecyclerView) findViewById(R.id.rcvInvoice);
        promoCodeEdit = (EditText) findViewById(R.id.etPromoCode);
        promoApplyText = (MyFontTextView) findViewById(R.id.tvPromoCodeApply);
        deliveryLocationImage = (ImageView) findViewById(R.id.ivDeliveryLocation);
        reopenAtText = (MyFontTextView) findViewById(R.id.tvReopenAt);
        freeShippingImage = (ImageView) findViewById(R.id.ivFreeShipping);
        selfDeliveryCheckBox = (CustomFontCheckBox) findViewById(R.id.cbSelfDelivery);
        TextView deliveryOptionsText = (TextView) findViewById(R.id.tag2);
        TextView deliveryLocationText = (TextView) findViewById(R.id.tag1);
        aspsLayout = (LinearLayout) findViewById(R.id.llAsps);
        scheduleDateLayout = (LinearLayout) findViewById(R.id.llScheduleDate);
        scheduleOrderLayout = (LinearLayout) findViewById(R.id.llScheduleOrder);
        scheduleDateText = (MyAppTitleFontTextView) findViewById(R.id.tvScheduleDate);
        scheduleTimeText = (MyAppTitleFontTextView) findViewById(R.id.tvScheduleTime);
        countryCodeEdit = (EditText) findViewById(R.id.etCustomerCountryCode);
        confirmDetailImage = (ImageView) findViewById(R.id.ivConfirmDetail);
        confirmDetailText = (MyFontTextView) findViewById(R.id.tvConfirmDetail);
        paymentMessageText = (MyFontTextView) findViewById(R.id.tvPaymentMessage);
        scheduleOrderCheckBox = (CustomFontCheckBox) findViewById(R.id.cbScheduleOrder);
        aspsCheckBox = (CustomFontCheckBox) findViewById(R.id.cbAsps);

        InputFilter[] limitFilter = new InputFilter[1];
        limitFilter[0] = new InputFilter.LengthFilter(15);
        customerMobileEdit.setFilters(limitFilter);
        selfPickupDeliveryLayout = findViewById(R.id.llSelfPickupDelivery);
        // Must run after all the views above are found, since it touches the map button and the
        // address field.
        setFormEnabled(false);


        if (preferences.isLoggedIn()) {
            selfPickupDeliveryLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Checks name, mobile and address in that order and stops at the first failure, which gets the
     * error and the focus. A blank name with a bad phone shows only the name error. The mobile
     * must match Patterns.PHONE after trimming; the address is not trimmed.
     */
    protected boolean validateForm() {

        String error = null;
        View focusView = null;

        if (TextUtils.isEmpty(customerNameEdit.getText().toString().trim())) {
            error = getString(R.string.msg_please_enter_valid_name);
            customerNameEdit.setError(error);
            focusView = customerNameEdit;
            focusView.requestFocus();
        } else if (!Patterns.PHONE.matcher(customerMobileEdit.getText().toString().trim()).matches()) {
            error = getString(R.string.msg_please_enter_valid_mobile_number);
            customerMobileEdit.setError(error);
            focusView = customerMobileEdit;
            focusView.requestFocus();
        } else if (TextUtils.isEmpty(deliveryAddressEdit.getText().toString())) {
            error = getString(R.string.msg_plz_enter_valid_place_address);
            deliveryAddressEdit.setError(error);
            focusView = deliveryAddressEdit;
            focusView.requestFocus();
        }

        return TextUtils.isEmpty(error);
    }

    /**
     * Wires the click and editor listeners to this activity, and enables promo input only for
     * logged-in users. The self-delivery box gets an empty change listener, so checking it in code
     * refreshes nothing by itself; the switch and the dialogs call refreshDeliveryMode directly.
     */
    protected void setListeners() {

        promoApplyText.setEnabled(isUserLoggedIn());
        promoCodeEdit.setEnabled(isUserLoggedIn());

        placeOrderButton.setOnClickListener(this);
        promoApplyText.setOnClickListener(this);
        promoCodeEdit.setOnEditorActionListener(this);
        deliveryLocationImage.setOnClickListener(this);
        scheduleDateText.setOnClickListener(this);
        scheduleTimeText.setOnClickListener(this);


        selfDeliveryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        confirmDetailImage.setOnClickListener(this);
        confirmDetailText.setOnClickListener(this);
        aspsCheckBox.setOnClickListener(this);
        scheduleOrderCheckBox.setOnClickListener(this);
        deliveryAddressEdit.setOnClickListener(this);
    }




    /**
     * Going offline, or turning location off below, shows the base activity's confirm dialog;
     * coming back dismisses it.
     */
    @Override
    public void onConnectivityChanged(boolean isOnline) {
        if (isOnline) dismissConfirmDialog();
        else showConfirmDialog();
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    @Override
    public void onLocationProvidersChanged(boolean isLocationEnabled) {
        if (isLocationEnabled) dismissConfirmDialog();
        else showConfirmDialog();
    }

    /**
     * On request code 2 with RESULT_OK, if the form validates and the cart has delivery locations,
     * the address field takes the cart's address text and the form is locked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 2) {
            if (validateForm()) {
                if (!cartManager.getDeliveryLocations().isEmpty()) {
                    deliveryAddressEdit.setText(cartManager.getAddressText());
                    setFormEnabled(false);
                }
            }
        }
    }

    /**
     * Applies the slide animation when leaving, the same one used when opening the next screens.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Picks a payment-type dialog mode from totalUserPay, the wallet balance,
            // murabahaLimit and upperAmountLimit. A matching branch opens the dialog and breaks
            // out; anything else falls through to the plain confirm dialog.
            case R.id.btnPlaceOrder:
                if (preferences.isLoggedIn()) {
                    // Logged in without the wallet flag: mode 7 when the wallet covers the amount,
                    // for example 100 due against a balance of 150. Otherwise the confirm dialog
                    // opens.
                    if (!preferences.isWalletUsed()){
                        if (totalUserPay <= preferences.getWalletBalance()) {
                            Log.d("Dialog11--", "6---" + preferences.getWalletBalance());
                            Log.d("Dialog11--", "6");
                            showPaymentTypeDialog(7);
                            break;
                        }
                    }else {
                        // Logged in with the wallet flag: modes 3 and 5 cover amounts between
                        // murabahaLimit and upperAmountLimit, with the wallet above or below the
                        // amount. Modes 6 and 4 cover amounts above upperAmountLimit in the same
                        // way.
                        if (totalUserPay < upperAmountLimit && totalUserPay > murabahaLimit && totalUserPay < preferences.getWalletBalance()) {
                            showPaymentTypeDialog(3);
                            break;
                        } else if (totalUserPay < upperAmountLimit && totalUserPay > murabahaLimit && totalUserPay > preferences.getWalletBalance()) {
                            showPaymentTypeDialog(5);
                            break;
                        } else if (totalUserPay > upperAmountLimit && totalUserPay > preferences.getWalletBalance()) {
                            showPaymentTypeDialog(4);
                            break;
                        }else if (totalUserPay > upperAmountLimit && totalUserPay < preferences.getWalletBalance()) {
                            showPaymentTypeDialog(6);
                            break;
                        }
                    }
                } else {
                    // Guests get the same four-way split as wallet users. With a limit of 500, 800
                    // due and a balance of 300, the second branch opens mode 5.
                    Log.d("Dialog11","1"+preferences.getWalletBalance());
                    Log.d("Dialog11","1"+murabahaLimit);
                    if (totalUserPay < upperAmountLimit && totalUserPay > murabahaLimit && totalUserPay < preferences.getWalletBalance()){
                        Log.d("Dialog11--","1");
                        showPaymentTypeDialog(3);
                        break;
                    }else if (totalUserPay < upperAmountLimit && totalUserPay > murabahaLimit && totalUserPay > preferences.getWalletBalance()){
                        Log.d("Dialog1--1","2");
                        showPaymentTypeDialog(5);
                        break;
                    }else if (totalUserPay > upperAmountLimit&& totalUserPay > preferences.getWalletBalance()){
                        Log.d("Dialog11--","3");
                        showPaymentTypeDialog(4);
                        break;
                    }else if (totalUserPay > upperAmountLimit&& totalUserPay < preferences.getWalletBalance()){
                        Log.d("Dialog1==1","4");
                        showPaymentTypeDialog(6);
                        break;
                    }else {
                        Log.d("Dialog1===1","5");
                    }
                }

                // Reached when no branch matched. In the wallet and guest paths all comparisons
                // are strict, so an amount exactly equal to the balance or to upperAmountLimit, or
                // one at or below murabahaLimit, ends here.
                showPaymentConfirmDialog();
                break;

            case R.id.tvPromoCodeApply:
                if (TextUtils.isEmpty(promoCodeEdit.getText().toString().trim())) {
                    AppUtils.showAlertMessage(getResources().getString(R.string.msg_plz_enter_valid_promo_code), CheckoutActivity.this);
                } else {
                    applyPromoCode(promoCodeEdit.getText().toString().trim());
                }
                break;

            // Toggles between editing and saving. Saving validates, locks the form, switches the
            // label and sends the address to the cart; editing unlocks the form.
            case R.id.tvConfirmDetail:
                if (customerNameEdit.isEnabled()) {
                    if (validateForm()) {
                        setFormEnabled(false);
                        confirmDetailText.setText(getResources().getString(R.string.text_change_address));
                        updateUserInfoInCart();

                    }
                } else {
                    confirmDetailText.setText(getResources().getString(R.string.text_save_address));
                    setFormEnabled(true);
                }
                break;

            // ASAP clears any schedule. The store status is checked again only when the invoice
            // has already supplied the server time and the cart has a zone.
            case R.id.cbAsps:
                toggleScheduleOrder(false);
                if (!TextUtils.isEmpty(serverTime) && !TextUtils.isEmpty(cartManager.getZoneName())) {
                    updateStoreStatus(AppUtils.getStoreClosedStatus(CheckoutActivity.this, storeTimes, serverTime, cartManager.getZoneName(), false, null));
                }
                break;

            // A new schedule setting in the app's time zone is attached to the cart. For a
            // delivery order, toggleScheduleOrder(false) then removes it again and re-checks ASAP.
            case R.id.cbScheduleOrder:
                AppSettings setting = new AppSettings(AppState.getInstance().getTimeZoneId());
                cartManager.setScheduleSettings(setting);
                toggleScheduleOrder(cartManager.isPickupOrder());
                break;

            case R.id.tvScheduleDate:
                pickScheduleDate();
                break;
            case R.id.tvScheduleTime:
                pickScheduleTime();
                break;

            default:
                break;

        }
    }


   /**
    * Builds the screen in a fixed order. The views found here and in bindViews must exist before
    * setListeners and refreshCartSummary read them, and paymentOptions must exist before the first
    * invoice reply refills it. refreshCartSummary starts the invoice request, and
    * loadRecentLocations loads the recent address list.
    */
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        initToolbar();
        toolbarSearchText.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.GONE);

           timerText= (TextView) findViewById(R.id.timerValue);
           startButton = (Button) findViewById(R.id.startButton);

            selfPickupLayout = findViewById(R.id.llselfpickup);
           referPhoneLayout =findViewById(R.id.lay_order_referphone);
            referPhoneEdit = findViewById(R.id.tvorder_referphone);
            destinationAddressEdit = findViewById(R.id.etXafadda);
            recentLocationsRecycler =findViewById(R.id.recyrecentlocations);
           paymentOptions = new ArrayList<>();




        bindViews();
        setListeners();



        // Without location services, the base activity's confirm dialog is shown straight away.
        if (!AppUtils.isLocationEnabled(this)) {
            showConfirmDialog();
        }

         // Found before refreshCartSummary; the switch listener and the pickup dialog both use
         // these views.
         orderSwitch = findViewById(R.id.switchOnOff);
         switchYesText = findViewById(R.id.tvSwitchYes);
         switchNoText = findViewById(R.id.tvSwitchNo);
        refreshCartSummary();
        setTitleText("Delivery Address");
        loadRecentLocations();
         checkingAvailability = true;

        // A non-cancellable dialog with the availability message is built here; this method does
        // not show it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(getResources().getString(R.string.text_checking_availability));
        builder.setCancelable(false); // User must wait
        checkingDialog = builder.create();




       // Created now so onDestroy can cancel it even if start is never pressed.
       timer = new Timer();


        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A cancelled java.util.Timer cannot schedule again, so each press cancels the old
                // timer and makes a new one. The counters carry on from where they were.
                timer.cancel();
                timer = new Timer();
                // Ticks every 1000 ms, starting at once.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // A TimerTask runs on the timer's own thread, so the view update is posted
                        // to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Carries a full minute: seconds at 60 adds one to minutes and
                                // becomes 0, and minutes reaching 60 carries one into hours the
                                // same way.
                                if (seconds == 60) {
                                    timerText.setText(String.format("%02d", hours) + ":"+String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                                    minutes = minutes + seconds / 60;
                                    seconds = seconds % 60 ;
                                    hours = hours + minutes / 60;
                                    minutes = minutes % 60;
                                }

                                        seconds++;
                                        timerText.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));

                            }
                        });
                    }
                }, 0, 1000);
            }

        });



        // On: pickup mode, home address hidden, and the pickup dialog asks for confirmation; its
        // close button turns the switch back off. Off: delivery mode, address shown, and the
        // invoice is fetched again.
        orderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("ss11","22");
                if (isChecked) {
                    Log.d("ss11","22");
                    switchYesText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_app_green));
                    switchNoText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    destinationAddressEdit.setVisibility(View.GONE);
                    selfDeliveryCheckBox.setChecked(true);
                    showSelfPickupDialog(true);
                }
                if (!isChecked){
                    Log.d("ss11","223");
                    switchYesText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    switchNoText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_app_green));
                    destinationAddressEdit.setVisibility(View.VISIBLE);

                    selfDeliveryCheckBox.setChecked(false);
                    refreshDeliveryMode(false);
                }

            }
        });

    }

    /**
     * Done on the promo field applies the trimmed code, or shows an alert when it is blank, and
     * returns true to consume the action. Any other action or view returns false, so the default
     * handling runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        switch (v.getId()) {

            case R.id.etPromoCode:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (TextUtils.isEmpty(promoCodeEdit.getText().toString().trim())) {
                        AppUtils.showAlertMessage(getResources().getString(R.string.msg_plz_enter_valid_promo_code), CheckoutActivity.this);
                    } else {
                        applyPromoCode(promoCodeEdit.getText().toString().trim());

                    }
                    return true;
                }

                break;
        }
        return false;
    }

    /**
     * Refreshes the cart and the invoice each time the screen comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshCartSummary();
    }

    /**
     * Stops the stopwatch so its task no longer posts to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    private AllowedBankDialog accountCodeDialog;
    private InputLabelDialog bankPinDialog;
    private InputLabelLimitDialog bankPinOnlyDialog;
    /**
     * Amount boundary in onClick between the 3/5 and the 4/6 dialog modes.
     */
    private int upperAmountLimit = 2000; // تحديد الحد الأعلى

    SwitchCompat orderSwitch;
    TextView switchYesText;



    TextView switchNoText;

/**
 * Opened after a bank order is created. It passes the cart and payment identifiers as extras, then
 * finishAffinity closes this activity and those below it with the same affinity, so Back cannot
 * return to the emptied checkout.
 */
private void openMuraabahaInstallment() {
    Intent installmentIntent = new Intent(CheckoutActivity.this, MuraabahaInstallment.class);
    installmentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    installmentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    installmentIntent.putExtra("cart_unique_token", preferences.getCartUniqueToken());
    installmentIntent.putExtra("cart_id", cartManager.getCartId());
    installmentIntent.putExtra("phone", preferences.getPhone());
    installmentIntent.putExtra("country_code", preferences.getCountryCode());
    installmentIntent.putExtra("server_token", preferences.getServerToken());
    installmentIntent.putExtra("user_id", preferences.getUserId());
    installmentIntent.putExtra("order_payment_id", cartManager.getOrderPaymentId());
    installmentIntent.putExtra("country_id", cartManager.getCountryId());
    installmentIntent.putExtra("user_id", preferences.getUserId());
    startActivity(installmentIntent);
    finishAffinity();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
    } else {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
    /**
     * Shows the bank's reply when the account is not allowed; the OK button or Back closes it.
     */
    public void showBankNotAllowedDialog(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_not_allowed_bank);

        TextView messageText = dialog.findViewById(R.id.message);
        messageText.setText(message);

        MyFontButton ok = dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }
    /**
     * Shows how much must be paid up front once the bank limit is reached. Both limit and
     * bankBalance must parse as floats.
     */
    public void showBankLimitDialog(String messageText, String limit,String bankBalance) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_limit_allowed_bank);

        TextView message = dialog.findViewById(R.id.message);

        message.setText(messageText);
        // The advance is the bank amount minus the limit, passed through formatTwoDecimalsUp. For
        // example, bankBalance "350.25" and limit "300" give 50.25. The formatted text replaces the
        // plain message set just above.
        advanceAmount = String.valueOf(AppUtils.formatTwoDecimalsUp(Float.parseFloat(bankBalance) - Float.parseFloat(limit)));
        // The advance and the limit are shown in bold; Html.fromHtml turns the markup into styled
        // text.
        message.setText(Html.fromHtml("To complete your order, you'll need to add <strong> <font color='#000000'>$"+advanceAmount +"</font> </strong>  to your payment, as you've reached your current limit of <strong> <font color='#000000'>$"+limit +"</font> </strong>"));
        MyFontButton ok = dialog.findViewById(R.id.ok);
        MyFontButton no = dialog.findViewById(R.id.no);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("sss2",advanceAmount);
                // OK moves to the PIN-only dialog, which submits the payment with this advance. No
                // closes the dialog, and advanceAmount stays set for later requests.
                showBankPinOnlyDialog();

                dialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });



        dialog.show();
    }


    private String deliveryPriceMessage;

    /**
     * Opens the payment choice for the given mode with the invoice's payment options, unless one
     * is already showing. The chosen code is stored in paymentType first, then each case may
     * change it before starting its flow.
     */
    private void showPaymentTypeDialog( int dialogMode) {
        Log.d("traceeeeeeeeee",""+new Gson().toJson(paymentOptions));
        if (paymentTypeDialog != null && paymentTypeDialog.isShowing()) {
            return;
        }

        paymentTypeDialog = new PaymentTypeDialog(this, dialogMode, paymentOptions) {
            private String label = "";

            @Override
            public void onPaymentTypeSelected(int paymentType ) {
                CheckoutActivity.this.paymentType = paymentType;
                switch (paymentType) {
                    // setPaymentType stores code 1 as 0 before the payment request, so the request
                    // carries type 0.
                    case 1:
                        setPaymentType(0);
                        submitWaafiPayment();
                        break;

                    // Code 2 keeps type 2 and is sent as a payment request.
                    case 2:
                        setPaymentType(paymentType);
                        submitWaafiPayment();
                        break;

                    // Code 3 becomes cash, type 1, and goes through submitCashOrder.
                    case 3:
                        setPaymentType(1);
                        submitCashOrder();
                        break;

                    // Code 4 starts the bank path. A stored account code is loaded into
                    // bankAccount before the confirm dialog.
                    case 4:
                        if (preferences.getAccountCode() != 0) {

                            bankAccount = String.valueOf(preferences.getAccountCode());
                        }
                        showEmurabahaConfirmDialog();
                        break;

                    case 5:
                        Log.d("traceeeeeeeeee","Wallet");
                        // The wallet needs a balance strictly above the amount due. The stored
                        // wallet flag is set or cleared here, and it decides which branch the
                        // order button takes next time.
                        if (preferences.getWalletBalance() > totalUserPay) {
                            Log.d("traceeeeeeeeee","Wallet true");
                            preferences.setWalletUsed(true);
                            showWalletConfirmDialog();
                        }else {
                            preferences.setWalletUsed(false);
                            Log.d("traceeeeeeeeee","Wallet false");
                        }


                        break;

                    default:
                        break;
                }
                // Every choice, unknown codes included, closes the dialog afterwards.
                dismissPaymentTypeDialog();
            }
        };

        paymentTypeDialog.show();
    }

    /**
     * Confirms a wallet payment, and Yes sends the payment request. It is reached from code 5, so
     * paymentType is 5 and the wallet message is used.
     */
    private void showWalletConfirmDialog() {

        if (paymentType == 5) {
            dialogMessage = getResources().getString(R.string.text_wallet_meesage);

        }



        if (paymentConfirmDialog != null && paymentConfirmDialog.isShowing()) {
            return;
        }

        paymentConfirmDialog = new BigLabelDialog(this, getResources().getString(R.string.text_verify_payment), dialogMessage, getResources().getString(R.string.text_yes), getResources().getString(R.string.text_no), Boolean.FALSE) {

            @Override
            public void onNoClick() {

                paymentConfirmDialog.dismiss();


            }

            @Override
            public void onYesClick() {

                paymentConfirmDialog.dismiss();
                bankPinDialog = null;
                accountCodeDialog = null;
                submitWaafiPayment();      }
        };
        if (paymentConfirmDialog.isShowing())
            return;

        paymentConfirmDialog.show();
    }

    /**
     * Plain confirm used by the order button when no dialog mode matched. Any type other than 4 is
     * reset to 0 first, so Yes sends the payment request with type 0.
     */
    private void showPaymentConfirmDialog() {
        if (paymentType == 4) {

            dialogMessage = getResources().getString(R.string.text_emuraabaha);
        }else {
            paymentType = 0;
            dialogMessage = getResources().getString(R.string.msg_are_you_sure_payment);
        }



        if (paymentConfirmDialog != null && paymentConfirmDialog.isShowing()) {
            return;
        }

        paymentConfirmDialog = new BigLabelDialog(this, getResources().getString(R.string.text_verify_payment), dialogMessage, getResources().getString(R.string.text_yes), getResources().getString(R.string.text_no), Boolean.FALSE) {

            @Override
            public void onNoClick() {

                paymentConfirmDialog.dismiss();


            }

            @Override
            public void onYesClick() {

                paymentConfirmDialog.dismiss();
                bankPinDialog = null;
                accountCodeDialog = null;
                submitWaafiPayment();
            }
        };
        if (paymentConfirmDialog.isShowing())
            return;

        paymentConfirmDialog.show();
    }

    /**
     * Bank confirm reached from code 4. Yes opens the account-code dialog instead of paying.
     */
    private void showEmurabahaConfirmDialog() {
        if (paymentType == 4) {

            dialogMessage = getResources().getString(R.string.text_emuraabaha);
        }else {
            paymentType = 0;
            dialogMessage = getResources().getString(R.string.msg_are_you_sure_payment);
        }



        if (paymentConfirmDialog != null && paymentConfirmDialog.isShowing()) {
            return;
        }

        paymentConfirmDialog = new BigLabelDialog(this, getResources().getString(R.string.text_verify_payment), dialogMessage, getResources().getString(R.string.text_yes), getResources().getString(R.string.text_no), Boolean.FALSE) {

            @Override
            public void onNoClick() {

                paymentConfirmDialog.dismiss();


            }

            @Override
            public void onYesClick() {

                paymentConfirmDialog.dismiss();
                bankPinDialog = null;
                accountCodeDialog = null;
                showAccountCodeDialog();
            }
        };
        if (paymentConfirmDialog.isShowing())
            return;

        paymentConfirmDialog.show();
    }


    /**
     * Asks the server whether the bank account can pay for this cart. A success flag opens the PIN
     * dialog; otherwise the bank's ResponseMessage decides between the limit dialog and the
     * not-allowed dialog.
     */
    private void checkEmurabahaByAccount() {
        paymentMessageText.setVisibility(View.VISIBLE);
        paymentMessageText.setText(getResources().getString(R.string.text_check_your_phone_for_confirmation));
        AppUtils.showProgressDialogDefault(CheckoutActivity.this, false);

        JSONObject jsonObject = new JSONObject();
        try {
            // The account is sent only for type 4 with an account set. As in submitWaafiPayment,
            // the phone prompt is then hidden.
            if (!bankAccount.isEmpty() && paymentType == 4){
                paymentMessageText.setVisibility(View.GONE);
                jsonObject.put("bank_account", bankAccount);
            }
            jsonObject.put("type", paymentType);
            jsonObject.put("phone", preferences.getPhone());
            jsonObject.put("server_token", preferences.getServerToken());
            jsonObject.put("cart_id", cartManager.getCartId());
            jsonObject.put("cart_unique_token", preferences.getCartUniqueToken());
            jsonObject.put("user_id", preferences.getUserId());
        } catch (JSONException e) {
            AppLogger.logThrowable("PAYMENT_ACTIVITY", e);
        }


        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<JsonObject> call = apiInterface.check_emurabaha_by_account(preferences.getServerToken(), ApiClient.encodeObjectBody(jsonObject));

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d("aaaaaaaasadasd",new Gson().toJson(response.body()));
                AppUtils.dismissProgressDialog();
                // Checked with response.isSuccessful rather than apiResponseHandler, and the reply
                // is read as raw JSON.
                if (response.isSuccessful()) {
                    AppUtils.dismissProgressDialog();
                    if (response.body().get("success").getAsBoolean()) {
                        showBankPinDialog();
                    }else {

                        JsonObject responseObject = response.body();

                        // The reply is expected to hold bankResponse and limit. limit is kept as
                        // text and passed on for the advance calculation.
                        JsonObject bankResponse = responseObject.get("bankResponse").getAsJsonObject();
                       String Limit = responseObject.get("limit").getAsString();

                        String jsonString = new Gson().toJson(bankResponse);
                        Log.d("jsonString",jsonString);
                        JsonObject responseAttributes = null;
                        if (bankResponse.has("ResponseAttributes")) {
                            responseAttributes = bankResponse.get("ResponseAttributes").getAsJsonObject();

                        }
                        // Without ResponseAttributes or its ResponseMessage, nothing more is
                        // shown.
                        if (responseAttributes != null && responseAttributes.has("ResponseMessage")) {
                            String responseMessage = responseAttributes.get("ResponseMessage").getAsString();
                            String balance = bankResponse.get("Amount").getAsString();

                             // A message containing "limit " with the trailing space counts as the
                             // limit case. Its Amount is the bank amount from which the limit is
                             // subtracted.
                             if (responseMessage.contains("limit ")) {

                                showBankLimitDialog(responseMessage, Limit,balance);
                            } else {
                                showBankNotAllowedDialog(responseMessage);}
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppLogger.logThrowable("PAYMENT_ACTIVITY", t);
                AppUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * Saves the chosen destination to the cart on the server. The address text is AppState's
     * fallback title, and the coordinates are its origin when one is set. Any reply just dismisses
     * the progress dialog. A failed call unlocks the form and restores the save label so the user
     * can try again.
     */
    private void updateUserInfoInCart() {
        AppUtils.showProgressDialogDefault(CheckoutActivity.this, false);

        UserUpdate userUpdate = new UserUpdate();
        Destination destination = new Destination();

        destination.setAddress(AppState.getInstance().getFallbackTitle());
        BrafoLocation location = new BrafoLocation();
        if (AppState.getInstance().getOriginLatLng() != null) {
            location.setLat(AppState.getInstance().getOriginLatLng().latitude);
            location.setLng(AppState.getInstance().getOriginLatLng().longitude);
        }
        destination.setLocation(location);
        userUpdate.setDestination(destination);
        userUpdate.setCart_unique_token(preferences.getCartUniqueToken());
        userUpdate.setUser_id(preferences.getUserId());

        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<UserResponse> responseCall = apiInterface.update_user_info_in_cart(preferences.getServerToken(), ApiClient.encodeBody(userUpdate));
        responseCall.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {

                if (response.body() != null && response.body().isSuccess()) {

                    AppUtils.dismissProgressDialog();

                }
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                AppLogger.logThrowable("CHECKOUT_ACTIVITY", t);
                AppUtils.dismissProgressDialog();
                confirmDetailText.setText(getResources().getString(R.string.text_save_address));
                setFormEnabled(true);
            }
        });
    }

    /**
     * Loads the user's recent addresses into the list under the address field. Tapping an entry
     * copies its destination_addresses text into the home address field.
     */
    private void loadRecentLocations(){
        AppUtils.showProgressDialog(this,"",false,null);
        JsonObject location = new JsonObject();
        location.addProperty("user_id", preferences.getUserId());
        location.addProperty("token", preferences.getServerToken());
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<JsonObject> call = apiInterface.getrecent_locations(preferences.getServerToken(), ApiClient.encodeBody(location));

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                AppUtils.dismissProgressDialog();
                // The parser is set up with this activity before it checks the reply.
                ApiResponseParser.getInstance().init(CheckoutActivity.this);
                recentLocations = new ArrayList();
                recentLocations.clear();
                Log.d("aaaaaaaaaaaaasadasd",""+String.valueOf(response.body()));


                if (ApiResponseParser.getInstance().isResponseSuccessful(response)) {
                    if (response.isSuccessful()) {
                        if (response.body().get("success").getAsBoolean()) {
                            JsonArray jsonArray = new JsonArray();
                            jsonArray = response.body().getAsJsonArray("data");
                            final JsonArray finalJsonArray = response.body().getAsJsonArray("data");


                            // The adapter and the click handler share the same array, so a tapped
                            // position maps straight to its JSON entry.
                            recentLocationsAdapter = new LocationAdapter(finalJsonArray);
                            recentLocationsRecycler.setLayoutManager(new LinearLayoutManager(CheckoutActivity.this));
                            recentLocationsRecycler.setAdapter(recentLocationsAdapter);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(CheckoutActivity.this);
                            layoutManager.setOrientation(RecyclerView.VERTICAL);
                            recentLocationsRecycler.addOnItemTouchListener(new RecyclerItemClickListener(CheckoutActivity.this, recentLocationsRecycler, new OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    JsonObject jsonObject = (JsonObject) finalJsonArray.get(position);
                                    Log.d("*********-55", jsonObject + "");
                                    Log.d("*********-55", jsonObject.get("destination_addresses").getAsString() + "");
                                    destinationAddressEdit.setText(jsonObject.get("destination_addresses").getAsString() + "");
                                }

                                @Override
                                public void onItemLongClick(View view, int position) {
                                    // do nothing
                                }
                            }));

                        }

            }
        }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppUtils.dismissProgressDialog();
            }
        });
    }

}
