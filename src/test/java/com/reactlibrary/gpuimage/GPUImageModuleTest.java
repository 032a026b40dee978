/*
 * Checks a native module taken from the context that TestHost.start() builds: its videoFolder
 * constant names an existing directory, deleteFile removes a file, openSettings starts the
 * app-details settings screen for this package, and checkPermission and requestPermission answer
 * to short or full permission names. For the screenshot test, a fake media provider registered
 * under the MediaStore authority serves one image row at a time. After each change notification
 * the content-observer threads are idled and then the main looper, so every event the module emits
 * has arrived before the test reads the event list.
 */
package com.reactlibrary.gpuimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.ixnorix.banban.android.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPUImageModuleTest {

    private ReactApplicationContext ctx;
    private GPUImageModule module;

    @Before
    public void setUp() {
        ctx = TestHost.start();
        // The module is looked up by class on the context, so the test drives the instance the
        // context holds, not a copy it builds itself.
        module = ctx.getNativeModule(GPUImageModule.class);
    }

    @Test
    public void videoFolderDeleteFileAndSettings() throws Exception {
        // The constant is read as a String path; the cast throws ClassCastException if the module
        // gives any other type.
        File folder = new File((String) module.getConstants().get("videoFolder"));
        assertEquals("videoFolder", folder.getName());
        assertTrue(folder.isDirectory());

        // createTempFile really creates the file on disk, so the false from exists() below shows a
        // deletion and not a file that never existed.
        File file = File.createTempFile("clip", ".mp4");
        module.deleteFile(file.getPath());
        assertFalse(file.exists());

        module.openSettings();
        // Robolectric records activities started from the application, and getNextStartedActivity
        // hands back the oldest one not yet read, which here is the settings intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + ctx.getPackageName(), intent.getDataString());
    }

    @Test
    public void permissionsByShortOrRawName() {
        // Only these two permissions are granted, so the "record" lookup below is expected to
        // answer "denied".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("authorized", call(true, "camera").value);
        assertEquals("authorized", call(true, "storage").value);
        assertEquals("denied", call(true, "record").value);
        assertEquals("authorized", call(true, Manifest.permission.CAMERA).value);
        // requestPermission is expected to reject with code "-1" for a null type and also for a
        // full name that is already granted.
        assertEquals("-1", call(false, null).code);
        assertEquals("-1", call(false, Manifest.permission.CAMERA).code);
    }

    /**
     * The asserts read value or code straight after the call returns, so they rely on the module
     * settling the promise before it returns.
     */
    private TestHost.TestPromise call(boolean check, String type) {
        TestHost.TestPromise promise = new TestHost.TestPromise();
        if (check) {
            module.checkPermission(type, promise);
        } else {
            module.requestPermission(type, promise);
        }
        return promise;
    }

    @Test
    public void newScreenshotIsReportedOnce() {
        // Registering Images under MediaStore.AUTHORITY sends the resolver's media queries to the
        // fake provider below.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        // MediaStore's DATE_ADDED column counts seconds, so the millisecond clock is divided by
        // 1000.
        long now = System.currentTimeMillis() / 1000;
        String shot = "/sdcard/Pictures/Screenshots/Screenshot_1.png";
        notifyImages(shot, "Screenshot_1.png", now);
        // The same row a second time is expected to add no second event.
        notifyImages(shot, "Screenshot_1.png", now);
        notifyImages("/sdcard/DCIM/IMG_2.jpg", "IMG_2.jpg", now);
        // A screenshot dated 3600 seconds (one hour) back is expected to give no event, so only
        // the first notification counts.
        notifyImages("/sdcard/Pictures/Screenshots/Screenshot_0.png", "Screenshot_0.png", now - 3600);

        List<Object> events = TestHost.events(ctx, "onDeviceScreenShot");
        assertEquals(1, events.size());
        assertEquals(shot, ((ReadableMap) events.get(0)).getString("path"));
        assertEquals("Screenshot_1.png", ((ReadableMap) events.get(0)).getString("fileName"));
    }

    /** Makes the row the newest image, tells the observers and waits for them. */
    private void notifyImages(String path, String name, long dateAdded) {
        // The column order must match the projection the module queries with, because
        // MatrixCursor.addRow throws IllegalArgumentException when the row length differs from the
        // column count.
        Images.row = new Object[] {path, name, dateAdded};
        ctx.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Only loopers of live threads named content_observer are idled; loopers of other
            // threads are left untouched.
            if (looper.getThread().getName().equals("content_observer") && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        // The main looper is idled last, so work the observer posts back to it runs before the
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    /** The media provider with one image row. */
    public static class Images extends ContentProvider {
        /**
         * The field is static because Robolectric creates the provider instance itself and the
         * test never holds a reference to it.
         */
        static Object[] row;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri, selection, args and order are ignored, so every query returns exactly the
            // one current row.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
