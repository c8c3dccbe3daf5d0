package com.syrovan.bind;

import android.view.View;

import com.syrovan.engine.DeviceEngine;

/**
 * OK in the name dialog: the camera found on its hotspot takes the name typed ("ipcamera" when empty).
 */
class BindNameConfirmListener implements View.OnClickListener {
    private final BindByNetActivity activity;

    BindNameConfirmListener(BindByNetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Trimmed first, so a name made only of spaces also falls back to "ipcamera".
        String name = activity.nameEdit.getText().toString().trim();
        // lanSearchInfo is the camera kept from the hotspot search.
        DeviceEngine.getInstance().renameDevice(activity.lanSearchInfo.sn, name.isEmpty() ? "ipcamera" : name);
        activity.nameDialog.dismiss();
    }
}
