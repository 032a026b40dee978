/* Stand-in for the React Native library package for wheel picker: it needs the full React Native runtime and its own SDK; contributes no module. */
package com.zyu;

import com.facebook.react.ReactPackage;

public class ReactNativeWheelPickerPackage implements ReactPackage {
}
