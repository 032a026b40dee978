/* Stand-in for the React Native library package for contacts: it needs the full React Native runtime and its own SDK; contributes no module. */
package com.rt2zz.reactnativecontacts;

import com.facebook.react.ReactPackage;

public class ReactNativeContacts implements ReactPackage {
}
