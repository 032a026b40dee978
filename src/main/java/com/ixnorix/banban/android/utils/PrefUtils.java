package com.ixnorix.banban.android.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PrefUtils {

  /**
   * Reads a string from the app's default SharedPreferences.
   */
  public static String getString(Context context, String key, String defValue) {
    // defValue comes back only when the key has no stored value.
    return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
  }
}
