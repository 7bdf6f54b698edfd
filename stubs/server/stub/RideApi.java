/*
 * Stands in for the app's backend (part of the backend stand-in, see BackendServer): booking a
 * ride and what the rider does while it runs (fragments.MapFragment, app.history.TripFragment,
 * FavouriteDriver, FcmMessagingService's token refresh). Rules (promo codes, tip, the speed fare
 * estimates assume) come from stubs/data/rides.json next to seed.json.
 */
package stub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.WeakHashMap;

import stub.DataStore.ApiError;
import stub.DataStore.Trip;
import stub.DataStore.User;

/**
 * The ride endpoints: createtrip (a free driver of the chosen type, or the chosen favourite,
 * takes the ride), getfareestimate (the type's rates over the distance and the time at the
 * average speed), getproviderlatlong, usersetdestination, userchangepaymenttype,
 * apply_promo_code, pay_payment (the tip that closes a finished ride), canceltrip (with the
 * reason; a fee once the driver waits at the pickup), send_sms_to_emergency_contact (to the
 * contacts AccountApi keeps), get_favourite_provider (drivers the user gave top marks) and the
 * device token (updateuserdevicetoken, api/user/update_device_token). The driver's side
 * (accepted, arrived, started, ended) is DataStore.advanceTrip, played by the host.
 * <p>
 * A ride stays the user's current trip from the request until the user has rated it, or until
 * it is cancelled: usergettripstatus reports it through {@link #currentTrip} and
 * {@link #decorate}.
 */
public final class RideApi {

    public static final String ERR_PROMO_INVALID = "440";
    public static final String ERR_PROMO_USED = "441";
    public static final String ERR_PROMO_NOT_FOR_PAYMENT = "442";
    public static final String ERR_TOO_LATE_TO_CANCEL = "443";
    public static final String ERR_TRIP_NOT_FINISHED = "444";
    public static final String ERR_TRIP_IN_PROGRESS = "446";
    public static final String ERR_NO_EMERGENCY_CONTACT = "447";
    public static final String ERR_PAYMENT_NOT_OFFERED = "448";
    public static final String ERR_TRIP_FINISHED = "449";

    /** payment_mode / payment_type: 0 card, 1 cash. */
    public static final int PAYMENT_CARD = 0, PAYMENT_CASH = 1;

    private static final Map<DataStore, Rides> STATES = new WeakHashMap<>();

    private RideApi() {
    }

    /** What the rides keep beyond DataStore.Trip, one instance per DataStore. */
    public static final class Rides {
        final Map<String, Object> rules;
        /** Per trip id. */
        private final Map<String, TripExtra> trips = new LinkedHashMap<>();
        /** Times each user applied each promo code: user id -> code -> uses. */
        private final Map<String, Map<String, Integer>> promoUses = new LinkedHashMap<>();
        /** SMS sent to emergency contacts: "phone", "text", "user_id", "sent_at". */
        public final List<Map<String, Object>> sentSms = new ArrayList<>();

        private Rides() {
            Path file = Paths.get(System.getProperty("stub.seed", "stubs/data/seed.json")).resolveSibling("rides.json");
            try {
                rules = Json.map(Json.parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        public synchronized TripExtra extra(Trip t) {
            return trips.computeIfAbsent(t.id, id -> new TripExtra());
        }
    }

    /** A trip's promo, tip, cancellation and the driver's last reported position. */
    public static final class TripExtra {
        public String promoCode;
        public String cancelReason;
        public String cancelledAt;
        public double cancellationFee;
        /** The tip given when the finished ride was closed; null while it is open. */
        public Double tip;
        double[] lastProviderPosition;
    }

    public static Rides of(DataStore store) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(store, s -> new Rides());
        }
    }

