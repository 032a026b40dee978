package com.ixnorix.banban.android;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Starts the app's React host as MainActivity would, and records promises and JS events. */
public final class TestHost {

  /** The React context of MainApplication's host, with every package's modules created. */
  public static ReactApplicationContext start() {
    ReactInstanceManager manager = ((MainApplication) RuntimeEnvironment.getApplication())
        .getReactNativeHost().getReactInstanceManager();
    // Guarded so that a manager already started by MainActivity or an earlier call is not started
    // a second time.
    if (!manager.hasStartedCreatingInitialContext()) {
      manager.createReactContextInBackground();
    }
    return (ReactApplicationContext) manager.getCurrentReactContext();
  }

  /** Payloads emitted to JS under the event name, in order. */
  public static List<Object> events(ReactContext context, String name) {
    List<Object> found = new ArrayList<>();
    // Locked while copying because events can be appended from other threads, such as
    // WorkerThread.
    synchronized (context.getEmittedEvents()) {
      for (ReactContext.JSEvent event : context.getEmittedEvents()) {
        if (event.name.equals(name)) {
          found.add(event.data);
        }
      }
    }
    return found;
  }

  /** A promise that keeps how it was settled. */
  public static final class TestPromise implements Promise {
    /**
     * Set by both resolve and reject, so a promise resolved with null can be told apart from one
     * never settled.
     */
    public boolean settled;
    public Object value;
    public String code;
    public String message;

    @Override
    public void resolve(Object value) {
      this.settled = true;
      this.value = value;
    }

    @Override
    public void reject(String code, String message) {
      this.settled = true;
      this.code = code;
      this.message = message;
    }
  }
}
