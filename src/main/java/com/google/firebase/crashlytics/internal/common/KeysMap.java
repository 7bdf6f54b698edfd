package com.google.firebase.crashlytics.internal.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.crashlytics.internal.Logger;

/** Custom key/value attributes, bounded in entry count and value length. */
public class KeysMap {
  private final Map<String, String> keys = new HashMap();
  private final int maxEntries;
  private final int maxEntryLength;

  public KeysMap(int maxEntries, int maxValueLength) {
    this.maxEntries = maxEntries;
    this.maxEntryLength = maxValueLength;
  }

  /**
   * A null key is rejected; otherwise the key is trimmed and cut to the same length limit as
   * values.
   */
  private String sanitizeKey(String key) {
    if (key != null) {
      return sanitizeString(key);
    }
    throw new IllegalArgumentException("Custom attribute key must not be null.");
  }

  /**
   * Returns a copy taken under the lock, so later updates never show through the returned map.
   */
  public synchronized Map<String, String> getKeys() {
    return Collections.unmodifiableMap(new HashMap(this.keys));
  }

  /**
   * Null passes through unchanged. Trimming happens before the length cut, e.g. with maxEntryLength = 5, "
   * abcdefg " becomes "abcdefg" and then "abcde".
   */
  public String sanitizeString(String value) {
    if (value == null) {
      return value;
    }
    value = value.trim();
    if (value.length() > this.maxEntryLength) {
      return value.substring(0, this.maxEntryLength);
    }
    return value;
  }

  public synchronized void setKeys(Map<String, String> newEntries) {
    int numDropped = 0;
    for (Map.Entry<String, String> newEntry : newEntries.entrySet()) {
      String key = sanitizeKey(newEntry.getKey());
      // New keys are only accepted while below the entry limit; existing keys may always be updated.
      if (this.keys.size() < this.maxEntries || this.keys.containsKey(key)) {
        String value = newEntry.getValue();
        // A null value is stored as an empty string, so the key stays present and counts toward
        // the limit.
        if (value == null) {
          value = "";
        } else {
          value = sanitizeString(value);
        }
        keys.put(key, value);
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
      sb.append(this.maxEntries);
      Logger.getLogger().w(sb.toString());
    }
  }
}
