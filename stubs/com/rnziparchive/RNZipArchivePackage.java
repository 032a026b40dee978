/* Stand-in for the React Native library package for zip archives: it needs the full React Native runtime and its own SDK; contributes no module. */
package com.rnziparchive;

import com.facebook.react.ReactPackage;

public class RNZipArchivePackage implements ReactPackage {
}
