package com.elrotia.user.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import fonts.CustomFontHelper;

/**
 * The app's button. Its font comes from CustomFontHelper: the one named by the app:customFont
 * attribute, or the default typeface when the layout names none.
 */
public class MyFontButton extends AppCompatButton {

    public MyFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontHelper.applyFromAttributes(this, context, attrs);
    }
}
