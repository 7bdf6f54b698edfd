/*
 * Stands in for the app's mart / e-commerce / store backend (part of the backend stand-in, see
 * BackendServer): the catalogue the mart screens browse through com.elrotia.user.mart.parser.ApiInterface
 * (main categories, e-commerce stores and their products, brands, general categories, sub-brands,
 * items, offers, ads, search), the stores near the user for each service (restaurants,
 * supermarkets, sweets, gas), store menus, favourite stores per user and store reviews.
 */
package stub;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stub.DataStore.ApiError;
import stub.DataStore.User;

/**
 * The mart endpoints, answered in the shapes the app's Gson models read (mart.models.datamodels /
 * responsemodels, by their @SerializedName keys) and the JSON the adapters read. The catalogue is
 * the "mart" section of the seed file; favourites, reviews, likes and the delivered orders a user
 * may review live in memory with the DataStore they belong to (BackendServer.reset() starts over).
 * Lists are filtered, sorted, paged and searched on that data as each request asks.
 */
public final class MartApi {

    public static final String ERR_STORE_NOT_FOUND = "480";
    public static final String ERR_ORDER_NOT_FOUND = "482";
    public static final String ERR_ALREADY_RATED = "483";
    public static final String ERR_BAD_RATING = "484";
    public static final String ERR_REVIEW_NOT_FOUND = "485";
    /** No city served near the point (StoresActivity shows it as error 843). */
    public static final String ERR_NO_CITY = "813";

    /** Offers per page of get_ecommerce_offers when the seed names none. */
    private static final int DEFAULT_OFFER_PAGE = 6;

    private MartApi() {
    }

    // ====================================================================== the data

    /** The mart data that goes with one DataStore. */
    public static final class Mart {
        public final List<Map<String, Object>> deliveries, categories, stores, products, brands, generalCategories,
                subBrands, subSubBrands, lastBrands, items, ads, homeOffers, reviewers, reviews;
        final Map<String, Object> pageSize;
        /** Favourite store ids per user id, in the order they were added. */
        final Map<String, Set<String>> favourites = new HashMap<>();
        /** Delivered orders users may rate (see recordDeliveredOrder), oldest first. */
        public final List<Map<String, Object>> orders = new ArrayList<>();
        private long nextOrderNumber = 5001;
        private long nextReview = 1;

        Mart(Map<String, Object> seed) {
            deliveries = maps(seed.get("deliveries"));
            categories = maps(seed.get("categories"));
            stores = maps(seed.get("stores"));
            products = maps(seed.get("products"));
            brands = maps(seed.get("brands"));
            generalCategories = maps(seed.get("general_categories"));
            subBrands = maps(seed.get("sub_brands"));
            subSubBrands = maps(seed.get("sub_sub_brands"));
            lastBrands = maps(seed.get("last_brands"));
            items = maps(seed.get("items"));
            ads = maps(seed.get("ads"));
            homeOffers = maps(seed.get("home_offers"));
            reviewers = maps(seed.get("reviewers"));
            reviews = maps(seed.get("reviews"));
            pageSize = Json.map(seed.get("page_size"));
            for (Map<String, Object> r : reviews) {
                r.put("likes", new ArrayList<>(Json.list(r.get("likes"))));
                r.put("dislikes", new ArrayList<>(Json.list(r.get("dislikes"))));
            }
        }

        public Map<String, Object> store(String id) {
            return byId(stores, id);
        }

        public Map<String, Object> item(String id) {
            return byId(items, id);
        }

        public Map<String, Object> product(String id) {
            return byId(products, id);
        }
    }

    private static DataStore owner;
    private static Mart mart;

