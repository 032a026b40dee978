/* Stand-in for the Rong push client: keeps the push registrations it is given. */
package io.rong.push;

import android.content.Context;

public class RongPushClient {

    private static String sMiAppId;
    private static String sMiAppKey;
    private static Context sHWPushContext;

    public static void registerMiPush(Context context, String appId, String appKey) {
        sMiAppId = appId;
        sMiAppKey = appKey;
    }

    public static void registerHWPush(Context context) {
        sHWPushContext = context;
    }
}
