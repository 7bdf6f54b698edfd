package app.resources.attrs;

/**
 * Build constants (BuildConfig-like) the app reads at run time.
 */
public final class BuildInfo {

    /** Application name, used in the names of the log files. */
    public static final String appName = "Faras";

    private BuildInfo() {
    }
}
