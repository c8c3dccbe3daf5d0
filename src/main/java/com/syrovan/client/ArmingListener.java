/*
 * Acts only when the player is ready and checkFunction allows function 6; the control's checked
 * state is then set from what toggleArming returns.
 */
package com.syrovan.client;

import com.syrovan.custom.HMVideoControl;
import com.syrovan.engine.DeviceEngine;

/**
 * Arms a disarmed device and disarms an armed one.
 */
class ArmingListener implements HMVideoControl.OnControlListener {
    private final PlayActivity activity;

    ArmingListener(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onControl(HMVideoControl control) {
        if (activity.ready && PlayActivity.checkFunction(activity, 6)) {
            control.setChecked(DeviceEngine.getInstance().toggleArming());
        }
    }
}
