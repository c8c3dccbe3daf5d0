package com.syrovan.client;

import android.content.DialogInterface;

/**
 * No to setting the network mode: the dialog closes and nothing plays.
 */
class SetNetworkCancelListener implements DialogInterface.OnClickListener {
    private final ListActivity activity;

    SetNetworkCancelListener(ListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing is stored and no settings open; only the dialog closes.
        activity.dialog.dismiss();
    }
}
