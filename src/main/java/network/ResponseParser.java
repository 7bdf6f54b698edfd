/*
 * Turns the server's JSON replies, along with geocoding, distance and payment-statement replies,
 * into app state. Each parse method either writes into SessionManager preferences and the
 * RideState, MapSettings, TripSettings, LocationManager2 and MapFragment singletons, or appends
 * new model objects to a list the caller passes in. Callers reach the one eagerly built instance
 * through getInstance() and must call init(Context) first, because the preferences, the context
 * used for toasts and navigation, and the local location store are only set there. Most methods
 * return true only when the reply has success set and every required key reads; a failure partway
 * through keeps the earlier writes and list additions. The date and number formatters are shared
 * fields, and the ISO parser is set to UTC before the methods parse with it, so server timestamps
 * render in the device's zone.
 */
package network;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrotia.user.RegisterActivity;
import com.elrotia.user.mart.models.datamodels.Delivery_types;

import app.model.ApiResponse;
import app.model.AddressBook;
import app.model.CartItem;
import app.model.CarDetails;
import app.model.CityType;
import app.model.CouponInfo;
import app.model.DriverProfile;
import app.model.EmergencyContact;
import app.model.LocationManager2;
import app.model.MapSettings;
import app.model.PassengerInfo;
import app.model.RideState;
import app.model.TripRequest;
import app.model.TripSettings;
import app.model.WeeklyOption;

import fragments.MapFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.SessionManager;
import app.util.UserLocationDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Apart from the two route lists and the points total below, its fields are either set once by
 * init or are formatters shared across calls, so a zone set on a formatter by one method remains
 * in place for the next.
 */
public class ResponseParser {

    /**
     * Built when the class loads; with the private constructor this is the only instance, so
     * prefs, context, localStore, the route lists and the points total are shared by every caller
     * of getInstance().
     */
    private static ResponseParser instance = new ResponseParser();

    /**
     * Null until init(Context) runs, so any prefs write made before that throws
     * NullPointerException.
     */
    private SessionManager prefs;
    /**
     * The context given to init, reused for error toasts, for the registration intent and for
     * handleScheduledTripDay; it is held for the life of the singleton.
     */
    private Context context;

    /**
     * Local store of recent trips, created in init; parseLocationHistory reads its getLastTrips()
     * entries before the server's visited areas.
     */
    public UserLocationDatabase localStore;

