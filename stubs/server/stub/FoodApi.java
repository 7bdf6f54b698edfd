/*
 * Stands in for the app's food-ordering backend (part of the backend stand-in, see BackendServer):
 * what the Food screens (com.elrotia.user.Food.*, Food.Interfaces.ApiInterface) and Feedback_food
 * call beyond the mart's: restaurants near the user, the city's food categories and ads, food
 * search, a restaurant's menu priced in its currency, the user's detail, the closed-restaurant
 * rule on the cart and checkout, the food cart's owner and the food order rating.
 */
package stub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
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
import stub.DataStore.User;

/**
 * The food service. A restaurant is a mart store of the food type (delivery_id dlv-restaurants):
 * restaurants, their menus (products with items) and the items' option groups ("specifications")
 * are MartApi's catalogue, and the food cart, its checkout and the food orders are MartOrderApi's
 * carts and orders (the Food screens call the same api/user/* endpoints as the mart). The "food"
 * section of the seed file adds the city's food ads and option groups of restaurant items, which
 * are put on the catalogue's items (each group with a unique_id, each option with an _id, as the
 * Food item screen reads them) before any call is answered. This class answers what only the Food screens ask, and the Food
 * forms of shared calls: the food cart's owner given by phone and token
 * (update_user_info_in_cart with cart_id), a closed restaurant refused at the cart and checkout.
 */
public final class FoodApi {

    private static final String RESTAURANTS = "dlv-restaurants";

    private static final Map<DataStore, FoodApi> STATES = new WeakHashMap<>();

    private final DataStore store;
    private final Map<String, Object> terms;
    /** The catalogue whose restaurant items were given their option groups. */
    private MartApi.Mart withOptions;

    private FoodApi(DataStore store) {
        this.store = store;
        try {
            Map<String, Object> seed = Json.map(Json.parse(new String(Files.readAllBytes(
                    Paths.get(System.getProperty("stub.seed", "stubs/data/seed.json"))), StandardCharsets.UTF_8)));
            terms = Json.map(seed.get("food"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The food service of this DataStore. */
    private static FoodApi of(DataStore store) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(store, FoodApi::new);
        }
    }

    /** The catalogue of this DataStore, its restaurant items carrying their option groups. */
    private MartApi.Mart catalogue() {
        MartApi.Mart m = MartApi.of(store);
        synchronized (m) {
            if (m != withOptions) {
                for (Map<String, Object> it : m.items) {
                    if (isRestaurant(m.store(str(it, "store_id")))) it.put("specifications", optionGroups(it));
                }
                withOptions = m;
            }
        }
        return m;
    }

    // ====================================================================== routing

    /**
     * Answers a food endpoint, or null when the request is not (only) the food service's. Locks
     * as the answer needs: the catalogue (like MartApi) for the catalogue's answers; the mart's
     * carts and orders only through MartOrderApi (its own lock order) and briefly.
     */
    static Object answer(DataStore store, String path, String endpoint, Map<String, String> f) {
        // Every call may read a restaurant item (the mart's item detail and cart too).
        FoodApi food = of(store);
        MartApi.Mart m = food.catalogue();
        boolean foodPath = path.contains("/food/");
        switch (endpoint) {
            case "get_stores_nearest_city":
                // The mart's store screen asks for its grouped lists with a "type".
                if (!foodPath || f.get("type") != null) return null;
                break;
            case "search_items_by_name":
                if (!foodPath) return null;
                break;
            case "get_grouped_products":
            case "get_city_ads":
            case "get_stores_items_by_product_name":
            case "get_items_by_store_id":
            case "get_items_by_store_and_product_id":
            case "get_user_detail":
            case "add_item_in_cart":
            case "new_add_item_in_cart":
            case "pay_order_payment":
            case "pay_order_payment_waafi":
            case "create_order":
            case "update_user_info_in_cart":
            case "givratting_order":
                break;
            default:
                return null;
        }
        try {
            return food.route(m, endpoint, f);
        } catch (ApiError e) {
            return Json.obj("success", false, "error_code", Integer.parseInt(e.code), "message", e.getMessage());
        }
    }

    private Object route(MartApi.Mart m, String endpoint, Map<String, String> f) {
        switch (endpoint) {
            case "get_user_detail":
                return Json.obj("success", true, "user", userJson(userByPhone(f)));
            case "update_user_info_in_cart":
                return cartOwner(f);
            case "givratting_order":
                return rateOrder(f);
            default:
                break;
        }
        synchronized (m) {
            switch (endpoint) {
                case "get_stores_nearest_city":
                    return nearestStores(m, f);
                case "get_grouped_products":
                    return groupedProducts(m, f);
                case "get_city_ads":
                    return cityAds(m, f);
                case "search_items_by_name":
                    return search(m, f);
                case "get_stores_items_by_product_name":
                    return storesSelling(m, endpoint, f);
                case "get_items_by_store_id":
                case "get_items_by_store_and_product_id":
                    return menu(m, endpoint, f);
                case "add_item_in_cart":
                case "new_add_item_in_cart": {
                    Map<String, Object> it = m.item(Json.str(object(f.get("item")).get("_id"), ""));
                    if (it != null) refuseClosed(m.store(str(it, "store_id")));
                    return null;
                }
                default:
                    // pay_order_payment(_waafi), create_order
                    refuseClosedCart(m, f);
                    return null;
            }
        }
    }

    // ====================================================================== helpers

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty() || s.equals("null");
    }

    private static String str(Map<String, Object> e, String key) {
        return Json.str(e.get(key), "");
    }

    private static double num(Map<String, Object> e, String key) {
        return Json.num(e.get(key), 0);
    }

    private static List<Map<String, Object>> maps(Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : Json.list(value)) out.add(Json.map(o));
        return out;
    }

