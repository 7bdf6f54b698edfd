package com.elrotia.user.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import fonts.CustomFontHelper;

/**
 * Text view for section titles. Its font comes from CustomFontHelper: the one named by the
 * app:customFont attribute, or the default typeface when the layout names none.
 */
public class MyTitleFontTextView extends AppCompatTextView {

    public MyTitleFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontHelper.applyFromAttributes(this, context, attrs);
    }
}
