package com.syrovan.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syrovan.client.seebaobei.R;

/**
 * Messages to the player: 1021 a function the device lacks, 1023 the network is gone, 1032 the
 * countdown has expired (it arrives here as the player's remoteHandler).
 */
class MessageHandler extends Handler {
    private final PlayActivity activity;

    MessageHandler(PlayActivity activity) {
        // The main looper makes messages from any thread be handled on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1021:
            activity.helpPrompter.show(activity, R.string.function_unsupported);
            break;
        case 1023:
            // Here a lost network ends the player; the other screens only show a toast.
            PlayActivity.showErrorAndExit(activity, R.string.network_lost);
            break;
        case 1032:
            // Exit runs once, so a countdown expiring while the player is already exiting is
            // ignored.
            if (!activity.exiting) {
                activity.exitPlayer();
            }
            break;
        default:
            break;
        }
    }
}
