/*
 * Stands in for the app's backend (part of the backend stand-in, see BackendServer): the user's
 * past trips (TripHistoryActivity / TripHistoryDetailActivity), their rating and receipt, and the
 * rides booked for later (BookingActivity / TripBookingDetailActivity).
 */
package stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import stub.DataStore.ApiError;
import stub.DataStore.Trip;
import stub.DataStore.User;

/**
 * userhistory, usertripdetail, usergiverating, resend_receipt, getfuturetrip and
 * cancelscheduledtrip, answered in the shapes network.ResponseParser reads (parseTripHistory,
 * parseTripDetails, parseScheduledTrips) and the screens check ("success", "message",
 * "error_code"). Trips come from DataStore (requestTrip / advanceTrip); the history holds the
 * ended and the cancelled ones.
 */
public final class HistoryApi {

    public static final String ERR_TRIP_NOT_ENDED = "430";
    public static final String ERR_ALREADY_RATED = "431";
    public static final String ERR_BAD_RATING = "432";
    public static final String ERR_NO_EMAIL = "433";
    public static final String ERR_NO_SCHEDULED_TRIP = "434";

    private HistoryApi() {
    }

    /** Answers one of the history endpoints, or null when the endpoint is not one of them. */
    static Object answer(DataStore store, String endpoint, Map<String, String> f) {
        switch (endpoint) {
            case "userhistory":
                return history(store, auth(store, f), f.get("start_date"), f.get("end_date"));
            case "usertripdetail":
                return detail(store, ownTrip(store, auth(store, f), need(f, "trip_id")));
            case "usergiverating":
                return rate(store, ownTrip(store, auth(store, f), need(f, "trip_id")), need(f, "rating"), f.get("review"));
            case "resend_receipt": {
                User u = auth(store, f);
                return resendReceipt(store, u, ownTrip(store, u, need(f, "trip_id")));
            }
            case "getfuturetrip":
                return futureTrips(store, auth(store, f));
            case "cancelscheduledtrip":
                return cancelScheduled(store, auth(store, f), need(f, "scheduledtrip_id"), need(f, "cancel_reason"));
            default:
                return null;
        }
    }

    private static User auth(DataStore store, Map<String, String> f) {
        return store.authenticate(f.get("user_id"), f.get("token"));
    }

    private static String need(Map<String, String> f, String key) {
        String v = f.get(key);
        if (v == null || v.trim().isEmpty()) throw new ApiError(DataStore.ERR_MISSING_FIELD, key + " is required");
        return v.trim();
    }

    /** The user's own trip; another user's trip is as unknown as a missing one. */
    private static Trip ownTrip(DataStore store, User u, String tripId) {
        Trip t = store.trip(tripId);
        if (t == null || u == null || !t.userId.equals(u.id)) throw new ApiError(DataStore.ERR_NO_TRIP, "Unknown trip");
        return t;
    }

    private static boolean ended(Trip t) {
        return !t.cancelled && t.status >= 9;
    }

    // ------------------------------------------------------------------ trip figures

