/*
 * Holds one parsed upgrade description from server JSON as immutable fields, and is Serializable
 * so UpgradeDialog can pass it in an Intent extra to UpgradeActivity.
 */
package com.ixnorix.banban.android.upgrade;

import java.io.Serializable;

import org.json.JSONObject;

public final class UpgradeInfo implements Serializable {

  /**
   * The version code of server sided.
   */
  public final String versionName;

  public final String url;

  public final String md5;

  public final String message;

  public final boolean force;

  public final String packageName;

  public final String marketPackage;

  public UpgradeInfo(final JSONObject data) {
    this.versionName = data.optString("version_code");
    this.url = data.optString("url");
    this.md5 = data.optString("md5");
    this.message = data.optString("message");
    // True only when "force" is the integer 1, so a missing key or any other value gives false.
    this.force = data.optInt("force", 0) == 1;
    this.packageName = data.optString("packageName");
    this.marketPackage = data.optString("marketPackage");
  }
}
