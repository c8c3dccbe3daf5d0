/*
 * Each click sends one zoom-in PTZ command through PlayActivity.controlPtz, the same path that
 * taps and flings on the video use.
 */
package com.syrovan.client;

import android.view.View;

import com.syrovan.api.HMDefines;

/**
 * Zooms the camera in.
 */
class ZoomInListener implements View.OnClickListener {
    private final PlayActivity activity;

    ZoomInListener(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PlayActivity.controlPtz(activity, HMDefines.PtzCommand.PTZACT_ZOOMIN);
    }
}
