package app.util;

/**
 * Process-wide flags shared by the screens.
 */
public final class GlobalFlags {

    /**
     * True while a newer app version has been found and not yet offered to the user; cleared
     * when the update dialog is shown.
     */
    public static boolean updatePending;

    private GlobalFlags() {
    }
}
