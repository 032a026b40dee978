/* Stand-in for the KSY streamer's GL renderer: keeps the events queued for its GL thread; no GL runs here. */
package com.ksyun.media.streamer.util.gles;

import android.graphics.Bitmap;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class GLRender {

    /** Receives a frame of the stream as a bitmap. */
    public interface ScreenShotListener {
        void onBitmapAvailable(Bitmap bitmap);
    }

    private final Queue<Runnable> mEvents = new ConcurrentLinkedQueue<>();

    /** Queues work for the GL thread, which would run it before its next frame. */
    public void queueEvent(Runnable event) {
        // Queued events never run here; the real renderer runs them on its GL thread.
        mEvents.add(event);
    }
}
