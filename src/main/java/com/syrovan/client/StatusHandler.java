/*
 * Receives status codes that the player's worker threads post through send, and applies them to
 * the activity's views on the main thread. A progress step moves the loading bar, playing hides
 * it, marks the player ready and brings the controls in line with the engine, and a failure hands
 * its string to showErrorAndExit. Every message is dropped once the activity is exiting.
 */
package com.syrovan.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.syrovan.client.seebaobei.R;
import com.syrovan.custom.HMVideoControl;
import com.syrovan.engine.DeviceEngine;

/**
 * Connection state of the player, posted by its threads: a step advances the loading bar, playing
 * ends it and readies the controls, a failure tells the user and closes the player.
 */
class StatusHandler extends Handler {
    static final int PROGRESS = 1;
    static final int PLAYING = 2;
    static final int FAILED = 3;
    static final int PATROL_SENT = 4;
    private final PlayActivity activity;

    StatusHandler(PlayActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    /**
     * Posts through the shared Handlers.statusHandler, so threads need no reference to it; arg1 is
     * a percent, a string resource or a result code, depending on what.
     */
    static void send(int what, int arg1) {
        Handlers.statusHandler.obtainMessage(what, arg1, 0).sendToTarget();
    }

    /** Sets the controls to what the device session has open now. */
    static void syncControls(PlayActivity activity) {
        DeviceEngine engine = DeviceEngine.getInstance();
        // Both listening and audioOn start from whether audio is really open in the engine.
        activity.listening = activity.audioOn = engine.isAudioOpen();
        activity.listenControl.setChecked(activity.listening);
        activity.talking = engine.isTalking();
        ((HMVideoControl) activity.findViewById(R.id.speak)).setChecked(activity.talking);
        activity.recording = engine.isRecording();
        ((HMVideoControl) activity.findViewById(R.id.recordvideo)).setChecked(activity.recording);
        PlayActivity.showRecordState(activity, activity.recording);
        activity.armingControl.setChecked(engine.isArmed());
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages queued before exit would otherwise update the views of a closing screen.
        if (activity.exiting) {
            return;
        }
        switch (msg.what) {
        case PROGRESS:
            activity.loadingProgress.setProgress(msg.arg1);
            activity.loadingTextBelow.setText(R.string.progress_open_video);
            break;
        case PLAYING:
            activity.loadingProgress.setProgress(100);
            activity.loadingProgress.setRunning(false);
            activity.loadingProgress.setVisibility(View.GONE);
            activity.loadingTextBelow.setVisibility(View.GONE);
            // Only the first PLAYING shows the help; later ones, after a restart or channel
            // switch, find ready already true.
            if (!activity.ready) {
                PlayActivity.promptHelp(activity);
            }
            activity.ready = true;
            activity.ptzEnabled = true;
            syncControls(activity);
            break;
        case FAILED:
            PlayActivity.showErrorAndExit(activity, msg.arg1);
            break;
        case PATROL_SENT:
            activity.patrolProgress.setRunning(false);
            activity.patrolProgress.setVisibility(View.GONE);
            activity.loadingText.setVisibility(View.GONE);
            // An arg1 of 0 means the patrol record arrived; any other value gets the failure
            // prompt.
            activity.helpPrompter.show(activity, msg.arg1 == 0 ? R.string.patrol_sent : R.string.patrol_failed);
            break;
        default:
            break;
        }
    }
}