    /** Answers one of the ride endpoints, or null for another one. */
    static Object answer(DataStore store, String endpoint, Map<String, String> f) {
        switch (endpoint) {
            case "createtrip":
                return createTrip(store, auth(store, f), f);
            case "getfareestimate":
                return fareEstimate(store, auth(store, f), f);
            case "getproviderlatlong":
                return providerPosition(store, ownTrip(store, auth(store, f), f.get("trip_id")));
            case "usersetdestination":
                return setDestination(store, ownTrip(store, auth(store, f), f.get("trip_id")), f);
            case "userchangepaymenttype":
                return changePayment(store, ownTrip(store, auth(store, f), f.get("trip_id")), f.get("payment_type"));
            case "apply_promo_code": {
                User u = auth(store, f);
                return applyPromo(store, u, ownTrip(store, u, f.get("trip_id")), f.get("promocode"));
            }
            case "pay_payment":
                return payTip(store, ownTrip(store, auth(store, f), f.get("trip_id")), f.get("tip_amount"));
            case "canceltrip":
                return cancel(store, ownTrip(store, auth(store, f), f.get("trip_id")), f.get("cancel_reason"));
            case "send_sms_to_emergency_contact":
                return sos(store, auth(store, f), f.get("issue_text"));
            case "get_favourite_provider":
                return favourites(store, userOf(store, f), f);
            case "updateuserdevicetoken":
                return deviceToken(store, userOf(store, f), f.get("device_token"));
            case "update_device_token": {
                // The mart client's call: the session token comes as the Authorization header.
                Map<String, String> g = new LinkedHashMap<>(f);
                g.putIfAbsent("token", f.get("Authorization"));
                return deviceToken(store, userOf(store, g), f.get("device_token"));
            }
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ who asks

    private static User auth(DataStore store, Map<String, String> f) {
        return store.authenticate(f.get("user_id"), f.get("token"));
    }

    /**
     * The user by user_id and token; by user_id alone when no token comes (the favourites list
     * sends none); by token alone when no user_id comes (the token refresh sends none).
     */
    private static User userOf(DataStore store, Map<String, String> f) {
        String id = f.get("user_id"), token = f.get("token");
        if (notEmpty(id) && notEmpty(token)) return store.authenticate(id, token);
        if (notEmpty(id)) {
            User u = store.findUser(id);
            if (u == null || u.token == null) throw new ApiError(DataStore.ERR_INVALID_TOKEN, "Not signed in");
            return u;
        }
        if (notEmpty(token)) {
            for (User u : store.allUsers()) {
                if (token.equals(u.token)) return u;
            }
        }
        throw new ApiError(DataStore.ERR_INVALID_TOKEN, "Not signed in");
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.trim().isEmpty() && !"null".equals(s);
    }

    /** The user's own trip; another user's trip is as unknown as a missing one. */
    private static Trip ownTrip(DataStore store, User u, String tripId) {
        Trip t = store.trip(tripId);
        if (t == null || !t.userId.equals(u.id)) throw new ApiError(DataStore.ERR_NO_TRIP, "Unknown trip");
        return t;
    }

    /**
     * The trip usergettripstatus reports: the running one, else the user's last ride when it
     * ended and the user has not rated it yet (the trip screen still closes it: tip, invoice,
     * rating). Null when there is none.
     */
    public static Trip currentTrip(DataStore store, User u) {
        Trip active = store.activeTrip(u);
        if (active != null) return active;
        List<Trip> all = store.tripsOf(u);
        if (all.isEmpty()) return null;
        Trip last = all.get(all.size() - 1);
        return !last.cancelled && last.status >= 9 && !last.userRated ? last : null;
    }

    // ------------------------------------------------------------------ booking

    private static double[] point(Map<String, String> f, String lat, String lng) {
        if (!notEmpty(f.get(lat)) || !notEmpty(f.get(lng))) return null;
        try {
            double[] p = {Double.parseDouble(f.get(lat)), Double.parseDouble(f.get(lng))};
            return p[0] == 0 && p[1] == 0 ? null : p;
        } catch (NumberFormatException e) {
            throw new ApiError(DataStore.ERR_MISSING_FIELD, lat + "/" + lng + " are not a position");
        }
    }

    private static Map<String, Object> type(DataStore store, String typeId) {
        Map<String, Object> type = typeId == null ? null : store.vehicleType(typeId);
        if (type == null) throw new ApiError(DataStore.ERR_MISSING_FIELD, "Unknown vehicle type " + typeId);
        return type;
    }

    /** Whole minutes the distance takes at the average speed (at least 1 for any distance). */
    static int minutesFor(DataStore store, double km) {
        double speed = Json.num(of(store).rules.get("average_speed_kmh"), 24);
        return km <= 0 ? 0 : (int) Math.ceil(km / speed * 60);
    }

    /** The fare the type's rates give for the straight-line distance and its time. */
    static double estimate(DataStore store, Map<String, Object> type, double km) {
        return DataStore.fare(type, km, minutesFor(store, km));
    }

    private static Object fareEstimate(DataStore store, User u, Map<String, String> f) {
        Map<String, Object> type = type(store, f.get("service_type_id"));
        double[] from = point(f, "latitude", "longitude");
        double[] to = point(f, "d_latitude", "d_longitude");
        if (from == null || to == null) throw new ApiError(DataStore.ERR_MISSING_FIELD, "pickup and destination are required");
        double km = DataStore.distanceKm(from[0], from[1], to[0], to[1]);
        return Json.obj("success", true, "estimated_fare", estimate(store, type, km),
                "distance", Math.round(km * 100) / 100.0, "time", minutesFor(store, km), "trip_type", 0,
                "currency", store.cityAt(from[0], from[1]).get("currency_sign"));
    }

    private static Object createTrip(DataStore store, User u, Map<String, String> f) {
        synchronized (store) {
            if (currentTrip(store, u) != null) throw new ApiError(ERR_TRIP_IN_PROGRESS, "You already have a trip");
            Map<String, Object> type = type(store, f.get("service_type_id"));
            double[] from = point(f, "latitude", "longitude");
            if (from == null) throw new ApiError(DataStore.ERR_MISSING_FIELD, "the pickup is required");
            double[] to = point(f, "d_latitude", "d_longitude");
            int mode = parsePayment(f.get("payment_mode"), PAYMENT_CASH);
            checkPaymentOffered(store.cityAt(from[0], from[1]), mode);
            String favourite = notEmpty(f.get("provider_id")) ? f.get("provider_id") : null;
            Trip t = store.requestTrip(u, String.valueOf(type.get("_id")), favourite, from,
                    Json.str(f.get("source_address"), ""), to, to == null ? "" : Json.str(f.get("destination_address"), ""), mode);
            t.estimatedFare = estimate(store, type, t.distanceKm);
            of(store).extra(t).lastProviderPosition = driverPosition(store, t);
            return Json.obj("success", true, "message", "Your ride is booked; the driver is on the way",
                    "trip_id", t.id, "unique_id", t.uniqueId, "provider_id", t.providerId,
                    "estimated_fare", t.estimatedFare);
        }
    }

    private static int parsePayment(String value, int fallback) {
        if (!notEmpty(value)) return fallback;
        try {
            int mode = (int) Double.parseDouble(value);
            if (mode == PAYMENT_CARD || mode == PAYMENT_CASH) return mode;
        } catch (NumberFormatException ignored) {
        }
        throw new ApiError(DataStore.ERR_MISSING_FIELD, "payment type must be 0 (card) or 1 (cash)");
    }

    private static void checkPaymentOffered(Map<String, Object> city, int mode) {
        String key = mode == PAYMENT_CARD ? "is_payment_mode_card" : "is_payment_mode_cash";
        if (Json.num(city.get(key), 0) != 1) {
            throw new ApiError(ERR_PAYMENT_NOT_OFFERED, (mode == PAYMENT_CARD ? "Card" : "Cash") + " is not offered in " + city.get("name"));
        }
    }

    // ------------------------------------------------------------------ while it runs

    private static double[] driverPosition(DataStore store, Trip t) {
        Map<String, Object> d = store.driver(t.providerId);
        return new double[]{Json.num(d.get("lat"), 0), Json.num(d.get("lng"), 0)};
    }

    /** Where the driver is now and was at the last answer, and the heading between them. */
    private static Object providerPosition(DataStore store, Trip t) {
        if (t.cancelled) throw new ApiError(DataStore.ERR_NO_TRIP, "The trip was cancelled");
        TripExtra x = of(store).extra(t);
        double[] now = driverPosition(store, t);
        double[] before = x.lastProviderPosition == null ? now : x.lastProviderPosition;
        x.lastProviderPosition = now;
        return Json.obj("success", true, "providerLocation", now, "providerPreviousLocation", before,
                "bearing", bearing(before, now));
    }

    /** Degrees clockwise from north from a to b; 0 when they are the same point. */
    static double bearing(double[] a, double[] b) {
        if (a[0] == b[0] && a[1] == b[1]) return 0;
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]), dLng = Math.toRadians(b[1] - a[1]);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360 * 10) / 10.0;
    }

