/*
 * Parses a string as a Long in a given radix, returning null for an empty string, a lone sign, a
 * non-digit or a value outside the Long range; the one-argument overload uses radix 10.
 */
package app.text;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;

class StringNumbersKt {
  public static Long toLongOrNull(String string) {
    Intrinsics.checkNotNullParameter(string, "<this>");
    return toLongOrNull(string, 10);
  }

  public static final Long toLongOrNull(String string, int radix) {
    Intrinsics.checkNotNullParameter(string, "<this>");
    CharsKt.checkRadix(radix);
    int length = string.length();
    if (length == 0) {
      return null;
    }
    char charAt = string.charAt(0);
    // Only a first character below '0' can be a sign, so digits and letters skip the sign branch.
    int compare = Intrinsics.compare(charAt, 48);
    int index = 0;
    // Lowest allowed running total: -Long.MAX_VALUE for positive input, widened to Long.MIN_VALUE
    // after a '-' so "-9223372036854775808" still parses.
    long limit = -9223372036854775807L;
    int negative;
    if (compare < 0) {
      negative = 1;
      if (length == 1) {
        return null;
      }
      if (charAt == '-') {
        limit = Long.MIN_VALUE;
        index = 1;
      } else {
        if (charAt != '+') {
          return null;
        }
        index = 1;
        negative = 0;
      }
    } else {
      negative = 0;
    }
    // The value is accumulated as a negative number so that Long.MIN_VALUE fits.
    long result = 0;
    // Long.MIN_VALUE / 36, a bound that is safe for every radix; refined on first overrun.
    long limitBeforeMultiply = -256204778801521550L;
    while (index < length) {
      int digit = CharsKt.digitOf(string.charAt(index), radix);
      if (digit < 0) {
        return null;
      }
      if (result < limitBeforeMultiply) {
        // The bound is refined to limit / radix only once; a second overrun means the next
        // multiply would overflow, so parsing stops.
        if (limitBeforeMultiply != -256204778801521550L) {
          return null;
        }
        limitBeforeMultiply = limit / radix;
        if (result < limitBeforeMultiply) {
          return null;
        }
      }
      long multiplied = result * radix;
      long digitValue = digit;
      if (multiplied < limit + digitValue) {
        return null;
      }
      index++;
      result = multiplied - digitValue;
    }
    return negative != 0 ? Long.valueOf(result) : Long.valueOf(-result);
  }
}
