package com.syrovan.bind;

import android.content.DialogInterface;

/**
 * Back to the list after a bind: this screen closes and the device list reloads its tree.
 */
class BackToListListener implements DialogInterface.OnClickListener {
    private final BindByNetActivity activity;

    BackToListListener(BindByNetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This screen is already finishing when the device list reloads, so it does not stay open
        // behind the list.
        activity.finish();
        activity.openDeviceList();
    }
}
