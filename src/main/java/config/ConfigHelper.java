package config;

import android.content.Context;

/**
 * Holds the application context for start-up configuration work of the splash screen.
 */
public class ConfigHelper {

    private final Context context;

    public ConfigHelper(Context context) {
        this.context = context.getApplicationContext();
    }
}
