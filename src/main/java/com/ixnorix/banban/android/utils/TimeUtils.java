package com.ixnorix.banban.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

  /**
   * Formats the epoch millis with the pattern in the default time zone.
   */
  public static String getTimeString(String pattern, long millis) {
    // A new formatter is made per call, as SimpleDateFormat is not thread-safe.
    return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
  }
}
