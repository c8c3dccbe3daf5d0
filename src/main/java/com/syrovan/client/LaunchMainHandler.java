package com.syrovan.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syrovan.engine.EngineUtil;

/**
 * The launch screen's handler: once it has been shown long enough (EngineUtil.initOnLaunch), on to login.
 */
class LaunchMainHandler extends Handler {
    private final MainActivity activity;

    LaunchMainHandler(MainActivity activity) {
        // The main looper makes handleMessage run on the UI thread, whichever thread sends.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A screen that is already finishing does not open login again on a late message.
        if (msg.what == EngineUtil.MSG_LAUNCH_DONE && !activity.isFinishing()) {
            activity.goToLogin();
        }
    }
}
