/*
 * A text view that, when inflated from XML, has CustomFontHelper apply font settings read from its
 * attributes.
 */
package com.elrotia.user.ebirr.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import fonts.CustomFontHelper;

public class TextViewCustomFonts extends AppCompatTextView {

    public TextViewCustomFonts(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontHelper.applyFromAttributes(this, context, attrs);
    }

}
