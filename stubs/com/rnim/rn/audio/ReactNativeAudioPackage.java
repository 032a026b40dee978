/* Stand-in for the React Native library package for audio recording: it needs the full React Native runtime and its own SDK; contributes no module. */
package com.rnim.rn.audio;

import com.facebook.react.ReactPackage;

public class ReactNativeAudioPackage implements ReactPackage {
}
