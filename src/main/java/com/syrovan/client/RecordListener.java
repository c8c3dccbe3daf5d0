package com.syrovan.client;

import android.os.Environment;

import com.syrovan.custom.HMVideoControl;
import com.syrovan.engine.DeviceEngine;

import java.io.File;

/**
 * Starts recording the video to a local file, with the record dot and time, and stops it, handing
 * the file to the media scanner.
 */
class RecordListener implements HMVideoControl.OnControlListener {
    private final PlayActivity activity;
    private String path;

    RecordListener(PlayActivity activity) {
        this.activity = activity;
    }

    /** A new file for the player's media, named after the device and the time. */
    static String mediaFile(PlayActivity activity, String type, String extension) {
        // This gives "<nodeName>_<millis><extension>" in the app's own external directory for the
        // type.
        return new File(activity.getExternalFilesDir(type), activity.nodeName + "_" + System.currentTimeMillis()
                + extension).getPath();
    }

    @Override
    public void onControl(HMVideoControl control) {
        DeviceEngine engine = DeviceEngine.getInstance();
        // A tap while recording always stops it, even when the video is no longer ready.
        if (activity.recording) {
            engine.stopRecord();
            // The path is the one kept when this listener started the recording.
            PlayActivity.scanMediaFile(activity, path);
        } else if (activity.ready && PlayActivity.checkFunction(activity, 2)) {
            path = mediaFile(activity, Environment.DIRECTORY_MOVIES, ".mp4");
            engine.startRecord(path);
        }
        // The state is read back from the engine, because startRecord can fail.
        activity.recording = engine.isRecording();
        control.setChecked(activity.recording);
        PlayActivity.showRecordState(activity, activity.recording);
        if (activity.recording) {
            // Starts the once-a-second time tick, which ends when recording turns false.
            Handlers.playHandler.sendEmptyMessage(PlayHandler.RECORD_TIME);
        }
    }
}
