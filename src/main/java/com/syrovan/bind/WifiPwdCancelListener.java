package com.syrovan.bind;

import android.view.View;

/**
 * Cancel in the password dialog: nothing is joined, and a bind waiting for that network stops.
 */
class WifiPwdCancelListener implements View.OnClickListener {
    private final BindByNetActivity activity;

    WifiPwdCancelListener(BindByNetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.connectDialog.dismiss();
        activity.loadingDialog.close();
        // Resetting state to 0 stops the bind that was waiting for this network.
        activity.state = 0;
    }
}
