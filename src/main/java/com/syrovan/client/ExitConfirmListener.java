package com.syrovan.client;

import android.content.DialogInterface;

/**
 * Confirm of the player's exit dialog: closes the device and the player.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
    private final PlayActivity activity;

    ExitConfirmListener(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.exitPlayer();
    }
}
