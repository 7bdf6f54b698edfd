package com.google.firebase.crashlytics.internal.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.crashlytics.internal.Logger;

/** Custom key/value attributes, bounded in entry count and value length. */
public class z_2 {
  private final Map<String, String> a = new HashMap();
  private final int b;
  private final int c;

  public z_2(int maxEntries, int maxValueLength) {
    this.b = maxEntries;
    this.c = maxValueLength;
  }

  /**
   * A null key is rejected; otherwise the key is trimmed and cut to the same length limit as
   * values.
   */
  private String c(String key) {
    if (key != null) {
      return b(key);
    }
    throw new IllegalArgumentException("Custom attribute key must not be null.");
  }

  /**
   * Returns a copy taken under the lock, so later updates never show through the returned map.
   */
  public synchronized Map<String, String> a() {
    return Collections.unmodifiableMap(new HashMap(this.a));
  }

  /**
   * Null passes through unchanged. Trimming happens before the length cut, e.g. with c = 5, "
   * abcdefg " becomes "abcdefg" and then "abcde".
   */
  public String b(String value) {
    if (value == null) {
      return value;
    }
    value = value.trim();
    if (value.length() > this.c) {
      return value.substring(0, this.c);
    }
    return value;
  }

  public synchronized void d(Map<String, String> newEntries) {
    int numDropped = 0;
    for (Map.Entry<String, String> newEntry : newEntries.entrySet()) {
      String key = c(newEntry.getKey());
      // New keys are only accepted while below the entry limit; existing keys may always be updated.
      if (this.a.size() < this.b || this.a.containsKey(key)) {
        String value = newEntry.getValue();
        Map map = this.a;
        // A null value is stored as an empty string, so the key stays present and counts toward
        // the limit.
        if (value == null) {
          value = "";
        } else {
          value = b(value);
        }
        map.put(key, value);
      } else {
        numDropped++;
      }
    }
    // Rejected entries produce one summary message with their total count, not one per entry.
    if (numDropped > 0) {
      StringBuilder sb = new StringBuilder();
      sb.append("Ignored ");
      sb.append(numDropped);
      sb.append(" entries when adding custom keys. Maximum allowable: ");
      sb.append(this.b);
      Logger.getLogger().w(sb.toString());
    }
  }
}
