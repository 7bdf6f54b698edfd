/*
 * Stands in for the app's backend servers, which can't be had here: the ride/user API the app
 * calls on its fixed https hosts (api.example, api.rideapp.example, api.taxiapp.example,
 * api.backend.example, tma.elrotia.com, ... see stubs/hosts), the uploads hosts that serve
 * profile pictures, the website's terms page (www.rideapp.example), and Google's Geocoding and Places Autocomplete web services
 * (maps.googleapis.com). One JDK HttpsServer on 127.0.0.1 (port 443 by default); the hosts file
 * given to the JVM (-Djdk.net.hosts.file=stubs/hosts) points every host at it, so no URL in the
 * app is changed. Data lives in memory (DataStore), seeded from stubs/data/seed.json.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stub.DataStore.ApiError;
import stub.DataStore.Trip;
import stub.DataStore.User;

/**
 * The backend stand-in: HTTPS server and router. API calls are routed by the last path segment
 * (the endpoint name), whatever the host; requests may be JSON, form-encoded or multipart.
 * System properties: stub.keystore (PKCS12, password changeit, required), stub.seed (seed file,
 * default stubs/data/seed.json), stub.port (default 443).
 */
public final class BackendServer {

    private static HttpsServer server;
    private static ExecutorService executor;
    private static volatile DataStore store;
    /** The fields of the last request to each endpoint, for tests. */
    private static final Map<String, Map<String, String>> lastRequests = new ConcurrentHashMap<>();

    private BackendServer() {
    }

    /** Starts on stub.port (443 by default). */
    public static void start() throws Exception {
        start(Integer.getInteger("stub.port", 443));
    }

    /** Starts the server on 127.0.0.1:port with freshly seeded data; does nothing if running. */
    public static synchronized void start(int port) throws Exception {
        if (server != null) return;
        store = new DataStore(seedPath());
        String ks = System.getProperty("stub.keystore");
        if (ks == null) throw new IllegalStateException("system property stub.keystore (PKCS12) is not set");
        char[] pw = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            keyStore.load(in, pw);
        }
        // JDK providers by name: Robolectric installs Conscrypt as the first provider.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, pw);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", BackendServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    /** Drops everything the calls created and loads the seed again. */
    public static synchronized void reset() throws IOException {
        store = new DataStore(seedPath());
        lastRequests.clear();
    }

    /** The data behind the server (tests use it to play the driver's side, for example). */
    public static DataStore store() {
        return store;
    }

    /** The one-time code last sent to the phone (as the phone would receive it), or null. */
    public static String lastCode(String phone) {
        return store.pendingCode(phone);
    }

    /** The text of the SMS last sent to the phone, or null. */
    public static String lastSms(String phone) {
        return store.pendingSms(phone);
    }

    /** The fields of the last request to the endpoint (last path segment), or null. */
    public static Map<String, String> lastRequest(String endpoint) {
        return lastRequests.get(endpoint);
    }

    private static Path seedPath() {
        return Paths.get(System.getProperty("stub.seed", "stubs/data/seed.json"));
    }

    /** The README's start command: starts the server and waits until the JVM is stopped. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 443);
        start(port);
        System.out.println("Backend stand-in listening on https://127.0.0.1:" + port + " (seed " + seedPath() + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(BackendServer::stop));
        new CountDownLatch(1).await();
    }

    // ====================================================================== request handling

    /** A parsed request: host, path, the endpoint name, text fields and uploaded files. */
    private static final class Request {
        String host, path, endpoint;
        /** The Authorization header (the mart API sends the session token there). */
        String authorization;
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        String get(String key) {
            return fields.get(key);
        }

