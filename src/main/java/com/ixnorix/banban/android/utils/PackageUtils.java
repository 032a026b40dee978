package com.ixnorix.banban.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public final class PackageUtils {

  /**
   * This app's versionCode from its manifest, or 0 when it can't be read.
   */
  public static int getVersionCode(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      // Returning 0 makes any positive version compare as newer.
      return 0;
    }
  }

  /**
   * Opens the system installer for the APK file in a new task.
   */
  public static void installApk(Context context, File apkFile) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
    // The flag lets callers pass a context that is not an Activity, such as the application.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