    private static void checkRunning(Trip t) {
        if (t.cancelled) throw new ApiError(DataStore.ERR_NO_TRIP, "The trip was cancelled");
        if (t.status >= 9) throw new ApiError(ERR_TRIP_FINISHED, "The trip has ended");
    }

    private static Object setDestination(DataStore store, Trip t, Map<String, String> f) {
        synchronized (store) {
            checkRunning(t);
            double[] to = point(f, "d_latitude", "d_longitude");
            if (to == null) throw new ApiError(DataStore.ERR_MISSING_FIELD, "the destination is required");
            t.destination = to;
            t.destinationAddress = Json.str(f.get("destination_address"), "");
            t.distanceKm = DataStore.distanceKm(t.source[0], t.source[1], to[0], to[1]);
            t.estimatedFare = estimate(store, type(store, t.typeId), t.distanceKm);
            return Json.obj("success", true, "message", "The destination was changed", "estimated_fare", t.estimatedFare);
        }
    }

    private static Object changePayment(DataStore store, Trip t, String paymentType) {
        synchronized (store) {
            checkRunning(t);
            int mode = parsePayment(paymentType, -1);
            checkPaymentOffered(store.cityAt(t.source[0], t.source[1]), mode);
            t.paymentMode = mode;
            return Json.obj("success", true, "message", mode == PAYMENT_CARD ? "You will pay by card" : "You will pay in cash",
                    "payment_mode", mode);
        }
    }

