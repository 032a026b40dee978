/*
 * Drives a fully set-up MainActivity through three platform callbacks and checks where each one
 * lands. A trim-memory level becomes a JS event on the app's current React context. A
 * configuration change becomes an app broadcast carrying the new configuration. A new intent
 * replaces the activity's own intent.
 */
package com.ixnorix.banban.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  public void trimMemoryConfigurationAndNewIntentReachTheirListeners() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();
    // Taken after setup, so this is the context the activity started, and its emitted events are
    // the ones read below.
    ReactContext context = ((MainApplication) activity.getApplication()).getReactNativeHost()
        .getReactInstanceManager().getCurrentReactContext();

    activity.onTrimMemory(15);
    List<Object> trims = TestHost.events(context, "onTrimMemory");
    assertEquals(1, trims.size());
    assertEquals(15, ((WritableMap) trims.get(0)).getInt("level"));

    Configuration config = new Configuration(activity.getResources().getConfiguration());
    config.orientation = Configuration.ORIENTATION_LANDSCAPE;
    controller.configurationChange(config);
    List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    // The last broadcast is taken, since configurationChange is the most recent call that could
    // have sent one.
    Intent changed = broadcasts.get(broadcasts.size() - 1);
    assertEquals("onConfigurationChanged", changed.getAction());
    assertEquals(Configuration.ORIENTATION_LANDSCAPE,
        ((Configuration) changed.getParcelableExtra("newConfig")).orientation);

    Intent intent = new Intent("push").putExtra("id", 7);
    controller.newIntent(intent);
    // assertSame requires the very intent object that was passed in, not an equal copy.
    assertSame(intent, activity.getIntent());
  }
}
