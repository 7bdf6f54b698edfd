package stub;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import stub.DataStore.ApiError;

/**
 * The eBirr mobile-money ledger of the backend stand-in (stands in for the eBirr system behind
 * https://proxy.ebirr.com/api/ and for the eBirr side of the app server's wallet top-up). One
 * instance per DataStore, kept by AccountState (AccountState.of(store).ebirr) and seeded from the
 * "ebirr" section of stubs/data/account.json. The eBirr screens reach it through EbirrApi; the
 * wallet's eBirr registration and top-up use register / payMerchant.
 *
 * Seed: "accounts", each {account_id, kind (customer, merchant, agent, operator), phone (customers
 * and the app's merchant), uid (partners looked up by UID), first/middle/last_name or name, pin,
 * balance}; "merchant_phone" (the app's own merchant account, paid by the wallet top-up);
 * "airtime_operator" (the UID airtime money goes to); "pin_length"; "statement_size".
 *
 * A customer is found by mobile number: digits only, without leading zeros, with or without a
 * country code of the seed's countries (so "+252615200001", "252615200001" and "0615200001" are
 * one subscription, 615200001, the national number the app's login keeps). Amounts are kept in
 * cents; every transfer is booked on both accounts and the mini statement lists an account's last
 * movements. Refusals are thrown as {@link DataStore.ApiError} with the eBirr result code.
 */
public final class EbirrLedger {

    /** Result codes of the eBirr replies (serviceInfo.responseAttributes.resultCode). */
    public static final String OK = "2001";
    public static final String ERR_BAD_REQUEST = "4000";
    /** The session is not (or no longer) valid: the screens show their session-error dialog. */
    public static final String ERR_SESSION = "4001";
    public static final String ERR_BAD_AMOUNT = "4002";
    public static final String ERR_INVALID_NUMBER = "4003";
    public static final String ERR_NO_ACCOUNT = "4004";
    /** The account in the request is not the session's: also a session error on the screens. */
    public static final String ERR_NOT_YOUR_ACCOUNT = "4005";
    public static final String ERR_WRONG_PARTNER_TYPE = "4006";
    public static final String ERR_OWN_ACCOUNT = "4007";
    public static final String ERR_WRONG_PIN = "4008";
    public static final String ERR_SELF_RECHARGE_NUMBER = "4009";
    public static final String ERR_INSUFFICIENT_BALANCE = "4010";
    public static final String ERR_ALREADY_REGISTERED = "4011";
    /** No such receiver or partner: the send-money screen shows its own "user does not exist". */
    public static final String ERR_NOT_FOUND = "6000";

    public static final String CUSTOMER = "customer", MERCHANT = "merchant", AGENT = "agent", OPERATOR = "operator";

    /** A wallet: a customer (found by phone) or a partner (found by UID or account id). */
    public static final class Account {
        public String accountId, kind, name, pin;
        /** The customer's names (name joins them); partners have only name. */
        public String firstName = "", middleName = "", lastName = "";
        /** National mobile number of a customer (the subscription id), or null. */
        public String phone;
        /** The partner's UID (upper case), or null. */
        public String uid;
        public long cents;
        /** Oldest first. */
        public final List<Movement> movements = new ArrayList<>();

        public BigDecimal balance() {
            return BigDecimal.valueOf(cents, 2);
        }
    }

    /** One side of a booked transfer, as the mini statement lists it. */
    public static final class Movement {
        public String transferId, date, time, sender, receiver, description;
        public long debitCents, creditCents, balanceCents;
    }

    private final List<Account> accounts = new ArrayList<>();
    private final java.security.SecureRandom random = new java.security.SecureRandom();
    private final Map<String, Long> airtimeCents = new LinkedHashMap<>();
    private final List<String> dialCodes = new ArrayList<>();
    private final String merchantPhone;
    private final String operatorUid;
    private final int pinLength;
    private final int statementSize;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    private long nextTransfer;
    private long nextAccount;

