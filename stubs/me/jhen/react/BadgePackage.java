/* Stand-in for the React Native library package for app icon badges: it needs the full React Native runtime and its own SDK; contributes no module. */
package me.jhen.react;

import com.facebook.react.ReactPackage;

public class BadgePackage implements ReactPackage {
}
