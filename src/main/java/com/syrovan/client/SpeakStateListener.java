/*
 * Passes each checked-state change of the speak control to the activity's speak prompt, so the
 * prompt follows the control.
 */
package com.syrovan.client;

import com.syrovan.custom.HMVideoControl;

/**
 * Shows the speak prompt while talk is open.
 */
class SpeakStateListener implements HMVideoControl.OnStateListener {
    private final PlayActivity activity;

    SpeakStateListener(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(HMVideoControl control, boolean checked) {
        PlayActivity.showSpeakPrompt(activity, checked);
    }
}
