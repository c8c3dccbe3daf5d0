/*
 * Closing works whenever listening is set, but opening needs a ready player and function 4; either
 * way both flags and the control follow what the engine reports afterward, not what was asked.
 */
package com.syrovan.client;

import com.syrovan.custom.HMVideoControl;
import com.syrovan.engine.DeviceEngine;

/**
 * Opens and closes the device's audio.
 */
class ListenListener implements HMVideoControl.OnControlListener {
    private final PlayActivity activity;

    ListenListener(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onControl(HMVideoControl control) {
        if (activity.listening) {
            DeviceEngine.getInstance().closeAudio();
        } else if (activity.ready && PlayActivity.checkFunction(activity, 4)) {
            PlayActivity.openAudio(activity);
        }
        activity.listening = activity.audioOn = DeviceEngine.getInstance().isAudioOpen();
        control.setChecked(activity.listening);
    }
}
