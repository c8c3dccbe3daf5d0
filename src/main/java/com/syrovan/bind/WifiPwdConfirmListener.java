package com.syrovan.bind;

import android.view.View;

/**
 * Connect in the password dialog: a network chosen from the popup (state 3) has its password saved
 * for its SSID; then the phone joins the network with it.
 */
class WifiPwdConfirmListener implements View.OnClickListener {
    private final BindByNetActivity activity;
    private final String capabilities;
    private final String ssid;

    WifiPwdConfirmListener(BindByNetActivity activity, String capabilities, String ssid) {
        this.activity = activity;
        this.capabilities = capabilities;
        this.ssid = ssid;
    }

    @Override
    public void onClick(View v) {
        String password = activity.wifiPwdEdit.getText().toString();
        // Only a network chosen from the popup (state 3) has its password stored. Other states
        // join without saving it.
        if (activity.state == 3) {
            activity.wifiSsid = ssid;
            activity.wifiPassword = password;
            BindByNetActivity.saveWifiInfo(activity);
        }
        // A capabilities string containing "PSK" gives 3, one with only "WEP" gives 2, and
        // anything else gives 1. PSK is tested first, so a string with both gives 3.
        activity.wifiHelper.connect(ssid, capabilities.contains("PSK") ? 3 : capabilities.contains("WEP") ? 2 : 1, password);
        activity.connectDialog.dismiss();
    }
}
