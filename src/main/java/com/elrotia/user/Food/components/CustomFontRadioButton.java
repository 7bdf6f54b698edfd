/*
 * A radio button on the AppCompat base that reads its customFont attribute from XML and then sets
 * a typeface from a bundled font asset. The constructor runs loadAttributes after super, so the
 * view exists before setTypeface is called.
 */
package com.elrotia.user.Food.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import attrs.AttrIds;

public class CustomFontRadioButton extends AppCompatRadioButton {

    private Typeface typeface;

    public CustomFontRadioButton(Context context, AttributeSet attrs) {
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
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ClanPro-News.otf");
            }
        } catch (Exception e) {
            // If the asset can't be loaded, the view keeps its default typeface and the method
            // reports false.
            return false;
        }
        setTypeface(typeface);
        return true;
    }
}
