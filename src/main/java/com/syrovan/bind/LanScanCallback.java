package com.syrovan.bind;

import com.syrovan.api.HMCallback;
import com.syrovan.api.HMDefines;

/**
 * A camera the search of the home LAN found: handed to the UI thread (MainHandler).
 */
class LanScanCallback implements HMCallback.LanSearchCallback {
    private final BindByNetActivity activity;

    LanScanCallback(BindByNetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLanDeviceFound(int openFlag, HMDefines.LanSearchInfo info) {
        // Runs on the SDK thread; views change only after the message reaches MainHandler on the
        // main looper.
        activity.mainHandler.obtainMessage(MainHandler.MSG_LAN_DEVICE, info).sendToTarget();
    }
}
