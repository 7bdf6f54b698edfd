package app.util;

/**
 * Null-safe string comparisons.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True when both are null, or both are non-null and equal ignoring case.
     */
    public static boolean equalsIgnoreCase(String first, String second) {
        if (first == null || second == null) {
            return first == second;
        }
        return first.equalsIgnoreCase(second);
    }
}
