/*
 * Prefix and region comparison helpers that use String's plain methods when case matters and its
 * case-insensitive regionMatches otherwise.
 */
package app.text;

import kotlin.jvm.internal.Intrinsics;

class StringPrefixKt extends StringNumbersKt {
  public static final boolean startsWith(String string, String prefix, boolean ignoreCase) {
    Intrinsics.checkNotNullParameter(string, "<this>");
    Intrinsics.checkNotNullParameter(prefix, "prefix");
    if (!ignoreCase) {
      return string.startsWith(prefix);
    }
    // Comparing the whole prefix length from offset 0 of both strings makes a case-insensitive
    // prefix test, so "Hello" starts with "he".
    return regionMatches(string, 0, prefix, 0, prefix.length(), ignoreCase);
  }

  public static final boolean regionMatches(String str, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase) {
    Intrinsics.checkNotNullParameter(str, "<this>");
    Intrinsics.checkNotNullParameter(other, "other");
    if (!ignoreCase) {
      return str.regionMatches(thisOffset, other, otherOffset, length);
    }
    return str.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
  }

  public static boolean startsWith$default(String string, String prefix, boolean ignoreCase, int mask, Object marker) {
    // Bit 2 of mask means ignoreCase was omitted, so it defaults to false.
    if ((mask & 2) != 0) {
      ignoreCase = false;
    }
    return startsWith(string, prefix, ignoreCase);
  }
}