    public EbirrLedger(DataStore store, Map<String, Object> seed) {
        TimeZone zone = TimeZone.getTimeZone(Json.str(seed.get("timezone"), "Africa/Addis_Ababa"));
        dateFormat.setTimeZone(zone);
        timeFormat.setTimeZone(zone);
        for (Map<String, Object> c : store.countries) {
            dialCodes.add(String.valueOf(c.get("phone_code")).replaceAll("\\D", ""));
        }
        operatorUid = Json.str(seed.get("airtime_operator"), "");
        pinLength = (int) Json.num(seed.get("pin_length"), 4);
        statementSize = (int) Json.num(seed.get("statement_size"), 10);
        nextTransfer = (long) Json.num(seed.get("first_transfer_id"), 1000001);
        nextAccount = 900001;
        for (Object o : Json.list(seed.get("accounts"))) {
            Map<String, Object> m = Json.map(o);
            Account a = new Account();
            a.accountId = Json.str(m.get("account_id"), "");
            a.kind = Json.str(m.get("kind"), CUSTOMER);
            a.firstName = Json.str(m.get("first_name"), "");
            a.middleName = Json.str(m.get("middle_name"), "");
            a.lastName = Json.str(m.get("last_name"), "");
            a.name = m.containsKey("name") ? Json.str(m.get("name"), "") : fullName(a.firstName, a.middleName, a.lastName);
            a.pin = Json.str(m.get("pin"), null);
            a.phone = m.get("phone") == null ? null : nationalNumber(Json.str(m.get("phone"), ""));
            a.uid = m.get("uid") == null ? null : Json.str(m.get("uid"), "").trim().toUpperCase(Locale.ROOT);
            Object balance = m.get("balance");
            a.cents = balance == null ? 0 : new BigDecimal(String.valueOf(balance)).movePointRight(2).longValueExact();
            accounts.add(a);
        }
        merchantPhone = nationalNumber(Json.str(seed.get("merchant_phone"), ""));
    }

