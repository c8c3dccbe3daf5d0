package com.syrovan.bind;

import android.view.View;

import java.util.Map;

/**
 * Add binds the checked cameras, one after another.
 */
class AddCameraClickListener implements View.OnClickListener {
    private final BindByNetActivity activity;

    AddCameraClickListener(BindByNetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        bindNext(activity);
    }

    /** Binds the first checked camera; a hotspot camera (type 0) is reached by joining its Wi-Fi first (state 1). */
    static void bindNext(BindByNetActivity activity) {
        // Only the first checked camera decides the state. With none checked, state stays as it
        // was and the bind still runs.
        for (Object camera : activity.cameraList) {
            if (Boolean.TRUE.equals(((Map) camera).get("is_checked"))) {
                if (Integer.valueOf(0).equals(((Map) camera).get("type"))) {
                    activity.state = 1;
                }
                break;
            }
        }
        BindByNetActivity.bindSelectedDevice(activity);
    }
}
