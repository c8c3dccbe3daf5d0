package com.syrovan.account;

import android.view.View;

import com.syrovan.engine.DeviceEngine;

/**
 * OK button of the modify-password screen: shows the prompt for an invalid or unconfirmed new
 * password, else asks the engine to change it.
 */
public class OkClickListener implements View.OnClickListener {
    private final ModifyPwdActivity activity;

    public OkClickListener(ModifyPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String newPwd = activity.newPwdEdit.getText().toString();
        boolean valid = ModifyPwdActivity.isValidPassword(newPwd);
        boolean confirmed = newPwd.equals(activity.confirmPwdEdit.getText().toString());
        activity.invalidPwdText.setVisibility(valid ? View.GONE : View.VISIBLE);
        // The mismatch prompt stays hidden while the password itself is invalid, so at most one
        // prompt shows.
        activity.confirmPwdText.setVisibility(!valid || confirmed ? View.GONE : View.VISIBLE);
        if (valid && confirmed) {
            // The old password is sent as typed, even when it is empty.
            DeviceEngine.getInstance().modifyPassword(activity.oldPwdEdit.getText().toString(), newPwd);
        }
    }
}