    /** The mart data of this DataStore, read from the seed file the first time it is asked for. */
    public static synchronized Mart of(DataStore store) {
        if (owner != store) {
            try {
                String text = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.seed", "stubs/data/seed.json"))),
                        StandardCharsets.UTF_8);
                mart = new Mart(Json.map(Json.map(Json.parse(text)).get("mart")));
            } catch (java.io.IOException e) {
                throw new IllegalStateException("cannot read the mart seed", e);
            }
            owner = store;
        }
        return mart;
    }

    /**
     * Records an order the user received from the store (the order side of the backend): it may
     * then be rated once (rating_to_store / rating_to_provider) and the store counts as one the user
     * ordered from. Returns the order.
     */
    public static Map<String, Object> recordDeliveredOrder(DataStore store, String userId, String storeId, String providerId) {
        Mart m = of(store);
        synchronized (m) {
            if (m.store(storeId) == null) throw new ApiError(ERR_STORE_NOT_FOUND, "Unknown store " + storeId);
            long number = m.nextOrderNumber++;
            Map<String, Object> order = Json.obj("_id", "ord" + number, "unique_id", number, "user_id", userId,
                    "store_id", storeId, "provider_id", providerId == null ? "" : providerId, "order_status", 25,
                    "is_user_rated_to_store", false, "is_user_rated_to_provider", false, "completed_at", store.now());
            m.orders.add(order);
            return order;
        }
    }

    // ====================================================================== routing

    /** Answers a mart endpoint, or null when the endpoint is not one of them. */
    static Object answer(DataStore store, String authorization, String endpoint, Map<String, String> f) {
        Mart m = of(store);
        try {
            synchronized (m) {
                return route(store, m, authorization, endpoint, f);
            }
        } catch (ApiError e) {
            // The mart models read error_code as a number and several read message as a number too,
            // so a refusal carries only these two keys.
            return Json.obj("success", false, "error_code", Integer.parseInt(e.code));
        }
    }

    private static Object route(DataStore s, Mart m, String authorization, String endpoint, Map<String, String> f) {
        User viewer = viewer(s, f, authorization);
        switch (endpoint) {
            // ---------------------------------------------------------------- categories, stores of a category
            case "get_category_list_new":
                return Json.obj("success", true, "category_list", categoryList(m));
            case "getEstore":
            case "getEstoreNew":
            case "getEstore_product_offer":
                return Json.obj("success", true, "category_list", estores(m, f));
            case "get_category_slides":
                return Json.obj("success", true, "images", ads(m, f, null));
            case "get_combined_category_slides":
                return combinedSlides(m, f.get("category_id"));
            case "get_category_page_items":
            case "get_home_page_items":
                return categoryPage(m, f.get("category_id"));
            case "get_offers":
                return Json.obj("success", true, "offers", homeOffers(m), "deals_of_day", new ArrayList<>(),
                        "mobile_access", new ArrayList<>());
            case "get_products_in_category_mobile":
            case "get_products_in_category_mobile_new":
            case "get_products_in_category_mobileNew":
            case "get_products_by_category":
            case "get_products_by_categoryNew":
                return Json.obj("success", true, "products", productsOf(m, f.get("category_id")), "items", new ArrayList<>());
            case "get_product_brands":
                return Json.obj("success", true, "products", brandFilters(m, f.get("parent_id")), "items", new ArrayList<>());
            // ---------------------------------------------------------------- item lists
            case "get_items_in_product":
                return itemsAnswer(m, itemsMatching(m, f.get("product_id")));
            case "get_item_by_sort":
                return itemsAnswer(m, sortItems(itemsMatching(m, f.get("product_id")), (int) Json.num(f.get("ddSort"), 0)));
            case "get_item_by_price_range":
                return itemsAnswer(m, inPriceRange(itemsMatching(m, f.get("product_id")),
                        Json.num(f.get("min_price"), 0), Json.num(f.get("max_price"), 0)));
            case "get_items_by_sub_sub_brand_id":
                return itemsAnswer(m, brandItems(m, f));
            case "get_top_purchased_items_by_general_category_id":
                return itemsAnswer(m, topPurchased(m, f));
            case "get_items_in_supermarket_stores":
            case "get_items_in_supermarket_storesNew":
                return itemsAnswer(m, supermarketOffers(m, f.get("store_id")));
            case "get_most_top_20_purchased_items":
            case "get_most_top_20_purchased_itemsNew":
                return Json.obj("success", true, "items", itemJsonList(m, mostPurchased(m, f.get("store_id"), 20)),
                        "products", new ArrayList<>());
            // ---------------------------------------------------------------- brands
            case "get_brands_by_main_category":
                return brandsAnswer("brands", brandsOfCategory(m, f.get("main_category_id")));
            case "get_general_category":
                return brandsAnswer("general_category", where(m.generalCategories, "main_category_id", f.get("main_category_id")));
            case "get_main_category_sub_sub_brands":
                return brandsAnswer("brands", subBrandTree(m, f.get("main_category_id"), null));
            case "get_main_category_and_brands_data":
                return brandsAnswer("sub_brands", subBrandTree(m, f.get("main_category_id"), f.get("brand_id")));
            case "get_sub_sub_brands_by_sub_brand_id":
                return brandsAnswer("brands", where(m.subSubBrands, "sub_brand_id", f.get("sub_brand_id")));
            case "get_brands_by_general_category_id":
                return brandsAnswer("brands", brandsWithItemsIn(m, f.get("general_category_id")));
            case "get_all_brands_data":
                return Json.obj("success", true, "data", allBrands(m, f.get("main_category_id")));
            case "get_last_brands":
                return Json.obj("success", true, "data", where(m.lastBrands, "sub_sub_brand_id", f.get("sub_sub_brand_id")));
            // ---------------------------------------------------------------- search
            case "search_item":
                return searchItem(m, f);
            case "search_all_items_detail_by_name":
                return itemsAnswer(m, search(m, f.get("name"), null));
            case "search_items_by_name":
            case "search_items_by_name_and_stores":
                return Json.obj("success", true, "found_items", itemJsonList(m, search(m, f.get("name"), null)));
            // ---------------------------------------------------------------- offers
            case "get_ecommerce_offers":
                return ecommerceOffers(m, f);
            case "get_ecommerce_offer_filters":
                return offerFilters(m);
            // ---------------------------------------------------------------- stores near the user
            case "get_delivery_list_for_nearest_city":
                return deliveryList(s, m, f);
            case "get_stores_nearest_city":
                return storesByType(s, m, f, viewer);
            case "get_store_list":
                return storeList(s, m, f, f.get("store_delivery_id"), viewer);
            case "get_gas_stores":
                return storeList(s, m, f, "dlv-gas", viewer);
            case "get_last_ordered_stores":
                return lastOrderedStores(s, m, f);
            case "get_stores_items_by_product_name":
                return storesSelling(s, m, f);
            // ---------------------------------------------------------------- one store
            case "get_items_by_store_id":
                return storeMenu(s, m, f.get("store_id"), null);
            case "get_items_by_store_and_product_id":
                return storeMenu(s, m, f.get("store_id"), f.get("product_id"));
            case "search_items_by_name_and_stores_food":
                return storeSearch(s, m, f.get("store_id"), f.get("name"));
            case "payment_options":
                return Json.obj("success", true, "payment_option", s.paymentGateways.isEmpty()
                        ? new LinkedHashMap<>() : s.paymentGateways.get(0));
            // ---------------------------------------------------------------- favourites
            case "get_favourite_store_list":
                return favouriteStores(s, m, user(s, f));
            case "add_favourite_store":
                return addFavourite(m, user(s, f), need(f, "store_id"));
            case "remove_favourite_store":
                return removeFavourites(m, user(s, f), need(f, "store_id"));
            // ---------------------------------------------------------------- reviews
            case "user_get_store_review_list":
                return storeReviews(s, m, need(f, "store_id"), viewer);
            case "user_like_dislike_store_review":
                return likeReview(m, user(s, f), need(f, "review_id"),
                        Json.bool(f.get("is_user_clicked_like_store_review"), false),
                        Json.bool(f.get("is_user_clicked_dislike_store_review"), false));
            case "rating_to_store":
                return rateStore(s, m, user(s, f), need(f, "order_id"), f.get("user_rating_to_store"), f.get("user_review_to_store"));
            case "rating_to_provider":
                return rateProvider(m, user(s, f), need(f, "order_id"), f.get("user_rating_to_provider"), f.get("user_review_to_provider"));
            default:
                return null;
        }
    }

    // ====================================================================== helpers

    private static List<Map<String, Object>> maps(Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : Json.list(value)) out.add(Json.map(o));
        return out;
    }

    private static Map<String, Object> byId(List<Map<String, Object>> list, String id) {
        if (id == null) return null;
        for (Map<String, Object> e : list) {
            if (id.equals(e.get("_id"))) return e;
        }
        return null;
    }

    /** The entries whose key equals the value; all of them when the value is empty. */
    private static List<Map<String, Object>> where(List<Map<String, Object>> list, String key, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : list) {
            if (empty(value) || value.equals(e.get(key))) out.add(e);
        }
        return out;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty() || s.equals("null");
    }

    private static String need(Map<String, String> f, String key) {
        String v = f.get(key);
        if (empty(v)) throw new ApiError(DataStore.ERR_MISSING_FIELD, key + " is required");
        return v;
    }

    private static User user(DataStore s, Map<String, String> f) {
        String token = f.get("server_token");
        return s.authenticate(f.get("user_id"), token);
    }

    /**
     * The signed-in user the request comes from, else null: the user_id / server_token it carries,
     * or the session token in its Authorization header.
     */
    private static User viewer(DataStore s, Map<String, String> f, String authorization) {
        if (!empty(f.get("user_id")) && !empty(f.get("server_token"))) return user(s, f);
        if (empty(authorization)) return null;
        for (User u : s.allUsers()) {
            if (authorization.equals(u.token)) return u;
        }
        return null;
    }

    private static String str(Map<String, Object> e, String key) {
        return Json.str(e.get(key), "");
    }

    private static double num(Map<String, Object> e, String key) {
        return Json.num(e.get(key), 0);
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Words of a text, lower case. */
    private static String[] words(String text) {
        String t = text == null ? "" : text.toLowerCase(Locale.ROOT).trim();
        return t.isEmpty() ? new String[0] : t.split("[^\\p{L}\\p{N}]+");
    }

    /** Every word of the query starts a word of one of the texts (empty query: no match). */
    private static boolean matchesAll(String query, String... texts) {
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

    // ====================================================================== categories and e-stores

    private static List<Object> categoryList(Mart m) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : m.categories) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("_id", c.get("_id"));
            o.put("category_name", c.get("category_name"));
            o.put("featured_image", c.get("featured_image"));
            o.put("banner_image", c.get("banner_image"));
            o.put("cover_image_url", c.get("banner_image"));
            o.put("description", c.get("description"));
            o.put("category_type", (long) num(c, "category_type"));
            o.put("category_delivery_id", str(c, "category_delivery_id"));
            o.put("discount", (long) num(c, "discount"));
            o.put("store_id", "");
            o.put("parent_id", "");
            o.put("category_state", 1);
            out.add(o);
        }
        return out;
    }

    /**
     * The stores selling in a main category, as category-list rows (_id and store_id are the
     * store's id): getEstore sends category_id; the supermarkets screen (getEstoreNew, from "6")
     * sends none and gets the supermarkets.
     */
    private static List<Object> estores(Mart m, Map<String, String> f) {
        String categoryId = f.get("category_id");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> st : m.stores) {
            boolean in = empty(categoryId) ? "dlv-supermarkets".equals(st.get("delivery_id"))
                    : Json.list(st.get("category_ids")).contains(categoryId);
            if (!in) continue;
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("_id", st.get("_id"));
            o.put("store_id", st.get("_id"));
            o.put("category_name", st.get("name"));
            o.put("description", st.get("slogan"));
            o.put("address", st.get("address"));
            o.put("featured_image", st.get("image_url"));
            o.put("cover_image_url", st.get("cover_image_url"));
            o.put("banner_image", st.get("cover_image_url"));
            o.put("location", List.of(num(st, "lat"), num(st, "lng")));
            o.put("discount", (long) num(st, "discount"));
            o.put("category_type", 0);
            o.put("category_state", 1);
            o.put("parent_id", empty(categoryId) ? "" : categoryId);
            out.add(o);
        }
        return out;
    }

    private static Map<String, Object> adJson(Map<String, Object> a) {
        return Json.obj("title", a.get("title"), "image_url", a.get("image_url"), "image_for_mobile", a.get("image_for_mobile"),
                "product_id", a.get("product_id"));
    }

    /** The ads shown for ads_for (and group when given). */
    private static List<Object> ads(Mart m, Map<String, String> f, Long group) {
        long adsFor = (long) Json.num(f.get("ads_for"), 1);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : m.ads) {
            if ((long) num(a, "ads_for") != adsFor) continue;
            if (group != null && (long) num(a, "group") != group) continue;
            out.add(adJson(a));
        }
        return out;
    }

    /** Banner (group 1) and popup (group 3) ads of a store or category page; all of them when no ad names it. */
    private static Object combinedSlides(Mart m, String categoryId) {
        List<Object> groups = new ArrayList<>();
        for (long group : new long[]{1, 3}) {
            List<Object> own = new ArrayList<>();
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> a : m.ads) {
                if ((long) num(a, "group") != group) continue;
                all.add(adJson(a));
                if (!empty(categoryId) && categoryId.equals(a.get("category_id"))) own.add(adJson(a));
            }
            groups.add(Json.obj("_id", group, "ads", own.isEmpty() ? all : own));
        }
        return Json.obj("success", true, "images", groups);
    }

    /** The products of a store, or of every store selling in a main category. */
    private static List<Map<String, Object>> productRows(Mart m, String categoryOrStoreId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : m.products) {
            if (empty(categoryOrStoreId) || categoryOrStoreId.equals(p.get("store_id"))
                    || categoryOrStoreId.equals(p.get("category_id"))) {
                out.add(p);
            }
        }
        return out;
    }

    private static List<Map<String, Object>> itemsOfProduct(Mart m, String productId) {
        return where(m.items, "product_id", productId);
    }

    /** One product as mart.models.datamodels.EProducts. */
    private static Map<String, Object> productJson(Mart m, Map<String, Object> p, boolean withItems) {
        List<Map<String, Object>> items = itemsOfProduct(m, str(p, "_id"));
        Map<String, Object> st = m.store(str(p, "store_id"));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("_id", p.get("_id"));
        o.put("name", p.get("name"));
        o.put("category_id", p.get("category_id"));
        o.put("store_id", p.get("store_id"));
        o.put("image_url", p.get("image_url"));
        o.put("item_count", items.size());
        o.put("items", withItems ? itemJsonList(m, items) : new ArrayList<>());
        o.put("sales_commission", 0);
        o.put("shipment_commission", 0);
        o.put("discount", st == null ? 0 : (long) num(st, "discount"));
        return o;
    }

    private static List<Object> productsOf(Mart m, String categoryId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : productRows(m, categoryId)) out.add(productJson(m, p, true));
        return out;
    }

    /** The brand filter rows (EProducts: _id, name, numOfItems): brands of the category, or all. */
    private static List<Object> brandFilters(Mart m, String categoryId) {
        List<Map<String, Object>> brands = brandsOfCategory(m, categoryId);
        if (brands.isEmpty()) brands = m.brands;
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : brands) {
            int count = where(m.items, "brand_id", str(b, "_id")).size();
            out.add(Json.obj("_id", b.get("_id"), "name", b.get("brand_name"), "category_id", b.get("main_category_id"),
                    "image_url", b.get("featured_image"), "item_count", count, "numOfItems", String.valueOf(count),
                    "items", new ArrayList<>()));
        }
        return out;
    }

    /** Sections of a store (or category) page: one per product, with its items. */
    private static Object categoryPage(Mart m, String categoryId) {
        List<Object> sections = new ArrayList<>();
        for (Map<String, Object> p : productRows(m, categoryId)) {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> it : itemsOfProduct(m, str(p, "_id"))) {
                List<Object> images = Json.list(it.get("image_url"));
                items.add(Json.obj("_id", it.get("_id"), "name", it.get("name"), "price", it.get("price"),
                        "item_price_without_offer", it.get("item_price_without_offer"), "total_quantity", it.get("total_quantity"),
                        "image_url", images.isEmpty() ? "" : images.get(0)));
            }
            if (items.isEmpty()) continue;
            sections.add(Json.obj("_id", p.get("_id"), "category_id", p.get("category_id"), "product_id", p.get("_id"),
                    "title", p.get("name"), "items", items));
        }
        return Json.obj("success", true, "message", "", "categoryProducts", sections);
    }

    private static List<Object> homeOffers(Mart m) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> section : m.homeOffers) {
            List<Object> list = new ArrayList<>();
            for (Object o : Json.list(section.get("offers_list"))) {
                Map<String, Object> e = Json.map(o);
                String id = str(e, "_id");
                Map<String, Object> it = m.item(id);
                Map<String, Object> p = m.product(id);
                // An offer points at an item or a product that is still in the catalogue.
                if (it == null && p == null) continue;
                Object image = it != null ? (Json.list(it.get("image_url")).isEmpty() ? "" : Json.list(it.get("image_url")).get(0))
                        : p.get("image_url");
                list.add(Json.obj("id", id, "offer_detail", e.get("offer_detail"), "offer_for", e.get("offer_for"),
                        "redirect_to", e.get("redirect_to"), "featured_image", image, "category_id", e.get("category_id"),
                        "is_offer_visible", true));
            }
            if (!list.isEmpty()) {
                out.add(Json.obj("_id", section.get("_id"), "title", section.get("title"), "show_by", section.get("show_by"),
                        "list", list));
            }
        }
        return out;
    }

    // ====================================================================== items

    private static final String[] ID_FIELDS = {"_id", "product_id", "store_id", "main_category_id", "brand_id",
            "general_category_id", "sub_brand_id", "sub_sub_brand_id", "last_brand_id"};

    /** The item carries this id in one of its catalogue fields (product, store, category, brand...). */
    private static boolean hasId(Map<String, Object> item, String id) {
        for (String k : ID_FIELDS) {
            if (id.equals(item.get(k))) return true;
        }
        return false;
    }

    /** Items belonging to a product, store, main or general category or brand id. */
    private static List<Map<String, Object>> itemsMatching(Mart m, String id) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (empty(id)) return out;
        for (Map<String, Object> it : m.items) {
            if (hasId(it, id)) out.add(it);
        }
        return out;
    }

    /** ddSort: 0 newest first, 1 price low to high, 2 price high to low. */
    private static List<Map<String, Object>> sortItems(List<Map<String, Object>> items, int sort) {
        List<Map<String, Object>> out = new ArrayList<>(items);
        switch (sort) {
            case 1:
                out.sort(Comparator.comparingDouble(it -> num(it, "price")));
                break;
            case 2:
                out.sort(Comparator.comparingDouble((Map<String, Object> it) -> num(it, "price")).reversed());
                break;
            default:
                out.sort(Comparator.comparing((Map<String, Object> it) -> str(it, "created_at")).reversed());
        }
        return out;
    }

    /** Items priced within [min, max]; a max of 0 or less means no upper bound. */
    private static List<Map<String, Object>> inPriceRange(List<Map<String, Object>> items, double min, double max) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> it : items) {
            double price = num(it, "price");
            if (price >= min && (max <= 0 || price <= max)) out.add(it);
        }
        return out;
    }

    /**
     * The item list of the electronics / brand screens: every brand level sent (brand_id,
     * sub_brand_id, sub_sub_brand_id, Last_brand_id, general_category_id) must hold for the item,
     * and the price range applies when is_price_filter_exists.
     */
    private static List<Map<String, Object>> brandItems(Mart m, Map<String, String> f) {
        List<Map<String, Object>> out = new ArrayList<>();
        String[] keys = {"brand_id", "sub_brand_id", "sub_sub_brand_id", "Last_brand_id", "general_category_id", "main_category_id"};
        boolean any = false;
        for (String k : keys) any |= !empty(f.get(k));
        if (!any) return out;
        for (Map<String, Object> it : m.items) {
            boolean ok = true;
            for (String k : keys) {
                String v = f.get(k);
                if (!empty(v) && !hasId(it, v)) ok = false;
            }
            if (ok) out.add(it);
        }
        if (Json.bool(f.get("is_price_filter_exists"), false)) {
            out = inPriceRange(out, Json.num(f.get("min_price"), 0), Json.num(f.get("max_price"), 0));
        }
        return out;
    }

    private static List<Map<String, Object>> topPurchased(Mart m, Map<String, String> f) {
        List<Map<String, Object>> out = itemsMatching(m, f.get("general_category_id"));
        if (Json.bool(f.get("is_price_filter_exists"), false)) {
            out = inPriceRange(out, Json.num(f.get("min_price"), 0), Json.num(f.get("max_price"), 0));
        }
        out.sort(Comparator.comparingDouble((Map<String, Object> it) -> num(it, "no_of_order")).reversed());
        return out;
    }

    private static boolean isSupermarketItem(Mart m, Map<String, Object> it) {
        Map<String, Object> st = m.store(str(it, "store_id"));
        return st != null && "dlv-supermarkets".equals(st.get("delivery_id"));
    }

    /** Special offers of the supermarkets (or of one supermarket): items sold below their usual price. */
    private static List<Map<String, Object>> supermarketOffers(Mart m, String storeId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> it : m.items) {
            if (!isSupermarketItem(m, it)) continue;
            if (!empty(storeId) && !storeId.equals(it.get("store_id"))) continue;
            if (num(it, "item_price_without_offer") > num(it, "price")) out.add(it);
        }
        return out;
    }

    /** The most ordered items of a store (or of all supermarkets), at most limit. */
    private static List<Map<String, Object>> mostPurchased(Mart m, String storeId, int limit) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> it : m.items) {
            if (empty(storeId) ? isSupermarketItem(m, it) : storeId.equals(it.get("store_id"))) out.add(it);
        }
        out.sort(Comparator.comparingDouble((Map<String, Object> it) -> num(it, "no_of_order")).reversed());
        return out.subList(0, Math.min(limit, out.size()));
    }

    /** Discount of an item in whole percent (0 when it sells at its usual price). */
    private static long discountPercent(Map<String, Object> it) {
        double old = num(it, "item_price_without_offer"), price = num(it, "price");
        return old > price && old > 0 ? Math.round((old - price) / old * 100) : 0;
    }

    /** One item as mart.models.datamodels.ProductItem, plus the keys the JSON adapters read. */
    private static Map<String, Object> itemJson(Mart m, Map<String, Object> it) {
        Map<String, Object> st = m.store(str(it, "store_id"));
        double stock = num(it, "total_quantity");
        long discount = discountPercent(it);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("_id", it.get("_id"));
        o.put("unique_id", Long.parseLong(str(it, "_id").replaceAll("\\D", "")));
        o.put("name", it.get("name"));
        o.put("details", it.get("details"));
        o.put("price", it.get("price"));
        o.put("item_price_without_offer", it.get("item_price_without_offer"));
        o.put("offer_message_or_percentage", discount > 0 ? discount + "% off" : "");
        o.put("deal_discount_percentage", discount);
        o.put("is_promotion_available", false);
        o.put("promotion", 0);
        o.put("currency", "$");
        o.put("product_id", it.get("product_id"));
        o.put("store_id", it.get("store_id"));
        o.put("store_name", st == null ? "" : st.get("name"));
        o.put("main_category_id", str(it, "main_category_id"));
        o.put("brand_id", str(it, "brand_id"));
        o.put("general_category_id", str(it, "general_category_id"));
        o.put("sub_brand_id", str(it, "sub_brand_id"));
        o.put("sub_sub_brand_id", str(it, "sub_sub_brand_id"));
        o.put("image_url", it.get("image_url"));
        o.put("total_quantity", stock);
        o.put("max_item_quantity", (long) stock);
        o.put("quantity", 1);
        o.put("is_item_in_stock", stock > 0);
        o.put("is_out_of_stock", stock <= 0);
        o.put("is_visible_in_store", true);
        o.put("is_food", st != null && Json.bool(st.get("is_food_store"), false));
        o.put("no_of_order", it.get("no_of_order"));
        o.put("item_rate", it.get("item_rate"));
        o.put("specifications", it.get("specifications") == null ? new ArrayList<>() : it.get("specifications"));
        o.put("attributes", it.get("attributes") == null ? new ArrayList<>() : it.get("attributes"));
        o.put("tax", 0);
        o.put("item_tax", 0);
        o.put("start_time", "");
        o.put("end_time", "");
        o.put("created_at", it.get("created_at"));
        o.put("updated_at", it.get("created_at"));
        return o;
    }

    private static List<Object> itemJsonList(Mart m, List<Map<String, Object>> items) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> it : items) out.add(itemJson(m, it));
        return out;
    }

    private static Object itemsAnswer(Mart m, List<Map<String, Object>> items) {
        return Json.obj("success", true, "items", itemJsonList(m, items));
    }

    // ====================================================================== brands

    private static Object brandsAnswer(String key, List<?> list) {
        Map<String, Object> out = Json.obj("success", true, "brands", new ArrayList<>(), "general_category", new ArrayList<>(),
                "sub_brands", new ArrayList<>());
        out.put(key, list);
        return out;
    }

    private static List<Map<String, Object>> brandsOfCategory(Mart m, String mainCategoryId) {
        return empty(mainCategoryId) ? new ArrayList<>() : where(m.brands, "main_category_id", mainCategoryId);
    }

    /** Sub-brands of a main category (of one brand when brandId is given), each with its sub_sub_brands. */
    private static List<Object> subBrandTree(Mart m, String mainCategoryId, String brandId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> sb : where(m.subBrands, "main_category_id", mainCategoryId)) {
            if (!empty(brandId) && !brandId.equals(sb.get("brand_id"))) continue;
            List<Object> children = new ArrayList<>(where(m.subSubBrands, "sub_brand_id", str(sb, "_id")));
            Map<String, Object> o = new LinkedHashMap<>(sb);
            o.put("sub_sub_brands", children);
            out.add(o);
        }
        return out;
    }

    /** Brands with at least one item carrying the id (general category, main category...). */
    private static List<Map<String, Object>> brandsWithItemsIn(Mart m, String id) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : m.brands) {
            for (Map<String, Object> it : itemsMatching(m, id)) {
                if (b.get("_id").equals(it.get("brand_id"))) {
                    out.add(b);
                    break;
                }
            }
        }
        return out;
    }

    /** The brand chips of a main category; a category without brands offers its sub-sub-brands. */
    private static List<Object> allBrands(Mart m, String mainCategoryId) {
        List<Object> out = new ArrayList<>(brandsOfCategory(m, mainCategoryId));
        if (out.isEmpty()) {
            for (Map<String, Object> ssb : where(m.subSubBrands, "main_category_id", mainCategoryId)) {
                if (empty(mainCategoryId)) break;
                out.add(Json.obj("_id", ssb.get("_id"), "brand_name", ssb.get("sub_sub_brand_name"),
                        "featured_image", ssb.get("featured_image"), "main_category_id", mainCategoryId));
            }
        }
        return out;
    }

    // ====================================================================== search

    /** Items whose name, store, product or brand names hold every word of the query (or whose _id is it, as a scanned code). */
    private static List<Map<String, Object>> search(Mart m, String query, String categoryId) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (empty(query)) return out;
        for (Map<String, Object> it : m.items) {
            if (!empty(categoryId) && !hasId(it, categoryId)) continue;
            Map<String, Object> st = m.store(str(it, "store_id"));
            Map<String, Object> p = m.product(str(it, "product_id"));
            Map<String, Object> b = byId(m.brands, str(it, "brand_id"));
            if (query.trim().equals(it.get("_id")) || matchesAll(query, str(it, "name"), st == null ? "" : str(st, "name"),
                    p == null ? "" : str(p, "name"), b == null ? "" : str(b, "brand_name"))) {
                out.add(it);
            }
        }
        // Names that start with the query first, then the most ordered.
        String q = query.toLowerCase(Locale.ROOT).trim();
        out.sort(Comparator.comparingInt((Map<String, Object> it) -> str(it, "name").toLowerCase(Locale.ROOT).startsWith(q) ? 0 : 1)
                .thenComparing(Comparator.comparingDouble((Map<String, Object> it) -> num(it, "no_of_order")).reversed()));
        return out;
    }

    /**
     * search_item answers in the search engine's shape the search screens read (results[0].hits[]
     * .document, results[0].facet_counts[0].counts[] per category) and carries the same hits as
     * "items" for the screens that read it as EItemsResponse. per_page limits the hits;
     * main_category_id (when sent) narrows the search.
     */
    private static Object searchItem(Mart m, Map<String, String> f) {
        List<Map<String, Object>> found = search(m, f.get("name"), f.get("main_category_id"));
        int perPage = (int) Json.num(f.get("per_page"), 10);
        if (perPage <= 0) perPage = 10;
        List<Map<String, Object>> page = found.subList(0, Math.min(perPage, found.size()));
        List<Object> hits = new ArrayList<>();
        for (Map<String, Object> it : page) {
            Map<String, Object> st = m.store(str(it, "store_id"));
            Map<String, Object> p = m.product(str(it, "product_id"));
            Map<String, Object> doc = new LinkedHashMap<>();
            doc.put("_id", it.get("_id"));
            doc.put("name", it.get("name"));
            doc.put("store_name", st == null ? "" : st.get("name"));
            doc.put("store_id", it.get("store_id"));
            doc.put("price", String.valueOf(it.get("price")));
            doc.put("image_url", it.get("image_url"));
            doc.put("product_id", it.get("product_id"));
            doc.put("value", p == null ? "" : p.get("name"));
            hits.add(Json.obj("document", doc));
        }
        // Facet: how many hits each store's product (category page) holds.
        Map<String, Map<String, Object>> counts = new LinkedHashMap<>();
        for (Map<String, Object> it : found) {
            Map<String, Object> st = m.store(str(it, "store_id"));
            if (st == null) continue;
            Map<String, Object> c = counts.computeIfAbsent(str(st, "_id"), k -> Json.obj("value", st.get("name"),
                    "count", 0L, "category_id", st.get("_id"), "image_url", st.get("image_url")));
            c.put("count", (Long) c.get("count") + 1);
        }
        Map<String, Object> result = Json.obj("found", found.size(), "page", 1, "hits", hits,
                "facet_counts", List.of(Json.obj("field_name", "store_name", "counts", new ArrayList<>(counts.values()))));
        return Json.obj("success", true, "results", List.of(result), "items", itemJsonList(m, page));
    }

    // ====================================================================== offers

    /**
     * Items sold below their usual price, paged (page from 1). sort_by: 1 newest, 2 most viewed,
     * 3 price low to high, 4 price high to low, other: biggest discount first. min/max (0 = no
     * bound), category_id (main category) and product_id narrow the list; max_price/min_price are
     * the price bounds over all offers, for the filter dialog.
     */
    private static Object ecommerceOffers(Mart m, Map<String, String> f) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> it : m.items) {
            if (discountPercent(it) > 0) all.add(it);
        }
        double minAll = Double.MAX_VALUE, maxAll = 0;
        for (Map<String, Object> it : all) {
            minAll = Math.min(minAll, num(it, "price"));
            maxAll = Math.max(maxAll, num(it, "price"));
        }
        List<Map<String, Object>> list = inPriceRange(all, Json.num(f.get("min"), 0), Json.num(f.get("max"), 0));
        String categoryId = f.get("category_id"), productId = f.get("product_id");
        List<Map<String, Object>> narrowed = new ArrayList<>();
        for (Map<String, Object> it : list) {
            if (!empty(categoryId) && !offerCategory(m, it).equals(categoryId)) continue;
            if (!empty(productId) && !productId.equals(it.get("product_id"))) continue;
            narrowed.add(it);
        }
        switch ((int) Json.num(f.get("sort_by"), 0)) {
            case 1:
                narrowed.sort(Comparator.comparing((Map<String, Object> it) -> str(it, "created_at")).reversed());
                break;
            case 2:
                narrowed.sort(Comparator.comparingDouble((Map<String, Object> it) -> num(it, "view_count")).reversed());
                break;
            case 3:
                narrowed.sort(Comparator.comparingDouble(it -> num(it, "price")));
                break;
            case 4:
                narrowed.sort(Comparator.comparingDouble((Map<String, Object> it) -> num(it, "price")).reversed());
                break;
            default:
                narrowed.sort(Comparator.comparingLong((Map<String, Object> it) -> discountPercent(it)).reversed());
        }
        int size = (int) Json.num(m.pageSize.get("offers"), DEFAULT_OFFER_PAGE);
        int pages = Math.max(1, (narrowed.size() + size - 1) / size);
        int page = Math.max(1, (int) Json.num(f.get("page"), 1));
        List<Object> offers = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(narrowed.size(), page * size); i++) {
            Map<String, Object> it = narrowed.get(i);
            Map<String, Object> p = m.product(str(it, "product_id"));
            List<Object> images = Json.list(it.get("image_url"));
            offers.add(Json.obj("_id", it.get("_id"), "category_id", offerCategory(m, it), "product_id", it.get("product_id"),
                    "view_count", it.get("view_count"), "image_url", images.isEmpty() ? "" : images.get(0), "name", it.get("name"),
                    "price", it.get("price"), "item_price_without_offer", it.get("item_price_without_offer"),
                    "discount", discountPercent(it), "product_image", p == null ? "" : p.get("image_url"),
                    "product_name", p == null ? "" : p.get("name")));
        }
        return Json.obj("success", true, "offers", offers, "pages", pages,
                "max_price", all.isEmpty() ? 0 : maxAll, "min_price", all.isEmpty() ? 0 : minAll);
    }

    /** The main category an offered item is listed under (its own, or its store's first). */
    private static String offerCategory(Mart m, Map<String, Object> it) {
        if (!empty(str(it, "main_category_id"))) return str(it, "main_category_id");
        Map<String, Object> st = m.store(str(it, "store_id"));
        List<Object> cats = st == null ? new ArrayList<>() : Json.list(st.get("category_ids"));
        return cats.isEmpty() ? "" : String.valueOf(cats.get(0));
    }

    /** The categories that have offers, with how many. */
    private static Object offerFilters(Mart m) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : m.categories) {
            int n = 0;
            for (Map<String, Object> it : m.items) {
                if (discountPercent(it) > 0 && offerCategory(m, it).equals(c.get("_id"))) n++;
            }
            if (n > 0) out.add(Json.obj("_id", c.get("_id"), "name", c.get("category_name"), "numOfItems", n));
        }
        return Json.obj("success", true, "categories", out);
    }

    // ====================================================================== stores near the user

    /** The point a request is made from: latitude/longitude when sent, else the city's centre. */
    private static double[] point(DataStore s, Map<String, String> f) {
        double lat = Json.num(f.get("latitude"), Double.NaN), lng = Json.num(f.get("longitude"), Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            Map<String, Object> city = s.cities.get(0);
            for (Map<String, Object> c : s.cities) {
                if (String.valueOf(c.get("name")).equalsIgnoreCase(Json.str(f.get("city"), ""))) city = c;
            }
            return new double[]{num(city, "lat"), num(city, "lng")};
        }
        return new double[]{lat, lng};
    }

    /** The served city the point lies in; refused when it is in none. */
    private static Map<String, Object> servedCity(DataStore s, double[] at) {
        Map<String, Object> city = s.cityAt(at[0], at[1]);
        double km = DataStore.distanceKm(at[0], at[1], num(city, "lat"), num(city, "lng"));
        if (km > Json.num(city.get("radius_km"), 25)) throw new ApiError(ERR_NO_CITY, "No stores deliver to this point");
        return city;
    }

    private static double distanceTo(Map<String, Object> st, double[] at) {
        return DataStore.distanceKm(at[0], at[1], num(st, "lat"), num(st, "lng"));
    }

    /** The stores of the delivery services that deliver to the point, nearest first. */
    private static List<Map<String, Object>> storesNear(Mart m, double[] at, java.util.function.Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> st : m.stores) {
            if (which.test(st) && distanceTo(st, at) <= num(st, "delivery_radius")) out.add(st);
        }
        out.sort(Comparator.comparingDouble(st -> distanceTo(st, at)));
        return out;
    }

    private static List<Map<String, Object>> reviewsOf(Mart m, String storeId) {
        return where(m.reviews, "store_id", storeId);
    }

    /** One store as mart.models.datamodels.Store; favourite for the user, distance from the point. */
    static Map<String, Object> storeJson(DataStore s, Mart m, Map<String, Object> st, User u, double[] at) {
        List<Map<String, Object>> reviews = reviewsOf(m, str(st, "_id"));
        double rate = num(st, "user_rate");
        if (!reviews.isEmpty()) {
            double sum = 0;
            for (Map<String, Object> r : reviews) sum += num(r, "user_rating_to_store");
            rate = round2(sum / reviews.size());
        }
        List<String> itemNames = new ArrayList<>();
        for (Map<String, Object> it : where(m.items, "store_id", str(st, "_id"))) itemNames.add(str(it, "name"));
        Map<String, Object> city = s.cityAt(num(st, "lat"), num(st, "lng"));
        Map<String, Object> country = s.countryByIso(String.valueOf(city.get("country_code")));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("_id", st.get("_id"));
        o.put("name", st.get("name"));
        o.put("email", st.get("email"));
        o.put("phone", st.get("phone"));
        o.put("country_phone_code", country.get("phone_code"));
        o.put("address", st.get("address"));
        o.put("slogan", st.get("slogan"));
        o.put("image_url", st.get("image_url"));
        o.put("cover_image_url", st.get("cover_image_url"));
        o.put("store_type", 1);
        o.put("store_delivery_id", st.get("delivery_id"));
        o.put("location", List.of(num(st, "lat"), num(st, "lng")));
        o.put("user_rate", rate);
        o.put("user_rate_count", reviews.size());
        o.put("delivery_time", st.get("delivery_time"));
        o.put("delivery_time_max", st.get("delivery_time_max"));
        o.put("delivery_radius", st.get("delivery_radius"));
        o.put("price_rating", st.get("price_rating"));
        o.put("famous_products_tags", st.get("famous_products_tags"));
        o.put("product_item_name_list", itemNames);
        o.put("products", new ArrayList<>());
        o.put("store_time", st.get("store_time"));
        o.put("country_detail", Json.obj("currency_sign", country.get("currency_sign"), "currency_code", country.get("currency"),
                "country_name", country.get("name")));
        o.put("city_detail", Json.obj("_id", city.get("_id"), "city_name", city.get("name"), "country_id", country.get("code"),
                "timezone", Json.str(city.get("timezone"), "UTC"),
                "is_cash_payment_mode", Json.bool(city.get("is_payment_mode_cash"), true),
                "is_other_payment_mode", Json.bool(city.get("is_payment_mode_card"), true),
                "is_promo_apply_for_cash", Json.bool(city.get("isPromoApplyForCash"), false),
                "is_promo_apply_for_other", Json.bool(city.get("isPromoApplyForCard"), false)));
        o.put("self_pickup", 1);
        o.put("is_provide_pickup_delivery", true);
        o.put("is_provide_delivery_anywhere", false);
        o.put("is_store_busy", Json.bool(st.get("is_store_busy"), false));
        o.put("is_taking_schedule_order", Json.bool(st.get("is_taking_schedule_order"), true));
        o.put("is_food_store", Json.bool(st.get("is_food_store"), false));
        o.put("is_discount_available", num(st, "discount") > 0);
        o.put("discount", (long) num(st, "discount"));
        o.put("is_genuine_products", true);
        o.put("is_brand_certified_seller", "dlv-shops".equals(st.get("delivery_id")));
        o.put("isFavourite", u != null && m.favourites.getOrDefault(u.id, Set.of()).contains(str(st, "_id")));
        o.put("distance", at == null ? 0 : round2(distanceTo(st, at)));
        o.put("currency", country.get("currency_sign"));
        return o;
    }

    private static List<Object> storeJsonList(DataStore s, Mart m, List<Map<String, Object>> stores, User u, double[] at) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> st : stores) out.add(storeJson(s, m, st, u, at));
        return out;
    }

    private static String timezone(Map<String, Object> city) {
        return Json.str(city.get("timezone"), "UTC");
    }

    private static List<Object> slider(Mart m) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : m.ads) {
            if ((long) num(a, "group") == 1) out.add(Json.obj("image_url", a.get("image_url")));
        }
        return out;
    }

    /** The delivery services with a store delivering to the point, with the city they are in. */
    private static Object deliveryList(DataStore s, Mart m, Map<String, String> f) {
        double[] at = point(s, f);
        Map<String, Object> city = servedCity(s, at);
        Map<String, Object> country = s.countryByIso(String.valueOf(city.get("country_code")));
        List<Object> deliveries = new ArrayList<>();
        for (Map<String, Object> d : m.deliveries) {
            if (storesNear(m, at, st -> d.get("_id").equals(st.get("delivery_id"))).isEmpty()) continue;
            deliveries.add(Json.obj("_id", d.get("_id"), "delivery_name", d.get("delivery_name"), "image_url", d.get("image_url"),
                    "famous_products_tags", d.get("famous_products_tags")));
        }
        Map<String, Object> nearest = s.nearestPlaces(at[0], at[1], 1, 30).isEmpty() ? null : s.nearestPlaces(at[0], at[1], 1, 30).get(0);
        return Json.obj("success", true,
                "city", Json.obj("_id", city.get("_id"), "city_name", city.get("name"), "country_id", country.get("code"),
                        "timezone", timezone(city), "is_cash_payment_mode", Json.bool(city.get("is_payment_mode_cash"), true),
                        "is_other_payment_mode", Json.bool(city.get("is_payment_mode_card"), true),
                        "is_promo_apply_for_cash", Json.bool(city.get("isPromoApplyForCash"), false),
                        "is_promo_apply_for_other", Json.bool(city.get("isPromoApplyForCard"), false)),
                "city_data", Json.obj("city1", city.get("name"), "city2", city.get("region"),
                        "city3", nearest == null ? "" : nearest.get("district"), "city_code", city.get("region_short"),
                        "country", country.get("name"), "country_code", country.get("code"), "country_code_2", country.get("code"),
                        "latitude", at[0], "longitude", at[1]),
                "deliveries", deliveries, "ads", slider(m),
                // read by the Food version of the list (Delivery.DeliveriesActivity)
                "city_id", city.get("_id"), "city_currency", city.get("currency_sign"), "city_exchange_rate", 1,
                "server_time", s.now());
    }

    /**
     * get_stores_nearest_city: type 3 lists every store delivering to the point grouped by service
     * (recommended); any other type lists the restaurants grouped by kind of food. Groups come in
     * the order of their nearest store, stores nearest first.
     */
    private static Object storesByType(DataStore s, Mart m, Map<String, String> f, User viewer) {
        double[] at = point(s, f);
        Map<String, Object> city = servedCity(s, at);
        int type = (int) Json.num(f.get("type"), 1);
        User u = viewer;
        List<Map<String, Object>> near = type == 3 ? storesNear(m, at, st -> true)
                : storesNear(m, at, st -> "dlv-restaurants".equals(st.get("delivery_id")));
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (Map<String, Object> st : near) {
            String group = type == 3 ? deliveryName(m, str(st, "delivery_id")) : str(st, "store_group");
            groups.computeIfAbsent(group, k -> new ArrayList<>()).add(st);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> g : groups.entrySet()) {
            out.add(Json.obj("types", g.getKey(), "stores", storeJsonList(s, m, g.getValue(), u, at)));
        }
        return Json.obj("success", true, "server_time", s.now(), "timezone", timezone(city), "stores", out, "ads", slider(m));
    }

    private static String deliveryName(Mart m, String deliveryId) {
        Map<String, Object> d = byId(m.deliveries, deliveryId);
        return d == null ? "" : str(d, "delivery_name");
    }

    /** The stores of one delivery service delivering to the point, nearest first. */
    private static Object storeList(DataStore s, Mart m, Map<String, String> f, String deliveryId, User viewer) {
        double[] at = point(s, f);
        Map<String, Object> city = servedCity(s, at);
        List<Map<String, Object>> near = storesNear(m, at, st -> empty(deliveryId) || deliveryId.equals(st.get("delivery_id")));
        return Json.obj("success", true, "server_time", s.now(), "timezone", timezone(city),
                "stores", storeJsonList(s, m, near, viewer, at), "ads", slider(m));
    }

    /** The stores the user received orders from, most recent first. */
    private static Object lastOrderedStores(DataStore s, Mart m, Map<String, String> f) {
        User u = user(s, f);
        Set<String> ids = new LinkedHashSet<>();
        for (int i = m.orders.size() - 1; i >= 0; i--) {
            Map<String, Object> o = m.orders.get(i);
            if (u.id.equals(o.get("user_id"))) ids.add(str(o, "store_id"));
        }
        List<Map<String, Object>> stores = new ArrayList<>();
        for (String id : ids) stores.add(m.store(id));
        return Json.obj("success", true, "server_time", s.now(), "stores", storeJsonList(s, m, stores, u, point(s, f)));
    }

    /** The stores selling an item whose name holds the words, nearest first. */
    private static Object storesSelling(DataStore s, Mart m, Map<String, String> f) {
        double[] at = point(s, f);
        Map<String, Object> city = servedCity(s, at);
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, Object> it : m.items) {
            if (matchesAll(f.get("name"), str(it, "name"))) ids.add(str(it, "store_id"));
        }
        List<Map<String, Object>> near = storesNear(m, at, st -> ids.contains(str(st, "_id")));
        return Json.obj("success", true, "server_time", s.now(), "timezone", timezone(city),
                "stores", storeJsonList(s, m, near, null, at), "ads", new ArrayList<>());
    }

    // ====================================================================== one store

    private static Map<String, Object> knownStore(Mart m, String storeId) {
        Map<String, Object> st = m.store(storeId);
        if (st == null) throw new ApiError(ERR_STORE_NOT_FOUND, "Unknown store " + storeId);
        return st;
    }

    /** The store head of Store_items_response / Store_items_response_search. */
    private static Map<String, Object> storeHead(Mart m, Map<String, Object> st) {
        List<Map<String, Object>> reviews = reviewsOf(m, str(st, "_id"));
        double rate = num(st, "user_rate");
        if (!reviews.isEmpty()) {
            double sum = 0;
            for (Map<String, Object> r : reviews) sum += num(r, "user_rating_to_store");
            rate = round2(sum / reviews.size());
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("_id", st.get("_id"));
        o.put("name", st.get("name"));
        o.put("address", st.get("address"));
        o.put("slogan", st.get("slogan"));
        o.put("location", List.of(num(st, "lat"), num(st, "lng")));
        o.put("user_rate", rate);
        o.put("user_rate_count", reviews.size());
        o.put("provider_rate", rate);
        o.put("provider_rate_count", reviews.size());
        o.put("image_url", st.get("image_url"));
        o.put("cover_image_url", st.get("cover_image_url"));
        o.put("featured_image", st.get("image_url"));
        o.put("is_approved", true);
        o.put("is_available", true);
        o.put("delivery_time", st.get("delivery_time"));
        o.put("delivery_time_max", st.get("delivery_time_max"));
        o.put("is_use_item_tax", false);
        o.put("video_ads", new ArrayList<>());
        o.put("is_store_busy", Json.bool(st.get("is_store_busy"), false));
        o.put("is_business", true);
        o.put("is_food_store", Json.bool(st.get("is_food_store"), false));
        o.put("is_discount_available", num(st, "discount") > 0);
        o.put("discount", (long) num(st, "discount"));
        o.put("start_time", "");
        o.put("end_time", "");
        return o;
    }

    /** The server's time of day, UTC "HH:mm" (the store page shifts it into the store's zone). */
    private static String clock() {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("HH:mm", Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date());
    }

    /** The store's menu: its products (one or all), each with its items. */
    private static Object storeMenu(DataStore s, Mart m, String storeId, String productId) {
        Map<String, Object> st = knownStore(m, storeId);
        List<Object> products = new ArrayList<>();
        for (Map<String, Object> p : where(m.products, "store_id", storeId)) {
            if (!empty(productId) && !productId.equals(p.get("_id"))) continue;
            List<Map<String, Object>> items = itemsOfProduct(m, str(p, "_id"));
            products.add(Json.obj("_id", p.get("_id"), "name", p.get("name"), "featured_image", p.get("image_url"),
                    "is_available", true, "store_id", storeId, "start_time", "", "end_time", "",
                    "items", itemJsonList(m, items)));
        }
        Map<String, Object> head = storeHead(m, st);
        head.put("products", products);
        return Json.obj("success", true, "time", clock(), "store", head);
    }

    /** A store's items whose names hold the words. */
    private static Object storeSearch(DataStore s, Mart m, String storeId, String name) {
        Map<String, Object> st = knownStore(m, storeId);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> it : where(m.items, "store_id", storeId)) {
            if (matchesAll(name, str(it, "name"), str(it, "details"))) found.add(it);
        }
        Map<String, Object> head = storeHead(m, st);
        head.put("items", itemJsonList(m, found));
        return Json.obj("success", true, "time", clock(), "store", head);
    }

    // ====================================================================== favourites

    private static Object favouriteStores(DataStore s, Mart m, User u) {
        List<Map<String, Object>> stores = new ArrayList<>();
        for (String id : m.favourites.getOrDefault(u.id, Set.of())) {
            Map<String, Object> st = m.store(id);
            if (st != null) stores.add(st);
        }
        return Json.obj("success", true, "server_time", s.now(), "store_detail", storeJsonList(s, m, stores, u, null));
    }

    private static Object addFavourite(Mart m, User u, String storeId) {
        knownStore(m, storeId);
        Set<String> set = m.favourites.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
        set.add(storeId);
        return Json.obj("success", true, "favourite_stores", new ArrayList<>(set));
    }

    /** store_id is one id or a JSON list of ids (RemoveFavourite sends a list). */
    private static Object removeFavourites(Mart m, User u, String storeIds) {
        List<String> ids = new ArrayList<>();
        String t = storeIds.trim();
        if (t.startsWith("[")) {
            for (Object o : Json.list(Json.parse(t))) ids.add(String.valueOf(o));
        } else {
            ids.add(t);
        }
        Set<String> set = m.favourites.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
        set.removeAll(ids);
        return Json.obj("success", true, "favourite_stores", new ArrayList<>(set));
    }

    // ====================================================================== reviews

    private static Map<String, Object> reviewer(DataStore s, Mart m, String userId) {
        User u = s.findUser(userId);
        if (u != null) {
            return Json.obj("first_name", u.firstName, "last_name", u.lastName, "email", u.email,
                    "image_url", u.picture == null || u.picture.isEmpty() ? "" : "https://uploads.app.example/" + u.picture);
        }
        Map<String, Object> r = byId(m.reviewers, userId);
        return r == null ? Json.obj("first_name", "", "last_name", "", "email", "", "image_url", "")
                : Json.obj("first_name", r.get("first_name"), "last_name", r.get("last_name"), "email", r.get("email"), "image_url", "");
    }

    /** The store's reviews, newest first (like/dislike as the user voted), and the user's delivered orders there not yet rated. */
    private static Object storeReviews(DataStore s, Mart m, String storeId, User u) {
        knownStore(m, storeId);
        List<Map<String, Object>> reviews = reviewsOf(m, storeId);
        reviews.sort(Comparator.comparing((Map<String, Object> r) -> str(r, "created_at")).reversed());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : reviews) {
            List<Object> likes = Json.list(r.get("likes")), dislikes = Json.list(r.get("dislikes"));
            list.add(Json.obj("_id", r.get("_id"), "created_at", r.get("created_at"),
                    "user_rating_to_store", r.get("user_rating_to_store"), "user_review_to_store", r.get("user_review_to_store"),
                    "user_detail", reviewer(s, m, str(r, "user_id")),
                    "id_of_users_like_store_comment", new ArrayList<>(likes),
                    "id_of_users_dislike_store_comment", new ArrayList<>(dislikes),
                    "like", u != null && likes.contains(u.id), "dislike", u != null && dislikes.contains(u.id)));
        }
        List<Object> remaining = new ArrayList<>();
        if (u != null) {
            for (Map<String, Object> o : m.orders) {
                if (u.id.equals(o.get("user_id")) && storeId.equals(o.get("store_id")) && !Json.bool(o.get("is_user_rated_to_store"), false)) {
                    remaining.add(Json.obj("_id", o.get("_id"), "order_id", o.get("_id"), "order_unique_id", o.get("unique_id")));
                }
            }
        }
        return Json.obj("success", true, "store_review_list", list, "remaining_review_list", remaining);
    }

    /** A like moves the user to the review's likes, a dislike to its dislikes; neither takes the vote back. */
    private static Object likeReview(Mart m, User u, String reviewId, boolean like, boolean dislike) {
        Map<String, Object> r = byId(m.reviews, reviewId);
        if (r == null) throw new ApiError(ERR_REVIEW_NOT_FOUND, "Unknown review");
        List<Object> likes = Json.list(r.get("likes")), dislikes = Json.list(r.get("dislikes"));
        likes.remove(u.id);
        dislikes.remove(u.id);
        if (like) {
            likes.add(u.id);
        } else if (dislike) {
            dislikes.add(u.id);
        }
        return Json.obj("success", true, "message", like ? "Liked" : dislike ? "Disliked" : "Vote removed");
    }

    private static Map<String, Object> ownOrder(Mart m, User u, String orderId) {
        for (Map<String, Object> o : m.orders) {
            if (orderId.equals(o.get("_id")) && u.id.equals(o.get("user_id"))) return o;
        }
        throw new ApiError(ERR_ORDER_NOT_FOUND, "No delivered order " + orderId + " for this user");
    }

    /** A rating of 1 to 5 stars; anything else (no rating) is refused. */
    private static double stars(String rating) {
        double v = Json.num(rating, 0);
        if (v < 1 || v > 5) throw new ApiError(ERR_BAD_RATING, "A rating of 1 to 5 stars is required");
        return v;
    }

    /** The user's review of the store an order came from: stored once per order and listed with the store's reviews. */
    private static Object rateStore(DataStore s, Mart m, User u, String orderId, String rating, String review) {
        Map<String, Object> o = ownOrder(m, u, orderId);
        if (Json.bool(o.get("is_user_rated_to_store"), false)) throw new ApiError(ERR_ALREADY_RATED, "This order was already rated");
        double v = stars(rating);
        o.put("is_user_rated_to_store", true);
        o.put("user_rating_to_store", v);
        o.put("user_review_to_store", review == null ? "" : review.trim());
        m.reviews.add(Json.obj("_id", "rev-u" + (m.nextReview++), "store_id", o.get("store_id"), "user_id", u.id,
                "order_id", orderId, "user_rating_to_store", v, "user_review_to_store", review == null ? "" : review.trim(),
                "created_at", s.now(), "likes", new ArrayList<>(), "dislikes", new ArrayList<>()));
        return Json.obj("success", true, "message", "Thank you for your review");
    }

    /** The user's rating of the driver who delivered an order, stored on the order. */
    private static Object rateProvider(Mart m, User u, String orderId, String rating, String review) {
        Map<String, Object> o = ownOrder(m, u, orderId);
        if (Json.bool(o.get("is_user_rated_to_provider"), false)) throw new ApiError(ERR_ALREADY_RATED, "This order was already rated");
        double v = stars(rating);
        o.put("is_user_rated_to_provider", true);
        o.put("user_rating_to_provider", v);
        o.put("user_review_to_provider", review == null ? "" : review.trim());
        return Json.obj("success", true, "message", "Thank you for rating the driver");
    }
}
