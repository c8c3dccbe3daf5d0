package com.syrovan.engine;

/**
 * Hands engine results to the screen in front. The handler is looked up when a message is sent, so
 * whichever screen is current then receives it.
 */
public class MessageController {
    /**
     * Guarded by this object's lock. While it is null, every send is dropped without error.
     */
    private HMBaseActivity currentActivity = null;

    public synchronized void setCurrentActivity(HMBaseActivity activity) {
        currentActivity = activity;
    }

    /**
     * arg2 is always 0. A message sent before the screen has set its mainHandler is lost, not
     * queued.
     */
    synchronized void send(int what, int arg1) {
        if (currentActivity != null && currentActivity.mainHandler != null) {
            currentActivity.mainHandler.obtainMessage(what, arg1, 0).sendToTarget();
        }
    }

    /**
     * Same rule as send, but for the player's playHandler.
     */
    synchronized void sendPlay(int what, int arg1) {
        if (currentActivity != null && currentActivity.playHandler != null) {
            currentActivity.playHandler.obtainMessage(what, arg1, 0).sendToTarget();
        }
    }

    synchronized void sendRemote(int what) {
        if (currentActivity != null && currentActivity.remoteHandler != null) {
            currentActivity.remoteHandler.sendEmptyMessage(what);
        }
    }
}
