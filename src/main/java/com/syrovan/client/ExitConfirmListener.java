package com.syrovan.client;

import android.content.DialogInterface;

/**
 * Confirm of an exit dialog: the player closes the device and itself; the device list stops its
 * status refresh and closes (its onDestroy then ends the process).
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
    private final PlayActivity activity;
    private final ListActivity list;

    ExitConfirmListener(PlayActivity activity) {
        this.activity = activity;
        this.list = null;
    }

    ExitConfirmListener(ListActivity list) {
        this.activity = null;
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (list != null) {
            // The timer is stopped before finishing, so no status refresh is scheduled for a
            // closing list.
            ListActivity.stopRefreshTimer(list);
            list.finish();
        } else {
            activity.exitPlayer();
        }
    }
}
