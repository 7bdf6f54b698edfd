/*
 * Shows a full-screen trip receipt and lets the user ask the server to email it again. The
 * constructor fills the views from one of two sources: with isCompany true it reads the
 * MapSettings and RideState singletons, otherwise the TripSettings singleton held in tripData. The
 * resend button opens showConfirmDialog, and a yes there calls resendReceipt. resendReceipt sends
 * a request with id 88 and this object as callback, and onTaskCompleted then shows the email-sent
 * or the check-inbox dialog. Back and main-layout clicks go to abstract callbacks, and the
 * call-company views open the phone dialer.
 */
package com.elrotia.user.components;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import com.faras.R;
import app.model.MapSettings;
import app.model.RideState;
import app.model.TripSettings;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.SessionManager;
import network.ApiRequest;
import callbacks.ApiCallback;

/**
 * Abstract because back and main-layout clicks are left to subclasses. It implements ApiCallback
 * so that ApiRequest can report the resend response to onTaskCompleted.
 */
public abstract class  ResendReceiptDialog extends Dialog implements View.OnClickListener, ApiCallback {
    private Typeface typeface;
    public SessionManager session;

    private ImageView backImage;
    MyFontTextView companyDescription;
    MyFontTextView serviceDescription;
    MyFontTextView driverDescription;
    MyFontTextView dropOffDescription;
    MyFontTextView pickupDescription;
    MyFontTextView pickupMapPin;
    MyFontTextView dropOffMapPin;
    MyFontTextView companyName;
    private ImageView callCompanyIcon;
    MyFontTextView resendReceiptButton;
    MyFontTextView driverRudeButton;
    MyFontTextView startTime;
    MyFontTextView pickupAddress;
    MyFontTextView dropOffTime;
    MyFontTextView dropOffAddress;
    MyFontTextView driverFullName;
    MyFontTextView tripMonth;
    MyFontTextView driverCarInfo;
    MyFontTextView serviceType;
    MyFontTextView tripTotalCost;
    MyFontTextView totalCost;
    MyFontTextView invoiceDistance;

    private LinearLayout mainLayout;
    private LinearLayout callCompanyLayout;
    /**
     * The constructor's context, reused for resources, nested dialogs, the request and the dial
     * intent.
     */
    private Context context;
    /**
     * Tracks the open check-inbox dialog so showInboxDialog does not stack a second one.
     * dismissInboxDialog clears it.
     */
    private CheckInboxDialog inboxDialog;

    /**
     * currency and distanceUnit are set only in the isCompany branch. The other branch reads the
     * TripSettings values directly.
     */
    private String currency;
    private int distanceUnit;
    /**
     * Taken when the instance is created, before the constructor body runs. resendReceipt reads
     * the trip id from it no matter which branch filled the view.
     */
    TripSettings tripData = TripSettings.getInstance();

