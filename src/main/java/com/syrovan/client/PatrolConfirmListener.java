package com.syrovan.client;

import android.view.View;

import com.syrovan.engine.DeviceEngine;
import com.syrovan.engine.EngineUtil;

/**
 * Adds a line for this patrol (time and device) to the patrol record and uploads the record on its
 * own thread, with the patrol progress showing until the status handler hears the result.
 */
class PatrolConfirmListener implements View.OnClickListener {
    private final PlayActivity activity;

    PatrolConfirmListener(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.patrolMode = false;
        activity.patrolManageLayout.setVisibility(View.GONE);
        activity.patrolProgress.setVisibility(View.VISIBLE);
        activity.patrolProgress.setRunning(true);
        activity.loadingText.setVisibility(View.VISIBLE);
        // Name and guid are read on the UI thread at tap time, so the upload names this device
        // even if the player switches meanwhile.
        final String name = activity.nodeName;
        final String guid = activity.nodeGuid;
        // The new line reads "<time> <name>" plus a newline. The returned record is what the
        // upload sends.
        final String record = PlayActivity.appendExtraContent(activity, EngineUtil.getTimeString() + " " + name + "\n");
        new Thread() {
            @Override
            public void run() {
                // The upload runs off the UI thread. Its result reaches the status handler as
                // PATROL_SENT, which ends the progress.
                StatusHandler.send(StatusHandler.PATROL_SENT, DeviceEngine.getInstance().uploadPatrol(name, guid, record));
            }
        }.start();
    }
}
