package com.elrotia.user.mart.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Auto-complete field of the mart screens, drawn in the mart's bundled ClanPro text font.
 */
public class CustomFontAutoCompleteView extends AppCompatAutoCompleteTextView {

    private static Typeface typeface;

    public CustomFontAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    /**
     * The typeface is loaded once for all instances. If the asset cannot be opened the view keeps
     * its default typeface.
     */
    private void applyFont(Context context) {
        try {
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ClanPro-News.otf");
            }
            setTypeface(typeface);
        } catch (RuntimeException e) {
            // keep the default typeface
        }
    }
}
