package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide flags kept in their own preferences file, for one-time start-up work such as the
 * storage migration. init (or initialize) must run once with any context before values are
 * stored; until then reads return the given defaults and writes are dropped.
 */
public class AppInitializer {

    private static final String PREF_NAME = "app_initializer";
    private static AppInitializer instance;

    private final SharedPreferences preferences;

    /**
     * Keys of the stored flags.
     */
    public static final class PrefKey {
        /**
         * Set once the old log files were copied into app-specific storage (Android 10+).
         */
        public static final String KEY_MIGRATE_ANDROID_11_STORAGE_SCOPE = "migrate_android_11_storage_scope";

        private PrefKey() {
        }
    }

    private AppInitializer(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance on first call; later calls keep it.
     */
    public static synchronized AppInitializer init(Context context) {
        if (instance == null) {
            instance = new AppInitializer(context);
        }
        return instance;
    }

    public static AppInitializer initialize(Context context) {
        return init(context);
    }

    /**
     * The instance made by init, or a detached one whose reads give defaults when init has not
     * run yet.
     */
    public static synchronized AppInitializer getInstance() {
        return instance != null ? instance : new AppInitializer();
    }

    private AppInitializer() {
        preferences = null;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences != null ? preferences.getBoolean(key, defaultValue) : defaultValue;
    }

    public void putBoolean(String key, boolean value) {
        if (preferences != null) {
            preferences.edit().putBoolean(key, value).apply();
        }
    }
}
