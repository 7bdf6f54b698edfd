/*
 * Turns server answers into app state and display text. Most parse methods first pass the Retrofit
 * response through isResponseSuccessful, which shows an HTTP error toast and dismisses the
 * progress dialog on a non-2xx status. They then check the body's own success flag and copy its
 * fields into the AppState, FoodCart or SessionManager singletons, clearing the matching lists
 * when the body reports failure. The single shared instance starts with null context and session,
 * so init or setActivity must run before any method that uses them. It also holds shared date and
 * number formatters and builds Invoice price-breakdown rows from OrderPayment records; many public
 * methods are other names that delegate to these.
 */
package api.response;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.state.AppState;
import app.state.FoodCart;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.SessionManager;
import network.ApiClient;

import com.faras.R;
import com.google.gson.Gson;
import com.elrotia.user.mart.models.datamodels.BestOfBrandsList;
import com.elrotia.user.mart.models.datamodels.CategoryLists;
import com.elrotia.user.mart.models.datamodels.City;
import com.elrotia.user.mart.models.datamodels.Invoice;
import com.elrotia.user.mart.models.datamodels.ItemtoAddCart;
import com.elrotia.user.mart.models.datamodels.OrderPayment;
import com.elrotia.user.mart.models.datamodels.Stores;
import com.elrotia.user.mart.models.datamodels.User;
import com.elrotia.user.mart.models.datamodels.Countries;
import com.elrotia.user.mart.models.responsemodels.CategoryListsResponse;
import com.elrotia.user.mart.models.responsemodels.CountriesResponse;
import com.elrotia.user.mart.models.responsemodels.DeliveryStoreResponse;
import com.elrotia.user.mart.models.responsemodels.EAdsResponse;
import com.elrotia.user.mart.models.responsemodels.EItemsResponse;
import com.elrotia.user.mart.models.responsemodels.NewCartResponse;
import com.elrotia.user.mart.models.responsemodels.UserObject;
import com.elrotia.user.mart.models.responsemodels.products_in_category_mobile;
import com.elrotia.user.mart.models.responsemodels.similarProductsResponse;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ApiResponseParser {

    /**
     * Built eagerly when the class loads, so getInstance never returns null. The constructor runs
     * before any init call, though, so session and context stay null until init supplies them.
     */
    private static ApiResponseParser mInstance = new ApiResponseParser();
    /**
     * Set by init from SessionManager.getInstance. parseUserProfile and parseUserDetail write
     * profile fields through it and fail on a null session if init was skipped.
     */
    private SessionManager session;
    /**
     * Set by init and replaced on each later init or setActivity call. Toasts use it, and so do
     * the resource strings in parseCategoryLists and both invoice builders; context.getResources()
     * on a null context throws NullPointerException.
     */
    private Context context;

    // Date and time formatters - initialized once for reuse
    public SimpleDateFormat isoUtcFormat; // For ISO UTC timestamps (e.g., "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    public SimpleDateFormat dateFormat;   // For date only (e.g., "yyyy-MM-dd")
    public SimpleDateFormat timeFormat;   // For time only (e.g., "HH:mm:ss")
    public SimpleDateFormat monthYearFormat; // For month and year (e.g., "MMMM yyyy")
    public SimpleDateFormat longDateFormat; // For long date (e.g., "MMMM dd , yyyy")
    public SimpleDateFormat dateTimeFormat; // For date and time (e.g., "yyyy-MM-dd HH:mm:ss")
    public SimpleDateFormat dayFormat;      // For day of the month (e.g., "d")
    /**
     * Uses the device locale's symbols because none are passed, so the separator can differ by
     * locale; 2.456 formats as "2.46" and 3.0 as "3".
     */
    public DecimalFormat decimalFormat;
    /**
     * Drops every fraction digit with DecimalFormat's default half-even rounding, so 2.5 formats
     * as "2" and 3.5 as "4".
     */
    public DecimalFormat wholeNumberFormat;
    public SimpleDateFormat timeAmPmFormat;
    public SimpleDateFormat dateUsFormat; // US date format (MM-dd-yyyy)
    public SimpleDateFormat shortDateFormat; // short date format (dd/MM/yy)
    public SimpleDateFormat timeFormat12; // for 12 hr format: 12:00 PM
    public SimpleDateFormat shortTimeFormat; // for time format: 12:00
    /**
     * Always shows two decimals with a dot separator because US symbols are passed in the
     * constructor; 5 formats as "5.00" and 12.345 as "12.34" under half-even rounding.
     */
    public DecimalFormat priceFormat; // for price format: 0.00
    public SimpleDateFormat dateTimeAmPmFormat; // for date time (yyyy-MM-dd h:mm a)


    /**
     * Uses Locale.US for every pattern, so month names, AM/PM markers and digits are the same
     * whatever the device language is.
     */
    private ApiResponseParser() {
        Locale locale = Locale.US;

        // Initialize UTC format
        isoUtcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale);
        // The pattern's 'Z' is a quoted literal, not a zone field, so without this zone the
        // timestamps would be read in the device's local zone. The other formatters keep the
        // device default zone.
        isoUtcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Initialize others
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
        timeFormat = new SimpleDateFormat("HH:mm:ss", locale);
        monthYearFormat = new SimpleDateFormat("MMMM yyyy", locale);
        longDateFormat = new SimpleDateFormat("MMMM dd , yyyy", locale);
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        dayFormat = new SimpleDateFormat("d", locale);
        decimalFormat = new DecimalFormat("#.##");
        wholeNumberFormat = new DecimalFormat("#");
        timeAmPmFormat = new SimpleDateFormat("h:mm a", locale);
        dateUsFormat = new SimpleDateFormat("MM-dd-yyyy", locale);
        shortDateFormat = new SimpleDateFormat("dd/MM/yy", locale);
        // Same pattern as timeAmPmFormat but a separate instance, because SimpleDateFormat keeps
        // mutable state between calls.
        timeFormat12 = new SimpleDateFormat("h:mm a", locale);
        shortTimeFormat = new SimpleDateFormat("HH:mm", locale);
        // The DecimalFormatSymbols for US locale pin the decimal separator to a dot; every invoice
        // price and subtitle number goes through this formatter.
        priceFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(locale));
        dateTimeAmPmFormat = new SimpleDateFormat("yyyy-MM-dd h:mm a", locale);
    }




    /**
     * Builds an invoice subtitle of the form prefix, amount, "/", quantity, unit, leaving out the
     * parts whose values make them meaningless. With prefix "$", amount 2.5, quantity 3 and unit
     * "km" it returns "$2.50/3.00km"; with quantity 1 it returns "$2.50/km"; with an empty unit it
     * returns "$2.50". Both Doubles are unboxed in the comparisons, so neither may be null.
     */
    private String formatSubtitle(String prefix, Double amount, Double quantity, String unit) {
        StringBuilder subTitleBuilder = new StringBuilder();
        subTitleBuilder.append(prefix);
        // Append the amount when it is positive
        if (amount > 0) {
            subTitleBuilder.append(priceFormat.format(amount));
        }
        // Add "/", the quantity when above 1, and the unit
        if (!TextUtils.isEmpty(unit)) {
            subTitleBuilder.append("/");
            // A quantity of 1 or less is left out, so the unit reads as "per one unit".
            if (quantity > 1) {
                subTitleBuilder.append(priceFormat.format(quantity));
            }
            subTitleBuilder.append(unit); // Append unit
        }
        return subTitleBuilder.toString(); // Final subTitle
    }


    public static ApiResponseParser getInstance() {
        return mInstance;
    }


    /**
     * Builds one breakdown row. The price is the currency symbol glued to the two-decimal total,
     * so "$" and 12.5 give "$12.50". The subtitle comes from formatSubtitle with rate as the
     * amount and priceDistance as the quantity.
     */
    private Invoice buildInvoice(String title, double totalBasePrice,
                                 String currencySymbol, double rate, String subTitlePrefix, double priceDistance, String unit) {
        Invoice basePrice = new Invoice();
        basePrice.setPrice(currencySymbol + priceFormat.format(totalBasePrice));
        basePrice.setSubTitle(formatSubtitle(subTitlePrefix, rate, priceDistance, unit));
        basePrice.setTitle(title);
        return basePrice;
    }


    /**
     * Parses a raw profile JSON string and writes its fields into the session. It returns true and
     * shows the server message on success, or shows the error_code toast and returns false when
     * success is false. When code is 12 only the common profile fields are stored, and token,
     * login, referral and approval values keep what the session already held. Any missing required
     * key throws JSONException, which is logged and gives false; fields written before that key
     * stay written.
     */
    public boolean parseUserProfile(String response, final int code) {
        try {
            // Parsed twice, so the copy can lose its token for the logs while this object keeps
            // the token for session.setToken below.
            JSONObject jsonResponse = new JSONObject(response);
            // Copy used for logging, without the session token
            JSONObject loggedResponse = new JSONObject(response);
            loggedResponse.remove("token");
            AppLogger.log("ParseContent", loggedResponse.toString());
            AppLogger.log("isSuccessWithStoreId_response", "-" + new Gson().toJson(loggedResponse));
            // getBoolean throws if success is missing, which lands in the catch and returns false
            // with no toast.
            if (jsonResponse.getBoolean("success")) {
                session.setUserId(jsonResponse.getString("user_id"));

                AppLogger.log("vvvvvvvvvvvvvv", "tt" + new Gson().toJson(loggedResponse));

                session.setPhone(jsonResponse.getString("phone"));
                // optString returns "" for a missing bio or city, while getString for phone, names
                // and email throws and aborts the rest of the parse.
                session.setBio(jsonResponse.optString("bio"));
                session.setFirstName(jsonResponse.getString("first_name"));
                // middle_name is optional: when it is absent the session keeps its previous middle
                // name rather than being cleared.
                if (jsonResponse.has("middle_name")) {
                    session.setMiddleName(jsonResponse.getString("middle_name"));
                }
                session.setLastName(jsonResponse.getString("last_name"));
                session.setCity(jsonResponse.optString("city"));
                session.setEmail(jsonResponse.getString("email"));


                // An empty picture name stores a bundled resource URI instead of a server path. A
                // missing picture key throws before either branch runs.
                if (jsonResponse.getString("picture").equals("")) {
                    Uri uri = Uri.parse("android.resource://com.faras/2131231165");
                    session.setPicture(String.valueOf(uri));

                } else {
                    session.setPicture("https://uploads.example/" + jsonResponse.getString("picture"));
                }
                // Like middle_name, an absent phone code leaves the stored value untouched.
                if (jsonResponse.has("country_phone_code")) {
                    session.setCountryPhoneCode(jsonResponse.getString("country_phone_code"));
                }
                // Every key in this block is required once code is not 12; country_detail must be
                // an object holding is_referral, or the parse fails here after the earlier fields
                // were saved.
                if (code != 12) {
                    session.setToken(jsonResponse.getString("token"));
                    session.setSocialUniqueId(jsonResponse.getString("social_unique_id"));
                    session.setLoginBy(jsonResponse.getString("login_by"));
                    session.setReferralCode(jsonResponse.getString("referral_code"));
                    session.setIsApproved(jsonResponse.getInt("is_approved"));

                    JSONObject countryDetailObject = jsonResponse.getJSONObject("country_detail");
                    session.setCountryIsReferral(countryDetailObject.getBoolean("is_referral"));

                    session.setIsReferral(jsonResponse.getInt("is_referral"));

                }

                // The success message toast is shown only after all session writes finished
                // without an exception.
                AppUtils.showMessageToast(jsonResponse.getString("message"), context);
                return true;
            } else {
                // failed Parse data
                AppUtils.showErrorToast(jsonResponse.getString("error_code"), context);
                return false;
            }
        } catch (Exception e) {
            AppLogger.logException("ParseContent", e);
            return false;
        }
    }

    /**
     * Looks only at the HTTP status, never at the body. For a non-2xx code it shows the
     * status-based error toast and dismisses the progress dialog before returning false.
     */
    public boolean isResponseSuccessful(Response<?> response) {
        if (response.isSuccessful()) {
            return true;
        } else {
            AppUtils.showHttpErrorToast(response.code(), context);
            AppUtils.dismissProgressDialog();
            return false;
        }
    }


    /**
     * Reads a geocoding-style JSON body (status, results, address_components, geometry) into a
     * flat map of lat, lng, formatted_address and any locality, two administrative levels,
     * city_code, country and country_code found. It returns null on an HTTP error, on a status
     * other than "OK", and on a parse or read failure. Keys whose component is absent are simply
     * missing from the map.
     */
    public HashMap<String, String> parseGeocode(Response<ResponseBody> response) {
        if (isResponseSuccessful(response)) {
            HashMap<String, String> returnVal = new HashMap<String, String>();
            try {
                // An OkHttp ResponseBody can be read once, so the text is kept in this string and
                // nothing else may call body() contents again.
                String responseStr = response.body().string();
                AppLogger.log("GEOCODE", responseStr);
                JSONObject jsonResponse = new JSONObject(responseStr);
                String status = (jsonResponse.getString("status"));
                if (status.equals("OK")) {

                    // Only the first result is used; an empty results array throws JSONException,
                    // which is logged and ends in a null return.
                    JSONObject result = jsonResponse.getJSONArray("results").getJSONObject(0);
                    JSONArray addressComponents = result.getJSONArray("address_components");
                    JSONObject geometry = result.getJSONObject("geometry");
                    // getString converts the numeric coordinates to their string form, so callers
                    // must parse them back to numbers themselves.
                    returnVal.put("lat", geometry.getJSONObject("location").getString("lat"));
                    returnVal.put("lng", geometry.getJSONObject("location").getString("lng"));
                    returnVal.put("formatted_address", result.getString("formatted_address"));

                    for (int i = 0, len = addressComponents.length(); i < len; i++) {
                        JSONObject addressComponent = addressComponents.getJSONObject(i);
                        JSONArray types = addressComponent.getJSONArray("types");
                        // A component is matched by its first type only, and later entries in its
                        // types array are ignored. A later component with the same first type
                        // overwrites the earlier value in the map.
                        if ("locality".equals(types.get(0).toString())) {
                            returnVal.put("locality", addressComponent.getString("long_name"));
                        } else if ("administrative_area_level_2".equals(types.get(0).toString())) {
                            returnVal.put("administrative_area_level_2", addressComponent.getString("long_name"));
                        } else if ("administrative_area_level_1".equals(types.get(0).toString())) {
                            returnVal.put("administrative_area_level_1", addressComponent.getString("long_name"));
                            // city_code is taken from the short name of the first-level
                            // administrative area, not from the locality.
                            returnVal.put("city_code", addressComponent.getString("short_name"));
                        } else if ("country".equals(types.get(0).toString())) {
                            returnVal.put("country", addressComponent.getString("long_name"));
                            returnVal.put("country_code", addressComponent.getString("short_name"));
                        }
                    }

                } else {
                    // Only the non-OK status path dismisses the dialog here; a JSON or IO failure
                    // logs and returns null with the dialog left to the caller.
                    AppUtils.dismissProgressDialog();
                    return null;
                }
                return returnVal;
            } catch (JSONException | IOException e) {
                AppLogger.logException("ParseContent", e);
            }

        }
        return null;
    }

    /**
     * Rebuilds the cart part of AppState from a cart answer. The state is reset first, then the
     * cart, its id, its total and a flat item list across all stores are stored. A body with
     * success false only logs and leaves AppState as it was, and an HTTP error also leaves it
     * untouched.
     */
    public void parseCart(Response<NewCartResponse> response) {
        if (isResponseSuccessful(response)) {
            if (response.body().isSuccess()) {
                try {
                    AppLogger.log("CART_RESPONSEError", new Gson().toJson(response.body()));


                    AppState appState = AppState.getInstance();
                    // reset runs before the new values are set, so whatever it clears is refilled
                    // only from this answer.
                    appState.reset();
                    appState.setCart(response.body().getCart());

                    ArrayList<ItemtoAddCart> items = new ArrayList<>();

                    // This first total is the one kept when the cart has no stores; the loop below
                    // replaces it otherwise.
                    appState.setCartTotal(response.body().getCart().getTotal_cart_price());

                    appState.setCartId(response.body().getCart().get_id());
                    // With null or empty stores the item list stays empty and no location, country
                    // or store id is set.
                    if (appState.getCart().getStores() != null && !appState.getCart().getStores().isEmpty()) {
                        //Cart Item Location
                        appState.setDeliveryAddress(appState.getCart().getStores().get(0).getCity_id());
                        float discount=0;
                        for (Stores item : appState.getCart().getStores()) {
                            // Country and store id are overwritten on each pass, so after the loop
                            // they hold the last store's values.
                            appState.setCountryId(item.getCountry_id());
                            appState.setStoreId(item.get_id());

                            appState.addLocation(item.getLocation());
                            for (ItemtoAddCart itemtoAddCart : item.getItems()) {
                                // Promotion is a percent of the unit price. Price 20, promotion 10
                                // and quantity 3 give 20 × 10 × 0.01 × 3 = 6.0 of discount; items
                                // without an available promotion or with a zero promotion add
                                // nothing.
                                if (itemtoAddCart.isIs_promotion_available() && itemtoAddCart.getPromotion() > 0) {
                                    double fil = (itemtoAddCart.getPrice() * itemtoAddCart.getPromotion() * 0.01) * itemtoAddCart.getQuantity();
                                    discount += (float) fil;
                                }

                                items.add(itemtoAddCart);
                            }

                            // Overwrites the total set above once per store. discount accumulates
                            // across stores, so the value left is the cart total minus the
                            // discounts of all stores.
                            appState.setCartTotal(response.body().getCart().getTotal_cart_price()-discount);
                        }
                    }

                    // Holds every item of every store in store order, and is set even when the
                    // list is empty.
                    appState.setCartItems(items);


                } catch (RuntimeException err) {
                    // A RuntimeException, for example a null items list in a store, is only
                    // logged. AppState keeps whatever was set after the reset up to that point.
                    AppLogger.log("mmmmmmmmmmmmmmmmmm", err.getMessage());
                }
            } else {
                AppLogger.log("CART_RESPONSEError", String.valueOf(response.body().getCart()));
            }
        }
    }

    /**
     * Keeps the Food cart of a get_cart answer in FoodCart for the Food screens. An answer without
     * a cart (success false: the user has no cart) empties it; an HTTP error leaves it as it was.
     */
    public void saveCart(Response<com.elrotia.user.Food.models.others.CartResponse> response) {
        // A null body counts like an HTTP error and leaves FoodCart unchanged.
        if (isResponseSuccessful(response) && response.body() != null) {
            if (response.body().isSuccess() && response.body().getCart() != null) {
                FoodCart.getInstance().setCart(response.body().getCart());
            } else {
                FoodCart.getInstance().clearCart();
            }
        }
    }

    /**
     * Replaces AppState's categories with the answer's list and returns true. With showDeliveries
     * set and more than 8 categories, the ninth entry is taken out as the delivery time and
     * relabelled "view all". A failed body clears the categories; an exception or either failure
     * path dismisses the dialog and returns false.
     */
    public boolean parseCategoryLists(Response<CategoryListsResponse> response, boolean showDeliveries) {
        if (isResponseSuccessful(response)) {
            if (response.body().isSuccess()) {
                try {
                    AppLogger.logInfo("get_suuq_category_Lists :- Success ");
                    AppState appState = AppState.getInstance();
                    // Cleared before setCategories, so an exception between here and the set
                    // leaves the category list empty rather than stale.
                    appState.getCategories().clear();
                    ArrayList<CategoryLists> items = response.body().getCatLists();
                    Log.d("ddd11", new Gson().toJson(items));

                    // The second category, or null when the list holds fewer than two.
                    CategoryLists iteme = items.size() > 1 ? items.get(1) : null;

                    if (showDeliveries && showDeliveries) {
                        // With 9 categories the entry at index 8 is used. Its name is read into
                        // the delivery time before setCategoryName overwrites it, so swapping
                        // these two lines would store the "view all" label instead.
                        if (showDeliveries && items.size() > 8) {
                            appState.setDeliveryTime(response.body().getCatLists().get(8).getCategoryName());
                            items.get(8).setCategoryName(context.getResources().getString(R.string.text_view_all));
                        }
                    }

                    Log.d("----------------", items + "");
                    appState.setCategories(items);
                    // The dollar currency is always "$" here, whatever the answer holds.
                    appState.setDollarCurrency("$");
                    AppLogger.log("CatLists", ApiClient.toJsonString(appState.getCategories()));
                    return true;
                } catch (Exception e) {
                    AppLogger.logError("Error - get_suuq_category_Lists :- Exception" + e.getMessage());
                }
            } else {
                AppLogger.logError("Error - get_suuq_category_Lists :-  not Success ");
                AppState.getInstance().getCategories().clear();
                AppUtils.dismissProgressDialog();
            }
        }
        AppUtils.dismissProgressDialog();
        return false;
    }
    /**
     * Fills the banner and best-of-brands lists from grouped image ads and returns true, even when
     * no groups arrive. Both lists are cleared before filling, on success and on a failed body, so
     * neither keeps an earlier answer's ads.
     */
    public boolean parseBestOfBrands(Response<BestOfBrandsList> response) {
        if (isResponseSuccessful(response)) {
            if (response.body().getSuccess()) {
                AppUtils.dismissProgressDialog();

                AppState appState = AppState.getInstance();
                appState.getBannerDetails().clear();
                appState.getBestOfBrands().clear();

                // Image group id 1 fills banners and id 3 fills the best of brands. Other ids are ignored, and
                // a group that is absent leaves its list cleared.
                if (response.body().getImages()!=null && !(response.body().getImages().isEmpty())) {
                    for (int i=0;i<response.body().getImages().size();i++) {
                        // The raw ArrayList cast is unchecked: getAds must really return an
                        // ArrayList, or a ClassCastException is thrown and not caught here.
                        if(response.body().getImages().get(i).get_id() == 1) {  appState.setBannerDetails((ArrayList) response.body().getImages().get(i).getAds());}
                        else if(response.body().getImages().get(i).get_id()== 3){
                            appState.setBestOfBrands((ArrayList) response.body().getImages().get(i).getAds());
                        }
                    }

                }

                return true;
            } else {
                // not Success
                AppState.getInstance().getBannerDetails().clear();
                AppState.getInstance().getBestOfBrands().clear();
                AppUtils.dismissProgressDialog();
            }
        }
        AppUtils.dismissProgressDialog();
        return false;
    }

    /**
     * Stores the city settings, payment modes, deliveries, location data and ads of a
     * delivery-store answer. It returns true on success without dismissing the dialog, so the
     * caller must dismiss it. getCity and getCityData must be non-null on success, or a
     * NullPointerException leaves the state half-filled. A failed body empties the city id,
     * deliveries and slider ads, then shows the error for its code.
     */
    public boolean parseDeliveryStores(Response<DeliveryStoreResponse> response) {
        if (isResponseSuccessful(response)) {
            if (response.body().isSuccess()) {
                AppLogger.logInfo("getDeliveryStoreList:-Success ");
                AppState appState = AppState.getInstance();
                // addDeliveries appends, so the clear is what stops deliveries from a previous
                // city from piling up.
                appState.getDeliveries().clear();

                City item = response.body().getCity();
                appState.setCityId(item.getId());
                appState.setCountryId(item.getCountryId());
                appState.setCashPaymentMode(item.isIsCashPaymentMode());
                appState.setBrafoPaymentMode(item.isIsOtherPaymentMode());
                appState.setPromoApplyForCash(item.isIsPromoApplyForCash());
                appState.setPromoApplyForOther(item.isIsPromoApplyForOther());
                appState.setCityName(item.getCityName());

                appState.addDeliveries((ArrayList) response.body().getDeliveries());
                appState.setDollarCurrency("$");

                appState.setCity1(response.body().getCityData().getCity1());
                appState.setCity2(response.body().getCityData().getCity2());
                appState.setCity3(response.body().getCityData().getCity3());
                appState.setCityCode(response.body().getCityData().getCityCode());
                appState.setCountry(response.body().getCityData().getCountry());
                appState.setCountryCode(response.body().getCityData().getCountryCode());
                appState.setCountryCode2(response.body().getCityData().getCountryCode2());
                appState.setLongitude(response.body().getCityData().getLongitude());
                appState.setLatitude(response.body().getCityData().getLatitude());
                // The time zone comes from getCity, while the coordinates and country codes above
                // come from getCityData.
                appState.setTimeZoneId(response.body().getCity().getTimezone());


                // With no ads the slider list stays empty, but the banner ads keep whatever an
                // earlier answer stored.
                appState.getSliderAds().clear();
                if (response.body().getAds() != null) {
                    appState.addSliderAds(response.body().getAds());
                    appState.setBannerAds(response.body().getAds());
                }

                return true;
            } else {
                // getDeliveryStoreList not Success
                AppState.getInstance().setCityId("");
                AppState.getInstance().getDeliveries().clear();
                AppState.getInstance().getSliderAds().clear();
                AppUtils.showErrorByCode(response.body().getErrorCode(), context);
                AppUtils.dismissProgressDialog();
                AppLogger.log("ErrorCode", "/" + response.body().getErrorCode());
                AppLogger.logInfo("getDeliveryStoreList:-ErrorCode " + response.body().getErrorCode());
            }
        }

        return false;
    }

    /**
     * Replaces the deal products with the answer's items and sets the cart count to that item
     * count. Daily deals are cleared on success but not refilled here, and a failed body clears
     * only the deal products.
     */
    public boolean parseItems(Response<EItemsResponse> response) {
        if (isResponseSuccessful(response)) {
            if (response.body().getSuccess()) {
                AppUtils.dismissProgressDialog();

                AppState appState = AppState.getInstance();
                appState.getDealProducts().clear();
                appState.getDailyDeals().clear();

                appState.setDealProducts((ArrayList) response.body().getItems());
                appState.setCartCount(response.body().getItems().size());

                AppLogger.log("EItemsList", ApiClient.toJsonString(appState.getDealProducts()));

                return true;
            } else {
                // not Success
                AppState.getInstance().getDealProducts().clear();
                AppUtils.dismissProgressDialog();
                return false;
            }
        }
        AppUtils.dismissProgressDialog();
        return false;
    }

    /**
     * Replaces the category products with the answer's products and sets the cart count to how
     * many arrived. A failed body clears the products; both failure paths dismiss the dialog and
     * return false.
     */
    public boolean parseProducts(Response<products_in_category_mobile> response) {
        if (isResponseSuccessful(response)) {
            if (response.body().isSuccess()) {
                AppLogger.logInfo("ProductsList :-success");
                AppUtils.dismissProgressDialog();
                AppState appState = AppState.getInstance();
                appState.getCategoryProducts().clear();

                appState.setCategoryProducts((ArrayList) response.body().getProducts());
                appState.setCartCount(response.body().getProducts().size());

                return true;
            } else {
                // not Success
                AppLogger.logError("Error - ProductsList :-not success");
                AppState.getInstance().getCategoryProducts().clear();
                AppUtils.dismissProgressDialog();
            }
        }
        AppUtils.dismissProgressDialog();
        return false;
    }

    /**
     * Replaces the banner details with the answer's images. A failed body clears them; on an HTTP
     * error the dialog was already dismissed by isResponseSuccessful.
     */
    public boolean parseAds(Response<EAdsResponse> response) {
        if (isResponseSuccessful(response)) {
            if (response.body().isSuccess()) {
                AppUtils.dismissProgressDialog();
                AppState appState = AppState.getInstance();
                appState.getBannerDetails().clear();

                appState.setBannerDetails((ArrayList) response.body().getImages());
                AppLogger.log("EadsList", ApiClient.toJsonString(appState.getBannerDetails()));

                return true;
            } else {
                // not Success
                AppState.getInstance().getBannerDetails().clear();
                AppUtils.dismissProgressDialog();
            }
        }
        return false;
    }


    /**
     * Merges several order payments into one list of breakdown rows. Money totals and the item
     * count are summed across payments, while per-unit rates, service tax, surge multiplier and
     * distance unit take the last payment's values. Rows appear in a fixed order (base, distance,
     * time, service, service tax, surge, items, tax, delivery, total, promo), each only when its
     * amount is positive. An empty list gives no rows, and the selected options become an empty
     * list.
     */
    public ArrayList<Invoice> buildPaymentInvoices(ArrayList<OrderPayment> payments, String currencySymbol, boolean isAllowPrice) {
        ArrayList<Invoice> invoices = new ArrayList<>();


        double basePrice = 0, distancePrice = 0, timePrice = 0, serviceFees = 0;
        double grantBasePrice = 0, grantDistance = 0, pricePerUnitDistance = 0;
        double grantServiceFee = 0, timeprice = 0;
        double grantVAT = 0, grantDeliveryPrice = 0;
        double grantCartPrice = 0, grantStoreTax = 0, grantTotal = 0, grantPromo = 0;
        double serviceTax = 0, surgeCharges = 0;
        String valueUnit ="";
        int Items = 0;
        ArrayList<String> paymentIds = new ArrayList<>();

        for (OrderPayment payment : payments) {
            paymentIds.add(payment.getId());
            payment.getBasePrice();
            grantBasePrice += payment.getTotalBasePrice();
            basePrice += payment.getBasePrice();
            grantCartPrice += payment.getTotalCartPrice();
            grantDistance += payment.getBasePriceDistance();
            distancePrice += payment.getDistancePrice();
            // Assigned, not summed: rates differ per payment, so only the last one can be shown in
            // a subtitle.
            pricePerUnitDistance = payment.getPricePerUnitDistance();
            timePrice += payment.getTotalTimePrice();
            timeprice = payment.getPricePerUnitTime();
            grantServiceFee += payment.getTotalServicePrice();
            serviceFees += payment.getTotalAdminTaxPrice();
            serviceTax = payment.getServiceTax();
            // grantVAT sums the surge totals and is what decides and prices the surge row below.
            grantVAT += payment.getTotalSurgePrice();
            surgeCharges = payment.getSurgeCharges();
            grantDeliveryPrice += payment.getTotalDeliveryPrice();
            Items += payment.getTotalItem();
            grantStoreTax += payment.getTotalStoreTaxPrice();
            grantTotal += payment.getTotalOrderPrice();
            grantPromo += payment.getPromoPayment();
            if (payment.isDistanceUnitMile()) {
                valueUnit = context.getResources().getString(R.string.unit_mile);
            } else {
                valueUnit = context.getResources().getString(R.string.unit_km);
            }

            // Runs every iteration, so the order payment id ends up holding the last payment's id.
            AppState.getInstance().setOrderPaymentId(payment.getId());
        }


        // Both setters get the same list object of payment ids, in the order the payments were
        // given.
        AppState.getInstance().setSelectedOptions(paymentIds);
        AppState.getInstance().setOptionNames(paymentIds);

        // Base Price

        if (grantBasePrice > 0) {
            // With "$", grantBasePrice 12, basePrice 5, grantDistance 2 and unit "km", the row
            // reads "$12.00" with subtitle "$5.00/2.00km"; a grantDistance of 1 gives "$5.00/km".
            invoices.add(buildInvoice(context.getResources().getString(R.string.text_base_price), grantBasePrice, currencySymbol, basePrice, currencySymbol, grantDistance, valueUnit));
        }
        //==================================================

        // Distance Price
        if (distancePrice > 0) {
            invoices.add(buildInvoice(context.getResources().getString(R.string.text_distance_price), distancePrice, currencySymbol, pricePerUnitDistance, currencySymbol, 0, valueUnit));
        }
        //==================================================

        // Time Price
        if (timePrice > 0) {
            invoices.add(buildInvoice(context.getResources().getString(R.string.text_time_price), timePrice, currencySymbol, timeprice, currencySymbol, 0, context.getResources().getString(R.string.unit_mins)));
        }
        //==================================================

        // Service Price
        if (grantServiceFee > 0) {
            invoices.add(buildInvoice(context.getResources().getString(R.string.text_service_price),
                    grantServiceFee, currencySymbol, 0, "", 0, ""));
        }
        //==================================================

        // Price %
        if (serviceFees > 0) {
            // serviceTax is joined as a double, so 5 appears as "5.0%"; the zero rate keeps the
            // subtitle to that text alone.
            invoices.add(buildInvoice(context.getResources().getString(R.string.text_service_tax),
                    serviceFees, currencySymbol, 0, serviceTax + "%", 0, ""));
        }
        //==================================================

        // Surge Fees
        if (grantVAT > 0) {

            // The prefix "x" joined to the multiplier gives subtitles such as "x1.50" for a surge
            // charge of 1.5.
            invoices.add(buildInvoice(context.getResources().getString(R.string.text_surge_price),
                    grantVAT, currencySymbol, surgeCharges, "x", 0, ""));
        }
        //==================================================

        // Items and their price
        if (grantCartPrice > 0) {
            // The row is shown when any cart price exists, but its amount is the summed order
            // total minus the summed delivery. Totals 30 and 20 with deliveries 5 and 3 give 50 −
            // 8 = "$42.00", with a subtitle such as "7 items".
            invoices.add(buildInvoice(context.getResources().getString(R.string.text_item_price),
                    (grantTotal - grantDeliveryPrice), currencySymbol, 0,
                    Items + " " + context.getResources().getString(R.string.text_items), 0, ""));
        }
        //==================================================

        // Tax
        if (grantStoreTax > 0) {
            invoices.add(buildInvoice(context.getResources().getString(R.string.text_tax),
                    grantStoreTax, currencySymbol, 0, "", 0, ""));
        }
        //==================================================

        // Delivery Fee
        if (grantDeliveryPrice > 0) {
            invoices.add(buildInvoice(context.getResources().getString(R.string.delivery_fee),
                    grantDeliveryPrice, currencySymbol, 0, "", 0, ""));
        }
        //==================================================

        // Total Item Cost
        if (grantTotal > 0) {
            invoices.add(buildInvoice(context.getResources().getString(R.string.text_total_item_cost),
                    grantTotal, currencySymbol, 0, "", 0, ""));
        }
        //==================================================
        if (grantPromo > 0 && isAllowPrice) {
            invoices.add(buildInvoice(context.getResources().getString(R.string.text_promo),
                    grantPromo, currencySymbol, 0, "", 0, ""));
        }
        return invoices;
    }

    /**
     * Builds the same ordered rows as buildPaymentInvoices from a single payment and stores its id
     * as the order payment id. Unlike the list version, it leaves the selected options and option
     * names alone, and its item row shows the cart price rather than total minus delivery.
     */
    public ArrayList<Invoice> buildPaymentInvoice(OrderPayment paymentInfo, String currencySymbol, boolean isAllowPrice) {
        ArrayList<Invoice> invoices = new ArrayList<>();

        double basePrice = 0, distancePrice = 0, timePrice = 0, serviceFees = 0;
        double grantBasePrice = 0, grantDistance = 0;
        double serviceTax=0 ,surgeCharges =0;
        String valueUnit = "";
        int Items = 0;


        double serviceFee = 0;
        double pricePerUnitTime = 0, surgePrice = 0;
        double deliveryPrice = 0, storeTax = 0, cartPrice = 0;
        double totalPrice = 0, promo = 0, pricePerDistance = 0;


        AppState.getInstance().setOrderPaymentId(paymentInfo.getId());
        //Base Price
        grantBasePrice = paymentInfo.getTotalBasePrice();
        basePrice = paymentInfo.getBasePrice();

        distancePrice = paymentInfo.getDistancePrice();

        pricePerDistance = paymentInfo.getPricePerUnitDistance();
        grantDistance = paymentInfo.getBasePriceDistance();


        pricePerUnitTime = paymentInfo.getPricePerUnitTime();
        timePrice = paymentInfo.getTotalTimePrice();

        serviceFee = paymentInfo.getTotalServicePrice();
        serviceTax = paymentInfo.getServiceTax();
        serviceFees = paymentInfo.getTotalAdminTaxPrice();

        surgePrice = paymentInfo.getTotalSurgePrice();
        surgeCharges = paymentInfo.getSurgeCharges();

        deliveryPrice = paymentInfo.getTotalDeliveryPrice();

        Items = paymentInfo.getTotalItem();

        storeTax = paymentInfo.getTotalStoreTaxPrice();
        cartPrice = paymentInfo.getTotalCartPrice();
        totalPrice = paymentInfo.getTotalOrderPrice();
        promo = paymentInfo.getPromoPayment();

        // Chosen before any row is built, because both the base and distance rows put this unit in
        // their subtitles.
        if (paymentInfo.isDistanceUnitMile()) {
            valueUnit = context.getResources().getString(R.string.unit_mile);
        } else {
            valueUnit = context.getResources().getString(R.string.unit_km);
        }

        // Base Price
        if (grantBasePrice > 0) {
            invoices.add(buildInvoice(context.getResources().getString(R.string.text_base_price), grantBasePrice, currencySymbol, basePrice, currencySymbol, grantDistance, valueUnit));
        }
        //==================================================
        // Distance Price
        if (distancePrice > 0) {
            invoices.add(buildInvoice(context.getResources().getString(R.string.text_distance_price), distancePrice, currencySymbol, pricePerDistance, currencySymbol, 0, valueUnit));
        }
        //==================================================

        // Time Price
        if (timePrice > 0) {
            invoices.add(buildInvoice(context.getResources().getString(R.string.text_time_price), timePrice, currencySymbol, pricePerUnitTime, currencySymbol, 0, context.getResources().getString(R.string.unit_mins)));
        }
        //==================================================

        // Service Price
        if (serviceFee > 0) {
            invoices.add(buildInvoice(context.getResources().getString(R.string.text_service_price),
                    serviceFee, currencySymbol, 0, "", 0, ""));
        }
        //==================================================

        // Price %
        if (serviceFees > 0) {
            invoices.add(buildInvoice(context.getResources().getString(R.string.text_service_tax),
                    serviceFees, currencySymbol, 0, serviceTax + "%", 0, ""));
        }
        //==================================================

        // Surge Fees
        if (surgePrice > 0) {
            invoices.add(buildInvoice(context.getResources().getString(R.string.text_surge_price),
                    surgePrice, currencySymbol, surgeCharges, "x", 0, ""));
        }
        //==================================================

        // Items and their price
        if (cartPrice > 0) {
            // Uses the payment's cart price directly, so this row can differ from the
            // multi-payment version for the same single payment.
            invoices.add(buildInvoice(context.getResources().getString(R.string.text_item_price),
                    cartPrice, currencySymbol, 0, Items + " " + context.getResources().getString(R.string.text_items), 0, ""));
        }
        //==================================================

        // Tax
        if (storeTax > 0) {
            invoices.add(buildInvoice(context.getResources().getString(R.string.text_tax),
                    storeTax, currencySymbol, 0, "", 0, ""));
        }
        //==================================================

        // Delivery Fee
        if (deliveryPrice > 0) {
            invoices.add(buildInvoice(context.getResources().getString(R.string.delivery_fee),
                    deliveryPrice, currencySymbol, 0, "", 0, ""));
        }
        //==================================================

        // Total Item Cost
        if (totalPrice > 0) {
            invoices.add(buildInvoice(context.getResources().getString(R.string.text_total_item_cost),
                    totalPrice, currencySymbol, 0, "", 0, ""));
        }
        //==================================================

        if (promo > 0 && isAllowPrice) {
            invoices.add(buildInvoice(context.getResources().getString(R.string.text_promo),
                    promo, currencySymbol, 0, "", 0, ""));
        }

        //==================================================

        return invoices;
    }

    /**
     * Replaces the similar products with the answer's items and returns true. A failed body clears
     * the list, and every false path has the dialog dismissed.
     */
    public boolean parseSimilarProducts(Response<similarProductsResponse> response) {
        if (isResponseSuccessful(response)) {
            if (response.body().getSuccess()) {
                AppUtils.dismissProgressDialog();
                AppState appState = AppState.getInstance();
                appState.getSimilarProducts().clear();
                appState.setSimilarProducts((ArrayList) response.body().getItems());
                AppLogger.log("similarProductsItems", ApiClient.toJsonString(appState.getSimilarProducts()));
                return true;
            } else {
                // not Success
                AppState.getInstance().getSimilarProducts().clear();
                AppUtils.dismissProgressDialog();
                return false;
            }
        }
        AppUtils.dismissProgressDialog();
        return false;
    }

    /**
     * Copies the first name, last name and email of the returned user into the session. The body
     * is logged before the status check, so an error response logs its null or empty body. The
     * dialog is dismissed only on a 2xx status, and a body with success false changes nothing and
     * returns false.
     */
    public boolean parseUserDetail(Response<UserObject> response) {
        AppLogger.log("USER_DETAIL", ApiClient.toJsonString(response.body()));
        if (isResponseSuccessful(response)) {

            AppUtils.dismissProgressDialog();
            if (response.body().isSuccess()) {
                User user = response.body().getUser();
                this.session.setFirstName(user.getFirstName());
                this.session.setLastName(user.getLastName());
                this.session.setEmail(user.getEmail());
                return true;
            }
        }
        return false;
    }

    /**
     * The countries of a successful country list; an empty list when the call or the body failed
     * (the HTTP error toast is shown as usual).
     */
    public ArrayList<Countries> parseCountries(Response<CountriesResponse> response) {
        // Each condition is checked only after the previous one passed, so getCountries is never
        // read from an error response.
        if (isResponseSuccessful(response) && response.body().isSuccess()
                && response.body().getCountries() != null) {
            return response.body().getCountries();
        }
        return new ArrayList<>();
    }

    /**
     * Must run before any method that shows a toast, reads resources or writes the session,
     * because the shared instance has no context until then.
     */
    public void init(Context context) {
        this.session = SessionManager.getInstance(context);
        this.context = context;
    }

    // Other names the mart screens and adapters use for the formatters above. Each is its own
    // instance with the same pattern, because SimpleDateFormat and DecimalFormat keep state.
    public DecimalFormat currencyFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    public DecimalFormat amountFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    public DecimalFormat numberFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    public DecimalFormat decimalTwoDigitFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    /**
     * Like decimalFormat, uses the device locale's separator and shows up to two decimals, so 1.5
     * reads "1.5".
     */
    public DecimalFormat distanceFormat = new DecimalFormat("#.##");
    public DecimalFormat minutesFormat = new DecimalFormat("#");
    /**
     * Each utcFormat call returns a new formatter, so serverDateFormat and isoDateFormat share a
     * pattern and zone but not state.
     */
    public SimpleDateFormat serverDateFormat = utcFormat();
    public SimpleDateFormat isoDateFormat = utcFormat();
    public SimpleDateFormat displayDateFormat = new SimpleDateFormat("MMMM dd , yyyy", Locale.US);

    /**
     * Static so the field initializers can call it during construction of the shared instance.
     */
    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Same as init; the installment screen hands itself in before checking a response.
     */
    public void setActivity(Context context) {
        init(context);
    }

    // Other names the screens use for isResponseSuccessful: a 2xx status, else the HTTP error
    // toast is shown and false returned.
    public boolean isSuccessful(Response<?> response) {
        return isResponseSuccessful(response);
    }

    public boolean isValidResponse(Response<?> response) {
        return isResponseSuccessful(response);
    }

    public boolean isSuccessResponse(Response<?> response) {
        return isResponseSuccessful(response);
    }

    public boolean isSuccess(Response<?> response) {
        return isResponseSuccessful(response);
    }

    public boolean isSuccessfulResponse(Response<?> response) {
        return isResponseSuccessful(response);
    }

    public boolean isResponseValid(Response<?> response) {
        return isResponseSuccessful(response);
    }

    public boolean isValid(Response<?> response) {
        return isResponseSuccessful(response);
    }

    public boolean isResponseOk(Response<?> response) {
        return isResponseSuccessful(response);
    }

    public boolean checkResponse(Response<?> response) {
        return isResponseSuccessful(response);
    }

    public boolean isSuccessResponseValid(Response<?> response) {
        return isResponseSuccessful(response);
    }

    public boolean checkSuccess(Response<?> response) {
        return isResponseSuccessful(response);
    }

    /**
     * The supermarket product lists: keeps the products (parseProducts, read back through
     * AppState.getProductList) and says whether the answer arrived.
     */
    public boolean isValidProductsResponse(Response<products_in_category_mobile> response) {
        // Parses first so AppState gets the products, then reports only the HTTP status. A 2xx
        // answer whose body says success false still returns true with the product list cleared.
        parseProducts(response);
        return response.isSuccessful();
    }

    /**
     * Checks only the HTTP status and, unlike parseItems, stores nothing in AppState.
     */
    public boolean isValidItemsResponse(Response<?> response) {
        return isResponseSuccessful(response);
    }

    /**
     * Same result as parseUserDetail, including its session writes.
     */
    public boolean parseUserData(Response<UserObject> response) {
        return parseUserDetail(response);
    }

    // Other names for parseCategoryLists (the category screens pass showDeliveries).
    public boolean isSuccess(Response<CategoryListsResponse> response, boolean showDeliveries) {
        return parseCategoryLists(response, showDeliveries);
    }

    public boolean isSuccessResponse(Response<CategoryListsResponse> response, boolean showDeliveries) {
        return parseCategoryLists(response, showDeliveries);
    }

    public boolean checkResponse(Response<CategoryListsResponse> response, boolean showDeliveries) {
        return parseCategoryLists(response, showDeliveries);
    }

    public boolean handleCategoriesResponse(Response<CategoryListsResponse> response, boolean showDeliveries) {
        return parseCategoryLists(response, showDeliveries);
    }

    // Other names for parseCart.
    public void parseCartResponse(Response<NewCartResponse> response) {
        parseCart(response);
    }

    public void handleCartResponse(Response<NewCartResponse> response) {
        parseCart(response);
    }

    public void handleResponse(Response<NewCartResponse> response) {
        parseCart(response);
    }

    /**
     * Same map or null as parseGeocode.
     */
    public HashMap<String, String> parseGeocodeResponse(Response<ResponseBody> response) {
        return parseGeocode(response);
    }

    /**
     * Stores the items and returns the same result as parseSimilarProducts.
     */
    public boolean isSimilarProductsResponseValid(Response<similarProductsResponse> response) {
        return parseSimilarProducts(response);
    }

    public boolean checkSimilarItems(Response<similarProductsResponse> response) {
        return parseSimilarProducts(response);
    }

    /**
     * Same as parseDeliveryStores, which leaves the dialog open on success.
     */
    public boolean handleDeliveryStoresResponse(Response<DeliveryStoreResponse> response) {
        return parseDeliveryStores(response);
    }

    public boolean handleAdsResponse(Response<EAdsResponse> response) {
        return parseAds(response);
    }

    /**
     * Same rows and the same AppState updates as buildPaymentInvoices.
     */
    public ArrayList<Invoice> buildPaymentRows(ArrayList<OrderPayment> payments, String currencySymbol, boolean isAllowPrice) {
        return buildPaymentInvoices(payments, currencySymbol, isAllowPrice);
    }

    /**
     * Same rows and the same order payment id update as buildPaymentInvoice.
     */
    public ArrayList<Invoice> createInvoices(OrderPayment paymentInfo, String currencySymbol, boolean isAllowPrice) {
        return buildPaymentInvoice(paymentInfo, currencySymbol, isAllowPrice);
    }
}
