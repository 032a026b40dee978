/*
 * Holds the custom permission name strings for the C2D message and push-receive permissions as
 * constants.
 */
package com.ixnorix.banban.android;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.im.xhj.android.permission.C2D_MESSAGE";
        public static final java.lang.String MIPUSH_RECEIVE = "com.im.xhj.android.permission.MIPUSH_RECEIVE";
    }
}
