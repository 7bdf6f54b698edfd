/*
 * Stands in for the app's mart order backend (part of the backend stand-in, see BackendServer): the
 * item detail, the cart (one store per cart, supermarkets may share one), the checkout invoice with
 * the delivery fee from the distance and promo codes, the payments (cash, Waafi mobile money, bank
 * account, wallet, bank eMurabaha) on a small ledger, the Murabaha instalment plan confirmed with a
 * code sent to the phone, the orders and their statuses, cancellation, invoices, the provider's
 * position, order history and re-ordering, the mart profile update and the wallet history. The
 * catalogue (items, stores) is MartApi's; the wallet is DataStore.User.wallet with its movements in
 * AccountState. Seed: stubs/data/mart_orders.json next to seed.json.
 */
package stub;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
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
 * The mart order endpoints, answered in the shapes the app's Gson models read
 * (mart.models.datamodels / responsemodels by their @SerializedName keys) and the JsonObject keys
 * the Murabaha screen reads. Carts belong to the signed-in user (found by user_id with its token,
 * or by the session token the app sends as Authorization), else to the device's cart_unique_token.
 * Money is rounded to cents. Refusals carry success false and an error_code (and a message where
 * the model reads message as text).
 */
public final class MartOrderApi {

    /** The cart holds another store's items (the app asks before clearing it). */
    public static final String ERR_OTHER_STORE = "6780";
    /** The items do not reach the store's minimum order (the checkout reads min_order_price). */
    public static final String ERR_MIN_ORDER = "557";
    public static final String ERR_CART_EMPTY = "486";
    public static final String ERR_ITEM_UNAVAILABLE = "487";
    public static final String ERR_QUANTITY = "488";
    public static final String ERR_NOT_IN_CART = "489";
    public static final String ERR_NO_INVOICE = "490";
    public static final String ERR_NOT_PAID = "491";
    public static final String ERR_ORDER_NOT_FOUND = "492";
    public static final String ERR_CANNOT_CANCEL = "493";
    public static final String ERR_BAD_STATUS = "494";
    public static final String ERR_STORE_CLOSED = "495";
    public static final String ERR_PROMO_INVALID = "651";
    public static final String ERR_PROMO_EXPIRED = "652";
    public static final String ERR_PROMO_MIN_ORDER = "653";
    public static final String ERR_PROMO_USED = "654";
    public static final String ERR_NO_PLAN = "655";

    /** Order statuses (the app's codes). */
    public static final int PLACED = 1, ACCEPTED = 3, PREPARING = 5, READY = 7, DRIVER_ASSIGNED = 11, DRIVER_COMING = 13,
            DRIVER_AT_STORE = 15, PICKED_UP = 17, ON_THE_WAY = 19, AT_DOOR = 21, DELIVERED = 25,
            CANCELLED_BY_USER = 101, REJECTED_BY_STORE = 103, CANCELLED_BY_STORE = 104;

    private MartOrderApi() {
    }

    // ====================================================================== the data

    /** What the mart order calls keep, one per DataStore (BackendServer.reset() starts over). */
    public static final class State {
        final Map<String, Object> seed;
        /** Carts by owner key ("u:" user id or "t:" cart token). */
        final Map<String, Map<String, Object>> carts = new LinkedHashMap<>();
        /** Every order, oldest first. */
        public final List<Map<String, Object>> orders = new ArrayList<>();
        /** Waafi mobile-money accounts by national number and bank accounts by number. */
        final Map<String, Map<String, Object>> waafi = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> bankAccounts = new LinkedHashMap<>();
        /** Cart tokens whose cart became a user's (by user id): the token's later calls reach the user's cart. */
        final Map<String, String> tokenOwners = new HashMap<>();
        /** Promo uses per user id and code. */
        final Map<String, Integer> promoUses = new HashMap<>();
        long nextOrderNumber = 7001;
        long nextId = 1;

        State(Map<String, Object> seed) {
            this.seed = seed;
            for (Object o : Json.list(seed.get("waafi_accounts"))) {
                Map<String, Object> a = new LinkedHashMap<>(Json.map(o));
                waafi.put(DataStore.normalizePhone(Json.str(a.get("phone"), "")), a);
            }
            for (Object o : Json.list(seed.get("bank_accounts"))) {
                Map<String, Object> a = new LinkedHashMap<>(Json.map(o));
                bankAccounts.put(Json.str(a.get("account"), ""), a);
            }
        }

        Map<String, Object> section(String name) {
            return Json.map(seed.get(name));
        }

        String newId(String prefix) {
            return prefix + Long.toHexString(System.nanoTime() & 0xffffffL) + (nextId++);
        }
    }

    private static final Map<DataStore, State> STATES = new WeakHashMap<>();

