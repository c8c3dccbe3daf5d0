package com.syrovan.client;

import com.syrovan.custom.HMVideoControl;

/**
 * Switches between the HD (main, checked) and SD (sub) stream, restarting the video on it.
 */
class StreamListener implements HMVideoControl.OnControlListener {
    private final PlayActivity activity;

    StreamListener(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onControl(HMVideoControl control) {
        // 1 is main (HD) and 2 is sub (SD). Any other value becomes 1.
        activity.videoStream = activity.videoStream == 1 ? 2 : 1;
        control.setChecked(activity.videoStream == 1);
        // The video is opened again on the stream just chosen.
        PlayActivity.restartPlay(activity);
    }
}
