/*
 * Stands in for the app's backend (part of the backend stand-in, see BackendServer): referral
 * credit and code, user documents, emergency contacts and driver look-up by plate with comments
 * (ReferralDisplayActivtiy, ProfileActivity, DocumentActivity, EmergencyContactsActivity,
 * ProviderControlActivity).
 */
package stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import stub.DataStore.ApiError;
import stub.DataStore.User;

/**
 * Referral codes are unique per user (case-insensitive) and can be changed until somebody has
 * joined with them; documents are the seed's document types, each uploaded with a picture and,
 * where the type asks, a unique code and a future expiry date; a user keeps at most
 * emergency_contacts.max contacts.
 */
final class AccountApi {

    public static final String ERR_BAD_REFERRAL_CODE = "721";
    public static final String ERR_REFERRAL_CODE_IN_USE = "722";
    public static final String ERR_REFERRAL_CODE_TAKEN = "723";
    public static final String ERR_TOO_MANY_CONTACTS = "724";
    public static final String ERR_UNKNOWN_CONTACT = "725";
    public static final String ERR_DUPLICATE_CONTACT = "726";
    public static final String ERR_NO_DRIVER_WITH_PLATE = "727";
    public static final String ERR_EMPTY_COMMENT = "728";
    public static final String ERR_UNKNOWN_DOCUMENT = "729";
    public static final String ERR_DOCUMENT_PICTURE = "730";
    public static final String ERR_DOCUMENT_CODE = "731";
    public static final String ERR_DOCUMENT_EXPIRY = "732";

    private AccountApi() {
    }

    /** Answers one of these endpoints, or null for another one. */
    static Object answer(DataStore store, String endpoint, Map<String, String> f, Map<String, byte[]> files,
                         Map<String, String> fileNames) {
        AccountState s = AccountState.of(store);
        synchronized (store) {
            switch (endpoint) {
                case "getuser_referalcredit": {
                    User u = auth(store, f);
                    Map<String, Object> country = store.countryFor(u.countryPhoneCode);
                    return Json.obj("success", true, "referral_credit", AccountState.round2(u.referralCredit),
                            "bonus_to_userreferral", Json.num(country.get("referral_bonus_to_referrer"), 0),
                            "referral_bonus_to_user", Json.num(country.get("referral_bonus_to_user"), 0),
                            "referral_code", u.referralCode);
                }
                case "get_user_referral": {
                    User u = auth(store, f);
                    return Json.obj("success", true, "referral_code", u.referralCode,
                            "is_referred", referred(store, u) ? 1 : 0);
                }
                case "update_referal_code":
                    return updateReferralCode(store, auth(store, f), f.get("referral_code"));
                case "getuserdocument":
                    return documents(s, auth(store, f));
                case "uploaduserdocument":
                    return upload(s, auth(store, f), f, files.get("pictureData"), fileNames.get("pictureData"));
                case "get_emergency_contact_list":
                    return Json.obj("success", true, "emergency_contact_data", s.extra(auth(store, f)).emergencyContacts);
                case "add_emergency_contact":
                    return addContact(s, auth(store, f), f);
                case "update_emergency_contact":
                    return updateContact(s, auth(store, f), f);
                case "delete_emergency_contact": {
                    User u = auth(store, f);
                    Map<String, Object> c = contact(s, u, f.get("emergency_contact_detail_id"));
                    s.extra(u).emergencyContacts.remove(c);
                    return Json.obj("success", true, "message", "Emergency contact deleted");
                }
                case "get_provider_by_plate_no":
                    auth(store, f);
                    return providerByPlate(s, f.get("plate_no"));
                case "add_user_comment":
                    return comment(s, auth(store, f), f);
                default:
                    return null;
            }
        }
    }

    private static User auth(DataStore store, Map<String, String> f) {
        return store.authenticate(f.get("user_id"), f.get("token"));
    }

    // ------------------------------------------------------------------ referral

    /** Somebody has joined with the user's code. */
    private static boolean referred(DataStore store, User u) {
        for (User other : store.allUsers()) {
            if (u.id.equals(other.referredBy)) return true;
        }
        return false;
    }

    private static Object updateReferralCode(DataStore store, User u, String code) {
        AccountState s = AccountState.of(store);
        Map<String, Object> rule = s.section("referral_code");
        String c = code == null ? "" : code.trim().toUpperCase(Locale.ROOT);
        int min = (int) Json.num(rule.get("min_length"), 4), max = (int) Json.num(rule.get("max_length"), 12);
        if (!c.matches("[A-Z0-9]{" + min + "," + max + "}")) {
            throw new ApiError(ERR_BAD_REFERRAL_CODE, "A referral code has " + min + " to " + max + " letters or digits");
        }
        if (referred(store, u)) {
            throw new ApiError(ERR_REFERRAL_CODE_IN_USE, "Friends have joined with your code; it can't be changed");
        }
        for (User other : store.allUsers()) {
            if (other != u && other.referralCode.equalsIgnoreCase(c)) {
                throw new ApiError(ERR_REFERRAL_CODE_TAKEN, "This referral code is taken");
            }
        }
        u.referralCode = c;
        return BackendServer.userJson(u, "Referral code updated");
    }

