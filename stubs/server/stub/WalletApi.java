/*
 * Stands in for the app's backend (part of the backend stand-in, see BackendServer): the wallet,
 * loyalty points ("miles"), vouchers, charity donations and the spin-and-win lottery that
 * PaymentActivity, PointsDisplayActivtiy, ExchangePoints, ExchangePointsToCashActivity,
 * ExchangeToAirtimeActivity, ListVoucherActivity, CharityActivity, ActivityDonationsDetails,
 * ShakeActivity and ActivityShakeHistory call, and the shake pattern of the mart profile.
 */
package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stub.DataStore.ApiError;
import stub.DataStore.User;

/**
 * Points are whole numbers kept on DataStore.User.points; they can be spent (exchanged,
 * transferred, donated) only after trips_to_unlock_miles finished trips, and never beyond the
 * balance. Wallet money is DataStore.User.wallet; top-ups are charged to the user's eBirr account
 * (EbirrLedger).
 */
final class WalletApi {

    private WalletApi() {
    }

    /** Answers one of these endpoints, or null for another one. */
    static Object answer(DataStore store, String endpoint, Map<String, String> f) {
        AccountState s = AccountState.of(store);
        synchronized (store) {
            switch (endpoint) {
                case "points":
                    return points(s, auth(store, f));
                case "change_user_wallet_status": {
                    User u = auth(store, f);
                    s.extra(u).isUseWallet = flag(f.get("is_use_wallet"));
                    return Json.obj("success", true, "is_use_wallet", s.extra(u).isUseWallet);
                }
                case "change_user_points_status": {
                    User u = auth(store, f);
                    if (!Json.bool(store.settings.get("is_points"), false)) {
                        throw new ApiError(AccountState.ERR_POINTS_OFF, "Points are not offered");
                    }
                    s.extra(u).isPoints = flag(f.get("is_points"));
                    return Json.obj("success", true, "is_points", s.extra(u).isPoints);
                }
                case "register_ebirr_user":
                    return withState(() -> registerEbirr(s, auth(store, f), f));
                case "handle_ebirr_payment_user":
                    return withState(() -> topUp(s, f));
                case "pointsExchange":
                    return exchange(s, auth(store, f), f);
                case "exchange_points_to_airtime":
                    return withState(() -> airtime(s, auth(store, f), f));
                case "exchange_points_to_cash":
                    return withState(() -> cash(s, auth(store, f), f));
                case "trans_points":
                    return transfer(s, auth(store, f), f);
                case "voucher_history_for_user": {
                    List<Map<String, Object>> list = new ArrayList<>(s.extra(auth(store, f)).vouchers);
                    Collections.reverse(list);
                    return Json.obj("success", true, "data", list);
                }
                case "voucher_attempt_for_user":
                    return voucherAttempt(s, auth(store, f), f.get("voucherPin"));
                case "get_charities":
                    auth(store, f);
                    return Json.obj("success", true, "charity_list", s.charities);
                case "get_donations_package": {
                    auth(store, f);
                    List<Object> packages = new ArrayList<>();
                    for (Object p : Json.list(s.seed.get("donation_packages"))) {
                        packages.add(Json.obj("points", String.valueOf((long) Json.num(p, 0))));
                    }
                    return Json.obj("success", true, "points", packages);
                }
                case "donate_points_to_charity":
                    return donate(s, auth(store, f), f);
                case "get_lottery_options": {
                    auth(store, f);
                    List<Object> options = new ArrayList<>();
                    for (Map<String, Object> o : s.lotteryOptions) {
                        options.add(Json.obj("_id", o.get("_id"), "value", o.get("value"),
                                "value_type", o.get("value_type"), "pic", o.get("pic")));
                    }
                    return Json.obj("success", true, "options", options);
                }
                case "user_get_lottery":
                    return spin(s, auth(store, f), f);
                case "get_shake_and_win_history": {
                    List<Map<String, Object>> list = new ArrayList<>(s.extra(auth(store, f)).lotteryWins);
                    Collections.reverse(list);
                    return Json.obj("success", true, "lotteries", list);
                }
                case "get_random_pattern": {
                    AccountState.Extra x = s.extra(store.authenticate(f.get("user_id"), f.get("server_token")));
                    List<Object> patterns = Json.list(Json.map(s.seed.get("lottery")).get("shake_patterns"));
                    if (x.shakePattern == null) x.shakePattern = Json.str(patterns.get(s.random.nextInt(patterns.size())), "");
                    return Json.obj("success", true, "pattern", x.shakePattern);
                }
                default:
                    return null;
            }
        }
    }

