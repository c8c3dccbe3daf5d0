package com.syrovan.client;

import com.syrovan.engine.DeviceEngine;

/**
 * Opens the player's video again, with the stream and channel the player has now.
 */
class RestartThread extends Thread {
    private final PlayActivity activity;

    RestartThread(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Stopping the video also stops any local recording of it.
        DeviceEngine.getInstance().stopVideo();
        ConnectThread.openAndReport(activity);
    }
}