    private static String fullName(String first, String middle, String last) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{first, middle, last}) {
            if (part != null && !part.trim().isEmpty()) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(part.trim());
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ numbers and amounts

    /** Digits only, without leading zeros. */
    public static String normalizeNumber(String number) {
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        return digits.replaceFirst("^0+", "");
    }

    /** The number without the country code, when it starts with "+" or 00 and a seed country's code. */
    private String nationalNumber(String number) {
        String raw = number == null ? "" : number.trim();
        String n = normalizeNumber(raw);
        if (raw.startsWith("+") || raw.startsWith("00")) {
            for (String code : dialCodes) {
                if (!code.isEmpty() && n.startsWith(code)) return normalizeNumber(n.substring(code.length()));
            }
        }
        return n;
    }

    /**
     * An amount as typed ("12", "12.5", "12.50") in cents. Refused when not a number, not above
     * zero or with more than two decimals.
     */
    public static long parseAmount(String text) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ERR_BAD_AMOUNT, "Invalid amount: " + text);
        }
        if (amount.signum() <= 0) throw new ApiError(ERR_BAD_AMOUNT, "The amount must be more than zero");
        if (amount.stripTrailingZeros().scale() > 2) {
            throw new ApiError(ERR_BAD_AMOUNT, "The amount can have at most two decimals");
        }
        return amount.movePointRight(2).longValueExact();
    }

    /** Cents as "12.50". */
    public static String format(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    // ------------------------------------------------------------------ accounts

    /**
     * The customer account of a mobile number, or null. A number picked from the contacts keeps
     * its country code without the "+" ("252615200002"); it is matched without the code as well.
     */
    public synchronized Account customer(String number) {
        String n = normalizeNumber(number);
        if (n.isEmpty()) return null;
        Account a = customerByPhone(n);
        if (a == null) {
            for (String code : dialCodes) {
                if (!code.isEmpty() && n.startsWith(code) && n.length() > code.length()) {
                    a = customerByPhone(normalizeNumber(n.substring(code.length())));
                    if (a != null) break;
                }
            }
        }
        return a;
    }

    private Account customerByPhone(String national) {
        for (Account a : accounts) {
            if (CUSTOMER.equals(a.kind) && national.equals(a.phone)) return a;
        }
        return null;
    }

    /** A merchant, agent or operator by its UID or account id (case and spaces ignored), or null. */
    public synchronized Account partner(String uid) {
        String key = uid == null ? "" : uid.trim().toUpperCase(Locale.ROOT);
        if (key.isEmpty()) return null;
        for (Account a : accounts) {
            if (!CUSTOMER.equals(a.kind) && (key.equals(a.uid) || key.equalsIgnoreCase(a.accountId))) return a;
        }
        return null;
    }

    /** The app's own merchant account (merchant_phone), which the wallet top-up pays. */
    public synchronized Account merchant() {
        for (Account a : accounts) {
            if (MERCHANT.equals(a.kind) && merchantPhone.equals(a.phone)) return a;
        }
        return null;
    }

    /**
     * Opens a customer account (balance 0) for the mobile number. The PIN may be null (then
     * payments that need a PIN are refused until one is set).
     */
    public synchronized Account register(String number, String firstName, String middleName, String lastName, String pin) {
        if (customer(number) != null) {
            throw new ApiError(ERR_ALREADY_REGISTERED, "This number already has an eBirr account");
        }
        String n = nationalNumber(number);
        if (n.length() < 7 || n.length() > 15) throw new ApiError(ERR_INVALID_NUMBER, "Invalid mobile number: " + number);
        if (pin != null) checkPinFormat(pin);
        Account a = new Account();
        a.accountId = "EB-" + nextAccount++;
        a.kind = CUSTOMER;
        a.phone = n;
        a.firstName = firstName == null ? "" : firstName.trim();
        a.middleName = middleName == null ? "" : middleName.trim();
        a.lastName = lastName == null ? "" : lastName.trim();
        a.name = fullName(a.firstName, a.middleName, a.lastName);
        a.pin = pin;
        accounts.add(a);
        return a;
    }

    /** The customer account of the phone (the country code, given apart, may be empty), or null. */
    public synchronized Account find(String dialCode, String phone) {
        String code = dialCode == null ? "" : dialCode.replaceAll("\\D", "");
        return customer(code.isEmpty() ? phone : "+" + code + normalizeNumber(phone));
    }

    /** Opens a customer account on the phone with a new PIN of pin_length digits (sent to the phone). */
    public synchronized Account open(String dialCode, String phone, String firstName, String middleName, String lastName) {
        String code = dialCode == null ? "" : dialCode.replaceAll("\\D", "");
        StringBuilder pin = new StringBuilder();
        for (int i = 0; i < pinLength; i++) pin.append(random.nextInt(10));
        return register(code.isEmpty() ? phone : "+" + code + normalizeNumber(phone), firstName, middleName, lastName,
                pin.toString());
    }

    private void checkPinFormat(String pin) {
        if (!pin.matches("\\d{" + pinLength + "}")) {
            throw new ApiError(ERR_WRONG_PIN, "The PIN must be " + pinLength + " digits");
        }
    }

    /** Airtime bought for a mobile number so far. */
    public synchronized BigDecimal airtime(String number) {
        return BigDecimal.valueOf(airtimeCents.getOrDefault(normalizeNumber(number), 0L), 2);
    }

    // ------------------------------------------------------------------ operations

    /** Sends money from one customer to another, found by mobile number. */
    public synchronized Movement sendMoney(Account from, String receiverNumber, long cents, String description) {
        Account to = customer(receiverNumber);
        if (to == null) throw new ApiError(ERR_NOT_FOUND, "No eBirr account for " + receiverNumber);
        if (to == from) throw new ApiError(ERR_OWN_ACCOUNT, "You cannot send money to your own account");
        String text = description == null || description.trim().isEmpty() ? "Money sent to " + to.name : description.trim();
        return book(from, to, cents, from.phone, to.phone, text);
    }

    /** Pays a merchant's bill; the invoice id is optional. */
    public synchronized Movement payBill(Account from, String merchantUid, String invoiceId, long cents) {
        Account merchant = partnerOfKind(merchantUid, MERCHANT, "merchant");
        String text = "Bill payment to " + merchant.name
                + (invoiceId == null || invoiceId.trim().isEmpty() ? "" : ", invoice " + invoiceId.trim());
        return book(from, merchant, cents, from.phone, partnerId(merchant), text);
    }

    /** Withdraws cash at an agent: the agent's float is credited with what the agent pays out. */
    public synchronized Movement withdraw(Account from, String agentUid, long cents) {
        Account agent = partnerOfKind(agentUid, AGENT, "agent");
        return book(from, agent, cents, from.phone, partnerId(agent), "Cash withdrawal at " + agent.name);
    }

    /**
     * Buys airtime for the customer's own number (self) or another mobile number (friend); the
     * money goes to the airtime operator and the airtime to the number.
     */
    public synchronized Movement buyAirtime(Account from, String number, boolean self, long cents) {
        String n = normalizeNumber(number);
        if (self) {
            if (customer(n) != from) {
                throw new ApiError(ERR_SELF_RECHARGE_NUMBER, "Self recharge is only for your own number " + from.phone);
            }
            n = from.phone;
        } else if (n.length() < 7 || n.length() > 15) {
            throw new ApiError(ERR_INVALID_NUMBER, "Invalid mobile number: " + number);
        }
        Account operator = partner(operatorUid);
        if (operator == null) throw new ApiError(ERR_NOT_FOUND, "Airtime is not available");
        Movement m = book(from, operator, cents, from.phone, n, "Airtime recharge for " + n);
        airtimeCents.merge(n, cents, Long::sum);
        return m;
    }

    /**
     * Pays the app's merchant account from the customer's account after checking the PIN (the
     * wallet top-up through eBirr).
     */
    public synchronized Movement payMerchant(String dialCode, String phone, String pin, double amount, String description) {
        Account from = find(dialCode, phone);
        if (from == null) throw new ApiError(ERR_NO_ACCOUNT, "No eBirr account for " + phone);
        if (from.pin == null || pin == null || !from.pin.equals(pin.trim())) {
            throw new ApiError(ERR_WRONG_PIN, "Wrong PIN");
        }
        Account to = merchant();
        if (to == null) throw new ApiError(ERR_NOT_FOUND, "The merchant account is not set up");
        return book(from, to, parseAmount(BigDecimal.valueOf(amount).toPlainString()), from.phone, to.phone, description);
    }

    /** Pays the customer from the app's merchant account (points cashed out); the customer's account. */
    public synchronized Account payOut(String dialCode, String phone, double amount, String description) {
        Account to = find(dialCode, phone);
        if (to == null) throw new ApiError(ERR_NO_ACCOUNT, "No eBirr account for " + phone);
        Account from = merchant();
        if (from == null) throw new ApiError(ERR_NOT_FOUND, "The merchant account is not set up");
        book(from, to, parseAmount(BigDecimal.valueOf(amount).toPlainString()), from.phone, to.phone, description);
        return to;
    }

    /** The account's last movements, newest first (at most statement_size). */
    public synchronized List<Movement> statement(Account a) {
        List<Movement> out = new ArrayList<>();
        for (int i = a.movements.size() - 1; i >= 0 && out.size() < statementSize; i--) {
            out.add(a.movements.get(i));
        }
        return out;
    }

    private Account partnerOfKind(String uid, String kind, String what) {
        Account p = partner(uid);
        if (p == null) throw new ApiError(ERR_NOT_FOUND, "No " + what + " with ID " + uid);
        if (!kind.equals(p.kind)) {
            throw new ApiError(ERR_WRONG_PARTNER_TYPE, p.name + " is not " + (what.startsWith("a") ? "an " : "a ") + what);
        }
        return p;
    }

    private static String partnerId(Account p) {
        return p.uid != null ? p.uid : p.accountId;
    }

    /** Books the transfer on both accounts; the payer's movement is returned. */
    private Movement book(Account from, Account to, long cents, String sender, String receiver, String description) {
        if (cents > from.cents) {
            throw new ApiError(ERR_INSUFFICIENT_BALANCE, "Insufficient balance: " + format(from.cents)
                    + " available, " + format(cents) + " needed");
        }
        from.cents -= cents;
        to.cents += cents;
        Date now = new Date();
        String id = String.valueOf(nextTransfer++);
        Movement debit = movement(id, now, sender, receiver, description);
        debit.debitCents = cents;
        debit.balanceCents = from.cents;
        from.movements.add(debit);
        Movement credit = movement(id, now, sender, receiver, description);
        credit.creditCents = cents;
        credit.balanceCents = to.cents;
        to.movements.add(credit);
        return debit;
    }

    private Movement movement(String id, Date when, String sender, String receiver, String description) {
        Movement m = new Movement();
        m.transferId = id;
        synchronized (dateFormat) {
            m.date = dateFormat.format(when);
            m.time = timeFormat.format(when);
        }
        m.sender = sender;
        m.receiver = receiver;
        m.description = description;
        return m;
    }
}
