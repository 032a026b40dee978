/* Stand-in for the React Native library package for video player: it needs the full React Native runtime and its own SDK; contributes no module. */
package com.remobile.video;

import com.facebook.react.ReactPackage;

public class RCTVideoPackage implements ReactPackage {
}
