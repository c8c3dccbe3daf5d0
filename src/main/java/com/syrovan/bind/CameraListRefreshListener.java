package com.syrovan.bind;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A pull on the camera list finds the cameras again: a fresh hotspot scan and LAN search. The search
 * is over when searchLanDevices returns, so the refresh ends there; the rows follow on the UI thread.
 */
class CameraListRefreshListener implements PullToRefreshBase.OnRefreshListener {
    private final BindByNetActivity activity;

    CameraListRefreshListener(BindByNetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<?> view) {
        // Before the first network report there is no list to refresh yet.
        if (activity.cameraAdapter == null) {
            view.onRefreshComplete();
            return;
        }
        activity.clearCameraList();
        // The adapter is told at once, so the list never shows rows that were just cleared.
        activity.cameraAdapter.notifyDataSetChanged();
        activity.searchLanDevices();
        view.onRefreshComplete();
    }
}
