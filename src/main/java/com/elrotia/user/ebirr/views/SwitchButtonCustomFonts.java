/*
 * A switch that, when inflated from XML, has CustomFontHelper apply font settings read from its
 * attributes.
 */
package com.elrotia.user.ebirr.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import fonts.CustomFontHelper;

public class SwitchButtonCustomFonts extends SwitchCompat {

    public SwitchButtonCustomFonts(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontHelper.applyFromAttributes(this, context, attrs);
    }

}
