/* Stand-in for the React Native library package for QQ login and share: it needs the full React Native runtime and its own SDK; contributes no module. */
package cn.reactnative.modules.qq;

import com.facebook.react.ReactPackage;

public class QQPackage implements ReactPackage {
}
