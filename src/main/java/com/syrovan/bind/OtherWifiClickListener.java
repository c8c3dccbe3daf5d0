package com.syrovan.bind;

import android.view.View;

/**
 * "Other Wi-Fi" opens the Wi-Fi popup and scans for networks (the popup must exist first), or closes it.
 */
class OtherWifiClickListener implements View.OnClickListener {
    private final BindByNetActivity activity;

    OtherWifiClickListener(BindByNetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BindByNetActivity.toggleWifiPopup(activity);
        // Checked after the toggle, so a scan starts only when the popup has just opened.
        if (activity.wifiPopup.isShowing()) {
            BindByNetActivity.startWifiScan(activity);
        }
    }
}
