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

    public MyFontEdittextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontHelper.applyFromAttributes(this, context, attrs);
    }
}