    private static User auth(DataStore store, Map<String, String> f) {
        return store.authenticate(f.get("user_id"), f.get("token"));
    }

    private static int flag(String value) {
        return Json.bool(value, false) ? 1 : 0;
    }

    /**
     * The eBirr and tile screens read "state" (the text they show) before "success": a refused
     * call answers it too.
     */
    private static Object withState(java.util.function.Supplier<Object> call) {
        try {
            return call.get();
        } catch (ApiError e) {
            return Json.obj("success", false, "error_code", e.code, "state", e.getMessage(), "message", e.getMessage());
        }
    }

    // ------------------------------------------------------------------ wallet and eBirr

    /** The balances and the exchange plans, as PaymentActivity, PointsDisplayActivtiy and ProfileActivity read them. */
    private static Object points(AccountState s, User u) {
        Map<String, Object> cfg = s.section("points");
        AccountState.Extra x = s.extra(u);
        boolean unlocked = s.unlocked(u);
        double multiplier = s.pointMultiplier();

        List<Object> walletPackages = new ArrayList<>();
        for (Object p : Json.list(cfg.get("wallet_packages"))) {
            long points = (long) Json.num(p, 0);
            walletPackages.add(Json.obj("points", points, "amount", String.valueOf((long) Math.floor(points * multiplier))));
        }
        Map<String, Object> user = Json.obj("_id", u.id, "first_name", u.firstName, "last_name", u.lastName,
                "email", u.email, "phone", u.phone, "wallet", AccountState.round2(u.wallet),
                "is_use_wallet", x.isUseWallet, "is_points", x.isPoints, "is_student", isStudent(s, u) ? 1 : 0,
                "is_ebirr_user", s.ebirr.find(u.countryPhoneCode, u.phone) != null ? 1 : 0,
                "total_points", x.exchangedPoints, "completed_app_request", s.completedTrips(u),
                "referral_code", u.referralCode);
        return Json.obj("success", true,
                "point", unlocked ? u.points : 0,
                "pending_point", unlocked ? 0 : u.points,
                "pending_referral_point", AccountState.round2(u.referralCredit),
                "transferable_points", (long) Json.num(cfg.get("transferable_points"), 1),
                "points_exchange_multiplier", multiplier,
                "exchangeable_point_values", cfg.get("exchangeable_point_values"),
                "internet_packages", cfg.get("internet_packages"),
                "wallet_packages", walletPackages,
                "trips_to_unlock_miles", s.tripsToUnlock(),
                "wallet_on_off", Json.bool(cfg.get("wallet_top_up"), false),
                "user", user);
    }

    /** A user whose student card (a document of that name) is uploaded and not expired. */
    private static boolean isStudent(AccountState s, User u) {
        for (Map<String, Object> d : s.extra(u).documents.values()) {
            if (String.valueOf(d.get("name")).toLowerCase(Locale.ROOT).contains("student")
                    && !AccountApi.expired(d)) {
                return true;
            }
        }
        return false;
    }

    /** Opens an eBirr account on the user's phone in the names given (the profile takes them too). */
    private static Object registerEbirr(AccountState s, User u, Map<String, String> f) {
        String first = need(f, "first_name"), middle = need(f, "middle_name"), last = need(f, "last_name");
        EbirrLedger.Account acc = s.ebirr.open(u.countryPhoneCode, u.phone, first, middle, last);
        u.firstName = acc.firstName;
        u.middleName = acc.middleName;
        u.lastName = acc.lastName;
        String msg = "Your eBirr account " + acc.accountId + " is open; the PIN was sent to your phone by SMS.";
        return Json.obj("success", true, "state", msg, "message", msg, "account_id", acc.accountId);
    }

