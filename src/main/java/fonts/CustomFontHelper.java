package fonts;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import app.util.AppLogger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the app's fonts from assets and applies them to views. A font is named by its asset path
 * ("fonts/Grab.otf"), by its file name under assets/fonts ("Grab.otf"), or by a system family
 * ("sans-serif"). Loaded typefaces are cached, so each file is read once per process.
 */
public class CustomFontHelper {

    private static final String TAG = "CustomFontHelper";

    /** Namespace of the app's own XML attributes (app:customFont="..."). */
    private static final String APP_NAMESPACE = "http://schemas.android.com/apk/res-auto";

    /** The XML attribute that names a view's font. */
    private static final String FONT_ATTRIBUTE = "customFont";

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private CustomFontHelper() {
    }

    /**
     * Applies the font named by the view's app:customFont attribute. Without the attribute (or
     * with a font that cannot be loaded) the view keeps its default typeface.
     */
    public static void applyFromAttributes(TextView view, Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        String fontName = null;
        int resId = attrs.getAttributeResourceValue(APP_NAMESPACE, FONT_ATTRIBUTE, 0);
        if (resId != 0) {
            try {
                fontName = context.getString(resId);
            } catch (Exception e) {
                AppLogger.logException(TAG, e);
            }
        } else {
            fontName = attrs.getAttributeValue(APP_NAMESPACE, FONT_ATTRIBUTE);
        }
        if (!TextUtils.isEmpty(fontName)) {
            setTypeface(view, fontName);
        }
    }

    /**
     * Sets the named font on the view, keeping the view's bold/italic style. A name that cannot be
     * loaded is logged and the view keeps its typeface.
     */
    public static void setTypeface(TextView view, String fontName) {
        Typeface typeface = getTypeface(view.getContext(), fontName);
        if (typeface != null) {
            Typeface current = view.getTypeface();
            view.setTypeface(typeface, current != null ? current.getStyle() : Typeface.NORMAL);
        }
    }

    /**
     * The typeface for a font name: the asset at that path, else assets/fonts/name, else the
     * system family of that name. Null when none can be had.
     */
    private static Typeface getTypeface(Context context, String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return null;
        }
        synchronized (CACHE) {
            if (CACHE.containsKey(fontName)) {
                return CACHE.get(fontName);
            }
            Typeface typeface = loadAsset(context.getAssets(), fontName);
            if (typeface == null && !fontName.startsWith("fonts/")) {
                typeface = loadAsset(context.getAssets(), "fonts/" + fontName);
            }
            if (typeface == null && fontName.indexOf('.') < 0) {
                typeface = Typeface.create(fontName, Typeface.NORMAL);
            }
            CACHE.put(fontName, typeface);
            return typeface;
        }
    }

    private static Typeface loadAsset(AssetManager assets, String path) {
        try {
            return Typeface.createFromAsset(assets, path);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Makes the font at fontAssetPath the app-wide default for the typeface named
     * defaultTypefaceName: a static Typeface field ("DEFAULT", "MONOSPACE", "SERIF",
     * "SANS_SERIF") or, when there is no such field, that family in the system font map. Views
     * inflated afterwards that use that typeface draw with the font. Where the platform refuses
     * the change, it is logged and the defaults stay.
     */
    public static void setFont(Context context, String defaultTypefaceName, String fontAssetPath) {
        Typeface typeface = getTypeface(context, fontAssetPath);
        if (typeface == null) {
            AppLogger.logError(TAG, "Font not found: " + fontAssetPath);
            return;
        }
        try {
            Field field = Typeface.class.getDeclaredField(defaultTypefaceName);
            field.setAccessible(true);
            field.set(null, typeface);
            return;
        } catch (NoSuchFieldException e) {
            // Not a static field: try the family map below.
        } catch (Exception e) {
            AppLogger.logException(TAG, e);
            return;
        }
        try {
            Field mapField = Typeface.class.getDeclaredField("sSystemFontMap");
            mapField.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, Typeface> systemFonts = (Map<String, Typeface>) mapField.get(null);
            Map<String, Typeface> updated = new HashMap<>(systemFonts);
            updated.put(defaultTypefaceName, typeface);
            mapField.set(null, updated);
        } catch (Exception e) {
            AppLogger.logException(TAG, e);
        }
    }
}
