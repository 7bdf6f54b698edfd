package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Gives an activity a base context whose resources use the language chosen in the app (a
 * language code such as "en" or "so"), whatever the device language is.
 */
public final class LocaleWrapper {

    private LocaleWrapper() {
    }

    /**
     * A context for languageCode; base itself when no code is stored. The default locale is set
     * too, so formatting follows the chosen language.
     */
    public static Context wrap(Context base, String languageCode) {
        if (base == null || TextUtils.isEmpty(languageCode)) {
            return base;
        }
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        } else {
            configuration.setLocale(locale);
        }
        configuration.setLayoutDirection(locale);
        return base.createConfigurationContext(configuration);
    }
}