    /** A nested JSON value the router passed on as text (or nothing). */
    private static Map<String, Object> object(String text) {
        if (empty(text) || !text.trim().startsWith("{")) return new LinkedHashMap<>();
        return Json.map(Json.parse(text));
    }

    private static boolean isRestaurant(Map<String, Object> st) {
        return st != null && (RESTAURANTS.equals(st.get("delivery_id")) || Json.bool(st.get("is_food_store"), false));
    }

    /**
     * A restaurant takes no orders now when it is busy or, by its opening hours (store_time:
     * day 0 = Sunday, open all day or between store_open_time and store_close_time), closed at
     * this time in its city. The Food screens read this as is_store_busy.
     */
    private boolean closedNow(Map<String, Object> st) {
        if (Json.bool(st.get("is_store_busy"), false)) return true;
        List<Map<String, Object>> week = maps(st.get("store_time"));
        if (week.isEmpty()) return false;
        Map<String, Object> city = store.cityAt(num(st, "lat"), num(st, "lng"));
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone(Json.str(city.get("timezone"), "UTC")));
        int day = now.get(Calendar.DAY_OF_WEEK) - 1;
        String time = String.format(Locale.US, "%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        for (Map<String, Object> d : week) {
            if ((int) num(d, "day") != day) continue;
            if (!Json.bool(d.get("is_store_open"), false)) return true;
            if (Json.bool(d.get("is_store_open_full_time"), false)) return false;
            for (Map<String, Object> span : maps(d.get("day_time"))) {
                if (time.compareTo(str(span, "store_open_time")) >= 0 && time.compareTo(str(span, "store_close_time")) <= 0) return false;
            }
            return true;
        }
        return false;
    }

    /** A closed restaurant takes no items and no orders. */
    private void refuseClosed(Map<String, Object> st) {
        if (isRestaurant(st) && closedNow(st)) throw new ApiError(MartOrderApi.ERR_STORE_CLOSED, st.get("name") + " is closed now");
    }

    /** The checkout of a signed-in user's cart of a restaurant that has closed since is refused. */
    private void refuseClosedCart(MartApi.Mart m, Map<String, String> f) {
        if (empty(f.get("user_id"))) return;
        Map<String, Object> cart = MartOrderApi.cartOf(store, f.get("user_id"));
        if (cart == null) return;
        for (Object line : Json.list(cart.get("lines"))) refuseClosed(m.store(str(Json.map(line), "store_id")));
    }

    /** The signed-in user when the request carries user_id and server_token, else null. */
    private User optionalUser(Map<String, String> f) {
        return empty(f.get("user_id")) || empty(f.get("server_token")) ? null : store.authenticate(f.get("user_id"), f.get("server_token"));
    }

    /** The served city a point is in; refused when none is near. */
    private Map<String, Object> cityAt(double lat, double lng) {
        Map<String, Object> city = store.cityAt(lat, lng);
        if (DataStore.distanceKm(lat, lng, num(city, "lat"), num(city, "lng")) > Json.num(city.get("radius_km"), 25)) {
            throw new ApiError(MartApi.ERR_NO_CITY, "Food is not delivered here yet");
        }
        return city;
    }

    private Map<String, Object> cityById(String id) {
        for (Map<String, Object> c : store.cities) {
            if (String.valueOf(c.get("_id")).equals(id)) return c;
        }
        return null;
    }

    /** The point a request is made from: latitude/longitude, else the centre of city_id (or of the first city). */
    private double[] point(Map<String, String> f) {
        double lat = Json.num(f.get("latitude"), Double.NaN), lng = Json.num(f.get("longitude"), Double.NaN);
        if (!Double.isNaN(lat) && !Double.isNaN(lng)) return new double[]{lat, lng};
        Map<String, Object> city = cityById(f.get("city_id"));
        if (city == null) city = store.cities.get(0);
        return new double[]{num(city, "lat"), num(city, "lng")};
    }

    private static double distance(Map<String, Object> st, double[] at) {
        return DataStore.distanceKm(at[0], at[1], num(st, "lat"), num(st, "lng"));
    }

    /** The restaurants (or the stores of deliveryId) delivering to the point, nearest first. */
    private static List<Map<String, Object>> restaurantsNear(MartApi.Mart m, double[] at, String deliveryId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> st : m.stores) {
            boolean kind = empty(deliveryId) ? isRestaurant(st) : deliveryId.equals(st.get("delivery_id"));
            if (kind && distance(st, at) <= num(st, "delivery_radius")) out.add(st);
        }
        out.sort(Comparator.comparingDouble(st -> distance(st, at)));
        return out;
    }

    /** The restaurants of a city (city_id, or the city at the point). */
    private List<Map<String, Object>> restaurantsOfCity(MartApi.Mart m, Map<String, String> f) {
        double[] at = point(f);
        Map<String, Object> city = empty(f.get("city_id")) ? cityAt(at[0], at[1]) : cityById(f.get("city_id"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> st : m.stores) {
            if (isRestaurant(st) && city != null && city.get("_id").equals(store.cityAt(num(st, "lat"), num(st, "lng")).get("_id"))) {
                out.add(st);
            }
        }
        out.sort(Comparator.comparingDouble(st -> distance(st, at)));
        return out;
    }

    /** A store as models.StoreDetail and the mart's Store read it. */
    private Map<String, Object> storeJson(MartApi.Mart m, Map<String, Object> st, User u, double[] at) {
        return MartApi.storeJson(store, m, st, u, at);
    }

    /** A restaurant as the Food screens read it: busy when it takes no orders now. */
    private Map<String, Object> foodStoreJson(MartApi.Mart m, Map<String, Object> st, User u, double[] at) {
        Map<String, Object> o = storeJson(m, st, u, at);
        o.put("is_store_busy", closedNow(st));
        return o;
    }

    // ====================================================================== restaurants, categories, ads, search

    /**
     * get_stores_nearest_city (Food): the restaurants delivering to the point, nearest first, with
     * the city they are in; store_delivery_id narrows it to one delivery service instead.
     */
    private Object nearestStores(MartApi.Mart m, Map<String, String> f) {
        double[] at = point(f);
        Map<String, Object> city = cityAt(at[0], at[1]);
        Map<String, Object> country = store.countryByIso(String.valueOf(city.get("country_code")));
        User u = optionalUser(f);
        List<Object> stores = new ArrayList<>();
        for (Map<String, Object> st : restaurantsNear(m, at, f.get("store_delivery_id"))) stores.add(foodStoreJson(m, st, u, at));
        return Json.obj("success", true, "server_time", store.now(), "timezone", Json.str(city.get("timezone"), "UTC"),
                "city_id", city.get("_id"), "country_id", country.get("code"), "currency_sign", city.get("currency_sign"),
                "stores", stores, "data", cityData(city, country));
    }

    private static Map<String, Object> cityData(Map<String, Object> city, Map<String, Object> country) {
        return Json.obj("city_id", city.get("_id"), "city_name", city.get("name"), "country_id", country.get("code"),
                "currency_sign", city.get("currency_sign"), "currency_code", city.get("currency"),
                "timezone", Json.str(city.get("timezone"), "UTC"));
    }

    /**
     * get_grouped_products: the kinds of food the city's restaurants sell, one row per menu
     * section name (several restaurants' "Pizza" sections are one row), most restaurants first.
     */
    private Object groupedProducts(MartApi.Mart m, Map<String, String> f) {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        Map<String, Set<String>> storesOf = new LinkedHashMap<>();
        for (Map<String, Object> st : restaurantsOfCity(m, f)) {
            for (Map<String, Object> p : m.products) {
                if (!st.get("_id").equals(p.get("store_id"))) continue;
                String key = str(p, "name").trim().toLowerCase(Locale.ROOT);
                groups.computeIfAbsent(key, k -> Json.obj("_id", p.get("_id"), "name", p.get("name"), "image_url", p.get("image_url")));
                storesOf.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(str(st, "_id"));
            }
        }
        List<String> keys = new ArrayList<>(groups.keySet());
        keys.sort(Comparator.comparingInt((String k) -> -storesOf.get(k).size()));
        List<Object> products = new ArrayList<>();
        for (String k : keys) {
            Map<String, Object> g = groups.get(k);
            g.put("store_count", storesOf.get(k).size());
            products.add(g);
        }
        return Json.obj("success", true, "products", products);
    }

    /** get_city_ads: the food ads of the city whose restaurant is still listed. */
    private Object cityAds(MartApi.Mart m, Map<String, String> f) {
        List<Object> ads = new ArrayList<>();
        for (Map<String, Object> a : maps(terms.get("ads"))) {
            if (!empty(f.get("city_id")) && !f.get("city_id").equals(a.get("city_id"))) continue;
            if (!isRestaurant(m.store(str(a, "store_id")))) continue;
            ads.add(Json.obj("_id", a.get("_id"), "title", a.get("title"), "image_url", a.get("image_url"), "store_id", a.get("store_id")));
        }
        return Json.obj("success", true, "ads", ads);
    }

    /** Words of a text, lower case. */
    private static String[] words(String text) {
        String t = text == null ? "" : text.toLowerCase(Locale.ROOT).trim();
        return t.isEmpty() ? new String[0] : t.split("[^\\p{L}\\p{N}]+");
    }

    /** Every word of the query starts a word of one of the texts (an empty query matches nothing). */
    private static boolean matches(String query, String... texts) {
        String[] q = words(query);
        if (q.length == 0) return false;
        StringBuilder all = new StringBuilder();
        for (String t : texts) all.append(' ').append(t == null ? "" : t);
        String[] hay = words(all.toString());
        for (String w : q) {
            if (w.isEmpty()) continue;
            boolean found = false;
            for (String h : hay) found |= h.startsWith(w);
            if (!found) return false;
        }
        return true;
    }

    /** The restaurant's name, a menu section's name or an item's name holds the words. */
    private static boolean sells(MartApi.Mart m, Map<String, Object> st, String query) {
        if (matches(query, str(st, "name"))) return true;
        for (Map<String, Object> p : m.products) {
            if (st.get("_id").equals(p.get("store_id")) && matches(query, str(p, "name"))) return true;
        }
        for (Map<String, Object> it : m.items) {
            if (st.get("_id").equals(it.get("store_id")) && matches(query, str(it, "name"))) return true;
        }
        return false;
    }

    /** search_items_by_name (Food): the city's restaurants matching the words; is_item false (stores are listed). */
    private Object search(MartApi.Mart m, Map<String, String> f) {
        double[] at = point(f);
        User u = optionalUser(f);
        List<Object> stores = new ArrayList<>();
        for (Map<String, Object> st : restaurantsOfCity(m, f)) {
            if (sells(m, st, f.get("name"))) stores.add(foodStoreJson(m, st, u, at));
        }
        return Json.obj("success", true, "is_item", false, "server_time", store.now(), "stores", stores);
    }

    /**
     * get_stores_items_by_product_name: the mart's answer (stores selling an item of that name),
     * completed with the restaurants whose menu has a section of that name (a food category of
     * the home's grid names a section, e.g. "Burgers"), and the city's data; a closed restaurant
     * is busy.
     */
    @SuppressWarnings("unchecked")
    private Object storesSelling(MartApi.Mart m, String endpoint, Map<String, String> f) {
        Object base = MartApi.answer(store, f.get("Authorization"), endpoint, f);
        if (!(base instanceof Map) || !Json.bool(((Map<String, Object>) base).get("success"), false)) return base;
        Map<String, Object> out = (Map<String, Object>) base;
        List<Object> stores = new ArrayList<>(Json.list(out.get("stores")));
        Set<String> listed = new LinkedHashSet<>();
        for (Object o : stores) {
            Map<String, Object> st = m.store(str(Json.map(o), "_id"));
            if (isRestaurant(st)) Json.map(o).put("is_store_busy", closedNow(st));
            listed.add(str(Json.map(o), "_id"));
        }
        double[] at = point(f);
        for (Map<String, Object> st : restaurantsOfCity(m, f)) {
            if (!listed.contains(str(st, "_id")) && sells(m, st, f.get("name"))) stores.add(foodStoreJson(m, st, null, at));
        }
        out.put("stores", stores);
        Map<String, Object> city = cityAt(at[0], at[1]);
        out.put("data", cityData(city, store.countryByIso(String.valueOf(city.get("country_code")))));
        return out;
    }

    /**
     * A restaurant's menu (get_items_by_store_id / _and_product_id): the mart's answer with the
     * store's currency and rate, which the Food menu prices items in, and whether it is closed now.
     */
    @SuppressWarnings("unchecked")
    private Object menu(MartApi.Mart m, String endpoint, Map<String, String> f) {
        Object base = MartApi.answer(store, f.get("Authorization"), endpoint, f);
        if (!(base instanceof Map) || !(((Map<String, Object>) base).get("store") instanceof Map)) return base;
        Map<String, Object> head = (Map<String, Object>) ((Map<String, Object>) base).get("store");
        Map<String, Object> st = m.store(str(head, "_id"));
        if (!isRestaurant(st)) return base;
        head.put("currency", store.cityAt(num(st, "lat"), num(st, "lng")).get("currency_sign"));
        head.put("currency_rate", 1);
        head.put("is_store_busy", closedNow(st));
        return base;
    }

    /**
     * The option groups of a restaurant item (its own and the food section's for it) as
     * AddToCartActivity reads them: each group with its
     * unique_id, name, type, range (fewest choices), max_range (most; 0 = any), is_required and
     * list of options, each with its _id, unique_id, name, price and is_default_selected.
     */
    private List<Object> optionGroups(Map<String, Object> item) {
        List<Object> out = new ArrayList<>();
        if (item == null) return out;
        List<Map<String, Object>> groups = maps(item.get("specifications"));
        groups.addAll(maps(Json.map(terms.get("option_groups")).get(str(item, "_id"))));
        for (int g = 0; g < groups.size(); g++) {
            Map<String, Object> group = groups.get(g);
            int groupId = group.get("unique_id") == null ? g + 1 : (int) num(group, "unique_id");
            List<Object> options = new ArrayList<>();
            for (Map<String, Object> o : maps(group.get("list"))) {
                int optionId = (int) num(o, "unique_id");
                options.add(Json.obj("_id", o.get("_id") != null ? o.get("_id") : optionId(item, groupId, optionId),
                        "unique_id", optionId, "name", o.get("name"), "price", num(o, "price"),
                        "is_default_selected", Json.bool(o.get("is_default_selected"), false)));
            }
            out.add(Json.obj("unique_id", groupId, "name", group.get("name"), "type", (int) Json.num(group.get("type"), 1),
                    "range", (int) num(group, "range"), "max_range", (int) num(group, "max_range"),
                    "is_required", Json.bool(group.get("is_required"), false), "list", options));
        }
        return out;
    }

    private static String optionId(Map<String, Object> item, int groupId, int optionId) {
        return str(item, "_id") + "-g" + groupId + "-o" + optionId;
    }

    // ====================================================================== users, the cart's owner, rating

    /** The user of the phone (or user_id) whose session token the request carries. */
    private User userByPhone(Map<String, String> f) {
        User u = empty(f.get("user_id")) ? store.findUserByPhone(Json.str(f.get("phone"), ""), Json.str(f.get("country_phone_code"), ""))
                : store.findUser(f.get("user_id"));
        if (u == null) throw new ApiError(DataStore.ERR_USER_NOT_FOUND, "Unknown user");
        return store.authenticate(u.id, token(f));
    }

    /** The session token of a request: its own field or the Authorization header. */
    private static String token(Map<String, String> f) {
        for (String key : new String[]{"server_token", "serverToken", "Authorization"}) {
            if (!empty(f.get(key))) return f.get(key);
        }
        return null;
    }

    private static Map<String, Object> userJson(User u) {
        return Json.obj("_id", u.id, "unique_id", u.uniqueId, "first_name", u.firstName, "last_name", u.lastName,
                "name", (u.firstName + " " + u.lastName).trim(), "email", u.email, "phone", u.phone,
                "country_phone_code", u.countryPhoneCode, "wallet", u.wallet,
                "image_url", u.picture == null || u.picture.isEmpty() ? "" : "https://uploads.app.example/" + u.picture);
    }

    /**
     * update_user_info_in_cart as the Food item screen sends it: the cart (cart_id) its device
     * filled becomes the user's (phone and session token; MartOrderApi.claimCart), then takes the name,
     * contact and destination like the mart's; the answer names the user (updatedUser). Null for
     * the mart's form (with user_id or cart_unique_token).
     */
    @SuppressWarnings("unchecked")
    private Object cartOwner(Map<String, String> f) {
        if (empty(f.get("cart_id")) || !empty(f.get("user_id")) || !empty(f.get("cart_unique_token"))) return null;
        User u = userByPhone(f);
        MartOrderApi.State st = MartOrderApi.of(store);
        Map<String, String> fields = new LinkedHashMap<>(f);
        fields.put("user_id", u.id);
        fields.put("server_token", u.token);
        synchronized (st) {
            String key = null;
            for (Map.Entry<String, Map<String, Object>> e : st.carts.entrySet()) {
                if (f.get("cart_id").equals(e.getValue().get("_id"))) key = e.getKey();
            }
            if (key == null) throw new ApiError(MartOrderApi.ERR_CART_EMPTY, "Your cart is empty");
            if (!key.equals("u:" + u.id)) {
                if (!key.startsWith("t:")) throw new ApiError(MartOrderApi.ERR_CART_EMPTY, "This is not your cart");
                MartOrderApi.claimCart(st, key.substring(2), u);
            }
        }
        Object answer = MartOrderApi.answer(store, "update_user_info_in_cart", fields);
        if (answer instanceof Map && Json.bool(((Map<String, Object>) answer).get("success"), false)) {
            ((Map<String, Object>) answer).put("updatedUser", userJson(u));
        }
        return answer;
    }

    /**
     * givratting_order (Feedback_food): the food and the delivery rating of the user's delivered
     * order, each a rating of the restaurant (MartApi's rating_to_store) and of the courier
     * (rating_to_provider); zero stars skip one. The answer carries the server's message.
     */
    @SuppressWarnings("unchecked")
    private Object rateOrder(Map<String, String> f) {
        String orderId = Json.str(f.get("order_id"), "");
        Map<String, Object> order = null;
        MartOrderApi.State st = MartOrderApi.of(store);
        synchronized (st) {
            for (Map<String, Object> o : st.orders) {
                if (orderId.equals(o.get("_id"))) order = o;
            }
        }
        if (order == null) throw new ApiError(MartOrderApi.ERR_ORDER_NOT_FOUND, "No order " + orderId);
        User u = empty(f.get("user_id")) ? userOfToken(token(f)) : store.authenticate(f.get("user_id"), token(f));
        if (!u.id.equals(order.get("user_id"))) throw new ApiError(MartOrderApi.ERR_ORDER_NOT_FOUND, "No order " + orderId);
        if (Json.num(order.get("delivery_status"), 0) < MartOrderApi.DELIVERED) {
            throw new ApiError(MartOrderApi.ERR_BAD_STATUS, "Only a delivered order can be rated");
        }
        double food = Json.num(f.get("food_ratting"), 0), delivery = Json.num(f.get("delivery_ratting"), 0);
        String[][] ratings = {
                {"rating_to_store", "user_rating_to_store", "user_review_to_store", String.valueOf(food), Json.str(f.get("food_feedback"), "")},
                {"rating_to_provider", "user_rating_to_provider", "user_review_to_provider", String.valueOf(delivery), Json.str(f.get("delivery_feedback"), "")}};
        for (String[] r : ratings) {
            if (Json.num(r[3], 0) == 0) continue;
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("user_id", u.id);
            fields.put("server_token", u.token);
            fields.put("order_id", orderId);
            fields.put(r[1], r[3]);
            fields.put(r[2], r[4]);
            Map<String, Object> answer = Json.map(MartApi.answer(store, u.token, r[0], fields));
            if (!Json.bool(answer.get("success"), false)) {
                int code = (int) Json.num(answer.get("error_code"), 0);
                throw new ApiError(String.valueOf(code), code == Integer.parseInt(MartApi.ERR_ALREADY_RATED)
                        ? "This order was already rated" : "A rating of 1 to 5 stars is required");
            }
        }
        return Json.obj("success", true, "message", food + delivery > 0 ? "Thank you for your rating" : "Rating skipped",
                "order", Json.obj("_id", orderId, "unique_id", order.get("unique_id"), "food_ratting", food, "delivery_ratting", delivery));
    }

    private User userOfToken(String token) {
        if (!empty(token)) {
            for (User u : store.allUsers()) {
                if (token.equals(u.token)) return u;
            }
        }
        throw new ApiError(DataStore.ERR_INVALID_TOKEN, "Please sign in again");
    }
}
