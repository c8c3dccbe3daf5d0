package com.syrovan.client;

import android.os.Handler;

/**
 * The player's handlers, set by PlayActivity.initHandlers, so its threads, timers and listeners can
 * reach the UI thread.
 */
public class Handlers {
    /**
     * Static and null until initHandlers sets them, so senders must not run before that.
     */
    public static Handler playHandler;
    public static Handler statusHandler;
    public static Handler messageHandler;
}
