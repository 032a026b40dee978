/*
 * Runs the Agora React Native package on a freshly started React host and checks three parts of
 * it: the RTC module's promise methods and forwarded engine events, the VideoView manager's
 * commands and props, and the signalling module, which answers only through JS events. A last test
 * checks that WorkerThread emits queued events on its own thread. Results are read from promises
 * settled within each call and from the context's recorded events.
 */
package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.ixnorix.banban.android.TestHost;
import com.ixnorix.banban.android.TestHost.TestPromise;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.videoprp.AgoraYuvEnhancer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class RNAgoraPackageTest {
  private ReactApplicationContext ctx;

  @Before
  public void setUp() throws Exception {
    // The RTC module is one per process and keeps its first context: drop an earlier test's one so this host makes its own.
    Field shared = RNAgoraModule.class.getDeclaredField("_sharedInstance");
    shared.setAccessible(true);
    shared.set(null, null);
    // The host's modules are created here, after the reset, so the RTC module binds to this
    // context.
    ctx = TestHost.start();
  }

  private static TestPromise call(Consumer<Promise> method) {
    TestPromise promise = new TestPromise();
    method.accept(promise);
    return promise;
  }

  private ReadableMap last(String event) {
    // Idles the main looper first so events emitted from work posted to the main thread are
    // recorded; an event that was never emitted makes get(-1) throw.
    ShadowLooper.idleMainLooper();
    List<Object> events = TestHost.events(ctx, event);
    return (ReadableMap) events.get(events.size() - 1);
  }

  /** Every promise method rejects "-100" without an engine. */
  private static void assertNoEngine(RNAgoraModule rtc) throws Exception {
    // Reflects over every public @ReactMethod whose last parameter is a Promise and fills the
    // other arguments with 0, false or null, so the check needs no list of method names.
    for (Method method : RNAgoraModule.class.getMethods()) {
      Class<?>[] types = method.getParameterTypes();
      if (method.isAnnotationPresent(ReactMethod.class) && types.length > 0 && types[types.length - 1] == Promise.class) {
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
          args[i] = types[i] == int.class ? (Object) 0 : types[i] == boolean.class ? (Object) false : null;
        }
        TestPromise promise = new TestPromise();
        args[types.length - 1] = promise;
        method.invoke(rtc, args);
        assertEquals(method.getName(), "-100", promise.code);
      }
    }
  }

  @Test
  public void rtcModuleRunsTheEngineAndForwardsItsEvents() throws Exception {
    RNAgoraModule rtc = ctx.getNativeModule(RNAgoraModule.class);
    // Before startEngineWithAppId, each such method must reject with code "-100".
    assertNoEngine(rtc);
    rtc.startEngineWithAppId("app");
    assertEquals("0", call(p -> rtc.joinChannel(null, "room", "", 7, p)).value);
    ReadableMap joined = last("onJoinChannelSuccess");
    assertEquals("room", joined.getString("channel"));
    assertEquals(7, joined.getInt("uid"));
    assertEquals(0, joined.getInt("elapsed"));
    // Joining again while in the channel rejects with "-5", and sending on stream 1, which this
    // test never created, rejects with "-2".
    assertEquals("-5", call(p -> rtc.joinChannel(null, "room", "", 7, p)).code);
    assertEquals("-2", call(p -> rtc.sendStreamMessage(1, "x", p)).code);

    // The speakerphone starts off; setDefaultAudioRouteToSpeakerphone resolves 0, and
    // setEnableSpeakerphone turns it on.
    assertEquals(false, call(rtc::isSpeakerphoneEnabled).value);
    assertEquals(0, call(p -> rtc.setDefaultAudioRouteToSpeakerphone(true, p)).value);
    call(p -> rtc.setEnableSpeakerphone(true, p));
    assertEquals(true, call(rtc::isSpeakerphoneEnabled).value);

    String stream = (String) call(p -> rtc.createDataStream("s", true, true, p)).value;
    // The stream id comes back as a string and is parsed for the send, which carries a non-ASCII
    // message.
    assertEquals("0", call(p -> rtc.sendStreamMessage(Integer.parseInt(stream), "h\u00e9llo", p)).value);
    assertEquals("0", call(rtc::leaveChannel).value);
    ReadableMap left = last("onLeaveChannel");
    // The leave event must carry exactly these keys; 6 is the UTF-8 byte length of the message
    // sent above, because é takes two bytes.
    assertEquals(Set.of("duration", "txBytes", "rxBytes", "txAudioKBitrate", "rxAudioKBitrate", "txVideoKBitrate",
        "rxVideoKBitrate", "users"), left.toHashMap().keySet());
    assertEquals(6, left.getInt("txBytes"));
    // A handler built directly on the context forwards this callback under the same event name,
    // with uid and reason.
    new RtcEngineEventHandler(ctx).onUserOffline(42, 1);
    assertEquals(Map.of("uid", 42, "reason", 1), last("onUserOffline").toHashMap());

    // Enabling beautify puts a preprocessor on the engine, modifyBeautify sets its lightness and
    // smoothness, and disabling removes it.
    rtc.enableBeautify(true);
    rtc.modifyBeautify(0.5f, 0.8f);
    AgoraYuvEnhancer enhancer = RtcEngine.instance().preprocessor;
    assertEquals(0.5f, enhancer.lightness, 0);
    assertEquals(0.8f, enhancer.smoothness, 0);
    rtc.enableBeautify(false);
    assertNull(RtcEngine.instance().preprocessor);

    // After destroy, the promise methods reject with "-100" again.
    rtc.destroy();
    assertNoEngine(rtc);
  }

  @Test
  public void videoViewHandsCanvasesToTheEngineAndTakesProps() {
    ctx.getNativeModule(RNAgoraModule.class).startEngineWithAppId("app");
    UIManagerModule ui = ctx.getNativeModule(UIManagerModule.class);
    Map<String, Integer> commands = null;
    for (ViewManager manager : ui.getViewManagers()) {
      if (manager.getName().equals("VideoView")) commands = manager.getCommandsMap();
    }
    // Tags 1 and 2 identify these views in the later command and prop calls.
    VideoView local = (VideoView) ui.createView(1, "VideoView");
    VideoView remote = (VideoView) ui.createView(2, "VideoView");
    // The setupVideo arguments are render mode, uid and a local flag: the local view becomes the
    // engine's local canvas, and the remote one is keyed by uid 42.
    ui.dispatchViewManagerCommand(1, commands.get("setupVideo"), JavaOnlyArray.of(1, 0, true));
    ui.dispatchViewManagerCommand(2, commands.get("setupVideo"), JavaOnlyArray.of(2, 42, false));
    RtcEngine engine = RtcEngine.instance();
    assertSame(local, engine.localCanvas.view);
    assertEquals(1, engine.localCanvas.renderMode);
    VideoCanvas canvas = engine.remoteCanvases.get(42);
    assertSame(remote, canvas.view);
    assertEquals(2, canvas.renderMode);

    ui.dispatchViewManagerCommand(1, commands.get("redraw"), null);
    // A count of two after a single redraw command means one redraw happened earlier.
    assertEquals(2, local.redraws);
    ui.dispatchViewManagerCommand(1, commands.get("clearGLContent"), null);
    // Idles the main looper to run any work that clearGLContent posted.
    ShadowLooper.idleMainLooper();

    ui.updateView(1, Map.of("zOrderOnTop", true));
    assertEquals(true, local.isZOrderedOnTop());
    ui.updateView(1, Map.of("zOrderMediaOverlay", true));
    assertEquals(false, local.isZOrderedOnTop());
    ui.updateView(1, Map.of("visibility", View.GONE));
    assertEquals(View.GONE, local.getVisibility());
    // A null visibility resets the view to VISIBLE; singletonMap is used because Map.of rejects
    // null values.
    ui.updateView(1, Collections.singletonMap("visibility", null));
    assertEquals(View.VISIBLE, local.getVisibility());
  }

  @Test
  public void signallingModuleAnswersThroughEvents() {
    AgoraAPIModule sig = ctx.getNativeModule(AgoraAPIModule.class);
    sig.initWithApiKey("key");
    // A key other than the one given to initWithApiKey fails the login through an onLoginFailed
    // event.
    sig.login("wrong", "alice", "", 5, "dev");
    assertEquals(1, TestHost.events(ctx, "onLoginFailed").size());
    sig.login("key", "alice", "", 5, "dev");
    assertEquals(5, last("onLoginSuccess").getInt("uid"));
    assertEquals(1, call(sig::isOnline).value);

    sig.channelJoin("room");
    assertEquals("room", last("onChannelJoined").getString("channelID"));
    // Joining reports the member list as parallel account and uid arrays.
    ReadableMap users = last("onChannelUserList");
    assertEquals(List.of("alice"), users.getArray("account").toArrayList());
    assertEquals(List.of(5), users.getArray("uid").toArrayList());
    sig.channelSetAttr("room", "topic", "hi");
    assertEquals(Map.of("channelID", "room", "name", "topic", "value", "hi", "type", "update"),
        last("onChannelAttrUpdated").toHashMap());
    sig.messageChannelSend("room", "alice", "hello");
    assertEquals(Map.of("msg", "hello", "uid", 5, "account", "alice"), last("onMessageChannelReceive").toHashMap());
    // Inviting an account that has not logged in is reported through onInviteFailed.
    sig.channelInviteUser("room", "bob", 9);
    assertEquals("bob", last("onInviteFailed").getString("account"));

    sig.logout();
    assertEquals(0, call(sig::isOnline).value);
    sig.channelJoin("room");
    assertEquals("room", last("onChannelJoinFailed").getString("channelID"));
  }

  @Test
  public void workerThreadEmitsQueuedEventsOnItself() throws Exception {
    List<Thread> emittedOn = Collections.synchronizedList(new ArrayList<Thread>());
    // Records the thread of each call to hasActiveCatalystInstance, and returns true so the event
    // goes through.
    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication()) {
      @Override
      public boolean hasActiveCatalystInstance() {
        emittedOn.add(Thread.currentThread());
        return true;
      }
    };
    WorkerThread worker = new WorkerThread(context);
    worker.start();
    // Blocks until the worker's loop is ready to take events.
    worker.waitForReady();
    worker.sendEvent("onTick", "data");
    worker.exit();
    worker.join(5000);
    assertFalse(worker.isAlive());
    // Exactly one check, made on the worker thread, shows the event was emitted there and not on
    // the test thread.
    assertEquals(List.of(worker), emittedOn);
    assertEquals(List.of("data"), TestHost.events(context, "onTick"));
  }
}
