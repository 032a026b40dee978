/* Stand-in for the React Native library package for device info: it needs the full React Native runtime and its own SDK; contributes no module. */
package com.learnium.RNDeviceInfo;

import com.facebook.react.ReactPackage;

public class RNDeviceInfo implements ReactPackage {
}
