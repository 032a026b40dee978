/*
 * Writes each uncaught exception to a timestamped log file under the external "crash" files
 * directory, then passes the crash on to whatever default handler existed before. Constructing an
 * instance is enough to install it process-wide. For each crash it prints the trace, writes the
 * log, waits one second and then delegates. The log holds the time, version code, device maker and
 * model, OS release, stored JS version and the stack trace.
 */
package com.ixnorix.banban.android;

import android.content.Context;
import android.os.Build;

import com.ixnorix.banban.android.utils.FileUtils;
import com.ixnorix.banban.android.utils.IOUtils;
import com.ixnorix.banban.android.utils.PackageUtils;
import com.ixnorix.banban.android.utils.PrefUtils;
import com.ixnorix.banban.android.utils.TimeUtils;

import java.io.File;
import java.io.PrintWriter;
import java.lang.Thread.UncaughtExceptionHandler;

/**
 * 自定义{@link UncaughtExceptionHandler}类
 *
 */
public final class EECrashHandler implements UncaughtExceptionHandler {

    private final UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    private final Context mContext;

    public EECrashHandler(Context context) {
        mContext = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        handleException(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void handleException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        saveCrashLog(ex);

        try {
            // Delays the hand-off to the previous handler by one second; an interrupt only prints
            // its trace and ends the wait early.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存当前错误到本地文件
     */
    private void saveCrashLog(Throwable ex) {
        long time = System.currentTimeMillis();

        Context context = mContext;
        // The name is the crash time in milliseconds, e.g. time 12345 gives "12345_crash.log".
        File file = new File(FileUtils.getExternalFilesDir(context, "crash"), time + "_crash.log");

        final String timeStr = TimeUtils.getTimeString("yyyy.MM.dd HH:mm:ss", time);
        PrintWriter out = null;
        try {
            out = new PrintWriter(file);
            out.print("time:");
            out.println(timeStr);

            out.print("versionCode:");
            out.println(PackageUtils.getVersionCode(context));

            out.print("manufacturer:");
            out.println(Build.MANUFACTURER);

            out.print("model:");
            out.println(Build.MODEL);

            out.print("os:");
            out.println(Build.VERSION.RELEASE);

            // Falls back to the bundled JS_VERSION when no version has been stored.
            String currentJSVersion = PrefUtils.getString(mContext, EEConstants.KEY_JS_VERSION, EEConstants.JS_VERSION);
            if (currentJSVersion != null) {
                out.print("jsversion:");
                out.println(currentJSVersion);
            }

            ex.printStackTrace(out);
            out.println();

            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeStream(out);
        }
    }
}
