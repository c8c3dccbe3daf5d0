package com.syrovan.bind;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * A network chosen in the Wi-Fi popup: the popup closes and its password is asked for (state 3).
 */
class WifiItemClickListener implements AdapterView.OnItemClickListener {
    private final BindByNetActivity activity;

    WifiItemClickListener(BindByNetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map wifi = (Map) activity.wifiList.get(position);
        // State 3 marks a chosen network that is waiting for its password.
        activity.state = 3;
        // The saved password is offered only for the SSID it was saved with, so the chosen one is set first.
        activity.wifiSsid = wifi.get("ssid").toString();
        // The popup is open when an item is tapped, so the toggle closes it.
        BindByNetActivity.toggleWifiPopup(activity);
        activity.showWifiPwdDialog(activity.wifiSsid, wifi.get("capabilities").toString());
    }
}
