/*
 * Stands in for the app's backend (part of the backend stand-in, see BackendServer): ambulance
 * orders (ActivityAmbulance) and parcel delivery, "Degdeg" (DestinationSelectionActivity,
 * DegdegActivity and the Delivery tab of TripHistoryActivity), on the "delivery" section of
 * stubs/data/seed.json.
 */
package stub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import stub.DataStore.ApiError;
import stub.DataStore.User;

/**
 * get_districts and order_amb (ambulance); get_district, get_district_routes,
 * get_category_and_deliveries_list, create_deg_deg_order (and the mart screen's
 * create_deg_deg_order_new) and deg_deg_history (parcels). Answers
 * have the keys the screens read: "distrcits" / "ambulance_options" (ActivityAmbulance),
 * "district_list" and "district_routes" with "degdeg_delivery_charges", "is_express" and
 * "can_change_pickup_location" (DestinationSelectionActivity), "degdeg_category_and_deliveries"
 * (ResponseParser.parseDeliveryTypesJson) and "orderHistory" (DeliveryOrdersFragment /
 * DeliveryOrdersAdapter). A parcel is priced by the server from its route, plus the city's express
 * charge when sent express; orders are kept per DataStore, so BackendServer.reset() starts afresh.
 */
public final class DeliveryApi {

    public static final String ERR_UNKNOWN_DISTRICT = "960";
    public static final String ERR_UNKNOWN_AMBULANCE = "961";
    public static final String ERR_NO_ROUTE = "962";
    /** The price the app shows is not the route's price any more. */
    public static final String ERR_PRICE_CHANGED = "963";
    public static final String ERR_NO_EXPRESS = "964";
    public static final String ERR_UNKNOWN_ITEM = "965";
    public static final String ERR_BAD_PHONE = "966";
    public static final String ERR_NO_DISTRICTS = "967";

    /** Parcel status: waiting for a courier (the history shows 0 and 1 as not picked up yet). */
    public static final int STATUS_WAITING = 0;

    private static final Map<DataStore, DeliveryApi> STATES = new WeakHashMap<>();

    private final DataStore store;
    final List<Map<String, Object>> citySettings, districts, routes, ambulanceTypes, itemCategories;
    /** Ambulance orders (order_amb), oldest first. */
    public final List<Map<String, Object>> ambulanceOrders = new ArrayList<>();
    /** Parcel orders (create_deg_deg_order), oldest first. */
    public final List<Map<String, Object>> parcelOrders = new ArrayList<>();
    private long nextUniqueId = 5001;

    private DeliveryApi(DataStore store) {
        this.store = store;
        Map<String, Object> seed;
        try {
            seed = Json.map(Json.parse(new String(Files.readAllBytes(
                    Paths.get(System.getProperty("stub.seed", "stubs/data/seed.json"))), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, Object> d = Json.map(seed.get("delivery"));
        citySettings = maps(d.get("city_settings"));
        districts = maps(d.get("districts"));
        routes = maps(d.get("routes"));
        ambulanceTypes = maps(d.get("ambulance_types"));
        itemCategories = maps(d.get("item_categories"));
    }

    /** The delivery data and orders that go with this DataStore. */
    public static DeliveryApi of(DataStore store) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(store, DeliveryApi::new);
        }
    }

    private static List<Map<String, Object>> maps(Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : Json.list(value)) out.add(Json.map(o));
        return out;
    }

    /** Answers one of the delivery endpoints, or null when the endpoint is not one of them. */
    static Object answer(DataStore store, String endpoint, Map<String, String> f) {
        switch (endpoint) {
            case "get_districts":
            case "get_district":
            case "get_district_routes":
            case "get_category_and_deliveries_list":
            case "order_amb":
            case "create_deg_deg_order":
            case "create_deg_deg_order_new":
            case "deg_deg_history":
                break;
            default:
                return null;
        }
        DeliveryApi api = of(store);
        synchronized (api) {
            switch (endpoint) {
                case "get_districts":
                    return api.ambulanceLists(api.auth(f), f.get("city_id"));
                case "order_amb":
                    return api.orderAmbulance(api.auth(f), f);
                case "get_district":
                    return api.districtList(api.auth(f), f.get("city_id"));
                case "get_district_routes":
                    // The screen asks with the user id only: routes and prices are public.
                    return api.routesFrom(need(f, "district_id"));
                case "get_category_and_deliveries_list":
                    return api.itemTypes(f.get("from_district_id"), f.get("to_district_id"));
                case "create_deg_deg_order":
                    return api.createParcel(api.auth(f), f);
                case "create_deg_deg_order_new":
                    return api.createParcelAt(api.auth(f), f);
                default:
                    return api.parcelHistory(api.auth(f));
            }
        }
    }

    /** The screens send the session token as "token" or as "server_token". */
    private User auth(Map<String, String> f) {
        String token = f.get("token");
        if (token == null || token.isEmpty()) token = f.get("server_token");
        return store.authenticate(f.get("user_id"), token);
    }

    private static String need(Map<String, String> f, String key) {
        String v = f.get(key);
        if (v == null || v.trim().isEmpty() || v.trim().equals("null")) {
            throw new ApiError(DataStore.ERR_MISSING_FIELD, key + " is required");
        }
        return v.trim();
    }

    // ------------------------------------------------------------------ the city's data

    /** The city the request names, else the first city of the user's country, else the first city. */
    private Map<String, Object> cityOf(User u, String cityId) {
        for (Map<String, Object> c : store.cities) {
            if (c.get("_id").equals(cityId)) return c;
        }
        Object iso = store.countryFor(u.countryPhoneCode).get("code");
        for (Map<String, Object> c : store.cities) {
            if (c.get("country_code").equals(iso)) return c;
        }
        return store.cities.get(0);
    }

    private Map<String, Object> settingsOf(Object cityId) {
        for (Map<String, Object> s : citySettings) {
            if (s.get("city_id").equals(cityId)) return s;
        }
        return Json.obj("city_id", cityId, "is_express", 0, "express_charge", 0, "can_change_pickup_location", 0);
    }

    private List<Map<String, Object>> districtsOf(Object cityId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : districts) {
            if (d.get("city_id").equals(cityId)) out.add(d);
        }
        return out;
    }

