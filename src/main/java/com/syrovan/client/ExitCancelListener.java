package com.syrovan.client;

import android.content.DialogInterface;

/**
 * Cancel of an exit dialog (the player's or the device list's): the screen stays.
 */
class ExitCancelListener implements DialogInterface.OnClickListener {
    private final PlayActivity activity;
    private final ListActivity list;

    ExitCancelListener(PlayActivity activity) {
        this.activity = activity;
        this.list = null;
    }

    ExitCancelListener(ListActivity list) {
        this.activity = null;
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The constructor used sets exactly one of list and activity; list is tested first.
        if (list != null) {
            list.dialog.dismiss();
        } else {
            activity.exitDialog.dismiss();
        }
    }
}
