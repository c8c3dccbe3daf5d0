package com.syrovan.bind;

import android.view.View;

/**
 * Cancel in the name dialog: the camera keeps its name.
 */
class BindNameCancelListener implements View.OnClickListener {
    private final BindByNetActivity activity;

    BindNameCancelListener(BindByNetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing is sent to the engine; the found camera keeps its current name.
        activity.nameDialog.dismiss();
    }
}
