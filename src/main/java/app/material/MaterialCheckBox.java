package app.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.f_2;
import androidx.core.widget.j_2;

import com.google.android.material.internal.n_2;

import j6.c_2;

import app.resources.b_2;
import app.resources.k_2;
import app.resources.l_2;

public class MaterialCheckBox extends f_2 {
    private static final int DEFAULT_STYLE_RES = k_2.t;
    /**
     * Each row lines up by index with colors in getMaterialThemeColorsTintList, so reorder both
     * together. A negative attribute means that state must be absent. The first row that matches
     * wins, so the more specific rows must come first.
     */
    private static final int[][] TINT_STATES = {new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    private ColorStateList materialTintList;
    private boolean useMaterialTheme;

    public MaterialCheckBox(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, b_2.f);
    }

    public MaterialCheckBox(Context context, AttributeSet attributeSet, int defaultStyleAttr) {
        super(o6.a_2.c(context, attributeSet, defaultStyleAttr, DEFAULT_STYLE_RES), attributeSet, defaultStyleAttr);
        Context themedContext = getContext();
        TypedArray typedArray = n_2.h(themedContext, attributeSet, l_2.H3, defaultStyleAttr, DEFAULT_STYLE_RES);
        int i = l_2.I3;
        if (typedArray.hasValue(i)) {
            j_2.c(this, c_2.a(themedContext, typedArray, i));
        }
        // This flag is kept so onAttachedToWindow can apply the theme colors later.
        this.useMaterialTheme = typedArray.getBoolean(l_2.J3, false);
        typedArray.recycle();
    }

    /**
     * Built once and cached, so the theme colors are read on the first call only.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.materialTintList == null) {
            int[][] states = TINT_STATES;
            int[] colors = new int[states.length];
            int checkedColor = b6.a_2.d(this, b_2.j);
            int baseColor = b6.a_2.d(this, b_2.o);
            int uncheckedColor = b6.a_2.d(this, b_2.l);
            // The disabled rows, 2 and 3, share one value whether checked or not. Enabled rows use
            // 1.0f when checked and 0.54f when unchecked.
            colors[0] = b6.a_2.g(baseColor, checkedColor, 1.0f);
            colors[1] = b6.a_2.g(baseColor, uncheckedColor, 0.54f);
            colors[2] = b6.a_2.g(baseColor, uncheckedColor, 0.38f);
            colors[3] = b6.a_2.g(baseColor, uncheckedColor, 0.38f);
            this.materialTintList = new ColorStateList(states, colors);
        }
        return this.materialTintList;
    }

    @Override 
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Theme colors are applied only if no tint is set, so a tint from XML or code is kept.
        if (this.useMaterialTheme && j_2.b(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        ColorStateList tintList;
        this.useMaterialTheme = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            tintList = getMaterialThemeColorsTintList();
        } else {
            tintList = null;
        }
        j_2.c(this, tintList);
    }
}
