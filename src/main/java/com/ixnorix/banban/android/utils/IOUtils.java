/*
 * Meant for finally blocks: each stream is closed on its own, so one failing close is printed
 * without skipping the rest.
 */
package com.ixnorix.banban.android.utils;

import java.io.Closeable;

public final class IOUtils {

  /**
   * Closes each non-null stream, ignoring failures.
   */
  public static void closeStream(Closeable... streams) {
    for (Closeable stream : streams) {
      if (stream != null) {
        try {
          stream.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
}
