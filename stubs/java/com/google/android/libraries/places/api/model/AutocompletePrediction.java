// Stand-in for com.google.android.libraries.places.api.model.AutocompletePrediction (Places SDK for
// Android), which is not served here. One prediction; the text getters put the given style on the parts
// that matched the query, as the library does.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {

    private final String fullText;
    private final String primaryText;
    private final String secondaryText;
    private final int[][] fullMatches;
    private final int[][] primaryMatches;

    public AutocompletePrediction(String fullText, String primaryText, String secondaryText,
                                  int[][] fullMatches, int[][] primaryMatches) {
        this.fullText = fullText;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.fullMatches = fullMatches;
        this.primaryMatches = primaryMatches;
    }

    public SpannableString getFullText(CharacterStyle matchStyle) {
        return styled(fullText, fullMatches, matchStyle);
    }

    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return styled(primaryText, primaryMatches, matchStyle);
    }

    /**
     * The style is ignored here, so the secondary text always comes back plain, unlike the Places
     * SDK, which also styles the parts of the secondary text that matched the query.
     */
    public SpannableString getSecondaryText(CharacterStyle matchStyle) {
        return new SpannableString(secondaryText);
    }

    private static SpannableString styled(String text, int[][] matches, CharacterStyle style) {
        SpannableString s = new SpannableString(text);
        if (style != null) {
            for (int[] m : matches) {
                int start = Math.max(0, Math.min(text.length(), m[0]));
                int end = Math.max(start, Math.min(text.length(), m[0] + m[1]));
                if (end > start) {
                    s.setSpan(CharacterStyle.wrap(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return s;
    }

    @Override
    public String toString() {
        return fullText;
    }
}
