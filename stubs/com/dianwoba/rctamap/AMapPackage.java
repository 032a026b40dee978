/* Stand-in for the React Native library package for AMap maps: it needs the full React Native runtime and its own SDK; contributes no module. */
package com.dianwoba.rctamap;

import com.facebook.react.ReactPackage;

public class AMapPackage implements ReactPackage {
}