    private static long millis(String iso) {
        if (iso == null) return 0;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(iso).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("bad time " + iso, e);
        }
    }

    /** Minutes between the driver's start and end of the ride (0 until both are known). */
    private static double minutes(Trip t) {
        if (t.startedAt == null || t.endedAt == null) return 0;
        return Math.max(0, millis(t.endedAt) - millis(t.startedAt)) / 60000.0;
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** The ride's fare: the type's rates over distance and ride time; nothing when cancelled. */
    private static double fare(DataStore store, Trip t) {
        return ended(t) ? DataStore.fare(store.vehicleType(t.typeId), t.distanceKm, minutes(t)) : 0;
    }

    /** What the ride cost: the fare less the promo's discount. */
    private static double total(DataStore store, Trip t) {
        double fare = fare(store, t);
        return round2(fare - RideApi.discount(store, t, fare));
    }

    private static Map<String, Object> cityOf(DataStore store, Trip t) {
        return store.cityAt(t.source[0], t.source[1]);
    }

    private static String driverName(Map<String, Object> d) {
        String middle = Json.str(d.get("middle_name"), "");
        return d.get("first_name") + (middle.isEmpty() ? "" : " " + middle) + " " + d.get("last_name");
    }

    /** Google static map of the route (source and destination pins and the line between). */
    private static String mapUrl(Trip t) {
        double[] to = t.destination == null ? t.source : t.destination;
        String from = t.source[0] + "," + t.source[1], dest = to[0] + "," + to[1];
        return "https://maps.googleapis.com/maps/api/staticmap?size=640x320"
                + "&markers=color:green%7C" + from + "&markers=color:red%7C" + dest
                + "&path=weight:4%7C" + from + "%7C" + dest;
    }

    // ------------------------------------------------------------------ history

    /**
     * The user's ended and cancelled trips, newest first. start_date / end_date (yyyy-MM-dd,
     * inclusive, UTC day of the request) narrow the list when given.
     */
    private static Object history(DataStore store, User u, String startDate, String endDate) {
        List<Trip> done = new ArrayList<>();
        for (Trip t : store.tripsOf(u)) {
            if (!ended(t) && !t.cancelled) continue;
            String day = t.createdAt.substring(0, 10);
            if (startDate != null && !startDate.isEmpty() && day.compareTo(startDate) < 0) continue;
            if (endDate != null && !endDate.isEmpty() && day.compareTo(endDate) > 0) continue;
            done.add(t);
        }
        done.sort(Comparator.comparing((Trip t) -> t.createdAt).reversed());
        List<Object> out = new ArrayList<>();
        for (Trip t : done) {
            Map<String, Object> d = store.driver(t.providerId);
            Map<String, Object> city = cityOf(store, t);
            out.add(Json.obj("trip_id", t.id, "unique_id", t.uniqueId,
                    "picture", d.get("picture"), "first_name", d.get("first_name"),
                    "middle_name", d.get("middle_name"), "last_name", d.get("last_name"),
                    "total", total(store, t), "remaining_payment", 0,
                    "is_provider_rated", 0, "is_user_rated", t.userRated ? 1 : 0,
                    "is_trip_cancelled_by_user", t.cancelled ? 1 : 0, "is_trip_cancelled_by_provider", 0,
                    "user_create_time", t.createdAt, "time", (int) Math.round(minutes(t)),
                    "currency", city.get("currency_sign"), "admin_currency", city.get("currency_sign"),
                    "unit", (int) Json.num(city.get("unit"), 1),
                    "city_currency", city.get("currency_sign"), "city_exchange_rate", 1,
                    "source_address", t.sourceAddress, "destination_address", t.destinationAddress));
        }
        return Json.obj("success", true, "trips", out);
    }

    /** One trip with its fare breakdown, driver, car, route and the user's rating. */
    private static Object detail(DataStore store, Trip t) {
        Map<String, Object> type = store.vehicleType(t.typeId);
        Map<String, Object> city = cityOf(store, t);
        Map<String, Object> d = store.driver(t.providerId);
        User u = store.findUser(t.userId);
        double minutes = minutes(t);
        double extraKm = Math.max(0, t.distanceKm - Json.num(type.get("base_price_distance"), 0));
        double total = total(store, t);
        Double tip = RideApi.of(store).extra(t).tip;
        String sign = String.valueOf(city.get("currency_sign"));

        Map<String, Object> trip = Json.obj("_id", t.id, "unique_id", t.uniqueId,
                "invoice_number", "INV-" + t.uniqueId, "user_phone", u.countryPhoneCode + u.phone,
                "payment_mode", t.paymentMode,
                "source_address", t.sourceAddress, "destination_address", t.destinationAddress,
                "sourceLocation", t.source, "destinationLocation", t.destination == null ? t.source : t.destination,
                "total_distance", round2(t.distanceKm), "total_time", (int) Math.round(minutes),
                "total_waiting_time", 0,
                "distance_cost", ended(t) ? round2(extraKm * Json.num(type.get("price_per_unit_distance"), 0)) : 0,
                "time_cost", ended(t) ? round2(minutes * Json.num(type.get("price_for_total_time"), 0)) : 0,
                "waiting_time_cost", 0, "surge_fee", 0, "tax_fee", 0, "total_after_tax_fees", fare(store, t),
                "promo_payment", RideApi.discount(store, t, fare(store, t)), "referral_payment", 0, "points_amount", 0, "is_points_used", 0,
                "points_awarded", 0, "first_ride_discount_value", 0, "discount_percentage", 0,
                "wallet_payment", 0, "card_payment", t.paymentMode == 0 ? total : 0,
                "cash_payment", t.paymentMode == 1 ? total : 0, "remaining_payment", 0,
                "tip_amount", tip == null ? 0 : tip, "toll_amount", 0, "user_miscellaneous_fee", 0, "user_tax_fee", 0,
                "provider_miscellaneous_fee", 0, "provider_tax_fee", 0, "trip_type", 0, "trip_type_amount", 0,
                "is_min_fare_used", ended(t) && fare(store, t) <= Json.num(type.get("min_fare"), 0) ? 1 : 0,
                "total", total, "currency", sign, "admin_currency", sign, "unit", (int) Json.num(city.get("unit"), 1),
                "city_currency", sign, "city_exchange_rate", 1,
                "user_create_time", t.createdAt, "provider_trip_start_time", t.startedAt,
                "provider_trip_end_time", t.endedAt,
                "is_trip_completed", ended(t) ? 1 : 0, "is_trip_cancelled", t.cancelled ? 1 : 0,
                "is_trip_cancelled_by_user", t.cancelled ? 1 : 0, "is_trip_cancelled_by_provider", 0,
                "is_cancellation_fee", 0, "is_provider_rated", 0, "is_user_rated", t.userRated ? 1 : 0);

        Map<String, Object> car = t.vehicle;
        List<Object> vehicles = new ArrayList<>();
        vehicles.add(Json.obj("name", car.get("name"), "model", car.get("model"), "plate_no", car.get("plate_no"),
                "color", car.get("color"), "type_id", car.get("type_id")));
        Map<String, Object> provider = Json.obj("_id", d.get("_id"), "first_name", d.get("first_name"),
                "middle_name", d.get("middle_name"), "last_name", d.get("last_name"), "picture", d.get("picture"),
                "country_phone_code", d.get("country_phone_code"), "phone", d.get("phone"), "rate", d.get("rate"),
                "vehicle_detail", vehicles);

        Map<String, Object> service = Json.obj("service_type_name", type.get("name"), "tax", type.get("tax"),
                "base_price", type.get("base_price"), "base_price_distance", (int) Json.num(type.get("base_price_distance"), 0),
                "price_per_unit_distance", type.get("price_per_unit_distance"),
                "price_for_total_time", type.get("price_for_total_time"),
                "price_for_waiting_time", type.get("price_for_waiting_time"),
                "surge_multiplier", type.get("surge_multiplier"), "min_fare", type.get("min_fare"),
                "user_tax", 0, "provider_tax", 0);

        return Json.obj("success", true, "trip", trip, "tripservice", service, "provider", provider,
                "review", Json.obj("userRating", t.userRated ? String.valueOf(t.userRating) : "0", "userReview", t.userReview),
                "map", mapUrl(t), "point_value", Json.num(store.settings.get("point_value"), 0));
    }

    // ------------------------------------------------------------------ rating and receipt

    /** Stores the user's 1-5 star rating of an ended trip, once. */
    private static Object rate(DataStore store, Trip t, String rating, String review) {
        double stars;
        try {
            stars = Double.parseDouble(rating);
        } catch (NumberFormatException e) {
            throw new ApiError(ERR_BAD_RATING, "rating must be a number");
        }
        if (stars < 1 || stars > 5) throw new ApiError(ERR_BAD_RATING, "rating must be 1 to 5");
        synchronized (store) {
            if (!ended(t)) throw new ApiError(ERR_TRIP_NOT_ENDED, "Only an ended trip can be rated");
            if (t.userRated) throw new ApiError(ERR_ALREADY_RATED, "The trip is already rated");
            t.userRated = true;
            t.userRating = stars;
            t.userReview = review == null ? "" : review.trim();
        }
        return Json.obj("success", true, "message", "Thank you for rating your trip");
    }

    /** Mails the trip's receipt to the user's email (recorded in DataStore.sentMails). */
    private static Object resendReceipt(DataStore store, User u, Trip t) {
        if (!ended(t)) throw new ApiError(ERR_TRIP_NOT_ENDED, "A cancelled or running trip has no receipt");
        if (u.email == null || u.email.trim().isEmpty()) throw new ApiError(ERR_NO_EMAIL, "No email on the account");
        Map<String, Object> city = cityOf(store, t);
        Map<String, Object> d = store.driver(t.providerId);
        String sign = String.valueOf(city.get("currency_sign"));
        String body = "Trip #" + t.uniqueId + " on " + t.createdAt.substring(0, 10) + "\n"
                + "From: " + t.sourceAddress + "\n"
                + "To: " + t.destinationAddress + "\n"
                + "Driver: " + driverName(d) + ", " + t.vehicle.get("name") + " " + t.vehicle.get("plate_no") + "\n"
                + String.format(Locale.US, "Distance: %.2f km, time: %d min%n", t.distanceKm, Math.round(minutes(t)))
                + String.format(Locale.US, "Total: %s%.2f", sign, total(store, t));
        synchronized (store) {
            store.sentMails.add(Json.obj("to", u.email.trim(), "subject", "Your trip receipt #" + t.uniqueId,
                    "body", body, "trip_id", t.id, "user_id", u.id, "sent_at", store.now()));
        }
        return Json.obj("success", true, "message", "The receipt was sent to " + u.email.trim());
    }

    // ------------------------------------------------------------------ scheduled trips

    /**
     * Books a ride for later (the request screen that does this is not in the app's tree; tests
     * book through here). startTime is ISO-8601 UTC; the trip keeps its city's time zone.
     */
    public static Map<String, Object> scheduleTrip(DataStore store, User u, String typeId, double[] source,
                                                   String sourceAddress, double[] destination,
                                                   String destinationAddress, String startTime) {
        Map<String, Object> type = store.vehicleType(typeId);
        if (type == null) throw new ApiError(DataStore.ERR_MISSING_FIELD, "Unknown vehicle type " + typeId);
        if (millis(startTime) <= System.currentTimeMillis()) {
            throw new ApiError(DataStore.ERR_MISSING_FIELD, "A scheduled trip must start in the future");
        }
        Map<String, Object> city = store.cityAt(source[0], source[1]);
        synchronized (store) {
            Map<String, Object> s = Json.obj("_id", "sch-" + (store.scheduledTrips.size() + 1), "user_id", u.id,
                    "type_id", typeId, "typename", type.get("name"),
                    "source_address", sourceAddress, "destination_address", destinationAddress == null ? "" : destinationAddress,
                    "sourceLocation", source, "destinationLocation", destination,
                    "server_start_time", startTime, "timezone", city.get("timezone"),
                    "created_at", store.now(), "is_cancelled", false, "cancel_reason", "");
            store.scheduledTrips.add(s);
            return s;
        }
    }

    /** The user's booked rides that are neither cancelled nor due yet, soonest first. */
    private static Object futureTrips(DataStore store, User u) {
        List<Map<String, Object>> mine = new ArrayList<>();
        long now = System.currentTimeMillis();
        synchronized (store) {
            for (Map<String, Object> s : store.scheduledTrips) {
                if (!u.id.equals(s.get("user_id")) || Json.bool(s.get("is_cancelled"), false)) continue;
                if (millis(String.valueOf(s.get("server_start_time"))) <= now) continue;
                mine.add(s);
            }
        }
        mine.sort(Comparator.comparing(s -> String.valueOf(s.get("server_start_time"))));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : mine) {
            Map<String, Object> o = Json.obj("_id", s.get("_id"), "typename", s.get("typename"),
                    "source_address", s.get("source_address"), "destination_address", s.get("destination_address"),
                    "sourceLocation", s.get("sourceLocation"),
                    "server_start_time", s.get("server_start_time"), "timezone", s.get("timezone"));
            if (s.get("destinationLocation") != null) o.put("destinationLocation", s.get("destinationLocation"));
            out.add(o);
        }
        return Json.obj("success", true, "scheduledtrip", out);
    }

    /** Cancels one of the user's booked rides, keeping the reason. */
    private static Object cancelScheduled(DataStore store, User u, String id, String reason) {
        synchronized (store) {
            for (Map<String, Object> s : store.scheduledTrips) {
                if (!id.equals(s.get("_id")) || !u.id.equals(s.get("user_id"))) continue;
                if (Json.bool(s.get("is_cancelled"), false)) break;
                s.put("is_cancelled", true);
                s.put("cancel_reason", reason);
                s.put("cancelled_at", store.now());
                return Json.obj("success", true, "message", "Your scheduled trip was cancelled");
            }
        }
        throw new ApiError(ERR_NO_SCHEDULED_TRIP, "No such scheduled trip");
    }
}
