/* Stand-in for the React Native library package for exiting the app: it needs the full React Native runtime and its own SDK; contributes no module. */
package com.github.wumke.RNExitApp;

import com.facebook.react.ReactPackage;

public class RNExitAppPackage implements ReactPackage {
}
