// Contributes no module or view manager: nothing in the app names a module or member of this package.
package com.reactlibrary;

import com.facebook.react.ReactPackage;

/** The file stream library's package, as MainApplication registers it. */
public class RNFsStreamPackage implements ReactPackage {
}