    // ------------------------------------------------------------------ documents

    private static SimpleDateFormat iso() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /** An ISO date-time, or a plain yyyy-MM-dd (what the screen shows and sends back unchanged); null if neither. */
    private static java.util.Date date(String text) {
        try {
            return iso().parse(text);
        } catch (ParseException e) {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            day.setTimeZone(TimeZone.getTimeZone("UTC"));
            day.setLenient(false);
            try {
                return day.parse(text);
            } catch (ParseException again) {
                return null;
            }
        }
    }

    /** An uploaded document whose expiry date has passed. */
    static boolean expired(Map<String, Object> uploaded) {
        String date = Json.str(uploaded.get("expired_date"), "");
        if (date.isEmpty()) return false;
        try {
            return iso().parse(date).getTime() < System.currentTimeMillis();
        } catch (ParseException e) {
            return true;
        }
    }

    /** Every document type with what the user uploaded for it, as network.ResponseParser.parseDocuments reads it. */
    private static Object documents(AccountState s, User u) {
        List<Object> out = new ArrayList<>();
        for (Object o : Json.list(s.seed.get("documents"))) {
            out.add(document(Json.map(o), s.extra(u).documents.get(Json.str(Json.map(o).get("_id"), ""))));
        }
        return Json.obj("success", true, "userdocument", out);
    }

    private static Map<String, Object> document(Map<String, Object> type, Map<String, Object> uploaded) {
        return Json.obj("_id", type.get("_id"), "name", type.get("name"),
                "document_picture", uploaded == null ? "" : uploaded.get("document_picture"),
                "is_uploaded", uploaded == null ? 0 : 1,
                "is_expired_date", Json.bool(type.get("is_expired_date"), false),
                "is_unique_code", Json.bool(type.get("is_unique_code"), false),
                "option", (int) Json.num(type.get("option"), 0),
                "unique_code", uploaded == null ? "" : uploaded.get("unique_code"),
                "expired_date", uploaded == null ? "" : uploaded.get("expired_date"));
    }

    /** A document type by its id or its name. */
    private static Map<String, Object> documentType(AccountState s, String idOrName) {
        for (Object o : Json.list(s.seed.get("documents"))) {
            Map<String, Object> t = Json.map(o);
            if (t.get("_id").equals(idOrName) || t.get("name").equals(idOrName)) return t;
        }
        throw new ApiError(ERR_UNKNOWN_DOCUMENT, "Unknown document " + idOrName);
    }

