package com.syrovan.bind;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.syrovan.client.seebaobei.R;
import com.syrovan.engine.DeviceEngine;

/**
 * The binding screen's playHandler: the bind result closes the progress and shows the success dialog,
 * or says the bind failed.
 */
class BindHandler extends Handler {
    private final BindByNetActivity activity;

    BindHandler(BindByNetActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message is ignored, so the loading dialog stays up until the bind result
        // arrives.
        if (msg.what != DeviceEngine.MSG_BIND_DEVICE) {
            return;
        }
        activity.loadingDialog.close();
        // arg1 0 means the camera is bound; any other value is a failure.
        if (msg.arg1 == 0) {
            BindByNetActivity.showBindSuccessDialog(activity);
        } else {
            Toast.makeText(activity, R.string.sn_bind_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
