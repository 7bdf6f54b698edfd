/*
 * Shows one store's page: onCreate binds the views, then readIntentExtras marks the closed or busy
 * state from a parcelled Store and starts two Retrofit requests. A successful store-items response
 * fills the name, opening time, rating, slogan, a fixed delivery fee and the image, and computes a
 * haversine distance to the current position when one exists. The payment-options response fills
 * the payment name. Connectivity or location-provider changes show or dismiss the confirm dialog,
 * and several cart controls open the cart only once location data is available.
 */
package com.elrotia.user.mart;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elrotia.user.mart.models.datamodels.Store;
import com.elrotia.user.mart.models.responsemodels.Store_items_response;
import com.elrotia.user.mart.parser.ApiInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import network.ApiClient;
import api.response.ApiResponseParser;
import app.model.LocationManager2;
import app.state.AppState;
import app.util.AppLogger;
import app.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllergiesAndContactyActivity extends BaseMartActivity {



    /************************* CLASS MEMBERS **************************/

    TextView storeTimeView;
    ImageView storeImageView;
    TextView storeTitleView,ratingCountView,distanceView,rateNumberView,reOpenTimeView,productsView;
    TextView paymentOptionView;
    TextView deliveryFeeView;
    LinearLayout storeClosedLayout;
    RatingBar storeRatingBar;

    /**
     * Read from the "selected_store" parcelable extra and may be null; in that case the
     * "STORE_DETAIL" string in storeDetailId supplies the id for the items request instead.
     */
    public Store store;
    /**
     * Parsed from the "store_data" extra; only its isStoreClosed boolean is read, as the second
     * argument to loadStoreItems.
     */
    JsonObject storeJson;
    private String storeDetailId;
    Double distanceValue;
    private double distanceKm;
    @SuppressLint("SetTextI18n")
    private void computeDistance(float lat1, float lon1, float lat2, float lon2) {
        Log.d("get_items_time","lat1: "+lat1+" lng1: "+lon1+" lat2: "+lat2+" lng2: "+lon2);
        double earthRadius = 6371000; //meters
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lon2 - lon1);
        double a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                        sin(dLng / 2) * sin(dLng / 2);
        double c = 2 * atan2(sqrt(a), sqrt(1 - a));
         // The metres value is narrowed to float before the division, so d carries only float
         // precision.
         double d = (float) (earthRadius * c) / 1000f;

        // Assumes 25 km per hour: kilometres divided by 25 gives hours, and times 60 gives
        // minutes, e.g. 1.112 km gives about 2.67 minutes.
        setTravelMinutes((d/25)*60);

        // Replacing a comma with a dot lets Double.parseDouble accept the text even when the
        // locale writes a decimal comma.
        String distanceString = AppUtils.formatThreeDecimalsFloor(d).replace(",", ".");
        Log.d("---------",""+distanceString);

        distanceKm = Double.parseDouble(distanceString);
        // Above 1 km the unformatted d is kept; at or below it the parsed formatted text is used,
        // and both cases use the unit "km".
        if (d > 1) {
            setDistance(d, "km");
        } else {
            setDistance(Double.parseDouble(distanceString), "km");
        }
    }
    double travelMinutes;
    private void setTravelMinutes(double minutes) {
        travelMinutes = minutes;
        Log.d("get_items_time",""+travelMinutes);
    }
    String distanceUnit;
    public void setDistance(double distance, String distanceUnit) {
        this.distanceValue = distance;
        this.distanceUnit = distanceUnit;
    }
    /************************* LIFE-CYCLE METHODS **************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allergies_contacty);



        initToolbar();
        storeTimeView=findViewById(R.id.store_time);
        storeImageView=findViewById(R.id.ivStoreImage);
        storeTitleView=findViewById(R.id.store_title);
        ratingCountView=findViewById(R.id.tvStoreRating);
        distanceView=findViewById(R.id.tvstore_distance);
        reOpenTimeView=findViewById(R.id.tvStoreReOpenTime);
        productsView=findViewById(R.id.tvProducts_list);
        storeClosedLayout=findViewById(R.id.flStoreClosed);
        rateNumberView=findViewById(R.id.txtRateNumber);
        deliveryFeeView = findViewById(R.id.deliveryFee);
        paymentOptionView = findViewById(R.id.paymentOption);
        storeRatingBar = findViewById(R.id.ratingBar);
        // Runs after every findViewById above, because showStoreStatus and the request callbacks
        // write into these views.
        readIntentExtras();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @SuppressLint("SimpleDateFormat")
    private void loadStoreItems(String id, boolean isStoreClosed) {

            JsonObject params = new JsonObject();
            params.addProperty("store_id", id);

            // When the cart manager has no city id, a fixed id string is sent in its place.
            String cityId = cartManager.getCityId() != null ? cartManager.getCityId() : "5c41820cdd96d835665f22f2";
            params.addProperty("city_id", cityId);
            params.addProperty("city", LocationManager2.getInstance().getCity());

        AppLogger.log("tvStoreName", new Gson().toJson(params));
            Call<Store_items_response> call = ApiClient.getClient().create(ApiInterface.class).get_items_by_store_id(preferences.getToken(),
                    ApiClient.toRequestMap(params));

            call.enqueue(new Callback<Store_items_response>() {

                @Override
                public void onFailure(Call<Store_items_response> call, Throwable t) {
                    AppUtils.dismissProgressDialog();
                    Log.d("load_more_restaurants", String.valueOf(t.getMessage()));
                }

                @Override
                public void onResponse(Call<Store_items_response> call, Response<Store_items_response> response) {

                    // A null body or a false success flag only logs, leaving the progress dialog
                    // as it was.
                    if (response.body() != null && response.body().getSuccess()) {

                        AppUtils.dismissProgressDialog();
                        AppLogger.log("test100115x", "" + new Gson().toJson(response.body()));

                        response.body().getStore().getProducts();
                        String storeTime = response.body().getTime();
                        try {
                            // A time that does not parse as HH:mm is rethrown unchecked, so none
                            // of the views after this line are filled.
                            storeTimeView.setText(formatStoreTime(storeTime));

                        } catch (ParseException e) {
                            throw new RuntimeException(e);
                        }

                        ratingCountView.setText(response.body().getStore().getProvider_rate_count()+" Ratings");
                        rateNumberView.setText(response.body().getStore().getUser_rate()+"");
                        productsView.setText(response.body().getStore().getSlogan()+"");
                        // The fee shown is the currency symbol followed by a fixed "1.00", not a
                        // value from the response.
                        deliveryFeeView.setText(preferences.getCurrencySymbol()+"1.00");
                        storeRatingBar.setRating((float)response.body().getStore().getUser_rate());
                        productsView.setAllCaps(false);
                        // get_location is read as [latitude, longitude]. Each element must be a
                        // Float, or reading it throws.
                        float sourceLat = response.body().getStore().get_location().get(0);
                        float sourceLng = response.body().getStore().get_location().get(1);
                        // Without a current position no distance is computed, and distanceView is
                        // set below only if distanceValue was already non-null.
                        if (LocationManager2.getInstance().getCurrentLatLng() != null) {
                            float destLat = (float) LocationManager2.getInstance().getCurrentLatLng().latitude;
                            float destLng = (float) LocationManager2.getInstance().getCurrentLatLng().longitude;
                            computeDistance(sourceLat, sourceLng, destLat, destLng);
                        }
                        storeTitleView.setText(response.body().getStore().getName());
                        if (distanceValue != null) {
                            // Joins the value formatted by apiResponseHandler's decimalFormat with
                            // the unit, separated by a space.
                            distanceView.setText(String.format("%s %s", apiResponseHandler.decimalFormat.format(distanceValue), distanceUnit));
                        }
                        AppLogger.log("test100115x--   ", new Gson().toJson(response.body().getStore().getImage_url()));

                        setTitleText(response.body().getStore().getName());

                        // Shows notfound_cat while the store image loads, and centre-crops the
                        // loaded image into the view.
                        Glide.with(AllergiesAndContactyActivity.this)
                                .load(response.body().getStore().getImage_url())
                                .placeholder(R.drawable.notfound_cat)
                                .centerCrop()
                                .into(AllergiesAndContactyActivity.this.storeImageView);

                    } else {
                        Log.d("load_more_restaurants", "else is working");

                    }
                }

            });

    }

    /**
     * Parses an HH:mm time in the device's default zone, shifts it by the user zone's current
     * offset, and formats it with shortTimeFormat. Example: with a UTC device and a user zone
     * three hours ahead, "09:30" parses to 34,200,000 ms and gains 10,800,000 ms, an instant at
     * 12:30 UTC.
     */
    private String formatStoreTime(String timeString) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        Date storeTime = dateFormat.parse(timeString);
        // The AppState zone id wins; LocationManager2's zone id is used only when AppState has
        // none.
        String userTimeZoneId = AppState.getInstance().getTimeZoneId() != null ? AppState.getInstance().getTimeZoneId() : LocationManager2.getInstance().getTimeZoneId();

        TimeZone userTimeZone = TimeZone.getTimeZone(userTimeZoneId);
        // getOffset at the current time includes any daylight-saving shift in force now, and
        // TimeZone.getTimeZone yields GMT for an id it does not recognise.
        calendar.setTimeInMillis(storeTime.getTime() + userTimeZone.getOffset(System.currentTimeMillis()));
        return ApiResponseParser.getInstance().shortTimeFormat.format(calendar.getTimeInMillis());
    }
    private void loadPaymentOption() {

        Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).payment_options(preferences.getToken());

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppUtils.dismissProgressDialog();
                Log.d("load_more_restaurants", String.valueOf(t.getMessage()));
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Unlike the items callback, the dialog is dismissed before the success check, so
                // every response clears it.
                AppUtils.dismissProgressDialog();
                if (response.body() != null && response.body().get("success").getAsBoolean()) {

                    JsonObject selectedPaymentOption = response.body().getAsJsonObject("payment_option");
                    // Without a name field the payment view keeps its layout text.
                    if (selectedPaymentOption.has("name")) {
                        paymentOptionView.setText(selectedPaymentOption.get("name").getAsString());
                    }
                } else {
                    Log.d("load_more_restaurants", "else is working");

                }

            }
        });

    }

    /************************* METHODS **************************/
    private void readIntentExtras() {

        if(this.getIntent() != null)
        {
            this.store = this.getIntent().getExtras().getParcelable("selected_store");
            this.storeDetailId = this.getIntent().getExtras().getString("STORE_DETAIL");
            if (this.store != null) {

                showStoreStatus(this.store);

            }

            String storeData = this.getIntent().getStringExtra("store_data");

            // If "store_data" is missing, fails to parse, or lacks isStoreClosed, the exception is
            // printed and no items request is made.
            try {

                this.storeJson = new JsonParser().parse(storeData).getAsJsonObject();
                if(this.store != null) {
                    // A parcelled store's id takes precedence over the STORE_DETAIL id.
                    loadStoreItems(this.store.getId(), this.storeJson.get("isStoreClosed").getAsBoolean());
                } else {
                    loadStoreItems(this.storeDetailId,this.storeJson.get("isStoreClosed").getAsBoolean());
                }



            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Payment options load whatever the intent carried, so this request runs even when the
        // items request did not.
        this.loadPaymentOption();
        if(this.store != null) {
            // Set after showStoreStatus and after the items request is enqueued, so "Food" shows
            // until a successful items response sets the store name.
            setTitleText("Food");
        }




    }



    @Override
    public void onConnectivityChanged(boolean isConnectivityEnabled) {

        // Lost connectivity shows the confirm dialog and restored connectivity dismisses it;
        // location-provider changes drive the same dialog.
        if (isConnectivityEnabled) {
            dismissConfirmDialog();

        } else {
            showConfirmDialog();
        }
    }


    /**
     * Closed takes precedence over busy: closed shows the overlay and re-open time, busy shows the
     * overlay with the busy text set but its view hidden, otherwise the overlay is hidden; the
     * title becomes the store name each time.
     */
    private void showStoreStatus(Store store) {
        if (store != null) {
            if (store.isStoreClosed()) {
                this.storeClosedLayout.setVisibility(View.VISIBLE);
                this.reOpenTimeView.setVisibility(View.VISIBLE);
                this.reOpenTimeView.setText(store.getReOpenTime());
            } else {
                if (store.isBusy()) {
                    this.storeClosedLayout.setVisibility(View.VISIBLE);
                    this.reOpenTimeView.setText(getResources().getText(R.string.text_store_busy));
                    this.reOpenTimeView.setVisibility(View.GONE);
                } else {
                    this.storeClosedLayout.setVisibility(View.GONE);
                }
            }
            setTitleText(store.getName());
        }
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    @Override
    public void onLocationProvidersChanged(boolean isLocationProvidersEnabled) {
        if (isLocationProvidersEnabled) {

            dismissConfirmDialog();

        } else {

            showConfirmDialog();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivToolbarBack:
                onToolbarBack();
                break;

            case R.id.btnGotoCart:
                // fall through

            case R.id.ivToolbarRightIcon3:   // Go to cart
                // fall through

            case R.id.tvCartTotal:
                // fall through

            case R.id.card_cart_item:
                // The cart opens only when the location check passes and an address and current lat-lng are set.
                if (!AppUtils.isLocationEnabled(AllergiesAndContactyActivity.this)) {

                    // With location services off, the confirm dialog is shown instead of the cart.
                    showConfirmDialog();

                } else if (TextUtils.isEmpty(LocationManager2.getInstance().getAddress()) ||
                        (LocationManager2.getInstance().getCurrentLatLng() == null)) {
                    // nothing to do until the location data is available
                } else {
                    openCartClearingTop();
                }
                break;

            default:

                break;
        }
    }
}