    private static Object upload(AccountState s, User u, Map<String, String> f, byte[] picture, String pictureName) {
        Map<String, Object> type = documentType(s, f.get("document_id"));
        String typeId = String.valueOf(type.get("_id"));
        Map<String, Object> before = s.extra(u).documents.get(typeId);
        String code = Json.str(f.get("unique_code"), "").trim();
        String expiry = Json.str(f.get("expired_date"), "").trim();
        if ((picture == null || picture.length == 0) && before == null) {
            throw new ApiError(ERR_DOCUMENT_PICTURE, "A picture of the document is required");
        }
        if (Json.bool(type.get("is_unique_code"), false) && code.isEmpty()) {
            throw new ApiError(ERR_DOCUMENT_CODE, "The document number is required");
        }
        if (Json.bool(type.get("is_expired_date"), false)) {
            java.util.Date date = expiry.isEmpty() ? null : date(expiry);
            if (date == null) throw new ApiError(ERR_DOCUMENT_EXPIRY, "The expiry date is not a date");
            if (date.getTime() < System.currentTimeMillis() - 86_400_000L) {
                throw new ApiError(ERR_DOCUMENT_EXPIRY, "A future expiry date is required");
            }
            expiry = iso().format(date);
        }
        String path = before == null ? "" : String.valueOf(before.get("document_picture"));
        if (picture != null && picture.length > 0) {
            String ext = pictureName != null && pictureName.contains(".")
                    ? pictureName.substring(pictureName.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
            path = "user_documents/" + u.id + "_" + typeId + "_" + System.currentTimeMillis() + ext;
            s.store.putFile(path, picture);
        }
        Map<String, Object> uploaded = Json.obj("name", type.get("name"), "document_picture", path,
                "unique_code", code, "expired_date", expiry, "uploaded_at", s.store.now());
        s.extra(u).documents.put(typeId, uploaded);

        boolean all = true;
        for (Object o : Json.list(s.seed.get("documents"))) {
            Map<String, Object> t = Json.map(o);
            if ((int) Json.num(t.get("option"), 0) == 1 && !s.extra(u).documents.containsKey(String.valueOf(t.get("_id")))) {
                all = false;
            }
        }
        return Json.obj("success", true, "message", "Document uploaded", "document_picture", path, "is_uploaded", 1,
                "unique_code", code, "expired_date", expiry, "is_document_uploaded", all ? 1 : 0);
    }

    // ------------------------------------------------------------------ emergency contacts

    private static Map<String, Object> contact(AccountState s, User u, String id) {
        for (Map<String, Object> c : s.extra(u).emergencyContacts) {
            if (c.get("_id").equals(id)) return c;
        }
        throw new ApiError(ERR_UNKNOWN_CONTACT, "Unknown emergency contact");
    }

    private static Object addContact(AccountState s, User u, Map<String, String> f) {
        String phone = Json.str(f.get("phone"), "").replaceAll("[^+\\d]", "");
        String name = Json.str(f.get("name"), "").trim();
        if (phone.replace("+", "").isEmpty()) throw new ApiError(DataStore.ERR_MISSING_FIELD, "phone is required");
        List<Map<String, Object>> contacts = s.extra(u).emergencyContacts;
        int max = (int) Json.num(s.section("emergency_contacts").get("max"), 5);
        if (contacts.size() >= max) throw new ApiError(ERR_TOO_MANY_CONTACTS, "At most " + max + " emergency contacts");
        for (Map<String, Object> c : contacts) {
            if (DataStore.normalizePhone(String.valueOf(c.get("phone"))).equals(DataStore.normalizePhone(phone))) {
                throw new ApiError(ERR_DUPLICATE_CONTACT, "This number is already an emergency contact");
            }
        }
        Map<String, Object> c = Json.obj("_id", s.newId("emc"), "name", name.isEmpty() ? phone : name, "phone", phone,
                "is_always_share_ride_detail", Json.bool(f.get("is_always_share_ride_detail"), false) ? 1 : 0,
                "created_at", s.store.now());
        contacts.add(c);
        return Json.obj("success", true, "message", "Emergency contact added", "emergency_contact_data", c);
    }

    private static Object updateContact(AccountState s, User u, Map<String, String> f) {
        Map<String, Object> c = contact(s, u, f.get("emergency_contact_detail_id"));
        if (f.get("name") != null && !f.get("name").trim().isEmpty()) c.put("name", f.get("name").trim());
        if (f.get("is_always_share_ride_detail") != null) {
            c.put("is_always_share_ride_detail", Json.bool(f.get("is_always_share_ride_detail"), false) ? 1 : 0);
        }
        return Json.obj("success", true, "message", "Emergency contact updated", "emergency_contact_data", c);
    }

    // ------------------------------------------------------------------ drivers by plate

    private static String plate(Object value) {
        return String.valueOf(value).replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ROOT);
    }

    /** The driver whose car has this plate (spaces and case ignored), with its type and online state. */
    private static Object providerByPlate(AccountState s, String plateNo) {
        String wanted = plate(plateNo == null ? "" : plateNo);
        for (Map<String, Object> d : s.store.drivers.values()) {
            for (Object o : Json.list(d.get("vehicles"))) {
                Map<String, Object> car = Json.map(o);
                if (wanted.isEmpty() || !plate(car.get("plate_no")).equals(wanted)) continue;
                Map<String, Object> type = s.store.vehicleType(String.valueOf(car.get("type_id")));
                boolean online = !Json.list(s.seed.get("offline_drivers")).contains(d.get("_id"));
                String since = ((System.currentTimeMillis() - s.startedAt) / 60000) + " min";
                Map<String, Object> p = Json.obj("_id", d.get("_id"), "first_name", d.get("first_name"),
                        "middle_name", d.get("middle_name"), "last_name", d.get("last_name"), "picture", d.get("picture"),
                        "phone", d.get("phone"), "rate", d.get("rate"), "plate_no", car.get("plate_no"),
                        "car_model", car.get("name"), "is_active", online ? 1 : 0,
                        "is_available", Json.bool(d.get("is_available"), false) ? 1 : 0,
                        "type_detail", Json.obj("_id", car.get("type_id"), "typename", type == null ? "" : type.get("name")));
                return Json.obj("success", true, "provider", p, "start_online_time", online ? since : "",
                        "start_offline_time", online ? "" : since);
            }
        }
        throw new ApiError(ERR_NO_DRIVER_WITH_PLATE, "No driver with this plate number");
    }

    private static Object comment(AccountState s, User u, Map<String, String> f) {
        Map<String, Object> d = s.store.driver(f.get("provider_id"));
        if (d == null) throw new ApiError(DataStore.ERR_PROVIDER_NOT_FOUND, "Unknown provider");
        String msg = Json.str(f.get("msg"), "").trim();
        if (msg.isEmpty()) throw new ApiError(ERR_EMPTY_COMMENT, "The comment is empty");
        s.driverComments.add(Json.obj("_id", s.newId("cmt"), "user_id", u.id, "provider_id", d.get("_id"),
                "msg", msg, "created_at", s.store.now()));
        return Json.obj("success", true, "message", "Comment sent");
    }
}
