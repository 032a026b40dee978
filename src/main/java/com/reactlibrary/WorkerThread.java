/*
 * Runs a looper thread that emits events to JavaScript. Callers start the thread, then call
 * waitForReady until run() has created the handler. After that, sendEvent and exit called from
 * other threads become messages that the handler replays on this thread, where emission or
 * shutdown happens directly. The ready flag and the handler are the state shared across threads.
 */
package com.reactlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class WorkerThread extends Thread {
    private final ReactApplicationContext mContext;

    private WorkerThreadHandler mWorkerHandler;
    /**
     * Declared volatile so that the flag set on the worker thread is seen by the thread polling in
     * waitForReady.
     */
    private volatile boolean mReady;
    private final String logTag = WorkerThread.class.getSimpleName();

    public static final int ACTION_WORKER_THREAD_QUIT = 0X1010; // quit
    private static final int ACTION_WORKER_SEND_EVENT = 0X2010; // send event

    public WorkerThread(Context ctx) {
        this.mContext = (ReactApplicationContext) ctx;

    }

    /**
     * Polls every 20 ms until run() has set mReady. There is no timeout, so calling it before
     * start() blocks forever. An interrupt is printed and polling continues.
     */
    public final void waitForReady() {
        while (!mReady) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d(logTag, "wait for " + WorkerThread.class.getSimpleName());
        }
    }

    @Override
    public void run() {
        Log.d(logTag, "start to run");
        Looper.prepare();

        // Created after Looper.prepare so the handler binds to this thread's looper. mReady is set
        // only afterwards, so a caller that has passed waitForReady sees a non-null handler.
        mWorkerHandler = new WorkerThreadHandler(this);
        mReady = true;

        Looper.loop();
    }

    public void sendEvent(final String eventName, final Object params) {
        if (Thread.currentThread() != this) {
            Log.w(logTag, "leaveChannel() - worker thread asynchronously " + eventName);

            // The event name and params are boxed into a two-element array. The handler unpacks
            // them and calls sendEvent again, which then takes the direct path on this thread.
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_SEND_EVENT;

            Object data[] = new Object[2];
            data[0] = eventName;
            data[1] = params;
            envelop.obj = data;

            mWorkerHandler.sendMessage(envelop);
            return;
        }

        if (mContext.hasActiveCatalystInstance()) {
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        }

    }

    public final void exit() {
        if (Thread.currentThread() != this) {
            Log.w(logTag, "exit() - exit app thread asynchronously");
            mWorkerHandler.sendEmptyMessage(ACTION_WORKER_THREAD_QUIT);
            return;
        }

        // Clearing the flag means a later waitForReady would poll again. quit stops the loop, and
        // release then cuts the handler's link so any message still delivered is ignored.
        mReady = false;
        Log.d(logTag, "exit() > start");

        // exit thread looper
        Looper.myLooper().quit();
        mWorkerHandler.release();
        Log.d(logTag, "exit() > end");
    }

    private static final class WorkerThreadHandler extends Handler {

        private WorkerThread mWorkerThread;

        WorkerThreadHandler(WorkerThread thread) {
            this.mWorkerThread = thread;
        }

        public void release() {
            mWorkerThread = null;
        }

        @Override
        public void handleMessage(Message msg) {
            // After release, messages are dropped here rather than reaching a thread that has
            // already exited.
            if (this.mWorkerThread == null) {
                return;
            }

            switch (msg.what) {
                case ACTION_WORKER_THREAD_QUIT: {
                    mWorkerThread.exit();
                    break;
                }

                case ACTION_WORKER_SEND_EVENT:
                    Object data[] = (Object[]) msg.obj;
                    mWorkerThread.sendEvent((String) data[0],data[1]);
                    break;
            }
        }
    }

}
