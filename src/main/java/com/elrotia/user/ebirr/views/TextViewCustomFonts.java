package com.elrotia.user.ebirr.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.h1_2;

import fonts.CustomFontHelper;

public class TextViewCustomFonts extends h1_2 {

    public TextViewCustomFonts(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Font setup is delegated to CustomFontHelper, using this view's XML attributes.
        CustomFontHelper.applyFromAttributes(this, context, attrs);
    }

}