    // ------------------------------------------------------------------ promo codes

    private static Map<String, Object> promo(Rides rides, String code) {
        for (Object o : Json.list(rides.rules.get("promo_codes"))) {
            Map<String, Object> p = Json.map(o);
            if (String.valueOf(p.get("code")).equalsIgnoreCase(code.trim())) return p;
        }
        return null;
    }

    /**
     * A code must exist, be unexpired and meant for the trip's city (no city_ids: every city),
     * the city must allow promo codes for the trip's payment type, the trip must have none yet
     * and the user must not have used it up.
     */
    private static Object applyPromo(DataStore store, User u, Trip t, String code) {
        Rides rides = of(store);
        synchronized (rides) {
            checkRunning(t);
            Map<String, Object> p = code == null ? null : promo(rides, code);
            Map<String, Object> city = store.cityAt(t.source[0], t.source[1]);
            if (p == null || expired(store, p) || !forCity(p, city)) {
                throw new ApiError(ERR_PROMO_INVALID, "This promo code is not valid");
            }
            String allowed = t.paymentMode == PAYMENT_CARD ? "isPromoApplyForCard" : "isPromoApplyForCash";
            if (Json.num(city.get(allowed), 0) != 1) {
                throw new ApiError(ERR_PROMO_NOT_FOR_PAYMENT, "Promo codes are not taken for this payment type");
            }
            TripExtra x = rides.extra(t);
            String key = String.valueOf(p.get("code"));
            Map<String, Integer> uses = rides.promoUses.computeIfAbsent(u.id, id -> new LinkedHashMap<>());
            if (x.promoCode != null || uses.getOrDefault(key, 0) >= (int) Json.num(p.get("uses_per_user"), 1)) {
                throw new ApiError(ERR_PROMO_USED, "This promo code was already used");
            }
            x.promoCode = key;
            uses.merge(key, 1, Integer::sum);
            return Json.obj("success", true, "message", "Promo code applied: " + p.get("description"),
                    "promo_code", key);
        }
    }

