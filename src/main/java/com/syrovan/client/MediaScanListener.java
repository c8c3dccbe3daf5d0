package com.syrovan.client;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.syrovan.client.seebaobei.R;

/**
 * Tells the user a recording or picture is in the media library once the scanner has it.
 */
class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    private final PlayActivity activity;

    MediaScanListener(PlayActivity activity) {
        this.activity = activity;
    }

    // Called on the scanner's thread.
    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Every completion shows the prompt, whatever uri it brings. The view work is posted to
        // the UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.helpPrompter.show(activity, R.string.media_saved);
            }
        });
    }
}
