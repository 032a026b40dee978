/* Stand-in for the React Native library package for extra screen dimensions: it needs the full React Native runtime and its own SDK; contributes no module. */
package ca.jaysoo.extradimensions;

import com.facebook.react.ReactPackage;

public class ExtraDimensionsPackage implements ReactPackage {
}
