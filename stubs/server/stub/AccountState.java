/*
 * Stands in for the app's backend (part of the backend stand-in, see BackendServer): the data of
 * the account, wallet and rewards endpoints (WalletApi, AccountApi), seeded from
 * stubs/data/account.json next to seed.json.
 */
package stub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import stub.DataStore.ApiError;
import stub.DataStore.Trip;
import stub.DataStore.User;

/**
 * What the wallet, points, voucher, charity, lottery, referral, document, emergency-contact and
 * driver-comment calls keep, one instance per DataStore (so BackendServer.reset() starts afresh).
 * DataStore.User keeps the wallet balance and the points; the rest is kept here per user id.
 */
public final class AccountState {

    /** Not enough points for the exchange, transfer or donation (the app's own error_code_78). */
    public static final String ERR_INSUFFICIENT_POINTS = "78";
    public static final String ERR_POINTS_LOCKED = "701";
    public static final String ERR_RECIPIENT_NOT_FOUND = "702";
    public static final String ERR_TRANSFER_TO_SELF = "703";
    public static final String ERR_BELOW_MINIMUM = "704";
    public static final String ERR_UNKNOWN_CHARITY = "705";
    public static final String ERR_UNKNOWN_VOUCHER = "706";
    public static final String ERR_VOUCHER_ATTEMPTS_USED = "708";
    public static final String ERR_BAD_POINTS = "716";
    public static final String ERR_UNKNOWN_PACKAGE = "717";
    public static final String ERR_POINTS_OFF = "719";
    public static final String ERR_TOP_UP_OFF = "720";

    private static final Map<DataStore, AccountState> STATES = new WeakHashMap<>();

    /** What is kept per user beyond DataStore.User. */
    public static final class Extra {
        public int isUseWallet = 1;
        public int isPoints = 1;
        /** Points spent on exchanges so far. */
        public int exchangedPoints;
        public final List<Map<String, Object>> vouchers = new ArrayList<>();
        public final List<Map<String, Object>> lotteryWins = new ArrayList<>();
        /** The shake pattern drawn for the user the first time they ask for it. */
        public String shakePattern;
        /** Server dates (yyyy-MM-dd) of every spin, wins or not. */
        public final List<String> spinDays = new ArrayList<>();
        public final List<Map<String, Object>> emergencyContacts = new ArrayList<>();
        /** Uploaded documents by document type id. */
        public final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    }

    final DataStore store;
    final Map<String, Object> seed;
    public final EbirrLedger ebirr;
    public final List<Map<String, Object>> charities = new ArrayList<>();
    public final List<Map<String, Object>> donations = new ArrayList<>();
    /** The wheel's slices in order; "weight" sets how often the draw picks each. */
    public final List<Map<String, Object>> lotteryOptions = new ArrayList<>();
    public final List<Map<String, Object>> driverComments = new ArrayList<>();
    final long startedAt = System.currentTimeMillis();
    final Random random = new SecureRandom();
    private final Map<String, Extra> extras = new LinkedHashMap<>();

    private AccountState(DataStore store) {
        this.store = store;
        Path file = Paths.get(System.getProperty("stub.seed", "stubs/data/seed.json")).resolveSibling("account.json");
        try {
            seed = Json.map(Json.parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ebirr = new EbirrLedger(store, Json.map(seed.get("ebirr")));
        for (Object o : Json.list(seed.get("charities"))) {
            Map<String, Object> c = new LinkedHashMap<>(Json.map(o));
            c.put("points_received", 0L);
            charities.add(c);
        }
        for (Object o : Json.list(Json.map(seed.get("lottery")).get("options"))) {
            lotteryOptions.add(new LinkedHashMap<>(Json.map(o)));
        }
    }

    /** The state that belongs to this store. */
    public static AccountState of(DataStore store) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(store, AccountState::new);
        }
    }

    public synchronized Extra extra(User u) {
        return extras.computeIfAbsent(u.id, id -> new Extra());
    }

    // ------------------------------------------------------------------ the wallet's movements