    /**
     * isCompany picks the data source and the text of the top description. Every view is filled
     * once here, and nothing in this class refreshes them afterwards.
     */
    public ResendReceiptDialog(Context con, boolean isCompany) {
        super(con);
        // requestWindowFeature must come before setContentView, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_new_invoice_detail);
        this.context = con;

        session = SessionManager.getInstance(context);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Exo2-Light.ttf");

        backImage = (ImageView) findViewById(R.id.ivFareBack);
        companyDescription = (MyFontTextView) findViewById(R.id.tvCompanyDescr);
        serviceDescription = (MyFontTextView) findViewById(R.id.tvServiceDescr);
        driverDescription = (MyFontTextView) findViewById(R.id.tvDriverDescr);
        dropOffDescription = (MyFontTextView) findViewById(R.id.tvDropOffDescr);
        pickupDescription = (MyFontTextView) findViewById(R.id.tvPickupDescr);

        pickupMapPin = (MyFontTextView) findViewById(R.id.tvPickupMapPin);
        dropOffMapPin = (MyFontTextView) findViewById(R.id.tvDropOffMapPin);

        companyName = (MyFontTextView) findViewById(R.id.tvCompanyName);
        callCompanyIcon = (ImageView) findViewById(R.id.ivCallCompany);
        resendReceiptButton = (MyFontTextView) findViewById(R.id.tvResendReceipt);
        driverRudeButton = (MyFontTextView) findViewById(R.id.tvMyDriverWasRude);

        startTime = (MyFontTextView) findViewById(R.id.tvStartTime);
        pickupAddress = (MyFontTextView) findViewById(R.id.tvPickupAddress);
        dropOffTime = (MyFontTextView) findViewById(R.id.tvDropOffTime);
        dropOffAddress = (MyFontTextView) findViewById(R.id.tvDropOffAddress);
        driverFullName = (MyFontTextView) findViewById(R.id.tvDriverFullName);
        tripMonth = (MyFontTextView) findViewById(R.id.tvMonth);
        driverCarInfo = (MyFontTextView) findViewById(R.id.tvDriverCarInfo);
        serviceType = (MyFontTextView) findViewById(R.id.tvServiceType);
        tripTotalCost = (MyFontTextView) findViewById(R.id.tvTripTotalCost);
        totalCost = (MyFontTextView) findViewById(R.id.tvTotalCost);
        invoiceDistance = (MyFontTextView) findViewById(R.id.tvInvoiceDistance);
        mainLayout = (LinearLayout) findViewById(R.id.llMainLayout);
        callCompanyLayout = (LinearLayout) findViewById(R.id.llCallCompany);
        // These fields are declared below the constructor. Java still allows assigning them here,
        // because field order does not limit use inside constructors.
        distanceLabel = (MyFontTextView) findViewById(R.id.tvDistanceLabel);
        totalPriceLabel = (MyFontTextView) findViewById(R.id.tvTotalPriceLabel);
        totalPrice = (MyFontTextView) findViewById(R.id.tvTotalPRice);
        discountLabel = (MyFontTextView) findViewById(R.id.tvDiscountLabel);
        discountValue = (MyFontTextView) findViewById(R.id.tvDiscountValue);
        discountLayout = (LinearLayout) findViewById(R.id.llDiscount);
        grandTotalText = (MyFontTextView) findViewById(R.id.tvGrandTotol);

        // Only these views get the light font. resendReceiptButton, driverRudeButton, totalCost,
        // tripTotalCost, invoiceDistance, totalPrice and discountValue are left untouched here.
        serviceType.setTypeface(typeface);
        driverCarInfo.setTypeface(typeface);
        driverFullName.setTypeface(typeface);
        dropOffAddress.setTypeface(typeface);
        pickupAddress.setTypeface(typeface);
        tripMonth.setTypeface(typeface);
        pickupMapPin.setTypeface(typeface);
        dropOffMapPin.setTypeface(typeface);
        pickupDescription.setTypeface(typeface);
        companyDescription.setTypeface(typeface);
        serviceDescription.setTypeface(typeface);
        driverDescription.setTypeface(typeface);
        dropOffDescription.setTypeface(typeface);
        dropOffTime.setTypeface(typeface);
        startTime.setTypeface(typeface);
        companyName.setTypeface(typeface);
        distanceLabel.setTypeface(typeface);
        totalPriceLabel.setTypeface(typeface);
        discountLabel.setTypeface(typeface);
        grandTotalText.setTypeface(typeface);

        // Seven views share this one listener, and onClick tells them apart by id.
        backImage.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        callCompanyLayout.setOnClickListener(this);
        companyName.setOnClickListener(this);
        callCompanyIcon.setOnClickListener(this);
        resendReceiptButton.setOnClickListener(this);
        driverRudeButton.setOnClickListener(this);


        if(isCompany){

            companyDescription.setText(context.getResources().getString(R.string.text_company));
            RideState rideState = RideState.getInstance();
            MapSettings invoice = MapSettings.getInstance();
            currency = invoice.getCityCurrency();
            distanceUnit = invoice.getUnit();

            // Each amount is currency + AppUtils.formatTwoDecimals(value * getCityExchangeRate()), where
            // currency is the string from getCityCurrency(). For example 12.5 * 2 is formatted from
            // 25.0.
            totalCost.setText(currency + AppUtils.formatTwoDecimals(invoice.getTotal() * invoice.getCityExchangeRate()));
            tripTotalCost.setText(currency + AppUtils.formatTwoDecimals(invoice.getTotal()* invoice.getCityExchangeRate()));
            // The total price adds getTipAmount() to getTotal() before scaling. The two
            // amounts above scale getTotal() alone.
            totalPrice.setText(currency + AppUtils.formatTwoDecimals((invoice.getTotal() + invoice.getTipAmount() )* invoice.getCityExchangeRate()));
            // The distance is the raw getTotalDistance() value, followed by a space and the unit
            // name for getUnit().
            invoiceDistance.setText(invoice.getTotalDistance() + " " + AppUtils.getUnitName(context, distanceUnit));
            pickupAddress.setText(invoice.getSourceAddress());
            dropOffAddress.setText(invoice.getDestinationAddress());
            startTime.setText(invoice.getProviderTripStartTime());
            dropOffTime.setText(invoice.getProviderTripEndTime());
            tripMonth.setText(invoice.getTripDate());
            // The names are joined with single spaces, so an empty middle name leaves two spaces
            // between the others, and a null one appears as the text null.
            driverFullName.setText(rideState.getProviderFirstName() + " " + rideState.getProviderMiddleName() + " " + rideState.getProviderLastName());
            driverCarInfo.setText(rideState.getCarColor() + " " + rideState.getCarType() + ", " + rideState.getPlateNo());
            serviceType.setText(invoice.getServiceTypeName());
            // Built as HTML: the discount label in grey, then the session's discount percentage in
            // bold black inside brackets. For example, a percentage of 10 renders as the label
            // followed by (10%).
            String text = "<font color=#979797>" + context.getResources().getString(R.string.text_discount) + "</font> (<font color=#000000><b>" + session.getDiscountPercentage() + "%</b></font>)";
            discountLabel.setText(Html.fromHtml(text));
            // The discount row is shown only for a positive getPromoPayment(). Zero or a negative
            // value hides the whole row.
            if (invoice.getPromoPayment() > 0) {
                discountLayout.setVisibility(View.VISIBLE);
                discountValue.setText(currency + AppUtils.formatTwoDecimals(invoice.getPromoPayment() * invoice.getCityExchangeRate()));
            } else {
                discountLayout.setVisibility(View.GONE);
            }





        }else{
            // The trip branch fills the same total, trip-total and total-price views, but it never
            // touches the discount row, which keeps the visibility the layout gives it.
            companyDescription.setText(context.getResources().getString(R.string.text_call_driver));
            // Here the prefix is getCurrency() and the multiplier is getCityExchangeRate(), following
            // the same prefix + formatted product pattern as the other branch.
            totalCost.setText(tripData.getCurrency() + AppUtils.formatTwoDecimals(tripData.getTotalFare() * tripData.getCityExchangeRate()));
            tripTotalCost.setText(tripData.getCurrency() + AppUtils.formatTwoDecimals(tripData.getTotalFare()* tripData.getCityExchangeRate()));
            // getTotalDistance() must hold numeric text. Non-numeric text or null makes
            // Double.parseDouble throw, and the dialog is never built.
            invoiceDistance.setText(Double.parseDouble(tripData.getTotalDistance()) + " " + AppUtils.getUnitName(context, tripData.getUnit()));
            totalPrice.setText(tripData.getCurrency() + AppUtils.formatTwoDecimals((tripData.getTotalFare() + tripData.getTipAmount())* tripData.getCityExchangeRate()));
            pickupAddress.setText(tripData.getSourceAddress());
            dropOffAddress.setText(tripData.getDestinationAddress());
            // A trip the user cancelled shows the cancelled-trip text in red and leaves both time fields
            // unset. The same value also hides the resend button below.
            if (tripData.getIsTripCancelledByUser() == 1) {
                tripMonth.setTextColor(context.getResources().getColor(R.color.color_app_red));
                tripMonth.setText(context.getResources().getString(R.string.text_you_canceled_a_trip));
            } else {
                startTime.setText(tripData.getProviderTripStartTime());
                dropOffTime.setText(tripData.getProviderTripEndTime());

                tripMonth.setText(tripData.getTripDateShort());
            }
            // The driver name and car line follow the company branch but come from TripSettings.
            // The car text is the color, a space, the car name, a comma and a space, then the
            // plate.
            driverFullName.setText(tripData.getDriverFirstName() + " " + tripData.getDriverMiddleName() + " " + tripData.getDriverLastName());
            driverCarInfo.setText(tripData.getVehicleColor() + " " + tripData.getCarName() + ", " + tripData.getPlateNo());
            serviceType.setText(tripData.getServiceTypeName());
            // getEmail() must not be null here. An empty email or a trip the user cancelled hides the
            // resend button, so no resend request can start.
            if (session.getEmail().equals("") || tripData.getIsTripCancelledByUser() == 1) {
                resendReceiptButton.setVisibility(View.GONE);
            }

        }

        // Width and height both match the parent, so the receipt fills the screen. Unlike the
        // small dialogs here, it keeps the default background and stays cancellable.
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(wmlp);



    }

