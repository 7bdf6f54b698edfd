/*
 * Stands in for the app's backend (part of the backend stand-in, see BackendServer): the answers
 * the home screen (MainDrawerActivity / fragments.MapFragment) reads while no trip runs, and the
 * complaints and emergencies users send from it.
 */
package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.DataStore.User;

/**
 * The home's endpoints: usergettripstatus without a running trip (the services of the user's
 * city, the city's details, its vehicle types and the emergency types) and add_complaince.
 */
final class HomeApi {

    private HomeApi() {
    }

    /**
     * The trip-status answer for a user with no running trip, in the shape of
     * network.ResponseParser parseServices, parseEmergencyTypes and parseCityTypes. It has no
     * "trip" key, so parseCurrentTrip reports no trip.
     */
    static Object tripStatusWithoutTrip(DataStore store, User u) {
        Map<String, Object> city = cityOf(store, u);
        String cityId = String.valueOf(city.get("_id"));

        List<Object> services = new ArrayList<>();
        for (Map<String, Object> s : store.serviceTypes) {
            services.add(Json.obj("_id", "svc-" + Json.str(s.get("id"), ""), "name", s.get("name"),
                    "image_url", s.get("image"), "service_type", (int) Json.num(s.get("id"), 0)));
        }

        List<Object> cityTypes = new ArrayList<>();
        for (Map<String, Object> t : store.vehicleTypes) {
            if (!cityId.equals(t.get("city_id"))) continue;
            cityTypes.add(Json.obj("_id", t.get("_id"), "base_price", t.get("base_price"),
                    "base_price_distance", (int) Json.num(t.get("base_price_distance"), 0),
                    "price_per_unit_distance", t.get("price_per_unit_distance"),
                    "price_for_total_time", t.get("price_for_total_time"),
                    "price_for_waiting_time", t.get("price_for_waiting_time"),
                    "min_fare", t.get("min_fare"), "tax", t.get("tax"),
                    "surge_multiplier", t.get("surge_multiplier"), "cancellation_fee", t.get("cancellation_fee"),
                    "max_space", (int) Json.num(t.get("seats"), 0),
                    "type_details", Json.obj("typename", t.get("name"), "description", "",
                            "type_image_url", t.get("image"), "map_pin_image_url", t.get("map_pin"))));
        }

        List<Object> emergencyTypes = new ArrayList<>();
        for (Map<String, Object> e : store.emergencyTypes) {
            emergencyTypes.add(Json.obj("type_details", Json.obj("_id", e.get("_id"), "typename", e.get("typename"),
                    "type_image_url", e.get("image"), "is_need_destination", (int) Json.num(e.get("is_need_destination"), 0))));
        }

        return Json.obj("success", true,
                "server_time", store.now(),
                "services", services,
                "city_detail", Json.obj("_id", cityId, "cityname", city.get("name"),
                        "isFood", (int) Json.num(city.get("isFood"), 0),
                        "isECommerce", (int) Json.num(city.get("isECommerce"), 0),
                        "city_currency", city.get("currency_sign"), "city_exchange_rate", 1,
                        "unit", (int) Json.num(city.get("unit"), 1), "timezone", city.get("timezone"),
                        "have_discount", 0, "discount_percentage", 0),
                "citytypes", cityTypes,
                "emergencytypes", emergencyTypes,
                "user_points", u.points,
                "user_pending_points", 0);
    }

    /** The first city of the user's country, else the first city. */
    private static Map<String, Object> cityOf(DataStore store, User u) {
        Object iso = store.countryFor(u.countryPhoneCode).get("code");
        for (Map<String, Object> c : store.cities) {
            if (c.get("country_code").equals(iso)) return c;
        }
        return store.cities.get(0);
    }

    /** Records a complaint or emergency (issue_title, issue_text) from the user. */
    static Object addComplaint(DataStore store, User u, String title, String text) {
        Map<String, Object> complaint = Json.obj("_id", "cmp-" + (store.complaints.size() + 1), "user_id", u.id,
                "issue_title", title, "issue_text", text, "created_at", store.now());
        synchronized (store) {
            store.complaints.add(complaint);
        }
        return Json.obj("success", true, "message", "EMERGENCY".equalsIgnoreCase(title)
                ? "Your emergency was sent; help is on the way" : "Your complaint was sent");
    }
}
