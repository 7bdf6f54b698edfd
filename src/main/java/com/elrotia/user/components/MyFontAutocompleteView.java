package com.elrotia.user.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import fonts.CustomFontHelper;

/**
 * Text field with suggestions (address search). Its font comes from CustomFontHelper: the one
 * named by the app:customFont attribute, or the default typeface when the layout names none.
 */
public class MyFontAutocompleteView extends AppCompatAutoCompleteTextView {

    public MyFontAutocompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontHelper.applyFromAttributes(this, context, attrs);
    }
}