    private Map<String, Object> district(String id) {
        for (Map<String, Object> d : districts) {
            if (d.get("_id").equals(id)) return d;
        }
        throw new ApiError(ERR_UNKNOWN_DISTRICT, "Unknown district");
    }

    private static Map<String, Object> districtJson(Map<String, Object> d) {
        return Json.obj("_id", d.get("_id"), "unique_id", (int) Json.num(d.get("unique_id"), 0),
                "district_name", d.get("district_name"), "city_id", d.get("city_id"));
    }

    /** The price of the route between two districts (routes run both ways), or null when there is none. */
    Double routePrice(String from, String to) {
        for (Map<String, Object> r : routes) {
            if ((r.get("from").equals(from) && r.get("to").equals(to)) || (r.get("from").equals(to) && r.get("to").equals(from))) {
                return Json.num(r.get("amount"), 0);
            }
        }
        return null;
    }

    private long uniqueId() {
        return nextUniqueId++;
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    /** A phone as the app sends it: 9 digits, or 10 with a leading 0. */
    private static String phone(Map<String, String> f, String key) {
        String p = need(f, key).replaceAll("[\\s-]", "");
        if (p.startsWith("+252")) p = p.substring(4);
        if (p.length() == 10 && p.startsWith("0")) p = p.substring(1);
        if (!p.matches("\\d{9}")) throw new ApiError(ERR_BAD_PHONE, key + " is not a valid phone number");
        return p;
    }

    // ------------------------------------------------------------------ ambulance

    /** The districts of the user's city and the ambulance types it has. */
    private Object ambulanceLists(User u, String cityId) {
        Object city = cityOf(u, cityId).get("_id");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> d : districtsOf(city)) list.add(districtJson(d));
        List<Object> options = new ArrayList<>();
        for (Map<String, Object> a : ambulanceTypes) {
            if (a.get("city_id").equals(city)) {
                options.add(Json.obj("_id", a.get("_id"), "name", a.get("name"), "price", Json.num(a.get("price"), 0)));
            }
        }
        if (list.isEmpty() || options.isEmpty()) {
            return Json.obj("success", false, "error_code", ERR_NO_DISTRICTS, "message", "No ambulance service in this city");
        }
        return Json.obj("success", true, "distrcits", list, "ambulance_options", options);
    }

    /** Stores an ambulance order for a district and type of one city, at the caller's position. */
    private Object orderAmbulance(User u, Map<String, String> f) {
        String name = need(f, "name");
        String phone = phone(f, "phone");
        Map<String, Object> district = district(need(f, "district_id"));
        Map<String, Object> type = null;
        for (Map<String, Object> a : ambulanceTypes) {
            if (a.get("_id").equals(need(f, "ambulance_id")) && a.get("city_id").equals(district.get("city_id"))) type = a;
        }
        if (type == null) throw new ApiError(ERR_UNKNOWN_AMBULANCE, "This ambulance type is not offered in the district's city");
        double lat, lng;
        try {
            lat = Double.parseDouble(need(f, "lat"));
            lng = Double.parseDouble(need(f, "long"));
        } catch (NumberFormatException e) {
            throw new ApiError(DataStore.ERR_MISSING_FIELD, "lat and long must be numbers");
        }
        Map<String, Object> order = Json.obj("_id", "amb-order-" + (ambulanceOrders.size() + 1), "unique_id", uniqueId(),
                "user_id", u.id, "name", name, "phone", phone, "comment", f.getOrDefault("comment", ""),
                "city_id", district.get("city_id"), "district_id", district.get("_id"),
                "district_name", district.get("district_name"), "ambulance_id", type.get("_id"),
                "ambulance_name", type.get("name"), "price", Json.num(type.get("price"), 0),
                "lat", lat, "lng", lng, "status", STATUS_WAITING, "created_at", store.now());
        ambulanceOrders.add(order);
        return Json.obj("success", true, "message", "Ambulance ordered", "order_id", order.get("_id"),
                "unique_id", order.get("unique_id"));
    }