    private EmailSentDialog emailDialog;
    private ConfirmDialog confirmDialog;
    private LinearLayout discountLayout;
    private MyFontTextView discountValue;
    private MyFontTextView totalPrice;
    private MyFontTextView discountLabel;
    private MyFontTextView totalPriceLabel;
    private MyFontTextView distanceLabel;
    private MyFontTextView grandTotalText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public abstract void onBackButtonClicked();

    public abstract void onMainLayoutClicked();


    /**
     * Handles only request id 88, the id resendReceipt uses, and ignores every other id. An empty
     * response just hides the progress dialog without telling the user anything. A non-empty
     * response picks the follow-up dialog from its success flag.
     */
    @Override
    public void onTaskCompleted(String response, int id) {
        if (TextUtils.isEmpty(response)) {
            if (id == 88) {
                AppUtils.dismissProgressDialog();
            }
        } else {
            if (id == 88) {
                AppLogger.log("resend_receipt", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws when "success" is missing or not a boolean. That case goes
                    // to the catch, which logs it and then handles it as a failed resend.
                    boolean success = jsonObject.getBoolean("success");
                    // A success value of true shows the email-sent dialog. A value of false shows
                    // the check-inbox dialog, just as a parse failure does. The progress dialog is
                    // hidden first on each path.
                    if (success) {
                        AppUtils.dismissProgressDialog();
                        showEmailDialog();
                    } else {
                        AppUtils.dismissProgressDialog();
                        showInboxDialog();
                    }
                } catch (JSONException e) {
                    AppLogger.logException("MainDrawerActivity", e);
                    AppUtils.dismissProgressDialog();
                    showInboxDialog();
                }
            }
        }
    }

