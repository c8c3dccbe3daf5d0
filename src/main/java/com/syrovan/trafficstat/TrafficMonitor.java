/*
 * Keeps one shared instance that records this app's uid byte counters at start() and logs how far
 * they have grown at stop(). Calling stop() without start() logs the counters' whole totals,
 * because both baselines start at 0.
 */
package com.syrovan.trafficstat;

import android.net.TrafficStats;
import android.os.Process;
import android.util.Log;

/**
 * Measures the app's network traffic (bytes this app received and sent) from start() to stop().
 */
public class TrafficMonitor {
    private static final TrafficMonitor instance = new TrafficMonitor();
    private long startRx = 0;
    private long startTx = 0;

    public static TrafficMonitor getInstance() {
        return instance;
    }

    public void start() {
        startRx = TrafficStats.getUidRxBytes(Process.myUid());
        startTx = TrafficStats.getUidTxBytes(Process.myUid());
    }

    /**
     * Only logs. The baselines stay as they are, so a second stop() also counts from the same
     * start().
     */
    public void stop() {
        Log.i("TrafficMonitor", "received " + (TrafficStats.getUidRxBytes(Process.myUid()) - startRx)
                + " bytes, sent " + (TrafficStats.getUidTxBytes(Process.myUid()) - startTx) + " bytes");
    }
}
