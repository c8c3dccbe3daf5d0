package com.syrovan.client;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.syrovan.engine.DeviceEngine;

/**
 * A pull released on the device list fetches the tree again; the list redraws when it arrives
 * (ListMainHandler) and the refresh ends with the states (1009).
 */
class PullRefreshListener implements PullToRefreshBase.OnRefreshListener {
    private final ListActivity activity;

    PullRefreshListener(ListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<?> view) {
        // refreshItemStatus only adds to onlineNodes, so it is emptied before the reload.
        DeviceEngine.getInstance().getData().onlineNodes.clear();
        // reloadTree then sends MSG_TREE_RELOADED to the current screen, which redraws the list.
        DeviceEngine.getInstance().reloadTree();
    }
}