    /**
     * The quoted 'Z' is matched as literal text, not read as a zone, so the parsed instant depends
     * on this formatter's own zone; the parse methods set it to UTC first, and that setting stays
     * on this shared object for later calls.
     */
    public SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /**
     * Used for the full start, end and creation date-times stored alongside the short times; it
     * formats in the device's default zone, so UTC instants come out in local time.
     */
    public  SimpleDateFormat dateTimeFormat =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Used by parseTransactions to read the time part of a statement tranDate, which is written
     * day first with a two-digit year.
     */
    public  SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
    public  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public  SimpleDateFormat usDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
    /**
     * Reads and re-formats the date part of a statement tranDate in parseTransactions; parsing
     * stops at the end of this pattern, so the trailing time text in the same string is ignored.
     */
    public  SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd/mm/yy", Locale.US);
    public  SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public  SimpleDateFormat amPmTimeFormat = new SimpleDateFormat("h:mm a");
    public  SimpleDateFormat time12Format = new SimpleDateFormat("hh:mm:ss");
    /**
     * Short display time in the default locale, with an unpadded hour plus an AM/PM marker, so
     * 14:05 becomes 2:05 PM; parseScheduledTrips clones it rather than changing the zone of this
     * shared copy.
     */
    public  SimpleDateFormat localTimeFormat = new SimpleDateFormat("h:mm a");
    /**
     * Up to two decimals with trailing zeros dropped: 3.14159 gives 3.14, 2.50 gives 2.5 and 2.0
     * gives 2. It uses the default locale's separator, so some locales print a comma.
     */
    public  DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * No decimals, rounding half-even as DecimalFormat does by default: 2.5 gives 2 and 3.5 gives
     * 4.
     */
    public  DecimalFormat integerFormat = new DecimalFormat("#");
    public  SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy");
    /**
     * Full weekday, two-digit day, full month name and year in the default locale and zone;
     * parseScheduledTrips stores its output as the scheduled date.
     */
    public  SimpleDateFormat fullDateFormat = new SimpleDateFormat("EEEE dd MMMM yyyy");
    /**
     * Day of month without padding, 1 to 31; parseScheduledTrips turns its text back into an
     * Integer, so the output must stay digits only.
     */
    public  SimpleDateFormat dayFormat = new SimpleDateFormat("d");
    /**
     * Two-digit day and abbreviated month name, stored as the trip date by parseInvoice,
     * parseTripDetails and parseCurrentTrip.
     */
    public  SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd MMM");
    /**
     * Always two decimals with a dot because of the US symbols, whatever the device locale: 5
     * gives 5.00 and 3.456 gives 3.46.
     */
    public  DecimalFormat priceFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    public  SimpleDateFormat weekdayDateFormat = new SimpleDateFormat("EE, dd MMM");
    /**
     * Abbreviated weekday, unpadded day and short month, using the default locale that is current
     * when the class loads.
     */
    public  SimpleDateFormat shortWeekdayFormat = new SimpleDateFormat("EEE d MMM", Locale.getDefault());
    /**
     * Hour of the day, 0-23, read back as a number to pick the part-of-day label.
     */
    public  SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.US);

    /**
     * Private so the static instance above stays the only one; it does no setup, which is left to
     * init.
     */
    private ResponseParser() {
    }

    /**
     * Returns the eagerly built instance without initialising it; callers still need init(Context)
     * before parsing.
     */
    public static ResponseParser getInstance() {
        return instance;
    }

    /**
     * Must run before the parse methods. A second call replaces the session manager and the
     * context and builds a new UserLocationDatabase, so later parses use the newest context.
     */
    public void init(Context context) {
        prefs = SessionManager.getInstance(context);

        localStore = new UserLocationDatabase(context);
        this.context = context;
    }

    /**
     * Returns false when the reply is empty or carries one of the two session-ending error codes,
     * and true otherwise. A body that isn't JSON is logged and still returns true, and so does any
     * other failure code, for example success false with error_code 400.
     */
    public boolean checkSessionError(String response) {
        // TextUtils.isEmpty covers both null and the empty string, so neither reaches the
        // JSONObject constructor.
        if (TextUtils.isEmpty(response)) {
            AppLogger.log("HTTP_RESPONSE", response);
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            // optBoolean yields false when success is missing or not a boolean, so such replies
            // are checked for an error code too.
            if (!jsonObject.optBoolean("success")) {
                String errorCode = jsonObject.optString("error_code");
                // Only these two codes end the session. The token, session value and user are
                // cleared before navigating, so the registration screen starts without the old
                // login. Any other code falls through to return true.
                if (TextUtils.equals(errorCode, "451") ||
                        TextUtils.equals(errorCode, "474")) {
                    AppUtils.showErrorToast(errorCode, context);
                    prefs.putSessionToken(null);
                    prefs.putSessionValue("");
                    prefs.putSessionUser(null);
                    navigateToRegister();
                    return false;
                }
            }
        } catch (JSONException e) {
            AppLogger.logException("ParseContent", e);
        }
        return true;
    }

    // Opens the registration screen as a fresh task
    private void navigateToRegister() {
        // Uses the context from init; with FLAG_ACTIVITY_NEW_TASK the start also works from a
        // non-activity context.
        Intent goToLogin = new Intent(context, RegisterActivity.class);
        goToLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        goToLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        goToLogin.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // CLEAR_TASK only acts together with NEW_TASK. Combined, they finish the activities in the
        // existing task, so the back button does not return to screens of the cleared session.
        goToLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(goToLogin);
    }

    /**
     * Stores the logged-in user's profile in prefs and returns true, or shows the error code and
     * returns false. Because the catch takes any Exception, a missing required key such as phone
     * or email returns false after the keys read before it were already written.
     */
    public boolean parseLoginResponse(String response, int requestType) {
        AppLogger.log("ParseContent", response);
        try {
            JSONObject jsonObject = new JSONObject(response);

            AppLogger.log("isSuccessWithStoreId_res","-"+new Gson().toJson(jsonObject));
            // getBoolean throws when success is missing or not a boolean; that lands in the catch
            // and returns false without a toast.
            if (jsonObject.getBoolean("success")) {
                prefs.putUserId(jsonObject.getString("user_id"));
                AppLogger.log("vvvvvvvvvvvvvv","-"+new Gson().toJson(jsonObject));
                prefs.putPhone(jsonObject.getString("phone"));
                // bio and city use optString, so a missing value is stored as an empty string
                // instead of failing the login.
                prefs.putBio(jsonObject.optString("bio"));
                prefs.putFirstName(jsonObject.getString("first_name"));
                // Written only when present, so a missing middle_name leaves the value stored by
                // an earlier login.
                if (jsonObject.has("middle_name")) {
                    prefs.putMiddleName((jsonObject.getString("middle_name")));
                }
                prefs.putLastName(jsonObject.getString("last_name"));
                prefs.putCity(jsonObject.optString("city"));
                prefs.putEmail(jsonObject.getString("email"));

                // An empty picture path is replaced by a fixed local resource URI. Any other value
                // is treated as a relative path and gets the upload host prefixed, so a value p
                // becomes the host followed by p.
                if (jsonObject.getString("picture").equals("")) {
                    Uri default_picture = Uri.parse("android.resource://com.faras/2131231165");
                    prefs.putProfilePicture(String.valueOf(default_picture));
                } else {
                    prefs.putProfilePicture("https://uploads.app.example/" + jsonObject.getString("picture"));
                }
                prefs.putCountryPhoneCode(jsonObject.getString("country_phone_code"));
                // When requestType is 12, the session token, social id, login method, referral
                // settings and approval flag keep their stored values. Any other type requires all
                // of them, including the nested country_detail object.
                if (requestType != 12) {
                    prefs.putSessionToken(jsonObject.getString("token"));
                    prefs.putSocialUniqueId(jsonObject.getString("social_unique_id"));
                    prefs.putLoginBy(jsonObject.getString("login_by"));
                    prefs.putReferralCode(jsonObject.getString("referral_code"));
                    prefs.putIsApproved(jsonObject.getInt("is_approved"));
                    prefs.putIsCountryReferral(jsonObject.getJSONObject("country_detail").getBoolean("is_referral"));
                    prefs.putIsReferral(jsonObject.getInt("is_referral"));
                }
                AppLogger.log("vvvvvvvvvvvvvv2","220");
                // The server message is shown only after every field has been stored, so the toast
                // appears only when the whole profile was written.
                AppUtils.showMessageToast(jsonObject.getString("message"),context);
                return true;
            } else {
                AppLogger.log("vvvvvvvvvvvvvvww","229");
                // getString throws if error_code is missing; the catch then returns false without
                // a toast.
                AppUtils.showErrorToast(jsonObject.getString("error_code"),context);
                return false;
            }

        } catch (Exception e) {
            AppLogger.logException("ParseContent", e);
            return false;
        }
    }

    /**
     * Retrofit's isSuccessful is true only for HTTP status codes 200 to 299; the body is not
     * inspected.
     */
    public boolean isResponseSuccessful(Response<?> response) {
        return response.isSuccessful();
    }

    /**
     * Reused by parseCurrentTrip, which clears it and refills it in place from estimated_path;
     * this same list object is the one handed to RideState.
     */
    private List<double[]> estimatedPath= new ArrayList<>();
    /**
     * Reused the same way as estimatedPath, for the provider_to_user_path points.
     */
    private List<double[]> providerToUserPath = new ArrayList<>();
    /**
     * Running points total written by parseServices. It starts at 0.0 and changes only when both
     * point fields are present and numeric; otherwise the previous total is formatted again.
     */
    private  Double totalPoints=0.0;
    /**
     * Copies the fare breakdown of a finished trip into the MapSettings singleton, and the user
     * phone into RideState, returning true on success. The tripservice keys are optional, but
     * nearly every trip key is read with a getter that throws, so one missing key such as
     * tip_amount returns false with the setters before it already applied.
     */
    public boolean parseInvoice(String response) {
        AppLogger.log("ParseContent", response);

        try {
            MapSettings mapSettings = MapSettings.getInstance();
            RideState rideState = RideState.getInstance();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")) {
                // tripservice must be an object; without it the parse throws before anything is
                // written.
                JSONObject tripServiceObj = jsonObject.getJSONObject("tripservice");

                if (tripServiceObj.has("tax"))
                    mapSettings.setTax(tripServiceObj.getDouble("tax"));
                if (tripServiceObj.has("base_price_distance"))
                    mapSettings.setBasePriceDistance(tripServiceObj.getInt("base_price_distance"));
                if (tripServiceObj.has("base_price"))
                    mapSettings.setBasePrice(tripServiceObj.getDouble("base_price"));
                if (tripServiceObj.has("price_per_unit_distance"))
                    mapSettings.setPricePerUnitDistance(tripServiceObj.getDouble("price_per_unit_distance"));
                if (tripServiceObj.has("price_for_total_time"))
                    mapSettings.setPriceForTotalTime(tripServiceObj.getDouble("price_for_total_time"));
                if (tripServiceObj.has("price_for_waiting_time"))
                    mapSettings.setPriceForWaitingTime(tripServiceObj.getDouble("price_for_waiting_time"));
                if (tripServiceObj.has("surge_multiplier"))
                    mapSettings.setSurgeMultiplier(tripServiceObj.getDouble("surge_multiplier"));
                if (tripServiceObj.has("user_tax"))
                    mapSettings.setUserTax(tripServiceObj.optDouble("user_tax"));
                if (tripServiceObj.has("provider_tax"))
                    mapSettings.setProviderTax(tripServiceObj.optDouble("provider_tax"));
                if (tripServiceObj.has("min_fare"))
                    mapSettings.setMinFare(tripServiceObj.optDouble("min_fare"));
                if (tripServiceObj.has("service_type_name"))
                    mapSettings.setServiceTypeName(tripServiceObj.getString("service_type_name"));

                // trip is required, and unlike tripservice its keys are mostly read without has()
                // checks.
                JSONObject tripObj = jsonObject.getJSONObject("trip");
                rideState.setUserPhone(tripObj.getString(("user_phone")));
                mapSettings.setDistanceCost(tripObj.getDouble("distance_cost"));
                mapSettings.setTimeCost(tripObj.getDouble("time_cost"));
                mapSettings.setSurgeFee(tripObj.getDouble("surge_fee"));
                mapSettings.setReferralPayment(tripObj.getDouble("referral_payment"));
                mapSettings.setPromoPayment(tripObj.getDouble("promo_payment"));
                mapSettings.setTotalDistance(tripObj.getDouble("total_distance"));
                mapSettings.setTotal(tripObj.getDouble("total"));
                mapSettings.setTotalTime(tripObj.getDouble("total_time"));
                mapSettings.setTotalWaitingTime(tripObj.getDouble("total_waiting_time"));
                mapSettings.setCurrency(tripObj.getString("currency"));
                mapSettings.setUnit(tripObj.getInt("unit"));
                mapSettings.setTaxFee(tripObj.getDouble("tax_fee"));
                mapSettings.setTotalAfterTaxFees(tripObj.getDouble("total_after_tax_fees"));
                mapSettings.setPaymentMode(tripObj.getInt("payment_mode"));
                mapSettings.setInvoiceNumber(tripObj.getString("invoice_number"));
                // waiting_time_cost and wallet_payment are optional: optDouble gives NaN when they
                // are missing instead of aborting.
                mapSettings.setWaitingTimeCost(tripObj.optDouble("waiting_time_cost"));
                mapSettings.setWalletPayment(tripObj.optDouble("wallet_payment"));
                mapSettings.setRemainingPayment(tripObj.getDouble("remaining_payment"));
                mapSettings.setCardPayment(tripObj.getDouble("card_payment"));
                mapSettings.setCashPayment(tripObj.getDouble("cash_payment"));
                mapSettings.setTipAmount(tripObj.getDouble("tip_amount"));
                mapSettings.setTollAmount(tripObj.getDouble("toll_amount"));
                mapSettings.setUserMiscellaneousFee(tripObj.getDouble("user_miscellaneous_fee"));
                mapSettings.setUserTaxFee(tripObj.getDouble("user_tax_fee"));
                mapSettings.setProviderMiscellaneousFee(tripObj.getDouble("provider_miscellaneous_fee"));
                mapSettings.setProviderTaxFee(tripObj.getDouble("provider_tax_fee"));
                // optInt gives 0 for a missing trip_type, is_min_fare_used or is_pending_payments,
                // so those three default to 0.
                mapSettings.setTripType(tripObj.optInt("trip_type"));
                mapSettings.setTripTypeAmount(tripObj.optDouble("trip_type_amount"));
                mapSettings.setIsMinFareUsed(tripObj.optInt("is_min_fare_used"));
                mapSettings.setIsPendingPayments(tripObj.optInt("is_pending_payments"));
                mapSettings.setDiscountPercentage(tripObj.getDouble("discount_percentage"));
                mapSettings.setIsPointsUsed(tripObj.getInt("is_points_used"));
                mapSettings.setPointsAmount(tripObj.getDouble("points_amount"));
                mapSettings.setAdminCurrency(tripObj.getString("admin_currency"));
                // point_value is read from the reply root, not from the trip object like the
                // fields around it.
                mapSettings.setPointValue(jsonObject.getInt("point_value"));
                mapSettings.setFirstRideDiscountValue(tripObj.getDouble("first_ride_discount_value"));
                mapSettings.setCityCurrency(tripObj.getString("city_currency"));
                mapSettings.setCityExchangeRate(tripObj.getDouble("city_exchange_rate"));
                mapSettings.setDestinationAddress(tripObj.getString("destination_address"));
                mapSettings.setSourceAddress(tripObj.getString("source_address"));
                mapSettings.setPointsAwarded(tripObj.getDouble("points_awarded"));
                // Must come before the parses below. The trailing 'Z' is literal, so without a UTC
                // zone the timestamp would be read as device-local time. For example, a value
                // ending T10:00:00.000Z shows as 1:00 PM on a device at UTC+3.
                isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // isNull is also true for a missing key. A start time sent as JSON null is
                // skipped, leaving MapSettings' earlier start fields untouched.
                if (tripObj.has("provider_trip_start_time") && !tripObj.isNull("provider_trip_start_time")) {
                    Date providerTripStartTime = isoDateFormat.parse(tripObj.getString("provider_trip_start_time"));
                    // The one instant is stored three ways: short local time, full date-time and
                    // day-month label, all in the device zone.
                    mapSettings.setProviderTripStartTime(localTimeFormat.format(providerTripStartTime));
                    mapSettings.setProviderTripStartDateTime(dateTimeFormat.format(providerTripStartTime));
                    mapSettings.setTripDate(dayMonthFormat.format(providerTripStartTime));
                }
                if (tripObj.has("provider_trip_end_time") && !tripObj.isNull("provider_trip_end_time")) {
                    Date providerTripEndTime = isoDateFormat.parse(tripObj.getString("provider_trip_end_time"));
                    mapSettings.setProviderTripEndTime(localTimeFormat.format(providerTripEndTime));
                    mapSettings.setProviderTripEndDateTime(dateTimeFormat.format(providerTripEndTime));
                }
                return true;
            } else {
                // Reached only when success is false; a missing error_code throws, and the catch
                // returns false without a toast.
                AppUtils.showErrorToast(jsonObject.getString("error_code"),context);
                return false;
            }
        } catch (JSONException | ParseException e) {
            AppLogger.logException("InvoiceFragment", e);
            return false;
        }
    }

    /**
     * Returns lat, lng and formatted_address of the first result, plus the long names of locality,
     * the two administrative levels and country. Returns null when status isn't OK or any expected
     * key is missing.
     */
    public HashMap<String, String> parseReverseGeocode(String response) {
        AppLogger.log("ParseContent", response);
        // Created before the try but returned only on the OK path; every other path returns null.
        HashMap<String, String> addressDetails = new HashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            if (status.equals("OK")) {
                // Only the first result is used; an empty results array throws and the method
                // returns null.
                JSONObject resultObj0 = jsonObject.getJSONArray("results").getJSONObject(0);
                JSONArray addressComponents = resultObj0.getJSONArray("address_components");
                JSONObject geometryObj = resultObj0.getJSONObject("geometry");
                // getString turns a numeric lat or lng into its decimal text, so callers receive
                // strings to parse back.
                addressDetails.put("lat", geometryObj.getJSONObject("location").getString("lat"));
                addressDetails.put("lng", geometryObj.getJSONObject("location").getString("lng"));
                addressDetails.put("formatted_address", resultObj0.getString("formatted_address"));
                for (int i = 0; i < addressComponents.length(); i++) {
                    JSONObject addressComponent = addressComponents.getJSONObject(i);
                    JSONArray types = addressComponent.getJSONArray("types");

                    // Only the first entry of each component's types array decides the key. A
                    // component with an empty types array makes get(0) throw, and the whole call
                    // returns null. If two components share a first type, the later one's name
                    // wins.
                    if ("locality".equals(types.get(0).toString())) {
                        addressDetails.put("locality", addressComponent.getString("long_name"));
                    } else if ("administrative_area_level_2".equals(types.get(0).toString())) {
                        addressDetails.put("administrative_area_level_2", addressComponent.getString("long_name"));
                    } else if ("administrative_area_level_1".equals(types.get(0).toString())) {
                        addressDetails.put("administrative_area_level_1", addressComponent.getString("long_name"));
                    } else if ("country".equals(types.get(0).toString())) {
                        addressDetails.put("country", addressComponent.getString("long_name"));
                    }
                }
                return addressDetails;
            }
        } catch (JSONException | RuntimeException e) {
            AppLogger.logException("ParseContent", e);
        }

        return null;
    }

    /**
     * Appends to paymentGateways each gateway whose id appears in the city's payment_gateway id
     * list, in the order of that city list. The list is not cleared first, and a parse error keeps
     * the entries added so far.
     */
    public void parsePaymentGateways(String response, ArrayList<CartItem> paymentGateways) {

        try {
            JSONObject root = new JSONObject(response);
            JSONArray gateways = root.getJSONArray("payment_gateway");
            JSONArray cityGatewayIds = root.getJSONObject("city_detail").getJSONArray("payment_gateway");
            int gatewaysLength = gateways.length();
            int cityGatewaysLength = cityGatewayIds.length();
            // City ids drive the outer loop, so the result follows the city's order. With city ids
            // [2, 1] and gateways listed as 1 then 2, the output is gateway 2 then gateway 1. An
            // id listed twice in the city list adds that gateway twice.
            for (int i = 0; i < cityGatewaysLength; i++) {
                for (int j = 0; j < gatewaysLength; j++) {
                    JSONObject gateway = gateways.getJSONObject(j);
                    if (gateway.getInt("id") == cityGatewayIds.getInt(i)) {
                        CartItem paymentGateway = new CartItem();
                        paymentGateway.setId(gateway.getInt("id"));
                        paymentGateway.setName(gateway.getString("name"));
                        paymentGateways.add(paymentGateway);
                    }
                }
            }
        } catch (JSONException e) {
            AppLogger.logException("ParseContent", e);
        }
    }

    /**
     * Copies the driver and trip fields of a success reply into RideState, plus the trip and
     * provider ids into prefs, and returns true. Every key except success is optional, so absent
     * ones keep RideState's earlier values.
     */
    public boolean parseUserInfo(String response) {
        AppLogger.log("ParseContent", response);
        try {
            JSONObject root = new JSONObject(response);
            if (root.getBoolean("success")) {

                RideState rideState = RideState.getInstance();
                // The trip id is stored in prefs only, not in RideState.
                if (root.has("trip_id")) {
                    prefs.putTripId(root.getString("trip_id"));
                }
                if (root.has("first_name")) {
                    rideState.setProviderFirstName(root.getString("first_name"));
                }
                if (root.has("last_name")) {
                    rideState.setProviderLastName(root.getString("last_name"));
                }
                // Same picture rule as login: an empty path becomes the fixed local resource URI,
                // and anything else is prefixed with the upload host.
                if (root.has("picture")) {
                    rideState.setProviderImage(root.getString("picture").equals("") ? String.
                            valueOf(Uri.parse("android.resource://com.faras/2131231165")) :
                            "https://uploads.app.example/" + root.getString("picture"));
                }
                if (root.has("phone")) {
                    rideState.setProviderPhone(root.getString("phone"));
                }
                if (root.has("user_phone")) {
                    rideState.setUserPhone(root.getString("user_phone"));
                }
                // provider_id is written to both RideState and prefs, so it is also available from
                // the session store.
                if (root.has("provider_id")) {
                    rideState.setProviderId(root.getString("provider_id"));
                    prefs.putProviderId(root.getString("provider_id"));
                }
                if (root.has("car_model")) {
                    rideState.setCarModel(root.getString("car_model"));
                }
                if (root.has("car_number")) {
                    rideState.setCarNumber(root.getString("car_number"));
                }
                // sourceLocation is a two-element array, latitude first and then longitude, stored
                // as strings.
                if (root.has("sourceLocation")) {
                    JSONArray providerLocationObj = root
                            .getJSONArray("sourceLocation");
                    rideState.setProviderLat(providerLocationObj.getString(0));
                    rideState.setProviderLng(providerLocationObj.getString(1));
                }
                // Unlike the other keys, the rate is always written, so a missing rate resets it
                // to 0.
                rideState.setProviderRate(root.has("rate") ? root
                        .getString("rate") : "0");
                return true;
            }
        } catch (JSONException e) {
            AppLogger.logException("ParseContent", e);
        }

        return false;
    }

    /**
     * Fills the TripSettings singleton from a trip detail reply, runs parseInvoice on the same
     * text, and returns the singleton itself on success. On any failure it returns a new, empty
     * TripSettings rather than null, while the singleton may still hold fields written before the
     * error.
     */
    public TripSettings parseTripDetails(String response) {
        try {
            JSONObject root = new JSONObject(response);
            if (root.getBoolean("success")) {
                // The shared instance is reused, so any key missing from this reply keeps the
                // value from the previous trip.
                TripSettings tripSettings = TripSettings.getInstance();
                JSONObject tripService = root.getJSONObject("tripservice");

                if (tripService.has("tax")) {
                    tripSettings.setTax(tripService.getDouble("tax"));
                }
                if (tripService.has("base_price_distance")) {
                    tripSettings.setBasePriceDistance(tripService.getInt("base_price_distance"));
                }
                if (tripService.has("price_per_unit_distance")) {
                    tripSettings.setPricePerUnitDistance(tripService.getDouble("price_per_unit_distance"));
                }
                if (tripService.has("base_price")) {
                    tripSettings.setBasePrice(tripService.getDouble("base_price"));
                }
                if (tripService.has("price_for_total_time")) {
                    tripSettings.setPriceForTotalTime(tripService.getDouble("price_for_total_time"));
                }
                if (tripService.has("price_for_waiting_time")) {
                    tripSettings.setPriceForWaitingTime(tripService.getDouble("price_for_waiting_time"));
                }
                if (tripService.has("surge_multiplier")) {
                    tripSettings.setSurgeMultiplier(tripService.getDouble("surge_multiplier"));
                }
                if (tripService.has("user_tax")) {
                    tripSettings.setUserTax(tripService.optDouble("user_tax"));
                }
                if (tripService.has("provider_tax")) {
                    tripSettings.setProviderTax(tripService.optDouble("provider_tax"));
                }
                if (tripService.has("min_fare")) {
                    tripSettings.setMinFare(tripService.optDouble("min_fare"));
                }
                if (tripService.has("service_type_name")) {
                    tripSettings.setServiceTypeName(tripService.getString("service_type_name"));
                }
                // trip is required, while each key inside it is guarded by has() up to the
                // creation time below.
                JSONObject tripObj = root.getJSONObject("trip");
                if (tripObj.has("waiting_time_cost")) {
                    tripSettings.setWaitingTimeCost(tripObj.optDouble("waiting_time_cost"));
                }
                if (tripObj.has("surge_fee")) {
                    tripSettings.setSurgeFee(tripObj.getDouble("surge_fee"));
                }
                if (tripObj.has("trip_type_amount")) {
                    tripSettings.setTripTypeAmount(tripObj.optDouble("trip_type_amount"));
                }
                if (tripObj.has("trip_type")) {
                    tripSettings.setTripType(tripObj.optInt("trip_type"));
                }
                if (tripObj.has("promo_payment")) {
                    tripSettings.setPromoPayment(tripObj.getDouble("promo_payment"));
                }
                if (tripObj.has("referral_payment")) {
                    tripSettings.setReferralPayment(tripObj.getDouble("referral_payment"));
                }
                if (tripObj.has("points_amount")) {
                    tripSettings.setPointsAmount(tripObj.getDouble("points_amount"));
                }

                if (tripObj.has("first_ride_discount_value")) {
                    tripSettings.setFirstRideDiscountValue(tripObj.getDouble("first_ride_discount_value"));
                }
                if (tripObj.has("is_min_fare_used")) {
                    tripSettings.setIsMinFareUsed(tripObj.optInt("is_min_fare_used"));
                }
                if (tripObj.has("payment_mode"))
                    tripSettings.setPaymentMode(tripObj.getInt("payment_mode"));
                if (tripObj.has("invoice_number"))
                    tripSettings.setInvoiceNumber(tripObj.getString("invoice_number"));
                if (tripObj.has("wallet_payment"))
                    tripSettings.setWalletPayment(tripObj.optDouble("wallet_payment"));
                if (tripObj.has("tip_amount"))
                    tripSettings.setTipAmount(tripObj.getDouble("tip_amount"));
                if (tripObj.has("toll_amount"))
                    tripSettings.setTollAmount(tripObj.getDouble("toll_amount"));
                if (tripObj.has("user_miscellaneous_fee"))
                    tripSettings.setUserMiscellaneousFee(tripObj.getDouble("user_miscellaneous_fee"));
                if (tripObj.has("user_tax_fee"))
                    tripSettings.setUserTaxFee(tripObj.getDouble("user_tax_fee"));
                if (tripObj.has("provider_miscellaneous_fee"))
                    tripSettings.setProviderMiscellaneousFee(tripObj.getDouble("provider_miscellaneous_fee"));
                if (tripObj.has("provider_tax_fee"))
                    tripSettings.setProviderTaxFee(tripObj.getDouble("provider_tax_fee"));
                if (tripObj.has("discount_percentage"))
                    tripSettings.setDiscountPercentage(tripObj.getDouble("discount_percentage"));
                if (tripObj.has("currency"))
                    tripSettings.setCurrency(tripObj.getString("currency"));
                if (tripObj.has("unit"))
                    tripSettings.setUnit(tripObj.getInt("unit"));
                if (tripObj.has("tax_fee"))
                    tripSettings.setTaxFee(tripObj.getDouble("tax_fee"));
                if (tripObj.has("time_cost"))
                    tripSettings.setTimeCost(tripObj.getDouble("time_cost"));
                if (tripObj.has("distance_cost"))
                    tripSettings.setDistanceCost(tripObj.getDouble("distance_cost"));
                if (tripObj.has("source_address")) {
                    tripSettings.setSourceAddress((tripObj.getString("source_address")));
                }
                if (tripObj.has("destination_address")) {
                    tripSettings.setDestinationAddress(tripObj.getString("destination_address"));
                }
                if (tripObj.has("_id")) {
                    tripSettings.setTripId(tripObj.getString("_id"));
                }
                if (tripObj.has("total_distance")) {
                    tripSettings.setTotalDistance(tripObj.getString("total_distance"));
                }
                if (tripObj.has("total")) {
                    tripSettings.setTotal(tripObj.getDouble("total"));
                }
                if (tripObj.has("user_create_time")) {
                    isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
                // Parsed whether or not the key exists: a missing user_create_time throws, and the
                // method returns the empty TripSettings.
                Date userCreateTime = isoDateFormat.parse(tripObj.getString("user_create_time"));
                // Stored as a date only, yyyy-MM-dd, and as a short time, both in the device zone.
                tripSettings.setUserCreateDate(dateFormat.format(userCreateTime));
                tripSettings.setUserCreateTime(localTimeFormat.format(userCreateTime));
                isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                if (tripObj.has("provider_trip_start_time") && !tripObj.isNull("provider_trip_start_time")) {
                    Date providerTripStartTime = isoDateFormat.parse(tripObj.getString("provider_trip_start_time"));
                    tripSettings.setProviderTripStartTime(localTimeFormat.format(providerTripStartTime));
                    tripSettings.setProviderTripStartDateTime(dateTimeFormat.format(providerTripStartTime));
                    tripSettings.setTripDate(dayMonthFormat.format(providerTripStartTime));
                }
                if (tripObj.has("provider_trip_end_time") && !tripObj.isNull("provider_trip_end_time")) {
                    Date providerTripEndTime = isoDateFormat.parse(tripObj.getString("provider_trip_end_time"));
                    tripSettings.setProviderTripEndTime(localTimeFormat.format(providerTripEndTime));
                    tripSettings.setProviderTripEndDateTime(dateTimeFormat.format(providerTripEndTime));
                }

                if (tripObj.has("total_time")) {
                    tripSettings.setTotalTime(tripObj.getString("total_time"));
                }
                if (tripObj.has("is_trip_cancelled_by_user")) {
                    tripSettings.setIsTripCancelledByUser(tripObj.optInt("is_trip_cancelled_by_user"));
                }
                if (tripObj.has("is_trip_cancelled_by_provider")) {
                    tripSettings.setIsTripCancelledByProvider(tripObj.getInt("is_trip_cancelled_by_provider"));
                }

                if (tripObj.has("unique_id")) {
                    tripSettings.setUniqueId(tripObj.optString("unique_id"));
                }

                if (tripObj.has("is_cancellation_fee")) {
                    tripSettings.setIsCancellationFee(tripObj.optInt("is_cancellation_fee"));
                }
                if (tripObj.has("is_trip_completed")) {
                    tripSettings.setIsTripCompleted(tripObj.optInt("is_trip_completed"));
                }
                if (tripObj.has("is_provider_rated")) {
                    tripSettings.setIsProviderRated(tripObj.optInt("is_provider_rated"));
                }
                if (tripObj.has("is_user_rated")) {
                    tripSettings.setIsUserRated(tripObj.optInt("is_user_rated"));
                }
                if (tripObj.has("is_trip_cancelled")) {
                    tripSettings.setIsTripCancelled(tripObj.optInt("is_trip_cancelled"));
                }

                // provider is required; without it the parse aborts after all the trip fields have
                // been set.
                JSONObject providerObj = root.getJSONObject("provider");
                if (providerObj.has("first_name"))
                    tripSettings.setProviderFirstName((providerObj.getString("first_name")));
                if (providerObj.has("middle_name"))
                    tripSettings.setProviderMiddleName(providerObj.getString("middle_name"));
                if (providerObj.has("last_name"))
                    tripSettings.setProviderLastName(providerObj.getString("last_name"));
                if (providerObj.has("picture")) {
                    tripSettings.setProviderPicture("https://uploads.app.example/" + providerObj.getString("picture"));
                }
                // Only the first vehicle is used, and plate_no, color and name are required in it;
                // an empty vehicle_detail array throws and aborts the parse.
                if (providerObj.has("vehicle_detail")) {
                    JSONArray carArr = providerObj.getJSONArray("vehicle_detail");
                    JSONObject carObj = carArr.getJSONObject(0);
                    tripSettings.setPlateNo((carObj.getString("plate_no")));
                    tripSettings.setCarColor((carObj.getString("color")));
                    tripSettings.setCarName(carObj.getString("name"));
                }
                if (providerObj.has("country_phone_code"))
                    tripSettings.setProviderCountryPhoneCode(providerObj.getString("country_phone_code"));
                if (providerObj.has("phone"))
                    tripSettings.setProviderPhone(providerObj.getString("phone"));

                if (root.has("map")) {
                    tripSettings.setMap((root.getString("map")));
                }
                if (tripObj.has("city_currency"))
                    tripSettings.setCityCurrency(tripObj.getString("city_currency"));
                if (tripObj.has("city_exchange_rate"))
                    tripSettings.setCityExchangeRate(tripObj.getDouble("city_exchange_rate"));
                // Stays empty for cancelled trips, so those get an empty review.
                String trip_cancelled_reason = "";

                // optInt returns 0 when is_trip_cancelled is missing, so such a trip is treated as
                // not cancelled and then requires a review object.
                if (tripObj.optInt("is_trip_cancelled") == 0) {
                    JSONObject reviewObj = root.getJSONObject("review");

                    if (reviewObj.has("userRating")) {
                        tripSettings.setUserRating(reviewObj.getString("userRating"));
                    }
                    if (reviewObj.has("userReview")) {
                        trip_cancelled_reason = reviewObj.getString("userReview");
                        tripSettings.setUserReview(trip_cancelled_reason);
                    }
                } else {
                    // A cancelled trip carries no review, so the rating is forced to 0 and the
                    // review to empty.
                    tripSettings.setUserRating("0");
                    tripSettings.setUserReview(trip_cancelled_reason);
                }
                // Location arrays hold latitude first and then longitude, built into a LatLng.
                if (tripObj.has("sourceLocation")) {
                    JSONArray source_latlong_obj = tripObj.getJSONArray("sourceLocation");
                    LatLng sourceLocation = new LatLng(source_latlong_obj.getDouble(0), source_latlong_obj.getDouble(1));

                    tripSettings.setSourceLocation(sourceLocation);
                }
                if (tripObj.has("destinationLocation")) {
                    JSONArray destination_latlong_obj = tripObj.getJSONArray("destinationLocation");
                    LatLng destinationLocation = new LatLng(destination_latlong_obj.getDouble(0),
                            destination_latlong_obj.getDouble(1));

                    tripSettings.setDestinationLocation(destinationLocation);
                }
                if (tripObj.has("unique_id")) {
                    tripSettings.setTripUniqueId(tripObj.getString("unique_id"));
                }
                // Also fills MapSettings from the same reply. Its result is ignored, so a missing
                // invoice key does not change what this method returns.
                parseInvoice(response);
                return tripSettings;
            } else {
                String errorCode = root.getString("error_code");
                AppUtils.showErrorToast(errorCode,context);
            }
        } catch (JSONException | ParseException e) {
            AppLogger.logException("ParseContent", e);
        }

        // A new empty object, not the singleton, signals failure; the error toast appears only
        // when success is false.
        return new TripSettings();
    }

    /**
     * Appends one new TripSettings per entry of trips and returns true. A failure stops the loop,
     * keeps the earlier entries in the list and returns false; the list is not cleared here.
     */
    public boolean parseTripHistory(String response, ArrayList<TripSettings> tripHistoryList) {
        AppLogger.log("ParseContent", response);

        try {
            JSONObject root = new JSONObject(response);
            boolean success = root.getBoolean("success");

            if (success) {
                JSONArray historyArr = root.getJSONArray("trips");
                int historyLen = historyArr.length();

                for (int i = 0; i < historyLen; i++) {
                    JSONObject historyObj = historyArr.getJSONObject(i);
                    TripSettings history = new TripSettings();
                    if (historyObj.has("trip_id")) {
                        history.setTripId(historyObj.getString("trip_id"));
                    }
                    if (historyObj.has("picture")) {
                        history.setProviderPicture("https://uploads.app.example/" + historyObj.getString("picture"));
                    }
                    if (historyObj.has("first_name")) {
                        history.setProviderFirstName((historyObj.getString("first_name")));
                    }
                    if (historyObj.has("middle_name"))
                        history.setProviderMiddleName(historyObj.getString("middle_name"));
                    if (historyObj.has("last_name"))
                        history.setProviderLastName(historyObj.getString("last_name"));
                    if (historyObj.has("total"))
                        history.setTotal(historyObj.getDouble("total"));
                    if (historyObj.has("remaining_payment"))
                        history.setRemainingPayment(historyObj.getDouble("remaining_payment"));
                    if (historyObj.has("is_provider_rated")) {
                        history.setIsProviderRated(historyObj.optInt("is_provider_rated"));
                    }
                    if (historyObj.has("is_user_rated")) {
                        history.setIsUserRated(historyObj.optInt("is_user_rated"));
                    }
                    if (historyObj.has("is_trip_cancelled_by_user"))
                        history.setIsTripCancelledByUser(historyObj.getInt("is_trip_cancelled_by_user"));
                    if (historyObj.has("is_trip_cancelled_by_provider"))
                        history.setIsTripCancelledByProvider(historyObj.getInt("is_trip_cancelled_by_provider"));
                    if (historyObj.has("user_create_time")) {
                        isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    }

                    // Parsed for every entry, even though the zone is set conditionally: an entry
                    // without user_create_time throws, which ends the loop and returns false.
                    Date userCreateTime = isoDateFormat.parse(historyObj.getString("user_create_time"));
                    // History rows keep date and time together through dateTimeFormat, while
                    // parseTripDetails stores only the date part.
                    history.setUserCreateDate(dateTimeFormat.format(userCreateTime));
                    history.setUserCreateTime(localTimeFormat.format(userCreateTime));
                    if (historyObj.has("time"))
                        history.setTotalTime(historyObj.optString("time"));
                    if (historyObj.has("currency"))
                        history.setCurrency(historyObj.getString("currency"));
                    if (historyObj.has("admin_currency"))
                        history.setAdminCurrency(historyObj.getString("admin_currency"));
                    if (historyObj.has("unit"))
                        history.setUnit(historyObj.getInt("unit"));
                    if (historyObj.has("city_currency"))
                        history.setCityCurrency(historyObj.getString("city_currency"));
                    if (historyObj.has("city_exchange_rate"))
                        history.setCityExchangeRate(historyObj.getDouble("city_exchange_rate"));
                    if (historyObj.has("source_address"))
                        history.setSourceAddress(historyObj.optString("source_address"));
                    tripHistoryList.add(history);
                }
                return true;
            } else {
                String errorCode = root.getString("error_code");
                AppUtils.showErrorToast(errorCode,context);
            }
        } catch (JSONException | ParseException e) {
            AppLogger.logException("ParseContent", e);
        }

        return false;
    }

    /**
     * Fills destinationList up to three entries, taking locally stored trips first and then the
     * city's visited_areas. The limit counts entries already in the list, so a list passed in with
     * three items gets nothing more. For example, two local trips and five visited areas yield the
     * two local trips and the first area.
     */
    public void parseLocationHistory(String response, ArrayList<PassengerInfo> destinationList) {

        try {
            JSONObject root = new JSONObject(response);
            // city_detail is read before the local trips, so a reply without it adds nothing at
            // all, not even the local entries.
            JSONObject city = root.getJSONObject("city_detail");

            // Each stored trip is an array of latitude, longitude, address and featured address,
            // in that order.
            if (localStore.getLastTrips().length() > 0){
                for (int i = 0; i < localStore.getLastTrips().length(); i++) {
                    try {
                        PassengerInfo destination = new PassengerInfo();

                        destination.setLatitude(localStore.getLastTrips().getJSONArray(i).get(0).toString());
                        destination.setLongitude(localStore.getLastTrips().getJSONArray(i).get(1).toString());
                        destination.setAddress(localStore.getLastTrips().getJSONArray(i).get(2).toString());
                        destination.setFeaturedAddress(localStore.getLastTrips().getJSONArray(i).get(3).toString());
                        if (destinationList.size() < 3)
                            destinationList.add(destination);
                    } catch (JSONException jse) {
                        AppLogger.logException("RecentLocationsFromSQLite", jse);
                    }
                }
            }


            // visited_areas is optional. Each area needs all four keys, and a missing one ends the
            // loop, keeping the entries added so far.
            if (city.has("visited_areas")) {
                JSONArray visitedAreasArr = city.getJSONArray("visited_areas");

                for (int j = 0; j < visitedAreasArr.length(); j++) {
                    PassengerInfo destination = new PassengerInfo();
                    JSONObject visitedObj = visitedAreasArr.getJSONObject(j);
                    destination.setLatitude(visitedObj.getString("latitude"));
                    destination.setLongitude(visitedObj.getString("longitude"));
                    destination.setAddress(visitedObj.getString("destination_address"));
                    destination.setFeaturedAddress(visitedObj.getString("featured_destination_address"));
                    if (destinationList.size() < 3)
                        destinationList.add(destination);
                }
            }
        } catch (JSONException e) {
            AppLogger.logException("ParseContent", e);
        }
    }

    /**
     * Loads the saved home and work addresses into LocationManager2 and returns true on success.
     */
    public boolean parseAddresses(String response) {

        try {
            JSONObject root = new JSONObject(response);
            boolean success = root.getBoolean("success");
            if (success) {
                LocationManager2 locationManager = LocationManager2.getInstance();
                JSONObject userAddress = root.getJSONObject("user_address");

                // Short addresses are cleared first, so an address that is now empty on the server
                // doesn't keep its previous short form.
                locationManager.setHomeShortAddress("");
                locationManager.setWorkShortAddress("");
                locationManager.setHomeAddress((userAddress.getString("home_address")));

                // completed_request is optional and goes to prefs as the user's completed count.
                if (userAddress.has("completed_request")) {
                    prefs.putUserCompletedRequest(userAddress.getInt("completed_request"));
                }

                // Coordinates are read only when the address is non-empty, so home_location may be
                // absent for an empty address; the previous latitude and longitude then stay set.
                if (!TextUtils.isEmpty(locationManager.getHomeAddress())) {
                    locationManager.setHomeShortAddress(AppUtils.getShortAddress(locationManager.getHomeAddress()));
                    locationManager.setHomeLatitude(userAddress.getJSONArray("home_location").getDouble(0));
                    locationManager.setHomeLongitude(userAddress.getJSONArray("home_location").getDouble(1));
                }

                // work_address is required; a missing one returns false with the home fields
                // already updated.
                locationManager.setWorkAddress(userAddress.getString("work_address"));

                if (!TextUtils.isEmpty(locationManager.getWorkAddress())) {
                    locationManager.setWorkShortAddress(AppUtils.getShortAddress(locationManager.getWorkAddress()));
                    locationManager.setWorkLatitude(userAddress.getJSONArray("work_location").getDouble(0));
                    locationManager.setWorkLongitude(userAddress.getJSONArray("work_location").getDouble(1));
                }
                return true;
            }
        } catch (JSONException e) {
            AppLogger.logException("MapFragment", e);
        }

        return false;
    }

    /**
     * Appends one TripRequest per favourite provider and returns true; when success is false the
     * error code is shown.
     */
    public boolean parseFavouriteProviders(String response, ArrayList<TripRequest> mFavouriteProviderArr) {
        AppLogger.log("ParseContent", response);

        try {
            JSONObject root = new JSONObject(response);
            boolean success = root.getBoolean("success");

            if (success) {
                JSONArray providerArr = root.getJSONArray("favourite_providers");
                int providersLen = providerArr.length();

                for (int i = 0; i < providersLen; i++) {
                    TripRequest providerObj = new TripRequest();
                    JSONObject jsonobject = providerArr.getJSONObject(i);
                    providerObj.setProviderId(jsonobject.getString("provider_id"));
                    providerObj.setProviderName(jsonobject.getString("provider_name"));
                    Log.d("aaa", providerObj.getProviderId() + "");
                    // distance arrives as text, is turned into a number and reformatted to at most
                    // two decimals, so 3.14159 becomes 3.14 and 2.50 becomes 2.5.
                    Double distance = Double.valueOf(jsonobject.getString("distance"));
                    providerObj.setDistance(decimalFormat.format(distance));
                    providerObj.setPicture("https://uploads.app.example/" + jsonobject.getString("picture"));
                    providerObj.setProviderRating(jsonobject.getString("provider_rating"));

                    mFavouriteProviderArr.add(providerObj);
                }

                return true;
            } else {
                String errorCode = root.getString("error_code");
                AppUtils.showErrorToast(errorCode,context);
            }
        } catch (JSONException e) {
            AppLogger.logException("ParseContent", e);
        }

        return false;
    }

    /**
     * Appends one TripSettings per scheduled trip. Unlike the other list parsers, it returns false
     * for a successful reply whose array is empty.
     */
    public boolean parseScheduledTrips(String response, ArrayList<TripSettings> scheduledTripsList) {
        AppLogger.log("ParseContent", response);
        try {
            JSONObject root = new JSONObject(response);
            boolean success = root.getBoolean("success");
            if (success) {
                JSONArray scheduledTripsArr = root.getJSONArray("scheduledtrip");
                int scheduledTripsLen = scheduledTripsArr.length();
                if (scheduledTripsLen == 0)
                    return false;
                for (int i = 0; i < scheduledTripsLen; i++) {
                    TripSettings scheduledTrips = new TripSettings();
                    JSONObject object = scheduledTripsArr.getJSONObject(i);
                    // _id and server_start_time are required for each entry; the other fields are
                    // optional.
                    scheduledTrips.setTripId(object.getString("_id"));
                    if (object.has("typename"))
                        scheduledTrips.setServiceTypeName(object.getString("typename"));
                    if (object.has("source_address"))
                        scheduledTrips.setSourceAddress(object.getString("source_address"));
                    if (object.has("destination_address"))
                        scheduledTrips.setDestinationAddress(object.getString("destination_address"));

                    // server_start_time is UTC with a literal Z, so the shared parser is given UTC
                    // before each entry.
                    isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date sourceTime = isoDateFormat.parse(object.getString("server_start_time"));
                    // localTimeFormat is shared, so a copy of it takes the trip's zone and the
                    // shared formatter keeps its own zone for later calls.
                    SimpleDateFormat tripTimeFormat = (SimpleDateFormat) localTimeFormat.clone();
                    tripTimeFormat.setTimeZone(TimeZone.getTimeZone(object.getString("timezone")));
                    // The time is shown in the trip's own timezone, while dayFormat and
                    // fullDateFormat below use the device zone.
                    scheduledTrips.setScheduledTime(tripTimeFormat.format(sourceTime));
                    // dayFormat gives the unpadded day of month, such as 7, which Integer.valueOf
                    // turns back into a number for handleScheduledTripDay.
                    AppUtils.handleScheduledTripDay(context, Integer.valueOf(dayFormat.format(sourceTime)));

                    scheduledTrips.setScheduledDate(fullDateFormat.format(sourceTime));

                    if (object.has("sourceLocation")) {
                        JSONArray sourceLocationArr = object.getJSONArray("sourceLocation");
                        LatLng sourceLocation = new LatLng(sourceLocationArr.getDouble(0), sourceLocationArr.getDouble(1));
                        scheduledTrips.setSourceLocation(sourceLocation);
                    }
                    if (object.has("destinationLocation")) {
                        JSONArray destinationLocationArr = object.getJSONArray("destinationLocation");
                        LatLng destinationLocation = new LatLng(
                                destinationLocationArr.getDouble(0), destinationLocationArr.getDouble(1));

                        scheduledTrips.setDestinationLocation(destinationLocation);
                    }
                    scheduledTripsList.add(scheduledTrips);
                }
                return true;
            } else {
                root.getString("error_code");
            }
        } catch (JSONException | ParseException e) {
            AppLogger.logException("ParseContent", e);
        }
        return false;
    }

    /**
     * Loads the running trip from a success reply into RideState and prefs and returns true. Most
     * trip keys are optional, but trip, sourceLocation, destinationLocation, city_detail and
     * favourite_providers are required. A failure returns false and keeps all earlier writes.
     */
    public boolean parseCurrentTrip(String response) {
        AppLogger.log("ParseContent", response);
        try {

            JSONObject root = new JSONObject(response);
            boolean success = root.getBoolean("success");

            if (success) {
                RideState rideState = RideState.getInstance();
                // The waiting-time settings sit at the reply root, not inside trip.
                if (root.has("waiting_time_start_after_minute")) {
                    rideState.setWaitingTimeStartAfterMinute(root.optString("waiting_time_start_after_minute"));
                }
                if (root.has("price_for_waiting_time")) {
                    rideState.setPriceForWaitingTime(root.optDouble("price_for_waiting_time"));
                }
                if (root.has("total_wait_time")) {
                    rideState.setTotalWaitTime(root.optInt("total_wait_time"));
                }
                JSONObject trip = root.getJSONObject("trip");
                if (trip.has("total")) {
                    rideState.setTotal(trip.getDouble("total"));
                }
                if (trip.has("total_time")) {
                    rideState.setTotalTime(trip.getInt("total_time"));
                }
                if (trip.has("total_sec")) {
                    rideState.setTotalSeconds(trip.getInt("total_sec"));
                }
                if (trip.has("promo_payment")) {
                    rideState.setPromoPayment(trip.getDouble("promo_payment"));
                }
                if (trip.has("referral_payment")) {
                    rideState.setReferralPayment(trip.getDouble("referral_payment"));
                }
                if (trip.has("total_after_surge_fees")) {
                    rideState.setTotalAfterSurgeFees(trip.getDouble("total_after_surge_fees"));
                }
                if (trip.has("is_fixed_fare")) {
                    rideState.setFixedFare(trip.getBoolean("is_fixed_fare"));
                }
                if (trip.has("is_trip_end")) {
                    rideState.setTripEnd(trip.getInt("is_trip_end"));
                }
                if (trip.has("is_tip")) {
                    rideState.setTipAvailable(trip.getBoolean("is_tip"));
                }
                // The trip id goes to prefs, not to RideState.
                if (trip.has("_id")) {
                    prefs.putTripId(trip.getString("_id"));
                }
                if (trip.has("payment_mode"))
                    rideState.setPaymentMode(trip.getInt("payment_mode"));
                // current_provider sets the RideState provider id, while provider_id, a separate
                // key, is stored only in prefs.
                if (trip.has("current_provider"))
                    rideState.setProviderId(trip.getString("current_provider"));
                if (trip.has("provider_id")) {
                    prefs.putProviderId(trip.getString("provider_id"));
                }
                if (trip.has("source_address")) {
                    rideState.setSourceAddress((trip.getString("source_address")));
                }
                if (trip.has("destination_address"))
                    rideState.setDestinationAddress(trip.getString("destination_address"));
                if (trip.has("is_provider_accepted")) {
                    rideState.setProviderAccepted(trip.getInt("is_provider_accepted"));
                }
                if (trip.has("is_provider_status")) {
                    rideState.setTripStatus(trip.getInt("is_provider_status"));
                }
                if (trip.has("is_provider_rated")) {
                    rideState.setProviderRated(trip.getInt("is_provider_rated"));
                }
                if (trip.has("unit"))
                    rideState.setUnit(trip.getInt("unit"));
                if (trip.has("currency"))
                    rideState.setCurrency(trip.getString("currency"));
                if (trip.has("unique_id"))
                    rideState.setUniqueId(trip.getString("unique_id"));
                if (trip.has("trip_type_amount")) {
                    rideState.setTripTypeAmount(trip.optDouble("trip_type_amount"));
                }
                if (trip.has("trip_type")) {
                    rideState.setTripType(trip.optInt("trip_type"));
                }
                if (root.has("cancellation_fee"))
                    rideState.setCancellationFee(root.optDouble("cancellation_fee"));

                // The pickup is stored as doubles. The destination, read at the next step, is
                // stored as strings only after the time fields below, so a bad timestamp leaves
                // the old destination in place.
                JSONArray sourceLocationObj = trip.getJSONArray("sourceLocation");
                rideState.setPickupLat(sourceLocationObj.getDouble(0));
                rideState.setPickupLng(sourceLocationObj.getDouble(1));

                JSONArray destLocationObj = trip.getJSONArray("destinationLocation");
                if (root.has("type_image_url")) {
                    rideState.setCarImageUrl("https://uploads.app.example/" + root.optString("type_image_url"));
                }
                if (trip.has("trip_token"))
                    rideState.setTripToken(trip.getInt("trip_token"));
                // Set to UTC for the same literal-Z reason as in parseInvoice.
                isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                if (trip.has("provider_trip_start_time") && !trip.isNull("provider_trip_start_time")) {
                    Date providerTripStartTime = isoDateFormat.parse(trip.getString("provider_trip_start_time"));
                    rideState.setTripStartTime(localTimeFormat.format(providerTripStartTime));
                    rideState.setTripStartDateTime(dateTimeFormat.format(providerTripStartTime));
                    rideState.setTripDate(dayMonthFormat.format(providerTripStartTime));
                }
                if (trip.has("provider_trip_end_time") && !trip.isNull("provider_trip_end_time")) {
                    Date providerTripEndTime = isoDateFormat
                            .parse(trip.getString("provider_trip_end_time"));
                    rideState.setTripEndTime(localTimeFormat.format(providerTripEndTime));
                    rideState.setTripEndDateTime(dateTimeFormat.format(providerTripEndTime));
                }

                // accepted_time and server_time are kept as raw server text, not converted to
                // local time.
                if (trip.has("accepted_time") && !trip.isNull("accepted_time")) {
                    rideState.setAcceptedTime(trip.getString("accepted_time"));
                }
                if (root.has("server_time")) {
                    rideState.setServerTime(root.getString("server_time"));
                }
                rideState.setDestinationLat(destLocationObj.getString(0));
                rideState.setDestinationLng(destLocationObj.getString(1));

                JSONObject cityDetail = root.getJSONObject("city_detail");
                if (cityDetail.has("is_payment_mode_card")) {
                    prefs.putPaymentModeCard(cityDetail.getInt("is_payment_mode_card"));
                }

                // The shared list is cleared before refilling so points from an earlier trip don't
                // mix in; each entry is a latitude, longitude pair. Without estimated_path, both
                // the list and RideState's path stay as they were.
                if (trip.has("estimated_path")) {
                    estimatedPath.clear();
                    JSONArray estimatedPathObj = trip.getJSONArray("estimated_path");
                    for (int i = 0; i < estimatedPathObj.length(); i++) {
                        JSONArray pointer = estimatedPathObj.getJSONArray(i);
                        double value[] = {pointer.getDouble(0), pointer.getDouble(1)};
                        estimatedPath.add(value);
                    }
                    rideState.setEstimatedPath(estimatedPath);
                }

                // Same clear-and-refill rule as the estimated path, for the provider-to-user
                // route.
                if (trip.has("provider_to_user_path")) {
                    providerToUserPath.clear();
                    JSONArray providerToUserPathArr = trip.getJSONArray("provider_to_user_path");
                    for (int i = 0; i < providerToUserPathArr.length(); i++) {
                        JSONArray provider_to_user = providerToUserPathArr.getJSONArray(i);
                        double value[] = {provider_to_user.getDouble(0), provider_to_user.getDouble(1)};
                        providerToUserPath.add(value);
                    }
                    rideState.setProviderToUserPath(providerToUserPath);
                }

                if (cityDetail.has("is_payment_mode_cash")) {
                    prefs.putPaymentModeCash(cityDetail.getInt("is_payment_mode_cash"));
                }

                if (cityDetail.has("isPromoApplyForCard")) {
                    prefs.putPromoApplyForCard(cityDetail.getInt("isPromoApplyForCard"));
                }

                if (cityDetail.has("isPromoApplyForCash")) {
                    prefs.putPromoApplyForCash(cityDetail.getInt("isPromoApplyForCash"));
                }

                if (trip.has("isPromoUsed")) {
                    rideState.setPromoUsed(trip.optInt("isPromoUsed"));
                }

                // The pin URL is set only when the trip has trip_token, and its path is read from
                // the root with optString, so a missing map_pin_image_url yields just the host
                // prefix.
                if (trip.has("trip_token")) {
                    rideState.setMapPinImageUrl(("https://uploads.app.example/" + root.optString("map_pin_image_url")));
                }

                JSONArray favourite_providers = root.getJSONArray("favourite_providers");
                int favLen = favourite_providers.length();
                ArrayList<String> tags = new ArrayList<>();
                // setFavouriteProviders runs after the loop, so an empty "favourite_providers"
                // array clears them in RideState. The array itself is required;
                // without it the whole call returns false after the writes above.
                for (int i = 0; i < favLen; i++) {
                    tags.add(favourite_providers.getString(i));
                }
                rideState.setFavouriteProviders(tags);
                return true;
            }
        } catch (JSONException | ParseException e) {
            AppLogger.logException("ParseContent", e);
        }
        return false;
    }

    /**
     * Returns the first origin and destination addresses and, from the first element of the first
     * row, the distance and duration values as text plus the duration's text. Returns null if any
     * part is missing. For example, a duration value of 540 with text 9 mins puts duration 540 and
     * text 9 mins in the map.
     */
    public HashMap<String, String> parseDistanceMatrix(String response) {

        AppLogger.log("ParseContent", response);

        HashMap<String, String> map = new HashMap<String, String>();

        try {
            JSONObject root = new JSONObject(response);
            String destination_addresses = root.getJSONArray("destination_addresses").getString(0);
            String origin_addresses = root.getJSONArray("origin_addresses").getString(0);

            // Only the first row's first element is read, so a request with several origins or
            // destinations yields just the first pair.
            JSONObject element = root.getJSONArray("rows").getJSONObject(0).getJSONArray("elements").getJSONObject(0);
            String distance = element.getJSONObject("distance").getString("value");
            String duration = element.getJSONObject("duration").getString("value");
            String durationText = element.getJSONObject("duration").getString("text");

            map.put("destination_addresses", destination_addresses);
            map.put("distance", distance);
            map.put("duration", duration);
            map.put("origin_addresses", origin_addresses);
            map.put("text", durationText);
            return map;
        } catch (JSONException e) {
            AppLogger.logException("ParsingEta", e);
        }
        return null;
    }


    /**
     * Works like parseReverseGeocode, but without formatted_address and with the country's
     * short_name added as country_code. Components with an empty types array are skipped instead
     * of failing, and a non-OK status or parse error returns an empty map, never null.
     */
    public HashMap<String, String> parseGeocode(String response) {
        AppLogger.log("ParseContent", response);
        HashMap<String, String> addressDetails = new HashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            if (status.equals("OK")) {
                JSONObject resultObj0 = jsonObject.getJSONArray("results").getJSONObject(0);
                JSONArray addressComponents = resultObj0.getJSONArray("address_components");
                JSONObject geometryObj = resultObj0.getJSONObject("geometry");
                addressDetails.put("lat", geometryObj.getJSONObject("location").getString("lat"));
                addressDetails.put("lng", geometryObj.getJSONObject("location").getString("lng"));
                for (int i = 0; i < addressComponents.length(); i++) {
                    JSONObject addressComponent = addressComponents.getJSONObject(i);
                    JSONArray types = addressComponent.getJSONArray("types");

                    // Skipping empty types keeps one odd component from discarding the whole
                    // result.
                    if (types.length() > 0) {
                        if ("locality".equals(types.get(0).toString())) {
                            addressDetails.put("locality", addressComponent.getString("long_name"));
                        } else if ("administrative_area_level_2".equals(types.get(0).toString())) {
                            addressDetails.put("administrative_area_level_2", addressComponent.getString("long_name"));
                        } else if ("administrative_area_level_1".equals(types.get(0).toString())) {
                            addressDetails.put("administrative_area_level_1", addressComponent.getString("long_name"));
                        } else if ("country".equals(types.get(0).toString())) {
                            addressDetails.put("country", addressComponent.getString("long_name"));
                            addressDetails.put("country_code", addressComponent.getString("short_name"));
                        }
                    }
                }
                // Returned only for an OK status. If a read fails partway, the partly filled map
                // is dropped and a fresh empty map comes back.
                return addressDetails;
            }
        } catch (JSONException | RuntimeException e) {
            AppLogger.logException("ParseContent", e);
        }

        return new HashMap<String, String>();
    }

    /**
     * Appends one CityType per citytypes entry, records the server time, timezone and city
     * discount, and returns true. server_time, citytypes and city_detail are required, and a
     * failure inside the loop leaves the earlier types in the list.
     */
    public boolean parseCityTypes(String response, ArrayList<CityType> carTypes) {
        AppLogger.log("ParseContent", response);
        try {
            JSONObject root = new JSONObject(response);
            boolean is_success = root.getBoolean("success");

            if (is_success) {
                RideState rideState = RideState.getInstance();
                rideState.setServerTime(root.getString("server_time"));

                JSONArray carTypesArr = root.getJSONArray("citytypes");
                int carTypesLen = carTypesArr.length();

                JSONObject cityDetail = root.getJSONObject("city_detail");
                // The timezone goes to both RideState and LocationManager2.
                if(cityDetail.has("timezone")){
                    rideState.setTimeZone(cityDetail.getString("timezone"));
                    LocationManager2.getInstance().setTimezone(rideState.getTimeZone());
                }

                // The discount is stored only when have_discount is 1 and the percentage is above
                // 0; otherwise both values are reset to 0. For example, have_discount 1 with
                // discount_percentage 0 stores 0 and 0. getInt truncates a fractional percentage,
                // so 12.5 becomes 12.
                if (cityDetail.has("have_discount") && cityDetail.getInt("have_discount") == 1
                        && cityDetail.has("discount_percentage") && cityDetail.getInt("discount_percentage") > 0) {
                    Log.d("jfjkdk", "jajajaja");
                    prefs.putHaveDiscount(cityDetail.getInt("have_discount"));
                    prefs.putDiscountPercentage(cityDetail.getInt("discount_percentage"));

                } else {
                    Log.d("jfjkdk", "jajajaja6");
                    prefs.putHaveDiscount(0);
                    prefs.putDiscountPercentage(0);
                }

                for (int i = 0; i < carTypesLen; i++) {
                    CityType carType = new CityType();
                    JSONObject carTypeObject = carTypesArr.getJSONObject(i);

                    if (carTypeObject != null) {

                        if (carTypeObject.has("base_price"))
                            carType.setBasePrice(carTypeObject.getDouble("base_price"));
                        if (carTypeObject.has("_id"))
                            carType.setId(carTypeObject.getString("_id"));
                        if (carTypeObject.has("price_per_unit_distance"))
                            carType.setPricePerUnitDistance(carTypeObject.getDouble("price_per_unit_distance"));
                        if (carTypeObject.has("max_space"))
                            carType.setMaxSpace(carTypeObject.getInt("max_space"));
                        if (carTypeObject.has("cancellation_fee"))
                            carType.setCancellationFee(carTypeObject.getDouble("cancellation_fee"));
                        if (carTypeObject.has("price_for_total_time"))
                            carType.setPriceForTotalTime(carTypeObject.getDouble("price_for_total_time"));
                        if (carTypeObject.has("created_at"))
                            carType.setCreatedAt(carTypeObject.optString("created_at"));
                        if (carTypeObject.has("updated_at"))
                            carType.setUpdatedAt(carTypeObject.optString("updated_at"));
                        if (carTypeObject.has("price_for_waiting_time"))
                            carType.setPriceForWaitingTime(carTypeObject.getDouble("price_for_waiting_time"));
                        if (carTypeObject.has("base_price_distance"))
                            carType.setBasePriceDistance(carTypeObject.getInt("base_price_distance"));
                        if (carTypeObject.has("tax"))
                            carType.setTax(carTypeObject.getDouble("tax"));
                        if (carTypeObject.has("provider_profit"))
                            carType.setProviderProfit(carTypeObject.getDouble("provider_profit"));
                        if (carTypeObject.has("min_fare"))
                            carType.setMinFare(carTypeObject.getDouble("min_fare"));
                        // Currency, city currency, exchange rate and unit come from prefs rather
                        // than from this reply, so they hold whatever parseServices or
                        // parseCityDetails stored last.
                        carType.setCurrency(prefs.getCityCurrency());
                        carType.setCityCurrency(prefs.getCityCurrency());
                        carType.setCityExchangeRate(prefs.getCityExchangeRate());
                        carType.setUnit(prefs.getUnit());

                        if (carTypeObject.has("surge_start_hour"))
                            carType.setSurgeStartHour(carTypeObject.optString("surge_start_hour"));
                        if (carTypeObject.has("surge_multiplier"))
                            carType.setSurgeMultiplier(carTypeObject.getDouble("surge_multiplier"));
                        // Only the value 1 counts as surge hours; 0, a missing number or any other
                        // value gives false.
                        if (carTypeObject.has("is_surge_hours"))
                            carType.setSurgeHours(carTypeObject.optInt("is_surge_hours") == 1);
                        if (carTypeObject.has("surge_end_hour"))
                            carType.setSurgeEndHour(carTypeObject.optString("surge_end_hour"));
                        if (carTypeObject.has("is_corporate"))
                            carType.setIsCorporate(carTypeObject.getInt("is_corporate"));
                        // type_details is required for each type; without it the loop stops, false
                        // is returned and the earlier types are kept.
                        JSONObject typesObject = carTypeObject.getJSONObject("type_details");
                        if (typesObject.has("typename"))
                            carType.setTypeName(typesObject.optString("typename"));
                        if (typesObject.has("description"))
                            carType.setDescription(typesObject.getString("description"));
                        if (typesObject.has("type_image_url"))
                            carType.setTypeImageUrl("https://uploads.app.example/" + typesObject.getString("type_image_url"));
                        if (typesObject.has("map_pin_image_url")) {
                            carType.setMapPinImageUrl("https://uploads.app.example/" + typesObject.getString("map_pin_image_url"));
                        }
                        Log.d("233sscc", new Gson().toJson(carType));
                        carTypes.add(carType);
                        Log.d("233ssccall", new Gson().toJson(carTypes));
                    }
                }
                return true;
            } else {
                root.getString("error_code");
            }
        } catch (JSONException e) {
            AppLogger.logException("233ssc", e);
        }

        return false;
    }

    /**
     * Stores the fare estimate in RideState. getInt truncates, so an estimated_fare of 12.75 is
     * stored as 12, and the time is truncated the same way, while the distance keeps its decimals.
     * trip_type defaults to 0 when missing.
     */
    public boolean parseEstimatedFare(String response) {
        AppLogger.log("ParseContent", response);
        try {
            JSONObject root = new JSONObject(response);
            boolean success = root.getBoolean("success");

            if (success) {
                RideState rideState = RideState.getInstance();
                rideState.setEstimatedFare(root.getInt("estimated_fare"));
                rideState.setEstimatedDistance(root.getDouble("distance"));
                rideState.setEstimatedTime(root.getInt("time"));
                rideState.setTripType(root.optInt("trip_type"));
                return true;
            }

        } catch (JSONException e) {
            AppLogger.logException("ParseContent", e);
        }

        return false;
    }

    /**
     * Loads the assigned driver's profile, position and selected vehicle into RideState. Nearly
     * all provider keys are required, including middle_name, and a missing one returns false with
     * the earlier fields already set.
     */
    public boolean parseProviderInfo(String response) {
        AppLogger.log("ParseContent", response);
        try {
            JSONObject root = new JSONObject(response);
            boolean success = root.getBoolean("success");
            if (success) {
                RideState rideState = RideState.getInstance();

                JSONObject providerObj = root.getJSONObject("provider");
                rideState.setProviderFirstName(providerObj.getString("first_name"));
                rideState.setProviderLastName(providerObj.getString("last_name"));
                rideState.setProviderMiddleName(providerObj.getString("middle_name"));
                rideState.setProviderId(providerObj.getString("_id"));
                rideState.setProviderRate(providerObj.has("rate") ? providerObj
                        .getString("rate") : "0");
                prefs.putProviderId(providerObj.getString("_id"));
                rideState.setCarModel(providerObj.getString("car_model"));
                rideState.setCarNumber(providerObj.getString("car_number"));
                rideState.setProviderImage(providerObj.getString("picture").equals("") ? String.
                        valueOf(Uri.parse("android.resource://com.faras/2131231165")) :
                        "https://uploads.app.example/" + providerObj.getString("picture"));
                rideState.setProviderPhone(providerObj.getString("phone"));
                rideState.setProviderCountryPhoneCode(providerObj.getString("country_phone_code"));
                // providerLocation holds latitude and then longitude, stored as strings.
                JSONArray providerLocationObj = providerObj.getJSONArray("providerLocation");
                rideState.setProviderLat(providerLocationObj.getString(0));
                rideState.setProviderLng(providerLocationObj.getString(1));
                // vehicle_detail is optional; optJSONArray returns null when it is absent or not
                // an array.
                JSONArray vehicles = providerObj.optJSONArray("vehicle_detail");
                // completed_request is required, and it is read before the vehicle loop.
                rideState.setCompletedRequests(providerObj.getInt("completed_request"));
                if (vehicles != null) {
                    for (int vehicleCount = 0; vehicleCount < vehicles.length(); vehicleCount++) {
                        JSONObject vehicle = vehicles.getJSONObject(vehicleCount);
                        // Each selected vehicle overwrites the name and color, so with several
                        // selected the last one wins, and with none selected the previous values
                        // stay.
                        if (vehicle.getBoolean("is_selected")) {
                            rideState.setVehicleName(vehicle.getString("name"));
                            rideState.setVehicleColor(vehicle.getString("color"));
                        }
                    }
                }
                return true;
            }
        } catch (JSONException e) {
            AppLogger.logException("ParseContent", e);
        }

        return false;
    }

    /**
     * Appends one CarDetails per user document and returns true. Every listed key except
     * unique_code and expired_date is required for each entry.
     */
    public boolean parseDocuments(String response, ArrayList<CarDetails> citizenList) {
        try {
            JSONObject root = new JSONObject(response);
            boolean success = root.getBoolean("success");

            if (success) {
                JSONArray carTypesArr = root.getJSONArray("userdocument");
                int carTypesLen = carTypesArr.length();

                for (int i = 0; i < carTypesLen; i++) {
                    CarDetails carType = new CarDetails();
                    JSONObject carTypeObject = carTypesArr.getJSONObject(i);
                    carType.setId(carTypeObject.getString("_id"));
                    carType.setDocumentPicture("https://uploads.app.example/" + carTypeObject.getString("document_picture"));
                    carType.setName(carTypeObject.getString("name"));
                    carType.setIsUploaded(carTypeObject.getInt("is_uploaded"));
                    carType.setIsExpiredDate(carTypeObject.getBoolean("is_expired_date"));
                    carType.setIsUniqueCode(carTypeObject.getBoolean("is_unique_code"));
                    carType.setOption(carTypeObject.getInt("option"));

                    if (!TextUtils.isEmpty(carTypeObject.optString("unique_code"))) {
                        carType.setUniqueCode(carTypeObject.optString("unique_code"));
                    } else {
                        carType.setUniqueCode("");
                    }
                    // An expiry date that fails to parse is stored as empty. Only that document's
                    // date is affected, and the loop goes on; parsed dates are reformatted to
                    // yyyy-MM-dd in the device zone.
                    if (!TextUtils.isEmpty(carTypeObject.optString("expired_date"))) {
                        isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        try {
                            Date dateUtc = isoDateFormat.parse(carTypeObject.getString("expired_date"));
                            carType.setExpiredDate(dateFormat.format(dateUtc));
                        } catch (ParseException e) {
                            carType.setExpiredDate("");
                            AppLogger.logException("ParseContent", e);
                        }
                    } else {
                        carType.setExpiredDate("");
                    }
                    citizenList.add(carType);
                }
                return true;
            }
        } catch (JSONException e) {
            AppLogger.logException("ParseContent", e);
        }

        return false;
    }

    /**
     * Appends one EmergencyContact per entry. All four keys are required, and a missing one
     * returns false with the earlier contacts already added.
     */
    public boolean parseEmergencyContacts(String response,
                                          ArrayList<EmergencyContact> emergencyContactList) {
        AppLogger.log("TAG12", response);
        try {
            JSONObject root = new JSONObject(response);

            if (root.getBoolean("success")) {
                JSONArray emergencyContactsArr = root.getJSONArray("emergency_contact_data");
                int emergencyContactsLen = emergencyContactsArr.length();

                for (int i = 0; i < emergencyContactsLen; i++) {
                    EmergencyContact emergencyContact = new EmergencyContact();
                    JSONObject emergencyContactObj = emergencyContactsArr.getJSONObject(i);
                    emergencyContact.setId(emergencyContactObj.getString("_id"));
                    emergencyContact.setName(emergencyContactObj.getString("name"));
                    emergencyContact.setPhone(emergencyContactObj.getString("phone"));
                    emergencyContact.setIsAlwaysShareRideDetail(emergencyContactObj.getInt("is_always_share_ride_detail"));
                    emergencyContactList.add(emergencyContact);
                }
                return true;
            }
        } catch (JSONException e) {
            AppLogger.logException("ParseContent", e);
        }
        return false;
    }

    /**
     * Appends transaction rows when resultCode is 2001 and returns true; any other code calls
     * handleRequestFailure and returns false. The transactionInfo array is read before the code is
     * checked, so a reply without it fails whatever its code.
     */
    public boolean parseTransactions(String response
            , ArrayList<AddressBook> transactions) {
        try {
            JSONObject root = new JSONObject(response);
            JSONObject serviceInfo = root.getJSONObject("serviceInfo");
            JSONObject responseAttributes = serviceInfo.getJSONObject("responseAttributes");
            JSONArray transactionsArr = responseAttributes.getJSONArray("transactionInfo");
            int transLen = transactionsArr.length();

            if (responseAttributes.getString("resultCode").equals("2001")) {
                for (int i = 0; i < transLen; i++) {
                    JSONObject transObj = transactionsArr.getJSONObject(i);
                    AddressBook transaction = new AddressBook();
                    // The same tranDate text is parsed twice: once for the date part, and once
                    // with shortDateTimeFormat for the time. parse(String) stops at the end of its
                    // pattern, so the shorter pattern ignores the trailing time.
                    Date date = shortDateFormat.parse(transObj.getString("tranDate"));
                    transaction.setTranDate(shortDateFormat.format(date));
                    Date time = shortDateTimeFormat
                            .parse(transObj.getString("tranDate"));
                    // The time is rendered again with localTimeFormat, so 14:05:00 becomes 2:05
                    // PM.
                    transaction.setTranTime(localTimeFormat.format(time));
                    transaction.setTranId(transObj.getString("tranID"));
                    transaction.setSender(transObj.getString("sender"));
                    transaction.setReceiver(transObj.getString("receiver"));
                    transaction.setDescription(transObj.getString("description"));
                    transaction.setCredit(transObj.getString("credit"));
                    transaction.setDebit(transObj.getString("debit"));
                    transaction.setBalance(transObj.getString("balance"));
                    transactions.add(transaction);
                }
                return true;
            } else {
                AppUtils.handleRequestFailure();
            }
        } catch (JSONException | ParseException e) {
            AppLogger.logException("ParseContent", e);
        }
        return false;
    }

    /**
     * Appends one CouponInfo per emergency type when success is true and emergencytypes exists;
     * otherwise nothing is added. Each entry needs type_details, whose own keys are optional.
     */
    public void parseEmergencyTypes(String response, ArrayList<CouponInfo> emergencyTypes) {
        try {
            JSONObject root = new JSONObject(response);
            boolean is_success = root.getBoolean("success");

            if (is_success) {
                if (root.has("emergencytypes")) {
                    JSONArray emergencyTypesArr = root.getJSONArray("emergencytypes");
                    int emergencyLen = emergencyTypesArr.length();

                    for (int i = 0; i < emergencyLen; i++) {
                        CouponInfo emergencyType = new CouponInfo();
                        JSONObject emergencyObj = emergencyTypesArr.getJSONObject(i);
                        JSONObject typeDetailJSonObj = emergencyObj.getJSONObject("type_details");

                        if (typeDetailJSonObj.has("_id"))
                            emergencyType.setId(typeDetailJSonObj.getString("_id"));
                        if (typeDetailJSonObj.has("is_need_destination"))
                            emergencyType.setIsNeedDestination(typeDetailJSonObj.getInt("is_need_destination"));
                        if (typeDetailJSonObj.has("typename"))
                            emergencyType.setTypeName(typeDetailJSonObj.getString("typename"));
                        if (typeDetailJSonObj.has("type_image_url"))
                            emergencyType.setTypeImageUrl("https://uploads.app.example/" + typeDetailJSonObj.getString("type_image_url"));

                        emergencyTypes.add(emergencyType);
                    }
                }
            }
        } catch (JSONException e) {
            AppLogger.logException("ParseContent", e);
        }
    }

    /**
     * Reads account and city settings into prefs and MapFragment, then appends one DriverProfile per
     * service. Nothing from "city_detail" or the user points is read when the response has no
     * "services" array.
     */
    public void parseServices(String response, ArrayList<DriverProfile> services, boolean isFromGet) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            // These root keys are read first and don't depend on services, so they are stored even
            // when the services block is absent.
            if (jsonObject.has("waafiMessage")) {
                prefs.putWaafiMessage(jsonObject.getString("waafiMessage"));
            }
            if (jsonObject.has("appLink")) {
                prefs.putAppLink(jsonObject.getString("appLink"));
            }
            if (jsonObject.has("have_family") && !jsonObject.isNull("have_family")) {
                prefs.putHaveFamily(jsonObject.getInt("have_family"));
            }
            // Only the first family entry's wallet is read, narrowed to float for prefs.
            if (jsonObject.has("family_detail") && !jsonObject.isNull("family_detail")) {
                JSONArray familyArray = jsonObject.getJSONArray("family_detail");
                if (familyArray.length() > 0) {
                    JSONObject familyObj = familyArray.getJSONObject(0);
                    if (familyObj.has("wallet")) {
                        double walletBalance = familyObj.getDouble("wallet");
                        prefs.putFamilyWallet((float) walletBalance);
                    }
                }
            }

            if (jsonObject.has("services")) {
                JSONArray servicesArr = jsonObject.getJSONArray("services");
                // Defaults to an empty object when city_detail is missing, so the has() checks
                // below are all false and no city settings change.
                JSONObject cityDetail = new JSONObject();
                if (jsonObject.has("city_detail")) {
                    cityDetail = jsonObject.getJSONObject("city_detail");
                }
                // These flags are only ever set to true here, so a reply with isFood or
                // isECommerce 0 leaves an earlier true in place.
                if (cityDetail.has("isFood") && cityDetail.getInt("isFood") == 1) {
                    MapFragment.getInstance().foodEnabled = true;
                }

                if (cityDetail.has("isECommerce") && cityDetail.getInt("isECommerce") == 1) {
                    MapFragment.getInstance().eCommerceEnabled = true;
                }
                if (cityDetail.has("_id")) {
                    prefs.putCityId(cityDetail.getString("_id"));
                }
                if (cityDetail.has("city_currency"))
                    prefs.putCityCurrency(cityDetail.getString("city_currency"));
                if (cityDetail.has("city_exchange_rate"))
                    prefs.putCityExchangeRate(cityDetail.getDouble("city_exchange_rate"));
                if (cityDetail.has("unit")) {
                    prefs.putUnit(cityDetail.getInt("unit"));
                }

                new JSONObject(response);
                // Total points are pending points plus user_points: pending 20 and points 130 give
                // 150.0, which formatPoints renders for MapFragment. Without user_pending_points,
                // or when it isn't numeric, the previous total is shown again.
                if (jsonObject.has("user_points")) {
                    String userPendingPoints = "";

                    AppLogger.log("GET_USER_POINTS-",response);
                    if (jsonObject.has("user_pending_points")) {
                        // get().toString() accepts the value whether it was sent as a number or as
                        // text, before parseDouble reads it.
                        userPendingPoints = jsonObject.get("user_pending_points").toString();
                        try {
                            double total = Double.parseDouble(userPendingPoints) + jsonObject.getDouble("user_points");
                            totalPoints = total;
                        } catch (NumberFormatException e) {
                            AppLogger.logException("kp0909k---", e);
                        }
                    }
                    AppLogger.log("GET_USER_POINTS-", "" + userPendingPoints);
                    AppLogger.log("GET_USER_POINTS-", "" + jsonObject.getDouble("user_points"));
                    AppLogger.log("GET_USER_POINTS-", "" +totalPoints);
                    MapFragment.getInstance().userPoints = AppUtils.formatPoints(totalPoints);
                }
                if (jsonObject.has("user_rank")) {
                    prefs.putUserRank(jsonObject.getString("user_rank"));
                }
                if (jsonObject.has("is_from_quality")) {
                    prefs.putIsFromQuality(jsonObject.getBoolean("is_from_quality"));
                }
                int servicesLen = servicesArr.length();

                for (int i = 0; i < servicesLen; i++) {
                    JSONObject serviceObj = servicesArr.getJSONObject(i);
                    DriverProfile service = new DriverProfile();

                    // name is optional, while _id, image_url and service_type are required; a
                    // missing one stops the loop with the earlier services already appended.
                    if (serviceObj.has("name"))
                        service.setName(serviceObj.getString("name"));
                    service.setId(serviceObj.getString("_id"));
                    service.setImageUrl(serviceObj.getString("image_url"));
                    service.setServiceType(serviceObj.getInt("service_type"));

                    services.add(service);
                }
            }

            Log.d("J87979---",new Gson().toJson(services));
        } catch (JSONException e) {
            AppLogger.logException("kp0909k---", e);
        }
    }
    /**
     * Appends every d_type entry of the first array element, then an Other entry. There is no
     * catch, so an empty root array, a missing key or a wrong type throws to the caller.
     */
    public void parseDeliveryTypesJson(JsonArray root, ArrayList<Delivery_types> store) {
        JsonArray categoryArr = root.get(0).getAsJsonObject().getAsJsonArray("d_type");
        for (int i = 0; i < categoryArr.size(); i++) {
            JsonObject categoryObj = categoryArr.get(i).getAsJsonObject();
            Delivery_types category = new Delivery_types();
            category.set_id(categoryObj.get("_id").getAsString());
            category.setDeliveries_name(categoryObj.get("deliveries_name").getAsString());
            category.setFeatured_image(categoryObj.get("featured_image").getAsString());
            category.setType(categoryObj.get("type").getAsString());
            category.setUnique_id(categoryObj.get("unique_id").getAsInt());
            store.add(category);
        }

        // Add "Other" delivery type
        Delivery_types others = new Delivery_types();
        // The Other entry has a null id, image and type and a unique id of 0, and it is appended
        // last even when d_type is empty.
        others.set_id(null);
        others.setDeliveries_name("Other");
        others.setFeatured_image(null);
        others.setType(null);
        others.setUnique_id(0);
        store.add(others);
    }

    /**
     * Appends one ApiResponse per type_delivery entry, with every field optional; type_image_url
     * is kept as sent, without the upload host prefix.
     */
    public void parseDeliveryTypes(String response, ArrayList<ApiResponse> deliveryTypes) {
        try {
            JSONObject root = new JSONObject(response);
            JSONArray deliveryTypesArr = root.getJSONArray("type_delivery");
            for (int i = 0; i < deliveryTypesArr.length(); i++) {
                JSONObject deliveryTypeObj = deliveryTypesArr.getJSONObject(i);
                ApiResponse deliveryType = new ApiResponse();
                if (deliveryTypeObj.has("typename")) {
                    deliveryType.setTypeName(deliveryTypeObj.getString("typename"));
                }
                if (deliveryTypeObj.has("_id")) {
                    deliveryType.setId(deliveryTypeObj.getString("_id"));
                }
                if (deliveryTypeObj.has("type_image_url")) {
                    deliveryType.setTypeImageUrl(deliveryTypeObj.getString("type_image_url"));
                }

                if (deliveryTypeObj.has("is_need_description")) {
                    deliveryType.setIsNeedDescription(deliveryTypeObj.getInt("is_need_description"));
                }
                // url_array is passed on as the JSONArray itself.
                if (deliveryTypeObj.has("url_array")) {
                    deliveryType.setUrlArray(deliveryTypeObj.getJSONArray("url_array"));
                }
                deliveryTypes.add(deliveryType);
            }
        } catch (JSONException e) {
            AppLogger.logException("ParseContent", e);
        }

    }

    /**
     * Works like parseCityTypes, but the currency, exchange rate and unit come from this reply. It
     * also stores payment modes, promo flags, the first ride discount, completed requests and the
     * timezone.
     */
    public boolean parseCityDetails(String response, ArrayList<CityType> carEstimate) {
        AppLogger.log("ParseContent", response);
        try {
            JSONObject root = new JSONObject(response);
            boolean is_success = root.getBoolean(("success"));

            if (is_success) {
                RideState rideState = RideState.getInstance();
                rideState.setServerTime(root.getString("server_time"));

                JSONObject cityDetailObj = root.getJSONObject("city_detail");
                if (cityDetailObj.has("city_currency"))
                    prefs.putCityCurrency(cityDetailObj.getString("city_currency"));
                if (cityDetailObj.has("city_exchange_rate"))
                    prefs.putCityExchangeRate(cityDetailObj.getDouble("city_exchange_rate"));
                if (cityDetailObj.has("first_ride_discount_enable"))
                    prefs.putFirstRideDiscountEnable(cityDetailObj.getInt("first_ride_discount_enable"));
                // getInt truncates a fractional discount value to a whole number.
                if (cityDetailObj.has("first_ride_discount_value"))
                    prefs.putFirstRideDiscountValue(cityDetailObj.getInt("first_ride_discount_value"));
                if (root.has("completed_request")) {
                    prefs.putCompletedRequest(root.getInt("completed_request"));
                }
                if (cityDetailObj.has("is_payment_mode_card")) {
                    prefs.putPaymentModeCard(cityDetailObj.getInt("is_payment_mode_card"));
                }

                if (cityDetailObj.has("is_payment_mode_cash")) {
                    prefs.putPaymentModeCash(cityDetailObj.getInt("is_payment_mode_cash"));
                }

                if (cityDetailObj.has("isPromoApplyForCard")) {
                    prefs.putPromoApplyForCard(cityDetailObj.getInt("isPromoApplyForCard"));
                }

                if (cityDetailObj.has("isPromoApplyForCash")) {
                    prefs.putPromoApplyForCash(cityDetailObj.getInt("isPromoApplyForCash"));
                }
                if (cityDetailObj.has("timezone")) {
                    rideState.setTimeZone(cityDetailObj.getString("timezone"));
                }
                // is_ask_user_for_fixed_fare is required; a missing one returns false after the
                // prefs writes above.
                rideState.setFixedFare(cityDetailObj.getBoolean("is_ask_user_for_fixed_fare"));
                JSONArray carTypesArr = root.getJSONArray("citytypes");
                int carTypesLen = carTypesArr.length();
                for (int i = 0; i < carTypesLen; i++) {
                    CityType carType = new CityType();
                    JSONObject carTypeObject = carTypesArr.getJSONObject(i);

                    if (carTypeObject.has("base_price"))
                        carType.setBasePrice(carTypeObject.getDouble("base_price"));
                    if (carTypeObject.has("_id"))
                        carType.setId(carTypeObject.getString("_id"));
                    if (carTypeObject.has("price_per_unit_distance"))
                        carType.setPricePerUnitDistance(carTypeObject.getDouble("price_per_unit_distance"));
                    if (carTypeObject.has("max_space"))
                        carType.setMaxSpace(carTypeObject.getInt("max_space"));
                    if (carTypeObject.has("cancellation_fee"))
                        carType.setCancellationFee(carTypeObject.getDouble("cancellation_fee"));
                    if (carTypeObject.has("price_for_total_time"))
                        carType.setPriceForTotalTime(carTypeObject.getDouble("price_for_total_time"));
                    if (carTypeObject.has("created_at"))
                        carType.setCreatedAt(carTypeObject.optString("created_at"));
                    if (carTypeObject.has("updated_at"))
                        carType.setUpdatedAt(carTypeObject.optString("updated_at"));
                    if (carTypeObject.has("price_for_waiting_time"))
                        carType.setPriceForWaitingTime(carTypeObject.getDouble("price_for_waiting_time"));
                    if (carTypeObject.has("base_price_distance"))
                        carType.setBasePriceDistance(carTypeObject.getInt("base_price_distance"));
                    if (carTypeObject.has("tax"))
                        carType.setTax(carTypeObject.getDouble("tax"));
                    if (carTypeObject.has("provider_profit"))
                        carType.setProviderProfit(carTypeObject.getDouble("provider_profit"));
                    if (carTypeObject.has("min_fare"))
                        carType.setMinFare(carTypeObject.getDouble("min_fare"));
                    // currency is read from the reply root for every type.
                    if (root.has("currency"))
                        carType.setCurrency(root.getString("currency"));
                    if (cityDetailObj.has("city_currency"))
                        carType.setCityCurrency(cityDetailObj.getString("city_currency"));
                    if (cityDetailObj.has("city_exchange_rate"))
                        carType.setCityExchangeRate(cityDetailObj.getInt("city_exchange_rate"));
                    if (cityDetailObj.has("unit"))
                        carType.setUnit(cityDetailObj.getInt("unit"));

                    if (carTypeObject.has("surge_start_hour"))
                        carType.setSurgeStartHour(carTypeObject.optString("surge_start_hour"));
                    if (carTypeObject.has("surge_multiplier"))
                        carType.setSurgeMultiplier(carTypeObject.getDouble("surge_multiplier"));
                    if (carTypeObject.has("is_surge_hours"))
                        carType.setSurgeHours(carTypeObject.optInt("is_surge_hours") == 1);
                    if (carTypeObject.has("surge_end_hour"))
                        carType.setSurgeEndHour(carTypeObject.optString("surge_end_hour"));
                    if (carTypeObject.has("is_corporate"))
                        carType.setIsCorporate(carTypeObject.getInt("is_corporate"));

                    JSONObject typesObject = carTypeObject.getJSONObject("type_details");
                    if (typesObject.has("typename"))
                        carType.setTypeName(typesObject.optString("typename"));
                    if (typesObject.has("description"))
                        carType.setDescription(typesObject.getString("description"));
                    if (typesObject.has("type_image_url"))
                        carType.setTypeImageUrl("https://uploads.app.example/" + typesObject.getString("type_image_url"));
                    if (typesObject.has("map_pin_image_url")) {
                        carType.setMapPinImageUrl("https://uploads.app.example/" + typesObject.getString("map_pin_image_url"));
                    }
                    carEstimate.add(carType);
                }
                return true;
            } else {
                root.getString("error_code");
            }
        } catch (JSONException e) {
            AppLogger.logException("ParseContent", e);
        }

        return false;
    }

    /**
     * Appends one PassengerInfo per recent location, holding only its destination_address; when
     * success is false the error code is shown.
     */
    public boolean parseRecentLocations(String response, ArrayList<PassengerInfo> passengers) {
        AppLogger.log("ParseContent", response);
        try {
            JSONObject root = new JSONObject(response);
            boolean is_success = root.getBoolean("success");

            if (is_success) {
                JSONArray recentLocationsArr = root.getJSONArray("recent_locations");
                int recentLocationsLen = recentLocationsArr.length();

                for (int i = 0; i < recentLocationsLen; i++) {
                    PassengerInfo passenger = new PassengerInfo();
                    JSONObject recentLocationObj = recentLocationsArr.getJSONObject(i);
                    passenger.setAddress(recentLocationObj.getString("destination_address"));
                    passengers.add(passenger);
                }
                return true;
            } else {
                AppUtils.showErrorToast(root.getString("error_code"),context);
            }
        } catch (JSONException e) {
            AppLogger.logException("ParseContent", e);
        }
        return false;
    }

    /**
     * Appends one WeeklyOption per entry of city.user_weekly_options, stores the completed trips
     * and goal id in prefs, and returns true.
     */
    public boolean parseWeeklyGoals(String response, ArrayList<WeeklyOption> arrayList) {
        AppLogger.log("ParseContent", response);

        try {
            JSONObject root = new JSONObject(response);
            boolean is_success = root.getBoolean("success");
            if (is_success) {
                AppLogger.log("hahaahahaahha",""+root);
                JSONObject city = root.getJSONObject("city");
                JSONArray weeklyOption = city.getJSONArray("user_weekly_options");
                AppLogger.log("fffffffffffffffhhff: ",""+weeklyOption);
                int optionsLen = weeklyOption.length();
                for (int i = 0; i < optionsLen; i++) {
                    JSONObject jsonObject = weeklyOption.getJSONObject(i);
                    WeeklyOption option = new WeeklyOption();

                    if(jsonObject.has("target_id"))
                        option.setTargetId(jsonObject.getString("target_id"));

                    if(jsonObject.has("target_name"))
                        option.setTargetName(jsonObject.getString("target_name"));

                    // Keys that are present but null are skipped, leaving the option's default
                    // value.
                    if(jsonObject.has("main_target") && !jsonObject.isNull("main_target"))
                        option.setMainTarget(jsonObject.getString("main_target"));

                    if(jsonObject.has("main_value") && !jsonObject.isNull("main_value"))
                        option.setMainValue(jsonObject.getString("main_value"));

                    if(jsonObject.has("plus_target") && !jsonObject.isNull("plus_target"))
                        option.setPlusTarget(jsonObject.getString("plus_target"));

                    if(jsonObject.has("plus_value") && !jsonObject.isNull("plus_value"))
                        option.setPlusValue(jsonObject.getString("plus_value"));


                    arrayList.add(option);
                }

                if(root.has("completed_trips")){

                    prefs.putCompletedTrips(root.getInt("completed_trips"));
                }

                if(root.has("weekly_goal_id")){
                    prefs.putWeeklyGoalId(root.getString("weekly_goal_id"));
                    Log.d("kjgiuyi8",root.getString("weekly_goal_id"));
                }
                return true;
            } else {
                // On a failure reply, completed trips are reset to 0 before error_code is read.
                prefs.putCompletedTrips(0);

                root.getString("error_code");
            }
        } catch (JSONException e) {
            AppLogger.logException("ParseContent", e);
        }

        return false;
    }

    /**
     * Reads an eBirr mini statement (serviceInfo.responseAttributes.statement, one object per
     * transfer) into statement rows, in the order the server sends them, and returns true; an
     * empty statement is still a success. The row reuses AddressBook fields the way
     * EbirrStatementAdapter shows them: line1 transfer id, line2 date, region time, fax debit,
     * email credit, label balance, country sender, phone receiver, website description.
     * Returns false when the reply has no statement array.
     */
    public boolean parseMiniStatement(String response, ArrayList<AddressBook> statementItems) {
        AppLogger.log("ParseContent", response);
        try {
            JSONObject responseAttributes = new JSONObject(response).getJSONObject("serviceInfo")
                    .getJSONObject("responseAttributes");
            JSONArray statement = responseAttributes.getJSONArray("statement");
            for (int i = 0; i < statement.length(); i++) {
                JSONObject entry = statement.getJSONObject(i);
                AddressBook row = new AddressBook();
                // optString gives an empty string for any missing field, so a partial entry still
                // becomes a row.
                row.setTranId(entry.optString("transferId"));
                row.setTranDate(entry.optString("date"));
                row.setTranTime(entry.optString("time"));
                row.setDebit(entry.optString("debit"));
                row.setCredit(entry.optString("credit"));
                row.setBalance(entry.optString("balance"));
                row.setSender(entry.optString("sender"));
                row.setReceiver(entry.optString("receiver"));
                row.setDescription(entry.optString("description"));
                statementItems.add(row);
            }
            return true;
        } catch (JSONException e) {
            AppLogger.logException("ParseContent", e);
        }
        return false;
    }
}
