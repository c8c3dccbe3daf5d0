/*
 * Dismisses the activity's Wi-Fi setting dialog through its dismissDialog call; the which argument
 * is ignored, so any button bound here closes the dialog.
 */
package com.syrovan.bind;

import android.content.DialogInterface;

/**
 * No to setting up Wi-Fi: the dialog closes.
 */
class WifiSettingCancelListener implements DialogInterface.OnClickListener {
    private final BindByNetActivity activity;

    WifiSettingCancelListener(BindByNetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.wifiSettingDialog.dismissDialog();
    }
}
