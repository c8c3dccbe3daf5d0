package com.syrovan.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syrovan.client.seebaobei.R;
import com.syrovan.engine.DeviceEngine;

/**
 * Main handler of the modify-password screen: shows the result of the change and closes the screen
 * once the password is changed.
 */
public class ModifyPwdPresenter extends Handler {
    private final ModifyPwdActivity activity;

    public ModifyPwdPresenter(ModifyPwdActivity activity) {
        // Uses the activity's main looper, so the toast and finish run on the UI thread.
        super(activity.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == DeviceEngine.MSG_MODIFY_PASSWORD) {
            // arg1 0 means success. On failure the screen stays open for another try.
            boolean changed = msg.arg1 == 0;
            Toast.makeText(activity, changed ? R.string.modify_pwd_ok : R.string.modify_pwd_fail, Toast.LENGTH_SHORT).show();
            if (changed) {
                activity.finish();
            }
        }
    }
}