    private static boolean expired(DataStore store, Map<String, Object> p) {
        String expires = Json.str(p.get("expires"), "");
        return !expires.isEmpty() && store.now().substring(0, 10).compareTo(expires) > 0;
    }

    private static boolean forCity(Map<String, Object> p, Map<String, Object> city) {
        List<Object> cities = Json.list(p.get("city_ids"));
        return cities == null || cities.isEmpty() || cities.contains(city.get("_id"));
    }

    /** What the trip's promo takes off the fare (never more than the fare). */
    static double discount(DataStore store, Trip t, double fare) {
        Rides rides = of(store);
        String code = rides.extra(t).promoCode;
        Map<String, Object> p = code == null ? null : promo(rides, code);
        if (p == null) return 0;
        double off = "percent".equals(p.get("type")) ? fare * Json.num(p.get("value"), 0) / 100 : Json.num(p.get("value"), 0);
        if (p.get("max_discount") != null) off = Math.min(off, Json.num(p.get("max_discount"), off));
        return Math.round(Math.min(off, fare) * 100) / 100.0;
    }

    // ------------------------------------------------------------------ the end of a ride

    private static boolean tipAsked(Rides rides) {
        return Json.bool(Json.map(rides.rules.get("tip")).get("enabled"), false);
    }

    /** The tip (0 for none) closes a finished ride. */
    private static Object payTip(DataStore store, Trip t, String amount) {
        Rides rides = of(store);
        synchronized (rides) {
            if (t.cancelled || t.status < 9) throw new ApiError(ERR_TRIP_NOT_FINISHED, "The trip has not ended yet");
            TripExtra x = rides.extra(t);
            if (x.tip != null) throw new ApiError(ERR_TRIP_FINISHED, "This trip is already paid");
            double tip;
            try {
                tip = Double.parseDouble(Json.str(amount, "0"));
            } catch (NumberFormatException e) {
                throw new ApiError(DataStore.ERR_MISSING_FIELD, "tip_amount is not a number");
            }
            double max = Json.num(Json.map(rides.rules.get("tip")).get("max_amount"), Double.MAX_VALUE);
            if (tip < 0 || tip > max) throw new ApiError(DataStore.ERR_MISSING_FIELD, "A tip is between 0 and " + max);
            x.tip = Math.round(tip * 100) / 100.0;
            return Json.obj("success", true, "message", x.tip > 0 ? "Thank you, your tip was sent to the driver" : "Trip paid",
                    "tip_amount", x.tip);
        }
    }

    /** Cancels a trip that has not started yet; once the driver waits at the pickup it costs the type's fee. */
    private static Object cancel(DataStore store, Trip t, String reason) {
        synchronized (store) {
            if (t.cancelled || t.status >= 9) throw new ApiError(DataStore.ERR_NO_TRIP, "The trip is no longer running");
            if (t.status >= 6) throw new ApiError(ERR_TOO_LATE_TO_CANCEL, "A started trip cannot be cancelled");
            if (!notEmpty(reason)) throw new ApiError(DataStore.ERR_MISSING_FIELD, "cancel_reason is required");
            TripExtra x = of(store).extra(t);
            x.cancellationFee = t.status >= 4 ? Json.num(type(store, t.typeId).get("cancellation_fee"), 0) : 0;
            x.cancelReason = reason.trim();
            x.cancelledAt = store.now();
            t.cancelled = true;
            store.driver(t.providerId).put("is_available", true);
            return Json.obj("success", true, "message", x.cancellationFee > 0
                    ? "Trip cancelled; a cancellation fee of " + x.cancellationFee + " applies" : "Trip cancelled",
                    "cancellation_fee", x.cancellationFee);
        }
    }

    // ------------------------------------------------------------------ SOS, favourites, device token

