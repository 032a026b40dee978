/* Stand-in for the React Native library package for file fetch/blob: it needs the full React Native runtime and its own SDK; contributes no module. */
package com.RNFetchBlob;

import com.facebook.react.ReactPackage;

public class RNFetchBlobPackage implements ReactPackage {
}