    /**
     * Clears the reference only when the dialog was showing. A dialog closed some other way stays
     * referenced, and showInboxDialog replaces it because it is no longer showing.
     */
    protected void dismissInboxDialog() {
        if (inboxDialog != null && inboxDialog.isShowing()) {
            inboxDialog.dismiss();
            inboxDialog = null;
        }
    }

    /**
     * Builds a body with user_id, token and trip_id, then creates an ApiRequest with id 88 and
     * this object as callback so that onTaskCompleted recognises the reply. A JSONException while
     * filling the body is only logged, and the request is still created with the keys added so
     * far.
     */
    public void resendReceipt() {
        JSONObject jsonObject_req = new JSONObject();
        try {
            jsonObject_req.accumulate("user_id", session.getUserId());
            jsonObject_req.accumulate("token", session.getSessionToken());
            jsonObject_req.accumulate("trip_id", tripData.getTripId());
        } catch (JSONException e) {
            AppLogger.logException("MainDrawerActivity", e);
        }
        new ApiRequest(context, "https://tma.service.example/resend_receipt", jsonObject_req, 88, ResendReceiptDialog.this, "POST");
        // For id 88, onTaskCompleted hides this progress dialog on the empty, success, failure and
        // parse-error paths alike.
        AppUtils.showProgressDialog(context, context.getResources().getString(R.string.msg_waiting_for_log_out), false, null);
    }

    /**
     * Creates a new check-inbox dialog only when none is showing, so repeated failures do not
     * stack dialogs. The anonymous subclass turns its cancel() into dismissInboxDialog, which also
     * drops the reference.
     */
    public void showInboxDialog() {
        if (inboxDialog == null || !inboxDialog.isShowing()) {
            inboxDialog = new CheckInboxDialog(context, context.getResources().getString(R.string.text_check_inbox)) {
                @Override
                public void cancel() {
                    dismissInboxDialog();
                }
            };
            inboxDialog.show();
        }
    }

    /**
     * EmailSentDialog is abstract, so an empty anonymous subclass is needed to create it. A new
     * one is made only when none is showing.
     */
    public void showEmailDialog() {
        if (emailDialog == null || !emailDialog.isShowing()) {
            emailDialog = new EmailSentDialog(context) {
            };
            emailDialog.show();
        }
    }

    /**
     * Builds a fresh confirm dialog on every call and overwrites confirmDialog. The callbacks
     * close it through that field, so they act on the newest instance. Yes dismisses the dialog
     * and then calls resendReceipt, while no only dismisses it.
     */
    protected void showConfirmDialog() {
        confirmDialog = new ConfirmDialog(context, context.getString(R.string.text_resend_recept), context.getString(R.string.msg_are_you_sure), context.getString(R.string.text_yes), context.getString(R.string.text_no), false) {
            @Override
            public void onNegativeClick() {
                confirmDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                confirmDialog.dismiss();
                resendReceipt();
            }
        };
        confirmDialog.show();
    }


    /**
     * Back and the main layout go to the abstract callbacks, the resend button goes to the confirm
     * dialog, and the three company views go to the dialer. Any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivFareBack:
                onBackButtonClicked();
                break;
            case R.id.tvResendReceipt:
                showConfirmDialog();
                break;
            case R.id.ivCallCompany:
            case R.id.tvCompanyName:
            case R.id.llCallCompany:
                // ACTION_DIAL opens the dialer with the number from a string resource already
                // filled in. It does not place the call, so no call permission is needed.
                Intent eventCall = new Intent(Intent.ACTION_DIAL);
                eventCall.setData(Uri.parse("tel:" + context.getResources().getString(R.string.feres_contact_no)));
                context.startActivity(eventCall);
                break;

            case R.id.llMainLayout:
                onMainLayoutClicked();
                break;

        }

    }
}
