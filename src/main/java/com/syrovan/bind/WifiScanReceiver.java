package com.syrovan.bind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;

/**
 * The binding screen's receiver: scan results fill its lists (a finished network scan stops the
 * popup's animation); a connectivity change is checked against the binding state.
 */
class WifiScanReceiver extends BroadcastReceiver {
    private final BindByNetActivity activity;

    WifiScanReceiver(BindByNetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action this receiver gets is treated as a connectivity change.
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            BindByNetActivity.handleScanResults(activity);
            // Only scanMode 2 shows the popup's scanning animation. Other scans just refill the
            // lists.
            if (activity.scanMode == 2) {
                activity.scanAnimImage.clearAnimation();
                activity.scanAnimImage.setVisibility(View.GONE);
                activity.scanningText.setVisibility(View.GONE);
            }
        } else {
            BindByNetActivity.checkNetworkState(activity);
        }
    }
}