    /** Wallet comment ids (what a movement was for), as the wallet history names them. */
    public static final int WALLET_BY_ADMIN = 1, WALLET_BY_CARD = 2, WALLET_BY_REFERRAL = 3, WALLET_ORDER_CHARGED = 4,
            WALLET_ORDER_REFUND = 5, WALLET_CANCELLATION_CHARGE = 7;
    /** The wallet does not hold the amount. */
    public static final String ERR_INSUFFICIENT_WALLET = "721";

    private final Map<String, List<Map<String, Object>>> walletMoves = new LinkedHashMap<>();
    private long nextWalletMove = 1;

    /**
     * Moves money on the user's wallet (credit when amount is positive, debit when negative) and
     * books the movement for the wallet history: wallet_status 1 credit / 2 debit,
     * wallet_comment_id what it was for, the amount and the balance after it. A debit beyond the
     * balance is refused.
     */
    public synchronized Map<String, Object> moveWallet(User u, double amount, int commentId, String description) {
        double cents = Math.round(amount * 100) / 100.0;
        if (cents < 0 && u.wallet + cents < -0.004) {
            throw new ApiError(ERR_INSUFFICIENT_WALLET, String.format(java.util.Locale.US,
                    "Insufficient wallet balance: %.2f available, %.2f needed", u.wallet, -cents));
        }
        u.wallet = round2(u.wallet + cents);
        String currency = String.valueOf(store.countryFor(u.countryPhoneCode).get("currency"));
        Map<String, Object> move = Json.obj("_id", newId("wh"), "unique_id", nextWalletMove++, "created_at", store.now(),
                "wallet_status", cents >= 0 ? 1 : 2, "wallet_comment_id", commentId, "wallet_description", description,
                "added_wallet", Math.abs(cents), "total_wallet_amount", u.wallet, "current_rate", 1,
                "from_currency_code", currency, "to_currency_code", currency);
        walletMoves.computeIfAbsent(u.id, id -> new ArrayList<>()).add(move);
        return move;
    }

    /** The user's wallet movements, oldest first. */
    public synchronized List<Map<String, Object>> walletHistory(User u) {
        return new ArrayList<>(walletMoves.getOrDefault(u.id, new ArrayList<>()));
    }

    Map<String, Object> section(String name) {
        return Json.map(seed.get(name));
    }

    // ------------------------------------------------------------------ the points rules

    /** Trips the user has finished (ended, not cancelled). */
    public int completedTrips(User u) {
        int n = 0;
        for (Trip t : store.tripsOf(u)) {
            if (!t.cancelled && t.status >= 9) n++;
        }
        return n;
    }

    public int tripsToUnlock() {
        return (int) Json.num(store.settings.get("trips_to_unlock_miles"), 0);
    }

    /** Points can be spent only once the user has finished trips_to_unlock_miles trips. */
    public boolean unlocked(User u) {
        return completedTrips(u) >= tripsToUnlock();
    }

    /** Wallet credit one point is worth: 1 / point_value. */
    public double pointMultiplier() {
        double pointValue = Json.num(store.settings.get("point_value"), 1);
        return pointValue > 0 ? 1.0 / pointValue : 0;
    }

    /** A whole, positive number of points from a request field. */
    static int points(String value) {
        try {
            int p = Integer.parseInt(value == null ? "" : value.trim());
            if (p > 0) return p;
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new ApiError(ERR_BAD_POINTS, "Points must be a whole number above zero");
    }

    /** Takes p points from the user: they must be unlocked and cover it. */
    void spend(User u, int p) {
        if (!unlocked(u)) {
            throw new ApiError(ERR_POINTS_LOCKED, "Finish " + (tripsToUnlock() - completedTrips(u))
                    + " more trip(s) to unlock your points");
        }
        if (p > u.points) throw new ApiError(ERR_INSUFFICIENT_POINTS, "Not enough points");
        u.points -= p;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** A random code of digits. */
    String digits(int length) {
        StringBuilder sb = new StringBuilder();
        sb.append(1 + random.nextInt(9));
        while (sb.length() < length) sb.append(random.nextInt(10));
        return sb.toString();
    }

    String newId(String prefix) {
        return prefix + Long.toString(Math.abs(random.nextLong()), 36);
    }
}
