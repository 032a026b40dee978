/* Stand-in for the React Native library package for toasts: it needs the full React Native runtime and its own SDK; contributes no module. */
package com.remobile.toast;

import com.facebook.react.ReactPackage;

public class RCTToastPackage implements ReactPackage {
}
