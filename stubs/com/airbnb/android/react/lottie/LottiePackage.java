/* Stand-in for the React Native library package for Lottie animations: it needs the full React Native runtime and its own SDK; contributes no module. */
package com.airbnb.android.react.lottie;

import com.facebook.react.ReactPackage;

public class LottiePackage implements ReactPackage {
}
