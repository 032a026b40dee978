/* Stand-in for the React Native library package for zoomable image view: it needs the full React Native runtime and its own SDK; contributes no module. */
package com.image.zoom;

import com.facebook.react.ReactPackage;

public class ReactImageZoom implements ReactPackage {
}
