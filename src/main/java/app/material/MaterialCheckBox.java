/*
 * A check box that can tint its button from the Material theme. The constructor wraps the context
 * in the theme overlay, applies an explicit buttonTint attribute if one is set, and records the
 * useMaterialThemeColors flag. onAttachedToWindow applies the theme-derived tint only when that
 * flag is set and no tint list is present yet, so an explicit tint takes precedence.
 */
package app.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.resources.MaterialResources;

import com.faras.R;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.google.android.material.color.MaterialColors;

public class MaterialCheckBox extends AppCompatCheckBox {
    private static final int DEFAULT_STYLE_RES = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
    /**
     * The order of these four state sets matches the colours array built below. ColorStateList
     * picks the first set that matches, so the order is enabled-checked, enabled-unchecked, then
     * the two disabled cases.
     */
    private static final int[][] TINT_STATES = {new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    private ColorStateList materialTintList;
    private boolean useMaterialTheme;

    public MaterialCheckBox(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.checkboxStyle);
    }

    public MaterialCheckBox(Context context, AttributeSet attributeSet, int defaultStyleAttr) {
        super(MaterialThemeOverlay.wrap(context, attributeSet, defaultStyleAttr, DEFAULT_STYLE_RES), attributeSet, defaultStyleAttr);
        Context themedContext = getContext();
        TypedArray typedArray = ThemeEnforcement.obtainStyledAttributes(themedContext, attributeSet, R.styleable.MaterialCheckBox, defaultStyleAttr, DEFAULT_STYLE_RES);
        if (typedArray.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(themedContext, typedArray, R.styleable.MaterialCheckBox_buttonTint));
        }
        this.useMaterialTheme = typedArray.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
        typedArray.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // The list is built once and cached, so its colours reflect the theme at the first call.
        if (this.materialTintList == null) {
            int[][] states = TINT_STATES;
            int[] colors = new int[states.length];
            int checkedColor = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int baseColor = MaterialColors.getColor(this, R.attr.colorSurface);
            int uncheckedColor = MaterialColors.getColor(this, R.attr.colorOnSurface);
            // The enabled-checked state uses the activated colour fully opaque over the surface
            // colour. Enabled-unchecked uses the on-surface colour at 54 percent, and both
            // disabled states use it at 38 percent.
            colors[0] = MaterialColors.layer(baseColor, checkedColor, 1.0f);
            colors[1] = MaterialColors.layer(baseColor, uncheckedColor, 0.54f);
            colors[2] = MaterialColors.layer(baseColor, uncheckedColor, 0.38f);
            colors[3] = MaterialColors.layer(baseColor, uncheckedColor, 0.38f);
            this.materialTintList = new ColorStateList(states, colors);
        }
        return this.materialTintList;
    }

    @Override 
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.useMaterialTheme && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        ColorStateList tintList;
        this.useMaterialTheme = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            tintList = getMaterialThemeColorsTintList();
        } else {
            // Passing null clears any tint, including one set from the buttonTint attribute.
            tintList = null;
        }
        CompoundButtonCompat.setButtonTintList(this, tintList);
    }
}
