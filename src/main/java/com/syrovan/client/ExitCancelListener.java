package com.syrovan.client;

import android.content.DialogInterface;

/**
 * Cancel of the player's exit dialog: the player stays.
 */
class ExitCancelListener implements DialogInterface.OnClickListener {
    private final PlayActivity activity;

    ExitCancelListener(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.exitDialog.dismiss();
    }
}
