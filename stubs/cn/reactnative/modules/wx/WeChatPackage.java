/* Stand-in for the React Native library package for WeChat login, share and pay: it needs the full React Native runtime and its own SDK; contributes no module. */
package cn.reactnative.modules.wx;

import com.facebook.react.ReactPackage;

public class WeChatPackage implements ReactPackage {
}