    /** Texts the user's emergency contacts (kept by AccountApi). */
    private static Object sos(DataStore store, User u, String text) {
        List<Map<String, Object>> contacts = AccountState.of(store).extra(u).emergencyContacts;
        Rides rides = of(store);
        synchronized (rides) {
            if (contacts.isEmpty()) throw new ApiError(ERR_NO_EMERGENCY_CONTACT, "You have no emergency contact");
            if (!notEmpty(text)) throw new ApiError(DataStore.ERR_MISSING_FIELD, "issue_text is required");
            String from = (u.firstName + " " + u.lastName).trim();
            for (Map<String, Object> c : contacts) {
                rides.sentSms.add(Json.obj("phone", c.get("phone"), "user_id", u.id, "sent_at", store.now(),
                        "text", "SOS from " + from + " (" + u.countryPhoneCode + u.phone + "): " + text));
            }
            return Json.obj("success", true, "message", "Your emergency contacts were told", "sent", contacts.size());
        }
    }

    /** Drivers of the user's finished rides the user rated favourite_min_rating or more. */
    public static Set<String> favouriteIds(DataStore store, User u) {
        double min = Json.num(of(store).rules.get("favourite_min_rating"), 5);
        Set<String> ids = new LinkedHashSet<>();
        for (Trip t : store.tripsOf(u)) {
            if (!t.cancelled && t.status >= 9 && t.userRated && t.userRating >= min) ids.add(t.providerId);
        }
        return ids;
    }

    /** The user's favourite drivers who are free now, nearest the given point first. */
    private static Object favourites(DataStore store, User u, Map<String, String> f) {
        double[] at = point(f, "latitude", "longitude");
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (store) {
            for (String id : favouriteIds(store, u)) {
                Map<String, Object> d = store.driver(id);
                if (d == null || !Json.bool(d.get("is_available"), false)) continue;
                double km = at == null ? 0 : DataStore.distanceKm(at[0], at[1], Json.num(d.get("lat"), 0), Json.num(d.get("lng"), 0));
                out.add(Json.obj("provider_id", id,
                        "provider_name", (d.get("first_name") + " " + d.get("last_name")).trim(),
                        "distance", String.valueOf(Math.round(km * 100) / 100.0),
                        "picture", Json.str(d.get("picture"), ""),
                        "provider_rating", String.valueOf(d.get("rate"))));
            }
        }
        out.sort(Comparator.comparingDouble(m -> Double.parseDouble(String.valueOf(m.get("distance")))));
        return Json.obj("success", true, "favourite_providers", out);
    }

    private static Object deviceToken(DataStore store, User u, String deviceToken) {
        if (!notEmpty(deviceToken)) throw new ApiError(DataStore.ERR_MISSING_FIELD, "device_token is required");
        synchronized (store) {
            u.deviceToken = deviceToken;
        }
        return Json.obj("success", true, "message", "Device token updated");
    }

    // ------------------------------------------------------------------ the trip-status answer

    /**
     * Completes usergettripstatus's answer for the trip with what the rides keep: the fare of a
     * finished ride over its real ride time, the promo, whether a tip is asked and the ride is
     * closed (is_trip_end), and the user's favourite drivers.
     */
    static void decorate(DataStore store, Trip t, Map<String, Object> trip, Map<String, Object> answer) {
        Rides rides = of(store);
        TripExtra x = rides.extra(t);
        Map<String, Object> type = type(store, t.typeId);
        if (t.endedAt != null && t.startedAt != null) {
            double minutes = Math.max(0, (iso(t.endedAt) - iso(t.startedAt)) / 60000.0);
            trip.put("total_time", (int) minutes);
            trip.put("total_sec", (int) Math.round(minutes * 60) % 60);
            trip.put("total_after_surge_fees", DataStore.fare(type, t.distanceKm, minutes));
        }
        double fare = Json.num(trip.get("total_after_surge_fees"), 0);
        double off = discount(store, t, fare);
        trip.put("promo_payment", off);
        trip.put("isPromoUsed", x.promoCode == null ? 0 : 1);
        trip.put("total", Math.round((fare - off) * 100) / 100.0);
        boolean tip = tipAsked(rides);
        trip.put("is_tip", tip);
        trip.put("is_trip_end", t.status >= 9 && (!tip || x.tip != null) ? 1 : 0);
        trip.put("tip_amount", x.tip == null ? 0 : x.tip);
        answer.put("favourite_providers", new ArrayList<Object>(favouriteIds(store, store.findUser(t.userId))));
    }

    private static long iso(String iso) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(iso).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }
}