        String need(String key) {
            String v = fields.get(key);
            if (v == null || v.trim().isEmpty()) throw new ApiError(DataStore.ERR_MISSING_FIELD, key + " is required");
            return v;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Object answer;
        int status = 200;
        try {
            Request req = parse(ex);
            if (req.host.startsWith("uploads.") || req.host.startsWith("images.")) {
                serveFile(ex, req.path);
                ex.close();
                return;
            }
            if (req.host.startsWith("www.")) {
                // The website's pages (the terms of use): stubs/data/pages/<path>.html.
                Path page = seedPath().resolveSibling("pages").resolve(req.path.replaceFirst("^/+", "") + ".html");
                if (Files.isRegularFile(page)) send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(page));
                else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                ex.close();
                return;
            }
            answer = req.host.equals("maps.googleapis.com") ? maps(req) : api(req);
            if (answer == null) {
                status = 404;
                answer = Json.obj("success", false, "error_code", "404", "message", "No such endpoint: " + req.path);
            }
        } catch (ApiError e) {
            answer = Json.obj("success", false, "error_code", e.code, "message", e.getMessage());
        } catch (IllegalArgumentException e) {
            status = 400;
            answer = Json.obj("success", false, "error_code", "400", "message", "Bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = Json.obj("success", false, "error_code", "500", "message", String.valueOf(e));
        }
        try {
            send(ex, status, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes = store.file(path.replaceFirst("^/+", ""));
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        send(ex, 200, lower.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
    }

    private static Request parse(HttpExchange ex) throws IOException {
        Request req = new Request();
        String host = ex.getRequestHeaders().getFirst("Host");
        req.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        req.path = ex.getRequestURI().getPath();
        req.authorization = ex.getRequestHeaders().getFirst("Authorization");
        String[] segments = req.path.split("/");
        req.endpoint = segments.length == 0 ? "" : segments[segments.length - 1];
        readForm(ex.getRequestURI().getRawQuery(), req.fields);

        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            body = out.toByteArray();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase(Locale.ROOT);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/form-data")) {
            readMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"), req);
        } else if (type.contains("json") || text.startsWith("{")) {
            if (!text.isEmpty()) {
                Map<String, Object> json = Json.map(Json.parse(text));
                // Gson writes an org.json JSONObject as {"nameValuePairs": {...}} and a JSONArray as {"values": [...]}.
                if (json.size() == 1 && json.get("nameValuePairs") instanceof Map) json = Json.map(json.get("nameValuePairs"));
                for (Map.Entry<String, Object> e : json.entrySet()) {
                    Object v = e.getValue();
                    if (v instanceof Map && ((Map<?, ?>) v).size() == 1 && ((Map<?, ?>) v).get("values") instanceof List) {
                        v = ((Map<?, ?>) v).get("values");
                    }
                    req.fields.put(e.getKey(), v == null ? null
                            : (v instanceof Map || v instanceof List) ? Json.write(v) : Json.str(v, null));
                }
            }
        } else if (!text.isEmpty()) {
            readForm(text, req.fields);
        }
        // The session token the mart screens send as a header (get_cart carries no user otherwise).
        String authorization = ex.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && !authorization.isEmpty()) req.fields.putIfAbsent("Authorization", authorization);
        lastRequests.put(req.endpoint, req.fields);
        return req;
    }

    private static void readForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data as network.MultipartUploader writes it: text parts and file parts. */
    private static void readMultipart(byte[] body, String contentType, Request req) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) throw new ApiError(DataStore.ERR_MISSING_FIELD, "multipart boundary missing");
        String delimiter = "--" + m.group(1);
        // ISO-8859-1 maps bytes 1:1 to chars, so file bytes survive the split.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(delimiter))) {
            if (part.startsWith("--") || part.trim().isEmpty()) continue;
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                req.files.put(name.group(1), bytes);
                req.fileNames.put(name.group(1), file.group(1));
            } else {
                req.fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    // ====================================================================== the ride/user API

    /** Answers an API call, or null for an unknown endpoint. */
    private static Object api(Request r) {
        if (r.host.equals("proxy.ebirr.com")) return EbirrApi.answer(store, r.endpoint, r.fields);
        if (r.fields.containsKey("promo_code_name")) {
            // The mart checkout's promo code; the ride's apply_promo_code sends promocode.
            Object martPromo = MartOrderApi.answer(store, r.endpoint, r.fields);
            if (martPromo != null) return martPromo;
        }
        Object ride = RideApi.answer(store, r.endpoint, r.fields);
        if (ride != null) return ride;
        Object history = HistoryApi.answer(store, r.endpoint, r.fields);
        if (history != null) return history;
        // The Food screens' own calls and their forms of the mart's calls (see FoodApi).
        Object food = FoodApi.answer(store, r.path, r.endpoint, r.fields);
        if (food != null) return food;
        Object martOrder = MartOrderApi.answer(store, r.endpoint, r.fields, r.files, r.fileNames);
        if (martOrder != null) return martOrder;
        Object mart = MartApi.answer(store, r.authorization, r.endpoint, r.fields);
        if (mart != null) return mart;
        Object wallet = WalletApi.answer(store, r.endpoint, r.fields);
        if (wallet != null) return wallet;
        Object delivery = DeliveryApi.answer(store, r.endpoint, r.fields);
        if (delivery != null) return delivery;
        Object account = AccountApi.answer(store, r.endpoint, r.fields, r.files, r.fileNames);
        if (account != null) return account;
        Object social = SocialApi.answer(store, r.endpoint, r.fields);
        if (social != null) return social;
        switch (r.endpoint) {
            case "getsettingdetail":
                // A signed-in app sends its session: a stale one is refused like on every other call.
                String userId = r.get("user_id");
                if (userId != null && !userId.isEmpty()) {
                    auth(r);
                }
                return settings();
            case "verification":
                return verification(r);
            case "check_user_otp":
                store.checkCode(r.need("phone"), r.need("otp"));
                return Json.obj("success", true, "message", "Verification code is correct");
            case "userslogin": {
                User u = store.login(r.fields);
                return userJson(u, "Signed in successfully");
            }
            case "userregister": {
                User u = store.register(r.fields, r.files.get("pictureData"), r.fileNames.get("pictureData"));
                return userJson(u, "Registered successfully");
            }
            case "userupdate": {
                User u = auth(r);
                store.update(u, r.fields, r.files.get("pictureData"), r.fileNames.get("pictureData"));
                return userJson(u, "Profile updated");
            }
            case "apply_referral_code":
                return applyReferral(r);
            case "logout":
                store.logout(auth(r));
                return Json.obj("success", true, "message", "Logged out successfully");
            case "usergettripstatus":
                return tripStatus(auth(r));
            case "get_provider_info":
                return providerInfo(auth(r), r.need("provider_id"));
            case "add_complaince":
                return HomeApi.addComplaint(store, auth(r), r.need("issue_title"), r.need("issue_text"));
            case "get_user_notifications":
                return Json.obj("success", true, "notifications", store.notificationsFor(auth(r)));
            default:
                return null;
        }
    }

    private static User auth(Request r) {
        return store.authenticate(r.get("user_id"), r.get("token"));
    }

    /** The settings the app stores at start (Splash/Register handleSettings...). */
    private static Object settings() {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("success", true);
        out.putAll(store.settings);
        return out;
    }

    /**
     * Sends a code to the phone. success is true for a new number (the app goes on to register)
     * and false with error 411 for a registered one (the app goes on to sign in with the code).
     */
    private static Object verification(Request r) {
        String phone = r.need("phone");
        String dialCode = r.get("country_phone_code");
        store.issueCode(phone);
        if (store.findUserByPhone(phone, dialCode) != null) {
            return Json.obj("success", false, "error_code", DataStore.ERR_PHONE_REGISTERED,
                    "message", "Phone already registered; a sign-in code was sent");
        }
        return Json.obj("success", true, "message", "Verification code sent");
    }

    private static Object applyReferral(Request r) {
        User u = auth(r);
        boolean skip = "1".equals(r.get("is_skip"));
        User referrer = store.applyReferralCode(u, r.get("referral_code"), skip);
        return Json.obj("success", true, "is_referral", u.isReferral, "wallet", u.wallet,
                "message", referrer == null ? "Referral skipped" : "Referral code applied");
    }

    /** The user as network.ResponseParser.parseLoginResponse reads it. */
    static Object userJson(User u, String message) {
        Map<String, Object> country = store.countryFor(u.countryPhoneCode);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("success", true);
        o.put("message", message);
        o.put("user_id", u.id);
        o.put("unique_id", u.uniqueId);
        o.put("first_name", u.firstName);
        o.put("middle_name", u.middleName);
        o.put("last_name", u.lastName);
        o.put("email", u.email);
        o.put("phone", u.phone);
        o.put("country_phone_code", u.countryPhoneCode);
        o.put("picture", u.picture);
        o.put("bio", u.bio);
        o.put("city", u.city);
        o.put("country", u.country);
        o.put("address", u.address);
        o.put("zipcode", u.zipcode);
        o.put("token", u.token == null ? "" : u.token);
        o.put("social_unique_id", u.socialUniqueId);
        o.put("login_by", u.loginBy);
        o.put("referral_code", u.referralCode);
        o.put("is_referral", u.isReferral);
        o.put("is_approved", u.isApproved);
        o.put("wallet", u.wallet);
        o.put("referral_credit", u.referralCredit);
        o.put("points", u.points);
        o.put("wallet_currency_code", country.get("currency"));
        o.put("country_detail", Json.obj("countryname", country.get("name"), "countrycode", country.get("code"),
                "countryphonecode", country.get("phone_code"), "currencycode", country.get("currency"),
                "currencysign", country.get("currency_sign"), "is_referral", country.get("is_referral")));
        // No family accounts exist in this stand-in: the user belongs to none.
        o.put("user", Json.obj("_id", u.id, "have_family", 0, "family_detail", new ArrayList<>()));
        return o;
    }

    /** The user's running trip, in the shape of network.ResponseParser.parseCurrentTrip. */
    private static Object tripStatus(User u) {
        Trip t = RideApi.currentTrip(store, u);
        if (t == null) return HomeApi.tripStatusWithoutTrip(store, u);
        Map<String, Object> type = store.vehicleType(t.typeId);
        Map<String, Object> city = store.cityAt(t.source[0], t.source[1]);
        Map<String, Object> driver = store.driver(t.providerId);

        double minutes = 0;
        if (t.startedAt != null) {
            minutes = (System.currentTimeMillis() - parseIso(t.startedAt)) / 60000.0;
        }
        Map<String, Object> trip = new LinkedHashMap<>();
        trip.put("_id", t.id);
        trip.put("unique_id", t.uniqueId);
        trip.put("user_id", t.userId);
        trip.put("provider_id", t.providerId);
        trip.put("current_provider", t.providerId);
        trip.put("type_id", t.typeId);
        trip.put("service_type_name", type.get("name"));
        trip.put("is_provider_accepted", 1);
        trip.put("is_provider_status", t.status);
        trip.put("is_provider_rated", 0);
        trip.put("is_trip_end", t.status >= 9 ? 1 : 0);
        trip.put("is_tip", false);
        trip.put("is_fixed_fare", false);
        trip.put("payment_mode", t.paymentMode);
        trip.put("unit", city.get("unit"));
        trip.put("currency", city.get("currency_sign"));
        trip.put("city_currency", city.get("currency"));
        trip.put("trip_type", 0);
        trip.put("trip_type_amount", 0);
        trip.put("trip_token", t.tripToken);
        trip.put("source_address", t.sourceAddress);
        trip.put("destination_address", t.destinationAddress);
        trip.put("sourceLocation", t.source);
        trip.put("destinationLocation", t.destination == null ? new double[]{0, 0} : t.destination);
        trip.put("providerLocation", new double[]{Json.num(driver.get("lat"), 0), Json.num(driver.get("lng"), 0)});
        trip.put("total_distance", Math.round(t.distanceKm * 100) / 100.0);
        trip.put("total_time", (int) minutes);
        trip.put("total_sec", (int) Math.round(minutes * 60) % 60);
        trip.put("total", DataStore.fare(type, t.distanceKm, minutes));
        trip.put("estimated_fare", t.estimatedFare);
        trip.put("total_after_surge_fees", DataStore.fare(type, t.distanceKm, minutes));
        trip.put("promo_payment", 0);
        trip.put("referral_payment", 0);
        trip.put("isPromoUsed", 0);
        trip.put("user_create_time", t.createdAt);
        trip.put("accepted_time", t.acceptedAt);
        trip.put("provider_trip_start_time", t.startedAt);
        trip.put("provider_trip_end_time", t.endedAt);

        List<Object> cityGateways = Json.list(city.get("payment_gateway"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("success", true);
        out.put("trip", trip);
        out.put("city_detail", Json.obj("_id", city.get("_id"), "cityname", city.get("name"),
                "is_payment_mode_cash", city.get("is_payment_mode_cash"), "is_payment_mode_card", city.get("is_payment_mode_card"),
                "isPromoApplyForCash", city.get("isPromoApplyForCash"), "isPromoApplyForCard", city.get("isPromoApplyForCard"),
                "payment_gateway", cityGateways));
        out.put("payment_gateway", store.paymentGateways);
        out.put("favourite_providers", new ArrayList<>());
        out.put("type_image_url", type.get("image"));
        out.put("map_pin_image_url", type.get("map_pin"));
        out.put("price_for_waiting_time", type.get("price_for_waiting_time"));
        out.put("waiting_time_start_after_minute", type.get("waiting_time_start_after_minute"));
        out.put("total_wait_time", 0);
        out.put("cancellation_fee", type.get("cancellation_fee"));
        out.put("server_time", store.now());
        RideApi.decorate(store, t, trip, out);
        return out;
    }

    private static long parseIso(String iso) {
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            return f.parse(iso).getTime();
        } catch (java.text.ParseException e) {
            return System.currentTimeMillis();
        }
    }

    /** A driver, in the shape of network.ResponseParser.parseProviderInfo. */
    private static Object providerInfo(User u, String providerId) {
        Map<String, Object> d = store.driver(providerId);
        if (d == null) throw new ApiError(DataStore.ERR_PROVIDER_NOT_FOUND, "Unknown provider");
        Trip trip = store.activeTrip(u);
        String selectedType = trip != null && trip.providerId.equals(providerId) ? trip.typeId : null;
        List<Object> vehicles = new ArrayList<>();
        Map<String, Object> selected = null;
        for (Object o : Json.list(d.get("vehicles"))) {
            Map<String, Object> car = Json.map(o);
            boolean isSelected = selectedType == null ? vehicles.isEmpty() : selectedType.equals(car.get("type_id"));
            if (isSelected && selected == null) selected = car;
            vehicles.add(Json.obj("name", car.get("name"), "model", car.get("model"), "plate_no", car.get("plate_no"),
                    "color", car.get("color"), "type_id", car.get("type_id"), "is_selected", isSelected && selected == car));
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("_id", d.get("_id"));
        p.put("first_name", d.get("first_name"));
        p.put("middle_name", d.get("middle_name"));
        p.put("last_name", d.get("last_name"));
        p.put("picture", d.get("picture"));
        p.put("phone", d.get("phone"));
        p.put("country_phone_code", d.get("country_phone_code"));
        p.put("rate", d.get("rate"));
        p.put("completed_request", d.get("completed_request"));
        p.put("car_model", selected == null ? "" : selected.get("name"));
        p.put("car_number", selected == null ? "" : selected.get("plate_no"));
        p.put("providerLocation", new double[]{Json.num(d.get("lat"), 0), Json.num(d.get("lng"), 0)});
        p.put("vehicle_detail", vehicles);
        return Json.obj("success", true, "provider", p);
    }

    // ====================================================================== Google web services

    private static final Pattern LAT_LNG = Pattern.compile("(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)");
    /** Reverse geocoding finds nothing farther than this from every gazetteer place. */
    private static final double GEOCODE_RADIUS_KM = 30;

    /** Geocoding (latlng= / address=), place autocomplete and place details, on the gazetteer. */
    private static Object maps(Request r) {
        // The public Google Geocoding and Places web services require a key parameter and answer
        // REQUEST_DENIED without a valid one. This stub never reads a key and answers only from
        // the in-memory gazetteer, so any key, or none, gets the same results.
        switch (r.path) {
            case "/maps/api/geocode/json": {
                List<Map<String, Object>> found;
                if (r.get("latlng") != null) {
                    Matcher m = LAT_LNG.matcher(r.get("latlng"));
                    if (!m.find()) return Json.obj("results", new ArrayList<>(), "status", "INVALID_REQUEST");
                    // Google's reverse geocoding returns street, route, locality and other result
                    // types for a point. This stub returns only gazetteer places found by
                    // nearestPlaces, with 5 and GEOCODE_RADIUS_KM passed in. A point with no place
                    // inside that radius gets ZERO_RESULTS here, where Google would still name the
                    // area.
                    found = store.nearestPlaces(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), 5, GEOCODE_RADIUS_KM);
                } else if (r.get("address") != null) {
                    found = store.searchPlaces(r.get("address"));
                } else {
                    // Google's Geocoding API also answers requests that carry only components= or
                    // only place_id=. This stub reads only latlng and address, so such a request
                    // gets INVALID_REQUEST here even though the message names those parameters.
                    return Json.obj("results", new ArrayList<>(), "status", "INVALID_REQUEST",
                            "error_message", "Invalid request. Missing the 'address', 'components', 'latlng' or 'place_id' parameter.");
                }
                List<Object> results = new ArrayList<>();
                for (Map<String, Object> p : found) results.add(placeResult(p));
                return Json.obj("results", results, "status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
            }
            case "/maps/api/place/autocomplete/json":
                return autocomplete(r);
            case "/maps/api/place/details/json": {
                // Google's Place Details takes a fields parameter that chooses which data come
                // back, and can return much more, such as opening hours or phone numbers. This
                // stub ignores fields and always returns the geocoding-shaped result with name
                // added.
                Map<String, Object> p = r.get("place_id") == null ? null : store.place(r.get("place_id"));
                if (p == null) return Json.obj("status", r.get("place_id") == null ? "INVALID_REQUEST" : "NOT_FOUND");
                Map<String, Object> result = placeResult(p);
                result.put("name", p.get("name"));
                return Json.obj("result", result, "status", "OK");
            }
            default:
                return null;
        }
    }

    /** A gazetteer place as one Google geocoding result. */
    private static Map<String, Object> placeResult(Map<String, Object> p) {
        double lat = Json.num(p.get("lat"), 0), lng = Json.num(p.get("lng"), 0);
        Map<String, Object> city = store.cityAt(lat, lng);
        Map<String, Object> country = store.countryByIso(String.valueOf(city.get("country_code")));
        List<Object> components = new ArrayList<>();
        components.add(component(p.get("name"), p.get("name"), "point_of_interest", "establishment"));
        components.add(component(p.get("district"), p.get("district"), "sublocality_level_1", "sublocality", "political"));
        components.add(component(city.get("name"), city.get("name"), "locality", "political"));
        components.add(component(city.get("region"), city.get("region_short"), "administrative_area_level_1", "political"));
        components.add(component(country.get("name"), country.get("code"), "country", "political"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("address_components", components);
        result.put("formatted_address", store.formattedAddress(p));
        // Google sets location_type per result, for example ROOFTOP, RANGE_INTERPOLATED,
        // GEOMETRIC_CENTER or APPROXIMATE. This stub gives GEOMETRIC_CENTER for every place.
        result.put("geometry", Json.obj("location", Json.obj("lat", lat, "lng", lng), "location_type", "GEOMETRIC_CENTER"));
        result.put("place_id", p.get("place_id"));
        // Google's result types depend on what was matched, for example street_address, route or
        // locality. Here every result, and every autocomplete prediction further down, is fixed to
        // point_of_interest and establishment.
        result.put("types", List.of("point_of_interest", "establishment"));
        return result;
    }

    private static Map<String, Object> component(Object longName, Object shortName, String... types) {
        return Json.obj("long_name", longName, "short_name", shortName, "types", List.of((Object[]) types));
    }

    /** Predictions for input=..., nearest first when location=lat,lng is given. */
    private static Object autocomplete(Request r) {
        String input = r.get("input");
        if (input == null) return Json.obj("predictions", new ArrayList<>(), "status", "INVALID_REQUEST");
        List<Map<String, Object>> hits = new ArrayList<>(store.searchPlaces(input));
        // Google's location parameter, together with radius, only biases autocomplete results
        // unless strictbounds is set. This stub ignores radius, strictbounds, components and
        // sessiontoken. It instead re-sorts all hits purely by distance from location, so the
        // nearest place always comes first.
        Matcher m = r.get("location") == null ? null : LAT_LNG.matcher(r.get("location"));
        if (m != null && m.find()) {
            double lat = Double.parseDouble(m.group(1)), lng = Double.parseDouble(m.group(2));
            hits.sort(java.util.Comparator.comparingDouble(p ->
                    DataStore.distanceKm(lat, lng, Json.num(p.get("lat"), 0), Json.num(p.get("lng"), 0))));
        }
        List<Object> predictions = new ArrayList<>();
        // Google's Place Autocomplete returns at most five predictions. This stub turns every
        // searchPlaces hit into a prediction, so a broad input can return more.
        for (Map<String, Object> p : hits) {
            String description = store.formattedAddress(p);
            String name = String.valueOf(p.get("name"));
            String secondary = description.substring(name.length() + 2);
            // Google can report several matched substrings for one input, for example one per
            // word. This stub reports only the first match of the whole trimmed input at a word
            // start, so a multi-word input that is not contiguous in the description gets no match
            // highlight.
            Matcher word = Pattern.compile("(?i)(?<![\\p{L}\\p{N}])" + Pattern.quote(input.trim())).matcher(description);
            int at = word.find() ? word.start() : -1;
            List<Object> matched = new ArrayList<>();
            if (at >= 0) matched.add(Json.obj("length", input.trim().length(), "offset", at));
            List<Object> terms = new ArrayList<>();
            int offset = 0;
            for (String term : description.split(", ")) {
                terms.add(Json.obj("offset", offset, "value", term));
                offset += term.length() + 2;
            }
            predictions.add(Json.obj("description", description, "place_id", p.get("place_id"), "reference", p.get("place_id"),
                    "matched_substrings", matched,
                    "structured_formatting", Json.obj("main_text", name, "main_text_matched_substrings",
                            at >= 0 && at < name.length() ? matched : new ArrayList<>(), "secondary_text", secondary),
                    "terms", terms, "types", List.of("point_of_interest", "establishment")));
        }
        return Json.obj("predictions", predictions, "status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK");
    }
}
