/*
 * Toggles two-way talk on a tap of the speak control and reads the talk state back from the engine
 * afterwards.
 */
package com.syrovan.client;

import com.syrovan.custom.HMVideoControl;
import com.syrovan.engine.DeviceEngine;

/**
 * Opens and closes talk to the device.
 */
class SpeakListener implements HMVideoControl.OnControlListener {
    private final PlayActivity activity;

    SpeakListener(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onControl(HMVideoControl control) {
        if (activity.talking) {
            DeviceEngine.getInstance().stopTalk();
        } else if (activity.ready && PlayActivity.checkFunction(activity, 5)) {
            PlayActivity.startTalkback();
        }
        // Reading isTalking rather than assuming success leaves the control unchecked when talk
        // fails to start.
        activity.talking = DeviceEngine.getInstance().isTalking();
        control.setChecked(activity.talking);
    }
}