    /** The state of this store, read from mart_orders.json the first time. */
    public static State of(DataStore store) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(store, s -> {
                Path file = Paths.get(System.getProperty("stub.seed", "stubs/data/seed.json")).resolveSibling("mart_orders.json");
                try {
                    return new State(Json.map(Json.parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8))));
                } catch (java.io.IOException e) {
                    throw new IllegalStateException("cannot read " + file, e);
                }
            });
        }
    }

    // ====================================================================== routing

    /** Endpoints whose answer model reads "message" as a number: refusals leave it out. */
    private static final Set<String> NUMERIC_MESSAGE = Set.of("get_orders", "order_history", "order_history_detail",
            "get_order_detail", "get_provider_location", "get_wallet_history", "userupdate", "otp_verification");

    /** Answers a mart order endpoint, or null when the endpoint is not one of them. */
    static Object answer(DataStore store, String endpoint, Map<String, String> f) {
        return answer(store, endpoint, f, new HashMap<>(), new HashMap<>());
    }

    /** The same with the request's uploaded files (the profile photo) by part name. */
    static Object answer(DataStore store, String endpoint, Map<String, String> f, Map<String, byte[]> files,
                         Map<String, String> fileNames) {
        if (!handles(endpoint, f)) return null;
        State st = of(store);
        MartApi.Mart m = MartApi.of(store);
        try {
            // The lock order of the mart calls (MartApi, FoodApi): the catalogue, then the carts and
            // orders; the data's own methods lock the data inside.
            synchronized (m) {
                synchronized (st) {
                    if (endpoint.equals("userupdate")) return updateProfile(store, f, files.get("image_url"), fileNames.get("image_url"));
                    return route(store, st, m, endpoint, f);
                }
            }
        } catch (ApiError e) {
            Map<String, Object> out = Json.obj("success", false, "error_code", Integer.parseInt(e.code));
            if (!NUMERIC_MESSAGE.contains(endpoint)) out.put("message", e.getMessage());
            return out;
        }
    }

    private static boolean handles(String endpoint, Map<String, String> f) {
        switch (endpoint) {
            case "get_item_detial":
            case "get_item_detail_by_id":
            case "get_similirities":
            case "sameitems":
            case "get_similar_items":
            case "add_item_review":
            case "add_item_in_cart":
            case "new_add_item_in_cart":
            case "new_update_item_quantity":
            case "new_remove_item_from_cart":
            case "get_cart":
            case "clear_cart":
            case "update_user_info_in_cart":
            case "change_delivery_address":
            case "get_last_three_destinations":
            case "get_order_cart_invoice":
            case "apply_promo_code":
            case "get_payment_gateway":
            case "pay_order_payment":
            case "pay_order_payment_waafi":
            case "check_emurabaha_by_account":
            case "create_order":
            case "getnumoforders":
            case "getMuraabaha_installments":
            case "confirm_emuraabaha_schechule":
            case "verivy_emuraabaha_schechule":
            case "get_orders":
            case "order_history":
            case "order_history_detail":
            case "get_order_status":
            case "get_order_detail":
            case "user_cancel_order":
            case "cancell_reason":
            case "get_invoice":
            case "show_invoice":
            case "get_provider_location":
            case "get_wallet_history":
            case "otp_verification":
            case "get_country_list":
                return true;
            case "userupdate":
                // The mart profile sends server_token (and its photo as image_url); the ride
                // profile's update with token is BackendServer's.
                return f.containsKey("server_token") && !f.containsKey("token");
            default:
                return false;
        }
    }

    private static Object route(DataStore s, State st, MartApi.Mart m, String endpoint, Map<String, String> f) {
        switch (endpoint) {
            // ---------------------------------------------------------------- item detail
            case "get_item_detial":
            case "get_item_detail_by_id":
                return itemDetail(s, m, need(f, "item_id"));
            case "get_similirities":
            case "sameitems":
            case "get_similar_items":
                return similar(m, f);
            case "add_item_review":
                return addItemReview(s, m, f);
            // ---------------------------------------------------------------- cart
            case "add_item_in_cart":
            case "new_add_item_in_cart":
                return addToCart(s, st, m, f);
            case "new_update_item_quantity":
                return updateQuantity(s, st, m, f);
            case "new_remove_item_from_cart":
                return removeFromCart(s, st, f);
            case "get_cart":
                return Json.obj("success", true, "cart", cartJson(s, m, existingCart(s, st, f)));
            case "clear_cart": {
                Map<String, Object> cart = findCart(s, st, f);
                if (cart != null) st.carts.values().remove(cart);
                return Json.obj("success", true, "message", "The cart is empty");
            }
            case "update_user_info_in_cart":
            case "change_delivery_address":
                return updateCartUser(s, st, m, f);
            case "get_last_three_destinations":
                return lastDestinations(st, user(s, f));
            // ---------------------------------------------------------------- checkout
            case "get_order_cart_invoice":
                return invoice(s, st, m, f);
            case "apply_promo_code":
                return applyPromo(s, st, m, f);
            case "get_payment_gateway":
                return paymentGateways(s, st, user(s, f));
            case "pay_order_payment":
                return payCash(s, st, m, f);
            case "pay_order_payment_waafi":
                return payOnline(s, st, m, f);
            case "check_emurabaha_by_account":
                return checkEmurabaha(s, st, f);
            case "create_order":
                return createOrder(s, st, m, f);
            // ---------------------------------------------------------------- Murabaha
            case "getnumoforders":
                return murabahaOrders(s, st, f);
            case "getMuraabaha_installments":
                return Json.obj("success", true, "res", planJson(st, murabahaOrder(s, st, f), f));
            case "confirm_emuraabaha_schechule":
                return confirmPlan(s, st, f);
            case "verivy_emuraabaha_schechule":
                return verifyPlan(s, st, f);
            // ---------------------------------------------------------------- orders
            case "get_orders":
                return currentOrders(s, st, m, user(s, f), f.get("type"));
            case "order_history":
                return orderHistory(s, st, m, user(s, f), f);
            case "order_history_detail":
                return historyDetail(s, st, m, user(s, f), need(f, "order_id"));
            case "get_order_status":
                return orderStatus(s, st, m, ownOrder(st, user(s, f), need(f, "order_id")));
            case "get_order_detail":
                return Json.obj("success", true, "order", orderJson(s, st, m, ownOrder(st, user(s, f), need(f, "order_id"))));
            case "user_cancel_order":
                return cancel(s, st, m, ownOrder(st, user(s, f), need(f, "order_id")), f.get("cancel_reason"), f.get("cancel_reason_id"));
            case "cancell_reason":
                return Json.obj("success", true, "cancell_reasons", Json.list(st.seed.get("cancel_reasons")));
            case "get_invoice": {
                Map<String, Object> o = ownOrder(st, user(s, f), need(f, "order_id"));
                return Json.obj("success", true, "order_payment", o.get("order_payment"),
                        "payment_gateway_name", paymentName(st, o), "currency", currencySign(s, o));
            }
            case "show_invoice": {
                Map<String, Object> o = ownOrder(st, user(s, f), need(f, "order_id"));
                o.put("is_user_show_invoice", Json.bool(f.get("is_user_show_invoice"), true));
                return Json.obj("success", true, "message", "Invoice seen");
            }
            case "get_provider_location":
                return providerLocation(s, ownOrder(st, user(s, f), need(f, "order_id")));
            // ---------------------------------------------------------------- profile, wallet
            case "get_wallet_history": {
                User u = userById(s, f.get("_id") != null ? f.get("_id") : f.get("user_id"), token(f));
                List<Map<String, Object>> list = AccountState.of(s).walletHistory(u);
                Collections.reverse(list);
                return Json.obj("success", true, "wallet_history", list);
            }
            case "otp_verification":
                return profileCode(s, f);
            case "get_country_list":
                return countries(s);
            default:
                return null;
        }
    }

    /**
     * Moves an order on, as the store's and the driver's apps do (the host calls this): statuses
     * only go forward; 103/104 end an order before it is picked up; a driver is assigned at 11 and
     * the order counts as delivered (rateable) at 25. Returns the push the user's phone receives
     * (data "message" and "push_data1"), or null when the status sends none.
     */
    public static Map<String, String> advance(DataStore s, String orderId, int status) {
        State st = of(s);
        MartApi.Mart m = MartApi.of(s);
        synchronized (m) {
            synchronized (st) {
                Map<String, Object> o = order(st, orderId);
                int current = current(o);
                if (isFinished(o)) throw new ApiError(ERR_BAD_STATUS, "The order is already finished");
                if (!Json.bool(o.get("bank_confirm"), true)) {
                    throw new ApiError(ERR_BAD_STATUS, "The bank has not confirmed the instalment plan yet");
                }
                if (status == REJECTED_BY_STORE || status == CANCELLED_BY_STORE) {
                    if (current >= PICKED_UP) throw new ApiError(ERR_BAD_STATUS, "The order was already picked up");
                    o.put("order_status", status);
                    refund(s, st, o, 0, "Refund for order #" + o.get("unique_id"));
                } else if (status <= current || status > DELIVERED) {
                    throw new ApiError(ERR_BAD_STATUS, "Status " + status + " does not follow " + current);
                } else if (status <= READY) {
                    o.put("order_status", status);
                } else {
                    if (Json.num(o.get("order_status"), 0) < READY) o.put("order_status", READY);
                    if (status >= DRIVER_ASSIGNED && o.get("provider_id") == null) assignDriver(s, o);
                    o.put("delivery_status", status);
                }
                history(s, o, status);
                if (status == DELIVERED) {
                    o.put("completed_at", s.now());
                    // Delivered orders may be rated once (MartApi's rating_to_store / rating_to_provider).
                    m.orders.add(Json.obj("_id", o.get("_id"), "unique_id", o.get("unique_id"), "user_id", o.get("user_id"),
                            "store_id", o.get("store_id"), "provider_id", Json.str(o.get("provider_id"), ""),
                            "order_status", DELIVERED, "is_user_rated_to_store", false, "is_user_rated_to_provider", false,
                            "completed_at", o.get("completed_at")));
                }
                String code = Json.str(st.section("push_codes").get(String.valueOf(status)), null);
                if (code == null) return null;
                Map<String, String> push = new LinkedHashMap<>();
                push.put("message", code);
                push.put("push_data1", Json.write(Json.obj("order_id", o.get("_id"), "store_name", o.get("store_name"),
                        "unique_id", o.get("unique_id"), "order_status", status)));
                return push;
            }
        }
    }

    /** The user's orders, oldest first (for the host). */
    public static List<Map<String, Object>> ordersOf(DataStore s, String userId) {
        State st = of(s);
        synchronized (st) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : st.orders) {
                if (userId.equals(o.get("user_id"))) out.add(o);
            }
            return out;
        }
    }

    /** The cart of a signed-in user, or null (for the host). */
    public static Map<String, Object> cartOf(DataStore s, String userId) {
        State st = of(s);
        synchronized (st) {
            return st.carts.get("u:" + userId);
        }
    }

    /** A Waafi account's or a bank account's balance (for the host). */
    public static double balance(DataStore s, String phoneOrAccount) {
        State st = of(s);
        synchronized (st) {
            Map<String, Object> a = st.bankAccounts.get(phoneOrAccount);
            if (a == null) a = st.waafi.get(DataStore.normalizePhone(phoneOrAccount));
            return a == null ? 0 : Json.num(a.get("balance"), 0);
        }
    }

    // ====================================================================== helpers

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty() || v.equals("null");
    }

    private static String need(Map<String, String> f, String key) {
        String v = f.get(key);
        if (empty(v)) throw new ApiError(DataStore.ERR_MISSING_FIELD, key + " is required");
        return v;
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        double r = round2(v);
        return r == 0 ? "0" : String.format(Locale.US, "%.2f", r);
    }

    /** The session token of a request: its own field or the Authorization header. */
    private static String token(Map<String, String> f) {
        for (String key : new String[]{"server_token", "serverToken", "token", "Authorization"}) {
            if (!empty(f.get(key))) return f.get(key);
        }
        return null;
    }

    private static User userById(DataStore s, String userId, String token) {
        return s.authenticate(userId, token);
    }

    /** The signed-in user of a request: user_id with its token, else the user of the session token. */
    private static User user(DataStore s, Map<String, String> f) {
        User u = optionalUser(s, f);
        if (u == null) throw new ApiError(DataStore.ERR_INVALID_TOKEN, "Please sign in again");
        return u;
    }

    private static User optionalUser(DataStore s, Map<String, String> f) {
        String id = f.get("user_id");
        if (!empty(id)) return s.authenticate(id, token(f));
        String token = token(f);
        if (empty(token)) return null;
        for (User u : s.allUsers()) {
            if (token.equals(u.token)) return u;
        }
        return null;
    }

    private static Map<String, Object> jsonField(Map<String, String> f, String key) {
        String v = f.get(key);
        return empty(v) ? new LinkedHashMap<>() : Json.map(Json.parse(v));
    }

    private static String nationalNumber(String phone) {
        String p = DataStore.normalizePhone(phone == null ? "" : phone);
        return p.startsWith("252") && p.length() > 9 ? p.substring(3) : p;
    }

    // ====================================================================== item detail

    private static Object itemDetail(DataStore s, MartApi.Mart m, String itemId) {
        Map<String, Object> it = m.item(itemId);
        if (it == null) throw new ApiError(ERR_ITEM_UNAVAILABLE, "This item is not sold any more");
        Map<String, Object> st = m.store(Json.str(it.get("store_id"), ""));
        Map<String, Object> item = itemJson(m, it);
        List<Object> variations = new ArrayList<>();
        for (Map<String, Object> other : m.items) {
            if (other != it && Json.str(other.get("product_id"), "").equals(it.get("product_id"))
                    && Json.str(other.get("brand_id"), "-").equals(Json.str(it.get("brand_id"), "-")) && it.get("brand_id") != null) {
                variations.add(itemJson(m, other));
            }
        }
        Map<String, Object> city = st == null ? s.cities.get(0) : s.cityAt(Json.num(st.get("lat"), 0), Json.num(st.get("lng"), 0));
        Map<String, Object> product = m.product(Json.str(it.get("product_id"), ""));
        return Json.obj("success", true, "item", item,
                "store", st == null ? new LinkedHashMap<>() : Json.obj("_id", st.get("_id"), "name", st.get("name"),
                        "image_url", st.get("image_url"), "address", st.get("address"), "phone", st.get("phone"),
                        "location", List.of(Json.num(st.get("lat"), 0), Json.num(st.get("lng"), 0))),
                "product", product == null ? new LinkedHashMap<>() : Json.obj("_id", product.get("_id"), "name", product.get("name")),
                "city", Json.str(city.get("name"), ""),
                "return_policy", Json.str(it.get("return_policy"), st != null && Json.bool(st.get("is_food_store"), false)
                        ? "" : "Unused items can be returned within 7 days with the receipt."),
                "variations", variations);
    }

    /** One item as mart.models.datamodels.Item: the catalogue entry with its stock and reviews. */
    private static Map<String, Object> itemJson(MartApi.Mart m, Map<String, Object> it) {
        Map<String, Object> st = m.store(Json.str(it.get("store_id"), ""));
        double stock = Json.num(it.get("total_quantity"), 0);
        double price = Json.num(it.get("price"), 0), old = Json.num(it.get("item_price_without_offer"), price);
        List<Object> reviews = new ArrayList<>();
        double rateSum = 0;
        for (Object r : Json.list(it.get("item_reviews"))) {
            reviews.add(r);
            rateSum += Json.num(Json.map(r).get("rate"), 0);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("_id", it.get("_id"));
        o.put("unique_id", Long.parseLong(Json.str(it.get("_id"), "0").replaceAll("\\D", "")));
        o.put("name", it.get("name"));
        o.put("details", Json.str(it.get("details"), ""));
        o.put("detailsSo", Json.str(it.get("details_so"), ""));
        o.put("price", price);
        o.put("item_price_without_offer", old);
        o.put("offer_message_or_percentage", old > price ? Math.round((old - price) / old * 100) + "% off" : "");
        o.put("store_id", it.get("store_id"));
        o.put("store_name", st == null ? "" : st.get("name"));
        o.put("store_image", st == null ? "" : st.get("image_url"));
        o.put("about_seller", st == null ? "" : Json.str(st.get("slogan"), ""));
        o.put("product_id", it.get("product_id"));
        o.put("image_url", it.get("image_url") == null ? new ArrayList<>() : it.get("image_url"));
        o.put("sku", Json.str(it.get("sku"), "SKU-" + Json.str(it.get("_id"), "").toUpperCase(Locale.ROOT)));
        o.put("quantity", 1);
        o.put("max_item_quantity", (long) stock);
        o.put("total_quantity", (long) stock);
        o.put("is_item_in_stock", stock > 0);
        o.put("is_out_of_stock", stock <= 0);
        o.put("no_of_order", it.get("no_of_order"));
        o.put("item_rate", reviews.isEmpty() ? Json.num(it.get("item_rate"), 0) : round2(rateSum / reviews.size()));
        o.put("item_rate_count", reviews.size());
        o.put("review", reviews);
        o.put("specifications", it.get("specifications") == null ? new ArrayList<>() : it.get("specifications"));
        o.put("attributes", it.get("attributes") == null ? new ArrayList<>() : it.get("attributes"));
        o.put("colors", it.get("colors") == null ? new ArrayList<>() : it.get("colors"));
        o.put("is_food", st != null && Json.bool(st.get("is_food_store"), false));
        o.put("is_package", false);
        o.put("package_contents", new ArrayList<>());
        o.put("is_drop_shipping", false);
        o.put("tax", 0);
        o.put("item_tax", 0);
        o.put("created_at", it.get("created_at"));
        o.put("updated_at", it.get("created_at"));
        return o;
    }

    /** Items like the named one: the same product (or words of the name), in stock, best sellers first. */
    private static Object similar(MartApi.Mart m, Map<String, String> f) {
        String name = Json.str(f.get("name"), "").toLowerCase(Locale.ROOT);
        Map<String, Object> base = null;
        for (Map<String, Object> it : m.items) {
            if (Json.str(it.get("name"), "").equalsIgnoreCase(name) || it.get("_id").equals(f.get("item_id"))) base = it;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> it : m.items) {
            if (it == base || Json.num(it.get("total_quantity"), 0) <= 0) continue;
            boolean same = base != null ? Json.str(it.get("product_id"), "").equals(base.get("product_id"))
                    : sharesWord(name, Json.str(it.get("name"), ""));
            if (same) out.add(it);
        }
        out.sort((a, b) -> Double.compare(Json.num(b.get("no_of_order"), 0), Json.num(a.get("no_of_order"), 0)));
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> it : out) items.add(itemJson(m, it));
        return Json.obj("success", true, "items", items, "products", items);
    }

    private static boolean sharesWord(String a, String b) {
        Set<String> words = new LinkedHashSet<>();
        for (String w : a.toLowerCase(Locale.ROOT).split("[^a-z0-9]+")) if (w.length() > 2) words.add(w);
        for (String w : b.toLowerCase(Locale.ROOT).split("[^a-z0-9]+")) if (words.contains(w)) return true;
        return false;
    }

    /** A user's stars and words on an item, listed with the item's reviews. */
    private static Object addItemReview(DataStore s, MartApi.Mart m, Map<String, String> f) {
        Map<String, Object> it = m.item(need(f, "itemID"));
        if (it == null) throw new ApiError(ERR_ITEM_UNAVAILABLE, "Unknown item");
        User u = s.findUser(need(f, "userID"));
        if (u == null) throw new ApiError(DataStore.ERR_USER_NOT_FOUND, "Unknown user");
        double rate = Json.num(f.get("rate"), 0);
        if (rate < 1 || rate > 5) throw new ApiError(MartApi.ERR_BAD_RATING, "A rating of 1 to 5 stars is required");
        List<Object> reviews = new ArrayList<>(Json.list(it.get("item_reviews")));
        reviews.add(Json.obj("userID", u.id, "name", (u.firstName + " " + u.lastName).trim(), "rate", rate,
                "review", Json.str(f.get("review"), "").trim(), "rateDate", Json.str(f.get("rateDate"), s.now()),
                "addedDate", Json.str(f.get("addedDate"), s.now())));
        it.put("item_reviews", reviews);
        return Json.obj("success", true, "message", "Thank you for your review");
    }

    // ====================================================================== cart

    /** The owner key of a request's cart: the signed-in user, else the device's cart token. */
    private static String cartKey(DataStore s, Map<String, String> f) {
        User u = optionalUser(s, f);
        if (u != null) return "u:" + u.id;
        String token = f.get("cart_unique_token");
        if (empty(token)) throw new ApiError(ERR_CART_EMPTY, "Your cart is empty");
        String owner = of(s).tokenOwners.get(token);
        return owner != null ? "u:" + owner : "t:" + token;
    }

    /**
     * The device's cart (by its token) becomes the user's: one user, one cart, so its lines join the
     * cart the user already has (a line of the same item and options adds its quantity), and the
     * token's later calls reach that cart.
     */
    static void claimCart(State st, String token, User u) {
        Map<String, Object> cart = st.carts.remove("t:" + token);
        Map<String, Object> mine = st.carts.get("u:" + u.id);
        if (mine == null || lines(mine).isEmpty()) {
            mine = cart;
            mine.put("key", "u:" + u.id);
            st.carts.put("u:" + u.id, mine);
        } else {
            for (Map<String, Object> line : lines(cart)) {
                Map<String, Object> same = null;
                for (Map<String, Object> l : lines(mine)) {
                    if (l.get("line_key").equals(line.get("line_key"))) same = l;
                }
                if (same == null) lines(mine).add(line);
                else same.put("quantity", (int) (Json.num(same.get("quantity"), 0) + Json.num(line.get("quantity"), 0)));
            }
        }
        mine.put("user_id", u.id);
        st.tokenOwners.put(token, u.id);
    }

    private static Map<String, Object> findCart(DataStore s, State st, Map<String, String> f) {
        return st.carts.get(cartKey(s, f));
    }

    private static Map<String, Object> existingCart(DataStore s, State st, Map<String, String> f) {
        Map<String, Object> cart = findCart(s, st, f);
        if (cart == null || lines(cart).isEmpty()) throw new ApiError(ERR_CART_EMPTY, "Your cart is empty");
        return cart;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> lines(Map<String, Object> cart) {
        return (List<Map<String, Object>>) cart.get("lines");
    }

    /** The catalogue's options the request picked (is_default_selected), priced from the catalogue. */
    private static List<Object> pickedOptions(Map<String, Object> it, List<Object> sent) {
        List<Object> out = new ArrayList<>();
        for (Object o : sent) {
            Map<String, Object> opt = Json.map(o);
            if (!Json.bool(opt.get("is_default_selected"), false)) continue;
            Map<String, Object> known = null;
            for (Object spec : Json.list(it.get("specifications"))) {
                for (Object c : Json.list(Json.map(spec).get("list"))) {
                    Map<String, Object> choice = Json.map(c);
                    if (Json.str(choice.get("name"), "").equals(opt.get("name"))
                            && (long) Json.num(choice.get("unique_id"), -1) == (long) Json.num(opt.get("unique_id"), -2)) {
                        known = choice;
                    }
                }
            }
            if (known == null) throw new ApiError(ERR_ITEM_UNAVAILABLE, "The option " + opt.get("name") + " is not offered");
            long qty = Math.max(1, (long) Json.num(opt.get("qty"), 1));
            out.add(Json.obj("name", known.get("name"), "unique_id", known.get("unique_id"), "price", Json.num(known.get("price"), 0),
                    "is_default_selected", true, "qty", qty, "quantity", qty, "item_id", it.get("_id"), "image", Json.str(known.get("image"), "")));
        }
        // Every required section needs one of its options.
        for (Object spec : Json.list(it.get("specifications"))) {
            Map<String, Object> sp = Json.map(spec);
            if (!Json.bool(sp.get("is_required"), false)) continue;
            boolean chosen = false;
            for (Object c : Json.list(sp.get("list"))) {
                for (Object p : out) {
                    if (Json.map(p).get("name").equals(Json.map(c).get("name"))
                            && Json.num(Json.map(p).get("unique_id"), -1) == Json.num(Json.map(c).get("unique_id"), -2)) chosen = true;
                }
            }
            if (!chosen) throw new ApiError(ERR_ITEM_UNAVAILABLE, "Please choose the " + sp.get("name"));
        }
        return out;
    }

    /** What tells two lines of one item apart: the options, colour and size. */
    private static String lineKey(String itemId, List<Object> options, String color, String size) {
        List<String> parts = new ArrayList<>();
        for (Object o : options) parts.add(Json.map(o).get("name") + "#" + (long) Json.num(Json.map(o).get("unique_id"), 0));
        Collections.sort(parts);
        return itemId + "|" + String.join(",", parts) + "|" + Json.str(color, "") + "|" + Json.str(size, "");
    }

    /**
     * The line's price with its options, from the catalogue's prices (not the app's): the cart
     * screens read total_item_price as the price of one with its options and multiply it by the
     * quantity.
     */
    private static void price(Map<String, Object> line) {
        double options = 0;
        for (Object o : Json.list(line.get("specification"))) {
            options += Json.num(Json.map(o).get("price"), 0) * Math.max(1, Json.num(Json.map(o).get("qty"), 1));
        }
        line.put("total_specification_price", round2(options));
        line.put("total_item_price", round2(Json.num(line.get("price"), 0) + options));
    }

    private static boolean isSupermarket(Map<String, Object> store) {
        return "dlv-supermarkets".equals(store.get("delivery_id"));
    }

    private static Object addToCart(DataStore s, State st, MartApi.Mart m, Map<String, String> f) {
        Map<String, Object> sent = jsonField(f, "item");
        String itemId = Json.str(sent.get("_id"), null);
        Map<String, Object> it = itemId == null ? null : m.item(itemId);
        if (it == null) throw new ApiError(ERR_ITEM_UNAVAILABLE, "This item is not sold any more");
        Map<String, Object> store = m.store(Json.str(it.get("store_id"), ""));
        int qty = (int) Json.num(sent.get("quantity"), 1);
        double stock = Json.num(it.get("total_quantity"), 0);
        if (stock <= 0) throw new ApiError(ERR_ITEM_UNAVAILABLE, it.get("name") + " is out of stock");
        if (qty < 1) throw new ApiError(ERR_QUANTITY, "The quantity must be at least 1");
        List<Object> options = pickedOptions(it, Json.list(sent.get("specification")));
        String key = cartKey(s, f);
        Map<String, Object> cart = st.carts.get(key);
        if (cart == null || lines(cart).isEmpty()) {
            cart = Json.obj("_id", st.newId("cart"), "key", key, "lines", new ArrayList<Map<String, Object>>(),
                    "created_at", s.now());
            st.carts.put(key, cart);
        }
        // One store per cart; supermarkets' items may share a cart.
        for (Map<String, Object> line : lines(cart)) {
            Map<String, Object> other = m.store(Json.str(line.get("store_id"), ""));
            if (!other.get("_id").equals(store.get("_id")) && !(isSupermarket(other) && isSupermarket(store))) {
                throw new ApiError(ERR_OTHER_STORE, "Your cart holds items of " + other.get("name")
                        + ". Clear it to order from " + store.get("name") + ".");
            }
        }
        User u = optionalUser(s, f);
        if (u != null) cart.put("user_id", u.id);
        Map<String, Object> destination = jsonField(f, "destination");
        if (!destination.isEmpty()) cart.put("destination", destination);
        String lk = lineKey(itemId, options, Json.str(sent.get("color"), ""), Json.str(sent.get("size"), ""));
        Map<String, Object> line = null;
        for (Map<String, Object> l : lines(cart)) {
            if (lk.equals(l.get("line_key"))) line = l;
        }
        int total = qty + (line == null ? 0 : (int) Json.num(line.get("quantity"), 0));
        if (total > stock) throw new ApiError(ERR_QUANTITY, "Only " + (long) stock + " of " + it.get("name") + " are in stock");
        if (line == null) {
            line = Json.obj("_id", itemId, "unique_id", Long.parseLong(itemId.replaceAll("\\D", "")), "name", it.get("name"),
                    "price", Json.num(it.get("price"), 0), "quantity", qty, "specification", options,
                    "product_id", it.get("product_id"), "store_id", it.get("store_id"),
                    "image_url", Json.list(it.get("image_url")).isEmpty() ? "" : Json.list(it.get("image_url")).get(0),
                    "total_quantity", (long) stock, "color", Json.str(sent.get("color"), ""), "size", Json.str(sent.get("size"), ""),
                    "sales_commission", 0, "shipment_commission", 0, "promotion", 0, "is_promotion_available", false,
                    "order_item_description", Json.str(sent.get("order_item_description"), ""), "line_key", lk);
            lines(cart).add(line);
        } else {
            line.put("quantity", total);
        }
        price(line);
        cart.remove("invoice");
        return Json.obj("success", true, "cart_id", cart.get("_id"), "message", it.get("name") + " is in your cart");
    }

    /** The cart line the app sent back (item id with its options, colour and size). */
    private static Map<String, Object> sentLine(Map<String, Object> cart, Map<String, Object> sent) {
        List<Object> options = new ArrayList<>();
        for (Object o : Json.list(sent.get("specification"))) {
            if (Json.bool(Json.map(o).get("is_default_selected"), true)) options.add(o);
        }
        String lk = lineKey(Json.str(sent.get("_id"), ""), options, Json.str(sent.get("color"), ""), Json.str(sent.get("size"), ""));
        Map<String, Object> byId = null;
        int sameItem = 0;
        for (Map<String, Object> l : lines(cart)) {
            if (lk.equals(l.get("line_key"))) return l;
            if (l.get("_id").equals(sent.get("_id"))) {
                byId = l;
                sameItem++;
            }
        }
        if (sameItem == 1) return byId;
        throw new ApiError(ERR_NOT_IN_CART, "This item is not in your cart");
    }

    private static Object updateQuantity(DataStore s, State st, MartApi.Mart m, Map<String, String> f) {
        Map<String, Object> cart = existingCart(s, st, f);
        Map<String, Object> sent = jsonField(f, "item");
        Map<String, Object> line = sentLine(cart, sent);
        int qty = (int) Json.num(sent.get("quantity"), 0);
        Map<String, Object> it = m.item(Json.str(line.get("_id"), ""));
        double stock = it == null ? 0 : Json.num(it.get("total_quantity"), 0);
        if (qty < 1) throw new ApiError(ERR_QUANTITY, "The quantity must be at least 1");
        if (qty > stock) throw new ApiError(ERR_QUANTITY, "Only " + (long) stock + " of " + line.get("name") + " are in stock");
        line.put("quantity", qty);
        price(line);
        cart.remove("invoice");
        return Json.obj("success", true, "cart_id", cart.get("_id"), "message", "Quantity updated");
    }

    private static Object removeFromCart(DataStore s, State st, Map<String, String> f) {
        Map<String, Object> cart = existingCart(s, st, f);
        lines(cart).remove(sentLine(cart, jsonField(f, "item")));
        cart.remove("invoice");
        if (lines(cart).isEmpty()) st.carts.values().remove(cart);
        return Json.obj("success", true, "cart_id", cart.get("_id"), "message", "Item removed");
    }

    /** The stores of the cart in the order their items were added. */
    private static List<Map<String, Object>> cartStores(MartApi.Mart m, Map<String, Object> cart) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : lines(cart)) {
            Map<String, Object> store = m.store(Json.str(l.get("store_id"), ""));
            if (!out.contains(store)) out.add(store);
        }
        return out;
    }

    private static double itemsTotal(Map<String, Object> cart, String storeId) {
        double sum = 0;
        for (Map<String, Object> l : lines(cart)) {
            if (storeId == null || storeId.equals(l.get("store_id"))) {
                sum += Json.num(l.get("total_item_price"), 0) * Json.num(l.get("quantity"), 0);
            }
        }
        return round2(sum);
    }

    /** The cart as mart.models.datamodels.Cart: its stores (Stores) with their lines (ItemtoAddCart). */
    private static Map<String, Object> cartJson(DataStore s, MartApi.Mart m, Map<String, Object> cart) {
        List<Object> stores = new ArrayList<>();
        int count = 0;
        for (Map<String, Object> store : cartStores(m, cart)) {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> l : lines(cart)) {
                if (!store.get("_id").equals(l.get("store_id"))) continue;
                Map<String, Object> copy = new LinkedHashMap<>(l);
                copy.remove("line_key");
                items.add(copy);
                count += (int) Json.num(l.get("quantity"), 0);
            }
            Map<String, Object> city = s.cityAt(Json.num(store.get("lat"), 0), Json.num(store.get("lng"), 0));
            stores.add(Json.obj("_id", store.get("_id"), "name", store.get("name"), "email", store.get("email"),
                    "phone", store.get("phone"), "country_phone_code", s.countryByIso(String.valueOf(city.get("country_code"))).get("phone_code"),
                    "city_id", city.get("_id"), "country_id", city.get("country_code"), "image_url", store.get("image_url"),
                    "isStoreClosed", Json.bool(store.get("is_store_busy"), false),
                    "location", Json.obj("lat", Json.num(store.get("lat"), 0), "lng", Json.num(store.get("lng"), 0)),
                    "items", items, "is_gas_delivery", "dlv-gas".equals(store.get("delivery_id")),
                    "is_food_store", Json.bool(store.get("is_food_store"), false),
                    "discount", (long) Json.num(store.get("discount"), 0), "is_discount_available", Json.num(store.get("discount"), 0) > 0));
        }
        Map<String, Object> destination = Json.map(cart.get("destination"));
        Map<String, Object> user = Json.map(cart.get("user"));
        return Json.obj("_id", cart.get("_id"), "stores", stores, "total_cart_price", itemsTotal(cart, null),
                "total_item_count", count, "destination", Json.obj("address", Json.str(destination.get("address"), ""),
                        "location", destination.get("location") == null ? Json.obj("lat", 0, "lng", 0) : destination.get("location")),
                "user", user.isEmpty() ? Json.obj("name", "", "first_name", "", "last_name", "", "email", "", "phone", "",
                        "country_phone_code", "") : user);
    }

    /** The delivery address (and the receiver) of the cart; the invoice is priced again. */
    private static Object updateCartUser(DataStore s, State st, MartApi.Mart m, Map<String, String> f) {
        Map<String, Object> cart = existingCart(s, st, f);
        Map<String, Object> destination = jsonField(f, "destination");
        if (destination.isEmpty() && !empty(f.get("latitude"))) {
            destination = Json.obj("address", Json.str(f.get("address"), ""), "location",
                    Json.obj("lat", Json.num(f.get("latitude"), 0), "lng", Json.num(f.get("longitude"), 0)));
        }
        if (!destination.isEmpty()) {
            Map<String, Object> old = Json.map(cart.get("destination"));
            Map<String, Object> loc = Json.map(destination.get("location"));
            // An address without a position keeps the known position.
            if (loc.isEmpty() || (Json.num(loc.get("lat"), 0) == 0 && Json.num(loc.get("lng"), 0) == 0)) {
                destination.put("location", old.get("location"));
            }
            if (Json.str(destination.get("address"), "").isEmpty()) destination.put("address", old.get("address"));
            cart.put("destination", destination);
        }
        User u = optionalUser(s, f);
        if (u != null) {
            cart.put("user", Json.obj("name", (u.firstName + " " + u.lastName).trim(), "first_name", u.firstName,
                    "last_name", u.lastName, "email", u.email, "phone", u.phone, "country_phone_code", u.countryPhoneCode));
        }
        if (cart.get("invoice") != null) {
            price(s, st, m, cart, Json.bool(Json.map(cart.get("invoice")).get("is_user_pick_up_order"), false));
        }
        return Json.obj("success", true, "cart_id", cart.get("_id"), "user_id", u == null ? "" : u.id, "message", "Delivery details saved");
    }

    /** The user's last three delivery addresses, newest first. */
    private static Object lastDestinations(State st, User u) {
        List<Object> out = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (int i = st.orders.size() - 1; i >= 0 && out.size() < 3; i--) {
            Map<String, Object> o = st.orders.get(i);
            String address = Json.str(o.get("destination_text"), "");
            if (!u.id.equals(o.get("user_id")) || address.isEmpty() || !seen.add(address)) continue;
            out.add(Json.obj("destination_addresses", address, "order_id", o.get("_id"), "created_at", o.get("created_at")));
        }
        return Json.obj("success", true, "data", out);
    }

    // ====================================================================== invoice and promo

    private static Map<String, Object> deliveryConfig(State st) {
        return st.section("delivery");
    }

    /** Distance in km from the store to the cart's destination (0 when no position is known). */
    private static double distanceKm(Map<String, Object> store, Map<String, Object> cart) {
        Map<String, Object> loc = Json.map(Json.map(cart.get("destination")).get("location"));
        double lat = Json.num(loc.get("lat"), 0), lng = Json.num(loc.get("lng"), 0);
        if (lat == 0 && lng == 0) return 0;
        return DataStore.distanceKm(Json.num(store.get("lat"), 0), Json.num(store.get("lng"), 0), lat, lng);
    }

    /**
     * Prices the cart: the items, the delivery (per store: base price for the first base distance,
     * then per km and per minute at the delivery speed; nothing for a pickup) and the promo. One
     * order payment (mart.models.datamodels.OrderPayment) for the cart, kept on the cart.
     */
    private static Map<String, Object> price(DataStore s, State st, MartApi.Mart m, Map<String, Object> cart, boolean pickup) {
        Map<String, Object> cfg = deliveryConfig(st);
        double items = itemsTotal(cart, null), delivery = 0, km = 0, minutes = 0, distancePrice = 0, timePrice = 0, base = 0;
        for (Map<String, Object> store : cartStores(m, cart)) {
            double d = distanceKm(store, cart);
            double min = d / Json.num(cfg.get("speed_kmh"), 25) * 60;
            km += d;
            minutes = Math.max(minutes, min);
            if (pickup) continue;
            base += Json.num(cfg.get("base_price"), 0);
            distancePrice += Math.max(0, d - Json.num(cfg.get("base_distance_km"), 0)) * Json.num(cfg.get("price_per_km"), 0);
            timePrice += min * Json.num(cfg.get("price_per_min"), 0);
        }
        delivery = round2(base + distancePrice + timePrice);
        double tax = round2(delivery * Json.num(cfg.get("service_tax_percent"), 0) / 100);
        Map<String, Object> old = Json.map(cart.get("invoice"));
        Map<String, Object> op = new LinkedHashMap<>();
        op.put("_id", old.isEmpty() ? st.newId("op") : old.get("_id"));
        op.put("base_price", round2(base));
        op.put("base_price_distance", Json.num(cfg.get("base_distance_km"), 0));
        op.put("total_base_price", round2(base));
        op.put("distance_price", round2(distancePrice));
        op.put("price_per_unit_distance", Json.num(cfg.get("price_per_km"), 0));
        op.put("total_time_price", round2(timePrice));
        op.put("price_per_unit_time", Json.num(cfg.get("price_per_min"), 0));
        op.put("total_service_price", delivery);
        op.put("total_admin_tax_price", tax);
        op.put("service_tax", Json.num(cfg.get("service_tax_percent"), 0));
        op.put("total_surge_price", 0);
        op.put("surge_charges", 0);
        op.put("total_delivery_price", round2(delivery + tax));
        op.put("total_cart_price", items);
        op.put("total_item", count(cart));
        op.put("total_store_tax_price", 0);
        op.put("total_order_price", items);
        op.put("total_time", round2(minutes));
        op.put("total_distance", round2(km));
        op.put("total", round2(items + delivery + tax));
        op.put("is_distance_unit_mile", false);
        op.put("is_store_pay_delivery_fees", false);
        op.put("is_user_pick_up_order", pickup);
        op.put("promo_payment", 0);
        op.put("promo_code", "");
        String promo = Json.str(old.get("promo_code"), "");
        if (!promo.isEmpty()) applyPromo(st, op, promoByCode(st, promo));
        op.put("user_pay_payment", round2(Json.num(op.get("total"), 0) - Json.num(op.get("promo_payment"), 0)));
        op.put("wallet_payment", 0);
        op.put("cash_payment", 0);
        op.put("card_payment", 0);
        op.put("is_payment_mode_cash", false);
        op.put("is_paid", false);
        cart.put("invoice", op);
        return op;
    }

    private static int count(Map<String, Object> cart) {
        int n = 0;
        for (Map<String, Object> l : lines(cart)) n += (int) Json.num(l.get("quantity"), 0);
        return n;
    }

    /** The invoice answer (responsemodels.InvoiceResponse). */
    private static Map<String, Object> invoiceJson(DataStore s, State st, MartApi.Mart m, Map<String, Object> cart, User u) {
        Map<String, Object> op = Json.map(cart.get("invoice"));
        List<Object> stores = new ArrayList<>();
        Map<String, Object> loc = Json.map(Json.map(cart.get("destination")).get("location"));
        double[] at = loc.isEmpty() ? null : new double[]{Json.num(loc.get("lat"), 0), Json.num(loc.get("lng"), 0)};
        String timezone = "UTC";
        for (Map<String, Object> store : cartStores(m, cart)) {
            Map<String, Object> json = MartApi.storeJson(s, m, store, u, at);
            stores.add(json);
            timezone = Json.str(Json.map(json.get("city_detail")).get("timezone"), timezone);
        }
        Map<String, Object> cfg = deliveryConfig(st);
        return Json.obj("success", true, "server_time", s.now(), "timezone", timezone, "order_payment", List.of(op),
                "store", stores, "payments", Json.list(st.seed.get("payments")),
                "vehicles", List.of(Json.obj("_id", "veh-motorbike", "unique_id", 1, "vehicle_name", cfg.get("vehicle_name"),
                        "description", "Delivers mart orders", "image_url", "", "is_business", true)),
                "min_order_price", Json.num(st.seed.get("min_order_price"), 0),
                "discount", op.get("promo_payment"), "murabaha_limit", Json.num(st.section("murabaha").get("limit"), 0),
                "is_order_refer", Json.bool(st.seed.get("is_order_refer"), false), "is_promo_code_applicable", true,
                "message", "");
    }

    private static Object invoice(DataStore s, State st, MartApi.Mart m, Map<String, String> f) {
        Map<String, Object> cart = existingCart(s, st, f);
        User u = optionalUser(s, f);
        double min = Json.num(st.seed.get("min_order_price"), 0);
        if (itemsTotal(cart, null) < min) {
            return Json.obj("success", false, "error_code", Integer.parseInt(ERR_MIN_ORDER), "min_order_price", min,
                    "message", "The minimum order is " + money(min));
        }
        price(s, st, m, cart, Json.bool(f.get("is_user_pick_up_order"), false));
        if (u != null && cart.get("user") == null) {
            cart.put("user", Json.obj("name", (u.firstName + " " + u.lastName).trim(), "first_name", u.firstName,
                    "last_name", u.lastName, "email", u.email, "phone", u.phone, "country_phone_code", u.countryPhoneCode));
        }
        return invoiceJson(s, st, m, cart, u);
    }

    private static Map<String, Object> promoByCode(State st, String code) {
        for (Object o : Json.list(st.seed.get("promo_codes"))) {
            Map<String, Object> p = Json.map(o);
            if (Json.str(p.get("code"), "").equalsIgnoreCase(code.trim())) return p;
        }
        throw new ApiError(ERR_PROMO_INVALID, "The promo code " + code + " is not valid");
    }

    /** The promo's discount on the invoice: a percent of the items (capped), an amount, or the delivery. */
    private static void applyPromo(State st, Map<String, Object> op, Map<String, Object> promo) {
        double items = Json.num(op.get("total_order_price"), 0), value = Json.num(promo.get("value"), 0), discount;
        switch (Json.str(promo.get("type"), "")) {
            case "percent":
                discount = items * value / 100;
                double cap = Json.num(promo.get("max_discount"), 0);
                if (cap > 0) discount = Math.min(discount, cap);
                break;
            case "delivery":
                discount = Json.num(op.get("total_delivery_price"), 0) * value / 100;
                break;
            default:
                discount = Math.min(value, items);
        }
        op.put("promo_payment", round2(discount));
        op.put("promo_code", promo.get("code"));
        op.put("is_promo_for_delivery_service", "delivery".equals(promo.get("type")));
    }

    private static Object applyPromo(DataStore s, State st, MartApi.Mart m, Map<String, String> f) {
        User u = user(s, f);
        Map<String, Object> cart = st.carts.get("u:" + u.id);
        if (cart == null || cart.get("invoice") == null) throw new ApiError(ERR_NO_INVOICE, "Open the checkout first");
        Map<String, Object> promo = promoByCode(st, need(f, "promo_code_name"));
        String expires = Json.str(promo.get("expires"), "9999-12-31");
        if (s.now().substring(0, 10).compareTo(expires) > 0) {
            throw new ApiError(ERR_PROMO_EXPIRED, "The promo code " + promo.get("code") + " expired on " + expires);
        }
        Map<String, Object> op = Json.map(cart.get("invoice"));
        if (Json.num(op.get("total_order_price"), 0) < Json.num(promo.get("min_order"), 0)) {
            throw new ApiError(ERR_PROMO_MIN_ORDER, "The promo code needs an order of " + money(Json.num(promo.get("min_order"), 0)));
        }
        int used = st.promoUses.getOrDefault(u.id + "|" + promo.get("code"), 0);
        if (used >= (int) Json.num(promo.get("uses_per_user"), 1)) {
            throw new ApiError(ERR_PROMO_USED, "You have already used the promo code " + promo.get("code"));
        }
        op.put("promo_code", promo.get("code"));
        price(s, st, m, cart, Json.bool(op.get("is_user_pick_up_order"), false));
        return invoiceJson(s, st, m, cart, u);
    }

    private static Object paymentGateways(DataStore s, State st, User u) {
        List<Object> gateways = new ArrayList<>();
        for (Object o : Json.list(st.seed.get("payments"))) {
            Map<String, Object> p = Json.map(o);
            int type = (int) Json.num(p.get("payment_type"), 0);
            gateways.add(Json.obj("_id", String.valueOf(type), "name", p.get("name"), "payment_type", type,
                    "is_payment_mode_cash", type == 3, "is_brafo_payment_mode", type != 3 && type != 5));
        }
        return Json.obj("success", true, "payment_gateway", gateways, "wallet", u.wallet, "is_use_wallet",
                AccountState.of(s).extra(u).isUseWallet == 1, "wallet_currency_code",
                s.countryFor(u.countryPhoneCode).get("currency"), "is_cash_payment_mode", true,
                "is_other_payment_mode", true);
    }

    // ====================================================================== payments

    /** The user's cart with its invoice (the checkout priced it). */
    private static Map<String, Object> pricedCart(DataStore s, State st, User u) {
        Map<String, Object> cart = st.carts.get("u:" + u.id);
        if (cart == null || lines(cart).isEmpty()) throw new ApiError(ERR_CART_EMPTY, "Your cart is empty");
        if (cart.get("invoice") == null) throw new ApiError(ERR_NO_INVOICE, "Open the checkout first");
        return cart;
    }

    /** Cash on delivery: nothing is charged now; the order is placed at once. */
    private static Object payCash(DataStore s, State st, MartApi.Mart m, Map<String, String> f) {
        User u = user(s, f);
        Map<String, Object> cart = pricedCart(s, st, u);
        Map<String, Object> op = Json.map(cart.get("invoice"));
        if (!Json.bool(f.get("is_payment_mode_cash"), false)) {
            throw new ApiError(ERR_NOT_PAID, "Choose a way to pay");
        }
        paid(op, 3, 0);
        op.put("is_payment_mode_cash", true);
        op.put("cash_payment", op.get("user_pay_payment"));
        Map<String, Object> o = place(s, st, m, cart, u, f);
        return Json.obj("success", true, "is_payment_paid", true, "order_id", o.get("_id"),
                "message", "Order #" + o.get("unique_id") + " is placed. Pay " + money(Json.num(op.get("user_pay_payment"), 0)) + " on delivery.");
    }

    private static void paid(Map<String, Object> op, int type, double advance) {
        op.put("is_paid", true);
        op.put("payment_type", type);
        op.put("advance", round2(advance));
    }

    /**
     * The online payments: Waafi mobile money of the user's phone (types 0 and 1), the bank account
     * of the phone (2), the wallet (5) and bank eMurabaha (4: the account's PIN, the advance above
     * the account's limit is paid now and the rest is financed). A refusal says why (message) and,
     * for eMurabaha, carries the bank's answer.
     */
    private static Object payOnline(DataStore s, State st, MartApi.Mart m, Map<String, String> f) {
        User u = user(s, f);
        Map<String, Object> cart = pricedCart(s, st, u);
        Map<String, Object> op = Json.map(cart.get("invoice"));
        double amount = Json.num(op.get("user_pay_payment"), 0);
        int type = (int) Json.num(f.get("type"), 0);
        String order = "mart order of " + u.firstName;
        switch (type) {
            case 0:
            case 1: {
                Map<String, Object> acc = st.waafi.get(nationalNumber(u.phone));
                if (acc == null) return refused("No Waafi account is registered on " + u.phone);
                if (!debit(acc, amount)) return refused("Your Waafi balance is too low for " + money(amount));
                paid(op, 1, 0);
                op.put("card_payment", amount);
                break;
            }
            case 2: {
                Map<String, Object> acc = accountOfPhone(st, u.phone);
                if (acc == null) return refused("No bank account is linked to " + u.phone);
                if (!debit(acc, amount)) return refused("Your bank balance is too low for " + money(amount));
                paid(op, 2, 0);
                op.put("card_payment", amount);
                break;
            }
            case 5:
                try {
                    AccountState.of(s).moveWallet(u, -amount, AccountState.WALLET_ORDER_CHARGED, "Paid for the " + order);
                } catch (ApiError e) {
                    return refused(e.getMessage());
                }
                paid(op, 5, 0);
                op.put("wallet_payment", amount);
                break;
            case 4: {
                Map<String, Object> acc = st.bankAccounts.get(Json.str(f.get("bank_account"), ""));
                if (acc == null || !nationalNumber(u.phone).equals(nationalNumber(Json.str(acc.get("phone"), "")))) {
                    return bankRefused("This account is not allowed eMurabaha", amount, 0);
                }
                if (!Json.str(acc.get("pin"), "").equals(Json.str(f.get("bank_pin"), "").trim())) {
                    return bankRefused("The bank PIN is wrong", amount, Json.num(acc.get("murabaha_limit"), 0));
                }
                double limit = Json.num(acc.get("murabaha_limit"), 0);
                double advance = Math.max(0, Json.num(f.get("Advance"), 0));
                if (amount - advance > limit + 0.004) {
                    return bankRefused("The amount is above your limit of " + money(limit), amount, limit);
                }
                if (advance > 0 && !debit(acc, advance)) {
                    return bankRefused("Your balance is too low for the advance of " + money(advance), amount, limit);
                }
                paid(op, 4, advance);
                op.put("card_payment", advance);
                op.put("bank_account", acc.get("account"));
                op.put("bank_type", acc.get("bank_type"));
                break;
            }
            default:
                return refused("Unknown payment type " + type);
        }
        // The delivery address the user typed comes with the payment; the order takes it when it is placed.
        if (!empty(f.get("destination_addresses"))) cart.put("destination_addresses", f.get("destination_addresses"));
        return Json.obj("success", true, "is_payment_paid", true, "message", "Payment of " + money(amount) + " received",
                "bankResponse", Json.obj("ResponseAttributes", Json.obj("ResponseMessage", "Approved")));
    }

    private static Map<String, Object> refused(String message) {
        return Json.obj("success", false, "is_payment_paid", false, "message", message);
    }

    private static Map<String, Object> bankRefused(String message, double amount, double limit) {
        return Json.obj("success", false, "is_payment_paid", false, "message", message, "limit", money(limit),
                "bankResponse", Json.obj("ResponseAttributes", Json.obj("ResponseMessage", message), "Amount", money(amount)));
    }

    private static boolean debit(Map<String, Object> account, double amount) {
        double balance = Json.num(account.get("balance"), 0);
        if (amount > balance + 0.004) return false;
        account.put("balance", round2(balance - amount));
        return true;
    }

    private static Map<String, Object> accountOfPhone(State st, String phone) {
        for (Map<String, Object> a : st.bankAccounts.values()) {
            if (nationalNumber(Json.str(a.get("phone"), "")).equals(nationalNumber(phone))) return a;
        }
        return null;
    }

    /**
     * Whether the bank finances the cart from this account: within the account's limit it does;
     * above it the answer names the limit (with "limit " in the message, which the checkout turns
     * into the advance to pay); an unknown account, or one of another phone, is not allowed.
     */
    private static Object checkEmurabaha(DataStore s, State st, Map<String, String> f) {
        User u = user(s, f);
        Map<String, Object> cart = pricedCart(s, st, u);
        double amount = Json.num(Json.map(cart.get("invoice")).get("user_pay_payment"), 0);
        Map<String, Object> acc = st.bankAccounts.get(Json.str(f.get("bank_account"), ""));
        if (acc == null || !nationalNumber(u.phone).equals(nationalNumber(Json.str(acc.get("phone"), "")))) {
            return bankRefused("This account is not allowed eMurabaha", amount, 0);
        }
        double limit = Json.num(acc.get("murabaha_limit"), 0);
        if (amount > limit) return bankRefused("The amount is above your limit " + money(limit), amount, limit);
        return Json.obj("success", true, "limit", money(limit), "bank_type", acc.get("bank_type"),
                "bankResponse", Json.obj("ResponseAttributes", Json.obj("ResponseMessage", "Allowed"), "Amount", money(amount)));
    }

    /** Places the paid cart as an order (the cart is used up). */
    private static Object createOrder(DataStore s, State st, MartApi.Mart m, Map<String, String> f) {
        User u = user(s, f);
        Map<String, Object> cart = st.carts.get("u:" + u.id);
        if (cart == null || lines(cart).isEmpty()) {
            // The cash payment already placed the order of this cart.
            for (int i = st.orders.size() - 1; i >= 0; i--) {
                Map<String, Object> o = st.orders.get(i);
                if (u.id.equals(o.get("user_id")) && Json.str(o.get("cart_id"), "").equals(f.get("cart_id"))) {
                    return Json.obj("success", true, "order_id", o.get("_id"), "message", "Order #" + o.get("unique_id") + " is placed");
                }
            }
            throw new ApiError(ERR_CART_EMPTY, "Your cart is empty");
        }
        Map<String, Object> op = Json.map(cart.get("invoice"));
        if (!Json.bool(op.get("is_paid"), false)) throw new ApiError(ERR_NOT_PAID, "The order is not paid yet");
        Map<String, Object> o = place(s, st, m, cart, u, f);
        return Json.obj("success", true, "order_id", o.get("_id"), "message", "Order #" + o.get("unique_id") + " is placed");
    }

    private static Map<String, Object> place(DataStore s, State st, MartApi.Mart m, Map<String, Object> cart, User u,
                                             Map<String, String> f) {
        Map<String, Object> op = Json.map(cart.get("invoice"));
        // The stock is taken when the order is placed.
        for (Map<String, Object> l : lines(cart)) {
            Map<String, Object> it = m.item(Json.str(l.get("_id"), ""));
            double stock = Json.num(it.get("total_quantity"), 0), qty = Json.num(l.get("quantity"), 0);
            if (qty > stock) throw new ApiError(ERR_QUANTITY, "Only " + (long) stock + " of " + it.get("name") + " are left");
        }
        for (Map<String, Object> l : lines(cart)) {
            Map<String, Object> it = m.item(Json.str(l.get("_id"), ""));
            it.put("total_quantity", Json.num(it.get("total_quantity"), 0) - Json.num(l.get("quantity"), 0));
            it.put("no_of_order", (long) Json.num(it.get("no_of_order"), 0) + 1);
        }
        String promo = Json.str(op.get("promo_code"), "");
        if (!promo.isEmpty()) st.promoUses.merge(u.id + "|" + promo, 1, Integer::sum);
        Map<String, Object> firstStore = cartStores(m, cart).get(0);
        long number = st.nextOrderNumber++;
        boolean murabaha = (int) Json.num(op.get("payment_type"), 0) == 4;
        Map<String, Object> destination = Json.map(cart.get("destination"));
        String address = empty(f.get("destination_addresses")) ? Json.str(cart.get("destination_addresses"), "") : f.get("destination_addresses");
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("_id", st.newId("mo"));
        o.put("unique_id", number);
        o.put("user_id", u.id);
        o.put("cart_id", cart.get("_id"));
        o.put("cart", cartJson(s, m, cart));
        o.put("order_payment", op);
        o.put("order_payment_id", op.get("_id"));
        o.put("store_id", firstStore.get("_id"));
        o.put("store_name", firstStore.get("name"));
        o.put("store_image", firstStore.get("image_url"));
        o.put("store_phone", firstStore.get("phone"));
        o.put("order_status", PLACED);
        o.put("delivery_status", 0);
        o.put("order_status_details", new ArrayList<>());
        o.put("delivery_status_details", new ArrayList<>());
        o.put("created_at", s.now());
        o.put("is_user_pick_up_order", Json.bool(op.get("is_user_pick_up_order"), false));
        o.put("is_emuraabaha", murabaha);
        o.put("bank_confirm", !murabaha);
        o.put("confirmation_code", 1000 + (int) (number * 7919 % 9000));
        o.put("delivery_user_name", Json.str(f.get("delivery_user_name"), (u.firstName + " " + u.lastName).trim()));
        o.put("delivery_user_phone", Json.str(f.get("delivery_user_phone"), u.phone));
        o.put("destination_text", empty(address) ? Json.str(destination.get("address"), "") : address.trim());
        o.put("is_user_show_invoice", false);
        history(s, o, PLACED);
        st.orders.add(o);
        st.carts.values().remove(cart);
        return o;
    }

    // ====================================================================== Murabaha

    private static Map<String, Object> murabahaOrder(DataStore s, State st, Map<String, String> f) {
        User u = user(s, f);
        String id = Json.str(f.get("order_payment_id"), "");
        for (Map<String, Object> o : st.orders) {
            if (u.id.equals(o.get("user_id")) && Json.bool(o.get("is_emuraabaha"), false)
                    && (id.equals(o.get("_id")) || id.equals(o.get("order_payment_id")))) return o;
        }
        throw new ApiError(ERR_ORDER_NOT_FOUND, "No instalment order " + id);
    }

    /** The cart's eMurabaha orders still waiting for the user to confirm the plan. */
    private static Object murabahaOrders(DataStore s, State st, Map<String, String> f) {
        User u = user(s, f);
        String cartId = Json.str(f.get("cart_id"), "");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> o : st.orders) {
            if (!u.id.equals(o.get("user_id")) || !Json.bool(o.get("is_emuraabaha"), false)
                    || Json.bool(o.get("bank_confirm"), false) || isFinished(o)) continue;
            if (!cartId.isEmpty() && !cartId.equals("null") && !cartId.equals(o.get("cart_id"))) continue;
            Map<String, Object> op = Json.map(o.get("order_payment"));
            out.add(Json.obj("_id", o.get("_id"), "unique_id", o.get("unique_id"), "created_at", o.get("created_at"),
                    "total", op.get("user_pay_payment"), "bank_confirm", false, "bank_type", op.get("bank_type"),
                    "store_name", o.get("store_name"), "order_payment_id", o.get("order_payment_id")));
        }
        if (out.isEmpty()) return Json.obj("success", false, "error_code", Integer.parseInt(ERR_NO_PLAN), "orders", out);
        return Json.obj("success", true, "orders", out);
    }

    /**
     * The instalment schedule of an order: the financed amount (the total less the advance) with a
     * flat monthly profit over the period; equal monthly instalments from a month after today. A
     * special payment (at most half the amount) on one instalment's date is added to that
     * instalment and the later ones shrink by it.
     */
    private static Map<String, Object> planJson(State st, Map<String, Object> o, Map<String, String> f) {
        Map<String, Object> cfg = st.section("murabaha");
        Map<String, Object> op = Json.map(o.get("order_payment"));
        double total = Json.num(op.get("user_pay_payment"), 0);
        List<Object> months = Json.list(cfg.get("months"));
        int period = (int) Json.num(months.get(0), 3);
        if (!empty(f.get("period"))) {
            int asked = (int) Json.num(f.get("period").replace("\"", "").trim(), -1);
            boolean offered = false;
            for (Object mo : months) offered |= (int) Json.num(mo, 0) == asked;
            if (!offered) throw new ApiError(ERR_NO_PLAN, "The bank offers " + months + " months");
            period = asked;
        }
        double paidAdvance = Json.num(op.get("advance"), 0);
        double advance = paidAdvance;
        if (!empty(f.get("advance"))) {
            advance = Math.max(paidAdvance, Json.num(f.get("advance").replace("$", ""), paidAdvance));
            if (advance >= total) throw new ApiError(ERR_NO_PLAN, "The advance must be below the order total");
        }
        double amount = round2(total - advance);
        double rate = Json.num(cfg.get("monthly_profit_percent"), 0);
        double profit = round2(amount * rate / 100 * period);
        double sum = round2(amount + profit);
        double special = 0;
        String specialDate = null;
        if ("True".equalsIgnoreCase(Json.str(f.get("Special"), "False"))) {
            special = Json.num(f.get("Special_amount"), 0);
            specialDate = Json.str(f.get("Special_date"), null);
            if (special <= 0 || special > amount / 2) throw new ApiError(ERR_NO_PLAN, "A special payment is at most half the amount");
        }
        List<Object> schedule = new ArrayList<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        double each = round2(sum / period), left = sum;
        int specialAt = -1;
        List<String> dates = new ArrayList<>();
        for (int i = 1; i <= period; i++) {
            c.add(Calendar.MONTH, 1);
            dates.add(day.format(c.getTime()));
            if (dates.get(i - 1).equals(specialDate)) specialAt = i;
        }
        if (specialDate != null && specialAt < 0) throw new ApiError(ERR_NO_PLAN, "No instalment on " + specialDate);
        for (int i = 1; i <= period; i++) {
            double pay;
            if (specialAt > 0 && i == specialAt) {
                pay = round2(each + special);
            } else if (specialAt > 0 && i > specialAt) {
                pay = round2(Math.max(0, each - special / (period - specialAt)));
            } else {
                pay = each;
            }
            if (i == period) pay = round2(left);
            left = round2(left - pay);
            schedule.add(Json.obj("InstlNo", i, "InstlDate", dates.get(i - 1), "Amount", money(pay)));
        }
        String bank = "";
        for (Object b : Json.list(st.seed.get("banks"))) {
            if (Json.num(Json.map(b).get("bank_type"), 0) == Json.num(op.get("bank_type"), -1)) bank = Json.str(Json.map(b).get("name"), "");
        }
        StringBuilder monthList = new StringBuilder();
        for (Object mo : months) monthList.append(monthList.length() == 0 ? "" : ",").append((int) Json.num(mo, 0));
        return Json.obj("Amount", money(amount), "Advance", money(advance), "Profit", money(profit),
                "Rate", period + " months at " + rate + "% a month", "Total", money(sum), "Period", period,
                "Schedule_Info", schedule, "TransactionInformation", Json.obj("Months", monthList.toString(), "BankName", bank,
                        "RequestId", "MRB-" + o.get("unique_id"), "OrderId", o.get("_id")),
                "extra_advance", money(advance - paidAdvance), "special_amount", money(special));
    }

    /** Keeps the chosen plan and sends the confirmation code to the user's phone. */
    private static Object confirmPlan(DataStore s, State st, Map<String, String> f) {
        User u = user(s, f);
        Map<String, Object> o = murabahaOrder(s, st, f);
        if (Json.bool(o.get("bank_confirm"), false)) throw new ApiError(ERR_NO_PLAN, "This plan is already confirmed");
        Map<String, Object> plan = planJson(st, o, f);
        o.put("pending_plan", plan);
        s.issueCode(u.phone);
        return Json.obj("success", true, "res", Json.obj("ResponseAttributes",
                Json.obj("ResponseMessage", "A confirmation code was sent to your phone"), "plan", plan));
    }

    /** The code sent to the phone confirms the plan: the bank confirms the order and it goes to the store. */
    private static Object verifyPlan(DataStore s, State st, Map<String, String> f) {
        User u = user(s, f);
        Map<String, Object> o = murabahaOrder(s, st, f);
        Map<String, Object> plan = Json.map(o.get("pending_plan"));
        if (plan.isEmpty() || Json.bool(o.get("bank_confirm"), false)) {
            return Json.obj("success", false, "res", Json.obj("ResponseAttributes",
                    Json.obj("ResponseMessage", "There is no plan waiting for confirmation")));
        }
        try {
            s.checkCode(u.phone, f.get("otp"));
        } catch (ApiError e) {
            return Json.obj("success", false, "res", Json.obj("ResponseAttributes",
                    Json.obj("ResponseMessage", DataStore.ERR_OTP_EXPIRED.equals(e.code)
                            ? "The confirmation code expired; confirm the plan again" : "The confirmation code is wrong")));
        }
        double extra = Json.num(plan.get("extra_advance"), 0);
        Map<String, Object> op = Json.map(o.get("order_payment"));
        if (extra > 0) {
            Map<String, Object> acc = st.bankAccounts.get(Json.str(op.get("bank_account"), ""));
            if (acc == null || !debit(acc, extra)) {
                return Json.obj("success", false, "res", Json.obj("ResponseAttributes",
                        Json.obj("ResponseMessage", "Your balance is too low for the advance")));
            }
            op.put("advance", round2(Json.num(op.get("advance"), 0) + extra));
        }
        o.put("plan", plan);
        o.remove("pending_plan");
        o.put("bank_confirm", true);
        return Json.obj("success", true, "res", Json.obj("ResponseAttributes",
                Json.obj("ResponseMessage", "Your instalment plan is confirmed"), "plan", plan));
    }

    // ====================================================================== orders

    private static Map<String, Object> order(State st, String id) {
        for (Map<String, Object> o : st.orders) {
            if (o.get("_id").equals(id)) return o;
        }
        throw new ApiError(ERR_ORDER_NOT_FOUND, "No order " + id);
    }

    private static Map<String, Object> ownOrder(State st, User u, String id) {
        Map<String, Object> o = order(st, id);
        if (!u.id.equals(o.get("user_id"))) throw new ApiError(ERR_ORDER_NOT_FOUND, "No order " + id);
        return o;
    }

    private static int current(Map<String, Object> o) {
        return (int) Math.max(Json.num(o.get("order_status"), 0), Json.num(o.get("delivery_status"), 0));
    }

    private static boolean isFinished(Map<String, Object> o) {
        int status = (int) Json.num(o.get("order_status"), 0);
        return status >= CANCELLED_BY_USER || Json.num(o.get("delivery_status"), 0) >= DELIVERED;
    }

    @SuppressWarnings("unchecked")
    private static void history(DataStore s, Map<String, Object> o, int status) {
        String key = status > READY && status <= DELIVERED ? "delivery_status_details" : "order_status_details";
        ((List<Object>) o.get(key)).add(Json.obj("status", status, "date", s.now()));
    }

    private static void assignDriver(DataStore s, Map<String, Object> o) {
        Map<String, Object> best = null;
        double bestKm = Double.MAX_VALUE;
        Map<String, Object> cartStore = Json.map(Json.list(Json.map(o.get("cart")).get("stores")).get(0));
        Map<String, Object> at = Json.map(cartStore.get("location"));
        for (Map<String, Object> d : s.drivers.values()) {
            double km = DataStore.distanceKm(Json.num(d.get("lat"), 0), Json.num(d.get("lng"), 0),
                    Json.num(at.get("lat"), 0), Json.num(at.get("lng"), 0));
            if (km < bestKm) {
                bestKm = km;
                best = d;
            }
        }
        if (best == null) throw new ApiError(DataStore.ERR_NO_DRIVER, "No driver is available");
        o.put("provider_id", best.get("_id"));
    }

    /** Gives back what was paid online (less a charge) to where it came from. */
    private static void refund(DataStore s, State st, Map<String, Object> o, double charge, String description) {
        Map<String, Object> op = Json.map(o.get("order_payment"));
        int type = (int) Json.num(op.get("payment_type"), 3);
        double paid = type == 4 ? Json.num(op.get("advance"), 0) : type == 3 ? 0 : Json.num(op.get("user_pay_payment"), 0);
        double back = round2(Math.max(0, paid - charge));
        o.put("refund_amount", back);
        if (back <= 0) return;
        User u = s.findUser(Json.str(o.get("user_id"), ""));
        switch (type) {
            case 5:
                AccountState.of(s).moveWallet(u, back, AccountState.WALLET_ORDER_REFUND, description);
                break;
            case 1: {
                Map<String, Object> acc = st.waafi.get(nationalNumber(u.phone));
                if (acc != null) acc.put("balance", round2(Json.num(acc.get("balance"), 0) + back));
                break;
            }
            default: {
                Map<String, Object> acc = type == 4 ? st.bankAccounts.get(Json.str(op.get("bank_account"), "")) : accountOfPhone(st, u.phone);
                if (acc != null) acc.put("balance", round2(Json.num(acc.get("balance"), 0) + back));
            }
        }
    }

    /**
     * The user cancels with a reason while the store has not finished preparing; once the store
     * accepted, the cancellation charge is kept from what was paid.
     */
    private static Object cancel(DataStore s, State st, MartApi.Mart m, Map<String, Object> o, String reason, String reasonId) {
        if (empty(reason)) throw new ApiError(DataStore.ERR_MISSING_FIELD, "Please give a reason");
        if (isFinished(o)) throw new ApiError(ERR_CANNOT_CANCEL, "This order is already finished");
        if (current(o) >= (int) Json.num(st.seed.get("cancellable_below_status"), READY)) {
            throw new ApiError(ERR_CANNOT_CANCEL, "The order is ready and can no longer be cancelled");
        }
        double charge = cancellationCharge(st, o);
        o.put("order_status", CANCELLED_BY_USER);
        o.put("cancel_reason", reason.trim());
        o.put("cancel_reason_id", Json.str(reasonId, ""));
        o.put("cancellation_charge", charge);
        history(s, o, CANCELLED_BY_USER);
        refund(s, st, o, charge, "Refund for cancelled order #" + o.get("unique_id"));
        return Json.obj("success", true, "message", "Order #" + o.get("unique_id") + " is cancelled");
    }

    private static double cancellationCharge(State st, Map<String, Object> o) {
        Map<String, Object> cfg = st.section("cancellation_charge");
        return current(o) >= Json.num(cfg.get("from_status"), 3) ? Json.num(cfg.get("amount"), 0) : 0;
    }

    private static String currencySign(DataStore s, Map<String, Object> o) {
        User u = s.findUser(Json.str(o.get("user_id"), ""));
        return Json.str(s.countryFor(u == null ? "+252" : u.countryPhoneCode).get("currency_sign"), "$");
    }

    private static String paymentName(State st, Map<String, Object> o) {
        int type = (int) Json.num(Json.map(o.get("order_payment")).get("payment_type"), 3);
        for (Object p : Json.list(st.seed.get("payments"))) {
            if ((int) Json.num(Json.map(p).get("payment_type"), -1) == type) return Json.str(Json.map(p).get("name"), "");
        }
        return "";
    }

    /** The order's lines as CartProducts (order_details) with their options as Specifications. */
    private static List<Object> orderDetails(Map<String, Object> o) {
        List<Object> out = new ArrayList<>();
        for (Object st : Json.list(Json.map(o.get("cart")).get("stores"))) {
            List<Object> items = new ArrayList<>();
            for (Object l : Json.list(Json.map(st).get("items"))) {
                Map<String, Object> line = Json.map(l);
                items.add(Json.obj("_id", line.get("_id"), "item_name", line.get("name"), "quantity", line.get("quantity"),
                        "item_price", line.get("price"), "total_specification_price", line.get("total_specification_price"),
                        "total_item_price", line.get("total_item_price"), "image_url", line.get("image_url"),
                        "specifications", List.of(Json.obj("name", "Options", "type", 1, "range", 0, "max_range", 0,
                                "is_required", false, "list", line.get("specification")))));
            }
            out.add(Json.obj("_id", Json.map(st).get("_id"), "product_name", Json.map(st).get("name"), "items", items));
        }
        return out;
    }

    /** One order as mart.models.datamodels.Order. */
    private static Map<String, Object> orderJson(DataStore s, State st, MartApi.Mart m, Map<String, Object> o) {
        Map<String, Object> cart = Json.map(o.get("cart"));
        Map<String, Object> firstStore = Json.map(Json.list(cart.get("stores")).get(0));
        Map<String, Object> dest = Json.map(cart.get("destination"));
        Map<String, Object> destLoc = Json.map(dest.get("location"));
        Map<String, Object> storeLoc = Json.map(firstStore.get("location"));
        Map<String, Object> op = Json.map(o.get("order_payment"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("_id", o.get("_id"));
        out.put("unique_id", o.get("unique_id"));
        out.put("unique_code", o.get("confirmation_code"));
        out.put("request_id", "");
        out.put("request_unique_id", 0);
        out.put("cart_id", o.get("cart_id"));
        out.put("cart_detail", cart);
        out.put("country_detail", Json.obj("currency_sign", currencySign(s, o)));
        out.put("currency", currencySign(s, o));
        out.put("store_name", o.get("store_name"));
        out.put("store_image", o.get("store_image"));
        out.put("store_phone", o.get("store_phone"));
        out.put("store_country_phone_code", firstStore.get("country_phone_code"));
        out.put("pickup_addresses", List.of(Json.obj("address", Json.str(m.store(Json.str(o.get("store_id"), "")).get("address"), ""),
                "city", "", "address_type", "pickup", "note", "", "user_type", 2,
                "location", List.of(Json.num(storeLoc.get("lat"), 0), Json.num(storeLoc.get("lng"), 0)),
                "user_details", Json.obj("name", o.get("store_name"), "phone", o.get("store_phone")))));
        out.put("destination_addresses", List.of(Json.obj("address", Json.str(o.get("destination_text"), ""), "city", "",
                "address_type", "destination", "note", "", "user_type", 7,
                "location", List.of(Json.num(destLoc.get("lat"), 0), Json.num(destLoc.get("lng"), 0)),
                "user_details", Json.obj("name", o.get("delivery_user_name"), "phone", o.get("delivery_user_phone")))));
        out.put("quantity", (long) Json.num(cart.get("total_item_count"), 0));
        out.put("promo_code", Json.str(op.get("promo_code"), ""));
        out.put("total_time", op.get("total_time"));
        out.put("order_status", o.get("order_status"));
        out.put("delivery_status", o.get("delivery_status"));
        out.put("is_user_pick_up_order", o.get("is_user_pick_up_order"));
        out.put("is_confirmation_code_required_at_complete_delivery", !Json.bool(o.get("is_user_pick_up_order"), false));
        out.put("is_user_show_invoice", o.get("is_user_show_invoice"));
        out.put("created_at", o.get("created_at"));
        out.put("total_order_price", op.get("user_pay_payment"));
        out.put("order_details", orderDetails(o));
        out.put("bank_confirm", o.get("bank_confirm"));
        out.put("order_payment_id", o.get("order_payment_id"));
        out.put("is_emuraabaha", o.get("is_emuraabaha"));
        return out;
    }

    /**
     * Which orders a list shows: type 9 the eMurabaha orders (the history screens open a pending one
     * in the instalment plan); type 2 the orders of shops, supermarkets, sweets and gas (not food
     * stores); type 3 and no type every order. Lists other than 9 leave out eMurabaha orders the
     * bank has not confirmed yet.
     */
    private static boolean listed(MartApi.Mart m, Map<String, Object> o, String type) {
        boolean murabaha = Json.bool(o.get("is_emuraabaha"), false);
        if ("9".equals(type)) return murabaha;
        if (murabaha && !Json.bool(o.get("bank_confirm"), false)) return false;
        if ("2".equals(type)) return !Json.bool(m.store(Json.str(o.get("store_id"), "")).get("is_food_store"), false);
        return true;
    }

    /** The orders still on their way (not delivered, cancelled or rejected), newest first. */
    private static Object currentOrders(DataStore s, State st, MartApi.Mart m, User u, String type) {
        List<Object> out = new ArrayList<>();
        for (int i = st.orders.size() - 1; i >= 0; i--) {
            Map<String, Object> o = st.orders.get(i);
            if (!u.id.equals(o.get("user_id")) || isFinished(o) || !listed(m, o, type)) continue;
            out.add(orderJson(s, st, m, o));
        }
        return Json.obj("success", true, "order_list", out);
    }

    /** Finished orders (delivered, cancelled, rejected) between the dates (yyyy-MM-dd, both optional), newest first. */
    private static Object orderHistory(DataStore s, State st, MartApi.Mart m, User u, Map<String, String> f) {
        String from = normalizeDay(f.get("start_date")), to = normalizeDay(f.get("end_date"));
        List<Object> out = new ArrayList<>();
        for (int i = st.orders.size() - 1; i >= 0; i--) {
            Map<String, Object> o = st.orders.get(i);
            if (!u.id.equals(o.get("user_id")) || !isFinished(o) || !listed(m, o, f.get("type"))) continue;
            String day = Json.str(o.get("created_at"), "").substring(0, 10);
            if ((from != null && day.compareTo(from) < 0) || (to != null && day.compareTo(to) > 0)) continue;
            Map<String, Object> op = Json.map(o.get("order_payment"));
            Map<String, Object> store = m.store(Json.str(o.get("store_id"), ""));
            out.add(Json.obj("_id", o.get("_id"), "unique_id", o.get("unique_id"), "created_at", o.get("created_at"),
                    "order_status", current(o) >= DELIVERED ? DELIVERED : o.get("order_status"), "currency", currencySign(s, o),
                    "total", op.get("user_pay_payment"), "refund_amount", Json.num(o.get("refund_amount"), 0),
                    "quantity", (long) Json.num(Json.map(o.get("cart")).get("total_item_count"), 0),
                    "store_detail", MartApi.storeJson(s, m, store, u, null)));
        }
        return Json.obj("success", true, "order_list", out);
    }

    /** A day from the app's date filters: yyyy-MM-dd, or MM/dd/yyyy, or MM-dd-yyyy; null when empty. */
    private static String normalizeDay(String v) {
        if (empty(v)) return null;
        String t = v.trim();
        if (t.matches("\\d{4}-\\d{2}-\\d{2}.*")) return t.substring(0, 10);
        String[] p = t.split("[/-]");
        if (p.length == 3) {
            return p[2] + "-" + p[0] + "-" + p[1];
        }
        return null;
    }

    private static Object historyDetail(DataStore s, State st, MartApi.Mart m, User u, String orderId) {
        Map<String, Object> o = ownOrder(st, u, orderId);
        Map<String, Object> store = m.store(Json.str(o.get("store_id"), ""));
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("_id", o.get("_id"));
        detail.put("unique_id", o.get("unique_id"));
        detail.put("unique_code", o.get("confirmation_code"));
        detail.put("user_id", o.get("user_id"));
        detail.put("store_id", o.get("store_id"));
        detail.put("current_provider", Json.str(o.get("provider_id"), ""));
        detail.put("delivery_user_name", o.get("delivery_user_name"));
        detail.put("delivery_user_phone", o.get("delivery_user_phone"));
        detail.put("order_type", 7);
        detail.put("order_status", current(o) >= DELIVERED ? DELIVERED : o.get("order_status"));
        detail.put("order_status_id", 0);
        detail.put("order_payment_id", o.get("order_payment_id"));
        detail.put("total_order_price", Json.map(o.get("order_payment")).get("user_pay_payment"));
        detail.put("promo_code", Json.str(Json.map(o.get("order_payment")).get("promo_code"), ""));
        detail.put("is_schedule_order", false);
        detail.put("created_at", o.get("created_at"));
        detail.put("updated_at", Json.str(o.get("completed_at"), Json.str(o.get("created_at"), "")));
        detail.put("admin_currency", currencySign(s, o));
        detail.put("is_user_rated_to_provider", rated(m, o, "is_user_rated_to_provider"));
        detail.put("is_user_rated_to_store", rated(m, o, "is_user_rated_to_store"));
        detail.put("cart_detail", o.get("cart"));
        detail.put("order_payment_detail", o.get("order_payment"));
        Map<String, Object> driver = o.get("provider_id") == null ? null : s.driver(Json.str(o.get("provider_id"), ""));
        return Json.obj("success", true, "order_list", detail, "store_detail", MartApi.storeJson(s, m, store, u, null),
                "provider_detail", driver == null ? Json.obj("first_name", "", "last_name", "", "email", "", "image_url", "")
                        : Json.obj("first_name", driver.get("first_name"), "last_name", driver.get("last_name"), "email", "",
                        "image_url", Json.str(driver.get("picture"), "")),
                "currency", currencySign(s, o), "payment_gateway_name", paymentName(st, o));
    }

    /** Whether the user rated the delivered order (MartApi keeps the ratings). */
    private static boolean rated(MartApi.Mart m, Map<String, Object> o, String key) {
        for (Map<String, Object> r : m.orders) {
            if (o.get("_id").equals(r.get("_id"))) return Json.bool(r.get(key), false);
        }
        return false;
    }

    /** The tracking answer (responsemodels.ActiveOrderResponse). */
    private static Object orderStatus(DataStore s, State st, MartApi.Mart m, Map<String, Object> o) {
        Map<String, Object> store = m.store(Json.str(o.get("store_id"), ""));
        Map<String, Object> op = Json.map(o.get("order_payment"));
        Map<String, Object> driver = o.get("provider_id") == null ? null : s.driver(Json.str(o.get("provider_id"), ""));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("success", true);
        out.put("unique_id", String.valueOf(o.get("unique_id")));
        out.put("order_status", o.get("order_status"));
        out.put("delivery_status", o.get("delivery_status"));
        out.put("order_status_details", o.get("order_status_details"));
        out.put("delivery_status_details", o.get("delivery_status_details"));
        out.put("total_time", Json.num(deliveryConfig(st).get("preparation_min"), 0));
        out.put("estimated_time_for_delivery_in_min", op.get("total_time"));
        out.put("currency", currencySign(s, o));
        out.put("currency_symbol", currencySign(s, o));
        out.put("decimal_digits", 2);
        out.put("order_cancellation_charge", cancellationCharge(st, o));
        out.put("is_user_pick_up_order", o.get("is_user_pick_up_order"));
        out.put("is_food_store", Json.bool(store.get("is_food_store"), false));
        out.put("is_confirmation_code_required_at_complete_delivery", !Json.bool(o.get("is_user_pick_up_order"), false));
        out.put("confirmation_code", String.valueOf(o.get("confirmation_code")));
        out.put("provider_id", driver == null ? "" : driver.get("_id"));
        out.put("provider_first_name", driver == null ? "" : driver.get("first_name"));
        out.put("provider_last_name", driver == null ? "" : " " + driver.get("last_name"));
        out.put("provider_image", driver == null ? "" : Json.str(driver.get("picture"), ""));
        out.put("provider_rate", driver == null ? 0 : Json.num(driver.get("rate"), 0));
        out.put("provider_country_phone_code", driver == null ? "" : driver.get("country_phone_code"));
        out.put("provider_phone", driver == null ? "" : driver.get("phone"));
        // The driver's tracking (ProviderTrackActivity) marks where the order goes.
        out.put("destination_addresses", orderJson(s, st, m, o).get("destination_addresses"));
        return out;
    }

    /**
     * Where the driver is: at the store until the pick-up, then on the way (the share of the
     * journey done follows the status), at the door from 21.
     */
    private static Object providerLocation(DataStore s, Map<String, Object> o) {
        if (o.get("provider_id") == null) throw new ApiError(DataStore.ERR_PROVIDER_NOT_FOUND, "No driver has the order yet");
        Map<String, Object> driver = s.driver(Json.str(o.get("provider_id"), ""));
        Map<String, Object> cart = Json.map(o.get("cart"));
        Map<String, Object> from = Json.map(Json.map(Json.list(cart.get("stores")).get(0)).get("location"));
        Map<String, Object> to = Json.map(Json.map(cart.get("destination")).get("location"));
        int status = (int) Json.num(o.get("delivery_status"), 0);
        double[] start = status < DRIVER_AT_STORE
                ? new double[]{Json.num(driver.get("lat"), 0), Json.num(driver.get("lng"), 0)}
                : new double[]{Json.num(from.get("lat"), 0), Json.num(from.get("lng"), 0)};
        double[] end = status < DRIVER_AT_STORE ? new double[]{Json.num(from.get("lat"), 0), Json.num(from.get("lng"), 0)}
                : new double[]{Json.num(to.get("lat"), 0), Json.num(to.get("lng"), 0)};
        double share = status >= AT_DOOR ? 1 : status == ON_THE_WAY ? 0.5 : status == DRIVER_COMING ? 0.5 : 0;
        double lat = start[0] + (end[0] - start[0]) * share, lng = start[1] + (end[1] - start[1]) * share;
        double bearing = (Math.toDegrees(Math.atan2(end[1] - start[1], end[0] - start[0])) + 360) % 360;
        return Json.obj("success", true, "provider_location", List.of(lat, lng), "bearing", round2(bearing),
                "map_pin_image_url", "");
    }

    // ====================================================================== profile

    /**
     * Sends codes for a changed phone (by SMS, to the new number) and email; the answer carries
     * them as the profile screen compares them (otp_for_sms / otp_for_email). A phone or email of
     * another account is refused.
     */
    private static Object profileCode(DataStore s, Map<String, String> f) {
        User u = s.findUser(need(f, "_id"));
        if (u == null) throw new ApiError(DataStore.ERR_USER_NOT_FOUND, "Unknown user");
        String sms = "", email = "";
        if (!empty(f.get("phone"))) {
            User other = s.findUserByPhone(f.get("phone"), f.get("country_phone_code"));
            if (other != null && other != u) throw new ApiError(DataStore.ERR_PHONE_REGISTERED, "This phone number is already registered");
            sms = s.issueCode(f.get("phone"));
        }
        if (!empty(f.get("email"))) {
            for (User other : s.allUsers()) {
                if (other != u && other.email.equalsIgnoreCase(f.get("email").trim())) {
                    throw new ApiError(DataStore.ERR_EMAIL_USED, "This email is already used");
                }
            }
            email = s.issueCode("mail:" + f.get("email").trim().toLowerCase(Locale.ROOT));
        }
        if (sms.isEmpty() && email.isEmpty()) throw new ApiError(DataStore.ERR_MISSING_FIELD, "Nothing to verify");
        return Json.obj("success", true, "otp_for_sms", sms, "otp_for_email", email);
    }

    /** The mart profile's update (multipart, photo as image_url): names, phone, address, email and photo. */
    private static Object updateProfile(DataStore s, Map<String, String> f, byte[] photo, String photoName) {
        User u = s.authenticate(need(f, "user_id"), f.get("server_token"));
        Map<String, String> fields = new LinkedHashMap<>();
        for (String key : new String[]{"first_name", "last_name", "email", "address"}) {
            if (f.get(key) != null) fields.put(key, f.get(key).trim());
        }
        if (!empty(f.get("phone")) && !DataStore.normalizePhone(f.get("phone")).equals(u.phone)) {
            // The profile screen checks the code sent to the new number and says so.
            if (!Json.bool(f.get("is_phone_number_verified"), false)) {
                throw new ApiError(DataStore.ERR_WRONG_OTP, "Verify the new phone number first");
            }
            User other = s.findUserByPhone(f.get("phone"), u.countryPhoneCode);
            if (other != null && other != u) throw new ApiError(DataStore.ERR_PHONE_REGISTERED, "This phone number is already registered");
            fields.put("phone", f.get("phone").trim());
        }
        s.update(u, fields, photo, photoName);
        if (fields.containsKey("address")) u.address = fields.get("address");
        return Json.obj("success", true, "message", 496, "user", Json.obj("_id", u.id, "first_name", u.firstName,
                "last_name", u.lastName, "email", u.email, "phone", u.phone, "country_phone_code", u.countryPhoneCode,
                "address", u.address, "image_url", u.picture), "wallet", u.wallet, "token", u.token);
    }

    private static Object countries(DataStore s) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : s.countries) {
            out.add(Json.obj("_id", c.get("code"), "country_name", c.get("name"), "country_code", c.get("code"),
                    "country_phone_code", c.get("phone_code"), "currency_sign", c.get("currency_sign"),
                    "currency_code", c.get("currency"), "minimum_phone_number_length", 9, "maximum_phone_number_length", 9));
        }
        return Json.obj("success", true, "countries", out);
    }
}
