package com.syrovan.client;

import android.content.DialogInterface;

/**
 * Yes to setting the network mode first: the settings open.
 */
class SetNetworkConfirmListener implements DialogInterface.OnClickListener {
    private final ListActivity activity;

    SetNetworkConfirmListener(ListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog and which are not used; showSettings decides what follows.
        activity.showSettings();
    }
}
