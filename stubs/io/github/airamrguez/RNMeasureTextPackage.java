/* Stand-in for the React Native library package for text measuring: it needs the full React Native runtime and its own SDK; contributes no module. */
package io.github.airamrguez;

import com.facebook.react.ReactPackage;

public class RNMeasureTextPackage implements ReactPackage {
}
