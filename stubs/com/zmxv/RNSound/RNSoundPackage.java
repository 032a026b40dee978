/* Stand-in for the React Native library package for sound playback: it needs the full React Native runtime and its own SDK; contributes no module. */
package com.zmxv.RNSound;

import com.facebook.react.ReactPackage;

public class RNSoundPackage implements ReactPackage {
}
