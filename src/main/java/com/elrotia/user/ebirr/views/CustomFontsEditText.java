package com.elrotia.user.ebirr.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import attrs.AttrIds;

import fonts.CustomFontHelper;

/**
 * Edit text whose typeface comes from the first entry of AttrIds.customFont in its
 * XML tag.
 */
public class CustomFontsEditText extends AppCompatEditText {

    public CustomFontsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readTypefaceAttribute(context, attrs, 0);
    }

    /**
     * @param context  The Context of the View being constructed.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *                 will be applied (beyond what is included in the theme). This may either be an attribute resource, whose value will be retrieved
     *                 from the current theme, or an explicit style resource.
     */
    private void readTypefaceAttribute(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            // The string is read before recycle(), because a recycled TypedArray must not be read
            // again.
            final TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.customFont, defStyle, 0);
            final String typefaceTitle = a.getString(0);
            a.recycle();

            // With no font attribute, the inherited typeface stays. A name that fails is logged
            // and not thrown, so inflating the layout still succeeds.
            if (typefaceTitle != null) {
                try {
                    setTypeFaceString(typefaceTitle);
                } catch (Exception ex) {
                    Log.e("CustomFontsEditText", ex.getLocalizedMessage(), ex);
                }
            }
        }
    }

    public void setTypeFaceString(@NonNull String typeFaceString) {
        CustomFontHelper.setTypeface(this, typeFaceString);
    }
}
