/*
 * Switches the Wi-Fi password field between masked and visible text as the check box changes.
 */
package com.syrovan.bind;

import android.text.InputType;
import android.widget.CompoundButton;

/**
 * The password dialog's check box shows the password, or hides it.
 */
class ShowPwdCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final BindByNetActivity activity;

    ShowPwdCheckListener(BindByNetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Checked gives TYPE_CLASS_TEXT with the visible-password variation, shown as plain text;
        // unchecked gives the password variation, shown masked.
        activity.wifiPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | (isChecked
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        activity.moveCursorToEnd();
    }
}
