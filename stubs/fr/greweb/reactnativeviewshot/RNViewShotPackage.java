/* Stand-in for the React Native library package for view snapshots: it needs the full React Native runtime and its own SDK; contributes no module. */
package fr.greweb.reactnativeviewshot;

import com.facebook.react.ReactPackage;

public class RNViewShotPackage implements ReactPackage {
}
