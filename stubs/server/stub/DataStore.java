package stub;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory data of the backend stand-in, seeded from stubs/data/seed.json: the catalogue
 * (settings, countries, cities, service and vehicle types, drivers, gazetteer, stores) and what
 * the calls create (users, tokens, one-time codes, notifications, trips, uploaded files).
 * Every method that changes data is synchronized; failures are thrown as {@link ApiError}.
 */
public final class DataStore {

    // Error codes answered as {"success":false,"error_code":"<code>"}. 451 and 474 end the
    // app's session (network.ResponseParser.checkSessionError); the others are shown as
    // error_code_<code> strings.
    public static final String ERR_PHONE_REGISTERED = "411";
    public static final String ERR_PHONE_NOT_REGISTERED = "412";
    public static final String ERR_WRONG_OTP = "413";
    public static final String ERR_OTP_EXPIRED = "414";
    public static final String ERR_EMAIL_USED = "415";
    public static final String ERR_REFERRAL_INVALID = "416";
    public static final String ERR_REFERRAL_USED = "417";
    public static final String ERR_REFERRAL_OWN = "418";
    public static final String ERR_REFERRAL_NOT_IN_COUNTRY = "419";
    public static final String ERR_PROVIDER_NOT_FOUND = "420";
    public static final String ERR_NO_TRIP = "421";
    public static final String ERR_MISSING_FIELD = "422";
    public static final String ERR_NO_DRIVER = "423";
    public static final String ERR_INVALID_TOKEN = "451";
    public static final String ERR_USER_NOT_FOUND = "474";

    /** A failed call: the error code goes back to the app. */
    public static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A registered app user. */
    public static final class User {
        public String id;
        public long uniqueId;
        public String firstName = "", middleName = "", lastName = "", email = "", bio = "";
        public String phone, countryPhoneCode;
        public String picture = "";
        public String city = "", country = "", address = "", zipcode = "";
        public String referralCode;
        public int isReferral;
        public String referredBy = "";
        public String socialUniqueId = "", loginBy = "manual";
        public String deviceType = "", deviceToken = "", appVersion = "", deviceTimezone = "";
        public String token;
        public double wallet;
        public double referralCredit;
        public int points;
        public int isApproved = 1;
        public String createdAt;
        public final List<Map<String, Object>> notifications = new ArrayList<>();
    }

    /** A one-time code sent to a phone. */
    private static final class Otp {
        String code;
        String sms;
        long issuedAt;
        int attempts;
        boolean verified;
    }

    /** A ride: the user, the driver who took it, where from and to, and its status. */
    public static final class Trip {
        public String id;
        public long uniqueId;
        public String userId, providerId, typeId;
        public Map<String, Object> vehicle;
        public double[] source, destination;
        public String sourceAddress, destinationAddress;
        public int paymentMode;
        /** 1 accepted, 2 coming, 4 arrived, 6 started, 9 ended; cancelled trips are kept aside. */
        public int status = 1;
        public boolean cancelled;
        public int tripToken;
        public double distanceKm, estimatedFare;
        public String createdAt, acceptedAt, startedAt, endedAt;
        /** The user's rating of the ended trip (usergiverating): 1-5 stars and a review. */
        public boolean userRated;
        public double userRating;
        public String userReview = "";
    }

    private final SecureRandom random = new SecureRandom();
    private final SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    public final Map<String, Object> settings;
    private final Map<String, Object> otpRules;
    public final List<Map<String, Object>> countries, cities, paymentGateways, serviceTypes, vehicleTypes,
            places, stores, categories, products, broadcastNotifications, emergencyTypes;
    /** Complaints and emergencies users sent (add_complaince), oldest first. */
    public final List<Map<String, Object>> complaints = new ArrayList<>();
    /** Mails the server sent (resend_receipt), oldest first: the stand-in records instead of mailing. */
    public final List<Map<String, Object>> sentMails = new ArrayList<>();
    /** Rides booked for later (getfuturetrip, cancelscheduledtrip), see HistoryApi.scheduleTrip. */
    public final List<Map<String, Object>> scheduledTrips = new ArrayList<>();
    /** Drivers by id; each holds its seed fields plus "is_available". */
    public final Map<String, Map<String, Object>> drivers = new LinkedHashMap<>();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Otp> otps = new LinkedHashMap<>();
    private final Map<String, Trip> trips = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private long nextUniqueId = 1001;

