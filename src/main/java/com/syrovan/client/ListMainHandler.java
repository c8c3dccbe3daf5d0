package com.syrovan.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syrovan.engine.DeviceEngine;
import com.syrovan.engine.EngineUtil;

import java.util.TimerTask;

/**
 * The device list's handler: starts the status refresh every refreshInterval seconds on refreshTimer,
 * refreshes the states when it is due, and shows the tree again from its root once it is reloaded.
 */
class ListMainHandler extends Handler {
    /**
     * This is the handler's own message, sent only by the refresh task below.
     */
    static final int MSG_REFRESH_STATUS = 1301;
    private final ListActivity activity;

    ListMainHandler(ListActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case EngineUtil.MSG_START_STATUS_REFRESH:
            // stopRefreshTimer drops the timer for good, so nothing is scheduled after it.
            if (activity.refreshTimer != null && activity.refreshTask == null) {
                // refreshTask stays set afterwards, so a repeated start message schedules no
                // second task.
                activity.refreshTask = new TimerTask() {
                    public void run() {
                        // The task runs on the Timer's thread; this message moves the refresh onto
                        // the main looper.
                        sendEmptyMessage(MSG_REFRESH_STATUS);
                    }
                };
                // Seconds to milliseconds, e.g. 30 → 30000. The long multiply avoids int overflow.
                // The first refresh comes one period after the start.
                long period = activity.refreshInterval * 1000L;
                activity.refreshTimer.schedule(activity.refreshTask, period, period);
            }
            break;
        case MSG_REFRESH_STATUS:
            activity.refreshAllStatus();
            break;
        case DeviceEngine.MSG_TREE_RELOADED:
            activity.rootNodeId = DeviceEngine.getInstance().getRootNodeId();
            activity.backStack.clear();
            // A root id of 0 loads nothing, though the back stack has still been cleared.
            if (activity.rootNodeId != 0) {
                activity.loadNode(activity.rootNodeId);
            }
            break;
        default:
            break;
        }
    }
}
