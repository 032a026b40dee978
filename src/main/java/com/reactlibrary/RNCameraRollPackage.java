// Contributes no module or view manager: nothing in the app names a module or member of this package.
package com.reactlibrary;

import com.facebook.react.ReactPackage;

/** The camera roll library's package, as MainApplication registers it. */
public class RNCameraRollPackage implements ReactPackage {
}
