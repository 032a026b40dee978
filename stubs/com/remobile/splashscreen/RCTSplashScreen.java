/* Stand-in for the splash screen library's RCTSplashScreen: shows a plain full-screen splash over the activity. */
package com.remobile.splashscreen;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

public class RCTSplashScreen {

    private static Dialog sSplashDialog;

    public static void showSplashScreen(Activity activity) {
        View splash = new View(activity);
        splash.setBackgroundColor(Color.rgb(0x21, 0x96, 0xF3));
        sSplashDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        sSplashDialog.setContentView(splash);
        sSplashDialog.setCancelable(false);
        sSplashDialog.show();
    }
}
