/* Stand-in for the React Native library package for X5 web view: it needs the full React Native runtime and its own SDK; contributes no module. */
package github.raininfall.react.x5;

import com.facebook.react.ReactPackage;

public class RNX5Package implements ReactPackage {
}
