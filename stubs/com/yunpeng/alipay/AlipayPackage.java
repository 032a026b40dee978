/* Stand-in for the React Native library package for Alipay payments: it needs the full React Native runtime and its own SDK; contributes no module. */
package com.yunpeng.alipay;

import com.facebook.react.ReactPackage;

public class AlipayPackage implements ReactPackage {
}
