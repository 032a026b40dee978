/* Stand-in for the React Native library package for background timers: it needs the full React Native runtime and its own SDK; contributes no module. */
package com.ocetnik.timer;

import com.facebook.react.ReactPackage;

public class BackgroundTimerPackage implements ReactPackage {
}
