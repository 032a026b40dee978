/*
 * Drives UpgradeActivity's download button through a scripted server. The first download arrives
 * corrupted and fails. The retry stalls halfway so the button can pause it. The resume asks only
 * for the remaining bytes with a Range header. It then checks that the finished file matches the
 * APK byte for byte, that no temporary file remains and that install is launched. A second test
 * checks that with no network nothing is requested, and that without upgrade info the activity
 * finishes.
 */
package com.ixnorix.banban.android.upgrade;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.Button;

import com.ixnorix.banban.android.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

  /**
   * Serves as both the stall point and the expected resume offset; the APK is twice this size, so
   * the stall lands at exactly 50%.
   */
  private static final int HALF = 20000;

  private final byte[] apk = new byte[2 * HALF];

  private final List<String> ranges = new CopyOnWriteArrayList<>();

  private final CountDownLatch stall = new CountDownLatch(1);

  private HttpServer server;

  private final Application app = RuntimeEnvironment.getApplication();

  /** Serves apk by its Range header: a corrupt copy first, then half and a stall until released. */
  @Before
  public void setUp() throws Exception {
    // A fixed seed gives the same bytes on every run, and start computes the expected MD5 from
    // them.
    new Random(1).nextBytes(apk);
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      String range = ex.getRequestHeaders().getFirst("Range");
      ranges.add(range);
      // Keeps only the digits of a header such as "bytes=20000-", giving the start offset, so
      // every request must send a Range header.
      int from = Integer.parseInt(range.replaceAll("\\D", ""));
      byte[] b = Arrays.copyOfRange(apk, from, apk.length);
      if (from > 0) {
        ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
      }
      ex.sendResponseHeaders(from > 0 ? 206 : 200, b.length);
      OutputStream os = ex.getResponseBody();
      // The request count picks the script: the first body has one byte changed so its MD5 cannot
      // match, the second sends HALF bytes and blocks until stall is released, and later ones are
      // sent whole.
      if (ranges.size() == 1) {
        b[0]++;
      } else if (ranges.size() == 2) {
        os.write(b, 0, HALF);
        os.flush();
        try {
          stall.await();
        } catch (InterruptedException e) {
          throw new RuntimeException(e);
        }
        b = Arrays.copyOfRange(b, HALF, b.length);
      }
      os.write(b);
      ex.close();
    });
    server.start();
  }

  @After
  public void tearDown() {
    // Releases a handler still blocked on the stall so its thread is not left waiting when the
    // server stops.
    stall.countDown();
    server.stop(0);
  }

  private UpgradeActivity start() throws Exception {
    // Hex-encodes the digest as 32 zero-padded digits, the form handed to UpgradeInfo as md5.
    String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
    UpgradeInfo info = new UpgradeInfo(new JSONObject().put("version_code", "2").put("md5", md5)
        .put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/a.apk"));
    return Robolectric.buildActivity(UpgradeActivity.class,
        new Intent(app, UpgradeActivity.class).putExtra("UpgradeInfo", info)).setup().get();
  }

  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    // Polls for about five seconds, idling the main looper so UI updates posted during the
    // download reach the button.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  @Test
  public void downloadFailRetryPauseResumeInstall() throws Exception {
    UpgradeActivity a = start();
    Button b = a.findViewById(R.id.upgradeButton);
    assertEquals("立即更新", b.getText().toString());
    b.performClick();
    // The corrupted first copy must end in the retry prompt.
    waitFor(() -> b.getText().toString().equals("下载失败，点击重试"));

    b.performClick();
    waitFor(() -> b.getText().toString().equals("正在下载 50%"));
    // Pausing changes the text at once, with no looper idling needed.
    b.performClick();
    assertEquals("已暂停 50%", b.getText().toString());
    // Lets the stalled response finish so the paused task's thread can end.
    stall.countDown();
    // the paused task must end before the next click, or it would go on downloading
    ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    waitFor(() -> pool.getActiveCount() == 0);

    b.performClick();
    waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
    // Two full requests and then one from the HALF offset show that the partial file was kept
    // across the pause.
    assertEquals(Arrays.asList("bytes=0-", "bytes=0-", "bytes=" + HALF + "-"), ranges);
    File file = new File(a.getExternalFilesDir("upgrade"), "upgrade.apk");
    assertTrue(Arrays.equals(apk, Files.readAllBytes(file.toPath())));
    assertFalse(new File(file.getPath() + ".tmp").exists());
    Intent install = shadowOf(a).getNextStartedActivity();
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertEquals(file.getPath(), install.getData().getPath());
    // A click after the file is complete reopens the installer without a new request, since the
    // count stays at three.
    b.performClick();
    assertEquals(install.getData(), shadowOf(a).getNextStartedActivity().getData());
    assertEquals(3, ranges.size());
  }

  @Test
  public void noNetworkOrNoInfo() throws Exception {
    // With no active network, each click shows the network-error toast and leaves the button text
    // unchanged.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    Button b = start().findViewById(R.id.upgradeButton);
    b.performClick();
    b.performClick();
    assertEquals(2, ShadowToast.shownToastCount());
    assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    assertEquals("立即更新", b.getText().toString());
    assertTrue(ranges.isEmpty());
    // Started without an UpgradeInfo extra, the activity is already finishing after create.
    assertTrue(Robolectric.buildActivity(UpgradeActivity.class).create().get().isFinishing());
  }
}
