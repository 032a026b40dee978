/* Stand-in for React Native's ReactApplication (the JS engine and bridge can't run on the JVM). */
package com.facebook.react;

public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
