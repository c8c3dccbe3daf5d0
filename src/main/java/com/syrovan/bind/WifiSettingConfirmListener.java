/*
 * Starts the system Wi-Fi settings screen from the binding activity; the which argument is
 * ignored, and the dialog is not dismissed here.
 */
package com.syrovan.bind;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Yes to setting up Wi-Fi: the system's Wi-Fi settings open.
 */
class WifiSettingConfirmListener implements DialogInterface.OnClickListener {
    private final BindByNetActivity activity;

    WifiSettingConfirmListener(BindByNetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
