package com.syrovan.client;

import android.os.Message;

/**
 * The device list's remoteHandler: 1009 (all states refreshed) redraws the list and ends a pull's
 * refresh; network reports as NetworkLostHandler.
 */
class ListRemoteHandler extends NetworkLostHandler {
    private final ListActivity activity;

    ListRemoteHandler(ListActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only 1009 is handled here; 1023 and the rest fall to NetworkLostHandler's toast.
        if (msg.what == 1009) {
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
            // The pull is ended even with no adapter, so its refresh indicator never stays on.
            activity.deviceList.onRefreshComplete();
        } else {
            super.handleMessage(msg);
        }
    }
}
