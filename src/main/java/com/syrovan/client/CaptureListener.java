/*
 * Runs on the caller's thread: takes a picture from the engine, writes it to a new file that
 * RecordListener.mediaFile names in the pictures directory, and passes the path to scanMediaFile.
 * The capturing flag keeps a second tap from starting while one is in progress.
 */
package com.syrovan.client;

import android.os.Environment;

import com.syrovan.client.seebaobei.R;
import com.syrovan.custom.HMVideoControl;
import com.syrovan.engine.DeviceEngine;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a picture of the video and hands it to the media scanner.
 */
class CaptureListener implements HMVideoControl.OnControlListener {
    private final PlayActivity activity;

    CaptureListener(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onControl(HMVideoControl control) {
        if (activity.capturing || !activity.ready || !PlayActivity.checkFunction(activity, 3)) {
            return;
        }
        activity.capturing = true;
        byte[] picture = DeviceEngine.getInstance().capture();
        String path = RecordListener.mediaFile(activity, Environment.DIRECTORY_PICTURES, ".jpg");
        try {
            // A null picture is turned into an IOException so it shares the failure prompt with a
            // failed write.
            if (picture == null) {
                throw new IOException("no picture");
            }
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(picture);
            }
            PlayActivity.scanMediaFile(activity, path);
        } catch (IOException e) {
            activity.helpPrompter.show(activity, R.string.capture_failed);
        }
        activity.capturing = false;
    }
}
