package attrs;

import com.faras.R;

/**
 * Styleable array of the custom-font views (the Food components): one entry, the customFont
 * attribute, so obtainStyledAttributes(attrs, customFont).getString(0) reads the font name
 * given in the layout.
 */
public final class AttrIds {

    public static final int[] customFont = {R.attr.customFont};

    private AttrIds() {
    }
}
