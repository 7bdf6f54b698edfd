/*
 * A text view that, after construction, reads its customFont attribute and applies a typeface from
 * a bundled asset. Failures are logged through AppLogger. In loadAttributes the TypedArray is
 * read, used and then recycled.
 */
package com.elrotia.user.Food.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import attrs.AttrIds;

import app.util.AppLogger;

public class GrabTextView extends TextView {

    private static final String TAG = "MyFontTextView";
    /**
     * Set on the first successful load and reused afterwards; it stays null when loading throws.
     */
    private Typeface typeface;

    public GrabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        String fontname;
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.customFont);
        fontname = a.getString(0);
        applyFont(context, fontname);
        a.recycle();
    }

    private boolean applyFont(Context context, String fontname) {
        try {
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Grab.otf");
            }
        } catch (Exception e) {
            // The exception goes to AppLogger with TAG, and setTypeface is skipped, so the
            // platform default typeface stays.
            AppLogger.logException(TAG, e);
            return false;
        }
        setTypeface(typeface);
        return true;
    }
}
