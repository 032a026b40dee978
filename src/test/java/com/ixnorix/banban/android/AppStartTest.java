/*
 * Checks startup end to end under Robolectric. A local HTTP server on a free port answers the
 * upgrade check, and its URL is written to the preference SplashActivity reads. A loop then builds
 * each started activity in turn, pumping the main looper until the next start appears. It records
 * the visible texts of every screen and asserts the splash-to-main path, the crash handler, the IM
 * client and the React host's state.
 */
package com.ixnorix.banban.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.reactlibrary.RNAgoraModule;
import com.sun.net.httpserver.HttpServer;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app from the manifest's launcher intent and follows each screen it opens; prints what
 * each shows and saves it to target/app-run.txt. README's start command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  @Test
  public void launcherReachesMainActivityWithTheReactHostStarted() throws Exception {
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof EECrashHandler);
    assertTrue(RongIMClient.getInstance() != null);

    // The upgrade server answers the app's own version, so no upgrade is offered.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      byte[] body = "{\"version_code\":\"1\",\"message\":\"\"}".getBytes("UTF-8");
      // Sending the exact body length sets a fixed Content-Length, so the client's read stops at
      // the end of the body.
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    // commit() writes synchronously, so the URL is stored before SplashActivity.onCreate reads it.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString(EEConstants.KEY_UPGRADE_URL,
        "http://127.0.0.1:" + server.getAddress().getPort() + "/upgrade").commit();

    List<Activity> screens = new ArrayList<>();
    StringBuilder shown = new StringBuilder();
    Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // Each pass builds the activity the previous screen started; the loop ends when a screen
    // starts nothing.
    while (next != null) {
      Activity activity = Robolectric.buildActivity(
          Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
      screens.add(activity);
      next = null;
      // CheckTask runs on a background thread, so the main looper is idled up to 200 times with 25
      // ms sleeps (about 5 s) until a start is seen or the screen finishes.
      for (int i = 0; i < 200 && next == null && !activity.isFinishing(); i++) {
        ShadowLooper.idleMainLooper();
        next = shadowOf(activity).getNextStartedActivity();
        Thread.sleep(next == null ? 25 : 0);
      }
      // Covers a screen already finishing after setup, where the loop body never ran.
      if (next == null) {
        next = shadowOf(activity).getNextStartedActivity();
      }
      shown.append("screen ").append(activity.getClass().getSimpleName()).append(": ");
      texts(activity.getWindow().getDecorView(), shown);
      // ShadowDialog tracks the latest dialog across the whole app, so a dialog opened by an
      // earlier screen can be reported here too.
      Dialog dialog = ShadowDialog.getLatestDialog();
      if (dialog != null && dialog.isShowing()) {
        shown.append(" [dialog:");
        texts(dialog.getWindow().getDecorView(), shown);
        shown.append(']');
      }
      shown.append('\n');
    }
    server.stop(0);
    System.out.print(shown);
    try (FileWriter out = new FileWriter("target/app-run.txt")) {
      out.write(shown.toString());
    }

    // Exactly two screens means the splash went on to MainActivity and MainActivity started
    // nothing further.
    assertEquals(2, screens.size());
    assertTrue(screens.get(0) instanceof SplashActivity);
    MainActivity main = (MainActivity) screens.get(1);
    assertEquals("Xianshi", main.getMainComponentName());
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
    assertEquals(39, manager.getPackages().size());
    assertTrue(manager.getCurrentReactContext().hasActiveCatalystInstance());
    assertTrue(manager.getCurrentReactContext().getNativeModule(RNAgoraModule.class) != null);
  }

  /**
   * Depth-first walk that appends each visible non-empty text in quotes, or else a content
   * description in parentheses; a hidden view skips its whole subtree.
   */
  private static void texts(View view, StringBuilder out) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      out.append(" \"").append(((TextView) view).getText()).append('"');
    } else if (view.getContentDescription() != null) {
      out.append(" (").append(view.getContentDescription()).append(')');
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        texts(((ViewGroup) view).getChildAt(i), out);
      }
    }
  }
}