    /** Charges the user's eBirr account (its PIN is the check; the app sends no token) and credits the wallet. */
    private static Object topUp(AccountState s, Map<String, String> f) {
        User u = s.store.findUser(f.get("user_id"));
        if (u == null) throw new ApiError(DataStore.ERR_USER_NOT_FOUND, "Unknown user");
        if (!Json.bool(s.section("points").get("wallet_top_up"), false) && !isStudent(s, u)) {
            throw new ApiError(AccountState.ERR_TOP_UP_OFF, "Wallet top-up is not offered");
        }
        double amount;
        try {
            amount = Double.parseDouble(need(f, "amount").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(EbirrLedger.ERR_BAD_AMOUNT, "Amount must be a number");
        }
        s.ebirr.payMerchant(u.countryPhoneCode, u.phone, f.get("pin"), amount, "Wallet top-up for " + u.uniqueId);
        s.moveWallet(u, amount, AccountState.WALLET_BY_CARD, "Wallet top-up through eBirr");
        String msg = String.format(Locale.US, "Your wallet was recharged with %.2f. New balance %.2f.", amount, u.wallet);
        return Json.obj("success", true, "state", msg, "message", msg, "wallet", u.wallet);
    }

    private static String need(Map<String, String> f, String key) {
        String v = f.get(key);
        if (v == null || v.trim().isEmpty()) throw new ApiError(DataStore.ERR_MISSING_FIELD, key + " is required");
        return v;
    }

    // ------------------------------------------------------------------ points

    /**
     * type 0 (free rides, also ExchangePoints, which sends no type) and 3 (a wallet package) turn
     * points into wallet credit at the point value; type 2 turns them into an airtime voucher.
     */
    private static Object exchange(AccountState s, User u, Map<String, String> f) {
        int p = AccountState.points(f.get("point"));
        int type = f.get("type") == null || f.get("type").trim().isEmpty() ? 0 : (int) Json.num(f.get("type"), -1);
        Map<String, Object> cfg = s.section("points");
        if (type == 3) {
            boolean known = false;
            for (Object o : Json.list(cfg.get("wallet_packages"))) known |= (long) Json.num(o, 0) == p;
            if (!known) throw new ApiError(AccountState.ERR_UNKNOWN_PACKAGE, "No wallet package of " + p + " points");
        } else if (type == 0 || type == 2) {
            long min = Long.MAX_VALUE;
            for (Object o : Json.list(cfg.get("exchangeable_point_values"))) min = Math.min(min, (long) Json.num(o, 0));
            if (p < min) throw new ApiError(AccountState.ERR_BELOW_MINIMUM, "At least " + min + " points can be exchanged");
        } else {
            throw new ApiError(AccountState.ERR_UNKNOWN_PACKAGE, "Unknown exchange type " + f.get("type"));
        }
        s.spend(u, p);
        s.extra(u).exchangedPoints += p;
        String message;
        if (type == 2) {
            double value = p * Json.num(cfg.get("tile_value_per_point"), 1);
            voucher(s, u, p, "Airtime", value);
            message = p + " points exchanged for airtime; your voucher is in the voucher list";
        } else {
            double credit = AccountState.round2(p * s.pointMultiplier());
            s.moveWallet(u, credit, AccountState.WALLET_BY_ADMIN, p + " points exchanged for wallet credit");
            message = String.format(Locale.US, "%d points exchanged for %.2f wallet credit", p, credit);
        }
        return Json.obj("success", true, "error_code", "102", "message", message, "point", u.points, "wallet", u.wallet);
    }

    /** Airtime by the tile amount (ExchangeToAirtimeActivity) or an internet package (type 1). */
    private static Object airtime(AccountState s, User u, Map<String, String> f) {
        Map<String, Object> cfg = s.section("points");
        String state;
        int p;
        if (f.get("amount") != null) {
            p = AccountState.points(f.get("amount"));
            s.spend(u, p);
            double value = p * Json.num(cfg.get("tile_value_per_point"), 1);
            voucher(s, u, p, "Airtime", value);
            state = String.format(Locale.US, "%d miles exchanged for %.0f airtime. Your voucher PIN is in your vouchers.", p, value);
        } else {
            p = AccountState.points(f.get("point"));
            Map<String, Object> pack = null;
            for (Object o : Json.list(cfg.get("internet_packages"))) {
                if ((long) Json.num(Json.map(o).get("points"), 0) == p) pack = Json.map(o);
            }
            if (pack == null) throw new ApiError(AccountState.ERR_UNKNOWN_PACKAGE, "No internet package of " + p + " points");
            s.spend(u, p);
            voucher(s, u, p, "Internet", Json.num(pack.get("internet"), 0));
            state = p + " points exchanged for " + pack.get("internet") + "GB of internet. Your voucher PIN is in your vouchers.";
        }
        s.extra(u).exchangedPoints += p;
        return Json.obj("success", true, "error_code", "105", "state", state, "message", state, "point", u.points);
    }

    /** Cashes points out into the user's eBirr account, at the tiles' rate. */
    private static Object cash(AccountState s, User u, Map<String, String> f) {
        int p = AccountState.points(f.get("amount"));
        if (s.ebirr.find(u.countryPhoneCode, u.phone) == null) {
            throw new ApiError(EbirrLedger.ERR_NO_ACCOUNT, "Register for eBirr first to receive cash");
        }
        s.spend(u, p);
        double value = p * Json.num(s.section("points").get("tile_value_per_point"), 1);
        EbirrLedger.Account acc = s.ebirr.payOut(u.countryPhoneCode, u.phone, value, p + " miles cashed out");
        s.extra(u).exchangedPoints += p;
        String state = String.format(Locale.US, "%d miles exchanged: %.2f was sent to your eBirr account %s.", p, value, acc.accountId);
        return Json.obj("success", true, "error_code", "106", "state", state, "message", state, "point", u.points);
    }

    /** Moves points to the user registered on the phone (same country first, then any). */
    private static Object transfer(AccountState s, User u, Map<String, String> f) {
        int p = AccountState.points(f.get("points_amount"));
        String phone = need(f, "phone");
        User to = s.store.findUserByPhone(phone, u.countryPhoneCode);
        if (to == null) to = s.store.findUserByPhone(phone, "");
        if (to == null) throw new ApiError(AccountState.ERR_RECIPIENT_NOT_FOUND, "No user with this phone number");
        if (to == u) throw new ApiError(AccountState.ERR_TRANSFER_TO_SELF, "Points can't be sent to yourself");
        long min = (long) Json.num(s.section("points").get("transferable_points"), 1);
        if (p < min) throw new ApiError(AccountState.ERR_BELOW_MINIMUM, "At least " + min + " points can be sent");
        s.spend(u, p);
        to.points += p;
        s.store.notify(to, "Points received", u.firstName + " sent you " + p + " points.");
        s.store.notify(u, "Points sent", p + " points sent to " + to.firstName + ".");
        return Json.obj("success", true, "error_code", "103", "message", p + " points sent to " + to.firstName,
                "point", u.points);
    }

    // ------------------------------------------------------------------ vouchers

    private static void voucher(AccountState s, User u, int points, String type, double value) {
        Map<String, Object> cfg = s.section("vouchers");
        s.extra(u).vouchers.add(Json.obj("_id", s.newId("vch"), "voucherPin", s.digits((int) Json.num(cfg.get("pin_length"), 14)),
                "batchValue", points, "type", type, "value", value, "total_attempt", 0, "created_at", s.store.now()));
    }

    /** Counts one redeeming attempt of the user's voucher; a voucher has max_attempts. */
    private static Object voucherAttempt(AccountState s, User u, String pin) {
        Map<String, Object> found = null;
        for (Map<String, Object> v : s.extra(u).vouchers) {
            if (v.get("voucherPin").equals(pin == null ? "" : pin.trim())) found = v;
        }
        if (found == null) throw new ApiError(AccountState.ERR_UNKNOWN_VOUCHER, "No such voucher");
        int attempts = (int) Json.num(found.get("total_attempt"), 0);
        int max = (int) Json.num(s.section("vouchers").get("max_attempts"), 3);
        if (attempts >= max) throw new ApiError(AccountState.ERR_VOUCHER_ATTEMPTS_USED, "This voucher has no attempts left");
        found.put("total_attempt", attempts + 1);
        found.put("last_attempt_at", s.store.now());
        return Json.obj("success", true, "total_attempt", attempts + 1, "message", "Voucher attempt recorded");
    }

    // ------------------------------------------------------------------ charities

    /** Gives points to the charity with this phone number. */
    private static Object donate(AccountState s, User u, Map<String, String> f) {
        int p = AccountState.points(f.get("points_amount"));
        String phone = DataStore.normalizePhone(f.get("phone"));
        Map<String, Object> charity = null;
        for (Map<String, Object> c : s.charities) {
            if (DataStore.normalizePhone(String.valueOf(c.get("phone"))).equals(phone) && !phone.isEmpty()) charity = c;
        }
        if (charity == null) throw new ApiError(AccountState.ERR_UNKNOWN_CHARITY, "Unknown charity");
        s.spend(u, p);
        charity.put("points_received", (long) Json.num(charity.get("points_received"), 0) + p);
        s.donations.add(Json.obj("_id", s.newId("don"), "user_id", u.id, "charity_id", charity.get("_id"),
                "points", p, "created_at", s.store.now()));
        return Json.obj("success", true, "error_code", "104", "message", p + " points donated to " + charity.get("name"),
                "point", u.points);
    }

    // ------------------------------------------------------------------ spin and win

    /**
     * Draws one slice by the options' weights; a slice with a value wins it (miles go to the
     * points, which the unlock rule still holds). plays_per_day spins per user and server day.
     */
    private static Object spin(AccountState s, User u, Map<String, String> f) {
        if (!Json.bool(s.store.settings.get("is_lottery"), false)) {
            return Json.obj("success", false, "error_code", 1506, "lottery_value", "0",
                    "message", "Spin and win is not available now");
        }
        AccountState.Extra x = s.extra(u);
        String today = s.store.now().substring(0, 10);
        int plays = Collections.frequency(x.spinDays, today);
        if (plays >= (int) Json.num(s.section("lottery").get("plays_per_day"), 1)) {
            return Json.obj("success", false, "error_code", 1502, "lottery_value", "0",
                    "message", "You have already played today. Come back tomorrow!");
        }
        double total = 0;
        for (Map<String, Object> o : s.lotteryOptions) total += Math.max(0, Json.num(o.get("weight"), 0));
        if (total <= 0) throw new ApiError(DataStore.ERR_MISSING_FIELD, "The wheel has no options");
        double r = s.random.nextDouble() * total;
        int index = 0;
        for (int i = 0; i < s.lotteryOptions.size(); i++) {
            double w = Math.max(0, Json.num(s.lotteryOptions.get(i).get("weight"), 0));
            if (w <= 0) continue;
            index = i;
            if (r < w) break;
            r -= w;
        }
        Map<String, Object> option = s.lotteryOptions.get(index);
        x.spinDays.add(today);
        long value = (long) Json.num(option.get("value"), 0);
        String type = String.valueOf(option.get("value_type"));
        if (value <= 0) {
            return Json.obj("success", false, "error_code", 1796, "lottery", index, "lottery_value", "0",
                    "message", "No prize this time. Try again tomorrow!");
        }
        if (!type.equals("Food")) {
            u.points += (int) value;
        }
        String picture = Json.str(option.get("pic"), "");
        x.lotteryWins.add(Json.obj("_id", s.newId("lot"), "option_id", option.get("_id"), "lottery_value", String.valueOf(value),
                "type", type, "picture", picture, "latitude", Json.num(f.get("latitude"), 0),
                "longitude", Json.num(f.get("longitude"), 0), "created_at", s.store.now()));
        int remaining = Math.max(0, s.tripsToUnlock() - s.completedTrips(u));
        return Json.obj("success", true, "error_code", 1795, "lottery", index, "lottery_value", String.valueOf(value),
                "message", "You won " + value + " " + type, "trips_to_unlock_miles", remaining, "type", type,
                "picture", picture);
    }
}
