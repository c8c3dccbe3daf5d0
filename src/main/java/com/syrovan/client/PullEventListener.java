package com.syrovan.client;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * When a pull on the device list begins, the shown nodes' states are read again, so they are current
 * while the user decides whether to release.
 */
class PullEventListener implements PullToRefreshBase.OnPullEventListener {
    private final ListActivity activity;

    PullEventListener(ListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullEvent(PullToRefreshBase<?> view, PullToRefreshBase.State state) {
        // Only the start of a pull reads the states again; releasing, refreshing and resetting are
        // ignored.
        if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
            activity.refreshAllStatus();
        }
    }
}
