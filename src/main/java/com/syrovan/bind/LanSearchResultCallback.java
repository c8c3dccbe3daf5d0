package com.syrovan.bind;

import com.syrovan.api.HMCallback;
import com.syrovan.api.HMDefines;

/**
 * The camera the search on its own hotspot found: handed to the UI thread (MainHandler).
 */
class LanSearchResultCallback implements HMCallback.LanSearchCallback {
    private final BindByNetActivity activity;

    LanSearchResultCallback(BindByNetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLanDeviceFound(int openFlag, HMDefines.LanSearchInfo info) {
        // Sent as MSG_HOTSPOT_DEVICE. MainHandler drops it unless the screen is in search state 2.
        activity.mainHandler.obtainMessage(MainHandler.MSG_HOTSPOT_DEVICE, info).sendToTarget();
    }
}
