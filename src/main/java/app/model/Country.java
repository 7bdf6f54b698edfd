package app.model;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * A country with its ISO code, international dialling code and flag, for the phone number
 * fields. Looked up by ISO code; the name is the country's name in the device language.
 */
public class Country {

    /**
     * ISO 3166 code and ITU dialling code of the countries the app knows.
     */
    private static final String[][] DIAL_CODES = {
            {"SO", "+252"}, {"ET", "+251"}, {"DJ", "+253"}, {"KE", "+254"}, {"TZ", "+255"},
            {"UG", "+256"}, {"RW", "+250"}, {"SD", "+249"}, {"SS", "+211"}, {"ER", "+291"},
            {"EG", "+20"}, {"YE", "+967"}, {"SA", "+966"}, {"AE", "+971"}, {"OM", "+968"},
            {"QA", "+974"}, {"KW", "+965"}, {"BH", "+973"}, {"JO", "+962"}, {"TR", "+90"},
            {"ZA", "+27"}, {"NG", "+234"}, {"GH", "+233"}, {"MA", "+212"}, {"DZ", "+213"},
            {"TN", "+216"}, {"LY", "+218"}, {"IN", "+91"}, {"PK", "+92"}, {"CN", "+86"},
            {"MY", "+60"}, {"ID", "+62"}, {"GB", "+44"}, {"DE", "+49"}, {"FR", "+33"},
            {"IT", "+39"}, {"ES", "+34"}, {"NL", "+31"}, {"SE", "+46"}, {"NO", "+47"},
            {"DK", "+45"}, {"FI", "+358"}, {"CH", "+41"}, {"BE", "+32"}, {"AT", "+43"},
            {"IE", "+353"}, {"US", "+1"}, {"CA", "+1"}, {"AU", "+61"}, {"NZ", "+64"},
    };

    private final String code;
    private final String dialCode;

    private Country(String code, String dialCode) {
        this.code = code;
        this.dialCode = dialCode;
    }

    /**
     * The country with this ISO code, or null when the app does not know it.
     */
    public static Country fromIsoCode(String isoCode) {
        if (isoCode == null) {
            return null;
        }
        for (String[] entry : DIAL_CODES) {
            if (entry[0].equalsIgnoreCase(isoCode)) {
                return new Country(entry[0], entry[1]);
            }
        }
        return null;
    }

    public static Country getByIsoCode(String isoCode) {
        return fromIsoCode(isoCode);
    }

    /**
     * Every country the app knows, in the order of the table (for the country picker).
     */
    public static java.util.List<Country> getAll() {
        java.util.List<Country> all = new java.util.ArrayList<>();
        for (String[] entry : DIAL_CODES) {
            all.add(new Country(entry[0], entry[1]));
        }
        return all;
    }

    /**
     * ISO code, e.g. "SO".
     */
    public String getCode() {
        return code;
    }

    /**
     * Dialling code with its plus sign, e.g. "+252".
     */
    public String getDialCode() {
        return dialCode;
    }

    public String getName() {
        return new Locale("", code).getDisplayCountry();
    }

    /**
     * The flag drawable (named flag_ and the lower-case ISO code), or 0 when the app has none.
     */
    public int getFlagResId() {
        try {
            Field field = com.faras.R.drawable.class.getField("flag_" + code.toLowerCase(Locale.US));
            return field.getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return 0;
        }
    }

    public int getFlag() {
        return getFlagResId();
    }
}
