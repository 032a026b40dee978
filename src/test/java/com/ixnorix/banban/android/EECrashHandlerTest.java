/*
 * Checks that constructing EECrashHandler makes it the default uncaught-exception handler, which
 * on a crash writes one log under the external "crash" folder and then passes the same throwable
 * to the handler installed before it.
 */
package com.ixnorix.banban.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EECrashHandlerTest {

  /**
   * Read when the test object is built, before the test swaps handlers, so restore can put back
   * the process-wide default for later tests.
   */
  private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

  @After
  public void restore() {
    Thread.setDefaultUncaughtExceptionHandler(saved);
  }

  @Test
  public void crashIsLoggedThenHandedToThePreviousHandler() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    final List<Throwable> previous = new ArrayList<>();
    // Set before the constructor runs, so this recorder is the earlier handler that the crash must
    // reach.
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
    new EECrashHandler(app);

    RuntimeException crash = new RuntimeException("boom");
    long before = System.currentTimeMillis();
    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

    assertEquals(1, previous.size());
    assertSame(crash, previous.get(0));
    File[] logs = new File(app.getExternalFilesDir(null), "crash").listFiles();
    assertEquals(1, logs.length);
    String name = logs[0].getName();
    assertTrue(name.endsWith("_crash.log"));
    // The part of the name before the first underscore is parsed as epoch milliseconds, so it must
    // be no earlier than the time taken just before the crash.
    assertTrue(Long.parseLong(name.substring(0, name.indexOf('_'))) >= before);
    String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
    for (String line : new String[] {"time:", "versionCode:1\n", "manufacturer:", "model:", "os:",
        "jsversion:" + EEConstants.JS_VERSION + "\n", "java.lang.RuntimeException: boom"}) {
      assertTrue(line + " in " + log, log.contains(line));
    }
  }
}
