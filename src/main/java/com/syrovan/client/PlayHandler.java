/*
 * Carries on-screen text from the SDK thread to the main thread and drives the once-a-second
 * record timer. The constructor registers this handler as the engine's OSD callback, so each
 * OSDInfo arrives as an OSD message that handleMessage copies into the activity's fields and text
 * view. A RECORD_TIME message posts itself again every 1000 ms while activity.recording is true;
 * once that flag is false, the chain stops.
 */
package com.syrovan.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.syrovan.api.HMCallback;
import com.syrovan.api.HMDefines;
import com.syrovan.engine.DeviceEngine;

import java.util.Locale;

/**
 * UI work of the player: the on-screen text the SDK sends with each video, and the recording time,
 * counted every second while recording.
 */
class PlayHandler extends Handler implements HMCallback.OSDCallback {
    static final int OSD = 1;
    static final int RECORD_TIME = 2;
    private final PlayActivity activity;

    PlayHandler(PlayActivity activity) {
        // Bound to the main looper, so handleMessage may touch views whichever thread built the
        // handler.
        super(Looper.getMainLooper());
        this.activity = activity;
        DeviceEngine.getInstance().setOsdCallback(this);
    }

    // Called on an SDK thread.
    @Override
    public void onGetOSD(HMDefines.OSDInfo osdInfo) {
        // Views must not be touched from the SDK thread, so the info is queued to the main thread.
        obtainMessage(OSD, osdInfo).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case OSD:
            activity.osdInfo = (HMDefines.OSDInfo) msg.obj;
            activity.osdShowing = activity.osdInfo.isShow;
            activity.osdText.setText(activity.osdInfo.context);
            activity.osdText.setVisibility(activity.osdShowing ? View.VISIBLE : View.GONE);
            break;
        case RECORD_TIME:
            if (activity.recording) {
                int seconds = DeviceEngine.getInstance().getRecordTime();
                // For example, 125 seconds gives 125/60 = 2 and 125%60 = 5, shown as 02:05.
                activity.recordTimeText.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
                sendEmptyMessageDelayed(RECORD_TIME, 1000);
            }
            break;
        default:
            break;
        }
    }
}
