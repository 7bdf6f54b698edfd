/*
 * Pass-through facade with no state of its own. Each call looks up SessionManager.getInstance()
 * again and forwards to it, so reads see the store's current values and writes go straight into
 * the shared store. Return values, null included, come back from the store unchanged. The getters
 * cover tokens, ids, profile fields, API keys, the cart count and flags. The setters cover the
 * session token, user data and feature flags. The store must exist before the first call, because
 * nothing here creates it.
 */
package com.elrotia.user;

import app.util.SessionManager;

/**
 * Static access to the app's session store (app.util.SessionManager) for screens that read or
 * write the session without a context. Every method calls the store's method of the same name;
 * the store must have been created once with a context (DroidApp does this at start).
 */
public final class UserSession {

    /**
     * The private constructor means the class is used only through its static methods and is never
     * instantiated.
     */
    private UserSession() {
    }

    /**
     * The store is fetched on every call instead of being cached in a field, so this class keeps
     * no reference of its own to the store.
     */
    private static SessionManager store() {
        return SessionManager.getInstance();
    }

    public static String getAccessToken() {
        return store().getAccessToken();
    }

    public static String getAccountId() {
        return store().getAccountId();
    }

    public static String getApiKey() {
        return store().getApiKey();
    }

    public static String getAppHash() {
        return store().getAppHash();
    }

    public static String getAuthToken() {
        return store().getAuthToken();
    }

    /**
     * The cart count is kept as a String, not a number, so callers must parse it before doing
     * arithmetic.
     */
    public static String getCartCount() {
        return store().getCartCount();
    }

    public static String getCountryPhoneCode() {
        return store().getCountryPhoneCode();
    }

    public static String getCurrencyPrefix() {
        return store().getCurrencyPrefix();
    }

    public static String getCustomerId() {
        return store().getCustomerId();
    }

    public static String getDeviceToken() {
        return store().getDeviceToken();
    }

    public static String getEmail() {
        return store().getEmail();
    }

    public static String getFirstName() {
        return store().getFirstName();
    }

    public static String getGoogleKey() {
        return store().getGoogleKey();
    }

    public static String getGoogleMapKey() {
        return store().getGoogleMapKey();
    }

    public static String getGoogleServerKey() {
        return store().getGoogleServerKey();
    }

    /**
     * This is an int flag rather than a boolean. ReferralEnterActivity writes it from the server's
     * is_referral.
     */
    public static int getIsReferral() {
        return store().getIsReferral();
    }

    public static String getLastName() {
        return store().getLastName();
    }

    public static String getLoginId() {
        return store().getLoginId();
    }

    public static String getPhone() {
        return store().getPhone();
    }

    /**
     * ReferralEnterActivity sends this code as referral_code when the user skips entering one.
     */
    public static String getReferralCode() {
        return store().getReferralCode();
    }

    public static String getServerToken() {
        return store().getServerToken();
    }

    public static String getSessionId() {
        return store().getSessionId();
    }

    /**
     * ReferralEnterActivity sends this value as token, together with getUserId, in its referral
     * request.
     */
    public static String getSessionToken() {
        return store().getSessionToken();
    }

    public static String getSubscriptionId() {
        return store().getSubscriptionId();
    }

    public static String getToken() {
        return store().getToken();
    }

    public static boolean getUserEmailVerification() {
        return store().getUserEmailVerification();
    }

    public static String getUserId() {
        return store().getUserId();
    }

    public static boolean getUserSms() {
        return store().getUserSms();
    }

    /**
     * This tells whether referral is enabled at all, while getIsReferral holds the user's own
     * referral state.
     */
    public static boolean isReferralEnabled() {
        return store().isReferralEnabled();
    }

    public static void setAdminPhone(String value) {
        store().setAdminPhone(value);
    }

    public static void setContactUsEmail(String value) {
        store().setContactUsEmail(value);
    }

    public static void setDeviceId(String value) {
        store().setDeviceId(value);
    }

    public static void setEmergency(boolean value) {
        store().setEmergency(value);
    }

    public static void setFamilyWallet(float value) {
        store().setFamilyWallet(value);
    }

    public static void setGoogleKey(String value) {
        store().setGoogleKey(value);
    }

    public static void setHaveFamily(int value) {
        store().setHaveFamily(value);
    }

    /**
     * ReferralEnterActivity calls this after a successful apply or skip, using 1 when the answer
     * lacks is_referral.
     */
    public static void setIsReferral(int value) {
        store().setIsReferral(value);
    }

    public static void setIsUserMilesOnRegistration(boolean value) {
        store().setIsUserMilesOnRegistration(value);
    }

    public static void setLottery(boolean value) {
        store().setLottery(value);
    }

    public static void setMapsUseFrom(int value) {
        store().setMapsUseFrom(value);
    }

    public static void setNewUser(boolean value) {
        store().setNewUser(value);
    }

    public static void setPointValue(int value) {
        store().setPointValue(value);
    }

    public static void setPoints(boolean value) {
        store().setPoints(value);
    }

    public static void setScheduledRequestPreStartMinute(int value) {
        store().setScheduledRequestPreStartMinute(value);
    }

    /**
     * This replaces the token that getSessionToken returns, so later requests send the new value.
     */
    public static void setSessionToken(String value) {
        store().setSessionToken(value);
    }

    public static void setTripsToUnlockMiles(int value) {
        store().setTripsToUnlockMiles(value);
    }

    /**
     * The user data is passed to the store as one String; any parsing is left to the store.
     */
    public static void setUserData(String value) {
        store().setUserData(value);
    }

    public static void setUserEmailVerification(boolean value) {
        store().setUserEmailVerification(value);
    }

    public static void setUserId(String value) {
        store().setUserId(value);
    }

    public static void setUserMilesOnRegistration(int value) {
        store().setUserMilesOnRegistration(value);
    }

    public static void setUserPath(boolean value) {
        store().setUserPath(value);
    }

    public static void setUserSms(boolean value) {
        store().setUserSms(value);
    }

}
