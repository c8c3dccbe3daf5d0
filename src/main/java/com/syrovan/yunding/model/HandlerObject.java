/*
 * Runs tasks synchronously on one dedicated high-priority looper thread. createThreadAndHandler
 * starts the thread and blocks until its Handler exists. postRunOnWorkThread posts a task there
 * and blocks the caller until the task returns a value. postExitWorkThread queues a quit of that
 * looper. The thread and handler are created lazily and only once, because both creating methods
 * are synchronized and return early once mWorkHandler is set.
 */
package com.syrovan.yunding.model;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

/**
 * 提供工作线程，可以调用 postRunOnWorkThread 在工作线程上同步执行任务
 * 析构时调用 postExitWorkThread 退出工作线程
 */
public class HandlerObject {
    public HandlerThread mWorkThread;
    public Handler mWorkHandler;
    public Handler mMainHandler;
    public Context ctx;

    public synchronized void createThreadAndHandler(Context context) {
        if (mWorkHandler != null)
            return;

        mMainHandler = new Handler(context.getMainLooper());
        final Object readyLock = new Object();
        mWorkThread = new HandlerThread(this.getClass().getName()) {
            @Override
            protected void onLooperPrepared() {
                super.onLooperPrepared();
                // -20 is the most favourable Linux nice value, so this thread gets the highest
                // scheduling priority.
                android.os.Process.setThreadPriority(-20);
                // This Handler is created on the work thread, so it is bound to that thread's
                // looper.
                mWorkHandler = new Handler();

                synchronized (readyLock) {
                    readyLock.notifyAll();
                }
            }
        };
        mWorkThread.start();
        try {
            synchronized (readyLock) {
                // Looping on the field covers both a notify that fires before the wait begins and
                // a spurious wake-up.
                while (mWorkHandler == null) {
                    readyLock.wait();
                }
            }
        } catch (InterruptedException e) {
            Log.e(getClass().getName(), "", e);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        postExitWorkThread();
        super.finalize();
    }

    public void postExitWorkThread() {
        if (mWorkHandler == null)
            return;

        // Quitting through a posted message lets the tasks already queued ahead of it run first.
        mWorkHandler.post(new Runnable() {
            public void run() {
                mWorkHandler.getLooper().quit();
                mWorkThread.interrupt();
            }
        });
    }

    public interface MyRunnable
    {
        Object run();
    }

    /**
     * The caller blocks until the work thread has run the task, so this must not be called from
     * the work thread itself. If the wait is interrupted, the method returns whatever result is
     * set at that moment, possibly null.
     */
    public synchronized Object postRunOnWorkThread(final MyRunnable task) {
        if (mWorkHandler == null)
            this.createThreadAndHandler(ctx);

        final Object lock = new Object();
        final SyncCallResult callResult = new SyncCallResult();
        // The task is posted with a 10 ms delay before the caller takes the lock; the done flag
        // catches a task that finishes before the caller waits.
        mWorkHandler.postDelayed(new Runnable() {
            public void run() {
                callResult.result = task.run();

                synchronized (lock) {
                    callResult.done = true;
                    lock.notifyAll();
                }
            }
        }, 10);

        synchronized (lock) {
            try {
                while (!callResult.done)
                    lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return callResult.result;
    }

    public class SyncCallResult {
        Object result;
        boolean done;
    }
}
