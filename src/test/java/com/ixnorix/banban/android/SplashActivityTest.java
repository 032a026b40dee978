/*
 * Launches SplashActivity against a local HTTP server whose address is stored as the upgrade URL,
 * then checks each outcome of the version check. A newer version shows an upgrade dialog. A forced
 * one keeps its dialog up and opens a store or web page. A same version, an unparsable body or an
 * unreachable server go straight to MainActivity. The server answers every path with whatever body
 * holds at that moment.
 */
package com.ixnorix.banban.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.ixnorix.banban.android.upgrade.UpgradeActivity;
import com.ixnorix.banban.android.upgrade.UpgradeInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

  private HttpServer server;

  /**
   * Volatile because the server's handler thread reads what the test thread writes before each
   * launch.
   */
  private volatile String body;

  @Before
  public void setUp() throws Exception {
    // Port 0 lets the system pick a free port, which is read back when the upgrade URL is built.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      byte[] b = body.getBytes(StandardCharsets.UTF_8);
      ex.sendResponseHeaders(200, b.length);
      ex.getResponseBody().write(b);
      ex.close();
    });
    server.start();
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString(EEConstants.KEY_UPGRADE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/up").commit();
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  /** Starts SplashActivity with the server answering json; waits until a dialog shows or it finishes. */
  private SplashActivity launch(String json) throws Exception {
    body = json;
    // Remembered so the loop can tell a newly shown dialog from one left by an earlier launch in
    // the same test.
    Dialog before = ShadowDialog.getLatestDialog();
    SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // Polls up to 500 times at 10 ms, about five seconds, and drains the main looper each round so
    // work posted to the main thread while the request runs gets delivered.
    for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == before && !a.isFinishing(); i++) {
      Thread.sleep(10);
      shadowOf(getMainLooper()).idle();
    }
    return a;
  }

  private static String text(Dialog d, int id) {
    return ((TextView) d.findViewById(id)).getText().toString();
  }

  private static void assertWentToMain(SplashActivity a) {
    assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    assertTrue(a.isFinishing());
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp")
  public void newerVersionDialogOkAndCancel() throws Exception {
    String json = "{\"version_code\":\"2\",\"url\":\"http://x/a.apk\",\"message\":\"fixes\",\"force\":0}";
    SplashActivity a = launch(json);
    Dialog d = ShadowDialog.getLatestDialog();
    TypedArray platform = a.obtainStyledAttributes(android.R.style.Theme_Material_Light_Dialog_MinWidth,
        new int[] {android.R.attr.windowMinWidthMinor});
    int screen = a.getResources().getDisplayMetrics().widthPixels;
    // The dialog must be at least as wide as this platform theme's minimum width, whose fractional
    // windowMinWidthMinor is resolved against the screen width that the qualifiers fix at 360dp.
    assertTrue(d.getWindow().getDecorView().getWidth() >= (int) platform.getFraction(0, screen, screen, 0));
    assertEquals("版本更新2", text(d, R.id.title));
    assertEquals("fixes", text(d, R.id.message));
    assertEquals("取消", text(d, R.id.cancel));
    d.findViewById(R.id.ok).performClick();
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals(UpgradeActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("http://x/a.apk", ((UpgradeInfo) next.getSerializableExtra("UpgradeInfo")).url);
    // OK starts UpgradeActivity with the parsed info and dismisses the dialog.
    assertFalse(d.isShowing());

    a = launch(json);
    ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
    assertWentToMain(a);
  }

  @Test
  public void forcedDialogOpensMarketOrWebsite() throws Exception {
    SplashActivity a = launch("{\"version_code\":\"3\",\"force\":1,\"packageName\":\"com.x\",\"marketPackage\":\"com.m\"}");
    Dialog d = ShadowDialog.getLatestDialog();
    assertEquals("去官网下载", text(d, R.id.cancel));
    // Back is ignored on a forced dialog, and nothing is started.
    d.onBackPressed();
    assertNull(shadowOf(a).getNextStartedActivity());
    // Both buttons open the market entry for the given package, aimed at the given market app, and
    // neither closes the dialog or finishes the activity.
    for (int id : new int[] {R.id.cancel, R.id.ok}) {
      d.findViewById(id).performClick();
      Intent next = shadowOf(a).getNextStartedActivity();
      assertEquals("market://details?id=com.x", next.getDataString());
      assertEquals("com.m", next.getPackage());
    }
    assertTrue(d.isShowing());
    assertFalse(a.isFinishing());

    // Without packageName, the cancel button opens the website address instead.
    a = launch("{\"version_code\":\"3\",\"force\":1}");
    ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
    assertEquals("https://www.app.example/xs", shadowOf(a).getNextStartedActivity().getDataString());
  }

  @Test
  public void sameVersionBadBodyOrNoServerGoToMain() throws Exception {
    assertWentToMain(launch("{\"version_code\":\"1\",\"url\":\"http://x/a.apk\"}"));
    assertWentToMain(launch("<html>"));
    // With the server stopped the request fails, so even a newer version code leads to
    // MainActivity and no dialog appears.
    server.stop(0);
    assertWentToMain(launch("{\"version_code\":\"2\"}"));
    assertNull(ShadowDialog.getLatestDialog());
  }
}