    // ------------------------------------------------------------------ parcels

    private Object districtList(User u, String cityId) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> d : districtsOf(cityOf(u, cityId).get("_id"))) list.add(districtJson(d));
        if (list.isEmpty()) {
            return Json.obj("success", false, "error_code", ERR_NO_DISTRICTS, "message", "No delivery in this city");
        }
        return Json.obj("success", true, "district_list", list);
    }

    /**
     * The districts a parcel can go to from this one, each with the route's price, and the city's
     * express offer. An entry's "_id" is the destination district's id.
     */
    private Object routesFrom(String districtId) {
        Map<String, Object> from = district(districtId);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> d : districtsOf(from.get("city_id"))) {
            Double price = routePrice(districtId, (String) d.get("_id"));
            if (price == null || d == from) continue;
            list.add(Json.obj("_id", d.get("_id"), "district_name", d.get("district_name"), "amount", price));
        }
        if (list.isEmpty()) {
            return Json.obj("success", false, "error_code", ERR_NO_ROUTE, "message", "No delivery from this district");
        }
        Map<String, Object> s = settingsOf(from.get("city_id"));
        return Json.obj("success", true, "district_routes", list,
                "degdeg_delivery_charges", (int) Json.num(s.get("express_charge"), 0),
                "is_express", (int) Json.num(s.get("is_express"), 0),
                "can_change_pickup_location", (int) Json.num(s.get("can_change_pickup_location"), 0));
    }

    /** The item types a parcel may hold, by category; with the route's price when the request names one. */
    private Object itemTypes(String from, String to) {
        List<Object> categories = new ArrayList<>();
        for (Map<String, Object> c : itemCategories) {
            List<Object> types = new ArrayList<>();
            for (Object o : Json.list(c.get("d_type"))) {
                Map<String, Object> t = Json.map(o);
                types.add(Json.obj("_id", t.get("_id"), "unique_id", (int) Json.num(t.get("unique_id"), 0),
                        "deliveries_name", t.get("deliveries_name"), "type", t.get("type"),
                        "featured_image", t.get("featured_image")));
            }
            categories.add(Json.obj("_id", c.get("_id"), "name", c.get("name"), "d_type", types));
        }
        Map<String, Object> answer = Json.obj("success", true, "degdeg_category_and_deliveries", categories);
        Double price = from == null || to == null ? null : routePrice(from, to);
        if (price != null) answer.put("amount", price);
        return answer;
    }

    private Map<String, Object> itemType(String id) {
        for (Map<String, Object> c : itemCategories) {
            for (Object o : Json.list(c.get("d_type"))) {
                if (Json.map(o).get("_id").equals(id)) return Json.map(o);
            }
        }
        throw new ApiError(ERR_UNKNOWN_ITEM, "Unknown item type");
    }

    /**
     * A parcel from one district to another: priced from the route, plus the city's express charge
     * when has_delivery_charge is true. An "amount" the app sends must be the route's price, and a
     * "charge_price" the city's charge. Without a delivery_id (the "Other" item) a description is
     * required.
     */
    private Object createParcel(User u, Map<String, String> f) {
        String receiverName = need(f, "receiver_name");
        String receiverPhone = phone(f, "receiver_phone");
        String senderName = need(f, "sender_name");
        String senderPhone = phone(f, "sender_phone");
        Map<String, Object> from = district(need(f, "from_district_id"));
        Map<String, Object> to = district(need(f, "to_district_id"));
        Double price = from.get("city_id").equals(to.get("city_id"))
                ? routePrice((String) from.get("_id"), (String) to.get("_id")) : null;
        if (price == null || from == to) throw new ApiError(ERR_NO_ROUTE, "No delivery between these districts");
        String sent = f.get("amount");
        if (sent != null && !sent.isEmpty() && !sameMoney(sent, price)) {
            throw new ApiError(ERR_PRICE_CHANGED, "The price of this route is " + money(price));
        }
        Map<String, Object> s = settingsOf(from.get("city_id"));
        boolean express = Json.bool(f.get("has_delivery_charge"), false);
        double charge = 0;
        if (express) {
            if (Json.num(s.get("is_express"), 0) != 1) throw new ApiError(ERR_NO_EXPRESS, "Express delivery is not offered here");
            charge = Json.num(s.get("express_charge"), 0);
            String sentCharge = f.get("charge_price");
            if (sentCharge != null && !sentCharge.isEmpty() && !sameMoney(sentCharge, charge)) {
                throw new ApiError(ERR_PRICE_CHANGED, "The express charge is " + money(charge));
            }
        }
        String description = f.getOrDefault("description", "").trim();
        String deliveryId = f.get("delivery_id");
        String item;
        if (deliveryId == null || deliveryId.isEmpty() || deliveryId.equals("null")) {
            if (description.isEmpty()) throw new ApiError(DataStore.ERR_MISSING_FIELD, "description is required for another item");
            deliveryId = "";
            item = "";
        } else {
            item = (String) itemType(deliveryId).get("deliveries_name");
        }
        Map<String, Object> order = Json.obj("_id", "parcel-" + (parcelOrders.size() + 1), "unique_id", uniqueId(),
                "user_id", u.id, "city_id", from.get("city_id"),
                "sender_name", senderName, "sender_phone", senderPhone,
                "receiver_name", receiverName, "receiver_phone", receiverPhone,
                "from_district_id", from.get("_id"), "to_district_id", to.get("_id"),
                "pickup_address", nonEmpty(f.get("source_address"), from.get("district_name")),
                "destination_address", nonEmpty(f.get("destination_addresses"), to.get("district_name")),
                "is_current_location", Json.bool(f.get("is_current_location"), false),
                "delivery_id", deliveryId, "delivery", item, "description", description,
                "route_amount", price, "is_express", express, "express_charge", charge,
                "amount", money(price + charge), "status", STATUS_WAITING, "created_at", store.now());
        if (f.get("latitude") != null && f.get("longitude") != null) {
            order.put("latitude", Json.num(f.get("latitude"), 0));
            order.put("longitude", Json.num(f.get("longitude"), 0));
        }
        parcelOrders.add(order);
        return Json.obj("success", true, "message", "Your order has been created", "order_id", order.get("_id"),
                "unique_id", order.get("unique_id"), "amount", order.get("amount"));
    }

    /**
     * create_deg_deg_order_new (mart.DegdegActivity): a parcel from the pickup to the destination the
     * user picked on the map, of the item type chosen (or described). No district route is named,
     * so no route price is known.
     */
    private Object createParcelAt(User u, Map<String, String> f) {
        String receiverName = need(f, "receiver_name");
        String receiverPhone = phone(f, "receiver_phone");
        String senderName = need(f, "sender_name");
        String senderPhone = phone(f, "sender_phone");
        List<Object> destinations = Json.list(Json.parse(need(f, "destination_addresses")));
        if (destinations.isEmpty()) throw new ApiError(DataStore.ERR_MISSING_FIELD, "destination_addresses is required");
        Map<String, Object> from = Json.map(Json.parse(need(f, "sourceLocation")));
        String description = f.getOrDefault("description", "").trim();
        String deliveryId = f.get("delivery_id");
        if ((deliveryId == null || deliveryId.isEmpty()) && description.isEmpty()) {
            throw new ApiError(DataStore.ERR_MISSING_FIELD, "description is required for another item");
        }
        String item = deliveryId == null || deliveryId.isEmpty() ? "" : (String) itemType(deliveryId).get("deliveries_name");
        Map<String, Object> order = Json.obj("_id", "parcel-" + (parcelOrders.size() + 1), "unique_id", uniqueId(),
                "user_id", u.id, "city_id", store.cityAt(Json.num(from.get("latitude"), 0), Json.num(from.get("longitude"), 0)).get("_id"),
                "sender_name", senderName, "sender_phone", senderPhone,
                "receiver_name", receiverName, "receiver_phone", receiverPhone,
                "pickup_address", need(f, "source_address"), "destination_address", String.valueOf(destinations.get(0)),
                "delivery_id", deliveryId == null ? "" : deliveryId, "delivery", item, "description", description,
                "status", STATUS_WAITING, "created_at", store.now());
        parcelOrders.add(order);
        return Json.obj("success", true, "message", "Your order has been created", "order_id", order.get("_id"),
                "unique_id", order.get("unique_id"));
    }

    private static boolean sameMoney(String sent, double amount) {
        try {
            return Math.abs(Double.parseDouble(sent) - amount) < 0.005;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static Object nonEmpty(String value, Object fallback) {
        return value == null || value.trim().isEmpty() ? fallback : value.trim();
    }

    /** The user's parcels, newest first. */
    private Object parcelHistory(User u) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> o : parcelOrders) {
            if (o.get("user_id").equals(u.id)) list.add(o);
        }
        Collections.reverse(list);
        return Json.obj("success", true, "orderHistory", list);
    }
}
