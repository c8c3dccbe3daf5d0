/*
 * Runs off the main thread because connecting blocks. It selects activity.nodeId, records the node
 * and channel pair in the play history, logs in to the device again, and then either opens the
 * video or posts FAILED.
 */
package com.syrovan.client;

import com.syrovan.client.seebaobei.R;
import com.syrovan.engine.DeviceEngine;

/**
 * Reconnects the player to the device and channel switchChannel has set.
 */
class SwitchChannelThread extends Thread {
    private final PlayActivity activity;
    private final int nodeId;

    SwitchChannelThread(PlayActivity activity, int nodeId) {
        this.activity = activity;
        this.nodeId = nodeId;
    }

    @Override
    public void run() {
        DeviceEngine engine = DeviceEngine.getInstance();
        engine.selectNode(activity.nodeId);
        // The constructor's nodeId is stored together with the activity's current channelNodeId.
        engine.getSession().playHistory.record(nodeId, activity.channelNodeId);
        if (!engine.connectDevice()) {
            StatusHandler.send(StatusHandler.FAILED, R.string.connect_failed);
            return;
        }
        ConnectThread.openAndReport(activity);
    }
}
