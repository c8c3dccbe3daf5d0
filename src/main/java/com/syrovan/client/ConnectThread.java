package com.syrovan.client;

import com.syrovan.client.seebaobei.R;
import com.syrovan.engine.DeviceEngine;

/**
 * Connects the player: logs in to the selected node's device (a LAN device is logged in already),
 * then opens its video, reporting each step to the status handler.
 */
class ConnectThread extends Thread {
    private final PlayActivity activity;

    ConnectThread(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DeviceEngine engine = DeviceEngine.getInstance();
        // On a LAN, this only checks the existing login; otherwise connectDevice logs in now.
        // Either failure reports connect_failed and stops.
        if (activity.isLan ? !engine.isConnected() : !engine.connectDevice()) {
            StatusHandler.send(StatusHandler.FAILED, R.string.connect_failed);
            return;
        }
        // Progress stands at 50 once login is done; the open then reports the end.
        StatusHandler.send(StatusHandler.PROGRESS, 50);
        PlayActivity.logConnectStrategy();
        openAndReport(activity);
    }

    /**
     * This runs on the caller's thread, and the result goes only through StatusHandler: PLAYING or
     * video_failed.
     */
    static void openAndReport(PlayActivity activity) {
        PlayActivity.openVideo(activity);
        if (DeviceEngine.getInstance().isVideoOpen()) {
            StatusHandler.send(StatusHandler.PLAYING, 0);
        } else {
            StatusHandler.send(StatusHandler.FAILED, R.string.video_failed);
        }
    }
}