    public DataStore(Path seedFile) throws java.io.IOException {
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> seed = Json.map(Json.parse(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)));
        settings = Json.map(seed.get("settings"));
        otpRules = Json.map(seed.get("otp"));
        countries = maps(seed.get("countries"));
        cities = maps(seed.get("cities"));
        paymentGateways = maps(seed.get("payment_gateways"));
        serviceTypes = maps(seed.get("service_types"));
        vehicleTypes = maps(seed.get("vehicle_types"));
        places = maps(seed.get("places"));
        stores = maps(seed.get("stores"));
        categories = maps(seed.get("categories"));
        products = maps(seed.get("products"));
        broadcastNotifications = maps(seed.get("notifications"));
        emergencyTypes = maps(seed.get("emergency_types"));
        for (Map<String, Object> d : maps(seed.get("drivers"))) {
            d.put("is_available", true);
            drivers.put((String) d.get("_id"), d);
        }
    }

    private static List<Map<String, Object>> maps(Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : Json.list(value)) {
            out.add(Json.map(o));
        }
        return out;
    }

    // ------------------------------------------------------------------ helpers

    public String now() {
        synchronized (iso) {
            return iso.format(new Date());
        }
    }

    private String newId(String prefix) {
        byte[] b = new byte[8];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder(prefix);
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** National number as the server keeps it: digits only, without leading zeros. */
    public static String normalizePhone(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        return digits.replaceFirst("^0+", "");
    }

    /** Country dialling code as "+<digits>", or "" when none is given. */
    public static String normalizeDialCode(String code) {
        String digits = code == null ? "" : code.replaceAll("\\D", "");
        return digits.isEmpty() ? "" : "+" + digits;
    }

    private int setting(Map<String, Object> from, String key, int fallback) {
        return (int) Json.num(from.get(key), fallback);
    }

    /** The seed country with this dialling code, or the first one. */
    public Map<String, Object> countryFor(String dialCode) {
        for (Map<String, Object> c : countries) {
            if (c.get("phone_code").equals(normalizeDialCode(dialCode))) return c;
        }
        return countries.get(0);
    }

    /** The city a point lies in (within the city's radius), or the nearest city. */
    public Map<String, Object> cityAt(double lat, double lng) {
        Map<String, Object> best = cities.get(0);
        double bestKm = Double.MAX_VALUE;
        for (Map<String, Object> c : cities) {
            double km = distanceKm(lat, lng, Json.num(c.get("lat"), 0), Json.num(c.get("lng"), 0));
            if (km < bestKm) {
                bestKm = km;
                best = c;
            }
        }
        return best;
    }

    public Map<String, Object> countryByIso(String iso2) {
        for (Map<String, Object> c : countries) {
            if (c.get("code").equals(iso2)) return c;
        }
        return countries.get(0);
    }

    /** Great-circle distance in kilometres. */
    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ------------------------------------------------------------------ one-time codes

    /** Issues a new code for the phone (replacing an earlier one) and returns it. */
    public synchronized String issueCode(String phone) {
        int length = setting(otpRules, "length", 4);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) code.append(random.nextInt(10));
        Otp otp = new Otp();
        otp.code = code.toString();
        otp.sms = "Your Faras verification code is " + otp.code + ". It is valid for "
                + setting(otpRules, "valid_minutes", 10) + " minutes.";
        otp.issuedAt = System.currentTimeMillis();
        otps.put(normalizePhone(phone), otp);
        return otp.code;
    }

    /** The code last issued for the phone and still pending, or null. */
    public synchronized String pendingCode(String phone) {
        Otp otp = otps.get(normalizePhone(phone));
        return otp == null ? null : otp.code;
    }

    /** The text of the last SMS sent to the phone, or null. */
    public synchronized String pendingSms(String phone) {
        Otp otp = otps.get(normalizePhone(phone));
        return otp == null ? null : otp.sms;
    }

    /** Checks a code; a right code is marked verified and kept for the login or registration. */
    public synchronized void checkCode(String phone, String code) {
        Otp otp = liveCode(phone);
        if (code == null || !otp.code.equals(code.trim())) {
            otp.attempts++;
            if (otp.attempts >= setting(otpRules, "max_attempts", 5)) {
                otps.remove(normalizePhone(phone));
            }
            throw new ApiError(ERR_WRONG_OTP, "Wrong verification code");
        }
        otp.verified = true;
    }

    /** Checks and uses up a code (login, registration). */
    private void consumeCode(String phone, String code) {
        checkCode(phone, code);
        otps.remove(normalizePhone(phone));
    }

    private Otp liveCode(String phone) {
        Otp otp = otps.get(normalizePhone(phone));
        long validMs = setting(otpRules, "valid_minutes", 10) * 60_000L;
        if (otp == null || System.currentTimeMillis() - otp.issuedAt > validMs) {
            otps.remove(normalizePhone(phone));
            throw new ApiError(ERR_OTP_EXPIRED, "No valid verification code for this phone");
        }
        return otp;
    }

    /** SMS login is on: login and registration need the code sent to the phone. */
    public boolean smsRequired() {
        return Json.bool(settings.get("userSms"), false);
    }

    // ------------------------------------------------------------------ users

    public synchronized User findUserByPhone(String phone, String dialCode) {
        String p = normalizePhone(phone), cc = normalizeDialCode(dialCode);
        for (User u : users.values()) {
            if (u.phone.equals(p) && (cc.isEmpty() || u.countryPhoneCode.equals(cc))) return u;
        }
        return null;
    }

    /** Every registered user, in the order they registered. */
    public synchronized List<User> allUsers() {
        return new ArrayList<>(users.values());
    }

    public synchronized User findUser(String id) {
        return id == null ? null : users.get(id);
    }

    private User findUserByEmail(String email) {
        if (email == null || email.trim().isEmpty()) return null;
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    private User findUserByReferralCode(String code) {
        for (User u : users.values()) {
            if (u.referralCode.equalsIgnoreCase(code.trim())) return u;
        }
        return null;
    }

    /** The user with this id, if the token is the one issued at its last login. */
    public synchronized User authenticate(String userId, String token) {
        User u = findUser(userId);
        if (u == null) throw new ApiError(ERR_USER_NOT_FOUND, "Unknown user");
        if (token == null || u.token == null || !u.token.equals(token)) {
            throw new ApiError(ERR_INVALID_TOKEN, "Invalid session token");
        }
        return u;
    }

    private String newReferralCode() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
            if (findUserByReferralCode(sb.toString()) == null) return sb.toString();
        }
    }

    private String newToken() {
        return newId("") + newId("");
    }

    /** Creates a user from the registration fields; picture bytes may be null. */
    public synchronized User register(Map<String, String> f, byte[] picture, String pictureName) {
        String phone = normalizePhone(f.get("phone"));
        String dialCode = normalizeDialCode(f.get("country_phone_code"));
        String firstName = f.getOrDefault("first_name", "").trim();
        if (phone.isEmpty() || dialCode.isEmpty() || firstName.isEmpty()) {
            throw new ApiError(ERR_MISSING_FIELD, "phone, country_phone_code and first_name are required");
        }
        if (findUserByPhone(phone, dialCode) != null) {
            throw new ApiError(ERR_PHONE_REGISTERED, "Phone already registered");
        }
        if (findUserByEmail(f.get("email")) != null) {
            throw new ApiError(ERR_EMAIL_USED, "Email already used");
        }
        String reff = f.getOrDefault("reff_code", "").trim();
        User referrer = null;
        if (!reff.isEmpty()) {
            referrer = findUserByReferralCode(reff);
            if (referrer == null) throw new ApiError(ERR_REFERRAL_INVALID, "Unknown referral code");
            if (!Json.bool(countryFor(dialCode).get("is_referral"), false)) {
                throw new ApiError(ERR_REFERRAL_NOT_IN_COUNTRY, "Referral is not available in this country");
            }
        }
        if (smsRequired()) {
            consumeCode(phone, f.get("otp"));
        }

        User u = new User();
        u.id = newId("usr");
        u.uniqueId = nextUniqueId++;
        u.phone = phone;
        u.countryPhoneCode = dialCode;
        u.firstName = firstName;
        u.middleName = f.getOrDefault("middle_name", "").trim();
        u.lastName = f.getOrDefault("last_name", "").trim();
        u.email = f.getOrDefault("email", "").trim();
        u.bio = f.getOrDefault("bio", "");
        u.city = f.getOrDefault("city", "");
        u.country = f.getOrDefault("country", "");
        u.address = f.getOrDefault("address", "");
        u.zipcode = f.getOrDefault("zipcode", "");
        u.socialUniqueId = f.getOrDefault("social_unique_id", "");
        String loginBy = f.getOrDefault("login_by", "").trim();
        u.loginBy = loginBy.isEmpty() ? "manual" : loginBy;
        u.deviceType = f.getOrDefault("device_type", "");
        u.deviceToken = f.getOrDefault("device_token", "");
        u.deviceTimezone = f.getOrDefault("device_timezone", "");
        u.appVersion = f.getOrDefault("app_version", "");
        u.referralCode = newReferralCode();
        u.createdAt = now();
        u.token = newToken();
        if (Json.bool(settings.get("is_user_miles_on_registration"), false)) {
            u.points = setting(settings, "user_miles_on_registration", 0);
        }
        if (picture != null && picture.length > 0) {
            u.picture = savePicture(u.id, picture, pictureName);
        }
        users.put(u.id, u);
        notify(u, "Welcome, " + u.firstName, "Your account is ready. Your referral code is " + u.referralCode + ".");
        if (referrer != null) {
            applyReferral(u, referrer);
        }
        return u;
    }

    /** Signs in a registered phone and issues a new token (the old one stops working). */
    public synchronized User login(Map<String, String> f) {
        String phone = normalizePhone(f.get("phone"));
        if (phone.isEmpty()) throw new ApiError(ERR_MISSING_FIELD, "phone is required");
        User u = findUserByPhone(phone, f.get("country_phone_code"));
        if (u == null) throw new ApiError(ERR_PHONE_NOT_REGISTERED, "Phone not registered");
        if (smsRequired()) {
            consumeCode(phone, f.get("otpForSMS"));
        }
        return startSession(u, f);
    }

    /** A new session for a signed-in user: the device's fields and a new token (the old one stops working). */
    public synchronized User startSession(User u, Map<String, String> f) {
        if (f.containsKey("device_token")) u.deviceToken = f.get("device_token");
        if (f.containsKey("device_type")) u.deviceType = f.get("device_type");
        if (f.containsKey("app_version")) u.appVersion = f.get("app_version");
        u.token = newToken();
        return u;
    }

    /** Changes the profile fields that are sent; picture bytes may be null. */
    public synchronized User update(User u, Map<String, String> f, byte[] picture, String pictureName) {
        if (f.containsKey("first_name")) {
            String first = f.get("first_name").trim();
            if (first.isEmpty()) throw new ApiError(ERR_MISSING_FIELD, "first_name must not be empty");
            u.firstName = first;
        }
        if (f.containsKey("email")) {
            User other = findUserByEmail(f.get("email"));
            if (other != null && other != u) throw new ApiError(ERR_EMAIL_USED, "Email already used");
            u.email = f.get("email").trim();
        }
        if (f.containsKey("phone") && !normalizePhone(f.get("phone")).isEmpty()) {
            String dial = f.containsKey("country_phone_code") ? normalizeDialCode(f.get("country_phone_code")) : u.countryPhoneCode;
            User other = findUserByPhone(f.get("phone"), dial);
            if (other != null && other != u) throw new ApiError(ERR_PHONE_REGISTERED, "Phone already registered");
            u.phone = normalizePhone(f.get("phone"));
            if (!dial.isEmpty()) u.countryPhoneCode = dial;
        }
        if (f.containsKey("last_name")) u.lastName = f.get("last_name").trim();
        if (f.containsKey("middle_name")) u.middleName = f.get("middle_name").trim();
        if (f.containsKey("bio")) u.bio = f.get("bio");
        if (f.containsKey("city")) u.city = f.get("city");
        if (picture != null && picture.length > 0) {
            u.picture = savePicture(u.id, picture, pictureName);
        }
        return u;
    }

    public synchronized void logout(User u) {
        u.token = null;
    }

    /**
     * Applies a friend's referral code once per user, or records that the user skipped it. The
     * new user's wallet and the referrer's referral credit get the country's bonuses.
     */
    public synchronized User applyReferralCode(User u, String code, boolean skip) {
        if (u.isReferral == 1) throw new ApiError(ERR_REFERRAL_USED, "A referral code was already applied");
        if (skip) {
            u.isReferral = 1;
            return null;
        }
        if (code == null || code.trim().isEmpty()) throw new ApiError(ERR_REFERRAL_INVALID, "Referral code is empty");
        User referrer = findUserByReferralCode(code);
        if (referrer == null) throw new ApiError(ERR_REFERRAL_INVALID, "Unknown referral code");
        if (referrer == u) throw new ApiError(ERR_REFERRAL_OWN, "Own referral code");
        if (!Json.bool(countryFor(u.countryPhoneCode).get("is_referral"), false)) {
            throw new ApiError(ERR_REFERRAL_NOT_IN_COUNTRY, "Referral is not available in this country");
        }
        applyReferral(u, referrer);
        return referrer;
    }

    private void applyReferral(User u, User referrer) {
        Map<String, Object> country = countryFor(u.countryPhoneCode);
        double toUser = Json.num(country.get("referral_bonus_to_user"), 0);
        double toReferrer = Json.num(country.get("referral_bonus_to_referrer"), 0);
        u.isReferral = 1;
        u.referredBy = referrer.id;
        AccountState.of(this).moveWallet(u, toUser, AccountState.WALLET_BY_REFERRAL, "Referral bonus for joining with " + referrer.firstName + "'s code");
        referrer.referralCredit += toReferrer;
        String sign = String.valueOf(country.get("currency_sign"));
        notify(u, "Referral applied", String.format(Locale.US, "You received %s%.2f for joining with %s's code.",
                sign, toUser, referrer.firstName));
        notify(referrer, "Referral bonus", String.format(Locale.US, "%s joined with your code: %s%.2f credited.",
                u.firstName, sign, toReferrer));
    }

    /** Adds a personal notification to the user's list. */
    public synchronized void notify(User u, String title, String message) {
        u.notifications.add(Json.obj("_id", newId("ntf"), "notification_type", 1, "is_item", false,
                "title", title, "message_content", message, "image_url", "", "product_id", "", "created_at", now()));
    }

    /** The user's notifications and the broadcast ones, newest first. */
    public synchronized List<Map<String, Object>> notificationsFor(User u) {
        List<Map<String, Object>> all = new ArrayList<>(broadcastNotifications);
        all.addAll(u.notifications);
        all.sort(Comparator.comparing((Map<String, Object> n) -> String.valueOf(n.get("created_at"))).reversed());
        return all;
    }

    // ------------------------------------------------------------------ uploaded files

    private String savePicture(String userId, byte[] bytes, String name) {
        String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.US) : ".jpg";
        String path = "user_profiles/" + userId + "_" + System.currentTimeMillis() + ext;
        files.put(path, bytes);
        return path;
    }

    /** Keeps an uploaded file under its path on the uploads host. */
    public void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** An uploaded file by its path under the uploads host, or null. */
    public byte[] file(String path) {
        return files.get(path);
    }

    // ------------------------------------------------------------------ drivers and trips

    public Map<String, Object> driver(String id) {
        return id == null ? null : drivers.get(id);
    }

    public Map<String, Object> vehicleType(String id) {
        for (Map<String, Object> t : vehicleTypes) {
            if (t.get("_id").equals(id)) return t;
        }
        return null;
    }

    /**
     * Books a ride for the user: the nearest free driver with a car of the type takes it
     * (status 1, accepted). Stands in for the request screen and the driver app, which are not in
     * the build yet; the fare is the type's rates over the straight-line distance.
     */
    public synchronized Trip requestTrip(User u, String typeId, double[] source, String sourceAddress,
                                         double[] destination, String destinationAddress, int paymentMode) {
        return requestTrip(u, typeId, null, source, sourceAddress, destination, destinationAddress, paymentMode);
    }

    /** As above; a driverId (the user's chosen favourite) limits the search to that driver. */
    public synchronized Trip requestTrip(User u, String typeId, String driverId, double[] source, String sourceAddress,
                                         double[] destination, String destinationAddress, int paymentMode) {
        Map<String, Object> type = vehicleType(typeId);
        if (type == null) throw new ApiError(ERR_MISSING_FIELD, "Unknown vehicle type " + typeId);
        if (activeTrip(u) != null) throw new ApiError(ERR_MISSING_FIELD, "The user already has a trip");
        Map<String, Object> best = null;
        Map<String, Object> bestCar = null;
        double bestKm = Double.MAX_VALUE;
        for (Map<String, Object> d : drivers.values()) {
            if (!Json.bool(d.get("is_available"), false)) continue;
            if (driverId != null && !driverId.equals(d.get("_id"))) continue;
            for (Object o : Json.list(d.get("vehicles"))) {
                Map<String, Object> car = Json.map(o);
                if (!typeId.equals(car.get("type_id"))) continue;
                double km = distanceKm(source[0], source[1], Json.num(d.get("lat"), 0), Json.num(d.get("lng"), 0));
                if (km < bestKm) {
                    bestKm = km;
                    best = d;
                    bestCar = car;
                }
            }
        }
        if (best == null) throw new ApiError(ERR_NO_DRIVER, "No driver available");
        best.put("is_available", false);
        best.put("selected_type_id", typeId);

        Trip t = new Trip();
        t.id = newId("trp");
        t.uniqueId = nextUniqueId++;
        t.userId = u.id;
        t.providerId = (String) best.get("_id");
        t.typeId = typeId;
        t.vehicle = bestCar;
        t.source = source;
        t.destination = destination;
        t.sourceAddress = sourceAddress;
        t.destinationAddress = destinationAddress == null ? "" : destinationAddress;
        t.paymentMode = paymentMode;
        t.tripToken = 1000 + random.nextInt(9000);
        t.createdAt = now();
        t.acceptedAt = t.createdAt;
        if (destination != null) {
            t.distanceKm = distanceKm(source[0], source[1], destination[0], destination[1]);
        }
        t.estimatedFare = fare(type, t.distanceKm, 0);
        trips.put(t.id, t);
        return t;
    }

    /** Fare by a type's rates: base price covers base_price_distance, then per km and per minute. */
    public static double fare(Map<String, Object> type, double km, double minutes) {
        double extraKm = Math.max(0, km - Json.num(type.get("base_price_distance"), 0));
        double total = (Json.num(type.get("base_price"), 0)
                + extraKm * Json.num(type.get("price_per_unit_distance"), 0)
                + minutes * Json.num(type.get("price_for_total_time"), 0)) * Json.num(type.get("surge_multiplier"), 1);
        total = Math.max(total, Json.num(type.get("min_fare"), 0));
        return Math.round(total * 100) / 100.0;
    }

    /** Moves a trip on (the driver's side): 2 coming, 4 arrived, 6 started, 9 ended. */
    public synchronized Trip advanceTrip(String tripId, int status) {
        Trip t = trips.get(tripId);
        if (t == null) throw new ApiError(ERR_NO_TRIP, "Unknown trip");
        t.status = status;
        if (status == 6 && t.startedAt == null) t.startedAt = now();
        if (status == 9) {
            t.endedAt = now();
            drivers.get(t.providerId).put("is_available", true);
        }
        return t;
    }

    /** The user's trip that is neither ended nor cancelled, or null. */
    public synchronized Trip activeTrip(User u) {
        for (Trip t : trips.values()) {
            if (t.userId.equals(u.id) && !t.cancelled && t.status < 9) return t;
        }
        return null;
    }

    /** All the user's trips, in the order they were requested. */
    public synchronized List<Trip> tripsOf(User u) {
        List<Trip> out = new ArrayList<>();
        for (Trip t : trips.values()) {
            if (t.userId.equals(u.id)) out.add(t);
        }
        return out;
    }

    /** The trip with this id, or null. */
    public synchronized Trip trip(String id) {
        return id == null ? null : trips.get(id);
    }

    // ------------------------------------------------------------------ gazetteer

    /** Places sorted by distance from the point, at most {@code limit}, within maxKm. */
    public List<Map<String, Object>> nearestPlaces(double lat, double lng, int limit, double maxKm) {
        List<Map<String, Object>> sorted = new ArrayList<>();
        for (Map<String, Object> p : places) {
            if (distanceKm(lat, lng, Json.num(p.get("lat"), 0), Json.num(p.get("lng"), 0)) <= maxKm) sorted.add(p);
        }
        sorted.sort(Comparator.comparingDouble(p -> distanceKm(lat, lng, Json.num(p.get("lat"), 0), Json.num(p.get("lng"), 0))));
        return sorted.subList(0, Math.min(limit, sorted.size()));
    }

    /**
     * Places where every word of the query starts a word of the name, district, city or country
     * (as Google matches typed text); names that start with the query come first, then by name.
     */
    public List<Map<String, Object>> searchPlaces(String query) {
        String q = query == null ? "" : query.toLowerCase(Locale.ROOT).trim();
        List<Map<String, Object>> hits = new ArrayList<>();
        if (q.isEmpty()) return hits;
        String[] words = q.split("[^\\p{L}\\p{N}]+");
        for (Map<String, Object> p : places) {
            String[] hay = formattedAddress(p).toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+");
            boolean all = true;
            for (String w : words) {
                boolean found = w.isEmpty();
                for (String h : hay) {
                    found |= h.startsWith(w);
                }
                all &= found;
            }
            if (all) hits.add(p);
        }
        hits.sort(Comparator.comparingInt((Map<String, Object> p) -> {
            String name = String.valueOf(p.get("name")).toLowerCase(Locale.ROOT);
            return name.startsWith(q) ? 0 : 1;
        }).thenComparing(p -> String.valueOf(p.get("name"))));
        return hits;
    }

    public Map<String, Object> place(String placeId) {
        for (Map<String, Object> p : places) {
            if (p.get("place_id").equals(placeId)) return p;
        }
        return null;
    }

    /** "Name, District, City, Country" of a gazetteer place. */
    public String formattedAddress(Map<String, Object> p) {
        Map<String, Object> city = cityAt(Json.num(p.get("lat"), 0), Json.num(p.get("lng"), 0));
        Map<String, Object> country = countryByIso(String.valueOf(city.get("country_code")));
        return p.get("name") + ", " + p.get("district") + ", " + city.get("name") + ", " + country.get("name");
    }
}
