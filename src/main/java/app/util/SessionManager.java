/*
 * Keeps the app's login, profile, server settings, ride, wallet and shopping state in one private
 * SharedPreferences file, with one key per value, behind a single shared SessionManager object.
 * getInstance(context) builds that object from the application context and remembers the context;
 * getInstance() and getAppHash rely on it, so a context-taking call must come first. Each getter
 * reads straight from the preferences with a fixed default, and each setter opens its own editor
 * and calls apply(), so no value is cached in a field and each write stands alone. Doubles pass
 * through readDouble and writeDouble as long bits, and a few getters derive their result from
 * other stored values.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * The app's one session and preference store, kept in the "app_session" SharedPreferences file.
 * Every screen reaches it through getInstance(context) or from(context); the static facade
 * com.elrotia.user.UserSession reaches it through getInstance(), which uses the application
 * context kept by the first getInstance(context) (DroidApp.onCreate makes that call first).
 *
 * Several getter names read one value: the login token (session, server, auth, access, api and
 * header getters), the user id, the currency sign and rate, the image-loading switches and the
 * one-store-cart flag. Each value is written under one key, whichever setter wrote it.
 */
public class SessionManager {

    /**
     * Every key below lives in this one file. Renaming it starts every user with empty values,
     * because the old file would no longer be opened.
     */
    private static final String PREF_NAME = "app_session";

    /**
     * Replaced rather than reused whenever getInstance(context) sees a different application
     * context. Callers still holding an older object keep writing to the same named file.
     */
    private static SessionManager instance;
    /**
     * Assigned together with instance under the same class lock, so it is non-null whenever
     * instance is non-null. getAppHash uses it for the package name and signature lookups.
     */
    private static Context appContext;

    /**
     * The only state an instance holds. Reads therefore see the latest in-memory edits, including
     * apply() calls whose disk write has not yet finished.
     */
    private final SharedPreferences prefs;

    /**
     * The key strings are the stored identity of each value. Changing a string loses what was
     * stored under it, and giving two constants the same string merges them into one value. Each
     * key must also keep one stored type, because SharedPreferences throws ClassCastException
     * when, for example, getInt reads a key that putString wrote.
     */
    private static final String KEY_SESSION_TOKEN = "session_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_DATA = "user_data";
    private static final String KEY_SESSION_VALUE = "session_value";
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_MIDDLE_NAME = "middle_name";
    private static final String KEY_LAST_NAME = "last_name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_COUNTRY_PHONE_CODE = "country_phone_code";
    private static final String KEY_PICTURE = "picture";
    private static final String KEY_BIO = "bio";
    private static final String KEY_CITY = "city";
    private static final String KEY_CITY_ID = "city_id";
    private static final String KEY_COUNTRY_ID = "country_id";
    private static final String KEY_USER_RANK = "user_rank";
    private static final String KEY_USER_ADDRESS = "user_address";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_ADDRESS_LINE1 = "address_line1";
    private static final String KEY_ADDRESS_LINE2 = "address_line2";
    private static final String KEY_EMAIL_VERIFIED = "email_verified";
    private static final String KEY_PHONE_VERIFIED = "phone_verified";
    private static final String KEY_MIN_PHONE_DIGITS = "min_phone_digits";
    private static final String KEY_MAX_PHONE_DIGITS = "max_phone_digits";
    private static final String KEY_PROFILE_ADDRESS_VISIBLE = "profile_address_visible";
    private static final String KEY_REFERRAL_AMOUNT = "referral_amount";
    private static final String KEY_LOGIN_BY = "login_by";
    private static final String KEY_SOCIAL_UNIQUE_ID = "social_unique_id";
    private static final String KEY_REFERRAL_CODE = "referral_code";
    private static final String KEY_IS_REFERRAL = "is_referral";
    private static final String KEY_COUNTRY_IS_REFERRAL = "country_is_referral";
    private static final String KEY_IS_APPROVED = "is_approved";
    private static final String KEY_NEW_USER = "new_user";
    private static final String KEY_EMAIL_VERIFICATION = "email_verification";
    private static final String KEY_USER_SMS = "user_sms";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String KEY_DOCUMENT_UPLOADED = "document_uploaded";
    private static final String KEY_PRIVACY_ACCEPTED = "privacy_accepted";
    private static final String KEY_LANGUAGE_CODE = "language_code";
    private static final String KEY_GOOGLE_KEY = "google_key";
    private static final String KEY_ADMIN_EMAIL = "admin_email";
    private static final String KEY_ADMIN_PHONE = "admin_phone";
    /**
     * Written as an int by two setters.
     */
    private static final String KEY_SCHEDULED_PRE_START_MINUTE = "scheduled_pre_start_minute";
    private static final String KEY_USER_PATH = "user_path";
    private static final String KEY_USER_MILES_ON_REGISTRATION = "user_miles_on_registration";
    private static final String KEY_TRIPS_TO_UNLOCK_MILES = "trips_to_unlock_miles";
    private static final String KEY_USER_MILES_ENABLED = "user_miles_enabled";
    private static final String KEY_MAPS_USE_FROM = "maps_use_from";
    private static final String KEY_MAP_TYPE = "map_type";
    private static final String KEY_LOTTERY = "lottery";
    private static final String KEY_LOTTERY_IN_PROGRESS = "lottery_in_progress";
    private static final String KEY_IS_POINTS = "is_points";
    /**
     * The point value is written as an int, while the points rate below is read as a float; the
     * two types must not be swapped.
     */
    private static final String KEY_POINT_VALUE = "point_value";
    private static final String KEY_POINTS_RATE = "points_rate";
    private static final String KEY_POINTS_EXCHANGE_STATUS = "points_exchange_status";
    private static final String KEY_TRANSFER_POINTS_STATUS = "transfer_points_status";
    private static final String KEY_IS_EMERGENCY = "is_emergency";
    private static final String KEY_PROVIDER_CONTROL = "provider_control";
    private static final String KEY_BOTTOM_SHEET = "bottom_sheet";
    private static final String KEY_BOTTOM_SHEET_HIDDEN = "bottom_sheet_hidden";
    private static final String KEY_SHOWCASE_ENABLED = "showcase_enabled";
    private static final String KEY_HAVE_FAMILY = "have_family";
    /**
     * Written with putFloat, so reading it with getInt or getLong would throw.
     */
    private static final String KEY_FAMILY_WALLET = "family_wallet";
    private static final String KEY_APP_LINK = "app_link";
    private static final String KEY_WAAFI_MESSAGE = "waafi_message";
    private static final String KEY_WEEKLY_GOAL_ID = "weekly_goal_id";
    private static final String KEY_IS_FROM_QUALITY = "is_from_quality";
    private static final String KEY_TERMS_URL = "terms_url";
    private static final String KEY_POLICY_URL = "policy_url";
    private static final String KEY_TRIP_ID = "trip_id";
    private static final String KEY_PROVIDER_ID = "provider_id";
    private static final String KEY_REQUEST_INITIATED = "request_initiated";
    private static final String KEY_TRIP_MONITORING = "trip_monitoring";
    private static final String KEY_TRIP_RUNNING = "trip_running";
    private static final String KEY_TRIP_TYPE = "trip_type";
    private static final String KEY_SERVICE_TYPE = "service_type";
    private static final String KEY_SCREEN_TYPE = "screen_type";
    private static final String KEY_CURRENT_SCREEN = "current_screen";
    private static final String KEY_START_SCREEN = "start_screen";
    private static final String KEY_RETURN_TO_MAIN = "return_to_main";
    private static final String KEY_CITY_CURRENCY = "city_currency";
    /**
     * Holds a double's long bits through writeDouble, so it must only be read through readDouble.
     */
    private static final String KEY_CITY_EXCHANGE_RATE = "city_exchange_rate";
    private static final String KEY_UNIT = "unit";
    private static final String KEY_PAYMENT_MODE_CASH = "payment_mode_cash";
    private static final String KEY_PAYMENT_MODE_CARD = "payment_mode_card";
    private static final String KEY_PROMO_APPLY_FOR_CASH = "promo_apply_for_cash";
    private static final String KEY_PROMO_APPLY_FOR_CARD = "promo_apply_for_card";
    private static final String KEY_HAVE_DISCOUNT = "have_discount";
    private static final String KEY_DISCOUNT_PERCENTAGE = "discount_percentage";
    private static final String KEY_FIRST_RIDE_DISCOUNT_ENABLE = "first_ride_discount_enable";
    private static final String KEY_FIRST_RIDE_DISCOUNT_VALUE = "first_ride_discount_value";
    private static final String KEY_SERVICE_ONE_DISCOUNT = "service_one_discount";
    private static final String KEY_SERVICE_ONE_DISCOUNT_STATUS = "service_one_discount_status";
    private static final String KEY_SERVICE_THREE_DISCOUNT = "service_three_discount";
    private static final String KEY_SERVICE_SIX_DISCOUNT = "service_six_discount";
    private static final String KEY_COMPLETED_REQUEST = "completed_request";
    private static final String KEY_COMPLETED_TRIPS = "completed_trips";
    private static final String KEY_PUSH_SOUND = "push_sound";
    /**
     * Stored as long bits through writeDouble, like the city exchange rate, installment minimum
     * and per-item charge.
     */
    private static final String KEY_WALLET_AMOUNT = "wallet_amount";
    private static final String KEY_WALLET_CURRENCY = "wallet_currency";
    private static final String KEY_WALLET_USED = "wallet_used";
    private static final String KEY_PAYMENT_TYPE = "payment_type";
    /**
     * The stored key string is "payment_method", so any code that reads or writes that string
     * shares this value.
     */
    private static final String KEY_FAVOURITE_DRIVER_ID = "payment_method";
    private static final String KEY_ACCOUNT_CODE = "account_code";
    private static final String KEY_BANK_PIN = "bank_pin";
    /**
     * Read by three getters, all through readDouble.
     */
    private static final String KEY_INSTALLMENT_MIN_AMOUNT = "installment_min_amount";
    private static final String KEY_ORDER_FLOW_TYPE = "order_flow_type";
    private static final String KEY_ORDER_PENDING = "order_pending";
    private static final String KEY_CURRENCY_SIGN = "currency_sign";
    /**
     * An int rate, separate from the double city exchange rate stored under city_exchange_rate.
     */
    private static final String KEY_CURRENCY_RATE = "currency_rate";
    private static final String KEY_PER_ITEM_CHARGE = "per_item_charge";
    private static final String KEY_DELIVERY_FEE_ENABLED = "delivery_fee_enabled";
    private static final String KEY_CART_UNIQUE_TOKEN = "cart_unique_token";
    private static final String KEY_CART_USER_ID = "cart_user_id";
    private static final String KEY_CART_USER_TOKEN = "cart_user_token";
    /**
     * Stored as a String by setCartCount, so reading it with getInt would throw.
     */
    private static final String KEY_CART_COUNT = "cart_count";
    private static final String KEY_CART_REFRESH = "cart_refresh";
    /**
     * Read with a default of true, so an unset key behaves as if the flag were on.
     */
    private static final String KEY_SINGLE_STORE_CART = "single_store_cart";
    private static final String KEY_STORE_SELECTED = "store_selected";
    private static final String KEY_IS_FOOD_STORE = "is_food_store";
    private static final String KEY_IS_ELECTRONICS = "is_electronics";
    private static final String KEY_IS_GAS_DELIVERY = "is_gas_delivery";
    private static final String KEY_NON_GAS_CART_ADDED = "non_gas_cart_added";
    /**
     * The product and store image switches are separate keys, and both default to true.
     */
    private static final String KEY_LOAD_PRODUCT_IMAGE = "load_product_image";
    private static final String KEY_LOAD_STORE_IMAGE = "load_store_image";
    private static final String KEY_SELECTED_BRAND_ID = "selected_brand_id";
    private static final String KEY_SELECTED_SUB_BRAND_ID = "selected_sub_brand_id";
    private static final String KEY_SELECTED_SUB_SUB_BRAND_ID = "selected_sub_sub_brand_id";
    private static final String KEY_SELECTED_CATEGORY_ID = "selected_category_id";
    private static final String KEY_SELECTED_ITEM_ID = "selected_item_id";
    private static final String KEY_PRODUCT_ID = "product_id";
    private static final String KEY_CATEGORY_TITLE = "category_title";
    private static final String KEY_DEFAULT_TITLE = "default_title";
    private static final String KEY_PRODUCT_LAYOUT_TYPE = "product_layout_type";
    private static final String KEY_SELECTED_COLOR = "selected_color";
    private static final String KEY_SELECTED_SIZE = "selected_size";

