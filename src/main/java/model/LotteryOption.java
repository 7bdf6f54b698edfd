package model;

import androidx.annotation.Keep;

/**
 * One slice of the shake / lucky wheel: its colour, and either a value text, an icon or a picture.
 * ShakeActivity fills the fields directly from the options reply.
 */
@Keep
public class LotteryOption {
    /**
     * Text on the slice (may be null).
     */
    public String title;
    /**
     * The value won, shown on the slice; null for a zero value or a Food prize.
     */
    public String valueText;
    /**
     * Picture of a Food prize; "" when the slice has none.
     */
    public String imageUrl;
    /**
     * Drawable of the slice icon; 10000 for a value slice, -1 for a Food prize.
     */
    public int iconId;
    /**
     * Background colour (ARGB).
     */
    public int color;
}
