/* Stand-in for the React Native library package for material widgets: it needs the full React Native runtime and its own SDK; contributes no module. */
package com.github.xinthink.rnmk;

import com.facebook.react.ReactPackage;

public class ReactMaterialKitPackage implements ReactPackage {
}