    /**
     * Private, so every object comes from getInstance(context). For the same file name,
     * Context.getSharedPreferences returns one shared preferences object per process, so two
     * SessionManager objects still see each other's writes.
     */
    private SessionManager(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the shared store. It keeps the application context, so later calls and the static
     * facade work from any context. A new application (a fresh process, or a new test run) gets
     * a store of its own.
     */
    public static synchronized SessionManager getInstance(Context context) {
        // Keeping the application context rather than an Activity stops the static field from
        // holding a screen alive. The given context is used as-is only when it reports no
        // application context.
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compared by identity. The same application object gets the existing store back, and any
        // other one builds a new store and drops the reference to the old one.
        if (instance == null || appContext != application) {
            appContext = application;
            instance = new SessionManager(application);
        }
        return instance;
    }

    /** Same as getInstance(context). */
    public static SessionManager from(Context context) {
        // Delegates so that both entry points share one lock and one instance.
        return getInstance(context);
    }

    /**
     * The store for callers without a context (com.elrotia.user.UserSession). Throws
     * IllegalStateException when no getInstance(context) call has run yet.
     */
    public static synchronized SessionManager getInstance() {
        // Never creates an instance itself, because without a context it cannot open the
        // preferences file.
        if (instance == null) {
            throw new IllegalStateException("SessionManager.getInstance(Context) has not been called");
        }
        return instance;
    }

    /** Doubles are kept as their raw long bits, so no precision is lost. */
    private double readDouble(String key, double defaultValue) {
        // With this check, a missing key returns defaultValue directly, and the getLong default
        // below serves only as a fallback.
        if (!prefs.contains(key)) {
            return defaultValue;
        }
        // Raw bits round-trip every double exactly. For example, 1.0 is stored as the long
        // 4607182418800017408 (0x3FF0000000000000). A key that holds a float or a string makes
        // getLong throw ClassCastException.
        return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToRawLongBits(defaultValue)));
    }

    private void writeDouble(String key, double value) {
        // doubleToRawLongBits keeps the exact bit pattern. apply() updates memory at once and
        // finishes the disk write in the background.
        prefs.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    // ----- Values worked out from other values -----

    /**
     * True once the user holds a login token, or has accepted the privacy notice on the splash
     * screen (the splash screen asks this before any token exists, and moves on to login once the
     * notice is accepted).
     */
    public boolean isLoggedIn() {
        // Either condition is enough: a null or "" token with privacy accepted still gives true,
        // so a true result does not prove a token exists. getLoginStatus checks the token alone.
        return !TextUtils.isEmpty(getSessionToken()) || prefs.getBoolean(KEY_PRIVACY_ACCEPTED, false);
    }

    /**
     * The saved choice to keep the ride screen's bottom sheet hidden; only an enabled sheet
     * (whose views MainDrawerActivity builds) can be hidden.
     */
    public boolean isBottomSheetHidden() {
        // The enabled flag is checked first, so a stored hidden value of true has no effect while
        // the sheet is disabled.
        return isBottomSheetEnabled() && prefs.getBoolean(KEY_BOTTOM_SHEET_HIDDEN, false);
    }

    /** 1 while a login token is held, else 0. */
    public int getLoginStatus() {
        // TextUtils.isEmpty treats null and "" alike, so a token cleared either way gives 0.
        // Unlike isLoggedIn, the privacy flag plays no part here.
        return TextUtils.isEmpty(getSessionToken()) ? 0 : 1;
    }

    /** The file name of the stored profile picture (its last path segment). */
    public String getImageName() {
        // An unset picture and an empty one both return "" before any URI parsing.
        String picture = prefs.getString(KEY_PICTURE, "");
        if (TextUtils.isEmpty(picture)) {
            return "";
        }
        // For a stored value such as "/users/42/avatar.png", the last path segment is
        // "avatar.png". A bare "avatar.png" parses as a one-segment relative path and comes back
        // unchanged.
        String name = Uri.parse(picture).getLastPathSegment();
        // getLastPathSegment is null when the URI has no path segments, so the whole stored string
        // is returned in place of null.
        return name == null ? picture : name;
    }

    /** The default currency rate: the stored rate (1 until one is stored). */
    public int getDefaultCurrencyRate() {
        // Reads the int currency rate, not the double city exchange rate; the two keys are
        // independent.
        return getCurrencyRate();
    }

    /** Stores the cart's item count as text; getCartCount returns it. */
    public void setCartCount(int count) {
        // String.valueOf turns 0 into "0", so a zero count stays distinct from the "" that
        // getCartCount returns before any count is stored.
        prefs.edit().putString(KEY_CART_COUNT, String.valueOf(count)).apply();
    }

    /** The eBirr wallet subscription is the user's mobile number. */
    public String getSubscriptionId() {
        // Delegates rather than reading a key of its own, so it follows the phone key and its ""
        // default. Changing the phone changes this value and the account id.
        return getPhone();
    }

    /** The eBirr account id; the eBirr screens show the subscription id as the account. */
    public String getAccountId() {
        // Goes through getSubscriptionId, so it also ends at the phone key.
        return getSubscriptionId();
    }

    /** The customer id sent to the eBirr and mart servers is the user id. */
    public String getCustomerId() {
        // Delegates to getUserId, so the result is null, not "", when no user id is stored.
        return getUserId();
    }

    /** The eBirr session id is the login token. */
    public String getSessionId() {
        // Delegates to getSessionToken, so it is null when no token is stored.
        return getSessionToken();
    }

    /**
     * The 11-character hash the SMS Retriever API expects in a verification SMS: the first 9
     * bytes of SHA-256 over "packageName signature", Base64 without padding or wrapping. Empty
     * when the package has no signature.
     */
    public String getAppHash() {
        // Every failure below, such as an unknown package or a missing digest algorithm, is logged
        // and turned into "". The result alone cannot tell a failure from a package with no
        // signature.
        try {
            String packageName = appContext.getPackageName();
            // appContext is always set here, because getInstance(context) assigned it before this
            // object could exist.
            Signature[] signatures = appContext.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signature is hashed, joined to the package name by a single space.
            // toCharsString gives the signature as hex text.
            String appInfo = packageName + " " + signatures[0].toCharsString();
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Keeps the first 9 of SHA-256's 32 bytes. Those 9 bytes are 72 bits, which Base64
            // writes as exactly 12 characters, so no padding arises.
            byte[] hash = Arrays.copyOfRange(digest.digest(appInfo.getBytes(StandardCharsets.UTF_8)), 0, 9);
            String base64 = Base64.encodeToString(hash, Base64.NO_PADDING | Base64.NO_WRAP);
            // Cuts the 12 Base64 characters down to the 11 the hash needs.
            return base64.substring(0, 11);
        } catch (Exception e) {
            AppLogger.logException("SessionManager", e);
            return "";
        }
    }

    // ----- Login and the user -----

    public String getSessionToken() {
        // null, not "", when no token is stored. Thirteen more token getters below read this same
        // key with the same null default.
        return prefs.getString(KEY_SESSION_TOKEN, null);
    }

    public String getServerToken() {
        return prefs.getString(KEY_SESSION_TOKEN, null);
    }

    public String getAuthToken() {
        return prefs.getString(KEY_SESSION_TOKEN, null);
    }

    public String getAccessToken() {
        return prefs.getString(KEY_SESSION_TOKEN, null);
    }

    public String getApiToken() {
        return prefs.getString(KEY_SESSION_TOKEN, null);
    }

    public String getToken() {
        return prefs.getString(KEY_SESSION_TOKEN, null);
    }

    public String getLoginToken() {
        return prefs.getString(KEY_SESSION_TOKEN, null);
    }

    public String getMainServerToken() {
        return prefs.getString(KEY_SESSION_TOKEN, null);
    }

    public String getAuthorizationToken() {
        return prefs.getString(KEY_SESSION_TOKEN, null);
    }

    /**
     * Returns the bare token, not a formatted header line; any header name or prefix is left to
     * the caller.
     */
    public String getApiHeader() {
        return prefs.getString(KEY_SESSION_TOKEN, null);
    }

    public String getApiHeaders() {
        return prefs.getString(KEY_SESSION_TOKEN, null);
    }

    public String getRequestHeader() {
        return prefs.getString(KEY_SESSION_TOKEN, null);
    }

    public String getHeaders() {
        return prefs.getString(KEY_SESSION_TOKEN, null);
    }

    public String getAuthHeader() {
        return prefs.getString(KEY_SESSION_TOKEN, null);
    }

    /**
     * Six setters write this key, and whichever calls apply last wins. Passing null removes the
     * key, because Editor.putString treats null like remove.
     */
    public void setSessionToken(String value) {
        prefs.edit().putString(KEY_SESSION_TOKEN, value).apply();
    }

    public void putSessionToken(String value) {
        prefs.edit().putString(KEY_SESSION_TOKEN, value).apply();
    }

    public void setServerToken(String value) {
        prefs.edit().putString(KEY_SESSION_TOKEN, value).apply();
    }

    public void saveServerToken(String value) {
        prefs.edit().putString(KEY_SESSION_TOKEN, value).apply();
    }

    public void setToken(String value) {
        prefs.edit().putString(KEY_SESSION_TOKEN, value).apply();
    }

    public void setAuthToken(String value) {
        prefs.edit().putString(KEY_SESSION_TOKEN, value).apply();
    }

    /**
     * Kept under its own key, so writing the refresh token never changes the session token and the
     * reverse.
     */
    public void setRefreshToken(String value) {
        prefs.edit().putString(KEY_REFRESH_TOKEN, value).apply();
    }

    /**
     * null when unset, like the token. Eight getters read this key, and getCustomerId reaches it
     * through getUserId.
     */
    public String getUserId() {
        return prefs.getString(KEY_USER_ID, null);
    }

    public String getLoginId() {
        return prefs.getString(KEY_USER_ID, null);
    }

    public String getLoggedInUserId() {
        return prefs.getString(KEY_USER_ID, null);
    }

    public String getUserIdValue() {
        return prefs.getString(KEY_USER_ID, null);
    }

    public String getUserIdentifier() {
        return prefs.getString(KEY_USER_ID, null);
    }

    public String getUserIdString() {
        return prefs.getString(KEY_USER_ID, null);
    }

    public String getPaymentUserId() {
        return prefs.getString(KEY_USER_ID, null);
    }

    public String getDeliveryUserId() {
        return prefs.getString(KEY_USER_ID, null);
    }

    public void setUserId(String value) {
        prefs.edit().putString(KEY_USER_ID, value).apply();
    }

    public void putUserId(String value) {
        prefs.edit().putString(KEY_USER_ID, value).apply();
    }

    /**
     * Three setters share this key and store the text exactly as given.
     */
    public void setUserData(String value) {
        prefs.edit().putString(KEY_USER_DATA, value).apply();
    }

    public void putUserData(String value) {
        prefs.edit().putString(KEY_USER_DATA, value).apply();
    }

    public void putSessionUser(String value) {
        prefs.edit().putString(KEY_USER_DATA, value).apply();
    }

    /**
     * Separate from the login token: putSessionValue never touches session_token.
     */
    public void putSessionValue(String value) {
        prefs.edit().putString(KEY_SESSION_VALUE, value).apply();
    }

    public String getFirstName() {
        return prefs.getString(KEY_FIRST_NAME, "");
    }

    /**
     * Returns only the first name, not a joined full name.
     */
    public String getUserName() {
        return prefs.getString(KEY_FIRST_NAME, "");
    }

    public void setFirstName(String value) {
        prefs.edit().putString(KEY_FIRST_NAME, value).apply();
    }

    public void putFirstName(String value) {
        prefs.edit().putString(KEY_FIRST_NAME, value).apply();
    }

    /**
     * Middle and last names each default to "" and each have two setters.
     */
    public String getMiddleName() {
        return prefs.getString(KEY_MIDDLE_NAME, "");
    }

    public void setMiddleName(String value) {
        prefs.edit().putString(KEY_MIDDLE_NAME, value).apply();
    }

    public void putMiddleName(String value) {
        prefs.edit().putString(KEY_MIDDLE_NAME, value).apply();
    }

    public String getLastName() {
        return prefs.getString(KEY_LAST_NAME, "");
    }

    public void setLastName(String value) {
        prefs.edit().putString(KEY_LAST_NAME, value).apply();
    }

    public void putLastName(String value) {
        prefs.edit().putString(KEY_LAST_NAME, value).apply();
    }

    public String getEmail() {
        return prefs.getString(KEY_EMAIL, "");
    }

    public void setEmail(String value) {
        prefs.edit().putString(KEY_EMAIL, value).apply();
    }

    public void putEmail(String value) {
        prefs.edit().putString(KEY_EMAIL, value).apply();
    }

    /**
     * getPhone, getPhoneNumber and getContact share this key, and the subscription and account ids
     * derive from it.
     */
    public String getPhone() {
        return prefs.getString(KEY_PHONE, "");
    }

    public String getPhoneNumber() {
        return prefs.getString(KEY_PHONE, "");
    }

    public String getContact() {
        return prefs.getString(KEY_PHONE, "");
    }

    public void setPhone(String value) {
        prefs.edit().putString(KEY_PHONE, value).apply();
    }

    public void putPhone(String value) {
        prefs.edit().putString(KEY_PHONE, value).apply();
    }

    /**
     * Kept apart from the number itself. Three getters return it, each with "" as the default.
     */
    public String getCountryPhoneCode() {
        return prefs.getString(KEY_COUNTRY_PHONE_CODE, "");
    }

    public String getCountryCode() {
        return prefs.getString(KEY_COUNTRY_PHONE_CODE, "");
    }

    public String getPhoneCountryCode() {
        return prefs.getString(KEY_COUNTRY_PHONE_CODE, "");
    }

    public void setCountryPhoneCode(String value) {
        prefs.edit().putString(KEY_COUNTRY_PHONE_CODE, value).apply();
    }

    public void putCountryPhoneCode(String value) {
        prefs.edit().putString(KEY_COUNTRY_PHONE_CODE, value).apply();
    }

    /**
     * Three getters and three setters share the picture key, and getImageName derives a file name
     * from it.
     */
    public String getProfileImage() {
        return prefs.getString(KEY_PICTURE, "");
    }

    public String getProfilePicUrl() {
        return prefs.getString(KEY_PICTURE, "");
    }

    public String getProfilePic() {
        return prefs.getString(KEY_PICTURE, "");
    }

    public void setPicture(String value) {
        prefs.edit().putString(KEY_PICTURE, value).apply();
    }

    public void putProfilePicture(String value) {
        prefs.edit().putString(KEY_PICTURE, value).apply();
    }

    public void setUserPhoto(String value) {
        prefs.edit().putString(KEY_PICTURE, value).apply();
    }

    public void setBio(String value) {
        prefs.edit().putString(KEY_BIO, value).apply();
    }

    public void putBio(String value) {
        prefs.edit().putString(KEY_BIO, value).apply();
    }

    public String getCity() {
        return prefs.getString(KEY_CITY, "");
    }

    public void setCity(String value) {
        prefs.edit().putString(KEY_CITY, value).apply();
    }

    public void putCity(String value) {
        prefs.edit().putString(KEY_CITY, value).apply();
    }

    public String getCityId() {
        return prefs.getString(KEY_CITY_ID, "");
    }

    public void setCityId(String value) {
        prefs.edit().putString(KEY_CITY_ID, value).apply();
    }

    public void putCityId(String value) {
        prefs.edit().putString(KEY_CITY_ID, value).apply();
    }

    public void setCountryId(String value) {
        prefs.edit().putString(KEY_COUNTRY_ID, value).apply();
    }

    /**
     * Reads the user_rank key that putUserRank writes, or "" when it is unset.
     */
    public String getCustomerType() {
        return prefs.getString(KEY_USER_RANK, "");
    }

    public void putUserRank(String value) {
        prefs.edit().putString(KEY_USER_RANK, value).apply();
    }

    /**
     * Unlike getAddress and the two address lines, this getter defaults to null, so callers must
     * handle null as well as "".
     */
    public String getUserAddress() {
        return prefs.getString(KEY_USER_ADDRESS, null);
    }

    public String getAddress() {
        return prefs.getString(KEY_ADDRESS, "");
    }

    public String getAddressLine1() {
        return prefs.getString(KEY_ADDRESS_LINE1, "");
    }

    public String getAddressLine2() {
        return prefs.getString(KEY_ADDRESS_LINE2, "");
    }

    /**
     * Email and phone verification are separate boolean keys, and both are false until stored.
     */
    public boolean isEmailVerified() {
        return prefs.getBoolean(KEY_EMAIL_VERIFIED, false);
    }

    public void putIsEmailVerified(boolean value) {
        prefs.edit().putBoolean(KEY_EMAIL_VERIFIED, value).apply();
    }

    public boolean isPhoneNumberVerified() {
        return prefs.getBoolean(KEY_PHONE_VERIFIED, false);
    }

    public void putIsPhoneNumberVerified(boolean value) {
        prefs.edit().putBoolean(KEY_PHONE_VERIFIED, value).apply();
    }

    /**
     * The defaults of 7 and 15 apply until an int is stored under either key.
     */
    public int getMinPhoneNumberDigits() {
        return prefs.getInt(KEY_MIN_PHONE_DIGITS, 7);
    }

    public int getMaxPhoneNumberDigits() {
        return prefs.getInt(KEY_MAX_PHONE_DIGITS, 15);
    }

    /**
     * Defaults to true, so the address counts as visible until false is stored.
     */
    public boolean isProfileAddressVisible() {
        return prefs.getBoolean(KEY_PROFILE_ADDRESS_VISIBLE, true);
    }

    /**
     * Kept as text with "0" as the default, so any arithmetic needs the caller to parse it.
     */
    public String getReferralAmount() {
        return prefs.getString(KEY_REFERRAL_AMOUNT, "0");
    }

    public void setLoginBy(String value) {
        prefs.edit().putString(KEY_LOGIN_BY, value).apply();
    }

    public void putLoginBy(String value) {
        prefs.edit().putString(KEY_LOGIN_BY, value).apply();
    }

    public String getSocialId() {
        return prefs.getString(KEY_SOCIAL_UNIQUE_ID, "");
    }

    public void setSocialUniqueId(String value) {
        prefs.edit().putString(KEY_SOCIAL_UNIQUE_ID, value).apply();
    }

    public void putSocialUniqueId(String value) {
        prefs.edit().putString(KEY_SOCIAL_UNIQUE_ID, value).apply();
    }

    public String getReferralCode() {
        return prefs.getString(KEY_REFERRAL_CODE, "");
    }

    public String getReferral() {
        return prefs.getString(KEY_REFERRAL_CODE, "");
    }

    public void setReferralCode(String value) {
        prefs.edit().putString(KEY_REFERRAL_CODE, value).apply();
    }

    public void putReferralCode(String value) {
        prefs.edit().putString(KEY_REFERRAL_CODE, value).apply();
    }

    /**
     * An int flag, 0 when unset. It is separate from the boolean country referral flag that
     * isReferralEnabled reads.
     */
    public int getIsReferral() {
        return prefs.getInt(KEY_IS_REFERRAL, 0);
    }

    public void setIsReferral(int value) {
        prefs.edit().putInt(KEY_IS_REFERRAL, value).apply();
    }

    public void putIsReferral(int value) {
        prefs.edit().putInt(KEY_IS_REFERRAL, value).apply();
    }

    public boolean isReferralEnabled() {
        return prefs.getBoolean(KEY_COUNTRY_IS_REFERRAL, false);
    }

    public void setCountryIsReferral(boolean value) {
        prefs.edit().putBoolean(KEY_COUNTRY_IS_REFERRAL, value).apply();
    }

    public void putIsCountryReferral(boolean value) {
        prefs.edit().putBoolean(KEY_COUNTRY_IS_REFERRAL, value).apply();
    }

    /**
     * Three setters write the approval flag, all as an int.
     */
    public void setApproved(int value) {
        prefs.edit().putInt(KEY_IS_APPROVED, value).apply();
    }

    public void setIsApproved(int value) {
        prefs.edit().putInt(KEY_IS_APPROVED, value).apply();
    }

    public void putIsApproved(int value) {
        prefs.edit().putInt(KEY_IS_APPROVED, value).apply();
    }

    public void setNewUser(boolean value) {
        prefs.edit().putBoolean(KEY_NEW_USER, value).apply();
    }

    /**
     * Two getters and two setters share this flag, which is false until stored.
     */
    public boolean getUserEmailVerification() {
        return prefs.getBoolean(KEY_EMAIL_VERIFICATION, false);
    }

    public boolean isEmailVerification() {
        return prefs.getBoolean(KEY_EMAIL_VERIFICATION, false);
    }

    public void setUserEmailVerification(boolean value) {
        prefs.edit().putBoolean(KEY_EMAIL_VERIFICATION, value).apply();
    }

    public void setEmailVerification(boolean value) {
        prefs.edit().putBoolean(KEY_EMAIL_VERIFICATION, value).apply();
    }

    /**
     * Two getters and two setters share the SMS flag, which is false until stored.
     */
    public boolean getUserSms() {
        return prefs.getBoolean(KEY_USER_SMS, false);
    }

    public boolean isSmsVerification() {
        return prefs.getBoolean(KEY_USER_SMS, false);
    }

    public void setUserSms(boolean value) {
        prefs.edit().putBoolean(KEY_USER_SMS, value).apply();
    }

    public void setSms(boolean value) {
        prefs.edit().putBoolean(KEY_USER_SMS, value).apply();
    }

    /**
     * Both device values default to "" and are kept apart from the login token.
     */
    public String getDeviceId() {
        return prefs.getString(KEY_DEVICE_ID, "");
    }

    public void setDeviceId(String value) {
        prefs.edit().putString(KEY_DEVICE_ID, value).apply();
    }

    public String getDeviceToken() {
        return prefs.getString(KEY_DEVICE_TOKEN, "");
    }

    public void putDeviceToken(String value) {
        prefs.edit().putString(KEY_DEVICE_TOKEN, value).apply();
    }

    /**
     * An int, 0 when never stored.
     */
    public int getDocumentUploaded() {
        return prefs.getInt(KEY_DOCUMENT_UPLOADED, 0);
    }

    public void setDocumentUploaded(int value) {
        prefs.edit().putInt(KEY_DOCUMENT_UPLOADED, value).apply();
    }

    /**
     * This flag alone makes isLoggedIn true, even when no token is stored.
     */
    public void setPrivacyAccepted(boolean value) {
        prefs.edit().putBoolean(KEY_PRIVACY_ACCEPTED, value).apply();
    }

    /**
     * Both getters return "en" when no language code is stored.
     */
    public String getLanguage() {
        return prefs.getString(KEY_LANGUAGE_CODE, "en");
    }

    public String getLanguageCode() {
        return prefs.getString(KEY_LANGUAGE_CODE, "en");
    }

    public void setLanguageCode(String value) {
        prefs.edit().putString(KEY_LANGUAGE_CODE, value).apply();
    }

    public void putLanguageCode(String value) {
        prefs.edit().putString(KEY_LANGUAGE_CODE, value).apply();
    }


    // ----- Settings sent by the server -----

    public String getGoogleKey() {
        // Five getters read this key, each with "" as the default; setGoogleKey is the only
        // writer.
        return prefs.getString(KEY_GOOGLE_KEY, "");
    }

    public String getGoogleMapKey() {
        return prefs.getString(KEY_GOOGLE_KEY, "");
    }

    public String getGoogleServerKey() {
        return prefs.getString(KEY_GOOGLE_KEY, "");
    }

    public String getApiKey() {
        return prefs.getString(KEY_GOOGLE_KEY, "");
    }

    public String getGoogleApiKey() {
        return prefs.getString(KEY_GOOGLE_KEY, "");
    }

    public void setGoogleKey(String value) {
        prefs.edit().putString(KEY_GOOGLE_KEY, value).apply();
    }

    public String getAdminEmail() {
        return prefs.getString(KEY_ADMIN_EMAIL, "");
    }

    /**
     * Two setters write the admin email that getAdminEmail returns.
     */
    public void setContactUsEmail(String value) {
        prefs.edit().putString(KEY_ADMIN_EMAIL, value).apply();
    }

    public void setContactEmail(String value) {
        prefs.edit().putString(KEY_ADMIN_EMAIL, value).apply();
    }

    /**
     * Returns the admin phone that setAdminPhone stores, or "" when unset.
     */
    public String getSosNumber() {
        return prefs.getString(KEY_ADMIN_PHONE, "");
    }

    public void setAdminPhone(String value) {
        prefs.edit().putString(KEY_ADMIN_PHONE, value).apply();
    }

    public void setScheduledRequestPreStartMinute(int value) {
        prefs.edit().putInt(KEY_SCHEDULED_PRE_START_MINUTE, value).apply();
    }

    public void setScheduledPreStartMinute(int value) {
        prefs.edit().putInt(KEY_SCHEDULED_PRE_START_MINUTE, value).apply();
    }

    public void setUserPath(boolean value) {
        prefs.edit().putBoolean(KEY_USER_PATH, value).apply();
    }

    /**
     * This int miles key is separate from the boolean enabled key that the next two setters write,
     * even though one of those setters has a similar name.
     */
    public void setUserMilesOnRegistration(int value) {
        prefs.edit().putInt(KEY_USER_MILES_ON_REGISTRATION, value).apply();
    }

    public void setTripsToUnlockMiles(int value) {
        prefs.edit().putInt(KEY_TRIPS_TO_UNLOCK_MILES, value).apply();
    }

    public void setIsUserMilesOnRegistration(boolean value) {
        prefs.edit().putBoolean(KEY_USER_MILES_ENABLED, value).apply();
    }

    public void setUserMilesEnabled(boolean value) {
        prefs.edit().putBoolean(KEY_USER_MILES_ENABLED, value).apply();
    }

    /**
     * Stored as an int, while the map type below is read as a string.
     */
    public void setMapsUseFrom(int value) {
        prefs.edit().putInt(KEY_MAPS_USE_FROM, value).apply();
    }

    public String getMapType() {
        return prefs.getString(KEY_MAP_TYPE, "");
    }

    public void setLottery(boolean value) {
        prefs.edit().putBoolean(KEY_LOTTERY, value).apply();
    }

    public void setLotteryInProgress(boolean value) {
        prefs.edit().putBoolean(KEY_LOTTERY_IN_PROGRESS, value).apply();
    }

    public void setPoints(boolean value) {
        prefs.edit().putBoolean(KEY_IS_POINTS, value).apply();
    }

    public void setPointValue(int value) {
        prefs.edit().putInt(KEY_POINT_VALUE, value).apply();
    }

    /**
     * Must be written with putFloat, since getFloat throws on any other stored type. Returns 0f
     * until set.
     */
    public float getPointsRate() {
        return prefs.getFloat(KEY_POINTS_RATE, 0f);
    }

    public int getPointsExchangeStatus() {
        return prefs.getInt(KEY_POINTS_EXCHANGE_STATUS, 0);
    }

    public int getTransferPointsStatus() {
        return prefs.getInt(KEY_TRANSFER_POINTS_STATUS, 0);
    }

    /**
     * False until setEmergency stores a value.
     */
    public boolean isEmergencyMode() {
        return prefs.getBoolean(KEY_IS_EMERGENCY, false);
    }

    public void setEmergency(boolean value) {
        prefs.edit().putBoolean(KEY_IS_EMERGENCY, value).apply();
    }

    /**
     * Both getters read the same provider-control flag, which is false by default.
     */
    public boolean isProviderControlEnabled() {
        return prefs.getBoolean(KEY_PROVIDER_CONTROL, false);
    }

    public boolean isControlMode() {
        return prefs.getBoolean(KEY_PROVIDER_CONTROL, false);
    }

    /**
     * Off until stored, and isBottomSheetHidden depends on it.
     */
    public boolean isBottomSheetEnabled() {
        return prefs.getBoolean(KEY_BOTTOM_SHEET, false);
    }

    public boolean isShowcaseEnabled() {
        return prefs.getBoolean(KEY_SHOWCASE_ENABLED, false);
    }

    /**
     * The family flag is an int, while the family wallet is a float; each has two setters.
     */
    public void setHaveFamily(int value) {
        prefs.edit().putInt(KEY_HAVE_FAMILY, value).apply();
    }

    public void putHaveFamily(int value) {
        prefs.edit().putInt(KEY_HAVE_FAMILY, value).apply();
    }

    public void setFamilyWallet(float value) {
        prefs.edit().putFloat(KEY_FAMILY_WALLET, value).apply();
    }

    public void putFamilyWallet(float value) {
        prefs.edit().putFloat(KEY_FAMILY_WALLET, value).apply();
    }

    /**
     * The app link defaults to "" and is written only by putAppLink.
     */
    public String getAppLink() {
        return prefs.getString(KEY_APP_LINK, "");
    }

    public void putAppLink(String value) {
        prefs.edit().putString(KEY_APP_LINK, value).apply();
    }

    public void putWaafiMessage(String value) {
        prefs.edit().putString(KEY_WAAFI_MESSAGE, value).apply();
    }

    public void putWeeklyGoalId(String value) {
        prefs.edit().putString(KEY_WEEKLY_GOAL_ID, value).apply();
    }

    public void putIsFromQuality(boolean value) {
        prefs.edit().putBoolean(KEY_IS_FROM_QUALITY, value).apply();
    }

    /**
     * Both URLs default to "" when the server has not supplied one.
     */
    public String getTermsUrl() {
        return prefs.getString(KEY_TERMS_URL, "");
    }

    public String getPolicyUrl() {
        return prefs.getString(KEY_POLICY_URL, "");
    }


    // ----- Ride, city and trip -----

    /** The running trip's id, or null while the user has none (MainDrawerActivity's back reads null as no trip). */
    public String getTripId() {
        return prefs.getString(KEY_TRIP_ID, null);
    }

    /**
     * putTripId and setCurrentTrip write the same key. Passing null removes it, which getTripId
     * then reports as null.
     */
    public void putTripId(String value) {
        prefs.edit().putString(KEY_TRIP_ID, value).apply();
    }

    /**
     * "" when unset, unlike the trip id's null.
     */
    public String getProviderId() {
        return prefs.getString(KEY_PROVIDER_ID, "");
    }

    public void putProviderId(String value) {
        prefs.edit().putString(KEY_PROVIDER_ID, value).apply();
    }

    /**
     * False by default, so a fresh install counts as having no request in progress.
     */
    public boolean isRequestInitiated() {
        return prefs.getBoolean(KEY_REQUEST_INITIATED, false);
    }

    /** True from a ride request until the trip screen takes over (or the request fails). */
    public void setRequestInitiated(boolean value) {
        prefs.edit().putBoolean(KEY_REQUEST_INITIATED, value).apply();
    }

    /** The running trip's id under its other name; null once the trip is over (see getTripId). */
    public void setCurrentTrip(String value) {
        prefs.edit().putString(KEY_TRIP_ID, value).apply();
    }

    public void setTripMonitoring(boolean value) {
        prefs.edit().putBoolean(KEY_TRIP_MONITORING, value).apply();
    }

    /**
     * Trip monitoring and trip running are separate flags, each written without a matching getter
     * in this class.
     */
    public void setTripRunning(boolean value) {
        prefs.edit().putBoolean(KEY_TRIP_RUNNING, value).apply();
    }

    public void setTripType(String value) {
        prefs.edit().putString(KEY_TRIP_TYPE, value).apply();
    }

    /**
     * Four getters read service_type and two setters write it, so each name returns the same text,
     * "" when unset.
     */
    public String getServiceType() {
        return prefs.getString(KEY_SERVICE_TYPE, "");
    }

    public String getAppType() {
        return prefs.getString(KEY_SERVICE_TYPE, "");
    }

    /** The service the user opened (as getAppType); the Food screens read it as the user's role. */
    public String getUserRole() {
        return prefs.getString(KEY_SERVICE_TYPE, "");
    }

    public String getStoreType() {
        return prefs.getString(KEY_SERVICE_TYPE, "");
    }

    public void putServiceType(String value) {
        prefs.edit().putString(KEY_SERVICE_TYPE, value).apply();
    }

    public void setServiceType(String value) {
        prefs.edit().putString(KEY_SERVICE_TYPE, value).apply();
    }

    public void putScreenType(String value) {
        prefs.edit().putString(KEY_SCREEN_TYPE, value).apply();
    }

    public void putCurrentScreen(String value) {
        prefs.edit().putString(KEY_CURRENT_SCREEN, value).apply();
    }

    public void setStartScreen(String value) {
        prefs.edit().putString(KEY_START_SCREEN, value).apply();
    }

    /**
     * False until setReturnToMain stores true.
     */
    public boolean isReturnToMain() {
        return prefs.getBoolean(KEY_RETURN_TO_MAIN, false);
    }

    public void setReturnToMain(boolean value) {
        prefs.edit().putBoolean(KEY_RETURN_TO_MAIN, value).apply();
    }

    /**
     * Two setters write the city currency, which is kept apart from the mart currency sign.
     */
    public String getCityCurrency() {
        return prefs.getString(KEY_CITY_CURRENCY, "");
    }

    public void setCityCurrency(String value) {
        prefs.edit().putString(KEY_CITY_CURRENCY, value).apply();
    }

    public void putCityCurrency(String value) {
        prefs.edit().putString(KEY_CITY_CURRENCY, value).apply();
    }

    /**
     * 1.0 when never stored, returned exactly by readDouble. Two setters write this value through
     * writeDouble.
     */
    public double getCityExchangeRate() {
        return readDouble(KEY_CITY_EXCHANGE_RATE, 1.0);
    }

    public void setCityExchangeRate(double value) {
        writeDouble(KEY_CITY_EXCHANGE_RATE, value);
    }

    public void putCityExchangeRate(double value) {
        writeDouble(KEY_CITY_EXCHANGE_RATE, value);
    }

    /**
     * An int, 0 when unset.
     */
    public int getUnit() {
        return prefs.getInt(KEY_UNIT, 0);
    }

    public void putUnit(int value) {
        prefs.edit().putInt(KEY_UNIT, value).apply();
    }

    /**
     * Cash and card each have two getters on one key, and both default to 1 when unset.
     */
    public int getCashPayment() {
        return prefs.getInt(KEY_PAYMENT_MODE_CASH, 1);
    }

    public int getCashPaymentAvailable() {
        return prefs.getInt(KEY_PAYMENT_MODE_CASH, 1);
    }

    public void putPaymentModeCash(int value) {
        prefs.edit().putInt(KEY_PAYMENT_MODE_CASH, value).apply();
    }

    public int getMerchantPayment() {
        return prefs.getInt(KEY_PAYMENT_MODE_CARD, 1);
    }

    public int getCardPaymentAvailable() {
        return prefs.getInt(KEY_PAYMENT_MODE_CARD, 1);
    }

    public void putPaymentModeCard(int value) {
        prefs.edit().putInt(KEY_PAYMENT_MODE_CARD, value).apply();
    }

    /**
     * Promo permission for cash and card defaults to 0.
     */
    public int getCashPromoAllowed() {
        return prefs.getInt(KEY_PROMO_APPLY_FOR_CASH, 0);
    }

    public void putPromoApplyForCash(int value) {
        prefs.edit().putInt(KEY_PROMO_APPLY_FOR_CASH, value).apply();
    }

    public int getCardPromoAllowed() {
        return prefs.getInt(KEY_PROMO_APPLY_FOR_CARD, 0);
    }

    public void putPromoApplyForCard(int value) {
        prefs.edit().putInt(KEY_PROMO_APPLY_FOR_CARD, value).apply();
    }

    public void putHaveDiscount(int value) {
        prefs.edit().putInt(KEY_HAVE_DISCOUNT, value).apply();
    }

    /**
     * 0 when no percentage is stored.
     */
    public int getDiscountPercentage() {
        return prefs.getInt(KEY_DISCOUNT_PERCENTAGE, 0);
    }

    public void putDiscountPercentage(int value) {
        prefs.edit().putInt(KEY_DISCOUNT_PERCENTAGE, value).apply();
    }

    public void putFirstRideDiscountEnable(int value) {
        prefs.edit().putInt(KEY_FIRST_RIDE_DISCOUNT_ENABLE, value).apply();
    }

    public void putFirstRideDiscountValue(int value) {
        prefs.edit().putInt(KEY_FIRST_RIDE_DISCOUNT_VALUE, value).apply();
    }

    /**
     * The discount values and the status all default to 0.
     */
    public int getServiceOneDiscount() {
        return prefs.getInt(KEY_SERVICE_ONE_DISCOUNT, 0);
    }

    public int getServiceOneDiscountStatus() {
        return prefs.getInt(KEY_SERVICE_ONE_DISCOUNT_STATUS, 0);
    }

    public int getServiceThreeDiscount() {
        return prefs.getInt(KEY_SERVICE_THREE_DISCOUNT, 0);
    }

    public int getServiceSixDiscount() {
        return prefs.getInt(KEY_SERVICE_SIX_DISCOUNT, 0);
    }

    /**
     * Two setters write completed requests; completed trips use a separate key.
     */
    public void putCompletedRequest(int value) {
        prefs.edit().putInt(KEY_COMPLETED_REQUEST, value).apply();
    }

    public void putUserCompletedRequest(int value) {
        prefs.edit().putInt(KEY_COMPLETED_REQUEST, value).apply();
    }

    public void putCompletedTrips(int value) {
        prefs.edit().putInt(KEY_COMPLETED_TRIPS, value).apply();
    }

    /**
     * Three getters read one switch that defaults to true, so push, notification and arrival
     * sounds cannot be set apart.
     */
    public boolean isPushSoundEnabled() {
        return prefs.getBoolean(KEY_PUSH_SOUND, true);
    }

    public boolean isNotificationSoundOn() {
        return prefs.getBoolean(KEY_PUSH_SOUND, true);
    }

    public boolean isArrivedSoundEnabled() {
        return prefs.getBoolean(KEY_PUSH_SOUND, true);
    }

    public void setPushSoundEnabled(boolean value) {
        prefs.edit().putBoolean(KEY_PUSH_SOUND, value).apply();
    }


    // ----- Wallet and payment -----

    public double getWalletAmount() {
        // Both getters read the wallet amount through readDouble, which gives 0.0 until a value is
        // stored.
        return readDouble(KEY_WALLET_AMOUNT, 0.0);
    }

    public double getWalletBalance() {
        return readDouble(KEY_WALLET_AMOUNT, 0.0);
    }

    public void setWalletAmount(double value) {
        writeDouble(KEY_WALLET_AMOUNT, value);
    }

    /**
     * "" until set. This is separate from the mart currency sign.
     */
    public String getWalletCurrencyCode() {
        return prefs.getString(KEY_WALLET_CURRENCY, "");
    }

    public void setWalletCurrency(String value) {
        prefs.edit().putString(KEY_WALLET_CURRENCY, value).apply();
    }

    /**
     * Two getters read the wallet-used flag, which is false by default.
     */
    public boolean isWalletUsed() {
        return prefs.getBoolean(KEY_WALLET_USED, false);
    }

    public boolean isPaidFromWallet() {
        return prefs.getBoolean(KEY_WALLET_USED, false);
    }

    public void setWalletUsed(boolean value) {
        prefs.edit().putBoolean(KEY_WALLET_USED, value).apply();
    }

    /**
     * An int, 0 when unset.
     */
    public int getPaymentType() {
        return prefs.getInt(KEY_PAYMENT_TYPE, 0);
    }

    public void setPaymentType(int value) {
        prefs.edit().putInt(KEY_PAYMENT_TYPE, value).apply();
    }

    public void setFavouriteDriverId(String value) {
        prefs.edit().putString(KEY_FAVOURITE_DRIVER_ID, value).apply();
    }

    /** The favourite driver FavouriteDriver stored for the next ride request ("" when none). */
    public String getFavouriteDriverId() {
        // Reads the "payment_method" key string that setFavouriteDriverId writes.
        return prefs.getString(KEY_FAVOURITE_DRIVER_ID, "");
    }

    /**
     * The account code is an int that defaults to 0.
     */
    public int getAccountCode() {
        return prefs.getInt(KEY_ACCOUNT_CODE, 0);
    }

    public void setAccountCode(int value) {
        prefs.edit().putInt(KEY_ACCOUNT_CODE, value).apply();
    }

    public int getBankPin() {
        return prefs.getInt(KEY_BANK_PIN, 0);
    }

    /**
     * Three getters read the same double, each 0.0 until stored.
     */
    public double getInstallmentMinAmount() {
        return readDouble(KEY_INSTALLMENT_MIN_AMOUNT, 0.0);
    }

    public double getInstallmentMinPrice() {
        return readDouble(KEY_INSTALLMENT_MIN_AMOUNT, 0.0);
    }

    public double getAmountLimit() {
        return readDouble(KEY_INSTALLMENT_MIN_AMOUNT, 0.0);
    }

    /**
     * 0 when no order flow type is stored.
     */
    public int getOrderFlowType() {
        return prefs.getInt(KEY_ORDER_FLOW_TYPE, 0);
    }

    /**
     * Reads the flag that setOrderPending writes, false by default.
     */
    public boolean isOrderAlreadyCreated() {
        return prefs.getBoolean(KEY_ORDER_PENDING, false);
    }

    public void setOrderPending(boolean value) {
        prefs.edit().putBoolean(KEY_ORDER_PENDING, value).apply();
    }


    // ----- Mart and food: currency, cart and selections -----

    public String getCurrency() {
        // Seven getters read the currency sign, each with "" as the default. getCurrencyCode also
        // returns the sign, not a separate code.
        return prefs.getString(KEY_CURRENCY_SIGN, "");
    }

    public String getCurrencySymbol() {
        return prefs.getString(KEY_CURRENCY_SIGN, "");
    }

    public String getCurrencySign() {
        return prefs.getString(KEY_CURRENCY_SIGN, "");
    }

    public String getCurrencyPrefix() {
        return prefs.getString(KEY_CURRENCY_SIGN, "");
    }

    public String getCurrencyCode() {
        return prefs.getString(KEY_CURRENCY_SIGN, "");
    }

    public String getDefaultCurrency() {
        return prefs.getString(KEY_CURRENCY_SIGN, "");
    }

    /** The currency sign shown when an order carries none (the stored sign). */
    public String getDefaultCurrencySymbol() {
        return prefs.getString(KEY_CURRENCY_SIGN, "");
    }

    /**
     * How many decimals a price shows when an order's currency names none: two, as every price
     * the app formats (AppUtils, ViewUtils.formatPrice).
     */
    public int getDefaultDecimalDigits() {
        // A constant, so nothing written to the preferences changes it.
        return 2;
    }

    /**
     * The only writer of the sign that all seven currency getters read.
     */
    public void setCurrencySign(String value) {
        prefs.edit().putString(KEY_CURRENCY_SIGN, value).apply();
    }

    /**
     * Four getters read this int with a default of 1. A stored 0 comes back as 0, not 1.
     */
    public int getCurrencyRate() {
        return prefs.getInt(KEY_CURRENCY_RATE, 1);
    }

    public int getExchangeRate() {
        return prefs.getInt(KEY_CURRENCY_RATE, 1);
    }

    public int getPriceRate() {
        return prefs.getInt(KEY_CURRENCY_RATE, 1);
    }

    public int getPriceMultiplier() {
        return prefs.getInt(KEY_CURRENCY_RATE, 1);
    }

    /**
     * Both getters read the per-item charge through readDouble, with 0.0 as the default.
     */
    public double getItemSurcharge() {
        return readDouble(KEY_PER_ITEM_CHARGE, 0.0);
    }

    public double getPerItemCharge() {
        return readDouble(KEY_PER_ITEM_CHARGE, 0.0);
    }

    /**
     * Defaults to true, so the delivery fee counts as on until false is stored.
     */
    public boolean isDeliveryFeeEnabled() {
        return prefs.getBoolean(KEY_DELIVERY_FEE_ENABLED, true);
    }

    /**
     * Three getters and four setters, including setReceiptToken, share cart_unique_token. A write
     * through any name replaces the value for all of them.
     */
    public String getCartUniqueToken() {
        return prefs.getString(KEY_CART_UNIQUE_TOKEN, "");
    }

    public String getUniqueToken() {
        return prefs.getString(KEY_CART_UNIQUE_TOKEN, "");
    }

    public String getUniqueId() {
        return prefs.getString(KEY_CART_UNIQUE_TOKEN, "");
    }

    public void setCartUniqueToken(String value) {
        prefs.edit().putString(KEY_CART_UNIQUE_TOKEN, value).apply();
    }

    public void setCartToken(String value) {
        prefs.edit().putString(KEY_CART_UNIQUE_TOKEN, value).apply();
    }

    public void setReceiptToken(String value) {
        prefs.edit().putString(KEY_CART_UNIQUE_TOKEN, value).apply();
    }

    public void setUniqueId(String value) {
        prefs.edit().putString(KEY_CART_UNIQUE_TOKEN, value).apply();
    }

    /**
     * The cart user id and cart user token both default to null, unlike the "" of the cart token.
     */
    public String getCartUserId() {
        return prefs.getString(KEY_CART_USER_ID, null);
    }

    public void setCartUserId(String value) {
        prefs.edit().putString(KEY_CART_USER_ID, value).apply();
    }

    public String getCartUserToken() {
        return prefs.getString(KEY_CART_USER_TOKEN, null);
    }

    public void setCartUserToken(String value) {
        prefs.edit().putString(KEY_CART_USER_TOKEN, value).apply();
    }

    /**
     * Returns "" before setCartCount has run.
     */
    public String getCartCount() {
        return prefs.getString(KEY_CART_COUNT, "");
    }

    public void setCartRefresh(boolean value) {
        prefs.edit().putBoolean(KEY_CART_REFRESH, value).apply();
    }

    /**
     * Nine getters and three setters share single_store_cart with a default of true, so a false
     * stored by any setter reads as false through every getter name.
     */
    public boolean isShowOtherStoreDialog() {
        return prefs.getBoolean(KEY_SINGLE_STORE_CART, true);
    }

    public boolean isOtherStoreDialogEnabled() {
        return prefs.getBoolean(KEY_SINGLE_STORE_CART, true);
    }

    public boolean isOtherStoreItemInCart() {
        return prefs.getBoolean(KEY_SINGLE_STORE_CART, true);
    }

    public boolean isSingleStoreCart() {
        return prefs.getBoolean(KEY_SINGLE_STORE_CART, true);
    }

    public boolean isSingleStoreMode() {
        return prefs.getBoolean(KEY_SINGLE_STORE_CART, true);
    }

    public boolean isStoreCartLocked() {
        return prefs.getBoolean(KEY_SINGLE_STORE_CART, true);
    }

    public boolean isOtherStoreCart() {
        return prefs.getBoolean(KEY_SINGLE_STORE_CART, true);
    }

    public boolean hasCartFromOtherStore() {
        return prefs.getBoolean(KEY_SINGLE_STORE_CART, true);
    }

    public boolean hasCartStore() {
        return prefs.getBoolean(KEY_SINGLE_STORE_CART, true);
    }

    public void setShowOtherStoreDialog(boolean value) {
        prefs.edit().putBoolean(KEY_SINGLE_STORE_CART, value).apply();
    }

    public void setOtherStoreDialogEnabled(boolean value) {
        prefs.edit().putBoolean(KEY_SINGLE_STORE_CART, value).apply();
    }

    public void setOtherStoreItemInCart(boolean value) {
        prefs.edit().putBoolean(KEY_SINGLE_STORE_CART, value).apply();
    }

    /**
     * False until stored.
     */
    public boolean isStoreSelected() {
        return prefs.getBoolean(KEY_STORE_SELECTED, false);
    }

    /**
     * Two getters and two setters share the food-store flag, which is false by default.
     */
    public boolean isFoodMode() {
        return prefs.getBoolean(KEY_IS_FOOD_STORE, false);
    }

    public boolean isFoodStore() {
        return prefs.getBoolean(KEY_IS_FOOD_STORE, false);
    }

    public void setFoodStore(boolean value) {
        prefs.edit().putBoolean(KEY_IS_FOOD_STORE, value).apply();
    }

    public void setIsFoodStore(boolean value) {
        prefs.edit().putBoolean(KEY_IS_FOOD_STORE, value).apply();
    }

    /**
     * Electronics, gas delivery and the non-gas cart flag are separate booleans.
     */
    public boolean isFromElectronic() {
        return prefs.getBoolean(KEY_IS_ELECTRONICS, false);
    }

    public void setIsElectronics(boolean value) {
        prefs.edit().putBoolean(KEY_IS_ELECTRONICS, value).apply();
    }

    public void setIsGasDelivery(boolean value) {
        prefs.edit().putBoolean(KEY_IS_GAS_DELIVERY, value).apply();
    }

    public void setNonGasCartAdded(boolean value) {
        prefs.edit().putBoolean(KEY_NON_GAS_CART_ADDED, value).apply();
    }

    /**
     * Six getters read the product-image switch and three read the store-image switch. Both
     * default to true, so images load until the switch is turned off.
     */
    public boolean isLoadProductImage() {
        return prefs.getBoolean(KEY_LOAD_PRODUCT_IMAGE, true);
    }

    public boolean isLoadItemImage() {
        return prefs.getBoolean(KEY_LOAD_PRODUCT_IMAGE, true);
    }

    public boolean isProductImageEnabled() {
        return prefs.getBoolean(KEY_LOAD_PRODUCT_IMAGE, true);
    }

    public boolean isLoadImages() {
        return prefs.getBoolean(KEY_LOAD_PRODUCT_IMAGE, true);
    }

    public boolean shouldLoadImages() {
        return prefs.getBoolean(KEY_LOAD_PRODUCT_IMAGE, true);
    }

    public boolean isImageLoadingEnabled() {
        return prefs.getBoolean(KEY_LOAD_PRODUCT_IMAGE, true);
    }

    public void setProductImageEnabled(boolean value) {
        prefs.edit().putBoolean(KEY_LOAD_PRODUCT_IMAGE, value).apply();
    }

    /**
     * isImageLoadEnabled reads this store switch, while isImageLoadingEnabled reads the product
     * switch; the names are close but the keys differ.
     */
    public boolean isStoreImageEnabled() {
        return prefs.getBoolean(KEY_LOAD_STORE_IMAGE, true);
    }

    public boolean isImageLoadEnabled() {
        return prefs.getBoolean(KEY_LOAD_STORE_IMAGE, true);
    }

    public boolean isImagesEnabled() {
        return prefs.getBoolean(KEY_LOAD_STORE_IMAGE, true);
    }

    public void setStoreImageEnabled(boolean value) {
        prefs.edit().putBoolean(KEY_LOAD_STORE_IMAGE, value).apply();
    }

    /**
     * Two getters and four setters share the selected brand id, which defaults to "".
     */
    public String getSelectedBrandId() {
        return prefs.getString(KEY_SELECTED_BRAND_ID, "");
    }

    public String getBrandId() {
        return prefs.getString(KEY_SELECTED_BRAND_ID, "");
    }

    public void setSelectedBrandId(String value) {
        prefs.edit().putString(KEY_SELECTED_BRAND_ID, value).apply();
    }

    public void saveSelectedBrandId(String value) {
        prefs.edit().putString(KEY_SELECTED_BRAND_ID, value).apply();
    }

    public void setBrandId(String value) {
        prefs.edit().putString(KEY_SELECTED_BRAND_ID, value).apply();
    }

    public void saveBrandId(String value) {
        prefs.edit().putString(KEY_SELECTED_BRAND_ID, value).apply();
    }

    /**
     * The sub brand and sub-sub brand each have their own key. The sub-sub brand has two setters.
     */
    public String getSelectedSubBrandId() {
        return prefs.getString(KEY_SELECTED_SUB_BRAND_ID, "");
    }

    public void setSelectedSubBrandId(String value) {
        prefs.edit().putString(KEY_SELECTED_SUB_BRAND_ID, value).apply();
    }

    public String getSelectedSubSubBrandId() {
        return prefs.getString(KEY_SELECTED_SUB_SUB_BRAND_ID, "");
    }

    public void setSelectedSubSubBrandId(String value) {
        prefs.edit().putString(KEY_SELECTED_SUB_SUB_BRAND_ID, value).apply();
    }

    public void setSubSubBrandId(String value) {
        prefs.edit().putString(KEY_SELECTED_SUB_SUB_BRAND_ID, value).apply();
    }

    /**
     * putCategoryId and setMainCategoryId both write the selected category id.
     */
    public String getSelectedCategoryId() {
        return prefs.getString(KEY_SELECTED_CATEGORY_ID, "");
    }

    public void putCategoryId(String value) {
        prefs.edit().putString(KEY_SELECTED_CATEGORY_ID, value).apply();
    }

    public void setMainCategoryId(String value) {
        prefs.edit().putString(KEY_SELECTED_CATEGORY_ID, value).apply();
    }

    /**
     * The selected item id and the product id below are separate keys.
     */
    public String getSelectedItemId() {
        return prefs.getString(KEY_SELECTED_ITEM_ID, "");
    }

    public void saveItemId(String value) {
        prefs.edit().putString(KEY_SELECTED_ITEM_ID, value).apply();
    }

    public String getProductId() {
        return prefs.getString(KEY_PRODUCT_ID, "");
    }

    public void setProductId(String value) {
        prefs.edit().putString(KEY_PRODUCT_ID, value).apply();
    }

    /**
     * setProductTitle, setCategoryName and setSelectedCategoryName all write this title, which
     * getCategoryTitle and getPageTitle read.
     */
    public String getCategoryTitle() {
        return prefs.getString(KEY_CATEGORY_TITLE, "");
    }

    public String getPageTitle() {
        return prefs.getString(KEY_CATEGORY_TITLE, "");
    }

    public void setProductTitle(String value) {
        prefs.edit().putString(KEY_CATEGORY_TITLE, value).apply();
    }

    public void setCategoryName(String value) {
        prefs.edit().putString(KEY_CATEGORY_TITLE, value).apply();
    }

    public void setSelectedCategoryName(String value) {
        prefs.edit().putString(KEY_CATEGORY_TITLE, value).apply();
    }

    /**
     * Returns what setProductName stored. It is a separate key from the category title.
     */
    public String getDefaultTitle() {
        return prefs.getString(KEY_DEFAULT_TITLE, "");
    }

    public void setProductName(String value) {
        prefs.edit().putString(KEY_DEFAULT_TITLE, value).apply();
    }

    /**
     * An int, 0 when no layout type is stored.
     */
    public int getProductLayoutType() {
        return prefs.getInt(KEY_PRODUCT_LAYOUT_TYPE, 0);
    }

    /**
     * Two getters and two setters share the selected colour, so the cart and the product page see
     * one value.
     */
    public String getSelectedColor() {
        return prefs.getString(KEY_SELECTED_COLOR, "");
    }

    public String getCartColor() {
        return prefs.getString(KEY_SELECTED_COLOR, "");
    }

    public void setSelectedColor(String value) {
        prefs.edit().putString(KEY_SELECTED_COLOR, value).apply();
    }

    public void setCartColor(String value) {
        prefs.edit().putString(KEY_SELECTED_COLOR, value).apply();
    }

    public String getSelectedSize() {
        return prefs.getString(KEY_SELECTED_SIZE, "");
    }

    public String getCartSize() {
        return prefs.getString(KEY_SELECTED_SIZE, "");
    }

    public void setSelectedSize(String value) {
        prefs.edit().putString(KEY_SELECTED_SIZE, value).apply();
    }

    /**
     * Writes the same key as setSelectedSize, so the cart size and the selected size are one
     * value.
     */
    public void setCartSize(String value) {
        prefs.edit().putString(KEY_SELECTED_SIZE, value).apply();
    }
}
