/*
 * Checks how MainApplication's React host picks its JS bundle. By default it uses the packaged
 * asset. It uses a downloaded bundle in the stored version's folder under the res dir when the MD5
 * stored for that version matches. An override directory is used unchecked while no version is
 * stored, but must pass the same MD5 check once one is. Any mismatch falls back to the packaged
 * asset.
 */
package com.ixnorix.banban.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.facebook.react.ReactNativeHost;
import com.ixnorix.banban.android.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

  private static final String DEFAULT_BUNDLE = "assets://index.android.bundle";

  private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

  /** The bundle the host builds its instance from, chosen anew. */
  private String chosenBundle() {
    ReactNativeHost host = app.getReactNativeHost();
    // Clearing drops the cached instance manager, so the next call builds a new one and reruns the
    // bundle choice against the current preferences.
    host.clear();
    return host.getReactInstanceManager().getJSBundleFile();
  }

  private static File write(File dir, String name, String text) throws IOException {
    dir.mkdirs();
    File file = new File(dir, name);
    try (FileWriter out = new FileWriter(file)) {
      out.write(text);
    }
    return file;
  }

  private void store(String version, String md5) {
    // The MD5 key is suffixed with the version, so each version has its own checksum entry; commit
    // writes synchronously, so the next choice sees it.
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString(EEConstants.KEY_JS_VERSION, version)
        .putString(EEConstants.KEY_JS_FILE_MD5 + version, md5).commit();
  }

  @Test
  public void downloadedBundleIsUsedOnlyWhenItsMd5Matches() throws IOException {
    assertEquals("index.android.bundle", app.getDefaultJSBundleFileName());
    assertTrue(app.getReactNativeResDir().isDirectory());
    assertEquals(DEFAULT_BUNDLE, chosenBundle());

    File bundle = write(new File(app.getReactNativeResDir(), "2"), "index.android.bundle", "v2");
    // Stored upper-cased here and as returned in the override test, and both forms pass the check.
    store("2", FileUtils.getFileMD5(bundle).toUpperCase());
    assertEquals(bundle.getAbsolutePath(), chosenBundle());

    // A checksum that cannot match the file, so the same file is now rejected.
    store("2", "0123");
    assertEquals(DEFAULT_BUNDLE, chosenBundle());
  }

  @Test
  public void overrideDirWinsUncheckedWithoutVersionAndCheckedWithOne() throws IOException {
    File dir = app.getDir("override", Context.MODE_PRIVATE);
    File override = write(dir, "index.android.bundle", "dev");
    app.setEEJSBundleDir(dir);
    assertEquals(override.getAbsolutePath(), chosenBundle());

    store("3", FileUtils.getFileMD5(override));
    assertEquals(override.getAbsolutePath(), chosenBundle());

    store("3", "ffff");
    assertEquals(DEFAULT_BUNDLE, chosenBundle());

    // An override that does not exist falls through to the stored version's folder.
    app.setEEJSBundleDir(new File(dir, "missing"));
    File bundle = write(new File(app.getReactNativeResDir(), "3"), "index.android.bundle", "v3");
    store("3", FileUtils.getFileMD5(bundle));
    assertEquals(bundle.getAbsolutePath(), chosenBundle());
  }
}
