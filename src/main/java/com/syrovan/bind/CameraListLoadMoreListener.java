package com.syrovan.bind;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Scrolling to the end of the camera list searches the LAN again; cameras not listed yet are added.
 */
class CameraListLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
    private final BindByNetActivity activity;

    CameraListLoadMoreListener(BindByNetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        // MainHandler skips cameras already listed by serial number, so repeated scrolling adds no
        // duplicates.
        activity.searchLanDevices();
    }
}
