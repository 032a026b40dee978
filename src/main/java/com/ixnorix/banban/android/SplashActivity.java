/*
 * Picks the first screen. onCreate reads the upgrade URL from default preferences, falling back to
 * the string resource, and runs CheckTask off the main thread. CheckTask's onPostExecute then runs
 * on the main thread and either shows the upgrade dialog or calls gotoMain. gotoMain starts
 * MainActivity and finishes the splash, so Back does not return to it.
 */
package com.ixnorix.banban.android;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.ixnorix.banban.android.upgrade.UpgradeDialog;
import com.ixnorix.banban.android.upgrade.UpgradeInfo;
import com.ixnorix.banban.android.utils.IOUtils;
import com.ixnorix.banban.android.utils.PackageUtils;
import com.ixnorix.banban.android.utils.PrefUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Launcher screen: checks the upgrade URL, shows {@link UpgradeDialog} when the server has a newer
 * version, else goes on to {@link MainActivity}.
 */
public final class SplashActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String url = PrefUtils.getString(this, EEConstants.KEY_UPGRADE_URL, getString(R.string.upgrade_url));
    new CheckTask().execute(url);
  }

  public void gotoMain() {
    startActivity(new Intent(this, MainActivity.class));
    finish();
  }

  /**
   * Fetches the upgrade JSON; yields the info only when its version_code is newer than this app's.
   */
  private final class CheckTask extends AsyncTask<String, Void, UpgradeInfo> {

    @Override
    protected UpgradeInfo doInBackground(String... urls) {
      InputStream is = null;
      try {
        HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
        // Both timeouts are 5 s, so a stalled server ends in the catch below instead of holding
        // the splash screen open.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        is = conn.getInputStream();
        // The \A delimiter matches only at the start of input, so next() returns the whole body as
        // one token; an empty body throws NoSuchElementException, which the catch turns into null.
        UpgradeInfo info = new UpgradeInfo(new JSONObject(new Scanner(is, "UTF-8").useDelimiter("\\A").next()));
        // versionName must parse as a plain integer: "1" against versionCode 1 yields null and the
        // app goes on, while "2" returns info; a non-numeric value throws and also yields null.
        return Integer.parseInt(info.versionName) > PackageUtils.getVersionCode(SplashActivity.this) ? info : null;
      } catch (Exception e) {
        // Any network, JSON or parsing failure counts as no upgrade, so the app still starts.
        Log.d("test123", "upgrade check failed: " + e);
        return null;
      } finally {
        IOUtils.closeStream(is);
      }
    }

    @Override
    protected void onPostExecute(UpgradeInfo info) {
      if (info == null) {
        gotoMain();
      } else {
        new UpgradeDialog(SplashActivity.this, R.style.UpgradeDialog, info).show();
      }
    }
  }
}
