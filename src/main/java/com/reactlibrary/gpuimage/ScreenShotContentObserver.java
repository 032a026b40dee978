package com.reactlibrary.gpuimage;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import java.util.Locale;
import java.util.Objects;

/**
 * Watches the external images: when the newest one is a screenshot added since the observer was
 * made and not reported yet, onScreenShot is called once with its path and file name.
 */
public abstract class ScreenShotContentObserver extends ContentObserver {

    private static final String[] PROJECTION = {MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};

    private final Context mContext;
    /** DATE_ADDED is in seconds. */
    private final long mStartSeconds = System.currentTimeMillis() / 1000;
    /**
     * The path last reported; one image can cause several changes, and this makes it report once.
     */
    private String mLastPath;

    public ScreenShotContentObserver(Handler handler, Context context) {
        super(handler);
        mContext = context;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        try (Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            // Column indexes 0 to 2 follow PROJECTION's order.
            String path = cursor.getString(0);
            String fileName = cursor.getString(1);
            // Images dated before construction are never reported. Objects.equals copes with a
            // null path, and Locale.ROOT keeps the match independent of the device language.
            if (cursor.getLong(2) >= mStartSeconds && !Objects.equals(path, mLastPath)
                    && (path + "/" + fileName).toLowerCase(Locale.ROOT).contains("screenshot")) {
                mLastPath = path;
                onScreenShot(path, fileName);
            }
        } catch (SecurityException e) {
            // Without the permission to read images no screenshot can be seen.
            Log.d("test123", "screenshot observer: " + e);
        }
    }

    protected abstract void onScreenShot(String path, String fileName);
}
