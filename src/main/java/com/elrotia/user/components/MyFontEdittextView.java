package com.elrotia.user.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import fonts.CustomFontHelper;

/**
 * The app's text field. Its font comes from CustomFontHelper: the one named by the app:customFont
 * attribute, or the default typeface when the layout names none.
 */
public class MyFontEdittextView extends AppCompatEditText {

    public MyFontEdittextView(Context context) {
        super(context);
    }

    public MyFontEdittextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontHelper.applyFromAttributes(this, context, attrs);
    }

    public MyFontEdittextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomFontHelper.applyFromAttributes(this, context, attrs);
    }
}
