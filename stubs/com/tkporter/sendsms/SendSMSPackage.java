/* Stand-in for the React Native library package for sending SMS: it needs the full React Native runtime and its own SDK; contributes no module. */
package com.tkporter.sendsms;

import com.facebook.react.ReactPackage;

public class SendSMSPackage implements ReactPackage {

    private static final SendSMSPackage sInstance = new SendSMSPackage();

    public static SendSMSPackage getInstance() {
        return sInstance;
    }
}
