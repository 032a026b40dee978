/* Stand-in for React Native's cxxbridge UiThreadUtil: the same as the bridge's. */
package com.facebook.react.cxxbridge;

public class UiThreadUtil extends com.facebook.react.bridge.UiThreadUtil {
}
