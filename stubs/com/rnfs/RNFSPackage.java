/* Stand-in for the React Native library package for file system: it needs the full React Native runtime and its own SDK; contributes no module. */
package com.rnfs;

import com.facebook.react.ReactPackage;

public class RNFSPackage implements ReactPackage {
}
